/*
 * Runs a phone-based registration in three network steps: fetch a verification code, confirm the
 * typed code with the server, then submit name and phone. Every call goes through the shared
 * HttpClient with this activity as callback and a request code (1 fetch, 2 confirm, 3 register),
 * and onSuccess and onError switch on that code to choose the next step. A successful confirm (2)
 * is the only path that calls submitData. The progress dialog opened by the register click is
 * dismissed when confirm fails, when registration replies, or on an error from request 2 or 3. A
 * 60-second TimeCount keeps the code button disabled after each fetch and re-enables it when it
 * finishes or the fetch fails.
 */
package cn.com.bratelin.huxian.activity.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import cn.com.bratelin.huxian.model.result.ResultObject;
import cn.com.bratelin.huxian.user.Profile;
import cn.com.bratelin.huxian.utils.ConstantsUtil;
import cn.com.bratelin.huxian.utils.VerifyCodeType;

import org.xutils.http.RequestParams;

//注册界面
public class RegisterActivity extends BaseActivity implements View.OnClickListener,
        HttpRequestCallback, OnDialogClickedListener,TextWatcher {

    private static String TAG = RegisterActivity.class.getSimpleName();
    private EditText nameEditText;
    private EditText telephoneEditText;
    private EditText verifyCodeEditText;
    private CheckBox agreeUserAgreementCheckBox;
    private Button getVerifyCodeButton;
    private Button registerButton;
    /**
     * Created fresh on each register click that passes checkInput, and dismissed only in the
     * callbacks for requests 2 and 3.
     */
    private ProgressDialog progressDialog;
    /**
     * Replaced on every fetch, so stopTimeCount only reaches the most recent countdown.
     */
    private TimeCount timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        //设置标题并且显示返回按钮
        this.setActionBar(true, getString(R.string.activity_title_register));
        //设置Views,组件初始化
        this.initView();
    }

    // 设置Views,组件初始化
    private void initView(){
        this.nameEditText=(EditText)findViewById(R.id.edittext_name);
        this.telephoneEditText=(EditText)findViewById(R.id.edittext_telephone);
        // The watcher re-checks the phone text after every edit, so the code button follows the
        // field's validity.
        telephoneEditText.addTextChangedListener(this);
        this.verifyCodeEditText=(EditText)findViewById(R.id.edittext_verifycode);
        this.agreeUserAgreementCheckBox=(CheckBox)findViewById(R.id.checkbox_agree_user_agreement);
        this.registerButton=(Button)findViewById(R.id.button_register);
        this.registerButton.setOnClickListener(this);
        this.getVerifyCodeButton=(Button)findViewById(R.id.button_getverifycode);
        this.getVerifyCodeButton.setOnClickListener(this);
        // Starts disabled; afterTextChanged enables it only once the trimmed phone passes
        // AppUtils.verifyPhoneNumber.
        this.getVerifyCodeButton.setEnabled(false);
    }


    // 参数判断
    private boolean checkInput(){
        boolean flag=false;
        // Checks run in a fixed order: name, phone, code, then agreement. Only the first failure
        // gets a toast. Text is trimmed, so a field holding only spaces counts as empty. Phone
        // format is not checked here, only emptiness.
        if(this.nameEditText.getText().toString().trim().equals("")){
            this.nameEditText.setFocusable(true);
            Toast.makeText(this,"请输入姓名",Toast.LENGTH_SHORT).show();
        }else if(this.telephoneEditText.getText().toString().trim().equals("")){
            this.telephoneEditText.setFocusable(true);
            Toast.makeText(this,"请输入电话号码",Toast.LENGTH_SHORT).show();
        }else if(this.verifyCodeEditText.getText().toString().trim().equals("")){
            this.verifyCodeEditText.setFocusable(true);
            Toast.makeText(this,"请输入验证码",Toast.LENGTH_SHORT).show();
        }
        else if(!this.agreeUserAgreementCheckBox.isChecked()){
            this.agreeUserAgreementCheckBox.setFocusable(true);
            Toast.makeText(this,"请同意《用户协议》",Toast.LENGTH_SHORT).show();
        }else{
            flag=true;
        }

        return flag;
    }

    // 启动定时器
    private void startTimeCount() {
        // 60000 ms total with 1000 ms ticks gives a countdown of about 60 seconds, with the label
        // dropping one second per tick.
        timeCount = new TimeCount(60000, 1000);
        timeCount.start();
    }

    // 停止定时器
    private void stopTimeCount() {
        if (timeCount != null) {
            timeCount.cancel();
            // CountDownTimer.cancel does not call onFinish, so it is called directly to restore
            // the button text and enable it again.
            timeCount.onFinish();
        }
    }


    @Override
    public void onClick(View v) {
        int viewID =v.getId();
        if(viewID==getVerifyCodeButton.getId()){
            String telephoneStr=this.telephoneEditText.getText().toString().trim();
            RequestParams requestParams=new RequestParams("http://verifycode.app.example:8001/getVerifyCode.do");
            requestParams.addBodyParameter("product",getString(R.string.app_name));
            requestParams.addBodyParameter("telephone",telephoneStr);
            // The same REGISTER type is sent again in confirmVerifyCode, so the fetch and the
            // check refer to the same kind of code.
            requestParams.addBodyParameter("type", String.valueOf(VerifyCodeType.REGISTER.getValue()));
            HttpClient.getInstence(getApplicationContext()).invoke(HttpClient.RequestType.POST,requestParams,
                    this,null,1);
            // The countdown starts as soon as the request is sent, before any reply. A failed
            // reply or an error for request 1 stops it again.
            startTimeCount();
        }else if(viewID==this.registerButton.getId()) { //点击注册按钮
            if (checkInput()) { // 数据校验成功
                //先到验证服务端验证
                this.progressDialog = new ProgressDialog();
                this.progressDialog.show(this, "数据提交中...");
                // Registration is not sent here; submitData runs only from onSuccess when request
                // 2 reports success.
                confirmVerifyCode();
            }
        }
    }

    // 验证验证码是否有效
    private void confirmVerifyCode() {
        // Phone and code are read from the fields at confirm time, so the phone may differ from
        // the one the code was fetched for.
        String telephoneStr = telephoneEditText.getText().toString().trim();
        String verifyCodeStr = verifyCodeEditText.getText().toString().trim();
        HttpRequestParams requestParams = new HttpRequestParams("http://verifycode.app.example:8001/confirmVerifyCode.do");
        requestParams.addBodyParameter("product", getString(R.string.app_name));
        requestParams.addBodyParameter("telephone", telephoneStr);
        requestParams.addBodyParameter("type", String.valueOf(VerifyCodeType.REGISTER.getValue()));
        requestParams.addBodyParameter("code", verifyCodeStr);
        HttpClient.getInstence(getApplicationContext()).invoke(HttpClient.RequestType.POST,
                requestParams, this, null, 2);
    }

    // 提交注册信息
    private void submitData() {
        String name=this.nameEditText.getText().toString().trim();
        String telephone=this.telephoneEditText.getText().toString().trim();
        // Only name and telephone are sent; the verification code was checked by the separate
        // confirm request.
        HttpRequestParams requestParams = new HttpRequestParams("http://app.example:8001/biz/register.do");
        requestParams.addBodyParameter("name",name);
        requestParams.addBodyParameter("telephone", telephone);

        HttpClient.getInstence(getApplicationContext()).invoke(HttpClient.RequestType.POST,
                requestParams, this, null, 3);
    }

    @Override
    public void onSuccess(String response, Object extra, int requestCode) {
        switch (requestCode){
            case 1:
                ResultObject resultObjectGetVerifyCode=GsonUtil.jsonToBean(response,
                        ResultObject.class);
                // On a successful fetch nothing is shown and the countdown keeps running. On
                // failure the timer is stopped so the user can ask again at once.
                if(!resultObjectGetVerifyCode.isSuccess()){
                    stopTimeCount();
                    TipsDialog tipsDialog = new TipsDialog();
                    tipsDialog.show(this,this, "提示",
                            resultObjectGetVerifyCode.getMsg(),1);
                }
                break;
            case 2:
                ResultObject resultObject=GsonUtil.jsonToBean(response, ResultObject.class);
                if(resultObject.isSuccess()){ // 验证码验证成功
                    submitData();
                }else {
                    TipsDialog tipsDialog = new TipsDialog();
                    tipsDialog.show(this,this, "提示",
                            resultObject.getMsg(),2);
                    // Dismissed only on failure here; on success the dialog stays up while request
                    // 3 runs.
                    this.progressDialog.dismiss();
                }
                break;
            case 3:
                ResultObject resultObjectRegister=GsonUtil.jsonToBean(response, ResultObject.class);
                if(resultObjectRegister.isSuccess()){
                    Toast.makeText(this,resultObjectRegister.getMsg(),Toast.LENGTH_SHORT).show();
                    //写入数据
                    Profile.getInstance(this).setName(nameEditText.getText().toString().trim());
                    Profile.getInstance(this).setTelephone(telephoneEditText.getText().toString().trim());
                    //设置返回值
                    setResult(ConstantsUtil.ACTIVITY_RESULT_CODE_REGISTER);
                    //finish当前Activity
                    finish();
                }else {
                    TipsDialog tipsDialog = new TipsDialog();
                    tipsDialog.show(this, this, "提示",
                            resultObjectRegister.getMsg(),3);
                }
                // Reached on both success and failure of request 3.
                this.progressDialog.dismiss();
                break;
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, Object extra, int requestCode) {
        // Each case shows the exception message in a TipsDialog. Case 1 stops the countdown; cases
        // 2 and 3 dismiss the progress dialog.
        switch (requestCode){
            case 1:
                new TipsDialog().show(this,this,"提示",
                        ex.getMessage(),3);
                stopTimeCount();
                break;
            case 2:
                this.progressDialog.dismiss();
                new TipsDialog().show(this, this, "提示", ex.getMessage(),
                        4);
                break;
            case 3:
                this.progressDialog.dismiss();
                new TipsDialog().show(this, this, "提示", ex.getMessage(),
                        5);
                break;
        }
    }

    @Override
    public void onCancelled(org.xutils.common.Callback.CancelledException cex, Object extra, int requestCode) {

    }

    @Override
    public void onFinished(Object extra, int requestCode) {

    }

    /**
     * Clicks on the tips dialogs' buttons trigger no action, so the request code given to each
     * dialog is not used here.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode, Object extra) {

    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Object extra) {

    }

    // 定时器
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
            // Disabling on every tick matters because afterTextChanged may re-enable the button
            // during the countdown. The next tick, at most a second later, disables it again.
            getVerifyCodeButton.setEnabled(false);
            // Integer division gives whole seconds, e.g. 45300 ms left shows "(45s)" before the
            // label text.
            getVerifyCodeButton.setText("(" + millisUntilFinished / 1000 + "s)重新获取");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // This runs for any edit, even during a countdown. onTick then overrides the result within
        // a second.
        if(AppUtils.verifyPhoneNumber(telephoneEditText.getText().toString().trim())){
            getVerifyCodeButton.setEnabled(true);
        }else {
            getVerifyCodeButton.setEnabled(false);
        }
    }
}
