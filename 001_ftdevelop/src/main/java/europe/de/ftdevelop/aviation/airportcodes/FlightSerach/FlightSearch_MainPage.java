/*
 * Lets the user pick an airline by name or by three-letter code through autocomplete suggestions
 * from the local tracker database, type a flight number, and open a flight-tracking web page for
 * that flight. The spinner listener sets the search column and the typing threshold, then rebuilds
 * the autocomplete adapter. The filter provider queries that column on each keystroke. The string
 * converter records the ID of the row it converts in mAktuelleID, which the search button later
 * joins with the flight number to build the page address.
 */
package europe.de.ftdevelop.aviation.airportcodes.FlightSerach;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import europe.de.ftdevelop.aviation.airportcodes.R;
import europe.de.ftdevelop.aviation.airportcodes.database.DBTracker;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.Tools;

public class FlightSearch_MainPage extends Activity {
	
// Variablen

private String mColumn = "Name";
/**
 * Mode and column change together in the spinner listener; both start in name mode to match
 * spinner position 0.
 */
private AuswahlTyp mAuswahlTyp = AuswahlTyp.Name;
private Spinner mAuswahlSpinner = null;
private AutoCompleteTextView mAirlineEdit = null;
private EditText mFlugNummerEdit = null;
private Button mSearchButton = null;
/**
 * Stays empty until a suggestion row has been converted to text, so the search button does nothing
 * before that.
 */
private String mAktuelleID = "";


private SimpleCursorAdapter.CursorToStringConverter cursorToStringConverter = new SimpleCursorAdapter.CursorToStringConverter() 
{
	
	public CharSequence convertToString(Cursor arg0) 
	{
		// Side effect: the airline ID is stored even in name mode, so the search can use the code
		// while the field shows the name.
		mAktuelleID = DB_Tool.getString(arg0, "ID");
		// The field text becomes the name in name mode and the ID in ID mode.
		return (mAuswahlTyp == AuswahlTyp.Name ? DB_Tool.getString(arg0, "Name") : DB_Tool.getString(arg0, "ID"));
	}
	
};

private FilterQueryProvider filterQueryProvider = new FilterQueryProvider()
{
	public Cursor runQuery(CharSequence arg0) 
	{
		// A new DBTracker is created for each filter run.
		DBTracker dbtracker = new DBTracker(FlightSearch_MainPage.this);
		// The argument is ignored; the query takes the field's current text and filters on
		// whichever column the spinner selected.
		return dbtracker.get(mAirlineEdit.getText().toString(), mColumn);
	}
};

private enum AuswahlTyp {Name, ID};

private AdapterView.OnItemSelectedListener spinner_Listener = new AdapterView.OnItemSelectedListener() 
{

	
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) 
	{
	
		// Position 0 is "Airline Name" and position 1 is "Airline ID (3LC)", following the Items
		// order in onCreate; names need two typed characters before suggestions appear, codes only
		// one.
		if (position == 0)
		{
			mAuswahlTyp = AuswahlTyp.Name;
			mColumn = "Name";
			mAirlineEdit.setThreshold(2);
		}
		if (position == 1)
		{
			mAuswahlTyp = AuswahlTyp.ID;
			mColumn = "ID";
			mAirlineEdit.setThreshold(1);
		}
		// The adapter must be rebuilt because its display column is fixed when it is constructed
		// from mColumn.
		AutoComplete_setzen();
		}

	
	public void onNothingSelected(AdapterView<?> arg0) 
	{
		
	}
	
};

// EvenHandler

@Override
public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flightsearch_mainpage);
		
		
		// Datenbank
		if (!DB_Tool.Database_available("/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "tracker.db"))
			DB_Tool.DB_kopieren_Assest(this, "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "tracker.db");

		
		// Spinner
		
		String[] Items = {"Airline Name", "Airline ID (3LC)"};
		
		mAuswahlSpinner  = (Spinner) findViewById(R.id.FlightSearch_Auswahl_Spinner);
		ArrayAdapter<String> auswahl_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Items);
		auswahl_adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		mAuswahlSpinner.setAdapter(auswahl_adapter);
		mAuswahlSpinner.setOnItemSelectedListener(spinner_Listener);
		
		
		// mit Eigenschaften versehen
		
		mAirlineEdit = (AutoCompleteTextView) findViewById(R.id.FlightSearch_AirlineEingabe_AutoComplete);
		// Matches the default name mode, before the spinner reports its first selection.
		mAirlineEdit.setThreshold(2);
		AutoComplete_setzen();

		mFlugNummerEdit = (EditText) findViewById(R.id.FlightSearch_FlugnummerEingabe_EditText);
		
		mSearchButton = (Button) findViewById(R.id.FlightSearch_Search_Button);
		mSearchButton.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View arg0) {
				
				Daten_holen();
				
			}
		});
	}
	
	private void AutoComplete_setzen()
	{
		// Starts with no cursor; cursors arrive only through filterQueryProvider once the user
		// types.
		SimpleCursorAdapter simpleCursorAdapter = new SimpleCursorAdapter(this, 
				android.R.layout.simple_dropdown_item_1line, null, new String[] {mColumn}, new int[] {android.R.id.text1});
		
		simpleCursorAdapter.setFilterQueryProvider(filterQueryProvider);
		simpleCursorAdapter.setCursorToStringConverter(cursorToStringConverter);
		mAirlineEdit.setAdapter(simpleCursorAdapter);
	}
	
	private void Daten_holen()
	{
		String ThisFlightNumber = mFlugNummerEdit.getText().toString();
		String ThisAdresse = "";
		
		// The address is built only when Tools.isLengthOrNulll is false for both the stored ID and
		// the flight number; otherwise the method returns without feedback. For example, ID "DLH"
		// and number "400" give a path ending in "DLH400".
		if (!Tools.isLengthOrNulll(mAktuelleID) && !Tools.isLengthOrNulll(ThisFlightNumber))
			ThisAdresse = "http://flightaware.com/live/flight/" + mAktuelleID + ThisFlightNumber;
		else
			return;
		
		Log.e("web", ThisAdresse);
		
		try
		{
			// If no installed app handles the view intent, startActivity throws, and the catch
			// shows a short toast instead.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(ThisAdresse));
			startActivity(intent);
		}
		
		catch (Exception e)
		{
			Toast.makeText(this, "Website couldn\u00b4t be loaded!", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	
}
