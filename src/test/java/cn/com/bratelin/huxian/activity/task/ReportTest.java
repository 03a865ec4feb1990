/*
 * Robolectric tests of the report flow: taking a photo through PhotographActivity, the upload
 * screen's checks and its submission to the in-memory AppServer, the photo preview with delete,
 * and the list of upload records. setUp runs before each test and resets shared state through
 * TestSupport.reset, which also gives the server whose reports list the tests seed and read. The
 * shoot and takePhoto helpers stand in for the camera app and for a tap on the grid's add cell.
 * They hand each activity result back by hand, because Robolectric does not deliver results
 * between activities.
 */
package cn.com.bratelin.huxian.activity.task;

import static cn.com.bratelin.huxian.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.bratelin.framework.activity.image.ImagePreviewActivity;
import cn.com.bratelin.framework.activity.image.PhotographActivity;
import cn.com.bratelin.huxian.R;
import cn.com.bratelin.huxian.TestSupport;
import cn.com.bratelin.huxian.activity.me.MyUploadRecordActivity;
import cn.com.bratelin.huxian.db.DynamicDbFactory;
import cn.com.bratelin.huxian.model.db.HiddenInfoModel;
import cn.com.bratelin.huxian.user.Profile;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    /**
     * The server returned by TestSupport.reset, fresh for each test; its reports list holds what
     * the app uploaded.
     */
    private AppServer server;

    /**
     * The device's media scanner: an app that targets SDK 23 has the file:// EXTRA_OUTPUT of its
     * camera intent scanned on the way out; this one answers with the file's own URI.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The other provider methods answer null or 0; call is the only method that returns data.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Resets before anything else so each test starts with no stored data and an empty server;
     * then it registers the scanner and mounts storage, which PhotographActivity checks before
     * starting the camera.
     */
    @Before
    public void setUp() throws Exception {
        server = TestSupport.reset();
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The uid must be "u1": the seeded server reports in the records test carry uid "u1", and
        // the server only returns reports whose uid matches.
        Profile.getInstance(RuntimeEnvironment.getApplication()).setUid("u1");
    }

    /** Plays the camera: writes a real JPEG where the camera intent asks, and answers RESULT_OK. */
    private static void shoot(PhotographActivity photograph) throws Exception {
        // The camera request must be the activity's next result request; its EXTRA_OUTPUT URI
        // names the file the app expects the camera to write.
        Intent camera = shadowOf(photograph).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // A 160x120 image written as a real JPEG, so the app's decoding, stamping and compressing
        // have a valid file to work on.
        ImageIO.write(new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // Null data, as for a camera that wrote its picture to EXTRA_OUTPUT.
        shadowOf(photograph).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Taps the add cell and takes a photo through PhotographActivity; returns the photo's file. */
    private static File takePhoto(UploadSafeHiddenActivity upload) throws Exception {
        // Lets pending main-thread work finish before the grid is counted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        GridView grid = (GridView) upload.findViewById(R.id.gridview_upload_save_hidden_photo);
        // The add cell is the last cell, so with no photos the count is 1 and add is 0; with two
        // photos add is 2.
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(null, add, add);
        ShadowActivity.IntentForResult request = shadowOf(upload).getNextStartedActivityForResult();
        // TestSupport.launch starts the requested PhotographActivity from the upload screen's own
        // intent, extras included.
        PhotographActivity photograph = TestSupport.launch(request.intent);
        shoot(photograph);
        Intent result = shadowOf(photograph).getResultIntent();
        // The result code and intent are copied over by hand; no framework passes them back here.
        shadowOf(upload).receiveResult(request.intent, shadowOf(photograph).getResultCode(), result);
        // The photo shows in the grid only with the stamped, compressed file that preview and upload use.
        assertEquals(add + 1, grid.getAdapter().getCount());
        File original = new File(result.getStringExtra("outSavePath"), result.getStringExtra("outFileName"));
        // Compression runs in the background, so the test waits until one more cell appears.
        waitFor(() -> grid.getAdapter().getCount() == add + 2);
        assertFalse(original.exists());
        // The compressed copy has "_c" before ".jpg"; for example, .../123.jpg becomes
        // .../123_c.jpg.
        return new File(original.getPath().replace(".jpg", "_c.jpg"));
    }

    @Test
    public void photographWritesTheThumbnailAndReturnsThePaths() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pics");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotographActivity.class)
                .putExtra("savePath", folder.getPath()).putExtra("fileName", "a.jpg")
                .putExtra("generateThumbnail", true);
        ActivityController<PhotographActivity> controller = Robolectric.buildActivity(PhotographActivity.class, intent).setup();
        // Recreating before shooting means the camera result reaches the new instance, which must
        // still know the output path to write the thumbnail and build the result.
        controller.recreate();
        PhotographActivity photograph = controller.get();
        shoot(photograph);
        // After a successful shot the activity starts nothing more.
        assertNull(shadowOf(photograph).getNextStartedActivityForResult());
        // On success the activity answers with result code 102, not RESULT_OK.
        assertEquals(102, shadowOf(photograph).getResultCode());
        Intent result = shadowOf(photograph).getResultIntent();
        // The save path comes back with a trailing slash appended.
        assertEquals(folder.getPath() + "/", result.getStringExtra("outSavePath"));
        assertEquals("a.jpg", result.getStringExtra("outFileName"));
        // The thumbnail path is relative to the save path: ".thumbnail/" followed by the file
        // name.
        assertEquals(".thumbnail/a.jpg", result.getStringExtra("outThumbnail"));
        assertTrue(new File(folder, ".thumbnail/a.jpg").length() > 0);

        // Same intent, but this time the camera is cancelled: the activity finishes and passes
        // RESULT_CANCELED on.
        PhotographActivity cancelled = Robolectric.buildActivity(PhotographActivity.class, intent).setup().get();
        Intent camera = shadowOf(cancelled).getNextStartedActivityForResult().intent;
        shadowOf(cancelled).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());

        // With storage removed, the activity shows a toast and never asks for the camera.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        PhotographActivity unmounted = Robolectric.buildActivity(PhotographActivity.class, intent).setup().get();
        assertEquals("无法拍照，请检查存储卡和相机", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(unmounted).getNextStartedActivityForResult());
    }

    @Test
    public void reportIsCheckedThenUploadedWithItsPhotos() throws Exception {
        UploadSafeHiddenActivity upload = Robolectric.buildActivity(UploadSafeHiddenActivity.class).setup().get();
        TextView submit = (TextView) upload.findViewById(R.id.button_upload_save_hidden_submit);
        submit.performClick();
        assertEquals("请拍摄至少一张现场照片", ShadowToast.getTextOfLatestToast());

        File first = takePhoto(upload);
        assertTrue(first.exists());
        // One photo plus the add cell.
        assertEquals(2, ((GridView) upload.findViewById(R.id.gridview_upload_save_hidden_photo)).getAdapter().getCount());
        submit.performClick();
        assertEquals("请输入简单的描述", ShadowToast.getTextOfLatestToast());

        ((EditText) upload.findViewById(R.id.edit_upload_save_hidden_photo_describe)).setText("导线下有树");
        // The counter shows the five characters typed against a limit of 500.
        assertEquals("5/500", ((TextView) upload.findViewById(R.id.default_size)).getText().toString());
        submit.performClick();
        assertEquals("请定位，方便护线员更快找到隐患", ShadowToast.getTextOfLatestToast());
        // None of the refused submits produced a request that stored a report.
        assertTrue(server.reports.isEmpty());

        TestSupport.locate(34.1, 108.6, "人民路1号");
        assertEquals("人民路1号", ((TextView) upload.findViewById(R.id.textview_upload_save_hidden_add_location)).getText().toString());
        takePhoto(upload);
        submit.performClick();
        // Upload runs off the main thread; the activity finishes once the server answers.
        waitFor(upload::isFinishing);
        assertEquals("上报成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> report = server.reports.get(0);
        assertEquals("导线下有树", report.get("description"));
        // The server keeps form fields as strings, so the latitude arrives as "34.1".
        assertEquals("34.1", report.get("latitude"));
        // The server joins the photo URLs with commas, so two uploaded photos give two pieces.
        assertEquals(2, report.get("photos").toString().split(",").length);
    }

    @Test
    public void sixthPhotoIsRefused() throws Exception {
        UploadSafeHiddenActivity upload = Robolectric.buildActivity(UploadSafeHiddenActivity.class).setup().get();
        for (int i = 0; i < 5; i++) {
            takePhoto(upload);
        }
        GridView grid = (GridView) upload.findViewById(R.id.gridview_upload_save_hidden_photo);
        grid.performItemClick(null, 5, 5);
        assertEquals("最多只能拍摄5张照片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(upload).getNextStartedActivityForResult());
    }

    @Test
    public void previewSwipesAndDeletesThePhotoShown() throws Exception {
        UploadSafeHiddenActivity upload = Robolectric.buildActivity(UploadSafeHiddenActivity.class).setup().get();
        takePhoto(upload);
        File second = takePhoto(upload);
        GridView grid = (GridView) upload.findViewById(R.id.gridview_upload_save_hidden_photo);
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult request = shadowOf(upload).getNextStartedActivityForResult();
        assertTrue(request.intent.getStringExtra("paths").endsWith("," + second.getPath()));
        ImagePreviewActivity preview = TestSupport.launch(request.intent);
        TextView label = (TextView) preview.findViewById(R.id.tv_image_index);
        // The label is "index/total" with a trailing space; swiping to page 1 makes it "2/2 ".
        assertEquals("1/2 ", label.getText().toString());
        ((ViewPager) preview.findViewById(R.id.imageview_photo_preview)).setCurrentItem(1);
        assertEquals("2/2 ", label.getText().toString());

        // Delete first asks for confirmation. After "确定", the preview answers 202 with the
        // zero-based position of the photo shown.
        shadowOf(preview).clickMenuItem(R.id.action_delete);
        ShadowLooper.idleMainLooper();
        assertEquals("确定要删除这张图片吗？", TestSupport.dialogMessage());
        TestSupport.clickDialogButton("确定");
        assertEquals(202, shadowOf(preview).getResultCode());
        assertEquals(1, shadowOf(preview).getResultIntent().getIntExtra("out_item_position", -1));
        shadowOf(upload).receiveResult(request.intent, 202, shadowOf(preview).getResultIntent());
        // Passing that result back leaves one photo plus the add cell.
        assertEquals(2, grid.getAdapter().getCount());

        // putExtra changes the original request intent; with canRemove false, the preview has no
        // delete item.
        ImagePreviewActivity readOnly = TestSupport.launch(request.intent.putExtra("canRemove", false));
        assertNull(shadowOf(readOnly).getOptionsMenu().findItem(R.id.action_delete));
    }

    /**
     * A locally stored record whose description is "本地" followed by its id.
     */
    private static HiddenInfoModel record(String objId, String time) {
        HiddenInfoModel record = new HiddenInfoModel();
        record.setObj_id(objId);
        record.setDesc("本地" + objId);
        record.setRecord_time(time);
        return record;
    }

    @Test
    public void uploadRecordsListLocalThenNewerFromTheServer() throws Exception {
        new DynamicDbFactory(RuntimeEnvironment.getApplication()).saveOrUpdate(record("old", "2026-06-01 08:00:00"));
        for (String time : new String[]{"2026-05-01 08:00:00", "2026-07-01 08:00:00"}) {
            Map<String, Object> report = new HashMap<>();
            report.put("uid", "u1");
            report.put("objId", time);
            report.put("description", "服务器" + time);
            report.put("recordTime", time);
            server.reports.add(report);
        }
        MyUploadRecordActivity records = Robolectric.buildActivity(MyUploadRecordActivity.class).setup().get();
        ListView list = (ListView) records.findViewById(R.id.listview_upload_record);
        waitFor(() -> list.getAdapter().getCount() == 2);
        HiddenInfoModel newest = (HiddenInfoModel) list.getAdapter().getItem(0);
        assertEquals("服务器2026-07-01 08:00:00", newest.getDesc());

        // With the server stopped, the screen shows the failure toast and stays open. It still
        // lists two rows, so the server row fetched on the first visit was stored locally.
        AppServer.stop();
        MyUploadRecordActivity offline = Robolectric.buildActivity(MyUploadRecordActivity.class).setup().get();
        waitFor(() -> "获取服务器数据失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, ((ListView) offline.findViewById(R.id.listview_upload_record)).getAdapter().getCount());
        assertFalse(offline.isFinishing());
    }
}
