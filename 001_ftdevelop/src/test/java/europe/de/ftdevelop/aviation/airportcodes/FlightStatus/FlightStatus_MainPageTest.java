/*
 * Checks the flight status board opened from an airport page: the arrivals choice starts
 * FlightStatus_MainPage, whose WebView loads a board URL built from the day and hour extras. The
 * test reads those extras from the same intent, so its expected URL and label follow whatever the
 * airport page chose. The hour buttons, day button and menu item 100 then move the query and
 * switch arrivals to departures, and url picks the WebView as the first child of the web layout.
 */
package europe.de.ftdevelop.aviation.airportcodes.FlightStatus;

import static europe.de.ftdevelop.aviation.airportcodes.Device.airport;
import static europe.de.ftdevelop.aviation.airportcodes.Device.next;
import static europe.de.ftdevelop.aviation.airportcodes.Device.pick;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import europe.de.ftdevelop.aviation.airportcodes.Device;
import europe.de.ftdevelop.aviation.airportcodes.R;

/** The flight status board of an airport, opened from its airport page; the WebView ends at the URL. */
@RunWith(RobolectricTestRunner.class)
public class FlightStatus_MainPageTest
{
	/**
	 * The test appends the date, hour period, query type and an empty airline code to this base
	 * URL.
	 */
	private static final String BOARD = "http://www.flightstats.com/go/Mobile/flightStatusByAirport.do?airportCode=EDDF&airportQueryDate=";

	@Test
	public void arrivals_openTheBoardForTheAirportDayAndHour_theButtonsAndMenuStepAndSwitchIt() throws Exception
	{
		Activity page = airport(Device.startWithDatabases(), "FRA");
		page.findViewById(R.id.AirportIndication_FlightStatus_Button).performClick();
		pick(1); // Arrivals
		// The intent is peeked rather than taken so that next can still start the page from it;
		// only its day and hour extras are read here.
		Intent board = shadowOf(page).peekNextStartedActivity();
		Activity status = next(page, FlightStatus_MainPage.class);
		long day = board.getLongExtra("Datum", 0);
		int hour = board.getIntExtra("Stunde", -1);
		assertEquals("Arr. Information for EDDF;  Menu for dep", status.getTitle().toString());
		assertEquals(BOARD + date(day) + "&airportQueryTimePeriod=" + hour + "&airportQueryType=1&airlineCode=", url(status));

		// Hour values run 0 to 23, so 24 back presses reach 0 from any start, and 0 must hold
		// because forward then gives 1.
		for (int i = 0; i < 24; i++) // steps down to hour 0 and stays there
			status.findViewById(R.id.FlightStatus_OneHourBack_Button).performClick();
		status.findViewById(R.id.FlightStatus_OneHourForward_Button).performClick();
		status.findViewById(R.id.FlightStatus_OneDayForward_Button).performClick();
		shadowOf(status).clickMenuItem(100);
		assertEquals("Dep. Information for EDDF;  Menu for arr", status.getTitle().toString());
		// One forward day adds 86,400,000 ms to the start day, and menu 100 turns query type 1
		// (arrivals) into 0 (departures).
		assertEquals(BOARD + date(day + 86400000L) + "&airportQueryTimePeriod=1&airportQueryType=0&airlineCode=", url(status));
		assertEquals("Date: " + date(day + 86400000L) + " Hour: 1 am to 2 am", ((TextView) status.findViewById(R.id.FlightStatus_Label_Textview)).getText().toString());
	}

	private static String url(Activity status)
	{
		WebView web = (WebView) ((ViewGroup) status.findViewById(R.id.FlightStatus_Web_Layout)).getChildAt(0);
		return shadowOf(web).getLastLoadedUrl();
	}

	private static String date(long ms)
	{
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
	}
}
