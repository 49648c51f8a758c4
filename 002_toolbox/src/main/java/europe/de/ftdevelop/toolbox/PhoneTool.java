/*
 * Static helpers that change device settings through a Context: mobile data by reflection on the
 * connectivity service, airplane mode by a settings write plus a broadcast, the ringer mode
 * through AudioManager, and the screen timeout and auto-rotation. Lock_Screen_Orientation and
 * Free_Screen_Orientation form a pair: the first returns the previous timeout and rotation values,
 * which the caller keeps and later hands to the second to restore them.
 */
package europe.de.ftdevelop.toolbox;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PhoneTool {

	/**
	 * Reads the connectivity service's internal mService object by reflection and calls its
	 * setMobileDataEnabled(boolean) with aOn. Any exception along the way, such as a missing field
	 * or method, is caught and only logged, so the caller gets no sign of failure.
	 */
	public static void Set_DataMode(Context context, boolean aOn) {
		try {

			ConnectivityManager conman = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			Class<?> conmanClass = Class.forName(conman.getClass().getName());
			Field iConnectivityManagerField = conmanClass
					.getDeclaredField("mService");
			iConnectivityManagerField.setAccessible(true);
			Object iConnectivityManager = iConnectivityManagerField.get(conman);
			Class<?> iConnectivityManagerClass = Class
					.forName(iConnectivityManager.getClass().getName());
			Method setMobileDataEnabledMethod = iConnectivityManagerClass
					.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);

			// Call the real method
			setMobileDataEnabledMethod.invoke(iConnectivityManager, aOn);

		} catch (Exception e) {
			Log.e("PhoneTool", "try-catch");
		}
	}

	public static void Set_AirplaneMode_On_OFF(Context context) {
		// Reads the current flag, treating an absent value as 0, and writes the opposite, so each
		// call flips the mode rather than setting a chosen state.
		boolean isEnabled = Settings.System.getInt(context.getContentResolver(),
	            Settings.Global.AIRPLANE_MODE_ON, 0) == 1;

	    // Toggle airplane mode.
	    Settings.System.putInt(
	    		context.getContentResolver(),
	            Settings.Global.AIRPLANE_MODE_ON, isEnabled ? 0 : 1);

	    // Post an intent to reload; "state" carries the new mode.
	    Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
	    intent.putExtra("state", !isEnabled);
	    context.sendBroadcast(intent);
	}
	
	/**
	 * Only AudioManager.RINGER_MODE_SILENT counts as silent, so vibrate mode returns false.
	 */
	public static boolean SilentMode(Context context) {
		AudioManager audio_manager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		if (audio_manager.getRingerMode() == AudioManager.RINGER_MODE_SILENT)
			return true;
		return false;
	}
	
		/**
		 * RingMode goes straight to AudioManager.setRingerMode, so it is expected to be one of the
		 * AudioManager.RINGER_MODE_ constants.
		 */
		public static void SetRingMode(Context context, int RingMode)
		{
			AudioManager audio_manager = 
					(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				audio_manager.setRingerMode(RingMode);
		}
		

	/**
	 * Sets the timeout to -1 and turns auto-rotation off, returning {old timeout, old rotation
	 * flag}. If the timeout setting is absent its read throws, so the defaults 6000 and 0 come
	 * back with a toast.
	 */
	public static int[] Lock_Screen_Orientation(Context context) {
		int Alter_Timeout_wert; int Alter_Orientation_Wert;
		Alter_Timeout_wert = 6000; Alter_Orientation_Wert = 0;
		try
		{
			Alter_Timeout_wert = Settings.System.getInt(context.getContentResolver(),
				      Settings.System.SCREEN_OFF_TIMEOUT);
				   Settings.System.putInt(context.getContentResolver(), Settings.System.
				     SCREEN_OFF_TIMEOUT,  -1);
				   Alter_Orientation_Wert= Settings.System.getInt(context.getContentResolver(),
				      Settings.System.ACCELEROMETER_ROTATION, 0);
				   Settings.System.putInt(context.getContentResolver(), 
				      Settings.System.ACCELEROMETER_ROTATION, 0);
		}
			catch (Exception e)
			{ Toast.makeText(context, "Setting exception", Toast.LENGTH_SHORT).show(); }
			
			return new int[] {Alter_Timeout_wert,Alter_Orientation_Wert};
	}
	
	/**
	 * Expects the array from Lock_Screen_Orientation, with the timeout at index 0 and the rotation
	 * flag at index 1. Any exception, including one from a shorter array, is swallowed silently.
	 */
	public static void Free_Screen_Orientation(Context context, int[] Old_Values)
	{
		try
		{
			Settings.System.putInt(context.getContentResolver(), Settings.System.
				     SCREEN_OFF_TIMEOUT,  Old_Values[0]);
			Settings.System.putInt(context.getContentResolver(), 
					Settings.System.ACCELEROMETER_ROTATION, Old_Values[1]);
		}
			catch (Exception e)
			{ }
	}
}
