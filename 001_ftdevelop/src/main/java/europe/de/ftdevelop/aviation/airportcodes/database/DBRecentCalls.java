/*
 * Keeps recently looked-up codes in recentcalls.db, creating the items table when needed. insert
 * adds an uppercased item with its position and type unless a matching item already exists,
 * query_id reads the stored position back, and delete clears one type's entries. close nulls the
 * handle, so no other method may be called after it.
 */
package europe.de.ftdevelop.aviation.airportcodes.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import europe.de.ftdevelop.toolbox.DB_Tool;

public class DBRecentCalls {
	public static String ROW_ID = "_id";
	/**
	 * The POS_ constants are column indexes in TABLE_CREATE order: _id 0, Item 1, Position 2, Typ
	 * 3.
	 */
	public static int POS_ROW_ID=0;
	public static String ITEM = "Item";
	public static int POS_ITEM=1;
	public static String ITEM_POS = "Position";
	public static int POS_ITEM_POS=2;
	public static String TYP = "Typ";
	public static int POS_TYP=3;
	public static String TABLE_NAME = "items";

	public static final String DB_NAME = "recentcalls.db";
	public static final String DB_PATH = "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/";

	public static String TYP_AIRPORTS = "Airports";
	public static String TYP_AIRLINES = "Airlines";
	public static String TYP_AIRCRAFT = "Aircraft";

	public static String TABLE_CREATE = "create table " + TABLE_NAME + "("
			+ ROW_ID + " integer primary key autoincrement," + ITEM
			+ " text, " + ITEM_POS + " int, " + TYP + " text)";

	public SQLiteDatabase database = null;

	public DBRecentCalls(Context context) {

		this.database = DB_Tool.Datenbank_oeffnen_create(DB_PATH, DB_NAME,
				TABLE_CREATE);
	}

	public Cursor query_all() {
		return database.query(TABLE_NAME, null, null, null, null,
				null, null, null);
	}

	/**
	 * Returns the Position value of the first row whose item matches, not its _id; -1 when nothing
	 * matches or the query throws.
	 */
	public int query_id(String Item) {
		int ThisResult = -1;
		Cursor ThisCursor=null;
		try{
			ThisCursor = database.query(TABLE_NAME, null, ITEM+" like ?", new String[] { Item }, null,
					null, null, null);
			if (!DB_Tool.CursorIsNullOrEmpty(ThisCursor)){
				ThisResult=DB_Tool.getInt(ThisCursor,ITEM_POS);
			}
			
		}catch (Exception e){
			
		}
		return ThisResult;
	}

	private boolean Item_vorhanden(String Call, String Typ) {
		// The match is on the item alone, so an item stored under one type also counts as present
		// for every other type.
		String Where = ITEM + " like ?";
		Cursor ThisCursor = database.query(TABLE_NAME, null, Where, new String[] { Call }, null,
				null, null);
		return (ThisCursor.getCount() > 0);
	}

	public long insert(String Call, int Position, String Typ) {
		long ThisResult = -1;

		if (Item_vorhanden(Call, Typ)) {
			return ThisResult;
		}

		ContentValues insertValues = new ContentValues();
		// Stored uppercased; the like lookups still find it for lowercase input because SQLite's
		// LIKE ignores ASCII case by default.
		insertValues.put(ITEM, Call.toUpperCase());
		insertValues.put(ITEM_POS, Position);
		insertValues.put(TYP, Typ);

		ThisResult = database.insert(TABLE_NAME, null, insertValues);
		return ThisResult;

	}

	public void close() {

		database.close();
		database = null;

	}

	/**
	 * Removes every row of the given type and returns how many were deleted.
	 */
	public int delete(String Typ) {
		return database.delete(TABLE_NAME, TYP + " like ?", new String[] { Typ });

	}

}
