/*
 * Defines the column names, positions and create statement of an SQLite table, and turns one split
 * text line into one inserted row through a Daten_Klasse. For each line, Textzeile_spilten first
 * copies the first five fields into the object. Textzeile_in_Datenbank_einfuegen then trims those
 * values and inserts them as a new row.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class DBCreator_Aircraft 
{
	/**
	 * Positions follow the column order of TABLE_CREATE, with _id at 0, so cursor columns can be
	 * read by index.
	 */
	public static final int POS_ROW_ID = 0;
	public static final int POS_IATA = 1;
	public static final int POS_ICAO = 2;
	public static final int POS_FIRMA = 3;
	public static final int POS_TYPE = 4;
	public static final int POS_WAKE = 5;
	
	public static final String KEY_ROW_ID = "_id";
	public static final String KEY_IATA = "IATA";
	public static final String KEY_ICAO = "ICAO";
	public static final String KEY_FIRMA = "Firma";
	public static final String KEY_TYPE = "Type";
	public static final String KEY_WAKE = "Wake"; 

	public static final String TABLE_NAME = "aircrafts";
	public static final String DB_NAME = "aircraft.db";
	public static final String DB_PATH = "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/";

	/**
	 * Every data column is text not null, so each of the five values must be present when
	 * inserting.
	 */
	public static String TABLE_CREATE = "create table " + 
	          							 TABLE_NAME + "(" +			
	          							 KEY_ROW_ID + " integer primary key autoincrement," +
	                                     KEY_IATA + " text not null," +
	                                     KEY_ICAO + " text not null," +
	                                     KEY_FIRMA + " text not null," +
	                                     KEY_TYPE + " text not null," +  
	                                     KEY_WAKE + " text not null)";
							
	
	int[] ResourceList = new int[] { R.raw.aircraftcodes };
	
	
	public static void Textzeile_in_Datenbank_einfuegen (SQLiteDatabase database, Daten_Klasse daten)
	{
		ContentValues initialValues = new ContentValues();
		// Daten_Klasse fields are reused under other names: name goes to Firma, city to Type and
		// country to Wake. _id is left out so SQLite assigns it.
		initialValues.put (KEY_IATA, daten.get_IATA().trim());
		initialValues.put (KEY_ICAO, daten.get_ICAO().trim());
		initialValues.put (KEY_FIRMA, daten.get_Name().trim());
		initialValues.put (KEY_TYPE, daten.get_City().trim());
		initialValues.put (KEY_WAKE, daten.get_Country().trim());
		
		
		database.insert (TABLE_NAME, null, initialValues);
	}

	public static void Textzeile_spilten (Daten_Klasse daten, String[] Hilfe)
	{
		// Hilfe needs at least five elements; any beyond the fifth are ignored.
		daten.set_IATA (Hilfe [0]);
		daten.set_ICAO (Hilfe [1]);
		daten.set_Name (Hilfe [2]);
		daten.set_City (Hilfe [3]);
		daten.set_Country (Hilfe [4]);		
	}
}
