/*
 * Tests the fleet info page opened from the main page. Airline codes become addresses sent to the
 * browser, and a list page returns the picked airline as a result. FAA registrations are checked
 * before any address is built. A table page shows HTML passed in its extras, and Fleet_Scanner
 * reads counts from a fleet table. The helpers type into a field, press its button and return what
 * Device.browser saw, or null when nothing was started.
 */
package europe.de.ftdevelop.aviation.airportcodes.FleetInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import europe.de.ftdevelop.aviation.airportcodes.AirportCodes;
import europe.de.ftdevelop.aviation.airportcodes.Device;
import europe.de.ftdevelop.aviation.airportcodes.R;

/** Fleet information, from the main page's Fleet info button; its table page, started with its action. */
@RunWith(RobolectricTestRunner.class)
public class FleetInfoTest
{
	/**
	 * Start of the fleet address: the airline's IATA code is appended to it.
	 */
	private static final String FLEET = "http://www.ch-aviation.ch/portal/airline.php?cha=";

	@Test
	public void airlineCode_opensTheFleetPage_anIcaoCodeTurnedIntoIata() throws Exception
	{
		// The lookup needs airlines.db, so this test answers Yes to creating the databases.
		FleetInfoAct fleet = open(Device.startWithDatabases());
		// The ICAO code "dlh" is looked up and replaced by its IATA code, LH. A two-letter code
		// such as U2 is used as given.
		assertEquals(FLEET + "LH", code(fleet, "dlh"));
		assertEquals(FLEET + "U2", code(fleet, "U2"));
		// An unknown code or an empty field starts no browser.
		assertNull("unknown ICAO code", code(fleet, "XYZ"));
		assertNull("empty input", code(fleet, ""));
	}

	@Test
	public void list_filtersTheAirlineNames_andOpensThePickedAirlinesPage() throws Exception
	{
		Device.prepare();
		// The database question is left unanswered. The list page works without airlines.db, but
		// the code lookup at the end of the next test does not.
		FleetInfoAct fleet = open(Device.start());
		fleet.findViewById(R.id.FleetInfo_ListChoiceButton_Button).performClick();
		// The started intent is kept, so it can later be handed back to receiveResult as the
		// original request.
		Intent started = shadowOf(fleet).getNextStartedActivity();
		ActivityController<FleetInfo_ListChoice> controller = Robolectric.buildActivity(FleetInfo_ListChoice.class, started).setup();
		FleetInfo_ListChoice list = controller.get();
		ListView names = (ListView) list.findViewById(R.id.FleetInfo_ListChoice_Tabelle_ListView);
		assertEquals(12, names.getAdapter().getCount());
		// The page is left and resumed before filtering, so the filter must still work after a
		// restart.
		controller.pause().stop().restart().start().resume(); // left and come back
		((EditText) list.findViewById(R.id.FleetInfo_ListChoice_Filter_EditText)).setText("air");
		// "air" leaves 8 of the 12 names. Tapping position 6 of the filtered list sets result code
		// 101.
		assertEquals(8, names.getAdapter().getCount());
		View row = names.getAdapter().getView(6, null, names);
		names.performItemClick(row, 6, names.getAdapter().getItemId(6));
		assertEquals(101, shadowOf(list).getResultCode());

		// Delivering that result to the fleet page makes it start the browser with the picked
		// airline's code, DL here.
		shadowOf(fleet).receiveResult(started, 101, shadowOf(list).getResultIntent());
		assertEquals(FLEET + "DL", shadowOf(fleet).getNextStartedActivity().getDataString());
	}

	@Test
	public void faaRegistration_anNNumberOpensTheRegistry_otherInputIsRefused() throws Exception
	{
		Device.prepare();
		FleetInfoAct fleet = open(Device.start());
		// The lower-case registration is upper-cased in the address.
		assertEquals("http://registry.faa.gov/aircraftinquiry/NNum_Results.aspx?NNumbertxt=N123AB", faa(fleet, "n123ab"));
		// An empty or non-N registration starts nothing and shows a toast saying why.
		assertNull(faa(fleet, ""));
		assertEquals("The input can´t be zero string!", ShadowToast.getTextOfLatestToast());
		assertNull(faa(fleet, "D-AIMA"));
		assertEquals("The input must begin with \"N\"!", ShadowToast.getTextOfLatestToast());

		// Without airlines.db the code lookup starts nothing and asks for the database to be
		// installed first.
		assertNull("no airlines.db", code(fleet, "DLH"));
		assertEquals("The airline database is not installed! Please install it first", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tablePage_showsTheGivenTable_andOpensTheOriginalAndTheDetailPage()
	{
		String table = "<html><table><tr><td align='right'>12</td><td>&nbsp;Airbus A320</td></tr></table></html>";
		Intent intent = new Intent(FleetInfo_WebAct.ACTION_CHAVIATION).putExtra("SourceCode", table)
				.putExtra("WebAdresse", FLEET + "LH").putExtra("DetailAdresse", "http://www.ch-aviation.ch/aircraft.php?airline=LH");
		FleetInfo_WebAct page = Robolectric.buildActivity(FleetInfo_WebAct.class, intent).setup().get();
		ViewGroup main = (ViewGroup) page.findViewById(R.id.Fleetinfo_WebAct_Main_Layout);
		// The page appends its WebView as the last child of the main layout, and the view shows
		// the HTML from the extras unchanged.
		WebView web = (WebView) main.getChildAt(main.getChildCount() - 1);
		assertEquals(table, shadowOf(web).getLastLoadData().data);
		// The result code is set as soon as the page opens, not when it closes.
		assertEquals(FleetInfoAct.mResultCode_ReturnFromWebView, shadowOf(page).getResultCode());

		page.findViewById(R.id.FleetInfo_WebAct_OrginalSite_Button).performClick();
		assertEquals(FLEET + "LH", shadowOf(page).getNextStartedActivity().getDataString());
		page.findViewById(R.id.FleetInfo_WebAct_Detail_Button).performClick();
		// The detail button starts an ACTION_VIEW intent for the address in the DetailAdresse
		// extra.
		Intent detail = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, detail.getAction());
		assertEquals("http://www.ch-aviation.ch/aircraft.php?airline=LH", detail.getDataString());
	}

	@Test
	public void scanner_readsTheFleetRowsAndTheTotal_andAPageWithoutTotal()
	{
		String rows = "<tr><th>Type</th><th>Active</th><th>Inactive</th></tr>\n" + aircraft("Airbus A320", 12, 1) + aircraft("Boeing 737-800", 7, 0);
		String total = "<tr><td>Total</td><td>19</td><td>1</td></tr>\n";
		String footer = "<tr><td>Source</td><td></td><td></td><td></td><td></td><td></td><td></td><td></td><td></td><td></td></tr>\n";
		// The header row is skipped, and the footer row of ten cells adds nothing. With no Total
		// row, only the aircraft rows are read.
		assertEquals("Airbus A320 12 1|Boeing 737-800 7 0|Total 19 1|", scan(rows + total + footer));
		assertEquals("Airbus A320 12 1|Boeing 737-800 7 0|", scan(rows));
	}

	private static String aircraft(String type, int active, int inactive)
	{
		// Sixteen cells: the type is the second, the active count the fourth and the inactive
		// count the sixth. "Airbus A320", 12, 1 is read as "Airbus A320 12 1".
		return "<tr><td>P</td><td>" + type + "</td><td></td><td>" + active + "</td><td></td><td>" + inactive + "</td>" + "<td></td>".repeat(9) + "</tr>\n";
	}

	/** The count rows the scanner reads from a page with this fleet table. */
	private static String scan(String table)
	{
		FleetDaten fleet = new FleetDaten();
		// The rows are wrapped in a table of class "aircraftlist", which is the table the scanner
		// reads from.
		Fleet_Scanner.Header_scannen_Neu(RuntimeEnvironment.getApplication(), fleet, "<html><table class=\"aircraftlist\">\n" + table + "</table></html>");
		String counts = "";
		for (FleetDaten_Anzahl row : fleet.GetAnzahlListe())
			counts += row.Aircraft + " " + row.Anzahl + " " + row.Inactive + "|";
		return counts;
	}

	/** Main page - Fleet info. */
	private static FleetInfoAct open(AirportCodes main)
	{
		return Device.open(main, R.id.AirportCodes_MainPage_FleetInfo_Button, FleetInfoAct.class);
	}

	/** Types the airline code, presses OK and gives the address the browser was asked to show, or null. */
	private static String code(FleetInfoAct fleet, String code)
	{
		return press(fleet, R.id.FleetInfo_Code_EditText, code, R.id.FleetInfo_Ok_Button);
	}

	private static String faa(FleetInfoAct fleet, String registration)
	{
		return press(fleet, R.id.FleetInfo_FAA_Registration_Eingabe_Edit, registration, R.id.FleetInfo_FAA_Registration_Ok_Button);
	}

	private static String press(Activity page, int edit, String text, int button)
	{
		((EditText) page.findViewById(edit)).setText(text);
		page.findViewById(button).performClick();
		// Gives the address of the ACTION_VIEW intent the button started, or null if the input was
		// refused and nothing was started.
		return Device.browser(page);
	}
}
