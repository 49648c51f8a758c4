/*
 * Exercises the tools reached from the main page and from an airport page: airports in the
 * vicinity by GPS, network or a tapped map point, distances from the present location or another
 * airport, sunrise and sunset, crosswind per runway, the airport map with its stored settings, and
 * the charts page with download and offline list. airportPage fills the main, search and
 * pageIntent fields, which later steps use to open dialogs and to hand activity results back by
 * hand. Location fixes come from the shadow LocationManager. The charts test swaps in
 * LoadingWebView so it can play the page the real WebView would load.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import static europe.de.ftdevelop.aviation.airportcodes.Device.idle;
import static europe.de.ftdevelop.aviation.airportcodes.Device.message;
import static europe.de.ftdevelop.aviation.airportcodes.Device.next;
import static europe.de.ftdevelop.aviation.airportcodes.Device.offline;
import static europe.de.ftdevelop.aviation.airportcodes.Device.pick;
import static europe.de.ftdevelop.aviation.airportcodes.Device.rows;
import static europe.de.ftdevelop.aviation.airportcodes.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/** The airport tools (vicinity, distances, sunrise, crosswind, charts, map), each run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AirportToolsTest
{
	/**
	 * Set by start(); the vicinity dialog and its result list are reached from here.
	 */
	private AirportCodes main;
	private SearchPageCode search;
	/**
	 * The intent that opened the airport page, kept so the page's result can be delivered back to
	 * the search page by hand.
	 */
	private Intent pageIntent;

	@Test
	public void vicinityFromTheMainPage_byGpsNetworkOrTouchMap_listsTheAirportsWithinTheRadius() throws Exception
	{
		start();
		vicinity("60", "");
		// GPS is enabled on the shadow manager, and the fix is simulated only after the GPS
		// choice, so the page's listener receives it.
		gps();
		pick("GPS");
		// At Frankfurt with radius 60, two airports qualify.
		shadowOf(locations()).simulateLocation(location(50.0333, 8.5706));
		idle();
		assertEquals(2, rows(next(main, SearchPageFilter.class)).getCount());
		assertNull(shadowOf(main).getNextStartedActivity()); // one list, not a second one per runway

		// No fix is simulated for the network choice, so the last known position set here is what
		// the page reads.
		network(location(51.47, -0.46));
		vicinity("30", "");
		pick("Network");
		// Rows list ICAO, separator, IATA, name and city; Gatwick comes before Heathrow.
		assertEquals("[EGKK][ / ][LGW][London Gatwick][London][EGLL][ / ][LHR][London Heathrow][London]", texts(rows(next(main, SearchPageFilter.class))));

		vicinity("60", "12500"); // 5000 and more are feet: 3810 m leaves EDDF (4000 m) and drops EDFH (3800 m)
		pick("Google Map");
		Intent touchMap = shadowOf(main).getNextStartedActivity();
		assertEquals(GoogleMap.ACTION_GOOGLEMAP_TOUCHMAP, touchMap.getAction());
		// The map page's result is fed back by hand, with the tapped point as the float extras
		// Touch_Latitude and Touch_Longitude.
		shadowOf(main).receiveResult(touchMap, Activity.RESULT_OK, new Intent().putExtra("Touch_Latitude", 50.0f).putExtra("Touch_Longitude", 8.5f));
		assertEquals("[EDDF][ / ][FRA][Frankfurt Main][Frankfurt]", texts(rows(next(main, SearchPageFilter.class))));
	}

	@Test
	public void vicinityFromTheAirportPage_listsTheAirportsAroundIt_andRefusesAWrongRadius() throws Exception
	{
		AirportIndication page = airportPage("FRA");
		// Menu 220 asks for radius and runway length. A non-number radius gives a toast and leaves
		// the page open.
		shadowOf(page).clickMenuItem(220);
		input("sixty", "");
		assertEquals("Radius and/or RWY length must be a number!", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());

		// The Vicinity button with 60 finishes the page with a result instead.
		page.findViewById(R.id.AirportIndication_Vicinity_Button).performClick();
		input("60", "");
		assertTrue(page.isFinishing());
		// The result is handed to the search page through the stored pageIntent, and the list then
		// shows two airports.
		shadowOf(search).receiveResult(pageIntent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		assertEquals(2, rows(next(search, SearchPageFilter.class)).getCount());
	}

	@Test
	public void distance_fromThePresentLocationByGpsOrNetwork_andFromAnotherAirport() throws Exception
	{
		AirportIndication page = airportPage("FRA");
		gps();
		// Menu 200 is distance from the present location; with GPS, a waiting message shows until
		// the fix arrives.
		shadowOf(page).clickMenuItem(200);
		pick("GPS");
		assertEquals("Waiting for the GPS position...", message());
		shadowOf(locations()).simulateLocation(location(48.3538, 11.7861)); // at Munich
		idle();
		// A Munich fix gives the FRA-EDDM distance. 'to you' is 310, rounded from 309.76, and
		// 'from you' is 130 = 310 - 180.
		assertEquals("Distance (NM): 161.8\nDistance (Km): 299.65\n\nDirection\nto you: 310\nfrom you: 130", message());

		network(location(51.4706, -0.4619)); // at Heathrow
		page.findViewById(R.id.AirportIndication_More_Button).performClick();
		pick("Distance from present location");
		pick("Network");
		// Heathrow, from the network, gives 354.59 NM; the two directions again differ by 180.
		assertEquals("Distance (NM): 354.59\nDistance (Km): 656.71\n\nDirection\nto you: 101\nfrom you: 281", message());

		page.findViewById(R.id.AirportIndication_More_Button).performClick();
		pick("Distance from other airport");
		// The other airport is typed as IATA muc. The title names the page's airport, and the
		// lines name it by ICAO.
		input("muc");
		assertEquals("Distance and direction Frankfurt Main", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals("Distance (NM): 161.8\nDistance (Km): 299.65\n\nDirection\nto EDDF: 310\nfrom EDDF: 130", message());
	}

	@Test
	public void sunriseSunset_givesLocalAndUtcTimes() throws Exception
	{
		AirportIndication page = airportPage("FRA");
		page.findViewById(R.id.AirportIndication_More_Button).performClick();
		pick("Sunrise / Sunset");
		assertEquals("Times for FRA", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Today's date is used, so only the form and broad bounds are checked.
		Matcher m = Pattern.compile("Local time \\(DST is \\+1\\)\nSunrise: (\\d\\d):(\\d\\d)\nSunset:  (\\d\\d):(\\d\\d)\n\n"
				+ "UTC time\nSunrise: (\\d\\d):(\\d\\d)\nSunset:  (\\d\\d):(\\d\\d)").matcher(message());
		assertTrue(m.matches());
		int localRise = minutes(m, 1), localSet = minutes(m, 3), utcRise = minutes(m, 5), utcSet = minutes(m, 7);
		assertEquals(utcRise + 60, localRise); // Frankfurt is UTC+1
		assertEquals(utcSet + 60, localSet);
		// A UTC sunrise between 03:00 and 07:30 and a sunset between 15:00 and 20:00 cover
		// Frankfurt in any season.
		assertTrue(utcRise >= 3 * 60 && utcRise <= 7 * 60 + 30 && utcSet >= 15 * 60 && utcSet <= 20 * 60);
	}

	@Test
	public void crosswind_forEachRunwayDirection_marksATailwind() throws Exception
	{
		AirportIndication page = airportPage("FRA");
		page.findViewById(R.id.AirportIndication_Crosswind_Button).performClick();
		Activity crosswind = next(page, CrossWind_Mainpage.class);
		// The runway field is filled from FRA's runways, one number per runway pair.
		assertEquals("07    18", text(crosswind, R.id.CrossWind_RWY_Edit));
		((TextView) crosswind.findViewById(R.id.CrossWind_Degree_Edit)).setText("100");
		((TextView) crosswind.findViewById(R.id.CrossWind_Speed_Edit)).setText("20");
		// Wind is 100 degrees at 20. Runway 07 lies 30 degrees off, giving 20 × sin 30 = 10 across
		// and 20 × cos 30 = 17.3 ahead. Runway 18 lies 80 degrees off, giving 19.7 and 3.5.
		crosswind.findViewById(R.id.CrossWind_Calculate_Button).performClick();
		View result = crosswind.findViewById(R.id.CrossWindMainPage_Result_Layout);
		// Each opposite runway gets the same crosswind and the headwind negated, marked as
		// tailwind.
		assertEquals("[Runway 07][Crosswind:][10][Headwind:][17.3][Runway 25][Crosswind:][10][Headwind:][-17.3 Tailwind!!]"
				+ "[Runway 18][Crosswind:][19.7][Headwind:][3.5][Runway 36][Crosswind:][19.7][Headwind:][-3.5 Tailwind!!]", texts(result));
		// First group, first child, is the 07/25 pair; its second child is runway 25, whose
		// negative headwind must be red.
		ViewGroup runway07 = (ViewGroup) ((ViewGroup) ((ViewGroup) result).getChildAt(0)).getChildAt(0);
		TextView tailwind25 = runway07.getChildAt(1).findViewById(R.id.CrossWindResult_RWY_HeadWind);
		assertEquals(crosswind.getResources().getColor(R.color.red), tailwind25.getCurrentTextColor());
	}

	@Test
	public void airportMap_showsTheMarkerAtTheAirport_andKeepsSatelliteAndTextStyle() throws Exception
	{
		AirportIndication page = airportPage("FRA");
		shadowOf(main).clickMenuItem(500); // main page: use the user's text settings
		page.findViewById(R.id.AirportIndication_Map_Button).performClick();
		Intent mapIntent = shadowOf(page).getNextStartedActivity();
		// The map activity is built from the intent the airport page started.
		ActivityController<GoogleMap> controller = Robolectric.buildActivity(GoogleMap.class, mapIntent).setup();
		GoogleMap map = controller.get();
		assertEquals("Frankfurt Main / Frankfurt / Germany", text(map, R.id.GoogleMap_Textview1));
		assertEquals("N50 02.0 / E008 34.2", text(map, R.id.GoogleMap_Textview2));
		MapView mapView = (MapView) ((ViewGroup) map.findViewById(R.id.googlemap_mainlayout)).getChildAt(0);
		ImageView marker = null;
		for (int i = 0; i < mapView.getChildCount(); i++)
			if (mapView.getChildAt(i) instanceof ImageView)
				marker = (ImageView) mapView.getChildAt(i);
		// The marker is the ImageView child of the MapView; its top-left corner maps back to FRA
		// within 0.001 degrees.
		GeoPoint at = mapView.getProjection().fromPixels(marker.getLeft(), marker.getTop());
		assertEquals(50.0333, at.getLatitudeE6() / 1E6, 0.001);
		assertEquals(8.5706, at.getLongitudeE6() / 1E6, 0.001);

		// Satellite starts checked. Menu 210 changes it and the text size is set to 24, and both
		// must hold after the activity is destroyed and rebuilt.
		assertTrue(satelliteChecked(map));
		shadowOf(map).clickMenuItem(210);
		shadowOf(map).clickMenuItem(1002); // Change Textstyle - Text
		pick("Text size");
		AlertDialog sizes = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(sizes).clickOnItem(14); // 24
		sizes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		controller.pause().stop().destroy();

		GoogleMap again = Robolectric.buildActivity(GoogleMap.class, mapIntent).setup().get();
		assertFalse(satelliteChecked(again));
		float density = again.getResources().getDisplayMetrics().density;
		assertEquals(24 * density, ((TextView) again.findViewById(R.id.GoogleMap_Textview1)).getTextSize(), 0.01);
	}

	@Test
	@Config(shadows = LoadingWebView.class)
	public void charts_readsTheIndexOnline_downloadsAndOpensATappedChart_andListsStoredChartsOffline() throws Exception
	{
		AirportIndication page = airportPage("JFK");
		assertEquals(View.VISIBLE, page.findViewById(R.id.AirportIndication_ChartsMainLayout).getVisibility());
		page.findViewById(R.id.AirportIndication_Charts_Avialable_Button).performClick();
		Intent chartsIntent = shadowOf(page).getNextStartedActivity();
		ChartsIndication charts = Robolectric.buildActivity(ChartsIndication.class, chartsIntent).setup().get();
		assertEquals("KJFK Charts", text(charts, R.id.ChartsIndication_Label_TextView));
		// The index URL is built from the ICAO code, and a progress dialog shows until the page
		// arrives.
		assertEquals("https://airportnavfinder.com/charts/KJFK", shadowOf(LoadingWebView.last).getLastLoadedUrl());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// The WebView hands the loaded page to the bridge; under Robolectric the test plays that page.
		Object bridge = shadowOf(LoadingWebView.last).getJavascriptInterface("HTMLOUT");
		// The bridge is registered as HTMLOUT, and showHTML needs @JavascriptInterface for the
		// WebView to expose it to the page's script.
		assertTrue(bridge.getClass().getMethod("showHTML", String.class).isAnnotationPresent(JavascriptInterface.class));
		((ChartsGetter.MyJavaScriptInterface) bridge).showHTML("<head><body><h2>Airport Diagram</h2><ul><li>"
				+ "<a href=\"/../files/tpp/KJFK/00610AD.PDF\" target=\"_blank\">AIRPORT DIAGRAM</a></li></ul>"
				+ "<h2>Approach</h2><ul><li><a href=\"/../files/tpp/KJFK/00610IL4R.PDF\" target=\"_blank\">ILS OR LOC RWY 04R</a></li></ul></body></head>");
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ListView list = charts.findViewById(R.id.ChartsIndication_Tabelle_ListView);
		assertEquals("[Airport Diagram\nAIRPORT DIAGRAM][Approach\nILS OR LOC RWY 04R]", texts(list));

		shadowOf(list).performItemClick(1); // not on the site
		Device.waitForDialog();
		assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(charts).getNextStartedActivity());
		shadowOf(list).performItemClick(0);
		Device.waitForDialog();
		File chart = viewed(charts);
		// A stored chart is named heading#link text#file name.
		assertEquals("Airport Diagram#AIRPORT DIAGRAM#00610AD.PDF", chart.getName());
		assertTrue(new String(Files.readAllBytes(chart.toPath()), "ISO-8859-1").startsWith("%PDF"));

		offline();
		// Offline, the page lists only charts already stored, so one row remains and tapping it
		// opens the same file with no download.
		charts = Robolectric.buildActivity(ChartsIndication.class, chartsIntent).setup().get();
		list = charts.findViewById(R.id.ChartsIndication_Tabelle_ListView);
		assertEquals("[Airport Diagram\nAIRPORT DIAGRAM]", texts(list));
		shadowOf(list).performItemClick(0);
		assertEquals(chart, viewed(charts));

		// A copied file named in the same pattern is enough for menu 200 to list it after a
		// reload.
		Files.copy(chart.toPath(), new File(chart.getParentFile(), "Approach#ILS OR LOC RWY 04R#00610IL4R.PDF").toPath());
		shadowOf(charts).clickMenuItem(200);
		assertEquals("[Airport Diagram\nAIRPORT DIAGRAM][Approach\nILS OR LOC RWY 04R]", texts(list));
	}

	/** Keeps the WebView that was last given a URL, so the test can play the page it would load. */
	@Implements(WebView.class)
	public static class LoadingWebView extends ShadowWebView
	{
		/**
		 * Static, so the test can reach the last WebView after loadUrl returns; a later load
		 * replaces it.
		 */
		static WebView last;
		@RealObject
		private WebView real;

		@Implementation
		@Override
		protected void loadUrl(String url)
		{
			last = real;
			super.loadUrl(url);
		}
	}

	// ------------------------------------------------------------------------------------------
	private void start() throws Exception
	{
		main = Device.startWithDatabases();
	}

	private AirportIndication airportPage(String iata) throws Exception
	{
		start();
		main.findViewById(R.id.AirportCodes_MainPage_SearchAPbyCode_Button).performClick();
		search = (SearchPageCode) next(main, SearchPageCode.class);
		((TextView) search.findViewById(R.id.SearchPageCode_EingabeFeld_AutoComplete)).setText(iata);
		search.findViewById(R.id.SearchPageCode_Ok_Button).performClick();
		// peek leaves the intent queued so next() below still finds it, while pageIntent keeps it
		// for a later receiveResult.
		pageIntent = shadowOf(search).peekNextStartedActivity();
		return (AirportIndication) next(search, AirportIndication.class);
	}

	private void vicinity(String radius, String runway)
	{
		// Opens the main page's vicinity dialog and enters the radius, then the runway length.
		main.findViewById(R.id.AirportCodes_MainPage_APinVicinity_Button).performClick();
		input(radius, runway);
	}

	/** Types the values into the open input dialog's fields and presses OK. */
	private static void input(String... values)
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		View view = shadowOf(dialog).getView();
		for (int i = 0; i < values.length; i++)
			((EditText) (view instanceof ViewGroup ? ((ViewGroup) view).getChildAt(i) : view)).setText(values[i]);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static boolean satelliteChecked(GoogleMap map)
	{
		// A fresh RoboMenu run through onCreate and onPrepare shows the check state the activity
		// holds now; item 210 sits in item 200's submenu.
		RoboMenu menu = new RoboMenu(map);
		map.onCreateOptionsMenu(menu);
		map.onPrepareOptionsMenu(menu);
		return menu.findItem(200).getSubMenu().findItem(210).isChecked();
	}

	/** The stored chart file the PDF viewer was handed. */
	private static File viewed(Activity charts)
	{
		// The next started activity must be a PDF view intent whose path names an existing file.
		Intent viewer = shadowOf(charts).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("application/pdf", viewer.getType());
		File file = new File(viewer.getData().getPath());
		assertTrue(file.isFile());
		return file;
	}

	private static LocationManager locations()
	{
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	private static void gps()
	{
		shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	private static void network(Location at)
	{
		shadowOf(locations()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(locations()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at);
	}

	private static Location location(double latitude, double longitude)
	{
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	private static int minutes(Matcher m, int group)
	{
		// For example, groups '06' and '45' give 405 minutes.
		return Integer.parseInt(m.group(group)) * 60 + Integer.parseInt(m.group(group + 1));
	}

	/** The texts of the view's TextViews in order, each in brackets; a ListView's rows are laid out first. */
	private static String texts(View view)
	{
		if (view instanceof ListView)
		{
			ListView list = (ListView) view;
			// Without measure and layout a ListView has no child rows; 480 × 2000 pixels gives
			// room for the rows these tests show.
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 2000);
		}
		// A TextView, Button included, ends the descent; other views that are not groups add
		// nothing.
		if (view instanceof TextView)
			return "[" + ((TextView) view).getText() + "]";
		String result = "";
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				result += texts(((ViewGroup) view).getChildAt(i));
		return result;
	}
}
