/*
 * Collects a hazard report (up to five photos, a description and the current location) and posts
 * it as a multipart request. onCreate registers a LocationReceiver and broadcasts a location
 * request; onLocationSuccess stores the coordinates and the address map that HttpPost later reads.
 * Each photo from PhotographActivity is stamped with the time and coordinates and compressed on a
 * background thread. It is then added, on the UI thread, to photoList (upload paths) and
 * photoListThumbnail (grid items), which stay index-aligned so that a removal in the preview drops
 * the same position from both. Submit checks the photos, description and location text, and a
 * successful response closes the screen.
 */
package cn.com.bratelin.huxian.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.bratelin.framework.activity.BaseActivity;
import cn.com.bratelin.framework.activity.image.ImagePreviewActivity;
import cn.com.bratelin.framework.activity.image.PhotographActivity;
import cn.com.bratelin.framework.dialog.ProgressDialog;
import cn.com.bratelin.framework.http.HttpClient;
import cn.com.bratelin.framework.http.HttpRequestCallback;
import cn.com.bratelin.framework.http.HttpRequestParams;
import cn.com.bratelin.framework.utils.BitmapUtil;
import cn.com.bratelin.framework.utils.DateStyle;
import cn.com.bratelin.framework.utils.DateUtil;
import cn.com.bratelin.framework.utils.GsonUtil;
import cn.com.bratelin.huxian.R;
import cn.com.bratelin.huxian.adapter.UploadSafeHiddenAdapter;
import cn.com.bratelin.huxian.model.db.HiddenInfoModel;
import cn.com.bratelin.huxian.model.result.ResultObject;
import cn.com.bratelin.huxian.receiver.LocationReceiver;
import cn.com.bratelin.huxian.user.Profile;
import cn.com.bratelin.huxian.utils.AppUtils;
import cn.com.bratelin.huxian.view.CustomGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 发布隐患 隐患上传
 */
public class UploadSafeHiddenActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        TextWatcher, LocationReceiver.OnLocationListener, HttpRequestCallback {

    /**
     * 定位广播接受者
     */
    private LocationReceiver locationReceiver;

    @ViewInject(R.id.textview_upload_save_hidden_add_location)
    private TextView textview_upload_save_hidden_add_location;
    @ViewInject(R.id.gridview_upload_save_hidden_photo)
    private CustomGridView gridview_upload_save_hidden_photo;
    @ViewInject(R.id.edit_upload_save_hidden_photo_describe)
    private EditText edit_upload_save_hidden_photo_describe;
    @ViewInject(R.id.button_upload_save_hidden_submit)
    private Button button_upload_save_hidden_submit;
    @ViewInject(R.id.default_size)
    private TextView default_size;
    private UploadSafeHiddenAdapter adapter;

    @ViewInject(R.id.textview_explain)
    private TextView textViewExplain;

    /**
     * The coordinates stay 0 until the first location fix arrives. They are drawn onto photos and
     * sent with the report, so a photo taken before the fix is stamped "0.0 0.0".
     */
    private double longitude;
    private double latitude;
    /**
     * Starts as an empty map in init and is replaced by the receiver's map. HttpPost reads
     * province, city, district, road and address from it.
     */
    private Map<String, Object> map;
    /**
     * photoList holds the full-size paths that get uploaded and previewed, and photoListThumbnail
     * holds the grid images. The same index always refers to the same photo in both lists.
     */
    private List<String> photoList;
    private List<String> photoListThumbnail;
    private ProgressDialog dialog;
    private HiddenInfoModel data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_safe_hidden);
        x.view().inject(this);
        setActionBar(true, getResources().getString(R.string.upload_safe_hidden));
        init();
        // The receiver is registered after init has set up the views it updates, and it is
        // unregistered in onDestroy.
        locationReceiver = new LocationReceiver(this, this);
        locationReceiver.registerReceiver();
        textview_upload_save_hidden_add_location.setHint("正在获取位置...");
        // The hint stays visible until onLocationSuccess supplies a non-empty address.
        sendBroadcast(new Intent(LocationReceiver.Action.LOCATION_BROADCAST.getValue()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationReceiver.unregisterReceiver();
    }

    /**
     * 初始化
     */
    private void init() {
        map=new HashMap<>();
        dialog=new ProgressDialog();
        initGridView();
        textview_upload_save_hidden_add_location.setOnClickListener(this);
        button_upload_save_hidden_submit.setOnClickListener(this);
        edit_upload_save_hidden_photo_describe.addTextChangedListener(this);
        textViewExplain.setOnClickListener(this);
    }

    /**
     * 初始化照片和事件
     */
    private void initGridView() {
        photoList = new ArrayList<>();
        photoListThumbnail = new ArrayList<>();
        adapter = new UploadSafeHiddenAdapter(this, photoListThumbnail);
        gridview_upload_save_hidden_photo.setAdapter(adapter);
        gridview_upload_save_hidden_photo.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_upload_save_hidden_submit:
                // The checks run in this order: at least one photo, then a non-blank description,
                // then non-blank location text. The first failure shows a toast and stops the
                // submit.
                if (photoList.size() > 0) {
                    if (edit_upload_save_hidden_photo_describe.getText().toString().trim().equals("")) {
                        Toast.makeText(this, "请输入简单的描述", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The location text is only set from a non-empty address, so submitting is
                    // blocked until one has been received.
                    if (textview_upload_save_hidden_add_location.getText().toString().trim().equals("")) {
                        Toast.makeText(this, "请定位，方便护线员更快找到隐患", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    HttpPost();
                } else {
                    Toast.makeText(this, "请拍摄至少一张现场照片", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.textview_explain:
                startActivity(new Intent(this, AboutGetMoneyActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // A tap at the position equal to the photo count is the cell after the last thumbnail, and
        // it starts a new photo. Any lower position opens the preview at that index.
        int photoCount = photoListThumbnail.size();
        if (i == photoCount) {
            // The limit is five photos: with five already taken, tapping the add cell shows the
            // toast instead of opening the camera.
            if (photoCount < 5) {
                Intent intent = new Intent(this, PhotographActivity.class);
                String savaPath = AppUtils.getPhotoPath();
                // The file name is the user id, an underscore, the current timestamp and ".jpg".
                String fileName = Profile.getInstance(this).getUid() + "_"
                        + DateUtil.getCurrentDate(DateStyle.YYYYMMDDHHMMSS) + ".jpg";
                intent.putExtra("savePath", savaPath);
                intent.putExtra("fileName", fileName);
                intent.putExtra("generateThumbnail", true);
                startActivityForResult(intent, PhotographActivity.REQUEST_CODE);
            } else {
                AppUtils.showToastForTakePhoto(this, 5);
            }
        } else {
            // Joins the full-size paths with commas, so ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg"
            // after the trailing comma is cut off.
            String photos = "";
            for (String str : photoList) {
                photos += str + ",";
            }
            if (photos.length() > 0 && photos.lastIndexOf(",") > 0) {
                photos = photos.substring(0, photos.lastIndexOf(","));
            }
            Intent intent = new Intent(this, ImagePreviewActivity.class);
            intent.putExtra("canRemove", true);
            intent.putExtra("itemPosition", i);
            intent.putExtra("paths", photos);
            startActivityForResult(intent, ImagePreviewActivity.REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PhotographActivity returns the save directory, the file name and the thumbnail name, and
        // each is joined onto the directory below.
        if (requestCode == PhotographActivity.REQUEST_CODE && resultCode == PhotographActivity.RESULT_CODE) {
            final String filePath = data.getStringExtra("outSavePath");
            final String fileName = data.getStringExtra("outFileName");
            final String thumbnail = data.getStringExtra("outThumbnail");
            // Stamping, compressing and deleting files run off the UI thread. Only the changes to
            // the lists go back to the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String path = filePath + fileName;
                    String drawText = DateUtil.getCurrentDate(DateStyle.YYYY_MM_DD_HH_MM_SS);
                    // The stamp is the timestamp, then " , ", then longitude and latitude
                    // separated by a space.
                    drawText += " , " + longitude + " " + latitude;
                    BitmapUtil.drawTextToBitmap(UploadSafeHiddenActivity.this, path, drawText);
                    // Inserts "_c" before the extension, so "u_1.jpg" becomes "u_1_c.jpg".
                    String compressFileName = fileName.substring(0, fileName.lastIndexOf(".")) + "_c"
                            + fileName.substring(fileName.lastIndexOf("."), fileName.length());
                    String outputFileName = filePath + compressFileName;
                    // Compresses at quality 50. On success the upload path switches to the
                    // compressed copy and the stamped original is deleted; otherwise the stamped
                    // original is kept and uploaded.
                    if (BitmapUtil.writeCompressImage2File(filePath + fileName, outputFileName, 50)) {
                        path = outputFileName;
                        File file = new File(filePath, fileName);
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                    }
                    final String photo = path;
                    // Both lists change together on the main thread, once the photo is ready.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            photoList.add(photo);
                            photoListThumbnail.add(filePath + thumbnail);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }).start();
        }
        if (requestCode == ImagePreviewActivity.REQUEST_CODE && resultCode == ImagePreviewActivity.RESULT_CODE) {
            // The default of -1 means nothing was removed. Otherwise the same index is removed
            // from both lists to keep them aligned.
            int photoPosition = data.getIntExtra("out_item_position", -1);
            if (photoPosition > -1) {
                photoList.remove(photoPosition);
                photoListThumbnail.remove(photoPosition);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Shows the current length out of 500, for example "12/500" after twelve characters.
        default_size.setText(charSequence.length() + "/500");
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void onLocationSuccess(Double latitude, Double longitude, Map<String, Object> map) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.map=map;
        // An empty address leaves the hint in place, although the coordinates and map are still
        // stored.
        if (!map.get("address").toString().equals("")) {
            textview_upload_save_hidden_add_location.setText(map.get("address").toString());
        }
    }


    /**
     * Builds the multipart form. objId is a new UUID on every call, so each submit sends a fresh
     * id, and every photo is attached under the same "files" key.
     */
    public void HttpPost() {
        HttpRequestParams params = new HttpRequestParams("http://app.example:8001/biz/addHiddenDanger.do");
        params.addBodyParameter("uid", Profile.getInstance(this).getUid());
        params.addBodyParameter("objId", AppUtils.getUUID());
        params.addBodyParameter("description", edit_upload_save_hidden_photo_describe.getText().toString().trim());
        params.addBodyParameter("longitude", "" + longitude);
        params.addBodyParameter("latitude", "" + latitude);
        params.addBodyParameter("province",  map.get("province").toString());
        params.addBodyParameter("city", map.get("city").toString());
        params.addBodyParameter("district", map.get("district").toString());
        params.addBodyParameter("road", map.get("road").toString());
        params.addBodyParameter("address", map.get("address").toString());
        params.addBodyParameter("userName", Profile.getInstance(this).getName());
        params.addBodyParameter("remark", "");
        params.addBodyParameter("recordTime", DateUtil.getCurrentDate(DateStyle.YYYY_MM_DD_HH_MM_SS));
        for (String path : photoList) {
            params.addBodyParameter("files", new File(path));
        }
        dialog.show(this, "正在上传中...");
        // The dialog is handed to HttpClient, and request code 1 routes the response to the case 1
        // branches below.
        new HttpClient(this).invoke(HttpClient.RequestType.POST, params, this, dialog, 1);
    }

    @Override
    public void onSuccess(String result, Object extra, int requestCode) {
        switch (requestCode) {
            case 1:
                dialog.dismiss();
                // Shows the message the server returns, whatever it says, and then closes the
                // screen.
                ResultObject object=GsonUtil.jsonToBean(result,ResultObject.class);
                Toast.makeText(this,object.getMsg(),Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, Object extra, int requestCode) {
        switch (requestCode) {
            case 1:
                // On failure the screen stays open with its photos and text, so the user can
                // submit again.
                dialog.dismiss();
                Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, Object extra, int requestCode) {

    }

    @Override
    public void onFinished(Object extra, int requestCode) {

    }
}
