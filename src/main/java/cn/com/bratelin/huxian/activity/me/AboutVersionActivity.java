/*
 * Shows a fixed version-information layout under its title; there is nothing else to load or
 * handle.
 */
package cn.com.bratelin.huxian.activity.me;

import android.os.Bundle;

import cn.com.bratelin.framework.activity.BaseActivity;
import cn.com.bratelin.huxian.R;

public class AboutVersionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_version);
		setActionBar(true, getString(R.string.app_me_about_version));
		initView();
	}

	/**
	 * Empty; the layout needs no views bound.
	 */
	private void initView() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
