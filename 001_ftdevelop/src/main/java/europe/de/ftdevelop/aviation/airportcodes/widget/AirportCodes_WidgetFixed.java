/*
 * A second widget provider that matches the first in alarm handling, preference keys and deletion
 * cleanup, but answers to its own URI scheme and class name. onReceive loads the stored rate and
 * code for alarm intents with that scheme. The base class then calls onUpdate, which starts the
 * first provider's nested update service to draw the widget.
 */
package europe.de.ftdevelop.aviation.airportcodes.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AirportCodes_WidgetFixed extends AppWidgetProvider 
{	
	/**
	 * Differs from the first provider's scheme so that the config activity can address alarms to
	 * this class, and onDeleted rebuilds the same URI to cancel them.
	 */
	public static final String URI_SCHEME = "images_widget_airportcodes_fixed";
	public static final String AUTHORITY = "europe.de.ftdevelop.aviation.airportcodes";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/appwidgets_airportcodes");
	
	AppWidgetManager appWidgetManager;
	int update_rate = -1;
	String Airport_Code = "";
	static Context context; 
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		try
		{
			AppWidgetProviderInfo Information = appWidgetManager.getAppWidgetInfo(appWidgetIds[0]);
			String WigetName = Information.provider.getClassName();
			
			// For ids that belong to another provider class, no service is started here.
			if (WigetName.equals(AirportCodes_WidgetFixed.class.getName()))
			{
				// The same service draws both kinds of widget, so their views and click intents
				// differ only in the stored code and rate.
				Intent service_intent = new Intent(context, AirportCodes_Widget.AvitionWidget_UpdateService.class);
				service_intent.putExtra("AppWidgets", appWidgetIds);
				service_intent.putExtra("AirportName", Airport_Code);
				
				// Airport_Code and update_rate are only set when onReceive loaded them for an alarm
				// carrying this class's scheme. System-driven updates therefore start nothing.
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
	            // Only action and data take part in matching the PendingIntent, so this cancels
	            // the config activity's alarm for the id although its extras differ.
	            PendingIntent newPending = PendingIntent.getBroadcast(context, 0, widgetUpdate, PendingIntent.FLAG_UPDATE_CURRENT);
	            AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	            alarms.cancel(newPending);
	            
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
	    	    if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID)
	    	    {
	    	        // A valid id from the extras is passed on as a one-element array.
	    	        this.onDeleted(context, new int[] { appWidgetId });
	    	    }
	    	}
			else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action))
			{
				// Without this scheme the fields keep -1 and "", so onUpdate starts nothing.
				if (URI_SCHEME.equals(intent.getScheme()))
				{
					int[] appWidgetIds = intent.getExtras().getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
		            final int N = appWidgetIds.length;
		            for (int i=0; i<N; i++)
		            {
		                int appWidgetId = appWidgetIds[i];
		                
		                SharedPreferences settings = context.getSharedPreferences("ImagesWidgetPrefs", Context.MODE_PRIVATE);
		                update_rate = settings.getInt(String.format("Time_1-%d", appWidgetId), -1);
		                // With several ids, the values of the last id are kept for all of them.
		                Airport_Code = settings.getString(String.format("Aiport-%d", appWidgetId), "");
		            }
				}
				// Must follow the loading loop, because the base class's dispatch to onUpdate
				// reads these fields.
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
}
