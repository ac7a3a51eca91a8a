/*
 * Robolectric tests of the login screen's edge cases: a wrong verification code, a Wi-Fi-only
 * connection, a rotation, leaving the screen while an answer is pending, and a phone number
 * already over its try limit. Each test builds LoginActivity, types its own phone number (…21 to
 * …25), so per-number state on the shared server, such as sent codes and try counts, stays apart
 * between tests. It then clicks submit and uses waitFor on a view or on the server until the
 * asynchronous answer has landed.
 */
package user.khedmat.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import user.khedmat.online.Activitys.LoginActivity;
import user.khedmat.online.Utilities.MessageBox;

public class LoginRulesTest extends AppTest {

    @Test
    public void aWrongCodeSaysSoAndLetsTheUserTryAgain() {
        // setup() drives the activity through create, start and resume, so its views exist before
        // the fields are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phoneField)).setText("09120000022");
        login.findViewById(R.id.submitBtn).performClick();
        // The code field appears only once the server has answered the phone step, so waiting on
        // the view ties the test to that reply instead of to a fixed delay.
        waitFor(() -> login.findViewById(R.id.verificationCodeField) != null);
        ((EditText) login.findViewById(R.id.verificationCodeField))
                .setText(server.codeFor("09120000022").equals("1234") ? "4321" : "1234");
        // The code typed above is picked to differ from server.codeFor: 4321 if the server holds
        // 1234, otherwise 1234, so this click is always a wrong entry.
        login.findViewById(R.id.submitCodeBtn).performClick();
        waitFor(() -> MessageBox.DontCorrect().equals(ShadowToast.getTextOfLatestToast()));
        // After a wrong code, submit stays enabled and the activity stays open, so the user can
        // type again.
        assertTrue(login.findViewById(R.id.submitCodeBtn).isEnabled());
        assertFalse(login.isFinishing());
        // The countdown runs on, so the code can be sent again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
        // idleFor advances the main looper's virtual clock, so the posted countdown runs out
        // without real waiting.
        assertTrue(login.findViewById(R.id.resendVerifyCodeBtn).isEnabled());
    }

    @Test
    public void overWifiWithoutAMobileRadioTheCodeIsSent() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ConnectivityManager networks = login.getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // A null TYPE_MOBILE entry plus an active, connected Wi-Fi entry models a device with no
        // mobile radio; any network check on the screen sees only Wi-Fi.
        shadowOf(networks).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(networks).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(networks).setActiveNetworkInfo(wifi);
        ((EditText) login.findViewById(R.id.phoneField)).setText("09120000023");
        login.findViewById(R.id.submitBtn).performClick();
        // Reaching the code field is the whole assertion: the field appears only if sending went
        // ahead over Wi-Fi.
        waitFor(() -> login.findViewById(R.id.verificationCodeField) != null);
    }

    @Test
    public void theCodeScreenComesBackAfterARotation() {
        // The controller is kept, not just the activity, because recreate() needs it.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) login.get().findViewById(R.id.phoneField)).setText("09120000024");
        login.get().findViewById(R.id.submitBtn).performClick();
        waitFor(() -> login.get().findViewById(R.id.verificationCodeField) != null);
        // recreate() destroys and rebuilds the activity as a configuration change does;
        // login.get() then returns the new instance, so the assertion checks that the code step
        // was restored.
        login.recreate();
        assertNotNull(login.get().findViewById(R.id.verificationCodeField));
    }

    @Test
    public void leavingEitherScreenBeforeItsAnswerComesIsNoCrash() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) login.get().findViewById(R.id.phoneField)).setText("09120000025");
        login.get().findViewById(R.id.submitBtn).performClick();
        // The screen is destroyed right after the phone is sent. The test has no assertion; it
        // passes as long as the late answers throw nothing.
        login.pause().stop().destroy();
        // A code stored for the number shows the phone request reached the server.
        waitFor(() -> server.codeFor("09120000025") != null);
        // The deadline is fixed outside the lambda, so the condition compares the clock against
        // one moment 300 ms from now, giving the answer time to reach the destroyed screen.
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);

        ActivityController<LoginActivity> again = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) again.get().findViewById(R.id.phoneField)).setText("09120000025");
        again.get().findViewById(R.id.submitBtn).performClick();
        waitFor(() -> again.get().findViewById(R.id.verificationCodeField) != null);
        ((EditText) again.get().findViewById(R.id.verificationCodeField)).setText(server.codeFor("09120000025"));
        again.get().findViewById(R.id.submitCodeBtn).performClick();
        again.pause().stop().destroy();
        // codeFor turning null after the correct code is how the test knows the verify request was
        // handled, again after the screen is gone.
        waitFor(() -> server.codeFor("09120000025") == null);
        long later = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > later);
    }

    @Test
    public void tooManyTriesShowOnlyTheirOwnMessage() throws Exception {
        // Five phone posts made straight to the server, before any UI, make the screen's submit
        // the sixth request for this number.
        for (int i = 0; i < 5; i++) post("v1/General/loginphoneApp", new JSONObject().put("PhoneNumber", "09120000021"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phoneField)).setText("09120000021");
        login.findViewById(R.id.submitBtn).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(MessageBox.afterOnehour(), ShadowToast.getTextOfLatestToast());
        // Exactly one toast, equal to MessageBox.afterOnehour(): a refused number shows no second,
        // generic message.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(login.findViewById(R.id.submitBtn).isEnabled());
    }
}
