/*
 * Looks up the network position once. If the provider is disabled it only shows a toast, and a
 * last known fix is passed on at once. Otherwise updates are requested until the first one
 * arrives; they are then removed and that fix goes to the caller's listener.
 */
package europe.de.ftdevelop.toolbox;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Toast;

/**
 * Asks the network provider for the position as soon as it is constructed and reports it once
 * through LocationFound_Listener. A last known network position answers at once.
 */
public class Network_Location
{
	private Context context;
	private LocationManager locationManager;
	private LocationFound_Listener locationFound_Listener = null;
	
	public interface LocationFound_Listener
	{
		void Location_Found(Location location);
	}
	
	public Network_Location(Context context, LocationFound_Listener aListener)
	{
		this.context				= context;
		this.locationFound_Listener	= aListener;
		this.locationManager		= (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		
		// The listener is stored before the search, because a cached fix is reported from inside
		// the constructor.
		Position_suchen();
	}
	
	private void Position_suchen()
	{
		if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
		{
			Toast.makeText(context, "The network location is switched off", Toast.LENGTH_LONG).show();
			// The listener is never called in this case.
			return;
		}
		
		Location location	= locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		
		// The last known fix may be old, and it is reported as it is.
		if (location != null)
		{
			Location_Found(location);
			return;
		}
		
		Toast.makeText(context, "Searching the position...", Toast.LENGTH_SHORT).show();
		// Time and distance 0 accept the first fix, and the callbacks run on the main looper.
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
	}
	
	private LocationListener locationListener = new LocationListener()
	{
		public void onLocationChanged(Location location)
		{
			// Removing the updates first keeps the report to a single fix.
			locationManager.removeUpdates(this);
			
			Location_Found(location);
		}
		
		public void onStatusChanged(String provider, int status, Bundle extras)
		{
		}
		
		public void onProviderEnabled(String provider)
		{
		}
		
		public void onProviderDisabled(String provider)
		{
		}
	};
	
	private void Location_Found(Location location)
	{
		// With no listener the fix is dropped.
		if (locationFound_Listener != null)
		{
			locationFound_Listener.Location_Found(location);
		}
	}
}
