package europe.de.ftdevelop.aviation.airportcodes.FlightStatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import europe.de.ftdevelop.aviation.airportcodes.AirportCodes;
import europe.de.ftdevelop.aviation.airportcodes.AirportIndication;
import europe.de.ftdevelop.aviation.airportcodes.Device;
import europe.de.ftdevelop.aviation.airportcodes.R;
import europe.de.ftdevelop.aviation.airportcodes.SearchPageCode;

/** Issue 6: the flight status board of an airport, opened from its airport page; the WebView ends at the URL. */
@RunWith(RobolectricTestRunner.class)
public class FlightStatus_MainPageTest
{
	private static final String BOARD = "http://www.flightstats.com/go/Mobile/flightStatusByAirport.do?airportCode=EDDF&airportQueryDate=";

	@Test
	public void arrivals_openTheBoardForTheAirportDayAndHour_theButtonsAndMenuStepAndSwitchIt() throws Exception
	{
		AirportCodes main = Device.startWithDatabases();
		Device.waitForDialog(); // the progress dialog of the database creation
		main.findViewById(R.id.AirportCodes_MainPage_SearchAPbyCode_Button).performClick();
		Activity search = open(main, SearchPageCode.class);
		((TextView) search.findViewById(R.id.SearchPageCode_EingabeFeld_AutoComplete)).setText("FRA");
		search.findViewById(R.id.SearchPageCode_Ok_Button).performClick();
		Activity page = open(search, AirportIndication.class);
		page.findViewById(R.id.AirportIndication_FlightStatus_Button).performClick();
		AlertDialog_pick(1); // Arrivals
		Intent board = shadowOf(page).peekNextStartedActivity();
		Activity status = open(page, FlightStatus_MainPage.class);
		long day = board.getLongExtra("Datum", 0);
		int hour = board.getIntExtra("Stunde", -1);
		assertEquals("Arr. Information for EDDF;  Menu for dep", status.getTitle().toString());
		assertEquals(BOARD + date(day) + "&airportQueryTimePeriod=" + hour + "&airportQueryType=1&airlineCode=", url(status));

		for (int i = 0; i < 24; i++) // steps down to hour 0 and stays there
			status.findViewById(R.id.FlightStatus_OneHourBack_Button).performClick();
		status.findViewById(R.id.FlightStatus_OneHourForward_Button).performClick();
		status.findViewById(R.id.FlightStatus_OneDayForward_Button).performClick();
		shadowOf(status).clickMenuItem(100);
		assertEquals("Dep. Information for EDDF;  Menu for arr", status.getTitle().toString());
		assertEquals(BOARD + date(day + 86400000L) + "&airportQueryTimePeriod=1&airportQueryType=0&airlineCode=", url(status));
		assertEquals("Date: " + date(day + 86400000L) + " Hour: 1 am to 2 am", ((TextView) status.findViewById(R.id.FlightStatus_Label_Textview)).getText().toString());
	}

	private static Activity open(Activity from, Class<? extends Activity> page)
	{
		Activity opened = Robolectric.buildActivity(page, shadowOf(from).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return opened;
	}

	private static void AlertDialog_pick(int item)
	{
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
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
