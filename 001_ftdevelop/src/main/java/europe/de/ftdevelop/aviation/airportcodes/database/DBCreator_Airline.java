/*
 * Constants for the airlines table in airlines.db. Each KEY_ names a column and its POS_ partner
 * gives that column's zero-based index in a select * cursor, following the order of TABLE_CREATE.
 */
package europe.de.ftdevelop.aviation.airportcodes.database;

public class DBCreator_Airline{
	public static final String KEY_ROW_ID = "_id";		//= 0 
	public static final int POS_ROW_ID = 0;
	
	public static final String KEY_IATA = "IATA";		//= 1
	public static final int POS_IATA = 1;
	
	public static final String KEY_ICAO = "ICAO";		//= 2
	public static final int POS_ICAO = 2;
	
	public static final String KEY_AIRLINE = "Airline";	//= 3
	public static final int POS_AIRLINRE = 3;
	
	public static final String KEY_CALSIGN = "Callsign";	//= 4
	public static final int POS_CALLSIGN = 4;
	
	public static final String KEY_COUNTRY = "Country";		//= 5
	public static final int POS_COUNTRY = 5;
	
	public static final String KEY_Extra = "Info";
	public static final int POS_EXTRA = 6;
	
	
	public static final String DB_NAME = "airlines.db";
	public static final String DB_PATH = "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/";
	
	public static final String TABLE_NAME = "airlines";
	
	/**
	 * The column names are spelled out rather than taken from the KEY_ constants, so both must
	 * change together. All six data columns are not null, so an insert has to supply every one of
	 * them.
	 */
	public static String TABLE_CREATE = "create table airlines("+
											"_id integer primary key autoincrement," +
											"IATA text not null," +
											"ICAO text not null," +
											"Airline text not null," +
											"Callsign text not null," +
											"Country text not null,"+
											"Info text not null)";	

}
