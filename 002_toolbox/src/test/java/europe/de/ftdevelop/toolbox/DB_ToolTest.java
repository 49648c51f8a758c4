/*
 * Exercises DB_Tool on Robolectric's SQLite under a folder that does not exist yet. The first test
 * checks that opening a missing file returns null without creating it, that the create variant
 * builds the file and keeps its rows when reopened, and that the table check and the cursor
 * helpers work. The second test feeds hand-made raw resources through a wrapped context to check
 * that split parts are joined into one file and that a later copy overwrites it.
 */
package europe.de.ftdevelop.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DB_ToolTest
{
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The "neu" folder does not exist at the start, so the create path must also make the
	 * directories.
	 */
	private final String Pfad = context.getFilesDir().getPath() + "/neu/databases/";

	@Test
	public void oeffnen_anlegen_undTabellePruefen()
	{
		// Both open variants return null for a missing file, and neither creates it as a side
		// effect, as the next line confirms.
		assertNull(DB_Tool.Datenbank_oeffnen(Pfad, "recent.db"));
		assertNull(DB_Tool.Datenbank_oeffnen(context, Pfad, "recent.db"));
		assertFalse(new File(Pfad + "recent.db").exists());
		assertFalse(DB_Tool.Database_available(Pfad, "recent.db"));

		String Create = "create table recent(_id integer primary key autoincrement, item text, pos int)";
		SQLiteDatabase database = DB_Tool.Datenbank_oeffnen_create(Pfad, "recent.db", Create);
		database.execSQL("insert into recent(item, pos) values ('EDDF', 42)");
		database.close();
		// A second create call on the existing file still returns a database, and the row inserted
		// above is still found at 489, so reopening does not rebuild the table.
		database = DB_Tool.Datenbank_oeffnen_create(Pfad, "recent.db", Create);
		assertNotNull(database);
		database.close();

		assertTrue(DB_Tool.Database_available(Pfad, "recent.db"));
		assertTrue(DB_Tool.Datenbank_Tabelle_vorhanden(Pfad, "recent.db", "recent"));
		assertFalse(DB_Tool.Datenbank_Tabelle_vorhanden(Pfad, "recent.db", "airports"));
		// A database file that does not exist reports no table rather than throwing.
		assertFalse(DB_Tool.Datenbank_Tabelle_vorhanden(Pfad, "fehlt.db", "recent"));

		database = DB_Tool.Datenbank_oeffnen(context, Pfad, "recent.db");
		Cursor cursor = database.rawQuery("select pos from recent where item = ?", new String[] { "EDDF" });
		assertFalse(DB_Tool.CursorIsNullOrEmpty(cursor));
		assertEquals(42, DB_Tool.getInt(cursor, "pos"));
		cursor.close();
		cursor = database.rawQuery("select pos from recent where item = ?", new String[] { "KJFK" });
		assertTrue(DB_Tool.CursorIsNullOrEmpty(cursor));
		cursor.close();
		// A null cursor counts as empty, so callers can pass a failed query result straight in.
		assertTrue(DB_Tool.CursorIsNullOrEmpty(null));
		database.close();
	}

	@Test
	public void rawKopieren_geteiltUndUeberschreibend() throws Exception
	{
		final byte[] Airports = Datenbank_bauen("airports", "EDDF");
		final byte[] Aircraft = Datenbank_bauen("aircrafts", "A320");
		// For example, 12288 bytes give thirds of 4096: id 1 serves [0, 4096), id 2 serves [4096,
		// 8192), and id 3 runs to the real end, so it also takes any remainder when the length is
		// not divisible by three.
		final int Drittel = Airports.length / 3;
		// Overrides only openRawResource, so DB_Tool reads these byte arrays by id instead of
		// packaged raw files; id 4 serves the whole aircraft database.
		Context RawContext = new ContextWrapper(context)
		{
			@Override
			public Resources getResources()
			{
				Resources basis = super.getResources();
				return new Resources(basis.getAssets(), basis.getDisplayMetrics(), basis.getConfiguration())
				{
					@Override
					public InputStream openRawResource(int id)
					{
						byte[] Daten = id == 4 ? Aircraft : Arrays.copyOfRange(Airports, (id - 1) * Drittel, id == 3 ? Airports.length : id * Drittel);
						return new ByteArrayInputStream(Daten);
					}
				};
			}
		};

		// The part ids are given in order, so the copy must append the parts one after another to
		// rebuild a readable SQLite file.
		assertTrue(DB_Tool.DB_kopieren_Raw_Split(RawContext, Pfad, "airport2.db", new int[] { 1, 2, 3 }));
		assertTrue(DB_Tool.Datenbank_Tabelle_vorhanden(Pfad, "airport2.db", "airports"));
		SQLiteDatabase database = DB_Tool.Datenbank_oeffnen(Pfad, "airport2.db");
		Cursor cursor = database.rawQuery("select code from airports", null);
		assertFalse(DB_Tool.CursorIsNullOrEmpty(cursor));
		assertEquals("EDDF", DB_Tool.getString(cursor, "code"));
		cursor.close();
		database.close();

		// Copying id 4 to the same name replaces the file, so the airports table is gone
		// afterwards.
		assertTrue(DB_Tool.DB_kopieren_Raw(RawContext, Pfad, "airport2.db", 4));
		assertTrue(DB_Tool.Datenbank_Tabelle_vorhanden(Pfad, "airport2.db", "aircrafts"));
		assertFalse(DB_Tool.Datenbank_Tabelle_vorhanden(Pfad, "airport2.db", "airports"));
	}

	/**
	 * Writes a one-table, one-row database into the cache folder and returns its file bytes as raw
	 * resource content.
	 */
	private byte[] Datenbank_bauen(String Tabelle, String Code) throws Exception
	{
		File Datei = new File(context.getCacheDir(), Tabelle + ".db");
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(Datei, null);
		database.execSQL("create table " + Tabelle + "(code text)");
		database.execSQL("insert into " + Tabelle + " values ('" + Code + "')");
		database.close();
		return Files.readAllBytes(Datei.toPath());
	}
}
