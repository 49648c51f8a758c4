/*
 * Runs the airport search from the app's first start: the code search page with its suggestions
 * and column spinner, the result list and its refining filter, the extended search with its
 * counter, the recent-calls list, and the airport page with its remarks, text styles and timezone
 * button. Each test reaches its first page through searchPage and each following page with
 * Device.next. Helpers at the end wrap the repeated steps: choosing a column and pressing OK,
 * answering the latest dialog, reading a result row as one string, and waiting for the suggestion
 * filter's thread.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import static europe.de.ftdevelop.aviation.airportcodes.Device.column;
import static europe.de.ftdevelop.aviation.airportcodes.Device.idle;
import static europe.de.ftdevelop.aviation.airportcodes.Device.next;
import static europe.de.ftdevelop.aviation.airportcodes.Device.pick;
import static europe.de.ftdevelop.aviation.airportcodes.Device.rows;
import static europe.de.ftdevelop.aviation.airportcodes.Device.sql;
import static europe.de.ftdevelop.aviation.airportcodes.Device.text;
import static europe.de.ftdevelop.aviation.airportcodes.Device.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.TimeZone;

/** The airport search pages, the airport page and its remarks, each run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AirportSearchTest
{
	@Test
	public void searchByCode_suggestsFromTheFirstLetter_oneHitOpensThePage_severalHitsTheList() throws Exception
	{
		SearchPageCode search = searchPage();
		AutoCompleteTextView field = search.findViewById(R.id.SearchPageCode_EingabeFeld_AutoComplete);
		// Suggestions are taken for the ICAO column chosen here; one letter, e, already gives 12
		// and edd narrows them to 6.
		column(search, R.id.SearchPage_CodeSelector_Spinner, "ICAO");
		field.requestFocus();
		field.setText("e");
		settle();
		assertEquals(12, field.getAdapter().getCount());
		field.setText("edd");
		settle();
		assertEquals(6, field.getAdapter().getCount());
		// Robolectric reports the page's window as gone, so the widget leaves the list to be shown.
		field.showDropDown();
		idle();
		// Row 2 of the six is EDDH. Picking it fills the field and opens the airport page at once,
		// with no result list in between.
		ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(2);
		idle();
		assertEquals("EDDH", field.getText().toString());
		assertEquals("Hamburg", text(next(search, AirportIndication.class), R.id.AiportIndication_Name_Data_Textview));

		search.findViewById(R.id.SearchPageCode_Clear_Button).performClick();
		assertEquals("", field.getText().toString());
		// OK with an empty field only shows a toast.
		search.findViewById(R.id.SearchPageCode_Ok_Button).performClick();
		assertEquals("You must make an entry first!", ShadowToast.getTextOfLatestToast());
		column(search, R.id.SearchPage_CodeSelector_Spinner, "Country");
		// A Country search matches many airports, so OK opens the result list, here eight German
		// airports.
		field.setText("germany");
		search.findViewById(R.id.SearchPageCode_Ok_Button).performClick();
		assertEquals(8, rows(next(search, SearchPageFilter.class)).getCount());
	}

	@Test
	public void searchPageMenu_setsAndStartsWithTheDefaultFilter_andMakesTheMainPageTheStartPage() throws Exception
	{
		SearchPageCode search = searchPage();
		// Menu item 210 opens the default-column choice; entry 4 makes it City, which the spinner
		// shows at once.
		shadowOf(search).clickMenuItem(210);
		pick(4);
		assertEquals("City", selected(search, R.id.SearchPage_CodeSelector_Spinner));
		shadowOf(search).clickMenuItem(220);

		// The main page's own choice makes the airport search the start page ...
		AirportCodes main = Device.start();
		main.findViewById(R.id.AirportCodes_MainPage_More_Button).performClick();
		// Entries 2 and 1 are picked in the two choice lists the More button opens in turn.
		pick(2);
		pick(1);
		// A fresh start now opens the search page itself, with City already selected, so both
		// settings outlived the first activity.
		search = (SearchPageCode) next(Device.start(), SearchPageCode.class);
		assertEquals("City", selected(search, R.id.SearchPage_CodeSelector_Spinner));
		// ... and this menu gives the start back to the main page.
		shadowOf(search).clickMenuItem(230);
		// No started activity means the main page is again the start page.
		assertNull(shadowOf(Device.start()).getNextStartedActivity());
	}

	@Test
	public void resultList_showsCodesNameAndCity_refinesOnTheChosenColumn_andOpensTheTappedRow() throws Exception
	{
		SearchPageCode search = searchPage();
		lookUp(search, "Country", "germany");
		Activity list = next(search, SearchPageFilter.class);
		ListView rows = rows(list);
		assertEquals(8, rows.getCount());
		// A row reads ICAO/IATA, name and city. Hamburg's row has no city part because its city
		// view is not visible, which row() allows for.
		assertEquals("EDDF/FRA Frankfurt Main Frankfurt", row(rows, 0));
		assertEquals("EDDH/HAM Hamburg", row(rows, 2));

		column(list, R.id.SearchPageFilter_Spinner_Spinner, "Airportname");
		// The cursor is taken before the filter text changes, so the test can check the old one is
		// closed once the new list replaces it.
		Cursor before = ((CursorAdapter) rows.getAdapter()).getCursor();
		((EditText) list.findViewById(R.id.SearchPageFilter_Eingabe_Textview)).setText("frankfurt");
		rows = rows(list);
		assertEquals(3, rows.getCount());
		assertTrue("the replaced list's cursor is released", before.isClosed());
		// populateItems lays out the rows so performItemClick can reach row 1, Frankfurt Hahn.
		shadowOf(rows).populateItems();
		shadowOf(rows).performItemClick(1);
		assertEquals("Frankfurt Hahn", text(next(list, AirportIndication.class), R.id.AiportIndication_Name_Data_Textview));
		// OK without a tap opens the first row, Frankfurt Main.
		list.findViewById(R.id.SearchPageFilter_Ok_Button).performClick();
		assertEquals("Frankfurt Main", text(next(list, AirportIndication.class), R.id.AiportIndication_Name_Data_Textview));
	}

	@Test
	public void extendedSearch_countsByNamesAndRanges_showsTheHits_andClears() throws Exception
	{
		SearchPageCode search = searchPage();
		search.findViewById(R.id.SearchPageCode_Extended_Button).performClick();
		Activity extended = next(search, ExtendedAP_Serach.class);
		// Each count() presses Search and reads the counter. Country germany gives 8, and adding a
		// lower elevation of 450 leaves 2; with elevation spinner entry 1 the count becomes 3.
		type(extended, R.id.Extended_APSearch_Country, "germany");
		assertEquals("8", count(extended));
		type(extended, R.id.LogBook_Extended_APSearch_Elev_LowerValue, "450");
		assertEquals("2", count(extended));
		((Spinner) extended.findViewById(R.id.LogBook_Extended_APSearch_Elev_Spinner)).setSelection(1);
		assertEquals("3", count(extended));
		// With the elevation cleared, only the runway bound is left: 3700 gives 4.
		type(extended, R.id.LogBook_Extended_APSearch_Elev_LowerValue, "");
		type(extended, R.id.Extended_APSearch_RWY_LowerValue, "3700");
		assertEquals("4", count(extended));
		((Spinner) extended.findViewById(R.id.Extended_APSearch_RWY_Spinner)).setSelection(1);
		// 12140 is 3700 m in feet (12140 × 0.3048 ≈ 3700.3), and with RWY spinner entry 1 the
		// count stays at 4.
		type(extended, R.id.Extended_APSearch_RWY_LowerValue, "12140");
		assertEquals("4", count(extended));

		// Show opens the list with the same 4 rows; Clear empties the fields and hides Show again.
		extended.findViewById(R.id.LogBook_Extended_APSearch_Show_Button).performClick();
		assertEquals(4, rows(next(extended, SearchPageFilter.class)).getCount());
		extended.findViewById(R.id.LogBook_Extended_APSearch_Clear_Button).performClick();
		assertEquals("", text(extended, R.id.Extended_APSearch_Country));
		assertEquals(View.GONE, extended.findViewById(R.id.LogBook_Extended_APSearch_Show_Button).getVisibility());

		// A box of latitude 50..55 and longitude 5..15 holds 4 airports.
		type(extended, R.id.Extended_APSearch_LatLower, "50");
		type(extended, R.id.Extended_APSearch_LatHigher, "55");
		type(extended, R.id.Extended_APSearch_LongLower, "5");
		type(extended, R.id.Extended_APSearch_LongHigher, "15");
		assertEquals("4", count(extended));
		extended.findViewById(R.id.LogBook_Extended_APSearch_Clear_Button).performClick();
		// UTC offsets between 5 and 6 match one airport; a non-number bound gives 0 and no error.
		type(extended, R.id.Extended_APSearch_UTCLower, "5");
		type(extended, R.id.Extended_APSearch_UTCHigher, "6");
		assertEquals("1", count(extended));
		type(extended, R.id.Extended_APSearch_UTCHigher, "x");
		assertEquals("0", count(extended));
	}

	@Test
	public void recentCalls_listEarlierLookUps_openThem_clearAfterYes_andOpenTheBackup() throws Exception
	{
		SearchPageCode search = searchPage();
		lookUp(search, "ICAO", "eddf");
		// Two look-ups by different columns put two entries into recent calls; row 1 shows the
		// second in upper case.
		lookUp(search, "Airportname", "nice cote d'azur");
		search.findViewById(R.id.SearchPageCode_Recent_Button).performClick();
		Activity recent = next(search, RecentCalls.class);
		ListView items = recent.findViewById(R.id.RecentCalls_Tabelle_Listview);
		shadowOf(items).populateItems();
		assertEquals("NICE COTE D'AZUR", ((TextView) items.getChildAt(1)).getText().toString());
		// Tapping a recent entry opens its airport page.
		shadowOf(items).performItemClick(1);
		assertEquals("Nice Cote d'Azur", text(next(recent, AirportIndication.class), R.id.AiportIndication_Name_Data_Textview));

		// Menu 200 starts the backup page with the recent-call action.
		shadowOf(recent).clickMenuItem(200);
		assertEquals(BackupDB.ACTION_BACKUP_DB_RECENTCALL, shadowOf(recent).getNextStartedActivity().getAction());
		recent.findViewById(R.id.RecentCalls_Clear_Button).performClick();
		// Clear asks first: No leaves both entries, and Yes empties the list.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(2, items.getCount());
		recent.findViewById(R.id.RecentCalls_Clear_Button).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, items.getCount());
	}

	@Test
	public void airportPage_showsTheRecord_chartsForKAirports_andKeepsTheTextStyle() throws Exception
	{
		SearchPageCode search = searchPage();
		// A FAA search finds JFK. US airports show three codes, the state and the charts section.
		Activity jfk = airport(search, "FAA", "jfk");
		assertEquals("IATA / ICAO / FAA", text(jfk, R.id.AirportIndication_Codes_Header_Textview));
		assertEquals("JFK / KJFK / JFK", text(jfk, R.id.AiportIndication_Codes_Data_Textview));
		assertEquals("New York", text(jfk, R.id.AiportIndication_UsState_Data_Textview));
		assertEquals("United States", text(jfk, R.id.AiportIndication_Country_Data_Textview));
		// 13 ft × 0.3048 ≈ 3.96, shown as 4 Meter.
		assertEquals("13 ft / 4 Meter", text(jfk, R.id.AiportIndication_Elevation_Data_Textview));
		assertEquals("UTC -5:00 / DST -4:00", text(jfk, R.id.AiportIndication_Timezone_Data_Textview));
		assertTrue(text(jfk, R.id.AiportIndication_Latitude_Data_Textview).startsWith("N40"));
		assertEquals(View.VISIBLE, jfk.findViewById(R.id.AirportIndication_ChartsMainLayout).getVisibility());
		assertTrue(text(jfk, R.id.AiportIndication_Remarks_Data_Textview).startsWith("Volmet \n\nNo volmets available"));

		Activity hamburg = airport(search, "ICAO", "eddh");
		// The header becomes City / Airportname and the city view is hidden, so one text stands
		// for both.
		assertEquals("City / Airportname: ", text(hamburg, R.id.AirportIndication_Name_Header_Textview));
		assertEquals(View.GONE, hamburg.findViewById(R.id.AiportIndication_City_Data_Textview).getVisibility());
		assertEquals(View.GONE, hamburg.findViewById(R.id.AirportIndication_UsState_Layout).getVisibility());
		assertEquals(View.GONE, hamburg.findViewById(R.id.AirportIndication_ChartsMainLayout).getVisibility());
		// The remarks text is compared whole, so this string fixes its blank lines, the runway
		// lines and the closing ': '. For example, 3250 m / 0.3048 ≈ 10663 ft.
		assertEquals("Volmet \n\nFRANKFURT VOLMET 127.600\n\n\nOwn Remark:\n\n\n\nRunway: \n\n05/23  3250/46 Meter; 10663/151 Feet\n\n"
				+ "15/33  3666/46 Meter; 12028/151 Feet\n\n\n\n: ", text(hamburg, R.id.AiportIndication_Remarks_Data_Textview));

		// Menu 1001 styles the headers: entry 0, then entry 5, then OK turn the country header
		// red.
		shadowOf(hamburg).clickMenuItem(1001);
		pick(0);
		pick(5);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Color.RED, color(hamburg, R.id.AirportIndication_Country_Header_Textview));
		// Menu 1002 styles the data texts with entries 1 and 10. The result must still hold on a
		// page opened later, as checked below.
		shadowOf(hamburg).clickMenuItem(1002);
		pick(1);
		pick(10);
		press(AlertDialog.BUTTON_POSITIVE);
		Activity again = airport(search, "ICAO", "eddf");
		assertEquals(Color.RED, color(again, R.id.AirportIndication_Remarks_Header_Textview));
		assertEquals(Color.WHITE, color(again, R.id.AiportIndication_Remarks_Data_Textview));
		TextView data = again.findViewById(R.id.AiportIndication_Codes_Data_Textview);
		// getTextSize is in pixels; dividing by density gives back the 20 the style set.
		assertEquals(20f, data.getTextSize() / again.getResources().getDisplayMetrics().density, 0.01f);
	}

	@Test
	public void remarkButton_storesTheNewRemark_prefilledWithTheOldOne() throws Exception
	{
		SearchPageCode search = searchPage();
		Activity page = airport(search, "ICAO", "eddf");
		page.findViewById(R.id.AirportIndication_Remark_Button).performClick();
		// The first box is empty; after OK the remark shows under Own Remark.
		input("", "Use gate B");
		assertTrue(text(page, R.id.AiportIndication_Remarks_Data_Textview).contains("Own Remark:\n\nUse gate B\n"));
		page.findViewById(R.id.AirportIndication_Remark_Button).performClick();
		// The second box shows the stored remark, and the new one replaces it and is found again
		// through an IATA search.
		input("Use gate B", "Use gate C");
		assertTrue(text(airport(search, "IATA", "fra"), R.id.AiportIndication_Remarks_Data_Textview).contains("Use gate C"));
	}

	@Test
	public void timezoneButton_offersNormalOrDaylightSaving_andSetsTheZone() throws Exception
	{
		SearchPageCode search = searchPage();
		Activity jfk = airport(search, "ICAO", "kjfk");
		// KJFK has different normal and summer offsets, so the button offers a choice: entry 1
		// sets GMT-04:00 and entry 0 sets GMT-05:00. The test reads the JVM's default zone back.
		jfk.findViewById(R.id.AirportIndication_Timezone_Button).performClick();
		pick(1);
		assertEquals("GMT-04:00", TimeZone.getDefault().getID());
		jfk.findViewById(R.id.AirportIndication_Timezone_Button).performClick();
		pick(0);
		assertEquals("GMT-05:00", TimeZone.getDefault().getID());

		// The same zone in summer is set at once; half hours are kept, also west of Greenwich.
		airport(search, "ICAO", "vidp").findViewById(R.id.AirportIndication_Timezone_Button).performClick();
		assertEquals("GMT+05:30", TimeZone.getDefault().getID());
		// The row is changed in the database before the page is opened; -3.5 must show as a minus
		// sign then 3 hours 30 minutes.
		sql("airport2.db", "update airports set UTC=-3.5, DST=-2.5 where ICAO='EGLL'");
		Activity west = airport(search, "ICAO", "egll");
		assertEquals("UTC -3:30 / DST -2:30", text(west, R.id.AiportIndication_Timezone_Data_Textview));
		west.findViewById(R.id.AirportIndication_Timezone_Button).performClick();
		pick(0);
		assertEquals("GMT-03:30", TimeZone.getDefault().getID());
	}

	/** The first start with the databases created, then the main page's "Search by code". */
	private static SearchPageCode searchPage() throws Exception
	{
		AirportCodes main = Device.startWithDatabases();
		main.findViewById(R.id.AirportCodes_MainPage_SearchAPbyCode_Button).performClick();
		return (SearchPageCode) next(main, SearchPageCode.class);
	}

	private static void lookUp(SearchPageCode search, String column, String text)
	{
		column(search, R.id.SearchPage_CodeSelector_Spinner, column);
		((TextView) search.findViewById(R.id.SearchPageCode_EingabeFeld_AutoComplete)).setText(text);
		search.findViewById(R.id.SearchPageCode_Ok_Button).performClick();
	}

	private static Activity airport(SearchPageCode search, String column, String text)
	{
		// Expects a single hit, so the airport page opens directly.
		lookUp(search, column, text);
		return next(search, AirportIndication.class);
	}

	private static void press(int button)
	{
		// Presses a button of the latest dialog and idles so its effect is visible.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	/** Checks the text the open input box shows, types the new one and presses OK. */
	private static void input(String shown, String typed)
	{
		AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
		EditText edit = (EditText) shadowOf(box).getView();
		assertEquals(shown, edit.getText().toString());
		edit.setText(typed);
		box.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static String selected(Activity page, int spinner)
	{
		return ((Spinner) page.findViewById(spinner)).getSelectedItem().toString();
	}

	/** Presses Search on the extended search and returns the count it shows. */
	private static String count(Activity extended)
	{
		extended.findViewById(R.id.LogBook_Extended_APSearch_Search_Button).performClick();
		return text(extended, R.id.Extended_APSearch_CounLabel);
	}

	/** The texts a result row shows, as the user reads them. */
	private static String row(ListView rows, int position)
	{
		View row = rows.getAdapter().getView(position, null, rows);
		String shown = text(row, R.id.SearchPageFilter_Listitem_ICAO) + "/" + text(row, R.id.SearchPageFilter_Listitem_IATA) + " "
				+ text(row, R.id.SearchPageFilter_Listitem_Name);
		View city = row.findViewById(R.id.SearchPageFilter_Listitem_City);
		// The city is appended only while its view is visible.
		return city.getVisibility() == View.VISIBLE ? shown + " " + text(row, R.id.SearchPageFilter_Listitem_City) : shown;
	}

	private static int color(Activity page, int id)
	{
		return ((TextView) page.findViewById(id)).getCurrentTextColor();
	}

	/** Lets the suggestion filter's worker thread finish. */
	private static void settle() throws InterruptedException
	{
		// Ten rounds of 50 ms, idling after each, give the filter thread about half a second to
		// post its results.
		for (int i = 0; i < 10; i++)
		{
			Thread.sleep(50);
			idle();
		}
	}
}
