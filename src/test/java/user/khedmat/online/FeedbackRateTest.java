/*
 * Exercises the feedback screen of a request whose specialist has been chosen. chosen posts a new
 * request and selects its first offer through the backend. open builds OrderFeedBackActivity for
 * that request at status 7, and request reads the request back from the server under its lock. The
 * tests press yes or no and check the status the server stores, the rating sent from the comment
 * screen and how it appears on the specialist's profile, and that a failed status call brings the
 * yes and no buttons back.
 */
package user.khedmat.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;
import user.khedmat.online.Activitys.CommentActivity;
import user.khedmat.online.Activitys.FreelancerInfoActivity;
import user.khedmat.online.Activitys.MainActivity;
import user.khedmat.online.Activitys.OrderFeedBackActivity;
import user.khedmat.online.Activitys.UserApp;
import user.khedmat.online.Fragments.CommentsFragment;
import user.khedmat.online.Utilities.MessageBox;

public class FeedbackRateTest extends AppTest {

    @Test
    public void theWorkIsDoneAndTheRatedSpecialistsProfileShowsTheNewRatingAndComment() throws Exception {
        startApp();
        loginAs("09120000016", "نیما");
        String requestNo = chosen();
        OrderFeedBackActivity feedback = open(requestNo);
        assertEquals("رضا احمدی", text(feedback, R.id.txtFreelanName));
        assertEquals("۴.۵", text(feedback, R.id.txtRate)); // 5 and 4
        assertEquals(4.5f, ((RatingBar) feedback.findViewById(R.id.ratingBar)).getRating(), 0);
        feedback.findViewById(R.id.btnYes).performClick();
        waitFor(() -> feedback.findViewById(R.id.btnSendFeedBack).getVisibility() == View.VISIBLE);
        // Pressing yes must move the request to status 9 on the server before the send-feedback
        // button appears.
        assertEquals(9, request(requestNo).status);

        feedback.findViewById(R.id.btnSendFeedBack).performClick();
        CommentActivity comment = next(feedback, CommentActivity.class);
        RecyclerView strengths = comment.findViewById(R.id.rcyclerStrength);
        // Three strength rows must load, and setting the rating to 5 keeps them visible.
        waitFor(() -> strengths.getAdapter().getItemCount() == 3);
        ((RatingBar) comment.findViewById(R.id.ratingBar)).setRating(5);
        assertEquals(View.VISIBLE, strengths.getVisibility());
        // Clicking rows 1 and 2 selects two strengths, which the server records as feedback ids 5
        // and 6.
        row(strengths, 1).performClick();
        row(strengths, 2).performClick();
        ((EditText) comment.findViewById(R.id.comment)).setText("کار تمیز و به موقع");
        comment.findViewById(R.id.sendBtn).performClick();
        waitFor(comment::isFinishing);
        BackendServer.Rating rating;
        // The latest rating is read while holding the server's lock, the same lock every read of
        // the server's lists in these tests takes.
        synchronized (server) {
            rating = server.ratings.get(server.ratings.size() - 1);
        }
        assertEquals(requestNo, rating.requestNo);
        assertEquals("k1001", rating.expert.uniqueId);
        assertEquals(5.0, rating.score, 0);
        assertEquals(List.of(5, 6), rating.feedbacks);
        // Sending the comment moves the request on from 9 to status 11, and the comment screen
        // then opens MainActivity.
        assertEquals(11, request(requestNo).status);
        next(comment, MainActivity.class);

        // His profile, from the contacts sheet of the feedback screen.
        feedback.findViewById(R.id.layRoot).performClick();
        // A tap on the root layout opens the contacts sheet, and position 2 of that list opens the
        // specialist's profile.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_call)).performItemClick(2);
        FreelancerInfoActivity profile = next(feedback, FreelancerInfoActivity.class);
        // The average of 5, 4 and 5 is 14 / 3 = 4.67, which shows rounded to one decimal as "4.7",
        // with "(3)" as the count.
        waitFor(() -> text(profile, R.id.txtRate).equals("4.7")); // 5, 4 and now 5
        assertEquals("(3)", text(profile, R.id.txtScore));
        ((ViewPager) profile.findViewById(R.id.vpr_comments)).setCurrentItem(1);
        waitFor(() -> profile.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CommentsFragment));
        View tab = profile.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommentsFragment).findFirst().get().requireView();
        RecyclerView comments = tab.findViewById(R.id.rcyclerComments);
        // Three comments plus one more row are expected, and position 0 is that extra row, which
        // is why the newest comment is read at position 1.
        waitFor(() -> comments.getAdapter().getItemCount() == 1 + 3);
        View newest = row(comments, 1);
        assertEquals("کار تمیز و به موقع", text(newest, R.id.txtComment));
        assertEquals("نیما", text(newest, R.id.txtUserName));
        assertEquals(5f, ((RatingBar) newest.findViewById(R.id.ratingBar)).getRating(), 0);
    }

    @Test
    public void workNotDoneIsStored() throws Exception {
        startApp();
        loginAs("09120000017", "نیما");
        String requestNo = chosen();
        OrderFeedBackActivity feedback = open(requestNo);
        feedback.findViewById(R.id.btnNo).performClick();
        // Pressing no must store status 10, and once the progress view is gone the screen opens
        // MainActivity with afterDoneRequest set.
        waitFor(() -> request(requestNo).status == 10);
        waitFor(() -> feedback.findViewById(R.id.progres).getVisibility() == View.GONE);
        assertTrue(next(feedback, MainActivity.class).getIntent().getBooleanExtra("afterDoneRequest", false));
    }

    @Test
    public void aStatusThatDoesNotGoThroughGivesYesAndNoBack() throws Exception {
        startApp();
        loginAs("09120000018", "نیما");
        String requestNo = chosen();
        OrderFeedBackActivity feedback = open(requestNo);
        ConnectivityManager manager = (ConnectivityManager) feedback.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept here so it can be restored after the offline attempt.
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        feedback.findViewById(R.id.btnYes).performClick();
        // With no network the toast is NotNetwork, and yes and no must be shown again with the
        // progress hidden.
        waitFor(() -> MessageBox.NotNetwork().equals(ShadowToast.getTextOfLatestToast()));
        assertYesAndNoShow(feedback);

        shadowOf(manager).setActiveNetworkInfo(network);
        // A token the server does not accept makes the no call fail with NotFine. The status stays
        // at 7, the value open started from.
        UserApp.token = "forgotten";
        feedback.findViewById(R.id.btnNo).performClick();
        waitFor(() -> MessageBox.NotFine().equals(ShadowToast.getTextOfLatestToast()));
        assertYesAndNoShow(feedback);
        assertEquals(7, request(requestNo).status);
    }

    private static void assertYesAndNoShow(OrderFeedBackActivity feedback) {
        assertEquals(View.GONE, feedback.findViewById(R.id.progres).getVisibility());
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.btnYes).getVisibility());
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.btnNo).getVisibility());
    }

    /** A home-cleaning request sent and its first offer (the first specialist's) chosen; its number. */
    private static String chosen() throws Exception {
        // Posts a request in city 1, district "1" and subtask S101, with empty question, answer
        // and file lists.
        post("v1/Users/ServiceRequest", new JSONObject().put("CityId", 1).put("DistrictId", "1")
                .put("SubtaskCode", "S101").put("PartTime", 1).put("Describe", "").put("DoneDate", "2024.06.10 09:00:00")
                .put("QuestionIds", new JSONArray()).put("ResponIds", new JSONArray()).put("FileIds", new JSONArray()));
        BackendServer.Request request;
        int offerId;
        synchronized (server) {
            request = server.requests.get(server.requests.size() - 1);
            // Takes the first offer, in list order, whose request is this exact object.
            offerId = server.offers.stream().filter(o -> o.request == request).findFirst().get().id;
        }
        // Choosing that offer is what lets the feedback screen treat the specialist as chosen. The
        // request number is what the other helpers look up.
        post("v1/Users/SelectWithoutAdress", new JSONObject().put("OfferId", offerId));
        return request.requestNo;
    }

    /** The feedback screen as my requests opens it for a chosen request, once the specialist came. */
    private static OrderFeedBackActivity open(String requestNo) {
        OrderFeedBackActivity feedback = Robolectric.buildActivity(OrderFeedBackActivity.class, new Intent()
                .putExtra("requestNo", requestNo).putExtra("uniqueCode", "k1001").putExtra("status", 7)).setup().get();
        // The screen is ready once its loading layout is gone.
        waitFor(() -> feedback.findViewById(R.id.layProgress).getVisibility() == View.GONE);
        return feedback;
    }

    private static BackendServer.Request request(String requestNo) {
        synchronized (server) {
            // Throws from get if no request has that number.
            return server.requests.stream().filter(r -> r.requestNo.equals(requestNo)).findFirst().get();
        }
    }
}
