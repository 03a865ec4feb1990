/*
 * User profile screen. It shows the photo, name and phone number from `Profile` and lets the user
 * change the photo or name, or log out. A photo change runs gallery pick, crop to a file,
 * downscale, save to internal storage, then POST upload, with results passed through
 * `onActivityResult` by request code. A name change opens `ValueEditActivity` and POSTs the
 * returned value. `Profile` and the view are updated only after the server reports success, and
 * the server's message is shown as a toast in either case.
 */
package cn.com.bratelin.huxian.activity.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.bratelin.framework.dialog.Callback.OnDialogClickedListener;
import cn.com.bratelin.framework.dialog.PromptDialog;
import cn.com.bratelin.framework.http.HttpClient;
import cn.com.bratelin.framework.http.HttpRequestCallback;
import cn.com.bratelin.framework.http.HttpRequestParams;
import cn.com.bratelin.framework.utils.BitmapUtil;
import cn.com.bratelin.framework.utils.FileUtil;
import cn.com.bratelin.framework.utils.GsonUtil;
import cn.com.bratelin.framework.utils.ImageLoaderUtil;
import cn.com.bratelin.huxian.R;
import cn.com.bratelin.huxian.activity.MyBaseActivity;
import cn.com.bratelin.huxian.activity.login.LoginActivity;
import cn.com.bratelin.huxian.model.result.ResultObject;
import cn.com.bratelin.huxian.user.Profile;
import cn.com.bratelin.huxian.utils.AppUtils;
import cn.com.bratelin.huxian.utils.ConstantsUtil;

import com.umeng.message.PushAgent;

import java.io.File;
import java.io.IOException;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Also implements the dialog listener, so the logout confirmation calls `onPositiveButtonClicked`
 * here.
 */
public class MyProfileActivity extends MyBaseActivity implements View.OnClickListener,HttpRequestCallback,OnDialogClickedListener {
    /**
     * Activity request codes for gallery pick and crop. They are separate from the HTTP request
     * codes 1 (photo upload) and 2 (name update) used in `onSuccess`.
     */
    private static final int PHOTO_REQUEST_GALLERY = 1;
    private static final int PHOTO_REQUEST_CROP = 2;
    // 头像
    @ViewInject(R.id.imageview_my_profile_photo)
    private ImageView imageview_my_profile_photo;
    // 退出登陆
    @ViewInject(R.id.button_loginout)
    private TextView button_loginout;
    // 头像修改
    @ViewInject(R.id.realativelayout_photo)
    private RelativeLayout photoRealativeLayout;
    // 姓名修改
    @ViewInject(R.id.realativelayout_name)
    private RelativeLayout nameRealativeLayout;
    // 用户姓名
    @ViewInject(R.id.textview_my_profile_name)
    private TextView textview_my_profile_name;
    // 修改手机号
    @ViewInject(R.id.realativelayout_telephone)
    private RelativeLayout telphoneRealativeLayout;
    // 手机号
    @ViewInject(R.id.textview_my_profiletele_phone)
    private TextView textview_my_profiletele_phone;

    // 个人相关信息
    private Profile profile = Profile.getInstance(MyProfileActivity.this);
    /**
     * Set to the crop output file by `cropPhoto` and read back in the crop branch of
     * `onActivityResult`.
     */
    private Uri uri;
    private String newFileName;
    /**
     * Path of the saved avatar. `onSuccess` case 1 reads it to refresh the cache, the image view
     * and `Profile`.
     */
    private String fileNamepath;
    /**
     * Holds the current name when the editor opens, then the edited value. `onSuccess` case 2
     * displays and stores it.
     */
    private String editValue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        setActionBar(true, getString(R.string.activity_title_my_profile));
        x.view().inject(this);
        initView();
        initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Four views get this listener; the telephone row does not, so tapping it does nothing.
     */
    private void initView() {
        button_loginout.setOnClickListener(this);
        photoRealativeLayout.setOnClickListener(this);
        nameRealativeLayout.setOnClickListener(this);
        imageview_my_profile_photo.setOnClickListener(this);


    }

    private void initData() {

        // With no stored photo URL, the image view keeps its layout default.
        if (!TextUtils.isEmpty(profile.getPhoto())){
            ImageLoaderUtil.displayImage(profile.getPhoto(), imageview_my_profile_photo);
        }
        // 设置用户名
        textview_my_profile_name.setText(profile.getName());
        // 设置手机号
        textview_my_profiletele_phone.setText(profile.getTelephone());
    }

    @Override
    public void onClick(View v) {
        String title = "";
        String type = "";
        int requestCode = 0;

        // Views are matched by ID, and the final else branch is reached only by the name row.
        if (v.getId()==photoRealativeLayout.getId()){
            starAlbums();
        }else if (v.getId()==button_loginout.getId()){

            // 退出登陆 提示
            new PromptDialog().show(this, this, "提示", "确定要退出登录", 1, null);

        }else if (v.getId()==imageview_my_profile_photo.getId()){

            // 图片预览
            Intent intent = new Intent(MyProfileActivity.this, UserPhotoViewActivity.class);
            // The photo URL is read fresh from `Profile`, so the preview shows the value saved
            // after the latest upload.
            Profile userUtil = Profile.getInstance(this);
            String photo = userUtil.getPhoto();
            intent.putExtra("photo",photo);
            startActivity(intent);

        }else {
            // This check sets the title, value, type and request code that the editor intent below
            // carries.
            if (v.getId()==nameRealativeLayout.getId()) {
                title = "编辑姓名";
                editValue = profile.getName();
                type = ValueEditActivity.INPUT_TYPE_TEXT;
                requestCode = ConstantsUtil.ACTIVITY_REQUEST_CODE_VALUE_EDIT_NAME;
            }

            // 跳转
            Intent intent = new Intent(MyProfileActivity.this, ValueEditActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("value", editValue);
            intent.putExtra("type", type);
            // The result returns to `onActivityResult` under the name-edit request code.
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The name upload needs both `RESULT_OK` and returned data. A cancelled edit sends
        // nothing.
        if (resultCode == RESULT_OK) {
            // 编辑框结果
            if (data != null) {
                editValue = data.getStringExtra("value");
                if (requestCode == ConstantsUtil.ACTIVITY_REQUEST_CODE_VALUE_EDIT_NAME) {
                    // 上传姓名
                    HttpRequestParams params =new HttpRequestParams("http://api.example:8001/biz/updateUserInfo.do");
                    params.addBodyParameter("uid", Profile.getInstance(this).getUid());
                    params.addBodyParameter("field", "name");
                    params.addBodyParameter("value", editValue);
                    // HTTP request code 2 routes the reply to the name branch of `onSuccess`.
                    new HttpClient(this).invoke(HttpClient.RequestType.POST,params,this,null,2);

                }
            }
        }
        // The photo steps are chosen by request code after the name check. They run in two passes:
        // the gallery result starts a crop, and the crop result starts the upload.
        switch (requestCode) {
            case PHOTO_REQUEST_GALLERY:

                // A cancelled gallery pick returns null data, so no crop is started.
                if (data != null) {
                    // 得到图片的全路径
                    uri = data.getData();
                    cropPhoto(uri);

                }

                break;
            case PHOTO_REQUEST_CROP:

                // The gallery case does not check `resultCode`, so the crop result is checked
                // here. `uri` now points to the crop output file.
                if (uri != null && resultCode == RESULT_OK) {
                    Bitmap bitmap = null;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                        bitmap = BitmapUtil.decodeSampledBitmap(bitmap, 60, 350, 350);
                    } catch (IOException e) {

                        // If reading fails, `bitmap` stays null and the upload below is skipped.
                        e.printStackTrace();
                    }

                    if (bitmap != null) {
                        // 文件名
                        newFileName = Profile.getInstance(this).getUid() + ".jpg";
                        // 保存图片并得到文件位置
                        BitmapUtil.saveBitmapFile(bitmap, this.getFilesDir().getAbsolutePath() + File.separator, newFileName);
                        fileNamepath = this.getFilesDir().getAbsolutePath() + File.separator + newFileName;
                        // 上传图片
                        HttpRequestParams params =new HttpRequestParams("http://api.example:8001/biz/updateUserPhoto.do");
                        params.addBodyParameter("uid", Profile.getInstance(this).getUid());
                        // The saved file is attached as a multipart body part named `file`.
                        params.addBodyParameter("file",new File(fileNamepath));
                        // HTTP request code 1 routes the reply to the photo branch of `onSuccess`.
                        new HttpClient(this).invoke(HttpClient.RequestType.POST,params,this,null,1);

                    }
                }

                break;
        }
    }

    private void starAlbums() {
        Intent getAlbum = new Intent();
        getAlbum.setAction(Intent.ACTION_PICK);
        getAlbum.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The chosen image's URI comes back in `onActivityResult` as `PHOTO_REQUEST_GALLERY`.
        startActivityForResult(getAlbum, PHOTO_REQUEST_GALLERY);
    }

    /**
     * 裁剪
     *
     * @param uri
     */
    private void cropPhoto(Uri uri) {
        // Starts an external crop action on the picked image with a 1:1 frame and 350×350 output.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 裁剪框比例
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 输出图片大小
        intent.putExtra("outputX", 350);
        intent.putExtra("outputY", 350);
        intent.putExtra("noFaceDetection", true);
        // 裁剪结果写入单独的文件，不覆盖原图
        this.uri = Uri.fromFile(new File(FileUtil.makeDirs(AppUtils.getPhotoPath()), "crop.jpg"));
        intent.putExtra("output", this.uri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // With `return-data` false, the cropped image is not sent in the result intent. It is read
        // from the output file in `this.uri`.
        intent.putExtra("return-data", false);

        startActivityForResult(intent, PHOTO_REQUEST_CROP);

    }

    @Override
    public void onSuccess(String result, Object extra, int requestCode) {
        // One parse serves both request codes, because both replies use the `ResultObject` form
        // with a success flag and a message.
        ResultObject object = GsonUtil.jsonToBean(result, ResultObject.class);
        switch (requestCode) {
            case 1:

                if (object.isSuccess()) {
                    // 删除缓存
                    ImageLoaderUtil.deleteCacheImage(fileNamepath);
                    // 设置头像
                    ImageLoaderUtil.displayImage(fileNamepath, imageview_my_profile_photo);
                    // 保存头像路径
                    profile.setPhoto(fileNamepath);
                }
                // The server message is shown whether or not the update succeeded.
                Toast.makeText(MyProfileActivity.this, object.getMsg(), Toast.LENGTH_SHORT).show();
                break;

            case 2:
                if (object.isSuccess()) {
                    textview_my_profile_name.setText(editValue);
                    profile.setName(editValue);
                }
                Toast.makeText(MyProfileActivity.this, object.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, Object extra, int requestCode) {
        // One failure toast covers both the photo and the name request.
        Toast.makeText(MyProfileActivity.this,"修改失败",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancelled(org.xutils.common.Callback.CancelledException cex, Object extra, int requestCode) {

    }

    @Override
    public void onFinished(Object extra, int requestCode) {

    }


    /**
     * 退出登录 Promt
     */
    @Override
    public void onPositiveButtonClicked(int requestCode, Object extra) {
        // Local user data is cleared before the push alias is removed and the login screen opens.
        profile.clearUserInfo();
        try {
            // 友盟注销推送
            PushAgent mPushAgent = PushAgent.getInstance(this);
            mPushAgent.deleteAlias(uid, "KPCQ");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 跳转登录界面
        LoginActivity.startActivity(this);

        // 关闭界面
        finish();

    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Object extra) {

    }
}
