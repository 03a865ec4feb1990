/*
 * Shows the About menu, with three rows that each open their own screen: feedback, user agreement
 * and about-us. The views are looked up by ID in initView, which also attaches this activity as
 * their click handler.
 */
package cn.com.bratelin.huxian.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.bratelin.framework.activity.BaseActivity;
import cn.com.bratelin.huxian.R;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	public RelativeLayout rl_feedback;
	public RelativeLayout rl_protocol;
	/**
	 * Declared but never bound or used in this class.
	 */
	public TextView tv_appversion;
	public RelativeLayout rl_us;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setActionBar(true, getString(R.string.activity_title_about));
		initView();
		initData();
	}

	/**
	 * Called after initView in onCreate but currently does nothing.
	 */
	private void initData() {

	}

	private void initView() {
		rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);// 意见反馈
		rl_feedback.setOnClickListener(this);
		rl_protocol = (RelativeLayout) findViewById(R.id.rl_protocol);// 查看协议
		rl_protocol.setOnClickListener(this);
		rl_us = (RelativeLayout) findViewById(R.id.rl_us);
		rl_us.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each row's view ID selects the activity to start. Any other ID is ignored.
		switch (v.getId()) {
			case R.id.rl_protocol:// 用户协议
				startActivity(new Intent(this, UserAgreementActivity.class));
				break;
			case R.id.rl_us:// 关于我们
				startActivity(new Intent(this, AboutUsActivity.class));
				break;
			case R.id.rl_feedback:// 意见反馈
				startActivity(new Intent(this, FeedbackActivity.class));
				break;
		}

	}

}
