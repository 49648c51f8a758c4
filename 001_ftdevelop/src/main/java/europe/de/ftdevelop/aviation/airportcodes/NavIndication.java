/*
 * Shows one navigation aid's details, read by row id from the navaid.db table "main", in ten pairs
 * of header and value text views. onCreate binds the views and applies either saved or default
 * text styling. It then reads the row id passed in the "CursorAuswah_Position" extra, queries that
 * one row, copies its columns into the value views and closes the cursor. The database handle
 * lives in a field: onStop closes it and onRestart reopens it. Color, size and style changes
 * chosen from the options menu go through MenuTools and are saved at once into two preference
 * files, one for headers and one for values.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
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

public class NavIndication extends Activity implements View.OnClickListener  {


	
	public static int RESULT_ACTION_VICINITY = 500;
	
	
	SQLiteDatabase database = null;
	Cursor cursor = null;
	/**
	 * Row id of the navaid to show; it stays -1 when the intent carries no id, and then no query
	 * is made.
	 */
	int Database_Position = -1;
	
	
	
	Button mBack_Button = null;
	
	TextView Name_Header_Textview = null;
	TextView Freq_Header_Textview = null;
	TextView Channel_Header_Textview = null;
	TextView ID_Header_Textview = null;
	TextView Latitude_Header_Textview = null;
	TextView Longitude_Header_Textview = null;
	TextView Country_Header_Textview = null;
	TextView UsState_Header_Textview = null;
	TextView Elevation_Header_Textview = null;
	TextView Typ_Header_Textview = null;
	
	TextView Name_Info_Textview = null;
	TextView Freq_Info_Textview = null;
	TextView Channel_Info_Textview = null;
	TextView ID_Info_Textview = null;
	TextView Latitude_Info_Textview = null;
	TextView Longitude_Info_Textview = null;
	TextView Country_Info_Textview = null;
	TextView UsState_Info_Textview = null;
	TextView Elevation_Info_Textview = null;
	TextView Typ_Info_Textview = null;
	
	/**
	 * Both arrays hold ten views in the same order. They are handed to MenuTools and to the
	 * preference load and save, so headers and values are styled as two separate groups.
	 */
	TextView[] Header_Views = null;
	TextView[] Info_Views = null;
	
	
	MenuTools menutools = null;
	
	/**
	 * Names of the two SharedPreferences files; renaming them loses the styles saved under the old
	 * names.
	 */
	private String Preference_Header = "navindication_header";
	private String Preference_Info = "navindication_info";
	
	
	
	
	/*  +++++ Standard Methoden +++++ */
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
		setContentView(R.layout.airportcodes_navaid_indication_page);
		setTitle("Nav Aids");
		// Views must be bound before MenuTools is built and before the styling code runs, because
		// both read the view fields and arrays.
		Views_installieren();

		menutools = new MenuTools(this, Header_Views, Info_Views, null);
		
		
    	// With preferences in use, saved styles are loaded per group; otherwise only the text size
    	// is set to the shared default.
    	if (AirportCodes.mUsePreference) {
    		
    		Preference_laden();
    		
    	} else {
    		
    		DefaultGroesse_setzen();
    		
    	}

		// The -1 default keeps the query from running when the caller passed no row id.
		Database_Position = getIntent().getIntExtra("CursorAuswah_Position", -1);
		database = DB_Tool.Datenbank_oeffnen(this, "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "navaid.db");

		
		// Without an open database or a row id, the value views stay as the layout left them.
		if ((database != null) && (Database_Position != -1)) {
    		
    		if (Daten_holen()) NavAid_anzeigen();
    		// The texts are copied out, so the cursor is released at once.
    		if (cursor != null) cursor.close();
    		
    	}

    }
	
	
    @Override
    public void onStop() {
    	super.onStop();
    	// Closing here and nulling the field is how onRestart knows it must reopen the database.
    	if ((database != null) && (database.isOpen())) database.close();
    	database = null;
    }
    
    
    @Override
    public void onRestart() {
    	super.onRestart();
    	// onCreate does not run again on restart, so the handle is restored only here; the row
    	// already shown is not read again.
    	if (database == null) database = DB_Tool.Datenbank_oeffnen(this, "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "navaid.db");
    }
    
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);

	}
	
	
    public void onClick(View view) {
    	
    	if (view == mBack_Button) finish();

    }
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	boolean Ergebnis = super.onCreateOptionsMenu(menu);

    	SubMenu style_submneu = menu.addSubMenu("Change Textstyle").setIcon(getResources().getDrawable(android.R.drawable.ic_menu_preferences));
    	menutools.onCreateOptionsMenu_SingleTextview_SelectionPicker(style_submneu, true, true, false);

    	return Ergebnis;
    }

    
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	super.onOptionsItemSelected(item);

    	// The result of super is ignored and MenuTools decides whether the item was handled. The
    	// three listeners passed here save the styles after each change.
    	return menutools.onOptionsItemSelected_SelectionPicker(item.getItemId(), textcolor_listener, textsize_listener, textstyle_listener);
    }

    

    
    
	/*  +++++ Eigene Methoden +++++ */
	
    
    private boolean Daten_holen() {
    	
    	// Selection for the single row; a position of 42, for example, gives "_id = 42". The value
    	// is an int, so it needs no quoting.
    	String Such_String = "_id = " + Database_Position;
    	
    	try {

    		cursor = database.query("main", null, Such_String, null, null, null, null);
    		// moveToFirst puts the cursor on the row that NavAid_anzeigen reads next. Any count
    		// other than exactly one, zero included, returns false and nothing is shown. An
    		// exception also returns false, and any cursor already set is closed by onCreate.
    		cursor.moveToFirst();

    		if (cursor.getCount() != 1) return false;

    	} catch (Exception e) {
    		return false;
    	}
    	
    	return true;
    	
    }
    
    
	/**
	 * Fills the value views from the current cursor row. The work is split into three try blocks,
	 * so a missing column or a failed read in one group still leaves the other groups filled.
	 */
	private void NavAid_anzeigen() {

		String ThisDummy;
		
		try {
			ID_Info_Textview.setText(cursor.getString(cursor.getColumnIndex("Ident")));
			Name_Info_Textview.setText(cursor.getString(cursor.getColumnIndex("Name")));
			Typ_Info_Textview.setText(cursor.getString(cursor.getColumnIndex("Type")));
		} catch (Exception e) {}

		
		// The decimal latitude is read outside the try blocks. It is shortened through
		// Tools.Zahl_kuerzen with 6 and shown after the stored text form.
		float ThisLat_Float = cursor.getFloat(cursor.getColumnIndex("Lat_float")); 
		if (ThisLat_Float > 0) {
			ThisDummy = "" + Tools.Zahl_kuerzen(ThisLat_Float, 6);
		} else {
			ThisDummy = "" + Tools.Zahl_kuerzen(ThisLat_Float, 6);
		}
			
		try {
			// Norden + Sueden
			Latitude_Info_Textview.setText(cursor.getString(cursor.getColumnIndex("Lat_string")) +" / "+ ThisDummy);
		
			// Osten + Westen
			float ThisLong_Float = cursor.getFloat(cursor.getColumnIndex("Long_float")); 
			if (ThisLat_Float > 0) {
				ThisDummy = "" + Tools.Zahl_kuerzen(ThisLong_Float, 6);
			} else {
				ThisDummy = "" + Tools.Zahl_kuerzen(ThisLong_Float, 6);
			}

			Longitude_Info_Textview.setText(cursor.getString(cursor.getColumnIndex("Long_string")) +" / "+ ThisDummy);
		} catch (Exception e) {}
		
		
		// Weitere Daten
		try {
			Freq_Info_Textview.setText(cursor.getString(cursor.getColumnIndex("Freq")));
			UsState_Info_Textview.setText(cursor.getString(cursor.getColumnIndex("UsState")));
			Country_Info_Textview.setText(cursor.getString(cursor.getColumnIndex("Country")));

			
			// A stored value of "9999" is shown as an empty field instead of a channel; elevation
			// below follows the same rule.
			String ThisChannel = cursor.getString(cursor.getColumnIndex("Channel"));
			if (!ThisChannel.equals("9999")) Channel_Info_Textview.setText(ThisChannel); else Channel_Info_Textview.setText("");
			
			String ThisElevation = cursor.getString(cursor.getColumnIndex("Elev"));
			if (!ThisElevation.equals("9999")) Elevation_Info_Textview.setText(ThisElevation); else Elevation_Info_Textview.setText("");
		} catch (Exception e) {}
		
	}
	
    
	/**
	 * Header and value styles go to two separate preference files, so each group keeps its own
	 * color, size and style.
	 */
	private void Prefernce_speichern() {
		
		SharedPreferences preference = getSharedPreferences(Preference_Header, MODE_PRIVATE);
		Tools.Save_TextProperty(this, preference, Header_Views);
		
		preference = getSharedPreferences(Preference_Info, MODE_PRIVATE);
		Tools.Save_TextProperty(this, preference, Info_Views);
		
	}
	
	
	
	/**
	 * Loads both groups from their own preference files. It passes defaults of the green color
	 * resource for headers and white for values, both at size 16 in normal style.
	 */
	private void Preference_laden() {
		
		SharedPreferences preference = getSharedPreferences(Preference_Header, MODE_PRIVATE);
		Tools.Load_TextProperty(preference, Header_Views, getResources().getColor(R.color.green), 16, TextStylePicker.NORMAL);
		
		preference = getSharedPreferences(Preference_Info, MODE_PRIVATE);
		Tools.Load_TextProperty(preference, Info_Views, getResources().getColor(R.color.white), 16, TextStylePicker.NORMAL);
		
		
	}
	
	
	
	/**
	 * Called from onCreate when preferences are off. It sets each of the twenty views to
	 * AirportCodes.mDefaultTextSize and leaves color and style as the layout sets them.
	 */
	private void DefaultGroesse_setzen() {
		
		Name_Header_Textview.setTextSize(AirportCodes.mDefaultTextSize);
		ID_Header_Textview.setTextSize(AirportCodes.mDefaultTextSize);
		Freq_Header_Textview.setTextSize(AirportCodes.mDefaultTextSize);
		Channel_Header_Textview.setTextSize(AirportCodes.mDefaultTextSize);
		Latitude_Header_Textview.setTextSize(AirportCodes.mDefaultTextSize);
		Longitude_Header_Textview.setTextSize(AirportCodes.mDefaultTextSize);
		Country_Header_Textview.setTextSize(AirportCodes.mDefaultTextSize);
		UsState_Header_Textview.setTextSize(AirportCodes.mDefaultTextSize);
		Elevation_Header_Textview.setTextSize(AirportCodes.mDefaultTextSize);
		Typ_Header_Textview.setTextSize(AirportCodes.mDefaultTextSize);
		

		Name_Info_Textview.setTextSize(AirportCodes.mDefaultTextSize);
		ID_Info_Textview.setTextSize(AirportCodes.mDefaultTextSize);
		Freq_Info_Textview.setTextSize(AirportCodes.mDefaultTextSize);
		Channel_Info_Textview.setTextSize(AirportCodes.mDefaultTextSize);
		Latitude_Info_Textview.setTextSize(AirportCodes.mDefaultTextSize);
		Longitude_Info_Textview.setTextSize(AirportCodes.mDefaultTextSize);
		Country_Info_Textview.setTextSize(AirportCodes.mDefaultTextSize);
		UsState_Info_Textview.setTextSize(AirportCodes.mDefaultTextSize);
		Elevation_Info_Textview.setTextSize(AirportCodes.mDefaultTextSize);
		Typ_Info_Textview.setTextSize(AirportCodes.mDefaultTextSize);
		
		
	}
	
	
    /**
     * Each of the three picker listeners ignores the new value it receives and rewrites both
     * preference files from the views' current state.
     */
    private TextStylePicker.OnTextStyleChanged textstyle_listener = new TextStylePicker.OnTextStyleChanged() {
		public void onTextStyleChanged(Typeface New_Style) {
			Prefernce_speichern();
		}
    };

    
    private TextColorPicker.OnTextColorChanged textcolor_listener = new TextColorPicker.OnTextColorChanged() {
		public void onTextColorChanged(int New_Color) {
			Prefernce_speichern();
		}
    };
    
    
    private TextSizePicker.OnTextSizeChanged textsize_listener = new TextSizePicker.OnTextSizeChanged() {
		public void onTextSizeChanged(float New_Textsize) {
			Prefernce_speichern();
		}
    };
    
	
	
    /**
     * Binds the twenty text views by id and groups them into the two arrays in matching order:
     * name, id, frequency, channel, latitude, longitude, country, state, elevation, type. The back
     * button finishes the activity through onClick.
     */
    private void Views_installieren() {
    	
		Name_Header_Textview	= (TextView)findViewById(R.id.NavIndication_Name_Header_Textview);
		ID_Header_Textview	= (TextView)findViewById(R.id.NavIndication_ID_Header_Textview);
		Freq_Header_Textview	= (TextView)findViewById(R.id.NavIndication_Frequenz_Header_Textview);
		Channel_Header_Textview	= (TextView)findViewById(R.id.NavIndication_Channel_Header_Textview);
		Latitude_Header_Textview	= (TextView)findViewById(R.id.NavIndication_Latitude_Header_Textview);
		Longitude_Header_Textview	= (TextView)findViewById(R.id.NavIndication_Longitude_Header_Textview);
		Country_Header_Textview	= (TextView)findViewById(R.id.NavIndication_Country_Header_Textview);
		UsState_Header_Textview	= (TextView)findViewById(R.id.NavIndication_UsState_Header_Textview);
		Elevation_Header_Textview	= (TextView)findViewById(R.id.NavIndication_Elevation_Header_Textview);
		Typ_Header_Textview	= (TextView)findViewById(R.id.NavIndication_Typ_Header_Textview);
		
		Header_Views = new TextView [] {Name_Header_Textview, ID_Header_Textview, Freq_Header_Textview, Channel_Header_Textview, Latitude_Header_Textview, Longitude_Header_Textview, Country_Header_Textview, UsState_Header_Textview, Elevation_Header_Textview, Typ_Header_Textview};
		

		Name_Info_Textview	= (TextView)findViewById(R.id.NavIndication_Name_Data_Textview);
		ID_Info_Textview	= (TextView)findViewById(R.id.NavIndication_ID_Data_Textview);
		Freq_Info_Textview	= (TextView)findViewById(R.id.NavIndication_Frequenz_Data_Textview);
		Channel_Info_Textview	= (TextView)findViewById(R.id.NavIndication_Channel_Data_Textview);
		Latitude_Info_Textview	= (TextView)findViewById(R.id.NavIndication_Latitude_Data_Textview);
		Longitude_Info_Textview	= (TextView)findViewById(R.id.NavIndication_Longitude_Data_Textview);
		Country_Info_Textview	= (TextView)findViewById(R.id.NavIndication_Country_Data_Textview);
		UsState_Info_Textview	= (TextView)findViewById(R.id.NavIndication_UsState_Data_Textview);
		Elevation_Info_Textview	= (TextView)findViewById(R.id.NavIndication_Elevation_Data_Textview);
		Typ_Info_Textview	= (TextView)findViewById(R.id.NavIndication_Typ_Data_Textview);
		
		Info_Views = new TextView [] {Name_Info_Textview, ID_Info_Textview, Freq_Info_Textview, Channel_Info_Textview, Latitude_Info_Textview, Longitude_Info_Textview, Country_Info_Textview, UsState_Info_Textview, Elevation_Info_Textview, Typ_Info_Textview};

		mBack_Button = (Button)findViewById(R.id.NavIndication_Back_Button);
		mBack_Button.setOnClickListener(this);
			
    }
    
    
}
