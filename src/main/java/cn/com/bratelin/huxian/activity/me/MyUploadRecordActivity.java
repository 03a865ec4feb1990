/*
 * Lists the user's uploaded records from the local `HiddenInfoModel` table, then syncs newer ones
 * from the server. The stored list is bound first and one GET request is sent with the user ID and
 * a start time. On success each returned record is mapped to a model and saved with
 * `saveOrUpdate`, and the table is reread and rebound. On failure the progress dialog closes and a
 * toast is shown.
 */
package cn.com.bratelin.huxian.activity.me;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.bratelin.framework.activity.BaseActivity;
import cn.com.bratelin.framework.dialog.ProgressDialog;
import cn.com.bratelin.framework.http.HttpClient;
import cn.com.bratelin.framework.http.HttpRequestCallback;
import cn.com.bratelin.framework.http.HttpRequestParams;
import cn.com.bratelin.framework.utils.GsonUtil;
import cn.com.bratelin.huxian.R;
import cn.com.bratelin.huxian.adapter.MyUploadRecordAdapter;
import cn.com.bratelin.huxian.db.DynamicDbFactory;
import cn.com.bratelin.huxian.model.db.HiddenInfoModel;
import cn.com.bratelin.huxian.model.result.HiddenDangerResult;
import cn.com.bratelin.huxian.user.Profile;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyUploadRecordActivity extends BaseActivity implements HttpRequestCallback{
    @ViewInject(R.id.listview_upload_record)
    private ListView listview_upload_record;
    /**
     * Rows read from the local table, sorted on `record_time`. They are what the adapter shows.
     */
    private List<HiddenInfoModel> data;
    private MyUploadRecordAdapter adapter;
    /**
     * Parsed server reply, used only to fill the database before the list is reloaded.
     */
    private List<HiddenDangerResult> dataForHttp;
    private ProgressDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_upload_record);
        setActionBar(true, getResources().getString(R.string.my_upload_record));
        x.view().inject(this);
        // The dialog must exist before `initData`, because `initData` shows it.
        dialog=new ProgressDialog();
        initData();
    }

    private void initData() {
        data = new DynamicDbFactory(this).getList(HiddenInfoModel.class, null, "record_time", true);
        adapter = new MyUploadRecordAdapter(this, data);
        listview_upload_record.setAdapter(adapter);

        HttpRequestParams params=new HttpRequestParams("http://api.example:8001/biz/getHiddenDanger.do");
        params.addBodyParameter("uid", Profile.getInstance(this).getUid());
        // 加载更多使用
        params.addBodyParameter("startTime", data.size() > 0 ? data.get(0).getRecord_time() : "");
        // 加载数据
        dialog.show(this,"加载中...");
        // Request code 1 matches the `case 1` branches in both callbacks.
        new HttpClient(this).invoke(HttpClient.RequestType.GET,params,this,null,1);
    }

    @Override
    public void onSuccess(String result, Object extra, int requestCode) {
        switch (requestCode){
            case 1:
                dialog.dismiss();
                // 隐患上传实体
                dataForHttp = GsonUtil.jsonToList(result,
                        new TypeToken<List<HiddenDangerResult>>(){}.getType());
                // An empty reply leaves the stored list and adapter unchanged.
                if (dataForHttp.size()>0){
                    for (HiddenDangerResult record : dataForHttp) {
                        HiddenInfoModel model=new HiddenInfoModel();
                        // Server field names are copied one by one onto the database model, for
                        // example `getDescription` to `setDesc` and `getThumbnails` to
                        // `setPhotosThumbnail`.
                        model.setObj_id(record.getObjId());
                        model.setDesc(record.getDescription());
                        model.setAddress(record.getAddress());
                        model.setRecord_time(record.getRecordTime());
                        model.setPhoto(record.getPhotos());
                        model.setPhotosThumbnail(record.getThumbnails());
                        // `saveOrUpdate` lets a record fetched again update its stored row instead
                        // of adding another.
                        new DynamicDbFactory(this).saveOrUpdate(model);
                    }
                    // Rereading the table gives one sorted list that merges earlier and newly
                    // fetched rows.
                    data = new DynamicDbFactory(this).getList(HiddenInfoModel.class, null, "record_time", true);
                    // 列表已换成新对象，需重新绑定
                    adapter = new MyUploadRecordAdapter(this, data);
                    listview_upload_record.setAdapter(adapter);
                }

                break;
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, Object extra, int requestCode) {
        switch (requestCode){
            case 1:
                dialog.dismiss();
                Toast.makeText(MyUploadRecordActivity.this,"获取服务器数据失败",Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onCancelled(org.xutils.common.Callback.CancelledException cex, Object extra, int requestCode) {
    }

    @Override
    public void onFinished(Object extra, int requestCode) {
    }
}
