/*
 * Tests the personal area: MeActivity and its rows, editing the name through ValueEditActivity,
 * picking, cropping and uploading a photo, and logging out. It also covers the notice list, the
 * about pages, the server-hosted web pages and feedback. setUp saves uid u1 with a name and
 * telephone in Profile, and tests that change server records first add the matching server user.
 * Screens that return a result are driven from the shadow: the test reads the intent started for a
 * result, then launches the target or fakes its output, and feeds the result back with
 * receiveResult.
 */
package cn.com.bratelin.huxian.activity.me;

import static cn.com.bratelin.huxian.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.bratelin.framework.utils.PreferencesUtil;
import cn.com.bratelin.huxian.R;
import cn.com.bratelin.huxian.TestSupport;
import cn.com.bratelin.huxian.activity.login.LoginActivity;
import cn.com.bratelin.huxian.activity.task.AboutGetMoneyActivity;
import cn.com.bratelin.huxian.db.DynamicDbFactory;
import cn.com.bratelin.huxian.model.db.NoticeModel;
import cn.com.bratelin.huxian.user.Profile;

import com.umeng.message.PushAgent;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MeTest {
    private AppServer server;
    private Profile profile;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        profile = Profile.getInstance(app);
        profile.setUid("u1");
        profile.setName("张三");
        profile.setTelephone("13800000001");
    }

    /**
     * Runs the activity through create, start and resume with no intent extras.
     */
    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * Writes a 400 by 400 black JPEG into the cache directory with ImageIO, which runs on the test
     * JVM, for use as a user photo.
     */
    private File jpeg(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        ImageIO.write(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    @Test
    public void meShowsTheProfileAndOpensEachRow() throws Exception {
        MeActivity me = open(MeActivity.class);
        assertEquals("张三", ((TextView) me.findViewById(R.id.my_name)).getText());
        assertEquals("13800000001", ((TextView) me.findViewById(R.id.my_phone)).getText());
        ImageView pic = (ImageView) me.findViewById(R.id.my_pic);
        // With no photo in Profile, the avatar is the default drawable resource.
        assertEquals(R.drawable.user_photo_default, shadowOf(pic.getDrawable()).getCreatedFromResId());
        // rows and screens are matched by index. Each click is expected to start the activity at
        // the same position.
        int[] rows = {R.id.realativelayout_info, R.id.relativelayout_report_record, R.id.relativelayout_notice,
                R.id.relativelayout_rule_explain, R.id.relativelayout_about};
        Class<?>[] screens = {MyProfileActivity.class, MyUploadRecordActivity.class,
                MyMessageNotifacationActivity.class, AboutGetMoneyActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            me.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
        }

        // Once a photo path is saved, a new MeActivity loads that file into the avatar
        // asynchronously, hence the wait.
        profile.setPhoto(jpeg("me.jpg").getPath());
        ImageView photo = (ImageView) open(MeActivity.class).findViewById(R.id.my_pic);
        waitFor(() -> photo.getDrawable() != null);

        // Destroying the activity removes exactly one registered receiver, the one it added while
        // open.
        ActivityController<MeActivity> closed = Robolectric.buildActivity(MeActivity.class).setup();
        int receivers = shadowOf(app).getRegisteredReceivers().size();
        closed.destroy();
        assertEquals(receivers - 1, shadowOf(app).getRegisteredReceivers().size());
    }

    @Test
    public void profileNameIsEditedAndSent() throws Exception {
        TestSupport.user(server, "u1", "张三", "13800000001");
        MyProfileActivity my = open(MyProfileActivity.class);
        my.findViewById(R.id.realativelayout_name).performClick();
        ShadowActivity.IntentForResult request = shadowOf(my).getNextStartedActivityForResult();
        // The edit screen is launched from the for-result intent and shows the current name.
        ValueEditActivity edit = TestSupport.launch(request.intent);
        assertEquals("张三", ((EditText) edit.findViewById(R.id.edittext_value)).getText().toString());
        ((EditText) edit.findViewById(R.id.edittext_value)).setText("张三丰");
        edit.findViewById(R.id.button_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // Hands the edit screen's own result intent back to the profile screen.
        shadowOf(my).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        TextView name = (TextView) my.findViewById(R.id.textview_my_profile_name);
        // The new name must reach the screen, Profile and the server's user record.
        waitFor(() -> "张三丰".equals(name.getText().toString()));
        assertEquals("张三丰", profile.getName());
        assertEquals("张三丰", server.users.get(0).get("name"));
    }

    @Test
    public void profilePhotoIsPickedCroppedSentAndViewed() throws Exception {
        Map<String, Object> user = TestSupport.user(server, "u1", "张三", "13800000001");
        MyProfileActivity my = open(MyProfileActivity.class);
        my.findViewById(R.id.realativelayout_photo).performClick();
        Intent pick = shadowOf(my).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.fromFile(jpeg("picked.jpg"));
        shadowOf(my).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The crop request gets the picked file as its data and a separate output URI, so cropping
        // does not overwrite the picked file.
        Intent crop = shadowOf(my).getNextStartedActivityForResult().intent;
        assertEquals(picked, crop.getData());
        Uri output = crop.getParcelableExtra("output");
        assertNotEquals(picked, output);
        // Plays the cropper by writing a 350 by 350 JPEG to the requested output before reporting
        // success.
        ImageIO.write(new BufferedImage(350, 350, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
        shadowOf(my).receiveResult(crop, Activity.RESULT_OK, null);

        // The cropped photo is saved as the uid plus .jpg in the files directory, and Profile
        // points at that path.
        String saved = new File(app.getFilesDir(), "u1.jpg").getPath();
        waitFor(() -> saved.equals(profile.getPhoto()));
        Object sent = user.get("photo");
        // The uploaded photo's URL on the server starts with the uid and an underscore under the
        // photo folder.
        assertTrue(sent.toString().startsWith(AppServer.BASE + "/files/photo/u1_"));
        // The picked file keeps its 400 pixel width, so only the crop output was written.
        assertEquals(400, ImageIO.read(new File(picked.getPath())).getWidth());

        my.findViewById(R.id.realativelayout_photo).performClick();
        pick = shadowOf(my).getNextStartedActivityForResult().intent;
        shadowOf(my).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // Cancelling the crop must not upload anything. The sleep and idle give a stray upload
        // time to show up before the check.
        shadowOf(my).receiveResult(shadowOf(my).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(sent, user.get("photo"));

        my.findViewById(R.id.imageview_my_profile_photo).performClick();
        // Clicking the photo opens the viewer with the saved path as its photo extra.
        Intent view = TestSupport.started(UserPhotoViewActivity.class);
        assertEquals(saved, view.getStringExtra("photo"));
        ImageView shown = (ImageView) TestSupport.<Activity>launch(view).findViewById(R.id.imageview_user_photo);
        waitFor(() -> shown.getDrawable() != null);
    }

    @Test
    public void logoutClearsTheProfileAndTheAlias() throws Exception {
        // An alias is set first, so its removal on logout can be seen.
        PushAgent.getInstance(app).setAlias("u1", "KPCQ");
        ActivityController<MyProfileActivity> controller = Robolectric.buildActivity(MyProfileActivity.class).setup();
        controller.get().findViewById(R.id.button_loginout).performClick();
        waitFor(() -> "确定要退出登录".equals(TestSupport.dialogMessage()));
        // The recreated screen is expected to show the confirmation dialog again, and it is
        // confirmed there.
        MyProfileActivity my = controller.recreate().get();
        waitFor(() -> "确定要退出登录".equals(TestSupport.dialogMessage()));
        TestSupport.clickDialogButton("确定");
        TestSupport.started(LoginActivity.class);
        // Logout leaves uid and telephone as empty strings, clears every push alias and finishes
        // the profile screen.
        assertEquals("", profile.getUid());
        assertEquals("", profile.getTelephone());
        assertTrue(PushAgent.getInstance(app).aliases.isEmpty());
        assertTrue(my.isFinishing());
    }

    @Test
    public void valueEditChecksTheValue() {
        Intent intent = new Intent(app, ValueEditActivity.class).putExtra("title", "邮箱")
                .putExtra("value", "").putExtra("type", ValueEditActivity.INPUT_TYPE_EMAIL);
        ValueEditActivity edit = Robolectric.buildActivity(ValueEditActivity.class, intent).setup().get();
        EditText value = (EditText) edit.findViewById(R.id.edittext_value);
        edit.findViewById(R.id.button_save).performClick();
        assertEquals("请输入值", ShadowToast.getTextOfLatestToast());
        value.setText("a@b");
        edit.findViewById(R.id.button_save).performClick();
        assertEquals("请输入正确的邮件地址", ShadowToast.getTextOfLatestToast());
        value.setText("a@b.cn");
        edit.findViewById(R.id.button_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("a@b.cn", shadowOf(edit).getResultIntent().getStringExtra("value"));
    }

    @Test
    public void noticesAreMarkedReadFetchedStoredAndOpened() throws Exception {
        // Marks notices as unread before the list opens.
        PreferencesUtil.getInstance(app).setBooleanValue("notification_state", true);
        NoticeModel local = new NoticeModel();
        local.setObjId("local");
        local.setRecordTime("2000-01-01 00:00:00");
        local.setTitle("旧通知");
        // Stores an older notice locally, so the list shows both the local and the server notice.
        new DynamicDbFactory(app).saveOrUpdate(local);
        server.publishNotice("停电通知", "明天检修", "");

        MyMessageNotifacationActivity notices = open(MyMessageNotifacationActivity.class);
        // Opening the list first sends the read broadcast. The default of true in the next check
        // means a stored false is being read.
        assertEquals("notification_is_read", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals(false, PreferencesUtil.getInstance(app).getBooleanValue("notification_state", true));
        ListView list = (ListView) notices.findViewById(R.id.listview_message_notifacation);
        waitFor(() -> list.getAdapter().getCount() == 2);

        // Row 0 opens the server notice, which comes before the older local one.
        list.getAdapter().getView(0, null, list).performClick();
        MyMessageNotifacationDetailsActivity details = TestSupport.next(MyMessageNotifacationDetailsActivity.class);
        assertEquals("停电通知", ((TextView) details.findViewById(R.id.message_notifacation_details_title)).getText());
        assertEquals("明天检修", ((TextView) details.findViewById(R.id.message_notifacation_details_content)).getText());
        assertTrue(((TextView) details.findViewById(R.id.message_notifacation_details_time)).getText().length() > 0);

        // With the server down, the list shows a failure toast but keeps the two stored notices.
        AppServer.stop();
        ListView kept = (ListView) open(MyMessageNotifacationActivity.class).findViewById(R.id.listview_message_notifacation);
        waitFor(() -> "获取服务器数据失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, kept.getAdapter().getCount());
    }

    @Test
    public void aboutOpensItsScreens() {
        AboutActivity about = open(AboutActivity.class);
        // rows and screens are matched by index, as in the MeActivity test.
        int[] rows = {R.id.rl_feedback, R.id.rl_protocol, R.id.rl_us};
        Class<?>[] screens = {FeedbackActivity.class, UserAgreementActivity.class, AboutUsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            about.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        }
        AboutUsActivity us = open(AboutUsActivity.class);
        assertEquals("电力护线", ((TextView) us.findViewById(R.id.tv_appname)).getText());
        assertEquals("v0.1.2", ((TextView) us.findViewById(R.id.tv_appVersion)).getText());
        assertEquals("版本说明", open(AboutVersionActivity.class).getActionBar().getTitle());
    }

    @Test
    public void agreementAndRewardRulePagesLoadFromTheServer() throws Exception {
        WebView agreement = (WebView) open(UserAgreementActivity.class).findViewById(R.id.mWebView);
        WebView rule = (WebView) open(AboutGetMoneyActivity.class).findViewById(R.id.webview_getrewardrule);
        for (WebView page : new WebView[]{agreement, rule}) {
            String url = shadowOf(page).getLastLoadedUrl();
            // Fetches the loaded URL over real HTTP. AppServer must serve both pages with status
            // 200, and each page has JavaScript enabled.
            assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
            assertTrue(page.getSettings().getJavaScriptEnabled());
        }
        assertEquals("http://api.example:8001/biz/useragreement.html", shadowOf(agreement).getLastLoadedUrl());
    }

    @Test
    public void feedbackIsSentAndTheScreenCloses() throws Exception {
        FeedbackActivity feedback = open(FeedbackActivity.class);
        // Empty content is refused with a toast, and nothing is sent.
        feedback.findViewById(R.id.button_submit).performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.et_content)).setText("线下有树");
        feedback.findViewById(R.id.button_submit).performClick();
        // The screen finishes after the server accepts the feedback, which is stored once with its
        // content and the signed-in uid.
        waitFor(feedback::isFinishing);
        assertEquals("线下有树", server.feedback.get(0).get("content"));
        assertEquals("u1", server.feedback.get(0).get("uid"));
        assertEquals(1, server.feedback.size());
    }
}
