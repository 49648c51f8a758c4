/*
 * Configuration screen shown when a widget is placed: the user either types a fixed airport code
 * or picks an update interval in hours or minutes. Update_Minute_kontrollieren turns the input
 * into a rate in milliseconds, or -1 in fixed-code mode. Configuration_setzen stores code and rate
 * under keys holding the widget id, reports success, and schedules an update alarm addressed by
 * the provider's URI scheme. Both provider classes read these same keys on each alarm and remove
 * them when a widget is deleted.
 */
package europe.de.ftdevelop.aviation.airportcodes.widget;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;

import europe.de.ftdevelop.aviation.airportcodes.R;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.Tools;

public class AirportCodes_WidgetConfig extends Activity implements View.OnClickListener
{
	/**
	 * Both providers spell out the same name and key patterns as literals, so all of them must
	 * stay equal.
	 */
	public static final String PREFS_NAME = "ImagesWidgetPrefs";
	public static final String PREFS_UPDATE_PATTERN = "Time_1-%d";
	public static final String PREFS_AIRPORT_PATTERN = "Aiport-%d";
	
	/**
	 * Stays 0, equal to INVALID_APPWIDGET_ID, when the activity starts without extras, so
	 * Configuration_setzen then just finishes.
	 */
	int appWidgetId;

	private TableLayout mUpdate_Layout = null;
	private LinearLayout mAirportEdit_Layout = null;
	private Button Update_OK_Button = null;
	private CheckBox mUpdateRate_CheckBox = null;
	private EditText mAirportEdit = null;
	private EditText UpDateMin_EditText = null;
	Spinner Zeit_Spinner = null;
	
	boolean Kleines_Widge = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.airportcodes_widgetconfig);

		Intent intent = getIntent();
		
		Bundle extras = intent.getExtras();
		if (extras != null)
		{
		    appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,AppWidgetManager.INVALID_APPWIDGET_ID);

		    Intent resultValue = new Intent();
		    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		    // Set first so that leaving the screen with Back reports cancel and the host drops the
		    // widget.
		    setResult(RESULT_CANCELED, resultValue);
		}
		
		CreateViews();
        
        // The database is checked by file path; without it, the dialog's OK closes the screen with
        // the cancel result still set.
        if (DB_Tool.Database_available("/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/airport2.db") == false)
        {
        	new DialogBox(AirportCodes_WidgetConfig.this, DialogBox.ButtonTyp.OK, "Attention", "For this function you need the database.\nPlease create it via the menu-button.", new DialogBox.OnOkButtonListener() {

				@Override
				public void OnOkButton_Listener() {
					finish();
				}});
        }
	}

	private void CreateViews()
	{
		mUpdate_Layout = (TableLayout) findViewById(R.id.AirportCodes_Widget_UpDateRate_Layout);
		mAirportEdit_Layout = (LinearLayout) findViewById(R.id.AirportCodes_Widget_Edit_Layout);
		mAirportEdit_Layout.setVisibility(View.GONE);
		
		mUpdateRate_CheckBox = (CheckBox) findViewById(R.id.AirportCodes_Widget_UpdateRate_CheckBox);
		mUpdateRate_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Checked means fixed-airport mode: the interval inputs are hidden and the code
				// field is shown.
				if (isChecked)
				{
					mUpdate_Layout.setVisibility(View.GONE);
					mAirportEdit_Layout.setVisibility(View.VISIBLE);
				}
				else
				{
					mUpdate_Layout.setVisibility(View.VISIBLE);
					mAirportEdit_Layout.setVisibility(View.GONE);
				}
			}});
		
		
		mAirportEdit = (EditText) findViewById(R.id.AirportCodes_Widget_Code_EditText);
		
		UpDateMin_EditText = (EditText) findViewById(R.id.AirportCodes_Widget_UpdateMin_EditBox);
		Update_OK_Button = (Button) findViewById(R.id.AirportCodes_Widget_Update_Button);
		Update_OK_Button.setOnClickListener(this);
		
		Zeit_Spinner = (Spinner) findViewById(R.id.AirportCodes_Widget_Zeit_Spinner);
		
		// Update_Minute_kontrollieren picks its factor by searching these labels for "Minute" and
		// "Hour", so renaming them changes the rate.
		String[] Zeit_Typen = {"Hour","Minute"};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Zeit_Typen);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		Zeit_Spinner.setAdapter(adapter);
	}

	private void Configuration_setzen(String Airport_Code, int update_Rate)
	{
        
		if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID)
		{
	        Intent resultValue = new Intent();
	        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
	        setResult(RESULT_OK, resultValue);
	
	        Intent widgetUpdate = new Intent();
	        widgetUpdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
	        widgetUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { appWidgetId });
	        // The scheme selects the receiver: the widget's own provider, whose onDeleted rebuilds
	        // this URI to cancel the alarm.
	        Kleines_Widge = AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId).provider.getClassName().equals(AirportCodes_WidgetKlein.class.getName());
	        // Any provider other than AirportCodes_WidgetKlein gets the scheme of
	        // AirportCodes_WidgetFixed.
	        if (Kleines_Widge)
	        {
	        	widgetUpdate.setData(Uri.withAppendedPath(Uri.parse(AirportCodes_Widget.URI_SCHEME + "://widget/id/"), String.valueOf(appWidgetId)));
	        }
	        else
	        {
	        	widgetUpdate.setData(Uri.withAppendedPath(Uri.parse(AirportCodes_WidgetFixed.URI_SCHEME + "://widget/id/"), String.valueOf(appWidgetId)));
	        }
	
	    	// Request code 0 is shared, but the data URI with the widget id keeps each widget's
	    	// alarm intent apart, and FLAG_UPDATE_CURRENT replaces the extras of an earlier intent
	    	// for the same id.
	    	PendingIntent newPending = PendingIntent.getBroadcast(getApplicationContext(), 0,
	    	        widgetUpdate, PendingIntent.FLAG_UPDATE_CURRENT);
	
	    	SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    	SharedPreferences.Editor prefsEditor = settings.edit();
	    	prefsEditor.putString(String.format(PREFS_AIRPORT_PATTERN, appWidgetId), Airport_Code);
	    	prefsEditor.putInt(String.format(PREFS_UPDATE_PATTERN, appWidgetId), update_Rate);
	    	// commit writes synchronously, so both values are stored before the first alarm fires
	    	// one second later.
	    	prefsEditor.commit();
	
	    	AlarmManager alarms = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
	    	
	    	// A 5-minute rate of 300,000 ms sets a repeating alarm. A rate of -1 (fixed-code mode)
	    	// fires once, and that single alarm loads the stored code so the widget is drawn.
	    	if (update_Rate > -1)
			{
		    	alarms.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
		    	        SystemClock.uptimeMillis() + 1000,
		    	        update_Rate, newPending);
			}
	    	else
	    	{
	    		alarms.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, 
		    	        SystemClock.uptimeMillis() + 1000,
		    	        newPending);
	    	}
		}
    	
    	// Also reached for an invalid id; then nothing is stored and the result stays as onCreate
    	// set it.
    	finish();
    }

	private void Update_Minute_kontrollieren()
	{
		int update_Rate;
		
		if (mUpdateRate_CheckBox.isChecked())
		{
			// Fixed-code mode stores the typed text with rate -1; if that text is empty, the
			// providers find neither a rate nor a code and start no update.
			Configuration_setzen(mAirportEdit.getText().toString(), -1);
		}
		else
		{
	        update_Rate = Tools.ParseInt(UpDateMin_EditText.getText().toString(), 0);
	        
	        int Factor = 0;
	        
	        // For example, 5 with Minute gives 5 * 60,000 = 300,000 ms, and 2 with Hour gives 2 *
	        // 3,600,000 = 7,200,000 ms.
	        if (Zeit_Spinner.getSelectedItem().toString().contains("Minute"))
	        {
	        	Factor =1*1000*60;
	        }
	        if (Zeit_Spinner.getSelectedItem().toString().contains("Hour"))
	        {
	        	Factor = 60*60*1000;
	        }
	        
	        // The product is taken in long and capped at the int range, which more than 35,791
	        // minutes or 596 hours would exceed.
	        update_Rate = (int) Math.min((long) update_Rate*Factor, Integer.MAX_VALUE);
			
			if (update_Rate <= 0)
			{
		        // 24*60*1000 = 1,440,000 ms. This is used whenever the product is 0 or negative.
		        update_Rate = 24*60*1000;
			}
			
			// Interval mode stores an empty code, so the service shows a random airport on each
			// alarm.
			Configuration_setzen("", update_Rate);
		}
	}

	@Override
	public void onClick(View view)
	{
		if (view == Update_OK_Button)
		{
			Update_Minute_kontrollieren();
		}
	}
	
}
