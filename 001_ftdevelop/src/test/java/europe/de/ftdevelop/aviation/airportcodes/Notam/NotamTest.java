/*
 * Exercises the NOTAM and SNOWTAM screens from the app's start. The get helper types aerodromes on
 * Notam_SettingPage, presses Get, waits for the fetch dialog and builds Notam_Indication from the
 * intent that page started. Tests then read the shown list through the rows, row, tap and decoded
 * helpers, and read saved NOTAMs straight from Notam.db with count. Later steps build on earlier
 * ones in each test: save before recall, tap a SNOWTAM row before decoding, and open the decoder
 * page from the intent the tap started. The list rows are strings: a bulletin header, then for
 * each aerodrome a blank row, its name, another blank row and its NOTAMs.
 */
package europe.de.ftdevelop.aviation.airportcodes.Notam;

import static europe.de.ftdevelop.aviation.airportcodes.Device.airport;
import static europe.de.ftdevelop.aviation.airportcodes.Device.idle;
import static europe.de.ftdevelop.aviation.airportcodes.Device.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import europe.de.ftdevelop.aviation.airportcodes.AirportCodes;
import europe.de.ftdevelop.aviation.airportcodes.AirportIndication;
import europe.de.ftdevelop.aviation.airportcodes.Device;
import europe.de.ftdevelop.aviation.airportcodes.R;
import europe.de.ftdevelop.aviation.airportcodes.WeatherNotamTabHost;
import europe.de.ftdevelop.aviation.airportcodes.WeatherPage;

/** NOTAM and SNOWTAM: fetching, the NOTAM page, recalling stored NOTAMs and the SNOWTAM decoder, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class NotamTest
{
	/**
	 * The app's Notam.db path; count opens it read-only to check what Save and Delete wrote.
	 */
	private static final String NOTAM_DB = "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/Notam.db";

	@Test
	public void get_listsTheNotamsOfTheAerodromesTheServerHoldsForTheTimeOfDay_andSuggestsAerodromesOnReturn() throws Exception
	{
		ActivityController<Notam_SettingPage> controller = setting(Device.startWithDatabases());
		Calendar afternoon = Calendar.getInstance();
		afternoon.set(2026, Calendar.DECEMBER, 15, 15, 30, 0);
		// The clock is set to an afternoon time so that the bulletin header repeats it as the
		// query time with a 12-hour window.
		SystemClock.setCurrentTimeMillis(afternoon.getTimeInMillis());
		// Commas, spaces or both separate the codes; kjfk adds no rows, so 20 rows come from
		// Frankfurt and Munich alone.
		List<String> rows = rows(get(controller.get(), "eddf, eddm kjfk"));
		assertEquals(20, rows.size());
		assertEquals("AERODROME BULLETIN 2026/12/15 15:30 + 12 H", rows.get(0));
		assertEquals(Arrays.asList("", "EDDF FRANKFURT MAIN", "", "A0412/24", "A) EDDF B) 2401081000 C) PERM\nE) RWY 07C/25C CLSD DUE TO WIP."),
				rows.subList(1, 6));
		assertEquals(Arrays.asList("", "EDDM MUNICH FRANZ JOSEF STRAUSS", "", "A0210/24"), rows.subList(14, 18));
		assertEquals("SNOWTAM 0012\nA) EDDM B) 01151230 C) 08L F) 47/47/47 G) XX/XX/XX H) 40/45/42SFH T) RWY CONTAMINATION 100 PERCENT.", rows.get(19));

		// The page goes through stop and restart before its aerodrome field is used for
		// suggestions.
		controller.pause().stop().restart().resume();
		MultiAutoCompleteTextView airports = (MultiAutoCompleteTextView) controller.get().findViewById(R.id.Notam_SettingPage_Airports_MultiEditText);
		airports.setText("eddf, l");
		// Putting the cursor at 7, the end of "eddf, l", makes the appended "f" extend the last
		// token to "lf", which gives three suggestions starting with LFMN.
		airports.setSelection(7);
		airports.getText().append("f");
		CursorAdapter suggestions = (CursorAdapter) airports.getAdapter();
		assertEquals(3, suggestions.getCount());
		assertEquals("LFMN", suggestions.convertToString((Cursor) suggestions.getItem(0)));
	}

	@Test
	public void get_optionsNarrowTheBulletin_twelveAerodromesAreAsked_andTheOptionsAreKept() throws Exception
	{
		AirportCodes main = Device.startWithDatabases();
		ActivityController<Notam_SettingPage> controller = setting(main);
		Notam_SettingPage setting = controller.get();
		((CheckBox) setting.findViewById(R.id.Notam_SettingPage_GPS_Checkbox)).setChecked(false);
		select(setting, R.id.Notam_SettingPage_NotamType_Spinner, 1);
		select(setting, R.id.Notam_SettingPage_FlightRules_Spinner, 1);
		// Thirteen codes are typed; with these options Frankfurt's block is the only one left, 8
		// rows in all, and no failure dialog may appear.
		List<String> rows = rows(get(setting, "kjfk vidp eddh eddl eddn eddb egkk egcc lfpo lfmn lsgg eddf egll"));
		assertEquals(Arrays.asList("", "EDDF FRANKFURT MAIN", "", "A0412/24"), rows.subList(1, 5));
		assertEquals("A0977/24", rows.get(6));
		assertEquals(8, rows.size());
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			assertFalse("no failure dialog", "Failure".equals(String.valueOf(shadowOf(dialog).getTitle())));

		// After destroying the page and opening it again, the checkbox and both spinners must come
		// back as set, and a fetch for eddf alone gives the same 8 rows.
		controller.pause().stop().destroy();
		setting = setting(main).get();
		assertFalse(((CheckBox) setting.findViewById(R.id.Notam_SettingPage_GPS_Checkbox)).isChecked());
		assertEquals("General", ((Spinner) setting.findViewById(R.id.Notam_SettingPage_NotamType_Spinner)).getSelectedItem());
		assertEquals("IFR", ((Spinner) setting.findViewById(R.id.Notam_SettingPage_FlightRules_Spinner)).getSelectedItem());
		assertEquals(8, rows(get(setting, "eddf")).size());
	}

	@Test
	public void get_withoutAerodrome_asksForOne_andAnAnswerWithoutBulletinSaysNoData_andAFailedFetchSaysSo() throws Exception
	{
		Notam_SettingPage setting = setting(Device.startWithDatabases()).get();
		setting.findViewById(R.id.Notam_SettingPage_GetNotam_Button).performClick();
		assertEquals("Please enter an airport first", ShadowToast.getTextOfLatestToast());

		// "xx" gets an answer without a bulletin: a no-data dialog, an empty list and a disabled
		// Save button.
		Notam_Indication page = get(setting, "xx");
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("No notam data was received."));
		assertEquals(0, rows(page).size());
		assertFalse(page.findViewById(R.id.Notam_Indication_Save_Button).isEnabled());

		((CheckBox) setting.findViewById(R.id.Notam_SettingPage_WebView_Checkbox)).setChecked(true);
		get(setting, "xx");
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("No notam data was received."));

		// With no active network the fetch fails, reports that it could not load, and starts no
		// page.
		shadowOf((ConnectivityManager) setting.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		((EditText) setting.findViewById(R.id.Notam_SettingPage_Airports_MultiEditText)).setText("eddf");
		setting.findViewById(R.id.Notam_SettingPage_GetNotam_Button).performClick();
		Device.waitForDialog();
		assertEquals("The notams could not be loaded!", Device.message());
		assertNull(shadowOf(setting).getNextStartedActivity());
	}

	@Test
	public void airportPage_notamExtended_showsTheBulletinPage_andChangeViewSwitchesToTheList() throws Exception
	{
		AirportCodes main = Device.startWithDatabases();
		AirportIndication airport = airport(main, "ZRH");
		airport.findViewById(R.id.AirportIndication_Weather_Button).performClick();
		idle();
		pick("Notam (extended)");
		Notam_SettingPage setting = Robolectric.buildActivity(Notam_SettingPage.class, shadowOf(airport).getNextStartedActivity()).setup().get();
		EditText airports = (EditText) setting.findViewById(R.id.Notam_SettingPage_Airports_MultiEditText);
		// The setting page opened from Zurich's airport page already holds its ICAO code, so get
		// is passed null to keep it.
		assertEquals("LSZH", airports.getText().toString());
		((CheckBox) setting.findViewById(R.id.Notam_SettingPage_WebView_Checkbox)).setChecked(true);
		Notam_Indication page = get(setting, null);
		assertEquals(Notam_Indication.ACTION_WEBVIEW, page.getIntent().getAction());
		View web = page.findViewById(R.id.Notam_Indication_WebView_Layout);
		View table = page.findViewById(R.id.Notam_Indication_Tabellen_Layout);
		assertEquals(View.VISIBLE, web.getVisibility());
		// The web view shows the bulletin as HTML, with the aerodrome name in a table cell.
		assertTrue(shadowOf((WebView) ((ViewGroup) web).getChildAt(0)).getLastLoadDataWithBaseURL().data.contains("<TD>LSZH ZURICH</TD>"));

		// Change View swaps the web and table layouts, showing one and hiding the other, and a
		// second press brings the web view back.
		page.findViewById(R.id.Notam_Indication_ChangeView_Button).performClick();
		assertEquals(View.VISIBLE, table.getVisibility());
		assertEquals(View.GONE, web.getVisibility());
		assertEquals("LSZH ZURICH", rows(page).get(2));
		// Row 6 holds a SNOWTAM, so its dialog offers "Decode Snowtam" as the second item.
		tap(page, 6);
		assertEquals("Decode Snowtam", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[1]);
		page.findViewById(R.id.Notam_Indication_ChangeView_Button).performClick();
		assertEquals(View.VISIBLE, web.getVisibility());
	}

	@Test
	public void page_saveStoresEachNotamOnce_andSnowtamNamesTheAerodromesWithSnowtams() throws Exception
	{
		Notam_Indication page = get(setting(Device.startWithDatabases()).get(), "eddf lszh eddm egll");
		page.findViewById(R.id.Notam_Indication_Save_Button).performClick();
		Device.waitForDialog();
		// Saving the four aerodromes stores 11 NOTAMs, 2 of them for LSZH; saving again leaves 11,
		// so no NOTAM is stored twice.
		assertEquals(11, count(null));
		assertEquals(2, count("Code='LSZH'"));
		page.findViewById(R.id.Notam_Indication_Save_Button).performClick();
		Device.waitForDialog();
		assertEquals(11, count(null));

		// Snowtam check lists only the aerodromes whose bulletin contains a SNOWTAM.
		page.findViewById(R.id.Notam_Indication_SnowtamCheck_Button).performClick();
		AlertDialog snowtams = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Snowtams present for", shadowOf(snowtams).getTitle());
		assertEquals("(Select resp. snowtam to decode)\n\nLSZH ZURICH\nEDDM MUNICH FRANZ JOSEF STRAUSS", shadowOf(snowtams).getMessage().toString().trim());
	}

	@Test
	public void page_rowCopiesOrDecodes_andTheMenuExportsAndRestylesTheRows() throws Exception
	{
		Notam_Indication page = get(setting(Device.startWithDatabases()).get(), "eddm");
		// Row 5 is a plain NOTAM, so copying is its only choice and the clipboard receives the row
		// text.
		tap(page, 5);
		assertEquals(Arrays.asList("Copy to clipboard"), Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
		pick("Copy to clipboard");
		ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("A) EDDM B) 2401150500 C) PERM\nE) APRON 5 CLSD.", clipboard.getText().toString());

		tap(page, 6);
		pick("Decode Snowtam");
		// Decoding starts Notam_DecoderPage with the row text as its "Snowtam" extra.
		Intent decode = shadowOf(page).getNextStartedActivity();
		assertEquals(Notam_DecoderPage.class.getName(), decode.getComponent().getClassName());
		assertEquals(rows(page).get(6), decode.getStringExtra("Snowtam"));

		// Menu 200 asks for a file name and writes under /sdcard/Notam_Export, while the shown
		// list keeps its 7 rows.
		shadowOf(page).clickMenuItem(200);
		AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(name).getView()).setText("munich.txt");
		name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Notams stored at:\n/sdcard/Notam_Export/munich.txt", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(new String(Files.readAllBytes(new File("/sdcard/Notam_Export/munich.txt").toPath())).contains("EDDM MUNICH FRANZ JOSEF STRAUSS"));
		assertEquals("the shown list stays", 7, rows(page).size());

		shadowOf(page).clickMenuItem(1012);
		AlertDialog size = ShadowAlertDialog.getLatestAlertDialog();
		// The size list starts at 10, so item 20 means 30 dp, which is stored in
		// NotamIndication_Textstyle and applied to the rows.
		shadowOf(size).clickOnItem(20);
		size.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, page.getResources().getDisplayMetrics());
		// Child 1 of a row view is its text; the expected pixels are 30 dp converted at the test's
		// density.
		assertEquals(px, row(page, 2).getTextSize(), 0.01);
		assertEquals(30f, page.getSharedPreferences("NotamIndication_Textstyle", 0).getFloat("Textsize", 0), 0.01);
	}

	@Test
	public void recall_showsTheChosenAerodromes_theSpinnerNarrows_andNotamsAreDeleted() throws Exception
	{
		AirportCodes main = Device.startWithDatabases();
		Notam_SettingPage setting = setting(main).get();
		Notam_Indication fetched = get(setting, "eddf lszh eddm");
		fetched.findViewById(R.id.Notam_Indication_Save_Button).performClick();
		Device.waitForDialog();

		setting.findViewById(R.id.Notam_SettingPage_RecallNotam_Button).performClick();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// Recall offers the saved aerodromes in sorted order; checking items 0 and 2 picks EDDF
		// and LSZH.
		assertEquals(Arrays.asList("EDDF", "EDDM", "LSZH"), Arrays.asList(shadowOf(choice).getItems()));
		shadowOf(choice).clickOnItem(0);
		shadowOf(choice).clickOnItem(2);
		choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent intent = shadowOf(setting).getNextStartedActivity();
		assertEquals(Notam_Indication.ACTION_TABLEVIEW_ONLY, intent.getAction());
		Notam_Indication recall = Robolectric.buildActivity(Notam_Indication.class, intent).setup().get();
		idle();
		List<String> rows = rows(recall);
		// Each recalled aerodrome opens with a newline row, its code and another newline row,
		// followed by its NOTAMs, which makes 13 rows for these two.
		assertEquals(Arrays.asList("\n", "EDDF", "\n"), rows.subList(0, 3));
		assertEquals(Arrays.asList("\n", "LSZH", "\n"), rows.subList(8, 11));
		assertEquals(13, rows.size());

		// Spinner position 2 narrows the list to LSZH: its 3 heading rows plus 2 NOTAMs, so 5
		// rows.
		select(recall, R.id.Notam_Indication_Code_Spinner, 2);
		assertEquals(5, rows(recall).size());
		tap(recall, 3);
		// Deleting row 3 removes one NOTAM from both the list and the database.
		pick("Delete");
		assertEquals("Item deleted", ShadowToast.getTextOfLatestToast());
		assertEquals(4, rows(recall).size());
		assertEquals(1, count("Code='LSZH'"));

		// The Delete button removes the aerodrome's remaining NOTAM, so 9 saved minus 2 for LSZH
		// leaves 7.
		recall.findViewById(R.id.Notam_Indication_Delete_Button).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to delete the Notams of LSZH", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("1 Notams deleted", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count("Code='LSZH'"));
		assertEquals(7, count(null));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void decoder_explainsEachSection_reportsByMail_restyles_andCloses() throws Exception
	{
		Notam_Indication page = get(setting(Device.startWithDatabases()).get(), "lszh");
		tap(page, 6);
		pick("Decode Snowtam");
		Notam_DecoderPage decoder = Robolectric.buildActivity(Notam_DecoderPage.class, shadowOf(page).getNextStartedActivity()).setup().get();
		ListView list = (ListView) decoder.findViewById(R.id.Notam_DecoderPage_Tabelle_ListView);
		// Each decoder row has a code view and an explanation view; decoded joins them with "|".
		assertEquals(17, list.getAdapter().getCount());
		assertEquals("A)  LSZH | LSZH ", decoded(list, 0));
		assertEquals("B)  01161045 |Observed on 16 Jan, 10:45 UTC", decoded(list, 1));
		assertEquals("E)  40L |Cleared runway width 40m, offset left of the centre line", decoded(list, 4));
		assertEquals("F)  47/47/47 |Deposits (first, second and third part of the runway):\n- Dry snow on ice\n- Dry snow on ice\n- Dry snow on ice",
				decoded(list, 5));
		assertEquals("H)  40/45/42SFH |Friction / braking action (first, second and third part of the runway):\n-Good  (0.40)\n- Good  (0.45)\n- Good  (0.42)"
				+ "\n(Surface Friction tester, HP tire)", decoded(list, 7));
		assertEquals("J)  30/5L |Critical snowbanks: 30 cm / 5 m from the left runway edge", decoded(list, 8));
		assertEquals("M)  0930 |Anticipated completion at 09:30 UTC", decoded(list, 11));
		assertEquals("T)| RWY CONTAMINATION 100 PERCENT.", decoded(list, 16).trim());

		shadowOf(decoder).clickMenuItem(200);
		AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(name).getView()).setText("lszh.txt");
		name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Notams stored at:\n/sdcard/Notam_Export/lszh.txt", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		String export = new String(Files.readAllBytes(new File("/sdcard/Notam_Export/lszh.txt").toPath()));
		// The export starts with the raw SNOWTAM, followed by each section code and its
		// explanation on separate lines.
		assertTrue(export, export.startsWith(rows(page).get(6)) && export.contains("B)  01161045 \nObserved on 16 Jan, 10:45 UTC\n"));

		shadowOf(decoder).clickMenuItem(1001);
		pick("Text size");
		AlertDialog size = ShadowAlertDialog.getLatestAlertDialog();
		// Item 10 means 20 dp, the same offset of 10 used by the NOTAM page's size list.
		shadowOf(size).clickOnItem(10);
		size.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("20 dp at xhdpi", 40f, ((TextView) ((ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(0)).getTextSize(), 0.01);

		decoder.findViewById(R.id.Notam_DecoderPage_Report_Button).performClick();
		AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Report Snowtam", shadowOf(report).getTitle());
		// Confirming the report starts a chooser whose ACTION_SEND carries the SNOWTAM as text to
		// one address.
		report.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent mail = shadowOf(decoder).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("reports@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(rows(page).get(6), mail.getStringExtra(Intent.EXTRA_TEXT));
		decoder.findViewById(R.id.Notam_DecoderPage_OK_Button).performClick();
		assertTrue(decoder.isFinishing());
	}

	@Test
	public void decoder_unreadableSection_isNamed() throws Exception
	{
		// F) gives two parts where the decoder reads three, so only section F is named as
		// unreadable.
		Intent intent = new Intent().putExtra("Snowtam", "SNOWTAM 0040\nA) LOWW B) 01151230 C) 16 F) 47/47 G) XX/XX/XX T) RWY WET.");
		Robolectric.buildActivity(Notam_DecoderPage.class, intent).setup();
		assertEquals("Parsing failure at section(s):\nF", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void decoder_withoutASnowtam_restylesWithoutAList()
	{
		// With no "Snowtam" extra there is no list, and changing the text size must not create an
		// adapter.
		Notam_DecoderPage decoder = Robolectric.buildActivity(Notam_DecoderPage.class, new Intent()).setup().get();
		shadowOf(decoder).clickMenuItem(1001);
		pick("Text size");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(((ListView) decoder.findViewById(R.id.Notam_DecoderPage_Tabelle_ListView)).getAdapter());
	}

	@Test
	public void weatherScreen_notamTab_showsTheNotamsOfItsAirport() throws Exception
	{
		AirportIndication airport = airport(Device.startWithDatabases(), "FRA");
		airport.findViewById(R.id.AirportIndication_Weather_Button).performClick();
		idle();
		pick("Weather/Notam");
		WeatherNotamTabHost host = Robolectric.buildActivity(WeatherNotamTabHost.class, shadowOf(airport).getNextStartedActivity()).setup().get();
		// The progress dialog shown while the host loads is used as the signal that the NOTAM
		// fetch has ended.
		Dialog progress = ShadowDialog.getLatestDialog();
		ShadowTabHost tabs = shadowOf((TabHost) host.findViewById(android.R.id.tabhost));
		// Robolectric's TabHost does not start tab activities, so the Weather tab is started from
		// its intent.
		Robolectric.buildActivity(WeatherPage.class, tab(tabs, "Weather")).setup();
		// Waits up to 600 × 50 ms, 30 seconds, until the progress dialog is gone and the Notam tab
		// exists.
		for (int i = 0; i < 600 && (progress.isShowing() || tabs.getSpecByTag("Notam") == null); i++)
		{
			Thread.sleep(50);
			idle();
		}
		Notam_Indication notams = Robolectric.buildActivity(Notam_Indication.class, tab(tabs, "Notam")).setup().get();
		assertEquals("EDDF FRANKFURT MAIN", rows(notams).get(2));
	}

	/** The intent of a tab: Robolectric's TabHost keeps it, so the test starts it as the TabHost would. */
	private static Intent tab(ShadowTabHost tabs, String tag)
	{
		// Shadow.extract turns the TabSpec into its shadow, which keeps the content intent.
		return ((ShadowTabHost.ShadowTabSpec) Shadow.extract(tabs.getSpecByTag(tag))).getContentAsIntent();
	}

	private static ActivityController<Notam_SettingPage> setting(AirportCodes main)
	{
		main.findViewById(R.id.AirportCodes_MainPage_Notam_Button).performClick();
		// setup runs the page through create, start and resume, so its views and stored options
		// are ready.
		return Robolectric.buildActivity(Notam_SettingPage.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	/** Types the aerodromes (null keeps the field), presses Get and opens the NOTAM page the answer starts. */
	private static Notam_Indication get(Notam_SettingPage setting, String aerodromes) throws Exception
	{
		if (aerodromes != null)
			((EditText) setting.findViewById(R.id.Notam_SettingPage_Airports_MultiEditText)).setText(aerodromes);
		setting.findViewById(R.id.Notam_SettingPage_GetNotam_Button).performClick();
		// The fetch ends in a dialog; waiting for it means the NOTAM page's intent has been
		// started.
		Device.waitForDialog();
		Notam_Indication page = Robolectric.buildActivity(Notam_Indication.class, shadowOf(setting).getNextStartedActivity()).setup().get();
		idle();
		return page;
	}

	private static void select(Activity page, int spinner, int position)
	{
		((Spinner) page.findViewById(spinner)).setSelection(position);
		// Idling the main looper for 100 ms lets the work posted by the selection run before the
		// list is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static ListView list(Activity page)
	{
		return (ListView) page.findViewById(R.id.Notam_Indication_Tabelle_Listview);
	}

	private static List<String> rows(Activity page)
	{
		List<String> rows = new ArrayList<String>();
		// Returns an empty list when the list has no adapter, as after an answer without a
		// bulletin.
		for (int i = 0; list(page).getAdapter() != null && i < list(page).getAdapter().getCount(); i++)
			rows.add((String) list(page).getAdapter().getItem(i));
		return rows;
	}

	private static TextView row(Activity page, int position)
	{
		// Builds a fresh row view and returns its second child, the text view that carries the
		// style.
		return (TextView) ((ViewGroup) list(page).getAdapter().getView(position, null, list(page))).getChildAt(1);
	}

	private static void tap(Activity page, int position)
	{
		ListView list = list(page);
		// Clicks with a newly made row view, then idles so the row's dialog is shown.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		idle();
	}

	private static String decoded(ListView list, int position)
	{
		ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
		return ((TextView) row.getChildAt(0)).getText() + "|" + ((TextView) row.getChildAt(1)).getText();
	}

	private static int count(String where)
	{
		SQLiteDatabase db = SQLiteDatabase.openDatabase(NOTAM_DB, null, SQLiteDatabase.OPEN_READONLY);
		// The cursor is closed by try-with-resources and the database in finally, so it is closed
		// even when the query fails.
		try (Cursor cursor = db.query("Main", null, where, null, null, null, null))
		{
			return cursor.getCount();
		}
		finally
		{
			db.close();
		}
	}
}
