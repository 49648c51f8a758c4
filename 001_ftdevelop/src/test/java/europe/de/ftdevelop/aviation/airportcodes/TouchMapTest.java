/*
 * Follows the airports-in-vicinity search that takes its position from a map: radius dialog,
 * source list, map page, long-press, confirmation, then the filtered airport list. Robolectric
 * only records started intents, so each hop is done by hand: the test resolves or builds the next
 * activity from the recorded intent and feeds the map's result back into the main page. The shared
 * helpers for clicking, finding the MapView and long-pressing come from AirportDistanceTest.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import static europe.de.ftdevelop.aviation.airportcodes.Device.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

@RunWith(RobolectricTestRunner.class)
public class TouchMapTest
{
	@Test
	public void touchMap_longPressConfirmed_listsTheAirportsAroundThatPosition() throws Exception
	{
		AirportCodes main = Device.startWithDatabases();
		AirportDistanceTest.click(main, R.id.AirportCodes_MainPage_APinVicinity_Button);
		// The radius dialog's custom view holds its EditText as first child, where 60 is typed
		// before OK.
		AlertDialog radius = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((ViewGroup) shadowOf(radius).getView()).getChildAt(0)).setText("60");
		radius.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Item 2 of the following list dialog is the choice that leads to the map, as the resolved
		// intent below confirms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		idle();

		IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(GoogleMap.class.getName(), main.getPackageManager().resolveActivity(request.intent, 0).activityInfo.name);
		// The map page is built from a copy of the request intent, so the original stays usable
		// for receiveResult below.
		GoogleMap map = Robolectric.buildActivity(GoogleMap.class, new Intent(request.intent)).setup().get();
		MapView mapview = AirportDistanceTest.mapView(map);
		// the user moves the map to Frankfurt and long-presses there
		mapview.getController().setCenter(new GeoPoint(50033300, 8570600));
		mapview.getController().setZoom(10);
		// Pressing the view's centre hits the point just set as map centre.
		AirportDistanceTest.longPress(mapview, mapview.getWidth() / 2, mapview.getHeight() / 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		Intent position = shadowOf(map).getResultIntent();
		assertEquals(50.0333f, position.getFloatExtra("Touch_Latitude", 0), 0.0001f);

		// receiveResult delivers the map's result to the main page, which must then start the
		// vicinity search; two airports lie within the radius around that point.
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, position);
		Intent search = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(SearchPageFilter.ACTION_VICINITY_SEARCH, search.getAction());
		SearchPageFilter list = Robolectric.buildActivity(SearchPageFilter.class, search).setup().get();
		assertEquals(2, ((ListView) list.findViewById(R.id.SearchPageFilter_Tabelle_Listview)).getAdapter().getCount());
	}
}
