/*
 * Shared test steps for the app: prepare points the device paths the app uses at the running app's
 * folders. start and startWithDatabases launch the main page, and open and next build each page
 * from the intent the page before it started. Most steps end with idle, so work posted to the main
 * looper is done before the test asserts. waitUntil and waitForDialog add real sleeps for worker
 * threads. sql and value reach the database files directly through DATABASES.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import android.content.Context;
import android.os.Environment;
import stubs.web.WebStandIn;

/** The phone's part that the host plays (README): the device paths the app names lead to the running app's
 * folders, and the web stand-in answers for the sites the app fetches from. Called before the first activity starts.
 * Below, the steps and look-ups the tests share. */
public final class Device
{
	/** The folder of the app's databases on the device. */
	public static final String DATABASES = "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/";

	private Device()
	{
	}

	public static void prepare() throws IOException
	{
		Context context = RuntimeEnvironment.getApplication();
		// The link makes paths under /data/data/<package>, such as DATABASES, lead to the app's
		// real data folder.
		link("/data/data/" + context.getPackageName(), context.getDataDir());
		link("/data/sdcard", Environment.getExternalStorageDirectory());
		// /sdcard is only linked if it is not already a link. It then leads through /data/sdcard
		// to the external storage folder.
		if (!Files.isSymbolicLink(new File("/sdcard").toPath()))
			link("/sdcard", new File("/data/sdcard"));
		WebStandIn.start();
	}

	/** Starts the app from its launcher as a phone would, after {@link #prepare()}. */
	public static AirportCodes start()
	{
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		AirportCodes main = Robolectric.buildActivity(AirportCodes.class, launcher).setup().get();
		// The idle lets work posted during startup run, such as the question about creating the
		// databases.
		idle();
		return main;
	}

	/** The first start as a user answers it: Yes to creating the databases, then waits until the progress dialog closes. */
	public static AirportCodes startWithDatabases() throws Exception
	{
		prepare();
		AirportCodes main = start();
		// Takes the latest alert dialog to be the database question. Yes starts the creation, and
		// the wait lasts until its progress dialog closes.
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		waitForDialog();
		return main;
	}

	/** Lets the main looper run until the latest dialog (e.g. a progress dialog of a worker thread) is closed. */
	public static void waitForDialog() throws InterruptedException
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		waitUntil(() -> !dialog.isShowing());
		// waitUntil returns quietly when its time runs out, so this check turns a dialog still
		// showing into a failure naming its title.
		if (dialog.isShowing())
			throw new AssertionError("dialog still open: " + shadowOf(dialog).getTitle());
	}

	/** Lets the main looper run until done holds, for at most 30 seconds. */
	public static void waitUntil(BooleanSupplier done) throws InterruptedException
	{
		// 600 rounds of 50 ms make the 30 seconds. The sleep gives worker threads real time, and
		// idle delivers what they posted.
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(50);
			idle();
		}
	}

	/** Runs what waits on the main looper. */
	public static void idle()
	{
		// Runs only the tasks due now and does not move the looper clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the page the activity started last, as Android would (an implicit action resolves to page). */
	public static <T extends Activity> T next(Activity from, Class<T> page)
	{
		idle();
		// Reading the next started activity also removes it from Robolectric's queue, so each
		// started page can be taken once only. If nothing was started, the intent is null and the
		// next line fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The intent may be implicit: it must resolve, through the manifest, to the expected
		// class.
		assertEquals(page.getName(), intent.resolveActivity(from.getPackageManager()).getClassName());
		// setup runs create, start and resume.
		T opened = Robolectric.buildActivity(page, intent).setup().get();
		idle();
		return opened;
	}

	/** Taps a button and opens the page it starts. */
	public static <T extends Activity> T open(Activity from, int button, Class<T> page)
	{
		from.findViewById(button).performClick();
		return next(from, page);
	}

	/** Main page - Search AP by code - the code - OK: the airport page. */
	public static AirportIndication airport(AirportCodes main, String code)
	{
		SearchPageCode search = open(main, R.id.AirportCodes_MainPage_SearchAPbyCode_Button, SearchPageCode.class);
		((TextView) search.findViewById(R.id.SearchPageCode_EingabeFeld_AutoComplete)).setText(code);
		return open(search, R.id.SearchPageCode_Ok_Button, AirportIndication.class);
	}

	/** Taps the item at this position in the latest list dialog. */
	public static void pick(int item)
	{
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}

	/** Taps the item with this label in the latest list dialog. */
	public static void pick(String label)
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// An unknown label gives -1, and the assertion fails with the label as its message.
		int item = Arrays.asList(shadowOf(dialog).getItems()).indexOf(label);
		assertTrue(label, item >= 0);
		shadowOf(dialog).clickOnItem(item);
		idle();
	}

	/** The message of the latest dialog. */
	public static String message()
	{
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Selects the item with this name in the page's spinner. */
	public static void column(Activity page, int spinner, String name)
	{
		Spinner column = page.findViewById(spinner);
		// The loop does not stop at a match, so with duplicate names the last one is selected. No
		// match leaves the selection as it was, without an error.
		for (int i = 0; i < column.getCount(); i++)
			if (column.getItemAtPosition(i).equals(name))
				column.setSelection(i);
		idle();
	}

	/** Types the text into the page's field. */
	public static void type(Activity page, int field, String text)
	{
		((EditText) page.findViewById(field)).setText(text);
		idle();
	}

	/** The text the page's view shows. */
	public static String text(Activity page, int id)
	{
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** The text the view's child shows. */
	public static String text(View view, int id)
	{
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The list of a search page's results. */
	public static ListView rows(Activity filter)
	{
		return filter.findViewById(R.id.SearchPageFilter_Tabelle_Listview);
	}

	/** The address the page last asked the browser to show, or null. */
	public static String browser(Activity page)
	{
		idle();
		// Like next, this takes the started intent out of the queue, so a second call for one
		// click gives null.
		Intent browser = shadowOf(page).getNextStartedActivity();
		if (browser == null)
			return null;
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		return browser.getDataString();
	}

	/** The phone loses its mobile and wifi connection. */
	public static void offline()
	{
		ConnectivityManager connections = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both mobile and wifi are reported as disconnected.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI })
			shadowOf(connections).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
	}

	/** Runs the statement on the app's database file. */
	public static void sql(String file, String statement)
	{
		// Opens without a create flag, so the database file must already exist. Closing it after
		// each statement releases the file before the app opens it again.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DATABASES + file, null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL(statement);
		db.close();
	}

	/** The first value the query gives on the app's database file. */
	public static String value(String file, String query)
	{
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DATABASES + file, null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery(query, null);
		// The query must give at least one row, since the result of moveToFirst is not checked.
		c.moveToFirst();
		String v = c.getString(0);
		c.close();
		db.close();
		return v;
	}

	private static void link(String devicePath, File folder) throws IOException
	{
		// The target folder and the link's parent are created first, and an old link is removed,
		// so repeated calls end with the same link.
		folder.mkdirs();
		Path link = new File(devicePath).toPath();
		Files.createDirectories(link.getParent());
		Files.deleteIfExists(link);
		Files.createSymbolicLink(link, folder.toPath());
	}
}
