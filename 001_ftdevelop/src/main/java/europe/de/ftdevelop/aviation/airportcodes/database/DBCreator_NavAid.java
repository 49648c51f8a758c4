package europe.de.ftdevelop.aviation.airportcodes.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import europe.de.ftdevelop.aviation.airportcodes.Daten_Klasse;
import europe.de.ftdevelop.aviation.airportcodes.R;

/**
 * Column names and schema for the navaid table. There are no POS_* indexes, so cursor reads must
 * go by column name.
 */
public class DBCreator_NavAid  {
	public static final String KEY_ROW_ID = "_id";
	
	public static final String KEY_IDENT = "Ident";					//dem Code

	public static final String KEY_TYPE = "Type";					//= Der NAv-Typ als String
	
	public static final String KEY_LAT_String = "Lat_string";		// der Konkete Breitengrad
	
	public static final String KEY_LONG_String = "Long_string";		//Der konkrete Längengrad
	
	public static final String KEY_LAT_FLOAT = "Lat_float";			//der Breitengrad wie er im Android gebraucht wird
	
	public static final String KEY_LONG_FLOAT = "Long_float";		//Der Längengrad wie er im Android gebraucht wird.
	
	public static final String KEY_NAME = "Name";					//der Name des NavAids
	
	public static final String KEY_FREQ = "Freq";					//Die Frequenz
	
	public static final String KEY_CHANNEL = "Channel";				//Der Kanal im vOR/DME/..
	
	public static final String KEY_ELEV = "Elev";					//Die Höhe
	
	public static final String KEY_USSTATE = "UsState";				//Der Staat von US wo der NAV liegt ( Das erste Kürzel )
	
	public static final String KEY_COUNTRY = "Country";			// In welchem Land liegt der NAV

	
	public static final String DB_NAME = "navaid.db";
	public static final String DB_PATH = "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/";
	
	public static final String TABLE_NAME = "main";

	
	
	/**
	 * SQLite gives float and double the same REAL affinity, so both coordinate columns store
	 * values alike.
	 */
	public static String TABLE_CREATE = "create table main(" +
												"_id integer primary key autoincrement," +
												"Ident text," +
												"Type text," +
												"Lat_string text," +
												"Long_string text," +
												"Lat_float float," +
												"Long_float double," +
												"Name text," +
												"Freq text," +
												"Channel text," +
												"Elev text," +
												"UsState text," +
												"Country text)";
	
	int[] ResourceList = {
			R.raw.aircraftcodes
			};
	
	/**
	 * The latitude and longitude text comes from daten's Name and City slots. Each value that is
	 * trimmed throws NullPointerException if its field is null, before anything is inserted.
	 */
	public static void Textzeile_in_Datenbank_einfuegen(SQLiteDatabase database,Daten_Klasse daten)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(DBCreator_NavAid.KEY_IDENT, daten.get_Ident().trim());
		initialValues.put(DBCreator_NavAid.KEY_TYPE, daten.get_Type().trim());
		initialValues.put(DBCreator_NavAid.KEY_LAT_String, daten.get_Name().trim());
		initialValues.put(DBCreator_NavAid.KEY_LONG_String, daten.get_City().trim());
		
			initialValues.put(DBCreator_NavAid.KEY_LAT_FLOAT, daten.get_Lat_float().trim());
			initialValues.put(DBCreator_NavAid.KEY_LONG_FLOAT, daten.get_Long_float());
		initialValues.put(DBCreator_NavAid.KEY_FREQ, daten.get_Country().trim());
		initialValues.put(DBCreator_NavAid.KEY_CHANNEL, daten.get_Channel().trim());
		initialValues.put(DBCreator_NavAid.KEY_ELEV, daten.get_Elevation());
		initialValues.put(DBCreator_NavAid.KEY_USSTATE, daten.get_UsStates().trim());
		initialValues.put(DBCreator_NavAid.KEY_COUNTRY, daten.get_Country().trim());
		
		database.insert(DBCreator_NavAid.TABLE_NAME, null, initialValues);
	}
	
	//fügt die Aufgespaltete Textzeile in die Klasse "daten" ein
	public static void  Textzeile_spilten(Daten_Klasse daten, String[] Hilfe)
	{
		
		daten.set_IATA(Hilfe[0]);			//IATA
		daten.set_ICAO(Hilfe[1]);
		daten.set_Name(Hilfe[2]);
		daten.set_City(Hilfe[3]);
		daten.set_Country(Hilfe[4]);
	}
}
