/*
 * Wraps the abbreviation database. An instance opens abbreviation.db through DB_Tool when it is
 * built and runs raw SQL until close() is called. Two static helpers move one split text line into
 * a Daten_Klasse and then into the main table, so the split must run before the insert that reads
 * its fields.
 */
package europe.de.ftdevelop.aviation.airportcodes.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import europe.de.ftdevelop.aviation.airportcodes.Daten_Klasse;
import europe.de.ftdevelop.toolbox.DB_Tool;

public class DBAbbrev
{
	public static String KEY_ID = "_id";
	/**
	 * Each POS_ value is the zero-based index of its KEY_ column in TABLE_CREATE, so a select *
	 * cursor can be read by position.
	 */
	public static int POS_ID = 0;
	
	public static String KEY_SECTOR = "Sector";
	public static int POS_SECTOR = 1;
	
	public static String KEY_CODE = "Abbrev";		//= das Kürzel das genutzt wird
	public static int POS_CODE = 2;
	
	public static String KEY_TEXT = "Text";			//= der Text für das Kürzel
	public static int POS_TEXT = 3;
	
	
	public static String TABLE_NAME = "main";
	
	
	public static String DB_NAME = "abbreviation.db";
	public static String DB_PATH = "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/";
	
	public static String TABLE_CREATE = "create table " + DBAbbrev.TABLE_NAME + "(" +
											DBAbbrev.KEY_ID + " integer primary key autoincrement," + 
											DBAbbrev.KEY_SECTOR + " text not null," + 
											DBAbbrev.KEY_CODE + " text not null," +
											DBAbbrev.KEY_TEXT + " text not null)";
	
	private SQLiteDatabase database = null;
	
	public DBAbbrev(Context context)
	{
		this.database = DB_Tool.Datenbank_oeffnen(context, DBAbbrev.DB_PATH, DBAbbrev.DB_NAME);
	}
	
	public void close()
	{
		if( this.database != null )
		{
			this.database.close();
			// Setting the field to null makes a second close() do nothing, but RawQuery after
			// close() would dereference null.
			this.database = null;
		}
	}

	public void Query ()
	{
		
	}	
	
	/**
	 * The caller owns the returned cursor and must close it, and the SQL runs exactly as given
	 * with no bound arguments.
	 */
	public Cursor RawQuery(String aSQL)
	{
		return this.database.rawQuery(aSQL, null);
	}
	
	
	
	/**
	 * Hilfe needs at least four entries, and they pass through the airport fields of daten:
	 * Hilfe[0] goes via ICAO into Sector, Hilfe[1] via FAA into Abbrev and Hilfe[2] via Name into
	 * Text, while Hilfe[3] stays only in daten.
	 */
	public static void Textzeile_spilten(Daten_Klasse daten, String[] Hilfe)
	{
		daten.set_ICAO(Hilfe[0]);
		daten.set_FAA(Hilfe[1]);
		daten.set_Name(Hilfe[2]);
		daten.set_City(Hilfe[3]);		
	}
	
	
	public static void Textzeile_in_Datenbank_einfuegen(SQLiteDatabase database,Daten_Klasse daten)
	{
		ContentValues initialValues = new ContentValues();
		
		initialValues.put(DBAbbrev.KEY_SECTOR, daten.get_ICAO());
		initialValues.put(DBAbbrev.KEY_CODE, daten.get_FAA());
		initialValues.put(DBAbbrev.KEY_TEXT, daten.get_Name());
		
		database.insert(DBAbbrev.TABLE_NAME, null, initialValues);
	}

}
