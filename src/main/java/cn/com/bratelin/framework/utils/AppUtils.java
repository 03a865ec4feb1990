/*
 * Static helpers for the app's database folder, mobile number checks, the installed package's
 * version, sizing a ListView to its rows and checking whether a service is running.
 */
package cn.com.bratelin.framework.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;

public class AppUtils {

    /**
     * 数据库文件夹
     */
    public static File getDatabasePath(Context context) {
        // Builds the path from the app's private data directory, where Android keeps SQLite
        // databases by default.
        return new File(context.getApplicationInfo().dataDir, "databases");
    }

    /**
     * 11位手机号码
     */
    public static boolean verifyPhoneNumber(String phone) {
        // Accepts exactly 11 digits that start with 1 and have 3 to 9 as the second digit. For
        // example, 13800000000 passes, 12800000000 fails on its second digit, and null returns
        // false.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A package that cannot be found yields 0 here and an empty name below, instead of an
        // exception.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * ListView 高度设为所有行的高度之和
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The height is the rows plus the dividers between them. Three 100px rows with 2px
        // dividers give 300 + 2 * 2 = 304.
        params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for every running service and compares full class names, so className must be fully
        // qualified.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
