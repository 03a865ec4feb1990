/*
 * Launches the system camera to write a photo to a directory and file name given by the caller,
 * then returns those values. onCreate normalizes the directory so it ends with "/" and starts the
 * camera only on a fresh start. On a successful capture it can also write a thumbnail into a
 * ".thumbnail/" subfolder, adds output extras to the launching intent and sets RESULT_CODE.
 * Whenever the camera returns, successful or not, it finishes. If external storage is not mounted
 * or no camera app is found, it only shows a toast and stays open.
 */
package cn.com.bratelin.framework.activity.image;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import cn.com.bratelin.framework.R;
import cn.com.bratelin.framework.activity.BaseActivity;
import cn.com.bratelin.framework.utils.BitmapUtil;

import java.io.File;

/**
 * 照相
 */
public class PhotographActivity extends BaseActivity {
    public static final String PARAM_INPUT_SAVEPATH = "savePath";//输入参数：生成文件的路径
    public static final String PARAM_INPUT_FILENAME = "fileName";//输入参数：生成文件的文件名
    public static final String PARAM_INPUT_GENERATE_THUMBNAIL = "generateThumbnail";//输入参数：是否生成略缩图，true为生成
    public static final String PARAM_OUTPUT_THUMBNAIL = "outThumbnail";//输出参数：略缩图文件路径 + 文件名
    public static final String PARAM_OUTPUT_SAVEPATH = "outSavePath";//输出参数：照片的文保存路径
    public static final String PARAM_OUTPUT_FILENAME = "outFileName";//输出参数：照片的文件名
    public static final int REQUEST_CODE = 101;//PhotographActivity的请求码
    public static final int RESULT_CODE = 102;//PhotographActivity的结果码
    /**
     * Relative to savePath, so the thumbnail output extra for "a.jpg" is ".thumbnail/a.jpg".
     */
    private static final String thumbnailFolder = ".thumbnail/";//缩略图的文件夹


    private String savePath;
    private String fileName;
    private boolean generateThumbnails = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photograph);

        savePath = getIntent().getStringExtra(PARAM_INPUT_SAVEPATH);
        //如果保存路径未以/结束，则添加
        if (savePath.lastIndexOf("/") != savePath.length() - 1) {
            savePath += "/";
        }
        fileName = getIntent().getStringExtra(PARAM_INPUT_FILENAME);
        // Thumbnails are produced only when the caller passes true.
        generateThumbnails = getIntent().getBooleanExtra(PARAM_INPUT_GENERATE_THUMBNAIL, false);

        // Recreated while the camera is in front: the camera's result comes to this instance.
        if (savedInstanceState == null) {
            initData();
        }
    }

    private void initData() {
        //检查是否有sd卡存在
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The activity is not finished here, so it stays on its empty layout until the user
            // leaves.
            Toast.makeText(this, R.string.toast_title_no_take_photo, Toast.LENGTH_SHORT).show();

        } else {
            startCamera();
        }
    }

    /**
     * 跳转到系统摄像头
     */
    private void startCamera() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            try {

                //输出目录不存在，创建目录
                File filePath = new File(savePath);
                // Missing parent folders are created too, so the camera app has somewhere to
                // write.
                if (!filePath.exists())
                    filePath.mkdirs();

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                //设置照片保存路径
                File file = new File(savePath + fileName);
                Uri fileUri = Uri.fromFile(file);
                intent.putExtra("orientation", 0);
                // With EXTRA_OUTPUT the camera writes the photo to this file, which is why
                // onActivityResult never reads the returned data.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

                startActivityForResult(intent, REQUEST_CODE);

            } catch (ActivityNotFoundException anfe) {
                Toast.makeText(this, R.string.toast_title_no_take_photo, Toast.LENGTH_SHORT).show();

            }
        } else {
            Toast.makeText(this, R.string.toast_title_no_take_photo, Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On cancel or failure no result is set, so the caller receives the default
        // RESULT_CANCELED.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            if (generateThumbnails) {
                generateThumbnail(savePath, fileName);
                // The thumbnail is reported relative to savePath, not as a full path.
                getIntent().putExtra(PARAM_OUTPUT_THUMBNAIL, thumbnailFolder + fileName);
            }

            getIntent().putExtra(PARAM_OUTPUT_SAVEPATH, savePath);
            getIntent().putExtra(PARAM_OUTPUT_FILENAME, fileName);

            // The launching intent is reused as result data, so the caller's input extras come
            // back alongside the outputs.
            setResult(RESULT_CODE, getIntent());
        }
        finish();
    }

    /**
     * 生成略缩图
     */
    public void generateThumbnail(String filePath, String fileName) {
        // Reads the photo the camera just wrote and saves the decoded bitmap under the same file
        // name in the thumbnail subfolder.
        Bitmap bitmap = BitmapUtil.decodeSampledBitmap(filePath + fileName, 8);
        BitmapUtil.saveBitmapFile(bitmap, filePath + thumbnailFolder, fileName);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
