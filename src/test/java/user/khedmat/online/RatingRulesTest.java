/*
 * Tests the rules for rating a finished request and reporting a specialist. The cases are which
 * weakness chips are sent, which reason a report carries, how an unknown specialist and an unknown
 * token are answered, and that a reused chip view shows its own item's state. Only the first test
 * builds its request through post calls to the backend; the others open the screens directly. The
 * report, open and tap helpers are the shared steps, and tap idles the main looper so chip rows
 * are laid out before a view holder is looked up.
 */
package user.khedmat.online;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import user.khedmat.online.Activitys.CommentActivity;
import user.khedmat.online.Activitys.FeedbackActivity;
import user.khedmat.online.Activitys.UserApp;
import user.khedmat.online.Models.FreelancerStrengthAndWeaknessModel;
import user.khedmat.online.RecyclerView.FreelancerStrengthAndWeaknessAdapter;

public class RatingRulesTest extends AppTest {

    @Test
    public void atThreeStarsTheWeaknessesShowAndOnlyTheChipsLeftTickedAreSent() throws Exception {
        loginAs("09120000011", "Nima");
        // Creates a direct request, takes it as the server's last request, then selects the
        // server's last offer, giving the comment screen a real request number to rate.
        post("v1/Users/DirectRequest", new JSONObject().put("UniqueId", "k1001").put("CityId", 1).put("SubtaskCode", "S101"));
        BackendServer.Request request;
        synchronized (server) {
            request = server.requests.get(server.requests.size() - 1);
        }
        post("v1/Users/SelectWithoutAdress", new JSONObject().put("OfferId", server.offers.get(server.offers.size() - 1).id));
        Intent intent = new Intent().putExtra("requestNumber", request.requestNo)
                .putExtra("freelancerName", "رضا احمدی").putExtra("imageUrl", "null");
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        RecyclerView weaknesses = comment.findViewById(R.id.rcyclerWeakness);
        waitFor(() -> weaknesses.getAdapter().getItemCount() == 3);

        ((RatingBar) comment.findViewById(R.id.ratingBar)).setRating(3);
        // A three-star rating makes the weakness list visible.
        assertEquals(View.VISIBLE, weaknesses.getVisibility());
        // Tapping chip 0, then 1, then 0 again leaves only chip 1 ticked, so the rating must carry
        // the single id 2.
        tap(weaknesses, 0);
        tap(weaknesses, 1);
        tap(weaknesses, 0);
        comment.findViewById(R.id.sendBtn).performClick();
        // The send is awaited until this request's status is 11, and only then is the last rating
        // read.
        waitFor(() -> request.status == 11);
        synchronized (server) {
            assertEquals(List.of(2), server.ratings.get(server.ratings.size() - 1).feedbacks);
        }
    }

    @Test
    public void aReportGoesWithTheLastReasonTapped() throws Exception {
        loginAs("09120000012", "Nima");
        FeedbackActivity report = open(1);
        RecyclerView reasons = report.findViewById(R.id.rcycler);
        // Reasons are a single choice, not a set: after tapping positions 1 and 2 the report
        // carries id 3, the one at position 2.
        tap(reasons, 1);
        tap(reasons, 2);
        report.findViewById(R.id.sendBtn).performClick();
        waitFor(report::isFinishing);
        synchronized (server) {
            assertEquals(3, server.reports.get(server.reports.size() - 1).reasonId);
        }
    }

    @Test
    public void anUnknownSpecialistIsNotFoundAndAnUnknownTokenIsBlocked() throws Exception {
        loginAs("09120000013", "Nima");
        // Expert id 999 matches no specialist, so the answer dialog shows the not-found text.
        report(open(999));
        assertEquals(alert(R.string.NOTFOUND_ALERT), dialogText());

        // Replacing the static token with one the server never issued makes the next report come
        // back with the blocked text.
        UserApp.token = "forgotten";
        report(open(1));
        assertEquals(alert(R.string.USERBLOK_ALERT), dialogText());
    }

    @Test
    public void aRecycledChipShowsAndTogglesItsOwnChoice() {
        // Two untitled-id items are enough here: the test only tracks their selected state through
        // one reused view holder.
        FreelancerStrengthAndWeaknessModel clean = new FreelancerStrengthAndWeaknessModel(), onTime = new FreelancerStrengthAndWeaknessModel();
        clean.setTitle("تمیز");
        onTime.setTitle("به‌موقع");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FreelancerStrengthAndWeaknessAdapter adapter = new FreelancerStrengthAndWeaknessAdapter(new ArrayList<>(List.of(clean, onTime)), activity, 1);
        List<Boolean> picked = new ArrayList<>();
        // The listener records only the enabled flag of each toggle.
        adapter.getIFreelancerStrengthAndWeaknes((position, id, rate, title, isEnabled) -> picked.add(isEnabled));
        // A bare FrameLayout parent is enough to inflate a holder outside a RecyclerView.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        TextView title = holder.itemView.findViewById(R.id.txtTitle);

        // One holder is bound to item 0 and clicked, then rebound to item 1. It must show item 1's
        // unselected grey, not item 0's choice.
        adapter.onBindViewHolder(holder, 0);
        holder.itemView.performClick();
        adapter.onBindViewHolder(holder, 1);
        assertEquals(activity.getColor(R.color.greyColor), title.getCurrentTextColor());
        // Clicking now toggles item 1; rebinding to item 0 shows it still selected. Both clicks
        // report true because each item started unselected.
        holder.itemView.performClick();
        adapter.onBindViewHolder(holder, 0);
        assertEquals(activity.getColor(R.color.textColor), title.getCurrentTextColor());
        assertEquals(List.of(true, true), picked);
    }

    /** Picks the second reason, sends, and waits for the answer's dialog. */
    private static void report(FeedbackActivity report) {
        tap(report.findViewById(R.id.rcycler), 1);
        // The latest dialog is captured before sending, so the wait ends only when a new dialog,
        // the answer's, appears.
        Dialog before = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.sendBtn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
    }

    private static String alert(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtDesc)).getText().toString();
    }

    private static FeedbackActivity open(int expertId) {
        Intent intent = new Intent().putExtra("FreelnId", expertId).putExtra("FreelnName", "رضا احمدی");
        FeedbackActivity report = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        RecyclerView reasons = report.findViewById(R.id.rcycler);
        // Waiting for all five reasons means the screen loaded its list before any tap.
        waitFor(() -> reasons.getAdapter().getItemCount() == 5);
        return report;
    }

    /** Taps the chip at the position, laid out as the user sees it. */
    private static void tap(RecyclerView chips, int position) {
        // Idling for 50 ms lets posted layout run, so the holder at that position exists before
        // the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        chips.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
