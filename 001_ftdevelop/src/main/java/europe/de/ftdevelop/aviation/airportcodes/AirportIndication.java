/*
 * Shows one airport row from airport2.db and opens the tools that work on it. onCreate finds the
 * views, loads text styles and opens the database. Action_Intent then resolves the row id from the
 * start intent, Daten_holen loads that row into the shared cursor field, and Airportdaten_anzeigen
 * fills the views. Airportdaten_anzeigen also sets mICAO_Code, mIATA_Code, mUTC and mDST, which
 * later actions read, so those actions depend on it having run. Buttons and the options menu
 * either compute in place (distance, sunrise, vicinity box) or start other activities with extras
 * read from the cursor. onStop closes the database and onRestart reopens it.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import europe.de.ftdevelop.aviation.airportcodes.FlightStatus.FlightStatus_MainPage;
import europe.de.ftdevelop.aviation.airportcodes.Notam.Notam_SettingPage;
import europe.de.ftdevelop.aviation.airportcodes.database.DBRemark;
import europe.de.ftdevelop.aviation.airportcodes.database.DBVolmet;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.GPS_DialogBox;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.MenuTools;
import europe.de.ftdevelop.toolbox.Network_Location;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.TextColorPicker;
import europe.de.ftdevelop.toolbox.TextSizePicker;
import europe.de.ftdevelop.toolbox.TextStylePicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.Calendar;
import java.util.Date;

/**
 * Acts as its own click listener: every button registered in Views_installieren reports to
 * onClick, which dispatches by comparing the view against the stored button fields.
 */
public class AirportIndication extends Activity implements View.OnClickListener
{
/**
 * Result code handed to setResult when the page was not opened with ACTION_SHOW_AIRPORT, so the
 * caller gets the vicinity search intent back instead of this page starting it.
 */
public static int RESULT_ACTION_VICINITY = 500;
/**
 * Opened in onCreate and onRestart, closed and set to null in onStop; every query on this page
 * goes through it.
 */
SQLiteDatabase database = null;
/**
 * After Daten_holen succeeds it holds exactly one airports row, already moved to first. Most
 * actions read columns from it directly, which is why several of them first return when it is null
 * or empty.
 */
Cursor cursor = null;
/** Die Position in der Datenbank für den Anzuzeigenden Airport **/
int Database_Position = -1;

// ============================================================

LinearLayout UsStates_Layxout = null;
/**
 * Shown by Airportdaten_anzeigen only when the ICAO code starts with 'K'; otherwise set to GONE.
 */
private LinearLayout ChartsMainLayout = null;


TextView Name_Header_Textview   = null;
TextView City_Header_Textview   = null;
TextView Codes_Header_Textview  = null;
TextView Latitude_Header_Textview    = null;
TextView Longitude_Header_Textview  = null;
TextView Elevation_Header_Textview  = null;
TextView Timezone_Header_Textview = null;
TextView Country_Header_Textview = null;
TextView Remarks_Header_Textview = null;
TextView UsStates_Header_Textview = null;
TextView Charts_Header_Textview = null;

TextView Name_Data_Textview = null;
TextView City_Data_Textview = null;
TextView Codes_Data_Textview = null;
TextView Latitude_Data_Textview = null;
TextView Longitude_Data_Textview = null;
TextView Elevation_Data_Textview = null;
TextView Timezone_Data_Textview = null;
TextView Country_Data_Textview = null;
TextView Remarks_Data_Textview = null;
TextView UsStates_Data_Textview = null;

/**
 * Both arrays are filled in Views_installieren and given to MenuTools and to the text style
 * save/load helpers. Stored styles are therefore applied in the order of these arrays.
 */
TextView[] Header_Views = null;
TextView[] Info_Views   = null;

/**
 * Created in onCreate only after Views_installieren, because it needs the two view arrays.
 */
MenuTools menutools = null;

Button GoogleMap_Button = null;
Button Weather_Notam_Button = null;
Button Vicinity_Button = null;
Button FlightStatus_Button = null;
Button Remark_Button = null;
Button Timezone_Button = null;
Button Crosswind_Button = null;
Button More_Button = null;
private Button mDistance_Button = null;
private Button mChartsButton = null;

/**
 * Start action whose intent carries an "Airport" extra with an IATA or ICAO code; Action_Intent
 * looks that code up to find the row id.
 */
String ACTION_SHOW_AIRPORT = "europe.de.ftdevelop.aviation.airportcodes.ACTION_SHOW_AIRPORT";
/**
 * Set by Action_Intent to the start intent's action (null when there was none);
 * Search_Airports_in_the_Vicinity uses it to choose between starting the search page and returning
 * it as a result.
 */
String ACTION_INTENT = "";

/**
 * Both codes are filled in Airportdaten_anzeigen from the current row and stay empty strings until
 * then; remarks, volmet, charts, flight status and distance all key on them.
 */
String mIATA_Code = "";
String mICAO_Code  = "";

/**
 * Offsets in decimal hours from the UTC and DST columns, e.g. 5.5 for five and a half hours. When
 * both are 0, Timezone_bestimmen treats the airport as having no timezone data.
 */
float mUTC = 0;
float mDST = 0;

// ===============================================
//                  M E N U
// ===============================================
private final int MENU_GET_DISTANCE_PRESENT_LOCATION=200;
/**
 * Options menu item ids. onCreateOptionsMenu also adds MENU_GET_SUNRISE + 20 (260) for the dialog
 * item, so new ids must not take that value.
 */
private final int MENU_GET_DISTANCE_AP_TO_AP=205;
private final int MENU_GET_WEATHER=210;
private final int MENU_GET_VICINITY = 220;
private final int MENU_GET_GOOGLE_MAP = 230;
private final int MENU_GET_SUNRISE = 240;


/**
 * Written by the provider picker in Nach_provider_fragen just before Distance_holen reads it: true
 * uses the GPS dialog, false the network location lookup.
 */
boolean is_GPS_Provider = false;
/**
 * Reached through the "Dialog" menu item (MENU_GET_SUNRISE + 20); shows the stored remark and both
 * codes, with a fixed text when the remark is null or empty.
 */
private void test()
{

	String Remark = GetOwnRemark();
	if(Remark == null || Remark.length() ==0) Remark = "Remark could not be read";
	new DialogBox(this,"Message","Remark: " + Remark + "\nICAO:" + mICAO_Code + "\nIATA:" + mIATA_Code);
}



/**
 * Removes the L, R and C suffixes and splits on '/', then returns the first heading plus a space,
 * but only if aResult does not already contain it. Example: "09L/27R" with aResult "" gives "09 ";
 * the same input with aResult "09  " gives "". Any exception, such as a null orientation, yields
 * "".
 */
private static String RWY_Orientation_scannen(String aOrientations,String aResult)
{
	try
	{
	String[] ThisResult = aOrientations.replace("L","").replace("R","").replace("C","").split("/");
	if(ThisResult.length > 0)
	{
		if(aResult.contains(ThisResult[0]) == false)
			return ThisResult[0].trim() + " ";
	}
	}catch(Exception e){}
	return "";
}



/**
 * Walks from the cursor's current position to the end, so the caller must have moved it to first.
 * Each row adds the scanned heading plus one space. Example rows "09L/27R" and "09R/27L": after
 * the first row the text is "09  ", after the second "09   ", and the caller trims it to "09".
 */
public static String RWYs_Orientation_scannen(Cursor cursor)
{
	String ThisResult = "";
	if(cursor != null)
	{
		while(!cursor.isAfterLast())
		{
			ThisResult += RWY_Orientation_scannen(cursor.getString(cursor.getColumnIndex("Orientation")),ThisResult) + " ";
			
			cursor.moveToNext();
		}	
	}
	else return ThisResult;

	return ThisResult;
	
}


/** Öffnet die Seite für die Seitenwindberechnung und übergibt
 * etwaige Daten über die Pistenausrichtung
 */
private void Crosswind_berechnen()
{	
	try 
	{
		// Only runs the runway lookup when the current row has a non-empty ICAO code; otherwise
		// nothing happens.
		String ThisICAO = DB_Tool.getString(cursor,"ICAO");
		if(ThisICAO.length() > 0)
		{
			// Selects the runway rows for this ICAO code that have a non-empty Orientation, so the
			// scan only sees usable headings.
			String ThisSQL = "select * from runway "
					+ " where (upper(Code) like '" + ThisICAO + "') and"
					+ " (length(Orientation) > 0)";

			Cursor tempcursor = null;
			try
			{
				tempcursor = database.rawQuery(ThisSQL,null);
			}
			catch(Exception e){ }

			// With runway rows, the de-duplicated and trimmed headings go to the crosswind page as
			// "RWY". Without rows, the user gets a toast and the page still opens with an empty
			// "RWY".
			if (tempcursor.moveToFirst())
			{
				String ThisResult = RWYs_Orientation_scannen(tempcursor);
				
				Intent intent = new Intent(CrossWind_Mainpage.ACTION_CROSSWIND_CALCULATE);
				intent.putExtra("RWY",ThisResult.trim());
				startActivity(intent);
			}
			else
			{
				Tools.ExcepToast(this,"No runway orientation avialable");
				
				Intent intent = new Intent(CrossWind_Mainpage.ACTION_CROSSWIND_CALCULATE);
				intent.putExtra("RWY","");
				startActivity(intent);
			}
		}
	}
	catch(Exception e) {Log.e("SS",e.getMessage());}	
}

/**Mit dem Button Notam wird Notamseite oder Wetterseite ausgeführt. 
 * Das soll genau hier passieren
 */
private void Weather_Notam_Selektion()
{
	// The selection is matched by comparing its text against this same array, so the labels can
	// change without touching the branches; Position is not used.
	final String[] items = new String[] {"Weather/Notam","Notam (extended)"};
	
	new SelectionPicker(this,SelectionPicker.ItemTyp.NormalItem, items,new SelectionPicker.OnSelectionSelected()
	{
		@Override
		public void onSelectionSelected(String Selection, int Position) 
		{
			if(Selection.equals(items[0]) == true)
				Wetter_starten();
			if(Selection.equals(items[1]) == true)
				Notam_starten();
		}
	});
}
private void Notam_starten()
{
	 // The ICAO code is added when it can be read; if reading throws, the NOTAM settings page
	 // still starts without the "Airport" extra.
	 Intent intent = new Intent(this,Notam_SettingPage.class);
	 try
	 {
	 intent.putExtra("Airport", cursor.getString(cursor.getColumnIndex("ICAO")));
	 }catch(Exception e){}
	 startActivity(intent);
}
/**
 * Builds an ID such as "GMT+2:00", "GMT-5:00" or "GMT+5:30" and sets it as the system time zone
 * through AlarmManager.
 */
private void Timezone_setzen(float aTimezone)
{
	 // TimeToString already puts "-" in front of negative values, so only non-negative offsets get
	 // a "+". Example: -5 gives "GMT-5:00", 0 gives "GMT+0:00". AlarmManager.setTimeZone changes
	 // the device time zone, which Android only allows with the SET_TIME_ZONE permission.
	 AlarmManager alarmmanager  = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
	 String UTC_String = "GMT";
	 if(aTimezone>=0)
		 UTC_String = UTC_String + "+" + TimeToString(aTimezone);
	 else
		 UTC_String = UTC_String + TimeToString(aTimezone);
			
	 Log.e("Time",UTC_String);
	 alarmmanager.setTimeZone(UTC_String);
	
}
/** Öffnet alarmmanager und übergibt Zeitzone **/
private void Timezone_bestimmen()
{
	// Both offsets at 0 means no data, and only an info dialog is shown. When the two offsets
	// differ, the user picks normal or DST; when they are equal and not 0, that zone is set
	// directly.
	if(mUTC == 0 && mDST == 0)
	{
		new DialogBox(this,"Timezone","No timezone for this airport available!\nFor further updates you can send it to contact@airportcodes.example");
	}
	else
	{
		if(mDST != mUTC)
			Timezone_Selection();
		else
			Timezone_setzen(mUTC);
	}
}
private void Timezone_Selection()
{
	// Maps "Normal" to mUTC and "Daylight Saving Time" to mDST, both taken from the row in
	// Airportdaten_anzeigen.
	final String[] items = new String[] {"Normal","Daylight Saving Time"};
	
	new SelectionPicker(this,SelectionPicker.ItemTyp.NormalItem, items,new SelectionPicker.OnSelectionSelected()
	{
		@Override
		public void onSelectionSelected(String Selection, int Position) 
		{
			if(Selection.equals(items[0]) == true)
				Timezone_setzen(mUTC);
			if(Selection.equals(items[1]) == true)
				Timezone_setzen(mDST);
		}
	});
}
/** Selektion Departure / Arrival. Öffnet dann das Enue Fligtstatus_MainPage
 * 
 */
private void FlightStatus_Selection()
{
	// "Departures" is passed as 0 and "Arrivals" as 1, and that number becomes the isArrival
	// extra.
	final String[] items = new String[] {"Departures","Arrivals"};
	
	new SelectionPicker(this,SelectionPicker.ItemTyp.NormalItem, items,new SelectionPicker.OnSelectionSelected()
	{
		@Override
		public void onSelectionSelected(String Selection, int Position) 
		{
			if(Selection.equals(items[0]) == true)
				FlightStatus_starten(0);
			if(Selection.equals(items[1]) == true)
				FlightStatus_starten(1);
		}
	});
}
private void FlightStatus_starten(int aIsArrival)
{
	// Sends the ICAO code, the current hour of day ("Stunde") and the current time in milliseconds
	// ("Datum"); each extra reads its own Calendar instance.
	Intent intent = new Intent(this,FlightStatus_MainPage.class);
	intent.putExtra("Airport", mICAO_Code);
	intent.putExtra("Stunde",Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
	intent.putExtra("Datum",Calendar.getInstance().getTimeInMillis());
	intent.putExtra("isArrival", aIsArrival);
	startActivity(intent);
}
/** Öffnet eine Eingabebox, in der eine evtl. vorhande Bemerkung dann
 * verändert werden kann.
 */
private void Remark_hinzufuegen()
{
	// The input box starts with the remark currently stored, so an edit replaces it rather than
	// starting blank.
	String ThisOldRemark = GetOwnRemark();

	
	new InputBox(this,"Enter new Remark",ThisOldRemark,new InputBox.OnInputBox_Input()
	{
		@Override
		public void onInputBox_Input(String Input) 
		{
			DBRemark dbremark = new DBRemark(AirportIndication.this);
			long ThisResult = -1;
			
			// Uses the same key rule as GetOwnRemark (ICAO, or IATA when ICAO is empty), so the
			// remark written here is the one read back.
			if(mICAO_Code.length() > 0)
				 ThisResult = dbremark.InsertRemark(DBRemark.SectionTyp.Airport.toString(),mICAO_Code, Input);
			else
				ThisResult = dbremark.InsertRemark(DBRemark.SectionTyp.Airport.toString(),mIATA_Code, Input);
			// Any result above 0 from InsertRemark counts as success; the helper is closed before
			// the page is redrawn.
			if(ThisResult > 0)
				Tools.ExcepToast(AirportIndication.this, "Remark was inserted/updated");
			else
				Tools.ExcepToast(AirportIndication.this, "Remark could not be updated");
			dbremark.close();
			// Redraws all airport data so the remark section shows the new text at once.
			Airportdaten_anzeigen();
		}
	});
}
/** Öffnet ein Menü mit weiteren Optionen. Die Optionen sind nicht so direkt verknüpft
 * mit dem schneller zi erreichenden Button
 * 
 */
private void More_Button_Activity()
{
	// Dispatch is by comparing the selected label with this array, as in the other pickers; the
	// last entry starts the remark backup page by intent action.
	final String[] items = new String[] {"Distance from present location","Distance from other airport","Sunrise / Sunset","Backup/Restore Remarks"};
	
	new SelectionPicker(this,SelectionPicker.ItemTyp.NormalItem, items,new SelectionPicker.OnSelectionSelected()
	{
		@Override
		public void onSelectionSelected(String Selection, int Position) 
		{
			if(Selection.equals(items[0]) == true)
				Nach_provider_fragen();
			if(Selection.equals(items[1]) == true)
				Distance_anderen_Aiport_laden();
			if(Selection.equals(items[2]) == true)
				Sunrise_Sunset_berechnen();
			if(Selection.equals(items[3]) == true)
				startActivity(new Intent(BackupDB.ACTION_BACKUP_DB_REMARK));
		}
	});
}
private void GoogleMap_starten()
{
	// Does nothing when no row is loaded, because every extra below is read from the cursor.
	if(cursor == null || cursor.getCount() == 0)
	{
		
	}
	else
	{
	Intent intent = new Intent(this,GoogleMap.class);
	intent.setAction(GoogleMap.ACTION_GOOGLEMAP_AIRPORTINDICATION);
	// Text fields go in as strings and the float coordinates are widened to double; the whole
	// bundle travels as the single "Airport" extra.
	Bundle bundle = new Bundle();
	
	bundle.putString("Name",cursor.getString(cursor.getColumnIndex("Airportname")));
	bundle.putString("Country",cursor.getString(cursor.getColumnIndex("Country")));
	bundle.putString("City",cursor.getString(cursor.getColumnIndex("City")));
	bundle.putString("Latitude",cursor.getString(cursor.getColumnIndex("Latitude")));
	bundle.putString("Longitude",cursor.getString(cursor.getColumnIndex("Longitude")));
	bundle.putDouble("Latitude_float",cursor.getFloat(cursor.getColumnIndex("Latfloat")));
	bundle.putDouble("Longitude_float",cursor.getFloat(cursor.getColumnIndex("Longfloat")));
	intent.putExtra("Airport", bundle);

	startActivity(intent);
	}
}
@Override
public boolean onCreateOptionsMenu(Menu menu) 
{
	// The style submenu entries come from MenuTools; the fixed items use the ids declared above
	// plus MENU_GET_SUNRISE + 20 for the dialog entry.
	boolean Ergebnis = super.onCreateOptionsMenu(menu);
	
	SubMenu style_submneu =  menu.addSubMenu("Change Textstyle").setIcon(getResources().getDrawable(android.R.drawable.ic_menu_preferences));
	menutools.onCreateOptionsMenu_SingleTextview_SelectionPicker(style_submneu,true,true,false);

	menu.add(Menu.NONE,MENU_GET_VICINITY,Menu.NONE,"AP`s in\nthe vicinity");
	menu.add(Menu.NONE,MENU_GET_DISTANCE_PRESENT_LOCATION,Menu.NONE,"Distance from location").setIcon(getResources().getDrawable(android.R.drawable.ic_menu_mylocation));
	menu.add(Menu.NONE,MENU_GET_DISTANCE_AP_TO_AP,Menu.NONE,"Distance from other ap").setIcon(getResources().getDrawable(android.R.drawable.ic_menu_mylocation));
	menu.add(Menu.NONE,MENU_GET_WEATHER,Menu.NONE,"Weather report");
	menu.add(Menu.NONE,MENU_GET_GOOGLE_MAP,Menu.NONE,"Google map");
	menu.add(Menu.NONE,MENU_GET_SUNRISE,Menu.NONE,"Calulate sunrise");
	menu.add(Menu.NONE,MENU_GET_SUNRISE + 20,Menu.NONE,"Dialog");
	return Ergebnis;
}
@Override
public boolean onOptionsItemSelected(MenuItem item) 
{
	super.onOptionsItemSelected(item);
	// MenuTools first handles its own style items and decides the return value; the switch then
	// runs the page actions for the ids declared here, whatever MenuTools returned.
	boolean Ergebnis = menutools.onOptionsItemSelected_SelectionPicker(item.getItemId(), textcolor_listener, textsize_listener, textstyle_listener);
	switch( item.getItemId())
	{
	case MENU_GET_DISTANCE_PRESENT_LOCATION: Nach_provider_fragen();break;
	case MENU_GET_DISTANCE_AP_TO_AP: Distance_anderen_Aiport_laden();break;
	case MENU_GET_WEATHER: Wetter_starten(); break;
	case MENU_GET_VICINITY: Umgebungsradius_eingeben();break;
	case MENU_GET_GOOGLE_MAP: GoogleMap_starten();break;
	case MENU_GET_SUNRISE: Sunrise_Sunset_berechnen();break;
	case MENU_GET_SUNRISE + 20: test();break;
	}
	return Ergebnis;
}

/** Öffnet die Seite mit gespeicherten Wetterdaten zum ICAO Code
 */
private void Stored_Wetter_starten()
{
// Sends the row's ICAO code, or "" when it is missing, to the stored weather page.
Intent intent = new Intent(this,WeatherRecall_Page.class);
String ICAO = DB_Tool.getString(cursor, "ICAO", "");
intent.putExtra("Airport", ICAO);
startActivity(intent);
}
/** Öffnet die Wetterseite, wenn ein ICAO Code vorhanden ist. Andernfalls
 * Meldung
 */
private void Wetter_starten()
{
	// Returns silently without a loaded row; the weather page opens only for an ICAO code of
	// exactly four characters.
	if(cursor == null || cursor.getCount() == 0)
	{
		
	}
	else
	{
		String ICAO = DB_Tool.getString(cursor, "ICAO", "");
		if(ICAO != null && ICAO.length() == 4)
		{ 
			Intent intent = new Intent(this,WeatherNotamTabHost.class);
			Bundle bundle = new Bundle();
			bundle.putString("Name",cursor.getString(cursor.getColumnIndex("Airportname")));		
			bundle.putString("ICAO",cursor.getString(cursor.getColumnIndex("ICAO")));
			bundle.putString("IATA",cursor.getString(cursor.getColumnIndex("IATA")));
			intent.putExtra("Airport", bundle);
			// Started with request code 10; onActivityResult only calls super, so no result from
			// this page is used.
			startActivityForResult(intent,10);
		}
		else
		{
			Toast.makeText(this, getResources().getString(R.string.WeatherPage_Fail_ICAO_Code), Toast.LENGTH_SHORT).show();
		}
	}
}

/**Holt den Datensatz an der Datenbankposition in den Cursor.
 */
private boolean Daten_holen()
{
	
	// Selects by primary key, e.g. Database_Position 42 gives "_id = 42". The default -1 matches
	// no row and ends in the failure dialog below.
	boolean Ergebnis = false;
	String Such_String = "_id = " + Database_Position;
	
	// Datenbank und Tabellen überprüfen ob OK
	if(database != null && 
		DB_Tool.Datenbank_Tabelle_vorhanden("/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "airport2.db", "airports") && 
		DB_Tool.Datenbank_Tabelle_vorhanden("/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "airport2.db", "runway") )
	{
		try 
		{
			this.cursor = this.database.query("airports",null,Such_String, null, null,null,null);
		} catch (Exception e) 
		{ 
			// Dialog zur Meldung des Fehlers erscheint....
			Tools.FailureDialog(this, e, "Airport Indication", "Get Data");
			return false;
		}

		// Abfangen, dass es zum Fehler kommt
		if(cursor == null || !cursor.moveToFirst() ) 
		{
			// Reached when the query returned no rows; the dialog shows the position that was
			// searched.
			Tools.FailureDialog(this,null,"Airport Indication", "Cursor null; DB Position: " + String.valueOf(this.Database_Position));
		}
		else
		{
			// Überprüfen ob genau ein Datensatz vorhanden ist
			if(cursor.getCount() == 1)
			{
				// Only a single matching row counts as success, so onCreate fills the views only
				// in that case.
				Ergebnis = true;
			}
		}
	}
	else
	{
		Tools.Dialog(this,"Database is corrupted or missing." +
				"Please reinstall it\n\n" +
				"main page  - menu - database - recreate airport db");
	}

	return Ergebnis;
}
/**
 * Removes the given prefix and parses the rest as hours, e.g. "UTC+2" with prefix "UTC" gives 2.0.
 * When parsing fails, -100 is returned.
 */
private float get_Timezone(String Timezone, String Replace_text)
{	
		float time = -100;
		String Temp_Zeit = Timezone.replace(Replace_text, "");
		Temp_Zeit = Temp_Zeit.replace(":30:","0.5");
		try
		{
			time = Float.parseFloat(Temp_Zeit);
		}
		catch(Exception e){}
		return time;
}
/** Berechnet die Sonnenaufgangs und untergangszeiten für einen Airport.
 */
private void Sunrise_Sunset_berechnen()
{
	// Needs a loaded row for coordinates and the UTC column.
	if(this.cursor == null || this.cursor.getCount() == 0) return;
	
	Date date = new Date();
	float Latitude = this.cursor.getFloat(this.cursor.getColumnIndex("Latfloat"));
	float Longitude = this.cursor.getFloat(this.cursor.getColumnIndex("Longfloat"));
	float Timezone = this.get_Timezone(cursor.getString(cursor.getColumnIndex("UTC")), "UTC");

	// Date.getMonth is zero-based and getYear counts from 1900, hence the +1 and +1900. The offset
	// is parsed from the UTC text column instead of mUTC.
	SRSS_Caculator.Sunrise_Sunset(date.getDate(), date.getMonth() + 1, date.getYear() + 1900, Latitude,Longitude,Timezone,false);
	
	// The four getters read the results of the Sunrise_Sunset call just before, so that call must
	// come first.
	String Berechnte_Zeiten = "Local time (DST is +1)\nSunrise: " + SRSS_Caculator.Get_Local_Sunrise() + "\nSunset:  " + SRSS_Caculator.Get_Local_Sunset()
							+ "\n\nUTC time\nSunrise: " + SRSS_Caculator.Get_UTC_Sunrise() + "\nSunset:  " + SRSS_Caculator.Get_UTC_Sunset();
	
	
	String Title = "Times for ";
	
	
	// The dialog title uses the IATA code if present, otherwise the ICAO code, otherwise the
	// airport name.
	if((cursor.getString(cursor.getColumnIndex("IATA")).length() > 0))       
		Title +=  cursor.getString(cursor.getColumnIndex("IATA"));
	else
	if((cursor.getString(cursor.getColumnIndex("ICAO")).length() > 0))
		Title+=  cursor.getString(cursor.getColumnIndex("ICAO"));
	else
		Title+=  cursor.getString(cursor.getColumnIndex("Airportname"));
	
	
	
	new DialogBox(this,DialogBox.ButtonTyp.OK,Title,Berechnte_Zeiten,null);
}
/** Fragt den Nutzer, welchen Provider er nutzen möchte
 */
private void Nach_provider_fragen()
{
	// Stores the chosen provider in is_GPS_Provider and then asks Distance_holen for a fresh
	// location by passing null.
	final String[] Providers = new String[] {"GPS","Network"};
	
	new SelectionPicker(this,SelectionPicker.ItemTyp.NormalItem, Providers,new SelectionPicker.OnSelectionSelected()
	{
		@Override
		public void onSelectionSelected(String Selection, int Position) 
		{
			if(Selection.equals(Providers[0]) == true)
			{
				is_GPS_Provider = true;
			}
			if(Selection.equals(Providers[1]) == true)
			{
				is_GPS_Provider = false;
			}
			
			Distance_holen(null);
		}
	});
}
/** Fragt Radius und Pistenlänge ab und startet dann die Suche nach
 * Airports in der Umgebung
 */
private void Umgebungsradius_eingeben()
{
	// Needs the current row, because the search box is centred on its coordinates.
	if(cursor == null || cursor.getCount() == 0) return;
	
	new InputBox(this,"Radius / RWY length","Enter radius in NM","RWY length (not required)",3,3,new InputBox.OnInputBox_InputDual()
	{
		@Override
		public void onInputBox_InputDual(String Input1, String Input2) 
		{
			// Both parsers return -1 on bad input, so -1 marks an invalid entry. An empty runway
			// field stays 0, which adds no length limit.
			float ThisUmkreis = Tools.ParseFloat(Input1, -1);
			int ThisRWYLength = 0;
			if(Input2 != null && Input2.length() >0)
				ThisRWYLength = Tools.ParseInt(Input2, -1);
			if(ThisUmkreis != -1 && ThisRWYLength != -1)
			{
				// Lengths of 5000 and above are taken as feet and turned into meters, e.g. 6000
				// becomes 1828; smaller values are used as meters.
				if(ThisRWYLength >= 5000) ThisRWYLength = (int)(ThisRWYLength*0.3048f);
				Search_Airports_in_the_Vicinity(ThisUmkreis,ThisRWYLength);
			}
			else
			{
				Tools.ExcepToast(AirportIndication.this, "Radius and/or RWY length must be a number!");
			}
		}
	});
}
/** Bestimmt das Viereck, das sich innerhalb des Radius in alle Himmels
 * richtungen um einen Airport herum spannt und ruft dann Airport Suche
 * auf, durch welche alle Airports innerhalb dieses Rechtecks angezeigt werden
 * 
 * @param Umkreis  gibt den Umkreis in Seemeilen vom Airport aus an
 */
private void Search_Airports_in_the_Vicinity(float Umkreis,int aRWYLength )
{
	// Centres the search on the current row's float coordinates.
	Search_Airports_in_the_Vicinity(Umkreis,aRWYLength,cursor.getFloat(cursor.getColumnIndex("Latfloat")), cursor.getFloat(cursor.getColumnIndex("Longfloat")));
}

/**
 * Builds a latitude/longitude box, not a circle: 1 NM is taken as 1/60 degree of latitude, and
 * longitude is widened by 1/cos(latitude). Example: 60 NM at latitude 60 gives ±1 degree of
 * latitude and ±2 degrees of longitude (cos 60 = 0.5). All bounds are strict.
 */
public static String Search_Vicinity_Such_String_erstellen(float Umkreis,double Latitude,double Longitude)
{
	/** In West/Ost ergibt sich pro Seemeile 1/60 Grad, korrigiert um den Kosinus der Breite */
	double cos = Math.cos((Math.PI*Latitude)/180.0);
	double Horizontale_Distanz = Math.abs(1.0/(60.0*cos)*Umkreis);
	
	/** Wenn man von ca. 60 Seemeilen für einen Breitengrad ausgeht, ergibt
	 * sich aus der Umrechnung von 1 Seemeile 1/60 
	 */
	double Vertikale_Distanz = Math.abs((1.0f/60.0f)*Umkreis);	
	
	double Lat_1  = Latitude + Vertikale_Distanz;
	double Lat_2  = Latitude - Vertikale_Distanz;
	double Long_1 = Longitude - Horizontale_Distanz;
	double Long_2 = Longitude + Horizontale_Distanz;

	String Such_String_Vertikal   = "(Latfloat < " +  Lat_1 + ") AND (Latfloat > " + Lat_2 + ")";
	String Such_String_Horizontal   = "(Longfloat > " +  Long_1 + ") AND (Longfloat < " + Long_2 + ")";
	
	String Gesamt_Such_String = Such_String_Vertikal + " AND " + Such_String_Horizontal;
	
	return Gesamt_Such_String;
}
private void Search_Airports_in_the_Vicinity(float Umkreis,int aRWYLength,double Latitude, double Longitude) 
{
	// Adds the runway length filter; grouping by IATA and ICAO turns the several joined runway
	// rows of one airport into a single result.
	String Gesamt_Such_String = Search_Vicinity_Such_String_erstellen( Umkreis,Latitude,Longitude);
	Gesamt_Such_String = Gesamt_Such_String + " and (Length>=" + String.valueOf(aRWYLength) + ")";
	String ThisSQL = "select * from airports a left join runway b on a.icao=b.code where " + Gesamt_Such_String + " group by IATA,ICAO";
	
	Intent intent = new Intent(SearchPageFilter.ACTION_VICINITY_SEARCH);
	Bundle bundle = new Bundle();
	
	bundle.putString("Vicinity_SQL",ThisSQL);
	intent.putExtra("SearchPageFilter", bundle);
	// Opened with ACTION_SHOW_AIRPORT, this page starts the search page itself; otherwise it
	// returns the intent as its result and finishes, so the calling page runs the search.
	if(ACTION_INTENT != null && ACTION_INTENT.equals(ACTION_SHOW_AIRPORT) == true )
	{
		startActivity(intent);
	}
	else
	{
		this.setResult(RESULT_ACTION_VICINITY, intent);
		this.finish();
	}
}
/** Gibt zum aktuellen Airport die Länge und Breite sowie Breite 
 * der Piste/n als String zurück
 */
private String get_RWY_Data(String Code)
{
	// Uses its own local cursor, which hides the cursor field, so the loaded airport row is not
	// moved.
	Cursor cursor = null; 
	
	try 
	{ 
		cursor = this.database.query("runway",null, "Code like '" + Code + "'" ,null,null,null,null); 
	} catch (Exception e) 
	{
		Tools.Dialog(this,"The runway database is missing or corrupted" +
		"\n\nPlease reinstall.\n\n(main page - menu button - database - recreate airport db");
	}

	// Anzeige der Daten aus der Piste
	if(cursor != null)
	{ 
		int Length = 0;
		int Width = 0;
		
		cursor.moveToFirst();
		String RWYs = "";
		while(cursor.isAfterLast() == false)
		{
			// Meter in Feet umwandeln
			Length = cursor.getInt(cursor.getColumnIndex("Length"));
			Width = cursor.getInt(cursor.getColumnIndex("Width"));
			// Each runway gives orientation, meters, then feet with factor 3.281, e.g. 3000 m long
			// gives 9843 feet; entries are separated by blank lines.
			RWYs = RWYs + cursor.getString(cursor.getColumnIndex("Orientation")) + "  " + String.valueOf(Length) + "/" + String.valueOf(Width) + " Meter; " + Tools.Zahl_kuerzen(Length*3.281f, 0) + "/" + Tools.Zahl_kuerzen(Width*3.281f, 0) + " Feet" + "\n\n";
			cursor.moveToNext();
		}
		// A query that worked but found nothing gives the "no runway data" text; a failed query
		// (null cursor) gives the reload hint instead.
		if(RWYs.length() == 0) RWYs = "No runway data for this airport available.";	
		return RWYs;
	}
	else
	{
		return "RWY Data could not be loaded.\nTry a recreation of the database";
	}
}
/** Zeigt alle Airportdaten an
 */
private void Airportdaten_anzeigen()
{

	try
	{
		// The display is split into separate try blocks, so a failing column only costs its own
		// part and shows a numbered toast while the rest still fills.
		this.Name_Data_Textview.setText(this.cursor.getString(this.cursor.getColumnIndex("Airportname")));
		   
		// Feststellen ob sich hinter City und Airportname dasselbe verbirgt		    
		if(this.cursor.getString(this.cursor.getColumnIndex("City")).equals(this.cursor.getString(this.cursor.getColumnIndex("Airportname"))))
		{
			this.Name_Header_Textview.setText("City / Airportname: ");
		    this.City_Header_Textview.setVisibility(View.GONE);
		    this.City_Data_Textview.setVisibility(View.GONE);
		}
		else
		{
			this.Name_Header_Textview.setText("Airportname: ");
		    this.City_Header_Textview.setVisibility(View.VISIBLE);
		    this.City_Data_Textview.setVisibility(View.VISIBLE);
			this.City_Data_Textview.setText(cursor.getString(this.cursor.getColumnIndex("City")));
		}
	}catch(Exception e) { Tools.ExcepToast(this, "Failurre at part 1");}

	try
	{
		this.Country_Data_Textview.setText(this.cursor.getString(this.cursor.getColumnIndex("Country")));

		// IATA/ICAO darstellen wenn es einen FAA gibt, dann diesen auch gleich noch
		// Einfügen
		   if((this.cursor.getString(this.cursor.getColumnIndex("FAA")).length() > 0) )
		   {
			   this.Codes_Header_Textview.setText(getResources().getString(R.string.AiportIndication_Codes_Header_mit_faaa));
			   mICAO_Code = this.cursor.getString(this.cursor.getColumnIndex("ICAO"));
			   mIATA_Code = this.cursor.getString(this.cursor.getColumnIndex("IATA"));
			   
			   this.Codes_Data_Textview.setText(mIATA_Code + " / " + mICAO_Code + " / " + this.cursor.getString(this.cursor.getColumnIndex("FAA")));
		   }
		   else
		   {
			   this.Codes_Header_Textview.setText(getResources().getString(R.string.AiportIndication_Codes_Header));
			   mICAO_Code = this.cursor.getString(this.cursor.getColumnIndex("ICAO"));
			   mIATA_Code = this.cursor.getString(this.cursor.getColumnIndex("IATA"));
			   this.Codes_Data_Textview.setText(this.cursor.getString(this.cursor.getColumnIndex("IATA")) + " / " + this.cursor.getString(this.cursor.getColumnIndex("ICAO")));
		   }  
		
	}catch(Exception e) { Tools.ExcepToast(this, "Failurre at part 2");}

	String ThisUsStates = "";
	// The US state is read on its own, so a missing column only leaves it empty and hides the
	// state layout.
	try{ ThisUsStates = this.cursor.getString(this.cursor.getColumnIndex("Usstates"));}catch(Exception e){}
	
		if(ThisUsStates != null && ThisUsStates.length() >0)
		{
			UsStates_Layxout.setVisibility(View.VISIBLE);
			UsStates_Data_Textview.setText(ThisUsStates);
		}
		else
		{
			UsStates_Layxout.setVisibility(View.GONE);
		}
		
	try
	{
		// ==== Latitude / Longitude ============
		Latitude_Data_Textview.setText(this.cursor.getString(this.cursor.getColumnIndex("Latitude")) + " / " + this.cursor.getFloat(this.cursor.getColumnIndex("Latfloat")));
		Longitude_Data_Textview.setText(this.cursor.getString(this.cursor.getColumnIndex("Longitude")) + " / " +this.cursor.getFloat(this.cursor.getColumnIndex("Longfloat")));
	  
		// Umrechnung in Feet und Meter und Anzeigen
		String Elev_ft = String.valueOf(this.cursor.getInt(this.cursor.getColumnIndex("Elevation")));
		// Converts feet to meters, e.g. 1000 ft gives about 305 m.
		String Elev_Meter = Tools.Zahl_kuerzen(this.cursor.getInt(this.cursor.getColumnIndex("Elevation")) * (0.30478513f), 0);    
		this.Elevation_Data_Textview.setText(Elev_ft + " ft / " + Elev_Meter + " Meter");
	  
	  /**Hole Zeit in Stunden als Float Wert **/
	  float ThisUTCFloat = mUTC = DB_Tool.getFloat(this.cursor,"UTC");
	  float ThisDSTFloat = mDST = DB_Tool.getFloat(this.cursor,"DST");
	  
	  /** Wandle Stunden in String um damit wieder informationen entnommen werden können
	   * ( > 12:00, weltzeit etc ) */ 
	  String ThisUTCString = TimeToString(ThisUTCFloat);
	  String ThisDSTString = TimeToString(ThisDSTFloat);
	  this.Timezone_Data_Textview.setText("UTC " + ThisUTCString + " / DST " + ThisDSTString);

	} 
	catch(Exception e) { Tools.ExcepToast(this, "Failurre at part 3"); }

	// Runs after the codes are set above, so the charts section follows this row's ICAO code.
	if(Tools.isLengthOrNulll(mICAO_Code) || mICAO_Code.charAt(0) != 'K' )
		ChartsMainLayout.setVisibility(View.GONE);
	else
		ChartsMainLayout.setVisibility(View.VISIBLE);
	
	String VolmetString = "";
	try
	{
		VolmetString = "Volmet \n\n" + getVolmet();
	}catch(Exception e) { Tools.ExcepToast(this, "Failurre at part Volmet"); }
	

	// The remark panel is built in this order: volmet list, own remark, runway list, then the
	// commu column.
	String OwnRemark  = "Own Remark:\n\n" + GetOwnRemark() + "\n\n";
	// RWY/Communication      
	this.Remarks_Data_Textview.setText(VolmetString + "\n\n" + OwnRemark + "Runway: \n\n" + get_RWY_Data(cursor.getString(cursor.getColumnIndex("ICAO"))) + "\n\n"  +  ": " + this.cursor.getString(this.cursor.getColumnIndex("commu")));
}
 
/** Wandelt Stunden als Dezimalzahl (z.B. 11.5) in Stunden:Minuten um
 * 
 * @param aTime Zeit, wie sie aus der Datenbank kommt 
 */
private String TimeToString(float aTime)
{
	// Converts decimal hours to h:mm using the whole hours plus the fraction times 60, e.g. 5.5
	// gives "5:30", 5.75 gives "5:45" and -3.5 gives "-3:30".
	double ThisStunde = Math.floor(Math.abs(aTime)) * Math.signum(aTime);
	// Minutes come from the fraction of the hour times 60, cut off rather than rounded, e.g. 5.75
	// gives 45.
	int ThisRest = (int)((float)Math.abs(aTime - ThisStunde) * 60);
	return Tools.Zahl_kuerzen(ThisStunde,0) + ":" + Tools.Zahl_kuerzen(ThisRest,2);
}
/**
 * Looks up the remark by ICAO code, or by IATA code when ICAO is empty, and closes the helper
 * after each call.
 */
private String GetOwnRemark()
{
	DBRemark dbremark = new DBRemark(AirportIndication.this);
	String Remark = "";
	if( mICAO_Code.length() > 0)
	{
		 Remark = dbremark.getRemark(DBRemark.SectionTyp.Airport.toString(), mICAO_Code);
	}
	else
	{
		 Remark = dbremark.getRemark(DBRemark.SectionTyp.Airport.toString(),mIATA_Code);
	}
	dbremark.close();
	return Remark;
}
private String getVolmet()
{
	DBVolmet dbvolmet = new DBVolmet(AirportIndication.this);

	String ThisVolmetContent = "";
	// Closed right after reading, because only the returned array is used below.
	String[] ThisResult = dbvolmet.getAirports("ICAO",mICAO_Code,"");
	dbvolmet.close();

	if(ThisResult.length > 0)
	{
		for(int i=0;i<ThisResult.length;i++)
		{

			// Each entry is split on "_" and its first two parts are joined with a space. An entry
			// without "_" throws at the index, which the caller catches with the volmet toast.
			String[] Hilfe = ThisResult[i].split("_");
			ThisVolmetContent = ThisVolmetContent + Hilfe[0] + " " + Hilfe[1] + "\n";

		}
	}
	else
		return "No volmets available";

	return ThisVolmetContent;
}
private void Charts_anzeigen()
{
}

private void Distance_holen(Location present_location)
{
	// Needs the current row, because the target coordinates and name come from it.
	if(cursor == null || cursor.getCount() == 0) return;
	
	if(present_location == null)
	{
		if(is_GPS_Provider == true)
		{ 
		  // With no location given, one is obtained first; both callbacks compute the distance
		  // with aPresentLocation true.
		  new GPS_DialogBox(this, new GPS_DialogBox.MLocationListener()
			{
				@Override
				public void LocationChanged(Location location) 
				{
					Distanz_berechnen(AirportIndication.this,location,cursor,true);
				}
	        }).get();
		}
	    else
	    { 
	    	new Network_Location(this,new Network_Location.LocationFound_Listener()
			{	
				@Override
				public void Location_Found(Location location) 
				{
					Distanz_berechnen(AirportIndication.this,location,cursor,true);
				}
			});   
	    }
	}
	else
	{
	    Distanz_berechnen(this,present_location,cursor,true);
	}
}
private void Distance_anderen_Aiport_laden()
{
	// The code typed here decides the lookup below: three characters search IATA, four search
	// ICAO.
	new InputBox(this,"Enter ICAO or IATA Code",1, new InputBox.OnInputBox_Input()
	{
		@Override
		public void onInputBox_Input(String Input) 
		{
			Distance_berechnen_Airportdaten_holen(Input);
		}
	});
}
/**Holt mit dem Inputstring (ICAO/IATA Code) den Cursor sowie Latitude_Longitude
 */
private void Distance_berechnen_Airportdaten_holen(String Input)
{
	Cursor ap_cursor = null;
	
	try
	{
	  // Codes of any other length leave ap_cursor null.
	  if(Input.length() == 3)
	  {
		  ap_cursor = this.database.query("airports", null, "IATA like ?", new String[] {Input}, null,null,null);
	  }
	  if(Input.length() == 4)
	  {
		  ap_cursor = this.database.query("airports", null, "ICAO like ?", new String[] {Input},null,null,null);
	  }
	}catch(Exception e){ Toast.makeText(this, "1", Toast.LENGTH_LONG).show();return;}
	// A query with no match returns silently.
	if( ap_cursor != null && ap_cursor.moveToFirst() == false)
	{
		return;
	}
	else
	{
		try
		{
			android.location.Location location = new android.location.Location("gps");

			// Column positions are taken from this.cursor; both cursors read the airports table,
			// so the positions match.
			location.setLatitude(ap_cursor.getFloat(this.cursor.getColumnIndex("Latfloat")));
			location.setLongitude(ap_cursor.getFloat(this.cursor.getColumnIndex("Longfloat")));
			// The entered airport becomes the starting point and the shown row the target, so the
			// bearing runs from the entered airport to this one, and the text names this airport's
			// ICAO code.
			Distanz_berechnen(this,location,cursor,false);
		}catch(Exception e) { Tools.ExcepToast(this, "Failure at location"); }
	}
}

/**
 * Static so other pages can reuse it with their own cursor. bearingTo returns -180..180, which is
 * mapped to 0..360, e.g. -90 becomes 270. distanceTo is in meters. Dividing by 1000 gives km, and
 * dividing that by 1.852 gives NM, e.g. 100 km gives about 54 NM.
 */
public static void Distanz_berechnen(Context context,Location location,Cursor acursor,boolean aPresentLocation)
{

    if (location != null)
    {
    	
	    float ThisLatitude = 0;
	    float ThisLongitude = 0;
	    String ThisAirportname = "";
	    String ThisICAO = "";
	    try
	    {
	    // If the cursor columns cannot be read, a toast appears and the coordinates stay 0.
	    ThisLatitude =  acursor.getFloat(acursor.getColumnIndex("Latfloat"));
    	ThisLongitude = acursor.getFloat(acursor.getColumnIndex("Longfloat"));
	    ThisAirportname = acursor.getString(acursor.getColumnIndex("Airportname"));
	    ThisICAO = acursor.getString(acursor.getColumnIndex("ICAO"));
	    }catch(Exception e) {Tools.ExcepToast(context, "Cursor could not be loaded");}
	    Location airport_location = null;

	    
	    try
	    {
	    // Copies the given location and then replaces its coordinates, so both points share the
	    // same provider.
	    airport_location = new Location(location);
		airport_location.setLatitude(ThisLatitude);
		airport_location.setLongitude(ThisLongitude);
	    }catch(Exception e) {Toast.makeText(context, "100", Toast.LENGTH_LONG).show();}


	    double direction = location.bearingTo(airport_location);
	    if( direction < 0) direction = 360 - Math.abs(direction);

	    try
	    {
		    String ThisKM = Tools.Zahl_kuerzen(location.distanceTo(airport_location)/1000, 2);
		    String ThisNM = Tools.Zahl_kuerzen(((location.distanceTo(airport_location)/1000)/1.852), 2);
		    String ThisDirection = Tools.Zahl_kuerzen((int)Math.round(direction),3);
		    
		    // The reverse bearing is half a turn away, e.g. 270 gives 90 and 90 gives 270; exactly
		    // 180 takes the else branch and gives 360.
		    double OppositeDirection = 0;
		    if(direction >180)
		    {
		    	OppositeDirection = direction - 180;
		    }
		    else
		    {
		    	OppositeDirection = direction + 180;
		    }
		    
		    String ThisOppositeDirection = Tools.Zahl_kuerzen((int)Math.round(OppositeDirection),3);
		    
		    String ThisDirectionText = "";
		    // From the present location the text says "to you/from you"; between two airports it
		    // names the ICAO code instead.
		    if(aPresentLocation == true)
		    	ThisDirectionText = "to you: " + ThisDirection + "\nfrom you: " + ThisOppositeDirection;
		    else
		    	ThisDirectionText = "to " + ThisICAO + ": " + ThisDirection + 
		    			"\nfrom " + ThisICAO + ": " + ThisOppositeDirection;		    				
		    
		    String Dialog_Text = "Distance (NM): "+ ThisNM + "\nDistance (Km): "+ ThisKM + "\n\nDirection\n" + ThisDirectionText;
		    new DialogBox(context,DialogBox.ButtonTyp.OK,"Distance and direction " + ThisAirportname,Dialog_Text,null);
		
	    }catch(Exception e) {Toast.makeText(context, "400", Toast.LENGTH_LONG).show();}

    }
    else
    {
    	// Reached when the GPS dialog or the network lookup delivered no location.
    	Toast.makeText(context,"No location was found",Toast.LENGTH_SHORT).show();
    }
}
private void DistanceActivity()
{
	// The "Departure" extra is the ICAO code, or the IATA code when ICAO is empty; with neither,
	// the page starts without it.
	Intent intent = new Intent(this, AirportDistance.class);
	if(( mICAO_Code != null ) && (mICAO_Code.length() > 0 ))
		intent.putExtra("Departure", mICAO_Code);
	else if(( mIATA_Code != null ) && (mIATA_Code.length() > 0 ))
		intent.putExtra("Departure", mIATA_Code);

	startActivity(intent);
}
private void Chartseite_starten()
{
	// Charts are keyed by ICAO code only, so an empty or null code stops here with a toast.
	if(Tools.isLengthOrNulll(mICAO_Code))
	{
		Toast.makeText(this, "For this option you need an ICAO Code", Toast.LENGTH_SHORT).show();
	}
	else
	{
		Intent intent = new Intent(this,ChartsIndication.class);
		intent.putExtra("Airport", mICAO_Code);
		try{
		// Any failure to start the charts page is caught, and the page stays as it is.
		startActivity(intent);
		}catch(Exception e){}
	}	
	
}

@Override
public void onActivityResult(int requestCode, int resultCode,Intent data) 
{
	super.onActivityResult(requestCode, resultCode, data);
}
// =================================================================
private String Preference_Header = "airportanzeige_header";
/**
 * Names of the two SharedPreferences files for header styles and data styles; save and load must
 * use the same names, or saved styles are not found.
 */
private String Preference_Info = "airportanzeige_info";
private void Textstyle_speichern()
{
	// Header and data views keep their text style in separate preference files.
	SharedPreferences preference = this.getSharedPreferences(Preference_Header, MODE_PRIVATE); 
	Tools.Save_TextProperty(this,preference,Header_Views);
	
	preference = this.getSharedPreferences(Preference_Info, MODE_PRIVATE); 
	Tools.Save_TextProperty(this,preference,Info_Views);
}
/**Lädt beim Start das Textformat **/
private void Textstyle_laden()
{
	// Falls back to green headers and white data text, size 16 and normal style, when nothing is
	// stored. It must run after Views_installieren, which builds the arrays.
	SharedPreferences preference = this.getSharedPreferences(Preference_Header, MODE_PRIVATE); 
	Tools.Load_TextProperty(preference,Header_Views, getResources().getColor(R.color.green), 16, TextStylePicker.NORMAL);
	
	preference = this.getSharedPreferences(Preference_Info, MODE_PRIVATE); 
	Tools.Load_TextProperty(preference,Info_Views, getResources().getColor(R.color.white), 16, TextStylePicker.NORMAL);
}
/** Liest den Start-Intent aus und bestimmt die Datenbankposition
 */
private boolean Action_Intent(Intent intent)
{
	try
	{
		// The assignment also stores the action in ACTION_INTENT. Without an action, the row id
		// comes from the "CursorAuswah_Position" extra of getIntent(), with -1 when it is absent.
		if ((ACTION_INTENT  =intent.getAction()) == null)
		{
			Database_Position = getIntent().getIntExtra("CursorAuswah_Position", -1);
			return true;
		}
		// Any other action returns false, so onCreate shows no data.
		if(intent.getAction().equals(ACTION_SHOW_AIRPORT) == false)
		{
			return false;
		}
	}
	catch(Exception e)
	{
		Tools.ExcepToast(this,"Could not read start intent");
		return false;
	}
	
	try
	{
		String Airportname = intent.getStringExtra("Airport");
		Cursor ap_cursor = null;
		try
		{
			// Three characters search IATA, anything else searches ICAO; the code is passed as a
			// bound argument of the like query.
			if(Airportname.length() == 3)
			{
			 ap_cursor = database.query("airports",null,"IATA like ?",new String[] {Airportname},null,null,null);
			}
			else
			{
			ap_cursor = database.query("airports",null,"ICAO like ?",new String[] {Airportname},null,null,null);
			}
		}catch(Exception e){}
		// The first matching row supplies the _id that Daten_holen later looks up.
		if(ap_cursor != null && ap_cursor.moveToFirst()) 
		{
			Database_Position = ap_cursor.getInt(ap_cursor.getColumnIndex("_id"));
			return true;
		}
		// An unknown code shows a dialog whose OK closes this page.
		new DialogBox(this,"Information",Airportname + " is not in database!",new DialogBox.OnOkButtonListener()
		{
			@Override
			public void OnOkButton_Listener() 
			{
				finish();
			}
		});
		return false;
	}
	catch(Exception e){}
	
    return false;
}
/** Installiert die Views
 * 
 */
private void Views_installieren()
{

	// Each header and data view is looked up by id; the arrays built below keep this order.
	Name_Header_Textview        = (TextView)findViewById(R.id.AirportIndication_Name_Header_Textview);
	City_Header_Textview        = (TextView)findViewById(R.id.AirportIndication_City_Header_Textview);
	Codes_Header_Textview     	= (TextView)findViewById(R.id.AirportIndication_Codes_Header_Textview);
	Latitude_Header_Textview     = (TextView)findViewById(R.id.AirportIndication_Latitude_Header_Textview);
	Longitude_Header_Textview   = (TextView)findViewById(R.id.AirportIndication_Longitude_Header_Textview);
	Elevation_Header_Textview   = (TextView)findViewById(R.id.AirportIndication_Elevation_Header_Textview);
	Timezone_Header_Textview    = (TextView)findViewById(R.id.AirportIndication_TimeZone_Header_Textview);
	Country_Header_Textview     = (TextView)findViewById(R.id.AirportIndication_Country_Header_Textview);
	Remarks_Header_Textview     = (TextView)findViewById(R.id.AirportIndication_Remarks_Header_Textview);
	UsStates_Header_Textview    = (TextView)findViewById(R.id.AiportIndication_UsState_Header_Textview);
	Charts_Header_Textview    = (TextView)findViewById(R.id.AirportIndication_Charts_Header_Textview);

	Header_Views = new TextView[] { Name_Header_Textview,City_Header_Textview,Codes_Header_Textview,Latitude_Header_Textview,Longitude_Header_Textview,
			                     Elevation_Header_Textview,Timezone_Header_Textview,Country_Header_Textview,Remarks_Header_Textview,UsStates_Header_Textview,
			                     Charts_Header_Textview};

	Name_Data_Textview = (TextView)findViewById(R.id.AiportIndication_Name_Data_Textview);
	City_Data_Textview = (TextView)findViewById(R.id.AiportIndication_City_Data_Textview);
	Codes_Data_Textview = (TextView)findViewById(R.id.AiportIndication_Codes_Data_Textview);
	Latitude_Data_Textview     = (TextView)findViewById(R.id.AiportIndication_Latitude_Data_Textview);
	Longitude_Data_Textview   = (TextView)findViewById(R.id.AiportIndication_Longitude_Data_Textview);
	Elevation_Data_Textview   = (TextView)findViewById(R.id.AiportIndication_Elevation_Data_Textview);
	Timezone_Data_Textview    = (TextView)findViewById(R.id.AiportIndication_Timezone_Data_Textview);
	Country_Data_Textview     = (TextView)findViewById(R.id.AiportIndication_Country_Data_Textview);
	Remarks_Data_Textview     = (TextView)findViewById(R.id.AiportIndication_Remarks_Data_Textview);
	UsStates_Data_Textview     = (TextView)findViewById(R.id.AiportIndication_UsState_Data_Textview);

	Info_Views = new TextView[] { Name_Data_Textview,City_Data_Textview,Codes_Data_Textview,Latitude_Data_Textview,Longitude_Data_Textview,
					             Elevation_Data_Textview,Timezone_Data_Textview,Country_Data_Textview,Remarks_Data_Textview,UsStates_Data_Textview};
	
	
	
	// The charts button inside this layout opens the charts page.
	ChartsMainLayout = (LinearLayout)findViewById(R.id.AirportIndication_ChartsMainLayout);
	mChartsButton = (Button)findViewById(R.id.AirportIndication_Charts_Avialable_Button);
	mChartsButton.setOnClickListener(this);


	UsStates_Layxout = (LinearLayout)findViewById(R.id.AirportIndication_UsState_Layout);

	
	// Each button registers this activity as its listener; onClick tells them apart by comparing
	// references.
	GoogleMap_Button = (Button)findViewById(R.id.AirportIndication_Map_Button);
	GoogleMap_Button.setOnClickListener(this);
	
	Weather_Notam_Button = (Button)findViewById(R.id.AirportIndication_Weather_Button);
	Weather_Notam_Button.setOnClickListener(this);
	
	Vicinity_Button = (Button)findViewById(R.id.AirportIndication_Vicinity_Button);
	Vicinity_Button.setOnClickListener(this);
	
	More_Button = (Button)findViewById(R.id.AirportIndication_More_Button);
	More_Button.setOnClickListener(this);
	
	FlightStatus_Button = (Button)findViewById(R.id.AirportIndication_FlightStatus_Button);
	FlightStatus_Button.setOnClickListener(this);
	
	
	Timezone_Button = (Button)findViewById(R.id.AirportIndication_Timezone_Button);
	Timezone_Button.setOnClickListener(this);
	
	Remark_Button = (Button)findViewById(R.id.AirportIndication_Remark_Button);
	Remark_Button.setOnClickListener(this);
	
	Crosswind_Button = (Button)findViewById(R.id.AirportIndication_Crosswind_Button);
	Crosswind_Button.setOnClickListener(this);
	
	mDistance_Button = (Button)findViewById(R.id.AirportIndication_Distance_Button);
	mDistance_Button.setOnClickListener(this);
	
	mDistance_Button = (Button)findViewById(R.id.AirportIndication_Distance_Button);
	mDistance_Button.setOnClickListener(this);
	

}







// ======================================================================================================
//                            O N  C R E A T E
// ======================================================================================================
/**
 * Kontrolliert ob Daten und Cursor geladen werden konnte
 */
@Override
public void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);

	// Views must exist before MenuTools and the text style loading use the view arrays.
	this.setContentView(R.layout.airportcodes_airport_indication_page);
	this.setTitle("Menu for options; Statusbar is scrollable");
	this.Views_installieren();
	menutools = new MenuTools(this,this.Header_Views,this.Info_Views,null);
	this.Textstyle_laden();
	
	// Opened before Action_Intent, which needs it for the ACTION_SHOW_AIRPORT code lookup.
	this.database = DB_Tool.Datenbank_oeffnen(this,"/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "airport2.db");
	
	if(this.database != null)
	{
		// Anzeige
		if(this.Action_Intent(this.getIntent()) == true && this.Daten_holen() == true)
		{	
			this.Airportdaten_anzeigen();
		}
	}
	else
	{
	String ThisMsg = "Database could not be opened.\n\nPlease check if the database is installed correctly.\n\nIf it happens occasionally please report it to the developer.";
	Tools.Dialog(this, ThisMsg);
	}
}
@Override
public void onStop() 
{
super.onStop();
	if(this.database != null)
	{
		// Closed whenever the page is no longer visible; setting it to null is the signal
		// onRestart checks before reopening.
		this.database.close();
	}
	this.database = null;
}

@Override
public void onRestart() 
{
super.onRestart();
	// Reopens only after onStop cleared the field.
	if(this.database == null)
	{			
		this.database = DB_Tool.Datenbank_oeffnen(this,"/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "airport2.db");
	}
}

/**
 * Each of the three style listeners saves the full style of both view arrays after any single
 * change.
 */
private TextColorPicker.OnTextColorChanged textcolor_listener = new TextColorPicker.OnTextColorChanged()
{
	
	@Override
	public void onTextColorChanged(int New_Color) 
	{
		Textstyle_speichern();
	}
};
private TextSizePicker.OnTextSizeChanged textsize_listener = new TextSizePicker.OnTextSizeChanged()
{
	
	@Override
	public void onTextSizeChanged(float New_Textsize) 
	{
		Textstyle_speichern();
	}
};
private TextStylePicker.OnTextStyleChanged textstyle_listener = new TextStylePicker.OnTextStyleChanged() 
{
	@Override
	public void onTextStyleChanged(Typeface typeface) 
	{
		Textstyle_speichern();
	}
};

@Override
public void onClick(View view)
{
	// Each button runs one action. The distance button opens the distance page, while the distance
	// entries in the menu and the More picker compute it on this page.
	if(view == Weather_Notam_Button) this.Weather_Notam_Selektion();
	if(view == GoogleMap_Button)     GoogleMap_starten();
	if(view == Vicinity_Button)      Umgebungsradius_eingeben();
	if(view == More_Button)          More_Button_Activity();
	if(view == FlightStatus_Button)  FlightStatus_Selection();
	if(view == Timezone_Button)      Timezone_bestimmen();
	if(view == Remark_Button)        Remark_hinzufuegen();
	if(view == Crosswind_Button) 	 Crosswind_berechnen();
	if(view == mDistance_Button)     DistanceActivity();
	if(view == mChartsButton)        Chartseite_starten();
}
}
