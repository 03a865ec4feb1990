/*
 * Covers MainActivity and the services and receivers around it, against AppServer. It tests
 * location lookup through LocationService and LocationReceiver, the nearby-report list and its
 * detail screen, the reward quota, and the release check with its download and install. It also
 * covers push alias registration, the new-message badge, and navigation. setUp saves uid u1, so
 * MainActivity runs as a signed-in user. TestSupport.locate waits for a LocationService start, so
 * it is called only after something has asked for that service.
 */
package cn.com.bratelin.huxian.activity.main;

import static cn.com.bratelin.huxian.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.bratelin.huxian.R;
import cn.com.bratelin.huxian.TestSupport;
import cn.com.bratelin.huxian.activity.me.MeActivity;
import cn.com.bratelin.huxian.activity.task.AboutGetMoneyActivity;
import cn.com.bratelin.huxian.activity.task.NearbyHiddenDetailActivity;
import cn.com.bratelin.huxian.activity.task.UploadSafeHiddenActivity;
import cn.com.bratelin.huxian.receiver.LocationReceiver;
import cn.com.bratelin.huxian.services.LocationService;
import cn.com.bratelin.huxian.services.UpdateService;
import cn.com.bratelin.huxian.user.Profile;
import cn.com.bratelin.huxian.utils.AppUtils;

import com.umeng.message.PushAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private AppServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        Profile.getInstance(app).setUid("u1");
    }

    /**
     * Runs the activity through create, start and resume, which fires its startup requests to the
     * server.
     */
    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Seeds a server report from another user, u2. Coordinates are kept as strings. Photos and
     * thumbnails are comma-separated lists of two URLs under AppServer.BASE, and the address ends
     * with objId so the detail screen can be matched to its report.
     */
    private void report(String objId, String latitude, String longitude, String description) {
        Map<String, Object> report = new HashMap<>();
        report.put("objId", objId);
        report.put("uid", "u2");
        report.put("latitude", latitude);
        report.put("longitude", longitude);
        report.put("description", description);
        report.put("address", "人民路" + objId);
        report.put("recordTime", "2026-12-01 10:00:00");
        report.put("photos", AppServer.BASE + "/files/a.jpg," + AppServer.BASE + "/files/b.jpg");
        report.put("thumbnails", AppServer.BASE + "/files/ta.jpg," + AppServer.BASE + "/files/tb.jpg");
        server.reports.add(report);
    }

    @Test
    public void locationServiceAnswersTheReceiverAndStops() throws Exception {
        // The one-element arrays let the callback lambda record what it was given.
        final Map<String, Object>[] got = new Map[1];
        final double[] at = new double[2];
        LocationReceiver receiver = new LocationReceiver(app, (latitude, longitude, map) -> {
            at[0] = latitude;
            at[1] = longitude;
            got[0] = map;
        });
        receiver.registerReceiver();
        // The test expects this broadcast to lead to a LocationService start, which locate then
        // picks up.
        app.sendBroadcast(new Intent(LocationReceiver.Action.LOCATION_BROADCAST.getValue()));
        LocationService service = TestSupport.locate(34.1, 108.6, "人民路1号");
        assertEquals(34.1, at[0], 0);
        assertEquals(108.6, at[1], 0);
        // The map carries the geocoder's fields: the address line as given to locate, and the
        // locality as the city.
        assertEquals("人民路1号", got[0].get("address"));
        assertEquals("西安市", got[0].get("city"));
        // After answering the receiver, the service stops itself.
        assertTrue(shadowOf(service).isStoppedBySelf());

        app.sendBroadcast(new Intent(LocationReceiver.Action.LOCATION_BROADCAST.getValue()));
        // A null address line gives the geocoder an empty list. The test expects the address
        // fields to become empty strings, not missing.
        TestSupport.locate(34.1, 108.6, null);
        assertEquals("", got[0].get("address"));
        assertEquals("", got[0].get("road"));
    }

    @Test
    public void nearbyReportsListedNearestFirstAndOpened() throws Exception {
        // Seen from 34.1, 108.6: near is 0.001 degree of latitude away, about 0.111 km, shown as
        // 0.11. far is about 11.1 km away and away about 155 km.
        report("far", "34.2", "108.6", "远处");
        report("near", "34.101", "108.6", "近处");
        report("away", "35.5", "108.6", "太远");
        MainActivity main = main();
        TestSupport.locate(34.1, 108.6, "人民路1号");
        View progress = main.findViewById(R.id.progress_view);
        // The progress view going away marks that the nearby list has been loaded.
        waitFor(() -> progress.getVisibility() == View.GONE);
        ListView list = (ListView) main.findViewById(R.id.index_listview_nearby_hiddendanger);
        // Only the 0.11 km report is listed; the ones about 11 km and 155 km away are left out.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("距离：0.11公里", ((TextView) row.findViewById(R.id.textview_nearby_hiddendanger_distance)).getText());
        assertEquals("近处", ((TextView) row.findViewById(R.id.textview_nearby_hiddendanger_describe)).getText());

        row.performClick();
        NearbyHiddenDetailActivity detail = TestSupport.next(NearbyHiddenDetailActivity.class);
        assertEquals("距离：0.11公里", ((TextView) detail.findViewById(R.id.distance)).getText());
        assertEquals("人民路near", ((TextView) detail.findViewById(R.id.location)).getText());
        assertEquals("近处", ((TextView) detail.findViewById(R.id.desc)).getText());
        // The report's two photo URLs give two image views in the detail screen.
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.img_container)).getChildCount());
    }

    @Test
    public void noNearbyReportShowsTheEmptyView() throws Exception {
        MainActivity main = main();
        TestSupport.locate(34.1, 108.6, "人民路1号");
        waitFor(() -> main.findViewById(R.id.progress_view).getVisibility() == View.GONE);
        // With no reports on the server, the empty view is shown once loading ends.
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void rewardQuotaFromTheServerOrItsFailure() throws Exception {
        // A total of 10 with one report on the server leads to the text for 10 - 1 = 9 remaining
        // places.
        server.rewardTotal = 10;
        report("a", "34.2", "108.6", "a");
        TextView count = (TextView) main().findViewById(R.id.index_textview_award_count);
        waitFor(() -> "奖励名额还有9个".equals(count.getText().toString()));

        // With the server stopped, a fresh MainActivity shows the failure text in the same view.
        AppServer.stop();
        TextView failed = (TextView) main().findViewById(R.id.index_textview_award_count);
        waitFor(() -> "获取奖励名额失败".equals(failed.getText().toString()));
    }

    @Test
    public void newerReleaseIsOfferedDownloadedAndInstalled() throws Exception {
        // Release code 10003 is above the app's own 10002 (the value checked in the push test), so
        // MainActivity offers the update.
        server.publishRelease(10003, "0.1.3", "huxian-0.1.3.apk", "修正定位", new byte[]{1, 2, 3});
        main();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("版本更新-0.1.3", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        assertEquals("修正定位", TestSupport.dialogMessage());
        TestSupport.clickDialogButton("确定");
        // Confirming downloads the file and starts an ACTION_VIEW intent on its file URI. The
        // file's length must be 3, matching the three bytes published.
        Intent install = TestSupport.started(null);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        File apk = new File(AppUtils.getDownloadPath(), "huxian-0.1.3.apk");
        assertEquals("file://" + apk, install.getData().toString());
        assertEquals(3, apk.length());
    }

    @Test
    public void failedDownloadIsReported() throws Exception {
        server.publishRelease(10003, "0.1.3", "huxian-0.1.3.apk", "修正定位", new byte[]{1, 2, 3});
        main();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // Stopping the server after the offer appears but before confirming makes the download
        // itself fail.
        AppServer.stop();
        TestSupport.clickDialogButton("确定");
        waitFor(() -> "下载错误".equals(TestSupport.dialogMessage()));
    }

    @Test
    public void noNewerReleaseOffersNothing() throws Exception {
        // The release has the same code as the app, so no dialog is expected.
        server.publishRelease(10002, "0.1.2", "huxian-0.1.2.apk", "当前版本", new byte[]{1});
        TextView count = (TextView) main().findViewById(R.id.index_textview_award_count);
        // The reward text appearing shows the startup replies have come in. The sleep and idle
        // then give a late update dialog time to show.
        waitFor(() -> count.getText().length() > 0);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void updateServiceDownloadsWithProgressAndInstalls() throws Exception {
        server.publishRelease(10003, "0.1.3", "u.apk", "", new byte[]{1, 2, 3, 4});
        // One Intent is reused, and each putExtra replaces fileName, so the two starts differ only
        // in that extra and their start ids.
        Intent start = new Intent(app, UpdateService.class).putExtra("url", AppServer.BASE + "/files/release/u.apk");
        Robolectric.buildService(UpdateService.class, start.putExtra("fileName", "../u.apk")).create().startCommand(0, 1);
        Robolectric.buildService(UpdateService.class, start.putExtra("fileName", "u.apk")).create().startCommand(0, 2);
        // Takes the first activity start of any kind, which is expected to be the install for
        // u.apk.
        Intent install = TestSupport.started(null);
        assertEquals("file://" + new File(AppUtils.getDownloadPath(), "u.apk"), install.getData().toString());
        // The first start asked for a name containing ../, and nothing may be written at the spot
        // it points to outside the download directory.
        assertFalse(new File(AppUtils.getDownloadPath(), "../u.apk").getCanonicalFile().exists());
        ShadowLooper.idleMainLooper();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Checks the title of the first posted notification, which the download sets when it
        // completes.
        assertEquals("下载完成", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());
    }

    @Test
    public void pushAliasRegisteredOnceAVersion() throws Exception {
        PushAgent push = PushAgent.getInstance(app);
        // Clears aliases left from earlier use of the PushAgent instance, so only this launch's
        // registration is seen.
        push.aliases.clear();
        main();
        assertEquals("u1", push.aliases.get("KPCQ"));
        // The version code is saved together with the alias. The second launch below finds it
        // unchanged and registers no alias.
        assertEquals(10002, Profile.getInstance(app).getVersionCode());

        push.aliases.clear();
        main();
        assertTrue(push.aliases.isEmpty());
    }

    @Test
    public void newMessageBadgeFollowsThePushAndSurvivesARestart() throws Exception {
        View badge = main().findViewById(R.id.main_new_notification);
        assertEquals(View.GONE, badge.getVisibility());
        // A push broadcast reaches the running activity and shows the badge.
        app.sendBroadcast(new Intent("umeng_push_message"));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, badge.getVisibility());

        // A new MainActivity still shows the badge, so the unread state outlives the instance that
        // received the push.
        View restarted = main().findViewById(R.id.main_new_notification);
        assertEquals(View.VISIBLE, restarted.getVisibility());
        app.sendBroadcast(new Intent("notification_is_read"));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, restarted.getVisibility());
    }

    @Test
    public void navigationOpensMeUploadAndRewardRule() throws Exception {
        MainActivity main = main();
        // Clears activities started during startup, so each started call below sees only the start
        // caused by its click.
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.index_imageview_me).performClick();
        TestSupport.started(MeActivity.class);
        main.findViewById(R.id.index_realativelayout_add_hiddendanger).performClick();
        TestSupport.started(UploadSafeHiddenActivity.class);
        main.findViewById(R.id.index_linearlayoutget_monty).performClick();
        TestSupport.started(AboutGetMoneyActivity.class);
    }
}
