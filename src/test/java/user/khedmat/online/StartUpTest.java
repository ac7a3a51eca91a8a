package user.khedmat.online;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import user.khedmat.online.Activitys.SplashActivity;
import user.khedmat.online.Activitys.WelcomeActivity;

public class StartUpTest extends AppTest {

    @Test
    public void firstStartCachesTheListsThenOpensTheWelcomeScreen() {
        SplashActivity splash = startApp();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals(9, prefs.getInt("head1", 0));
        assertEquals(server.provinceCount(), prefs.getInt("province1", 0));
        next(splash, WelcomeActivity.class);
    }
}
