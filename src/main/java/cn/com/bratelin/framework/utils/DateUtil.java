/*
 * Formats the current time with a new SimpleDateFormat on each call, so no formatter is shared
 * between threads.
 */
package cn.com.bratelin.framework.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String getCurrentDate(DateStyle style) {
        return new SimpleDateFormat(style.getValue(), Locale.CHINA).format(new Date());
    }
}
