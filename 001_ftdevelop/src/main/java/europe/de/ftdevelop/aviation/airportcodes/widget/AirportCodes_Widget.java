/*
 * Home-screen widget provider that shows one airport from the local airports table, either for a
 * stored code or for a random row. Alarms carrying this class's URI scheme reach onReceive, which
 * loads the stored update rate and airport code into fields. The base class then calls onUpdate,
 * which starts the nested service with those values. The service queries the database, fills a
 * RemoteViews layout with codes and name, and attaches a click intent that opens AirportIndication
 * with a row number. onDeleted cancels the alarm and removes both stored settings for each removed
 * id.
 */
package europe.de.ftdevelop.aviation.airportcodes.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.IBinder;
import android.widget.RemoteViews;

import europe.de.ftdevelop.aviation.airportcodes.AirportIndication;
import europe.de.ftdevelop.aviation.airportcodes.R;
import europe.de.ftdevelop.toolbox.DB_Tool;

import java.util.Random;

public class AirportCodes_Widget extends AppWidgetProvider 
{	
	/**
	 * Scheme of the alarm intents' data URIs; it must equal the one the config activity builds, so
	 * that onReceive recognises the alarm and onDeleted can cancel it.
	 */
	public static final String URI_SCHEME = "images_widget_airportcodes";
	public static final String AUTHORITY = "europe.de.ftdevelop.aviation.airportcodes";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/appwidgets_airportcodes");
	
	AppWidgetManager appWidgetManager;
	/**
	 * Fields live on the receiver instance: onReceive fills them and then hands the same instance
	 * to the base class, which calls onUpdate.
	 */
	int update_rate = -1;
	String Airport_Code = "";
	static Context context; 
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		try
		{
			// Only the first id decides which provider class the whole array belongs to; an empty
			// array throws here, and the update ends silently.
			AppWidgetProviderInfo Information = appWidgetManager.getAppWidgetInfo(appWidgetIds[0]);
			String WigetName = Information.provider.getClassName();
			
			if (WigetName.equals(AirportCodes_WidgetKlein.class.getName()))
			{
				Intent service_intent = new Intent(context, AvitionWidget_UpdateService.class);
				service_intent.putExtra("AppWidgets", appWidgetIds);
				// An empty Airport_Code makes the service pick a random row.
				service_intent.putExtra("AirportName", Airport_Code);
				
				// update_rate stays -1 and Airport_Code "" unless onReceive found stored values, so
				// system updates without this class's scheme start nothing.
				if ( update_rate > -1 || Airport_Code.length() > 0)
				{
					context.startService(service_intent);
				}
			}
	        
		}
		catch (Exception e)
		{}
	}
	
    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {
        try
        {
	        final int N = appWidgetIds.length;
	        for (int i=0; i<N; i++)
	        {
	            int appWidgetId = appWidgetIds[i];

	            Intent widgetUpdate = new Intent();
	            widgetUpdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
	            widgetUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
	            widgetUpdate.setData(Uri.withAppendedPath(Uri.parse(URI_SCHEME + "://widget/id/"), String.valueOf(appWidgetId)));
	            // Action and data match the config activity's alarm intent, and PendingIntent
	            // matching ignores extras, so this cancels that alarm although its extras differ.
	            PendingIntent newPending = PendingIntent.getBroadcast(context, 0, widgetUpdate, PendingIntent.FLAG_UPDATE_CURRENT);
	            AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	            alarms.cancel(newPending);
	            
	            // The key patterns match those the config activity writes, so both settings for
	            // this id are removed.
	            SharedPreferences settings = context.getSharedPreferences("ImagesWidgetPrefs", Context.MODE_PRIVATE);
	        	SharedPreferences.Editor prefsEditor = settings.edit();
	        	prefsEditor.remove(String.format("Time_1-%d", appWidgetId));
	        	prefsEditor.remove(String.format("Aiport-%d", appWidgetId));
	        	prefsEditor.commit();
	        }
	        
		}
		catch (Exception e)
		{}
        
        super.onDeleted(context, appWidgetIds);
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
    	try
    	{
	    	String action = intent.getAction();
	    	if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action))
	    	{
	    	    final int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
	    	            AppWidgetManager.INVALID_APPWIDGET_ID);
	    	    // Without a valid id in the extras, nothing is cancelled or removed.
	    	    if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID)
	    	    {
	    	        this.onDeleted(context, new int[] { appWidgetId });
	    	    }
	    	}
			else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action))
			{
				// Only alarms scheduled with this scheme lead to the stored rate and code being read.
				// With several ids, the last one's values win.
				if (URI_SCHEME.equals(intent.getScheme()))
				{
					int[] appWidgetIds = intent.getExtras().getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
		            final int N = appWidgetIds.length;
		            for (int i=0; i<N; i++)
		            {
		                int appWidgetId = appWidgetIds[i];
		                
		                SharedPreferences settings = context.getSharedPreferences("ImagesWidgetPrefs", Context.MODE_PRIVATE);
		                update_rate = settings.getInt(String.format("Time_1-%d", appWidgetId), -1);
		                Airport_Code = settings.getString(String.format("Aiport-%d", appWidgetId), "");
		            }
				}
				// This call must come after the loading loop, because the base class's dispatch to
				// onUpdate is what reads the fields.
				super.onReceive(context, intent);
			}
			else
			{
				super.onReceive(context, intent);
			}
    	}
    	catch (Exception e)
    	{
    		// Any failure above still leaves the intent to the base class.
    		super.onReceive(context, intent);
    	}
    }
    
    /**
     * Started by onUpdate of both providers; it reads the AppWidgets id array and the AirportName
     * extra.
     */
    public static class AvitionWidget_UpdateService extends Service 
    {

		@Override
		public void onStart(Intent intent, int startId)
		{
		    try
		    {
			    final int[] appWidgetIds = intent.getIntArrayExtra("AppWidgets");
	
			    final int N = appWidgetIds.length;
			    for (int i=0; i<N; i++)
			    {
			        int appWidgetId = appWidgetIds[i];
	
		        	SQLiteDatabase Datenbank = null;
		        	final String Datenbank_Pfad = "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/";
		        	final String Datenbank_Name = "airport2.db";
		            
		        	// The database is opened anew for each id; if it cannot be opened, onStart
		        	// returns and later ids in the array are not drawn either.
		        	Datenbank = DB_Tool.Datenbank_oeffnen (this, Datenbank_Pfad, Datenbank_Name);
		        	
		        	if (Datenbank == null)
		        	{
		        		return;
		        	}
		        	
		        	String ThisAirportCode = intent.getStringExtra("AirportName");
		        	String Such_String = "";
		        	String[] Such_Argumente = null;
		        	int Zahl = 0;
		        	
		        	// A 4-letter code is matched against the ICAO column and a 3-letter one
		        	// against the IATA column; for any other length the selection stays empty and
		        	// the query has no filter. LIKE without wildcards matches the whole value,
		        	// ignoring ASCII case.
		        	if (ThisAirportCode.length() > 0)
		        	{
			        	if (ThisAirportCode.length() == 4)
			            {
			        		Such_String = "ICAO like ?";
			        		Such_Argumente = new String[] { ThisAirportCode };
			        	}
			            
			        	if (ThisAirportCode.length() == 3)
			            {
			        		Such_String = "IATA like ?";
			        		Such_Argumente = new String[] { ThisAirportCode };
			        	}
		        	}
		        	else
		        	{
		        		// no fixed airport: show a random entry
		        		Random zufalls_generator = new Random();
		        		// Picks an id from 1 to the highest _id of the table.
		        		Zahl = zufalls_generator.nextInt((int) DatabaseUtils.longForQuery(Datenbank, "select max(_id) from airports", null)) + 1;
		        		
		        		Such_String = "_id == " +  String.valueOf(Zahl);
		        	}
		        	
		    	    try 
		    	    { 
				    	Cursor cur = Datenbank.query("airports",
				                               null, 
				                               Such_String,
				                               Such_Argumente, 
				                               null, 
				                               null, 
				                               null); 

				    	cur.moveToFirst();
				    	
				    	
				    	// Columns are read by position, so this depends on the table's column
				    	// order: Codes joins columns 1 and 2 with " / ", and Name puts column 4
				    	// above column 7.
				    	String Codes = cur.getString(1) +" / " + cur.getString(2);
				    	String Name = cur.getString(4)+ "\n"+ cur.getString(7);
				    	
				    	if (ThisAirportCode.length() > 0)
			        	{
				    		// With a stored code, the number passed to the click intent is column
				    		// 0 of the matched row; for a random pick it stays the random id.
				    		Zahl = cur.getInt(0);
			        	}
				    	
				    	Datenbank.close();
				        
			    	    RemoteViews views = new RemoteViews(getPackageName(), R.layout.airportcodes_widget_layout);

				    	views.setTextViewText(R.id.AirportCodes_Widget_Codes_Textview, Codes);
						views.setTextViewText(R.id.AirportCodes_Widget_Name_Textview, Name);
						
						Intent intent_info = new Intent(this, AirportIndication.class);
				        // Appending the widget id gives each click intent its own data, so with
				        // request code 0 and FLAG_UPDATE_CURRENT the widgets do not share one
				        // PendingIntent and its extras.
				        intent_info.setData(ContentUris.withAppendedId(CONTENT_URI, appWidgetId));
				        intent_info.putExtra("CursorAuswah_Position",Zahl);
			        	
				        PendingIntent pendingintent = PendingIntent.getActivity(this, 0, intent_info, PendingIntent.FLAG_UPDATE_CURRENT);
						
						views.setOnClickPendingIntent(R.id.AirportCodes_Widget_Layout, pendingintent);
						AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
			
						appWidgetManager.updateAppWidget(appWidgetId, views);
			    	} 
		    	    catch(Exception e) { } 
			    }
		    }
		    catch (Exception e)
		    {}
		}
	
		@Override
		public IBinder onBind(Intent intent)
		{
		    // The service is only started, never bound.
		    return null;
		}
    }
}
