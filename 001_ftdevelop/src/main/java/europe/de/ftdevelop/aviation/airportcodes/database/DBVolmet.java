/*
 * Reads the prebuilt VOLMET table in volmet.db. getAirports turns matching rows into
 * underscore-joined strings for a menu. The two getSender overloads return one row per sender,
 * sorted by sender, and the second keeps only stations whose ICAO code or airport name contains a
 * filter. Cursors from getSender stay open for the caller to close.
 */
package europe.de.ftdevelop.aviation.airportcodes.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import europe.de.ftdevelop.toolbox.DB_Tool;

public class DBVolmet {
	public static final String KEY_ID = "_id";
	public static final String KEY_SENDER = "Sender";
	public static final String KEY_FREQ = "Freq";
	public static final String KEY_ICAO = "ICAO";
	public static final String KEY_AIRPORTNAME = "Airportname";

	public static final String DB_PATH = "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/";
	public static final String DB_NAME = "volmet.db";
	public static final String TABLE_NAME = "main";
	public static final String TABLE_NAME_FREQ = "main2";
	
	private SQLiteDatabase database = null;

	public DBVolmet(Context context) {
		super();
		this.database = DB_Tool.Datenbank_oeffnen(context, DB_PATH,	DB_NAME);
	}

	public void close() {
		database.close();

	}

	public String[] getAirports(String aColumn, String aAirport, String aFilter) {
		String ThisSQL = "select * from " + TABLE_NAME + " where ";
		ThisSQL = ThisSQL + "(upper(" + aColumn + ") like ?) and ";
		ThisSQL = ThisSQL + " ((upper(" + KEY_ICAO + ") like ?) or (upper(" + KEY_AIRPORTNAME
				+ ") like ?))";
		// aAirport gets no wildcards, so the column has to equal it ignoring case. The filter is a
		// substring match: "ham" becomes "%HAM%" and is tested against both ICAO and Airportname.
		String[] ThisArgs = new String[] { aAirport.toUpperCase(),
				"%" + aFilter.toUpperCase() + "%",
				"%" + aFilter.toUpperCase() + "%" };
		Cursor ThisCursor = database.rawQuery(ThisSQL, ThisArgs);
		String[] ThisResult;
		// No match gives an empty array rather than null.
		if (!ThisCursor.moveToFirst()) {
			ThisResult = new String[0];
		} else {
			String Menu[] = new String[ThisCursor.getCount()];

			for (int i = 0; i < ThisCursor.getCount(); i++) {
				String StrHalt = ThisCursor.getString(ThisCursor
						.getColumnIndex(KEY_SENDER));
				String StrFreq = ThisCursor.getString(ThisCursor
						.getColumnIndex(KEY_FREQ));
				String StrICAO = ThisCursor.getString(ThisCursor
						.getColumnIndex(KEY_ICAO));
				String StrAirportname = ThisCursor
						.getString(ThisCursor
								.getColumnIndex(KEY_AIRPORTNAME));
				// Each entry joins Sender, Freq, ICAO and Airportname with underscores, in that
				// order.
				Menu[i] = StrHalt + "_" + StrFreq + "_" + StrICAO + "_"
						+ StrAirportname;
				ThisCursor.moveToNext();
			}

			ThisResult = Menu;
		}
		return ThisResult;

	}

	public Cursor getSender() {
		// group by Sender collapses each sender to one row; which of its rows supplies the other
		// columns is left to SQLite.
		String ThisSQL = "Select * from " + TABLE_NAME + " group by "
				+ KEY_SENDER + " order by " + KEY_SENDER;
		Cursor ThisCursor = database.rawQuery(ThisSQL, null);
		return ThisCursor;
	}

	public Cursor getSender(String aFilter) {
		String ThisSQL = "Select * from " + TABLE_NAME + " where ";
		ThisSQL = ThisSQL + " (upper(" + KEY_ICAO + ") like ?) or (upper(" + KEY_AIRPORTNAME
				+ ") like ?) group by "
				+ KEY_SENDER + " order by " + KEY_SENDER;
		String[] ThisArgs = new String[] { "%" + aFilter.toUpperCase() + "%",
				"%" + aFilter.toUpperCase() + "%" };

		Cursor ThisCursor = database.rawQuery(ThisSQL, ThisArgs);
		return ThisCursor;
	}

}
