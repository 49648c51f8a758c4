/*
 * Lets the user narrow the airlines table of airlines.db by typing text that must appear in a
 * column picked from a spinner, then opens one airline in AirlineIndication. A base SQL condition
 * comes in through the starting intent and is kept in Hauptsuch_String, and every query joins it
 * with AND to a case-insensitive GLOB test built by Datenbank_abfragen. Each text edit runs
 * Filter_update, which rebinds the list to the new cursor. A row tap or the OK button passes a
 * cursor to Airline_zeigen, which starts the detail page with the first value of the first row.
 * When that page returns RESULT_ACTION_VICINITY, the base condition is replaced and the filter
 * starts again from empty text.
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

public class SearchPageFilter_Airline extends Activity implements android.view.View.OnClickListener
{
    public static int REQUEST_FILTERPAGE_CALL = 400;
    /**
     * Request code given to startActivityForResult when the detail page opens; onActivityResult
     * checks only the result code, so this value is not tested there.
     */
    public static int REQUEST_AIRPORT_VIEW = 400;
	
    
    // Konsole
	Spinner SpaltenSelection_Spinner = null;
	EditText Eingabe = null;
	Button Ok_Button = null;
	ListView Tabelle = null;
	
	// Datenbank
	String Hauptsuch_String = "";

	@Override
    public void onCreate(Bundle savedInstanceState)
	{
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.airportcodes_searchpage_filter);
        setTitle("Airline Codes Filter");
    	
        // Datenbanksuchstring
    	Hauptsuch_String = getIntent().getBundleExtra("SearchPageFilter").getString("Hauptsuch_String");
    	
    	// Konsole
    	Tabelle = (ListView) findViewById(R.id.SearchPageFilter_Tabelle_Listview);
    	Tabelle.setOnItemClickListener(Tabelle_OnItemClick_Listener);
		SpaltenSelection_Spinner = (Spinner) findViewById(R.id.SearchPageFilter_Spinner_Spinner);
    	
		// Each entry of this array is placed straight into the SQL text as a column name, so every
		// entry must name a column of the airlines table.
		final ArrayAdapter<String> spinner_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.SearchPage_CodeSpinner_Airline));
	    spinner_adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
	    SpaltenSelection_Spinner.setAdapter(spinner_adapter);
    	
        Ok_Button = (Button) findViewById(R.id.SearchPageFilter_Ok_Button);
        Ok_Button.setOnClickListener(this);
		
		// The spinner adapter must already be set, because Filter_update reads the selected item.
		// With empty text the pattern is '**', which lists every row meeting the base condition
		// whose chosen column is not NULL.
		Filter_update("");
		Eingabe = (EditText) findViewById(R.id.SearchPageFilter_Eingabe_Textview);
		// The watcher is added after the first fill, so from here on every edit queries the table
		// again.
		Eingabe.addTextChangedListener(Eingabe_Textwatcher);
	}
	
	// onStop/onRestart
	@Override
    public void onStop()
	{
        super.onStop();
    }
    
    @Override
	public void onRestart()
    {
    	super.onRestart();
    }
	
	public void onClick(View target)
    {        
        if (target == Ok_Button)
        {
        	// OK runs the same query as the list but opens the first match directly; a null cursor
        	// from a failed open or query does nothing.
        	Cursor ThisCursor = Datenbank_abfragen(SpaltenSelection_Spinner.getSelectedItem().toString(), Eingabe.getText().toString());
        	if (ThisCursor != null)
        	{
        		Airline_zeigen(ThisCursor);
        	}
        }
    }
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // For this result code the returning page supplies a new base condition under the same
        // bundle key that onCreate reads.
        if(resultCode == AirportIndication.RESULT_ACTION_VICINITY)
        {
        	// Neuer Suchstring
	    	Hauptsuch_String = data.getBundleExtra("SearchPageFilter").getString("Hauptsuch_String");
	    	
	    	// Konsole zurücksetzen
	    	Eingabe.setText("");
	    	// setText("") above already fires the text watcher with empty text, so the list is
	    	// rebuilt there as well as here.
	    	Filter_update("");
	    }
    }

	// Airline anzeigen
	private AdapterView.OnItemClickListener Tabelle_OnItemClick_Listener = new AdapterView.OnItemClickListener()
    {
    	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
    	{
    		// arg3 is the _id of the tapped row (the cursor adapter's id), so the airline the row
    		// shows opens even when another airline has the same name.
    		String Such_string = "_id = ?";
    		
    		SQLiteDatabase ThisDatabase = DB_Tool.Datenbank_oeffnen(SearchPageFilter_Airline.this, "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "airlines.db");
        	if (ThisDatabase != null)
        	{
        		Cursor ThisCursor = null;
    			try
    			{
    				// The row is selected through a bound _id argument, not through text pasted
    				// into the SQL.
    				ThisCursor = ThisDatabase.query("airlines", null,
    				Such_string, new String[] { String.valueOf(arg3) }, null, null, null);
    			}
    			catch (Exception ex)
    			{
    				Tools.FailureDialog(SearchPageFilter_Airline.this, ex, "SearchPageFilter Airline", "TabelleClick Airline\n\n" + Such_string);
    			}
    			
    			// If the query threw, ThisCursor is still null and Airline_zeigen returns without
    			// doing anything.
    			Airline_zeigen(ThisCursor);
        	}
    	}
    }; 

    // Airline anzeigen
    private void Airline_zeigen(Cursor aCursor)
    {
    	// Null and empty cursors return silently, so a filter with no match leaves the page
    	// unchanged.
    	if (aCursor == null)
    	{
    		return;
    	}
    	if (aCursor.getCount() == 0)
    	{
    		return;
    	}
    	
    	aCursor.moveToFirst();
    	
    	Intent intent = new Intent(SearchPageFilter_Airline.this, AirlineIndication.class);
		try
    	{
    		// Sends the integer in the first column of the first row; if reading it throws, a
    		// toast shows and no page opens.
    		intent.putExtra("CursorAuswah_Position", aCursor.getInt(0));
    	}
		catch (Exception ex)
		{
			Tools.ExcepToast(SearchPageFilter_Airline.this, "Airline could not be loaded.");
			return;
		}
	    try
	    {
	    	// Started for a result so that onActivityResult can receive a new base condition from
	    	// the detail page.
	    	startActivityForResult(intent, REQUEST_AIRPORT_VIEW);
	    }
	    catch (Exception ex)
	    {
	    	Tools.ExcepToast(SearchPageFilter_Airline.this, "Airline page could not be shown.");
	    	return;
	    }
    }
    
    
    // Airline Filterergebnis anzeigen
    private void Filter_update(String Such_String)
    {
    	// A null cursor keeps the old adapter, so the list goes on showing the last successful
    	// result.
    	Cursor ThisCursor = Datenbank_abfragen(SpaltenSelection_Spinner.getSelectedItem().toString(), Such_String);
    	if (ThisCursor != null)
    	{
    		// SimpleCursorAdapter needs an _id column in the cursor. The four columns fill the
    		// item layout's ICAO, IATA, name and city views in that order, so Callsign lands in
    		// the city view.
    		SimpleCursorAdapter cursor_adapter = new SimpleCursorAdapter(this,
        			R.layout.airportcodes_searchpage_listviewitem, ThisCursor,
        			new String[]{"ICAO", "IATA", "Airline", "Callsign"}, new int[]{R.id.SearchPageFilter_Listitem_ICAO, R.id.SearchPageFilter_Listitem_IATA, R.id.SearchPageFilter_Listitem_Name, R.id.SearchPageFilter_Listitem_City});
    		Tabelle.setAdapter(cursor_adapter);
    	}
    }
    
    // Datenbank abfragen
    private Cursor Datenbank_abfragen(String Spalte, String aZweiteSuche)
    {
    	if (aZweiteSuche == null)
    	{
    		return null;
    	}
    	// Example: column ICAO and text o'k give UPPER(ICAO) GLOB '*O''K*'. Doubling the quote
    	// keeps the literal closed, and uppercasing both sides makes the match case-insensitive
    	// because GLOB itself is case-sensitive. A typed * or ? still acts as a wildcard.
    	String Suchstring = "UPPER(" + Spalte + ") GLOB '*" + aZweiteSuche.replace("'", "''").toUpperCase() + "*'";

		// Hauptsuch_String must be a complete SQL condition, since it stands in front of AND,
		// giving for example base AND UPPER(ICAO) GLOB '*O''K*'.
		Suchstring = Hauptsuch_String + " AND " + Suchstring;
		
    	SQLiteDatabase ThisDatabase = DB_Tool.Datenbank_oeffnen(this, "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "airlines.db");
    	if (ThisDatabase == null)
    	{
    		return null;
    	}
    	
		Cursor ThisCursor = null;
		try
		{
			ThisCursor = ThisDatabase.query("airlines", null,
			Suchstring, null, null, null, null);
		}
		catch (Exception ex)
		{
			// On a failed query the dialog shows the whole WHERE text, and the method returns
			// null.
			Tools.FailureDialog(this, ex, "SearchPageFilter Airline", "QueryFilter\n\n" + Suchstring);
		}
		return ThisCursor;
    }
    
    private TextWatcher Eingabe_Textwatcher = new TextWatcher()
	{
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
	    }
		
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}
		
		public void afterTextChanged(Editable s)
		{
			// Only afterTextChanged acts: each edit queries again with the entire current text.
			Filter_update(s.toString());
		}
	};
}
