/*
 * Robolectric tests of the notifications list: offers on a user's request show up behind the home
 * bell, and the list pages by ten. It loads more while scrolling and starts again from the first
 * page after a pull to refresh. Each test logs in its own number and creates requests with
 * sendRequest. It waits for the adapter's item count, then lays the RecyclerView out by hand to
 * read the rows.
 */
package user.khedmat.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import user.khedmat.online.Activitys.MainActivity;
import user.khedmat.online.Activitys.NotificationsActivity;

public class NotificationsTest extends AppTest {

    @Test
    public void theHomeBellListsTheOffersThatCameIn() throws Exception {
        startApp();
        loginAs("09120000017", "نگار");
        sendRequest();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layNotif).performClick();
        NotificationsActivity notifications = next(main, NotificationsActivity.class);
        RecyclerView list = notifications.findViewById(R.id.recyclerOrders);
        // Four items, because one S101 request in city 1 receives four offers.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // At 20000 px tall, all four rows get holders in one layout pass;
        // findViewHolderForAdapterPosition returns only laid-out rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // The names are expected in this order, one title per offer.
        String[] names = {"رضا احمدی", "مریم کریمی", "نرگس صادقی", "فاطمه رحیمی"};
        for (int i = 0; i < names.length; i++) {
            TextView title = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.notifTitle);
            assertEquals("برای درخواست نظافت منزل مسکونی از متخصص " + names[i] + " پیشنهاد دریافت شد. ",
                    title.getText().toString());
        }
    }

    @Test
    public void scrollingDownAddsTheNextTenAndAPullStartsAgainFromTheFirst() throws Exception {
        startApp();
        loginAs("09120000018", "نگار");
        for (int i = 0; i < 3; i++) sendRequest(); // 3 x 4 offers
        NotificationsActivity notifications = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        RecyclerView list = notifications.findViewById(R.id.recyclerOrders);
        // Twelve notifications exist, but the first load stops at ten.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Each step lays out a 400 px viewport, scrolls 20 px and idles the looper so a load-more
        // can run. The loop ends once the count leaves 10, or after 200 steps (4000 px), so it
        // cannot spin forever.
        for (int step = 0; step < 200 && list.getAdapter().getItemCount() == 10; step++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 400);
            list.scrollBy(0, 20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 12 = 10 from the first page + 2 left over for the second.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // The last two are the first request's last offers, not the first page again.
        assertTrue(text(row(list, 10), R.id.notifTitle).contains("نرگس صادقی"));
        assertTrue(text(row(list, 11), R.id.notifTitle).contains("فاطمه رحیمی"));

        // After the pull, the count drops back to 10: the list is replaced by the first page, not
        // appended to.
        HomeTest.pullDown(notifications.findViewById(R.id.swipeRefreshLayout));
        waitFor(() -> list.getAdapter().getItemCount() == 10);
    }

    private static void sendRequest() throws Exception {
        // Checking for "200" makes a rejected request fail here, not later as a missing
        // notification.
        assertEquals("200", post("v1/Users/ServiceRequest", new JSONObject().put("CityId", 1).put("DistrictId", "1")
                .put("SubtaskCode", "S101").put("PartTime", 1).put("Describe", "").put("DoneDate", "2026.12.20 09:00:00")
                .put("QuestionIds", new JSONArray()).put("ResponIds", new JSONArray()).put("FileIds", new JSONArray())));
    }
}
