/*
 * Drives the home screen's account tab under Robolectric against the backend that AppTest starts.
 * Tests tap list rows and check the intent each row starts, the profile saved both on the server
 * and in the preferences, logging out, the stored night mode, and the about and web pages. The
 * helper account() runs the start-up and opens MainActivity on the account tab. tap() clicks a
 * row, runs the main looper and takes the next started intent from the queue, so each tap's intent
 * has to be read before the next tap. The @After hook resets the process-wide night mode after
 * each test.
 */
package user.khedmat.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collection;

import backend.BackendServer;
import user.khedmat.online.Activitys.AboutActivity;
import user.khedmat.online.Activitys.MainActivity;
import user.khedmat.online.Activitys.LoginActivity;
import user.khedmat.online.Activitys.SelectCityActivity;
import user.khedmat.online.Activitys.TicketsActivity;
import user.khedmat.online.Activitys.UserApp;
import user.khedmat.online.Activitys.WebViewDetailsAppActivity;
import user.khedmat.online.Dialogs.ModesBottomSheet;
import user.khedmat.online.Fragments.UserInfoFragment;
import user.khedmat.online.Utilities.Constants;

public class AccountTest extends AppTest {
    /**
     * The app's default preferences, read after each action to check what the screens stored.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void eachAccountRowOpensWhatItNames() {
        // The profile and appearance rows are opened in their own tests below.
        MainActivity main = account();
        // Row 1 of the first list opens city selection; the started component is compared by its
        // class name.
        assertEquals(SelectCityActivity.class.getName(), tap(main, R.id.listAccount1, 1).getComponent().getClassName());
        assertEquals(TicketsActivity.class.getName(), tap(main, R.id.listAccount2, 1).getComponent().getClassName());
        // Row 0 of the third list is the store rating link: a view intent on the market scheme
        // that carries the app's package id.
        Intent rate = tap(main, R.id.listAccount3, 0);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=user.khedmat.online", rate.getDataString());
        // Rows 1 to 3 of the third list all open the web page; each pair gives the expected type
        // extra and a word the url must contain, e.g. i = 2 taps row 3 and expects type "terms"
        // and a url containing "terms".
        String[][] pages = {{"web", "register"}, {"web", "faq"}, {"terms", "terms"}};
        for (int i = 0; i < 3; i++) {
            Intent page = tap(main, R.id.listAccount3, i + 1);
            assertEquals(WebViewDetailsAppActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(pages[i][0], page.getStringExtra("type"));
            assertTrue(page.getStringExtra("url").contains(pages[i][1]));
        }
        assertEquals(AboutActivity.class.getName(), tap(main, R.id.listAccount3, 4).getComponent().getClassName());
        // Row 5 starts a chooser, so the share intent itself is the EXTRA_INTENT inside it; only
        // its https link is checked.
        Intent share = tap(main, R.id.listAccount3, 5).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://"));

        // My requests asks a guest to log in first (MyRequestsTest follows the login back to the tab).
        assertEquals(LoginActivity.class.getName(), tap(main, R.id.listAccount2, 0).getComponent().getClassName());
        // After sending the guest to log in, the bottom bar still has the account tab selected.
        assertEquals(R.id.navAccount, main.getBottomBar().getSelectedItemId());
    }

    @Test
    public void theProfileIsSavedOnTheServerAndInThePrefsAndLoggingOutLeavesAGuest() throws Exception {
        // A null name logs in a user with no profile, so gender is stored as 0.
        loginAs("09125550002", null);
        MainActivity main = account();
        tap(main, R.id.listAccount1, 0);
        // Row 0 swaps the profile form into the main frame instead of starting an activity, so the
        // intent tap returns is not used.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof UserInfoFragment);
        ((EditText) main.findViewById(R.id.edt_name)).setText("سارا");
        ((EditText) main.findViewById(R.id.edt_family)).setText("احمدی");
        // rb2 is the choice the server records as gender 2, as the checks below show.
        main.findViewById(R.id.rb2).performClick();
        main.findViewById(R.id.btnSend).performClick();
        // The save answers on another thread; waitFor runs the looper until the success toast
        // appears.
        waitFor(() -> "اطلاعات کاربری بروزرسانی شد".equals(ShadowToast.getTextOfLatestToast()));
        BackendServer.User user = server.userByPhone("09125550002");
        // Name, family and gender are joined so that one assert checks all three fields the server
        // stored.
        assertEquals("سارا احمدی 2", user.name + " " + user.family + " " + user.gender);
        assertEquals("سارا", prefs.getString(Constants.SHARED_USER_NAME, ""));
        assertEquals("احمدی", prefs.getString(Constants.SHARED_USER_FAMILY, ""));
        assertEquals(2, prefs.getInt(Constants.SHARED_USER_GENDER, 0));
        // Running the looper lets the account list rebind, so its first row's subtitle shows the
        // new full name.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("سارا احمدی", sub(main, R.id.listAccount1, 0));
        // Left before the answer comes: the saved profile is still kept, and nothing crashes.
        tap(main, R.id.listAccount1, 0);
        ((EditText) main.findViewById(R.id.edt_name)).setText("مینا");
        main.findViewById(R.id.btnSend).performClick();
        main.onBackPressed();
        // waitForAnswers queues a marker behind the app's serial requests, so once it runs the
        // second save has answered.
        waitForAnswers();
        assertEquals("مینا", prefs.getString(Constants.SHARED_USER_NAME, ""));

        tap(main, R.id.listAccount1, 0);
        // exitText opens a confirm dialog whose negative button logs out here; isLogin is read
        // with a default of true, so false proves it was written.
        main.findViewById(R.id.exitText).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNegative).performClick();
        assertFalse(prefs.getBoolean("isLogin", true));
        // Logging out starts a new MainActivity, which next builds from the intent it was started
        // with.
        MainActivity guest = next(main, MainActivity.class);
        while (shadowOf(guest).getNextStartedActivity() != null) ;
        guest.getBottomBar().setSelectedItemId(R.id.navSupport);
        shadowOf(Looper.getMainLooper()).idle();
        // A guest sees the login button on the support tab, and showing it starts nothing.
        assertEquals(View.VISIBLE, guest.findViewById(R.id.btnLogin).getVisibility());
        assertNull(shadowOf(guest).getNextStartedActivity());
    }

    @Test
    public void darkModeChosenInTheSheetIsStoredAndAppliedOnTheHomeScreen() throws Exception {
        // A change of mode recreates every live AppCompat screen; Robolectric never destroys the
        // ones that earlier tests left (finished ones too), so they are forgotten first.
        Field live = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        // The field is private and static, hence setAccessible and get(null).
        live.setAccessible(true);
        ((Collection<?>) live.get(null)).clear();
        MainActivity main = account();
        tap(main, R.id.listAccount1, 2);
        // The appearance row opens a bottom sheet dialog rather than an activity, so it is taken
        // as the latest dialog.
        ModesBottomSheet sheet = (ModesBottomSheet) ShadowDialog.getLatestDialog();
        // Row 1 of the sheet stores whichMode 1; the default of 2 makes the assert fail if the key
        // was never written.
        shadowOf((ListView) sheet.findViewById(R.id.list_skills)).performItemClick(1);
        assertEquals(1, prefs.getInt("whichMode", 2));

        // A new start: the night mode is back to the system's until the home screen applies the stored one.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        // Building the home screen afresh has to read whichMode and set MODE_NIGHT_YES for the
        // whole process.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The new screen's own configuration must also carry the night bit, not only the stored
        // default.
        assertEquals(Configuration.UI_MODE_NIGHT_YES,
                home.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    @After
    public void backToTheSystemsMode() {
        // The default night mode is static state in AppCompatDelegate, so without this reset later
        // tests would start in night mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void theAboutPageShowsItsTextAndItsBackButtonClosesIt() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.p1About)).getText().length() > 0);
        // The back button finishes the page, which makes isFinishing true at once.
        about.findViewById(R.id.backBtn).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void theWebPageShowsTermsWithAcceptAndSendsTheAuthCookieToChat() {
        // A static field, set directly so the web page has a token to put in its cookie.
        UserApp.token = "token-1";
        WebViewDetailsAppActivity chat = web("chat", "https://chat.example/room");
        assertEquals("https://chat.example/room", shadowOf((WebView) chat.findViewById(R.id.webview)).getLastLoadedUrl());
        // The cookie for the page's url must carry the token under the name KhedmatOnlineAuth.
        assertTrue(CookieManager.getInstance().getCookie("https://chat.example/room").contains("KhedmatOnlineAuth=token-1"));
        // layRead is the accept bar: hidden for the chat type and shown for terms.
        assertEquals(View.GONE, chat.findViewById(R.id.layRead).getVisibility());

        WebViewDetailsAppActivity terms = web("terms", "https://site.example/terms");
        // The title extra set by web() appears in the page's title view.
        assertEquals("شرایط", text(terms, R.id.title));
        assertEquals(View.VISIBLE, terms.findViewById(R.id.layRead).getVisibility());
        // Accepting the terms closes the page.
        terms.findViewById(R.id.btnAccept).performClick();
        assertTrue(terms.isFinishing());
    }

    private static MainActivity account() {
        // Caches the start-up lists as a first start does, before the home screen is built.
        startApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getBottomBar().setSelectedItemId(R.id.navAccount);
        // Running the looper lets the tab switch take effect, so the account lists exist before
        // any row is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps a row of the account screen; the activity it started, if any. */
    private static Intent tap(MainActivity main, int list, int row) {
        shadowOf((ListView) main.findViewById(list)).performItemClick(row);
        // Running the looper lets work posted by the click run, so an activity it starts is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the row started nothing; the intent is also taken off the queue, so a second
        // read gives the next one.
        return shadowOf(main).getNextStartedActivity();
    }

    private static String sub(Activity main, int list, int row) {
        ListView rows = main.findViewById(list);
        // Binds the row through the adapter instead of reading the laid-out list, so no measure
        // pass is needed; gives the row's subtitle text.
        return ((TextView) rows.getAdapter().getView(row, null, rows).findViewById(R.id.subTitle)).getText().toString();
    }

    private static WebViewDetailsAppActivity web(String type, String url) {
        // The same three extras the account rows send: title, type and url.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewDetailsAppActivity.class)
                .putExtra("title", "شرایط").putExtra("type", type).putExtra("url", url);
        return Robolectric.buildActivity(WebViewDetailsAppActivity.class, intent).setup().get();
    }
}
