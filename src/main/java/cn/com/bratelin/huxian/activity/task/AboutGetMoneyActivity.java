/*
 * Shows the reward-rule explanation page. It sets an action bar titled from the rule_explain
 * string, injects the WebView, lets AppUtils configure it, and then loads a fixed server page.
 */
package cn.com.bratelin.huxian.activity.task;

import android.os.Bundle;
import android.webkit.WebView;

import cn.com.bratelin.framework.activity.BaseActivity;
import cn.com.bratelin.huxian.R;
import cn.com.bratelin.huxian.utils.AppUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 赏金规则说明
 */

public class AboutGetMoneyActivity extends BaseActivity {

    @ViewInject(R.id.webview_getrewardrule)
    WebView webViewGetRewardRule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_get_money);
        setActionBar(true, getResources().getString(R.string.rule_explain));
        // Injection must come before initWebView, because webViewGetRewardRule is null until it
        // runs.
        x.view().inject(this);
        AppUtils.initWebView(this, webViewGetRewardRule);
        webViewGetRewardRule.loadUrl("http://app.example:8001/biz/getrewardrule.html");
    }
}
