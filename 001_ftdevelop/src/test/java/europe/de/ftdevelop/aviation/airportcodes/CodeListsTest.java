/*
 * Tests the code lists reached from the main page (registrations, abbreviations and delay codes),
 * plus AircraftCodes and Abbreviations started directly by class. mainPage() starts the app and
 * dismisses its opening dialog. open() clicks a button and start() builds whatever activity that
 * click started. The tests compare lists as text: row() and rows() flatten each row view through
 * text(), and rows() joins them with bars. menu(), boldRows() and choose() act as the user does,
 * and idle() after each lets queued UI work finish before the next check.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import static europe.de.ftdevelop.aviation.airportcodes.Device.idle;
import static europe.de.ftdevelop.aviation.airportcodes.Device.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

/** Registrations, abbreviations and delay codes from the main page; the two screens nothing opens, started by class. */
@RunWith(RobolectricTestRunner.class)
public class CodeListsTest
{
	@Test
	public void registrations_sortedSwappedFilteredAndStyled() throws Exception
	{
		AirportCodes main = mainPage();
		Activity page = open(main, R.id.AirportCodes_MainPage_Registration_Button).get();
		ListView list = (ListView) page.findViewById(R.id.AirportCodes_Registration_Liste_Listview);
		// Unfiltered there are 15 rows, ordered by prefix (C- first, VT- last), with two spaces
		// between prefix and country.
		assertEquals(15, list.getCount());
		assertEquals("C-  Canada", row(list, 0));
		assertEquals("VT-  India", row(list, 14));
		// Lower-case "hb" still matches, so the prefix search ignores case.
		type(page, R.id.AirportCodes_Registration_Eingabe_Edittext, "hb");
		assertEquals("HB-  Liechtenstein|HB-  Switzerland|", rows(list));

		// Spinner position 1 puts the country first and sorts by it, so Austria comes to the top.
		choose(page, R.id.AirportCodes_Registration_Filter_Spinner, 1);
		assertEquals(15, list.getCount());
		assertEquals("Austria  OE-", row(list, 0));
		// "LAND" matches inside country names regardless of case: Ireland, Netherlands and
		// Switzerland.
		type(page, R.id.AirportCodes_Registration_Eingabe_Edittext, "LAND");
		assertEquals("Ireland  EI-|Netherlands  PH-|Switzerland  HB-|", rows(list));

		// Menu item 1002 leads to the text style. Bold holds for the first row and is still set
		// when the page is opened again.
		boldRows(page, 1002);
		assertEquals(Typeface.BOLD, rowView(list, 0).getTypeface().getStyle());
		Activity again = open(main, R.id.AirportCodes_MainPage_Registration_Button).get();
		assertEquals(Typeface.BOLD, rowView((ListView) again.findViewById(R.id.AirportCodes_Registration_Liste_Listview), 0).getTypeface().getStyle());
	}

	@Test
	public void abbreviations_searchCodeOrText_alsoAfterComingBack() throws Exception
	{
		AirportCodes main = mainPage();
		// The controller is kept so the page can later be taken through stop and restart.
		ActivityController<? extends Activity> controller = open(main, R.id.AirportCodes_MainPage_Abbreviation_Button);
		Activity page = controller.get();
		ListView list = (ListView) page.findViewById(R.id.AbbreviationSearchPage_Tabelle_ListView);
		assertEquals(15, list.getCount());
		// "eta" matches anywhere in a code, and the hits keep list order: METAR before ETA.
		type(page, R.id.AbbreviationSearchPage_Code_EditText, "eta");
		assertEquals("METAR Aerodrome routine meteorological report|ETA Estimated time of arrival|", rows(list));
		// Position 1 searches the explanations, so "runway" finds RWY and RVR.
		choose(page, R.id.AbbreviationSearchPage_Search_Spinner, 1);
		type(page, R.id.AbbreviationSearchPage_Code_EditText, "runway");
		assertEquals("RWY Runway|RVR Runway visual range|", rows(list));

		// After a full stop, restart and resume, typing still filters the same list.
		controller.pause().stop().restart().start().resume();
		type(page, R.id.AbbreviationSearchPage_Code_EditText, "taxi");
		assertEquals("TWY Taxiway|", rows(list));
	}

	@Test
	public void delayCodes_filterClearOptionsAndStyle() throws Exception
	{
		AirportCodes main = mainPage();
		ActivityController<? extends Activity> controller = open(main, R.id.AirportCodes_MainPage_DelayCodes_Button);
		Activity page = controller.get();
		ListView list = (ListView) page.findViewById(R.id.delaycode_liste);
		// The 22 rows mix group headings, like the one at row 0, with rows of number, letters and
		// text.
		assertEquals(22, list.getCount());
		assertEquals("PASSENGER AND BAGGAGE", row(list, 0));
		assertEquals("11 PD Late check-in acceptance after deadline", row(list, 1));
		type(page, R.id.delaycode_edit, "wt");
		assertEquals(7, list.getCount());
		assertEquals("72 WT Destination station weather at destination below limits", row(list, 5));
		// The clear button brings back all 22 rows.
		page.findViewById(R.id.delaycode_Clearbutton).performClick();
		assertEquals(22, list.getCount());

		type(page, R.id.delaycode_edit, "wt");
		// With "wt" typed, item 220 narrows the list to the single code row. When the page is
		// opened again with the same text, the count is still 1.
		menu(page, 220);
		assertEquals("72 WT Destination station weather at destination below limits|", rows(list));
		page.findViewById(R.id.delaycode_Clearbutton).performClick();
		boldRows(page, 1001);
		// Delay rows are view groups, and the bold style is on their first text. Row 1 is a code
		// row.
		assertEquals(Typeface.BOLD, ((TextView) ((ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(0)).getTypeface().getStyle());
		// After scrolling to row 12 and stopping, the reopened list comes back at row 12. After
		// item 210 and a stop, it opens at the top again.
		list.setSelection(12);
		idle();
		controller.pause().stop();

		ActivityController<? extends Activity> second = open(main, R.id.AirportCodes_MainPage_DelayCodes_Button);
		ListView again = (ListView) second.get().findViewById(R.id.delaycode_liste);
		idle();
		assertEquals(12, again.getFirstVisiblePosition());
		assertEquals(Typeface.BOLD, ((TextView) ((ViewGroup) again.getAdapter().getView(1, null, again)).getChildAt(0)).getTypeface().getStyle());
		type(second.get(), R.id.delaycode_edit, "wt");
		assertEquals(1, again.getCount());
		menu(second.get(), 210);
		second.pause().stop();
		assertEquals(0, ((ListView) open(main, R.id.AirportCodes_MainPage_DelayCodes_Button).get().findViewById(R.id.delaycode_liste)).getFirstVisiblePosition());
	}

	@Test
	public void screensOfAnotherVersion_showTheirListsWhenStartedByClass()
	{
		// AircraftCodes reuses the registration layout ids. Each of its 12 rows holds three lines.
		Activity codes = Robolectric.buildActivity(AircraftCodes.class).setup().get();
		ListView list = (ListView) codes.findViewById(R.id.AirportCodes_Registration_Liste_Listview);
		assertEquals(12, list.getCount());
		assertEquals("319 A319\nAirbus\nA319-100 M", row(list, 0));
		// Mixed-case "bOEING" still matches the 4 Boeing rows.
		type(codes, R.id.AirportCodes_Registration_Eingabe_Edittext, "bOEING");
		list = (ListView) codes.findViewById(R.id.AirportCodes_Registration_Liste_Listview);
		assertEquals(4, list.getCount());
		assertEquals("738 B738\nBoeing\n737-800 M", row(list, 0));

		// Abbreviations is an expandable list: 4 groups, the first being Navigation with 5
		// entries.
		Abbreviations abbreviations = Robolectric.buildActivity(Abbreviations.class).setup().get();
		ExpandableListAdapter groups = abbreviations.getExpandableListAdapter();
		assertEquals(4, groups.getGroupCount());
		assertEquals("Navigation", groups.getGroup(0));
		assertEquals(5, groups.getChildrenCount(0));
		assertEquals("VOR VHF omnidirectional radio range", text(groups.getChildView(0, 0, false, null, abbreviations.getExpandableListView())));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void screensOfAnotherVersion_rowsKeepTheirSizeOnADenseScreen()
	{
		Activity codes = Robolectric.buildActivity(AircraftCodes.class).setup().get();
		// xhdpi has a density of 2 and getTextSize returns pixels, so 18 dp gives 36 px and 16 dp
		// gives 32 px.
		assertEquals("18 dp at xhdpi", 36f, rowView((ListView) codes.findViewById(R.id.AirportCodes_Registration_Liste_Listview), 0).getTextSize(), 0.01);

		Abbreviations abbreviations = Robolectric.buildActivity(Abbreviations.class).setup().get();
		ViewGroup child = (ViewGroup) abbreviations.getExpandableListAdapter().getChildView(0, 0, false, null, abbreviations.getExpandableListView());
		assertEquals("16 dp at xhdpi", 32f, ((TextView) child.getChildAt(0)).getTextSize(), 0.01);
		assertEquals(32f, ((TextView) child.getChildAt(1)).getTextSize(), 0.01);
	}

	/**
	 * Start-up shows a dialog, and its negative button closes it so later clicks reach the main
	 * page. Without a dialog, this line throws.
	 */
	static AirportCodes mainPage() throws Exception
	{
		Device.prepare();
		AirportCodes main = Device.start();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		return main;
	}

	static ActivityController<? extends Activity> open(Activity from, int button) throws Exception
	{
		from.findViewById(button).performClick();
		return start(from);
	}

	static ActivityController<? extends Activity> start(Activity from) throws Exception
	{
		// Runs pending work first so the click's start request is recorded. getNextStartedActivity
		// then takes it off the queue, so each intent is consumed once.
		idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The class comes from the intent's component name. asSubclass fails if that class is not
		// an Activity.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		idle();
		return controller;
	}

	/** Taps an options menu item as the user does, through the menu the activity built. */
	static void menu(Activity page, int item)
	{
		// Acts on the options menu the activity actually built, so an item missing from that menu
		// does nothing.
		shadowOf(page).getOptionsMenu().performIdentifierAction(item, 0);
		idle();
	}

	/** Text-style menu: the line's item, "Text style", "Bold", OK. */
	static void boldRows(Activity page, int item)
	{
		menu(page, item);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		idle();
		// The first click opens a new dialog, so the latest dialog is fetched again before
		// choosing Bold.
		AlertDialog style = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(style).clickOnItem(1);
		style.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** A choice in a spinner, as the phone makes it. */
	static void choose(Activity page, int spinner, int position)
	{
		((Spinner) page.findViewById(spinner)).setSelection(position);
		idle();
	}

	static TextView rowView(ListView list, int i)
	{
		// The cast only works for rows that are a single TextView; delay rows are view groups.
		return (TextView) list.getAdapter().getView(i, null, list);
	}

	static String row(ListView list, int i)
	{
		return text(list.getAdapter().getView(i, null, list));
	}

	static String rows(ListView list)
	{
		// Each row is followed by a bar, so the result ends with one, and an empty list gives "".
		String all = "";
		for (int i = 0; i < list.getCount(); i++)
			all += row(list, i) + "|";
		return all;
	}

	/** A row's texts, joined by a space. */
	static String text(View view)
	{
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		String all = "";
		// Anything that is not a TextView is treated as a ViewGroup and walked depth first. An
		// abbreviation entry with "VOR" and its explanation gives "VOR VHF omnidirectional radio
		// range".
		for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			all += (i > 0 ? " " : "") + text(((ViewGroup) view).getChildAt(i));
		return all;
	}
}
