/*
 * Shows a dialog that cannot be cancelled, downloads a file into the app's download directory and
 * reports the result to a listener. show() stores the listener, title, URL and target path and
 * then displays the fragment. Once the dialog is visible, onShow starts the download, or skips it
 * if the file already exists. The class is its own xUtils progress callback: its start, progress,
 * success and error callbacks post numbered messages to a Handler that updates the label and
 * progress bar. Success also calls the listener and dismisses the dialog, while an error calls the
 * listener and leaves the dialog showing the failure text.
 */
package cn.com.bratelin.huxian.dialog;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.bratelin.framework.http.HttpClient;
import cn.com.bratelin.huxian.R;
import cn.com.bratelin.huxian.utils.AppUtils;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 下载APP弹框
 */
public class DownloadDialog extends SimpleDialogFragment implements Callback.ProgressCallback<File> {

    /**
     * onDownloadFinished receives the local path both for a file that already existed and for a
     * fresh download.
     */
    public interface OnDownloadStatusListener{
        void onDownloadFinished(String filepath);
        void onDownloadError(Throwable ex);
    }

    private static final String TAG = DownloadDialog.class.getSimpleName();

    private OnDownloadStatusListener listener;

    private TextView labelTextView;
    private ProgressBar progressBar;

    private String title;
    private String downloadUrl;
    private String fileName;

    /**
     * Derived in show(), so show() must run before onShow reaches startDownload.
     */
    private String saveFilePath;

    public void show(FragmentActivity context, OnDownloadStatusListener listener, String title, String downloadUrl, String fileName){
        this.listener = listener;
        this.title = title;
        this.downloadUrl = downloadUrl;
        this.fileName = fileName;

        // For example, a fileName of app.apk is saved as app.apk directly inside the download
        // directory.
        this.saveFilePath = AppUtils.getDownloadPath() + File.separator + fileName;

        this.show(context.getSupportFragmentManager(), "");
    }

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_download, null);
        progressBar = (ProgressBar) dialogView.findViewById(R.id.progressbar);
        labelTextView = (TextView) dialogView.findViewById(R.id.textview_label);
        // The dialog stays up until success dismisses it, so the user cannot back out of the
        // download.
        setCancelable(false);
        builder.setTitle(title);
        builder.setView(dialogView);
        return builder;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        //在onShow后开始下载，下载完成前，不允许取消
        startDownload();
    }

    private void startDownload(){
        File apkfile = new File(saveFilePath);
        // Any file already at the target path counts as a finished download and is reported at
        // once.
        if (apkfile.exists()){
            //本地存在，直接使用
            listener.onDownloadFinished(saveFilePath);
            dismiss();
        }else {
            RequestParams params = new RequestParams(downloadUrl);
            Log.i(TAG, downloadUrl);
            Log.i(TAG, saveFilePath);
            // Auto-resume lets an interrupted download continue; turning off auto-rename keeps the
            // exact target name, so the exists check above finds the file next time.
            params.setAutoResume(true);
            params.setAutoRename(false);
            params.setSaveFilePath(saveFilePath);
            HttpClient.getInstence(getActivity()).invoke(HttpClient.RequestType.GET, params, this);
        }
    }

    @Override
    public void onSuccess(File result) {
        // The listener is called directly from the callback, while the UI change is posted to the
        // handler.
        handler.sendEmptyMessage(3);
        listener.onDownloadFinished(saveFilePath);
        dismiss();
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.e(TAG, String.valueOf(ex.getMessage()));
        handler.sendEmptyMessage(4);
        listener.onDownloadError(ex);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onWaiting() {

    }

    @Override
    public void onStarted() {
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        // Percentage rounded to an int: total 2,000,000 and current 500,000 give 25, and an
        // unknown or zero total gives 0.
        int progress = total > 0 ? Math.round(current*1.0f / (total*1.0f) * 100) : 0;
        Message msg = handler.obtainMessage(2, progress);
        handler.sendMessage(msg);
    }

    /**
     * Message codes: 1 started, 2 progress with the percentage in obj, 3 finished, 4 failed. new
     * Handler() binds to the looper of the thread that constructs the dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1://开始下载
                    labelTextView.setText("开始下载...");
                    progressBar.setProgress(0);
                    break;
                case 2://下载中
                    // Unboxes the Integer that onLoading put into the message.
                    int progress = (int)msg.obj;
                    labelTextView.setText("正在下载... " + progress + "%");
                    progressBar.setProgress(progress);
                    break;
                case 3://下载完成
                    labelTextView.setText("下载完成");
                    progressBar.setProgress(100);
                    break;
                case 4://下载失败
                    labelTextView.setText("下载失败");
                    progressBar.setProgress(0);
                    break;
            }
        }
    };
}
