/*
 * Defines the column names, positions and create statement of an SQLite table with six data
 * columns, and turns a split text line into one inserted row through a Daten_Klasse. For each
 * line, Textzeile_spilten first fills the object from five or six fields.
 * Textzeile_in_Datenbank_einfuegen then trims all six values and inserts them, leaving _id for
 * SQLite to assign.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class DBCreator_Airline 
{
	/**
	 * Positions follow the column order of TABLE_CREATE, from _id at 0 to Extra at 6.
	 */
	public static final int POS_ROW_ID = 0;
	public static final int POS_IATA = 1;
	public static final int POS_ICAO = 2;
	public static final int POS_AIRLINRE = 3;
	public static final int POS_CALLSIGN = 4;
	public static final int POS_COUNTRY = 5;
	public static final int POS_EXTRA = 6;
	
	public static final String KEY_ROW_ID = "_id";
	public static final String KEY_IATA = "IATA";
	public static final String KEY_ICAO = "ICAO";
	public static final String KEY_AIRLINE = "Airline";
	public static final String KEY_CALSIGN = "Callsign";
	public static final String KEY_COUNTRY = "Country";
	public static final String KEY_Extra = "Extra";
	
	public static final String TABLE_NAME = "airlines";
	public static final String DB_NAME = "airlines.db";
	public static final String DB_PATH = "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/";

	/**
	 * Extra is also not null, so an insert needs an info value even when the line had no sixth
	 * field.
	 */
	public static String TABLE_CREATE = "create table " + 
	          							 TABLE_NAME + "(" +
	          							 KEY_ROW_ID + " integer primary key autoincrement," +
	                                     KEY_IATA + " text not null," +
	                                     KEY_ICAO + " text not null," +
	                                     KEY_AIRLINE + " text not null," +
	                                     KEY_CALSIGN + " text not null," +  
	                                     KEY_COUNTRY + " text not null," +
	                                     KEY_Extra + " text not null)";
	
	int[] ResourceList = new int[] { R.raw.airlinecodes };	
	
	public static void Textzeile_in_Datenbank_einfuegen (SQLiteDatabase database, Daten_Klasse daten)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put (KEY_IATA, daten.get_IATA().trim());
		initialValues.put (KEY_ICAO, daten.get_ICAO().trim());
		// Name goes to Airline, city to Callsign, country to Country and info to Extra.
		initialValues.put (KEY_AIRLINE, daten.get_Name().trim());
		initialValues.put (KEY_CALSIGN, daten.get_City().trim());
		initialValues.put (KEY_COUNTRY, daten.get_Country().trim());
		initialValues.put (KEY_Extra, daten.get_Info().trim());
		
		
		database.insert (TABLE_NAME, null, initialValues);
	}

	public static void Textzeile_spilten (Daten_Klasse daten, String[] Hilfe)
	{
		daten.set_IATA (Hilfe [0]);
		daten.set_ICAO (Hilfe [1]);
		daten.set_Name (Hilfe [2]);
		daten.set_City (Hilfe [3]);
		daten.set_Country (Hilfe [4]);
		
		// Only an array of exactly six fields sets info. With five, or with seven or more,
		// set_Info is not called and Extra gets whatever info the object already holds.
		if (Hilfe.length == 6)
		{
			daten.set_Info (Hilfe [5]);
		}
	}
}
