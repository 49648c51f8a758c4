/*
 * Lists aircraft from aircraft.db, filtered by a main WHERE condition from the starting intent
 * plus a case-insensitive pattern on a column chosen in the spinner. Datenbank_abfragen builds the
 * combined condition and queries the "aircrafts" table. Filter_update shows the result through a
 * SimpleCursorAdapter on every text change, and the spinner listener keeps the chosen column in
 * Aktuelle_Spinner_Selection. A list tap or the OK button opens AircraftIndication with the first
 * column of the first matching row.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.Tools;

/**
 * ####################################  Class SearchPageFilter_Aircraft  ########################################
 * Aufgaben bestimmung: Im Filter wird weiter nach Codes oder Texten gesucht
 *
 * 1. 	ListView um die Ergebnisse anzuzeigen
 * 2. 	Eingabefeld mit Update für die Liste
 * 3.	Filterauswahl der Spalte
 * 4. 	OK Button zum starten der Liste
 * */
public class SearchPageFilter_Aircraft
extends Activity
implements 	View.OnClickListener{

	/**
	 * ************************************ Globale Variablen **************************************
	 */
	public static int REQUEST_AIRPORT_VIEW  = 400;
	/**
	 * Same numeric value as REQUEST_AIRPORT_VIEW; onActivityResult checks only the result code,
	 * not the request code.
	 */
	public static int REQUEST_FILTERPAGE_CALL  = 400;
	/**
	 * ************************************** Objektvariablen **************************************
	 */
	Spinner SpaltenSelection_Spinner = null;
	EditText Eingabe = null;
	Button Ok_Button = null;

	ListView Tabelle = null;

	/**
	 * WHERE fragment from the intent; Datenbank_abfragen joins it to the column pattern with " AND
	 * ".
	 */
	String Hauptsuch_String = "";
	/**
	 * Column used until the spinner reports a selection, after which it holds the selected entry's
	 * text.
	 */
	String Aktuelle_Spinner_Selection = "IATA";

	/**
	 *##################################### Member Objekte ##########################################
	 */

	/**
	 * Listitem OnClickListener für Tabelle
	 * Reagiert auf klicken eines Eintrages in der Tabelle, leitet weiter an AircraftIndication
	 * */
	private AdapterView.OnItemClickListener Tabelle_OnItemClick_Listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int arg2,
				long arg3) {
			// adapter = Tabelle-Adapter, view = angeklickter Eintrag, arg2 = Tabelle-Position, arg3 = Datenbank_id (extra abgefragt) 
		   
			String Such_string = "_id = ?";
			
			SQLiteDatabase ThisDatabase = DB_Tool.Datenbank_oeffnen(SearchPageFilter_Aircraft.this, "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "aircraft.db");
			if(ThisDatabase != null){
				Cursor ThisCursor = null;
				try{
					// The tapped row is fetched by arg3, the adapter row id, which
					// SimpleCursorAdapter reads from the cursor's "_id" column.
					ThisCursor = ThisDatabase.query("aircrafts", null, Such_string , new String[] { String.valueOf(arg3) }, null, null, null);
				}
				catch(Exception e){
				    Tools.FailureDialog(SearchPageFilter_Aircraft.this, e, "SearchPageFilter Aircraft", "TabelleClick Aircraft\n\n" + Such_string);
				}
				// A failed query leaves ThisCursor null, and Aircraft_zeigen then opens nothing.
				Aircraft_zeigen(ThisCursor);
			}
			
			}
		};

	/**
	 * Reagiert auf Updates in dem Eingabefeld und befiehlt als Ergebnis ein update des Filters,
	 * während des Tippens
	 */
	private TextWatcher Eingabe_Textwatcher = new TextWatcher(){

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			}

		@Override
		public void afterTextChanged(Editable s) {
			Filter_update(s.toString());
			}
		};
		
	/**
	 * ************************************* Listener **********************************************
	 */
	private AdapterView.OnItemSelectedListener CodeSpinnerSelection_Listener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The entry's display text becomes the SQL column name, so spinner entries must match
			// column names.
			Aktuelle_Spinner_Selection = SpaltenSelection_Spinner.getSelectedItem().toString();
			
			if(Aktuelle_Spinner_Selection.equals("Company"))
				Aktuelle_Spinner_Selection = "Company";
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
	
	
	
	
	
	
	/**
	 *###################################### Activity Overrides #####################################
	 */

	/**
	 * Erstellt die Darstellung der Activity,
	 * lädt Daten von der Datenbank und erstellt den Adapter vom Typ SimpleCursorAdapter
	 * */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.airportcodes_searchpage_filter);
        
		setTitle("Aircraft Codes Filter");
		// The starting intent must carry a "SearchPageFilter" bundle with "Hauptsuch_String"; this
		// line does not check for it.
		Hauptsuch_String = getIntent().getBundleExtra("SearchPageFilter").getString("Hauptsuch_String");

        Tabelle = (ListView) findViewById(R.id.SearchPageFilter_Tabelle_Listview);
        Tabelle.setOnItemClickListener(Tabelle_OnItemClick_Listener);
        
		SpaltenSelection_Spinner = (Spinner) findViewById(R.id.SearchPageFilter_Spinner_Spinner);
		ArrayAdapter<String> spinner_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.SearchPage_CodeSpinner_Aircraft));
		spinner_adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		SpaltenSelection_Spinner.setAdapter(spinner_adapter);
		// Android reports the initial spinner selection once layout is done, so the column is
		// replaced by the first entry after the first Filter_update.
		SpaltenSelection_Spinner.setOnItemSelectedListener(CodeSpinnerSelection_Listener);
		
		Ok_Button = (Button) findViewById(R.id.SearchPageFilter_Ok_Button);
		Ok_Button.setOnClickListener(this);
        
        // This runs before any selection callback, so the first list is filtered on the default
        // "IATA" column.
        Filter_update("");
        
        Eingabe = (EditText) findViewById(R.id.SearchPageFilter_Eingabe_Textview);
		Eingabe.addTextChangedListener(Eingabe_Textwatcher);
    }

    public void onStop(){
    	super.onStop();
    	}
    

  	public void onRestart(){
  		super.onRestart();
  		}	
  	

  	/**
   	 **************************************** View.OnClickListener ******************************
   	 */
  	public void onClick(View aView) {
  		if(aView == Ok_Button){
			// OK uses the stored column instead of reading the spinner again.
			Cursor ThisCursor = Datenbank_abfragen(Aktuelle_Spinner_Selection, Eingabe.getText().toString());
  			if(ThisCursor != null)
  				Aircraft_zeigen(ThisCursor);
  			}
  		}

    /**
     * Aktion nach SubActivity;
     * */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	if(resultCode == AirportIndication.RESULT_ACTION_VICINITY){
    		// Only the main condition is replaced; the chosen column stays as it was.
    		Hauptsuch_String = data.getBundleExtra("SearchPageFilter").getString("Hauptsuch_String");    		
            Eingabe.setText("");
            Filter_update("");    		
    		}
    	}

/**
 *	 ############################################## Private Methoden ###################################
 */
	private void Aircraft_zeigen(Cursor aCursor){
		if(aCursor != null && aCursor.getCount() != 0){
			
			//Hole das Ergebnis:			
			aCursor.moveToFirst();
			Intent intent = new Intent(this, AircraftIndication.class);
			try{
				// Column 0 is sent as the aircraft id.
				intent.putExtra("CursorAuswah_Position", aCursor.getInt(0)); //Sende die Aircraftid
				}
			catch(Exception e){
				Tools.ExcepToast(this, "Aircraft could not be loaded.");
				return;
				}
			
			try{
				startActivityForResult(intent, REQUEST_AIRPORT_VIEW);
				}
			catch(Exception e){
				Tools.ExcepToast(this, "Aircraft page could not be shown.");
				}
			}	
		}

	/**
	 * Update des Kurzfilters in der Aircraftsuche
	 */
private void Filter_update(String Such_String){
		Cursor ThisCursor = Datenbank_abfragen(Aktuelle_Spinner_Selection,Such_String);
		// Shares the airport row layout: Company fills the name slot and Type fills the city slot.
		// The cursor must also contain "_id" for SimpleCursorAdapter.
		SimpleCursorAdapter cursor_adapter = new SimpleCursorAdapter(this, R.layout.airportcodes_searchpage_listviewitem, ThisCursor, new String[]{"ICAO", "IATA", "Company", "Type"}, new int[]{R.id.SearchPageFilter_Listitem_ICAO, R.id.SearchPageFilter_Listitem_IATA, R.id.SearchPageFilter_Listitem_Name , R.id.SearchPageFilter_Listitem_City });
	    Tabelle.setAdapter(cursor_adapter);
		}

/**
 * Abfrage mit SqL Statement und speichern in einem Cursor
 */
	private Cursor Datenbank_abfragen(String Spalte, String aZweiteSuche){
	//Suche einen Eintrag
	//Ausgehend von Hauptsuch_String wird ein zweiter Angehängt
	Cursor	CurrentCursor = null;
	
	if(aZweiteSuche == null){
		return null;
		}
		
		// Quotes are doubled because the text is placed inside a SQL string literal.
		aZweiteSuche = aZweiteSuche.replace("'", "''");
		// GLOB is case-sensitive, so both sides are upper-cased and '*' wraps the text. For
		// example, "a3" on IATA gives "UPPER(IATA) GLOB '*A3*'", and empty text gives '**', which
		// matches every non-null value.
		String Erster_Teil = "UPPER("+Spalte+") GLOB '*"+aZweiteSuche.toUpperCase()+"*'";
		// For example, a main condition X gives "X AND UPPER(IATA) GLOB '*A3*'".
		String ThisSuchString = Hauptsuch_String + " AND " + Erster_Teil;
		
		SQLiteDatabase ThisDatabase = DB_Tool.Datenbank_oeffnen(this, "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "aircraft.db");
		if( ThisDatabase == null )
			CurrentCursor = null;
		else{
			try{
    			// Passing null columns returns all columns. On an exception a dialog shows the
    			// condition and the cursor stays null.
    			CurrentCursor = ThisDatabase.query("aircrafts", null, ThisSuchString, null, null, null, null);
    			}
			catch(Exception e){
			    Tools.FailureDialog(this, e, "SearchPageFilter Aircraft", "QueryFilter\n\n" + ThisSuchString);
    			}
			}
    		
    	return CurrentCursor;
	}
}
