/*
 * Checks DiskTool on Robolectric's external storage: a nested chart folder is created on request,
 * and deleting a folder that does not exist reports false instead of throwing.
 */
package europe.de.ftdevelop.toolbox;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiskToolTest
{
	@Test
	public void verzeichnisUnterExternemSpeicher_wirdAngelegt()
	{
		// ChartsIndication passes the full external storage path of the charts folder.
		String Pfad = Environment.getExternalStorageDirectory().getPath() + "/AviationApps/IATA/Charts/EDDF";

		// With true, missing levels of the nested path are created, and the next line confirms the
		// directory really exists.
		assertTrue(DiskTool.isDirectoryAvailable(Pfad, true));
		assertTrue(Pfad, new File(Pfad).isDirectory());
	}

	@Test
	public void fehlendesVerzeichnis_loeschen_ergibtFalse()
	{
		// Nothing exists at this path, so the method reports that nothing was deleted.
		assertFalse(DiskTool.deleteDirectory(Environment.getExternalStorageDirectory().getPath() + "/AviationApps/fehlt"));
	}
}
