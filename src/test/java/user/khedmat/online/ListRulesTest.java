/*
 * Checks paging, empty-state and view-recycling rules of the app's lists. Two tests load a second
 * page, refresh through the listener and scroll again to see paging restart from the first page.
 * One test expects the notifications list to show its empty row. Three tests bind one view holder
 * to two models in turn and check that the first row's state does not carry over. scrollTo and
 * pull drive lists without touch input, and assertRecycledRowShowsNoPhoto runs the photo check for
 * any adapter.
 */
package user.khedmat.online;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

import user.khedmat.online.Activitys.MainActivity;
import user.khedmat.online.Activitys.NotificationsActivity;
import user.khedmat.online.Activitys.TicketsActivity;
import user.khedmat.online.Models.FreelancerModel;
import user.khedmat.online.Models.SupportModel;
import user.khedmat.online.Models.UserOrderListModel;
import user.khedmat.online.Models.UserReciveOrderListModel;
import user.khedmat.online.Models.WorkSampleModel;
import user.khedmat.online.RecyclerView.ListFreelancerInfoAdapter;
import user.khedmat.online.RecyclerView.OffersReceiveAdapter;
import user.khedmat.online.RecyclerView.TicketsRecyclerAdapter;
import user.khedmat.online.RecyclerView.UserOrdersAdapter;
import user.khedmat.online.RecyclerView.WorkSampleRecyclerAdapter;

public class ListRulesTest extends AppTest {

    @Test
    public void afterARefreshTheHomeListPagesOnFromItsFirstPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.listFreelancerInfo);
        // The home list shows 15 specialists plus a loader, and scrolling to position 6 is enough
        // to fetch the last 5.
        waitFor(() -> list.getAdapter().getItemCount() == 16);
        scrollTo(list, 6);
        waitFor(() -> list.getAdapter().getItemCount() == 20);

        pull(main.findViewById(R.id.swipeRefreshLayout));
        waitFor(() -> list.getAdapter().getItemCount() == 16);
        scrollTo(list, 6);
        // After the refresh the next page must load again and end at 20, the same as the first
        // time.
        waitFor(() -> list.getAdapter().getItemCount() != 16);
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void afterARefreshTheTicketsPageOnFromTheirFirstPage() throws Exception {
        loginAs("09120000001", "Nima");
        // Posts 25 support messages, so the first page shows 20 plus a loader (21) and the second
        // page brings the total to 25.
        for (int i = 1; i <= 25; i++) post("v1/Users/TicketSupport", new JSONObject().put("SupportText", "ticket " + i));
        TicketsActivity tickets = Robolectric.buildActivity(TicketsActivity.class).setup().get();
        RecyclerView list = tickets.findViewById(R.id.rectickets);
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        scrollTo(list, 18);
        waitFor(() -> list.getAdapter().getItemCount() == 25);

        pull(tickets.findViewById(R.id.swipeRefreshLayout));
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        scrollTo(list, 18);
        waitFor(() -> list.getAdapter().getItemCount() != 21);
        assertEquals(25, list.getAdapter().getItemCount());
    }

    @Test
    public void noNotificationsShowTheEmptyRowInsteadOfTheLoader() throws Exception {
        loginAs("09120000002", "Nima");
        RecyclerView list = Robolectric.buildActivity(NotificationsActivity.class).setup().get()
                .findViewById(R.id.recyclerOrders);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Each poll advances the main looper by 20 ms. The single child must be the empty row
            // holding txt1, not the loader.
            return list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.txt1) != null;
        });
    }

    @Test
    public void aRecycledMyRequestsRowShowsOnlyItsOwnStatusTexts() {
        UserOrderListModel noOffer = new UserOrderListModel(), withOffer = new UserOrderListModel();
        // Status 17 with no offers and status 5 with one offer give the two kinds of row that are
        // compared.
        noOffer.setStatus(17);
        noOffer.setDoneDate("2024.06.10");
        withOffer.setStatus(5);
        withOffer.setDoneDate("2024.06.10");
        withOffer.setNumberOffers(1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserOrdersAdapter adapter = new UserOrdersAdapter(List.of(noOffer, withOffer), activity, true);
        // One holder is created for row 0's type and reused for both rows, as a RecyclerView would
        // recycle it.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        View row = holder.itemView;

        adapter.onBindViewHolder(holder, 0);
        // Binding the offer row after the no-offer row must hide the sad-paper image, clear the
        // central text and show the offer count.
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.GONE, row.findViewById(R.id.imgSadPaper).getVisibility());
        assertEquals("", text(row, R.id.txtCentral));
        assertEquals("۱ پیشنهاد دارید", text(row, R.id.txtOrderDesc));

        // Rebinding row 0 must bring back the image and clear the offer text again.
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgSadPaper).getVisibility());
        assertEquals("", text(row, R.id.txtOrderDesc));
    }

    @Test
    public void aRecycledTicketRowWithoutAReplyShowsTheWaitingState() {
        SupportModel answered = new SupportModel(), noResponse = new SupportModel();
        for (SupportModel ticket : List.of(answered, noResponse)) {
            ticket.setSupportText("ticket");
            ticket.setDataSupport("1403/01/01");
        }
        answered.setReplayText("done");
        // The reply text "noresponse" marks an unanswered message. Binding it after an answered
        // one must hide the done image and show the waiting texts.
        noResponse.setReplayText("noresponse");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TicketsRecyclerAdapter adapter = new TicketsRecyclerAdapter(List.of(answered, noResponse), activity);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        View row = holder.itemView;

        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.GONE, row.findViewById(R.id.imgDone).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgDepp).getVisibility());
        assertEquals("در دست بررسی...", text(row, R.id.stateText));
        assertEquals("برای پاسخ شکیبا باشید", text(row, R.id.replyText));
    }

    @Test
    public void aRecycledRowWithoutAPhotoShowsTheNoPhotoPicture() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Row 0 gets a photo URL on the test server, while row 1 gets the string "null", not a
        // null reference.
        String photo = "http://127.0.0.1:" + server.port() + "/img/e1";
        List<FreelancerModel> experts = List.of(new FreelancerModel(), new FreelancerModel());
        List<WorkSampleModel> samples = List.of(new WorkSampleModel(), new WorkSampleModel());
        List<UserReciveOrderListModel> offers = List.of(new UserReciveOrderListModel(), new UserReciveOrderListModel());
        for (int i = 0; i < 2; i++) {
            String url = i == 0 ? photo : "null";
            experts.get(i).setBio("null");
            experts.get(i).setRate(4.0);
            experts.get(i).setImageUrl(url);
            samples.get(i).setImageurl(url);
            offers.get(i).setImageUrl(url);
        }
        assertRecycledRowShowsNoPhoto(activity, new ListFreelancerInfoAdapter(experts, activity, true), R.id.my_image_view);
        assertRecycledRowShowsNoPhoto(activity, new WorkSampleRecyclerAdapter(samples, activity), R.id.imageView);
        assertRecycledRowShowsNoPhoto(activity, new OffersReceiveAdapter(offers, activity, true), R.id.imgFreelancerImage);
    }

    /** Binds one shown holder to row 0 until its photo has loaded, then to row 1, which has none. */
    private static <H extends RecyclerView.ViewHolder> void assertRecycledRowShowsNoPhoto(Activity activity, RecyclerView.Adapter<H> adapter, int imageId) {
        FrameLayout parent = new FrameLayout(activity);
        // The holder's view is placed in the activity's content view so the image view is attached
        // to a window while it loads.
        activity.setContentView(parent);
        H holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        parent.addView(holder.itemView);
        ImageView image = holder.itemView.findViewById(imageId);
        adapter.onBindViewHolder(holder, 0);
        // A drawable whose createdFromResId is -1 did not come from a resource, meaning row 0's
        // photo has arrived.
        waitFor(() -> image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() == -1);
        adapter.onBindViewHolder(holder, 1);
        // Idling 300 ms lets any late work for row 0 finish, and row 1's no-photo drawable must
        // still be the one showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(R.drawable.ic_no_photo, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    private static void scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Idling 100 ms lets the scroll lay out and the paging callback run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The user's pull: SwipeRefreshLayout calls its listener at the end of the gesture. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        // Idling 150 ms lets the refresh's request go out and its first page be handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }
}
