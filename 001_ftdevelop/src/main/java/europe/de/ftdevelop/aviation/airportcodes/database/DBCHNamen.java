/*
 * Opens chnamen.db from the app's databases folder when built and runs raw SQL against it until
 * close() is called. Its main table holds an _id key and one nullable text column C0, at cursor
 * positions POS_ID and POS_NAME.
 */
package europe.de.ftdevelop.aviation.airportcodes.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import europe.de.ftdevelop.toolbox.DB_Tool;

public class DBCHNamen
{
	public static String KEY_ID = "_id";
	public static int POS_ID = 0;
	
	public static String KEY_NAME = "C0";		
	public static int POS_NAME = 1;
	
	
	public static String TABLE_NAME = "main";
	
	
	public static String DB_NAME = "chnamen.db";
	public static String DB_PATH = "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/";
	
	public static String TABLE_CREATE = "create table " + DBCHNamen.TABLE_NAME + "(" +
											DBCHNamen.KEY_ID + " integer primary key autoincrement," + 
											DBCHNamen.KEY_NAME + " text)";
	
	private SQLiteDatabase database = null;
	
	public DBCHNamen(Context context)
	{
		this.database = DB_Tool.Datenbank_oeffnen(context, DBCHNamen.DB_PATH, DBCHNamen.DB_NAME);
	}
	
	public void close()
	{
		if( this.database != null )
		{
			this.database.close();
			this.database = null;
		}
	}

	public void Query ()
	{
		
	}	
	
	/**
	 * The caller must close the cursor, and a call after close() fails because the handle is then
	 * null.
	 */
	public Cursor RawQuery(String aSQL)
	{
		return this.database.rawQuery(aSQL, null);
	}	
		

}
