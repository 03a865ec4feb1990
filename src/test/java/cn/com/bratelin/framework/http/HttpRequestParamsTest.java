/*
 * Checks that a GET through HttpClient follows a 302 redirect to the app server and delivers the
 * final body to onSuccess.
 */
package cn.com.bratelin.framework.http;

import static cn.com.bratelin.huxian.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import cn.com.bratelin.huxian.TestSupport;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.common.Callback;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestParamsTest {

    @Test
    public void aRedirectIsFollowedToItsLocation() throws Exception {
        TestSupport.reset();
        // Port 0 lets the system pick a free port, which is read back below to build the request
        // URL.
        HttpServer moved = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        moved.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Location", AppServer.BASE + "/biz/getRewardQuota.do");
            // A response length of -1 sends the headers with no body.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        moved.start();
        // The answer lives in a one-slot array because the anonymous callback can only capture
        // effectively final locals.
        final String[] answer = new String[1];
        try {
            HttpRequestParams params = new HttpRequestParams("http://localhost:" + moved.getAddress().getPort() + "/quota");
            new HttpClient(RuntimeEnvironment.getApplication()).invoke(HttpClient.RequestType.GET, params, new HttpRequestCallback() {
                @Override
                public void onSuccess(String result, Object extra, int requestCode) {
                    answer[0] = result;
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback, Object extra, int requestCode) {
                    // Recording the error as text also ends the wait, and the assertion message
                    // then shows the failure.
                    answer[0] = "error " + ex;
                }

                @Override
                public void onCancelled(Callback.CancelledException cex, Object extra, int requestCode) {
                }

                @Override
                public void onFinished(Object extra, int requestCode) {
                }
            }, null, 1);
            waitFor(() -> answer[0] != null);
        } finally {
            // Stopping the server in finally frees the port even when waiting throws.
            moved.stop(0);
        }
        assertEquals("100", answer[0]);
    }
}
