/*
 * Runs the full-screen calculator: it inflates a keypad layout chosen by WidgetProvider3.idLayout
 * into a ViewStub, binds every key, and keeps its two displays in step with static state held in
 * WidgetProvider3 (d, dS, fn, font sizes and preferences). Each key press may vibrate, edits
 * WidgetProvider3.d, usually copies it into dS, and calls ekran() to redraw. The equals key hands
 * evaluation to WidgetProvider3.funkcja and logs the equation and result through DBDataSource. The
 * fn key flips WidgetProvider3.fn, and switchButtons() swaps the upper and lower labels of
 * two-label keys, while each click handler reads the same flag to pick what it appends. Around
 * this, the lifecycle methods drive an ad library and schedule a repeating AlarmManager launch of
 * AdActivity once; layout building always runs setContentView, then the ViewStub inflate, then
 * init().
 */
package small.darcher.free.calculator.widget.co;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.model.AdPreferences;
import com.startapp.android.publish.splash.SplashConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StartActivity extends Activity
{
    /**
     * Looked up in onCreate only after the stub has been inflated; onRestart does not look it up
     * again.
     */
    LinearLayout mainLayout;
    /**
     * Fetched again after every setContentView, because each call builds a fresh ViewStub that has
     * not yet been inflated, and a ViewStub can be inflated only once.
     */
    ViewStub stub;
    /**
     * Root view returned by stub.inflate(); it is replaced each time the screen is rebuilt.
     */
    View inflated;

    /**
     * One ad object bound to this activity when the activity is constructed. onResume, onPause and
     * onBackPressed forward to it, and onCreate and onResume call loadAd on it when a last-known
     * network location can be read.
     */
    private StartAppAd startAppAd = new StartAppAd(this);

    void setAds()
    {


    }


    /**
     * Sends an Intent with the action WidgetProvider3.sharedPref every time the activity leaves the
     * screen, before the superclass stops it.
     */
    @Override
    protected void onStop()
    {
        Intent myintent = new Intent(WidgetProvider3.sharedPref);
        sendBroadcast(myintent);

        super.onStop();
    }

    /**
     * Rebuilds the whole screen when the activity returns from the stopped state. overloadLayout
     * runs first; a new content view then supplies a fresh ViewStub, which is inflated with the
     * current WidgetProvider3.idLayout, and init() rebinds every field to the new views. The
     * slider ad is shown again before super.onRestart().
     */
    @Override
    protected void onRestart()
    {

        // Runs before idLayout is read below, in the same order as onCreate.
        WidgetProvider3.overloadLayout(getApplicationContext());


        // A new content view is needed here. The previous stub has already been replaced by its
        // inflated layout, and inflating a ViewStub a second time throws.
        setContentView(R.layout.activity_calculator_view);

        stub = findViewById(R.id.calc_view);
        stub.setLayoutResource(WidgetProvider3.idLayout);
        inflated = stub.inflate();
        // init must come after inflate, because its findViewById lookups and the listeners it
        // attaches target views that the inflated layout adds.
        init();

        StartAppAd.showSlider(this);

        super.onRestart();
    }

    /**
     * Tries to target the ad load using the last network location, then forwards the resume to the
     * ad object.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        try
        {
            LocationManager nLocMan = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // getLastKnownLocation can return null when no location is cached, and can throw when
            // location permission is missing. In either case the exception is swallowed below,
            // loadAd is skipped, and startAppAd.onResume() still runs.
            Location nLoc = nLocMan.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            startAppAd.loadAd(new AdPreferences().setLatitude(nLoc.getLatitude()).setLongitude(nLoc.getLongitude()));

        } catch (Exception e)
        {

        }
        startAppAd.onResume();
    }

    @Override
    protected void onPause()
    {
        // The platform's own pause handling runs before the ad object is told about the pause.
        super.onPause();
        startAppAd.onPause();
    }

    @Override
    public void onBackPressed()
    {
        // The ad object sees the back press first; super.onBackPressed() then handles it.
        startAppAd.onBackPressed();
        super.onBackPressed();
    }

    /**
     * Both sizes start from the shared font size at construction, and init() overwrites them. For
     * example, a fontSize of 20 gives 23 for keys and 15 for small labels.
     */
    int thisFontSize = WidgetProvider3.fontSize;
    int thisFontSizeSmall = WidgetProvider3.fontSize;


    /**
     * Startup order: the layout call, ad library init and splash, content view, slider and
     * interstitial, a location-based ad load, the first-run dialog, keypad inflation and binding,
     * and finally the one-time scheduling of the repeating ad alarm.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        WidgetProvider3.overloadLayout(getApplicationContext());

        // Initialises the ad library before every other ad call in this method: splash, slider,
        // showAd and loadAd.
        StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);

        // The splash receives savedInstanceState along with its theme, logo and portrait
        // orientation.
        StartAppAd.showSplash(this, savedInstanceState,
                new SplashConfig()
                        .setTheme(SplashConfig.Theme.DEEP_BLUE )
                        .setAppName("To remove ads get pro version for only $1")
                        .setLogo(R.drawable.icon)
                        .setOrientation(SplashConfig.Orientation.PORTRAIT));


        //setting the starting layout
        setContentView(R.layout.activity_calculator_view);


        ///******************************** STARTAPP
        StartAppAd.showSlider(this);


        // Shows an interstitial through the field instance; the try block below then asks the same
        // object to load an ad.
        startAppAd.showAd();

        try
        {
            // Same location lookup as in onResume: a null location or missing permission throws
            // inside the try, and loadAd is skipped.
            LocationManager nLocMan = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Location nLoc = nLocMan.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            startAppAd.loadAd(new AdPreferences().setLatitude(nLoc.getLatitude()).setLongitude(nLoc.getLongitude()));

        } catch (Exception e)
        {

        }



        // Receives the application context, not this activity.
        WidgetProvider3.showFirstTimeGetProDialog(getApplicationContext());

        // Inflated only here and in onRestart, each time straight after setContentView has created
        // the stub.
        stub = findViewById(R.id.calc_view);
        stub.setLayoutResource(WidgetProvider3.idLayout);
        inflated = stub.inflate();
        init();


        mainLayout = findViewById(R.id.asd33r45vb334);

        // Schedules the repeating ad alarm unless an earlier run has already stored the
        // isCalcRepeat flag. The alarm is therefore set once per preference file rather than on
        // every launch.
        initAdsActivity(getApplicationContext());

        //SHOW ADS
        setAds();

    }

    /**
     * Guards setRepeatingAds with the isCalcRepeat boolean in Settings.PREFS_NAME. A missing key
     * reads as false, so the first call schedules the alarm and later calls do nothing while the
     * flag stays true. The method is static, so any Context can trigger it.
     */
    public static void initAdsActivity(Context context)
    {

        SharedPreferences pref = context.getSharedPreferences(Settings.PREFS_NAME, Context.MODE_PRIVATE);

        boolean isrepeat = pref.getBoolean("isCalcRepeat", false);

        if (isrepeat == false)
        {
            setRepeatingAds(context);
        }
    }

    public static void setRepeatingAds(Context context)
    {
        // The first trigger is ten seconds from now, measured in wall-clock time.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, 10);


        Intent intent = new Intent(context, AdActivity.class);

        // Uses an explicit AdActivity intent with request code 0 and flags 0. Asking for an equal
        // PendingIntent again returns a match for the existing one, so setting the alarm again
        // replaces the old alarm instead of adding a second.
        PendingIntent pintent = PendingIntent.getActivity(context, 0, intent, 0);

        // Interval between launches: 3 h is 10,800,000 ms, plus 7 min (420,000 ms), which gives
        // 11,220,000 ms.
        long time = 3 * 60 * 60 * 1000;
        time = time + (7 * 60 * 1000); // 7 minutes
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // RTC_WAKEUP measures the start in wall-clock time and wakes the device to launch
        // AdActivity on each repeat.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), time, pintent);

        SharedPreferences pref = context.getSharedPreferences(Settings.PREFS_NAME, Context.MODE_PRIVATE);
        // commit() writes synchronously, so the flag is stored before initAdsActivity can read it
        // again.
        pref.edit().putBoolean("isCalcRepeat", true).commit();

    }


    /**
     * Binds and sizes every view of the freshly inflated keypad, attaches the listeners and draws
     * the current state. It runs after each inflation, so every field is reassigned to views from
     * the latest layout.
     */
    void init()
    {

        // Keys use the shared size plus 3 and secondary labels use it minus 5; with a fontSize of
        // 12, the small size is 7.
        thisFontSize = WidgetProvider3.fontSize + 3;
        thisFontSizeSmall = WidgetProvider3.fontSize - 5;

        LinearLayout mExtraBar = findViewById(R.id.linearLayout3658);
        LinearLayout mExtraBarSize = findViewById(R.id.linearLayout1);

        boolean isExtraBar;
        // Reassigns the shared WidgetProvider3.pref to this activity's handle on PREFS_NAME; a
        // missing extrabar key reads as true.
        WidgetProvider3.pref = getSharedPreferences(WidgetProvider3.PREFS_NAME, Context.MODE_PRIVATE);
        isExtraBar = WidgetProvider3.pref.getBoolean("extrabar", true); // getting boolean

        // the stored setting is ignored; the extra bar is always shown
        isExtraBar = true;

        if (isExtraBar == false)
        {
            mExtraBar.setVisibility(View.GONE);
            mExtraBarSize.setWeightSum(0.96f);
        } else mExtraBar.setVisibility(View.VISIBLE);


        // Fetched on each init; every click handler uses it when WidgetProvider3.isVibrate is
        // true.
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        lcd = findViewById(R.id.lcd);
        // The main display has its own base size, fontSizelcd plus 9, while the secondary display
        // is fixed at 12.
        lcd.setTextSize(WidgetProvider3.fontSizelcd + 9);

        smallLCD = findViewById(R.id.smallLCD);
        smallLCD.setVisibility(View.VISIBLE);
        smallLCD.setTextSize(12);


        // Keys bound as Button take thisFontSize directly. Keys bound as RelativeLayout (3, 5, 6,
        // 8, 9 and most operators) are sized through their inner label TextViews in switchButtons
        // instead.
        zeroButton = findViewById(R.id.b0);
        zeroButton.setTextSize(thisFontSize);

        oneButton = findViewById(R.id.b1);
        oneButton.setTextSize(thisFontSize);

        twoButton = findViewById(R.id.b2);
        twoButton.setTextSize(thisFontSize);

        threeButton = findViewById(R.id.b3);
        fourButton = findViewById(R.id.b4);
        fourButton.setTextSize(thisFontSize);

        fiveButton = findViewById(R.id.b5);
        sixButton = findViewById(R.id.b6);

        sevenButton = findViewById(R.id.b7);
        sevenButton.setTextSize(thisFontSize);

        eightButton = findViewById(R.id.b8);
        nineButton = findViewById(R.id.b9);

        kropka = findViewById(R.id.kropka);
        kropka.setTextSize(thisFontSize);

        back = findViewById(R.id.back);
        back.setTextSize(thisFontSize);

        clear = findViewById(R.id.clear);
        clear.setTextSize(thisFontSize);

        left = findViewById(R.id.left);

        right = findViewById(R.id.right);

        dodawanie = findViewById(R.id.dodawnie);

        odejmowanie = findViewById(R.id.odejmowanie);

        mnozenie = findViewById(R.id.mnozenie);

        dzielenie = findViewById(R.id.dzielenie);

        rowna = findViewById(R.id.rowna);


        proc = findViewById(R.id.proc);

        mr = findViewById(R.id.mr);

        mplus = findViewById(R.id.mplus);

        fnciag = findViewById(R.id.fn);

        TextView fntv = findViewById(R.id.fntv);
        // The fn key's label uses the small size.
        fntv.setTextSize(thisFontSizeSmall);

        TextView dodawnieU = findViewById(R.id.dodawnieU);
        dodawnieU.setTextSize(thisFontSize);

        TextView deg = findViewById(R.id.textViewRadDeg);
        deg.setVisibility(View.GONE);


        // The order matters: switchButtons labels the keys for the current WidgetProvider3.fn,
        // buttons attaches listeners to the fields bound above, and ekran needs lcd and smallLCD
        // to be found already.
        switchButtons();
        buttons();
        ekran();
    }


    /**
     * Labels every two-label key for the current WidgetProvider3.fn. Each key has an upper (...U)
     * and a lower (...D) TextView, and the two branches put the same pair of symbols on them in
     * swapped order, so the upper label matches the action the click handler picks in that mode.
     * Multi-character upper labels get thisFontSizeSmall and single symbols get thisFontSize;
     * lower labels keep their layout size.
     */
    void switchButtons()
    {
        if (WidgetProvider3.fn == false)
        {
            // viewFnOn is shown only when fn is true, and viewFnOff is hidden in both branches.
            TextView viewFn = findViewById(R.id.viewFnOn);
            viewFn.setVisibility(View.GONE);

            viewFn = findViewById(R.id.viewFnOff);
            viewFn.setVisibility(View.GONE);

            TextView leftU = findViewById(R.id.leftU);
            leftU.setText("(");
            leftU.setTextSize(thisFontSize);
            TextView leftD = findViewById(R.id.leftD);
            leftD.setText("^");


            TextView rightU = findViewById(R.id.rightU);
            rightU.setText(")");
            rightU.setTextSize(thisFontSize);

            TextView rightD = findViewById(R.id.rightD);
            rightD.setText("√");

            TextView procU = findViewById(R.id.procU);
            procU.setText("%");
            procU.setTextSize(thisFontSize);

            TextView procD = findViewById(R.id.procD);
            procD.setText("ln");

            TextView mrU = findViewById(R.id.mrU);
            mrU.setText("MR");
            mrU.setTextSize(thisFontSizeSmall);

            TextView mrD = findViewById(R.id.mrD);
            mrD.setText("log");

            TextView mplusU = findViewById(R.id.mplusU);
            mplusU.setText("M+");
            mplusU.setTextSize(thisFontSizeSmall);

            TextView mplusD = findViewById(R.id.mplusD);
            mplusD.setText("mod");


            TextView b5U = findViewById(R.id.b5U);
            b5U.setText("5");
            b5U.setTextSize(thisFontSize);

            TextView b5D = findViewById(R.id.b5D);
            b5D.setText("e");

            TextView b8U = findViewById(R.id.b8U);
            b8U.setText("8");
            b8U.setTextSize(thisFontSize);

            TextView b8D = findViewById(R.id.b8D);
            b8D.setText("π");

            TextView odejmowanieU = findViewById(R.id.odejmowanieU);
            odejmowanieU.setText("-");
            odejmowanieU.setTextSize(thisFontSize);
            TextView odejmowanieD = findViewById(R.id.odejmowanieD);
            odejmowanieD.setText("tan");

            TextView mnozenieU = findViewById(R.id.mnozenieU);
            mnozenieU.setText("×");
            mnozenieU.setTextSize(thisFontSize);

            TextView mnozenieD = findViewById(R.id.mnozenieD);
            mnozenieD.setText("cos");

            TextView dzielenieD = findViewById(R.id.dzielenieD);
            dzielenieD.setText("sin");

            TextView dzielenieU = findViewById(R.id.dzielenieU);
            dzielenieU.setText("÷");
            dzielenieU.setTextSize(thisFontSize);

            TextView rownaU = findViewById(R.id.rownaU);
            rownaU.setText("=");
            rownaU.setTextSize(thisFontSize);
            TextView rownaD = findViewById(R.id.rownaD);
            rownaD.setText("000");

            TextView b9U = findViewById(R.id.b9U);
            b9U.setText("9");
            b9U.setTextSize(thisFontSize);
            TextView b9D = findViewById(R.id.b9D);
            // Digits 9, 6 and 3 have no second action, so their lower labels are empty in both
            // modes.
            b9D.setText("");

            TextView b6U = findViewById(R.id.b6U);
            b6U.setText("6");
            b6U.setTextSize(thisFontSize);
            TextView b6D = findViewById(R.id.b6D);
            b6D.setText("");

            TextView b3U = findViewById(R.id.b3U);
            b3U.setText("3");
            b3U.setTextSize(thisFontSize);
            TextView b3D = findViewById(R.id.b3D);
            b3D.setText("");

            leftD.setVisibility(View.VISIBLE);
            rightD.setVisibility(View.VISIBLE);
            procD.setVisibility(View.VISIBLE);
            mrD.setVisibility(View.VISIBLE);
            mplusD.setVisibility(View.VISIBLE);
            b5D.setVisibility(View.VISIBLE);
            b8D.setVisibility(View.VISIBLE);
            odejmowanieD.setVisibility(View.VISIBLE);
            mnozenieD.setVisibility(View.VISIBLE);
            dzielenieD.setVisibility(View.VISIBLE);
            rownaD.setVisibility(View.VISIBLE);


        } else
        {
            TextView viewFn = findViewById(R.id.viewFnOn);
            viewFn.setVisibility(View.VISIBLE);

            viewFn = findViewById(R.id.viewFnOff);
            viewFn.setVisibility(View.GONE);

            TextView leftU = findViewById(R.id.leftU);
            leftU.setText("^");
            leftU.setTextSize(thisFontSize);
            TextView leftD = findViewById(R.id.leftD);
            leftD.setText("(");


            TextView rightU = findViewById(R.id.rightU);
            rightU.setText("√");
            rightU.setTextSize(thisFontSize);

            TextView rightD = findViewById(R.id.rightD);
            rightD.setText(")");

            TextView procU = findViewById(R.id.procU);
            procU.setText("ln");
            procU.setTextSize(thisFontSizeSmall);
            TextView procD = findViewById(R.id.procD);
            procD.setText("%");

            TextView mrU = findViewById(R.id.mrU);
            mrU.setText("log");
            mrU.setTextSize(thisFontSizeSmall);
            TextView mrD = findViewById(R.id.mrD);
            mrD.setText("MR");

            TextView mplusU = findViewById(R.id.mplusU);
            mplusU.setText("mod");
            mplusU.setTextSize(thisFontSizeSmall);
            TextView mplusD = findViewById(R.id.mplusD);
            mplusD.setText("M+");

            TextView b5U = findViewById(R.id.b5U);
            b5U.setText("e");
            b5U.setTextSize(thisFontSize);

            TextView b5D = findViewById(R.id.b5D);
            b5D.setText("5");

            TextView b8U = findViewById(R.id.b8U);
            b8U.setText("π");
            b8U.setTextSize(thisFontSize);

            TextView b8D = findViewById(R.id.b8D);
            b8D.setText("8");

            TextView odejmowanieU = findViewById(R.id.odejmowanieU);
            odejmowanieU.setText("tan");
            odejmowanieU.setTextSize(thisFontSizeSmall);
            TextView odejmowanieD = findViewById(R.id.odejmowanieD);
            odejmowanieD.setText("-");

            TextView mnozenieU = findViewById(R.id.mnozenieU);
            mnozenieU.setText("cos");
            mnozenieU.setTextSize(thisFontSizeSmall);
            TextView mnozenieD = findViewById(R.id.mnozenieD);
            mnozenieD.setText("×");

            TextView dzielenieD = findViewById(R.id.dzielenieD);
            dzielenieD.setText("÷");

            TextView dzielenieU = findViewById(R.id.dzielenieU);
            dzielenieU.setText("sin");
            dzielenieU.setTextSize(thisFontSizeSmall);

            TextView rownaU = findViewById(R.id.rownaU);
            rownaU.setText("000");
            rownaU.setTextSize(thisFontSizeSmall);
            TextView rownaD = findViewById(R.id.rownaD);
            rownaD.setText("=");

            TextView b9U = findViewById(R.id.b9U);
            b9U.setText("9");
            b9U.setTextSize(thisFontSize);
            TextView b9D = findViewById(R.id.b9D);
            b9D.setText("");

            TextView b6U = findViewById(R.id.b6U);
            b6U.setText("6");
            b6U.setTextSize(thisFontSize);
            TextView b6D = findViewById(R.id.b6D);
            b6D.setText("");

            TextView b3U = findViewById(R.id.b3U);
            b3U.setText("3");
            b3U.setTextSize(thisFontSize);
            TextView b3D = findViewById(R.id.b3D);
            b3D.setText("");

            leftD.setVisibility(View.VISIBLE);
            rightD.setVisibility(View.VISIBLE);
            procD.setVisibility(View.VISIBLE);
            mrD.setVisibility(View.VISIBLE);
            mplusD.setVisibility(View.VISIBLE);
            b5D.setVisibility(View.VISIBLE);
            b8D.setVisibility(View.VISIBLE);
            odejmowanieD.setVisibility(View.VISIBLE);
            mnozenieD.setVisibility(View.VISIBLE);
            dzielenieD.setVisibility(View.VISIBLE);
            rownaD.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Attaches one listener per key. Each handler reads WidgetProvider3.fn when it is clicked, not
     * when it is bound, so toggling fn changes behaviour without rebinding. Most handlers vibrate
     * for Settings.timeVibrate when isVibrate is set, change WidgetProvider3.d, copy it into dS
     * and call ekran().
     */
    void buttons()
    {

        // Tapping the main display opens the History activity.
        lcd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent nintent = new Intent(getApplicationContext(), History.class);
                startActivity(nintent);
            }
        });

        zeroButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (WidgetProvider3.isVibrate == true)
                    vibrator.vibrate(Settings.timeVibrate);
                // Each digit key appends its own character; dS is then set to the same string, so
                // ekran() passes the updated text to funkcjaSmall.
                WidgetProvider3.d = WidgetProvider3.d + "0";
                WidgetProvider3.dS = WidgetProvider3.d;
                ekran();

            }
        });

        oneButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (WidgetProvider3.isVibrate == true)
                    vibrator.vibrate(Settings.timeVibrate);
                WidgetProvider3.d = WidgetProvider3.d + "1";
                WidgetProvider3.dS = WidgetProvider3.d;
                ekran();
            }
        });

        twoButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (WidgetProvider3.isVibrate == true)
                    vibrator.vibrate(Settings.timeVibrate);
                WidgetProvider3.d = WidgetProvider3.d + "2";
                WidgetProvider3.dS = WidgetProvider3.d;
                ekran();
            }

        });

        threeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (WidgetProvider3.isVibrate == true)
                    vibrator.vibrate(Settings.timeVibrate);
                WidgetProvider3.d = WidgetProvider3.d + "3";
                WidgetProvider3.dS = WidgetProvider3.d;
                ekran();
            }
        });

        fourButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (WidgetProvider3.isVibrate == true)
                    vibrator.vibrate(Settings.timeVibrate);
                WidgetProvider3.d = WidgetProvider3.d + "4";
                WidgetProvider3.dS = WidgetProvider3.d;
                ekran();
            }
        });

        fiveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (WidgetProvider3.isVibrate == true)
                    vibrator.vibrate(Settings.timeVibrate);
                // In fn mode this key instead appends the constant 2.718282 (e), after passing it
                // through zaokraglenie with the application context and turning the result into
                // text with String.valueOf.
                if (WidgetProvider3.fn == false)
                    WidgetProvider3.d = WidgetProvider3.d + "5";
                else WidgetProvider3.d = WidgetProvider3.d +
                        String.valueOf(WidgetProvider3.zaokraglenie(2.718282, getApplicationContext()));
                WidgetProvider3.dS = WidgetProvider3.d;
                ekran();
            }
        });

        sixButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (WidgetProvider3.isVibrate == true)
                    vibrator.vibrate(Settings.timeVibrate);
                WidgetProvider3.d = WidgetProvider3.d + "6";
                WidgetProvider3.dS = WidgetProvider3.d;
                ekran();
            }
        });

        sevenButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (WidgetProvider3.isVibrate == true)
                    vibrator.vibrate(Settings.timeVibrate);
                WidgetProvider3.d = WidgetProvider3.d + "7";
                WidgetProvider3.dS = WidgetProvider3.d;
                ekran();
            }
        });

        eightButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (WidgetProvider3.isVibrate == true)
                    vibrator.vibrate(Settings.timeVibrate);
                // In fn mode this key appends 3.141593 (π), handled the same way as e on the 5
                // key.
                if (WidgetProvider3.fn == false)
                    WidgetProvider3.d = WidgetProvider3.d + "8";
                else WidgetProvider3.d = WidgetProvider3.d +
                        String.valueOf(WidgetProvider3.zaokraglenie(3.141593, getApplicationContext()));
                WidgetProvider3.dS = WidgetProvider3.d;
                ekran();
            }
        });

        nineButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (WidgetProvider3.isVibrate == true)
                    vibrator.vibrate(Settings.timeVibrate);
                WidgetProvider3.d = WidgetProvider3.d + "9";
                WidgetProvider3.dS = WidgetProvider3.d;
                ekran();
            }
        });

        kropka.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (WidgetProvider3.isVibrate == true)
                    vibrator.vibrate(Settings.timeVibrate);

                // A dot straight after a dot is not doubled: '3.' is rebuilt from its first
                // characters plus '.', so it stays '3.'. Any other ending, or an empty string,
                // simply gains '.'.
                if (WidgetProvider3.d.length() > 0)
                {
                    String p = "";

                    if (WidgetProvider3.d.charAt(WidgetProvider3.d.length() - 1) == '.') {

                        for (int i = 0; i < WidgetProvider3.d.length() - 1; i++)
                        {
                            p = p + WidgetProvider3.d.charAt(i);
                        }
                        WidgetProvider3.d = p + ".";
                    } else WidgetProvider3.d = WidgetProvider3.d + ".";

                } else WidgetProvider3.d = WidgetProvider3.d + ".";

                ekran();
            }
        });

        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (WidgetProvider3.isVibrate == true)
                    vibrator.vibrate(Settings.timeVibrate);
                // Drops the last character by copying all the others. On an empty string the loop
                // bound is -1, so the loop never runs and d stays empty.
                String pom = "";
                for (int i = 0; i < WidgetProvider3.d.length() - 1; i++)
                {
                    pom = pom + WidgetProvider3.d.charAt(i);
                }
                WidgetProvider3.d = pom;
                WidgetProvider3.dS = WidgetProvider3.d;
                ekran();
            }
        });

        clear.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                if (WidgetProvider3.isVibrate == true)
                    vibrator.vibrate(Settings.timeVibrate);

                SharedPreferences.Editor editor;

                WidgetProvider3.pref = getSharedPreferences(WidgetProvider3.PREFS_NAME, Context.MODE_PRIVATE);
                // The first clear shows the tip toast and stores showLcdInfo2 as true, so later
                // clears skip it; a missing key reads as false.
                boolean showInfo = WidgetProvider3.pref.getBoolean("showLcdInfo2", false);

                if (showInfo == false)
                {

                    Toast.makeText(getApplicationContext(), "TIP: touch calculator-screen to open history and settings", Toast.LENGTH_LONG).show();

                    Toast.makeText(getApplicationContext(), "TIP: touch calculator-screen to open history and settings", Toast.LENGTH_LONG).show();


                    editor = WidgetProvider3.pref.edit();
                    editor.putBoolean("showLcdInfo2", true); // Storing boolean - true/false
                    editor.commit(); // commit changes

                }

                WidgetProvider3.pref = getSharedPreferences(WidgetProvider3.PREFS_NAME, Context.MODE_PRIVATE);
                // number of clear presses; the rating screen opens on the third one
                int iloscCx2 = WidgetProvider3.pref.getInt("iloscCx2", 0);

                // Trace: successive presses read 0, 1, 2, 3, 4, 4 and so on. Only the press that
                // reads 2 opens RateActivity, and the counter stops at 4, so it never reads 2
                // again.
                if (iloscCx2 == 2) {
                    Intent in = new Intent(getApplicationContext(), RateActivity.class);
                    startActivity(in);
                }

                if (iloscCx2 < 4) {

                    iloscCx2++;
                    editor = WidgetProvider3.pref.edit();
                    editor.putInt("iloscCx2", iloscCx2); // Storing integer
                    editor.commit(); // commit changes
                }


                // After the preference work, the input is emptied and both displays are redrawn.
                WidgetProvider3.d = "";
                WidgetProvider3.dS = WidgetProvider3.d;
                ekran();
            }
        });

        left.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (WidgetProvider3.isVibrate == true)
                    vibrator.vibrate(Settings.timeVibrate);
                if (WidgetProvider3.fn == false)
                    WidgetProvider3.d = WidgetProvider3.d + "(";
                else WidgetProvider3.d = WidgetProvider3.d + "^";

                WidgetProvider3.dS = WidgetProvider3.d;
                // Only this key passes the new dS through zmienZnakiSpec_dS before redrawing.
                WidgetProvider3.zmienZnakiSpec_dS(getApplicationContext());
                ekran();

            }
        });

        right.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (WidgetProvider3.isVibrate == true)
                    vibrator.vibrate(Settings.timeVibrate);
                if (WidgetProvider3.fn == false)
                    WidgetProvider3.d = WidgetProvider3.d + ")";
                else WidgetProvider3.d = WidgetProvider3.d + "√";

                WidgetProvider3.dS = WidgetProvider3.d;
                ekran();
            }
        });

        dodawanie.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (WidgetProvider3.isVibrate == true)
                    vibrator.vibrate(Settings.timeVibrate);

                // A new operator replaces a trailing operator or dot instead of stacking after it:
                // '12*' becomes '12+' and '4.' becomes '4+'. On an empty string, '+' is appended.
                if (WidgetProvider3.d.length() > 0) {
                    String p = "";
                    if (WidgetProvider3.d.charAt(WidgetProvider3.d.length() - 1) == '*'
                            || WidgetProvider3.d.charAt(WidgetProvider3.d.length() - 1) == '/'
                            || WidgetProvider3.d.charAt(WidgetProvider3.d.length() - 1) == '+'
                            || WidgetProvider3.d.charAt(WidgetProvider3.d.length() - 1) == '-'
                            || WidgetProvider3.d.charAt(WidgetProvider3.d.length() - 1) == '.') {

                        for (int i = 0; i < WidgetProvider3.d.length() - 1; i++)
                        {
                            p = p + WidgetProvider3.d.charAt(i);
                        }
                        WidgetProvider3.d = p + "+";
                    } else WidgetProvider3.d = WidgetProvider3.d + "+";

                } else WidgetProvider3.d = WidgetProvider3.d + "+";

                ekran();
            }
        });

        odejmowanie.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (WidgetProvider3.isVibrate == true)
                    vibrator.vibrate(Settings.timeVibrate);

                // Follows the same replacement rule as '+', but with '-': for example, '7/'
                // becomes '7-'. In fn mode the key instead appends 'tan' and copies the result to
                // dS.
                if (WidgetProvider3.fn == false)
                {
                    if (WidgetProvider3.d.length() > 0)
                    {
                        String p = "";
                        if (WidgetProvider3.d.charAt(WidgetProvider3.d.length() - 1) == '*'
                                || WidgetProvider3.d.charAt(WidgetProvider3.d.length() - 1) == '/'
                                || WidgetProvider3.d.charAt(WidgetProvider3.d.length() - 1) == '+'
                                || WidgetProvider3.d.charAt(WidgetProvider3.d.length() - 1) == '-'
                                || WidgetProvider3.d.charAt(WidgetProvider3.d.length() - 1) == '.') {

                            for (int i = 0; i < WidgetProvider3.d.length() - 1; i++)
                            {
                                p = p + WidgetProvider3.d.charAt(i);
                            }
                            WidgetProvider3.d = p + "-";
                        } else WidgetProvider3.d = WidgetProvider3.d + "-";

                    } else WidgetProvider3.d = WidgetProvider3.d + "-";
                }
                else
                {
                    WidgetProvider3.d = WidgetProvider3.d + "tan";
                    WidgetProvider3.dS = WidgetProvider3.d;
                }

                ekran();
            }
        });

        mnozenie.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                if (WidgetProvider3.isVibrate == true)
                    vibrator.vibrate(Settings.timeVibrate);

                if (WidgetProvider3.fn == false)
                {
                    // Unlike '+' and '-', an empty string gets nothing here, so an expression
                    // cannot start with '*'. A trailing operator or dot is replaced, so '5-'
                    // becomes '5*'.
                    if (WidgetProvider3.d.length() > 0) {
                        String p = "";
                        if (WidgetProvider3.d.charAt(WidgetProvider3.d.length() - 1) == '*'
                                || WidgetProvider3.d.charAt(WidgetProvider3.d.length() - 1) == '/'
                                || WidgetProvider3.d.charAt(WidgetProvider3.d.length() - 1) == '+'
                                || WidgetProvider3.d.charAt(WidgetProvider3.d.length() - 1) == '-'
                                || WidgetProvider3.d.charAt(WidgetProvider3.d.length() - 1) == '.') {

                            for (int i = 0; i < WidgetProvider3.d.length() - 1; i++)
                            {
                                p = p + WidgetProvider3.d.charAt(i);
                            }
                            WidgetProvider3.d = p + "*";
                        } else WidgetProvider3.d = WidgetProvider3.d + "*";
                    }
                } else {
                    WidgetProvider3.d = WidgetProvider3.d + "cos";
                    WidgetProvider3.dS = WidgetProvider3.d;
                }
                ekran();
            }
        });

        dzielenie.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (WidgetProvider3.isVibrate == true)
                    vibrator.vibrate(Settings.timeVibrate);
                if (WidgetProvider3.fn == false)
                {
                    // Works like '*': nothing is added to an empty string, and '9+' becomes '9/'.
                    // In fn mode the key appends 'sin'.
                    if (WidgetProvider3.d.length() > 0) {
                        String p = "";
                        if (WidgetProvider3.d.charAt(WidgetProvider3.d.length() - 1) == '*'
                                || WidgetProvider3.d.charAt(WidgetProvider3.d.length() - 1) == '/'
                                || WidgetProvider3.d.charAt(WidgetProvider3.d.length() - 1) == '+'
                                || WidgetProvider3.d.charAt(WidgetProvider3.d.length() - 1) == '-'
                                || WidgetProvider3.d.charAt(WidgetProvider3.d.length() - 1) == '.') {

                            for (int i = 0; i < WidgetProvider3.d.length() - 1; i++)
                            {
                                p = p + WidgetProvider3.d.charAt(i);
                            }
                            WidgetProvider3.d = p + "/";
                        } else WidgetProvider3.d = WidgetProvider3.d + "/";
                    }
                } else {
                    WidgetProvider3.d = WidgetProvider3.d + "sin";
                    WidgetProvider3.dS = WidgetProvider3.d;
                }
                ekran();
            }
        });

        rowna.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (WidgetProvider3.isVibrate == true)
                    vibrator.vibrate(Settings.timeVibrate);
                if (WidgetProvider3.fn == false)
                {
                    // Opens a new DBDataSource on the application context for this one entry; the
                    // handler closes it at the end.
                    WidgetProvider3.datasource = new DBDataSource(getApplicationContext());
                    WidgetProvider3.datasource.open();

                    // The timestamp is stored as text, year first, on a 24-hour clock.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    Date date = new Date();

                    DBHistoryItem item = new DBHistoryItem();
                    item.setDate(dateFormat.format(date));
                    // The equation is captured before funkcja runs. Strings are immutable, so
                    // later reassignments of d do not change the stored equation.
                    item.setEquation(WidgetProvider3.d);

                    // dS receives the string as it was before funkcja is called; rownaEkran then
                    // shows dS on the small display and d on the main one.
                    WidgetProvider3.dS = WidgetProvider3.d;
                    WidgetProvider3.funkcja(getApplicationContext());

                    rownaEkran();
                    // Whatever funkcja leaves in d is stored as the result.
                    item.setResult(WidgetProvider3.d);

                    WidgetProvider3.datasource.insertHistoryItem(item);
                    // ograniczenie runs after every insert, before the connection is closed.
                    WidgetProvider3.datasource.ograniczenie();
                    WidgetProvider3.datasource.close();
                }

                else
                {
                    // In fn mode this key appends '000' instead of evaluating, and nothing is
                    // written to history.
                    WidgetProvider3.d = WidgetProvider3.d + "000";
                    WidgetProvider3.dS = WidgetProvider3.d;
                    ekran();
                }

            }
        });

        proc.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                if (WidgetProvider3.isVibrate == true)
                    vibrator.vibrate(Settings.timeVibrate);

                // Appends '%' normally, or 'ln' in fn mode.
                if (WidgetProvider3.fn == false)
                    WidgetProvider3.d = WidgetProvider3.d + "%";
                else WidgetProvider3.d = WidgetProvider3.d + "ln";
                WidgetProvider3.dS = WidgetProvider3.d;
                ekran();
            }
        });

        mr.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (WidgetProvider3.isVibrate == true)
                    vibrator.vibrate(Settings.timeVibrate);
                if (WidgetProvider3.fn == false)
                {
                    // Paste path: the clipboard text goes through PreparePaste and is appended. s1
                    // starts empty, so a throw during the clipboard read appends nothing; a throw
                    // inside PreparePaste leaves the raw clipboard text in s1.
                    String s1 = "";
                    try
                    {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        s1 = clipboard.getText().toString();
                        s1 = WidgetProvider3.PreparePaste(getApplicationContext(), s1);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    WidgetProvider3.d = WidgetProvider3.d + s1;
                }
                else WidgetProvider3.d = WidgetProvider3.d + "log";
                WidgetProvider3.dS = WidgetProvider3.d;
                ekran();
            }
        });

        mplus.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                if (WidgetProvider3.isVibrate == true)
                    vibrator.vibrate(Settings.timeVibrate);
                if (WidgetProvider3.fn == false)
                {

                    // Copy path: d itself is unchanged. The text returned by PrepareToSeparate
                    // goes to the clipboard and is echoed in a short toast, and any exception
                    // shows the not-supported toast instead.
                    try
                    {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        String s1 = WidgetProvider3.PrepareToSeparate(getApplicationContext(), WidgetProvider3.d);
                        clipboard.setText(s1);

                        Toast.makeText(getApplicationContext(), "\"" + s1 + "\" copied to clipboard", Toast.LENGTH_SHORT).show();

                    } catch (Exception e)
                    {
                        e.printStackTrace();

                        Toast.makeText(getApplicationContext(), "Not copied ! Your device is not supported", Toast.LENGTH_SHORT).show();
                    }

                }
                else WidgetProvider3.d = WidgetProvider3.d + "mod";
                WidgetProvider3.dS = WidgetProvider3.d;
                ekran();
            }
        });

        fnciag.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (WidgetProvider3.isVibrate == true)
                    vibrator.vibrate(Settings.timeVibrate);

                // Toggles fn and sets zamianaFn. switchButtons then relabels the keys to match the
                // handlers, which read fn on every click.
                if (WidgetProvider3.fn == false)
                {
                    WidgetProvider3.fn = true;
                } else WidgetProvider3.fn = false;
                WidgetProvider3.zamianaFn = true;

                switchButtons();

                ekran();
            }
        });

    }

    /**
     * Redraws both displays. lcd shows d with '*' and '/' drawn as '×' and '÷', so '6*3/2' appears
     * as '6×3÷2'. funkcjaSmall is given dS, and smallLCD shows dS as it stands after that call,
     * without the symbol swap.
     */
    void ekran()
    {
        lcd.setText(WidgetProvider3.d.replace('*', '×').replace('/', '÷'));

        WidgetProvider3.funkcjaSmall(getApplicationContext(), WidgetProvider3.dS);

        smallLCD.setText(WidgetProvider3.dS);
    }

    /**
     * Display step for the equals key. It applies the symbol swap to both displays and does not
     * call funkcjaSmall, so smallLCD shows dS as funkcja left it.
     */
    void rownaEkran()
    {

        lcd.setText(WidgetProvider3.d.replace('*', '×').replace('/', '÷'));

        smallLCD.setText(WidgetProvider3.dS.replace('*', '×').replace('/', '÷'));
    }

    /**
     * The main display; clicking it opens History.
     */
    TextView lcd;
    TextView smallLCD;

    RelativeLayout relativeLayout;
    /**
     * Keys declared as RelativeLayout hold separate upper and lower label TextViews (the ...U and
     * ...D ids), which switchButtons fills; keys declared as Button carry their own text.
     */
    Button fourButton;
    RelativeLayout fiveButton;
    RelativeLayout sixButton;
    Button zeroButton;
    Button oneButton;
    Button twoButton;
    RelativeLayout threeButton;
    RelativeLayout nineButton;
    RelativeLayout eightButton;
    Button sevenButton;

    Button kropka;
    Button back;
    Button clear;
    RelativeLayout left;
    RelativeLayout right;

    RelativeLayout dodawanie;
    RelativeLayout odejmowanie;
    RelativeLayout mnozenie;
    RelativeLayout dzielenie;

    RelativeLayout rowna;
    RelativeLayout proc;

    RelativeLayout mr;
    RelativeLayout mplus;
    RelativeLayout fnciag;

    RelativeLayout.LayoutParams layoutParams;
    RelativeLayout.LayoutParams layoutParams1;
    /**
     * Set in init and used by every handler's vibration check.
     */
    Vibrator vibrator;
}
