/*
 * Shows one airline record from a local SQLite database on a detail screen and lets the user open
 * a photo search by airline name in a browser. onCreate binds the views, loads stored text styles,
 * reads the row id from the launching Intent, opens the database and fills five data views from a
 * single-row query before releasing the cursor. The database handle is closed in onStop and
 * reopened in onRestart, using null as the closed marker. Style changes chosen in the options menu
 * are saved through listener callbacks into one preference file for headers and one for data
 * values.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.MenuTools;
import europe.de.ftdevelop.toolbox.TextColorPicker;
import europe.de.ftdevelop.toolbox.TextSizePicker;
import europe.de.ftdevelop.toolbox.TextStylePicker;
import europe.de.ftdevelop.toolbox.Tools;

public class AirlineIndication extends Activity implements View.OnClickListener
{
	public static int RESULT_ACTION_VICINITY = 500;
	// DB
	SQLiteDatabase database = null;
	/**
	 * Filled by Daten_holen and read by Airline_anzeigen; it is only meaningful between those
	 * calls in onCreate.
	 */
	Cursor cursor = null;
	/**
	 * Row id requested by the caller; -1 means none was given and no query is made.
	 */
	int Database_Position = -1;
	
	
	// Interface
	Button ShowPhotos_Button = null;
				
	TextView Name_Header_Textview = null;
	TextView Callsign_Header_Textview = null;
	TextView Codes_Header_Textview = null;
	TextView Country_Header_Textview = null;
	TextView Remarks_Header_Textview = null;
	TextView Name_Data_Textview = null;
	TextView Callsign_Data_Textview = null;
	TextView Codes_Data_Textview = null;
	TextView Country_Data_Textview = null;
	TextView Remarks_Data_Textview = null;
	
	// Einstellungen
	TextView[] Header_Views = null;
	/**
	 * Header and data views form separate groups so each group's style is stored and restored on
	 * its own.
	 */
	TextView[] Info_Views = null;
	MenuTools menutools = null;
	/**
	 * Stored styles are keyed by these names; changing them would leave earlier saved settings
	 * unread.
	 */
	private String Preference_Header = "airlineindication_header";
	private String Preference_Info = "airlineindication_info";
	
	// Listener
	private TextStylePicker.OnTextStyleChanged textstyle_listener = new TextStylePicker.OnTextStyleChanged() { public void onTextStyleChanged(Typeface New_Style) {Textstyle_speichern();} };
	/**
	 * Each picker callback ignores the value it is handed and re-saves both view groups in their
	 * current state.
	 */
	private TextColorPicker.OnTextColorChanged textcolor_listener = new TextColorPicker.OnTextColorChanged() { public void onTextColorChanged(int New_Color) {Textstyle_speichern();} };
	private TextSizePicker.OnTextSizeChanged textsize_listener = new TextSizePicker.OnTextSizeChanged() { public void onTextSizeChanged(float New_Textsize) {Textstyle_speichern();} };	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Initialisierung
		setContentView(R.layout.airportcodes_airline_indication_page);
		setTitle("Airline Codes");
		
		// Binding comes first because MenuTools and Textstyle_lesen operate on the fields and
		// arrays set here.
		Views_installieren();
		
		// Menutools
		menutools = new MenuTools(this,Header_Views, Info_Views, null);
		
		// Stored styles are always loaded here; there is no default-size branch on this screen.
		Textstyle_lesen();
		
		// Aus Intent auslesen, welche Daten gesucht werden sollen
		Database_Position = this.getIntent().getIntExtra("CursorAuswah_Position", -1);
		
		// Datenbank öffnen
		database = DB_Tool.Datenbank_oeffnen(this,"/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "airlines.db");
		
		// Daten holen und anzeigen
		if ((database != null) && (Database_Position != -1))
		{
			// Data is shown only when exactly one row matches; otherwise the views keep their
			// layout text.
			if (Daten_holen())
				Airline_anzeigen();
			// The texts are copied out, so the cursor is released at once.
			if (cursor != null)
				cursor.close();
		}
	
	}
	
	// Methode
	@Override
	public void onStop()
	{
		super.onStop();
		
		// Clearing the field after closing lets onRestart detect the closed state by its null
		// check.
		if (database != null) // Datenbank schließen
			if (database.isOpen())
				database.close();
		database = null;
	}
	
	
	// Methode
	public void onRestart()
	{
		super.onRestart();
		
		// Reopens only after onStop has set the reference to null.
		if (database == null) // Datenbank öffnen
			database = DB_Tool.Datenbank_oeffnen(this,"/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "airlines.db");
	}

	// Methode
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)  
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	// Methode
	@Override
	public void onClick(View v) 
	{
		if (v==ShowPhotos_Button)
		{
		
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// The airline name text is appended as the airline search term; without a loaded
			// record it holds the layout's text.
			intent.setData(Uri.parse("http://www.airliners.net/search/photo.search?aircraft_genericsearch=&airlinesearch=" + Name_Data_Textview.getText().toString() + "&countrysearch=&specialsearch=&keywords=&sort_order=photo_id+desc&page_limit=15&daterange=&range=&thumbnails=&engine_version=6.0"));
			startActivity(intent);
	
		}
	}

	
	///////////////////////////////////////////////////////////
	// Optionen-Menü anzeigen
	///////////////////////////////////////////////////////////
	// Methode
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		boolean Ergebnis = super.onCreateOptionsMenu(menu);
			
		SubMenu style_submneu = menu.addSubMenu("Change Textstyle").setIcon(getResources().getDrawable(android.R.drawable.ic_menu_preferences));
		
		menutools.onCreateOptionsMenu_SingleTextview_SelectionPicker(style_submneu, true, true, false);
			
		return Ergebnis;
	}
	
	
	///////////////////////////////////////////////////////////
	// Menüpunkte wurden ausgewählt
	///////////////////////////////////////////////////////////
	// Methode
	public boolean onOptionsItemSelected(MenuItem item) 
	{ 
		// The superclass result is ignored; MenuTools reports whether the item was handled and
		// receives the listeners that persist the change.
		super.onOptionsItemSelected(item); // Änderungen werden durch Listener gespeichert
		
		return menutools.onOptionsItemSelected_SelectionPicker(item.getItemId(), textcolor_listener, textsize_listener, textstyle_listener);
	}
	
	
	// private Methoden /////////////////////////////////////////////////////////////////////////////////////////////////////////
		
	///////////////////////////////////////////////////////////
	// Daten holen
	///////////////////////////////////////////////////////////
	private boolean Daten_holen()
	{
		// Example: position 7 yields the selection "_id = 7".
		String Such_String = "_id = " + Database_Position;
		boolean Abbruch = false;
		
		try
		{
			cursor = database.query("airlines", null, Such_String, null, null, null, null);
			cursor.moveToFirst();
		}
		catch (Exception e)
		{
			// An exception from the query or the move ends the lookup as failed and skips the
			// count check.
			Abbruch = true;
		}
		
		// Both an empty result and more than one row are treated as failure.
		if (!Abbruch)
			if (cursor.getCount() != 1)
				Abbruch = true;
		
		return !Abbruch;
	}

	
	///////////////////////////////////////////////////////////
	// Airlineinfos anzeigen
	///////////////////////////////////////////////////////////
	private void Airline_anzeigen()
	{		
		// Columns map as 3 name, 1 and 2 codes, 4 callsign, 5 country, 6 remarks; columns 1 and 2
		// holding "A" and "B" show "A / B".
		Name_Data_Textview.setText(cursor.getString(3));
		Codes_Data_Textview.setText(cursor.getString(1) + " / " + cursor.getString(2));
		Callsign_Data_Textview.setText(cursor.getString(4));
		Country_Data_Textview.setText(cursor.getString(5));
		Remarks_Data_Textview.setText(cursor.getString(6));
	}
	

	///////////////////////////////////////////////////////////
	// Textstyle speichern
	///////////////////////////////////////////////////////////
	private void Textstyle_speichern()
	{
		// Each group goes to its own preference file, matching the two loads in Textstyle_lesen.
		SharedPreferences preference = getSharedPreferences(Preference_Header, MODE_PRIVATE);
		Tools.Save_TextProperty(this, preference, Header_Views);
		
		preference = getSharedPreferences(Preference_Info, MODE_PRIVATE);
		Tools.Save_TextProperty(this, preference, Info_Views);
	}

	
	///////////////////////////////////////////////////////////
	// Textstyle lesen
	///////////////////////////////////////////////////////////
	private void Textstyle_lesen()
	{
		SharedPreferences preference = getSharedPreferences(Preference_Header, MODE_PRIVATE);
		// Headers get green and data views white, each passed size 16 and NORMAL style together
		// with the stored preferences.
		Tools.Load_TextProperty(preference, Header_Views, getResources().getColor(R.color.green), 16, TextStylePicker.NORMAL);
		
		preference = getSharedPreferences(Preference_Info, MODE_PRIVATE);
		Tools.Load_TextProperty(preference, Info_Views, getResources().getColor(R.color.white), 16, TextStylePicker.NORMAL);
	}

	
	///////////////////////////////////////////////////////////
	// Views intialisieren
	///////////////////////////////////////////////////////////
	private void Views_installieren()
	{
		// Headerlabels Views
		Name_Header_Textview = (TextView) findViewById(R.id.AirlineIndication_Name_Header_Textview);
		Codes_Header_Textview = (TextView) findViewById(R.id.AirlineIndication_Codes_Header_Textview);
		Callsign_Header_Textview = (TextView) findViewById(R.id.AirlineIndication_Callsign_Header_Textview);
		Country_Header_Textview = (TextView) findViewById(R.id.AirlineIndication_Country_Header_Textview);
		Remarks_Header_Textview = (TextView) findViewById(R.id.AirlineIndication_Extra_Header_Textview);
		
		Header_Views = new TextView[] {Name_Header_Textview, Callsign_Header_Textview, Codes_Header_Textview, Country_Header_Textview, Remarks_Header_Textview};
		
		// Info Views
		Name_Data_Textview = (TextView) findViewById(R.id.AirlineIndication_Name_Data_Textview);
		Callsign_Data_Textview = (TextView) findViewById(R.id.AirlineIndication_Callsign_Data_Textview);
		Codes_Data_Textview = (TextView) findViewById(R.id.AirlineIndication_Codes_Data_Textview);
		Country_Data_Textview = (TextView) findViewById(R.id.AirlineIndication_Country_Data_Textview);
		Remarks_Data_Textview = (TextView) findViewById(R.id.AirlineIndication_Extra_Data_Textview);
		
		Info_Views = new TextView[] {Name_Data_Textview, Codes_Data_Textview, Callsign_Data_Textview, Country_Data_Textview, Remarks_Data_Textview};
		
		// Buttons
		ShowPhotos_Button = (Button) findViewById(R.id.AirlineIndication_ShowPhotos_Button);
		// The activity is the listener; onClick identifies this button by reference comparison.
		ShowPhotos_Button.setOnClickListener(this);
	}
	
}
