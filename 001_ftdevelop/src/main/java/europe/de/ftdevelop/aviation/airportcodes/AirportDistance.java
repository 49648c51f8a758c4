/*
 * Computes the distance, bearing and flight time between two airport codes, using coordinates
 * looked up in a local SQLite airport table, and adds legs up into a trip total. Calculate reads
 * both code fields and the ground speed. Distance_berechnen then resolves each code through
 * GetCoordinates, stores the leg's figures in fields, and the two Ausgabe methods display them.
 * Repeated calculations overwrite the same pending leg until AddCalculation commits it to the
 * static history and the totals. Every edit in either code field re-queries the table and rebuilds
 * the shared autocomplete list.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;

import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;

public class AirportDistance extends Activity implements View.OnClickListener
{
//******************************************************************************************

	private enum GSType { NM, KM };

	/**
	 * Committed legs, appended by AddNewDistance and listed by AirportDistanceHistory; being
	 * static it outlives this activity instance, so onCreate and Reset_Calculation empty it.
	 */
	public static ArrayList<HistoryDaten> mHistoryListe = new ArrayList<HistoryDaten>();
	/**
	 * One entry per kept leg plus the current calculation, which a new calculation replaces until
	 * it is added. startmap refuses to open the map while this is empty.
	 */
	public static ArrayList<GeoPoints> mKoordintenListe = new ArrayList<GeoPoints>();
	/**
	 * Unit of the ground speed field, set from the spinner; KM makes GetGroundspeed divide the
	 * entry by 1.852.
	 */
	private GSType mGSType = GSType.NM;

	/**
	 * Rebuilt on every text change in either code field and shared by both fields.
	 */
	private AutoCompeleteAdapter mAutoCompeleteAdapter = null;
	
	//variablen für die berechnung
	private Location mDepLocation = null;
	/**
	 * Both are replaced together by Location_setzen after a successful lookup; bearing and
	 * distance are measured from mDepLocation to mDestLocation.
	 */
	private Location mDestLocation = null;
	
	//UI Elemente
	private LinearLayout mTotalSumLayout		= null;
	private Button mCalculateButton				= null;
	private Button mClearButton					= null;
	private Button mAddToDestButton				= null;
	private Button mAddNewButton				= null;
	private Button mShowHistoryButton			= null;
	private Button mGoogleMapButton				= null;
	private Button mResetButton					= null;
	private AutoCompleteTextView mFromEdit 		= null;
	private AutoCompleteTextView mToEdit 		= null;
	private EditText mGSEdit	 				= null;
	private Spinner mGSSpinner					= null;
	private TextView mDistanceTextView			= null;
	private TextView mBearingTextView			= null;
	private TextView mTravelTimeTextView		= null;
	private TextView mTotalDistanceTextView		= null;
	private TextView mTotalTravelTimeTextView	= null;
	
	/**
	 * Trimmed codes from the last Calculate; mDepature first holds the Departure extra read in
	 * onCreate.
	 */
	private String mDepature = "";
	private String mDestination = "";
	private float mBearingTo = 0;
	private float mTravelTime = 0;
	/**
	 * mDistanceNM and mDistanceKM come from the same metre reading, so they always describe the
	 * same pending leg.
	 */
	private double mDistanceNM = 0;
	private double mDistanceKM = 0;
	/**
	 * Knots; 0 means no usable speed and makes mTravelTime 0.
	 */
	private float mGSSpeed = 0;
	
	/**
	 * While true, the next successful Distance_berechnen appends its leg to mKoordintenListe and
	 * sets it to false; while false, a calculation replaces that leg and Add keeps it.
	 * AddCalculation and Reset_Calculation set it back to true.
	 */
	private boolean mNeueEingabe = true;

	/**
	 * Sums of committed legs only; Ausgabe_GesamtErgebnis adds the pending leg on top when
	 * displaying.
	 */
	private float mTotalTravelTime = 0;
	private double mTotalDistanceNM = 0;
	private double mTotalDistanceKM = 0;

//******************************************************************************************

	public class Koordinaten
	{
		/**
		 * 1000 lies outside every latitude and longitude range, so it marks a value the lookup did
		 * not fill.
		 */
		public float Latitude = 1000;
		public float Longitude = 1000;
		
		public boolean isValid()
		{
			// One unfilled value makes the whole pair unusable.
			return ((Latitude != 1000) && (Longitude != 1000));
		}
	}

//------------------------------------------------------------------------------------------

	public class GeoPoints
	{
		public GeoPoint DepatureGP = null;
		public GeoPoint DestinationGP = null;
		public String DepCode = "";
		public String DestCode = "";
		
		public GeoPoints( Location aDep, Location aDest, String aDepCode, String aDestCode )
		{
			// GeoPoint takes integer microdegrees, e.g. latitude 50.0333 becomes 50033300; the
			// cast truncates toward zero.
			DepatureGP = new GeoPoint( (int) ( aDep.getLatitude() * 1E6 ), (int) ( aDep.getLongitude() * 1E6 ) );
			DestinationGP = new GeoPoint( (int) ( aDest.getLatitude() * 1E6 ), (int) ( aDest.getLongitude() * 1E6 ) );

			DepCode = aDepCode;
			DestCode = aDestCode;
		}
	}

//------------------------------------------------------------------------------------------

	public class HistoryDaten
	{
		public String From = "";
		public String To = "";
		
		public Koordinaten DepKoord = null;
		public Koordinaten DestKoord = null;
		
		public double DistanceNM = 0;
		public double DistanceKM = 0;
		
		public float Bearing = 0;
		
		/**
		 * Hours, as computed by Distance_berechnen; 0 when no speed was given.
		 */
		public float TravelTime = 0;
	}

//******************************************************************************************

	private class AutoCompeleteAdapter extends CursorAdapter implements SimpleCursorAdapter.CursorToStringConverter
	{
		public AutoCompeleteAdapter(Context context, Cursor c)
		{
			super(context, c);
		}

	    @Override
	    public void bindView(View view, Context context, Cursor cursor)
	    {
	    	// Each dropdown row shows both codes of the row, IATA first, separated by a slash.
	    	String ThisInhalt = DB_Tool.getString(cursor, "IATA", "") + " / " + DB_Tool.getString(cursor, "ICAO", "");
	    	TextView textview = (TextView)view.findViewById(android.R.id.text1);
	    	if (textview != null) textview.setText(ThisInhalt);
	    }
	   
	    @Override
	    public View newView(Context context, Cursor cursor, ViewGroup parent)
	    {
	    	final LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	return inflater.inflate(android.R.layout.simple_dropdown_item_1line, null);
	    }
	    
	    public CharSequence convertToString(Cursor cursor)
	    {
	    	// The text placed into the field prefers the ICAO code, which GetCoordinates then
	    	// matches in the ICAO column when it has 4 characters; an empty ICAO falls back to
	    	// IATA.
	    	String ThisInhalt = DB_Tool.getString(cursor, "ICAO", "");
	    	if (ThisInhalt.length() == 0) ThisInhalt = DB_Tool.getString(cursor, "IATA", "");
	    	return ThisInhalt;
	    }
	}	

//******************************************************************************************
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.airportdistance);

		// Daten zurücksetzen
		mKoordintenListe.clear();
		mHistoryListe.clear();
		
		// Hole alle UI Elemente, wenige zum besseren Teil initialisieren, Listener setzen
		mTotalSumLayout = (LinearLayout)findViewById(R.id.airportdistance_totalsum_layout);
		// Stays hidden until AddCalculation commits a first leg.
		mTotalSumLayout.setVisibility(View.GONE);
		
		mFromEdit = (AutoCompleteTextView)findViewById(R.id.airportdistance_From_Edit);			
		mToEdit = (AutoCompleteTextView)findViewById(R.id.airportdistance_To_Edit);
		// Destination suggestions appear after one character; the departure field keeps the
		// widget's default threshold.
		mToEdit.setThreshold(1);
		// Both fields share one watcher, so an edit in either rebuilds the adapter for both.
		mFromEdit.addTextChangedListener(textwatcher);
		mToEdit.addTextChangedListener(textwatcher);

		mGSEdit = (EditText)findViewById(R.id.airportdistance_GS_Edit);
		
		String[] ThisItem = new String[] { "NM", "KM" };
		mGSSpinner = (Spinner)findViewById(R.id.airportdistance_GS_Spinner);
		ArrayAdapter<String> spinner_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ThisItem);
		spinner_adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		mGSSpinner.setAdapter(spinner_adapter);
		mGSSpinner.setOnItemSelectedListener(Spinner_Listener );

		mCalculateButton = (Button)findViewById(R.id.airportdistance_Calculate_Button);
		mCalculateButton.setOnClickListener(this);
		mAddToDestButton = (Button)findViewById(R.id.airportdistance_AddToDest_Button);
		mAddToDestButton.setOnClickListener(this);
		mAddNewButton = (Button)findViewById(R.id.airportdistance_AddNew_Button);
		mAddNewButton.setOnClickListener(this);
		mClearButton = (Button)findViewById(R.id.airportdistance_Clear_Button);
		mClearButton.setOnClickListener(this);
		mShowHistoryButton = (Button)findViewById(R.id.airportdistance_ShowHistory_Button);
		mShowHistoryButton.setOnClickListener(this);
		mGoogleMapButton = (Button)findViewById(R.id.airportdistance_GoogleMap_Button);
		mGoogleMapButton.setOnClickListener(this);
		mResetButton = (Button)findViewById(R.id.airportdistance_Reset_Button);
		mResetButton.setOnClickListener(this);

		mDistanceTextView = (TextView)findViewById(R.id.airportdistance_Distance_TextView);
		mDistanceTextView.setText("");
		mBearingTextView = (TextView)findViewById(R.id.airportdistance_BearingTo_TextView);
		mBearingTextView.setText("");
		mTravelTimeTextView = (TextView)findViewById(R.id.airportdistance_TravelTime_TextView);
		mTravelTimeTextView.setText("");
		
		mTotalDistanceTextView = (TextView)findViewById(R.id.airportdistance_TotalDistance_TextView);
		mTotalDistanceTextView.setText("");
		mTotalTravelTimeTextView = (TextView)findViewById(R.id.airportdistance_TotalTravelTime_TextView);
		mTotalTravelTimeTextView.setText("");
		
		// hole den übergeben Departure Code
		try
		{
			// An optional code passed under the key Departure prefills the first field; this
			// setText also fires the watcher.
			if (getIntent() != null) mDepature = getIntent().getStringExtra("Departure");
			mFromEdit.setText(mDepature);
		}
		catch (Exception e) {}
		
		// With a departure already given, focus goes straight to the destination field.
		if ((mDepature == null) || (mDepature.length() <= 0))	mFromEdit.requestFocus();
		else mToEdit.requestFocus();
	}

//------------------------------------------------------------------------------------------

	public void onClick(View view)
	{
		if (view == mCalculateButton) { Calculate(); }
		if (view == mAddToDestButton) { AddCalculation(true); }
		if (view == mAddNewButton) { AddCalculation(false); }
		if (view == mClearButton)
		{
			// Clear empties only the inputs; results, totals and the pending leg stay as they are.
			mToEdit.setText("");
			mFromEdit.setText("");
			mFromEdit.requestFocus();
		}
		if (view == mShowHistoryButton)
		{
			startActivity( new Intent( this, AirportDistanceHistory.class ) );
		}
		if (view == mGoogleMapButton) { startmap(); }
		if (view == mResetButton) { Reset_Calculation(); }
	}

//------------------------------------------------------------------------------------------
	
	private void startmap()
	{
		if ( mKoordintenListe.size() == 0)
		{
			Toast.makeText( this, "You have to do a calculation first", Toast.LENGTH_LONG ).show();;
			return;
		}
		// Only the distance action is put into the intent; the legs themselves are not attached to
		// it.
		Intent intent = new Intent( this, GoogleMap.class );
		intent.setAction( GoogleMap.ACTION_GOOGLEMAP_DISTANCE );
		startActivity( intent );
	}
	
//------------------------------------------------------------------------------------------
	
	private void Reset_Calculation()
	{
		// Daten zurücksetzen
		mHistoryListe.clear();
		mKoordintenListe.clear();
		mTotalSumLayout.setVisibility(View.GONE);
		// Back to true so the next calculation appends a fresh first leg instead of removing an
		// entry from the now empty list.
		mNeueEingabe = true;
		
		//variablen für die berechnung
		mDistanceNM = 0;
		mDistanceKM = 0;
		mBearingTo = 0;
		mTravelTime = 0;
		
		mTotalDistanceKM = 0;
		mTotalDistanceNM = 0;
		mTotalTravelTime = 0;
		
		mFromEdit.setText("");
		mToEdit.setText("");
		mFromEdit.requestFocus();
		
		// Redisplays the zeroed values, and both time fields fall back to the no-speed text.
		Ausgabe_Ergebnis();
		Ausgabe_GesamtErgebnis();
	}
	
//------------------------------------------------------------------------------------------
	
	private void AddCalculation(boolean aAddToDest)
	{
		// Berechnung zur Geamtliste hinzufügen, nur einmal und nur nach einer Berechnung
		if (mNeueEingabe) return;
		// AddNewDistance copies the current leg fields, so it must run before they are zeroed
		// below.
		AddNewDistance();
		
		mNeueEingabe = true;
		if (mTotalSumLayout.getVisibility() == View.GONE) mTotalSumLayout.setVisibility(View.VISIBLE);

		mFromEdit.requestFocus();
		if (aAddToDest)
		{
			// Chains the trip: the old destination becomes the next departure, with the cursor at
			// its end and focus on the destination field.
			mFromEdit.setText(mToEdit.getText().toString());
			mFromEdit.setSelection(mFromEdit.getText().toString().length());
			mToEdit.requestFocus();
		}
		else
		{
			mFromEdit.setText("");
			mFromEdit.requestFocus();
		}
		mToEdit.setText("");

		// und alles neu addieren
		mTotalDistanceKM += mDistanceKM;
		mTotalDistanceNM += mDistanceNM;
		mTotalTravelTime += mTravelTime;
		mDistanceKM = 0;
		mDistanceNM = 0;
		mTravelTime = 0;
		Ausgabe_GesamtErgebnis();
	}
	
//------------------------------------------------------------------------------------------
	
	private void Calculate()
	{
		//Daten setzen
		mDepature = mFromEdit.getText().toString().trim();
		mDestination = mToEdit.getText().toString().trim();
		
		// The speed is read before the lookup, so the travel time uses the field's current value
		// and the current unit.
		GetGroundspeed();
		
		if (Distance_berechnen(mDepature, mDestination))
		{
			Ausgabe_Ergebnis();
			Ausgabe_GesamtErgebnis();
		}
	}

//------------------------------------------------------------------------------------------

	private void GetGroundspeed()
	{
		String ThisHilfe = mGSEdit.getText().toString();
		if ((ThisHilfe == null) || (ThisHilfe.length() == 0)) mGSSpeed = 0;
		else
		{
			mGSSpeed = Tools.ParseFloat(ThisHilfe, 0);
			// Converts km/h to knots so it matches mDistanceNM, e.g. 370.4 km/h / 1.852 = 200 kn.
			if (mGSType == GSType.KM) mGSSpeed /= 1.852F;
		}
	}
	
//------------------------------------------------------------------------------------------

	private boolean Distance_berechnen( String aDepature, String aDestination )
	{
		// Empty codes return false silently, leaving the previous results and mNeueEingabe
		// unchanged.
		if ((aDepature == null) || (aDepature.length() == 0)) return false;
		if ((aDestination == null) || (aDestination.length() == 0)) return false;
		
		Koordinaten ThisDepKoord = GetCoordinates(aDepature);
		Koordinaten ThisDestKoord = GetCoordinates(aDestination);
	
		// If either lookup fails (no database, no row or a query error), a toast is shown for each
		// missing airport and nothing else changes.
		if ((ThisDepKoord.isValid()) && (ThisDestKoord.isValid()))
		{
			// Locations für die Berechnung festlegen
			Location_setzen(ThisDepKoord, ThisDestKoord);
			
			//Alles berechnen
			mBearingTo = mDepLocation.bearingTo(mDestLocation);
			// bearingTo gives degrees east of true north in -180..180; a negative value is moved
			// into 0..360, e.g. -90 becomes 270.
			if (mBearingTo < 0) mBearingTo += 360;
			// distanceTo returns metres; e.g. 370400 m gives 370.4 km and 370.4 / 1.852 = 200 NM,
			// which at 200 kn gives a travel time of 1.0 hour.
			mDistanceKM = mDepLocation.distanceTo(mDestLocation) / 1000.0F;	
			mDistanceNM = (mDepLocation.distanceTo(mDestLocation) / 1000.0F / 1.852);

			if (mGSSpeed > 0) mTravelTime = (float) (mDistanceNM / mGSSpeed);
			else mTravelTime = 0;
			
			//Wenn es sich um eine neue Eingabe handelt, dann auch entsprechend in die Liste ablegen, sonst die Strecke dieser Eingabe ersetzen
			if (!mNeueEingabe) mKoordintenListe.remove(mKoordintenListe.size() - 1);
			mKoordintenListe.add(new GeoPoints(mDepLocation, mDestLocation, mDepature, mDestination));
			mNeueEingabe = false;
			return true;
		}
		else
		{
			if (!ThisDepKoord.isValid()) Toast.makeText(this, "Departure airport nout found", Toast.LENGTH_LONG).show();
			if (!ThisDestKoord.isValid()) Toast.makeText(this, "Destination airport nout found", Toast.LENGTH_LONG).show();
			return false;
		}
	}

//------------------------------------------------------------------------------------------
	
	private void Location_setzen(Koordinaten aDepKoord, Koordinaten aDestKoord)
	{
		// The provider string only labels these Location objects; no location service is asked for
		// anything.
		mDepLocation = new Location("gps");
		mDepLocation.setLatitude(aDepKoord.Latitude);
		mDepLocation.setLongitude(aDepKoord.Longitude);

		mDestLocation = new Location("gps");
		mDestLocation.setLatitude(aDestKoord.Latitude);
		mDestLocation.setLongitude(aDestKoord.Longitude);
	}

//------------------------------------------------------------------------------------------

	private void Ausgabe_Ergebnis()
	{
		mDistanceTextView.setText( Tools.Zahl_kuerzen(mDistanceNM, 2) + " NM\n" + Tools.Zahl_kuerzen(mDistanceKM, 2) + " KM" );
		mBearingTextView.setText( Tools.Zahl_kuerzen(mBearingTo, 2) );
		// A zero time means no speed, so a text is shown instead of a time.
		if (mTravelTime > 0) mTravelTimeTextView.setText(Float_to_Time(mTravelTime, true) + " hours");
		else mTravelTimeTextView.setText("No speed assigned");
	}

//------------------------------------------------------------------------------------------
	
	private void Ausgabe_GesamtErgebnis()
	{
		// Shows committed totals plus the pending leg, so right after Calculate the total already
		// includes the uncommitted leg.
		mTotalDistanceTextView.setText( Tools.Zahl_kuerzen(mTotalDistanceNM + mDistanceNM, 2) + " NM\n" + Tools.Zahl_kuerzen(mTotalDistanceKM + mDistanceKM, 2) + " KM" );
		// The time text depends on mTotalTravelTime alone, so until a committed leg had a speed it
		// reads No speed assigned even when the pending leg has a time.
		if (mTotalTravelTime > 0) mTotalTravelTimeTextView.setText(Float_to_Time(mTotalTravelTime + mTravelTime, true) + " hours");
		else mTotalTravelTimeTextView.setText("No speed assigned");		
	}
	
//------------------------------------------------------------------------------------------
	
	private Koordinaten GetCoordinates(String aAirport)
	{
		Koordinaten ThisKoordinaten = new Koordinaten();		
		
		// The database is opened for every lookup and closed at the end of a lookup that
		// completes.
		SQLiteDatabase ThisDatabase = DB_Tool.Datenbank_oeffnen("/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "airport2.db");
		if (ThisDatabase == null) return ThisKoordinaten;
		
		String ThisColumn = "IATA";
		// A 4-character code is matched in the ICAO column and any other length in IATA, e.g. a
		// 3-letter code goes to IATA.
		if (aAirport.length() == 4) ThisColumn = "ICAO";
		// The code is bound as a parameter; SQLite's LIKE without wildcards matches it ignoring
		// ASCII case, and only the first matching row is read.
		String ThisSQL = "Select * from airports where " + ThisColumn + " like ?";
		
		try
		{
			Cursor ThisCursor = ThisDatabase.rawQuery(ThisSQL, new String[] { aAirport });
			if ((ThisCursor == null) || (!ThisCursor.moveToFirst())) return ThisKoordinaten;
			// 1000 is passed as the default, the same marker that isValid checks.
			ThisKoordinaten.Latitude = DB_Tool.getFloat(ThisCursor, "Latfloat", 1000);
			ThisKoordinaten.Longitude = DB_Tool.getFloat(ThisCursor, "Longfloat", 1000);
			if ((ThisCursor != null) && (ThisCursor.isClosed() == false)) ThisCursor.close();
		}
		catch (Exception e) { return ThisKoordinaten; }
		if ((ThisDatabase != null) && (ThisDatabase.isOpen())) ThisDatabase.close();
		
		return ThisKoordinaten;
	}

//------------------------------------------------------------------------------------------
	
	private void AddNewDistance()
	{
		HistoryDaten ThisHistory = new HistoryDaten();
		
		ThisHistory.From = mDepature;
		ThisHistory.To = mDestination;
		ThisHistory.DistanceNM = mDistanceNM;
		ThisHistory.DistanceKM = mDistanceKM;
		ThisHistory.TravelTime = mTravelTime;
		ThisHistory.Bearing = mBearingTo;
		
		mHistoryListe.add(ThisHistory);
	}
	
//------------------------------------------------------------------------------------------
	
	private TextWatcher textwatcher = new TextWatcher()
	{
		public void onTextChanged(CharSequence s, int start, int before, int count) { }
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		// Runs the autocomplete query after every edit, including text set by code, such as in
		// onCreate and AddCalculation.
		public void afterTextChanged(Editable s) { AutoComplete_updaten( s.toString() ); }
	};

//------------------------------------------------------------------------------------------
	
	private void AutoComplete_updaten(String aSearchText)
	{
		SQLiteDatabase ThisDatabse = DB_Tool.Datenbank_oeffnen("/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "airport2.db");
		if (ThisDatabse != null)
		{
			Cursor ThisCursor = null;
			// Matches the typed text anywhere in either code, with upper() on the columns and
			// toUpperCase on the input making it case-blind; e.g. ab becomes the pattern %AB%.
			String ThisSQL = "Select _id,IATA,ICAO from airports where (upper(IATA) like ?) or (upper(ICAO) like ?) order by IATA,ICAO";
			String ThisPattern = "%" + aSearchText.toUpperCase() + "%";
			try
			{
				// If the query throws, the cursor stays null and the adapter below is still built
				// on it.
				ThisCursor = ThisDatabse.rawQuery(ThisSQL, new String[] { ThisPattern, ThisPattern });
				ThisCursor.moveToFirst();
			} catch (Exception e) {}

			//neues Cursor Array setzen
			mAutoCompeleteAdapter = new AutoCompeleteAdapter(this, ThisCursor);
			mFromEdit.setAdapter(mAutoCompeleteAdapter);
			mToEdit.setAdapter(mAutoCompeleteAdapter);
		}		
	}

//------------------------------------------------------------------------------------------

	private Spinner.OnItemSelectedListener Spinner_Listener = new Spinner.OnItemSelectedListener()
	{
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			try
			{
				// The spinner items are exactly the enum names NM and KM, so the selected row's
				// text maps straight to GSType; any failure keeps the previous unit. The new unit
				// takes effect at the next Calculate, which rereads the speed.
				String ThisHilfe = ((TextView)view).getText().toString();
				mGSType = Enum.valueOf(GSType.class, ThisHilfe);
			}
			catch (Exception e) {}
		}
		public void onNothingSelected(AdapterView<?> parent) { };
	};

//******************************************************************************************
	
	public static String Float_to_Time(double aValue, boolean aWithSeconds)
	//--------------------------------------------------------------------------------------
	{
		String ThisResult;
		
		// Splits decimal hours into parts: e.g. 1.75 gives minutes 0.75 * 60 = 45.0 and seconds 0,
		// shown as hours:45:00, with one-digit minutes or seconds padded to two.
		double ThisMinute = (aValue - Math.floor(aValue)) * 60.0;
		double ThisSecond = (ThisMinute - Math.floor(ThisMinute)) * 60.0;
		
		String ThisMinuteStr = Tools.Zahl_kuerzen(Math.floor(ThisMinute), 0);
		if (ThisMinuteStr.length() == 1) ThisMinuteStr = "0" + ThisMinuteStr;
		String ThisSecondStr = Tools.Zahl_kuerzen(Math.floor(ThisSecond), 0);
		if (ThisSecondStr.length() == 1) ThisSecondStr = "0" + ThisSecondStr;
		
		// The hour part is neither padded nor wrapped at 24.
		ThisResult = Tools.Zahl_kuerzen(Math.floor(aValue), 0) + ":" + ThisMinuteStr;
		if (aWithSeconds) ThisResult += ":" + ThisSecondStr;
		
		return ThisResult; 
	}

//------------------------------------------------------------------------------------------
	
}	//-----------------------------------------------------------------------------------
