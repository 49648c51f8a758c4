/*
 * Drives the widget providers through the steps the home screen and the system would take. add
 * builds the provider info from the receiver's meta-data and opens the configure activity, and ok
 * presses its button and reads the widget id. update fires the widget's alarm, hands the broadcast
 * to its receiver and runs the update service, while deliver routes any broadcast to the one
 * manifest receiver that matches it. The helpers share the application, the shadow
 * AppWidgetManager and the alarm manager, so each step sees the alarms, preferences and views the
 * step before left behind.
 */
package europe.de.ftdevelop.aviation.airportcodes.widget;

import static europe.de.ftdevelop.aviation.airportcodes.Device.idle;
import static europe.de.ftdevelop.aviation.airportcodes.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.xmlpull.v1.XmlPullParser;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import europe.de.ftdevelop.aviation.airportcodes.AirportIndication;
import europe.de.ftdevelop.aviation.airportcodes.Device;
import europe.de.ftdevelop.aviation.airportcodes.R;

/** The home-screen widgets, added, updated by their alarms, tapped and removed as the home screen does it, the part
 * of it that Robolectric's AppWidgetManager plays. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest
{
	/**
	 * Namespace of the android: attributes read from the provider xml in add.
	 */
	private static final String ANDROID = "http://schemas.android.com/apk/res/android";
	private final Application application = RuntimeEnvironment.getApplication();
	private final AppWidgetManager manager = AppWidgetManager.getInstance(application);

	/**
	 * The configure screen gets "2" and spinner position 1, and the alarm is then expected to
	 * repeat every 2 * 60 * 1000 = 120000 ms.
	 */
	@Test
	public void smallWidget_showsARandomAirportEveryTwoMinutes_aTapOpensItsPage_removingEndsItsAlarmAndSettings() throws Exception
	{
		// With the databases in place the configure screen opens normally; without them it shows
		// the dialog checked in the last test.
		Device.startWithDatabases();
		AirportCodes_WidgetConfig config = add(AirportCodes_WidgetKlein.class);
		((EditText) config.findViewById(R.id.AirportCodes_Widget_UpdateMin_EditBox)).setText("2");
		((Spinner) config.findViewById(R.id.AirportCodes_Widget_Zeit_Spinner)).setSelection(1);
		int id = ok(config);
		// The widget's alarm is the first, and only, one scheduled.
		assertEquals(2 * 60 * 1000, alarms().get(0).interval);

		View widget = update(id);
		String codes = text(widget, R.id.AirportCodes_Widget_Codes_Textview);
		// The name is checked against the app's own airport2.db: the row whose IATA, " / " and
		// ICAO joined equal the widget's code text must give the name text, Airportname and
		// Country on two lines.
		SQLiteDatabase db = SQLiteDatabase.openDatabase("/data/data/" + application.getPackageName() + "/databases/airport2.db", null, 0);
		assertEquals(DatabaseUtils.stringForQuery(db, "select Airportname || '\n' || Country from airports where IATA || ' / ' || ICAO = ?",
				new String[] { codes }), text(widget, R.id.AirportCodes_Widget_Name_Textview));
		db.close();

		// The intent started by the tap is used as it is to build the airport page, so it must
		// carry what that page needs to show the same airport.
		widget.performClick();
		Intent tap = shadowOf(application).getNextStartedActivity();
		AirportIndication page = Robolectric.buildActivity(AirportIndication.class, tap).setup().get();
		String pageCodes = text(page.getWindow().getDecorView(), R.id.AiportIndication_Codes_Data_Textview);
		assertTrue(pageCodes, pageCodes.startsWith(codes));
		// A second firing must still produce a view, so the repeating alarm and the widget's
		// settings survive the first update.
		assertNotNull("two minutes later", update(id));

		// Removing the widget is replayed as the DELETED broadcast, which must cancel the alarm
		// and leave no entry in the widget preferences.
		deliver(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setComponent(new ComponentName(application, AirportCodes_WidgetKlein.class))
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		assertEquals(0, alarms().size());
		assertEquals(0, application.getSharedPreferences(AirportCodes_WidgetConfig.PREFS_NAME, 0).getAll().size());
	}

	@Test
	public void smallWidget_andFixedWidget_showTheAirportOfTheirCode() throws Exception
	{
		Device.startWithDatabases();
		// The lowercase "zrh" must still find Zurich, and the fixed widget must also find an
		// airport by its ICAO code.
		assertEquals("ZRH / LSZH|Zurich\nSwitzerland", fixed(AirportCodes_WidgetKlein.class, "zrh"));
		assertEquals("FRA / EDDF|Frankfurt Main\nGermany", fixed(AirportCodes_WidgetFixed.class, "EDDF"));
	}

	@Test
	public void withoutTheAirportDatabase_theConfigureScreenSaysItIsNeeded() throws Exception
	{
		// Without startWithDatabases the airport database is absent.
		Device.prepare();
		AirportCodes_WidgetConfig config = add(AirportCodes_WidgetKlein.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("For this function you need the database.\nPlease create it via the menu-button.", shadowOf(dialog).getMessage().toString());
		// Pressing the dialog's button must close the configure screen with RESULT_CANCELED, so
		// the widget is not kept.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(config.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(config).getResultCode());
	}

	/** The widget's text after adding it with a fixed airport code: codes|name. */
	private String fixed(Class<? extends AppWidgetProvider> provider, String code) throws Exception
	{
		// Checking the box switches the widget to the typed code. Its alarm then has interval 0
		// and fires once, and after that update no alarm remains.
		AirportCodes_WidgetConfig config = add(provider);
		((CheckBox) config.findViewById(R.id.AirportCodes_Widget_UpdateRate_CheckBox)).setChecked(true);
		((EditText) config.findViewById(R.id.AirportCodes_Widget_Code_EditText)).setText(code);
		int id = ok(config);
		assertEquals("once", 0, alarms().get(0).interval);
		View widget = update(id);
		assertEquals(0, alarms().size());
		return text(widget, R.id.AirportCodes_Widget_Codes_Textview) + "|" + text(widget, R.id.AirportCodes_Widget_Name_Textview);
	}

	/** The home screen adds the provider's widget (as its manifest entry and provider xml say) and opens its configure screen. */
	private AirportCodes_WidgetConfig add(Class<? extends AppWidgetProvider> provider) throws Exception
	{
		// The info is read here from the receiver's meta-data and registered below, so the
		// configure activity and the provider can look the widget up by its id.
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName(application, provider);
		PackageManager packages = application.getPackageManager();
		XmlResourceParser xml = packages.getReceiverInfo(info.provider, PackageManager.GET_META_DATA)
				.loadXmlMetaData(packages, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
		// Skips to the first start tag, the root element that carries the configure and
		// initialLayout attributes.
		while (xml.next() != XmlPullParser.START_TAG)
			;
		info.configure = new ComponentName(application.getPackageName(), xml.getAttributeValue(ANDROID, "configure"));
		// 0 when the xml has no initialLayout.
		info.initialLayout = xml.getAttributeResourceValue(ANDROID, "initialLayout", 0);
		// createWidget gives the new id, and putWidgetInfo ties the info to it.
		int id = shadowOf(manager).createWidget(provider, info.initialLayout);
		shadowOf(manager).putWidgetInfo(id, info);
		// The configure intent carries the widget id, as the one the home screen sends does.
		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(info.configure)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		return Robolectric.buildActivity(AirportCodes_WidgetConfig.class, configure).setup().get();
	}

	/** Presses OK on the configure screen, which closes and keeps the widget; gives the widget's id. */
	private static int ok(AirportCodes_WidgetConfig config)
	{
		config.findViewById(R.id.AirportCodes_Widget_Update_Button).performClick();
		assertTrue(config.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
		// 0 if the result intent carries no id.
		return shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
	}

	/** The widget's alarm goes off; its broadcast starts the update service, which the system then runs. */
	private View update(int id) throws Exception
	{
		ShadowAlarmManager alarms = shadowOf((AlarmManager) application.getSystemService(Context.ALARM_SERVICE));
		// The next scheduled alarm is the one fired; deliver then gives the broadcast saved in its
		// pending intent to the receiver.
		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		alarms.fireAlarm(alarm);
		deliver(shadowOf(alarm.operation).getSavedIntent());
		Intent service = shadowOf(application).getNextStartedService();
		// No started service means the broadcast asked for no update, and the caller gets null.
		if (service == null)
			return null;
		// The service is created and given one start command, with flags 0 and start id 1, before
		// the widget's view is read.
		Robolectric.buildService(AirportCodes_Widget.AvitionWidget_UpdateService.class, service).create().startCommand(0, 1);
		return shadowOf(manager).getViewFor(id);
	}

	/** The system hands a broadcast to the receivers the manifest registers for it. */
	private void deliver(Intent broadcast) throws Exception
	{
		List<ResolveInfo> receivers = application.getPackageManager().queryBroadcastReceivers(broadcast, 0);
		// Exactly one manifest receiver must match; it is created by reflection through its
		// no-argument constructor and called directly.
		assertEquals(1, receivers.size());
		((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(application, broadcast);
	}

	/**
	 * The alarms scheduled right now, empty once every widget alarm is cancelled.
	 */
	private List<ScheduledAlarm> alarms()
	{
		return shadowOf((AlarmManager) application.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}
}
