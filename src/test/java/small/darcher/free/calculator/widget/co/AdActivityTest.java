/*
 * Robolectric tests for the ad schedule. initAdsActivity and a boot broadcast must arm one
 * repeating alarm that opens AdActivity. AdActivity, opened at chosen UTC moments, must record a
 * first day and turn ads on once enough days have passed. After that it must show content and
 * start SystemService only in some hours, and only while online.
 */
package small.darcher.free.calculator.widget.co;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import java.util.Calendar;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences pref = app.getSharedPreferences(Settings.PREFS_NAME, 0);
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private TimeZone zone;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        // The UTC default makes the activity read the same hour and day that launch builds;
        // tearDown restores the saved zone for other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        online(true);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private void online(boolean on) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    // opens AdActivity at a later UTC time each call; "shown": ad content set
    private String launch(int year, int yearDay, int hour) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // yearDay is an offset from the year's first day, so 10 is the eleventh day of the year.
        c.clear();
        c.set(year, Calendar.JANUARY, 1, hour, 30);
        c.add(Calendar.DAY_OF_YEAR, yearDay);
        // The shadow clock returns false rather than move backwards, so a launch out of time order
        // fails here.
        assertTrue(SystemClock.setCurrentTimeMillis(c.getTimeInMillis()));
        AdActivity a = Robolectric.buildActivity(AdActivity.class).setup().get();
        assertTrue(a.isFinishing());
        boolean shown = ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount() > 0;
        Intent service = shadowOf(app).getNextStartedService();
        // Only SystemService may be started; content plus a service gives "shown+service", and
        // neither gives "".
        assertTrue(service == null || service.getComponent().getClassName().equals(SystemService.class.getName()));
        return (shown ? "shown" : "") + (service != null ? "+service" : "");
    }

    private void assertAlarmOpensAdActivity() {
        ShadowAlarmManager.ScheduledAlarm al = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, al.type);
        // 3 h 7 min = 3 × 3,600,000 + 7 × 60,000 = 11,220,000 ms.
        assertEquals(3 * 3600_000L + 7 * 60_000L, al.interval);
        assertEquals(AdActivity.class.getName(),
                shadowOf(al.operation).getSavedIntent().getComponent().getClassName());
        // Null on a second lookup proves only one alarm was scheduled.
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void initAdsActivityArmsAlarmOnce() {
        StartActivity.initAdsActivity(app);
        assertAlarmOpensAdActivity();
        StartActivity.initAdsActivity(app);
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void bootCompletedReArmsAlarm() {
        StartActivity.initAdsActivity(app);
        // Drains the first alarm so that only the alarm from the boot broadcast is checked.
        alarms.getNextScheduledAlarm();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertAlarmOpensAdActivity();
    }

    @Test
    public void firstDayStoredThenAdsAfterEightDays() {
        // Day 10 is stored with ads off. Eight days later ads turn on without showing anything in
        // that launch, and the next hour's launch shows content and starts the service.
        assertEquals("", launch(2001, 10, 15));
        assertEquals(10, pref.getInt("firstAdDay", -1));
        assertFalse(pref.getBoolean("wasInitAds", false));
        assertEquals("", launch(2001, 18, 15));
        assertTrue(pref.getBoolean("wasInitAds", false));
        assertEquals(10, pref.getInt("firstAdDay", -1));
        assertEquals("shown+service", launch(2001, 18, 16));
    }

    @Test
    public void adDayRules() {
        int[][] cases = { // savedDay, year, yearDay, 1 = ads turned on
            {100, 2001, 107, 0}, {100, 2001, 108, 1}, {351, 2001, 358, 0}, {351, 2001, 359, 1},
            {352, 2001, 360, 0}, {352, 2002, 2, 0}, {352, 2002, 3, 1}, {364, 2002, 9, 1}, {364, 2002, 10, 0}};
        for (int[] c : cases) {
            // Each row resets preferences to a saved first day, and the rows stay in time order
            // for the forward-only clock. 100 with 107 stays off and 108 turns on. The year-end
            // rows check the count into the next year: 352 is off on next-year day 2 and on at 3.
            pref.edit().clear().putBoolean("isSavedDay", true).putInt("firstAdDay", c[0]).commit();
            assertEquals("", launch(c[1], c[2], 12));
            assertEquals(Integer.toString(c[0]) + "/" + c[2], c[3] == 1, pref.getBoolean("wasInitAds", false));
            assertEquals(c[0], pref.getInt("firstAdDay", -1));
        }
    }

    @Test
    public void adHourAndConnectionRules() {
        // With ads already on, the hour pairs 5/6, 13/14 and 19/20 bracket where content starts,
        // where the service starts too, and where the service is no longer started.
        pref.edit().putBoolean("wasInitAds", true).commit();
        int[] hours = {5, 6, 13, 14, 19, 20};
        String[] seen = {"", "shown", "shown", "shown+service", "shown+service", "shown"};
        for (int i = 0; i < hours.length; i++)
            assertEquals("hour " + hours[i], seen[i], launch(2001, 50, hours[i]));
        online(false);
        assertEquals("", launch(2001, 51, 15));
    }
}
