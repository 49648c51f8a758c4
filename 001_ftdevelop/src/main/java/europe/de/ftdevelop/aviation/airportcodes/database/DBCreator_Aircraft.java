/*
 * Holds only constants for the aircrafts table in aircraft.db: the column names, their zero-based
 * positions in a select * cursor and the create statement, which lists the columns in that same
 * order.
 */
package europe.de.ftdevelop.aviation.airportcodes.database;

public class DBCreator_Aircraft {
	public static final String KEY_ROW_ID = "_id";
	public static final int POS_ROW_ID = 0;
	
	public static final String KEY_IATA = "IATA";
	public static final int POS_IATA = 1;

	public static final String KEY_ICAO = "ICAO";
	public static final int POS_ICAO = 2;
	
	public static final String KEY_FIRMA = "Company";
	public static final int POS_FIRMA = 3;
	
	public static final String KEY_TYPE = "Type";
	public static final int POS_TYPE = 4;
	
	public static final String KEY_WAKE = "Wake";
	public static final int POS_WAKE = 5;
	
	public static final String DB_NAME = "aircraft.db";
	public static final String DB_PATH = "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/";
	
	public static final String TABLE_NAME = "aircrafts";
	
	
	/**
	 * The column names are written out here instead of built from the KEY_ constants, so renaming
	 * a key means changing this string too. Every data column is not null.
	 */
	public static String TABLE_CREATE = "create table aircrafts(" +
												"_id integer primary key autoincrement," +
												"IATA text not null," +
												"ICAO text not null," +
												"Company text not null," +
												"Type text not null," +
												"Wake text not null)";	
		

}
