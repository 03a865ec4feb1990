/*
 * Detail screen for one notice. It copies the time, title and content strings from the starting
 * intent into three injected text views.
 */
package cn.com.bratelin.huxian.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.bratelin.huxian.R;
import cn.com.bratelin.huxian.activity.MyBaseActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyMessageNotifacationDetailsActivity extends MyBaseActivity {
    // 标题
    @ViewInject(R.id.message_notifacation_details_title)
    private TextView message_notifacation_details_title;
    // 时间
    @ViewInject(R.id.message_notifacation_details_time)
    private TextView message_notifacation_details_time;
    // 内容
    @ViewInject(R.id.message_notifacation_details_content)
    private TextView message_notifacation_details_content;
    // 获取信息
    private Intent intent;
    // 标题
    private String message_notifacation_title;
    // 时间
    private String message_notifacation_time;
    // 内容
    private String message_notifacation_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message_notification_details);
        x.view().inject(this);
        setActionBar(true, getResources().getString(R.string.notifation_message_details));
        // 初始化数据
        init();
    }

    /**
     * 初始化数据
     */
    private void init() {
        // 获取数据
        intent = getIntent();
        // The three extra keys are the contract with the screen that starts this activity. A key
        // that is not supplied yields null.
        message_notifacation_time = intent.getStringExtra("message_notifacation_time");
        message_notifacation_title = intent.getStringExtra("message_notifacation_title");
        message_notifacation_content = intent.getStringExtra("message_notifacation_content");
        // 封装数据
        message_notifacation_details_time.setText(message_notifacation_time);
        message_notifacation_details_title.setText(message_notifacation_title);
        message_notifacation_details_content.setText(message_notifacation_content);

    }
}
