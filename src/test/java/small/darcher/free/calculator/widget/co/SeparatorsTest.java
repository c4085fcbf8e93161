/*
 * Tests follow the decimal and thousands separators chosen in Settings through the history list
 * and its edit field, and through a memory copy to the clipboard pasted back by the mr broadcast.
 * They also test the static PrepareToSeparate and PreparePaste conversions. Other tests count
 * clear taps until RateActivity is started after a Settings store link is used, and check the
 * first-start toast. Several tests read and write the static WidgetProvider3 fields, so reset
 * blanks d, dS and fn before each test.
 */
package small.darcher.free.calculator.widget.co;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.os.Looper;
import android.text.ClipboardManager;
import android.widget.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SeparatorsTest {
    Context ctx = RuntimeEnvironment.getApplication();

    @Before public void reset() {
        WidgetProvider3.d = ""; WidgetProvider3.dS = ""; WidgetProvider3.fn = false;
    }

    /**
     * commit saves synchronously, so an activity or conversion run right after reads the new
     * choice.
     */
    void seps(String dec, String th) {
        ctx.getSharedPreferences(Settings.PREFS_NAME, 0).edit().putString("decimal_separator", dec).putString("thousands_separator", th).commit();
    }

    @Test public void historyShowsSeparatorsAndBackKeepsValue() {
        DBDataSource db = new DBDataSource(ctx); db.open();
        DBHistoryItem it = new DBHistoryItem();
        it.setDate("today"); it.setEquation("1234.5+10000"); it.setResult("11234.5");
        db.insertHistoryItem(it); db.close();
        // Each row holds the decimal and thousands keys (null keeps the defaults) and the expected
        // history row. It then holds two pairs: a value of d set before History opens, and the
        // text expected in the edit field.
        String[][] cases = {{null, null, "1 234.5+10 000 = 11 234.5", "1.5", "1.5", "1234.5", "1 234.5"},
            {"comma", "full_stop", "1.234,5+10.000 = 11.234,5", "1.5", "1,5", "1234.5", "1.234,5"}};
        for (String[] c : cases) {
            if (c[0] != null) seps(c[0], c[1]);
            // i takes 3 then 5. With 3, Back is pressed; with 5, the back button is clicked.
            // Either way d must come back unchanged, e.g. "1234.5" shows as "1.234,5" under
            // comma/full stop yet stays "1234.5".
            for (int i = 3; i < 7; i += 2) {
                WidgetProvider3.d = c[i];
                History h = Robolectric.buildActivity(History.class).setup().get();
                ListView list = h.findViewById(R.id.listView1);
                TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.qutientandresult);
                assertEquals(c[2], row.getText().toString());
                assertEquals(c[i + 1], ((EditText) h.findViewById(R.id.edittexthistory)).getText().toString());
                if (i == 3) h.onBackPressed(); else h.findViewById(R.id.buttonbackhistory).performClick();
                assertEquals(c[i], WidgetProvider3.d);
            }
        }
    }

    @Test public void memoryCopiesSeparatedAndPastesPlain() {
        seps("comma", "full_stop");
        WidgetProvider3.d = "1234.5";
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        a.findViewById(R.id.mplus).performClick();
        ClipboardManager cb = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1.234,5", cb.getText().toString());
        WidgetProvider3.d = "2*";
        // idle runs the main looper so the receiver handles the broadcast before the check. The
        // copied "1.234,5" must come back plain and be appended to "2*".
        ctx.sendBroadcast(new Intent(WidgetProvider3.mr));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2*1234.5", WidgetProvider3.d);
    }

    /**
     * Taps clear up to max times and drains every started intent after each tap. It returns the
     * tap number at which RateActivity is first started, or -1 if that never happens. Intents
     * without a component compare as null and are passed over.
     */
    int clearsUntilRate(int max) {
        Activity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        for (int n = 1; n <= max; n++) {
            a.findViewById(R.id.clear).performClick();
            Intent next;
            while ((next = shadowOf(a).getNextStartedActivity()) != null)
                if (RateActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) return n;
        }
        return -1;
    }

    void clickInSettings(int id) {
        Robolectric.buildActivity(Settings.class).setup().get().findViewById(id).performClick();
    }

    @Test public void rateFromSettingsStopsRatePrompt() {
        // The same click that SettingsTest expects to store 52 under iloscCx2; here no rate prompt
        // comes within 40 clears.
        clickInSettings(R.id.supportdonate);
        assertEquals(-1, clearsUntilRate(40));
    }

    @Test public void getProFromSettingsDelaysRatePrompt() {
        // SettingsTest expects this click to store -30; here the prompt comes on the 33rd clear.
        clickInSettings(R.id.donate232);
        assertEquals(33, clearsUntilRate(40));
    }

    @Test public void firstStartOffersPaidVersionOnce() {
        String offer = "To remove ads get pro version for only $1";
        Robolectric.buildActivity(StartActivity.class).setup();
        assertTrue(ShadowToast.showedToast(offer));
        ShadowToast.reset();
        // A second start in the same test keeps the stored preferences, so the offer toast must
        // not show again.
        Robolectric.buildActivity(StartActivity.class).setup();
        assertFalse(ShadowToast.showedToast(offer));
    }

    @Test public void separatorRules() {
        // Groups must form only in integer parts: "1234567.25" becomes "1,234,567.25", "12" stays
        // as is, and the "25" after the point is never grouped. Every full stop, even one not
        // between digits as in ".*.", becomes the decimal sign. PreparePaste must turn each output
        // back into the exact input.
        String in = "1234567.25+10000-12.*.";
        String[][] cases = {{"none", "1234567.25+10000-12.*."}, {"space", "1 234 567.25+10 000-12.*."},
            {"comma", "1,234,567.25+10,000-12.*."}};
        for (String[] c : cases) {
            seps("full_stop", c[0]);
            assertEquals(c[1], WidgetProvider3.PrepareToSeparate(ctx, in));
            assertEquals(in, WidgetProvider3.PreparePaste(ctx, c[1]));
        }
        seps("comma", "full_stop");
        assertEquals("1.234.567,25+10.000-12,*,", WidgetProvider3.PrepareToSeparate(ctx, in));
        assertEquals(in, WidgetProvider3.PreparePaste(ctx, "1.234.567,25+10.000-12,*,"));
        // Clears stored choices and sets WidgetProvider3.pref to null. The expected strings show
        // that with nothing stored, the thousands separator is a space and the decimal sign a full
        // stop.
        ctx.getSharedPreferences(Settings.PREFS_NAME, 0).edit().clear().commit();
        WidgetProvider3.pref = null;
        assertEquals("1234.5+10000", WidgetProvider3.PreparePaste(ctx, "1 234.5+10 000"));
        assertEquals("1 234.5+10 000", WidgetProvider3.PrepareToSeparate(ctx, "1234.5+10000"));
    }
}
