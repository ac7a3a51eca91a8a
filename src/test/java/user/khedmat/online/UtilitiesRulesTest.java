/*
 * Checks small rules of the helper classes directly: Persian digits from Utils, the token from
 * KeyGeneration, the city search of SelectCityActivity, the wifi-only case of CheckInternetStatus
 * and the storage request of CheckPermissions. Preferences, connectivity and permissions are set
 * through Robolectric shadows before each call.
 */
package user.khedmat.online;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import user.khedmat.online.Activitys.SelectCityActivity;
import user.khedmat.online.Helper.CheckInternetStatus;
import user.khedmat.online.Helper.CheckPermissions;
import user.khedmat.online.Utilities.Constants;
import user.khedmat.online.Utilities.KeyGeneration;
import user.khedmat.online.Utilities.Utils;

public class UtilitiesRulesTest extends AppTest {

    @Test
    public void latinDigitsBecomePersianAndTheRestStays() {
        // Each Latin digit maps to its Persian form one for one; the space, the colon and the
        // Persian word pass unchanged.
        assertEquals("۰۹۱۲ ساعت ۸:۳۰", Utils.convertEnToPer("0912 ساعت 8:30"));
    }

    @Test
    public void theKeyIsGuestWithoutAnAuthorityAndElseTheDeviceAndAuthorityInBase64() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        assertEquals("guest", new KeyGeneration().token(activity));
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(Constants.SHARED_DEVICEID, "device-7").putString(Constants.SHARED_AUTHORITYID, "A42").commit();
        // Worked case: "device-7" and "A42" join to "device-7A42", whose 11 characters become 22
        // UTF-16LE bytes, and those bytes are Base64-encoded.
        assertEquals(Base64.getEncoder().encodeToString("device-7A42".getBytes(StandardCharsets.UTF_16LE)),
                new KeyGeneration().token(activity));
    }

    @Test
    public void theSearchBoxNarrowsTheCitiesAndEmptiedShowsThemAll() {
        startApp();
        SelectCityActivity select = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        // Tapping the first entry replaces the list with that entry's two cities, loaded
        // asynchronously.
        shadowOf((ListView) select.findViewById(R.id.list_view)).performItemClick(0);
        waitFor(() -> ((ListView) select.findViewById(R.id.list_view)).getAdapter().getCount() == 2);
        ListView cities = select.findViewById(R.id.list_view);
        EditText search = select.findViewById(R.id.inputSearch);
        // Only one of the two cities contains this text; clearing the box brings both back.
        search.setText("شهر");
        waitFor(() -> cities.getAdapter().getCount() == 1);
        assertEquals("شهریار", cities.getAdapter().getItem(0));
        search.setText("");
        waitFor(() -> cities.getAdapter().getCount() == 2);
    }

    @Test
    public void wifiAloneIsInternetOnAPhoneWithoutAMobileRadio() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Wifi alone must count as internet, and no warning dialog may appear.
        assertTrue(CheckInternetStatus.internetIsAvailable(activity, activity));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theOneStoragePermissionMissingIsAskedFor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Read is granted and write is not, so Files returns false and asks for write alone.
        assertFalse(new CheckPermissions().Files(activity));
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
