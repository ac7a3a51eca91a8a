package user.khedmat.online;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import user.khedmat.online.Activitys.SplashActivity;
import user.khedmat.online.Activitys.WelcomeActivity;

public class StartUpTest extends AppTest {

    @Test
    public void firstStartCachesTheListsThenOpensTheWelcomeScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        waitFor(() -> prefs.getInt("VersionCode", 0) == 35);
        assertEquals(9, prefs.getInt("head1", 0));
        assertEquals(server.provinceCount(), prefs.getInt("province1", 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
