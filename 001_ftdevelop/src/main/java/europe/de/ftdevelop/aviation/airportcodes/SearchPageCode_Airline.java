/*
 * Searches an airlines SQLite table by a code column that the user picks in a spinner, with
 * type-ahead suggestions. The spinner text itself is the column name: every selection stores it in
 * Aktuelle_Spinner_Selection and rebuilds the autocomplete adapter, whose filter provider runs a
 * case-insensitive substring query on that column. Pressing OK or picking a suggestion runs an
 * exact match. One hit opens AirlineIndication; several hits open SearchPageFilter_Airline with
 * the where clause. A default spinner position and a start-with-default flag are kept in
 * SharedPreferences and applied in onCreate.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FilterQueryProvider;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.Tools;

public class SearchPageCode_Airline extends Activity implements View.OnClickListener{

	Button Ok_Button=null;
	Button Clear_Button=null;
	Button RecentCalls_Button=null;
	AutoCompleteTextView EingabeFeld=null;
	Spinner CodeSelector_Spinner=null;

	/**
	 * Used unquoted as a column name in every query and as the adapter's source column, so the
	 * spinner's string array entries must be column names of the airlines table.
	 */
	String Aktuelle_Spinner_Selection="";
	/**
	 * Overwritten by each suggestion query with the last GLOB where clause.
	 */
	String Hauptsuch_String="";
	
	int CursorAuswahl_Position=-1;

	
	//Settings
	private boolean mStartFavFilter=false;
	/**
	 * Index into the spinner items; it is checked against the spinner count before it is applied.
	 */
	private int mStartFavPosition=0;
	/**
	 * Name of the private SharedPreferences file that holds StartPosition and FavStart.
	 */
	private String mDateiname_Pref="SearchPage_airline_pref";
	
	

	
	
	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.airportcodes_searchpage_bycode);
	    setTitle("Airline Codes; Menu for options");	    
	    
	    //GUI
	    CodeSelector_Spinner=(Spinner)findViewById(R.id.SearchPage_CodeSelector_Spinner);	    
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.simple_spinner_item,getResources().getStringArray(R.array.SearchPage_CodeSpinner_Airline));
	    adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
	    CodeSelector_Spinner.setAdapter(adapter); 
	    CodeSelector_Spinner.setOnItemSelectedListener(CodeSpinnerSelection_Listener); 
	    // Reads the initial column here so that OK works before the selection listener has run.
	    Aktuelle_Spinner_Selection=CodeSelector_Spinner.getSelectedItem().toString();
	    
	    EingabeFeld=(AutoCompleteTextView)findViewById(R.id.SearchPageCode_EingabeFeld_AutoComplete);
	    EingabeFeld.setOnItemClickListener(Eingabefeld_DropdownItem_Listener);
		// Suggestions start after the first typed character.
		EingabeFeld.setThreshold(1);
	    
	    Clear_Button=(Button)findViewById(R.id.SearchPageCode_Clear_Button);
	    Clear_Button.setOnClickListener(this);
		
	    Ok_Button=(Button)findViewById(R.id.SearchPageCode_Ok_Button);
	    Ok_Button.setOnClickListener(this);
	    
	    RecentCalls_Button=(Button)findViewById(R.id.SearchPageCode_Recent_Button);
	    RecentCalls_Button.setOnClickListener(this);
	    // The button stays hidden, so the default-filter picker is reached only through menu item
	    // 210.
	    RecentCalls_Button.setVisibility(View.GONE);
	    //Ende GUI
	    
	    Preference_laden();
	    
	    // The stored default is applied only if the flag is set and the index still fits the
	    // spinner; for example, position 3 is ignored when the spinner has 3 items. setSelection
	    // then fires the listener, which updates the column and the adapter.
	    if (mStartFavFilter==true && mStartFavPosition<CodeSelector_Spinner.getCount())
	    {
	    	CodeSelector_Spinner.setSelection(mStartFavPosition);
	    }	    
	    
	} //Ende onCreate
	
	
	
	
@Override
	public void onStop()
	{
	super.onStop();
	}
	
	
	
//Allg. OnClickListener
	
	
	public void onClick(View view) 
	{
		// The source is told apart by reference comparison with the stored buttons.
		if (view==Ok_Button)
		 	Eingabe_suchen(EingabeFeld.getText().toString(),Aktuelle_Spinner_Selection);
		
		if(view==Clear_Button)
			EingabeFeld.setText("");
				
		if(view==RecentCalls_Button)
		{
			Set_Default_query();
		}
	}
	

	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
    	// When the detail screen returns RESULT_ACTION_VICINITY, the bundle it sent back is passed
    	// on unchanged to the filter list under the same key that Filter_starten uses.
    	if (resultCode==AirportIndication.RESULT_ACTION_VICINITY)
    	{
    		Intent intent = new Intent(this, SearchPageFilter_Airline.class);
    		intent.putExtra("SearchPageFilter", data.getBundleExtra("SearchPageFilter"));
    		startActivity(intent);
    	}
	}
	
	

//OptionsMenu
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
    {
        boolean Ergebnis= super.onPrepareOptionsMenu(menu);
       
        // The menu is rebuilt on every opening, so item 220 always shows the current value of
        // mStartFavFilter.
        menu.clear();

        SubMenu submenu=menu.addSubMenu("Options").setIcon(getResources().getDrawable(android.R.drawable.ic_menu_preferences));
        
        // The item ids 210, 220 and 230 are the values matched in onOptionsItemSelected.
        submenu.add(Menu.NONE, 210, Menu.NONE, "Set default filter");
        
        if (mStartFavFilter==true)
        	submenu.add(Menu.NONE, 220, Menu.NONE, "Start with default filter").setCheckable(true).setChecked(true);
        else
        	submenu.add(Menu.NONE, 220, Menu.NONE, "Start with default filter").setCheckable(true).setChecked(false);
        
        
        submenu.add(Menu.NONE, 230, Menu.NONE, "Set Mainpage as default");
        
        return Ergebnis;
    }
	
	
	
	public boolean onOptionsItemSelected (MenuItem item)
	{
		// The superclass result is returned whether or not one of the ids below was handled.
		boolean Ergebnis= super.onOptionsItemSelected(item);	
	
		switch (item.getItemId()) {
        case 210:
        	Set_Default_query();
        	break;
        
        case 220:
        	// Toggles the flag and stores it at once; the check mark follows on the next
        	// onPrepareOptionsMenu.
        	if (mStartFavFilter==true)
            	mStartFavFilter=false;
        	else
        		mStartFavFilter=true;
        		        	
        	Preference_speichern();     	    
			
        	break;

        case 230:
        	//Standard löschen
    		AirportCodes.FavPage_loeschen(this);
			
        	break;
        	
        default:
                break;
		}
	
		
		
	return Ergebnis;
	
	}
	
//Ende OptionsMenu

	
	
//Allg. Functions	
	
	private void Set_Default_query()
	{
		// The picker uses the same array as the spinner, so a picked position maps to the same
		// spinner entry.
		String[] items=getResources().getStringArray(R.array.SearchPage_CodeSpinner_Airline);
		new SelectionPicker(this,SelectionPicker.ItemTyp.NormalItem,items,new SelectionPicker.OnSelectionSelected() {

			public void onSelectionSelected(String Selection,int Position) {
				
				// Guards setSelection against a position beyond the spinner's items.
				if(Position<CodeSelector_Spinner.getCount())
		    	{
					mStartFavPosition=Position;
		    		CodeSelector_Spinner.setSelection(Position);
		    		// Saves the start flag as well as the new position, because both are written
		    		// together.
		    		Preference_speichern();
		    	}
			}
		});
	}
	
	
	//Favourite
		private void Preference_speichern()
		{
			SharedPreferences preference = getSharedPreferences(mDateiname_Pref,Context.MODE_PRIVATE);
			SharedPreferences.Editor edit=preference.edit();
			edit.putInt("StartPosition", mStartFavPosition);
			edit.putBoolean("FavStart", mStartFavFilter);	
			// commit writes synchronously, so the values are on disk before the method returns.
			edit.commit();
		}
		
		private void Preference_laden()
		{
			SharedPreferences preference = getSharedPreferences(mDateiname_Pref,Context.MODE_PRIVATE);
			// With nothing stored, the values fall back to position 0 with the flag off.
			mStartFavPosition=preference.getInt("StartPosition", 0);
			mStartFavFilter=preference.getBoolean("FavStart", false);
		}
	
	
	
	//Suchfunktionen für Eingabfeld
	private void Eingabe_suchen(String aSuchText,String Column)
	{	
  		// Doubling single quotes keeps the text inside the SQL literal; for example, O'Hare
  		// becomes Column like 'O''Hare'. There are no wildcards, so SQLite's LIKE acts as an exact
  		// match that ignores ASCII case.
  		aSuchText=aSuchText.replace("'", "''");
  		String Such_String=Column+" like '"+aSuchText+"'";
  		
		//Datenbankzugriff
  		SQLiteDatabase Thisdatabase=DB_Tool.Datenbank_oeffnen(this, "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "airlines.db");
  		if (Thisdatabase!=null)
  		{
  			Cursor ThisCursor=null;
  			
  			try{
				// The where clause is built by concatenation and passed with null selectionArgs.
				ThisCursor=Thisdatabase.query("airlines", null, Such_String, null, null, null, null);
  			}
  			catch (Exception e)
			{
				// When the query throws, ThisCursor stays null, so nothing opens and only the
				// error dialog appears.
				Tools.FailureDialog(this, e, "SearchPageCode Airline", "Input\n\n"+Such_String);
			}
  			
			// Zero rows leaves the screen as it is, with no message.
			if (ThisCursor!=null && ThisCursor.getCount()!=0)
  			{
  				if (ThisCursor.getCount()==1)
  				{
  					//Eintrag anzeigen
  					ThisCursor.moveToFirst();
  					// The row's _id is sent, even though the parameter is called Position.
  					Airline_zeigen(ThisCursor.getInt(ThisCursor.getColumnIndex("_id")));
  				}
  				else
  				{
  					//Filter anzeigen
  					Filter_starten(Such_String);	
  				}
  			}
  			// The cursor and database are closed on every path; the filter screen receives only
  			// the where string and runs its own query.
  			if (ThisCursor!=null) ThisCursor.close();
  			Thisdatabase.close();
  		}
	}
	


	private void Airline_zeigen(int Position)
    {
		Log.e("Aufruff","Aufruf");
    	Intent intent = new Intent(this, AirlineIndication.class);
    	intent.putExtra("CursorAuswah_Position", Position);
    	startActivityForResult(intent, 0);
    }
	
	private void Filter_starten(String Haupt_Such_String)
    {
    	Intent intent = new Intent(this, SearchPageFilter_Airline.class);
    	Bundle bd=new Bundle();
    	// The where clause is nested in a bundle under the SearchPageFilter extra.
    	bd.putString("Hauptsuch_String", Haupt_Such_String);
    	intent.putExtra("SearchPageFilter", bd);
    	startActivity(intent);
    }
	
	
	
	
	private void Filter_updaten()
	{
		// If the database cannot be opened, only a dialog is shown and the old adapter stays in
		// place.
		SQLiteDatabase Thisdatabase=DB_Tool.Datenbank_oeffnen(this, "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "airlines.db");
  		if (Thisdatabase==null)
  		{
  			Tools.Dialog(this, "Database could not be opned.\nPlease check if it is installed properly"+"\n"+"\n"+"Mainpage -> menu button");
  		}
  		else
  		{
  		  	try{
  	  			// The adapter starts without a cursor; cursors come only from the
  	  			// FilterQueryProvider as the user types.
  	  			SimpleCursorAdapter cursoradapter = new SimpleCursorAdapter(
  	  					this,
  	  					R.layout.simple_dropdown_item_1line, 
  	  					null,	//Cursor 
  	  					new String[] {Aktuelle_Spinner_Selection}, 
  	  					new int[] {android.R.id.text1});
  		
  	  			cursoradapter.setFilterQueryProvider(Cursoradapter_FilterQueryProvider);
  	  			EingabeFeld.setAdapter(cursoradapter);	 
  		  	}
  		  	catch (Exception e)
			{
				Tools.FailureDialog(this, e, "SearchPageCode Airline", "FilterUpdate\n\nSpinner: "+Aktuelle_Spinner_Selection);
			}

  		}
  		
  		
  		
	}
	
	
	
	
	
	
	
 //Spezielle FilterQueryProvider für Cursoradapter der das richtige Cursorobjekt mittels des Strings im Eingabfeld liefert 
 private FilterQueryProvider Cursoradapter_FilterQueryProvider=new FilterQueryProvider() {

		public Cursor runQuery(CharSequence constraint) {
			// A null constraint yields a null cursor, which leaves the suggestion list empty.
			Cursor result=null;

			
			if (constraint!=null)
			{
			//Datenbank öffnen
			SQLiteDatabase Thisdatabase=DB_Tool.Datenbank_oeffnen(SearchPageCode_Airline.this, "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "airlines.db");
			//Anfrage erstellen
			String ThisValue=constraint.toString().replace("'", "''");
			// GLOB is case-sensitive, so both sides are uppercased for a substring match; for
			// example, column IATA with input lh gives UPPER(IATA) GLOB '*LH*'.
			Hauptsuch_String="UPPER("+Aktuelle_Spinner_Selection+") GLOB '*"+ThisValue.toUpperCase()+"*'";
			
			try{
				// A null projection returns all columns, which includes the _id that the cursor
				// adapter needs. Grouping by the column lists each distinct value only once.
				result=Thisdatabase.query("airlines", null, Hauptsuch_String, null, Aktuelle_Spinner_Selection, null, null);
			}
			catch (Exception e)
			{
				Tools.FailureDialog(SearchPageCode_Airline.this, e, "SearchPageCode Airline", "FilterQuery\n\n"+Hauptsuch_String);
			}
			
			}
			
			return result;
		}
 };	
	
 
	private AdapterView.OnItemSelectedListener CodeSpinnerSelection_Listener=new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) 
			{
				// The column is updated before the adapter is rebuilt, because Filter_updaten
				// reads it.
				Aktuelle_Spinner_Selection=CodeSelector_Spinner.getSelectedItem().toString();
				Filter_updaten();	
			}

			public void onNothingSelected(AdapterView<?> parent)
			{
				
			}
		};
		
		
		
		private AdapterView.OnItemClickListener Eingabefeld_DropdownItem_Listener=new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view,int Position, long id)
			{
				try
				{
					// Copies the suggestion text into the field, moves the caret to the end, and
					// then runs the exact search on that value.
					EingabeFeld.setText(((TextView) view).getText().toString());
					EingabeFeld.setSelection(EingabeFeld.getText().length());
					Eingabe_suchen(EingabeFeld.getText().toString(),Aktuelle_Spinner_Selection);
				}
				catch (Exception e)
				{
					// The dialog text depends on whether a view was delivered.
					if (view==null)
						Tools.FailureDialog(SearchPageCode_Airline.this, e, "SerchPage Aircraft", "view=null"+"\n\n"+"Position:"+String.valueOf(Position));
					else
						Tools.FailureDialog(SearchPageCode_Airline.this, e, "SerchPage Aircraft", "view="+((TextView) view).toString()+"\n\n"+"Position:"+String.valueOf(Position));
				}
               
			}
		};
		

	
	

}
