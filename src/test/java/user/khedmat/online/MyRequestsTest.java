/*
 * Robolectric test of the My requests tab in MainActivity. It covers the guest redirect to login,
 * the empty-state row that starts an inquiry, and three requests in different states, each row
 * opening its own screen. Requests are created by posting straight to the server with send. One of
 * them has an offer chosen through v1/Users/SelectWithoutAdress. The activity is then paused and
 * resumed before the rows are read. shownRow lays the RecyclerView out by hand and waits until the
 * row at a position is a real item, not the loading row.
 */
package user.khedmat.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import user.khedmat.online.Activitys.CategoryActivity;
import user.khedmat.online.Activitys.LoginActivity;
import user.khedmat.online.Activitys.MainActivity;
import user.khedmat.online.Activitys.OffersReceiveActivity;
import user.khedmat.online.Activitys.OrderFeedBackActivity;
import user.khedmat.online.Helper.Enum;

public class MyRequestsTest extends AppTest {

    @Test
    public void myRequestsListsEachRequestAndOpensWhatItsStatusAllows() throws Exception {
        startApp();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        BottomNavigationView bar = main.findViewById(R.id.bottomBar);

        // A guest is sent to the login; backing out of it leaves him on home, logging in opens the tab.
        main.findViewById(R.id.navRequests).performClick();
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // A cancelled login must put the bottom bar back on home instead of leaving the requests
        // tab selected.
        shadowOf(main).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertEquals(R.id.navHome, bar.getSelectedItemId());
        main.findViewById(R.id.navRequests).performClick();
        login = shadowOf(main).getNextStartedActivityForResult().intent;
        // loginAs runs before RESULT_OK is delivered, so a session already exists when main reacts
        // to the isLogin extra.
        loginAs("09120000013", "نیما");
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("isLogin", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.navRequests, bar.getSelectedItemId());
        RecyclerView list = main.findViewById(R.id.listOrders);

        // No request yet: the one row invites a new inquiry.
        shownRow(list, 0).findViewById(R.id.btn_order).performClick();
        // A plain start, not a start for result: the inquiry opens CategoryActivity with type
        // Inquiry.
        Intent inquiry = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), inquiry.getComponent().getClassName());
        assertEquals("Inquiry", inquiry.getStringExtra("type"));

        // Three requests are set up. S101 in city 1 keeps its offers, S201 in city 1 gets an offer
        // chosen, and S201 in city 5 gets no offer. Rows are expected newest first: city 5 is row
        // 0, the chosen S201 (requestNo 1002) is row 1, and the first S101 (1001) is row 2.
        send(1, "S101");
        send(1, "S201");
        int offerId;
        // server.offers is read while holding the server's monitor, the same lock OffersTest takes
        // around its reads of server.requests.
        synchronized (server) {
            // findFirst().get() throws if the S201 request received no offer.
            offerId = server.offers.stream().filter(o -> o.request.subcode.equals("S201")).findFirst().get().id;
        }
        post("v1/Users/SelectWithoutAdress", new JSONObject().put("OfferId", offerId));
        send(5, "S201"); // no specialist in Shiraz has it: status 17 with no offer
        controller.pause().resume();

        View none = shownRow(list, 0), chosen = shownRow(list, 1), offered = shownRow(list, 2);
        // Three rows and no more: once requests exist, the inviting empty-state row is gone.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(none.findViewById(R.id.imgSadPaper).isShown());
        assertTrue(none.findViewById(R.id.txtCentral).isShown());
        assertEquals("متاسفانه پیشنهادی دریافت نکردید.\nمیتوانید با اعلام جزئیات بیشتر یا تغییر زمان دریافت خدمت، دوباره ثبت استعلام کنید.",
                text(none, R.id.txtCentral));
        assertEquals("رفع نشتی لوله", text(chosen, R.id.txtSkillName));
        assertEquals("درخواست شما به پایان رسید؟", text(chosen, R.id.txtOrderDesc));
        assertEquals("نظافت منزل مسکونی", text(offered, R.id.txtSkillName));
        // Counts and dates in these texts are written in Persian digits; the date range comes from
        // PartTime 2 with a 12:00 DoneDate.
        assertEquals("۴ پیشنهاد دارید", text(offered, R.id.txtOrderDesc));
        assertEquals("۲۰۲۴.۰۶.۱۰ ساعت ۱۲ تا ۱۶ ظهر", text(offered, R.id.txtDate));

        offered.findViewById(R.id.layRoot).performClick();
        Intent offers = shadowOf(main).getNextStartedActivity();
        assertEquals(OffersReceiveActivity.class.getName(), offers.getComponent().getClassName());
        assertEquals("1001", offers.getStringExtra("requestNo"));

        chosen.findViewById(R.id.layRoot).performClick();
        Intent feedback = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderFeedBackActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("1002", feedback.getStringExtra("requestNo"));
        assertEquals("k1003", feedback.getStringExtra("uniqueCode"));
        // The chosen row opens feedback with status 7, the value OffersTest also reads on the
        // server after a specialist is chosen.
        assertEquals(7, feedback.getIntExtra("status", 0));
    }

    /** Sends a request in the city for the sub-service, as the request wizard's last step does. */
    private static void send(int city, String subcode) throws Exception {
        // PartTime 2 is what the offered row renders as its 12 to 16 range; empty QuestionIds,
        // ResponIds and FileIds send a request with no answers or files.
        post("v1/Users/ServiceRequest", new JSONObject().put("CityId", city).put("DistrictId", "1")
                .put("SubtaskCode", subcode).put("PartTime", 2).put("Describe", "").put("DoneDate", "2024.06.10 12:00:00")
                .put("QuestionIds", new JSONArray()).put("ResponIds", new JSONArray()).put("FileIds", new JSONArray()));
    }

    /** The row at the position once the list has its rows (the loader row gives way to them). */
    private static View shownRow(RecyclerView list, int position) {
        // RecyclerView creates view holders only during layout, so each attempt measures and lays
        // the list out at 480 by 1600; without this, findViewHolderForAdapterPosition stays null.
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            // A holder of type Enum.ENTER_LOADING is the loader row, so the wait goes on until the
            // real item has taken its place.
            return holder != null && holder.getItemViewType() != Enum.ENTER_LOADING.getValue();
        });
        // The holder is looked up again after the wait, because the one seen inside the lambda is
        // not kept.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
