/*
 * Shows the stored calculation history newest first and lets the user edit a text value that is
 * handed back to the widget. On creation it initializes StartApp, shows a slider and an ad, fills
 * the edit field from WidgetProvider3.d and loads the list with zaladujListe. Leaving through the
 * back key or the back button writes the edited text through WidgetProvider3.PreparePaste into
 * WidgetProvider3.d, broadcasts an intent whose action is WidgetProvider3.sharedPref, and ends via
 * finishWithWidgetId. Each list row opens a dialog to delete the entry or to copy its expression,
 * its result or both; a confirmed clear removes every row.
 */
package small.darcher.free.calculator.widget.co;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.model.AdPreferences;

import java.util.Collections;
import java.util.List;

public class History extends Activity
{
	RelativeLayout.LayoutParams layoutParams;
	LinearLayout mainLayout;
	Button back;
	Button settings;
	EditText et;
	Button clearHistory;
	RelativeLayout relativeLayout;
	RelativeLayout.LayoutParams layoutParams1;
	Activity activity;
	/**
	 * Starts invalid and is overwritten from the launching intent's extras in finishWithWidgetId.
	 */
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	TextView tvTEST;
	private StartAppAd startAppAd = new StartAppAd(this);


	@Override
	public void onBackPressed()
	{
		// Only non-empty text is written back, so an empty field leaves WidgetProvider3.d as it
		// was.
		if (null != et && !et.getText().toString().equals("")) {
			try
			{
				// A failure here is printed, and the toast, broadcast and finish still happen.
				WidgetProvider3.d = WidgetProvider3.PreparePaste(
				        getApplicationContext(), et.getText().toString());
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}

		}
		Toast.makeText(
		                getApplicationContext(),
		                " Loading\n Please wait...",
		                Toast.LENGTH_LONG).show();

		// WidgetProvider3.sharedPref is used as the intent's action string.
		Intent updateWidget = new Intent(WidgetProvider3.sharedPref);
		sendBroadcast(updateWidget);


		// finishWithWidgetId() ends the activity itself; super.onBackPressed is not called.
		finishWithWidgetId();
	}
	
	void setAds()
	{
		
		
	}
	
    @Override 
    protected void onPause() { 
        super.onPause(); 
        startAppAd.onPause(); 
    } 
	
	 @Override 
	    protected void onResume() { 
	        super.onResume();        
	        try {

	        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
	        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	        // A null last location or a missing permission lands in the empty catch, which skips
	        // loadAd; startAppAd.onResume below still runs.
	        AdPreferences adPreferences = new AdPreferences().setLatitude(location.getLatitude()).setLongitude(location.getLongitude());      
	        startAppAd.loadAd(adPreferences);}
	        catch(Exception ex)
	        {
	        }
	        startAppAd.onResume();
	    }
	 
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The SDK is initialized before the slider and ad calls that follow.
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
		setContentView(R.layout.history);
		StartAppAd.showSlider(this);
		 startAppAd.showAd();
		  
			
	        try {
	            LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
	            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	            // This is the same location-targeted load as in onResume; with no known location
	            // the catch skips it.
	            AdPreferences adPreferences = new AdPreferences().setLatitude(location.getLatitude()).setLongitude(location.getLongitude());
	            startAppAd.loadAd(adPreferences);
	        }
	        catch(Exception ex)
	        {
	        }


		activity = this;
		back = findViewById(R.id.buttonbackhistory);
		settings = findViewById(R.id.buttonsettings);
		et = findViewById(R.id.edittexthistory);
		tvTEST = findViewById(R.id.textView2TEST);

		// The field starts from WidgetProvider3.d as shaped by PrepareToSeparate; both back paths
		// send the text through PreparePaste.
		et.setText(WidgetProvider3.PrepareToSeparate(getApplicationContext(),
		        WidgetProvider3.d));
		clearHistory = findViewById(R.id.buttonclearhistory);

		// zaladujListe must run after setContentView because it looks up listView1 in this layout.
		zaladujListe();
		
		StartActivity.initAdsActivity(getApplicationContext());
		

		clearHistory.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(
				        History.this);
				myAlertDialog.setTitle("Confirmation");
				myAlertDialog
				        .setMessage("Are you sure you want to clear history?");

				myAlertDialog.setPositiveButton("Yes",
				        new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface arg0, int arg1)
					        {
						        // A fresh DBDataSource replaces the shared field and is opened and
						        // closed around the delete. The list is then rebuilt so it shows
						        // empty.
						        datasource = new DBDataSource(
						                getApplicationContext());
						        datasource.open();
						        datasource.deleteAll();
						        datasource.close();
						        zaladujListe();

						        Toast.makeText(getApplicationContext(),
						                "History cleared", Toast.LENGTH_SHORT)
						                .show();
					        }
				        });

				// Cancel only closes the dialog, which AlertDialog does for any button.
				myAlertDialog.setNegativeButton("Cancel",
				        new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface arg0, int arg1)
					        {
							
					        }
				        });
				myAlertDialog.show();
			}
		});

		settings.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// Going to Settings finishes this activity without writing back the edit text or
				// sending the update broadcast.
				Intent myIntent = new Intent(getApplicationContext(), Settings.class);

				startActivity(myIntent);

				finish();
			}
		});

		back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				try
				{
					// Unlike onBackPressed, this path also passes empty text on. If PreparePaste
					// throws, the toast is skipped and nothing is logged, but the broadcast and
					// finish still run.
					WidgetProvider3.d = WidgetProvider3.PreparePaste(
					        getApplicationContext(), et.getText().toString());
					Toast.makeText(getApplicationContext(),
					        " Loading\n Please wait...", Toast.LENGTH_LONG).show();
				} catch (Exception ex)
				{

				}

				Intent updateWidget = new Intent(WidgetProvider3.sharedPref);
				sendBroadcast(updateWidget);

				finishWithWidgetId();
			}
		});

	
		mainLayout = findViewById(R.id.dasd3adacgb53);
		setAds();

	}


	void finishWithWidgetId()
	{
        // The ad SDK is told about the back press first, since both exit paths come through here.
        startAppAd.onBackPressed();
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		// Without extras, mAppWidgetId keeps its current value, which is INVALID_APPWIDGET_ID
		// unless it was set earlier.
		if (extras != null)
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
			        AppWidgetManager.INVALID_APPWIDGET_ID);
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
		{
			// finish() does not return from this method, so the result below is still set and
			// carries the invalid id.
			finish();
		}

		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		setResult(RESULT_OK, resultValue);
		finish();

	}


	/**
	 * Reassigned by every load, delete and clear; each use opens and closes its own instance.
	 */
	private DBDataSource datasource;
	private ListView listView1;


	/**
	 * Rebuilds the list from the database on each call, replacing the adapter and the click
	 * listener. getAllItems returns rows in table order, and the reverse puts the last row first.
	 * Example: ids 1, 2, 3 become [3, 2, 1], so position 0 is id 3.
	 */
	void zaladujListe()
	{

		datasource = new DBDataSource(this);
		datasource.open();
		List<DBHistoryItem> values = datasource.getAllItems();
		datasource.close();
		Collections.reverse(values);

		// The adapter gets an array in the same order as values, so a click position finds the
		// same entry in both.
		DBHistoryItem[] tablica = values.toArray(new DBHistoryItem[values
		        .size()]);

		HistoryRowAdapter adapter = new HistoryRowAdapter(this,
		        R.layout.listview_history_item_row, tablica);

		listView1 = findViewById(R.id.listView1);

		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
			        int position, long id)
			{

				final Dialog dialog = new Dialog(History.this);
				dialog.setContentView(R.layout.history_item_quest);
				dialog.setTitle("Action");
				dialog.setCancelable(true);

				// values is the list captured by this call; it matches the adapter until
				// zaladujListe runs again and installs a new listener with the new list.
				String ss1 = values.get(position).getEquation();
				String ss2 = values.get(position).getResult();

				ss1 = WidgetProvider3.PrepareToSeparate(
				        getApplicationContext(), ss1);
				ss2 = WidgetProvider3.PrepareToSeparate(
				        getApplicationContext(), ss2);

				Button BDelete = dialog.findViewById(R.id.historyItemQDelete);
				Button BCopyExpre = dialog.findViewById(R.id.historyItemQCopyexpression);
				Button BCopyResult = dialog.findViewById(R.id.historyItemQCopyresult);
				Button BCopyAll = dialog.findViewById(R.id.historyItemQCopyAll);
				Button BCancel = dialog.findViewById(R.id.historyItemCancel);

				BCopyResult.setText("Copy result: \n" + ss2);
				BCopyAll.setText("Copy equation: \n" + ss1 + " = " + ss2);
				BCopyExpre.setText("Copy expression: \n" + ss1);

				BDelete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						Toast.makeText(getApplicationContext(), "Item deleted",
						        Toast.LENGTH_LONG).show();
						datasource = new DBDataSource(getApplicationContext());
						datasource.open();
						// Deletes by database id rather than by position, then reloads so the list
						// and the listener match the new contents.
						datasource.deleteHistoryItem(values.get(position).getId());
						datasource.close();
						zaladujListe();

						dialog.dismiss();
					}
				});

				BCopyExpre.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{

						try
						{
							// The android.text.ClipboardManager API is used here. Any exception is
							// caught and reported with a toast, and the dialog closes either way.
							ClipboardManager clipboard = (ClipboardManager) getApplicationContext()
							        .getSystemService(Context.CLIPBOARD_SERVICE);
							String s1 = values.get(position).getEquation();
							s1 = WidgetProvider3.PrepareToSeparate(
							        getApplicationContext(), s1);
							clipboard.setText(s1);
							Toast.makeText(getApplicationContext(),
							        "\"" + s1 + "\" copied to clipboard",
							        Toast.LENGTH_SHORT).show();

						} catch (Exception ex)
						{
							ex.printStackTrace();
							Toast.makeText(getApplicationContext(),
							        "Not copied ! Your device is not supported",
							        Toast.LENGTH_SHORT).show();
						}
						dialog.dismiss();
					}
				});

				BCopyResult.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{

						try
						{
							ClipboardManager clipboard = (ClipboardManager) getApplicationContext()
							        .getSystemService(Context.CLIPBOARD_SERVICE);
							String s2 = values.get(position).getResult();
							s2 = WidgetProvider3.PrepareToSeparate(
							        getApplicationContext(), s2);
							clipboard.setText(s2);

							Toast.makeText(getApplicationContext(),
							        "\"" + s2 + "\" copied to clipboard",
							        Toast.LENGTH_SHORT).show();
						} catch (Exception ex)
						{
							ex.printStackTrace();
							Toast.makeText(getApplicationContext(),
							        "Not copied ! Your device is not supported",
							        Toast.LENGTH_SHORT).show();

						}
						dialog.dismiss();
					}

				});

				BCopyAll.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{

						try
						{
							ClipboardManager clipboard = (ClipboardManager) getApplicationContext()
							        .getSystemService(Context.CLIPBOARD_SERVICE);
							String s1 = values.get(position).getEquation();
							s1 = WidgetProvider3.PrepareToSeparate(
							        getApplicationContext(), s1);
							String s2 = values.get(position).getResult();
							s2 = WidgetProvider3.PrepareToSeparate(
							        getApplicationContext(), s2);
							// The copied text matches the "equation = result" form shown on the
							// row and on the button label.
							clipboard.setText(s1 + " = " + s2);
							Toast.makeText(getApplicationContext(),
							        "\"" + s1 + " = " + s2
							                + "\" copied to clipboard",
							        Toast.LENGTH_SHORT).show();
						} catch (Exception ex)
						{
							ex.printStackTrace();
							Toast.makeText(getApplicationContext(),
							        "Not copied ! Your device is not supported",
							        Toast.LENGTH_SHORT).show();
						}

						dialog.dismiss();
					}
				});

				BCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});

		// The adapter is set after the listener; both are replaced on the next reload.
		listView1.setAdapter(adapter);

	}

}
