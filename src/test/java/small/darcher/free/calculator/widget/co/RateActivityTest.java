/*
 * Robolectric tests click each RateActivity button and check four results: the store intent it
 * starts, whether the activity finishes, the toast shown when no store app can open the link, and
 * the int left under "iloscCx2" in the WidgetProvider3.PREFS_NAME preferences. Every test builds
 * its own activity through press. next reads started intents from the application shadow, so
 * intents from all activities in one test share a single queue.
 */
package small.darcher.free.calculator.widget.co;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RateActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences pref = app.getSharedPreferences(WidgetProvider3.PREFS_NAME, 0);

    /**
     * Each call builds and sets up a new activity (create, start, resume) and then clicks the
     * given view. It returns the controller so the caller can drive later lifecycle steps such as
     * destroy.
     */
    private ActivityController<RateActivity> press(int button) {
        ActivityController<RateActivity> c = Robolectric.buildActivity(RateActivity.class).setup();
        c.get().findViewById(button).performClick();
        return c;
    }

    /**
     * Takes the oldest intent not yet read and returns null once none remain, so a later call sees
     * only what happened after the earlier one.
     */
    private Intent next() { return shadowOf(app).getNextStartedActivity(); }

    @Test
    public void rateOpensStoreAndStays() {
        RateActivity a = press(R.id.cc_buttonrate).get();
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=small.darcher.free.calculator.widget.co", store.getDataString());
        assertFalse(a.isFinishing());
    }

    @Test
    public void donateOpensPaidAppAndCloses() {
        ActivityController<RateActivity> c = press(R.id.cc_pay);
        assertEquals("market://details?id=makatea.pro.calculator.widget", next().getDataString());
        // A finishing activity still needs destroy; a null from next afterwards shows that tearing
        // it down started nothing more.
        assertTrue(c.get().isFinishing());
        c.destroy();
        assertNull(next());
    }

    @Test
    public void laterCloses() {
        ActivityController<RateActivity> c = press(R.id.cc_buttonletter);
        assertTrue(c.get().isFinishing());
        c.destroy();
        assertNull(next());
    }

    @Test
    public void cancelBackAndRotationDoNotReopen() {
        ActivityController<RateActivity> c = press(R.id.cc_no);
        assertTrue(c.get().isFinishing());
        c.destroy();
        assertNull(next());
        // A second new activity covers Back. The next one is recreated, as on rotation, to show
        // that neither path starts another activity.
        c = Robolectric.buildActivity(RateActivity.class).setup();
        c.get().onBackPressed();
        c.destroy();
        assertNull(next());
        Robolectric.buildActivity(RateActivity.class).setup().recreate();
        assertNull(next());
    }

    @Test
    public void storeLinksWithoutStoreShowToast() {
        // With activity checking on, a startActivity call whose intent no activity resolves fails,
        // which sends both store buttons down their no-store path.
        shadowOf(app).checkActivities(true);
        for (int button : new int[] {R.id.cc_buttonrate, R.id.cc_pay}) {
            // Resetting per button makes the latest toast the one from this click only.
            ShadowToast.reset();
            press(button);
            assertEquals("No app store found", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void counterValues() {
        Robolectric.buildActivity(RateActivity.class).setup();
        // Only starting the activity is expected to leave 2 under iloscCx2.
        assertEquals(2, pref.getInt("iloscCx2", 0));
        int[] buttons = {R.id.cc_buttonrate, R.id.cc_pay, R.id.cc_no, R.id.cc_buttonletter};
        // Values pair with buttons by index: rate and no should leave 52, while pay and later
        // leave -5. Each press sets up a fresh activity first, so the value read is what the click
        // leaves after that setup.
        int[] values = {52, -5, 52, -5};
        for (int i = 0; i < buttons.length; i++) {
            press(buttons[i]);
            assertEquals(values[i], pref.getInt("iloscCx2", 0));
        }
    }
}
