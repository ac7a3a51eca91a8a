/*
 * End-to-end Robolectric test of logging in as a guest from the support tab. MainActivity starts
 * LoginActivity for a result. The test opens the terms page, sends the phone, resends after the
 * countdown, enters a wrong code and then the right one, and finally hands the login's result back
 * to main. Success is checked three ways: the result intent's isLogin extra, the isLogin and
 * KeyToken preferences, and the server mapping the stored token to the same user as the phone.
 */
package user.khedmat.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import user.khedmat.online.Activitys.LoginActivity;
import user.khedmat.online.Activitys.MainActivity;
import user.khedmat.online.Activitys.WebViewDetailsAppActivity;
import user.khedmat.online.Utilities.MessageBox;

public class LoginTest extends AppTest {

    @Test
    public void aGuestAtSupportLogsInWithTheCodeTheServerSentAndSupportGetsIsLogin() {
        startApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getBottomBar().setSelectedItemId(R.id.navSupport);
        // idle() runs the work the tab selection posted to the main looper, so btnLogin is in
        // place before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btnLogin).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        // The started-for-result request is kept so the login's result can later be delivered back
        // to main with receiveResult.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;

        login.findViewById(R.id.terms).performClick();
        WebViewDetailsAppActivity terms = next(login, WebViewDetailsAppActivity.class);
        assertEquals(View.VISIBLE, terms.findViewById(R.id.layRead).getVisibility());

        String phone = "09121234567";
        ((EditText) login.findViewById(R.id.phoneField)).setText(phone);
        login.findViewById(R.id.submitBtn).performClick();
        waitFor(() -> login.findViewById(R.id.verificationCodeField) != null);
        // After the 45 second countdown the code can be sent again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
        assertTrue(login.findViewById(R.id.resendVerifyCodeBtn).isEnabled());
        login.findViewById(R.id.resendVerifyCodeBtn).performClick();
        waitFor(() -> MessageBox.AgineVerifyCode().equals(ShadowToast.getTextOfLatestToast()));
        // The code is read only after the resend toast, so it is the code the server holds after
        // the resend.
        String code = server.codeFor(phone);

        EditText codeField = login.findViewById(R.id.verificationCodeField);
        // 0000, or 1111 if 0000 is the real code: a sure wrong entry before the right one.
        codeField.setText(code.equals("0000") ? "1111" : "0000");
        login.findViewById(R.id.submitCodeBtn).performClick();
        waitFor(() -> MessageBox.DontCorrect().equals(ShadowToast.getTextOfLatestToast()));

        codeField.setText(code);
        login.findViewById(R.id.submitCodeBtn).performClick();
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("isLogin", false));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertTrue(prefs.getBoolean("isLogin", false));
        // The token saved on the device must resolve on the server to the user registered for this
        // phone.
        assertEquals(server.userByPhone(phone), server.userByToken(prefs.getString("KeyToken", "")));

        // Delivering the login's own result intent to main plays the return from the login. Main
        // is then expected to show its toast and start a MainActivity.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        assertEquals("وارد حساب کاربری شدید", ShadowToast.getTextOfLatestToast());
        next(main, MainActivity.class);
    }
}
