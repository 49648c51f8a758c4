/*
 * Checks that PhoneTool flips airplane mode on each call and broadcasts the new state, and that
 * DFUE_Tool reports a connection when only Wi-Fi is connected and no mobile network exists.
 */
package europe.de.ftdevelop.toolbox;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class VerbindungTest
{
	private final Application context = RuntimeEnvironment.getApplication();

	@Test
	public void flugmodus_umschalten_meldetDenNeuenZustand()
	{
		// The first toggle from the initial off state must broadcast state true, and the second
		// must broadcast false.
		PhoneTool.Set_AirplaneMode_On_OFF(context);
		assertTrue(Gemeldet().getBooleanExtra("state", false));
		PhoneTool.Set_AirplaneMode_On_OFF(context);
		assertFalse(Gemeldet().getBooleanExtra("state", true));
	}

	@Test
	public void nurWlan_ohneMobilfunk_istVerbunden()
	{
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Removing the mobile entry makes Wi-Fi the only network, so the check must not depend on
		// mobile data.
		shadowOf(connMgr).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connMgr).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(DFUE_Tool.DFUE_verfuegbar(context));
	}

	private Intent Gemeldet()
	{
		// Takes the most recent broadcast sent on the application context; with no broadcast at
		// all, get(-1) throws and the test fails.
		List<Intent> Intents = shadowOf(context).getBroadcastIntents();
		Intent Letzter = Intents.get(Intents.size() - 1);
		assertTrue(Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(Letzter.getAction()));
		return Letzter;
	}
}
