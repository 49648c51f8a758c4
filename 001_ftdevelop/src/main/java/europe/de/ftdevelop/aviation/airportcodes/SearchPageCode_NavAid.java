/*
 * Looks up navigation aids in the SQLite file navaid.db, searching by whichever column the spinner
 * names. Each spinner selection rebuilds the autocomplete adapter, whose filter provider runs a
 * case-insensitive substring GLOB query on that column. Pressing OK or picking a suggestion runs a
 * LIKE query on the same column. One matching row opens NavIndication with its _id, several rows
 * pass the WHERE clause on to SearchPageFilter_NavAid, and no rows does nothing. A default spinner
 * position and a start-with-default flag are stored in private shared preferences and applied in
 * onCreate.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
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

public class SearchPageCode_NavAid extends Activity implements View.OnClickListener{

    SQLiteDatabase database=null;
	SimpleCursorAdapter cursoradapter = null;
	Cursor cursor=null;
	Button Ok_Button=null;
	Button Clear_Button=null;
	Button RecentCalls_Button=null;
	AutoCompleteTextView EingabeFeld=null;
	Spinner CodeSelector_Spinner=null;
	
	/**
	 * Holds the column name that every query uses and that the adapter displays. It is set from
	 * the spinner in onCreate and in the selection listener, and the string is inserted unquoted
	 * into the SQL.
	 */
	String Aktuelle_Spinner_Selection = "";
	String Hauptsuch_String="";
	int CursorAuswahl_Position = -1;
        
    /**
     * Filled by Preference_laden and written by Preference_speichern, so both fields persist
     * between launches.
     */
    private boolean mStartFavFilter = false;
    private int mStartFavPosition = 0;
    private String mDateiname_Pref = "SearchPage_nav_pref";

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.airportcodes_searchpage_bycode);
		setTitle("Nav Aids; Menu for options");

		CodeSelector_Spinner=(Spinner)findViewById(R.id.SearchPage_CodeSelector_Spinner);
        // The spinner and Set_Default_query read the same string array, so a position chosen in
        // the picker is the same position in the spinner.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.simple_spinner_item,getResources().getStringArray(R.array.SearchPage_CodeSpinner_NavAid));
        try{
        	adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        	CodeSelector_Spinner.setAdapter(adapter);
			CodeSelector_Spinner.setOnItemSelectedListener(CodeSpinnerSelection_Listener);
		}		   	
        catch(Exception e){Tools.FailureDialog(this, e, "Nav Aid", "CodeSelector");};
		// Read straight away so the column name has a value before the first listener callback or
		// any query.
		Aktuelle_Spinner_Selection=CodeSelector_Spinner.getSelectedItem().toString();
		
		EingabeFeld=(AutoCompleteTextView)findViewById(R.id.SearchPageCode_EingabeFeld_AutoComplete);
		EingabeFeld.setOnItemClickListener(Eingabefeld_DropdownItem_Listener);
		// With a threshold of 1, the filter query runs as soon as one character has been typed.
		EingabeFeld.setThreshold(1);
		
		Clear_Button=(Button)findViewById(R.id.SearchPageCode_Clear_Button);
		Clear_Button.setOnClickListener(this);
		Ok_Button=(Button)findViewById(R.id.SearchPageCode_Ok_Button);
	    Ok_Button.setOnClickListener(this);
	    RecentCalls_Button=(Button)findViewById(R.id.SearchPageCode_Recent_Button);
	    RecentCalls_Button.setOnClickListener(this);
	    // The recent button stays hidden, and onClick has no branch for it.
	    RecentCalls_Button.setVisibility(View.GONE);
	    
        // This handle belongs to the activity: onStop closes it and onRestart reopens it. The
        // search and filter methods each open their own handle instead of using this one.
        database=DB_Tool.Datenbank_oeffnen(this, "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "navaid.db");
	    	
		Preference_laden();
		// The saved position is applied only if the flag is on and the position is still in range.
		// For example, a saved 3 is ignored when the spinner has only 3 entries (0 to 2).
		if(mStartFavFilter==true&&mStartFavPosition<CodeSelector_Spinner.getCount())
		{
			CodeSelector_Spinner.setSelection(mStartFavPosition);
		}

    } //end of onCreat
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	@Override
	public void onStop(){		
		super.onStop();
		if(database!=null)
			database.close();
		database = null;
	}
	
	@Override
	public void onPause(){		
		super.onPause();
	}

	@Override
	public void onRestart(){		
		super.onRestart();
		if(database==null)
			database=DB_Tool.Datenbank_oeffnen(this, "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "navaid.db");
	}

	@Override
	public void onResume(){		
		super.onResume();
	}

	@Override  
	public void onClick(View view) {  
		if(view==Ok_Button){
			Eingabe_suchen(EingabeFeld.getText().toString(),Aktuelle_Spinner_Selection);
		}
		if(view==Clear_Button){
			EingabeFeld.setText("");
		}

	} //end onclick
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode==AirportIndication.RESULT_ACTION_VICINITY){
			Intent intent = new Intent(this, SearchPageFilter_Aircraft.class);
			intent.putExtra("SearchPageFilter",data.getBundleExtra("SearchPageFilter"));
			startActivity(intent);		
		}
		
	} //onActivityResult
	
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
		boolean Ergebnis=super.onPrepareOptionsMenu(menu);
    	// The menu is cleared before it is rebuilt so the items are not added a second time when
    	// the menu is prepared again. The checkmark on item 220 mirrors mStartFavFilter.
    	menu.clear();
        SubMenu submenu=menu.addSubMenu("Options").setIcon(getResources().getDrawable(android.R.drawable.ic_menu_preferences));
        submenu.add(Menu.NONE, 210,	Menu.NONE, "Set default filter");
        if(mStartFavFilter==true)
        	submenu.add(Menu.NONE, 220, Menu.NONE, "Start with default filter").setCheckable(true).setChecked(true);
        else
        	submenu.add(Menu.NONE, 220, Menu.NONE, "Start with default filter").setCheckable(true).setChecked(false);
        submenu.add(Menu.NONE, 230,	Menu.NONE, "Set Mainpage as default");
    	return Ergebnis;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
    	boolean Ergebnis=super.onOptionsItemSelected(item);
        // These ids must match the ones added in onPrepareOptionsMenu.
        switch (item.getItemId()){
            case 210:
            	Set_Default_query();
                break;
            case 220:
            	// The toggle is saved at once. The checkmark is updated the next time the menu is
            	// prepared.
            	mStartFavFilter=!mStartFavFilter;
                Preference_speichern();
            	break;
            case 230:
            	AirportCodes.FavPage_loeschen(this);
                break;
        }
    	return Ergebnis;
    }
    
	private void Set_Default_query(){
		final String[] items=getResources().getStringArray(R.array.SearchPage_CodeSpinner_NavAid);
		@SuppressWarnings("unused")
		SelectionPicker Selection = new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, items, new SelectionPicker.OnSelectionSelected() {
			@Override
			public void onSelectionSelected(final String Selection, final int Position) {
				// Ignores picker positions beyond the spinner's item count, so setSelection only
				// receives a valid index.
				if(Position<CodeSelector_Spinner.getCount()){
					mStartFavPosition=Position;
					CodeSelector_Spinner.setSelection(Position);
		            Preference_speichern();
				}
			}
		});
	}

	private void Preference_speichern(){
        // The keys must match those read in Preference_laden.
        SharedPreferences preference=getSharedPreferences(mDateiname_Pref, Context.MODE_PRIVATE);  
        SharedPreferences.Editor editor=preference.edit();      
        editor.putInt("StartPosition", mStartFavPosition);        
        editor.putBoolean("FavStart", mStartFavFilter);
        
        // commit writes the values synchronously before returning.
        editor.commit();
	}

	private void Preference_laden(){
        SharedPreferences preference=getSharedPreferences(mDateiname_Pref, Context.MODE_PRIVATE);  
        mStartFavPosition=preference.getInt("StartPosition", 0);
        mStartFavFilter=preference.getBoolean("FavStart", false);
	}

	private void Eingabe_suchen(String aSuchText,String Column){
		// Doubling single quotes keeps the text a single SQL literal. For example, O'HARE becomes
		// 'O''HARE'. There is no leading or trailing wildcard, so this matches the whole value; in
		// SQLite, LIKE ignores ASCII case. A % or _ typed by the user still acts as a wildcard.
		aSuchText=aSuchText.replace("'", "''");
		String Such_String=Column+" like '"+aSuchText+"'";
        
		SQLiteDatabase Thisdatabase=DB_Tool.Datenbank_oeffnen(this,"/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "navaid.db");
		if(Thisdatabase!=null){
			Cursor ThisCursor=null;
			try{ThisCursor=Thisdatabase.query("main", null, Such_String, null, null, null,null);}
			catch(Exception e){Tools.FailureDialog(this, e, "SearchPageCode NavAid", "Input\n\n"+Such_String);}
			// If the query failed or found no rows, the method returns without showing any
			// message.
			if(ThisCursor!=null&&ThisCursor.getCount()!=0){// ThisCursor darf weder Null sein, noch keinen Inhalt haben
				if(ThisCursor.getCount()==1){// Nur dann, wenn der Ergebnis Cursor genau eine Zeile enthält
					ThisCursor.moveToFirst();  
					// Passes the row's _id, not a list position. NavIndication has to read it
					// under the same extra key spelling.
					NavAid_zeigen(ThisCursor.getInt(ThisCursor.getColumnIndex("_id")));
				}
				else{
					Filter_starten(Such_String);
				}
			}
		}
	}
	private void NavAid_zeigen(int Position){
		Intent intent = new Intent(this, NavIndication.class);
		intent.putExtra("CursorAuswah_Position", Position);
		startActivityForResult(intent, 0);
	}

	private void Filter_starten(String Haupt_Such_String){
		Intent intent = new Intent(this, SearchPageFilter_NavAid.class);
		Bundle bundle=new Bundle();
		// Ursprüngliche Suchbegriffe zusammenbauen und an Filter weergeben
		bundle.putString("Hauptsuch_String", Haupt_Such_String);
		intent.putExtra("SearchPageFilter",bundle);
		startActivity(intent);
	}

	private AdapterView.OnItemSelectedListener CodeSpinnerSelection_Listener = new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
            Aktuelle_Spinner_Selection=CodeSelector_Spinner.getSelectedItem().toString();
			// Rebuilds the adapter so the suggestions come from the newly chosen column.
			Filter_updaten();
      }
      @Override
      public void onNothingSelected(AdapterView<?> parent) {}
    };
    
	private FilterQueryProvider Cursoradapter_FilterQueryProvider = new FilterQueryProvider() {
		@Override
		public Cursor runQuery(CharSequence constraint){
			Cursor ThisCursor=null;
			// A null constraint returns a null cursor, so the dropdown shows nothing.
			if (constraint != null){
				SQLiteDatabase Thisdatabase=DB_Tool.Datenbank_oeffnen(SearchPageCode_NavAid.this,"/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "navaid.db");
				String ThisValue=constraint.toString();
				ThisValue=ThisValue.replace("'", "''");
				// GLOB is case-sensitive, so both sides are upper-cased. For example, typing fr on
				// the chosen column gives UPPER(col) GLOB '*FR*'. Typed *, ? or [ characters act
				// as GLOB patterns.
				String ThisHauptsuchString=	"UPPER("+Aktuelle_Spinner_Selection+") GLOB '*"+ThisValue.toUpperCase()+"*'";
				// Grouping by the displayed column collapses duplicate values, so each value
				// appears as one suggestion. The null projection keeps _id, which
				// SimpleCursorAdapter requires.
				try{ThisCursor=Thisdatabase.query("main", null, ThisHauptsuchString, null, Aktuelle_Spinner_Selection, null, null);}
				catch(Exception e){Tools.FailureDialog(SearchPageCode_NavAid.this, e, "SearchPageCode Nav", "FilterQuery\n\n"+ThisHauptsuchString);}
			}
			return ThisCursor;
		}
	};


	private void Filter_updaten(){
    	SQLiteDatabase Thisdatabase=DB_Tool.Datenbank_oeffnen(SearchPageCode_NavAid.this,"/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "navaid.db");
		if(Thisdatabase==null)
			Tools.Dialog(this, "Database could not be opned.\nPlease check if it is installed properly\n\nMainpage -> menu button");
        else{			
			try{
		    	// The adapter starts with a null cursor and gets rows only when typing triggers
		    	// the filter provider.
		    	SimpleCursorAdapter cursoradapter = new SimpleCursorAdapter(	this, 
										    					R.layout.simple_dropdown_item_1line,  
										    					null,  
					                    						new String[] { Aktuelle_Spinner_Selection },  
					                    						new int[] { android.R.id.text1}); 
				cursoradapter.setFilterQueryProvider(Cursoradapter_FilterQueryProvider);
				EingabeFeld.setAdapter(cursoradapter);
			}
			catch(Exception e){Tools.FailureDialog(this, e, "SearchPageCode Nav", "FilterUpdate\n\nSpinner: "+Aktuelle_Spinner_Selection);}
        } 
	} 
	
    
	private AdapterView.OnItemClickListener Eingabefeld_DropdownItem_Listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int Position,long id) {
			try{ 
		        // Copies the picked text into the field and moves the cursor to its end. The
		        // search that follows makes picking a suggestion work the same way as pressing OK.
		        EingabeFeld.setText(((TextView) view).getText().toString());
				EingabeFeld.setSelection(EingabeFeld.getText().length());
		        Eingabe_suchen(EingabeFeld.getText().toString(),Aktuelle_Spinner_Selection);
			}
			catch(Exception e){
				// Builds the error detail for the dialog, handling a null view separately from a
				// present one.
				if(view==null)
					Tools.FailureDialog(SearchPageCode_NavAid.this, e, "SerchPage Aircraft", "view=null\n\nPosition:"+String.valueOf(Position));
				else
					Tools.FailureDialog(SearchPageCode_NavAid.this, e, "SerchPage Aircraft", "view="+((TextView) view).toString()+"\n\nPosition:"+String.valueOf(Position));
			}
		}
	};
	
	
}
