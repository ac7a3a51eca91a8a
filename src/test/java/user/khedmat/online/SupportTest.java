/*
 * Walks the support flow: after login the bottom bar's support item opens TicketsActivity, each
 * submitted ticket finishes the screen and a fresh one is opened, and clearing the history through
 * the menu and its confirm dialog empties the server's tickets. The row helpers wait for the list
 * to leave its loading state, lay it out so view holders exist, and read a text view from the
 * chosen row.
 */
package user.khedmat.online;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import user.khedmat.online.Activitys.MainActivity;
import user.khedmat.online.Activitys.TicketsActivity;

public class SupportTest extends AppTest {

    @Test
    public void aLoggedInUserWritesTwoTicketsSeesThemListedAndClearsTheHistory() throws Exception {
        startApp();
        loginAs("09125550001", "مریم");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getBottomBar().setSelectedItemId(R.id.navSupport);
        // Idling the main looper runs the posted navigation so next can find the started activity.
        shadowOf(Looper.getMainLooper()).idle();
        TicketsActivity tickets = next(main, TicketsActivity.class);

        for (String text : new String[]{"لوله آشپزخانه", "برق حمام"}) {
            tickets.findViewById(R.id.createBtn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((EditText) tickets.findViewById(R.id.edtAlley)).setText(text);
            tickets.findViewById(R.id.sumbitBtn).performClick();
            // The lambda needs an effectively final variable, and tickets is reassigned below.
            TicketsActivity sent = tickets;
            waitFor(sent::isFinishing);
            tickets = next(sent, TicketsActivity.class);
        }
        assertEquals(2, rows(tickets).getItemCount());
        assertEquals("لوله آشپزخانه", row(tickets, 0));
        assertEquals("برق حمام", row(tickets, 1));

        shadowOf(tickets).clickMenuItem(R.id.clearHistory);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        waitFor(() -> { synchronized (server) { return server.tickets.isEmpty(); } });
        tickets = next(tickets, TicketsActivity.class);
        // With no tickets the list shows one info row, read from ListInfo instead of tickText.
        assertEquals("از طریق منو ⋮ بالا پیام جدید ایجاد کنید.", row(tickets, 0, R.id.ListInfo));
    }

    private static RecyclerView.Adapter<?> rows(TicketsActivity tickets) {
        RecyclerView list = tickets.findViewById(R.id.rectickets);
        // A lone loading row also counts as an item, so the wait also requires the first row to
        // have another view type.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getAdapter().getItemViewType(0)
                != user.khedmat.online.Helper.Enum.ENTER_LOADING.getValue());
        return list.getAdapter();
    }

    private static String row(TicketsActivity tickets, int i) {
        return row(tickets, i, R.id.tickText);
    }

    private static String row(TicketsActivity tickets, int i, int id) {
        rows(tickets);
        RecyclerView list = tickets.findViewById(R.id.rectickets);
        // measure(0, 0) passes UNSPECIFIED specs; the fixed 1000 by 2000 layout then binds the
        // first rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString();
    }
}
