/*
 * Opens a specialist's profile as a logged-in user, taps the contact button and picks one row of
 * the contact dialog. It then checks that the started activity gets the whole web address and its
 * title as extras.
 */
package user.khedmat.online;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import user.khedmat.online.Activitys.FreelancerInfoActivity;

public class ContactRulesTest extends AppTest {

    @Test
    public void theWebContactOpensItsWholeAddress() throws Exception {
        loginAs("09120000003", "Nima");
        Intent intent = new Intent().putExtra("id", 1).putExtra("uniqueId", "k1001").putExtra("from", "order");
        FreelancerInfoActivity info = Robolectric.buildActivity(FreelancerInfoActivity.class, intent).setup().get();
        // The root layout turns visible only after the profile has loaded, so the contact button
        // is pressed only after that.
        waitFor(() -> info.findViewById(R.id.layRoot).getVisibility() == View.VISIBLE);
        info.findViewById(R.id.contactBtn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        // Position 4 of the contact list is the web entry, and the next started activity must
        // carry the full address under "url".
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_call)).performItemClick(4);
        Intent web = shadowOf(info).getNextStartedActivity();
        assertEquals("https://reza-ahmadi.example", web.getStringExtra("url"));
        assertEquals("وب‌سایت من", web.getStringExtra("title"));
    }
}
