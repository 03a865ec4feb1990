/*
 * Starts the app from its launcher entry, follows it to the screen where it settles, and prints
 * that screen's visible text. start idles the main looper in 100 ms steps and launches each
 * activity the app asks for. It stops once a whole quiet window passes with no new start. print
 * then walks the view tree depth first.
 */
package cn.com.bratelin.huxian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.bratelin.huxian.activity.login.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start (README): brings up the server replacement, launches WelcomeActivity as the launcher
 * does, starts each activity that the app starts, and prints the screen it lands on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.reset();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        // quiet counts milliseconds since the last start. A start sets it to 0 and the increment
        // makes it 100, so 29 more idle passes follow before the loop ends.
        for (long quiet = 0; quiet < 3000; quiet += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // Idling moves the looper's clock, and the real sleep gives work on other threads time
            // to finish and post back before the next check.
            Thread.sleep(100);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                screen = TestSupport.launch(started);
                quiet = 0;
            }
        }
        System.out.println("== " + screen.getClass().getSimpleName() + ": "
                + (screen.getActionBar() != null ? screen.getActionBar().getTitle() : screen.getTitle()));
        print(screen.findViewById(android.R.id.content));
    }

    static void print(View view) {
        // isShown also checks ancestors, so a hidden group is skipped together with its whole
        // subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint in brackets, which prints as [null] when no hint
            // is set.
            System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
