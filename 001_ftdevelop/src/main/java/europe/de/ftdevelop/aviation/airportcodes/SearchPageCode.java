/*
 * Activity for looking up airports by a code: the spinner text names the database column, and both
 * searches use it as that column. Each typed character makes the autocomplete adapter ask the
 * FilterQueryProvider for matching distinct values. Ok or a chosen suggestion runs Eingabe_suchen
 * on the airports table of airport2.db. A single hit is logged as a recent call and shown in
 * AirportIndication, several hits hand the where clause to SearchPageFilter, and zero hits do
 * nothing. The spinner position used at start-up and the switch to apply it are kept in shared
 * preferences between Preference_laden and Preference_speichern.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FilterQueryProvider;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import europe.de.ftdevelop.aviation.airportcodes.database.DBRecentCalls;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.Tools;

////////////////////////////////////////////////////////////////////////////////
public class SearchPageCode extends Activity implements OnClickListener
{
	Button    Ok_Button=null, Clear_Button=null, Extended_Search=null, RecentCalls_Button=null;
	AutoCompleteTextView EingabeFeld=null;
	Spinner   CodeSelector_Spinner=null;
	/**
	 * Aktuelle_Spinner_Selection is the column name for both the autocomplete query and the final
	 * lookup, so it must always equal the spinner's current text.
	 */
	String    Aktuelle_Spinner_Selection="", Hauptsuch_String="";
	int	      CursorAuswahl_Position=-1;
	
	/**
	 * When true, onCreate preselects mStartFavPosition in the spinner; the options menu toggles
	 * it.
	 */
	private boolean mStartFavFilter=false;
	private int  mStartFavPosition=0;
	/**
	 * Name of the shared preferences file that holds both start-up values.
	 */
	private String mDateiname_Pref="SearchPage_airport_pref";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.airportcodes_searchpage_bycode);
		setTitle("Airport Codes; Menu for options");

		// Spinner
		CodeSelector_Spinner = (Spinner)findViewById(R.id.SearchPage_CodeSelector_Spinner);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, this.getResources().getStringArray(R.array.SearchPage_CodeSpinner_Airport));
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		CodeSelector_Spinner.setAdapter(adapter);
		CodeSelector_Spinner.setOnItemSelectedListener(CodeSpinnerSelection_Listener);
		// Reads the initial entry here so a search made before the selection listener fires still
		// has a column.
		this.Aktuelle_Spinner_Selection = this.CodeSelector_Spinner.getSelectedItem().toString();

		// Autocomplete Eingabefeld
		EingabeFeld = (AutoCompleteTextView)findViewById(R.id.SearchPageCode_EingabeFeld_AutoComplete);
		EingabeFeld.setOnItemClickListener(Eingabefeld_DropdownItem_Listener);
		EingabeFeld.setThreshold(1);
		EingabeFeld.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

		// Buttons
		Clear_Button = (Button)findViewById(R.id.SearchPageCode_Clear_Button);
		Clear_Button.setOnClickListener(this);
		Ok_Button = (Button)findViewById(R.id.SearchPageCode_Ok_Button);
		Ok_Button.setOnClickListener(this);
		Extended_Search = (Button)findViewById(R.id.SearchPageCode_Extended_Button);
		Extended_Search.setOnClickListener(this);
		this.Extended_Search.setVisibility(View.VISIBLE);
		this.RecentCalls_Button = (Button)findViewById(R.id.SearchPageCode_Recent_Button);
		this.RecentCalls_Button.setOnClickListener(this);
		RecentCalls_Button.setVisibility(View.VISIBLE);

		// Preferences load only after the spinner has its adapter, because the bound check below
		// needs getCount; a stored position of 5 with only 4 entries leaves the spinner at its
		// default.
		this.Preference_laden();
		if(mStartFavFilter == true && mStartFavPosition < CodeSelector_Spinner.getCount())
		{
			CodeSelector_Spinner.setSelection(mStartFavPosition);
		}
	}

	/***************************************************************************/
	@Override
	public void onClick(View view)
	{
		if(view == this.Ok_Button)
		{
			// The search uses whatever column the spinner currently names, not the one active when
			// the text was typed.
			this.Eingabe_suchen(EingabeFeld.getText().toString(), this.Aktuelle_Spinner_Selection);
		}

		if(view == this.Clear_Button)
		{
			EingabeFeld.setText("");
		}

		if(view == this.Extended_Search)
		{
			Intent neuerIntent=new Intent(this, ExtendedAP_Serach.class);
			startActivity(neuerIntent);
		}

		if(view == this.RecentCalls_Button)
		{
			// Intent starten
			Intent neuerIntent=new Intent(this, RecentCalls.class);
			// The "Typ" extra restricts the recent calls list to airport entries, the same type
			// Eingabe_suchen records.
			neuerIntent.putExtra("Typ", DBRecentCalls.TYP_AIRPORTS);
			startActivity(neuerIntent);
		}
	}

	/***************************************************************************/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// This result can only come from AirportIndication started with startActivityForResult in
		// Airport_zeigen; its bundle is passed unchanged to the vicinity search.
		if(resultCode == europe.de.ftdevelop.aviation.airportcodes.AirportIndication.RESULT_ACTION_VICINITY)
		{
			// Suche starten
			Intent neuerIntent=new Intent(europe.de.ftdevelop.aviation.airportcodes.SearchPageFilter.ACTION_VICINITY_SEARCH);
			neuerIntent.putExtra("SearchPageFilter", data.getBundleExtra("SearchPageFilter"));
			startActivity(neuerIntent);
		}
	}

	/***************************************************************************/
	/*
	 *  Optionen Dialog
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		boolean Ergebnis = super.onPrepareOptionsMenu(menu);
		// onPrepareOptionsMenu runs before every display, so clearing and rebuilding keeps item
		// 220's checkmark equal to the current mStartFavFilter.
		menu.clear();

		SubMenu submenu=menu.addSubMenu("Options").setIcon(this.getResources().getDrawable(android.R.drawable.ic_menu_preferences));
		submenu.add(Menu.NONE, 210, Menu.NONE, "Set default filter");

		if(mStartFavFilter == true)
			submenu.add(Menu.NONE, 220, Menu.NONE, "Start with default filter").setCheckable(true).setChecked(true);
		else
			submenu.add(Menu.NONE, 220, Menu.NONE, "Start with default filter").setCheckable(true).setChecked(false);
		submenu.add(Menu.NONE, 230, Menu.NONE, "Set Mainpage as default");

		menu.add(Menu.NONE, 300, Menu.NONE, "Backup/Restore Remarks");

		return Ergebnis;
	}

	/***************************************************************************/
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean Ergebnis = super.onOptionsItemSelected(item);

		// The ids 210, 220, 230 and 300 must match those added in onPrepareOptionsMenu.
		switch (item.getItemId())
		{
			case 210: // Set default filter
				this.Set_Default_query();
				break;

			case 220: // Start with default filter
				// The toggle is saved at once; the menu shows the new state the next time it is
				// prepared.
				this.mStartFavFilter = !this.mStartFavFilter;
				this.Preference_speichern();
				break;

			case 230: // Set Mainpage as default
				AirportCodes.FavPage_loeschen(this);
				break;

			case 300: // Backup/Restore Remarks
				Intent neuerIntent=new Intent(BackupDB.ACTION_BACKUP_DB_REMARK);
				this.startActivity(neuerIntent);
				break;
		}

		return Ergebnis;
	}

	/***************************************************************************/
	/*
	 * Auswahldialog fuer die Spinnerauswahl erstellen
	 * 
	 */
	private void Set_Default_query()
	{
		String Item_Texte[];

		// Same string array as the spinner adapter, so a picker position maps directly to a
		// spinner index.
		Item_Texte=this.getResources().getStringArray(R.array.SearchPage_CodeSpinner_Airport);

		new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, Item_Texte, 
			new SelectionPicker.OnSelectionSelected()
			{
				@Override
				public void onSelectionSelected(String Selection, int Position)
				{
					// Only in-range positions are stored, keeping the start-up index valid for the
					// spinner.
					if(Position < CodeSelector_Spinner.getCount())
					{
						mStartFavPosition = Position;
						CodeSelector_Spinner.setSelection(Position);
						Preference_speichern();
					}
				}
			});
	}

	/***************************************************************************/
	private void Preference_speichern()
	{
		SharedPreferences Prefrences=this.getSharedPreferences(mDateiname_Pref, Activity.MODE_PRIVATE);
		Editor edi=Prefrences.edit();
		// Keys must match those read in Preference_laden; commit writes synchronously before
		// returning.
		edi.putInt("StartPosition", mStartFavPosition);
		edi.putBoolean("FavStart", mStartFavFilter);
		edi.commit();
	}

	/***************************************************************************/
	private void Preference_laden()
	{
		SharedPreferences Prefrences=this.getSharedPreferences(mDateiname_Pref, Activity.MODE_PRIVATE);
		// With no saved file, the spinner starts at entry 0 and the start-up filter is off.
		mStartFavPosition = Prefrences.getInt("StartPosition", 0);
		mStartFavFilter = Prefrences.getBoolean("FavStart", false);
	}

	/***************************************************************************/
	private void Eingabe_suchen(String aSuchText, String Column)
	{
		Cursor cursor=null;
		String Such_String="", TempString="";
		SQLiteDatabase Thisdatabase=null;
		int Item_Position=0;

		// Empty input only shows a toast; the database is not opened.
		if(aSuchText.length() == 0)
		{
			Tools.ExcepToast(this, "You must make an entry first!");
		}
		else
		{
			// Doubling single quotes keeps the input inside the SQL literal, so O'HARE becomes
			// 'O''HARE'.
			TempString=aSuchText.replace("'","''");
			// LIKE without added wildcards matches the whole value, ignoring ASCII case in SQLite,
			// so "fra" finds "FRA"; a typed % or _ still acts as a wildcard.
			Such_String=Column + " like '" + TempString + "'";

			Thisdatabase=DB_Tool.Datenbank_oeffnen(this, "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "airport2.db");

			if(Thisdatabase != null)
			{
				try
				{
					// If the query throws, a dialog reports the clause, cursor stays null and the
					// code below goes straight to closing.
					cursor = Thisdatabase.query("airports", null, Such_String, null, null, null, null);
				}
				catch(Exception e)
				{
					Tools.FailureDialog(this, e, "SearchPageCode", "Input\n\n" + Such_String);
				}

				if (cursor != null && cursor.getCount() != 0)
				{
					// Exactly one row opens the airport directly; two or more go to the filter
					// list with the same clause.
					if(cursor.getCount() == 1)
					{
						cursor.moveToFirst();

						// Position speichern
						Item_Position=cursor.getInt(cursor.getColumnIndex("_id"));

						// RecentCall eintragen
						DBRecentCalls RecentCallsDB=new DBRecentCalls(this);
						RecentCallsDB.insert(aSuchText, Item_Position, DBRecentCalls.TYP_AIRPORTS);
						RecentCallsDB.close();

						// Indication der Airport starten
						Airport_zeigen(Item_Position);
					}
					else
					{
						// Filter starten
						Filter_starten(Such_String);
					}
				}
				// The cursor and database are closed after the next activity has been started,
				// whichever branch ran.
				if (cursor != null) cursor.close();
				Thisdatabase.close();
			}
		}
	}

	/***************************************************************************/
	// Anzeige des Airports fuer diese Position
	private void Airport_zeigen(int Position)
	{
		Intent Berichtwirddargestellt=new Intent(this, AirportIndication.class);
		// The extra carries the airports row _id under this exact key.
		Berichtwirddargestellt.putExtra("CursorAuswah_Position", Position);
		// On SDK 11 and 12 the activity starts without a result, so the vicinity forwarding in
		// onActivityResult is not reached on those versions.
		if(android.os.Build.VERSION.SDK_INT == 11 || android.os.Build.VERSION.SDK_INT == 12)
		{
			this.startActivity(Berichtwirddargestellt);
		}
		else
		{
			this.startActivityForResult(Berichtwirddargestellt, 0);
		}
	}

	/***************************************************************************/
	// Starten der Filterseite
	private void Filter_starten(String Haupt_Such_String)
	{
		Intent neuerIntent=new Intent(europe.de.ftdevelop.aviation.airportcodes.SearchPageFilter.ACTION_NORMAL_SEARCH);
		Bundle extras=new Bundle();
		// The LIKE clause travels as Hauptsuch_String inside a bundle under "SearchPageFilter",
		// the same extra key the vicinity search uses.
		extras.putString("Hauptsuch_String", Haupt_Such_String);
		neuerIntent.putExtra("SearchPageFilter", extras);
		this.startActivity(neuerIntent);
	}

	/***************************************************************************/
	/*
	 * Funktionen der Spinnerauswahl
	 */
	private FilterQueryProvider Cursoradapter_FilterQueryProvider = new FilterQueryProvider()
	{
		// Called by the adapter for each typed text; the database stays open because the returned
		// cursor is read from it.
		public Cursor runQuery(CharSequence constraint)
		{
			Cursor c=null;
			String ThisValue="", ThisHauptsuchString="";
			SQLiteDatabase Thisdatabase=null;

			// A null constraint returns a null cursor, which gives an empty suggestion list.
			if(constraint != null)
			{
				// If opening fails the null database makes query throw inside the try, so the
				// dialog appears and null is returned.
				Thisdatabase=DB_Tool.Datenbank_oeffnen(SearchPageCode.this, "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "airport2.db");
				ThisValue = constraint.toString();
				ThisValue = ThisValue.replace("'", "''");
				// Both sides are uppercased and wrapped in * so the match is a case-insensitive
				// substring: typing "ra" gives UPPER(col) GLOB '*RA*'.
				ThisHauptsuchString="UPPER(" + Aktuelle_Spinner_Selection + ") GLOB '*" + ThisValue.toUpperCase() + "*'";

				try
				{
					// Grouping by the selected column yields one row per distinct value; _id is
					// selected because the cursor adapter requires that column.
					c = Thisdatabase.query("airports",
										new String[] {Aktuelle_Spinner_Selection, "_id"}, 
										ThisHauptsuchString, null, Aktuelle_Spinner_Selection, null, null);
				}
				catch(Exception e)
				{
					Tools.FailureDialog(SearchPageCode.this, e, "SearchPageCode", "FilterQuery\n\n" + ThisHauptsuchString);
				}
			}

			return c;
		}
	};

	/***************************************************************************/
	/*
	 *    Listener fuer die Auswahlauswertung
	 *    
	 */
	private OnItemSelectedListener CodeSpinnerSelection_Listener=new OnItemSelectedListener()
	{
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
		{
			// Updating the shared column before rebuilding the adapter keeps the dropdown's
			// displayed column and the query in step.
			Aktuelle_Spinner_Selection=CodeSelector_Spinner.getSelectedItem().toString();
			Filter_updaten();
		}

		public void onNothingSelected(AdapterView<?> arg0)
		{
		}
	};

	/***************************************************************************/
	/*
	 *    Add an Listemner to select an item from the Drop Down Menu
	 *    
	 */
	private OnItemClickListener Eingabefeld_DropdownItem_Listener=new OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int Position, long arg3)
		{
			try
			{
				// The clicked row is the TextView bound to text1 in the dropdown layout; its text
				// replaces the input and the caret moves to the end.
				EingabeFeld.setText(((TextView)view).getText().toString());
				EingabeFeld.setSelection(EingabeFeld.getText().length());
				// Picking a suggestion searches at once, the same as pressing Ok.
				Eingabe_suchen(EingabeFeld.getText().toString(), Aktuelle_Spinner_Selection);
			}
			catch(Exception e)
			{
				// The failure dialog records the view and position that caused the error.
				if(view == null)
					Tools.FailureDialog(SearchPageCode.this, e, "SerchPage Aircraft", "view=null\n\nPosition:" + String.valueOf(Position));
				else
					Tools.FailureDialog(SearchPageCode.this, e, "SerchPage Aircraft", "view=" + ((TextView)view).toString() + "\n\nPosition:" + String.valueOf(Position));
			}
		}
	};

	/***************************************************************************/
	/*
	 * Filter_updaten
	 */
	private void Filter_updaten()
	{
		SimpleCursorAdapter cursoradapter=null;
		SQLiteDatabase Thisdatabase=null;

		// Datenbank oeffnen
		Thisdatabase=DB_Tool.Datenbank_oeffnen(this, "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "airport2.db");
		if(Thisdatabase == null)
		{
			Tools.Dialog(this, "Database could not be opned.\nPlease check if it is installed properly\n\nMainpage -> menu button");
		}
		else
		{
			try
			{
				// The adapter starts with a null cursor and shows the column named by the spinner,
				// matching the first column runQuery returns.
				cursoradapter = new SimpleCursorAdapter(this, R.layout.simple_dropdown_item_1line, null, new String[] { Aktuelle_Spinner_Selection }, new int[] { android.R.id.text1 });
				// Attaching the provider makes each filter request run runQuery with the current
				// spinner column.
				cursoradapter.setFilterQueryProvider(Cursoradapter_FilterQueryProvider);
				EingabeFeld.setAdapter(cursoradapter);
			}
			catch(Exception e)
			{
				Tools.FailureDialog(this, e, "SearchPageCode", "FilterUpdate\n\nSpinner: " + Aktuelle_Spinner_Selection);
			}
		}
	}
}
