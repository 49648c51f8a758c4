package europe.de.ftdevelop.toolbox;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DFUE_Tool
{
	/**
	 * True if either the mobile or the Wi-Fi network is connected or connecting. A device without
	 * one of them (null NetworkInfo) is judged by the other; any exception gives false.
	 */
	public static boolean DFUE_verfuegbar(Context context)
	{
		boolean Verfuegbar = false;
		
		try
		{
			ConnectivityManager	connMgr 		= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo			Mobile			= connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo			Wifi			= connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			
			if
			(
						(Mobile != null && Mobile.isConnectedOrConnecting())
					|| 	(Wifi != null && Wifi.isConnectedOrConnecting())
			) Verfuegbar	= true;
		}
		catch	(Exception ex)
		{
		}
		
		return Verfuegbar;
	}
	
	public interface OnFileDownloadCompleted
	{
		void FileDownloadCompleted();
	}
	
	/**
	 * Downloads aURL into the file aZiel on a worker thread while a progress dialog shows. The
	 * folder of aZiel must exist. Only a complete download calls the listener, on the UI thread;
	 * a failure removes the part and shows a toast.
	 */
	public static void FileDownload_Thread(final Context context, final String aURL, final String aZiel, final OnFileDownloadCompleted aListener)
	{
		final ProgressDialog	dialog		= ProgressDialog.show(context, "Download", "Please wait...", true);
		final Handler			handler		= new Handler(Looper.getMainLooper());
		
		new Thread(new Runnable()
		{
			public void run()
			{
				boolean Ergebnis	= false;
				
				try
				{
					HttpURLConnection	connection	= (HttpURLConnection) new URL(aURL).openConnection();
					
					connection.setInstanceFollowRedirects(true);
					
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
					{
						InputStream		myInput		= connection.getInputStream();
						OutputStream	myOutput	= new FileOutputStream(aZiel);
						
						byte[] buffer		 = new byte[1024];
						int length;
						
						while ((length		 = myInput.read(buffer))>0)	myOutput.write(buffer, 0, length);
						
						myOutput.close();
						myInput.close();
						
						Ergebnis	= true;
					}
					connection.disconnect();
				}
				catch	(Exception ex)
				{
					// A broken part would later be listed as an offline file.
					new File(aZiel).delete();
					Ergebnis	= false;
				}
				
				final boolean Fertig	= Ergebnis;
				
				handler.post(new Runnable()
				{
					public void run()
					{
						dialog.dismiss();
						
						if (!Fertig)
						{
							Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
						}
						else if (aListener != null)
						{
							aListener.FileDownloadCompleted();
						}
					}
				});
			}
		}).start();
	}
}
