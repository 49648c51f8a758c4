/*
 * Checks the two location helpers against Robolectric's ShadowLocationManager. Both providers are
 * enabled, a fix is simulated, and the main looper is idled so the callback runs. After the fix,
 * each helper must have reported the position and removed all of its update listeners, and the GPS
 * dialog must be closed.
 */
package europe.de.ftdevelop.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationTest
{
	/**
	 * Slot 0 receives the GPS result and slot 1 the network result.
	 */
	private final Location[] Gefunden = new Location[2];

	@Test
	public void gpsUndNetzwerk_liefernPosition()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		ShadowLocationManager shadow = shadowOf(lm);
		shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

		new GPS_DialogBox(activity, new GPS_DialogBox.MLocationListener()
		{
			public void LocationChanged(Location location) { Gefunden[0] = location; }
		}).get();
		// While the GPS dialog waits for a fix it is showing, and nothing has been reported yet.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(Gefunden[0]);
		shadow.simulateLocation(Position(LocationManager.GPS_PROVIDER, 50.03, 8.57));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(50.03, Gefunden[0].getLatitude(), 1e-6);
		// A received fix closes the dialog and unregisters its listener.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(shadow.getLocationUpdateListeners().isEmpty());

		new Network_Location(activity, new Network_Location.LocationFound_Listener()
		{
			public void Location_Found(Location location) { Gefunden[1] = location; }
		});
		// The network helper reacts only to a fix from the network provider, here given longitude
		// 11.78.
		shadow.simulateLocation(Position(LocationManager.NETWORK_PROVIDER, 48.35, 11.78));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(11.78, Gefunden[1].getLongitude(), 1e-6);
		assertTrue(shadow.getLocationUpdateListeners().isEmpty());
	}

	private Location Position(String Provider, double Lat, double Lon)
	{
		Location location = new Location(Provider);
		location.setLatitude(Lat);
		location.setLongitude(Lon);
		// Each simulated fix carries the current time as its timestamp.
		location.setTime(System.currentTimeMillis());
		return location;
	}
}
