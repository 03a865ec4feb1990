/*
 * Shows the user agreement page from the server in an injected `WebView`.
 */
package cn.com.bratelin.huxian.activity.me;

import android.os.Bundle;
import android.webkit.WebView;

import cn.com.bratelin.framework.activity.BaseActivity;
import cn.com.bratelin.huxian.R;
import cn.com.bratelin.huxian.utils.AppUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class UserAgreementActivity extends BaseActivity {
    @ViewInject(R.id.mWebView)
    WebView mWebView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_user_agreement);
        setActionBar(true, getString(R.string.app_me_about_protocol));
        x.view().inject(this);
        // Web view settings are applied before `loadUrl`, so they are in effect for this first
        // page load.
        AppUtils.initWebView(this, mWebView);
        mWebView.loadUrl("http://api.example:8001/biz/useragreement.html");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
