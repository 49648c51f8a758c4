/*
 * Wraps one SQLite file at DB_PATH + DB_NAME: openDataBase opens it only if it already exists, and
 * createDataBase makes the folder and the file first.
 */
package europe.de.ftdevelop.toolbox;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * Opens or creates the database file DB_PATH + DB_NAME. onCreate and onUpgrade stay empty: the
 * callers create their tables themselves.
 */
public class DBHelper extends SQLiteOpenHelper
{
	private String DB_PATH;
	private String DB_NAME;
	
	public DBHelper(Context context, String DB_PATH, String DB_NAME)
	{
		// The name is the plain concatenation, so DB_PATH must end with a separator, e.g.
		// "/sdcard/x/" + "a.db".
		super(context, DB_PATH + DB_NAME, null, 1);
		
		this.DB_PATH	= DB_PATH;
		this.DB_NAME	= DB_NAME;
	}
	
	/**
	 * Opens the existing file read-write. A missing or unopenable file gives null, and no file is
	 * created.
	 */
	public SQLiteDatabase openDataBase()
	{
		return DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
	}
	
	/**
	 * Creates the folder and the file when they are missing and opens it read-write.
	 */
	public SQLiteDatabase createDataBase()
	{
		new File(DB_PATH).mkdirs();
		
		// Opened directly rather than through the helper, so onCreate, onUpgrade and version 1
		// never come into play here.
		return SQLiteDatabase.openOrCreateDatabase(DB_PATH + DB_NAME, null);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
