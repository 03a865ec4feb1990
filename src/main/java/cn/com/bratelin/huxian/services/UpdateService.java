/*
 * Started service that downloads an APK and opens the package installer for it. onStartCommand
 * reads the url and fileName extras and rejects names that resolve outside the download directory.
 * It installs a file already present, or otherwise starts an xUtils download with the service
 * itself as the progress callback. Download callbacks post codes 1 to 4 to the handler, which
 * redraws a single notification under NOTIFY_ID. Success or failure also stops the service.
 */
package cn.com.bratelin.huxian.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.com.bratelin.huxian.R;
import cn.com.bratelin.huxian.utils.AppUtils;

import java.io.File;
import java.io.IOException;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.ProgressCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UpdateService extends Service implements ProgressCallback<File> {

	private final String TAG = UpdateService.class.getSimpleName();

	private static final int NOTIFY_ID = 1;

	private String url;
	private String fileName;

	private NotificationManager mNotificationManager;
	private NotificationCompat.Builder mBuilder;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate");
		initNotify();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand");
		// A null intent leaves url and fileName unchanged and starts nothing.
		if (intent != null) {
			url = intent.getStringExtra("url");
			fileName = intent.getStringExtra("fileName");

			File apkfile = new File(getFilePath());
			if (!isInDownloadPath(apkfile)) {
				Log.e(TAG, "invalid fileName: " + fileName);
			} else if (apkfile.exists()) {
				installApk();
			} else {
				startDownload();
			}
		}
		return super.onStartCommand(intent, flags, startId);

	}

	/**
	 * Compares canonical paths, so ".." segments and links are resolved first. A name such as
	 * "../x.apk" lands outside the base and returns false, as does any IOException.
	 */
	private boolean isInDownloadPath(File file) {
		try {
			String base = new File(AppUtils.getDownloadPath()).getCanonicalPath();
			// The trailing separator stops a sibling folder that shares the prefix from passing:
			// with base /d/dl, the path /d/dl2/a.apk does not start with /d/dl/.
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	private void initNotify() {
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setWhen(System.currentTimeMillis()).setContentIntent(
				getDefalutIntent(0)).setPriority(NotificationCompat.PRIORITY_DEFAULT).setOngoing(
				false).setSmallIcon(R.drawable.logo);
	}

	@SuppressWarnings("deprecation")
	private PendingIntent getDefalutIntent(int flags) {
		return PendingIntent.getActivity(this, NOTIFY_ID, new Intent(), flags);
	}

	private String getFilePath() {
		return AppUtils.getDownloadPath() + File.separator + fileName;
	}

	private void installApk() {
		File apkfile = new File(getFilePath());
		if (apkfile.exists()) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			startActivity(i);
		}
	}

	private void startDownload() {
		RequestParams params = new RequestParams(url);
		// Resume continues a partial file at the same path, and disabling rename keeps the result
		// at getFilePath, where installApk looks for it.
		params.setAutoResume(true);
		params.setAutoRename(false);
		params.setSaveFilePath(getFilePath());
		x.http().post(params, this);
	}

	@Override
	public void onSuccess(File result) {
		Log.e(TAG, "Download onSuccess");
		// Shows the completed notification before handing the file to the installer, then stops.
		// installApk checks again that the file exists.
		handler.sendEmptyMessage(3);
		installApk();
		stopSelf();
	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		Log.i(TAG, "Download onError");
		handler.sendEmptyMessage(4);
		stopSelf();
	}

	@Override
	public void onCancelled(CancelledException ex) {
		stopSelf();
	}

	@Override
	public void onFinished() {
		Log.e(TAG, "Download onFinished");
	}

	@Override
	public void onWaiting() {

	}

	@Override
	public void onStarted() {
		Log.i(TAG, "Download onStarted");
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onLoading(long total, long current, boolean isDownloading) {
		// Percent of bytes received, rounded: 500 of 2000 gives 25. A total of zero or less yields
		// 0 instead of being divided by.
		int progress = total > 0 ? Math.round(current * 1.0f / (total * 1.0f) * 100f) : 0;
		Message msg = handler.obtainMessage(2, progress);
		handler.sendMessage(msg);
	}

	/**
	 * Created with the service, so messages from the download callbacks are handled on the thread
	 * that created it. The message's what selects the notification state, and for code 2 obj
	 * carries the boxed percent.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				mBuilder.setContentTitle("等待下载").setContentText("").setTicker(
						"开始下载");
				mBuilder.setProgress(100, 0, false);
				mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
				break;
			case 2:
				int rate = (Integer) msg.obj;

				Log.i(TAG, "进度：" + rate + "%");
				mBuilder.setContentTitle("正在下载中...").setContentText(
						"进度：" + rate + "%").setTicker("正在下载");
				mBuilder.setProgress(100, rate, false);
				mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
				break;
			case 3:
				mBuilder.setContentTitle("下载完成").setContentText("进度：100%")
						.setTicker("下载完成");
				mBuilder.setProgress(100, 100, false);
				mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
				break;
			case 4:
				mBuilder.setContentTitle("下载失败").setContentText("进度：0%").setTicker(
						"下载失败");
				mBuilder.setProgress(100, 0, false);
				mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
				break;
			default:
				break;
			}
		}
	};

}
