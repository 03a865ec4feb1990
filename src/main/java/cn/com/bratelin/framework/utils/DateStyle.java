/*
 * Pairs each constant with the SimpleDateFormat pattern that DateUtil uses; the output has 14 and
 * 19 characters respectively.
 */
package cn.com.bratelin.framework.utils;

public enum DateStyle {
    YYYYMMDDHHMMSS("yyyyMMddHHmmss"),
    YYYY_MM_DD_HH_MM_SS("yyyy-MM-dd HH:mm:ss");

    private final String value;

    DateStyle(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
