package cn.com.bratelin.framework.http;

import org.xutils.common.Callback;

public interface HttpRequestCallback {

    /**
     * 回调执行成功
     *
     * @param result      回调执行方法返回结果
     * @param requestCode 回调请求码
     */
    void onSuccess(String result, Object extra, int requestCode);

    /**
     * 回调执行失败
     *
     * @param ex            回调执行方法抛出的异常
     * @param requestCode   回调请求码
     */
    void onError(Throwable ex, boolean isOnCallback, Object extra, int requestCode);

    /**
     * 回调执行被取消
     *
     * @param cex           回调执行方法抛出的异常
     * @param requestCode   回调请求码
     */
    void onCancelled(Callback.CancelledException cex, Object extra, int requestCode);

    /**
     * 回调执行结束
     *
     * @param requestCode   回调请求码
     */
    void onFinished(Object extra, int requestCode);

}
