/*
 * Covers the weather features reached from an airport page: the Weather/Notam tab screen, fetching
 * the newest and past METARs and the TAF, the offline state, saving, recalling, filtering and
 * deleting stored reports, and the decoder with its text-size styling and Snowtam hand-off.
 * Robolectric's TabHost does not launch tab content, so weatherTabs builds the Weather tab's
 * activity from its intent and keeps the controller in the weather field, which later assertions
 * and lifecycle calls read. The expected texts are the reports the test environment returns, so
 * EDDF_NEWEST and EDDF_TAF must match them exactly. The last test feeds single groups straight to
 * WeatherDecoder without any page.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import static europe.de.ftdevelop.aviation.airportcodes.Device.idle;
import static europe.de.ftdevelop.aviation.airportcodes.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import europe.de.ftdevelop.aviation.airportcodes.database.DBWeather;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest
{
	/**
	 * Controller of the most recently built WeatherPage. Each weatherTabs call replaces it, so a
	 * test must read weather.get() right after the call it means, and must keep its own reference
	 * to an earlier page.
	 */
	private ActivityController<WeatherPage> weather;

	/**
	 * Newest EDDF METAR, time group 121250Z; the page shows it first, and the recall list shows it
	 * first too.
	 */
	private static final String EDDF_NEWEST = "EDDF 121250Z 25010KT 220V290 9999 FEW030 SCT045 18/09 Q1015 NOSIG";
	/**
	 * EDDF TAF as the page shows it; the decoder test later finds it among stored rows by this
	 * exact text.
	 */
	private static final String EDDF_TAF = "EDDF 121100Z 1212/1318 25010KT 9999 SCT030 TEMPO 1214/1218 4000 SHRA BKN025CB BECMG 1300/1302 VRB03KT";

	@Test
	public void weatherNotam_opensItsTabs_andTheDialogClosesWhenTheFetchEnds() throws Exception
	{
		// The title joins ICAO, IATA and airport name. Each tab's indicator shows its tag as text,
		// and the Stored tab receives the airport by its ICAO code.
		WeatherNotamTabHost tabs = weatherTabs(Device.startWithDatabases(), "FRA");
		assertEquals("EDDF / FRA Frankfurt Main", tabs.getTitle().toString());
		for (String tag : new String[] { "Weather", "Stored" })
			assertEquals(tag, ((TextView) tab(tabs, tag).getIndicatorAsView().findViewById(R.id.tabsText)).getText().toString());
		assertEquals("EDDF", tab(tabs, "Stored").getContentAsIntent().getStringExtra("Airport"));
		// startsWith is used because the past reports follow the newest one in the same view.
		assertTrue(text(weather.get(), R.id.WeatherPage_Metar_Text_Textview).startsWith(EDDF_NEWEST));
	}

	@Test
	public void weather_showsNewestFirst_withThePastHoursChosen_getsAgain_andKeepsTheHours() throws Exception
	{
		AirportCodes main = Device.startWithDatabases();
		weatherTabs(main, "FRA");
		WeatherPage page = weather.get();
		// With the default hour choice, one past report (121220Z) follows the newest under a 'Past
		// reports:' heading, and each report ends with a blank line.
		assertEquals(EDDF_NEWEST + "\n\nPast reports:\n\nEDDF 121220Z 25009KT 9999 FEW030 17/09 Q1015 NOSIG\n\n",
				text(page, R.id.WeatherPage_Metar_Text_Textview));
		assertEquals(EDDF_TAF, text(page, R.id.WeatherPage_TAF_Text_Textview));
		assertEquals("FRA / EDDF", text(page, R.id.WeatherPage_Code_Textview));

		((Spinner) page.findViewById(R.id.WeatherPage_Hour_Spinner)).setSelection(3);
		// After spinner position 3 and a new fetch, the window reaches back to 121020Z but not to
		// 120950Z, six EDDF reports in all. split leaves one piece before the first 'EDDF ', hence
		// the minus one.
		page.findViewById(R.id.WeatherPage_GetWeather_Button).performClick();
		idle();
		String metars = text(page, R.id.WeatherPage_Metar_Text_Textview);
		assertTrue(metars.contains("EDDF 121020Z") && !metars.contains("EDDF 120950Z"));
		assertEquals(6, metars.split("EDDF ").length - 1);

		// The page is stopped and the tabs opened again; spinner position 3 and the identical
		// METAR text must come back, so both survive the old activity.
		weather.pause().stop();
		weatherTabs(main, "FRA");
		assertEquals(3, ((Spinner) weather.get().findViewById(R.id.WeatherPage_Hour_Spinner)).getSelectedItemPosition());
		assertEquals(metars, text(weather.get(), R.id.WeatherPage_Metar_Text_Textview));
	}

	@Test
	public void weather_withoutConnection_saysSo_andOnlyRecallStays() throws Exception
	{
		AirportCodes main = Device.startWithDatabases();
		weatherTabs(main, "FRA");
		ConnectivityManager connections = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo active = connections.getActiveNetworkInfo();
		// With no active network the fetch button only reports the missing connection. The saved
		// NetworkInfo is put back afterwards so that the next step starts from a connected state.
		shadowOf(connections).setActiveNetworkInfo(null);
		weather.get().findViewById(R.id.WeatherPage_GetWeather_Button).performClick();
		idle();
		assertEquals("No internet connection avaialable!", Device.message());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		shadowOf(connections).setActiveNetworkInfo(active);

		// A page opened after Device.offline starts without a connection: it hides the main text
		// layout, shows the notice and disables every control except Recall.
		Device.offline();
		weatherTabs(main, "FRA");
		WeatherPage page = weather.get();
		assertEquals("No connection available!\n\nYou can recall saved weather only.", text(page, R.id.WeatherPage_Text_Main_NoConnect_View));
		assertEquals(View.GONE, page.findViewById(R.id.WeatherPage_Text_Main_Layout).getVisibility());
		for (int button : new int[] { R.id.WeatherPage_GetWeather_Button, R.id.WeatherPage_MetarDecoder_Button,
				R.id.WeatherPage_SaveActual_Button, R.id.WeatherPage_SaveAll_Button, R.id.WeatherPage_Hour_Spinner })
			assertFalse(page.findViewById(button).isEnabled());
		assertTrue(page.findViewById(R.id.WeatherPage_Recall_Button).isEnabled());
	}

	@Test
	public void saveRecallFilterAndDelete_fromTheWeatherPage_theStoredTab_andTheMainPage() throws Exception
	{
		AirportCodes main = Device.startWithDatabases();
		WeatherNotamTabHost tabs = weatherTabs(main, "FRA");
		WeatherPage page = weather.get();
		// Two Save actual clicks and one Save all leave 3 stored EDDF rows, so saving the same
		// report twice must not add a row.
		page.findViewById(R.id.WeatherPage_SaveActual_Button).performClick();
		page.findViewById(R.id.WeatherPage_SaveActual_Button).performClick();
		page.findViewById(R.id.WeatherPage_SaveAll_Button).performClick();
		// The Stored tab and the Recall button open the same page and must list the same 3 rows,
		// newest METAR first.
		Activity storedTab = Robolectric.buildActivity(WeatherRecall_Page.class, tab(tabs, "Stored").getContentAsIntent()).setup().get();
		assertEquals(3, list(storedTab, R.id.WeatherRecall_Tabelle_ListView).getCount());
		page.findViewById(R.id.WeatherPage_Recall_Button).performClick();
		Activity recall = Robolectric.buildActivity(WeatherRecall_Page.class, shadowOf(page).getNextStartedActivity()).setup().get();
		assertEquals(3, list(recall, R.id.WeatherRecall_Tabelle_ListView).getCount());
		assertEquals(EDDF_NEWEST, row(list(recall, R.id.WeatherRecall_Tabelle_ListView), 0));

		weatherTabs(main, "JFK");
		// Saving for JFK brings the total to 5, two of them KJFK, as the filter shows below.
		weather.get().findViewById(R.id.WeatherPage_SaveActual_Button).performClick();
		main.findViewById(R.id.AirportCodes_MainPage_SavedWeather_Button).performClick();
		ActivityController<WeatherRecall_Page> saved = Robolectric.buildActivity(WeatherRecall_Page.class, shadowOf(main).getNextStartedActivity()).setup();
		recall = saved.get();
		ListView stored = list(recall, R.id.WeatherRecall_Tabelle_ListView);
		assertEquals(5, stored.getCount());
		assertEquals("Select filter for airport", recall.getTitle().toString());

		// Item 2 of the filter dialog selects KJFK: the list narrows to its 2 rows and the button
		// shows the chosen code.
		recall.findViewById(R.id.WeatherRecall_Filter_Button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(2, stored.getCount());
		assertEquals("KJFK", text(recall, R.id.WeatherRecall_Filter_Button));
		// Delete removes only the filtered airport's rows, so 5 minus 2 leaves 3. The
		// stop-and-restart cycle reloads the list and must still find 3, so the deletion is stored
		// and not just a change to the adapter.
		recall.findViewById(R.id.WeatherRecall_Delete_Button).performClick();
		yes("Do you want to delete KJFK weather?");
		assertEquals(3, stored.getCount());
		saved.pause().stop().restart().start().resume();
		assertEquals(3, stored.getCount());

		// Delete all empties the store, and the title switches to say that nothing is stored.
		recall.findViewById(R.id.WeatherRecall_DeleteAll_Button).performClick();
		yes("Do you want to delete the whole weather?");
		assertEquals(0, stored.getCount());
		assertEquals("No weather stored", recall.getTitle().toString());
	}

	@Test
	public void saveActual_twice_storesTheReportOnce_alsoAfterAReportOfAnEarlierDay() throws Exception
	{
		weatherTabs(Device.startWithDatabases(), "FRA");
		WeatherPage page = weather.get();
		// A report from the previous day with the same time of day (111250Z against 121250Z) is
		// inserted directly. Duplicate detection must therefore compare the day as well: two Save
		// actual clicks still leave exactly one row with Time '121250Z'.
		DBWeather stored = new DBWeather(page);
		stored.insert(DBWeather.TYP_METAR, "EDDF 111250Z 26008KT 9999 FEW035 16/08 Q1017 NOSIG");
		stored.close();
		page.findViewById(R.id.WeatherPage_SaveActual_Button).performClick();
		page.findViewById(R.id.WeatherPage_SaveActual_Button).performClick();
		assertEquals("1", Device.value("weather.db", "select count(*) from main where Time = '121250Z'"));
	}

	@Test
	public void decoder_fromTheButtonTheMenuAndAStoredReport_decodesGroupByGroup_offersSnowtams_andStyles() throws Exception
	{
		AirportCodes main = Device.startWithDatabases();
		weatherTabs(main, "JFK");
		WeatherPage page = weather.get();
		// JFK's report is opened through the decoder button. PK WND and its value stay one group,
		// so the 16 groups run from 0 (KJFK) to 15 (T00781033), with the wind at 2, peak wind at
		// 11 and SLP at 13.
		page.findViewById(R.id.WeatherPage_MetarDecoder_Button).performClick();
		ListView groups = decoder(page);
		assertEquals("KJFK 121251Z 31015G25KT 10SM -SHRA FEW035 BKN080 08/M03 A3012 RMK AO2 PK WND 31030/1215 RAB05E30 SLP201 P0002 T00781033",
				text((Activity) groups.getContext(), R.id.AviationWeather_Decoder_WeatherText_Textview));
		assertEquals(16, groups.getCount());
		for (int i = 0; i < groups.getCount(); i++)
			assertFalse(decoded(groups, i).isEmpty());
		assertEquals("Wind from 310 degrees at 15 knots, gusts 25 knots", decoded(groups, 2));
		assertEquals("Peak Wind of 30 knots from 310 degrees at 1215", decoded(groups, 11));
		// SLP201 is read in tenths of a hectopascal below 500 with 10 in front, giving 1020,1.
		// T00781033 holds signed tenths, 0078 giving 7.8 and 1033 giving -3.3.
		assertEquals("Sea level pressure 1020,1 hectopascal", decoded(groups, 13));
		assertEquals("Hourly temperature 7.8 °C, dew point -3.3 °C", decoded(groups, 15));

		Activity styled = (Activity) groups.getContext();
		// Menu item 1002, then item 1 and item 20 of the following dialogs, set a text size of 30.
		// The first TextView of a row must then measure 30 times the display density in pixels,
		// and 30 is stored under 'Textsize' in the named preferences.
		shadowOf(styled).clickMenuItem(1002);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AlertDialog size = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(size).clickOnItem(20);
		size.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		float px = 30 * styled.getResources().getDisplayMetrics().density;
		assertEquals(px, ((TextView) ((ViewGroup) groups.getAdapter().getView(0, null, groups)).getChildAt(0)).getTextSize(), 0.01);
		assertEquals(30, styled.getSharedPreferences("aviaton_weather_table_line_1", 0).getFloat("Textsize", 0), 0.01);

		weatherTabs(main, "ZRH");
		WeatherPage zurich = weather.get();
		// Menu item 200 opens the decoder from Zurich's page. Group 10 is a code the decoder hands
		// off to the Snowtam decoder: clicking it starts that action with the raw group as 'Code'.
		shadowOf(zurich).clickMenuItem(200);
		groups = decoder(zurich);
		assertEquals("R14/490195", code(groups, 10));
		groups.performItemClick(groups.getAdapter().getView(10, null, groups), 10, 0);
		Intent snowtam = shadowOf(zurich).getNextStartedActivity();
		assertEquals("europe.de.ftdevelop.aviation.snowtamdecoder.ACTION_SNOWTAM_DECODE", snowtam.getAction());
		assertEquals("R14/490195", snowtam.getStringExtra("Code"));

		// page is still JFK's page, so this saves JFK's report. FRA is then saved as well, and
		// EDDF's TAF is located by its exact text because its position in the stored list is not
		// fixed.
		page.findViewById(R.id.WeatherPage_SaveActual_Button).performClick();
		weatherTabs(main, "FRA");
		weather.get().findViewById(R.id.WeatherPage_SaveActual_Button).performClick();
		main.findViewById(R.id.AirportCodes_MainPage_SavedWeather_Button).performClick();
		Activity recall = Robolectric.buildActivity(WeatherRecall_Page.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView stored = list(recall, R.id.WeatherRecall_Tabelle_ListView);
		int taf = 0;
		while (!row(stored, taf).equals(EDDF_TAF))
			taf++;
		stored.performItemClick(stored.getAdapter().getView(taf, null, stored), taf, 0);
		groups = decoder(recall);
		// A stored TAF opens under the headline 'Metar from: EDDF'. Its groups index as 6 TEMPO, 9
		// SHRA, 10 BKN025CB, 11 BECMG and 13 VRB03KT, counting EDDF as 0.
		assertEquals("Metar from: EDDF", text((Activity) groups.getContext(), R.id.AviationWeather_Decoder_Headline_TextView));
		assertEquals("Temporarily", decoded(groups, 6));
		assertEquals("Showers Rain ", decoded(groups, 9));
		assertEquals("Becoming", decoded(groups, 11));
		assertEquals("Broken clouds (5-7 oktas) 2.500  feet Cumulonimbus", decoded(groups, 10));
		assertEquals("Variable wind direction at 03 knots", decoded(groups, 13));
	}

	@Test
	public void decoder_rules_windRvrDistantCbSunshineAndPressureTendency()
	{
		Context context = RuntimeEnvironment.getApplication();
		WeatherDecoder decoder = new WeatherDecoder();
		// Each group is passed with a trailing space, as it would appear inside a report, and the
		// input serves as the assertion message so a failure names the group. SLP650 is 500 or
		// more, so 9 goes in front and gives 965,0. In 55032 the tendency code is 5 and 032 is 3.2
		// hectopascal. 98120 gives 120 minutes of sunshine, and a validity range such as 1212/1318
		// decodes to empty text.
		String[][] cases = {
				{ "VRB15KT", "Variable wind direction at 15 knots" },
				{ "VRB03MPS", "Wind direction Variable, speed 03 metres per second" },
				{ "22020G26MPS", "Wind direction 220, speed 20 metres per second, gusts 26 metres per second" },
				{ "R26R/1100N", "Runway 26 Right: runway visual range 1100 metres no change" },
				{ "R27L/P1500U", "Runway 27 Left: runway visual range  more than 1500 metres increasing" },
				{ "CB_DSNT_W", "Cumulonimbus in the West of the station (more than 10 miles away)" },
				{ "98120", "The total minutes of sunshine are 120 minutes" },
				{ "SLP650", "Sea level pressure 965,0 hectopascal" },
				{ "55032", "Pressure Tendency:\nAtmospheric pressure is now lower than 3 hours ago.\nTendency: Decreasing, then increasing."
						+ "\nAmount of change: 3.2 hectopascal" },
				{ "VCSH", "In the vicinity Showers " },
				{ "TSNO", "Thunderstorm information not available" },
				{ "1212/1318", "" } };
		for (String[] c : cases)
			assertEquals(c[0], c[1], decoder.Decode(context, c[0] + " "));
	}

	/** Main page - Search AP by code - IATA code - OK - airport page - Weather - "Weather/Notam": the tab screen, its Weather tab
	 * started (Robolectric's TabHost keeps each tab's intent, so the test starts it as the TabHost would), until "Getting
	 * weather..." closes. */
	private WeatherNotamTabHost weatherTabs(AirportCodes main, String iata) throws InterruptedException
	{
		AirportIndication airport = Device.airport(main, iata);
		airport.findViewById(R.id.AirportIndication_Weather_Button).performClick();
		// Item 0 of the airport page's weather dialog is the Weather/Notam choice; idle lets it
		// start the tab screen.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		WeatherNotamTabHost tabs = Robolectric.buildActivity(WeatherNotamTabHost.class, shadowOf(airport).getNextStartedActivity()).setup().get();
		// Only the Weather tab is built. waitForDialog keeps the test from reading the page before
		// its fetch has filled the views.
		weather = Robolectric.buildActivity(WeatherPage.class, tab(tabs, "Weather").getContentAsIntent()).setup();
		Device.waitForDialog();
		return tabs;
	}

	private static ShadowTabHost.ShadowTabSpec tab(WeatherNotamTabHost tabs, String tag)
	{
		// Shadow.extract reaches Robolectric's record of the TabHost and then of the spec, which
		// keeps each tag's indicator view and content intent.
		ShadowTabHost host = Shadow.extract(tabs.findViewById(android.R.id.tabhost));
		return Shadow.extract(host.getSpecByTag(tag));
	}

	/** Opens the decoder page that the activity started and waits until "Decoding weather..." closes. */
	private static ListView decoder(Activity from) throws InterruptedException
	{
		Activity page = Robolectric.buildActivity(MetarDecoderPage.class, shadowOf(from).getNextStartedActivity()).setup().get();
		Device.waitForDialog();
		// The decoder posts its new adapter after it has closed the dialog.
		ListView groups = list(page, R.id.ListView01);
		// Polls until the adapter has rows, because the closing dialog is not the decoder's last
		// step.
		Device.waitUntil(() -> groups.getCount() > 0);
		return groups;
	}

	private static void yes(String question)
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The exact question is checked before it is confirmed, and idle then lets the positive
		// button's work run.
		assertEquals(question, shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static ListView list(Activity activity, int id)
	{
		return (ListView) activity.findViewById(id);
	}

	private static String row(ListView list, int position)
	{
		// A row's first child holds the report text.
		return ((TextView) ((ViewGroup) list.getAdapter().getView(position, null, list)).getChildAt(0)).getText().toString();
	}

	private static String code(ListView list, int position)
	{
		// Adapter items are Weather_Container objects, so Code and Decoded are read from the data
		// and not from the row views.
		return ((Weather_Container) list.getAdapter().getItem(position)).Code;
	}

	private static String decoded(ListView list, int position)
	{
		return ((Weather_Container) list.getAdapter().getItem(position)).Decoded;
	}
}
