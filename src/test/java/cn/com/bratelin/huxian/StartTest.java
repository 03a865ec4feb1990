/*
 * Checks that, with no telephone saved, the welcome screen leads to LoginActivity, and how that
 * screen's get-code button reacts to what is typed in the telephone field.
 */
package cn.com.bratelin.huxian;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import cn.com.bratelin.huxian.activity.login.LoginActivity;
import cn.com.bratelin.huxian.activity.login.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withNoSavedPhoneWelcomeLeadsToLoginWhoseCodeButtonWantsAMobileNumber() throws Exception {
        // reset drops the cached Profile and empties AppServer before the welcome screen reads
        // them.
        TestSupport.reset();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        LoginActivity login = TestSupport.next(LoginActivity.class);
        EditText telephone = (EditText) login.findViewById(R.id.edittext_telephone);
        Button getCode = (Button) login.findViewById(R.id.button_getverifycode);

        // Ten digits keep the button disabled, eleven digits starting with 1 enable it, and eleven
        // starting with 2 disable it again.
        telephone.setText("1381234567");
        assertFalse(getCode.isEnabled());
        telephone.setText("13812345678");
        assertTrue(getCode.isEnabled());
        telephone.setText("23812345678");
        assertFalse(getCode.isEnabled());
    }
}
