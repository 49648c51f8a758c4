/*
 * Drives the airline, aircraft-type and navaid searches end to end under Robolectric, each test
 * starting from a main page whose databases were just created. Robolectric records the activity a
 * page starts but does not launch it, so every step to a new page goes through Device's open or
 * next, which check the started intent and build that page for inspection. The local helpers type
 * and press OK (ok), wait for autocomplete suggestions from a worker thread (suggest) and tap list
 * rows (tap). Checks read the shown texts, joined with "|" by texts, and the address sent to the
 * browser.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import static europe.de.ftdevelop.aviation.airportcodes.Device.browser;
import static europe.de.ftdevelop.aviation.airportcodes.Device.column;
import static europe.de.ftdevelop.aviation.airportcodes.Device.next;
import static europe.de.ftdevelop.aviation.airportcodes.Device.open;
import static europe.de.ftdevelop.aviation.airportcodes.Device.rows;
import static europe.de.ftdevelop.aviation.airportcodes.Device.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

/** Airline, aircraft type and navaid search with their pages, each run from the app's main page. */
@RunWith(RobolectricTestRunner.class)
public class CodeSearchTest
{
	@Test
	public void airlineSearch_suggestsFromTheFirstLetter_opensOneHit_andListsSeveral() throws Exception
	{
		AirportCodes main = start();
		SearchPageCode_Airline search = open(main, R.id.AirportCodes_MainPage_Airlines_Button, SearchPageCode_Airline.class);
		// The column is chosen before typing, so the suggestions match on the ICAO code and not on
		// the page's default column.
		column(search, R.id.SearchPage_CodeSelector_Spinner, "ICAO");
		ListPopupWindow suggestions = suggest(search, "d");
		// With the databases as created, "d" gives two suggestions, and DLH is the second.
		assertEquals(2, suggestions.getListView().getCount());
		assertEquals("DLH", text(suggestions.getListView().getChildAt(1)));
		// Picking a suggestion starts the airline page at once, without pressing OK.
		suggestions.performItemClick(1);
		assertEquals("Lufthansa", text(next(search, AirlineIndication.class).findViewById(R.id.AirlineIndication_Name_Data_Textview)));

		// Clear must empty the field, or the next search would append to the old input.
		search.findViewById(R.id.SearchPageCode_Clear_Button).performClick();
		assertEquals("", text(search.findViewById(R.id.SearchPageCode_EingabeFeld_AutoComplete)));
		column(search, R.id.SearchPage_CodeSelector_Spinner, "Country");
		// Lower case still matches, and three airlines of that country start the filter list
		// rather than a single airline page.
		ok(search, "germany");
		SearchPageFilter_Airline list = next(search, SearchPageFilter_Airline.class);
		assertEquals(3, rows(list).getCount());
		// The filter list narrows as the text changes, with no button: "cond" leaves one row out
		// of three.
		column(list, R.id.SearchPageFilter_Spinner_Spinner, "Airline");
		((EditText) list.findViewById(R.id.SearchPageFilter_Eingabe_Textview)).setText("cond");
		assertEquals(1, rows(list).getCount());
		tap(list, 0);
		assertEquals("Condor", text(next(list, AirlineIndication.class).findViewById(R.id.AirlineIndication_Name_Data_Textview)));
	}

	@Test
	public void airlinePage_showsTheAirline_photosGoToTheBrowser_andTextStylesAreKept() throws Exception
	{
		AirportCodes main = start();
		SearchPageCode_Airline search = open(main, R.id.AirportCodes_MainPage_Airlines_Button, SearchPageCode_Airline.class);
		// A single hit for "lh" starts the airline page directly.
		ok(search, "lh");
		AirlineIndication page = next(search, AirlineIndication.class);
		assertEquals("Lufthansa|LH / DLH|LUFTHANSA|Germany|Star Alliance", texts(page, R.id.AirlineIndication_Name_Data_Textview,
				R.id.AirlineIndication_Codes_Data_Textview, R.id.AirlineIndication_Callsign_Data_Textview,
				R.id.AirlineIndication_Country_Data_Textview, R.id.AirlineIndication_Extra_Data_Textview));
		// The page must close its cursor once the views are filled.
		assertTrue("cursor released", page.cursor.isClosed());
		// The photos button starts an ACTION_VIEW intent whose address carries the airline name as
		// a query parameter.
		assertTrue(photos(page, R.id.AirlineIndication_ShowPhotos_Button).contains("&airlinesearch=Lufthansa&"));

		// The page is rebuilt from the same intent, so the red header must come from a stored
		// setting, while the data text stays white.
		redHeaders(page);
		AirlineIndication again = Robolectric.buildActivity(AirlineIndication.class, page.getIntent()).setup().get();
		assertEquals(Color.RED, ((TextView) again.findViewById(R.id.AirlineIndication_Country_Header_Textview)).getCurrentTextColor());
		assertEquals(Color.WHITE, ((TextView) again.findViewById(R.id.AirlineIndication_Country_Data_Textview)).getCurrentTextColor());
	}

	@Test
	public void searchMenus_keepTheDefaultColumn_andMakeTheMainPageTheFavouriteAgain() throws Exception
	{
		AirportCodes main = start();
		// buttons[i] and pages.get(i) belong together: each button must start the page at the same
		// index.
		int[] buttons = {R.id.AirportCodes_MainPage_Airlines_Button, R.id.AirportCodes_MainPage_AircraftCodes_Button, R.id.AirportCodes_MainPage_NavAid_Button};
		List<Class<? extends Activity>> pages = Arrays.asList(SearchPageCode_Airline.class, SearchPageCode_Aircraft.class, SearchPageCode_NavAid.class);
		for (int i = 0; i < 3; i++)
		{
			Activity search = open(main, buttons[i], pages.get(i));
			// Menu item 210, then item 2 of the dialog it shows, then menu item 220. Reopening the
			// page must show its spinner at position 2, so the choice outlives the page.
			shadowOf(search).clickMenuItem(210);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
			shadowOf(search).clickMenuItem(220);
			Spinner column = open(main, buttons[i], pages.get(i)).findViewById(R.id.SearchPage_CodeSelector_Spinner);
			assertEquals(2, column.getSelectedItemPosition());
		}

		// Item 2 of two dialogs in a row, opened from the More button. After a restart the main
		// page starts the airline search by itself.
		main.findViewById(R.id.AirportCodes_MainPage_More_Button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// Device.start, not start(): the databases already exist, so no question dialog is waiting
		// to be answered.
		main = Device.start();
		SearchPageCode_Airline favourite = next(main, SearchPageCode_Airline.class);
		// After menu item 230 on that page, a fresh start starts no page, so the main page stays
		// in front.
		shadowOf(favourite).clickMenuItem(230);
		assertNull(shadowOf(Device.start()).getNextStartedActivity());
	}

	@Test
	public void aircraftSearch_suggestsOpensOneHit_andListsSeveral() throws Exception
	{
		AirportCodes main = start();
		SearchPageCode_Aircraft search = open(main, R.id.AirportCodes_MainPage_AircraftCodes_Button, SearchPageCode_Aircraft.class);
		column(search, R.id.SearchPage_CodeSelector_Spinner, "ICAO");
		// "a3" gives five suggestions, and the second is the A320.
		ListPopupWindow suggestions = suggest(search, "a3");
		assertEquals(5, suggestions.getListView().getCount());
		suggestions.performItemClick(1);
		assertEquals("320 / A320", text(next(search, AircraftIndication.class).findViewById(R.id.AircraftIndication_Codes_Data_Textview)));

		column(search, R.id.SearchPage_CodeSelector_Spinner, "Company");
		// Under Company, "boeing" matches four types, so a filter list is started. Filtering it by
		// Type with "747" leaves a single row.
		ok(search, "boeing");
		SearchPageFilter_Aircraft list = next(search, SearchPageFilter_Aircraft.class);
		assertEquals(4, rows(list).getCount());
		column(list, R.id.SearchPageFilter_Spinner_Spinner, "Type");
		((EditText) list.findViewById(R.id.SearchPageFilter_Eingabe_Textview)).setText("747");
		assertEquals(1, rows(list).getCount());
		tap(list, 0);
		assertEquals("747-400", text(next(list, AircraftIndication.class).findViewById(R.id.AircraftIndication_Type_Data_Textview)));
	}

	@Test
	public void aircraftPage_showsTheType_photosGoToTheBrowser_andTextStylesAreKeptWithUserSettings() throws Exception
	{
		AirportCodes main = start();
		shadowOf(main).clickMenuItem(500);
		SearchPageCode_Aircraft search = open(main, R.id.AirportCodes_MainPage_AircraftCodes_Button, SearchPageCode_Aircraft.class);
		ok(search, "320");
		AircraftIndication page = next(search, AircraftIndication.class);
		// Wake shows the single-letter category held in the type's row.
		assertEquals("Airbus|320 / A320|A320-200|M", texts(page, R.id.AircraftIndication_Firma_Data_Textview,
				R.id.AircraftIndication_Codes_Data_Textview, R.id.AircraftIndication_Type_Data_Textview, R.id.AircraftIndication_Wake_Data_Textview));
		assertTrue("cursor released", page.cursor.isClosed());
		// The address carries the aircraft type, not its code, as the keywords parameter.
		assertTrue(photos(page, R.id.AircraftIndication_ShowPhotos_Button).contains("&keywords=A320-200&"));

		redHeaders(page);
		AircraftIndication again = Robolectric.buildActivity(AircraftIndication.class, page.getIntent()).setup().get();
		assertEquals(Color.RED, ((TextView) again.findViewById(R.id.AircraftIndication_Wake_Header_Textview)).getCurrentTextColor());
	}

	@Test
	public void navAidSearch_installsNavaidDb_opensOneHitsPage_keepsTextStyles_andBackCloses() throws Exception
	{
		AirportCodes main = start();
		shadowOf(main).clickMenuItem(500);
		// navaid.db is removed before its search page opens, so opening the page must create the
		// file again, as the next assertion checks.
		main.deleteDatabase("navaid.db");
		SearchPageCode_NavAid search = open(main, R.id.AirportCodes_MainPage_NavAid_Button, SearchPageCode_NavAid.class);
		assertTrue(new File(Device.DATABASES + "navaid.db").exists());
		ListPopupWindow suggestions = suggest(search, "ff");
		// "ff" puts FFM first.
		assertEquals("FFM", text(suggestions.getListView().getChildAt(0)));
		suggestions.performItemClick(0);
		NavIndication page = next(search, NavIndication.class);
		assertEquals("Nav Aids", page.getTitle());
		// The empty field between elevation and country is the US state, which an airport in
		// Germany lacks.
		assertEquals("FFM|Frankfurt|VOR-DME|114.20|89X|N50 03.2 / 50.0536|E008 38.2 / 8.6375|400||Germany", texts(page,
				R.id.NavIndication_ID_Data_Textview, R.id.NavIndication_Name_Data_Textview, R.id.NavIndication_Typ_Data_Textview,
				R.id.NavIndication_Frequenz_Data_Textview, R.id.NavIndication_Channel_Data_Textview, R.id.NavIndication_Latitude_Data_Textview,
				R.id.NavIndication_Longitude_Data_Textview, R.id.NavIndication_Elevation_Data_Textview, R.id.NavIndication_UsState_Data_Textview,
				R.id.NavIndication_Country_Data_Textview));
		redHeaders(page);
		// Back must finish the page. Rebuilding it afterwards checks that the red header was
		// stored before it closed.
		page.findViewById(R.id.NavIndication_Back_Button).performClick();
		assertTrue(page.isFinishing());
		NavIndication again = Robolectric.buildActivity(NavIndication.class, page.getIntent()).setup().get();
		assertEquals(Color.RED, ((TextView) again.findViewById(R.id.NavIndication_Country_Header_Textview)).getCurrentTextColor());
	}

	@Test
	public void navAidSearch_listsSeveral_refines_andAnNdbShowsNoChannelOrElevation() throws Exception
	{
		AirportCodes main = start();
		SearchPageCode_NavAid search = open(main, R.id.AirportCodes_MainPage_NavAid_Button, SearchPageCode_NavAid.class);
		column(search, R.id.SearchPage_CodeSelector_Spinner, "Country");
		ok(search, "Germany");
		SearchPageFilter_NavAid list = next(search, SearchPageFilter_NavAid.class);
		assertEquals("Nav Aids Filter", list.getTitle());
		// Germany gives five navaids. Typing "ndb" under Type leaves one.
		assertEquals(5, rows(list).getCount());
		column(list, R.id.SearchPageFilter_Spinner_Spinner, "Type");
		((EditText) list.findViewById(R.id.SearchPageFilter_Eingabe_Textview)).setText("ndb");
		assertEquals(1, rows(list).getCount());
		tap(list, 0);
		NavIndication page = next(list, NavIndication.class);
		// An NDB shows its frequency but leaves channel and elevation empty.
		assertEquals("FW|340||", texts(page, R.id.NavIndication_ID_Data_Textview, R.id.NavIndication_Frequenz_Data_Textview,
				R.id.NavIndication_Channel_Data_Textview, R.id.NavIndication_Elevation_Data_Textview));
	}

	@Test
	public void resultLists_openTheTappedRow_whenAnotherEntryShowsTheSameText() throws Exception
	{
		AirportCodes main = start();
		// Each insert adds a second entry that shows the same text as an existing one: the same
		// airline name, or the same ICAO type code. The tapped row must still open its own entry,
		// which its callsign or IATA code then tells apart.
		sql("airlines.db", "insert into airlines values (13, 'C8', 'CBX', 'Condor', 'CONDOR BERLIN', 'Germany', '')");
		sql("aircraft.db", "insert into aircrafts values (13, '73H', 'B738', 'Boeing', '737-800', 'M')");
		SearchPageCode_Airline airlines = open(main, R.id.AirportCodes_MainPage_Airlines_Button, SearchPageCode_Airline.class);
		column(airlines, R.id.SearchPage_CodeSelector_Spinner, "Airline");
		ok(airlines, "condor");
		SearchPageFilter_Airline airlineList = next(airlines, SearchPageFilter_Airline.class);
		// The second row is the inserted one. Its callsign on the opened page shows the page
		// follows the row tapped, not the first row with that name.
		View row = tap(airlineList, 1);
		assertEquals("CONDOR BERLIN", text(row.findViewById(R.id.SearchPageFilter_Listitem_City)));
		assertEquals("CONDOR BERLIN", text(next(airlineList, AirlineIndication.class).findViewById(R.id.AirlineIndication_Callsign_Data_Textview)));

		SearchPageCode_Aircraft aircraft = open(main, R.id.AirportCodes_MainPage_AircraftCodes_Button, SearchPageCode_Aircraft.class);
		column(aircraft, R.id.SearchPage_CodeSelector_Spinner, "ICAO");
		ok(aircraft, "B738");
		SearchPageFilter_Aircraft aircraftList = next(aircraft, SearchPageFilter_Aircraft.class);
		row = tap(aircraftList, 1);
		assertEquals("73H", text(row.findViewById(R.id.SearchPageFilter_Listitem_IATA)));
		assertEquals("73H / B738", text(next(aircraftList, AircraftIndication.class).findViewById(R.id.AircraftIndication_Codes_Data_Textview)));

		SearchPageCode_NavAid navaids = open(main, R.id.AirportCodes_MainPage_NavAid_Button, SearchPageCode_NavAid.class);
		// The insert comes after the navaid search is open, since opening it creates navaid.db
		// when the file is missing. The Fremont NDB shares the ident FFM.
		sql("navaid.db", "insert into main values (13, 'FFM', 'NDB', 'N37 31.5', 'W121 57.8', 37.525, -121.963, 'Fremont', '350', '9999', '9999', 'California', 'United States')");
		ok(navaids, "ffm");
		SearchPageFilter_NavAid navaidList = next(navaids, SearchPageFilter_NavAid.class);
		row = tap(navaidList, 1);
		assertEquals("Fremont", text(row.findViewById(R.id.SearchPageFilter_Listitem_Name)));
		assertEquals("Fremont", text(next(navaidList, NavIndication.class).findViewById(R.id.NavIndication_Name_Data_Textview)));
	}

	private static AirportCodes start() throws Exception
	{
		// prepare, launch, answer Yes to creating the databases, and wait for the progress dialog
		// to close.
		return Device.startWithDatabases();
	}

	/**
	 * Nothing here idles the looper. next or open, called afterwards, does that before reading the
	 * started page.
	 */
	private static void ok(Activity search, String input)
	{
		((TextView) search.findViewById(R.id.SearchPageCode_EingabeFeld_AutoComplete)).setText(input);
		search.findViewById(R.id.SearchPageCode_Ok_Button).performClick();
	}

	/** Types into the search field and, once the worker has filtered, opens the dropdown (a window Robolectric keeps hidden). */
	private static ListPopupWindow suggest(Activity search, String input) throws InterruptedException
	{
		AutoCompleteTextView field = search.findViewById(R.id.SearchPageCode_EingabeFeld_AutoComplete);
		field.setText(input);
		// Filtering runs on another thread: up to 100 rounds of 20 ms sleep, each followed by a
		// looper step to deliver the results, about two seconds in all. If nothing arrives in time
		// the loop just ends, and the caller's count check fails.
		for (int i = 0; i < 100 && field.getAdapter().getCount() == 0; i++)
		{
			Thread.sleep(20);
			idle();
		}
		// The popup is only created when asked for. The idle lets it finish before the latest
		// popup window is read.
		field.showDropDown();
		idle();
		return ShadowListPopupWindow.getLatestListPopupWindow();
	}

	/** Taps a row of a result list and returns it, as shown. */
	private static View tap(Activity page, int row)
	{
		// Without populateItems the list has no child views, and getChildAt would give null.
		shadowOf(rows(page)).populateItems();
		// The row is taken before the click, so the caller can compare its text with the page that
		// the click starts.
		View shown = rows(page).getChildAt(row);
		shadowOf(rows(page)).performItemClick(row);
		return shown;
	}

	private static String photos(Activity page, int button)
	{
		// The click only records a started intent. Device.browser idles and then reads its
		// address, or gives null if none was started.
		page.findViewById(button).performClick();
		return browser(page);
	}

	/** Menu "Change Textstyle" - Header - Text color - Red - OK. */
	private static void redHeaders(Activity page)
	{
		// The colour dialog is a new latest dialog once the first item is clicked. It must be
		// fetched after that click, and OK on it applies item 5.
		shadowOf(page).clickMenuItem(1001);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AlertDialog colours = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(colours).clickOnItem(5);
		colours.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static String texts(Activity page, int... views)
	{
		StringBuilder all = new StringBuilder();
		for (int view : views)
			all.append(all.length() == 0 ? "" : "|").append(text(page.findViewById(view)));
		return all.toString();
	}

	private static String text(Object view)
	{
		// Takes Object so that both findViewById results and list children can be passed. Any view
		// that is not a TextView fails here.
		return ((TextView) view).getText().toString();
	}

	private static void idle()
	{
		// Unlike Device.idle, this moves the looper clock on by 20 ms, so tasks posted with a
		// short delay also run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}
}
