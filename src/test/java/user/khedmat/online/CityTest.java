/*
 * Walks the first-run city choice from start to finish. From the welcome screen a search text
 * narrows SelectCityActivity's province list to one row. A tap on that row swaps the list for that
 * province's cities, and a tap on a city finishes with RESULT_OK. The test then checks the stored
 * preferences, hands the result back to the welcome screen, and confirms that a fresh start skips
 * straight to MainActivity.
 */
package user.khedmat.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import user.khedmat.online.Activitys.MainActivity;
import user.khedmat.online.Activitys.SelectCityActivity;
import user.khedmat.online.Activitys.SplashActivity;
import user.khedmat.online.Activitys.WelcomeActivity;
import user.khedmat.online.Utilities.Constants;

public class CityTest extends AppTest {

    @Test
    public void aProvinceThenACityIsStoredAndTheNextStartGoesToTheMainScreen() {
        WelcomeActivity welcome = next(startApp(), WelcomeActivity.class);
        welcome.findViewById(R.id.btnSelectCity).performClick();
        SelectCityActivity select = next(welcome, SelectCityActivity.class);

        ListView provinces = select.findViewById(R.id.list_view);
        // The province list starts with three rows, and the search text must leave exactly one, so
        // the click at position 0 picks that province.
        assertEquals(3, provinces.getAdapter().getCount());
        ((EditText) select.findViewById(R.id.inputSearch)).setText("اصف");
        waitFor(() -> provinces.getAdapter().getCount() == 1);
        shadowOf(provinces).performItemClick(0);
        // The ListView is looked up again inside the wait, and the wait passes once the list holds
        // two rows, the province's cities, of which the second is picked.
        waitFor(() -> ((ListView) select.findViewById(R.id.list_view)).getAdapter().getCount() == 2);
        ListView cities = select.findViewById(R.id.list_view);
        assertEquals("کاشان", cities.getAdapter().getItem(1));
        shadowOf(cities).performItemClick(1);

        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The default of 0 makes a missing key fail, so the city must really have been written as
        // id 4.
        assertEquals(4, prefs.getInt(Constants.SHARED_ID_CITY, 0));
        assertFalse(prefs.getBoolean("FirstLogin", true));
        // Replays the selection's result into the welcome screen with the intent it started, and
        // only then does the welcome screen move on.
        shadowOf(welcome).receiveResult(shadowOf(welcome).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(select).getResultIntent());
        next(welcome, MainActivity.class);

        // A second start reads the stored preferences and must go straight to the main screen.
        next(startApp(), MainActivity.class);
    }
}
