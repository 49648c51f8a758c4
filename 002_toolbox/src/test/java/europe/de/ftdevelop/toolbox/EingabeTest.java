/*
 * Drives two input dialogs through Robolectric by clicking their real buttons. InputBox must
 * reject a forbidden character with a toast while keeping the dialog open. LocationNumberPad must
 * keep the minus sign for values under one degree in both decimal and degree-minute entry, and its
 * North key must drop the sign. Each listener writes its result into Gemeldet, where null means
 * nothing was reported.
 */
package europe.de.ftdevelop.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EingabeTest
{
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final Object[] Gemeldet = new Object[1];

	@Test
	public void inputBox_verbotenesZeichen_dialogBleibtZumKorrigieren()
	{
		// "/" is the only forbidden character in this box.
		new InputBox(activity, "Enter Filename", 0, new String[] { "/" }, new InputBox.OnInputBox_Input()
		{
			public void onInputBox_Input(String Input) { Gemeldet[0] = Input; }
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText edit = (EditText) shadowOf(dialog).getView();
		edit.setText("a/b");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the click posted, such as the toast, before the
		// assertions look at it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("A not allowed character was entered!", ShadowToast.getTextOfLatestToast());
		// The dialog stays open for correction, and the listener was not called.
		assertTrue(dialog.isShowing());
		assertNull(Gemeldet[0]);

		edit.setText("ab");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("ab", Gemeldet[0]);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void zahlenblock_unterEinemGradSuedlich_bleibtNegativ()
	{
		// The minus sign survives even though the whole-degree part is 0, so -0.5 is not shown as
		// a northern value.
		assertEquals("-0\u00B0 30' 0''", LocationNumberPad.decimal_to_geo(-0.5, true));

		// Decimal entry "-0.5" must report -0.5.
		Pad("-", "0", ".", "5");
		assertEquals(-0.5f, (Float) Gemeldet[0], 1e-4);

		// The degree/minute key separates fields, so "-0° 30'" is half a degree south and again
		// gives -0.5.
		Pad("-", "0", "\u00B0 / '", "3", "0", "\u00B0 / '");
		assertEquals(-0.5f, (Float) Gemeldet[0], 1e-4);

		// North with the cursor in front of the minus sign
		new LocationNumberPad(activity, true, LocationNumberPad.Location_InputType.Auto, Listener());
		Taste("-");
		Taste("5");
		Eingabefeld().setSelection(0);
		// With the cursor moved in front of the minus sign, North still removes it, turning "-5"
		// into "5".
		Taste("North");
		assertEquals("5", Eingabefeld().getText().toString());
	}

	/** Opens the latitude pad, presses the keys and OK. */
	private void Pad(String... Tasten)
	{
		// A fresh latitude pad is opened for every sequence, so Gemeldet holds the result of this
		// entry only.
		new LocationNumberPad(activity, true, LocationNumberPad.Location_InputType.Auto, Listener());
		for (String Taste : Tasten)
			Taste(Taste);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private LocationNumberPad.EingabeListener Listener()
	{
		// Only the decimal value is kept; the other callback fields are not checked here.
		return new LocationNumberPad.EingabeListener()
		{
			public void onEingabe(float decimal, String seximal, int geoHour, int geoMin, float geoSeconds, LocationNumberPad.Location_InputType inputType)
			{
				Gemeldet[0] = decimal;
			}
		};
	}

	private void Taste(String Text)
	{
		// Finde returns null for a missing label, so the click then throws and the test fails at
		// the key that does not exist.
		Button Taste = Finde(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView(), Text);
		Taste.performClick();
	}

	private EditText Eingabefeld()
	{
		// Relies on the entry field being the first child of the first child of the dialog view,
		// so a change to the pad layout breaks this lookup.
		return (EditText) ((ViewGroup) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0)).getChildAt(0);
	}

	private static Button Finde(View view, String Text)
	{
		// Searches depth first and returns the first button whose label matches exactly.
		if (view instanceof Button && ((TextView) view).getText().toString().equals(Text))
			return (Button) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				Button Gefunden = Finde(((ViewGroup) view).getChildAt(i), Text);
				if (Gefunden != null)
					return Gefunden;
			}
		return null;
	}
}
