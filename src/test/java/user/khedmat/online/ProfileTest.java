/*
 * Drives the specialist profile screen under Robolectric against the backend that the base class
 * provides. The tests cover opening the first specialist from the home list and reading his data,
 * work samples and rated comments, rebuilding the about tab, and logging a guest in before the
 * contacts sheet. They also cover the offline retry, sharing, reporting twice and a skills sheet
 * with no skills. Most tests start from openFirstSpecialist, which waits until loading ends before
 * any view is read. The layout helper gives a RecyclerView a size, because it holds no row views
 * until measured.
 */
package user.khedmat.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.chip.ChipGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import user.khedmat.online.Activitys.FeedbackActivity;
import user.khedmat.online.Activitys.FreelancerInfoActivity;
import user.khedmat.online.Activitys.LoginActivity;
import user.khedmat.online.Activitys.MainActivity;
import user.khedmat.online.Activitys.WebViewDetailsAppActivity;
import user.khedmat.online.Dialogs.SkillsBottomSheet;
import user.khedmat.online.Fragments.AboutFreelancerFragment;
import user.khedmat.online.Fragments.CommentsFragment;
import user.khedmat.online.Utilities.MessageBox;

public class ProfileTest extends AppTest {

    @Test
    public void aProfileShowsHisDataWorkSamplesAndRatingsWithComments() {
        FreelancerInfoActivity profile = openFirstSpecialist();
        assertEquals("رضا احمدی", text(profile, R.id.textName));
        // The header shows the average and the count in Latin digits; the summary row in the
        // comments tab repeats the same values in Persian digits.
        assertEquals("4.5", text(profile, R.id.txtRate));
        assertEquals("(2)", text(profile, R.id.txtScore));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.layClearance).getVisibility());
        // Tapping the photo opens a dialog whose slide pager is hidden, unlike the sample viewer
        // below, which pages through all the samples.
        profile.findViewById(R.id.imgFrelancer).performClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.reqImgSlide).getVisibility());

        assertEquals("ده سال سابقه نظافت منزل و راه‌پله", text(profile, R.id.txtAbout));
        // Both chip groups must hold exactly two chips each.
        assertEquals(2, ((ChipGroup) profile.findViewById(R.id.mFreelancerTagsChipGroup)).getChildCount());
        assertEquals(2, ((ChipGroup) profile.findViewById(R.id.TagContainerLayout)).getChildCount());
        RecyclerView samples = profile.findViewById(R.id.recyclerPortfolio);
        // Samples arrive after a network reply, so the test polls for all three before laying the
        // list out; an unlaid RecyclerView gives null from findViewHolderForAdapterPosition.
        waitFor(() -> samples.getAdapter().getItemCount() == 3);
        layout(samples);
        // Clicking the second sample opens a viewer whose pager holds all three samples, not only
        // the one tapped.
        samples.findViewHolderForAdapterPosition(1).itemView.performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertEquals(3, ((ViewPager) viewer.findViewById(R.id.reqImgSlide)).getAdapter().getCount());

        // Comments tab: the summary of both ratings, then the comments, newest first.
        RecyclerView comments = profile.findViewById(R.id.rcyclerComments);
        // Three items means the summary row plus two comments, so the newest comment is at
        // position 1.
        waitFor(() -> comments.getAdapter().getItemCount() == 3);
        layout(comments);
        View summary = comments.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("۴.۵", text(summary, R.id.txtRate));
        assertEquals("از ۲ امتیاز", text(summary, R.id.txtFullRate));
        View newest = comments.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("پریسا امینی", text(newest, R.id.txtUserName));
        assertEquals("خوب بود", text(newest, R.id.txtComment));
        assertEquals("۲۱ بهمن ۱۴۰۲", text(newest, R.id.txtDate));
    }

    @Test
    public void theAboutTabMadeAgainShowsEachSampleOnceAndALeftProfileIsLetGo() {
        // The profile is built straight from an intent carrying id 1001, unique id k1001 and from
        // set to order. The wait first checks that the sample list exists, because the about
        // page's view may not be created yet.
        ActivityController<FreelancerInfoActivity> profile = Robolectric.buildActivity(FreelancerInfoActivity.class,
                new Intent().putExtra("id", 1001).putExtra("uniqueId", "k1001").putExtra("from", "order")).setup();
        waitFor(() -> profile.get().findViewById(R.id.recyclerPortfolio) != null && ((RecyclerView)
                profile.get().findViewById(R.id.recyclerPortfolio)).getAdapter().getItemCount() == 3);
        FragmentManager fragments = profile.get().getSupportFragmentManager();
        // Detaching and attaching the about fragment destroys and rebuilds its view, as a pager
        // does when it rebuilds a page; the samples must then load again without doubling.
        Fragment about = fragments.getFragments().stream().filter(f -> f instanceof AboutFreelancerFragment).findFirst().get();
        fragments.beginTransaction().detach(about).commitNow();
        fragments.beginTransaction().attach(about).commitNow();
        RecyclerView samples = profile.get().findViewById(R.id.recyclerPortfolio);
        // The wait ends at any non-zero count and then exactly three is asserted, so a list
        // refilled on top of old items fails here instead of timing out.
        waitFor(() -> samples.getAdapter().getItemCount() != 0);
        assertEquals(3, samples.getAdapter().getItemCount());

        // Once the profile is destroyed, the static instance on CommentsFragment's companion must
        // be null, so a closed profile is no longer held through it.
        profile.pause().stop().destroy();
        assertNull(CommentsFragment.Companion.getInstance());
    }

    @Test
    public void aGuestLogsInFirstThenGetsTheContactsSheet() throws Exception {
        FreelancerInfoActivity profile = openFirstSpecialist();
        // As a guest, the contact button starts LoginActivity for a result instead of loading the
        // contacts.
        profile.findViewById(R.id.contactBtn).performClick();
        Intent login = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        loginAs("09120000002", "نیما");
        // Only after the login result comes back with isLogin true does the profile go on to fetch
        // and show the contacts sheet.
        shadowOf(profile).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("isLogin", true));
        // The sheet comes after a network reply, so the wait checks both that a dialog exists and
        // that it is the one holding the contacts list.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.list_call) != null);

        ListView contacts = ShadowDialog.getLatestDialog().findViewById(R.id.list_call);
        // The adapter that ListView returns counts footer views too, so they are subtracted. Five
        // rows remain, tried below in order: call, text, chat, page and website.
        assertEquals(5, contacts.getAdapter().getCount() - contacts.getFooterViewsCount());
        shadowOf(contacts).performItemClick(0);
        assertEquals("tel:09121110001", shadowOf(profile).getNextStartedActivity().getData().toString());
        shadowOf(contacts).performItemClick(1);
        assertEquals("sms:09121110001", shadowOf(profile).getNextStartedActivity().getData().toString());
        shadowOf(contacts).performItemClick(2);
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(WebViewDetailsAppActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getStringExtra("url").contains("/chat/1001"));
        shadowOf(contacts).performItemClick(3);
        // The page row starts an activity for the same unique id, with from switched to show.
        Intent page = shadowOf(profile).getNextStartedActivity();
        assertEquals("k1001", page.getStringExtra("uniqueId"));
        assertEquals("show", page.getStringExtra("from"));
        shadowOf(contacts).performItemClick(4);
        assertEquals("وب‌سایت من", shadowOf(profile).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void withoutNetworkTheContactsButtonComesBackForAnotherTry() throws Exception {
        // Logging in first makes the button go straight to the network fetch rather than to login.
        loginAs("09120000004", "نیما");
        FreelancerInfoActivity profile = openFirstSpecialist();
        // Clearing the active network makes the app's connectivity check fail before any request
        // is sent.
        shadowOf((ConnectivityManager) profile.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        profile.findViewById(R.id.contactBtn).performClick();
        waitFor(() -> MessageBox.NotNetwork().equals(ShadowToast.getTextOfLatestToast()));
        // After the no-network toast the spinner must be hidden and the button shown again, so the
        // user can tap it once more.
        assertEquals(View.GONE, profile.findViewById(R.id.progres).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.contactBtn).getVisibility());
    }

    @Test
    public void theShareRowSendsHisProfileLink() {
        FreelancerInfoActivity profile = openFirstSpecialist();
        // Row 1 of the profile's options list is share; row 0, used in the report test, is report.
        shadowOf((ListView) profile.findViewById(R.id.list_view)).performItemClick(1);
        Intent share = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must end with the specialist's unique id, the last part of his profile
        // link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/k1001"));
    }

    @Test
    public void aUserReportsHimOnceAndIsToldTheSecondTimeThatHeAlreadyDid() throws Exception {
        loginAs("09120000003", "سارا");
        FreelancerInfoActivity profile = openFirstSpecialist();
        shadowOf((ListView) profile.findViewById(R.id.list_view)).performItemClick(0);
        // Peeking leaves the started intent queued for the next call, while keeping a copy to
        // build a second report screen from.
        Intent open = shadowOf(profile).peekNextStartedActivity();
        assertEquals("گزارش با موفقیت ارسال شد", report(next(profile, FeedbackActivity.class)));
        // The server's lists are read while holding its lock.
        synchronized (server) {
            assertEquals(1, server.reports.size());
            // Reason id 2 comes from report tapping the second reason.
            assertEquals(2, server.reports.get(0).reasonId);
            assertEquals("رضا احمدی", server.reports.get(0).expert.name);
        }
        // A second report screen built from the same intent sends the same reason. It gets the
        // already-sent message, and the server still holds one report.
        assertEquals("قبلا همین گزارش ارسال شده است",
                report(Robolectric.buildActivity(FeedbackActivity.class, open).setup().get()));
        synchronized (server) {
            assertEquals(1, server.reports.size());
        }
    }

    @Test
    public void aSpecialistWithoutSkillsGetsABlankSkillRowThatOpensNothing() {
        // A plain Activity hosts the sheet. With both lists empty, the sheet still shows one row
        // with an empty name, and tapping that row starts nothing.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SkillsBottomSheet sheet = new SkillsBottomSheet(activity, new ArrayList<>(), new ArrayList<>(), "k1004");
        sheet.show();
        ListView skills = sheet.findViewById(R.id.list_skills);
        assertEquals("", text(skills.getAdapter().getView(0, null, skills), R.id.tvName));
        shadowOf(skills).performItemClick(0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Picks the second reason and sends; returns the toast once the screen closes. */
    private static String report(FeedbackActivity feedback) {
        assertEquals("رضا احمدی", text(feedback, R.id.FrelnName));
        RecyclerView reasons = feedback.findViewById(R.id.rcycler);
        // Waiting for all five reasons keeps the tap from landing before the list loads, and the
        // layout is needed before a view holder can be found.
        waitFor(() -> reasons.getAdapter().getItemCount() == 5);
        layout(reasons);
        reasons.findViewHolderForAdapterPosition(1).itemView.performClick();
        feedback.findViewById(R.id.sendBtn).performClick();
        // The screen finishes only after the server answers, so the latest toast is the one for
        // this report.
        waitFor(feedback::isFinishing);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens the first specialist of the home list and waits for his profile. */
    private static FreelancerInfoActivity openFirstSpecialist() {
        startApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs the work that setup posted before the list is searched.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.listFreelancerInfo);
        // Waiting for the full count of sixteen ensures position 0 is bound to the first
        // specialist before it is tapped.
        waitFor(() -> list.getAdapter().getItemCount() == 16);
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        FreelancerInfoActivity profile = next(main, FreelancerInfoActivity.class);
        // Both conditions are needed: the progress layout hides when the data arrives, but the
        // about text lives in a fragment view that can appear later.
        waitFor(() -> profile.findViewById(R.id.layProgress).getVisibility() == View.GONE
                && profile.findViewById(R.id.txtAbout) != null);
        return profile;
    }

    /**
     * A fixed 480 by 800 size makes a RecyclerView measure and bind the rows that fit, which the
     * lookups by adapter position depend on.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }
}
