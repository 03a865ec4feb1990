/*
 * Shows a splash screen for a second and then sends the user to the main or login screen. With no
 * telephone stored in Profile it opens LoginActivity directly. Otherwise it posts the telephone to
 * the auth endpoint and picks MainActivity or LoginActivity from the reply. On a network error it
 * falls back on the stored uid. Each path ends by finishing this activity.
 */
package cn.com.bratelin.huxian.activity.login;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import cn.com.bratelin.framework.activity.BaseActivity;
import cn.com.bratelin.framework.http.HttpClient;
import cn.com.bratelin.framework.http.HttpRequestCallback;
import cn.com.bratelin.framework.http.HttpRequestParams;
import cn.com.bratelin.framework.utils.GsonUtil;
import cn.com.bratelin.huxian.R;
import cn.com.bratelin.huxian.activity.main.MainActivity;
import cn.com.bratelin.huxian.model.result.ResultObject;
import cn.com.bratelin.huxian.user.Profile;

//欢迎界面
public class WelcomeActivity extends BaseActivity implements HttpRequestCallback {

    public static String TAG = WelcomeActivity.class.getSimpleName();

    //创建Handler对象,用来处理异步消息
    Handler handler = new Handler();
    //创建要调用的Runnabel对象
    Runnable runnable = new Runnable(){
        @Override
        public void run() {
            // Only exceptions thrown while login runs land here. HTTP failures arrive later
            // through onError.
            try {
                login();
                System.out.println("login...");
            } catch (Exception ex) {
                LoginActivity.startActivity(WelcomeActivity.this);
                finish();
                ex.printStackTrace();
                System.out.println(ex.getMessage());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        //设置1秒后执行runnable中的run方法
        handler.postDelayed(runnable, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, a screen closed within the first second would still run login and start
        // another activity.
        handler.removeCallbacks(runnable);
    }



    //登录
    private void login(){
        String telephone = Profile.getInstance(this).getTelephone();
        // An empty stored telephone means no earlier registration or login, so no auth request is
        // made.
        if(telephone.equals("")){
            LoginActivity.startActivity(this);
            this.finish();
        }else{
            //发送认证请求
            HttpRequestParams requestParams = new HttpRequestParams("http://app.example:8001/biz/auth.do");
            requestParams.addBodyParameter("telephone", telephone);

            HttpClient.getInstence(getApplicationContext()).invoke(HttpClient.RequestType.POST,
                    requestParams, this, null, 1);
        }
    }

    @Override
    public void onSuccess(String response, Object extra, int requestCode) {
        switch (requestCode){
            case 1:
                ResultObject resultObject = GsonUtil.jsonToBean(response, ResultObject.class);
                // Only request code 1 is ever sent, so the switch has a single case.
                if(resultObject.isSuccess()){
                    MainActivity.startActivity(WelcomeActivity.this);
                    this.finish();
                }else {
                    LoginActivity.startActivity(this);
                    this.finish();
                }
                break;
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, Object extra, int requestCode) {
        Toast.makeText(this,ex.getMessage(),Toast.LENGTH_SHORT).show();
        // A non-empty stored uid is taken as a prior login, so the user still reaches the main
        // screen while offline.
        if (!Profile.getInstance(this).getUid().equals("")){ //已登陆
            MainActivity.startActivity(this);
        }else { //未登陆
            LoginActivity.startActivity(this);
        }
        this.finish();
    }

    @Override
    public void onCancelled(org.xutils.common.Callback.CancelledException cex, Object extra, int requestCode) {

    }

    @Override
    public void onFinished(Object extra, int requestCode) {

    }
}
