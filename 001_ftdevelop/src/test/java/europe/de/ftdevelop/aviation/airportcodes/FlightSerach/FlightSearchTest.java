/*
 * Drives the flight tracker end to end under Robolectric: the main page's button records an
 * intent, the test builds the search page from it, and then fills the airline and flight-number
 * fields. Airline suggestions come from a CursorAdapter whose filter answers on another thread, so
 * suggest waits for the adapter's cursor to be swapped before counting rows. pick then completes
 * the field from the drop-down, and search reads back the address handed to the browser. The steps
 * must run in order, because the spinner switch and the second airline pick reuse the flight
 * number typed earlier.
 */
package europe.de.ftdevelop.aviation.airportcodes.FlightSerach;

import static europe.de.ftdevelop.aviation.airportcodes.Device.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.database.Cursor;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import europe.de.ftdevelop.aviation.airportcodes.AirportCodes;
import europe.de.ftdevelop.aviation.airportcodes.Device;
import europe.de.ftdevelop.aviation.airportcodes.R;

/** The flight tracker, from the main page's Flight tracker button. */
@RunWith(RobolectricTestRunner.class)
public class FlightSearchTest
{
	@Test
	public void airlineByNameOrId_andFlightNumber_openTheFlightsTrackingPage() throws Exception
	{
		Device.prepare();
		AirportCodes main = Device.start();
		main.findViewById(R.id.AirportCodes_MainPage_FlightTracker_Button).performClick();
		idle();
		// The page is not started by the shadow; it is built from the intent the main-page click
		// left behind and given window focus before its fields are used.
		FlightSearch_MainPage search = Robolectric.buildActivity(FlightSearch_MainPage.class, shadowOf(main).getNextStartedActivity()).setup()
				.windowFocusChanged(true).get();
		AutoCompleteTextView airline = (AutoCompleteTextView) search.findViewById(R.id.FlightSearch_AirlineEingabe_AutoComplete);
		EditText number = (EditText) search.findViewById(R.id.FlightSearch_FlugnummerEingabe_EditText);

		// "luft" has to narrow the list to exactly one row, so position 0 in the pick below can
		// only be that airline.
		assertEquals(1, suggest(airline, "luft"));
		pick(airline, 0);
		assertEquals("Lufthansa", airline.getText().toString());
		// Without a flight number, Search asks the browser for nothing, so the helper returns
		// null.
		assertNull("no flight number", search(search));
		number.setText("400");
		// The address joins the airline's three-letter code and the number, so Lufthansa plus 400
		// gives DLH400.
		assertEquals("http://flightaware.com/live/flight/DLH400", search(search));

		((Spinner) search.findViewById(R.id.FlightSearch_Auswahl_Spinner)).setSelection(1);
		idle();
		assertEquals(1, suggest(airline, "ez"));
		assertEquals(6, suggest(airline, "a"));
		pick(airline, 1);
		assertEquals("AFR", airline.getText().toString());
		assertEquals("http://flightaware.com/live/flight/AFR400", search(search));
	}

	/** Presses Search and gives the address the browser was asked to show, or null. */
	private static String search(FlightSearch_MainPage search)
	{
		search.findViewById(R.id.FlightSearch_Search_Button).performClick();
		return Device.browser(search);
	}

	/** Types into the airline field and gives the number of suggestions once the filter thread has answered. */
	private static int suggest(AutoCompleteTextView airline, String text) throws InterruptedException
	{
		CursorAdapter suggestions = (CursorAdapter) airline.getAdapter();
		Cursor before = suggestions.getCursor();
		airline.requestFocus();
		airline.setText(text);
		// Waits up to 500 × 20 ms, 10 seconds in all; idling the main looper lets the filter's
		// posted result replace the cursor, and a changed cursor marks the answer.
		for (int i = 0; i < 500 && suggestions.getCursor() == before; i++)
		{
			Thread.sleep(20);
			idle();
		}
		return suggestions.getCount();
	}

	/** Taps the suggestion at position in the drop-down list. */
	private static void pick(AutoCompleteTextView airline, int position)
	{
		// setListSelection only has a list to select in once the drop-down is shown;
		// performCompletion then writes the selected row into the field.
		airline.showDropDown();
		idle();
		airline.setListSelection(position);
		idle();
		airline.performCompletion();
	}
}
