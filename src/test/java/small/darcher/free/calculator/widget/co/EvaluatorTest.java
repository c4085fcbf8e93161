/*
 * Robolectric tests of the calculation path the user sees. Keys are clicked on the widget's shadow
 * view or on StartActivity. The tests check the small display's live result and the main display
 * after equals, covering precedence, fn second functions, percent, errors and the "round"
 * preference.
 */
package small.darcher.free.calculator.widget.co;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EvaluatorTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private ShadowAppWidgetManager sh;
    private int wid;
    private Activity act;

    @Before
    public void reset() {
        WidgetProvider3.d = "";
        WidgetProvider3.dS = "";
        WidgetProvider3.fn = false;
        WidgetProvider3.przeladuj = false;
    }

    private void widget(int... keys) {
        if (sh == null) {
            sh = shadowOf(AppWidgetManager.getInstance(ctx));
            wid = sh.createWidget(WidgetProvider3.class, R.layout.loading);
        }
        for (int k : keys) {
            sh.getViewFor(wid).findViewById(k).performClick();
            // Each click is followed by idling the main looper so the provider's update lands
            // before the next key.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String widgetText(int id) {
        return ((TextView) sh.getViewFor(wid).findViewById(id)).getText().toString().trim();
    }

    private void app(int... keys) {
        // One activity per test, reused across calls.
        if (act == null) act = Robolectric.buildActivity(StartActivity.class).setup().get();
        for (int k : keys) act.findViewById(k).performClick();
    }

    private String appText(int id) {
        // Untrimmed, unlike widgetText.
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void widgetShowsLiveResultWhileTypingAndResultOnEquals() {
        widget(R.id.b1, R.id.dodawnie, R.id.b2, R.id.mnozenie, R.id.b3);
        // The live value 7 shows × binding tighter: 1 + 2 × 3 = 1 + 6.
        assertEquals("1+2×3", widgetText(R.id.lcd));
        assertEquals("7", widgetText(R.id.smallLCD));
        widget(R.id.rowna);
        assertEquals("7", widgetText(R.id.lcd));
    }

    @Test
    public void secondFunctionsThroughFnKeyInActivity() {
        int fn = R.id.fn;
        // Each row presses fn before a key to reach its second function, then fn again to return
        // to digits. In the last row fn stays on for b5, which types e shown as 2.7183, so ln
        // displays 1.
        int[][] typed = {
                {fn, R.id.dzielenie, fn, R.id.b3, R.id.b0},
                {fn, R.id.right, fn, R.id.b1, R.id.b6},
                {R.id.b2, fn, R.id.left, fn, R.id.b1, R.id.b0},
                {R.id.b7, fn, R.id.mplus, fn, R.id.b3},
                {fn, R.id.mr, fn, R.id.b1, R.id.b0, R.id.b0},
                {fn, R.id.proc, R.id.b5, fn}};
        String[] shown = {"sin30", "√16", "2^10", "7mod3", "log100", "ln2.7183"};
        String[] result = {"0.5", "4", "1024", "1", "2", "1"};
        for (int i = 0; i < typed.length; i++) {
            app(R.id.clear);
            app(typed[i]);
            assertEquals(shown[i], appText(R.id.lcd));
            // The shown string labels any failing row.
            assertEquals(shown[i], result[i], appText(R.id.smallLCD));
            app(R.id.rowna);
            assertEquals(shown[i], result[i], appText(R.id.lcd));
        }
    }

    @Test
    public void widgetPercentAppliesShareOfLeftOperand() {
        widget(R.id.b2, R.id.b0, R.id.b0, R.id.dodawnie, R.id.b1, R.id.b0, R.id.proc);
        // Percent takes a share of the left operand: 10% of 200 is 20, so + gives 220 and − gives
        // 180, while × and ÷ use 0.1, giving 20 and 2000.
        assertEquals("220", widgetText(R.id.smallLCD));
        widget(R.id.rowna);
        assertEquals("220", widgetText(R.id.lcd));
        widget(R.id.clear, R.id.b2, R.id.b0, R.id.b0, R.id.odejmowanie, R.id.b1, R.id.b0, R.id.proc, R.id.rowna);
        assertEquals("180", widgetText(R.id.lcd));
        widget(R.id.clear, R.id.b2, R.id.b0, R.id.b0, R.id.mnozenie, R.id.b1, R.id.b0, R.id.proc, R.id.rowna);
        assertEquals("20", widgetText(R.id.lcd));
        widget(R.id.clear, R.id.b2, R.id.b0, R.id.b0, R.id.dzielenie, R.id.b1, R.id.b0, R.id.proc, R.id.rowna);
        assertEquals("2000", widgetText(R.id.lcd));
    }

    @Test
    public void errorsAndPrecisionInActivity() {
        // 1/0 and −1/0 both end as "error" with an "Error" toast, while an unclosed bracket leaves
        // the text in place and toasts "Error 1".
        app(R.id.b1, R.id.dzielenie, R.id.b0, R.id.rowna);
        assertEquals("error", appText(R.id.lcd));
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        app(R.id.clear, R.id.odejmowanie, R.id.b1, R.id.dzielenie, R.id.b0, R.id.rowna);
        assertEquals("error", appText(R.id.lcd));
        app(R.id.clear, R.id.left, R.id.b2, R.id.dodawnie, R.id.b3, R.id.rowna);
        assertEquals("(2+3", appText(R.id.lcd));
        assertEquals("Error 1", ShadowToast.getTextOfLatestToast());
        // Writing the static expression directly shows the activity evaluates that field; 10^15
        // prints in Double.toString form as "1.0E15".
        WidgetProvider3.d = "1000000*1000000000";
        app(R.id.rowna);
        assertEquals("1.0E15", appText(R.id.lcd));
        // A "round" of 2 limits both the live and the final result: 2/3 shows 0.67.
        ctx.getSharedPreferences(Settings.PREFS_NAME, 0).edit().putInt("round", 2).commit();
        app(R.id.clear, R.id.b2, R.id.dzielenie, R.id.b3);
        assertEquals("0.67", appText(R.id.smallLCD));
        app(R.id.rowna);
        assertEquals("0.67", appText(R.id.lcd));
    }
}
