package cn.com.bratelin.huxian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import cn.com.bratelin.huxian.user.Profile;

import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.xutils.x;

import server.AppServer;

/** Shared set-up of the tests and the start: a fresh app state, the server, and the system's part. */
public class TestSupport {

    /** Points xUtils and Profile at this test's Application and empties the server. */
    public static AppServer reset() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        setStatic(x.Ext.class, "app", app);
        setStatic(Profile.class, "instance", null);
        AppServer server = AppServer.get();
        server.reset();
        return server;
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper, its clock moving with real time, until the condition holds; xUtils
     * posts its callbacks there. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            return (T) Robolectric.buildActivity((Class<T>) type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the next activity that the app starts and returns its intent. */
    public static Intent started(Class<? extends Activity> expected) throws InterruptedException {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        if (!started[0].getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("started " + started[0].getComponent().getClassName());
        }
        return started[0];
    }

    /** Waits for the next activity that the app starts, and starts it as the system would. */
    public static <T extends Activity> T next(Class<T> expected) throws InterruptedException {
        return launch(started(expected));
    }

    /** A user the server knows, as if registered before. */
    public static Map<String, Object> user(AppServer server, String uid, String name, String telephone) {
        Map<String, Object> user = new HashMap<>();
        user.put("uid", uid);
        user.put("name", name);
        user.put("telephone", telephone);
        user.put("email", "");
        user.put("area", "");
        user.put("photo", "");
        server.users.add(user);
        return user;
    }

    /** The text of the dialog shown last (TipsDialog, PromptDialog). */
    public static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString();
    }

    /** Clicks the dialog's button with that text. */
    public static void clickDialogButton(String text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }
}
