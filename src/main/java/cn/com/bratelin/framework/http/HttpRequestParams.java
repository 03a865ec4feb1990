/*
 * Wraps an xUtils RequestParams with a default connect timeout and retry count, and passes each
 * parameter, header and setting call straight to it. The same object also acts as the redirect
 * handler, so a redirect rewrites the URI of the wrapped params and keeps all their headers and
 * body parameters. Callers build it, add parameters, then hand it to the HTTP client, which reads
 * it through getRequestParams.
 */
package cn.com.bratelin.framework.http;

import java.io.File;
import java.net.URL;

import org.xutils.http.RequestParams;
import org.xutils.http.app.RedirectHandler;
import org.xutils.http.request.UriRequest;

public class HttpRequestParams implements RedirectHandler {

    /**
     * The uri must be non-null because it is trimmed first; the defaults are a 30000 ms connect
     * timeout and up to 3 retries.
     */
    public HttpRequestParams(String uri) {
        uri = uri.trim();
        requestParams = new RequestParams(uri);
        requestParams.setConnectTimeout(30000);
        requestParams.setMaxRetryCount(3);
        requestParams.setRedirectHandler(this);
    }
    /**
     * 由FormData组成的表单数据将以multipart/form-data方式发送
     */
    public void setMultipart(boolean multipart) {
        requestParams.setMultipart(multipart);
    }

    public void addBodyParameter(String key, String value) {
        requestParams.addBodyParameter(key, value);
    }

    public void addBodyParameter(String key, File file) {
        requestParams.addBodyParameter(key, file);
    }

    public void addBodyParameter(String key, Object value, String contentType) {
        requestParams.addBodyParameter(key, value, contentType);
    }

    public void addBodyParameter(String key, Object value, String contentType, String fileName) {
        requestParams.addBodyParameter(key, value, contentType, fileName);
    }

    public void addQueryStringParameter(String key, String value) {
        requestParams.addQueryStringParameter(key, value);
    }

    public void addHeader(String key, String value) {
        requestParams.addHeader(key, value);
    }

    public void addParameter(String key, Object value) {
        requestParams.addParameter(key, value);
    }

    /**
     * 设置连接超时时间,默认30秒
     */
    public void setConnectTimeout(int timeout) {
        requestParams.setConnectTimeout(timeout);
    }

    /**
     * 设置最大重试次数,默认重试3次
     */
    public void setMaxRetryCount(int maxRetryCount) {
        requestParams.setMaxRetryCount(maxRetryCount);
    }

    /**
     * Returns the live wrapped object, so later calls on this wrapper still change it.
     */
    public RequestParams getRequestParams() {
        return requestParams;
    }

    @Override
    public RequestParams getRedirectParams(UriRequest uriRequest) throws Throwable {
        // The Location value is resolved against the request URI, so a relative value such as
        // next.do replaces the last path segment; the URI is changed in place and the same params
        // are returned.
        String location = uriRequest.getResponseHeader("Location");
        requestParams.setUri(new URL(new URL(uriRequest.getRequestUri()), location).toString());
        return requestParams;
    }


    private final RequestParams requestParams;
}
