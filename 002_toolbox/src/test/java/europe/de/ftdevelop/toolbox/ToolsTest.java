/*
 * Tests the Tools parsing, number formatting and trimming helpers, then a save and load round trip
 * of the text style through SharedPreferences, and finally a failure dialog raised from a worker
 * thread. The worker's posted dialog only appears once the main looper has been idled.
 */
package europe.de.ftdevelop.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest
{
	@Test
	public void parsenMitVorgabe_undZahlenFormat()
	{
		assertEquals(12, Tools.ParseInt(" 12 ", -1));
		assertEquals(-1, Tools.ParseInt("12a", -1));
		assertEquals(-1, Tools.ParseInt(null, -1));
		assertEquals(2.5f, Tools.ParseFloat("2.5", 0), 0);
		assertEquals(-1f, Tools.ParseFloat("", -1), 0);
		assertEquals(0.0, Tools.ParseDouble("N48", 0.0), 0);

		Locale Vorher = Locale.getDefault();
		// With a German default locale the output must still use '.', because Zahl_kuerzen forces
		// US symbols.
		Locale.setDefault(Locale.GERMANY);
		assertEquals("48.13", Tools.Zahl_kuerzen(48.12567, 2));
		// The previous default is restored so later tests do not run under the German locale.
		Locale.setDefault(Vorher);
		assertEquals("2", Tools.Zahl_kuerzen(2.0, 2));
		// 3048 * 0.3333f is about 1015.898 as a float; with no decimals allowed it rounds half up
		// to "1016".
		assertEquals("1016", Tools.Zahl_kuerzen(3048 * 0.3333f, 0));
		assertEquals("090", Tools.Zahl_kuerzen(90, 3));
		// The double overload with 0 decimals gives "1" and the int overload pads 5 to "05",
		// forming a time of "1:05".
		assertEquals("1:05", Tools.Zahl_kuerzen(1.0, 0) + ":" + Tools.Zahl_kuerzen(5, 2));

		assertEquals("a, b", Tools.trim(", a, b, ", ", "));
		assertTrue(Tools.isLengthOrNulll("") && Tools.isLengthOrNulll(new String[0]));
	}

	@Test
	public void textstil_speichernUndLaden()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SharedPreferences preference = activity.getSharedPreferences("style", 0);
		TextView[] Views = { new TextView(activity), new TextView(activity) };

		// The preferences are empty at first, so the given defaults apply; the size is compared in
		// dp by dividing pixels by the density.
		Tools.Load_TextProperty(preference, Views, Color.GREEN, 16, TextStylePicker.NORMAL);
		assertEquals(Color.GREEN, Views[1].getCurrentTextColor());
		assertEquals(16f, Views[1].getTextSize() / activity.getResources().getDisplayMetrics().density, 0.01);

		Views[0].setTextColor(Color.RED);
		Views[0].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
		Views[0].setTypeface(Typeface.DEFAULT_BOLD);
		// Only Views[0] is saved, so the stored values come from red, 22 dp and bold.
		Tools.Save_TextProperty(activity, preference, new TextView[] { Views[0] });

		TextView Neu = new TextView(activity);
		Tools.Load_TextProperty(preference, new TextView[] { Neu }, Color.GREEN, 16, TextStylePicker.NORMAL);
		assertEquals(Color.RED, Neu.getCurrentTextColor());
		assertEquals(Views[0].getTextSize(), Neu.getTextSize(), 0.01);
		assertEquals(Typeface.BOLD, Neu.getTypeface().getStyle());
	}

	@Test
	public void failureDialog_ausWorkerThread() throws Exception
	{
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Thread worker = new Thread(new Runnable()
		{
			public void run()
			{
				// The call runs on a plain thread, so the dialog must be posted to the main
				// looper.
				Tools.FailureDialog(activity, new IllegalStateException("kaputt"), "SearchPageCode", "EDDF");
			}
		});
		worker.start();
		worker.join();
		// After join, the posted runnable waits on the main looper, and idling runs it so the
		// dialog exists.
		shadowOf(Looper.getMainLooper()).idle();

		String Msg = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(Msg, Msg.contains("SearchPageCode") && Msg.contains("kaputt") && Msg.contains("EDDF"));
	}
}
