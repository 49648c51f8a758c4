/*
 * Keeps one static, lazily opened handle to game.db, shared by every method, and stores text
 * inputs with a date string in the Game table. insert and query open or create the database
 * themselves when the handle is null, so callers need no open step. close and delete_dataBase
 * reset the handle, so the next call reopens it.
 */
package europe.de.ftdevelop.aviation.airportcodes.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import europe.de.ftdevelop.toolbox.DBHelper;
import europe.de.ftdevelop.toolbox.DB_Tool;

public class DBGame {
	public static String ID = "_id";
	public static String INPUT = "Input";
	public static String DATE = "Date";
	public static String TABLE_NAME = "Game";
	public static final String DB_NAME = "game.db";
	public static final String DB_PATH = "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/";
	private static SQLiteDatabase databse = null;
	
	public static String TABLE_CREATE = "create table " + DBGame.TABLE_NAME + "(" +
			DBGame.ID + " integer primary key autoincrement," + 
			DBGame.INPUT + " text," + DBGame.DATE + " text" + ")";
	
	public static void open_create( Context thiscontext) {
		// When DB_Tool yields no database, DBHelper makes one at the same path and the Game table
		// is created on it.
		databse = DB_Tool.Datenbank_oeffnen(thiscontext, DB_PATH, DB_NAME);
		if( databse == null )
		{
			DBHelper dbhelper = new DBHelper(thiscontext, DB_PATH, DB_NAME);
			databse = dbhelper.getWritableDatabase();
			
			databse.execSQL(TABLE_CREATE);
		}
		
	}
	
	public static void delete_dataBase( Context thiscontext ) {
		if ( databse != null ) {
			close();
		}
		// The handle is closed before the file is removed through the Context.
		thiscontext.deleteDatabase(DB_NAME);
		databse = null;
	}
	
	public static void close() {
		if( databse != null )
		{
			databse.close();
			databse = null;
		}
	}
	
	public static long  insert(  Context thiscontext, String Datum, String Eingabe) {
		if ( databse== null ) {
			open_create(thiscontext);
		}
		ContentValues insertValues = new ContentValues();
		insertValues.put(INPUT, Eingabe);
		insertValues.put(DATE, Datum);
		return databse.insert(TABLE_NAME, null, insertValues);
	}
	
	public static Cursor query(  Context thiscontext, String Suche) {
		if ( databse == null ) {
			open_create(thiscontext);
		}
		// Suche is used as the raw WHERE clause with no bound arguments, and null returns every
		// row. The caller must close the cursor.
		return databse.query(TABLE_NAME, null, Suche, null, null, null, null);
	}
	
	

}
