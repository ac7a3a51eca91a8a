/*
 * Walks the home screen's service menus under Robolectric against the backend that AppTest starts.
 * The tests cover heads, then tasks, then subtasks, ending in the specialists list or in a new
 * request. They also cover the search by tag and its remembered history, the specialists list
 * refreshing, the order button sending a guest to log in, and an inquiry kept across recreation.
 * The helper click gives a ListView a fixed 480 by 800 size before tapping a row. The helper pick
 * first waits until the shown list holds the expected number of rows, so a tap never lands on the
 * list of the level before.
 */
package user.khedmat.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import user.khedmat.online.Activitys.CategoryActivity;
import user.khedmat.online.Activitys.ExpertsListActivity;
import user.khedmat.online.Activitys.LoginActivity;
import user.khedmat.online.Activitys.MainActivity;
import user.khedmat.online.Activitys.SendOrderActivity;

public class BrowseTest extends AppTest {

    @Test
    public void aHeadLeadsThroughTasksAndSubtasksToTheSpecialistsOrToANewRequest() {
        startApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView heads = main.findViewById(R.id.recyclerMenu);
        // HomeTest.layout sizes the recycler so that a holder exists at position 1.
        HomeTest.layout(heads);
        heads.findViewHolderForAdapterPosition(1).itemView.performClick();
        CategoryActivity menu = next(main, CategoryActivity.class);
        assertEquals("تاسیسات", text(menu, R.id.title));
        // Waits for a two-row list and taps its first row, a task; the title then shows that
        // task's name.
        pick(menu, 2, 0);
        assertEquals("لوله‌کشی", text(menu, R.id.title));
        // The second subtask has no further level, so it starts the specialists list with its code
        // and title.
        pick(menu, 2, 1);
        Intent experts = shadowOf(menu).getNextStartedActivity();
        assertEquals(ExpertsListActivity.class.getName(), experts.getComponent().getClassName());
        assertEquals("pipe-opener", experts.getStringExtra("subcode"));
        assertEquals("تخلیه چاه", experts.getStringExtra("titleText"));

        // The same steps from a new inquiry (type Inquiry) start with the nine heads and end in a request.
        CategoryActivity inquiry = Robolectric.buildActivity(CategoryActivity.class,
                new Intent().putExtra("type", "Inquiry")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // An inquiry starts at the nine heads: row 2 is taken, then row 1 at each of the next two
        // levels, ending in a request with subCode S303 and freelnCode NoDirect instead of the
        // specialists list.
        pick(inquiry, 9, 2);
        pick(inquiry, 2, 1);
        pick(inquiry, 2, 1);
        Intent request = shadowOf(inquiry).getNextStartedActivity();
        assertEquals(SendOrderActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("S303", request.getStringExtra("subCode"));
        assertEquals("NoDirect", request.getStringExtra("freelnCode"));
    }

    @Test
    public void aSearchFindsAServiceByTagAndRemembersIt() {
        startApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.laySearch).performClick();
        CategoryActivity search = next(main, CategoryActivity.class);
        ((EditText) search.findViewById(R.id.inputSearch)).setText("لوله");
        ListView found = search.findViewById(R.id.list_view);
        // The match comes from the server, so the wait runs the looper until exactly one row is
        // listed.
        waitFor(() -> found.getAdapter().getCount() == 1);
        click(found, 0);
        Intent experts = shadowOf(search).getNextStartedActivity();
        assertEquals("S201", experts.getStringExtra("subcode"));
        assertEquals("لوله‌کش", experts.getStringExtra("titleText"));

        // Opening the search again shows the history with its delete row, and the one remembered
        // entry opens the same subcode.
        main.findViewById(R.id.laySearch).performClick();
        CategoryActivity again = next(main, CategoryActivity.class);
        ListView history = again.findViewById(R.id.listview);
        assertEquals(View.VISIBLE, again.findViewById(R.id.deleteLayout).getVisibility());
        assertEquals(1, history.getAdapter().getCount());
        click(history, 0);
        assertEquals("S201", shadowOf(again).getNextStartedActivity().getStringExtra("subcode"));
    }

    @Test
    public void aRememberedSearchWhoseTagIsGoneStaysInTheField() {
        startApp();
        // Seeds one history entry by hand: Search_size holds the count and SearchHistory0 the
        // first entry.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("Search_size", 1).putString("SearchHistory0", "تعمیر آسانسور").commit();
        CategoryActivity search = Robolectric.buildActivity(CategoryActivity.class,
                new Intent().putExtra("type", "Search")).setup().get();
        while (shadowOf(search).getNextStartedActivity() != null) ;
        click(search.findViewById(R.id.listview), 0);
        // The tag no longer matches a service, so the tap only puts the text in the field and
        // starts nothing.
        assertEquals("تعمیر آسانسور", text(search, R.id.inputSearch));
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void theSpecialistsOfASubServiceRefreshAndTheOrderButtonAsksAGuestToLogIn() throws Exception {
        startApp();
        ExpertsListActivity list = Robolectric.buildActivity(ExpertsListActivity.class, new Intent()
                .putExtra("subcode", "S201").putExtra("titleText", "رفع نشتی لوله")).setup().get();
        RecyclerView rows = list.findViewById(R.id.listFreelancerInfo);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        HomeTest.layout(rows);
        assertEquals("علی رضایی", HomeTest.nameAt(rows, 0));
        assertEquals("حسین محمدی", HomeTest.nameAt(rows, 1));

        // Changed while holding the server's monitor, since the server answers requests on other
        // threads.
        synchronized (server) {
            // Gives expert index 5 the S201 skill, so the refresh must list three rows with the
            // new one last.
            server.experts.get(5).skills.add(new BackendServer.Skill("S201", 1, "200000"));
        }
        HomeTest.pullDown(list.findViewById(R.id.swipeRefreshLayout));
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        HomeTest.layout(rows);
        assertEquals("محمد جعفری", HomeTest.nameAt(rows, 2));

        list.findViewById(R.id.btnOrder).performClick();
        // A guest's tap starts the login screen for a result; the list waits for it before going
        // on.
        Intent login = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        loginAs("09120000001", null);
        // Feeding back RESULT_OK with isLogin true, after the real login, makes the list go on to
        // the order screen.
        shadowOf(list).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("isLogin", true));
        Intent order = shadowOf(list).getNextStartedActivity();
        assertEquals(SendOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("S201", order.getStringExtra("subCode"));
        // The chosen sub-service code is also stored under SubCode in the preferences.
        assertEquals("S201", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("SubCode", null));
    }

    @Test
    public void aTurnedInquiryKeepsItsStepsAndClosesAfterThem() {
        startApp();
        ActivityController<CategoryActivity> inquiry = Robolectric.buildActivity(CategoryActivity.class,
                new Intent().putExtra("type", "Inquiry")).setup();
        // Rebuilds the activity as a configuration change does; the inquiry's state has to survive
        // this.
        inquiry.recreate();
        pick(inquiry.get(), 9, 2);
        inquiry.get().onBackPressed();
        // After one step, back returns to the heads instead of closing; only the second back
        // finishes.
        assertFalse(inquiry.get().isFinishing());
        inquiry.get().onBackPressed();
        assertTrue(inquiry.get().isFinishing());
    }

    /** Waits for the list now shown to hold the given rows, then taps one. */
    private static void pick(CategoryActivity category, int rows, int row) {
        waitFor(() -> {
            ListView list = category.findViewById(R.id.list_view);
            // A ListView's count includes its footers, so rows plus the footer count is compared;
            // the view and its adapter may not exist yet while a level loads.
            return list != null && list.getAdapter() != null && list.getCount() == rows + list.getFooterViewsCount();
        });
        click(category.findViewById(R.id.list_view), row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(ListView list, int row) {
        // Gives the list a fixed size so that it has laid-out rows to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        shadowOf(list).performItemClick(row);
    }


}
