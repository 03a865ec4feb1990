/*
 * Logs a user in by phone number and SMS verification code through a chain of POST requests, told
 * apart by request codes 1 to 4 in the shared onSuccess and onError callbacks. Code 1 asks for a
 * code and starts a 60-second resend countdown. A login click sends code 2 to check the code; its
 * success sends 3 to authenticate the phone, and the uid it returns sends 4 to fetch the profile,
 * which is stored in Profile before MainActivity opens. One progress dialog, created on the login
 * click, is relabelled along the chain and dismissed on failure or completion.
 */
package cn.com.bratelin.huxian.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.bratelin.framework.activity.BaseActivity;
import cn.com.bratelin.framework.dialog.Callback.OnDialogClickedListener;
import cn.com.bratelin.framework.dialog.ProgressDialog;
import cn.com.bratelin.framework.dialog.TipsDialog;
import cn.com.bratelin.framework.http.HttpClient;
import cn.com.bratelin.framework.http.HttpRequestCallback;
import cn.com.bratelin.framework.http.HttpRequestParams;
import cn.com.bratelin.framework.utils.AppUtils;
import cn.com.bratelin.framework.utils.GsonUtil;
import cn.com.bratelin.huxian.R;
import cn.com.bratelin.huxian.activity.main.MainActivity;
import cn.com.bratelin.huxian.model.result.ResultObject;
import cn.com.bratelin.huxian.model.result.UserInfo;
import cn.com.bratelin.huxian.user.Profile;
import cn.com.bratelin.huxian.utils.ConstantsUtil;
import cn.com.bratelin.huxian.utils.VerifyCodeType;

/**
 * 登录界面：
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, HttpRequestCallback, OnDialogClickedListener, TextWatcher {

    public final static String TAG = LoginActivity.class.getSimpleName();

    private EditText telephoneEditText;
    private EditText verifyCodeEditText;
    private TextView registerTextView;
    private Button loginButton;
    private Button getVerifyCodeButton;

    private ProgressDialog progressDialog;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setActionBar(false, getString(R.string.activity_title_login));
        initView();
        initData();
    }

    private void initView() {
        telephoneEditText = (EditText) findViewById(R.id.edittext_telephone);
        telephoneEditText.addTextChangedListener(this);
        verifyCodeEditText = (EditText) findViewById(R.id.edittext_verifycode);
        registerTextView = (TextView) findViewById(R.id.textview_register);
        registerTextView.setOnClickListener(this);
        loginButton = (Button) findViewById(R.id.button_login);
        loginButton.setOnClickListener(this);
        getVerifyCodeButton = (Button) findViewById(R.id.button_getverifycode);
        getVerifyCodeButton.setOnClickListener(this);
    }

    /**
     * Prefills the phone field from the stored Profile; it runs again after registration returns,
     * so the newly registered number appears.
     */
    private void initData() {
        Profile userUtil = Profile.getInstance(this);
        telephoneEditText.setText(userUtil.getTelephone());
    }

    //检查输入的内容
    private boolean checkInput() {
        // Checks the phone before the code, so only the first empty field gets a toast;
        // whitespace-only input counts as empty.
        boolean result = false;
        if (telephoneEditText.getText().toString().trim().equals("")) {
            telephoneEditText.setFocusable(true);
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else if (verifyCodeEditText.getText().toString().trim().equals("")) {
            verifyCodeEditText.setFocusable(true);
            Toast.makeText(this,"请输入验证码",Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Requesting a code sends the trimmed phone number without calling checkInput; the
        // countdown starts at once, before the response arrives, and a failure under code 1 stops
        // it.
        if (id == getVerifyCodeButton.getId()) {
            String phone = telephoneEditText.getText().toString().trim();
            HttpRequestParams requestParams = new HttpRequestParams("http://verifycode.app.example:8001/getVerifyCode.do");
            requestParams.addBodyParameter("product", getString(R.string.app_name));
            requestParams.addBodyParameter("telephone", phone);
            requestParams.addBodyParameter("type", String.valueOf(VerifyCodeType.LOGIN.getValue()));
            // Request code 1 routes the reply to the code-request branches of onSuccess and
            // onError; null is passed as extra.
            HttpClient.getInstence(getApplicationContext()).invoke(HttpClient.RequestType.POST, requestParams, this, null, 1);

            startTimeCount();
        } else if (id == loginButton.getId()) {
            if (checkInput()) {
                // The button is disabled so a second click cannot start a parallel chain; every
                // failure branch for codes 2 to 4 turns it back on.
                loginButton.setEnabled(false);
                // A new dialog is made for each login attempt and kept in the field, because auth
                // and getUserInfo relabel it and the callbacks dismiss it.
                progressDialog = new ProgressDialog();
                progressDialog.show(this, "验证用户信息...");
                String phone = telephoneEditText.getText().toString().trim();
                String verifyCode = verifyCodeEditText.getText().toString().trim();
                HttpRequestParams requestParams = new HttpRequestParams("http://verifycode.app.example:8001/confirmVerifyCode.do");
                requestParams.addBodyParameter("product", getString(R.string.app_name));
                requestParams.addBodyParameter("telephone", phone);
                requestParams.addBodyParameter("type", String.valueOf(VerifyCodeType.LOGIN.getValue()));
                requestParams.addBodyParameter("code", verifyCode);
                HttpClient.getInstence(getApplicationContext()).invoke(HttpClient.RequestType.POST, requestParams, this, null, 2);

            }
        } else if (id == registerTextView.getId()) {
            Intent registerActivityIntent = new Intent(this, RegisterActivity.class);
            startActivityForResult(registerActivityIntent, ConstantsUtil.ACTIVITY_REQUEST_CODE_REGISTER);
        }
    }

    /**
     * Step 3 of the chain runs only after the code was confirmed, and relies on progressDialog
     * already being shown.
     */
    private void auth(String telephone) {
        progressDialog.setPrgressLable("正在认证用户...");
        HttpRequestParams requestParams = new HttpRequestParams("http://app.example:8001/biz/auth.do");
        requestParams.addBodyParameter("telephone", telephone);
        HttpClient.getInstence(getApplicationContext()).invoke(HttpClient.RequestType.POST, requestParams, this, null, 3);
    }

    /**
     * Step 4 fetches the profile for the uid that the auth reply returned.
     */
    private void getUserInfo(String uid){
        progressDialog.setPrgressLable("获取用户信息...");
        HttpRequestParams requestParams = new HttpRequestParams("http://app.example:8001/biz/getUserInfo.do");
        requestParams.addBodyParameter("uid", uid);
        HttpClient.getInstence(getApplicationContext()).invoke(HttpClient.RequestType.POST, requestParams, this, null, 4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the register request code paired with the register result code reloads the phone
        // field; cancels and other results change nothing.
        if (requestCode == ConstantsUtil.ACTIVITY_REQUEST_CODE_REGISTER && resultCode == ConstantsUtil.ACTIVITY_RESULT_CODE_REGISTER) {
            initData();
        }
    }

    @Override
    public void onSuccess(String result, Object extra, int requestCode) {
        switch (requestCode) {
            case 1:
                // Case 1 reacts only to a rejection: the countdown is stopped so the user can ask
                // again at once, and the server's message is shown.
                ResultObject resultObject = GsonUtil.jsonToBean(result, ResultObject.class);
                if (!resultObject.isSuccess()) {
                    stopTimeCount();
                    new TipsDialog().show(this, this, "提示", resultObject.getMsg(), 1);
                }
                break;
            case 2:
                resultObject = GsonUtil.jsonToBean(result, ResultObject.class);
                if (resultObject.isSuccess()) {
                    // The phone is read again from the field at this point, not taken from when
                    // the login click was handled.
                    String telephone = telephoneEditText.getText().toString().trim();
                    auth(telephone);
                } else {
                    progressDialog.dismiss();
                    new TipsDialog().show(this, this, "提示", resultObject.getMsg(), 2);
                    loginButton.setEnabled(true);
                }
                break;
            case 3:
                resultObject = GsonUtil.jsonToBean(result, ResultObject.class);
                if (resultObject.isSuccess()) {
                    // The uid is the string form of the reply's result field, trimmed.
                    String uid = resultObject.getResult().toString().trim();
                    getUserInfo(uid);
                } else {
                    progressDialog.dismiss();
                    new TipsDialog().show(this, this, "提示", resultObject.getMsg(), 3);
                    loginButton.setEnabled(true);
                }
                break;
            case 4:
                // The reply is parsed straight into UserInfo rather than ResultObject; only a null
                // parse counts as a failure here.
                UserInfo userInfo = GsonUtil.jsonToBean(result, UserInfo.class);
                if(userInfo!= null) {
                    // Every profile field is copied before this screen closes and the main screen
                    // opens.
                    Profile profile =Profile.getInstance(this);
                    profile.setUid(userInfo.getUid());
                    profile.setName(userInfo.getName());
                    profile.setTelephone(userInfo.getTelephone());
                    profile.setEmail(userInfo.getEmail());
                    profile.setArea(userInfo.getArea());
                    profile.setPhoto(userInfo.getPhoto());
                    finish();
                    MainActivity.startActivity(this);
                }else {
                    new TipsDialog().show(this, this, "提示", "获取用户信息出现错误", 4);
                    loginButton.setEnabled(true);
                }
                // The dialog is dismissed on both branches, after finish has been called on
                // success.
                progressDialog.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, Object extra, int requestCode) {
        switch (requestCode) {
            case 1:
                stopTimeCount();
                new TipsDialog().show(this, this, "提示", "获取验证码出现错误：" + ex.getMessage(), 1);
                break;
            case 2:
                progressDialog.dismiss();
                loginButton.setEnabled(true);
                new TipsDialog().show(this, this, "提示", "验证验证码出现错误：" + ex.getMessage(), 2);
                break;
            case 3:
                progressDialog.dismiss();
                loginButton.setEnabled(true);
                new TipsDialog().show(this, this, "提示", "认证用户出现错误：" + ex.getMessage(), 3);
                break;
            case 4:
                progressDialog.dismiss();
                loginButton.setEnabled(true);
                new TipsDialog().show(this, this, "提示", "获取用户信息出现错误：" + ex.getMessage(), 4);
                break;
            default:
                break;
        }
    }

    /**
     * Cancellation and completion need no handling here; cleanup happens in onSuccess and onError.
     */
    @Override
    public void onCancelled(org.xutils.common.Callback.CancelledException cex, Object extra, int requestCode) {

    }

    @Override
    public void onFinished(Object extra, int requestCode) {

    }

    /**
     * Tip dialogs pass this activity as their listener, but their buttons trigger nothing further.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode, Object resultObj) {

    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Object resultObj) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * The get-code button is enabled only while AppUtils.verifyPhoneNumber accepts the trimmed
     * phone text, and this is rechecked after each edit.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (AppUtils.verifyPhoneNumber(telephoneEditText.getText().toString().trim())) {
            getVerifyCodeButton.setEnabled(true);
        } else {
            getVerifyCodeButton.setEnabled(false);
        }
    }


    /**
     * Current countdown; null until a code is first requested.
     */
    private TimeCount timeCount;

    /**
     * Disables the get-code button and shows the remaining whole seconds on each tick, then
     * restores its label and enables it at the end.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getVerifyCodeButton.setText("重新获取");
            getVerifyCodeButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getVerifyCodeButton.setEnabled(false);
            // Integer division shows whole seconds, so 59400 ms left displays 59.
            getVerifyCodeButton.setText("(" + (millisUntilFinished / 1000) + "s)重新获取");
        }

    }

    private void startTimeCount() {
        // 60000 ms with 1000 ms ticks gives about 60 updates; each call replaces the field with a
        // new timer.
        timeCount = new TimeCount(60000, 1000);
        timeCount.start();
    }


    private void stopTimeCount() {
        if (timeCount != null) {
            // cancel alone does not fire onFinish, so it is called directly to reset the button
            // text and enable the button.
            timeCount.cancel();
            timeCount.onFinish();
        }
    }
}
