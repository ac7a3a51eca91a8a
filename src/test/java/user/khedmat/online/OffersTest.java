/*
 * Robolectric tests of OffersReceiveActivity: viewing a request's offers, contacting a specialist,
 * reading the request's details, cancelling it, and choosing a specialist with or without an
 * address picked in LocationActivity. send posts a request and returns the newest requestNo. open
 * starts the offers screen for it and waits until its progress view is gone. choose selects a row
 * in selectFreelancerFragment and returns the address dialog. request reads the server's record
 * under its lock. In these tests the record's status is 5 while offers wait, 7 once a specialist
 * is chosen and 1 after a cancel.
 */
package user.khedmat.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;
import user.khedmat.online.Activitys.FreelancerInfoActivity;
import user.khedmat.online.Activitys.LocationActivity;
import user.khedmat.online.Activitys.MainActivity;
import user.khedmat.online.Activitys.OffersReceiveActivity;
import user.khedmat.online.Activitys.OrderDetailsActivity;
import user.khedmat.online.Models.UserReciveOrderListModel;
import user.khedmat.online.RecyclerView.SelectFreelancerAdapter;
import user.khedmat.online.Activitys.UserApp;
import user.khedmat.online.Utilities.MessageBox;

public class OffersTest extends AppTest {

    @Test
    public void theOffersShowWithTheirContactsAndTheRequestsDetailsAndTheRequestCanBeCancelled() throws Exception {
        startApp();
        loginAs("09120000014", "نیما");
        String requestNo = send("S101", "نظافت کامل آشپزخانه و حمام");
        OffersReceiveActivity offers = open(requestNo);

        RecyclerView list = offers.findViewById(R.id.recyclerOrders);
        assertEquals(4, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("رضا احمدی", text(first, R.id.txtFreelanName));
        assertEquals("کل کار - ۴۵۰۰۰۰ تومان", text(first, R.id.txtPrice));
        first.findViewById(R.id.layRoot).performClick();
        ListView contacts = ShadowDialog.getLatestDialog().findViewById(R.id.list_call);
        assertEquals(4 + 1, contacts.getCount()); // call, SMS, chat, profile and the footer
        // Item 0 dials the specialist: the started intent carries a tel: URI.
        shadowOf(contacts).performItemClick(0);
        assertEquals("tel:09121110001", shadowOf(offers).getNextStartedActivity().getDataString());
        // Item 3 opens the profile, keyed by the specialist's uniqueId.
        shadowOf(contacts).performItemClick(3);
        Intent profile = shadowOf(offers).getNextStartedActivity();
        assertEquals(FreelancerInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("k1001", profile.getStringExtra("uniqueId"));

        shadowOf(offers).clickMenuItem(R.id.orderDetails);
        OrderDetailsActivity details = next(offers, OrderDetailsActivity.class);
        // The details screen loads from the server; its progress view going GONE marks the data as
        // bound.
        waitFor(() -> details.findViewById(R.id.layProgress).getVisibility() == View.GONE);
        assertEquals("نظافت منزل مسکونی", text(details, R.id.txtSkillName));
        // No address was ever chosen for this request, so the location shows the not-set text.
        assertEquals("مشخص نشده", text(details, R.id.txtLocation));
        // PartTime 4 with a 12:00 DoneDate renders as the 20 to 23 range, while PartTime 2 gives
        // 12 to 16 in MyRequestsTest.
        assertEquals("۲۰۲۴.۰۶.۱۰ ساعت ۲۰ تا ۲۳ شب", text(details, R.id.txtDate));
        ListView rows = details.findViewById(R.id.list_info);
        // getView and getItem are called on the adapter directly, since the ListView is not laid
        // out. Row 0 is the time, row 1 is question 1 with the answer send posted, and row 2 is
        // the description.
        assertEquals("زمان انجام کار", rows.getAdapter().getView(0, null, rows).<TextView>findViewById(R.id.txtTitle).getText().toString());
        assertEquals("متراژ منزل چقدر است؟", rows.getAdapter().getView(1, null, rows).<TextView>findViewById(R.id.txtTitle).getText().toString());
        assertEquals("کمتر از 100 متر", rows.getAdapter().getItem(1));
        assertEquals("نظافت کامل آشپزخانه و حمام", rows.getAdapter().getItem(2));

        shadowOf(offers).clickMenuItem(R.id.orderCansle);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        waitFor(offers::isFinishing);
        // Status 1 on the server record is the cancelled state.
        assertEquals(1, request(requestNo).status);
        assertEquals("سفارش شما به درستی لغو شد", ShadowToast.getTextOfLatestToast());
        // After a cancel, main is started with afterDoneRequest set.
        assertTrue(next(offers, MainActivity.class).getIntent().getBooleanExtra("afterDoneRequest", false));
    }

    @Test
    public void aSpecialistIsChosenWithAnAddressPickedOnTheMapOrWithoutOne() throws Exception {
        startApp();
        loginAs("09120000015", "نیما");
        String cleaning = send("S101", ""), plumbing = send("S201", "");
        // The permission is granted before LocationActivity starts, so its location requests are
        // not refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        // With an address: the second specialist, at a place the map was dragged to.
        OffersReceiveActivity offers = open(cleaning);
        // The positive button means an address is wanted, so the offers screen starts
        // LocationActivity for a result.
        choose(offers, 1).findViewById(R.id.btnPositive).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(offers).getNextStartedActivityForResult();
        assertEquals(LocationActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The picker is built from the intent the offers screen started; its result is delivered
        // back by hand further down.
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, picker.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.7);
        fix.setLongitude(51.4);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        // Time and elapsed-realtime stamps make the location current; without them it would look
        // stale.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) location.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        // The activity's first fragment hosts the map; the map view itself is its child fragment
        // R.id.map.
        Fragment mapFragment = location.getSupportFragmentManager().getFragments().get(0);
        View map = mapFragment.getChildFragmentManager().findFragmentById(R.id.map).requireView();
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
        touch(map, MotionEvent.ACTION_DOWN, x, y);
        // Dragging 60 px down moves the view north of the simulated location, which is why the
        // picked lat below is expected above 35.7 while lng stays 51.4.
        touch(map, MotionEvent.ACTION_MOVE, x, y + 60);
        touch(map, MotionEvent.ACTION_UP, x, y + 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3)); // a later fix leaves the dragged spot
        Location later = new Location(fix);
        later.setTime(System.currentTimeMillis());
        later.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(later);
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = mapFragment.requireView().findViewById(R.id.bottom_sheet);
        // The sheet is hidden until the pin is tapped.
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.from(sheet).getState());
        touch(map, MotionEvent.ACTION_DOWN, x, y - 4); // the pin stands on the map's centre
        touch(map, MotionEvent.ACTION_UP, x, y - 4);
        // One idle second lets the sheet settle into STATE_EXPANDED.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet).getState());
        ((EditText) sheet.findViewById(R.id.edtAlley)).setText("خیابان ولیعصر، کوچه بهار");
        ((EditText) sheet.findViewById(R.id.edtUnit)).setText("پلاک ۱۲");
        ((EditText) sheet.findViewById(R.id.edtDesc)).setText("زنگ دوم");
        sheet.findViewById(R.id.btnInsert).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(location).getResultCode());
        Intent picked = shadowOf(location).getResultIntent();
        double lat = picked.getDoubleExtra("lat", 0);
        assertTrue(lat > 35.7);
        assertEquals(51.4, picked.getDoubleExtra("lng", 0), 1e-6);
        // The picked result is handed back to the offers screen, which then sends the choice with
        // that address.
        shadowOf(offers).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        waitFor(offers::isFinishing);
        BackendServer.Request withAddress = request(cleaning);
        assertEquals(7, withAddress.status);
        // k1002 is the specialist in row 1 of the cleaning offers, the row choose was given.
        assertEquals("k1002", withAddress.chosen.expert.uniqueId);
        // The address is edtAlley and edtUnit joined by one space, while edtDesc goes to
        // addressDesc.
        assertEquals("خیابان ولیعصر، کوچه بهار پلاک ۱۲", withAddress.address);
        assertEquals("زنگ دوم", withAddress.addressDesc);
        assertEquals(lat, withAddress.lat, 0);
        assertEquals(51.4, withAddress.lng, 1e-6);
        assertTrue(next(offers, MainActivity.class).getIntent().getBooleanExtra("afterDoneRequest", false));

        // Without one: the first specialist.
        OffersReceiveActivity second = open(plumbing);
        // The negative button skips the address: no picker opens, and the server record keeps a
        // null address.
        choose(second, 0).findViewById(R.id.btnNegative).performClick();
        waitFor(second::isFinishing);
        BackendServer.Request withoutAddress = request(plumbing);
        assertEquals(7, withoutAddress.status);
        assertEquals("k1003", withoutAddress.chosen.expert.uniqueId);
        assertNull(withoutAddress.address);
        next(second, MainActivity.class);
    }

    @Test
    public void aRecycledSpecialistRowShowsItsOwnChoiceAndPhoto() {
        // One holder is bound to two models in turn, to check that the row's photo and radio state
        // do not carry over from one model to the other.
        UserReciveOrderListModel withPhoto = new UserReciveOrderListModel(), withoutPhoto = new UserReciveOrderListModel();
        withPhoto.setImageUrl("http://127.0.0.1:" + server.port() + "/img/e1");
        withoutPhoto.setImageUrl("null");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SelectFreelancerAdapter adapter = new SelectFreelancerAdapter(List.of(withPhoto, withoutPhoto), activity);
        // getItem takes a two-argument listener here; an empty one is passed before the row is
        // clicked.
        adapter.getItem((offerId, freelancerName) -> { });
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        ImageView image = holder.itemView.findViewById(R.id.imgFreelancerImage);
        CompoundButton radio = holder.itemView.findViewById(R.id.radio);
        // The drawable before any bind is the baseline that tells a loaded photo apart.
        Drawable noPhoto = image.getDrawable();

        adapter.onBindViewHolder(holder, 0);
        // The photo loads asynchronously from the server's /img/e1, so the test waits for a
        // drawable other than the baseline.
        waitFor(() -> image.getDrawable() != null && image.getDrawable() != noPhoto);
        Drawable photo = image.getDrawable();
        holder.itemView.performClick();
        // Row 0 was clicked, so binding row 1 must show an unchecked radio and a different
        // drawable, and rebinding row 0 must check it again.
        adapter.onBindViewHolder(holder, 1);
        assertFalse(radio.isChecked());
        assertNotSame(photo, image.getDrawable());
        adapter.onBindViewHolder(holder, 0);
        assertTrue(radio.isChecked());
    }

    @Test
    public void aRefusedCancelKeepsTheOrder() throws Exception {
        startApp();
        loginAs("09120000019", "نیما");
        String requestNo = send("S101", "");
        OffersReceiveActivity offers = open(requestNo);
        // A token the server never issued, so the cancel call is refused.
        UserApp.token = "forgotten";
        shadowOf(offers).clickMenuItem(R.id.orderCansle);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        waitFor(() -> MessageBox.NotFine().equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(offers.isFinishing());
        // A refused cancel leaves the record at status 5 and the screen open.
        assertEquals(5, request(requestNo).status);
    }

    @Test
    public void aChoiceAnsweredAfterItsScreenWasLeftLeavesTheOffersAsTheyAre() throws Exception {
        startApp();
        loginAs("09120000016", "نیما");
        String requestNo = send("S201", "");
        OffersReceiveActivity offers = open(requestNo);
        choose(offers, 0).findViewById(R.id.btnNegative).performClick();
        // The screen is left before the choice's answer arrives.
        offers.onBackPressed();
        waitForAnswers();
        // The server still records the choice as status 7, while the left screen is not finished
        // by the late answer.
        assertEquals(7, request(requestNo).status);
        assertFalse(offers.isFinishing());
    }

    /** Sends a request in Tehran, as the request wizard's last step does; gives its number. */
    private static String send(String subcode, String describe) throws Exception {
        // Only S101 gets question 1 and its answer, which the details rows read; S201 requests go
        // out with none.
        boolean cleaning = subcode.equals("S101");
        post("v1/Users/ServiceRequest", new JSONObject().put("CityId", 1).put("DistrictId", "1")
                .put("SubtaskCode", subcode).put("PartTime", 4).put("Describe", describe).put("DoneDate", "2024.06.10 12:00:00")
                .put("QuestionIds", cleaning ? new JSONArray().put(1) : new JSONArray())
                .put("ResponIds", cleaning ? new JSONArray().put("کمتر از 100 متر") : new JSONArray())
                .put("FileIds", new JSONArray()));
        synchronized (server) {
            // Takes the last entry of server.requests as the request just posted.
            return server.requests.get(server.requests.size() - 1).requestNo;
        }
    }

    /** The offers screen of the request, as a tap in my requests opens it, once its offers came. */
    private static OffersReceiveActivity open(String requestNo) {
        OffersReceiveActivity offers = Robolectric.buildActivity(OffersReceiveActivity.class,
                new Intent().putExtra("requestNo", requestNo)).setup().get();
        // GONE on layProgress marks the offers as loaded.
        waitFor(() -> offers.findViewById(R.id.layProgress).getVisibility() == View.GONE);
        return offers;
    }

    /** Opens the choice, picks the offer at the row and taps send: the dialog asks about the address. */
    private static Dialog choose(OffersReceiveActivity offers, int position) {
        offers.findViewById(R.id.btnSelectFreelancer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View choice = offers.getSupportFragmentManager().findFragmentByTag("selectFreelancerFragment").requireView();
        View send = choice.findViewById(R.id.btnEnterAddress);
        // Send starts disabled; it is checked before any row is picked.
        assertTrue(!send.isEnabled());
        row(choice.findViewById(R.id.recyclerOrders), position).findViewById(R.id.layRoot).performClick();
        send.performClick();
        return ShadowDialog.getLatestDialog();
    }


    private static void touch(View view, int action, float x, float y) {
        // downTime 0 and the current uptime as event time; recycle returns the event to the pool
        // after dispatch.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static BackendServer.Request request(String requestNo) {
        synchronized (server) {
            // get() throws if no request has this number.
            return server.requests.stream().filter(r -> r.requestNo.equals(requestNo)).findFirst().get();
        }
    }
}
