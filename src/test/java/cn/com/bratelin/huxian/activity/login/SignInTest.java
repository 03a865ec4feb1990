/*
 * Exercises sign-in against the in-process AppServer. It covers WelcomeActivity's choice between
 * MainActivity and LoginActivity, login with a texted code, error dialogs, and registration opened
 * for a result from the login screen. Each test starts from TestSupport.reset and shares Profile
 * with the activities, so values set here are what those activities read. Server replies arrive on
 * the main looper, so assertions go through waitFor or TestSupport.started instead of checking
 * right after a click. The server's outbox keeps the code sent to each telephone, and the tests
 * type it back in.
 */
package cn.com.bratelin.huxian.activity.login;

import static cn.com.bratelin.huxian.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.com.bratelin.huxian.R;
import cn.com.bratelin.huxian.TestSupport;
import cn.com.bratelin.huxian.activity.main.MainActivity;
import cn.com.bratelin.huxian.user.Profile;

import java.net.ConnectException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private AppServer server;
    private Profile profile;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.reset();
        // Taken after reset has cleared the cached instance, so it is bound to this test's
        // Application.
        profile = Profile.getInstance(RuntimeEnvironment.getApplication());
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void welcomeAuthenticatesTheSavedTelephone() throws Exception {
        // The saved telephone belongs to a user the server knows, so the welcome screen is
        // expected to go on to MainActivity.
        TestSupport.user(server, "u1", "张三", "13800000001");
        profile.setTelephone("13800000001");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        TestSupport.started(MainActivity.class);

        // A telephone the server has no user for sends the next welcome screen to LoginActivity
        // instead.
        profile.setTelephone("13800000002");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        TestSupport.started(LoginActivity.class);
    }

    @Test
    public void welcomeWithTheServerDownGoesByTheSavedUid() throws Exception {
        // With the server unreachable, a saved telephone alone is not enough, and the welcome
        // screen falls back to login.
        AppServer.stop();
        profile.setTelephone("13800000001");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        TestSupport.started(LoginActivity.class);

        // Once a uid is saved, the welcome screen goes to MainActivity even though the server is
        // still down.
        profile.setUid("u1");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        TestSupport.started(MainActivity.class);
    }

    @Test
    public void loginWithTheTextedCode() throws Exception {
        TestSupport.user(server, "u1", "张三", "13800000001");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edittext_telephone, "13800000001");
        Button getCode = (Button) login.findViewById(R.id.button_getverifycode);
        getCode.performClick();
        // Both conditions must hold: the code reached the outbox, and the button is disabled while
        // its countdown runs.
        waitFor(() -> server.outbox.containsKey("13800000001") && !getCode.isEnabled());
        // The countdown label ends with a seconds suffix, which shows the button is counting down
        // rather than just disabled.
        assertTrue(getCode.getText().toString().endsWith("s)重新获取"));

        // Types the exact code the server recorded for this telephone.
        type(login, R.id.edittext_verifycode, server.outbox.get("13800000001"));
        login.findViewById(R.id.button_login).performClick();
        TestSupport.started(MainActivity.class);
        assertEquals("u1", profile.getUid());
        assertEquals("张三", profile.getName());
        // After starting MainActivity, the login screen finishes itself, so pressing back does not
        // return to it.
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginWithAWrongCodeShowsTheServersMessage() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        Button loginButton = (Button) login.findViewById(R.id.button_login);
        // The fields are checked in order before any request is sent: first the telephone, then
        // the code, each with its own toast.
        loginButton.performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edittext_telephone, "13800000001");
        loginButton.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.edittext_verifycode, "000000");
        loginButton.performClick();
        // The button is disabled while the request is in flight and becomes enabled again once the
        // server's reply is handled.
        assertFalse(loginButton.isEnabled());
        waitFor(loginButton::isEnabled);
        waitFor(() -> "验证码错误".equals(TestSupport.dialogMessage()));

        // After recreation, the new instance is expected to show the same server message again.
        login = controller.recreate().get();
        waitFor(() -> "验证码错误".equals(TestSupport.dialogMessage()));
        TestSupport.clickDialogButton("确定");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A user whose info the server can't give: no main screen, and the button works again.
        TestSupport.user(server, "u7", "王五", "13800000001").put("uid", 7);
        // Runs on the recreated screen. It asks for a fresh code for the same telephone, now tied
        // to the user whose uid is a number.
        login.findViewById(R.id.button_getverifycode).performClick();
        waitFor(() -> server.outbox.containsKey("13800000001"));
        type(login, R.id.edittext_verifycode, server.outbox.get("13800000001"));
        Button again = (Button) login.findViewById(R.id.button_login);
        again.performClick();
        waitFor(() -> "获取用户信息出现错误".equals(TestSupport.dialogMessage()));
        // When the user-info step fails, the button is enabled again and no activity is started.
        assertTrue(again.isEnabled());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void registerFromTheLoginScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.textview_register).performClick();
        // The request intent is kept so the result can be fed back to the login screen at the end.
        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
        RegisterActivity register = TestSupport.launch(request);
        type(register, R.id.edittext_name, "李四");
        type(register, R.id.edittext_telephone, "13900000002");
        register.findViewById(R.id.button_getverifycode).performClick();
        waitFor(() -> server.outbox.containsKey("13900000002"));
        type(register, R.id.edittext_verifycode, server.outbox.get("13900000002"));

        register.findViewById(R.id.button_register).performClick();
        // Without the agreement box checked, register shows a toast and sends nothing, so the
        // server still has no users.
        assertEquals("请同意《用户协议》", ShadowToast.getTextOfLatestToast());
        assertTrue(server.users.isEmpty());

        ((CheckBox) register.findViewById(R.id.checkbox_agree_user_agreement)).setChecked(true);
        register.findViewById(R.id.button_register).performClick();
        // Lets the register request run first. The error callback is then called directly, and the
        // test expects the exception's message in the dialog.
        ShadowLooper.idleMainLooper();
        register.onError(new ConnectException("无法连接服务器"), false, null, 3);
        ShadowLooper.idleMainLooper();
        assertEquals("无法连接服务器", TestSupport.dialogMessage());
        waitFor(register::isFinishing);
        // The screen still finishes with result code 11, the server holds the new user, and
        // Profile has the name.
        assertEquals(11, shadowOf(register).getResultCode());
        assertEquals("13900000002", server.users.get(0).get("telephone"));
        assertEquals("李四", profile.getName());

        // Even with no data intent in the result, the login screen is expected to show the
        // registered telephone.
        shadowOf(login).receiveResult(request, 11, null);
        assertEquals("13900000002", ((EditText) login.findViewById(R.id.edittext_telephone)).getText().toString());
    }
}
