package user.khedmat.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import user.khedmat.online.Activitys.LoginActivity;
import user.khedmat.online.Utilities.MessageBox;

public class LoginRulesTest extends AppTest {

    @Test
    public void aWrongCodeSaysSoAndLetsTheUserTryAgain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phoneField)).setText("09120000022");
        login.findViewById(R.id.submitBtn).performClick();
        waitFor(() -> login.findViewById(R.id.verificationCodeField) != null);
        ((EditText) login.findViewById(R.id.verificationCodeField))
                .setText(server.codeFor("09120000022").equals("1234") ? "4321" : "1234");
        login.findViewById(R.id.submitCodeBtn).performClick();
        waitFor(() -> MessageBox.DontCorrect().equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.findViewById(R.id.submitCodeBtn).isEnabled());
        assertFalse(login.isFinishing());
    }

    @Test
    public void tooManyTriesShowOnlyTheirOwnMessage() throws Exception {
        HttpServer busy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        busy.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write("-19".getBytes());
            exchange.close();
        });
        busy.start();
        System.setProperty("khedmat.base.url", "http://127.0.0.1:" + busy.getAddress().getPort() + "/api/");
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.phoneField)).setText("09120000021");
            login.findViewById(R.id.submitBtn).performClick();
            waitFor(() -> ShadowToast.shownToastCount() > 0);
            assertEquals(MessageBox.afterOnehour(), ShadowToast.getTextOfLatestToast());
            assertEquals(1, ShadowToast.shownToastCount());
            assertTrue(login.findViewById(R.id.submitBtn).isEnabled());
        } finally {
            System.setProperty("khedmat.base.url", server.baseUrl());
            busy.stop(0);
        }
    }
}
