/*
 * Shows a dialog-styled screen with four buttons and records the user's choice as an int under
 * "iloscCx2" in the shared preferences named by WidgetProvider3.PREFS_NAME. Opening the screen
 * writes 2 to that key, and listeners() wires each button to overwrite it: rate and cancel write
 * 52, while donate and later write -5. Rate and donate open store pages through market URIs. The
 * clicked flag, together with the finishing and configuration state, decides in onDestroy whether
 * the screen is launched again.
 */
package small.darcher.free.calculator.widget.co;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

public class RateActivity extends Activity {

    boolean clicked;
    private SharedPreferences preferences;
    Button rate, donate, cancel, later;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because requesting a window feature after content is set
        // throws; the drawable for that feature is then set once the layout exists.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.dialog_rate_info);
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
                R.drawable.icon);
        // Reset on every creation; only donate and later set it.
        clicked = false;
        preferences = getSharedPreferences(
                WidgetProvider3.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The 2 is written as soon as the screen opens, before any button is pressed; commit
        // writes synchronously, so the value is stored before the handlers can overwrite it.
        editor.putInt("iloscCx2", 2);
        editor.commit();

        rate = findViewById(R.id.cc_buttonrate);
        donate = findViewById(R.id.cc_pay);
        cancel = findViewById(R.id.cc_no);
        later = findViewById(R.id.cc_buttonletter);
        // The four button fields must be found first, or the calls in listeners() fail on a null
        // field.
        listeners();
    }

    void listeners() {

        rate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler fetches the preferences again and commits synchronously, so the
                // last button pressed decides the stored value.
                preferences = getSharedPreferences(
                        WidgetProvider3.PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // Rate neither finishes nor sets clicked, so the dialog stays underneath the store
                // page.
                editor.putInt("iloscCx2", 52);
                editor.commit();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri
                        .parse("market://details?id=small.darcher.free.calculator.widget.co"));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "No app store found", Toast.LENGTH_SHORT).show();
                }
            }
        });

        donate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked = true;
                preferences = getSharedPreferences(
                        WidgetProvider3.PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("iloscCx2", -5);
                editor.commit();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri
                        .parse("market://details?id=makatea.pro.calculator.widget"));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "No app store found", Toast.LENGTH_SHORT).show();
                }
                // Finishing after startActivity leaves the store page in front; isFinishing and
                // clicked then both keep onDestroy from relaunching.
                finish();
            }
        });

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                preferences = getSharedPreferences(
                        WidgetProvider3.PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("iloscCx2", 52);
                editor.commit();
                // Cancel leaves clicked false, but finish makes isFinishing true, so onDestroy
                // does not start the screen again.
                finish();
            }
        });

        later.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked = true;
                preferences = getSharedPreferences(
                        WidgetProvider3.PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("iloscCx2", -5);
                editor.commit();
                // Same stored value as donate, but no store page is opened.
                finish();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a destroy that nobody asked for starts this activity again: cancel, back and the
        // buttons finish it, and a rotation recreates it by itself.
        if (!clicked && !isFinishing() && !isChangingConfigurations()) {
            Intent in = new Intent(getApplicationContext(), RateActivity.class);
            // A new instance starts with a fresh clicked flag and writes 2 again in onCreate.
            startActivity(in);
        }
    }

    /**
     * Passing false does nothing; no toast is hidden or cancelled.
     */
    void setWaitScreen(boolean set) {
        if (set)
            Toast.makeText(getApplicationContext(),
                    " Loading\n Please wait... ", Toast.LENGTH_LONG).show();
    }

}
