/*
 * Drives the distance page from the app's start through its buttons. It checks the distance,
 * bearing and travel-time texts, the legs kept in AirportDistance's static mHistoryListe and
 * mKoordintenListe, the history list built from those legs, and the route map started with them.
 * Each test opens the page through Device, fills fields with type and presses buttons with click,
 * which idles after every press so posted work is done before the assertions read the views.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import static europe.de.ftdevelop.aviation.airportcodes.Device.idle;
import static europe.de.ftdevelop.aviation.airportcodes.Device.open;
import static europe.de.ftdevelop.aviation.airportcodes.Device.text;
import static europe.de.ftdevelop.aviation.airportcodes.Device.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

@RunWith(RobolectricTestRunner.class)
public class AirportDistanceTest
{
	@Test
	public void calculate_showsDistanceBearingAndTravelTime_orNamesTheAirportNotFound() throws Exception
	{
		AirportDistance page = open(Device.startWithDatabases(), R.id.AirportCodes_MainPage_Distance_Button, AirportDistance.class);
		// Worked example: 161.8 NM at 400 kn is 0.4045 h, i.e. 24 min 16 s. The lowercase IATA
		// code fra and the ICAO code EDDM are both accepted.
		calculate(page, "fra", "EDDM", "400");
		assertEquals("161.8 NM\n299.65 KM", text(page, R.id.airportdistance_Distance_TextView));
		assertEquals("127.33", text(page, R.id.airportdistance_BearingTo_TextView));
		assertEquals("0:24:16 hours", text(page, R.id.airportdistance_TravelTime_TextView));

		// km/h: 740.8 km/h are 400 kn; a westbound leg's bearing lies between 180 and 360
		((Spinner) page.findViewById(R.id.airportdistance_GS_Spinner)).setSelection(1);
		// This is the reverse leg; 740.8 km/h / 1.852 = 400 kn, and 299.65 km / 740.8 km/h gives
		// the same 0:24:16.
		calculate(page, "EDDM", "FRA", "740.8");
		assertEquals("309.76", text(page, R.id.airportdistance_BearingTo_TextView));
		assertEquals("0:24:16 hours", text(page, R.id.airportdistance_TravelTime_TextView));
		// An empty speed field gives the text No speed assigned in place of a time.
		calculate(page, "MUC", "HAM", "");
		assertEquals("No speed assigned", text(page, R.id.airportdistance_TravelTime_TextView));

		// Toast texts are compared character for character, so they must match the page's strings
		// exactly.
		calculate(page, "MUC", "XXX", "");
		assertEquals("Destination airport nout found", ShadowToast.getTextOfLatestToast());
		calculate(page, "ZZZZ", "HAM", "");
		assertEquals("Departure airport nout found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addToDestAndAddNew_keepEachLegOnce_clearAndResetEmptyTheFields() throws Exception
	{
		AirportDistance page = open(Device.startWithDatabases(), R.id.AirportCodes_MainPage_Distance_Button, AirportDistance.class);
		calculate(page, "FRA", "EDDM", "400");
		// A second Calculate on the same input before adding; the total below still counts the leg
		// once.
		click(page, R.id.airportdistance_Calculate_Button);
		// Add to destination keeps the leg, moves its destination into From and empties To. The
		// second press, with To empty, leaves the total at the one leg.
		click(page, R.id.airportdistance_AddToDest_Button);
		assertEquals("EDDM", text(page, R.id.airportdistance_From_Edit));
		assertEquals("", text(page, R.id.airportdistance_To_Edit));
		assertEquals("161.8 NM\n299.65 KM", text(page, R.id.airportdistance_TotalDistance_TextView));
		click(page, R.id.airportdistance_AddToDest_Button);
		assertEquals("161.8 NM\n299.65 KM", text(page, R.id.airportdistance_TotalDistance_TextView));

		// Second leg: 485.97 - 161.8 = 324.17 NM, which at 400 kn is about 0.81 h, shown as
		// 0:48:37. The total time is 0:24:16 + 0:48:37 = 1:12:53.
		calculate(page, "EDDM", "HAM", "400");
		assertEquals("0:48:37 hours", text(page, R.id.airportdistance_TravelTime_TextView));
		// Add new keeps the leg and empties both code fields.
		click(page, R.id.airportdistance_AddNew_Button);
		assertEquals("", text(page, R.id.airportdistance_From_Edit) + text(page, R.id.airportdistance_To_Edit));
		assertEquals("485.97 NM\n900.03 KM", text(page, R.id.airportdistance_TotalDistance_TextView));
		assertEquals("1:12:53 hours", text(page, R.id.airportdistance_TotalTravelTime_TextView));
		// The lists are static fields of AirportDistance, so they outlive the page instance and
		// are read here directly.
		assertEquals(2, AirportDistance.mHistoryListe.size());
		assertEquals(2, AirportDistance.mKoordintenListe.size());

		calculate(page, "FRA", "HAM", "");
		// Clear only empties the fields; Reset below also hides the totals and empties both static
		// lists.
		click(page, R.id.airportdistance_Clear_Button);
		assertEquals("", text(page, R.id.airportdistance_From_Edit) + text(page, R.id.airportdistance_To_Edit));

		click(page, R.id.airportdistance_Reset_Button);
		assertEquals(View.GONE, page.findViewById(R.id.airportdistance_totalsum_layout).getVisibility());
		assertEquals(0, AirportDistance.mHistoryListe.size() + AirportDistance.mKoordintenListe.size());
		// After Reset, a plain Calculate puts one entry into mKoordintenListe, as the assertion
		// shows.
		calculate(page, "HAM", "FRA", "");
		assertEquals(1, AirportDistance.mKoordintenListe.size());
	}

	@Test
	public void history_listsTheKeptLegs() throws Exception
	{
		AirportDistance page = open(Device.startWithDatabases(), R.id.AirportCodes_MainPage_Distance_Button, AirportDistance.class);
		// Leg FRA-EDDM at 400 kn is kept with Add to destination, and leg EDDM-FRA without a speed
		// is kept with Add new. The history rows follow that order.
		calculate(page, "FRA", "EDDM", "400");
		click(page, R.id.airportdistance_AddToDest_Button);
		calculate(page, "EDDM", "FRA", "");
		click(page, R.id.airportdistance_AddNew_Button);

		ListView list = (ListView) open(page, R.id.airportdistance_ShowHistory_Button, AirportDistanceHistory.class)
				.findViewById(R.id.airportdistancehistory_Tabelle_Listview);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("EDDM - FRA", ((TextView) row.findViewById(R.id.airportdistancedetail_FromTo_TextView)).getText().toString());
		assertEquals("161.8 NM\n299.65 KM", ((TextView) row.findViewById(R.id.airportdistancedetail_Distance_TextView)).getText().toString());
		assertEquals("309.76", ((TextView) row.findViewById(R.id.airportdistancedetail_BearingTo_TextView)).getText().toString());
		// Row 0 is the first leg; its travel time appears as 0.4, the 0.4045 h of 161.8 NM at 400
		// kn in short form.
		row = list.getAdapter().getView(0, null, list);
		assertEquals("0.4", ((TextView) row.findViewById(R.id.airportdistancedetail_TravelTime_TextView)).getText().toString());
	}

	@Test
	public void airportPageDistance_fillsTheDeparture_andTheCodeFieldsSuggestAirports() throws Exception
	{
		SearchPageCode search = open(Device.startWithDatabases(), R.id.AirportCodes_MainPage_SearchAPbyCode_Button, SearchPageCode.class);
		type(search, R.id.SearchPageCode_EingabeFeld_AutoComplete, "FRA");
		AirportIndication airport = open(search, R.id.SearchPageCode_Ok_Button, AirportIndication.class);
		// Opening the distance page from an airport page fills From with the ICAO code EDDF,
		// although the airport was found by IATA FRA, and puts focus on To.
		AirportDistance page = open(airport, R.id.AirportIndication_Distance_Button, AirportDistance.class);
		assertEquals("EDDF", text(page, R.id.airportdistance_From_Edit));

		AutoCompleteTextView to = (AutoCompleteTextView) page.findViewById(R.id.airportdistance_To_Edit);
		assertTrue(to.hasFocus());
		type(page, R.id.airportdistance_To_Edit, "edd");
		// edd matches six airports, and the first suggestion picked from the drop-down is EDDB.
		assertEquals(6, to.getAdapter().getCount());
		to.showDropDown();
		shadowOf(ShadowListPopupWindow.getLatestListPopupWindow().getListView()).performItemClick(0);
		assertEquals("EDDB", to.getText().toString());
		type(page, R.id.airportdistance_From_Edit, "lhr");
		// lhr gives one suggestion, so the From field matches IATA codes too.
		assertEquals(1, ((AutoCompleteTextView) page.findViewById(R.id.airportdistance_From_Edit)).getAdapter().getCount());
	}

	@Test
	public void routeMap_drawsEachKeptLegOnce_namesATappedAirport_andShowsALongPressedPosition() throws Exception
	{
		AirportDistance page = open(Device.startWithDatabases(), R.id.AirportCodes_MainPage_Distance_Button, AirportDistance.class);
		// The map before any calculation only shows a toast.
		click(page, R.id.airportdistance_GoogleMap_Button);
		assertEquals("You have to do a calculation first", ShadowToast.getTextOfLatestToast());
		// FRA-MUC is calculated twice and kept; MUC-EDDH is only calculated.
		calculate(page, "FRA", "MUC", "");
		click(page, R.id.airportdistance_Calculate_Button);
		click(page, R.id.airportdistance_AddToDest_Button);
		calculate(page, "MUC", "EDDH", "");

		click(page, R.id.airportdistance_GoogleMap_Button);
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(GoogleMap.ACTION_GOOGLEMAP_DISTANCE, intent.getAction());
		// The test builds GoogleMap itself from the intent the page sent.
		GoogleMap map = Robolectric.buildActivity(GoogleMap.class, intent).setup().get();
		MapView mapview = mapView(map);
		// two kept legs: two great circles and one marker overlay
		assertEquals(3, mapview.getOverlays().size());

		// FRA's position in microdegrees, as GeoPoint takes it. The tap goes 12 pixels above that
		// point, where the test expects the FRA marker to be hit.
		Point fra = mapview.getProjection().toPixels(new GeoPoint(50033300, 8570600), null);
		touch(mapview, MotionEvent.ACTION_DOWN, fra.x, fra.y - 12);
		touch(mapview, MotionEvent.ACTION_UP, fra.x, fra.y - 12);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("FRA", shadowOf(dialog).getTitle().toString());
		assertEquals("Frankfurt Main - Frankfurt", shadowOf(dialog).getMessage().toString());

		int shown = ShadowDialog.getShownDialogs().size();
		// A long press opens one more dialog with the pressed position in degrees, minutes and
		// seconds; the text below is expected at the map's centre.
		longPress(mapview, mapview.getWidth() / 2, mapview.getHeight() / 2);
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		assertEquals("50\u00B0 59' 31.56'' North\n10\u00B0 10' 42.05'' East", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * Lets the map run two seconds of posted start-up work before the MapView, the first child of
	 * the main layout, is read.
	 */
	static MapView mapView(GoogleMap map)
	{
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return (MapView) ((ViewGroup) map.findViewById(R.id.googlemap_mainlayout)).getChildAt(0);
	}

	/**
	 * Two seconds pass between down and up, longer than the long-press timeout, so the view sees a
	 * long press and not a tap.
	 */
	static void longPress(MapView mapview, int x, int y)
	{
		touch(mapview, MotionEvent.ACTION_DOWN, x, y);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		touch(mapview, MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * Down time and event time are both now, with metaState 0; idling afterwards runs whatever the
	 * touch posted.
	 */
	static void touch(View view, int action, int x, int y)
	{
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		idle();
	}

	/**
	 * Fills From, To and speed in that order, with an empty string clearing a field, then presses
	 * Calculate.
	 */
	private static void calculate(AirportDistance page, String from, String to, String speed)
	{
		type(page, R.id.airportdistance_From_Edit, from);
		type(page, R.id.airportdistance_To_Edit, to);
		type(page, R.id.airportdistance_GS_Edit, speed);
		click(page, R.id.airportdistance_Calculate_Button);
	}

	/**
	 * Idles after the click so toasts, dialogs and started activities exist before the caller
	 * checks them.
	 */
	static void click(Activity page, int button)
	{
		page.findViewById(button).performClick();
		idle();
	}
}
