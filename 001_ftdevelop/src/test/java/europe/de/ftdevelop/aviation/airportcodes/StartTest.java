/*
 * Drives the app's main page under Robolectric from launch through first-start database creation,
 * the database menu and the database check, asserting on the title, dialog texts, started
 * activities and table row counts. Each test begins from a Device helper: prepare plus start
 * launches the bare app and leaves its first-start dialog showing, while startWithDatabases yields
 * a page whose databases already exist. Row counts are read back with plain SQL, so the expected
 * numbers are the sizes of the test data. Two small helpers count the visible buttons in a view
 * tree and check which activity a button click starts.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import static europe.de.ftdevelop.aviation.airportcodes.Device.idle;
import static europe.de.ftdevelop.aviation.airportcodes.Device.sql;
import static europe.de.ftdevelop.aviation.airportcodes.Device.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;


@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void mainPage_opensWithItsButtonsAndVersion() throws Exception
	{
		Device.prepare();
		AirportCodes main = Device.start();
		assertEquals("IATA / ICAO Dictionary 1.9.3", main.getTitle().toString());
		// getRootView climbs from the search button to the window's root, so buttons counts every
		// shown Button on the whole page, not just this one.
		assertEquals(15, buttons(main.findViewById(R.id.AirportCodes_MainPage_SearchAPbyCode_Button).getRootView()));
	}

	@Test
	public void firstStart_yesCreatesTheDatabases_andTheSearchPagesOpen() throws Exception
	{
		AirportCodes main = Device.startWithDatabases();
		// These counts are the table sizes the created databases must hold, and the FRA lookup
		// checks that an IATA code still maps to its ICAO code after creation.
		assertEquals(20, count("airport2.db", "airports"));
		assertEquals(48, count("airport2.db", "runway"));
		assertEquals(12, count("aircraft.db", "aircrafts"));
		assertEquals(12, count("airlines.db", "airlines"));
		assertEquals("EDDF", value("airport2.db", "select ICAO from airports where IATA='FRA'"));

		assertOpens(main, R.id.AirportCodes_MainPage_SearchAPbyCode_Button, SearchPageCode.class);
		assertOpens(main, R.id.AirportCodes_MainPage_Airlines_Button, SearchPageCode_Airline.class);
		assertOpens(main, R.id.AirportCodes_MainPage_AircraftCodes_Button, SearchPageCode_Aircraft.class);
	}

	@Test
	public void firstStart_noLeavesTheMainPage_andTheButtonsReportTheMissingDatabase() throws Exception
	{
		Device.prepare();
		AirportCodes main = Device.start();
		// Declining the first-start dialog leaves the databases uncreated. idle lets the airline
		// click's work finish before the latest dialog is read, and no page may have been started.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		main.findViewById(R.id.AirportCodes_MainPage_Airlines_Button).performClick();
		idle();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("The database could not be opened."));
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void databaseMenu_recreatesAndReinstalls_withTheSameRows() throws Exception
	{
		AirportCodes main = Device.startWithDatabases();
		// Deleting one airport makes the rebuild visible: after menu item 120 and its progress
		// dialog, the count must be back at 20.
		sql("airport2.db", "delete from airports where ICAO='EDDF'");

		shadowOf(main).clickMenuItem(120);
		Device.waitForDialog();
		assertEquals(20, count("airport2.db", "airports"));
		// A second run must not duplicate rows, so airports stay at 20 and runways at 48.
		shadowOf(main).clickMenuItem(120);
		Device.waitForDialog();
		assertEquals(20, count("airport2.db", "airports"));
		assertEquals(48, count("airport2.db", "runway"));

		// With the databases present, menu item 110 asks before reinstalling. idle runs the yes
		// click, and waitForDialog holds until the progress dialog closes so the counts are read
		// afterwards.
		shadowOf(main).clickMenuItem(110);
		AlertDialog reinstall = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("The database already exists. Do you want to reinstall it?", shadowOf(reinstall).getMessage().toString());
		reinstall.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Device.waitForDialog();
		assertEquals(12, count("airlines.db", "airlines"));
		assertEquals(12, count("aircraft.db", "aircrafts"));
	}

	@Test
	public void databaseCheck_reportsTheMissingItemsOfEachTable() throws Exception
	{
		AirportCodes main = Device.startWithDatabases();
		shadowOf(main).clickMenuItem(300);
		String report = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The report has one line per table in a fixed order, each followed by a blank line. The
		// figures are compared exactly as the test data produces them.
		assertEquals("11140 items are missing in the Airport database\n\n9842 items are missing in the Airport/Runway database\n\n"
				+ "5514 items are missing in the Airline database\n\n1875 items are missing in the Aircraft database\n\n", report);
	}

	private static void assertOpens(AirportCodes main, int button, Class<?> page)
	{
		// getNextStartedActivity removes the intent it returns, so consecutive assertOpens calls
		// each see only their own click.
		main.findViewById(button).performClick();
		assertEquals(page.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	private static int buttons(View view)
	{
		// isShown is true only when the view and all its ancestors are visible. Subclasses of
		// Button such as CheckBox also count, and groups then add the counts of their children
		// recursively.
		int n = view instanceof Button && view.isShown() ? 1 : 0;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				n += buttons(((ViewGroup) view).getChildAt(i));
		return n;
	}

	private static int count(String file, String table)
	{
		// The single count(*) result comes back as text from Device.value and is parsed here; the
		// table name is joined straight into the SQL.
		return Integer.parseInt(value(file, "select count(*) from " + table));
	}
}
