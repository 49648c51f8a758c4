/*
 * Defines the airport table (database name, path, column names, column positions and CREATE
 * statement) and turns one split text line into a stored row. Textzeile_spilten copies the string
 * fields of a line into a Daten_Klasse, and Textzeile_in_Datenbank_einfuegen then reads them back
 * into ContentValues and inserts one row. The two must run in that order on the same Daten_Klasse
 * object, since the insert reads only what the split stored.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class DBCreator_Airport {

	public static final String DB_NAME = "airport2.db";
	public static final String TABLE_NAME = "airports";
	public static final String DB_PATH = "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/";

	public static final String KEY_ROW_ID = "_id";
	public static final String KEY_IATA = "IATA";
	public static final String KEY_ICAO = "ICAO";
	public static final String KEY_FAA = "FAA";
	public static final String KEY_NAME = "Airportname";
	public static final String KEY_CITY = "City";
	public static final String KEY_COUNTRY = "Country";
	public static final String KEY_LAT = "Latitude";
	public static final String KEY_LONG = "Longitude";
	public static final String KEY_LAT_Float = "Latfloat";
	public static final String KEY_LONG_Float = "Longfloat";
	public static final String KEY_ELEV = "Elevation";
	public static final String KEY_UTC = "UTC";
	public static final String KEY_DST = "DST";
	public static final String KEY_INFO = "info";
	public static final String KEY_RWY = "rwy";
	public static final String KEY_COM = "commu";
	
	/**
	 * Each POS_ value is the index of its column in TABLE_CREATE, from _id at 0 to commu at 15, so
	 * it can serve as a cursor column index when all columns are selected in table order.
	 */
	public static final int POS_ROW_ID = 0;
	public static final int POS_IATA = 1;
	public static final int POS_ICAO = 2;
	public static final int POS_FAA = 3;
	public static final int POS_NAME = 4;
	public static final int POS_CITY = 5;
	public static final int POS_COUNTRY = 6;
	public static final int POS_LAT = 7;
	public static final int POS_LONG = 8;
	public static final int POS_LAT_Float = 9;
	public static final int POS_LONG_Float = 10;
	public static final int POS_ELEV = 11;
	public static final int POS_UTC = 12;
	public static final int POS_DST = 13;
	public static final int POS_RWY = 14;
	public static final int POS_COM = 15;

	/**
	 * IATA, ICAO, FAA, Airportname, City, Country, UTC and DST are NOT NULL, so a record missing
	 * any of them makes db.insert fail and return -1 instead of adding a row.
	 */
	public static String TABLE_CREATE = "create table airports(_id integer primary key "
					+ "autoincrement,IATA text not null,"
					+ "ICAO text not null,FAA text not null,"
					+ "Airportname text not null,"
					+ "City text not null,Country text not null,"
					+ "Latitude text,Longitude text, Latfloat float,"
					+ "Longfloat float, Elevation integer, UTC text not null,"
					+ "DST text not null,rwy text, commu text)";

	int[] ResourceList = new int[] { R.raw.airport_1, R.raw.airport_2,
			R.raw.airport_3 };

	// Schreibt einen Flughafen-Datensatz in die Tabelle airports;
	// '#' in Runway- und Funkdaten wird zu einem Zeilenumbruch
	public static void Textzeile_in_Datenbank_einfuegen(SQLiteDatabase db,
			Daten_Klasse Hilfe) {

		ContentValues initialValues = new ContentValues();

		initialValues.put(KEY_IATA, Hilfe.get_IATA());
		initialValues.put(KEY_ICAO, Hilfe.get_ICAO());

		initialValues.put(KEY_FAA, Hilfe.get_FAA());
		initialValues.put(KEY_NAME, Hilfe.get_Name());
		initialValues.put(KEY_CITY, Hilfe.get_City());
		initialValues.put(KEY_COUNTRY, Hilfe.get_Country());

		initialValues.put(KEY_LAT, Hilfe.get_Lat_string());
		initialValues.put(KEY_LONG, Hilfe.get_Long_string());
		// The comma is replaced so a decimal-comma value such as "52,36" parses as 52.36; if
		// parsing fails, the key is not put and Latfloat stays NULL for this row.
		try {
			initialValues.put(KEY_LAT_Float,
					Float.parseFloat(Hilfe.get_Lat_float().replace(",", ".")));
		} catch (Exception e) {
		}
		// Same rule as latitude: an unparsable longitude leaves Longfloat NULL, and the rest of
		// the row is still inserted.
		try {
			initialValues.put(KEY_LONG_Float,
					Float.parseFloat(Hilfe.get_Long_float().replace(",", ".")));
		} catch (Exception e) {
		}

		initialValues.put(KEY_ELEV, Hilfe.get_Elevation());

		initialValues.put(KEY_UTC, Hilfe.Get_UTC());
		initialValues.put(KEY_DST, Hilfe.Get_DST());

		initialValues.put(KEY_RWY, Hilfe.get_RWY().replace("#", "\n"));
		initialValues.put(KEY_COM, Hilfe.get_Com().replace("#", "\n"));

		// _id is not put, so SQLite assigns the next autoincrement id; a failed insert returns -1
		// and throws nothing here.
		db.insert(TABLE_NAME, null, initialValues);
	}

	// Felder: IATA, ICAO, FAA, Name, City, Country, Lat, Long, Latfloat,
	// Longfloat, Elevation, UTC, DST, rwy, commu

	public static void Textzeile_spilten(Daten_Klasse Daten_ziel_Klasse_sub,
			String[] Hilfe_sub) {

		// The array index is the field position in the line, so the line needs at least 15 fields.
		// DBCreator_Main splits with a limit of -1, so empty rwy/commu fields at the line end count.
		Daten_ziel_Klasse_sub.set_IATA(Hilfe_sub[0]);
		Daten_ziel_Klasse_sub.set_ICAO(Hilfe_sub[1]);
		Daten_ziel_Klasse_sub.set_FAA(Hilfe_sub[2]);
		Daten_ziel_Klasse_sub.set_Name(Hilfe_sub[3]);
		Daten_ziel_Klasse_sub.set_City(Hilfe_sub[4]);
		Daten_ziel_Klasse_sub.set_Country(Hilfe_sub[5]);

		Daten_ziel_Klasse_sub.set_Lat_string(Hilfe_sub[6]);
		Daten_ziel_Klasse_sub.set_Long_string(Hilfe_sub[7]);
		// The float coordinates are kept as text here and converted only at insert time, so a bad
		// value never stops the split.
		Daten_ziel_Klasse_sub.set_Lat_float(Hilfe_sub[8]);
		Daten_ziel_Klasse_sub.set_Long_float(Hilfe_sub[9]);

		// A non-numeric elevation such as "" is ignored, leaving Daten_Klasse's elevation
		// unchanged, and the remaining fields are still copied.
		try {
			Daten_ziel_Klasse_sub
					.set_Elevation(Integer.parseInt(Hilfe_sub[10]));
		} catch (Exception e) {
		}

		Daten_ziel_Klasse_sub.Set_UTC(Hilfe_sub[11]);
		Daten_ziel_Klasse_sub.Set_DST(Hilfe_sub[12]);

		Daten_ziel_Klasse_sub.set_RWY(Hilfe_sub[13]);
		Daten_ziel_Klasse_sub.set_Com(Hilfe_sub[14]);

	}

}
