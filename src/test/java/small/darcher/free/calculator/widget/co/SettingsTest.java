/*
 * Tests the Settings activity against the preferences under Settings.PREFS_NAME. They check that
 * saved values load into its controls and that the precision bar saves at once. They also check
 * that turning off the extra bar locks the index labels, and that Apply or Back saves, broadcasts
 * and returns the widget id. Further tests cover the about dialog, the store links with their
 * counter, and how a clash between the two separator groups is resolved. Each test seeds values
 * with commit before opening the activity and reads them back through pref.
 */
package small.darcher.free.calculator.widget.co;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import java.util.List;
import android.widget.TextView;
import java.util.function.Consumer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences pref = app.getSharedPreferences(Settings.PREFS_NAME, 0);

    /**
     * Builds with a plain intent, so no widget id extra is present.
     */
    private Settings open() { return Robolectric.buildActivity(Settings.class).setup().get(); }

    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    private static boolean checked(Activity a, int id) { return ((CheckBox) a.findViewById(id)).isChecked(); }

    @Test
    public void opensWithSavedValues() {
        // Seeds one value for nearly every control; extrabar and showIndexUpper are left unset, so
        // their defaults show up in the checks below.
        pref.edit().putInt("round", 3).putInt("fontsize", 20).putInt("lcdsize", 25).putInt("IdLayoutT", 7)
                .putBoolean("isVibrate", false).putBoolean("showIndexes", false).putBoolean("isBold", false)
                .putString("decimal_separator", "comma").putString("thousands_separator", "space").commit();
        Settings s = open();
        assertEquals(3, ((SeekBar) s.findViewById(R.id.seekPrecision)).getProgress());
        assertEquals("Precision of result: 3", text(s, R.id.textViewprectext));
        // The example number is cut to the stored precision: round 3 gives "4.464", while round 2
        // in the next test gives "4.46".
        assertEquals("e.g. 4.464", text(s, R.id.textViewPrec));
        // Both size bars sit 15 below the stored value: fontsize 20 shows progress 5, and lcdsize
        // 25 shows progress 10.
        assertEquals(5, ((SeekBar) s.findViewById(R.id.seekfontsize)).getProgress());
        assertEquals(10, ((SeekBar) s.findViewById(R.id.seekfontsizelcd)).getProgress());
        assertEquals("Motif: 7.", text(s, R.id.motif));
        assertFalse(checked(s, R.id.vibra) || checked(s, R.id.showIndexes) || checked(s, R.id.font_bold));
        // Both are checked though nothing was stored for them, so each starts on.
        assertTrue(checked(s, R.id.extra_bar) && checked(s, R.id.showIndexesupper));
        assertEquals(R.id.decimal_separator_comma,
                ((RadioGroup) s.findViewById(R.id.radiogroup_decimal_separator)).getCheckedRadioButtonId());
        assertEquals(R.id.thousands_separator_space,
                ((RadioGroup) s.findViewById(R.id.radiogroup_thousands_separator)).getCheckedRadioButtonId());
    }

    @Test
    public void precisionBarStoresAtOnce() {
        Settings s = open();
        ((SeekBar) s.findViewById(R.id.seekPrecision)).setProgress(2);
        assertEquals(2, pref.getInt("round", -1));
        assertEquals("e.g. 4.46", text(s, R.id.textViewPrec));
        assertEquals("Precision of result: 2", text(s, R.id.textViewprectext));
    }

    @Test
    public void extraBarOffClearsAndLocksLabels() {
        Settings s = open();
        // Turning the extra bar off also clears showIndexes. A later click on showIndexes is
        // refused with a toast and leaves it unchecked.
        s.findViewById(R.id.extra_bar).performClick();
        assertFalse(checked(s, R.id.extra_bar) || checked(s, R.id.showIndexes));
        s.findViewById(R.id.showIndexes).performClick();
        assertFalse(checked(s, R.id.showIndexes));
        assertEquals("It is not possible for disabled extra bar", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void applyAndBackSaveBroadcastAndReturnWidgetId() {
        // The same steps and checks run twice, once for clicking btesttest and once for pressing
        // Back.
        for (Consumer<Settings> leave : List.<Consumer<Settings>>of(
                a -> a.findViewById(R.id.btesttest).performClick(), Settings::onBackPressed)) {
            // The widget id in the launch intent must come back in the result intent.
            Intent in = new Intent(app, Settings.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 42);
            Settings s = Robolectric.buildActivity(Settings.class, in).setup().get();
            ((SeekBar) s.findViewById(R.id.seekPrecision)).setProgress(8);
            ((SeekBar) s.findViewById(R.id.seekfontsize)).setProgress(3);
            ((SeekBar) s.findViewById(R.id.seekfontsizelcd)).setProgress(7);
            // One click turns each of these off; the later checks expect false for all three.
            for (int id : new int[] {R.id.vibra, R.id.showIndexesupper, R.id.showIndexes})
                s.findViewById(id).performClick();
            // IdLayoutT is written straight to the preferences; leaving should copy its 9 into
            // IdLayout.
            pref.edit().putInt("IdLayoutT", 9).commit();
            // Clearing recorded broadcasts and przeladuj lets the checks see only what leaving
            // does.
            shadowOf(app).clearBroadcastIntents();
            WidgetProvider3.przeladuj = false;
            leave.accept(s);
            assertEquals(8, pref.getInt("round", -1));
            // The 15 offset holds on save: font progress 3 stores 18, and lcd progress 7 stores
            // 22.
            assertEquals(18, pref.getInt("fontsize", -1));
            assertEquals(22, pref.getInt("lcdsize", -1));
            assertEquals(9, pref.getInt("IdLayout", -1));
            assertFalse(pref.getBoolean("isVibrate", true) || pref.getBoolean("showIndexUpper", true)
                    || pref.getBoolean("showIndexes", true));
            assertTrue(pref.getBoolean("extrabar", false));
            assertTrue(WidgetProvider3.przeladuj);
            // The first broadcast recorded after leaving must carry WidgetProvider3.sharedPref as
            // its action.
            assertEquals(WidgetProvider3.sharedPref, shadowOf(app).getBroadcastIntents().get(0).getAction());
            assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
            assertEquals(42, shadowOf(s).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
            assertTrue(s.isFinishing());
            // Clearing between passes lets the Back pass start from the same defaults as the Apply
            // pass.
            pref.edit().clear().commit();
        }
    }

    @Test
    public void aboutOpensAboutDialog() {
        Settings s = open();
        s.findViewById(R.id.about).performClick();
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dlg.isShowing());
        assertEquals(s.getString(R.string.about2), shadowOf(dlg).getTitle());
        assertNotNull(dlg.findViewById(R.id.layout_root));
    }

    @Test
    public void storeLinksAndCounter() {
        Settings s = open();
        int[] ids = {R.id.rate_it, R.id.supportdonate, R.id.getPro2323, R.id.donate232};
        String free = "market://details?id=small.darcher.free.calculator.widget.co";
        String pro = "market://details?id=makatea.pro.calculator.widget";
        String[] uris = {free, free, pro, pro};
        // Expected counter after each click in turn: rate_it reads 0, supportdonate 52, getPro2323
        // keeps 52 and donate232 gives -30.
        int[] counter = {0, 52, 52, -30};
        for (int i = 0; i < ids.length; i++) {
            s.findViewById(ids[i]).performClick();
            Intent next = shadowOf(s).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, next.getAction());
            assertEquals(uris[i], next.getDataString());
            assertEquals(counter[i], pref.getInt("iloscCx2", 0));
        }
        // From here, intents that no activity resolves fail, so every link falls back to the
        // toast.
        shadowOf(app).checkActivities(true);
        for (int id : ids) {
            ShadowToast.reset();
            s.findViewById(id).performClick();
            assertEquals("No app store found", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void separatorClashRules() {
        Settings s = open();
        RadioGroup dec = s.findViewById(R.id.radiogroup_decimal_separator);
        RadioGroup th = s.findViewById(R.id.radiogroup_thousands_separator);
        // Each row gives the group to preset and its preset button. It then gives the clashing
        // button clicked in the other group and the button the first group must switch to. Last
        // come the stored decimal and thousands keys and the toast suffix. For example, thousands
        // comma plus a decimal comma click leaves thousands on none, storing "comma" and "none".
        Object[][] cases = {
            {th, R.id.thousands_separator_comma, R.id.decimal_separator_comma, R.id.thousands_separator_none,
                "comma", "none", "thousands separator switched to none"},
            {th, R.id.thousands_separator_full_stop, R.id.decimal_separator_full_stop, R.id.thousands_separator_none,
                "full_stop", "none", "thousands separator switched to none"},
            {dec, R.id.decimal_separator_comma, R.id.thousands_separator_comma, R.id.decimal_separator_full_stop,
                "full_stop", "comma", "decimal separator switched to full stop"},
            {dec, R.id.decimal_separator_full_stop, R.id.thousands_separator_full_stop, R.id.decimal_separator_comma,
                "comma", "full_stop", "decimal separator switched to comma"}};
        // All rows run on one activity, so the check call first puts the group into the row's
        // preset whatever the previous row left.
        for (Object[] c : cases) {
            RadioGroup first = (RadioGroup) c[0];
            RadioGroup other = first == th ? dec : th;
            first.check((int) c[1]);
            s.findViewById((int) c[2]).performClick();
            assertEquals((int) c[3], first.getCheckedRadioButtonId());
            assertEquals((int) c[2], other.getCheckedRadioButtonId());
            assertEquals(c[4], pref.getString("decimal_separator", ""));
            assertEquals(c[5], pref.getString("thousands_separator", ""));
            assertEquals("conflict, " + c[6], ShadowToast.getTextOfLatestToast());
        }
    }
}
