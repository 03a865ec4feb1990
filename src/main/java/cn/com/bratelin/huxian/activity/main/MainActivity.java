/*
 * Serves as the home screen. It shows nearby hidden-danger reports, the remaining reward quota and
 * a new-notification badge, and it offers an app update when the server has a newer version. Its
 * three HTTP requests share this activity as their callback and are told apart by request code: 1
 * fetches nearby dangers, 2 checks the version and 3 fetches the quota. TipsDialog results come
 * back through request codes too: 1 is the update prompt and 2 is the download-error notice. The
 * location and notification receivers are registered in onCreate and unregistered in onDestroy.
 */
package cn.com.bratelin.huxian.activity.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.bratelin.framework.dialog.Callback.OnDialogClickedListener;
import cn.com.bratelin.framework.dialog.TipsDialog;
import cn.com.bratelin.framework.http.HttpClient;
import cn.com.bratelin.framework.http.HttpRequestCallback;
import cn.com.bratelin.framework.http.HttpRequestParams;
import cn.com.bratelin.framework.utils.AppUtils;
import cn.com.bratelin.framework.utils.GsonUtil;
import cn.com.bratelin.framework.utils.PreferencesUtil;
import cn.com.bratelin.huxian.R;
import cn.com.bratelin.huxian.activity.MyBaseActivity;
import cn.com.bratelin.huxian.activity.me.MeActivity;
import cn.com.bratelin.huxian.activity.task.AboutGetMoneyActivity;
import cn.com.bratelin.huxian.activity.task.UploadSafeHiddenActivity;
import cn.com.bratelin.huxian.adapter.NearbyHiddenDangerAdapter;
import cn.com.bratelin.huxian.dialog.DownloadDialog;
import cn.com.bratelin.huxian.model.result.HiddenDangerNearbyResult;
import cn.com.bratelin.huxian.model.result.UpdateResultModel;
import cn.com.bratelin.huxian.receiver.LocationReceiver;
import cn.com.bratelin.huxian.receiver.NotificationReceiver;
import cn.com.bratelin.huxian.user.Profile;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.gson.reflect.TypeToken;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MainActivity extends MyBaseActivity implements View.OnClickListener, LocationReceiver.OnLocationListener, HttpRequestCallback,
        NotificationReceiver.NotificationContent, OnDialogClickedListener, DownloadDialog.OnDownloadStatusListener {

    @ViewInject(R.id.progress_view)
    private CircularProgressView progress_view;
    @ViewInject(R.id.index_imageview_me)
    private ImageView indexImageviewMe;
    @ViewInject(R.id.index_linearlayoutget_monty)
    private LinearLayout indexLinearLayoutGetMonty;
    @ViewInject(R.id.index_listview_nearby_hiddendanger)
    private ListView indexListViewNearbyHiddendanger;
    @ViewInject(R.id.index_realativelayout_add_hiddendanger)
    private RelativeLayout indexRealativelayoutAddHiddendanger;

    @ViewInject(R.id.main_background)
    private LinearLayout main_background;

    @ViewInject(R.id.index_textview_award_count)
    private TextView index_textview_award_count;
    /**
     * 定位
     */
    private LocationReceiver locationReceiver;
    /**
     * One Intent field is reused by every click target in onClick and is overwritten on each
     * click.
     */
    private Intent intent;

    /**
     * Holds the list parsed from the request 1 response. It stays null until the first successful
     * parse.
     */
    private List<HiddenDangerNearbyResult> nearbyHiddenDangerList;
    private NearbyHiddenDangerAdapter nearbyHiddenDangerAdapter;

    /**
     * The download URL and file name come from the version response. They are kept here so the
     * later positive click on the update dialog can start the download.
     */
    private String updateDownloadUrl;
    private String updateFileName;

    @ViewInject(R.id.main_new_notification)
    private ImageView main_new_notification;
    private NotificationReceiver notificationReceiver;

    /**
     * Static helper that opens this screen from any context without extra intent data.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // 设置透明状态栏
        Window window = getWindow();
        // Makes the status and navigation bars translucent so the layout can draw behind them.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Runs before view injection because it touches no views.
        registerUmengPush();
        // Must run before initView and the badge line below, since both dereference injected
        // fields.
        x.view().inject(this);
        initView();
        // This activity receives location results through onLocationSuccess.
        locationReceiver = new LocationReceiver(this, this);
        locationReceiver.registerReceiver();
        // 侦听通知消息
        notificationReceiver = new NotificationReceiver(this, this);
        notificationReceiver.registerReceiver();
        // 有新信息提示
        boolean notification_state = PreferencesUtil.getInstance(this).getBooleanValue("notification_state", false);
        // Restores the badge from the stored "notification_state" flag, which defaults to hidden
        // when the flag is absent. Later changes arrive through onNotificationListener.
        main_new_notification.setVisibility(notification_state ? View.VISIBLE : View.GONE);
        // 检查更新
        checkedUpdate();

    }

    /**
     * 注册UMENG推送
     */

    private void registerUmengPush() {
        // Re-registers the push alias only when the stored version code differs from the installed
        // one. For example, stored 4 and installed 5 runs once and stores 5, so the next launch
        // skips this block.
        int lastVersionCode = Profile.getInstance(this).getVersionCode();
        final int currentVersionCode = AppUtils.getVersionCode(this);
        if (lastVersionCode != currentVersionCode) {
            final PushAgent mPushAgent = PushAgent.getInstance(this);
            try {
                // Any failure removing the old alias is swallowed, and the finally block still
                // enables push and sets the alias again once registration reports back.
                mPushAgent.deleteAlias(uid, "KPCQ");
            } catch (Exception e) {

            } finally {
                mPushAgent.enable(new IUmengRegisterCallback() {
                    @Override
                    public void onRegistered(String s) {
                        mPushAgent.setAlias(uid, "KPCQ");
                    }
                });
            }
            // The new version code is stored right away, without waiting for the asynchronous
            // onRegistered callback.
            Profile.getInstance(this).setVersionCode(currentVersionCode);
        }

    }

    private void initView() {
        AppUtils.setListViewHeightBasedOnChildren(indexListViewNearbyHiddendanger);
        indexListViewNearbyHiddendanger.setEmptyView(findViewById(R.id.empty_view));
        indexRealativelayoutAddHiddendanger.setOnClickListener(this);
        indexImageviewMe.setOnClickListener(this);
        indexLinearLayoutGetMonty.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onResume() {
        // The spinner stays visible until request 1 succeeds or fails.
        progress_view.setVisibility(View.VISIBLE);
        // Sends a broadcast using the action name defined by LocationReceiver.
        sendBroadcast(new Intent(LocationReceiver.Action.LOCATION_BROADCAST.getValue()));
        // Moving focus to the background container keeps focus off other views when the screen
        // resumes.
        main_background.setFocusable(true);
        main_background.setFocusableInTouchMode(true);
        main_background.requestFocus();
        // The quota is fetched again on every resume, under request code 3.
        HttpRequestParams params = new HttpRequestParams("http://api.example:8001/biz/getRewardQuota.do");
        HttpClient client = new HttpClient(this);
        client.invoke(HttpClient.RequestType.GET, params, this, null, 3);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receivers that onCreate registered.
        locationReceiver.unregisterReceiver();
        notificationReceiver.unregisterReceiver();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.index_imageview_me:
                intent = new Intent(this, MeActivity.class);
                startActivity(intent);
                break;
            case R.id.index_realativelayout_add_hiddendanger:
                intent = new Intent(this, UploadSafeHiddenActivity.class);
                startActivity(intent);
                break;
            case R.id.index_linearlayoutget_monty:
                intent = new Intent(this, AboutGetMoneyActivity.class);
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onLocationSuccess(Double latitude, Double longitude, Map<String, Object> extras) {
        getHiddenDangerNearbyResult(latitude, longitude);
    }

    /**
     * Sends the user id and coordinates as request code 1. The Double values are turned into
     * strings by concatenation, so a null coordinate is sent as the text "null".
     */
    public void getHiddenDangerNearbyResult(Double latitude, Double longitude) {
        HttpRequestParams params = new HttpRequestParams("http://api.example:8001/biz/getNearbyHiddenDanger.do");
        params.addBodyParameter("uid", Profile.getInstance(this).getUid());
        params.addBodyParameter("longitude", longitude + "");
        params.addBodyParameter("latitude", latitude + "");
        HttpClient client = new HttpClient(this);
        client.invoke(HttpClient.RequestType.GET, params, this, null, 1);
    }

    /**
     * A null list, for example from a failed parse, leaves the current adapter in place. An empty
     * list shows the empty view set in initView.
     */
    private void setNearbyHiddenDangerAdapter() {
        if (nearbyHiddenDangerList != null) {
            nearbyHiddenDangerAdapter = new NearbyHiddenDangerAdapter(this, nearbyHiddenDangerList);
            indexListViewNearbyHiddendanger.setAdapter(nearbyHiddenDangerAdapter);
            AppUtils.setListViewHeightBasedOnChildren(indexListViewNearbyHiddendanger);
        }
    }

    /**
     * Uses the shared client built on the application context, while the other two requests each
     * create a new client bound to this activity.
     */
    private void checkedUpdate() {
        HttpRequestParams params = new HttpRequestParams("http://api.example:8001/release/version");
        HttpClient.getInstence(getApplicationContext()).invoke(HttpClient.RequestType.GET, params, this, null, 2);
    }

    @Override
    public void onSuccess(String result, Object extra, int requestCode) {
        switch (requestCode) {
            case 1:
                progress_view.setVisibility(View.GONE);
                // The TypeToken subclass keeps the generic element type so the JSON array is
                // parsed into HiddenDangerNearbyResult items.
                Type nearbyType = new TypeToken<List<HiddenDangerNearbyResult>>() {
                }.getType();
                nearbyHiddenDangerList = GsonUtil.jsonToList(result, nearbyType);
                setNearbyHiddenDangerAdapter();
                break;
            case 2:
                UpdateResultModel updateResultModel = GsonUtil.jsonToBean(result, UpdateResultModel.class);
                if (updateResultModel != null) {
                    // The update dialog appears only when the server's code is strictly greater.
                    // For example, server 6 against installed 5 shows it, while 5 against 5 does
                    // nothing.
                    if (updateResultModel.getVersionCode() > AppUtils.getVersionCode(getApplicationContext())) {
                        updateFileName = updateResultModel.getFileName().trim();
                        updateDownloadUrl = updateResultModel.getDownloadUrl().trim();
                        TipsDialog dialog = new TipsDialog();
                        dialog.show(this, this, "版本更新-" + updateResultModel.getVersionName(), updateResultModel.getDescription(), 1);
                    }
                }
                break;
            case 3:
                // The raw response body is inserted as the count in the message.
                index_textview_award_count.setText("奖励名额还有" + result + "个");
                break;
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, Object extra, int requestCode) {
        // Only codes 1 and 3 have visible error handling; a failed version check shows nothing.
        switch (requestCode) {
            case 1:
                progress_view.setVisibility(View.GONE);
                break;
            case 3:
                index_textview_award_count.setText("获取奖励名额失败");
                break;
        }
    }

    @Override
    public void onCancelled(org.xutils.common.Callback.CancelledException cex, Object extra, int requestCode) {

    }

    @Override
    public void onFinished(Object extra, int requestCode) {

    }

    @Override
    public void onNotificationListener(boolean canShow) {
        main_new_notification.setVisibility(canShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Code 1 is the update prompt and opens the download dialog with the stored URL and file name.
     * Code 2 is the download-error notice and closes this screen.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode, Object extra) {
        switch (requestCode) {
            case 1:
                new DownloadDialog().show(this, this, "下载", updateDownloadUrl, updateFileName);
                break;
            case 2:
                finish();
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Object extra) {
    }

    @Override
    public void onDownloadError(Throwable error) {
        new TipsDialog().show(this, this, "提示", "下载错误", 2);

    }

    @Override
    public void onDownloadFinished(String targetPath) {
        File apkfile = new File(targetPath);
        if (apkfile.exists()) {
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
            startActivity(installIntent);
        }

    }
}
