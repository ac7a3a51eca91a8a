/*
 * Drives the order wizard, SendOrderActivity, screen by screen under Robolectric and checks the
 * request that the shared test server, server from AppTest, then holds. The pager's pages come in
 * a fixed order: questions at 0, day and time slot at 1, district at 2, photos and description at
 * 3, and a name and gender form at 4 that only the new user's run reaches here. The helpers wrap
 * each step: start lays out the loaded questions so answer can reach their rows, next and district
 * assert the page moves on, photo relays results through ImagePickerActivity, and send taps the
 * last button and returns the one request it added.
 */
package user.khedmat.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import backend.BackendServer;
import user.khedmat.online.Activitys.FreelancerInfoActivity;
import user.khedmat.online.Activitys.ImagePickerActivity;
import user.khedmat.online.Activitys.MainActivity;
import user.khedmat.online.Activitys.SendOrderActivity;
import user.khedmat.online.Adapters.RegisterLevelAdapter;

public class RequestTest extends AppTest {
    @Test
    public void aGeneralRequestWithEveryKindOfAnswerADaySlotDistrictAndTwoPhotosIsHeldByTheServer() throws Exception {
        loginAs("09120000012", "نگار");
        // With sub code S101 the four questions' answers are stored under keys 1 to 4 in question
        // order, so the free text in row 3 of question 0 is checked later under key 1.
        SendOrderActivity order = start("S101", "NoDirect");
        ((EditText) answer(order, 0, 3).findViewById(R.id.editText)).setText("۱۵۰ متر");
        // Rows 0 and 2 of question 1 are both ticked; the stored answer joins their labels with a
        // comma, and the check near the end tests only its ending.
        answer(order, 1, 0).findViewById(R.id.check).performClick();
        answer(order, 1, 2).findViewById(R.id.check).performClick();
        ((EditText) answer(order, 2, 0).findViewById(R.id.editText)).setText("کلید پیش نگهبان است");
        // Next is tapped before the starred question 3 has an answer, so the pager must stay on
        // page 0 and show the reminder toast.
        page(order, 0).findViewById(R.id.btnNext).performClick();
        assertEquals("لطفا سوالات دارای * را پاسخ دهید", ShadowToast.getTextOfLatestToast());
        assertEquals(0, order.getPager().getCurrentItem());
        // Two taps on the more button bring question 3's count to "2", the value stored under key
        // 4, and satisfy the required question so next can move on.
        answer(order, 3, 0).findViewById(R.id.btnMore).performClick();
        answer(order, 3, 0).findViewById(R.id.btnMore).performClick();
        next(order, 0);

        // The evening slot gives partTime 3 and the time 16:00:00 in doneDate.
        page(order, 1).findViewById(R.id.layEvening).performClick();
        page(order, 1).findViewById(R.id.layDate).performClick();
        // The dialog's layout is walked by position: the first child of its third child is the
        // entry that yields today's date, as the doneDate check shows.
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) picker.getChildAt(2)).getChildAt(0).performClick();
        next(order, 1);
        // This district gives districtId "4" and cityId 1 in the request.
        district(order, "سعادت");

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A 40 by 30 bitmap in the "data" extra plays the camera's thumbnail result and must fill
        // the first photo slot.
        Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo(order, R.id.cameraTxt, new Intent().putExtra("data", shot), R.id.closeImg1);
        // The gallery answer is a file Uri to a real 60 by 40 JPEG in the cache directory, so the
        // second upload carries actual image bytes.
        File jpeg = new File(order.getCacheDir(), "gallery.jpg");
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        photo(order, R.id.GalleryTxt, new Intent().setData(Uri.fromFile(jpeg)), R.id.closeImg2);
        ((EditText) page(order, 3).findViewById(R.id.edtDesc)).setText("دو اتاق و آشپزخانه");
        // This user already has a name, so page 3's next button sends and the profile page never
        // shows.
        BackendServer.Request r = send(order, 3);

        assertEquals("S101", r.subcode);
        assertNull(r.direct);
        assertEquals(1, r.cityId);
        assertEquals("4", r.districtId);
        assertEquals(3, r.partTime);
        // The day is written with Latin digits as year.month.day, followed by the evening hour.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH).format(new Date()) + " 16:00:00", r.doneDate);
        assertEquals("دو اتاق و آشپزخانه", r.describe);
        assertEquals("۱۵۰ متر", r.answers.get(1));
        assertTrue(r.answers.get(2), r.answers.get(2).endsWith("آشپزخانه,پنجره‌ها"));
        assertEquals("کلید پیش نگهبان است", r.answers.get(3));
        assertEquals("2", r.answers.get(4));
        synchronized (server) {
            // The photo list must equal the upload keys in the order the map yields them, and each
            // uploaded byte array must decode as an image.
            assertEquals(new ArrayList<>(server.uploads.keySet()), r.photos);
            for (byte[] photo : server.uploads.values()) assertNotNull(ImageIO.read(new ByteArrayInputStream(photo)));
            assertEquals(List.of("k1001", "k1002", "k1009", "k1011"), experts(r));
        }
    }

    @Test
    public void aDirectRequestFromAProfileReachesOnlyThatSpecialist() throws Exception {
        loginAs("09120000013", "بهار");
        // The sub code is set only in preferences here, yet the request must carry S201, so the
        // wizard opened from the profile takes it from there.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("SubCode", "S201").commit();
        Intent profile = new Intent(RuntimeEnvironment.getApplication(), FreelancerInfoActivity.class)
                .putExtra("id", 3).putExtra("uniqueId", "k1003").putExtra("from", "order");
        FreelancerInfoActivity info = Robolectric.buildActivity(FreelancerInfoActivity.class, profile).setup().get();
        // The profile loads asynchronously; the inquiry row is tapped only once the root layout is
        // visible.
        waitFor(() -> info.findViewById(R.id.layRoot).getVisibility() == View.VISIBLE);
        info.findViewById(R.id.layInquiry).performClick();
        SendOrderActivity order = start(shadowOf(info).getNextStartedActivity());
        answer(order, 0, 1).findViewById(R.id.radio).performClick();
        next(order, 0);
        page(order, 1).findViewById(R.id.layTomorrow).performClick();
        page(order, 1).findViewById(R.id.layMorning).performClick();
        next(order, 1);
        district(order, "تجریش");
        BackendServer.Request r = send(order, 3);
        assertEquals("S201", r.subcode);
        assertEquals("k1003", r.direct);
        // For S201 the first question's answer is stored under key 5.
        assertEquals("حمام", r.answers.get(5));
        synchronized (server) {
            assertEquals(List.of("k1003"), experts(r));
        }
    }

    @Test
    public void aNewUserGivesAProfileAndTheRequestIsSent() throws Exception {
        // This user has no name yet, which is why page 3's next button leads on to page 4 instead
        // of sending.
        loginAs("09120000014", null);
        SendOrderActivity order = start("S201", "NoDirect");
        answer(order, 0, 0).findViewById(R.id.radio).performClick();
        next(order, 0);
        page(order, 1).findViewById(R.id.layToDay).performClick();
        page(order, 1).findViewById(R.id.layNight).performClick();
        next(order, 1);
        district(order, "نارمک");
        ((EditText) page(order, 3).findViewById(R.id.edtDesc)).setText("زیر سینک");
        next(order, 3);
        View profile = page(order, 4);
        ((EditText) profile.findViewById(R.id.edt_name)).setText("سینا");
        ((EditText) profile.findViewById(R.id.edt_family)).setText("امینی");
        profile.findViewById(R.id.rb1).performClick();
        // On page 4 send taps btnSend, which saves the name, family and gender (rb1 as 1) on the
        // server along with the request.
        BackendServer.Request r = send(order, 4);
        assertEquals("سینا", server.userByPhone("09120000014").name);
        assertEquals("امینی", server.userByPhone("09120000014").family);
        assertEquals(1, server.userByPhone("09120000014").gender);
        assertNull(r.direct);
        assertEquals("زیر سینک", r.describe);
        assertEquals("آشپزخانه", r.answers.get(5));
    }

    private static SendOrderActivity start(String subCode, String freelnCode) {
        return start(new Intent(RuntimeEnvironment.getApplication(), SendOrderActivity.class)
                .putExtra("subCode", subCode).putExtra("freelnCode", freelnCode));
    }

    private static SendOrderActivity start(Intent intent) {
        assertEquals(SendOrderActivity.class.getName(), intent.getComponent().getClassName());
        SendOrderActivity order = Robolectric.buildActivity(SendOrderActivity.class, intent).setup().get();
        // Questions arrive from the server after setup, so the adapter starts empty; without the
        // forced layout no view holders exist and answer would get null.
        RecyclerView questions = page(order, 0).findViewById(R.id.rcyclerQuestion);
        waitFor(() -> questions.getAdapter().getItemCount() > 0);
        layout(questions);
        return order;
    }

    /** Lays the view out tall enough to hold all its rows, as the screen would once drawn. */
    private static void layout(View view) {
        // An exact 1080 by 20000 size lets every question row be bound at once.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
    }

    static View page(SendOrderActivity order, int i) {
        // requireView throws IllegalStateException if fragment i has not created its view yet.
        return ((RegisterLevelAdapter) order.getPager().getAdapter()).getItem(i).requireView();
    }

    /** The row of one answer under one question of the first step. */
    private static View answer(SendOrderActivity order, int question, int row) {
        RecyclerView questions = page(order, 0).findViewById(R.id.rcyclerQuestion);
        // getChildAt counts laid-out children, which match adapter positions only while the list
        // starts at its first row.
        ListView rows = questions.findViewHolderForAdapterPosition(question).itemView.findViewById(R.id.list_qa);
        return rows.getChildAt(row);
    }

    private static void next(SendOrderActivity order, int i) {
        page(order, i).findViewById(R.id.btnNext).performClick();
        // If the page rejects the answers the pager stays put and this assertion fails.
        assertEquals(i + 1, order.getPager().getCurrentItem());
    }

    private static void district(SendOrderActivity order, String name) {
        ListView districts = page(order, 2).findViewById(R.id.mListView);
        // The first wait lets the list load; after typing, the second waits for one match, which
        // is laid out so it can be clicked; picking it moves the wizard to page 3 without a next
        // button.
        waitFor(() -> districts.getAdapter().getCount() > 1);
        ((EditText) page(order, 2).findViewById(R.id.edtSearch)).setText(name);
        waitFor(() -> districts.getAdapter().getCount() == 1);
        layout(districts);
        shadowOf(districts).performItemClick(0);
        assertEquals(3, order.getPager().getCurrentItem());
    }

    /**
     * Adds a photo from the camera or the gallery: the device's answer goes to the picker, the
     * picker's to the wizard; waits until the upload fills the given slot.
     */
    private static void photo(SendOrderActivity order, int source, Intent device, int slot) {
        page(order, 3).findViewById(R.id.selectPhoto).performClick();
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
        // The source entry starts ImagePickerActivity for a result; a real picker is built from
        // that intent so its own request, to the camera or gallery, can be answered with device.
        Intent pick = shadowOf(order).getNextStartedActivityForResult().intent;
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK, device);
        assertTrue(picker.isFinishing());
        // The finished picker's result code and intent are delivered to the wizard as the answer
        // to pick.
        shadowOf(order).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> page(order, 3).findViewById(slot).getVisibility() == View.VISIBLE);
    }

    /** Taps the send button of the given page and gives back the request the server then holds. */
    private static BackendServer.Request send(SendOrderActivity order, int page) {
        int before;
        synchronized (server) {
            // Counting first lets the new request be found at index before, given requests are
            // appended.
            before = server.requests.size();
        }
        page(order, page).findViewById(page == 4 ? R.id.btnSend : R.id.btnNext).performClick();
        waitFor(() -> "درخواست شما با موفقیت ارسال شد".equals(ShadowToast.getTextOfLatestToast()));
        // After success the wizard starts MainActivity with afterDoneRequest set and finishes
        // itself.
        Intent main = shadowOf(order).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("afterDoneRequest", false));
        assertTrue(order.isFinishing());
        synchronized (server) {
            assertEquals(before + 1, server.requests.size());
            return server.requests.get(before);
        }
    }

    private static List<String> experts(BackendServer.Request r) {
        List<String> to = new ArrayList<>();
        // Offers are matched to the request by identity, not equality.
        for (BackendServer.Offer o : server.offers) if (o.request == r) to.add(o.expert.uniqueId);
        return to;
    }
}
