/*
 * Checks SplashActivity's first start against the test server and its behaviour offline or when a
 * list request fails. Connectivity is faked through the ConnectivityManager shadow, and failures
 * come from pointing the khedmat.base.url system property at base + "gone/" for the requests meant
 * to fail.
 */
package user.khedmat.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import user.khedmat.online.Activitys.SplashActivity;
import user.khedmat.online.Activitys.WelcomeActivity;

public class StartUpTest extends AppTest {

    @Test
    public void firstStartCachesTheListsThenOpensTheWelcomeScreen() {
        SplashActivity splash = startApp();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals(9, prefs.getInt("head1", 0));
        // province1 is compared with the test server's own province count rather than a fixed
        // number.
        assertEquals(server.provinceCount(), prefs.getInt("province1", 0));
        next(splash, WelcomeActivity.class);
    }

    @Test
    public void offlineTheSplashShowsThePanelWhoseTapStartsAgain() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both networks report available but DISCONNECTED, so the splash sees no connection.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE})
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View panel = splash.findViewById(R.id.NoNet);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The tap finishes this splash and starts a fresh SplashActivity to try again.
        panel.performClick();
        assertTrue(splash.isFinishing());
        next(splash, SplashActivity.class);
    }

    @Test
    public void overWifiOnADeviceWithoutAMobileRadioTheSplashGoesOn() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // A null mobile entry stands for a device without a mobile radio; with wifi active the
        // splash must still go on.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(manager).setActiveNetworkInfo(wifi);
        next(startApp(), WelcomeActivity.class);
    }

    @Test
    public void aFailedTagsOrProvincesRequestShowsThePanel() {
        String base = System.getProperty("khedmat.base.url");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        try {
            // First the tags request fails; then the tags are answered and the provinces request fails.
            for (boolean tagsFail : new boolean[]{true, false}) {
                SplashActivity splash;
                synchronized (server) { // the tags answer waits until the base URL has moved
                    // On the first pass every request hits gone/; on the second only the tags
                    // request, sent during setup, uses the real base, and the later provinces
                    // request hits gone/.
                    System.setProperty("khedmat.base.url", tagsFail ? base + "gone/" : base);
                    splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
                    System.setProperty("khedmat.base.url", base + "gone/");
                }
                waitFor(() -> splash.findViewById(R.id.NoNet).getVisibility() == View.VISIBLE);
                // TagSize stays 0 only when the tags request failed, which tells the two passes
                // apart.
                assertEquals(tagsFail, prefs.getInt("TagSize", 0) == 0);
            }
        } finally {
            // Restored even on failure, since other tests read the same property.
            System.setProperty("khedmat.base.url", base);
        }
    }
}
