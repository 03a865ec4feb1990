/*
 * App helpers for WebView setup, paths under external storage, a photo-limit toast and dash-free
 * ids.
 */
package cn.com.bratelin.huxian.utils;

import android.content.Context;
import android.os.Environment;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.com.bratelin.framework.utils.FileUtil;

import java.io.File;
import java.util.UUID;

public class AppUtils {

    /**
     * 网页在WebView内打开，启用JavaScript
     */
    public static void initWebView(Context context, WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in the same view and returning true keeps navigation inside the
                // WebView.
                view.loadUrl(url);
                return true;
            }
        });
    }

    public static String getDownloadPath() {
        return FileUtil.makeDirs(getPhotoPath() + "download");
    }

    public static String getPhotoPath() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator
                + ConstantsUtil.SP_FILED_PHOTO_RELATIVE_PATH;
    }

    public static void showToastForTakePhoto(Context context, int max) {
        Toast.makeText(context, "最多只能拍摄" + max + "张照片", Toast.LENGTH_SHORT).show();
    }

    public static String getUUID() {
        // A random UUID's 36 characters lose their 4 dashes, leaving 32 hex digits.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
