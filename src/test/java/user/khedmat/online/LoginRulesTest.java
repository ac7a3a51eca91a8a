package user.khedmat.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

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
        for (int i = 0; i < 5; i++) post("v1/General/loginphoneApp", new JSONObject().put("PhoneNumber", "09120000021"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phoneField)).setText("09120000021");
        login.findViewById(R.id.submitBtn).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(MessageBox.afterOnehour(), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(login.findViewById(R.id.submitBtn).isEnabled());
    }
}
