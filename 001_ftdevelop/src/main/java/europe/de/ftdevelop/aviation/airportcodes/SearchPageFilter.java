/*
 * Lists airports from a database, narrows the list while the user types, and opens a detail page
 * for the chosen airport. The starting intent supplies the base condition, either a WHERE fragment
 * in Hauptsuch_String or a complete vicinity SQL statement in mVicinity_SQL. Datenbank_abfragen
 * adds the typed text to whichever base is set, with the vicinity SQL taking precedence, and runs
 * the result as a raw query. Filter_update gives that cursor to a new ThisCursorAdapter on every
 * text change. The OK button and a list tap each fetch a cursor, and Airport_zeigen passes its
 * first row's first column to AirportIndication. A vicinity result coming back from that page
 * replaces the base condition and reloads the list with no typed filter.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.Tools;

/**
 * ####################################  Class SearchPageFilter  ########################################
 * Aufgaben bestimmung: Im Filter wird weiter nach Codes oder Texten gesucht
 *
 * 1. 	ListView um die Ergebnisse anzuzeigen
 * 2. 	Eingabefeld mit Update für die Liste
 * 3.	Filterauswahl der Codes
 * 4. 	OK Button zum starten der Liste
 * */
public class SearchPageFilter
extends Activity
implements 	View.OnClickListener{

	/**
	 * ************************************ Globale Variablen **************************************
	 */
	public static String ACTION_NORMAL_SEARCH = "europe.de.ftdevelop.aviation.airportcodes.SearchPageFilter.ACTION_NORMAL_SEARCH";
	/**
	 * Action whose bundle carries a complete SQL statement under "Vicinity_SQL" instead of a WHERE
	 * fragment under "Hauptsuch_String".
	 */
	public static String ACTION_VICINITY_SEARCH = "europe.de.ftdevelop.aviation.airportcodes.SearchPageFilter.ACTION_VICINITY_SEARCH";

	/**
	 * Request code given to startActivityForResult when AirportIndication is opened;
	 * onActivityResult reacts to the result code, not to this value.
	 */
	public static int REQUEST_AIRPORT_VIEW  = 400;
	public static int REQUEST_FILTERPAGE_CALL  = 400;
	/**
	 * ************************************** Objektvariablen **************************************
	 */
	SimpleCursorAdapter cursor_adapter = null;

	SQLiteDatabase database = null;
	Cursor cursor = null;

	Spinner SpaltenSelection_Spinner = null;
	EditText Eingabe = null;
	Button Ok_Button = null;

	ListView Tabelle = null;

	/**
	 * WHERE condition without the word "where", appended to "Select * from airports where" in
	 * Datenbank_abfragen; it is only used while mVicinity_SQL is null or empty.
	 */
	String Hauptsuch_String = "";
	/**
	 * Complete SELECT statement for the vicinity search; when it is non-empty it replaces
	 * Hauptsuch_String as the base query.
	 */
	private String mVicinity_SQL = "";

	/**
	 *##################################### Member Objekte ##########################################
	 */

	/**
	 * Listitem OnClickListener für Tabelle
	 * Reagiert auf klicken eines Eintrages in der Tabelle, leitet weiter an AirportIndication
	 * */
	private AdapterView.OnItemClickListener Tabelle_OnItemClick_Listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int arg2,
				long arg3) {
			// adapter = Tabelle-Adapter, view = angeklickter Eintrag, arg2 = Tabelle-Position, arg3 = Datenbank_id (extra abgefragt) 
		   
			String ICAO_Code;
			String IATA_Code;
			String Name;
			String Such_string;
			String[] Such_args = null;
			
			// The row view is taken apart by child index: the first row holds ICAO at index 0 and
			// IATA at index 2, and the second row holds the name at index 0. This must match
			// airportcodes_searchpage_listviewitem as filled by ThisCursorAdapter.
			LinearLayout Erste_Zeile = (LinearLayout) ((LinearLayout)view).getChildAt(0);
			LinearLayout Zweite_Zeile = (LinearLayout) ((LinearLayout)view).getChildAt(1);
			
			ICAO_Code = "";
			IATA_Code = "";
			Name = ((TextView) Zweite_Zeile.getChildAt(0)).getText().toString();
			
			// If a code cannot be read it stays empty, so the lookup falls through to the next
			// key.
			try{
				ICAO_Code = ((TextView) Erste_Zeile.getChildAt(0)).getText().toString();
				}
			catch(Exception e){
				}
			try{
				IATA_Code = ((TextView) Erste_Zeile.getChildAt(2)).getText().toString();
				}
			catch(Exception e){
				}
			
			// The lookup key is the first non-empty value in the order ICAO, IATA, name. For
			// example, an empty ICAO with IATA "ABC" queries "IATA like ?" with "ABC".
			if( ICAO_Code != null && ICAO_Code.length() > 0){
				Such_string = "ICAO like ?";
				Such_args = new String[]{ICAO_Code};
				}
			else if( IATA_Code != null && IATA_Code.length() > 0){
				Such_string = "IATA like ?";
				Such_args = new String[]{IATA_Code};
				}
			else{
				// The name goes directly into the SQL text, so single quotes are doubled: A'B
				// becomes A''B.
				Name = Name.replace("'", "''");
				Such_string = "Airportname like '"+Name+"'";
				}


			SQLiteDatabase ThisDatabase = DB_Tool.Datenbank_oeffnen(SearchPageFilter.this, "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "airport2.db");
			if(ThisDatabase != null){
				Cursor ThisCursor = null;
				try{
					// Passing null for the columns selects all of them. If the query throws,
					// ThisCursor stays null and Airport_zeigen opens nothing.
					ThisCursor = ThisDatabase.query("airports", null, Such_string , Such_args, null, null, null);
					}
				catch(Exception e){
				    Tools.FailureDialog(SearchPageFilter.this, e, "SearchPageFilter", "TabelleClick\n\n" + Such_string);
					}

				// Only the first matching row is used, even when several airports share the key.
				Airport_zeigen(ThisCursor);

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
			// Every edit reruns the query with the whole current text, so the list follows each
			// keystroke.
			Filter_update(s.toString());
			}
		};
	/**
	 *###################################### Activity Overrides #####################################
	 */

	/**
	 * Erstellt die Darstellung der Activity,
	 * lädt Daten von der Datenbank und erstellt den Adapter vom Typ ThisCursorAdapter
	 * */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.airportcodes_searchpage_filter);
        
		setTitle("Airport Codes Filter");

		// Without an intent action, both search strings keep their "" defaults.
		if(getIntent() != null && getIntent().getAction() != null){

			// If the bundle is missing, getString throws and the catch below leaves the defaults
			// in place.
			Bundle bundle = getIntent().getBundleExtra("SearchPageFilter");

			if(getIntent().getAction().equals(ACTION_NORMAL_SEARCH) ) {
				try {
					Hauptsuch_String = bundle.getString("Hauptsuch_String");
					// Cleared so that a normal search never falls back to older vicinity SQL.
					mVicinity_SQL = "";
				} catch (Exception ignored) {
				}
			}

			if(getIntent().getAction().equals(ACTION_VICINITY_SEARCH) ){
				try{
					// Hauptsuch_String is left as it is, but a non-empty vicinity SQL overrides it
					// in Datenbank_abfragen.
					mVicinity_SQL = bundle.getString("Vicinity_SQL");
					}
				catch(Exception ignored) {
					}
				}
			}

        Tabelle = (ListView) findViewById(R.id.SearchPageFilter_Tabelle_Listview);
        Tabelle.setOnItemClickListener(Tabelle_OnItemClick_Listener);
        
		SpaltenSelection_Spinner = (Spinner) findViewById(R.id.SearchPageFilter_Spinner_Spinner);
		// Spinner entries are used verbatim as the column name in the filter SQL, so they must
		// name columns of the queried rows.
		ArrayAdapter<String> spinner_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.SearchPage_CodeSpinner_Airport));
		spinner_adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		SpaltenSelection_Spinner.setAdapter(spinner_adapter);


		Ok_Button = (Button) findViewById(R.id.SearchPageFilter_Ok_Button);
		Ok_Button.setOnClickListener(this);
        
        // This must come after the spinner setup because Filter_update reads the selected spinner
        // item. The text watcher is attached afterwards, so this first load runs only once.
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
			// OK runs the same query as the live filter and opens the first row of the result.
			Cursor ThisCursor = Datenbank_abfragen(SpaltenSelection_Spinner.getSelectedItem().toString(), Eingabe.getText().toString());
  			if(ThisCursor != null)
  				Airport_zeigen(ThisCursor);
  			}
  		}

    /**
     * Aktion nach SubActivity;
     * */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
    	super.onActivityResult(requestCode, resultCode, data);

		//Vicinity kann verlangt werden:
		if(resultCode == AirportIndication.RESULT_ACTION_VICINITY) {
			Bundle bundle = data.getBundleExtra("SearchPageFilter");
			Hauptsuch_String = bundle.getString("Hauptsuch_String");
			mVicinity_SQL = bundle.getString("Vicinity_SQL");

			//Falls Vicinity_SQL == null, dann kann damit die Hauptsuche wieder angestoßen werden:
			if(mVicinity_SQL != null && mVicinity_SQL.length() > 0){
				Hauptsuch_String = "";
				}

			// Clearing the field drops the typed filter, so the list shows the whole new base
			// result.
			Eingabe.setText("");
			Filter_update("");
			}
    	}

/**
 *	 ############################################## Private Methoden ###################################
 */
	private void Airport_zeigen(Cursor aCursor){
		// A null or empty cursor opens nothing.
		if(aCursor != null && aCursor.getCount() != 0){
			//Hole das Ergebnis:
			aCursor.moveToFirst();
			Intent intent = new Intent(this, AirportIndication.class);
			try{
				// Column 0 is sent as the airport id; with "Select *" this is the first column of
				// the row.
				intent.putExtra("CursorAuswah_Position", aCursor.getInt(0)); //Sende die Airportid
				}
			catch(Exception e){
				Tools.ExcepToast(this, "Airport could not be loaded.");
				return;
				}

			try{
				startActivityForResult(intent, REQUEST_AIRPORT_VIEW);
				}
			catch(Exception e){
				Tools.ExcepToast(this, "Airport page could not be shown.");
				}
			}
		}

	/**
	 * Update des Kurzfilters in der Airportsuche
	 */
private void Filter_update(String Such_String){
		Cursor ThisCursor = Datenbank_abfragen(SpaltenSelection_Spinner.getSelectedItem().toString(), Such_String);
		// The cursor of the list's last filter is closed before the new one is shown.
		if (Tabelle.getAdapter() != null) ((CursorAdapter) Tabelle.getAdapter()).changeCursor(null);
		// A fresh adapter is set for every filter change; a null cursor shows an empty list.
		Tabelle.setAdapter(new ThisCursorAdapter(this, ThisCursor));

		}

	private String Zweitsuche_erstellen(String aValue, String aSpinnerSelection, boolean aWithAnd){
		// Builds a case-insensitive substring condition. For example, value "fr" on column ICAO
		// gives "(upper(ICAO) like '%FR%')", and with aWithAnd it is prefixed by " and ".
		String ThisResult = "(upper(" + aSpinnerSelection+ ") like '%"+aValue.toUpperCase() + "%')";
		if(aWithAnd)
			ThisResult = " and " + ThisResult;

		return ThisResult;

		}

	private String Zweitsuche_erstellen_Vicinity(String aValue, String aVicinitySQL, String aSpinnerSelection){
		String vResult = "";
		// A null vicinity statement yields "".
		if(aVicinitySQL == null)
			return vResult;

		//Filterbedingung vor dem GROUP BY einfügen, sonst bleibt die SQL unverändert:
		vResult = aVicinitySQL;
		// "GROUP BY" is searched case-insensitively. If it is not found, or is found at position
		// 0, the statement is returned unchanged and the typed text has no effect.
		int ThisPosition = aVicinitySQL.toUpperCase().indexOf("GROUP BY");
		if(ThisPosition > 0){
			String ThisGroupString = mVicinity_SQL.substring(ThisPosition);
			String ThisHelp = aVicinitySQL.substring(0, ThisPosition);
			// The condition is inserted with "and", so the text before GROUP BY must end inside a
			// WHERE clause. For example, "select ... where x GROUP BY y" with value "a" on ICAO
			// becomes "select ... where x and (upper(ICAO) like '%A%') GROUP BY y".
			vResult = ThisHelp + "and (upper("+ aSpinnerSelection + ") like '%" + aValue.toUpperCase() + "%') " + ThisGroupString;
			}

		return vResult;

		}

/**
 * Abfrage mit SqL Statement und speichern in einem Cursor
 */
	private Cursor Datenbank_abfragen(String Spalte, String aZweiteSuche){
	//Suche einen Eintrag
	//Ausgehend von Hauptsuch_String wird ein zweiter Angehängt
	Cursor	CurrentCursor = null;
	String	ThisSQL = "";
	
	// Null text gives a null cursor, which Filter_update shows as an empty list.
	if(aZweiteSuche == null){
		return null;
		}

		//Da SqL Strings gehen sollen, muss mit '' statt ' gearbeitet werden:
		aZweiteSuche = aZweiteSuche.replace("'", "''");

		// The vicinity SQL wins whenever it is non-empty; empty typed text runs it unchanged.
		if(mVicinity_SQL != null && mVicinity_SQL.length() > 0 ){
			ThisSQL = mVicinity_SQL;
			if(aZweiteSuche.length() > 0)
				ThisSQL = Zweitsuche_erstellen_Vicinity(aZweiteSuche, mVicinity_SQL, Spalte);
			}
		else{
			ThisSQL = "Select * from airports where "+ Hauptsuch_String;
			if(aZweiteSuche != null && aZweiteSuche.length() > 0)
    			ThisSQL+= Zweitsuche_erstellen(aZweiteSuche, Spalte, true);
			}

		Log.e("ThisSQL", ThisSQL);

		// The database is opened through DB_Tool on every query; a null database yields a null
		// cursor.
		SQLiteDatabase ThisDatabase = DB_Tool.Datenbank_oeffnen(this, "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "airport2.db");
		if(ThisDatabase == null )
			CurrentCursor = null;
		else{
			try{
    			// If the query fails, a dialog shows the SQL and the method returns null.
    			CurrentCursor = ThisDatabase.rawQuery(ThisSQL, null);
    			}
			catch(Exception e){
			    Tools.FailureDialog(this, e, "SearchPageFilter", "QueryFilter\n\n" + ThisSQL);
    			}
			}
    		
    	return CurrentCursor;
	}


	/**
	 * List adapter that inflates a fresh row for every position and fills it by column index:
	 * column 2 goes into the ICAO slot, column 1 into the IATA slot, and columns 4 and 5 into the
	 * name and city slots. getItem returns null and getItemId returns 0 for every row.
	 */
	public class mein_BaseAda extends BaseAdapter{
		Context context = null;
		Cursor cursor = null;
		
		public mein_BaseAda(Context context, Cursor cursor) {
			super();
			this.context = context;
			this.cursor = cursor;
		}

		@Override
		public int getCount() {
			return cursor.getCount();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The shared cursor is moved to the requested row before its columns are read.
			cursor.moveToPosition(position);

			LinearLayout main_layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.airportcodes_searchpage_listviewitem, null);
			LinearLayout Erstes_Layout =  (LinearLayout) main_layout.getChildAt(0);
			
		    ((TextView) Erstes_Layout.getChildAt(0)).setText(cursor.getString(2));
			((TextView) Erstes_Layout.getChildAt(2)).setText(cursor.getString(1));

		    LinearLayout Zweites_Layout =  (LinearLayout) main_layout.getChildAt(1);
		    // When name and city are equal, only one is shown and the second text view is removed
		    // from the layout.
		    if( cursor.getString(4).equals(cursor.getString(5)) ){
				((TextView) Zweites_Layout.getChildAt(0)).setText(cursor.getString(4));
				((TextView) Zweites_Layout.getChildAt(1)).setVisibility(View.GONE);
		    	}
		    else{
				((TextView) Zweites_Layout.getChildAt(0)).setText(cursor.getString(4));
				((TextView) Zweites_Layout.getChildAt(1)).setText(cursor.getString(5));
		    	}
	
			return main_layout;
		}
		
	}

	/**
	 * Binds rows by column name through DB_Tool.getString with "" as default, so absent or null
	 * columns show empty. As a CursorAdapter it requires an "_id" column in the cursor; that value
	 * becomes the item id passed to onItemClick.
	 */
	private class ThisCursorAdapter
	extends CursorAdapter{

		public ThisCursorAdapter(Context context, Cursor c) {
			super(context, c);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {

			LinearLayout main_layout = (LinearLayout)view;

			TextView ThisICAO_View = (TextView) main_layout.findViewById(R.id.SearchPageFilter_Listitem_ICAO);
			String ThisICAO_Code = DB_Tool.getString(cursor, "ICAO", "");
			ThisICAO_View.setText(ThisICAO_Code);

			TextView ThisIATA_View = (TextView) main_layout.findViewById(R.id.SearchPageFilter_Listitem_IATA);
			String ThisIATA_Code = DB_Tool.getString(cursor, "IATA", "");
			ThisIATA_View.setText(ThisIATA_Code);

			String ThisName = DB_Tool.getString(cursor, "Airportname", "");
			String ThisCity =  DB_Tool.getString(cursor, "City", "");

			TextView ThisName_View = (TextView) main_layout.findViewById(R.id.SearchPageFilter_Listitem_Name);
			ThisName_View.setText(ThisName);

			TextView ThisCity_View = (TextView) main_layout.findViewById(R.id.SearchPageFilter_Listitem_City);
			ThisCity_View.setText(ThisCity);
			// Visibility is set in both branches because recycled row views may still carry the
			// state of an earlier row.
			if( ThisName.equals(ThisCity) ){
				ThisCity_View.setVisibility(View.GONE);
			}
			else{
				ThisCity_View.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {

			// newView only inflates the layout; CursorAdapter then calls bindView, which also
			// refills recycled views.
			LinearLayout main_layout = (LinearLayout)((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.airportcodes_searchpage_listviewitem, null);
			return main_layout;
		}
	}
}
