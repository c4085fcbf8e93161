/*
 * Runs the calculator widget's settings screen. onCreate binds the views and sets each checkbox
 * from the private preference file, then initButton and initRadioGroups attach the listeners.
 * onStart reloads the seek bars, motif label and separator groups from the same file each time the
 * screen becomes visible. Bold font, precision and both separators are committed the moment they
 * change; sizes, the other checkboxes and the chosen motif are written only by shared(). Apply and
 * back both call shared(), set WidgetProvider3.przeladuj, broadcast the WidgetProvider3.sharedPref
 * action and close through finishWithWidgetId(), which returns the widget id.
 */
package small.darcher.free.calculator.widget.co;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.model.AdPreferences;
import com.startapp.android.publish.splash.SplashConfig;

public class Settings extends Activity {
	
	static final String TAG = "CALC_Billing";

		  boolean mIsPremium = false;
		  
		  /**
		   * Name of the private preference file behind pref; every key this screen reads or writes
		   * through pref lives here, while the store buttons write to the file named by
		   * WidgetProvider3.PREFS_NAME instead.
		   */
		  static String PREFS_NAME = "small.co.foralt.calculator.widget.prefs_name58669";	
		  
		  LinearLayout getPro;
		  
		  static final int RC_REQUEST = 10001;
		  
		  static final String SKU_PREMIUM = "calculator_paid_version";
		


	Button rate;
	Button billing;
	Button see;
	Button motif;
	Button apply;
	Button about;
	CheckBox showIndexUpper;
	CheckBox vibra;
	CheckBox showIndexes;
	CheckBox boldFont;
	CheckBox extraBar;
	//precision
	TextView tvprectext;
	TextView tvprec;
	SeekBar prec;
	

	//button fontsize
	TextView buttonFontSize;
	LinearLayout buttonSizeLiner;
	SeekBar fontSize;
	SeekBar lcdSize;
	TextView lcdtext;

	
	RadioGroup radioGroupDecimalSeparator;
	RadioGroup radioGroupThousandsSeparator;
	
	private SharedPreferences preferences;
	
	SharedPreferences pref;
	RelativeLayout relativeLayout;
	RelativeLayout.LayoutParams layoutParams;
	RelativeLayout.LayoutParams layoutParams1;
	Vibrator vibrator;
	/**
	 * Vibration length in milliseconds, played once as feedback when the vibrate box becomes
	 * checked.
	 */
	static long timeVibrate=30;
	
	
    // Create the next StartAppAd object
    private StartAppAd startAppAd = new StartAppAd(this);
    private Activity activity;
    /**
     * Set to true on both exits that save through shared().
     */
    boolean applied=false;
    /**
     * Returns true only when an active network exists and is both available and connected; a null
     * active network gives false, because && stops at the first false check.
     */
    public static boolean checkInternetConnection(Context context) {
    boolean  conn = false;                                      //inicjalizacja
    ConnectivityManager  cm;                                   //managery systemowe

    cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); //pobiera manager od systemu

    if(cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() &&
            cm.getActiveNetworkInfo().isConnected()) {
        conn = true;
    }

    return conn;                                               //zwraca wartosc
	}
	
	
	/**
	 * Back behaves like the apply button. It saves, flags a reload, broadcasts and closes through
	 * finishWithWidgetId(), so leaving by back keeps the changes.
	 */
	@Override
    public void onBackPressed() { 
		Log.d("CDA", "onBackPressed Called");
	Log.d("KALKUALTOR", "settings apply");
    Toast.makeText(getApplicationContext(), " Loading\n Please wait...", Toast.LENGTH_SHORT).show();
    applied=true;
	shared();
	WidgetProvider3.przeladuj=true;
	Intent intent = new Intent (WidgetProvider3.sharedPref);
	sendBroadcast (intent);	
	finishWithWidgetId();
    } 
	void setAds(){
		}
	    /**
	     * Stays INVALID_APPWIDGET_ID until finishWithWidgetId() reads EXTRA_APPWIDGET_ID from the
	     * launching intent; it is the id handed back in the OK result.
	     */
	    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	
	
	private void getStatus(){

	}
	
	
		@Override
	    protected void onPause() {
			// Forwarding pause and resume keeps the ad object's lifecycle in step with the
			// activity's.
			super.onPause();	    	
	    	startAppAd.onPause(); 	    	
	    }
		 @Override
		    protected void onResume() {

			super.onResume();	    	
	    	// The last known network location is passed to the ad request. A null location
	    	// (NullPointerException) or a missing location permission (SecurityException) throws
	    	// inside the try, and the catch then skips loadAd for this resume without stopping the
	    	// screen.
	    	try{
	    	LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
	    	Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	    	startAppAd.loadAd(new AdPreferences().setLatitude(location.getLatitude())
				   .setLongitude(location.getLongitude()));
	    	}catch(Exception e){}
	    	startAppAd.onResume();
	    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		 
		 // The default result is cancelled. Only finishWithWidgetId() replaces it with RESULT_OK, so
		 // any other exit reports no change.
		 setResult(Activity.RESULT_CANCELED);            // nie zmienione lub powrot kliknieciem wstecz
		 
		 // The ad SDK is initialised here, ahead of the splash, slider, showAd and loadAd calls
		 // that follow.
		 StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
		  
		 StartAppAd.showSplash(this, savedInstanceState, 
	                new SplashConfig()
	                    .setTheme(SplashConfig.Theme.DEEP_BLUE)
	                    .setAppName("To remove ads get pro version for only $1")
	                    .setLogo(R.drawable.icon)
	                    .setOrientation(SplashConfig.Orientation.PORTRAIT)
	                 
	        );
		 
		// The layout must be set before any findViewById below, which would otherwise return null.
		setContentView(R.layout.settings);
		StartAppAd.showSlider(this);
		  startAppAd.showAd(); 
		try{
		    	LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		    	Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		    	startAppAd.loadAd(new AdPreferences().setLatitude(location.getLatitude())
					   .setLongitude(location.getLongitude()));
		    	}catch(Exception e){}
		 
		activity=this;
		
		radioGroupDecimalSeparator = findViewById(R.id.radiogroup_decimal_separator);
		radioGroupThousandsSeparator = findViewById(R.id.radiogroup_thousands_separator);
		billing=findViewById(R.id.donate232);
		getPro=findViewById(R.id.getPro2323);
		tvprectext=findViewById(R.id.textViewprectext);
		tvprec=findViewById(R.id.textViewPrec);
		prec=findViewById(R.id.seekPrecision);
		rate=findViewById(R.id.rate_it);
		see=findViewById(R.id.supportdonate);
		about=findViewById(R.id.about);
		motif=findViewById(R.id.motif);
		apply=findViewById(R.id.btesttest);
		vibra=findViewById(R.id.vibra);
		// pref opens the same file that onStart reopens; it has to be set before the checkboxes
		// below read their saved states.
		pref= getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		
		
		fontSize=findViewById(R.id.seekfontsize);
		boldFont=findViewById(R.id.font_bold);
		extraBar=findViewById(R.id.extra_bar);
		buttonFontSize=findViewById(R.id.b7testfontsize);
		showIndexUpper=findViewById(R.id.showIndexesupper);
		showIndexes=findViewById(R.id.showIndexes);
		lcdtext=findViewById(R.id.lcdexam);
		lcdSize=findViewById(R.id.seekfontsizelcd);
		vibrator = ((Vibrator)getSystemService(VIBRATOR_SERVICE));
		// Saved states are applied before initButton() installs the listeners, so restoring them
		// neither vibrates nor rewrites isBold. A missing key leaves every box checked.
		showIndexUpper.setChecked(pref.getBoolean("showIndexUpper", true));
		showIndexes.setChecked(pref.getBoolean("showIndexes", true));
		vibra.setChecked(pref.getBoolean("isVibrate", true));
		extraBar.setChecked(pref.getBoolean("extrabar", true));
		boldFont.setChecked(pref.getBoolean("isBold", true));
		
		initButton();
		initRadioGroups();
		
        mainLayout = findViewById(R.id.da3dad3dasda);
        
        StartActivity.initAdsActivity(getApplicationContext());
        setAds();
	}
	
	 LinearLayout mainLayout;
	/**
	 * Installs listeners that commit a separator choice at once and keep the decimal and thousands
	 * separators from being the same character.
	 */
	void initRadioGroups()
	{
		radioGroupDecimalSeparator.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				SharedPreferences.Editor ed = pref.edit();
				switch(checkedId)
				{
				// Picking comma as decimal while thousands is also comma flips thousands to none.
				// That setChecked fires the thousands listener, which commits "none" with its own
				// editor, and this editor then commits "comma" for the decimal key.
				case R.id.decimal_separator_comma:
				{
					ed.putString("decimal_separator", "comma");
					if(radioGroupThousandsSeparator.getCheckedRadioButtonId() ==
							R.id.thousands_separator_comma)
					{
						RadioButton rb = findViewById(R.id.thousands_separator_none);
						rb.setChecked(true);
						Toast.makeText(getApplicationContext(), "conflict, thousands separator " +
								"switched to none", Toast.LENGTH_SHORT).show();
					}
				}
				break;
				
				// Same rule for full stop: a full-stop thousands separator is replaced by none.
				case R.id.decimal_separator_full_stop:
				{
					ed.putString("decimal_separator", "full_stop");
					if(radioGroupThousandsSeparator.getCheckedRadioButtonId() ==
							R.id.thousands_separator_full_stop)
					{
						RadioButton rb = findViewById(R.id.thousands_separator_none);
						rb.setChecked(true);
						Toast.makeText(getApplicationContext(), "conflict, thousands separator " +
								"switched to none", Toast.LENGTH_SHORT).show();
					}
				}
				break;
				
				// An unknown id writes nothing, and the commit below then saves an empty edit.
				default:
				break;
				}
				
				ed.commit();
			}
		});
		
		
		
		radioGroupThousandsSeparator.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				SharedPreferences.Editor ed = pref.edit();
				
					switch(checkedId)
					{
					case R.id.thousands_separator_none:
					ed.putString("thousands_separator", "none");
					break;
					
					// This listener resolves the clash the other way, by moving the decimal
					// separator, which fires the decimal listener and commits that key; it then
					// records its own choice. For example, decimal comma plus a thousands pick of
					// comma ends as decimal full_stop and thousands comma.
					case R.id.thousands_separator_comma:
					{
						if(radioGroupDecimalSeparator.getCheckedRadioButtonId() == 
								R.id.decimal_separator_comma)
						{
							RadioButton rb = findViewById(R.id.decimal_separator_full_stop);
							rb.setChecked(true);
							Toast.makeText(getApplicationContext(), "conflict, decimal separator " +
									"switched to full stop", Toast.LENGTH_SHORT).show();
						}
						ed.putString("thousands_separator", "comma");
					}
					break;

					case R.id.thousands_separator_full_stop:
					{
						if(radioGroupDecimalSeparator.getCheckedRadioButtonId() == 
								R.id.decimal_separator_full_stop)
						{
							radioGroupThousandsSeparator.check(R.id.thousands_separator_full_stop);
							RadioButton rb = findViewById(R.id.decimal_separator_comma);
							rb.setChecked(true);
							Toast.makeText(getApplicationContext(), "conflict, decimal separator " +
									"switched to comma", Toast.LENGTH_SHORT).show();
						}
						ed.putString("thousands_separator", "full_stop");
					}
					break;
					
					// Space and none never clash with either decimal choice, so they are stored
					// directly.
					case R.id.thousands_separator_space:
					ed.putString("thousands_separator", "space");
					break;
					
					default:
					break;
				}
				
				ed.commit();
			}
		});
	}
	
	/**
	 * Maps a stored decimal key to its radio id; "full_stop" and any unrecognised value both give
	 * the full-stop button. s must be non-null; onStart always passes a default.
	 */
	int getIdDecimalSeparator(String s)
	{
		if(s.equals("full_stop"))
			return R.id.decimal_separator_full_stop;
		else if(s.equals("comma"))
				return R.id.decimal_separator_comma;
		return R.id.decimal_separator_full_stop;
	}
	
	
	/**
	 * Maps a stored thousands key to its radio id. It starts from none, so an unrecognised value
	 * falls back to the none button.
	 */
	int getIdThousandsSeparator(String s)
	{
			int ret = R.id.thousands_separator_none;
			if(s.equals("full_stop"))
				ret = R.id.thousands_separator_full_stop;
			else if(s.equals("none"))
					ret = R.id.thousands_separator_none;
			else if(s.equals("space"))
					ret = R.id.thousands_separator_space;
			else if(s.equals("comma"))
					ret = R.id.thousands_separator_comma;
			return ret;
	}
	
	/**
	 * onStart runs each time the screen becomes visible, including on return from the motif
	 * screen, so labels, seek bars and radio groups are reloaded here rather than only in
	 * onCreate.
	 */
	@Override
	public void onStart() {
		super.onStart();
		
		pref = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);		
		// The label shows IdLayoutT, the motif being chosen, not the applied IdLayout; the default
		// is 4.
		motif.setText("Motif: "+getValueToInfo(pref.getInt("IdLayoutT", 4)));
		buttonFontSize.setTextSize(pref.getInt("fontsize", 30));
		tvprec.setText("e.g. "+WidgetProvider3.zaokraglenie(4.4635684623464, getApplicationContext()));
		
		// Seek bars hold size minus 15: a stored fontsize of 30 sets progress 15, and the
		// listener's progress + 15 shows 30 again.
		fontSize.setProgress(pref.getInt("fontsize", 30)-15);
		prec.setProgress(pref.getInt("round", 6));
		tvprectext.setText("Precision of result: "+pref.getInt("round", 6));
	
		lcdtext.setTextSize(pref.getInt("lcdsize", 30));
		lcdSize.setProgress(pref.getInt("lcdsize", 30)-15);
		
		
		// The radio listeners are already installed, so a check() that changes the selection fires
		// them and commits the same value back.
		radioGroupDecimalSeparator.check(getIdDecimalSeparator(
				pref.getString("decimal_separator", "full_stop")));
		radioGroupThousandsSeparator.check(getIdThousandsSeparator(
				pref.getString("thousands_separator", "none")));
	}
	
	
	
	/**
	 * Returns the motif number with a trailing dot for ids 1 to 21. Any other id, such as 0 or 22,
	 * shows "4.", the same as the default motif.
	 */
	String getValueToInfo(int idlayout){
		String textSet;
		switch (idlayout) {
		case 1: textSet= "1."; break;
		case 2: textSet= "2."; break;
		case 3: textSet= "3."; break;
		case 4: textSet= "4."; break;
		case 5: textSet= "5."; break;
		case 6: textSet= "6."; break;
		case 7: textSet= "7."; break;
		case 8: textSet= "8."; break;
		case 9: textSet= "9."; break;
		case 10: textSet= "10."; break;
		case 11: textSet= "11."; break;
		case 12: textSet= "12."; break;
		case 13: textSet= "13."; break;
		case 14: textSet= "14."; break;
		case 15: textSet= "15."; break;
		case 16: textSet= "16."; break;
		case 17: textSet= "17."; break;
		case 18: textSet= "18."; break;
		case 19: textSet= "19."; break;
		case 20: textSet= "20."; break;
		case 21: textSet= "21."; break;
		
		default:
			textSet="4.";
			break;
		}
		
		return textSet;
	}
	
	/**
	 * Wires the buttons, checkboxes and seek bars; onCreate calls it once, after the checkboxes
	 * hold their saved states.
	 */
	void initButton() {
		getPro.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 preferences = getSharedPreferences(WidgetProvider3.PREFS_NAME, Context.MODE_PRIVATE);
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=" + "makatea.pro.calculator.widget"));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getApplicationContext(), "No app store found", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// Before opening the store page, this writes -30 to iloscCx2 in the WidgetProvider3
		// preference file. If no app handles market links, a toast reports it instead of a crash.
		billing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 preferences = getSharedPreferences(WidgetProvider3.PREFS_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("iloscCx2", -30);
				editor.commit();
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=" + "makatea.pro.calculator.widget"));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getApplicationContext(), "No app store found", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// Only previews the LCD text size. The value reaches the file when shared() stores
		// progress + 15, so progress 10 saves lcdsize 25.
		lcdSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				// setTextSize(float) uses scaled pixels, so progress 0 previews at 15 sp.
				lcdtext.setTextSize(progress+15);
			}
		});
		
		// Unchecking the extra bar also unchecks showIndexes. The extra bar is checked again for a
		// moment so that the showIndexes listener sees it on and skips its toast, then it is
		// unchecked.
		extraBar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked==false){
					
					extraBar.setChecked(true);
					showIndexes.setChecked(false);
					extraBar.setChecked(false);
				}
				
			}
		});
		
		// showIndexes cannot stay checked while the extra bar is off: any change then forces it
		// unchecked and shows a warning.
		showIndexes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(extraBar.isChecked()==false){
				showIndexes.setChecked(false);
				Toast.makeText(getApplicationContext(), "It is not possible for disabled extra bar", Toast.LENGTH_LONG).show();
				}
				
				
			}
		});
		
		boldFont.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Bold is committed as soon as it is toggled, unlike the other checkboxes, which
				// wait for shared().
				SharedPreferences.Editor editor = pref.edit();
				if (isChecked ==true) {
					editor.putBoolean("isBold", true);
					
				}else{
					editor.putBoolean("isBold", false);
					
				}
				
				editor.commit();
				
			}
		});
		
		fontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				buttonFontSize.setTextSize(progress+15);
			}
		});
		
		prec.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
				
			}
			// Precision is committed on every progress step, before both labels are rebuilt, so
			// the label that reads pref back already shows the new value.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,	boolean fromUser) {
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("round", progress);
				editor.commit();
				tvprectext.setText("Precision of result: "+pref.getInt("round", 6));
				tvprec.setText
				("e.g. "+WidgetProvider3.zaokraglenie(4.4635684623464, getApplicationContext()));
			}
		});
		
		
		
		// Opens the motif chooser without saving; changes made here so far stay only in the
		// widgets until apply or back.
		motif.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("KALKUALTOR", "settings motif");
				
				Intent intent = new Intent(getApplicationContext(), Layouts.class); startActivity(intent);
			}
		});
		
		
		// Same save-and-close path as onBackPressed. shared() commits before the flag and
		// broadcast are sent, so the file is already written when the broadcast goes out.
		apply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("KALKUALTOR", "settings apply");
			    Toast.makeText(getApplicationContext(), " Loading\n Please wait...", Toast.LENGTH_SHORT).show();
			    applied=true;
				shared();
				WidgetProvider3.przeladuj=true;
				Intent intent = new Intent (WidgetProvider3.sharedPref);
				sendBroadcast (intent);	
				finishWithWidgetId();
			}
		});
		
		
		
	vibra.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking gives no feedback; the checked state itself is saved only by
				// shared().
				if (isChecked ==true) {
					
					vibrator.vibrate(timeVibrate);
				}
				
			}
		});
		
		rate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				// Opens this app's own store listing; if no store app is present, a toast reports
				// it.
				intent.setData(Uri.parse("market://details?id=" + "small.darcher.free.calculator.widget.co"));
				
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getApplicationContext(), "No app store found", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
		see.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Like billing, but writes 52 to iloscCx2 and opens this app's own listing.
				 preferences = getSharedPreferences(WidgetProvider3.PREFS_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("iloscCx2", 52);
				editor.commit();
				final Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse("market://details?id=" + "small.darcher.free.calculator.widget.co"));
								try {
									startActivity(intent);
								} catch (ActivityNotFoundException e) {
									Toast.makeText(getApplicationContext(), "No app store found", Toast.LENGTH_SHORT).show();
								}
			}
		});
		
		
		about.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// showDialog(1) routes to onCreateDialog; the activity creates the about dialog on
				// first use and reuses it afterwards.
				showDialog(1);
			}
		});
		
		
	}
	
	/**
	 * Writes the values held only in the widgets. Sizes are stored as progress + 15, undoing the
	 * -15 applied in onStart, and commit() writes synchronously, so the values are on disk when it
	 * returns.
	 */
	void shared(){
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("lcdsize", lcdSize.getProgress()+15);
		editor.putInt("round", prec.getProgress());
		// Copies the motif being chosen (IdLayoutT) into IdLayout, so a new motif takes effect
		// only when settings are applied.
		editor.putInt("IdLayout", pref.getInt("IdLayoutT", 4));//przepisanie do zmiennej stalej layotu w trakcie wybierania
		
		editor.putBoolean("extrabar", extraBar.isChecked());
		editor.putInt("fontsize", fontSize.getProgress()+15);
		editor.putBoolean("isVibrate", vibra.isChecked());
		editor.putBoolean("showIndexes", showIndexes.isChecked());
		editor.putBoolean("showIndexUpper", showIndexUpper.isChecked());
		
				editor.commit();
	}
	
	/**
	 * Returns the widget id from the launching intent with RESULT_OK, replacing the cancelled
	 * result set in onCreate; the ad object's onBackPressed is called first.
	 */
	void finishWithWidgetId(){
		    startAppAd.onBackPressed(); 
				Intent intent = getIntent();
				Bundle extras = intent.getExtras();
				// Without extras the id stays INVALID_APPWIDGET_ID, and that value is what goes
				// into the result below.
				if (extras != null) {
				    mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 
				            AppWidgetManager.INVALID_APPWIDGET_ID);
				}
				if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
					 
				    finish();
				}		
				Intent resultValue = new Intent();
				resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
				setResult(RESULT_OK, resultValue);
				finish();
	}
	/**
	 * Finishes first and broadcasts after. finish() only schedules the close, so the broadcast is
	 * still sent.
	 */
	void koniec(){
		 
		finishWithWidgetId();
		
		Intent intent = new Intent (WidgetProvider3.sharedPref);
		sendBroadcast (intent);	
		
				
	}
	
	 /**
	  * Id 1 builds the about dialog; any other id returns null.
	  */
	 @Override
	    protected Dialog onCreateDialog(int id) {
	        Dialog dialog = null;
	        switch(id) {
	        case 1:
	            dialog = createCustomAlertDialog();
	            break;
	        default:
	            break;
	        }
	        return dialog;
	    }
	    

	    private Dialog createCustomAlertDialog() {
	        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
	        View layout = getCustomDialogLayout();
	        dialogBuilder.setView(layout);
	        dialogBuilder.setTitle(getString(R.string.about2));
	        
	        return dialogBuilder.create();
	    }
	    
	    /**
	     * inflate(resource, root) with a found root attaches the dialog layout to it and returns
	     * that root. When the settings screen has no view with id layout_root, the inflated layout
	     * itself is returned.
	     */
	    private View getCustomDialogLayout() {
	        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
	        View layout = inflater.inflate(R.layout.dialog, findViewById(R.id.layout_root));
	        return layout;
	    }
}
