/*
 * Shows a waiting dialog, then listens for GPS fixes on the main looper. The first fix stops the
 * updates, closes the dialog and goes to the caller's listener. Cancelling the dialog stops the
 * updates and reports nothing.
 */
package europe.de.ftdevelop.toolbox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Waits in a dialog for the first GPS position and reports it once through MLocationListener.
 * Nothing happens before get() is called.
 */
public class GPS_DialogBox
{
	private Context context;
	private LocationManager locationManager;
	/**
	 * Set by get before updates are requested, so the first fix can dismiss it.
	 */
	private AlertDialog dialog = null;
	private MLocationListener mLocationListener = null;
	
	public interface MLocationListener
	{
		void LocationChanged(Location location);
	}
	
	public GPS_DialogBox(Context context, MLocationListener aLocationListener)
	{
		this.context			= context;
		this.mLocationListener	= aLocationListener;
		this.locationManager	= (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}
	
	public void get()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("GPS");
		builder.setMessage("Waiting for the GPS position...");
		// cancel, not dismiss, so that the cancel listener also removes the location updates.
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
			}
		});
		// Cancel, Back or a touch outside all end the search.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				locationManager.removeUpdates(locationListener);
			}
		});
		dialog = builder.create();
		dialog.show();
		
		// Minimum time and distance 0 let the very first fix through. The main looper runs the
		// callback on the UI thread, where the dialog can be dismissed.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
	}
	
	private LocationListener locationListener = new LocationListener()
	{
		public void onLocationChanged(Location location)
		{
			// Removing the updates first keeps later fixes from being reported again.
			locationManager.removeUpdates(this);
			
			if (dialog != null) dialog.dismiss();
			
			LocationChanged(location);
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
	
	private void LocationChanged(Location location)
	{
		// With a null listener the search still ends with the dialog closed, but nothing is
		// reported.
		if (mLocationListener != null)
		{
			mLocationListener.LocationChanged(location);
		}
	}
}
