/*
 * Opens the notify page by its class, fills three of its text rows and presses Send twice. Each
 * press must start a chooser titled "Send mail" around a plain-text send intent with one
 * recipient, the subject "Snowtam Report" and a body built from the rows. The second press must
 * give the same body as the first.
 */
package europe.de.ftdevelop.aviation.airportcodes.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import europe.de.ftdevelop.aviation.airportcodes.R;

/** AP_Notify_Page, which nothing opens: started by class, Send hands the page's rows to the mail app. */
@RunWith(RobolectricTestRunner.class)
public class AP_Notify_PageTest
{
	@Test
	public void send_handsTheRowsToTheMailApp_eachTimeOnce() throws Exception
	{
		AP_Notify_Page page = Robolectric.buildActivity(AP_Notify_Page.class).setup().get();
		ViewGroup rows = (ViewGroup) page.findViewById(R.id.APNotify_MainPage_Layout);
		// Only children 1, 3 and 5 of the layout are typed into, and type expects each of them to
		// hold an EditText as its first child.
		type(rows, 1, "EDDF");
		type(rows, 3, "Jane Pilot");
		type(rows, 5, "RWY 07C/25C closed");

		page.findViewById(R.id.APNotifyPage_Send_Button).performClick();
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Send mail", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/plain", mail.getType());
		assertArrayEquals(new String[] { "airports@app.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Snowtam Report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body starts with a newline and puts each value after its label and a colon, one row
		// per line.
		String text = "\nAirport:EDDF\nName:Jane Pilot\nReport:RWY 07C/25C closed";
		assertEquals(text, mail.getStringExtra(Intent.EXTRA_TEXT));

		// A second press must not add the rows again, so the body must equal the first one.
		page.findViewById(R.id.APNotifyPage_Send_Button).performClick();
		mail = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(text, mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * If the child at row is not a ViewGroup whose first child is an EditText, the casts here
	 * throw a ClassCastException.
	 */
	private static void type(ViewGroup rows, int row, String text)
	{
		((EditText) ((ViewGroup) rows.getChildAt(row)).getChildAt(0)).setText(text);
	}
}
