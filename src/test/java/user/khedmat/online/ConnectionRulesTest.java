/*
 * Checks which ConnectionDelegate callback Network.Connection calls for each outcome. start builds
 * a GET Connection whose delegate appends "kind output statusCode" strings to a list, and call
 * polls until the first one arrives. The outcomes come from three sources: a loopback HTTP server
 * that answers with the status code named in its path, a missing active network, and a socket that
 * accepts connections but never replies.
 */
package user.khedmat.online;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import user.khedmat.online.Network.Connection;
import user.khedmat.online.Network.ConnectionDelegate;
import user.khedmat.online.Network.HTTPMethod;

/** How Network.Connection hands each outcome of a call to its delegate. */
public class ConnectionRulesTest extends AppTest {

    @Test
    public void eachHttpCodeReachesItsOwnCallback() throws Exception {
        // Port 0 lets the system pick a free loopback port. The handler reads the path after "/"
        // as the status code and echoes "c" plus that code as the body, so "/400" answers 400 with
        // body "c400".
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            int code = Integer.parseInt(exchange.getRequestURI().getPath().substring(1));
            byte[] body = ("c" + code).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        try {
            // Both 200 and 400 reach onResponse with the body. 500 reaches onFailure with empty
            // output, which is where the double space in "failure  500" comes from.
            assertEquals("response c200 200", call(base + "200"));
            assertEquals("response c400 400", call(base + "400"));
            assertEquals("failure  500", call(base + "500"));
        } finally {
            http.stop(0);
        }
        // The server has stopped by now, so the request cannot connect, and onFailure gets empty
        // output and status 0.
        assertEquals("failure  0", call(base + "200"));
    }

    @Test
    public void noNetworkIsReportedAtOnce() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, Connection reports onNetworkNotAvailable without waiting
        // for any server reply.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals("offline", call(server.baseUrl() + "v1/General/GetProvinces"));
    }

    @Test
    public void aServerThatNeverAnswersTimesOut() throws Exception {
        // The socket has a backlog of 1 and never calls accept, so the connection is queued but
        // never answered and the read hangs until Connection gives up.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            List<String> calls = start("http://127.0.0.1:" + silent.getLocalPort() + "/");
            // The fixed 15-second sleep lets that timeout expire before polling starts, and the
            // result is a "timeout" with empty output and status 408.
            Thread.sleep(15000);
            waitFor(() -> !calls.isEmpty());
            assertEquals("timeout  408", calls.get(0));
        }
    }

    private static String call(String url) {
        List<String> calls = start(url);
        waitFor(() -> !calls.isEmpty());
        return calls.get(0);
    }

    /**
     * The list is returned while the call is still running and is filled later by the delegate, so
     * callers must poll it.
     */
    private static List<String> start(String url) {
        List<String> calls = new ArrayList<>();
        new Connection(RuntimeEnvironment.getApplication(), new ConnectionDelegate() {
            public void onFailure(String output, String statusCode) { calls.add("failure " + output + " " + statusCode); }
            public void onTimeOut(String output, String statusCode) { calls.add("timeout " + output + " " + statusCode); }
            public void onNetworkNotAvailable() { calls.add("offline"); }
            public void onResponse(String output, String statusCode) { calls.add("response " + output + " " + statusCode); }
        }, url, HTTPMethod.GET, false).execute();
        return calls;
    }
}
