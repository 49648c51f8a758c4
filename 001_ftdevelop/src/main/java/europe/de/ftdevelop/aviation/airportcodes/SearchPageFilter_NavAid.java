/*
 * Lets the user narrow the main table of navaid.db by typing text that must appear in a column
 * chosen from a spinner, then opens one nav aid in NavIndication. The base SQL condition from the
 * starting intent is held in Hauptsuch_String and joined with AND to every case-insensitive GLOB
 * filter built in Datenbank_abfragen. Text edits rebuild the list through Filter_update, and a row
 * tap or the OK button hands a cursor to NavAid_zeigen, which starts the detail page with that
 * row's _id. A RESULT_ACTION_VICINITY return brings a new base condition and resets the filter
 * text.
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

public class SearchPageFilter_NavAid extends Activity implements android.view.View.OnClickListener
{
    public static int REQUEST_FILTERPAGE_CALL = 400;
    /**
     * Request code used when the detail page is started; the result handler tests only the result
     * code.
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
        setTitle("Nav Aids Filter");
    	
        // Datenbanksuchstring
    	Hauptsuch_String = getIntent().getBundleExtra("SearchPageFilter").getString("Hauptsuch_String");
    	
    	// Konsole
    	Tabelle = (ListView) findViewById(R.id.SearchPageFilter_Tabelle_Listview);
    	Tabelle.setOnItemClickListener(Tabelle_OnItemClick_Listener);
		SpaltenSelection_Spinner = (Spinner) findViewById(R.id.SearchPageFilter_Spinner_Spinner);
    	
		// Entries of this array go into the SQL text as column names and must match columns of the
		// main table.
		final ArrayAdapter<String> spinner_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.SearchPage_CodeSpinner_NavAid));
	    spinner_adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
	    SpaltenSelection_Spinner.setAdapter(spinner_adapter);
    	
        Ok_Button = (Button) findViewById(R.id.SearchPageFilter_Ok_Button);
        Ok_Button.setOnClickListener(this);
		
		// Runs after the spinner adapter is set, since the query reads the selected item; empty
		// text yields GLOB '**', listing all rows of the base condition with a non-NULL chosen
		// column.
		Filter_update("");
		Eingabe = (EditText) findViewById(R.id.SearchPageFilter_Eingabe_Textview);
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
        	// Opens the first row matching the current text and column without a row tap; nothing
        	// happens if the query gives null.
        	Cursor ThisCursor = Datenbank_abfragen(SpaltenSelection_Spinner.getSelectedItem().toString(), Eingabe.getText().toString());
        	if (ThisCursor != null)
        	{
        		NavAid_zeigen(ThisCursor);
        	}
        }
    }
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this result code is handled; the returning intent must carry the SearchPageFilter
        // bundle with a new condition.
        if(resultCode == AirportIndication.RESULT_ACTION_VICINITY)
        {
        	// Neuer Suchstring
	    	Hauptsuch_String = data.getBundleExtra("SearchPageFilter").getString("Hauptsuch_String");
	    	
	    	// Konsole zurücksetzen
	    	Eingabe.setText("");
	    	// Clearing the text above also fires the watcher with empty text, so the list is
	    	// rebuilt twice.
	    	Filter_update("");
	    }
    }

	// NavAid anzeigen
	private AdapterView.OnItemClickListener Tabelle_OnItemClick_Listener = new AdapterView.OnItemClickListener()
    {
    	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
    	{
    		// arg3 is the _id of the tapped row (the cursor adapter's id), so the navaid the row
    		// shows opens even when another navaid has the same ident.
    		String Such_string = "_id = ?";
    		
    		SQLiteDatabase ThisDatabase = DB_Tool.Datenbank_oeffnen(SearchPageFilter_NavAid.this, "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "navaid.db");
    		Cursor ThisCursor = null;
        	if (ThisDatabase != null)
        	{        		
    			try
    			{
    				// The tapped row's _id is bound as an argument, so only that single row is
    				// read.
    				ThisCursor = ThisDatabase.query("main", null,
    				Such_string, new String[] { String.valueOf(arg3) }, null, null, null);
    			}
    			catch (Exception ex)
    			{
    				Tools.FailureDialog(SearchPageFilter_NavAid.this, ex, "SearchPageFilter Nav", "TabelleClick NavAid\n\n" + Such_string);
    			}
    			// A thrown query leaves ThisCursor null, which NavAid_zeigen ignores.
    			NavAid_zeigen(ThisCursor);
        	}
    	}
    }; 

    // NavAid anzeigen
    private void NavAid_zeigen(Cursor aCursor)
    {
    	// No match or a failed query ends here with no message, and the list stays as it is.
    	if (aCursor == null)
    	{
    		return;
    	}
    	if (aCursor.getCount() == 0)
    	{
    		return;
    	}
    	
    	aCursor.moveToFirst();
    	
    	Intent intent = new Intent(SearchPageFilter_NavAid.this, NavIndication.class);
		try
    	{
    		// Reads _id by column name; if it cannot be read, a toast shows and the detail page is
    		// not started.
    		intent.putExtra("CursorAuswah_Position", aCursor.getInt(aCursor.getColumnIndex("_id")));
    	}
		catch (Exception ex)
		{
			Tools.ExcepToast(SearchPageFilter_NavAid.this, "Nav Aid could not be loaded.");
			return;
		}
	    try
	    {
	    	startActivityForResult(intent, REQUEST_AIRPORT_VIEW);
	    }
	    catch (Exception ex)
	    {
	    	Tools.ExcepToast(SearchPageFilter_NavAid.this, "Airline page could not be shown.");
	    	return;
	    }
    }
    
    
    // NavAid Filterergebnis anzeigen
    private void Filter_update(String Such_String)
    {
    	// When the query fails the previous adapter stays, so the last good result remains
    	// visible.
    	Cursor ThisCursor = Datenbank_abfragen(SpaltenSelection_Spinner.getSelectedItem().toString(), Such_String);
    	if (ThisCursor != null)
    	{
    		// The cursor must contain _id for SimpleCursorAdapter. Ident, Type, Name and Freq
    		// reuse the ICAO, IATA, name and city views of the shared item layout.
    		SimpleCursorAdapter ThisCursoradapter = new SimpleCursorAdapter(
    				this,
    				R.layout.airportcodes_searchpage_listviewitem,
    				ThisCursor,
    				new String[]{"Ident", "Type", "Name", "Freq"},
    				new int[]{R.id.SearchPageFilter_Listitem_ICAO, R.id.SearchPageFilter_Listitem_IATA, R.id.SearchPageFilter_Listitem_Name, R.id.SearchPageFilter_Listitem_City});
    		Tabelle.setAdapter(ThisCursoradapter);
    	}
    }
    
    // Datenbank abfragen
    private Cursor Datenbank_abfragen(String Spalte, String aZweiteSuche)
    {
    	if (aZweiteSuche == null)
    	{
    		return null;
    	}
    	// Example: column Ident and text vor'x give UPPER(Ident) GLOB '*VOR''X*'; the doubled
    	// quote keeps the literal closed, both sides are uppercased for a case-insensitive match,
    	// and * or ? typed by the user stay wildcards.
    	String Suchstring = "UPPER(" + Spalte + ") GLOB '*" + aZweiteSuche.replace("'", "''").toUpperCase() + "*'";
    	
    	SQLiteDatabase ThisDatabase = DB_Tool.Datenbank_oeffnen(this, "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "navaid.db");
    	if (ThisDatabase == null)
    	{
    		return null;
    	}
    	
		Cursor ThisCursor = null;
		// The base condition is put first, so it must itself be a complete SQL condition for the
		// AND to parse.
		Suchstring = Hauptsuch_String + " AND " + Suchstring;
		try
		{
			ThisCursor = ThisDatabase.query("main", null,
			Suchstring, null, null, null, null);
		}
		catch (Exception ex)
		{
			// A failed query shows the full WHERE text in a dialog and returns null.
			Tools.FailureDialog(this, ex, "SearchPageFilter Nav", "QueryFilter\n\n" + Suchstring);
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
			// Every finished edit runs the filter again on the whole text, not on the change
			// alone.
			Filter_update(s.toString());
		}
	};
}
