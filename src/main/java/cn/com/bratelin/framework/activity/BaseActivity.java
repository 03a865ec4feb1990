/*
 * Gives every screen one shared way to set up the action bar, and makes the bar's up arrow close
 * the current screen.
 */
package cn.com.bratelin.framework.activity;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

/**
 * 所有界面的基类：设置标题栏，返回箭头关闭当前界面
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Does nothing when getActionBar returns null, as it does under a theme without an action bar.
     * showBack decides whether the up arrow appears.
     */
    public void setActionBar(boolean showBack, String title) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(showBack);
        }
    }

    public void setActionBar(boolean showBack, int titleRes) {
        setActionBar(showBack, getString(titleRes));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow reports android.R.id.home. Any other item falls through to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
