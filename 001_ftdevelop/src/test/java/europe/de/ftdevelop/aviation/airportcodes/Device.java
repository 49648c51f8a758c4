package europe.de.ftdevelop.aviation.airportcodes;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import android.content.Context;
import android.os.Environment;
import stubs.web.WebStandIn;

/** The phone's part that the host plays (README): the device paths the app names lead to the running app's
 * folders, and the web stand-in answers for the sites the app fetches from. Called before the first activity starts. */
public final class Device
{
	private Device()
	{
	}

	public static void prepare() throws IOException
	{
		Context context = RuntimeEnvironment.getApplication();
		link("/data/data/" + context.getPackageName(), context.getDataDir());
		link("/data/sdcard", Environment.getExternalStorageDirectory());
		if (!Files.isSymbolicLink(new File("/sdcard").toPath()))
			link("/sdcard", new File("/data/sdcard"));
		WebStandIn.start();
	}

	/** Starts the app from its launcher as a phone would, after {@link #prepare()}. */
	public static AirportCodes start()
	{
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		AirportCodes main = Robolectric.buildActivity(AirportCodes.class, launcher).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The first start as a user answers it: Yes to creating the databases, then waits until the progress dialog closes. */
	public static AirportCodes startWithDatabases() throws Exception
	{
		prepare();
		AirportCodes main = start();
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitForDialog();
		return main;
	}

	/** Lets the main looper run until the latest dialog (e.g. a progress dialog of a worker thread) is closed. */
	public static void waitForDialog() throws InterruptedException
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 600 && dialog.isShowing(); i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (dialog.isShowing())
			throw new AssertionError("dialog still open: " + shadowOf(dialog).getTitle());
	}

	private static void link(String devicePath, File folder) throws IOException
	{
		folder.mkdirs();
		Path link = new File(devicePath).toPath();
		Files.createDirectories(link.getParent());
		Files.deleteIfExists(link);
		Files.createSymbolicLink(link, folder.toPath());
	}
}
