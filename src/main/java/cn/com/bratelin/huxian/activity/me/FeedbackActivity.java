/*
 * Lets a user submit text feedback. The trimmed text is sent to the server together with the
 * profile's user id, and the activity closes when the server reports success. The submit button is
 * disabled while a request is in flight and is re-enabled by the HTTP callbacks.
 */
package cn.com.bratelin.huxian.activity.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.bratelin.framework.activity.BaseActivity;
import cn.com.bratelin.framework.http.HttpClient;
import cn.com.bratelin.framework.http.HttpRequestCallback;
import cn.com.bratelin.framework.http.HttpRequestParams;
import cn.com.bratelin.framework.utils.GsonUtil;
import cn.com.bratelin.huxian.R;
import cn.com.bratelin.huxian.model.result.ResultObject;
import cn.com.bratelin.huxian.user.Profile;

public class FeedbackActivity extends BaseActivity implements HttpRequestCallback {

	public EditText editTextContent;
	public Button buttonSubmit;
	/**
	 * Read in onCreate after initView, so it is set before any click can send a request.
	 */
	public String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		setActionBar(true, getString(R.string.app_me_about_feedback));
		initView();
		uid = Profile.getInstance(this).getUid();
	}

	private void initView() {
		editTextContent = (EditText) findViewById(R.id.et_content);
		buttonSubmit = (Button) findViewById(R.id.button_submit);
		buttonSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = editTextContent.getText().toString().trim();
				// The text is trimmed first, so input that is only whitespace counts as empty and
				// is rejected with a toast.
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(getApplicationContext(), "反馈内容不能为空", Toast.LENGTH_SHORT).show();
				} else {
					sendToServer(content);
					// Disabling the button blocks repeated submits while the request runs.
					buttonSubmit.setEnabled(false);
				}
			}
		});
	}

	private void sendToServer(String content) {
		HttpRequestParams params = new HttpRequestParams("http://api.example:8001/biz/feedback.do");
		// Both values go in the query string even though the request is a POST, under request code
		// 3.
		params.addQueryStringParameter("content", content);
		params.addQueryStringParameter("uid", uid);
		HttpClient.getInstence(getApplicationContext()).invoke(HttpClient.RequestType.POST, params, this, null, 3);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSuccess(String result, Object extra, int requestCode) {
		// On success the activity closes. Otherwise the button is re-enabled and the server's
		// message is shown.
		ResultObject resultObject=GsonUtil.jsonToBean(result,ResultObject.class);
		if (resultObject.isSuccess()){
			finish();
		}else{
			buttonSubmit.setEnabled(true);
			Toast.makeText(getApplicationContext(),resultObject.getMsg(),Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback, Object extra, int requestCode) {
		buttonSubmit.setEnabled(true);
		Toast.makeText(getApplicationContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancelled(org.xutils.common.Callback.CancelledException cex, Object extra, int requestCode) {
		buttonSubmit.setEnabled(true);
	}

	/**
	 * Re-enables the button after any outcome, including success.
	 */
	@Override
	public void onFinished(Object extra, int requestCode) {
		buttonSubmit.setEnabled(true);
	}
}
