/*
 * Robolectric tests of the History screen. setUp stores two rows and a current expression. Each
 * test opens History and checks one of: list order and number formatting, the row dialog's copy
 * and delete buttons, the confirm-before-clear dialog, the return path that writes the edited
 * field back to WidgetProvider3 and broadcasts, or the settings button. Spaces in displayed
 * numbers are thousands grouping, which the return path strips again.
 */
package small.darcher.free.calculator.widget.co;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The edit field starts from this expression, shown grouped as "1 234.5".
        WidgetProvider3.d = "1234.5";
        WidgetProvider3.dS = "";
        WidgetProvider3.fn = false;
        DBDataSource db = new DBDataSource(app);
        db.open();
        // day2 is inserted second, so it is the newer row and lists first.
        db.insertHistoryItem(item("day1", "1+1", "2"));
        db.insertHistoryItem(item("day2", "1000*3", "3000"));
        db.close();
    }

    private static DBHistoryItem item(String date, String eq, String res) {
        DBHistoryItem i = new DBHistoryItem();
        i.setDate(date); i.setEquation(eq); i.setResult(res);
        return i;
    }

    private static History open() { return Robolectric.buildActivity(History.class).setup().get(); }

    private static String row(ListView lv, int pos) {
        // Builds the row's view from the adapter and joins its date with its combined
        // equation-and-result text.
        View v = lv.getAdapter().getView(pos, null, lv);
        return ((TextView) v.findViewById(R.id.dateItem)).getText() + "|"
                + ((TextView) v.findViewById(R.id.qutientandresult)).getText();
    }

    private static void clickRow(ListView lv, int pos, int button) {
        // An item click opens the row's dialog; the button is then pressed in the latest dialog.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void rowsNewestFirst() {
        ListView lv = open().findViewById(R.id.listView1);
        assertEquals(2, lv.getAdapter().getCount());
        // Numbers of four digits or more are grouped with spaces: 1000 becomes "1 000" and 3000
        // becomes "3 000", while "1+1" is unchanged.
        assertEquals("day2|1 000*3 = 3 000", row(lv, 0));
        assertEquals("day1|1+1 = 2", row(lv, 1));
    }

    @Test
    public void rowDialogCopiesAndDeletes() {
        ListView lv = open().findViewById(R.id.listView1);
        ClipboardManager cb = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        int[] buttons = {R.id.historyItemQCopyexpression, R.id.historyItemQCopyresult, R.id.historyItemQCopyAll};
        String[] texts = {"1 000*3", "3 000", "1 000*3 = 3 000"};
        for (int i = 0; i < 3; i++) {
            clickRow(lv, 0, buttons[i]);
            assertEquals(texts[i], cb.getText().toString());
            assertEquals("\"" + texts[i] + "\" copied to clipboard", ShadowToast.getTextOfLatestToast());
            // Every copy button also closes the dialog.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        clickRow(lv, 0, R.id.historyItemQDelete);
        assertEquals("Item deleted", ShadowToast.getTextOfLatestToast());
        // Deleting row 0 removes day2 and the list shrinks to one; the follow-up copy proves the
        // dialog now acts on the day1 row.
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("day1|1+1 = 2", row(lv, 0));
        clickRow(lv, 0, R.id.historyItemQCopyresult);
        assertEquals("2", cb.getText().toString());
    }

    @Test
    public void clearAsksFirstAndEmptiesOnYesOnly() {
        History h = open();
        ListView lv = h.findViewById(R.id.listView1);
        int[] answers = {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE};
        int[] left = {2, 0};
        for (int i = 0; i < 2; i++) {
            h.findViewById(R.id.buttonclearhistory).performClick();
            AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Are you sure you want to clear history?", shadowOf(dlg).getMessage());
            // No leaves both rows and Yes empties the list; idling runs queued work before the
            // rows are counted.
            dlg.getButton(answers[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(left[i], lv.getAdapter().getCount());
        }
        assertEquals("History cleared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAndBackButtonWriteFieldIntoWidget() {
        for (boolean button : new boolean[] {true, false}) {
            WidgetProvider3.d = "1234.5";
            History h = open();
            EditText et = h.findViewById(R.id.edittexthistory);
            assertEquals("1 234.5", et.getText().toString());
            et.setText("1 234.5+6");
            // Clearing earlier broadcasts makes index 0 the broadcast sent on leaving.
            shadowOf(app).clearBroadcastIntents();
            if (button) h.findViewById(R.id.buttonbackhistory).performClick(); else h.onBackPressed();
            // Leaving strips the grouping spaces before storing. Both the button and system back
            // do this, finish, and report RESULT_OK.
            assertEquals("1234.5+6", WidgetProvider3.d);
            assertEquals(WidgetProvider3.sharedPref, shadowOf(app).getBroadcastIntents().get(0).getAction());
            assertTrue(h.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(h).getResultCode());
        }
    }

    @Test
    public void settingsButtonOpensSettings() {
        History h = open();
        h.findViewById(R.id.buttonsettings).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.class.getName(), next.getComponent().getClassName());
        // Settings opens and History finishes.
        assertTrue(h.isFinishing());
    }
}
