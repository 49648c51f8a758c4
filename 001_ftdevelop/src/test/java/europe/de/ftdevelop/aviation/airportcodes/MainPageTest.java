/*
 * Covers the main page's AirportCodes activity beyond its search buttons. Lookups from other apps
 * build the activity from an intent with an action and a "Code" extra, and must finish with result
 * code 101 and an answer intent. Other tests drive menus by item number and answer dialogs through
 * the input and click helpers, then check shared preferences, toasts, started intents and files
 * under the app's database directory and /sdcard. The update tests rely on the "Update"
 * preferences, where each numbered step is marked done and a reset step runs at the next start.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import static europe.de.ftdevelop.aviation.airportcodes.Device.idle;
import static europe.de.ftdevelop.aviation.airportcodes.Device.pick;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import europe.de.ftdevelop.aviation.airportcodes.Notam.NotamDB;

/** The main page's jobs besides its search buttons: look-ups for other apps, text size, favourite page,
 * introduction, info and mail, updates and the snowtam decoder. */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest
{
	@Test
	public void lookupsForOtherApps_answerCoordinatesRunwaysAndCountry() throws Exception
	{
		Device.startWithDatabases();
		// An IATA code answers with coordinates, and the lower-case ICAO code "kjfk" is found as
		// well.
		Intent code = lookup(AirportCodes.ACTION_GET_CODE, "FRA");
		assertEquals("50.0333", code.getStringExtra("Latitude"));
		assertEquals("8.5706", code.getStringExtra("Longitude"));
		assertEquals("-73.7789", lookup(AirportCodes.ACTION_GET_CODE, "kjfk").getStringExtra("Longitude"));
		String rwy = lookup("europe.de.ftdevelop.aviation.airportcodes.ACTION_GET_RWY", "EDDF").getStringExtra("RWY");
		// The runway answer is one space-separated string; trimming it and splitting on runs of
		// spaces leaves just the designators to compare.
		assertArrayEquals(new String[] { "07", "18" }, rwy.trim().split(" +"));
		assertEquals("Germany", lookup(AirportCodes.ACTION_GET_COUNTRY, "FRA").getStringExtra("Country"));
		assertEquals("United States", lookup(AirportCodes.ACTION_GET_COUNTRY, "KJFK").getStringExtra("Country"));
	}

	@Test
	public void lookupsForOtherApps_unknownCodesGiveEmptyAnswers_andAnOddCountryCodeNone() throws Exception
	{
		Device.startWithDatabases();
		// Unknown codes still finish with code 101, but with empty strings as answers.
		assertEquals("", lookup(AirportCodes.ACTION_GET_CODE, "XXX").getStringExtra("Latitude"));
		assertEquals("", lookup("europe.de.ftdevelop.aviation.airportcodes.ACTION_GET_RWY", "EDFE").getStringExtra("RWY"));
		assertEquals("", lookup(AirportCodes.ACTION_GET_COUNTRY, "ZZZZ").getStringExtra("Country"));
		// A five-letter code is not taken as a lookup: the page stays open and does not finish.
		Activity page = Robolectric.buildActivity(AirportCodes.class, new Intent(AirportCodes.ACTION_GET_COUNTRY).putExtra("Code", "EDDFX")).setup().get();
		assertFalse(page.isFinishing());
	}

	@Test
	public void textSize_menuTogglesAndSetsTheDefault_andTheAircraftPageUsesIt() throws Exception
	{
		AirportCodes main = Device.startWithDatabases();
		// Menu 500 toggles between the user's text size and the default; the toast names the new
		// state and UsePref in mainpage_preference stores it.
		shadowOf(main).clickMenuItem(500);
		assertEquals("User setting will be used", ShadowToast.getTextOfLatestToast());
		assertTrue(prefs("mainpage_preference").getBoolean("UsePref", false));
		shadowOf(main).clickMenuItem(500);
		assertEquals("Default textsize will be used", ShadowToast.getTextOfLatestToast());

		// Zero and a non-number are both refused with the same toast; the menu is opened again
		// each time because the dialog closes after OK.
		for (String wrong : new String[] { "0", "big" })
		{
			shadowOf(main).clickMenuItem(501);
			input(wrong);
			assertEquals("Input was not correct", ShadowToast.getTextOfLatestToast());
		}
		shadowOf(main).clickMenuItem(501);
		input("23");
		assertEquals(23, prefs("mainpage_preference").getInt("DefaultTextSize", 0));

		Device.start();
		// Text size is read in pixels, which equal the stored 23 at Robolectric's default density.
		Activity aircraft = Robolectric.buildActivity(AircraftIndication.class, new Intent().putExtra("CursorAuswah_Position", 1)).setup().get();
		assertEquals(23f, ((TextView) aircraft.findViewById(R.id.AircraftIndication_Type_Data_Textview)).getTextSize(), 0.01f);
	}

	@Test
	public void favouritePage_opensAtTheNextStart_notForALookup_untilTheSearchPageSetsTheMainPageBack() throws Exception
	{
		AirportCodes main = Device.startWithDatabases();
		main.findViewById(R.id.AirportCodes_MainPage_More_Button).performClick();
		// The More dialog's "Set Favourite Page" asks for the page, and Airline Codes is chosen.
		pick("Set Favourite Page");
		pick("Airline Codes");

		// A lookup intent must not open the favourite page, so nothing is started.
		Activity lookup = Robolectric.buildActivity(AirportCodes.class, new Intent(AirportCodes.ACTION_GET_CODE).putExtra("Code", "FRA")).setup().get();
		assertNull("a lookup opens no page", shadowOf(lookup).getNextStartedActivity());

		main = Device.start();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchPageCode_Airline.class.getName(), opened.getComponent().getClassName());
		Activity airlines = Robolectric.buildActivity(SearchPageCode_Airline.class, opened).setup().get();
		// Menu 230 on the airline page makes the main page the start page again, so the next start
		// opens nothing.
		shadowOf(airlines).clickMenuItem(230);

		assertNull(shadowOf(Device.start()).getNextStartedActivity());
	}

	@Test
	public void introduction_showsItsText_andKeepsTheStyleChosenInItsMenu() throws Exception
	{
		Device.prepare();
		AirportCodes main = Device.start();
		shadowOf(main).clickMenuItem(200);
		Intent intent = shadowOf(main).getNextStartedActivity();
		ActivityController<Introduction> page = Robolectric.buildActivity(Introduction.class, intent).setup();
		TextView text = (TextView) page.get().findViewById(R.id.AviationWeather_IntroductionText_TextView);
		assertTrue(text.getText().toString().startsWith("Introduction\n\nThis app is an offline dictionary"));

		// Menu 1001 leads to "Text style", where item 1 gives bold.
		shadowOf(page.get()).clickMenuItem(1001);
		pick("Text style");
		AlertDialog style = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(style).clickOnItem(1);
		click(style);
		assertEquals(Typeface.BOLD, text.getTypeface().getStyle());
		page.pause().stop();

		// The introduction is stopped so the style can be stored; a new page built after the main
		// page's text-size toggle must still be bold.
		shadowOf(main).clickMenuItem(500);
		Activity again = Robolectric.buildActivity(Introduction.class, intent).setup().get();
		assertEquals(Typeface.BOLD, ((TextView) again.findViewById(R.id.AviationWeather_IntroductionText_TextView)).getTypeface().getStyle());
	}

	@Test
	public void appInfoAndSupportMail_showNameAndVersion_andHandAMailToTheMailApp() throws Exception
	{
		Device.prepare();
		AirportCodes main = Device.start();
		shadowOf(main).clickMenuItem(600);
		String info = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(info, info.startsWith("IATA / ICAO Dictionary\n\nVersion: 1.9.3"));

		shadowOf(main).clickMenuItem(700);
		// The support mail is wrapped in a chooser whose EXTRA_INTENT is the ACTION_SEND carrying
		// the app name as subject.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("IATA / ICAO Dictionary", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void updates_freshInstallMarksEveryStepDone_andAResetStepRunsOnceAtTheNextStart() throws Exception
	{
		AirportCodes main = Device.startWithDatabases();
		// A fresh install marks steps 13 to 36 done except 20, 21 and 22; for example step 19
		// reads true and step 20 false.
		for (int step = 13; step <= 36; step++)
			assertEquals("step " + step, step < 20 || step > 22, prefs("Update").getBoolean(String.valueOf(step), false));
		assertTrue(new File(Device.DATABASES + "volmet.db").exists());
		assertFalse(new File(Device.DATABASES + "hfvolmet.db").exists());

		// Menu 400 takes a step number; after 25 and then -25, step 25 reads false while step 24
		// stays true, so the minus form resets only that step.
		shadowOf(main).clickMenuItem(400);
		input("25");
		shadowOf(main).clickMenuItem(400);
		input("-25");
		assertFalse(prefs("Update").getBoolean("25", true));
		assertTrue(prefs("Update").getBoolean("24", false));

		// The next start runs reset step 25 once, showing the "Update 1.8.0" note and creating
		// hfvolmet.db.
		Device.start();
		AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Update 1.8.0", shadowOf(note).getTitle().toString());
		assertTrue(new File(Device.DATABASES + "hfvolmet.db").exists());
		click(note);

		Device.start();
		// The latest dialog is still the same object, so the step ran only once and did not run
		// again at this start.
		assertSame(note, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void updates_stepsWithDataMoveOldBackups_replaceTheAbbreviations_andDropAnEmptyNotamDb() throws Exception
	{
		AirportCodes main = Device.startWithDatabases();
		// Old backup folders get small files of known length, Notam.db is created empty, and
		// abbreviation.db is cut down to one byte, giving steps 19 and 30 data to act on.
		new File("/sdcard/Iata_Dict/Backup_DB").mkdirs();
		Files.write(new File("/sdcard/Iata_Dict/Backup_DB/old_remarks.db").toPath(), new byte[] { 1, 2 });
		new File("/sdcard/Iata_Dictionary/Backup_Pref/2012").mkdirs();
		Files.write(new File("/sdcard/Iata_Dictionary/Backup_Pref/2012/Pref_x.xml").toPath(), new byte[] { 3 });
		new NotamDB(main);
		Files.write(new File(Device.DATABASES + "abbreviation.db").toPath(), new byte[] { 0 });
		for (String step : new String[] { "-19", "-30" })
		{
			shadowOf(main).clickMenuItem(400);
			input(step);
		}

		Device.start();
		assertEquals("Update 1.8.3", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The moved files keep their lengths, 2 and 1 bytes, under AviationApps/IATA, and both old
		// folders are gone afterwards.
		assertEquals(2, new File("/sdcard/AviationApps/IATA/Backup_RecentCall/old_remarks.db").length());
		assertEquals(1, new File("/sdcard/AviationApps/IATA/Backup_Pref/2012/Pref_x.xml").length());
		assertFalse(new File("/sdcard/Iata_Dict").exists());
		assertFalse(new File("/sdcard/Iata_Dictionary").exists());
		// abbreviation.db must be longer than the one byte written above, and the empty Notam.db
		// must be deleted.
		assertTrue(new File(Device.DATABASES + "abbreviation.db").length() > 1);
		assertFalse(new File(Device.DATABASES + "Notam.db").exists());
	}

	@Test
	public void snowtamDecoder_startsTheOtherApp_orOffersTheMarketWhenNoneAnswers() throws Exception
	{
		Device.prepare();
		AirportCodes main = Device.start();
		main.findViewById(R.id.AirportCodes_MainPage_More_Button).performClick();
		pick("Snowtam Decoder");
		assertEquals("europe.de.ftdevelop.aviation.snowtamdecoder.ACTION_SNOWTAMDECODER", shadowOf(main).getNextStartedActivity().getAction());

		// With activity checking on, a start with no matching activity fails, so the app offers
		// the market instead; checking is turned off again so the market intent can be recorded.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		main.findViewById(R.id.AirportCodes_MainPage_More_Button).performClick();
		pick("Snowtam Decoder");
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("App not installed", shadowOf(offer).getTitle().toString());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		click(offer);
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=europe.de.ftdevelop.aviation.snowtamdecoder", market.getDataString());
	}

	private static Intent lookup(String action, String code)
	{
		Activity page = Robolectric.buildActivity(AirportCodes.class, new Intent(action).putExtra("Code", code)).setup().get();
		// Every lookup finishes at once with result code 101 and hands back the answer intent.
		assertTrue(page.isFinishing());
		assertEquals(101, shadowOf(page).getResultCode());
		return shadowOf(page).getResultIntent();
	}

	static SharedPreferences prefs(String name)
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Types the text into the latest input dialog and confirms it. */
	static void input(String text)
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Input dialogs expose no direct handle on their text field, so the first EditText in the
		// window's view tree is used.
		editText(dialog.getWindow().getDecorView()).setText(text);
		click(dialog);
	}

	/** Taps the dialog's first (OK, Yes) button. */
	static void click(AlertDialog dialog)
	{
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static EditText editText(View view)
	{
		// Searches depth-first and returns the first EditText found, or null when the tree has
		// none.
		if (view instanceof EditText)
			return (EditText) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			EditText found = editText(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}
}
