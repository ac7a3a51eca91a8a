/*
 * Tests the multi-step request form on SendOrderActivity. It covers how choice and text answers
 * land in the draft lists on UserApp and that going back clears them. It also covers direct
 * requests with a photo for logged-in and logged-out users, restoring after a rotation, offline
 * handling and photo slots on the photo step, a reply that arrives after the form closed, and the
 * quick day tiles across month and year ends. The draft lives in static lists, so noDraft empties
 * them before each test. Helpers step forward with onCardFragment, idle the looper, and read the
 * fragment view that the pager holds.
 */
package user.khedmat.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import backend.BackendServer;
import user.khedmat.online.Activitys.SendOrderActivity;
import user.khedmat.online.Activitys.UserApp;
import user.khedmat.online.Adapters.QuestionDetailsListAdapter;
import user.khedmat.online.Adapters.RegisterLevelAdapter;
import user.khedmat.online.Fragments.SendOrderStepFourFragment;
import user.khedmat.online.Fragments.SendOrderStepOneFragment;
import user.khedmat.online.Fragments.SendOrderStepTwoFragment;
import user.khedmat.online.Fragments.UserInfoFragment;
import user.khedmat.online.Utilities.MessageBox;

public class RequestRulesTest extends AppTest {

    /**
     * These lists are static and outlive each activity, so without clearing them answers from one
     * test would show up in the next.
     */
    @Before
    public void noDraft() {
        UserApp.questionList.clear();
        UserApp.requireList.clear();
        UserApp.userOredrImageList.clear();
    }

    @Test
    public void theChoiceAnswersAreStoredAsTheyShowAndBackDropsTheDraft() {
        SendOrderActivity order = open("NoDirect");
        RecyclerView questions = page(order, SendOrderStepOneFragment.class).findViewById(R.id.rcyclerQuestion);
        // The test expects four questions. The tall 4000-pixel layout lets every question row and
        // its nested option list lay out, so option can reach the child rows.
        waitFor(() -> questions.getAdapter().getItemCount() == 4);
        questions.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        questions.layout(0, 0, 320, 4000);

        ((EditText) option(questions, 0, 3).findViewById(R.id.editText)).setText("نود متر");
        assertEquals("نود متر", UserApp.questionList.get(1));
        ((CompoundButton) option(questions, 0, 1).findViewById(R.id.radio)).setChecked(true);
        assertEquals("100 تا 200 متر", UserApp.questionList.get(1));
        assertFalse(UserApp.requireList.get(1));

        ((CompoundButton) option(questions, 1, 0).findViewById(R.id.check)).setChecked(true);
        assertEquals(",آشپزخانه", UserApp.questionList.get(2));
        ((CompoundButton) option(questions, 1, 2).findViewById(R.id.check)).setChecked(true);
        ((CompoundButton) option(questions, 1, 0).findViewById(R.id.check)).setChecked(false);
        assertEquals(",پنجره‌ها", UserApp.questionList.get(2));

        // Backing out of the first step drops the draft, leaving both lists empty.
        order.onBackPressed();
        assertTrue(UserApp.questionList.isEmpty());
        assertTrue(UserApp.requireList.isEmpty());
    }

    @Test
    public void aDirectRequestWithAPhotoSentFromTheProfileStepKeepsItsSpecialistAndItsPhoto() throws Exception {
        BackendServer.Request loggedOut = sendWithPhoto("09120000031", false);
        BackendServer.Request loggedIn = sendWithPhoto("09120000032", true);
        // Both paths must reach the server with k1001 as the direct specialist and exactly one
        // photo.
        assertEquals("k1001", loggedOut.direct);
        assertEquals(1, loggedOut.photos.size());
        assertEquals("k1001", loggedIn.direct);
        assertEquals(1, loggedIn.photos.size());
    }

    @Test
    public void theOtherRowAndTheOptionsTakeTheAnswerOverWhole() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        QuestionDetailsListAdapter radios = new QuestionDetailsListAdapter(activity, List.of("کم", "زیاد"), 1, true, 1, false);
        // With two options, position 2 is the other row. Checking low, typing in other, then
        // checking low again leaves low checked and the answer as low's label alone.
        CompoundButton low = radios.getView(0, null, parent).findViewById(R.id.radio);
        radios.getView(1, null, parent);
        EditText lowOther = radios.getView(2, null, parent).findViewById(R.id.editText);
        low.setChecked(true);
        lowOther.setText("متوسط");
        low.setChecked(true);
        assertTrue(low.isChecked());
        assertEquals("کم", UserApp.questionList.get(1));

        QuestionDetailsListAdapter boxes = new QuestionDetailsListAdapter(activity, List.of("آشپزخانه", "پنجره‌ها"), 3, true, 2, false);
        CompoundButton kitchen = boxes.getView(0, null, parent).findViewById(R.id.check);
        CompoundButton windows = boxes.getView(1, null, parent).findViewById(R.id.check);
        EditText other = boxes.getView(2, null, parent).findViewById(R.id.editText);
        // Typing in other replaces the joined string even though windows is checked. Checking
        // kitchen afterwards restarts the string as comma plus kitchen, dropping both the typed
        // text and windows.
        windows.setChecked(true);
        other.setText("درها");
        assertEquals("درها", UserApp.questionList.get(2));
        kitchen.setChecked(true);
        assertEquals(",آشپزخانه", UserApp.questionList.get(2));
    }

    /**
     * A user without a profile sends a direct request with one photo: logged in, step four uploads
     * it; logged out (his token kept), the profile step does.
     */
    private static BackendServer.Request sendWithPhoto(String phone, boolean loggedIn) throws Exception {
        loginAs(phone, null);
        // The stored isLogin flag is overwritten after loginAs to choose the branch, while the
        // token that loginAs left stays in place.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("isLogin", loggedIn).commit();
        SendOrderActivity order = open("k1001");
        View four = stepFour(order);
        photo(order, four, 8);
        // Each branch has its own sign that the photo is ready: logged in, the slot's close button
        // shows; logged out, the image sits in userOredrImageList.
        waitFor(() -> loggedIn ? four.findViewById(R.id.closeImg1).getVisibility() == View.VISIBLE
                : UserApp.userOredrImageList.size() == 1);
        four.findViewById(R.id.btnNext).performClick();

        View profile = page(order, UserInfoFragment.class);
        ((EditText) profile.findViewById(R.id.edt_name)).setText("نیما");
        ((EditText) profile.findViewById(R.id.edt_family)).setText("شاکری");
        profile.findViewById(R.id.rb1).performClick();
        profile.findViewById(R.id.btnSend).performClick();
        // Idling inside the wait lets each chained reply run on the main looper until the activity
        // finishes.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return order.isFinishing();
        });
        // A finished send leaves the sub code empty and the image list cleared.
        assertEquals("", UserApp.sendOrderSubCode);
        assertTrue(UserApp.userOredrImageList.isEmpty());
        synchronized (server) {
            BackendServer.Request request = server.requests.get(server.requests.size() - 1);
            assertEquals(phone, request.user.phone);
            return request;
        }
    }

    @Test
    public void theFormComesBackWholeAfterARotation() throws Exception {
        loginAs("09120000033", "نیما");
        ActivityController<SendOrderActivity> controller = Robolectric.buildActivity(SendOrderActivity.class,
                new Intent().putExtra("subCode", "S101").putExtra("freelnCode", "NoDirect")).setup();
        // The form reaches step four, then recreate rebuilds the activity as a rotation does.
        stepFour(controller.get());
        SendOrderActivity order = controller.recreate().get();
        // Three backward steps return to step one, where all four questions must load again before
        // going forward to send.
        for (int i = 0; i < 3; i++) order.onCardFragment(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView questions = page(order, SendOrderStepOneFragment.class).findViewById(R.id.rcyclerQuestion);
        waitFor(() -> questions.getAdapter().getItemCount() == 4);
        stepFour(order).findViewById(R.id.btnNext).performClick();
        waitFor(order::isFinishing);
        synchronized (server) {
            BackendServer.Request request = server.requests.get(server.requests.size() - 1);
            assertEquals("S101", request.subcode);
            // freelnCode NoDirect sends no direct specialist, so the request's direct field is
            // null while the sub code survives the rotation.
            assertNull(request.direct);
        }
    }

    @Test
    public void offlineAPhotoAndTheSendGiveWayAndAClosedSlotDropsItsOwnPhoto() throws Exception {
        loginAs("09120000034", "نیما");
        SendOrderActivity order = open("NoDirect");
        View four = stepFour(order);
        ConnectivityManager manager = (ConnectivityManager) order.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        // With no active network, picking a photo must end with its spinner hidden and its slot
        // still empty.
        shadowOf(manager).setActiveNetworkInfo(null);
        photo(order, four, 10);
        waitFor(() -> four.findViewById(R.id.progres1).getVisibility() == View.GONE);
        assertEquals(View.GONE, four.findViewById(R.id.closeImg1).getVisibility());
        four.findViewById(R.id.btnNext).performClick();
        // The send button turns enabled again after a failed attempt, and the no-network toast
        // must be the latest.
        waitFor(() -> four.findViewById(R.id.btnNext).isEnabled());
        assertEquals(MessageBox.NotNetwork(), ShadowToast.getTextOfLatestToast());

        // Back online, photos of widths 11 and 12 fill slots 1 and 2. Slot 1 is then closed,
        // refilled with width 13 and closed again.
        shadowOf(manager).setActiveNetworkInfo(online);
        photo(order, four, 11);
        waitFor(() -> four.findViewById(R.id.closeImg1).getVisibility() == View.VISIBLE);
        photo(order, four, 12);
        waitFor(() -> four.findViewById(R.id.closeImg2).getVisibility() == View.VISIBLE);
        four.findViewById(R.id.closeImg1).performClick();
        photo(order, four, 13); // fills the first slot again
        waitFor(() -> four.findViewById(R.id.closeImg1).getVisibility() == View.VISIBLE);
        four.findViewById(R.id.closeImg1).performClick();
        four.findViewById(R.id.btnNext).performClick();
        waitFor(order::isFinishing);
        synchronized (server) {
            BackendServer.Request request = server.requests.get(server.requests.size() - 1);
            // The server must get only the width-12 photo, which shows that each close removed its
            // own slot's photo and not another.
            assertEquals(1, request.photos.size());
            assertEquals(12, ImageIO.read(new ByteArrayInputStream(server.uploads.get(request.photos.get(0)))).getWidth());
        }
    }

    @Test
    public void aGuestsClosedSlotDropsItsOwnPhoto() throws Exception {
        loginAs("09120000036", null);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("isLogin", false).commit();
        SendOrderActivity order = open("NoDirect");
        View four = stepFour(order);
        // For a guest the photos stay local as Base64 strings, and the same slot sequence runs
        // with no waits between steps.
        photo(order, four, 11);
        photo(order, four, 12);
        four.findViewById(R.id.closeImg1).performClick();
        photo(order, four, 13); // fills the first slot again
        four.findViewById(R.id.closeImg1).performClick();
        assertEquals(1, UserApp.userOredrImageList.size());
        // The one kept image must decode to width 12; closing slot 2 then empties the list.
        byte[] kept = Base64.getDecoder().decode(UserApp.userOredrImageList.get(0));
        assertEquals(12, ImageIO.read(new ByteArrayInputStream(kept)).getWidth());
        four.findViewById(R.id.closeImg2).performClick();
        assertTrue(UserApp.userOredrImageList.isEmpty());
    }

    @Test
    public void aRequestAnsweredAfterItsFormWasClosedEndsQuietly() throws Exception {
        loginAs("09120000035", "نیما");
        ActivityController<SendOrderActivity> controller = Robolectric.buildActivity(SendOrderActivity.class,
                new Intent().putExtra("subCode", "S101").putExtra("freelnCode", "NoDirect")).setup();
        // Send is tapped, then the user backs out and the activity is destroyed before the reply
        // arrives.
        stepFour(controller.get()).findViewById(R.id.btnNext).performClick();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        waitForAnswers();
        // The late reply must start no activity, while the request still reached the server under
        // this user's phone.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        synchronized (server) {
            assertEquals("09120000035", server.requests.get(server.requests.size() - 1).user.phone);
        }
    }

    @Test
    public void theQuickDaysRunOnPastTheEndOfAMonthAndOfAYear() {
        SendOrderActivity order = open("NoDirect");
        // Step two is item 1 of the pager's adapter.
        SendOrderStepTwoFragment two = (SendOrderStepTwoFragment) ((RegisterLevelAdapter) order.getPager().getAdapter()).getItem(1);
        // From day 30 of month 6 the tiles are day 31 and then day 1 of month 7, since each of the
        // first six Persian months has 31 days.
        assertEquals("۳۱ شهریور، ۱ مهر", tiles(today(order, two, 1402, 6, 30)));
        View day = today(order, two, 1402, 12, 29); // the last day of a common year
        // From day 29 of month 12 in a common year, both tiles fall in month 1 of the next year.
        assertEquals("۱ فروردین، ۲ فروردین", tiles(day));
        day.findViewById(R.id.layAfterTomorrow).performClick();
        day.findViewById(R.id.layMorning).performClick();
        day.findViewById(R.id.btnNext).performClick();
        // The chosen day after tomorrow with the morning slot is stored as its Gregorian
        // equivalent in year.month.day form with a 09:00 time.
        assertEquals("2024.03.21 09:00:00", UserApp.sendOrderDate);
    }

    /** Sets step two's today and builds its view again, as the pager does on coming back to it. */
    private static View today(SendOrderActivity order, SendOrderStepTwoFragment two, int year, int month, int day) {
        two.getPersianCalendar().setPersianDate(year, month, day);
        // Detaching and attaching rebuild the view, so the tiles are computed again from the new
        // date instead of keeping the old one.
        order.getSupportFragmentManager().beginTransaction().detach(two).commitNow();
        order.getSupportFragmentManager().beginTransaction().attach(two).commitNow();
        return two.requireView();
    }

    private static String tiles(View day) {
        // Joins both tiles as day number and month name, separated by a Persian comma, so one
        // string comparison checks all four texts.
        return text(day, R.id.txtTomorrowDayNumber) + " " + text(day, R.id.txtTomorrowMonthsName) + "، "
                + text(day, R.id.txtAfterTomorrowDayNumber) + " " + text(day, R.id.txtAfterTomorrowMonthsName);
    }

    /** Goes through the three steps before the photo step and gives its view. */
    private static View stepFour(SendOrderActivity order) {
        // Three forward steps go from step one to the photo step, and the 500 ms idle lets the
        // page change and its view settle.
        for (int i = 0; i < 3; i++) order.onCardFragment(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return page(order, SendOrderStepFourFragment.class);
    }

    /** Picks a square gallery photo of the given size on step four. */
    private static void photo(SendOrderActivity order, View four, int size) throws Exception {
        four.findViewById(R.id.selectPhoto).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.GalleryTxt).performClick();
        File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), size + ".jpg");
        // A blank square of the given width is written to the cache dir, so later checks can tell
        // photos apart by width alone.
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        // The file Uri goes in the path extra of the result for the gallery request that the
        // dialog started.
        shadowOf(order).receiveResult(shadowOf(order).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("path", Uri.fromFile(jpeg)));
    }

    private static SendOrderActivity open(String freelnCode) {
        Intent intent = new Intent().putExtra("subCode", "S101").putExtra("freelnCode", freelnCode);
        return Robolectric.buildActivity(SendOrderActivity.class, intent).setup().get();
    }

    /** The view of the request step of that type the pager holds. */
    private static View page(SendOrderActivity order, Class<? extends Fragment> type) {
        // Only a fragment with a live view counts, since the pager may keep fragments whose views
        // are gone; with no match the test fails naming the type.
        for (Fragment f : order.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.getView() != null) return f.getView();
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The answer row of a question, as laid out. */
    private static View option(RecyclerView questions, int question, int row) {
        ListView options = questions.findViewHolderForAdapterPosition(question).itemView.findViewById(R.id.list_qa);
        // getChildAt returns only rows that are laid out, which is why the question list is given
        // a tall layout before this is called.
        return options.getChildAt(row);
    }
}
