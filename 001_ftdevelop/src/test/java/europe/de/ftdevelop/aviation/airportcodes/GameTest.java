/*
 * Plays the airport-guessing game started from the More dialog, going through CodeListsTest's
 * helpers for the main page, menus and newly started activities. The first test walks a round: a
 * near guess offers to reveal matching letters, a wrong one only says so, the right one
 * congratulates. It then checks that the guess list records the wrong guesses, that the revealed
 * letters survive a stop and restart, and that reset clears both. The second test stores two menu
 * settings, reopens the game and checks that guesses then reveal without asking and that the menu
 * items keep their state.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import static europe.de.ftdevelop.aviation.airportcodes.Device.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

/** The game, opened from the main page's More button. */
@RunWith(RobolectricTestRunner.class)
public class GameTest
{
	@Test
	public void guessesRevealCongratulateAndAreListed_resetStartsAgain() throws Exception
	{
		AirportCodes main = CodeListsTest.mainPage();
		ActivityController<? extends Activity> controller = openGame(main);
		Activity game = controller.get();
		// The game page's root layout must carry a background drawable.
		assertNotNull(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0).getBackground());
		// Four underscores mean no letter is revealed at the start of a round.
		assertEquals("____", letters(game));

		// EDDF shares three of four positions with the answer, so the game offers to reveal them,
		// and Yes shows EDD_.
		guess(game, "EDDF");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Yor guess was not correct. But 3 of 4 letters were correct. Do you want to reveal them?", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.idle();
		assertEquals("EDD_", letters(game));
		guess(game, "XXXX");
		assertEquals("Yor guess was not correct.", message());
		// The lower-case guess is accepted as the answer, and confirming the congratulation fills
		// in all four letters.
		guess(game, "eddn");
		assertEquals("Congratulation!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.idle();
		assertEquals("EDDN", letters(game));

		// Menu 201 opens the guess list; the game is paused and stopped as it would be when
		// covered, then the list must hold each wrong guess followed by a date and time.
		CodeListsTest.menu(game, 201);
		ActivityController<? extends Activity> list = CodeListsTest.start(game);
		controller.pause().stop();
		String rows = CodeListsTest.rows((ListView) list.get().findViewById(R.id.GameListView_Tabelle_Listview));
		assertTrue(rows, rows.matches("EDDF  \\d+/\\d+/\\d+ \\d+:\\d+\\|XXXX  .*\\|"));
		list.pause().stop().destroy();
		// Bringing the game back through restart, start and resume must keep the solved letters.
		controller.restart().start().resume();
		assertEquals("EDDN", letters(game));

		// Menu 202 starts a new round: letters go back to underscores and the guess list is
		// emptied.
		CodeListsTest.menu(game, 202);
		assertEquals("____", letters(game));
		CodeListsTest.menu(game, 201);
		assertEquals(0, ((ListView) CodeListsTest.start(game).get().findViewById(R.id.GameListView_Tabelle_Listview)).getCount());
		CodeListsTest.menu(game, 203);
		assertTrue(message().startsWith("The aim of the game is to guess at which airport the tower stands"));
	}

	@Test
	public void settings_revealAtOnceAndNoFalseBox_areKept() throws Exception
	{
		AirportCodes main = CodeListsTest.mainPage();
		ActivityController<? extends Activity> controller = openGame(main);
		Activity game = controller.get();
		// Menu items 205 and 206 are each clicked once; stopping the game afterwards lets them be
		// stored before a new game page is opened.
		CodeListsTest.menu(game, 205);
		CodeListsTest.menu(game, 206);
		controller.pause().stop();

		game = openGame(main).get();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		guess(game, "XXXX");
		guess(game, "LSZH");
		guess(game, "EDXN");
		// The latest dialog is the one from before the guesses, so none of the three guesses
		// opened a dialog, and the revealed letters add up to ED_N.
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("ED_N", letters(game));
		assertFalse(shadowOf(game).getOptionsMenu().findItem(205).isChecked());
		assertTrue(shadowOf(game).getOptionsMenu().findItem(206).isChecked());
	}

	private static ActivityController<? extends Activity> openGame(AirportCodes main) throws Exception
	{
		main.findViewById(R.id.AirportCodes_MainPage_More_Button).performClick();
		Device.idle();
		// Item 0 of the More dialog opens the game.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		return CodeListsTest.start(main);
	}

	private static void guess(Activity game, String text)
	{
		Device.type(game, R.id.Game_Eingabe_Edittextview, text);
		game.findViewById(R.id.Game_OK_Button).performClick();
		Device.idle();
		// Every guess must clear the input field, whatever its result.
		assertEquals("", ((TextView) game.findViewById(R.id.Game_Eingabe_Edittextview)).getText().toString());
	}

	private static String letters(Activity game)
	{
		String all = "";
		// Reads the four letter views left to right into one string, such as "EDD_".
		for (int id : new int[] { R.id.Game_FirstLetter_TextView, R.id.Game_SecondLetter_TextView, R.id.Game_ThridLetter_TextView, R.id.Game_FourthLetter_TextView })
			all += ((TextView) game.findViewById(id)).getText();
		return all;
	}
}
