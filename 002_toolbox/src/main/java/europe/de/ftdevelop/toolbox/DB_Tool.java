/*
 * Static helpers for Android SQLite database files. They open a database through DBHelper or by
 * plain path, check whether a file or a table exists, and fill a database file by copying from an
 * asset, raw resources or another file. They also read typed column values from a Cursor, with
 * fallbacks. Most methods catch their own exceptions and report failure as null, false, 0 or an
 * empty result, so callers must check return values rather than expect throws. Paths are built by
 * string joining (DB_PATH + DB_NAME), so DB_PATH needs a trailing separator: "/data/x/" + "a.db"
 * gives "/data/x/a.db".
 */
package europe.de.ftdevelop.toolbox;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DB_Tool
{
	/**
	 * Returns whatever DBHelper.openDataBase gives and catches nothing. The five-argument overload
	 * treats a null from the same call as a missing database.
	 */
	public static SQLiteDatabase Datenbank_oeffnen(Context context, String DB_PATH, String DB_NAME)
	{
		DBHelper			dbhelper ;
		
		dbhelper	= new DBHelper(context, DB_PATH, DB_NAME);
		
		return dbhelper.openDataBase();
	}
	
	/**
	 * Opens the existing file read-write without a Context. A missing or unopenable file gives
	 * null.
	 */
	public static SQLiteDatabase Datenbank_oeffnen(String DB_PATH, String DB_NAME)
	{
		SQLiteDatabase		database	= null;
		
		try
		{
			// OPEN_READWRITE without the create flag makes a missing file fail here instead of
			// being created empty.
			database	= SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		}
		catch	(Exception Ex)
		{
			database	= null;
		}
		
		return database;
	}
	
	/**
	 * Opens the file, creating folder and file when missing, and runs Table_Create. A table that
	 * is already there makes the statement fail, which is ignored. Any other failure gives null.
	 */
	public static SQLiteDatabase Datenbank_oeffnen_create(String DB_PATH, String DB_NAME, String Table_Create)
	{
		SQLiteDatabase		database	= null;
		
		try
		{
			// Without this, openOrCreateDatabase would fail on a missing folder. mkdirs returns
			// false when the folder already exists, and that result is ignored.
			new File(DB_PATH).mkdirs();
			
			database	= SQLiteDatabase.openOrCreateDatabase(DB_PATH + DB_NAME, null);
		}
		catch	(Exception Ex)
		{
			return null;
		}
		
		try
		{
			database.execSQL(Table_Create);
		}
		catch	(SQLException se)
		{
			;
		}
		
		return database;
	}
	
	/**
	 * Passes an empty statement, which the five-argument overload skips, so only the helper's own
	 * creation runs.
	 */
	public static SQLiteDatabase Datenbank_oeffnen(Context context, String DB_PATH, String DB_NAME, boolean Create_DB)
	{
		return Datenbank_oeffnen(context, DB_PATH, DB_NAME, Create_DB, "");
	}

	/**
	 * The helper is tried first. Only when it gives null and Create_DB is set does createDataBase
	 * run, followed by the optional statement. Any exception in that branch leaves the result
	 * null. For example, with a missing file and Create_DB false, the result is null.
	 */
	public static SQLiteDatabase Datenbank_oeffnen(Context context, String DB_PATH, String DB_NAME, boolean Create_DB, String Table_Create)
	{
		DBHelper			dbhelper ;
		SQLiteDatabase		database	= null;
		SQLiteDatabase		DBTmp;
		
		dbhelper	= new DBHelper(context, DB_PATH, DB_NAME);
		
		DBTmp	= dbhelper.openDataBase();
		if (DBTmp != null)
		{
			database	= DBTmp;
		}
		else if (Create_DB)
		{
			try
			{
				DBTmp	= dbhelper.createDataBase();
	
				// An empty Table_Create means no statement is run after creation.
				if (Table_Create.length() > 0)
				{
					DBTmp.execSQL(Table_Create);
				}
				database	= DBTmp;
			}
			catch	(Exception Ex)
			{
				;
			}
		}
		
		return database;
	}
	
	/**
	 * Returns true only when the helper opens a non-null database. That database is closed at
	 * once, so the call is only a check.
	 */
	public static boolean Database_available(Context context, String DB_PATH, String DB_NAME)
	{
		boolean				Ergebnis	= false;
		DBHelper			dbhelper ;
		SQLiteDatabase		database	= null;
		
		try
		{
			dbhelper	= new DBHelper(context, DB_PATH, DB_NAME);
			database	= dbhelper.openDataBase();
			
			if (database != null)
			{
				Ergebnis	= true;
				database.close();
			}
		}
		catch	(SQLException se)
		{
			;
		}
		
		return Ergebnis;
	}
	
	public static boolean Database_available(String DB_PATH_NAME)
	{
		// Starts as true, and only an SQLException turns it false. Opening a missing file
		// read-only throws such an exception, which gives false.
		boolean				Ergebnis	= true;
		SQLiteDatabase		database	= null;
		
		try
		{
			database	= SQLiteDatabase.openDatabase(DB_PATH_NAME, null, SQLiteDatabase.OPEN_READONLY);
			
			database.close();
		}
		catch	(SQLException se)
		{
			Ergebnis	= false;
		}
		
		return Ergebnis;
	}
	
	/**
	 * The two parts are joined as they are, so DB_PATH must end with a separator.
	 */
	public static boolean Database_available(String DB_PATH, String DB_NAME)
	{
		return Database_available(DB_PATH + DB_NAME);
	}
	
	/**
	 * Opens the file read-only and looks for the table in sqlite_master. Any failure gives false.
	 */
	public static boolean Datenbank_Tabelle_vorhanden(String DB_PATH, String DB_NAME, String Tabelle)
	{
		boolean				Ergebnis	= false;
		SQLiteDatabase		database;
		
		try
		{
			database	= SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
			
			Cursor cursor	= database.rawQuery("select name from sqlite_master where type = 'table' and name = ?", new String[] { Tabelle });
			
			Ergebnis	= cursor.moveToFirst();
			
			cursor.close();
			database.close();
		}
		catch	(Exception ex)
		{
			Ergebnis	= false;
		}
		
		return Ergebnis;
	}
	
	/**
	 * True for null or no rows. Otherwise the cursor is left on the first row.
	 */
	public static boolean CursorIsNullOrEmpty(Cursor aCursor)
	{
		if (aCursor == null) return true;
		
		return !aCursor.moveToFirst();
	}
	
	/**
	 * The array is sized from getCount and filled row by row. The cursor is left past its last
	 * row. A null or empty cursor gives an array of length 0.
	 */
	public static String[] getColumnAsStringArray(Cursor cursor, String DB_Column)
	{
		String[] Items;
		
		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				Items		= new String[cursor.getCount()];
				
				for (int Count = 0; Count < cursor.getCount(); Count++)
				{
					Items[Count]	= cursor.getString(cursor.getColumnIndex(DB_Column));
					cursor.moveToNext();
				}
			}
			else
			{
				Items		= new String[0];
			}
		}
		else
		{
			Items		= new String[0];
		}

		return Items;
	}
	
	public static boolean DB_kopieren_Assest(Context context, String aPath, String aDBName)
	{
		return DB_kopieren_Assest(context, aPath, aDBName, aDBName, false);
	}
	
	/**
	 * If the target already opens as a database and aOverwrite is false, the method returns false
	 * without copying. Otherwise the asset aAssestName is written over aPath + aDBName. Unlike the
	 * raw copy, this method does not create the folder.
	 */
	public static boolean DB_kopieren_Assest(Context context, String aPath, String aDBName, String aAssestName, boolean aOverwrite)
	{
		boolean				result	= false;
		InputStream		 myInput;
		OutputStream		 myOutput;
		
		if (Database_available(aPath + aDBName))
		{
			if (Database_available(aPath + aDBName))
			{
				if (!aOverwrite)
				{
					return result;
				}
			}
		}
		
		try
		{
			myInput		 = context.getAssets().open(aAssestName);
			
			myOutput		 = new  FileOutputStream(aPath + aDBName);
			
			// The data is copied in 1024-byte chunks until read returns no more bytes.
			byte[] buffer		 = new byte[1024];
			int length;
			
			while ((length		 = myInput.read(buffer))>0)	myOutput.write(buffer, 0, length);
			
			myOutput.close();
			myInput.close();

			result	= true;
		}
		catch	(Exception ex)
		{ 
			result	= false;
		}
		
		return result;
	}
	
	/**
	 * A single resource is wrapped as a one-element split list, so both paths share one copy loop.
	 */
	public static boolean DB_kopieren_Raw(Context context, String aPath, String aDBName, int aRawID)
	{
		return DB_kopieren_Raw_Split(context, aPath, aDBName, new int[] { aRawID });
	}
	
	/**
	 * Joins the raw resources in the given order into aPath + aDBName. The folder is created and
	 * an existing file is always overwritten. Any exception returns false.
	 */
	public static boolean DB_kopieren_Raw_Split(Context context, String aPath, String aDBName, int[] aRawIDs)
	{
		boolean				result	= false;
		InputStream		 myInput;
		OutputStream		 myOutput;
		
		try
		{
			new File(aPath).mkdirs();
			
			myOutput		 = new  FileOutputStream(aPath + aDBName);
			
			byte[] buffer		 = new byte[1024];
			int length;
			
			// The order of aRawIDs decides the byte order in the output. For example, { partA,
			// partB } writes all of partA and then all of partB.
			for (int i = 0; i < aRawIDs.length; i++)
			{
				myInput		 = context.getResources().openRawResource(aRawIDs[i]);
				
				while ((length		 = myInput.read(buffer))>0)	myOutput.write(buffer, 0, length);
				
				myInput.close();
			}
			
			myOutput.close();

			result	= true;
		}
		catch	(Exception ex)
		{ 
			result	= false;
		}
		
		return result;
	}
	
	/**
	 * aOrigin is the full path of the source file. The skip rule is the same as for the asset
	 * copy: a target that opens as a database, with aOverwrite false, gives false.
	 */
	public static boolean DB_kopieren_SD(Context context, String aOrigin, String aPath, String aDBName, boolean aOverwrite)
	{
		boolean				result	= false;
		FileInputStream		 myInput;
		OutputStream		 myOutput;
		
		if (Database_available(aPath + aDBName))
		{
			if (!Database_available(aPath + aDBName) || !aOverwrite)
			{
				return result;
			}
		}
		
		try
		{
			File ThisFile		 = new File(aOrigin);
			
			myInput		= new FileInputStream(ThisFile);
			
			myOutput		 = new  FileOutputStream(aPath + aDBName);
			
			byte[] buffer		 = new byte[1024];
			int length;
			
			while ((length		 = myInput.read(buffer))>0)	myOutput.write(buffer, 0, length);
			
			myOutput.close();
			myInput.close();

			result	= true;
		}
		catch	(Exception ex)
		{ 
			result	= false;
		}
		
		return result;
	}
	
	/**
	 * Uses "" as the fallback value.
	 */
	public static String getString(Cursor aCursor, String aColumn)
	{
		return getString(aCursor, aColumn, "");
	}

	/**
	 * aDefault replaces only a null value read from the cursor.
	 */
	public static String getString(Cursor aCursor, String aColumn, String aDefault)
	{
		String ThisResult		= "";
		
		try
		{
			ThisResult	= aCursor.getString(aCursor.getColumnIndex(aColumn));
		}
		catch	(Exception ex)
		{
			;
		}

		if (ThisResult == null)		ThisResult	= aDefault;
		
		return ThisResult;
	}

	public static int getInt(Cursor aCursor, String aColumn)
	{
		return getInt(aCursor, aColumn, 0);
	}

	/**
	 * aDefault is returned when the column lookup or the read throws. The getLong and getFloat
	 * pairs below follow the same pattern.
	 */
	public static int getInt(Cursor aCursor, String aColumn, int aDefault)
	{
		int ThisResult		= aDefault;
		
		try
		{
			ThisResult	= aCursor.getInt(aCursor.getColumnIndex(aColumn));
		}
		catch	(Exception ex)
		{
			;
		}

		return ThisResult;
	}

	public static long getLong(Cursor aCursor, String aColumn)
	{
		return getLong(aCursor, aColumn, 0);
	}

	public static long getLong(Cursor aCursor, String aColumn, long aDefault)
	{
		long ThisResult		= aDefault;
		
		try
		{
			ThisResult	= aCursor.getLong(aCursor.getColumnIndex(aColumn));
		}
		catch	(Exception ex)
		{
			;
		}

		return ThisResult;
	}

	public static float getFloat(Cursor aCursor, String aColumn)
	{
		return getFloat(aCursor, aColumn, 0);
	}

	public static float getFloat(Cursor aCursor, String aColumn, float aDefault)
	{
		float ThisResult		= aDefault;
		
		try
		{
			ThisResult	= aCursor.getFloat(aCursor.getColumnIndex(aColumn));
		}
		catch	(Exception ex)
		{
			;
		}

		return ThisResult;
	}

	/**
	 * The comparison ignores case through toUpperCase, so "Name" matches a column named "NAME".
	 */
	public static boolean ColumnVorhanden(Cursor aCursor, String aColumn)
	{
		String[]		ThisColumns	= aCursor.getColumnNames();
		int			 Position	= 0;

		while (Position < ThisColumns.length)
		{
			if (ThisColumns[Position].toUpperCase().equals(aColumn.toUpperCase())) return true;

			Position	+= 1 ;
		}
		
		return false;
	}
	
	/**
	 * Opens the database through DBHelper and returns 0 when it cannot be opened or the query
	 * fails. aTablename is appended right after the count column, so its text supplies the rest of
	 * the statement before any where clause. A null or empty aWhereClause adds nothing.
	 */
	public static int getDBCount(Context context,
								String aPath,
								String aDBName,
								String aTablename,
								String aWhereClause)
	{
		int					ThisResult			= 0;
		SQLiteDatabase		Thisdatabase;
		String				ThisSQL;
		
		Thisdatabase	= Datenbank_oeffnen(context,
											aPath,
											aDBName);

		if (Thisdatabase != null)
		{
			ThisSQL		= "Select count(*) as Anzahl "
						+ aTablename;
			
			if (aWhereClause != null)
			{
				if (aWhereClause.length() > 0) ThisSQL		+= " where " + aWhereClause;
			}
		
			try
			{
				Cursor cursor	= Thisdatabase.rawQuery(ThisSQL, null);

				if (cursor != null)
				{
					if (cursor.moveToFirst())
					{
						// The count is read by its alias Anzahl, which the query text defines.
						ThisResult	= cursor.getInt(cursor.getColumnIndex("Anzahl"));
					}
					cursor.close();
				}
			}
			catch	(Exception ex)
			{
				;
			}
			// The database is closed whether or not the query succeeded.
			Thisdatabase.close();
		}

		return ThisResult;
	}
}
