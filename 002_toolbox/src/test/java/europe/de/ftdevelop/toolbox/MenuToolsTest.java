/*
 * Covers MenuTools, which adds sub-menu entries for groups of TextViews and opens colour, size or
 * style pickers for them. A choice changes only the views of the selected group and is passed to
 * the matching listener, which stores it in slot 0, 1 or 2 of Gemeldet. A further test opens a
 * multiple-choice SelectionPicker without a listener and closes it with the neutral button.
 */
package europe.de.ftdevelop.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.util.TypedValue;
import android.view.SubMenu;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuToolsTest
{
	/**
	 * Slot 0 holds the colour, slot 1 the size and slot 2 the typeface reported by the listeners.
	 */
	private final Object[] Gemeldet = new Object[3];

	private final TextColorPicker.OnTextColorChanged ColorListener = new TextColorPicker.OnTextColorChanged()
	{
		public void onTextColorChanged(int New_Color) { Gemeldet[0] = New_Color; }
	};
	private final TextSizePicker.OnTextSizeChanged SizeListener = new TextSizePicker.OnTextSizeChanged()
	{
		public void onTextSizeChanged(float Textsize) { Gemeldet[1] = Textsize; }
	};
	private final TextStylePicker.OnTextStyleChanged StyleListener = new TextStylePicker.OnTextStyleChanged()
	{
		public void onTextStyleChanged(Typeface typeface) { Gemeldet[2] = typeface; }
	};

	@Test
	public void menuItem_oeffnetPickerDerGruppe()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TextView Header = new TextView(activity);
		TextView[] Zeilen = { new TextView(activity), new TextView(activity) };
		Zeilen[0].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
		// The header array and the line array form two separate groups; the third group is null.
		MenuTools menutools = new MenuTools(activity, new TextView[] { Header }, Zeilen, null);

		SubMenu sub = new PopupMenu(activity, Header).getMenu().addSubMenu("Change Textstyle");
		// Only the non-empty title gets a menu entry, so the sub-menu has a single item labelled
		// "Line".
		menutools.onCreateOptionsMenu_SingleTextview_SelectionPicker(sub, "", "Line", "");
		assertEquals(1, sub.size());
		assertEquals("Line", sub.getItem(0).getTitle().toString());
		int ItemId = sub.getItem(0).getItemId();
		// An id that MenuTools did not create returns false, so the caller's own menu handling can
		// take it.
		assertFalse(menutools.onOptionsItemSelected_SelectionPicker(200, ColorListener, SizeListener, StyleListener));

		// colour: tap "Red"
		assertTrue(menutools.onOptionsItemSelected_SelectionPicker(ItemId, ColorListener, SizeListener, StyleListener));
		// Entry 0 of the choice is colour, and item 5 of the colour picker is red.
		Auswahl_und_OK(0, 5);
		assertEquals(Color.RED, Zeilen[1].getCurrentTextColor());
		assertEquals(Color.RED, Gemeldet[0]);
		// The header is in another group, so its colour stays unchanged.
		assertTrue(Header.getCurrentTextColor() != Color.RED);

		// size: OK without a tap keeps the preselected 25
		menutools.onOptionsItemSelected_SelectionPicker(ItemId, ColorListener, SizeListener, StyleListener);
		Auswahl_und_OK(1, -1);
		assertEquals(25f, Gemeldet[1]);
		assertEquals(Zeilen[0].getTextSize(), Zeilen[1].getTextSize(), 0.01);

		// style: tap "Bold"
		menutools.onOptionsItemSelected_SelectionPicker(ItemId, ColorListener, SizeListener, StyleListener);
		// Entry 2 opens the style picker, where item 1 is bold.
		Auswahl_und_OK(2, 1);
		assertEquals(Typeface.BOLD, Zeilen[1].getTypeface().getStyle());
		assertEquals(Typeface.BOLD, ((Typeface) Gemeldet[2]).getStyle());
	}

	@Test
	public void singleTextview_direktAufGruppe1()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TextView Zeile = new TextView(activity);
		MenuTools menutools = new MenuTools(activity, new TextView[] { Zeile }, null, null);
		SubMenu sub = new PopupMenu(activity, Zeile).getMenu().addSubMenu("Set Textstyle");
		// The single-view variant adds three entries directly, and the third one opens the style
		// picker without the choice dialog.
		menutools.onCreateOptionsMenu_SingleTextview(sub);
		assertEquals(3, sub.size());

		assertTrue(menutools.onOptionsItemSelected(sub.getItem(2).getItemId(), ColorListener, SizeListener, StyleListener));
		// Style item 3 gives bold italic.
		Picker_bedienen(3);
		assertEquals(Typeface.BOLD_ITALIC, Zeile.getTypeface().getStyle());
		assertTrue(Gemeldet[2] != null);
	}

	@Test
	public void selectionPicker_mehrfachauswahlAusTextliste()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The cast picks the constructor overload with a plain string array and no listener.
		new SelectionPicker(activity, SelectionPicker.ItemTyp.MultipleChoice, new String[] { "EDDF", "EDDM" }, (SelectionPicker.OnSelectionSelected) null);
		AlertDialog Picker = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(Picker).clickOnItem(1);
		assertTrue(Picker.getListView().isItemChecked(1));
		// The neutral button closes the dialog even though no listener is set.
		Picker.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Picker.isShowing());
	}

	/** Picks entry Auswahl in the colour/size/style choice, then item (or none) in the picker. */
	private void Auswahl_und_OK(int Auswahl, int Item)
	{
		// Idling lets the picker opened by this click appear before Picker_bedienen looks for the
		// latest dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Auswahl);
		shadowOf(Looper.getMainLooper()).idle();
		Picker_bedienen(Item);
	}

	private void Picker_bedienen(int Item)
	{
		AlertDialog Picker = ShadowAlertDialog.getLatestAlertDialog();
		// An item of -1 skips the tap and confirms the preselected value.
		if (Item >= 0) shadowOf(Picker).clickOnItem(Item);
		Picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
