package europe.de.ftdevelop.aviation.airportcodes;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.robolectric.RuntimeEnvironment;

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
		link("/sdcard", Environment.getExternalStorageDirectory());
		WebStandIn.start();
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
