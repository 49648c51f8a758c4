/*
 * Lets the user look up aircraft records in a local SQLite database by a column chosen in a
 * spinner. The spinner's selected text is used directly as the column name, both for the live
 * autocomplete suggestions and for the exact search run by OK or by picking a suggestion. A search
 * with one matching row opens the detail screen with that row's _id; several matches hand the LIKE
 * clause to a filter screen; none does nothing. A preferred spinner position and a flag to start
 * on it are kept in private shared preferences, loaded in onCreate and written whenever the
 * options menu changes them.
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

public class SearchPageCode_Aircraft extends Activity implements View.OnClickListener
{
	//Klassenvariablen
	Button Ok_Button=null;
	Button Clear_Button=null;
	Button RecentCalls_Button=null;
	//Autocomplete für die Eingabe
	AutoCompleteTextView EingabeFeld=null;
	Spinner CodeSelector_Spinner=null;
	/**
	 * Holds the spinner's current text, which doubles as the column name in every query and as the
	 * adapter's displayed column; the spinner listener refreshes it.
	 */
	String Aktuelle_Spinner_Selection="";
	String Hauptsuch_String="";
	int CursorAuswahl_Position=-1;
	
	//shared preferences
	private boolean mStartFavFilter=false;
	/**
	 * Spinner index applied at start when mStartFavFilter is true; it is bounds-checked against
	 * the spinner count before every use.
	 */
	private int mStartFavPosition=0;
	/**
	 * Name of the private preferences file shared by the load and save methods.
	 */
	private String mDateiname_Pref="SearchPage_aircraft_pref";
	//Standard init (Initialisierungen)
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.airportcodes_searchpage_bycode);
		setTitle("Aircraft Codes; Menu for options");
			
		CodeSelector_Spinner=(Spinner)findViewById(R.id.SearchPage_CodeSelector_Spinner);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.simple_spinner_item,this.getResources().getStringArray(R.array.SearchPage_CodeSpinner_Aircraft));
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		CodeSelector_Spinner.setAdapter(adapter);
		CodeSelector_Spinner.setOnItemSelectedListener(CodeSpinnerSelection_Listener);
		// Read right after the adapter is set so the field holds a column name before any listener
		// call; the selection listener later overwrites it and rebuilds the autocomplete adapter.
		Aktuelle_Spinner_Selection = CodeSelector_Spinner.getSelectedItem().toString();
		
		EingabeFeld = (AutoCompleteTextView)findViewById(R.id.SearchPageCode_EingabeFeld_AutoComplete);
		EingabeFeld.setOnItemClickListener(Eingabefeld_DropdownItem_Listener);
		// A threshold of 1 makes suggestions query the database after the first typed character.
		EingabeFeld.setThreshold(1);
			
		Clear_Button = (Button)findViewById(R.id.SearchPageCode_Clear_Button);
		Clear_Button.setOnClickListener(this);
			
		Ok_Button = (Button)findViewById(R.id.SearchPageCode_Ok_Button);
		Ok_Button.setOnClickListener(this);
		
		RecentCalls_Button = (Button)findViewById(R.id.SearchPageCode_Recent_Button);
		RecentCalls_Button.setOnClickListener(this);
		RecentCalls_Button.setVisibility(View.GONE);
		
		// Preferences must be loaded before the check below, otherwise the defaults false and 0
		// would apply. A stored index not below the spinner count is skipped, e.g. a stored 5 with
		// only 4 entries leaves the spinner on its first item.
		Preference_laden();
		//Spinner auf Fav stellen
		//vereinfachte Abfrage
		if(mStartFavFilter && mStartFavPosition<CodeSelector_Spinner.getCount())
			CodeSelector_Spinner.setSelection(mStartFavPosition);	
	}
		
	@Override
	public void onStop(){
		super.onStop();
	}
	
	//Click
	public void onClick(View view)
	{
		if (view==Ok_Button)
		{
			// Searches the raw field text as an exact LIKE pattern against the current column.
			Eingabe_suchen(EingabeFeld.getText().toString(),Aktuelle_Spinner_Selection);
		}
		if(view==Clear_Button)
		{
			EingabeFeld.setText("");
		}
		if(view==RecentCalls_Button)
		{
			Set_Default_query();
		}		
	}
	
	//Message von anderen Activities
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		//Vicinity???
		if(resultCode==AirportIndication.RESULT_ACTION_VICINITY)
		{
			Intent intent = new Intent(this,SearchPageFilter_Aircraft.class);
			intent.putExtra("SearchPageFilter", data.getBundleExtra("SearchPageFilter"));
			startActivity(intent);	
		}
	}
	
	//Optionsmenü
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		boolean Ergebnis=super.onPrepareOptionsMenu(menu);
		// The menu is rebuilt on every opening so the checkbox reflects the current
		// mStartFavFilter.
		menu.clear();//Items vorher löschen
		
		SubMenu submenu = menu.addSubMenu("Options").setIcon(this.getResources().getDrawable(android.R.drawable.ic_menu_preferences));
		// The ids 210, 220 and 230 are the ones matched in onOptionsItemSelected.
		submenu.add(Menu.NONE,210,Menu.NONE, "Set default filter");
	  if(this.mStartFavFilter)//bereits markiert?
		{
			submenu.add(Menu.NONE,220,Menu.NONE, "Start with default filter").setCheckable(true).setChecked(true);
		}
		else
		{
			submenu.add(Menu.NONE,220,Menu.NONE, "Start with default filter").setCheckable(true).setChecked(false);
		}
		submenu.add(Menu.NONE,230,Menu.NONE, "Set Mainpage as default");
		return Ergebnis;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean Ergebnis=super.onOptionsItemSelected(item);
		switch (item.getItemId())
		{
			//preferences
			case 210:
			{
				Set_Default_query();
			}
			break;
			
			case 220:
			{
				// Toggles the flag and saves both preference values at once, so the stored
				// position is rewritten with its current value.
				mStartFavFilter=!mStartFavFilter;
				Preference_speichern();
			}
			break;
			
			case 230:
			{
				AirportCodes.FavPage_loeschen(this);
			}
			break;	
		}	
		return Ergebnis;
	}
	
	//##Klassenmethoden
	
	//-setz für ausgewählte Selection den Filter
	private void Set_Default_query()
	{
		// Offers the same string array that fills the spinner, so a picked position maps to the
		// same spinner entry.
		String Dropdownitems[] = this.getResources().getStringArray(R.array.SearchPage_CodeSpinner_Aircraft);
		// The picker is only constructed; its callback does the work. On selection the position is
		// bounds-checked, applied to the spinner, which fires the spinner listener when the
		// position changes, and saved together with the current start flag.
		@SuppressWarnings("unused")
		SelectionPicker meinSelektionPicker= new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem,Dropdownitems, new SelectionPicker.OnSelectionSelected()
		{			
			public void onSelectionSelected(String Selection, int Position)
			{
				if(Position<CodeSelector_Spinner.getCount())//kontrolle
				{
					//neu setzen
					mStartFavPosition=Position;
					CodeSelector_Spinner.setSelection(Position);
					Preference_speichern();
				}
			}
		});		
	}
	
	//-speichert die preferences
	private void Preference_speichern()
	{
		SharedPreferences preference = this.getSharedPreferences(mDateiname_Pref, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=preference.edit();
		editor.putInt("StartPosition", mStartFavPosition);
		editor.putBoolean("FavStart", mStartFavFilter);
		// commit writes synchronously, so the values are stored before this method returns.
		editor.commit();
	}
	
	//-lädt die preferences
	private void Preference_laden()
	{
		SharedPreferences preference = this.getSharedPreferences(mDateiname_Pref, Context.MODE_PRIVATE);
		// Defaults 0 and false apply when the file has no entries yet.
		mStartFavPosition=preference.getInt("StartPosition", 0);
		mStartFavFilter=preference.getBoolean("FavStart", false);
	}
	
	//-lesen aus der Datenbank + anzeigen von Sätzen
	private void Eingabe_suchen(String aSuchText, String Column)
	{
		//Vorbereitungen
		//Apostroph verdoppeln
		String mSuchText=aSuchText.replace("'","''");
		//Initialisierungen
		Cursor thisCursor=null;
	  String Such_String = Column+" like '"+mSuchText+"'";
		SQLiteDatabase Thisdatabase = DB_Tool.Datenbank_oeffnen(this, "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "aircraft.db");
		
		//offen?
		if(Thisdatabase!=null)
		{
			//Lesen startet
			try
			{
				//Query
				thisCursor=Thisdatabase.query
				(
						"aircrafts",//TABLE_NAME
						null,//columns
						Such_String,//selection
						null,//selectionarguments
						null,//groupby
						null,//having
						null//orderby
				);
			}
			catch (Exception e)
			{
				// On a query failure the cursor stays null, so after the dialog the empty branch
				// below is taken.
				Tools.FailureDialog(this, e,"SearchPageCode Aircraft", "Input\n\n"+Such_String);
			}
		// Zero rows or a failed query leave the screen unchanged; more than one row passes the
		// same WHERE clause on to the filter screen.
		if (thisCursor==null||thisCursor.getCount()==0)//Null??
			{
				//nichts anzeigen // quasi nichts tun
			}
			else
			{
				//ist eine Antwort da?
				if(thisCursor.getCount()==1)
				{
					// With exactly one row, its _id column is read and passed to the detail
					// screen.
					thisCursor.moveToFirst();
					Aircraft_zeigen(thisCursor.getInt(thisCursor.getColumnIndex("_id")));
				}
				else
				{
					//mehrere Antworten??
					//dann ab zum Filter
					Filter_starten(Such_String);	
				}
			}
		// The cursor is closed in every branch; the database is closed only inside this block,
		// since it exists only when opening succeeded.
		if (thisCursor!=null) thisCursor.close();
		Thisdatabase.close();
		}
	}
	
		
	//-zeigen eines Flugzeugs
	private void Aircraft_zeigen(int Position)
	{
		////intent
		Intent intent =new Intent(this,AircraftIndication.class);
		// Passes the row _id under this key; started for a result so a vicinity result can come
		// back through onActivityResult.
		intent.putExtra("CursorAuswah_Position", Position);
		startActivityForResult(intent, 0);
	}
	//-filter starten
	private void Filter_starten(String Haupt_Such_String)
	{
		//intent
		Intent intent =new Intent(this,SearchPageFilter_Aircraft.class);
		//Bündle
		Bundle bundle = new Bundle();
		// The WHERE clause is nested in a bundle under SearchPageFilter, the same layout that
		// onActivityResult forwards.
		bundle.putString("Hauptsuch_String",Haupt_Such_String);
		intent.putExtra("SearchPageFilter", bundle);
		startActivity(intent);
	}

	//-filter AutoCompleteliste aktualisieren
	private void Filter_updaten()
	{
				//Datenbank öffnen		
		SQLiteDatabase Thisdatabase = DB_Tool.Datenbank_oeffnen(this, "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "aircraft.db");
		// A failed open only shows a message; the field keeps its previous adapter.
		if(Thisdatabase==null)
		{
			Tools.Dialog(this, "Database could not be opened.\nPlease check if it is installed properly\n\nMainpage -> menu button");
		}
		else
		{
			try
			{
				// The adapter starts without a cursor; rows arrive only when filtering calls the
				// query provider. It shows the current column, so the provider's cursor must carry
				// that column and the _id column SimpleCursorAdapter needs.
				SimpleCursorAdapter cursoradapter = new SimpleCursorAdapter(this, R.layout.simple_dropdown_item_1line,
						null, //cursor zum start noch null
					 	new String[]{Aktuelle_Spinner_Selection},
						new int[] {android.R.id.text1}
				);
				
				cursoradapter.setFilterQueryProvider(Cursoradapter_FilterQueryProvider);			
				EingabeFeld.setAdapter(cursoradapter);
			}
			catch (Exception e)
			{
				Tools.FailureDialog(this, e,"SearchPageCode Aircraft", "FilterUpdate\n\nSpinner: "+Aktuelle_Spinner_Selection);
			}	
		}
	}
	
	//##Listener
	//Cursoradapter für das Filterdropdownmenu
	private FilterQueryProvider Cursoradapter_FilterQueryProvider = new  FilterQueryProvider()
	{
		// Called by the adapter's filter with the typed text; it returns null when the text is
		// null, the database does not open or the query throws, leaving no suggestions.
		public Cursor runQuery(CharSequence constraint)
		{
			///Liste für die Ergebnisse
			Cursor thisCursor=null;
			
			//nur wenn der Eingabetext nicht null ist
			if (constraint != null)
			{
				String ThisValue,ThisHauptsuchString;
		//Datenbank öffnen
				SQLiteDatabase Thisdatabase = DB_Tool.Datenbank_oeffnen(SearchPageCode_Aircraft.this, "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "aircraft.db");
				if(Thisdatabase!=null)//geöffnet
				{
					//Anführungsstriche für Stringvariablen verdoppeln
					ThisValue = constraint.toString().replace("'", "''");
					// Builds a case-insensitive substring match: typing b7 gives UPPER(column)
					// GLOB '*B7*'. Characters such as * or ? in the input act as GLOB patterns.
					ThisHauptsuchString = "UPPER(" + Aktuelle_Spinner_Selection + ") GLOB " + "'*" + ThisValue.toUpperCase() + "*'";
					try
					{
						thisCursor=Thisdatabase.query
						(
								"aircrafts",//TABLE_NAME
								null,//columns
								ThisHauptsuchString,//String selection
								null,//selectionarguments
								Aktuelle_Spinner_Selection,//groupby
								null,//having
								null//orderby
						);					
					}
					catch (Exception e)
					{
						Tools.FailureDialog(SearchPageCode_Aircraft.this, e,"SearchPageCode Aircraft", "FilterQuery\n\n"+ThisHauptsuchString);
					}					
				}
			}
			// The database is not closed here, because the returned cursor still reads from it
			// while the adapter holds it.
			return thisCursor;
		}
	};
	
	
	//OnItemSelectedListener für den Spinner
	private AdapterView.OnItemSelectedListener CodeSpinnerSelection_Listener  =new AdapterView.OnItemSelectedListener()
	{
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
		{
			// Reads the text rather than the position, since the text is the column name used in
			// the queries.
			Aktuelle_Spinner_Selection=CodeSelector_Spinner.getSelectedItem().toString();
			if(Aktuelle_Spinner_Selection.equals("Company"))
			{
				Aktuelle_Spinner_Selection="Company";
			}
			//filter updaten
			Filter_updaten();
	    }
	
		public void onNothingSelected(AdapterView<?> arg0) {
		}		
	};
	
	
	//Dropdown Menu item für Eingabefeld 
	//und Kombobox
	private AdapterView.OnItemClickListener Eingabefeld_DropdownItem_Listener =new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> arg0, View view, int Position,long arg3)
		{
			// The clicked view is taken as a TextView showing the chosen value; that text becomes
			// the field's content, the caret moves to its end, and an exact search runs at once,
			// so one tap can open the detail or filter screen.
			try
			{
				//view als TextView casten
				EingabeFeld.setText( ((TextView) view).getText().toString());
				
				//Cursor an das Ende
				EingabeFeld.setSelection(EingabeFeld.getText().length());

				//Suchstring anhand des Eingabefeldtextes
				Eingabe_suchen(EingabeFeld.getText().toString(),Aktuelle_Spinner_Selection);
			}
			catch (Exception e)
			{
				// The error report includes the position and the view, checking for null first so
				// building the report does not throw itself.
				if(view==null)
				{
						Tools.FailureDialog(SearchPageCode_Aircraft.this, e,"SerchPage Aircraft", "view=null\n\nPosition:"+String.valueOf(Position));	
				}
				else
				{
					Tools.FailureDialog(SearchPageCode_Aircraft.this, e,"SerchPage Aircraft", "view="+((TextView) view).toString()+"\n\nPosition:"+String.valueOf(Position));	
				}
				
			}
		}	
	};
}
