/*
 * Sends GET or POST requests through xUtils x.http(), which needs x.Ext.init to have run first.
 * The string-result invoke overloads wrap the caller's HttpRequestCallback in a CommonCallback.
 * That callback hands the extra object and requestCode back on every event, so one callback object
 * can tell several requests apart. The File overload passes its ProgressCallback straight through,
 * and every path ends in send.
 */
package cn.com.bratelin.framework.http;

import android.content.Context;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 通过 x.http() 发送请求，把结果连同 extra 和 requestCode 交给 HttpRequestCallback
 */
public class HttpClient {

    public enum RequestType {GET, POST}

    private static HttpClient instance;

    /**
     * Creates one shared instance on the first call. Later calls return that instance and their
     * context goes unused.
     */
    public static HttpClient getInstence(Context context) {
        if (instance == null) {
            instance = new HttpClient(context);
        }
        return instance;
    }

    public HttpClient(Context context) {
    }

    public void invoke(RequestType type, HttpRequestParams params, HttpRequestCallback callback,
                       Object extra, int requestCode) {
        invoke(type, params.getRequestParams(), callback, extra, requestCode);
    }

    public void invoke(RequestType type, RequestParams params, final HttpRequestCallback callback,
                       final Object extra, final int requestCode) {
        send(type, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result, extra, requestCode);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onError(ex, isOnCallback, extra, requestCode);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                callback.onCancelled(cex, extra, requestCode);
            }

            @Override
            public void onFinished() {
                callback.onFinished(extra, requestCode);
            }
        });
    }

    public void invoke(RequestType type, RequestParams params, Callback.ProgressCallback<File> callback) {
        send(type, params, callback);
    }

    private <T> void send(RequestType type, RequestParams params, Callback.CommonCallback<T> callback) {
        // Every type other than GET is sent as a POST.
        if (type == RequestType.GET) {
            x.http().get(params, callback);
        } else {
            x.http().post(params, callback);
        }
    }
}
