/*
 * Defines the airports and runway tables in airport2.db and carries data from split text lines
 * into them. A Textzeile_spilten variant copies array entries into a Daten_Klasse, and the
 * matching insert method reads those fields back into ContentValues for one row. Runway lines
 * reuse the airport fields of Daten_Klasse as carriers, so Textzeile_spilten_RWY must fill daten
 * before Textzeile_in_Datenbank_einfuegen_RWY reads it. getAirportnameAndCity is the read side and
 * opens and closes its own database handle on every call.
 */
package europe.de.ftdevelop.aviation.airportcodes.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import europe.de.ftdevelop.aviation.airportcodes.Daten_Klasse;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.Tools;

//Dieser Creator handelt die Liste und die Datenbank für die Airports
public class DBCreator_Airport {
	public static final String KEY_ROW_ID = "_id";
	/**
	 * Each POS_ value is the zero-based index of its column in TABLE_CREATE, from _id at 0 to
	 * commu at 16, for reading a select * cursor by position.
	 */
	public static final int POS_ROW_ID = 0;
	
	public static final String KEY_IATA = "IATA";
	public static final int POS_IATA = 1;

	public static final String KEY_ICAO = "ICAO";
	public static final int POS_ICAO = 2;
	
	public static final String KEY_FAA = "FAA";
	public static final int POS_FAA = 3;
	
	public static final String KEY_NAME = "Airportname";
	public static final int POS_NAME = 4;
	
	public static final String KEY_CITY = "City";
	public static final int POS_CITY = 5;
	
	public static final String KEY_USSTATES = "Usstates";
	public static final int POS_USSTATES = 6;
	
	public static final String KEY_COUNTRY = "Country";
	public static final int POS_COUNTRY = 7;
	
	public static final String KEY_LAT = "Latitude";
	public static final int POS_LAT = 8;
	
	public static final String KEY_LONG = "Longitude";
	public static final int POS_LONG = 9;
	
	public static final String KEY_LAT_Float = "Latfloat";
	public static final int POS_LAT_Float = 10;
	
	public static final String KEY_LONG_Float = "Longfloat";
	public static final int POS_LONG_Float = 11;
	
	public static final String KEY_ELEV = "Elevation";
	public static final int POS_ELEV = 12;
	
	public static final String KEY_UTC = "UTC";
	public static final int POS_UTC = 13;
	
	public static final String KEY_DST = "DST";
	public static final int POS_DST = 14;
	
	public static final String KEY_RWY = "rwy";
	public static final int POS_RWY = 15;
	
	public static final String KEY_COM = "commu";
	public static final int POS_COM = 16;
	
	public static final String KEY_INFO = "info";
	
	public static final String DB_NAME = "airport2.db";
	public static final String DB_PATH = "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/";
	
	public static final String TABLE_NAME = "airports";
	public static final String TABLE_NAME_RWY = "runway";
	
	/**
	 * These name the columns of TABLE_CREATE_RWY, and that SQL spells them out literally, so a
	 * renamed constant needs the string changed too.
	 */
	public static final String RWY_ROW_ID = "_id";
	public static final String RWY_CODE = "Code";
	public static final String RWY_ORIENTATION = "Orientation";
	public static final String RWY_LENGTH = "Length";
	public static final String RWY_WIDTH = "Width";
	public static final String RWY_ILS = "ILS";
	public static final String RWY_DME = "DME";
	public static final String RWY_NAV = "NAV";
	
	
	/**
	 * Column names are written out here rather than built from the KEY_ constants, so a renamed
	 * KEY_ must be changed in this string as well. Latitude through commu allow NULL, which the
	 * insert relies on when a coordinate does not parse.
	 */
	public static String TABLE_CREATE = "create table airports(" +
												"_id integer primary key autoincrement," +
												"IATA text not null," +
												"ICAO text not null," +
												"FAA text not null," +
												"Airportname text not null," +
												"City text not null," +
												"Usstates text not null," +
												"Country text not null," +
												"Latitude text," +
												"Longitude text, " +
												"Latfloat float," +
												"Longfloat float, " +
												"Elevation integer, " +
												"UTC float," +
												"DST float," +
												"rwy text, " +
												"commu text" +
												")";
	
	/**
	 * Length and Width are ints filled through Tools.ParseInt. The runway insert in this class
	 * leaves ILS, DME and NAV unset.
	 */
	public static String TABLE_CREATE_RWY = "create table runway(" +
												"_id integer primary key autoincrement," +
												"Code text," +
												"Orientation text," +
												"Length int," +
												"Width int," +
												"ILS text," +
												"DME text," +
												"NAV text)";

	
		

	//Liefert Airportname und Stadt zum IATA- (3 Zeichen) bzw. ICAO-Code (4 Zeichen)
	public static String getAirportnameAndCity( String aCode )
	{
		// Each lookup opens a fresh handle, and every return path below closes it.
		SQLiteDatabase ThisDatabase = DB_Tool.Datenbank_oeffnen( DBCreator_Airport.DB_PATH, DBCreator_Airport.DB_NAME );
		if ( ThisDatabase != null && aCode != null ) {
			// Only codes of 3 or 4 characters are searched. A null code, or one like "ABCDE",
			// returns the empty string without running a query.
			if ( aCode.length() < 3 || aCode.length() > 4 ) {
				ThisDatabase.close();
				return "";
			}
		}
		else {
			if ( ThisDatabase != null )ThisDatabase.close();
			return "";
		}
		
		Cursor ThisCursor = null;
		String ThisSQL = "Select * from " + DBCreator_Airport.TABLE_NAME + " where ";
		// A 3-character code such as "abc" is matched against IATA and a 4-character one such as
		// "abcd" against ICAO. The bound value is upper-cased and compared with upper(column), so
		// case does not matter.
		if ( aCode.length() == 3)
		{
			ThisSQL = ThisSQL + "(upper( IATA) like ?)";
		}
		else
		{
			ThisSQL = ThisSQL + "(upper( ICAO) like ?)";
		}
		String ThisResult = "";
		try
		{
			ThisCursor = ThisDatabase.rawQuery(ThisSQL, new String[] { aCode.toUpperCase() });
			// With no matching row the result is the empty string, and when several rows share a
			// code only the first is used.
			if ( ThisCursor == null || ! ThisCursor.moveToFirst() )
			{
				if ( ThisCursor != null )ThisCursor.close();
				ThisDatabase.close();
				return "";
			}
			
			// The result is the name, then " - ", then the city, e.g. "Alpha Field - Alpha". With
			// an empty name only the city is returned.
			String ThisApName = DB_Tool.getString(ThisCursor, DBCreator_Airport.KEY_NAME);
			if ( ThisApName.length() > 0 )
			{
				ThisResult = ThisApName;
			}
			String ThisCity = DB_Tool.getString(ThisCursor, DBCreator_Airport.KEY_CITY);
			if ( ThisResult.length() > 0 )
			{
				ThisResult += " - " + ThisCity;
			}
			else {
				ThisResult = ThisCity;
			}
		}
		catch (Exception e)
		{}
		
		// An exception thrown in the try block leaves ThisResult as far as it was built, and this
		// cleanup still runs.
		if ( ThisCursor != null && ! ThisCursor.isClosed() )ThisCursor.close();
		if ( ThisDatabase != null && ThisDatabase.isOpen() )ThisDatabase.close();
		
		return ThisResult;
	}
	
	/**
	 * Turns a half-hour offset written with a colon into a decimal before parsing, e.g. "+5:30"
	 * becomes "+5.5" and "-3:30" becomes "-3.5". Other minute values such as "+5:45" keep their
	 * colon and go to Tools.ParseFloat as they are, with 0 as the fallback.
	 */
	private static float UTC_Wandeln(String Wert){
		if(Wert.contains(":30")){
			Wert = Wert.replace(":30", ".5");		//hier wird aus UTC=+1:30 +1.5 damit ich es dann auch rechnen kann
		}
		return Tools.ParseFloat(Wert, 0);
	}
	
	public static void Textzeile_in_Datenbank_einfuegen(SQLiteDatabase database,Daten_Klasse daten)
	{
		ContentValues initialValues = new ContentValues();
		
		initialValues.put(DBCreator_Airport.KEY_IATA, daten.get_IATA());
		initialValues.put(DBCreator_Airport.KEY_ICAO, daten.get_ICAO());
		initialValues.put(DBCreator_Airport.KEY_FAA, daten.get_FAA());
		initialValues.put(DBCreator_Airport.KEY_NAME, daten.get_Name());
		initialValues.put(DBCreator_Airport.KEY_CITY, daten.get_City());
		initialValues.put(DBCreator_Airport.KEY_COUNTRY, daten.get_Country());
		
		initialValues.put(DBCreator_Airport.KEY_LAT, daten.get_Lat_string());
		initialValues.put(DBCreator_Airport.KEY_LONG, daten.get_Long_string());
		
		
		// The coordinate strings may use a decimal comma, so "50,03" is stored as 50.03. If
		// parsing fails, the column is left out of the row and stays NULL.
		try {
			initialValues.put(DBCreator_Airport.KEY_LAT_Float, Float.parseFloat(daten.get_Lat_float().replace(",", ".")));
			
		}
		catch (Exception e)
		{
		}
		try {
			initialValues.put(DBCreator_Airport.KEY_LONG_Float, Float.parseFloat(daten.get_Long_float().replace(",", ".")));
			
		}
		catch (Exception e)
		{
		}
		
		
		initialValues.put(DBCreator_Airport.KEY_ELEV, daten.get_Elevation());
		// UTC and DST are stored as floats through UTC_Wandeln, so "+1:30" is stored as 1.5.
		initialValues.put(DBCreator_Airport.KEY_UTC, UTC_Wandeln(daten.Get_UTC()));
		initialValues.put(DBCreator_Airport.KEY_DST, UTC_Wandeln(daten.Get_DST()));
		
		
		// '#' separates entries in the source line, so a runway text "09/27#18/36" is stored as
		// two lines.
		initialValues.put(DBCreator_Airport.KEY_RWY, daten.get_RWY().replace("#", "\n"));
		initialValues.put(DBCreator_Airport.KEY_COM, daten.get_Com().replace("#", "\n"));
		initialValues.put(DBCreator_Airport.KEY_USSTATES, daten.get_UsStates());
		
		database.insert(DBCreator_Airport.TABLE_NAME, null, initialValues);
	}
	
	//fügt die Aufgespaltete Textzeile in die Klasse "daten" ein
	public static boolean  Textzeile_spilten(Daten_Klasse daten, String[] Hilfe)
	{
		// Indexes 0 to 9 are copied in one block, so a short array stops at the first missing
		// index, with the earlier fields already set and Fehler true. Elevation at index 10 is
		// optional, and a missing or non-numeric value is ignored.
		boolean Fehler = false;
		
		
			try 
			{
				daten.set_IATA(Hilfe[0]);
				daten.set_ICAO(Hilfe[1]);
				daten.set_FAA(Hilfe[2]);
				
				daten.set_Name(Hilfe[3]);
				daten.set_City(Hilfe[4]);
				daten.set_Country(Hilfe[5]);
				
				daten.set_Lat_string(Hilfe[6]);
				daten.set_Long_string(Hilfe[7]);
				daten.set_Lat_float(Hilfe[8]);
				daten.set_Long_float(Hilfe[9]);
			}
			catch(Exception e)
			{
				Log.e("Exception split oben", Hilfe[0]);
				Fehler = true;
			}
			
			try {
				daten.set_Elevation(Integer.parseInt(Hilfe[10]));
			}
			catch (Exception e){
				
			}
			try 
			{
				// UTC at index 11 is required. DST at 12 is read only when the array has at least
				// 14 entries, Com at 14 and UsStates at 15 only when present, and index 13 is not
				// read here.
				daten.Set_UTC(Hilfe[11]);
				if (Hilfe.length > 13){
					daten.Set_DST(Hilfe[12]);
				}
				if (Hilfe.length > 14){
					daten.set_Com(Hilfe[14]);
				}
				if (Hilfe.length > 15){
					daten.set_UsStates(Hilfe[15]);
				}
			}
			catch (Exception e)
			{
				
				Log.e("Exception split unten", Hilfe[0]);
				Fehler = true;
			}
			if(Fehler){
				Log.e("Hilfe", " " + Hilfe.length);
			}
		
		// True means at least one of the two blocks threw, for example when the array ends before
		// index 11.
		return Fehler;
	}
	
	//fügt die Aufgespaltete Textzeile in die Klasse "daten" ein
	public static void  Textzeile_spilten1(Daten_Klasse daten, String[] Hilfe)
	{
		// Unlike Textzeile_spilten, every field here is guarded by the array length, so a short
		// line just leaves later fields unset and nothing is reported back. This layout reads UTC
		// from index 12 and DST from 13, skips index 11, and logs the array length on every call.
		Log.e("Hilfe", " " + Hilfe.length);
			if(Hilfe.length > 0){
				daten.set_IATA(Hilfe[0]);
			}
			if(Hilfe.length > 1){
				daten.set_ICAO(Hilfe[1]);
			}
			if(Hilfe.length > 2){
				daten.set_FAA(Hilfe[2]);
			}
			
			if(Hilfe.length > 3){
				daten.set_Name(Hilfe[3]);
			}
			if(Hilfe.length > 4){
				daten.set_City(Hilfe[4]);
			}
			if(Hilfe.length > 5){
				daten.set_Country(Hilfe[5]);
			}
			
			if(Hilfe.length > 6){
				daten.set_Lat_string(Hilfe[6]);
			}
			if(Hilfe.length > 7){
				daten.set_Long_string(Hilfe[7]);
			}
			if(Hilfe.length > 8){
				daten.set_Lat_float(Hilfe[8]);
			}
			if(Hilfe.length > 9){
				daten.set_Long_float(Hilfe[9]);
			}
			try {			// fehlende oder ungültige Höhe wird ignoriert
				daten.set_Elevation(Integer.parseInt(Hilfe[10]));
			}
			catch (Exception e){
				
			}
			if(Hilfe.length > 12){
					daten.Set_UTC(Hilfe[12]);
				}
			if(Hilfe.length > 13){
					daten.Set_DST(Hilfe[13]);
				}
			if(Hilfe.length > 14){
					daten.set_Com(Hilfe[14]);
				}
			if(Hilfe.length > 15){
					daten.set_UsStates(Hilfe[15]);
				}
	}
	
	/**
	 * A runway line travels in the airport fields: index 0 goes to ICAO as the runway code, 1 to
	 * FAA as orientation, 2 to Name as length and 3 to City as width. Missing trailing entries
	 * leave those fields untouched.
	 */
	public static void  Textzeile_spilten_RWY(Daten_Klasse daten, String[] Hilfe)
	{
		if(Hilfe.length > 0){
				daten.set_ICAO(Hilfe[0]);
			}
			if(Hilfe.length > 1){
				daten.set_FAA(Hilfe[1]);
			}
			
			if(Hilfe.length > 2){
				daten.set_Name(Hilfe[2]);
			}
			if(Hilfe.length > 3){
				daten.set_City(Hilfe[3]);
			}
			
	}
	
	public static void Textzeile_in_Datenbank_einfuegen_RWY(SQLiteDatabase database,Daten_Klasse daten)
	{
		ContentValues initialValues = new ContentValues();
		
		initialValues.put(DBCreator_Airport.RWY_CODE, daten.get_ICAO());
		initialValues.put(DBCreator_Airport.RWY_ORIENTATION, daten.get_FAA());
		// Length and width are parsed to int with 0 as the fallback, so "3000" is stored as 3000.
		initialValues.put(DBCreator_Airport.RWY_LENGTH, Tools.ParseInt(daten.get_Name(), 0));
		initialValues.put(DBCreator_Airport.RWY_WIDTH, Tools.ParseInt(daten.get_City(), 0));		
		database.insert(DBCreator_Airport.TABLE_NAME_RWY, null, initialValues);
	}

}
