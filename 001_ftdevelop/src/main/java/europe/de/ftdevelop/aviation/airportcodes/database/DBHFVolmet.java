/*
 * Gives read access to the prebuilt HF VOLMET database hfvolmet.db. The constructor opens it
 * through DB_Tool, QueryCity and query run searches that return cursors or null, and close
 * releases the handle. DBExits tests for the file by opening and closing a separate handle, so it
 * can run before any instance exists.
 */
package europe.de.ftdevelop.aviation.airportcodes.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import europe.de.ftdevelop.toolbox.DB_Tool;

public class DBHFVolmet {
	public static final String KEY_ID = "_id";
	public static final String KEY_CITY = "City";
	public static final String KEY_VOLMET = "Volmet";
	public static final String KEY_STATION = "Station";
	public static final String KEY_TIME = "Time"; 
	public static final String KEY_IDSTATION="ID";
	
	public static final String DB_PATH = "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/";
	public static final String DB_NAME = "hfvolmet.db";
	public static final String TABLE_NAME = "main";
	public static final String TABLE_NAME_FREQ = "main2";
	
	
	/**
	 * Stays null when the open fails; both query methods then return null without touching it.
	 */
	private SQLiteDatabase database = null;
	
	
	public DBHFVolmet(Context context) {
		super();
		this.database = DB_Tool.Datenbank_oeffnen(context, DB_PATH,	DB_NAME);
	}

	public void close() {
		if (this.database != null && this.database.isOpen()) {
			this.database.close();
		}

	}
	public Cursor QueryCity(String aQuery) { 
		Cursor ThisCursor = null;
		if (this.database == null) {
			return ThisCursor;
		}
		try {
			// The term is wrapped for a substring match and uppercased, so "berlin" becomes
			// "%BERLIN%".
			aQuery = "%" + aQuery + "%";
			aQuery = aQuery.toUpperCase();
			
			
			String ThisSQL = "Select * from " + TABLE_NAME + " where " + KEY_CITY + " like ?";
				
				
			ThisCursor = this.database.rawQuery(ThisSQL, new String[] { aQuery });
			

		} catch (Exception e) {
			
		}
		return ThisCursor;
	}
	public Cursor query(String aSQL) {
		Cursor ThisCursor = null;
		if (this.database == null) {
			return ThisCursor;
		}
		try {
			// Runs caller-supplied SQL with no bound arguments; moveToFirst puts the cursor on the
			// first row, and any exception yields null.
			ThisCursor = this.database.rawQuery(aSQL, null);
			ThisCursor.moveToFirst();

		} catch (Exception e) {
			ThisCursor = null;
		}
		return ThisCursor;
	}
	
	public static boolean DBExits(Context aContext){
		boolean ThisResult=false;
		SQLiteDatabase Thisdatabse=DB_Tool.Datenbank_oeffnen(aContext,DBHFVolmet.DB_PATH, DBHFVolmet.DB_NAME);
		if (Thisdatabse!=null){
			Thisdatabse.close();
			ThisResult=true;
		}
		return ThisResult;
	}

}
