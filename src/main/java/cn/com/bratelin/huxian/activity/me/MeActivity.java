/*
 * Builds the personal center from the stored profile: name, phone and photo. It shows a
 * new-notification badge, first from a saved preference flag and later from NotificationReceiver
 * callbacks. Five rows each map to a destination activity, which onClick starts.
 */
package cn.com.bratelin.huxian.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.bratelin.framework.activity.BaseActivity;
import cn.com.bratelin.framework.utils.ImageLoaderUtil;
import cn.com.bratelin.framework.utils.PreferencesUtil;
import cn.com.bratelin.huxian.R;
import cn.com.bratelin.huxian.activity.task.AboutGetMoneyActivity;
import cn.com.bratelin.huxian.receiver.NotificationReceiver;
import cn.com.bratelin.huxian.user.Profile;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MeActivity extends BaseActivity implements View.OnClickListener,NotificationReceiver.NotificationContent {

	@ViewInject(R.id.my_new_notification)
	private ImageView my_new_notification;
	@ViewInject(R.id.realativelayout_info)
	private RelativeLayout realativelayoutInfo;
	@ViewInject(R.id.relativelayout_report_record)
	private RelativeLayout relativelayoutReportRecord;
	@ViewInject(R.id.relativelayout_notice)
	private RelativeLayout relativelayoutNotice;
	@ViewInject(R.id.relativelayout_about)
	private RelativeLayout relativelayoutAbout;
	@ViewInject(R.id.relativelayout_rule_explain)
	private RelativeLayout relativelayoutRuleExplain;
	@ViewInject(R.id.my_name)
	private TextView my_name;
	@ViewInject(R.id.my_phone)
	private TextView my_phone;
	@ViewInject(R.id.my_pic)
	private ImageView my_pic;
	private Profile profile;
	private Intent intent;
	private NotificationReceiver notificationReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me);
		setActionBar(true, R.string.title_activity_me);
		// Injection has to run before the badge line and init, because both dereference the
		// injected views.
		x.view().inject(this);
		profile = Profile.getInstance(this);
		notificationReceiver = new NotificationReceiver(this, this);
		notificationReceiver.registerReceiver();
		//有新信息提示
		boolean notification_state = PreferencesUtil.getInstance(this).getBooleanValue("notification_state",false);
		my_new_notification.setVisibility(notification_state?View.VISIBLE:View.GONE);
				
		init();
	}

	private void init() {
		realativelayoutInfo.setOnClickListener(this);
		relativelayoutReportRecord.setOnClickListener(this);
		relativelayoutNotice.setOnClickListener(this);
		relativelayoutAbout.setOnClickListener(this);
		relativelayoutRuleExplain.setOnClickListener(this);
		my_name.setText(profile.getName());
		my_phone.setText(profile.getTelephone());
		// A photo URL that is empty or null falls back to the bundled default drawable.
		if(!TextUtils.isEmpty(profile.getPhoto())){
			ImageLoaderUtil.displayImage(profile.getPhoto(), my_pic);
		}else{
			my_pic.setImageResource(R.drawable.user_photo_default);
		}
	}

	/**
	 * Each case only chooses the target. A single startActivity after the switch launches it,
	 * using the intent field left by the most recent matched click.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.realativelayout_info:
				intent = new Intent(this, MyProfileActivity.class);
				break;
			case R.id.relativelayout_report_record:
				intent = new Intent(this, MyUploadRecordActivity.class);
				break;
			case R.id.relativelayout_notice:
				intent = new Intent(this, MyMessageNotifacationActivity.class);
				break;
			case R.id.relativelayout_rule_explain:
				intent = new Intent(this, AboutGetMoneyActivity.class);
				break;
			case R.id.relativelayout_about:
				intent = new Intent(this, AboutActivity.class);
				break;
		}
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onNotificationListener(boolean canShow) {
		my_new_notification.setVisibility(canShow?View.VISIBLE:View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onCreate registered.
		notificationReceiver.unregisterReceiver();
	}
}
