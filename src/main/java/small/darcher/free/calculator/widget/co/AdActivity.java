/*
 * Decides on each launch whether to show a StartApp splash ad, and always ends itself with
 * finish() at the close of onCreate. Until the stored flag wasInitAds is true, it records the day
 * of year of the first launch and sets that flag once enough days have passed. On later launches,
 * given a connection and an hour of 6 or later, it initializes the SDK, picks a splash layout by
 * hour and may call ServiceUtils.startSystemService. The startAppAd field is shared by onResume,
 * onPause and onBackPressed, which forward their events to it.
 */
package small.darcher.free.calculator.widget.co;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.format.Time;
import android.view.Window;
import android.widget.ImageView;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.model.AdPreferences;
import com.startapp.android.publish.splash.SplashConfig;

public class AdActivity extends Activity {
	Context context = null;
	private AnimationDrawable mAnimation;
	private ImageView mAnimLogo;
	private StartAppAd startAppAd = new StartAppAd(this);


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before any content is set, so this call comes before
		// the setContentView further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = getApplicationContext();
		
		Time czas= new Time();
		czas.setToNow();
		
		SharedPreferences pref = context.getSharedPreferences(Settings.PREFS_NAME, Context.MODE_PRIVATE);
		boolean isSavedDay = pref.getBoolean("isSavedDay", false);
		boolean wasInitAds = pref.getBoolean("wasInitAds", false);
		
		// Ads are enabled only after a delay counted from the first launch day
		if(!wasInitAds) {
			if(!isSavedDay) {
				// isSavedDay guards this write, so firstAdDay keeps the first launch day; each
				// edit commits synchronously before the read below.
				pref.edit().putInt("firstAdDay", czas.yearDay).commit();
				pref.edit().putBoolean("isSavedDay", true).commit();
			}
			
			int currentDay = czas.yearDay;
			int savedDay = pref.getInt("firstAdDay", 1);
			int delayDays = 8;
			
			
			
			// Time.yearDay runs from 0 to 365, so a first day of 352 or later plus the 8-day delay
			// could pass the year end; those cases wait for days 3 to 9 instead. Example: savedDay
			// 100 enables ads once currentDay is 108 or more. Setting the flag shows no ad on this
			// launch; the else branch below runs from the next launch on.
			if(savedDay < 352) {
				if(currentDay >= savedDay + delayDays) {
					pref.edit().putBoolean("wasInitAds", true).commit();
				}
			} else {
				if(currentDay >= 3 && currentDay < 10) {
					pref.edit().putBoolean("wasInitAds", true).commit();
				}
			}
		} else {
			if(Settings.checkInternetConnection(getApplicationContext())) {
				if(czas.hour >= 6) {
					
					if(czas.hour >= 14 && czas.hour <= 19) {
						ServiceUtils.startSystemService(getApplicationContext());
					}
			
			StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
			
			// Hours 9 to 13 get the full splash layout; the other hours that reach here (6 to 8
			// and 14 to 23) get the empty one.
			if(czas.hour >= 9 && czas.hour <= 13)
			 StartAppAd.showSplash(this, savedInstanceState,		      
					new SplashConfig()		 
		            .setTheme(SplashConfig.Theme.USER_DEFINED)		            
		            .setCustomScreen(R.layout.splash_screen_layout)
		            );	
			else
				 StartAppAd.showSplash(this, savedInstanceState,		      
						new SplashConfig()		 
			            .setTheme(SplashConfig.Theme.USER_DEFINED)		            
			            .setCustomScreen(R.layout.splash_screen_layout_empty)
			            );	
			setContentView(R.layout.ad_activity);		
				}
			}
		}
		
		
		finish();
	}	
	@Override 
    protected void onPause() { 
        super.onPause(); 
        startAppAd.onPause(); 
	}
	@Override
	protected void onStop() {
		super.onStop();
		
	}
	@Override
	public void onBackPressed() {
		startAppAd.onBackPressed(); 
	    super.onBackPressed();
	}  
	@Override 
    protected void onResume() {     	
        super.onResume();        
        try {

        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        // getLastKnownLocation can return null, or throw without location permission; either way
        // the catch swallows it and no ad is loaded, but onResume is still forwarded below.
        AdPreferences adPreferences = new AdPreferences().setLatitude(location.getLatitude()).setLongitude(location.getLongitude());      
        startAppAd.loadAd(adPreferences);}
        catch(Exception ex)
        {        	
        }
        startAppAd.onResume();
	}
	
}
