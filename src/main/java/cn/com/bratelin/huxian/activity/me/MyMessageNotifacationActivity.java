/*
 * Shows the user's notice messages from the local database and then fetches any newer ones from
 * the server. `onCreate` marks notices as read, binds the stored list, sends one GET request and
 * registers a push receiver. `onSuccess` saves each returned notice with `saveOrUpdate`, reloads
 * the sorted table and rebinds the list. Push callbacks that report a read state repeat the read
 * broadcast and reset the preference flag. The receiver registered in `onCreate` is unregistered
 * in `onDestroy`.
 */
package cn.com.bratelin.huxian.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.bratelin.framework.activity.BaseActivity;
import cn.com.bratelin.framework.dialog.ProgressDialog;
import cn.com.bratelin.framework.http.HttpClient;
import cn.com.bratelin.framework.http.HttpRequestCallback;
import cn.com.bratelin.framework.http.HttpRequestParams;
import cn.com.bratelin.framework.utils.GsonUtil;
import cn.com.bratelin.framework.utils.PreferencesUtil;
import cn.com.bratelin.huxian.R;
import cn.com.bratelin.huxian.adapter.MyMessageNotifacationAdapter;
import cn.com.bratelin.huxian.db.DynamicDbFactory;
import cn.com.bratelin.huxian.model.db.NoticeModel;
import cn.com.bratelin.huxian.model.result.NoticeResult;
import cn.com.bratelin.huxian.receiver.NotificationReceiver;
import cn.com.bratelin.huxian.user.Profile;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Activity that acts as its own HTTP callback and its own notification listener, so results and
 * push events come back to the methods below.
 */
public class MyMessageNotifacationActivity extends BaseActivity implements HttpRequestCallback,NotificationReceiver.NotificationContent {
    // ListView
    @ViewInject(R.id.listview_message_notifacation)
    private ListView listview_message_notifacation;
    // 消息通知列表数据
    private List<NoticeResult> noticeResult;
    /**
     * Created in `init` and shown before the request; both `onSuccess` and `onError` dismiss it
     * for request code 1.
     */
    private ProgressDialog dialog;
    // 推送消息
    private NotificationReceiver notificationReceiver;

    /**
     * Rebuilt after each successful fetch because `noticeModelList` is then replaced by a new list
     * object.
     */
    private MyMessageNotifacationAdapter adapter;
    /**
     * Rows read from the local `NoticeModel` table, sorted on `record_time`. This is what the
     * adapter displays.
     */
    private List<NoticeModel> noticeModelList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message_notifacation);
        x.view().inject(this);
        setActionBar(true, getResources().getString(R.string.notifation_message));
        // 初始化数据
        init();
        //初始化Listview
        initData();

        // 注册Notification
        notificationReceiver = new NotificationReceiver(this, this);
        notificationReceiver.registerReceiver();

    }
    /**
     * 初始化数据
     */
    private void init() {
        dialog=new ProgressDialog();
        noticeResult=new ArrayList<>();
        noticeModelList=new ArrayList<>();
        // 底部信息广播
        sendBroadcast(new Intent("notification_is_read"));
        // 点击完后，恢复底部显示
        PreferencesUtil.getInstance(this).setBooleanValue("notification_state", false);

    }

    /**
     * 初始化Listview数据
     */
    private void initData() {
        // Local data is shown first, so the screen has content before the network answers or if
        // the request fails.
        noticeModelList = new DynamicDbFactory(this).getList(NoticeModel.class, null, "record_time", true);
        adapter = new MyMessageNotifacationAdapter(MyMessageNotifacationActivity.this, noticeModelList);
        listview_message_notifacation.setAdapter(adapter);

        HttpRequestParams params=new HttpRequestParams("http://api.example:8001/biz/getNotice.do");
        params.addBodyParameter("uid", Profile.getInstance(this).getUid());
        // Sends the record time of the first stored row after sorting, or an empty string when the
        // table holds no notices.
        params.addBodyParameter("startTime", noticeModelList.size() > 0 ? noticeModelList.get(0).getRecordTime() : "");
        // 加载数据
        dialog.show(this,"加载中...");
        // Request code 1 ties this GET to the `case 1` branches in `onSuccess` and `onError`.
        new HttpClient(this).invoke(HttpClient.RequestType.GET,params,this,null,1);
    }

    @Override
    public void onSuccess(String result, Object extra, int requestCode) {
            // Only request code 1 is handled; results for any other code are ignored.
            switch (requestCode){
                case 1:
                    dialog.dismiss();
                    // 解析通知列表
                    noticeResult = GsonUtil.jsonToList(result,
                            new TypeToken<List<NoticeResult>>() {
                            }.getType());
                    // With an empty result, the list and adapter stay as they are.
                    if (noticeResult.size() > 0) {
                        for (NoticeResult notice : noticeResult) {
                            NoticeModel noticeModel = new NoticeModel();
                            noticeModel.setObjId(notice.getObjId());
                            noticeModel.setRecordTime(notice.getRecordTime());
                            noticeModel.setTitle(notice.getTitle());
                            noticeModel.setContent(notice.getContent());
                            noticeModel.setRemark(notice.getRemark());
                            // `saveOrUpdate` lets a notice already stored from an earlier fetch be
                            // updated in place instead of added a second time.
                            new DynamicDbFactory(this).saveOrUpdate(noticeModel);
                        }
                        // Reloading from the database, not appending `noticeResult`, keeps one
                        // sorted list that merges old and new rows.
                        noticeModelList = new DynamicDbFactory(this).getList(NoticeModel.class, null, "record_time", true);
                        // 列表已换成新对象，需重新绑定
                        adapter = new MyMessageNotifacationAdapter(MyMessageNotifacationActivity.this, noticeModelList);
                        listview_message_notifacation.setAdapter(adapter);
                    }

                    break;
            }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, Object extra, int requestCode) {
        switch (requestCode){
            case 1:
                dialog.dismiss();
                Toast.makeText(MyMessageNotifacationActivity.this,"获取服务器数据失败",Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onCancelled(org.xutils.common.Callback.CancelledException cex, Object extra, int requestCode) {

    }

    @Override
    public void onFinished(Object extra, int requestCode) {

    }


    // 完成查看通知消息后，再次发送广播，告诉底部消息已读
    @Override
    public void onNotificationListener(boolean isRead) {
        // 已读广播也会回到这里，不再转发，以免广播循环
        if (!isRead) {
            // Only a read event passes this point.
            return;
        }
        sendBroadcast(new Intent("notification_is_read"));
        // 点击完后，恢复底部显示
        PreferencesUtil.getInstance(this).setBooleanValue("notification_state", false);
    }

    @Override
    protected void onDestroy() {
        // 注销Notification
        notificationReceiver.unregisterReceiver();
        // The receiver is unregistered before `super.onDestroy()`, pairing with the registration
        // in `onCreate`.
        super.onDestroy();
    }
}
