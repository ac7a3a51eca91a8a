package user.khedmat.online;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import user.khedmat.online.Activitys.SelectCityActivity;
import user.khedmat.online.Utilities.Constants;
import user.khedmat.online.Utilities.KeyGeneration;
import user.khedmat.online.Utilities.Utils;

public class UtilitiesRulesTest extends AppTest {

    @Test
    public void latinDigitsBecomePersianAndTheRestStays() {
        assertEquals("۰۹۱۲ ساعت ۸:۳۰", Utils.convertEnToPer("0912 ساعت 8:30"));
    }

    @Test
    public void theKeyIsGuestWithoutAnAuthorityAndElseTheDeviceAndAuthorityInBase64() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        assertEquals("guest", new KeyGeneration().token(activity));
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(Constants.SHARED_DEVICEID, "device-7").putString(Constants.SHARED_AUTHORITYID, "A42").commit();
        assertEquals(Base64.getEncoder().encodeToString("device-7A42".getBytes(StandardCharsets.UTF_16LE)),
                new KeyGeneration().token(activity));
    }

    @Test
    public void theSearchBoxNarrowsTheCitiesAndEmptiedShowsThemAll() {
        startApp();
        SelectCityActivity select = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        shadowOf((ListView) select.findViewById(R.id.list_view)).performItemClick(0);
        waitFor(() -> ((ListView) select.findViewById(R.id.list_view)).getAdapter().getCount() == 2);
        ListView cities = select.findViewById(R.id.list_view);
        EditText search = select.findViewById(R.id.inputSearch);
        search.setText("شهر");
        waitFor(() -> cities.getAdapter().getCount() == 1);
        assertEquals("شهریار", cities.getAdapter().getItem(0));
        search.setText("");
        waitFor(() -> cities.getAdapter().getCount() == 2);
    }
}
