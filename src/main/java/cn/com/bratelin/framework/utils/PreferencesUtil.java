/*
 * Reads and writes string, int and boolean values in one private file called preferences.
 * getInstance builds a new wrapper on every call, but Android returns the same SharedPreferences
 * for the same name. Every wrapper therefore sees the same data.
 */
package cn.com.bratelin.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {

    private static final String FILE_NAME = "preferences";

    private final SharedPreferences preferences;

    private PreferencesUtil(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static PreferencesUtil getInstance(Context context) {
        return new PreferencesUtil(context);
    }

    public String getStringValue(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setStringValue(String key, String value) {
        // commit writes synchronously on the calling thread, and its success result is discarded.
        preferences.edit().putString(key, value).commit();
    }

    public int getIntValue(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void setIntValue(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void setBooleanValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }
}
