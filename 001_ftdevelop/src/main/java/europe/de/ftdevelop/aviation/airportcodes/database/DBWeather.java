/*
 * Caches METAR and TAF texts in weather.db, creating the table when needed. insert(Type,
 * WeatherText) parses the report with Scan_Weather, which fills in the station code and issue time
 * and refuses a report whose code, type and time are already stored. The other methods read, list
 * or delete rows by station code. groupby is static and opens and closes its own handle, so it
 * works without an instance.
 */
package europe.de.ftdevelop.aviation.airportcodes.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import europe.de.ftdevelop.toolbox.DB_Tool;

public class DBWeather {
	public static String KEY_ID = "_id";
	/**
	 * POS_ values are column indexes in the order of Table_create.
	 */
	public static int POS_ID = 0;
	public static String KEY_CODE = "Code";
	public static int POS_CODE = 1;
	public static String KEY_TYPE = "Type";
	public static int POS_TYPE = 2;
	public static String KEY_TIME = "Time";
	public static int POS_TIME = 3;
	public static String KEY_WAETHER = "Weather";
	public static int POS_WEATHER = 4;
	public static String TABLE_NAME = "main";
	public static String TYP_TAF = "TAF";
	public static String TYP_METAR = "Metar";


	private static String DB_NAME = "weather.db";
	private static String DB_PATH = "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/";

	private String Table_create = "Create Table " + TABLE_NAME + "(" + KEY_ID
			+ " integer primary key autoincrement, " + KEY_CODE + " text, "
			+ KEY_TYPE + " text, " + KEY_TIME + " text, " + KEY_WAETHER
			+ " text)";

	private SQLiteDatabase database = null;

	public DBWeather(Context aContext) {
		this.database = DB_Tool.Datenbank_oeffnen_create(DB_PATH, DB_NAME,
				Table_create);
	}

	public void close() {
		try {
			if (this.database != null && this.database.isOpen()) {
				this.database.close();
			}
		} catch (Exception e) {

		}
	}

	public Cursor query() {
		Cursor ThisCursor = null;
		try {
			ThisCursor = database.query(TABLE_NAME, null, null, null, null,
					null, null);
		} catch (Exception e) {

		}
		return ThisCursor;
	}

	public Cursor query(String Code) {
		String Selection = null;
		String[] SelectionArgs = null;
		// An empty code means no where clause, so every row is returned; otherwise the code is
		// used as a like pattern with no wildcards added.
		if (Code.length() > 0) {
			Selection = KEY_CODE + " like ?";
			SelectionArgs = new String[] { Code };
		}
		Cursor ThisCursor = null;
		try {
			ThisCursor = database.query(TABLE_NAME, null, Selection, SelectionArgs,
					null, null, null);

		} catch (Exception e) {

		}
		return ThisCursor;
	}

	public static String[] groupby() {
		SQLiteDatabase ThisDatabase = DB_Tool.Datenbank_oeffnen(DB_PATH,
				DB_NAME);
		if (ThisDatabase == null) {
			return new String[0];
		}
		Cursor ThisCursor = null;
		try {
			ThisCursor = ThisDatabase.query(TABLE_NAME, new String[] { KEY_ID,
					KEY_CODE }, null, null, KEY_CODE, null, KEY_CODE);
		} catch (Exception e) {

		}
		if (ThisCursor == null) {
			return new String[0];
		}

		if (ThisCursor.moveToFirst()) {
			// One extra slot holds "All" at index 0, so stations EDDF and EGLL give {"All",
			// "EDDF", "EGLL"} in ascending code order.
			String[] Menu = new String[ThisCursor.getCount() + 1];
			Menu[0] = "All";

			for (int i = 0; i < ThisCursor.getCount(); i++) {
				Menu[i + 1] = DB_Tool.getString(ThisCursor, KEY_CODE, "");
				ThisCursor.moveToNext();
			}
			if (ThisCursor != null && !ThisCursor.isClosed()) {
				ThisCursor.close();
			}
			if (ThisDatabase != null && ThisDatabase.isOpen()) {
				ThisDatabase.close();
			}

			return Menu;
		}
		return new String[0];
	}

	public long delete(String Code) {
		long ThisResult = -1;
		String WhereClause = null;
		try {
			WhereClause = KEY_CODE + " like ?";
			ThisResult = database.delete(TABLE_NAME, WhereClause, new String[] { Code });
		} catch (Exception e) {

		}
		return ThisResult;
	}

	public long deleteAll() {
		long ThisResult = -1;
		try {
			ThisResult = database.delete(TABLE_NAME, null, null);
		} catch (Exception e) {

		}
		return ThisResult;
	}

	public long insert(ContentValues insertValues) {
		// Unlike the other insert, this one reports an exception as 0 rather than -1.
		long ThisResult = 0;
		try {
			ThisResult = database.insert(TABLE_NAME, null, insertValues);
		} catch (Exception e) {

		}
		return ThisResult;
	}

	public long insert(String Type, String WeatherText) {

		ContentValues insertValues = new ContentValues();
		insertValues.put(KEY_TYPE, Type);
		long ThisResult = -1;
		try {
			// A row is written only when Scan_Weather accepts the text; a rejected or failed
			// report returns -1.
			if (Scan_Weather(Type, WeatherText, insertValues)) {
				ThisResult = database.insert(TABLE_NAME, null, insertValues);
			}
		} catch (Exception e) {

		}
		return ThisResult;

	}

	private boolean Scan_Weather(String Type, String WeatherText,
			ContentValues insertValues) {
		// The report is split on single spaces: for "EDDF 121350Z 27010KT ..." the first token
		// EDDF becomes the code and 121350Z the time.
		String Hilfe[] = WeatherText.split(" ");
		// Fewer than two tokens, such as an empty string, cannot hold both a code and a time, so
		// the report is refused.
		if (Hilfe.length < 2) {
			return false;
		}
		// Code and time are set only when the first token is exactly four characters; otherwise
		// the row is stored without them.
		if (Hilfe[0].length() == 4) {
			insertValues.put(KEY_CODE, Hilfe[0]);
		}
		if ((Hilfe[0].length() == 4) && (Hilfe[1].contains("Z"))) {
			insertValues.put(KEY_TIME, Hilfe[1]);
		}
		insertValues.put(KEY_WAETHER, WeatherText);

		// The duplicate check runs after the values are filled but uses the raw tokens, so a
		// report is refused when the same station, type and time are already cached.
		if (Zeit_schon_vorhanden(Type, Hilfe[0], Hilfe[1])) {
			return false;
		}

		return true;
	}

	/**
	 * Returns true if a stored report with the same code and type has exactly this time, e.g.
	 * "121350Z". Rows are stored in no order of day, so every row of the station is compared.
	 */
	private boolean Zeit_schon_vorhanden(String Type, String Code, String Time) {
		String Selection = KEY_CODE + " like ? AND " + KEY_TYPE
				+ " like ?";

		Cursor ThisCursor = null;
		try {
			ThisCursor = database.query(TABLE_NAME, null, Selection, new String[] { Code, Type },
					null, null, null);
		} catch (Exception e) {

		}
		if (ThisCursor == null) {
			return false;
		}

		// Rows stored without a time read back as "" through the default, so they never equal a
		// non-empty time token.
		if (ThisCursor.moveToFirst()) {
			while (!ThisCursor.isAfterLast()) {
				String dummy_Zeit = DB_Tool.getString(ThisCursor, KEY_TIME, "");
				if (dummy_Zeit.equals(Time)) {
					ThisCursor.close();
					return true;
				}
				ThisCursor.moveToNext();
			}
			if (!ThisCursor.isClosed()) {
				ThisCursor.close();
			}
			return false;
		}
		return false;

	}

}
