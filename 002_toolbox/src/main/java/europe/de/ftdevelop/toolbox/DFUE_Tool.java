package europe.de.ftdevelop.toolbox;

import android.content.Context;
import android.net.ConnectivityManager;

public class DFUE_Tool
{
	/**
	 * True if either the mobile or the Wi-Fi network is connected or connecting. Any exception,
	 * such as a null NetworkInfo, gives false.
	 */
	public static boolean DFUE_verfuegbar(Context context)
	{
		boolean FilterAktive = false;
		
		try
		{
			ConnectivityManager	connMgr 		= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			if
			(
						connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting() 
					|| 	connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting()
			) FilterAktive	= true;
		}
		catch	(Exception ex)
		{
		}
		
		return FilterAktive;
	}
}
