/*
 * Shows an airport's arrivals or departures for a one-hour window in an embedded WebView, starting
 * from the airport, date, hour and direction passed in the launching intent. The hour buttons step
 * within 0–23 and the day buttons shift the date by 24 hours. The options menu switches direction
 * and refreshes the title. After every change Seite_laden fills the four placeholders of the
 * address template, updates the label and reloads the page, so any new state field has to be added
 * there.
 */
package europe.de.ftdevelop.aviation.airportcodes.FlightStatus;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import europe.de.ftdevelop.aviation.airportcodes.R;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.Calendar;

public class FlightStatus_MainPage extends Activity implements View.OnClickListener 
{
/**
 * Seite_laden replaces the placeholders (1) to (4) with airport, date, hour and query type;
 * airlineCode is left empty.
 */
private String WebAdresse_AP_Status = "http://www.flightstats.com/go/Mobile/flightStatusByAirport.do?" 
	+	"airportCode=(1)" + "&" 
	+	"airportQueryDate=(2)" + "&" 
	+	"airportQueryTimePeriod=(3)" + "&" 
	+	"airportQueryType=(4)" + "&" 
	+	"airlineCode=";

LinearLayout MainLayout = null;
WebView webview = null;
TextView StatusView_Label = null;
Button OneHourBack_Button = null;
Button OneHourForward_Button = null;
Button OneDayBack_Button = null;
Button OneDayForward_Button = null;

/**
 * Holds -1 only until onCreate reads the "Stunde" extra, which falls back to 12.
 */
int mAktuelle_Stunde = -1;
long mAktuelles_Datum = Calendar.getInstance().getTimeInMillis();
String mAirport = "EDDN";
/**
 * 1 means arrivals and 0 means departures; the same number is sent as the query type.
 */
int mIsArrival = 1;



@Override
public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flightstatus_mainlayout);
		
		OneHourBack_Button = (Button) findViewById(R.id.FlightStatus_OneHourBack_Button);
		OneHourBack_Button.setOnClickListener(this);
		OneHourForward_Button = (Button) findViewById(R.id.FlightStatus_OneHourForward_Button);
		OneHourForward_Button.setOnClickListener(this);
		OneDayBack_Button = (Button) findViewById(R.id.FlightStatus_OneDayBack_Button);
		OneDayBack_Button.setOnClickListener(this);
		OneDayForward_Button = (Button) findViewById(R.id.FlightStatus_OneDayForward_Button);
		OneDayForward_Button.setOnClickListener(this);
		
		StatusView_Label = (TextView) findViewById(R.id.FlightStatus_Label_Textview);
		
		MainLayout = (LinearLayout) findViewById(R.id.FlightStatus_Web_Layout);
		// The WebView is created in code and added to the layout container, not declared in XML.
		webview = new WebView(this);
		webview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		MainLayout.addView(webview);

		mAktuelle_Stunde = getIntent().getIntExtra("Stunde", 12);
		mAktuelles_Datum = getIntent().getLongExtra("Datum", mAktuelles_Datum);
		// Unlike the other extras, the airport has no fallback, so the field default is replaced
		// by whatever the intent carries.
		mAirport = getIntent().getStringExtra("Airport");
		mIsArrival = getIntent().getIntExtra("isArrival", 1);
		Seite_laden();
		Title_schreiben();
	}

public void onClick(View arg0) 
{

	// At most one branch runs per click, since arg0 is a single button; the bounds keep the hour
	// within 0–23, so "back" at 0 or "forward" at 23 does nothing.
	if (arg0 == OneHourBack_Button && mAktuelle_Stunde > 0)
	{
		mAktuelle_Stunde -= 1;
		Seite_laden();
	}
	
	if (arg0 == OneHourForward_Button && mAktuelle_Stunde < 23)
	{
		mAktuelle_Stunde += 1;
		Seite_laden();
	}
	
	if (arg0 == OneDayBack_Button)
	{
		// 1000*60*60*24 = 86,400,000 ms, which fits in an int; the time of day stays the same and
		// only the formatted date changes.
		mAktuelles_Datum -= (1000 * 60 * 60 * 24 );
		Seite_laden();
	}
	
	if (arg0 == OneDayForward_Button)
	{
		mAktuelles_Datum += (1000 * 60 * 60 * 24 );
		Seite_laden();
	}
	
}

@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		boolean Ergebnis = super.onCreateOptionsMenu(menu);
		// IDs 100 and 200 are the values matched in onOptionsItemSelected.
		menu.add(Menu.NONE, 100, Menu.NONE ,"Departure");
		menu.add(Menu.NONE, 200, Menu.NONE ,"Arrival");
		return Ergebnis;
	}
	
@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean Ergebnis = super.onOptionsItemSelected(item);

		switch (item.getItemId())
		{
			// The title is rewritten because it names the current direction.
			case 100: mIsArrival = 0; Title_schreiben(); Seite_laden(); break;
			case 200: mIsArrival = 1; Title_schreiben(); Seite_laden(); break;
		}
		
		return Ergebnis;
	}

private void Title_schreiben()
{
	if (mIsArrival == 0)
	{
		setTitle("Dep. Information for " + mAirport + ";  Menu for arr");
	}
	
	if (mIsArrival == 1)
	{
		setTitle("Arr. Information for " + mAirport + ";  Menu for dep");
	}
}

private String getStundenString(int aStunde)
{
	String ThisString;
	
	// With a 12-hour clock only a suffix is added and the number is kept, so 14 gives "14 pm" and
	// 9 gives "9 am".
	if (!DateFormat.is24HourFormat(this))
	{
		if (aStunde > 11)
			ThisString = String.valueOf(aStunde) + " pm";
		else
			ThisString = String.valueOf(aStunde) + " am";
	}
	else
	{
		ThisString = String.valueOf(aStunde);
	}
	return ThisString;
}

private void Seite_laden()
{
	String ThisDatum_string = Tools.getDateAsString(mAktuelles_Datum, "yyyy-MM-dd");
	// The label shows the window up to the next hour, so hour 12 reads "12 to 13".
	StatusView_Label.setText("Date: " + ThisDatum_string + " Hour: " 
			+ getStundenString(mAktuelle_Stunde) + " to " + getStundenString(mAktuelle_Stunde + 1));
	
	// For example, hour 7 in arrival mode puts "7" in (3) and "1" in (4).
	String ThisAdresse = WebAdresse_AP_Status
	.replace("(1)", mAirport)
	.replace("(2)", ThisDatum_string)
	.replace("(3)", String.valueOf(mAktuelle_Stunde))
	.replace("(4)", String.valueOf(mIsArrival));
	
	webview.loadUrl(ThisAdresse);
}

}
