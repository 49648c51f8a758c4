/*
 * Stores NOTAM texts per airport code in one SQLite table and looks them up by code, by text
 * fragment or by exact text. The constructor opens or creates the database file through DB_Tool.
 * Every instance method then uses that one handle until close() drops it, while the static
 * getCodes opens its own connection. Code and text values that the class builds into selections go
 * through escapeSql. Query methods hand back the raw Cursor, or null when the query throws.
 */
package europe.de.ftdevelop.aviation.airportcodes.Notam;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import europe.de.ftdevelop.toolbox.DB_Tool;

import java.util.ArrayList;

public class NotamDB
{
	public static String KEY_ROWID="_id";
	/**
	 * Column indices for a Cursor from a query with no projection, following the column order in
	 * Table_Create: _id 0, DatumBegin 1, DatumEnd 2, Code 3, Name 4, Text 5.
	 */
	public static int    POS_ROW_ID=0;
	public static String KEY_DATUM_BEGIN="DatumBegin";
	public static int    POS_DATUM_BEGIN=1;
	public static String KEY_DATUM_END="DatumEnd";
	public static int POS_DATUM_END=2;
	public static String KEY_CODE="Code";
	public static int POS_CODE=3;
	public static String KEY_NAME="Name";
	public static int POS_NAME=4;
	public static String KEY_NOTAM_TEXT="Text";
	public static int POS_NOTAM_TEXT=5;
	public static String TABLE_NAME="Main";
	public static String DB_NAME="Notam.db";
	public static String DB_PATH="/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/";
	
	/**
	 * Null until the open in the constructor succeeds, and again after close(). While it is null,
	 * each instance method falls into its catch block and returns its failure value: null, -1 or
	 * false.
	 */
	private SQLiteDatabase	database								= null;
	private String Table_Create="Create Table " + TABLE_NAME + " (" + KEY_ROWID + " integer primary key autoincrement, "
										+ KEY_DATUM_BEGIN + " text, "
										+ KEY_DATUM_END + " text, "
										+ KEY_CODE + " text, " + KEY_NAME + " text, "
										+ KEY_NOTAM_TEXT + " text)";


	public NotamDB(Context context)
	{
		Oeffnen(context);
	}

	private void Oeffnen(Context context)
	{
		try
		{
			// Opens the database file and creates the Main table when needed. Any failure is
			// swallowed and leaves database null.
			database = DB_Tool.Datenbank_oeffnen_create(DB_PATH, DB_NAME, Table_Create);
		}
		catch (Exception e)
		{
		}
	}

	// Hochkommas für SQL-Literale verdoppeln
	private static String escapeSql(String Value)
	{
		if (Value == null)
			return null;
		// Doubling each single quote keeps the value inside a '...' literal, so it's becomes
		// it''s. A null value passes through unchanged.
		return Value.replace("'", "''");
	}

	private boolean NotamAlreadyStored(String NotamText)
	{
		Cursor ThisCursor = null;
		try
		{
			// A stored row counts as a match when its text compares equal under LIKE. A query that
			// throws leaves the cursor null, which reads as not stored.
			ThisCursor = database.query(TABLE_NAME, new String[] { KEY_NOTAM_TEXT }, KEY_NOTAM_TEXT + " like'" + escapeSql(NotamText) + "'", null,null,null,null);
		}
		catch (Exception e)
		{
		}
		
		if ((ThisCursor != null) && (ThisCursor.getCount() > 0))
			return true;
		else
			return false;
	}

	/**
	 * Shorter form that stores empty strings in both date columns.
	 */
	public long insert(String Code, String Flughafenname, String NotamText,boolean CheckIsAlreadyStored)
	{
		return insert("","",Code,Flughafenname,NotamText,CheckIsAlreadyStored);
	}

	public long insert(String DatumBegin,String DatumEnd,String Code, String Flughafenname, String NotamText,boolean CheckIsAlreadyStored)
	{
		// With the check on, an already stored text returns 0 without inserting. So 0 means
		// skipped, while -1 means the insert threw.
		if (CheckIsAlreadyStored)
			if (NotamAlreadyStored(NotamText))
				return 0;
		
		ContentValues insertValues = new ContentValues();

		insertValues.put(KEY_DATUM_BEGIN, DatumBegin);
		insertValues.put(KEY_DATUM_END, DatumEnd);
		
		insertValues.put(KEY_CODE, Code);
		insertValues.put(KEY_NAME, Flughafenname);
		insertValues.put(KEY_NOTAM_TEXT, NotamText);

		try
		{
			return database.insert(TABLE_NAME, null, insertValues);
		}
		catch (Exception e)
		{
			return -1;
		}
	}

	
	/**
	 * Passes the caller's selection through unescaped and returns all columns, or null if the
	 * query throws.
	 */
	public Cursor query(String Selection)
	{
		try
		{
			return database.query(TABLE_NAME, null, Selection, null,null,null,null);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Joins one LIKE test per code with OR. For {"EDDF","EDDM"} the loop builds "(Code like
	 * 'EDDF') or (Code like 'EDDM') or ", and cutting the last three characters removes the final
	 * "or " and leaves a trailing space. A null or empty array yields an empty string.
	 */
	private String Code_Selection_erstellen(String[] aCodes)
	{
		if ((aCodes != null) && (aCodes.length != 0))
		{
			String Selection = "";
			for (int i = 0; i < aCodes.length; i++)
			{
				Selection += "(" + KEY_CODE + " like '" + escapeSql(aCodes[i]) + "') or ";
			}
			try
			{
				return Selection.substring(0, Selection.length() - 3);
			}
			catch (Exception e)
			{
				return "";
			}
		}
		else
			return "";
	}
	
	public Cursor queryCode(String[] Codes,boolean SortByCodes)
	{
		Cursor ThisCursor=null;
		String ThisSelection=Code_Selection_erstellen(Codes);
		// An empty selection means no codes were given, so no query runs and null is returned.
		// Rows come back ordered by code, ascending.
		if ((ThisSelection!=null)&&(ThisSelection.length()>0))
		{			
			try
			{
				ThisCursor = database.query(TABLE_NAME, null, ThisSelection, null,null,null,KEY_CODE+" asc");
			}
			catch (Exception e)
			{
			}
		}
		return ThisCursor;
	}
	
	public Cursor queryCode(String  Code)
	{
		Cursor ThisCursor = null;
			try
			{
				ThisCursor = database.query(TABLE_NAME, null, KEY_CODE+" like '"+escapeSql(Code)+"'", null,null,null,null);
			}
			catch (Exception e)
			{
			}
		return ThisCursor;
	}
	
	/**
	 * Erstellt eine Liste mit allen Notam Codes welcher in der datenbank stehen
	 */
	public static ArrayList<String> getCodes(Context context)
	{		
		Cursor ThisCursor=null;
		
		ArrayList<String> Liste=new ArrayList<String>();
		// Uses its own connection rather than an instance handle, so callers need no NotamDB
		// object.
		SQLiteDatabase database=DB_Tool.Datenbank_oeffnen(context, DB_PATH, DB_NAME);
		
		if (database!=null)
			{
				try
				{
					// Grouping by Code yields each stored code once, sorted ascending.
					ThisCursor = database.query(TABLE_NAME, null, null, null,KEY_CODE,null,KEY_CODE+" asc");
				}
				catch (Exception e)
				{
				}

				if ((ThisCursor!=null)&&(ThisCursor.moveToFirst()))
				{		
					while (!ThisCursor.isAfterLast())
						{
							String ThisDummy=DB_Tool.getString(ThisCursor, KEY_CODE, "");			
							// Rows with an empty code are left out of the list.
							if ((ThisDummy!=null)&&(ThisDummy.length()>0))
								Liste.add(ThisDummy);		
							ThisCursor.moveToNext();	
						}

					if (!ThisCursor.isClosed())
						ThisCursor.close();

					if ((database!=null)&&(database.isOpen()))
						database.close();

				}	
			}
		return Liste;
	}
	
	public Cursor query(String Code,String NotamText)
	{
		// GLOB is case-sensitive, so both the stored text and the search term are uppercased and
		// the term is wrapped in * wildcards. For example, "rwy" becomes glob '*RWY*', which
		// matches any text containing rwy in any case, limited to rows whose code matches Code.
		String Selection="("+KEY_CODE+" like '"+escapeSql(Code)+"') and ( upper("+KEY_NOTAM_TEXT+") glob '*"+escapeSql(NotamText.toUpperCase())+"*')";	
		Cursor ThisCursor=null;
		try
		{				
			ThisCursor = database.query(TABLE_NAME, null, Selection, null,null,null,null);
		}
		catch (Exception e)
		{
		}
		return ThisCursor;
	}
	
	public int delete(String Notam_Text)
	{
		int ThisResult=-1;
		try
		{				
			// Removes each row whose text matches under LIKE and returns how many were removed, or
			// -1 if the call throws.
			ThisResult = database.delete(TABLE_NAME, KEY_NOTAM_TEXT+" like '"+escapeSql(Notam_Text)+"'", null);
		}
		catch (Exception e)
		{
		}
		return ThisResult;
	}
	
	public int delete(String[] Codes)
	{
		int ThisResult=-1;
		try
		{				
			// Uses the same OR-joined code selection as queryCode(String[]).
			ThisResult = database.delete(TABLE_NAME, Code_Selection_erstellen(Codes), null);
		}
		catch (Exception e)
		{
		}
		return ThisResult;
	}
	
	
	public void close()
	{
		try
		{
			if ((database!=null)&&(database.isOpen()))
				database.close();
			// Clearing the handle sends later calls into their catch blocks instead of onto a
			// closed database.
			database=null;
		}
		catch (Exception e)
		{
		}
	}
	
	
}
