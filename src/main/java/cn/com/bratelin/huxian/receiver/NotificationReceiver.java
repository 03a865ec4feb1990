/*
 * Tracks whether an unread push notification exists: a "umeng_push_message" broadcast marks it
 * true and "notification_is_read" marks it false. Each time it tells the NotificationContent
 * callback and saves the flag under "notification_state" in preferences. registerReceiver must
 * precede unregisterReceiver on the same stored context.
 */
package cn.com.bratelin.huxian.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.com.bratelin.framework.utils.PreferencesUtil;

public class NotificationReceiver extends BroadcastReceiver {

	public interface NotificationContent {
		public void onNotificationListener(boolean state);
	}

	private Context context;
	public NotificationContent notificationContent;

	public NotificationReceiver(NotificationContent notificationContent,
			Context context) {
		this.notificationContent = notificationContent;
		this.context = context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("umeng_push_message")) {

			// The callback runs before the flag is saved, so code reading "notification_state"
			// inside it sees the previous value.
			notificationContent.onNotificationListener(true);
			PreferencesUtil.getInstance(context).setBooleanValue(
					"notification_state", true);
		} else if (intent.getAction()
				.equals("notification_is_read")) {
			notificationContent.onNotificationListener(false);
			PreferencesUtil.getInstance(context).setBooleanValue(
					"notification_state", false);
		}
	}

	public void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("umeng_push_message");
		filter.addAction("notification_is_read");
		context.registerReceiver(this, filter);
	}

	public void unregisterReceiver() {
		context.unregisterReceiver(this);
	}

}
