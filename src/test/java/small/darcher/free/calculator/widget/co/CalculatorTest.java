/*
 * Robolectric tests that drive StartActivity by clicking its keys, the home-screen widget through
 * a shadow AppWidgetManager and broadcast actions, and DBDataSource directly. They check displayed
 * text, preference values, layout resources, started activities and toasts. WidgetProvider3 keeps
 * static fields that outlive a test, so reset clears them first. The widget is created lazily and
 * its view is fetched afresh after each update. Clicks and broadcasts that reach the provider need
 * the main looper idled before checking.
 */
package small.darcher.free.calculator.widget.co;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The calculator activity and widget, history rows, motifs, the menu and Clear. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(Settings.PREFS_NAME, 0);
    private ShadowAppWidgetManager widgets;
    private int widgetId;

    @Before
    public void reset() {
        WidgetProvider3.d = "";
        WidgetProvider3.dS = "";
        WidgetProvider3.fn = false;
        WidgetProvider3.przeladuj = false;
    }

    private static void tap(Activity activity, int... keys) {
        for (int key : keys) activity.findViewById(key).performClick();
    }

    private static String text(View root, int id) {
        // Trims surrounding whitespace; findViewById on a view also matches the view itself, so
        // text(lcd, R.id.lcd) reads lcd.
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }

    private View widget() {
        if (widgets == null) {
            widgets = shadowOf(AppWidgetManager.getInstance(app));
            // The loading layout is only the starting view; the provider's update replaces it with
            // the motif layout the tests check.
            widgetId = widgets.createWidget(WidgetProvider3.class, R.layout.loading);
        }
        // getViewFor returns the current view, so callers fetch it again after every update rather
        // than keep one reference.
        return widgets.getViewFor(widgetId);
    }

    private void send(String... actions) {
        for (String action : actions) app.sendBroadcast(new Intent(action));
        // Idling lets the receiver handle every queued action before the assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void insert(DBDataSource source, String equation) {
        DBHistoryItem item = new DBHistoryItem();
        // Only the equation differs between rows, since the trimming tests look at nothing else.
        item.setDate("2026/01/01 00:00:00");
        item.setEquation(equation);
        item.setResult("0");
        source.insertHistoryItem(item);
    }

    private List<DBHistoryItem> history() {
        DBDataSource source = new DBDataSource(app);
        source.open();
        List<DBHistoryItem> items = source.getAllItems();
        source.close();
        return items;
    }

    @Test
    public void launcherShowsSavedMotifAndKeysEditTheDisplay() {
        // Motif 12 maps to layout_red_new, matching index 12 of the table in
        // motifNumberChoosesLayout.
        prefs.edit().putInt("IdLayout", 12).commit();
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(R.layout.layout_red_new, activity.inflated.getSourceLayoutResId());
        View lcd = activity.findViewById(R.id.lcd);
        // The second point is ignored, so the display reads "12.5", not "12..5".
        tap(activity, R.id.b1, R.id.b2, R.id.kropka, R.id.kropka, R.id.b5);
        assertEquals("12.5", text(lcd, R.id.lcd));
        // × typed right after + replaces it, and the small display shows the live value 12.5 × 4 =
        // 50.
        tap(activity, R.id.dodawnie, R.id.mnozenie, R.id.b4);
        assertEquals("12.5×4", text(lcd, R.id.lcd));
        assertEquals("50", text(activity.getWindow().getDecorView(), R.id.smallLCD));
        // Two backs remove "4" and then "×", returning to "12.5".
        tap(activity, R.id.back, R.id.back);
        assertEquals("12.5", text(lcd, R.id.lcd));
        tap(activity, R.id.clear);
        assertEquals("", text(lcd, R.id.lcd));
    }

    @Test
    public void widgetDrawsMotifTapHereThenEditsSwapsLabelsAndOpensHistory() {
        prefs.edit().putInt("IdLayout", 6).commit();
        View view = widget();
        assertEquals(R.layout.layout_blue_new, view.getSourceLayoutResId());
        assertEquals("Tap here", text(view, R.id.lcd));
        // Digits and operators reach the provider both by clicks and by the b6 broadcast action,
        // and both edit the same expression.
        widget().findViewById(R.id.b7).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        widget().findViewById(R.id.mnozenie).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        send(WidgetProvider3.b6);
        assertEquals("7×6", text(widget(), R.id.lcd));
        assertEquals("42", text(widget(), R.id.smallLCD));
        assertEquals("5", text(widget(), R.id.b5U));
        // Pressing fn swaps key labels: b5U goes from "5" to "e" and dzielenieU shows "sin".
        widget().findViewById(R.id.fn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("e", text(widget(), R.id.b5U));
        assertEquals("sin", text(widget(), R.id.dzielenieU));
        // Tapping the display starts History.
        widget().findViewById(R.id.lcd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(History.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void equalsStoresHistoryRowAndKeepsFifty() {
        DBDataSource source = new DBDataSource(app);
        source.open();
        // Starting from a full table of 50 rows, one more equation must push out the oldest, so
        // old0 disappears and old1 comes first.
        for (int i = 0; i < 50; i++) insert(source, "old" + i);
        source.close();
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        tap(activity, R.id.b1, R.id.dodawnie, R.id.b2, R.id.rowna);
        List<DBHistoryItem> items = history();
        assertEquals(50, items.size());
        assertEquals("old1", items.get(0).getEquation());
        DBHistoryItem last = items.get(49);
        assertEquals("1+2", last.getEquation());
        assertEquals("3", last.getResult());
        // The date must be a four-digit year, month and day joined by slashes, then a time joined
        // by colons.
        assertTrue(last.getDate().matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void trimmingKeepsFiftyNewestRows() {
        DBDataSource source = new DBDataSource(app);
        source.open();
        for (int i = 0; i < 52; i++) {
            insert(source, "e" + i);
            // At 49 rows ograniczenie removes nothing, so trimming only starts above fifty.
            if (i == 48) {
                source.ograniczenie();
                assertEquals(49, source.getAllItems().size());
            }
        }
        // Deleting the second row (e1) leaves 51 rows; the trim then drops only e0, so e2 to e51
        // remain, 50 rows.
        source.deleteHistoryItem(source.getAllItems().get(1).getId());
        source.ograniczenie();
        List<DBHistoryItem> items = source.getAllItems();
        source.close();
        assertEquals(50, items.size());
        assertEquals("e2", items.get(0).getEquation());
        assertEquals("e51", items.get(49).getEquation());
    }

    @Test
    public void pickedMotifIsStoredAndAppliedDrawsIt() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        settings.findViewById(R.id.motif).performClick();
        Intent picker = shadowOf(settings).getNextStartedActivity();
        // The picker is built from the intent that Settings actually started.
        Layouts layouts = Robolectric.buildActivity(Layouts.class, picker).setup().get();
        layouts.findViewById(R.id.n13).performClick();
        assertTrue(layouts.isFinishing());
        assertEquals(13, prefs.getInt("IdLayoutT", 0));
        // IdLayoutT holds the pick until btesttest copies it to IdLayout; after that, both the
        // widget and a new StartActivity use layout_green_new for motif 13.
        settings.findViewById(R.id.btesttest).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(13, prefs.getInt("IdLayout", 0));
        assertEquals(R.layout.layout_green_new, widget().getSourceLayoutResId());
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(R.layout.layout_green_new, activity.inflated.getSourceLayoutResId());
    }

    @Test
    public void motifNumberChoosesLayout() {
        // The index equals the motif number: 0 and 4 both give layout_holo_dark, 2 and 16 both
        // give layout_white3_new, and a missing key falls back to layout_holo_dark.
        int[] layouts = {R.layout.layout_holo_dark, R.layout.layout_black3_new, R.layout.layout_white3_new,
                R.layout.layout_holo_light, R.layout.layout_holo_dark, R.layout.layout_pink3_new,
                R.layout.layout_blue_new, R.layout.layout_white, R.layout.layout_white_full_t,
                R.layout.layout_black_full_t, R.layout.layout_standard, R.layout.layout_use,
                R.layout.layout_red_new, R.layout.layout_green_new, R.layout.layout_orange_new,
                R.layout.layout_pink_new, R.layout.layout_white3_new, R.layout.layout_purple,
                R.layout.layout_sky_blue, R.layout.layout_black, R.layout.layout_a, R.layout.layout_grad_black};
        for (int motif = 0; motif < layouts.length; motif++) {
            prefs.edit().putInt("IdLayout", motif).commit();
            WidgetProvider3.overloadLayout(app);
            assertEquals("motif " + motif, layouts[motif], WidgetProvider3.idLayout);
        }
        prefs.edit().remove("IdLayout").commit();
        WidgetProvider3.overloadLayout(app);
        assertEquals(R.layout.layout_holo_dark, WidgetProvider3.idLayout);
    }

    @Test
    public void layoutsMenuOpensAboutAndStorePages() {
        Layouts layouts = Robolectric.buildActivity(Layouts.class).setup().get();
        // itemDelButton opens the about dialog, itemAddButton opens the publisher search in the
        // store, and itemDelFav opens a store details page.
        shadowOf(layouts).clickMenuItem(R.id.itemDelButton);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertNotNull(about.findViewById(R.id.layout_root));
        shadowOf(layouts).clickMenuItem(R.id.itemAddButton);
        assertEquals("market://search?q=pub:ExamplePublisher", shadowOf(layouts).getNextStartedActivity().getDataString());
        shadowOf(layouts).clickMenuItem(R.id.itemDelFav);
        Intent rate = shadowOf(layouts).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString().startsWith("market://details?id="));
        // With activity checking on, the store intents find no handler, so each of those menu
        // items answers with a toast instead.
        shadowOf(app).checkActivities(true);
        for (int item : new int[] {R.id.itemAddButton, R.id.itemDelFav}) {
            ShadowToast.reset();
            shadowOf(layouts).clickMenuItem(item);
            assertEquals("No app store found", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void clearShowsTipOnceAndThirdPressStartsRatePrompt() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The first Clear shows the tip toast. The second shows nothing new and starts nothing,
        // the third starts RateActivity, and the fourth and fifth start nothing.
        tap(activity, R.id.clear);
        assertEquals("TIP: touch calculator-screen to open history and settings", ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        tap(activity, R.id.clear);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
        tap(activity, R.id.clear);
        assertEquals(RateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(activity, R.id.clear, R.id.clear);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void widgetOperatorReplacesTrailingOperatorOrPoint() {
        widget();
        // × and ÷ are rejected on an empty expression, but minus is accepted as a leading sign,
        // and the repeated point is ignored.
        send(WidgetProvider3.mnozenie, WidgetProvider3.dzielenie);
        assertEquals("", WidgetProvider3.d);
        send(WidgetProvider3.odejmowanie, WidgetProvider3.b5, WidgetProvider3.kropka, WidgetProvider3.kropka);
        assertEquals("-5.", WidgetProvider3.d);
        // The stored expression uses "*" where the display shows "×"; an operator after a trailing
        // point replaces the point.
        send(WidgetProvider3.mnozenie);
        assertEquals("-5*", WidgetProvider3.d);
        // Each further operator replaces the previous one, leaving "-5-".
        send(WidgetProvider3.dzielenie, WidgetProvider3.dodawanie, WidgetProvider3.odejmowanie);
        assertEquals("-5-", WidgetProvider3.d);
        WidgetProvider3.d = "";
        // Unlike × and ÷, plus is kept on an empty expression; back then removes the 1.
        send(WidgetProvider3.dodawanie, WidgetProvider3.b1, WidgetProvider3.back);
        assertEquals("+", WidgetProvider3.d);
    }
}
