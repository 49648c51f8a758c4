/*
 * Searches the prebuilt tracker.db: get returns rows whose chosen column contains the given text,
 * and close releases the handle.
 */
package europe.de.ftdevelop.aviation.airportcodes.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import europe.de.ftdevelop.toolbox.DB_Tool;

public class DBTracker {

	public static final String KEY_ID = "_id";
	public static final String KEY_NAME = "Name"; 
	public static final String KEY_AIRLINEID="ID"; 
	
	public static final String DB_PATH = "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/";
	public static final String DB_NAME = "tracker.db";
	public static final String TABLE_NAME = "main";
	
	
	private SQLiteDatabase database = null;

	public DBTracker(Context aContext) {
		database = DB_Tool.Datenbank_oeffnen(aContext, DB_PATH,	DB_NAME);
	}

	public void close() {
		// The handle is null when tracker.db could not be opened.
		if (database != null)
			database.close();

	}
	
	public Cursor get(String aName, String aColumn) {
		Cursor ThisCursor = null;
		// aColumn is spliced into the SQL as a column name, so it has to be one of the table's
		// columns such as KEY_NAME or KEY_AIRLINEID.
		String ThisSQL = "Select * from " + TABLE_NAME + " where upper(" + aColumn	+ ") like ?";
		// A substring match that ignores case: "luft" becomes "%LUFT%". A failed query leaves the
		// result null.
		String[] ThisArgs = new String[] { "%" + aName.toUpperCase() + "%" };
		try {
			ThisCursor = database.rawQuery(ThisSQL, ThisArgs);
		} catch (Exception e) {
		}
	
		return ThisCursor;
	}



}
