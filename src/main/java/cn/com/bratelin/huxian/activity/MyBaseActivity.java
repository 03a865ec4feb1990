/*
 * Base activity that loads the current user's uid from Profile during onCreate; the uid stays
 * empty until then.
 */
package cn.com.bratelin.huxian.activity;

import android.os.Bundle;

import cn.com.bratelin.framework.activity.BaseActivity;
import cn.com.bratelin.huxian.user.Profile;

public abstract class MyBaseActivity extends BaseActivity {
    public String uid = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uid = Profile.getInstance(this).getUid();
    }
}
