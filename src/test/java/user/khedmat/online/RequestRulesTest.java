package user.khedmat.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import backend.BackendServer;
import user.khedmat.online.Activitys.SendOrderActivity;
import user.khedmat.online.Activitys.UserApp;
import user.khedmat.online.Adapters.QuestionDetailsListAdapter;
import user.khedmat.online.Fragments.SendOrderStepFourFragment;
import user.khedmat.online.Fragments.SendOrderStepOneFragment;
import user.khedmat.online.Fragments.UserInfoFragment;

public class RequestRulesTest extends AppTest {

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

        order.onBackPressed();
        assertTrue(UserApp.questionList.isEmpty());
        assertTrue(UserApp.requireList.isEmpty());
    }

    @Test
    public void aDirectRequestWithAPhotoSentFromTheProfileStepKeepsItsSpecialistAndItsPhoto() throws Exception {
        BackendServer.Request loggedOut = sendWithPhoto("09120000031", false);
        BackendServer.Request loggedIn = sendWithPhoto("09120000032", true);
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
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("isLogin", loggedIn).commit();
        SendOrderActivity order = open("k1001");
        for (int i = 0; i < 3; i++) order.onCardFragment(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        View four = page(order, SendOrderStepFourFragment.class);
        four.findViewById(R.id.selectPhoto).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.GalleryTxt).performClick();
        File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), phone + ".jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        shadowOf(order).receiveResult(shadowOf(order).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("path", Uri.fromFile(jpeg)));
        waitFor(() -> loggedIn ? four.findViewById(R.id.closeImg1).getVisibility() == View.VISIBLE
                : UserApp.userOredrImageList.size() == 1);
        four.findViewById(R.id.btnNext).performClick();

        View profile = page(order, UserInfoFragment.class);
        ((EditText) profile.findViewById(R.id.edt_name)).setText("نیما");
        ((EditText) profile.findViewById(R.id.edt_family)).setText("شاکری");
        profile.findViewById(R.id.rb1).performClick();
        profile.findViewById(R.id.btnSend).performClick();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return order.isFinishing();
        });
        assertEquals("", UserApp.sendOrderSubCode);
        assertTrue(UserApp.userOredrImageList.isEmpty());
        synchronized (server) {
            BackendServer.Request request = server.requests.get(server.requests.size() - 1);
            assertEquals(phone, request.user.phone);
            return request;
        }
    }

    private static SendOrderActivity open(String freelnCode) {
        Intent intent = new Intent().putExtra("subCode", "S101").putExtra("freelnCode", freelnCode);
        return Robolectric.buildActivity(SendOrderActivity.class, intent).setup().get();
    }

    /** The view of the request step of that type the pager holds. */
    private static View page(SendOrderActivity order, Class<? extends Fragment> type) {
        for (Fragment f : order.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.getView() != null) return f.getView();
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The answer row of a question, as laid out. */
    private static View option(RecyclerView questions, int question, int row) {
        ListView options = questions.findViewHolderForAdapterPosition(question).itemView.findViewById(R.id.list_qa);
        return options.getChildAt(row);
    }
}
