/*
 * Tests the BackupDB screen for its three kinds of backup: remarks, recent calls and preferences.
 * Each test starts the app with its databases and reaches a screen through the same buttons and
 * menus a user would. It then builds BackupDB from the exact intent that screen started. Next it
 * makes a backup, checks the copy under the backup root, changes the live data and restores by
 * tapping a list row and confirming the dialog. The helpers list, listed, tap and longTap all go
 * through the same backup ListView. They populate it first so that its rows exist as views.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import static europe.de.ftdevelop.aviation.airportcodes.Device.idle;
import static europe.de.ftdevelop.aviation.airportcodes.Device.open;
import static europe.de.ftdevelop.aviation.airportcodes.Device.pick;
import static europe.de.ftdevelop.aviation.airportcodes.Device.sql;
import static europe.de.ftdevelop.aviation.airportcodes.Device.value;
import static europe.de.ftdevelop.aviation.airportcodes.MainPageTest.click;
import static europe.de.ftdevelop.aviation.airportcodes.MainPageTest.input;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

/** Backups (BackupDB) of the remarks, the recent calls and the preferences, reached from the screens' menus. */
@RunWith(RobolectricTestRunner.class)
public class BackupDBTest
{
	/**
	 * This is the backup root. Each kind of backup is checked in its own subfolder here:
	 * Backup_Remark, Backup_RecentCall and Backup_Pref.
	 */
	private static final String SDCARD = "/sdcard/AviationApps/IATA/";

	@Test
	public void remarksBackup_fromTheAirportSearch_backsUpUnderTheDate_andRestoresTheTappedOne() throws Exception
	{
		AirportCodes main = Device.startWithDatabases();
		Activity search = open(main, R.id.AirportCodes_MainPage_SearchAPbyCode_Button, SearchPageCode.class);
		shadowOf(search).clickMenuItem(300);
		// BackupDB is built from the intent the search page started, so it gets the same action
		// and extras as on a phone.
		Activity backup = Robolectric.buildActivity(BackupDB.class, shadowOf(search).getNextStartedActivity()).setup().get();
		// The row is added after the screen is set up and before the backup. The copy therefore
		// holds it, and the restore later has to bring it back.
		sql("remarks.db", "insert into main (Section, Code, Remark) values ('Airports', 'EDDF', 'kept')");

		backup.findViewById(R.id.LogBook_Backup_Backup_Button).performClick();
		// The default backup name starts with the day as year-month-day and ends with the database
		// file name.
		String name = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String item = listed(backup, 0);
		assertTrue(item, item.startsWith(name) && item.endsWith("_remarks.db"));
		// Compares the live database and its copy byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(Device.DATABASES + "remarks.db").toPath()), Files.readAllBytes(new File(SDCARD + "Backup_Remark/" + item).toPath()));

		// All rows are removed first, so finding 'kept' again (a count of 1) proves the restore
		// replaced the file contents.
		sql("remarks.db", "delete from main");
		tap(backup, 0);
		click(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("1", value("remarks.db", "select count(*) from main where Remark='kept'"));
		// After a restore, the screen starts the main page and finishes itself.
		assertEquals(AirportCodes.class.getName(), shadowOf(backup).getNextStartedActivity().getComponent().getClassName());
		assertTrue(backup.isFinishing());
	}

	@Test
	public void remarksBackup_isAlsoOnTheAirportPage() throws Exception
	{
		Device.startWithDatabases();
		Activity airport = Robolectric.buildActivity(AirportIndication.class, new Intent().putExtra("CursorAuswah_Position", 1)).setup().get();
		airport.findViewById(R.id.AirportIndication_More_Button).performClick();
		// This opens the backup from the airport page's More menu. Only the started action is
		// checked, not the backup screen itself.
		pick("Backup/Restore Remarks");
		assertEquals(BackupDB.ACTION_BACKUP_DB_REMARK, shadowOf(airport).getNextStartedActivity().getAction());
	}

	@Test
	public void recentCallsBackup_savesAndRestoresTheRecentCalls() throws Exception
	{
		AirportCodes main = Device.startWithDatabases();
		Activity search = open(main, R.id.AirportCodes_MainPage_SearchAPbyCode_Button, SearchPageCode.class);
		search.findViewById(R.id.SearchPageCode_Recent_Button).performClick();
		Activity recent = Robolectric.buildActivity(RecentCalls.class, shadowOf(search).getNextStartedActivity()).setup().get();
		shadowOf(recent).clickMenuItem(200);
		Activity backup = Robolectric.buildActivity(BackupDB.class, shadowOf(recent).getNextStartedActivity()).setup().get();
		// The row is inserted once the backup screen exists. Restoring after the delete must bring
		// back EDDF as the only item.
		sql("recentcalls.db", "insert into items (Item, Position, Typ) values ('EDDF', 1, 'Airports')");

		backup.findViewById(R.id.LogBook_Backup_Backup_Button).performClick();
		String item = listed(backup, 0);
		assertTrue(item, item.endsWith("_recentcalls.db"));
		assertTrue(new File(SDCARD + "Backup_RecentCall/" + item).exists());

		sql("recentcalls.db", "delete from items");
		tap(backup, 0);
		click(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("EDDF", value("recentcalls.db", "select Item from items"));
	}

	@Test
	public void preferenceBackup_copiesPrefsAndFiles_renamesDeletesAndRestoresAFolder() throws Exception
	{
		AirportCodes main = Device.startWithDatabases();
		main.findViewById(R.id.AirportCodes_MainPage_More_Button).performClick();
		pick("Backup Preference");
		Intent intent = shadowOf(main).getNextStartedActivity();
		Activity backup = Robolectric.buildActivity(BackupDB.class, intent).setup().get();
		// Mode 0 is private mode. The empty note.txt in the files folder must show up in the
		// backup as File_note.txt.
		main.openFileOutput("note.txt", 0).close();
		// The favourite is Airline Codes when the backup is made and Mainpage before the restore.
		// The restore has to bring back AirlineCodes.
		favourite(main, "Airline Codes");

		backup.findViewById(R.id.LogBook_Backup_Backup_Button).performClick();
		String folder = listed(backup, 0);
		// A preference backup is a folder rather than a single file, and holds both the preference
		// XML and the app's files.
		assertTrue(new File(SDCARD + "Backup_Pref/" + folder + "/Pref_Update.xml").exists());
		assertTrue(new File(SDCARD + "Backup_Pref/" + folder + "/File_note.txt").exists());

		// Renaming goes through the long-tap menu and a text input. The list shows the new name
		// straight away.
		longTap(backup, 0);
		pick("Rename backup");
		input("mine");
		assertEquals("mine", listed(backup, 0));

		// Removes the app file that the restore must put back.
		new File("/data/data/europe.de.ftdevelop.aviation.airportcodes/files/note.txt").delete();
		favourite(main, "Mainpage");
		tap(backup, 0);
		click(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(new File("/data/data/europe.de.ftdevelop.aviation.airportcodes/files/note.txt").exists());
		// Building the main page from the intent the restore started shows the restored favourite
		// in effect: that page is opened at once.
		AirportCodes restarted = Robolectric.buildActivity(AirportCodes.class, shadowOf(backup).getNextStartedActivity()).setup().get();
		assertEquals(SearchPageCode_Airline.class.getName(), shadowOf(restarted).getNextStartedActivity().getComponent().getClassName());
		assertEquals("AirlineCodes", MainPageTest.prefs("mainpage_preference").getString("FavPage", ""));

		// A new backup screen is built from the saved intent for the delete step, because the
		// first one has already started the main page.
		backup = Robolectric.buildActivity(BackupDB.class, intent).setup().get();
		longTap(backup, 0);
		pick("Delete backup");
		click(ShadowAlertDialog.getLatestAlertDialog());
		// Deleting removes the renamed folder and leaves the list empty.
		assertFalse(new File(SDCARD + "Backup_Pref/mine").exists());
		assertEquals(0, ((ListView) backup.findViewById(R.id.Logbook_Backup_Tabelle_ListView)).getAdapter().getCount());
	}

	@Test
	public void backupFilename_dateFormatIsChosenInTheMenu_andKept() throws Exception
	{
		AirportCodes main = Device.startWithDatabases();
		Intent intent = new Intent(BackupDB.ACTION_BACKUP_DB_REMARK);
		Activity backup = Robolectric.buildActivity(BackupDB.class, intent).setup().get();
		// Menu item 200 on this screen offers the filename formats; the one labelled DD-MM-YY is
		// chosen.
		shadowOf(backup).clickMenuItem(200);
		pick("DD-MM-YY");

		// A second, new screen shows that the choice was stored. Its backup name starts with
		// day.month.two-digit-year and an underscore, and the preference FileTyp holds DDMMYY.
		backup = Robolectric.buildActivity(BackupDB.class, intent).setup().get();
		backup.findViewById(R.id.LogBook_Backup_Backup_Button).performClick();
		assertTrue(listed(backup, 0).startsWith(new SimpleDateFormat("dd.MM.yy_").format(new Date())));
		assertEquals("DDMMYY", MainPageTest.prefs("Backup").getString("FileTyp", ""));
	}

	private static void favourite(AirportCodes main, String page)
	{
		main.findViewById(R.id.AirportCodes_MainPage_More_Button).performClick();
		pick("Set Favourite Page");
		pick(page);
	}

	/**
	 * populateItems makes the ListView create child views for its rows, which tap and longTap need
	 * through getChildAt.
	 */
	private static ListView list(Activity backup)
	{
		ListView list = (ListView) backup.findViewById(R.id.Logbook_Backup_Tabelle_ListView);
		shadowOf(list).populateItems();
		return list;
	}

	private static String listed(Activity backup, int position)
	{
		// The rows are plain strings: the file or folder name of each backup.
		return (String) list(backup).getAdapter().getItem(position);
	}

	private static void tap(Activity backup, int position)
	{
		ListView list = list(backup);
		// Clicks row position with an id equal to the position. idle() then runs the queued work,
		// such as showing the confirm dialog.
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
	}

	private static void longTap(Activity backup, int position)
	{
		ListView list = list(backup);
		// Calls the long-click listener directly with the arguments the list would pass. If no
		// listener is set, this throws a NullPointerException.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
		idle();
	}
}
