/*
 * Shows the app name and the installed version name under the about-us title. initView binds both
 * text views, and initData then fills them, so the two calls must keep that order.
 */
package cn.com.bratelin.huxian.activity.me;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.bratelin.framework.activity.BaseActivity;
import cn.com.bratelin.framework.utils.AppUtils;
import cn.com.bratelin.huxian.R;

public class AboutUsActivity extends BaseActivity {

	public TextView tv_appVersion;
	public TextView tv_appname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		setActionBar(true, getString(R.string.app_me_about_us));
		initView();
		initData();
	}

	private void initData() {
		// Prefixes the version name with "v"; for example, "1.2" is shown as "v1.2".
		tv_appVersion.setText("v" + AppUtils.getVersionName(this));
		tv_appname.setText(getString(R.string.app_name));
	}

	private void initView() {
		tv_appVersion = (TextView) findViewById(R.id.tv_appVersion);
		tv_appname = (TextView) findViewById(R.id.tv_appname);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
