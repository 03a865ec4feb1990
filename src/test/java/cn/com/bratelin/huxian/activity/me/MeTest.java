package cn.com.bratelin.huxian.activity.me;

import static cn.com.bratelin.huxian.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import cn.com.bratelin.huxian.R;
import cn.com.bratelin.huxian.TestSupport;
import cn.com.bratelin.huxian.user.Profile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MeTest {
    private AppServer server;
    private Profile profile;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.reset();
        profile = Profile.getInstance(RuntimeEnvironment.getApplication());
        profile.setUid("u1");
    }

    @Test
    public void feedbackIsSentAndTheScreenCloses() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.findViewById(R.id.button_submit).performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.et_content)).setText("线下有树");
        feedback.findViewById(R.id.button_submit).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("线下有树", server.feedback.get(0).get("content"));
        assertEquals("u1", server.feedback.get(0).get("uid"));
        assertEquals(1, server.feedback.size());
    }
}
