/*
 * Wraps one shared Gson instance, turning a JsonParseException into a null bean or an empty list.
 */
package cn.com.bratelin.framework.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GsonUtil {

    private static final Gson gson = new Gson();

    /**
     * 解析失败返回null
     */
    public static <T> T jsonToBean(String json, Class<T> tClass) {
        try {
            return gson.fromJson(json, tClass);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * 解析失败返回空列表
     */
    public static <T> List<T> jsonToList(String json, Type type) {
        try {
            List<T> list = gson.fromJson(json, type);
            // Gson returns null for null or empty input, and that also becomes an empty list.
            return list == null ? new ArrayList<T>() : list;
        } catch (JsonParseException e) {
            return new ArrayList<>();
        }
    }
}
