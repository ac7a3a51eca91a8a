/*
 * Covers the home screen in MainActivity. It checks the nine-entry menu and the specialists list,
 * which shows a first page of 15 with a footer row and loads the rest while scrolling. It also
 * checks a pull-to-refresh that reloads the first page and a row's order button. The helpers give
 * the RecyclerView a fixed 480 by 800 size so rows get view holders, read a row's name, and
 * perform a full swipe before calling the refresh listener directly.
 */
package user.khedmat.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import backend.BackendServer;
import user.khedmat.online.Activitys.MainActivity;
import user.khedmat.online.Activitys.SendOrderActivity;

public class HomeTest extends AppTest {

    @Test
    public void homeShowsTheHeadsAndTheCitySpecialistsPageByPageAndRefreshes() throws Exception {
        startApp();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("whichMode", 0).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(9, ((RecyclerView) main.findViewById(R.id.recyclerMenu)).getAdapter().getItemCount());

        // City 1 has 20 specialists: a first page of 15 and a footer, then the last 5 as it scrolls.
        RecyclerView list = main.findViewById(R.id.listFreelancerInfo);
        // 16 items means 15 specialists plus the footer.
        waitFor(() -> list.getAdapter().getItemCount() == 16);
        layout(list);
        assertEquals("رضا احمدی", nameAt(list, 0));
        // Scrolls in 10-pixel steps, running the main looper after each one, until the count
        // changes or 200 steps have passed.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() == 16; i++) {
            list.scrollBy(0, 10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 20 items means all of city 1's specialists with the footer gone.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        list.scrollToPosition(19);
        layout(list);
        assertEquals("مینا فتحی", nameAt(list, 19));

        // A pull at the top of the list loads the first page again, as the server now has it.
        synchronized (server) {
            // Renames the first specialist on the server so that a reloaded first page can be told
            // apart from the old one.
            server.experts.get(0).name = "رضا احمدی‌نژاد";
        }
        list.scrollToPosition(0);
        layout(list);
        pullDown(main.findViewById(R.id.swipeRefreshLayout));
        // The adapter may be null while the reload runs, hence the null check.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 16);
        layout(list);
        assertEquals("رضا احمدی‌نژاد", nameAt(list, 0));
    }

    @Test
    public void theListsOrderButtonOpensTheRequestFormOnASubServiceTheServerKnows() throws Exception {
        startApp();
        loginAs("09120000016", "نیما");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.listFreelancerInfo);
        waitFor(() -> list.getAdapter().getItemCount() == 16);
        list.scrollToPosition(15);
        layout(list);
        // Position 15 is the footer that follows the first 15 specialists, and its order button
        // opens SendOrderActivity.
        list.findViewHolderForAdapterPosition(15).itemView.findViewById(R.id.btnOrder).performClick();
        SendOrderActivity order = next(main, SendOrderActivity.class);
        View questions = RequestTest.page(order, 0);
        waitFor(() -> questions.findViewById(R.id.btnNext).isEnabled());
        // The sub-service code is checked only after the questions page enables Next, so it must
        // be one the server answered for.
        assertEquals("pipe-opener", order.getSubCode());
    }

    @Test
    public void scrollingOnWhileTheNextPageIsOnItsWayAsksForItOnce() {
        synchronized (server) {
            // Adds 40 specialists in city 2 with ids 3000 to 3039 and unique ids "k3000" to
            // "k3039".
            for (int i = 0; i < 40; i++) {
                BackendServer.Expert expert = new BackendServer.Expert();
                expert.id = 3000 + i;
                expert.city = 2;
                expert.uniqueId = "k" + expert.id;
                expert.name = "متخصص " + i;
                expert.about = "";
                server.experts.add(expert);
            }
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("MySharedCityKey", 2).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.listFreelancerInfo);
        waitFor(() -> list.getAdapter().getItemCount() == 16);
        list.scrollToPosition(6);
        layout(list);
        // Two scroll steps, both while the first page is shown, each reach the point that asks for
        // the next page.
        list.scrollBy(0, 1);
        list.scrollBy(0, 1);
        waitFor(() -> list.getAdapter().getItemCount() != 16);
        // Waits a further 300 ms after the first change so that a second page request would have
        // time to land.
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
        // 31 items means 15 + 15 + footer, so one page was added, whereas a duplicate request
        // would have given 46.
        assertEquals(31, list.getAdapter().getItemCount());
        list.scrollToPosition(15);
        layout(list);
        assertEquals("متخصص 15", nameAt(list, 15));
    }

    static void layout(RecyclerView list) {
        // Exact measure specs let the RecyclerView lay out rows without a window.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    static String nameAt(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.txtFreelanName)).getText().toString();
    }

    /** A pull that ends past the trigger; the spinner's end (a drawn animation) hands over to the listener. */
    static void pullDown(SwipeRefreshLayout swipe) throws Exception {
        long t = SystemClock.uptimeMillis();
        // Every event shares time t. The press at y 10 and the moves in 40-pixel steps down to 800
        // drag well past the refresh distance.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 800; y += 40)
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 800, 0));
        assertTrue(swipe.isRefreshing());
        // mListener is the layout's private field, and calling it directly runs the refresh that
        // the end of the animation would start.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Idling 200 ms lets the reload's posted work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
