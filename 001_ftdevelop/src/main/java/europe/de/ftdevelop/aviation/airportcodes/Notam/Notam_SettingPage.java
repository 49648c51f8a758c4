/*
 * Lets the user type airport codes, with suggestions from the local SQLite airports table, choose
 * NOTAM type, flight rules, GPS and web-view options, and then fetch NOTAMs or recall stored ones.
 * The GetNotam button runs GetNotams, which fills a NotamDaten, and Notamas_abrufen, whose
 * Notam_Getter callback opens Notam_Indication through IndicationPage_starten. The Recall button
 * opens a picker of codes from NotamDB and goes to the same method with no list. The database is
 * opened in onCreate and onRestart, closed in onStop, and used by the suggestion adapter's
 * queries; options are loaded in onCreate and saved in onStop.
 */
package europe.de.ftdevelop.aviation.airportcodes.Notam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.Filterable;
import android.widget.MultiAutoCompleteTextView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import europe.de.ftdevelop.aviation.airportcodes.R;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;

public class Notam_SettingPage extends Activity implements View.OnClickListener
{
	SQLiteDatabase database = null;
	SimpleCursorAdapter cursoradapter = null;
	/**
	 * Still null when handed to the adapter in onCreate, so the suggestion list has no rows until
	 * the first filter query returns a cursor.
	 */
	Cursor cursor = null;
	MultiAutoCompleteTextView Multi_Airports_Edit = null;
	Button GetNotam_Button = null;
	Button Recall_Button = null;
	CheckBox GPS_Notams_CheckBox = null;
	CheckBox WebView_CheckBox = null;
	Spinner NotamTyp_Spinner = null;
	Spinner FlightRules_Spinner = null;


	/**
	 * Codes copied into NotamDaten; "1" matches the first spinner item, which is also the default
	 * position restored by Load_Preference.
	 */
	String FlightRules_String = "1";
	String NotamTyp_String = "1";
	/**
	 * Name of the SharedPreferences file shared by Save_Preference and Load_Preference.
	 */
	String DateiName_Preference = "NotamSetting_Pref";

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notam_setting_layout);

		GetNotam_Button = (Button) findViewById(R.id.Notam_SettingPage_GetNotam_Button);
		GetNotam_Button.setOnClickListener(this);

		Recall_Button = (Button) findViewById(R.id.Notam_SettingPage_RecallNotam_Button);
		Recall_Button.setOnClickListener(this);

		// Opened before the adapter is attached, because runQueryOnBackgroundThread queries this
		// field as soon as the user types.
		database = DB_Tool.Datenbank_oeffnen(this, "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "airport2.db");

		Multi_Airports_Edit = (MultiAutoCompleteTextView) findViewById(R.id.Notam_SettingPage_Airports_MultiEditText);
		Multi_Airports_Edit.setAdapter(new ContactListAdapter(this, cursor, "ICAO", "airports"));
		Multi_Airports_Edit.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
		// A threshold of 1 starts suggestions after the first typed character.
		Multi_Airports_Edit.setThreshold(1);

		GPS_Notams_CheckBox = (CheckBox) findViewById(R.id.Notam_SettingPage_GPS_Checkbox);
		WebView_CheckBox = (CheckBox) findViewById(R.id.Notam_SettingPage_WebView_Checkbox);


		final String[] NotamTyp_items = {"Generel / Misc.","General"};
		NotamTyp_Spinner = (Spinner) findViewById(R.id.Notam_SettingPage_NotamType_Spinner);
		ArrayAdapter<String> NotamTyp_Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, NotamTyp_items);
		NotamTyp_Adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		NotamTyp_Spinner.setAdapter(NotamTyp_Adapter);
		// Maps the displayed text, not the position, to a code: selecting "General" sets "2".
		NotamTyp_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int Position, long arg3) 
			{
				String Selection = ((TextView) view).getText().toString();
				if (Selection.equals(NotamTyp_items[0])) {NotamTyp_String = "1";}
				if (Selection.equals(NotamTyp_items[1])) {NotamTyp_String = "2";}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});


		final String[] FlightRules_items = {"IFR / VFR","IFR","VFR"};
		FlightRules_Spinner = (Spinner) findViewById(R.id.Notam_SettingPage_FlightRules_Spinner);
		ArrayAdapter<String> FlightRules_Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, FlightRules_items);
		FlightRules_Adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		FlightRules_Spinner.setAdapter(FlightRules_Adapter);
		// Same text-to-code mapping: "IFR / VFR" gives "1", "IFR" gives "2", "VFR" gives "3".
		FlightRules_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int arg2, long arg3) 
			{
				String Selection = ((TextView) view).getText().toString();
				if (Selection.equals(FlightRules_items[0])) {FlightRules_String = "1";}
				if (Selection.equals(FlightRules_items[1])) {FlightRules_String = "2";}
				if (Selection.equals(FlightRules_items[2])) {FlightRules_String = "3";}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});

		try
		{
			// An "Airport" extra prefills the box in upper case, with the cursor placed after the
			// text.
			String ThisAirports = Tools.getIntentString(this, getIntent(), "Airport", "");
			if (!Tools.isLengthOrNulll(ThisAirports))
			{
				Multi_Airports_Edit.setText(ThisAirports.toUpperCase());
				Multi_Airports_Edit.setSelection(ThisAirports.length());
			}
		}
		catch (Exception e) {} 

		// Runs after the spinner listeners are attached, so restored positions go through them and
		// update the code strings.
		Load_Preference();
	}

	@Override
	public void onClick(View view) 
	{
		if (view == GetNotam_Button) {GetNotams();}
		if (view == Recall_Button) {RecallNotams_Selektion();}
	}


	@Override
	public void onRestart() 
	{
		super.onRestart();
		// onStop has closed the database, and the suggestions need it again.
		database = DB_Tool.Datenbank_oeffnen(this, "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "airport2.db");
	}

	@Override
	public void onStop() 
	{
		super.onStop();
		// Nulled after closing so the field never holds a closed handle; onRestart opens a new
		// one.
		if (database != null) {database.close();}
		database = null;

		// Saving on every stop keeps the checkbox and spinner choices for the next visit.
		Save_Preference();
	}
	
	private void GetNotams()
	{
		// Only a truly empty box is rejected; text of spaces passes and Airports_holen then keeps
		// no token.
		if (Multi_Airports_Edit.getText().toString().length() == 0) {Toast.makeText(this, "Please enter an airport first", Toast.LENGTH_SHORT).show();}
		else
		{
			NotamDaten notamdaten = new NotamDaten();
			Airports_holen(notamdaten);

			// GPS NOTAMs are coded "1" when wanted and "2" when not.
			if (GPS_Notams_CheckBox.isChecked()) {notamdaten.GPS = "1";}
			else {notamdaten.GPS = "2";}

			notamdaten.NotamType = NotamTyp_String;
			notamdaten.FlightRules = FlightRules_String;
			Notamas_abrufen(notamdaten);
		}
	}

	private void Airports_holen(NotamDaten notamdaten)
	{
		if (Multi_Airports_Edit.getText().toString().length() != 0)
		{
			try 
			{
				// Spaces become separators: "eddf  egll, lfpg" becomes "EDDF,EGLL,,LFPG", and the
				// empty token is dropped by the length test below.
				String[] airports = Multi_Airports_Edit.getText().toString().toUpperCase().replace("  ", ",").replace(" ", ",").split(",");
				int Zaehler = 0;

				for (int i = 0; i < airports.length; i++) 
				{
					String dummy = Tools.trim(airports[i], " ");
					// Only four-character tokens are kept, at most 12 airports (indices 0 to 11).
					if (dummy.length() == 4 && Zaehler < 12)
					{
						notamdaten.Airports[Zaehler] = dummy;
						Zaehler++;
					}
				}
			} 
			catch (Exception e) {Tools.MailDialogContent(this, "", Multi_Airports_Edit.getText().toString());}
		}
	}

	private void Notamas_abrufen(NotamDaten notamdaten)
	{
		// The callback runs once the getter delivers its result; the web-view flag is passed in
		// and handed back as asWebView.
		new Notam_Getter(this, notamdaten, WebView_CheckBox.isChecked(), new Notam_Getter.OnNotamRecieved()
		{
			@Override
			public void NotamRecieved(ArrayList<String> Notams_Liste, String Inhalt, boolean asWebView)
			{
				// Stored codes are passed along as the selected codes for the indication page.
				ArrayList<String> Codes = NotamDB.getCodes(Notam_SettingPage.this);
				IndicationPage_starten(Notams_Liste, Inhalt, Codes.toArray(new String[0]), asWebView);
			}
		});
	}

	private void IndicationPage_starten(ArrayList<String> Notams_Liste, String Inhalt, String[] Selected_Codes, boolean asWebView)
	{
		// Data reaches Notam_Indication through its static fields rather than intent extras, so
		// they must be set before startActivity.
		Notam_Indication.Inhalt_Liste = Notams_Liste;
		Notam_Indication.Inhalt = Inhalt;
		Notam_Indication.Selected_Codes = Selected_Codes;
		
		Intent intent = new Intent(this,Notam_Indication.class);
		
		// The web view wins. Otherwise a fetched list, even an empty one, selects the table view,
		// and the recall path, which passes no list, selects the table-only view.
		if (asWebView)
			intent.setAction(Notam_Indication.ACTION_WEBVIEW);
		else
			if (Notams_Liste != null)
				intent.setAction(Notam_Indication.ACTION_TABLEVIEW);
			else
				intent.setAction(Notam_Indication.ACTION_TABLEVIEW_ONLY);
		
			startActivity(intent);
	}

	private void RecallNotams_Selektion()
	{
		ArrayList<String> Code_Liste = NotamDB.getCodes(this);
		// The picker offers every code currently stored in NotamDB.
		new SelectionPicker(this, Code_Liste.toArray(new String[0]), "Select airports", new SelectionPicker.OnActualMultiSelectionSelected()
		{
			@Override
			public void onActualMultiSelection(String[] Selections, boolean[] checked)
			{
				String[] Selected_Codes = Code_Selection_erstellen(Selections, checked);
				// Nothing is opened when no entry was checked.
				if (Selected_Codes.length > 0)
				{
					// A null list with empty content makes IndicationPage_starten choose the
					// table-only action.
					IndicationPage_starten(null, "", Selected_Codes,false);
				}
			}
		});
	}

	/**
	 * Keeps the entries whose flag is set, in order: {"EDDF","EGLL"} with {false,true} gives
	 * {"EGLL"}; Selections must be at least as long as checked.
	 */
	private String[] Code_Selection_erstellen(String[] Selections, boolean[] checked)
	{
		ArrayList<String> Liste = new ArrayList<String>();

		for (int i = 0; i < checked.length; i++)
		{
			if(checked[i]) {Liste.add(Selections[i]);}
		}
		return Liste.toArray(new String[0]);
	}

	private void Save_Preference()
	{
		SharedPreferences preference = getSharedPreferences(DateiName_Preference, MODE_PRIVATE);
		SharedPreferences.Editor edit = preference.edit();
		edit.putBoolean("GPS", GPS_Notams_CheckBox.isChecked());
		edit.putBoolean("WebView", WebView_CheckBox.isChecked());
		// Spinner positions, not code strings, are stored; Load_Preference restores them with
		// setSelection.
		edit.putInt("NotamTyp", NotamTyp_Spinner.getSelectedItemPosition());
		edit.putInt("FlightRules", FlightRules_Spinner.getSelectedItemPosition());
		edit.commit();
	}

	private void Load_Preference()
	{
		SharedPreferences preference = getSharedPreferences(DateiName_Preference, MODE_PRIVATE);
		WebView_CheckBox.setChecked(preference.getBoolean("WebView", false));
		// Defaults on first run: GPS on, web view off, first item in each spinner.
		GPS_Notams_CheckBox.setChecked(preference.getBoolean("GPS", true));

		NotamTyp_Spinner.setSelection(preference.getInt("NotamTyp", 0));
		FlightRules_Spinner.setSelection(preference.getInt("FlightRules", 0));
	}

	// Filterdurchsuchung durch die Datenbank in der MultiEditBox
	public class ContactListAdapter extends CursorAdapter implements Filterable 
	{
		/**
		 * Column shown in the dropdown, matched by the filter and inserted into the text box.
		 */
		String DBColumn = "";
		String Tablename = "";

		public ContactListAdapter(Context context, Cursor c, String DBColumn, String Tablename) 
		{
			super(context, c);
			this.DBColumn = DBColumn;
			this.Tablename = Tablename;
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) 
		{
			final LayoutInflater inflater = LayoutInflater.from(context);
			// Each suggestion row is a single-line dropdown TextView, which bindView fills.
			final TextView view = (TextView) inflater.inflate(android.R.layout.simple_dropdown_item_1line, null);
			return view;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) 
		{
			final TextView textview = (TextView) view;
			final String inhalt = cursor.getString(cursor.getColumnIndex(DBColumn));

			textview.setText(inhalt);
			// Padding values are in pixels.
			textview.setPadding(23, 5, 0, 18); 
		}

		@Override
		public String convertToString(Cursor cursor) 
		{       
			// The returned text replaces the current token when a suggestion is chosen; the comma
			// tokenizer then adds the separator.
			final int columnIndex = cursor.getColumnIndex(DBColumn);
			return cursor.getString(columnIndex);
		}

		@Override
		public Cursor runQueryOnBackgroundThread(CharSequence constraint) 
		{ 
			Cursor cursor;
			// No query provider is set in this class, so the database branch below is the one used
			// here.
			if (getFilterQueryProvider() != null) 
			{
				cursor = getFilterQueryProvider().runQuery(constraint);
			} 
			else 
			{
				// GLOB is case sensitive, so both sides are upper-cased; typing "ed" builds
				// "*ED*", matching codes containing ED anywhere, grouped on the column to drop
				// duplicates and sorted ascending.
				final String Suche = "UPPER(" + DBColumn + ") GLOB ?";
				cursor = database.query(Tablename, null, Suche, new String[] {"*" + constraint.toString().toUpperCase() + "*"}, DBColumn, null, DBColumn + " ASC");
			}
			return cursor;
		}
	}
}
