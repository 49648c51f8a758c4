/*
 * Stores free-text remarks keyed by section and code in remarks.db, creating the table on first
 * open. InsertRemark works as an upsert: Airportexists looks for a row with that section and code,
 * and the remark is then updated or inserted. getRemark reads the text back ignoring case. open
 * sets the handle and close clears it, so a call after close needs a new open first.
 */
package europe.de.ftdevelop.aviation.airportcodes.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import europe.de.ftdevelop.toolbox.DB_Tool;

public class DBRemark {

	public enum SectionTyp {
		Airport, Aircraft, Airline
	};

	public static final String KEY_ID = "_id";
	public static final String KEY_SECTION = "Section";
	public static final String KEY_CODE = "Code";
	public static final String KEY_REMARK="Remark";
	
	/**
	 * Column indexes in TABLE_CREATE order; getRemark depends on POS_REMARK being 3 because it
	 * reads from a select *.
	 */
	public static int POS_ID=0;
	public static int POS_SECTION=1;
	public static int POS_CODE=2;
	public static int POS_REMARK=3;
	
	
	public static final String DB_PATH = "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/";
	public static final String DB_NAME = "remarks.db";
	public static final String TABLE_NAME = "main";

	public static String TABLE_CREATE="create table " + TABLE_NAME + "(" + DBRemark.KEY_ID
    + " integer primary key autoincrement," + DBRemark.KEY_SECTION
    + " text," + DBRemark.KEY_CODE + " text," + DBRemark.KEY_REMARK + " text);";
	
	
	private SQLiteDatabase database = null;

	public DBRemark(Context context) {
		super();
		open(context);
	}

	
	/**
	 * Returns false when DB_Tool gives back no handle; the constructor ignores this result.
	 */
	public boolean open(Context aContext) {
		this.database = DB_Tool.Datenbank_oeffnen_create(DB_PATH, DB_NAME,
				TABLE_CREATE);
		if (this.database == null) {
			return false;
		}	
		return true;
	}
	
	
	public void close() {

		database.close();
		database = null;

	}
	
	private boolean Airportexists(String aAirportCode, String aSection) {
		String ThisSQL = "Select * from " + TABLE_NAME + " where (" + KEY_SECTION + " like ?) AND";
		ThisSQL = ThisSQL +  "( upper(" + KEY_CODE + ") like ?)";
		Log.e("ThisSql", ThisSQL);
		Cursor ThisCursor = database.rawQuery(ThisSQL, new String[] { aSection, aAirportCode });

		if (ThisCursor.getCount() > 0) {
			return true;
		}
		return false;
	}

	
	public long InsertRemark(String aSection, String aCode, String aRemark) {
		long ThisResult=-1;
		ContentValues insertValues = new ContentValues();
		
		insertValues.put(KEY_SECTION, aSection);
		insertValues.put(KEY_CODE, aCode);
		insertValues.put(KEY_REMARK, aRemark);


		String ThisWhereClause = "(" + KEY_SECTION + " like ?) AND(";
		ThisWhereClause = ThisWhereClause + " upper(" + KEY_CODE + ") like ?)";

		// For an existing row the result is the number of rows updated; for a new row it is the
		// new row id, or -1 if the insert fails.
		if (Airportexists(aCode, aSection)) {
			// update	
		
			ThisResult=database.update(TABLE_NAME, insertValues, ThisWhereClause, new String[] { aSection, aCode });
		} else {
			ThisResult = database.insert(TABLE_NAME, null, insertValues);
		}
		return ThisResult;

	}
	
	public String getRemark(String aSection, String aCode) {
		String ThisResult="";
		
		String ThisSQL = "Select * from " + TABLE_NAME + " where (upper(" + KEY_SECTION + ") like ?) and"; 
		ThisSQL=ThisSQL + " (upper(" + KEY_CODE + ") like ?)";
		// Both sides are uppercased and no wildcards are added, so ("airport", "eddf") matches a
		// stored section Airport and code EDDF exactly.
		String[] ThisArgs = new String[] { aSection.toUpperCase(), aCode.toUpperCase() };
		try{
			Cursor ThisCursor = database.rawQuery(ThisSQL, ThisArgs);
			if (ThisCursor.moveToFirst()){
				ThisResult=ThisCursor.getString(POS_REMARK);
			}
		}catch(Exception e){
			// On any exception the message text is returned in place of a remark, or "1" when the
			// message is empty; an empty string means no row was found.
			ThisResult=(e!=null && e.getMessage().length()>0 ? e.getMessage() : "1");
			
		}
		
		return ThisResult;
		
	}
	
}
