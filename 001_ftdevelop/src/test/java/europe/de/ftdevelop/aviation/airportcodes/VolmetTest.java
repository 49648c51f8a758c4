/*
 * Reaches the VOLMET pages as a user does, through the main page's Volmet button and a picker, and
 * checks the sender list and its filter, recovery from an unreadable database, the first-start
 * install of the HF database and the HF station page. open performs the button, picker and start
 * chain and returns the built page. sender and texts flatten row views into plain strings so that
 * a whole row can be compared in one assertion.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import static europe.de.ftdevelop.aviation.airportcodes.Device.idle;
import static europe.de.ftdevelop.aviation.airportcodes.Device.next;
import static europe.de.ftdevelop.aviation.airportcodes.Device.pick;
import static europe.de.ftdevelop.aviation.airportcodes.Device.text;
import static europe.de.ftdevelop.aviation.airportcodes.Device.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

/** VOLMET and HF VOLMET, from the main page's Volmet button as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class VolmetTest
{
	@Test
	public void europeVolmet_listsSendersWithTheirAirports_andTheFilterNarrowsBoth() throws Exception
	{
		// Picker position 0 opens the Europe list, which shows four senders from the installed
		// database.
		VolmetMain volmet = open(VolmetMain.class, Device.startWithDatabases(), 0);
		ListView list = (ListView) volmet.findViewById(R.id.Volmet_Tabelle_ListView);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("LONDON VOLMET MAIN 135.375: EGLL London Heathrow, EGKK London Gatwick, EGCC Manchester, "
				+ "EHAM Amsterdam Schiphol, LFPG Paris Charles de Gaulle", sender(list, 1));

		// The filter matches both airport names and ICAO codes regardless of case ('zurich' finds
		// Zurich, 'eddf' finds EDDF). It also narrows each kept sender's airport lines, so
		// Frankfurt's row then shows only the matching airport.
		type(volmet, R.id.Volmet_FilterEdit_EditText, "zurich");
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("FRANKFURT VOLMET 127.600: LSZH Zurich", sender(list, 0));
		assertEquals("ZURICH VOLMET 127.200: LSZH Zurich", sender(list, 1));
		type(volmet, R.id.Volmet_FilterEdit_EditText, "eddf");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("FRANKFURT VOLMET 127.600: EDDF Frankfurt Main", sender(list, 0));
	}

	@Test
	public void europeVolmet_unreadableDatabase_isReportedAndInstalledAgain() throws Exception
	{
		AirportCodes main = Device.startWithDatabases();
		// Overwriting the file with text leaves it present but unreadable, so the page must report
		// a failure instead of treating this as a first start.
		Files.write(new File(Device.DATABASES + "volmet.db").toPath(), "no database".getBytes());
		VolmetMain volmet = open(VolmetMain.class, main, 0);
		AlertDialog failure = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Failure", shadowOf(failure).getTitle().toString());
		assertEquals("Volmet database is not available.\nIt will be now reinstalled. Please try again!",
				shadowOf(failure).getMessage().toString());
		// Confirming the failure dialog reinstalls the database; idle lets that run before the
		// list is counted again at 4.
		failure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(4, ((ListView) volmet.findViewById(R.id.Volmet_Tabelle_ListView)).getAdapter().getCount());
	}

	@Test
	public void hfVolmet_installsOnFirstStart_findsCities_andShowsTheStation() throws Exception
	{
		AirportCodes main = Device.startWithDatabases();
		HFVolmet hf = open(HFVolmet.class, main, 1);
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		// HF VOLMET installs its own database on first open and announces it with this dialog; the
		// file must exist once idle has run the OK click.
		assertEquals("First start.\nHF Volmet database will now be installed.", shadowOf(info).getMessage().toString());
		info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(new File(Device.DATABASES + "hfvolmet.db").exists());

		ListView list = (ListView) hf.findViewById(R.id.HFVolmet_Liste_ListView);
		// The list stays empty until something is typed; 'lon' matches two rows.
		assertEquals(0, list.getAdapter().getCount());
		type(hf, R.id.HFVolmet_Eingabe_Edit, "lon");
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		// texts adds a space after every TextView, so trim removes only the last one.
		assertEquals("London Gatwick Shannon H+05 3413 5505 8957 13264", texts(row).trim());

		// Clicking a row starts the station page and passes the station name as the 'Station'
		// extra.
		list.performItemClick(row, 1, list.getAdapter().getItemId(1));
		Intent next = shadowOf(hf).getNextStartedActivity();
		assertEquals("Shannon", next.getStringExtra("Station"));
		HFVolmet_StationPage station = Robolectric.buildActivity(HFVolmet_StationPage.class, next).setup().get();
		assertEquals("Shannon\n3413 5505 8957 13264", text(station, R.id.HFVolmet_StationPage_StationsName_TextView));
		// Any run of trailing newlines is reduced to one, so the assertion does not depend on how
		// many the page appends.
		assertEquals("H+00\nDuesseldorf\nFrankfurt\nHamburg\nMunich\n\nH+05\nAmsterdam\nLondon Gatwick\nLondon Heathrow\nManchester\n\n"
				+ "H+15\nGeneva\nParis Charles de Gaulle\nVienna\nZurich\n",
				text(station, R.id.HFVolmet_StationPage_Staedte_TextView).replaceAll("\n+$", "\n"));

		// A second open must add only the picker dialog; showing the first-start dialog again
		// would raise the count by two.
		int dialogs = ShadowDialog.getShownDialogs().size();
		open(HFVolmet.class, main, 1);
		assertEquals("only the picker, no second install", dialogs + 1, ShadowDialog.getShownDialogs().size());
	}

	/** Main page - Volmet - the picker's item at position, then the page it starts. */
	private static <T extends Activity> T open(Class<T> page, AirportCodes main, int position)
	{
		// idle lets the picker dialog appear before pick selects the given position; next then
		// returns the page that choice started as type T.
		main.findViewById(R.id.AirportCodes_MainPage_Volmet_Button).performClick();
		idle();
		pick(position);
		return next(main, page);
	}

	/** A sender row as the user reads it: sender, frequency, then its airport lines. */
	private static String sender(ListView list, int position)
	{
		// A null convertView makes the adapter inflate a new row instead of reusing one.
		ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
		ViewGroup airports = (ViewGroup) row.findViewById(R.id.Volmet_Table_Freq_Layout);
		String s = ((TextView) row.findViewById(R.id.Volmat_Table_Header_Sender_Textview)).getText() + " "
				+ ((TextView) row.findViewById(R.id.Volmat_Table_Header_Freq_Textview)).getText() + ":";
		// The first airport line follows the colon after a space and later ones after a comma,
		// giving 'SENDER FREQ: A, B'.
		for (int i = 0; i < airports.getChildCount(); i++)
			s += (i == 0 ? " " : ", ") + texts(airports.getChildAt(i)).trim();
		return s;
	}

	private static String texts(View view)
	{
		// Depth-first walk: a TextView (EditText and Button included) contributes its own text
		// plus a space and its children are not visited, while any other non-group view gives an
		// empty string.
		if (view instanceof TextView)
			return ((TextView) view).getText() + " ";
		String s = "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			s += texts(((ViewGroup) view).getChildAt(i));
		return s;
	}
}
