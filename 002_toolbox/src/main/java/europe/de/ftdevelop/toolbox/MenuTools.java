/*
 * Maps option-menu ids to text pickers for three view groups. The menu methods add items whose ids
 * stand either for a group (1001 to 1003) or for a picker kind on group 1 (1011 to 1013).
 * onOptionsItemSelected_SelectionPicker decodes the id and, for a group item, first asks which
 * kind to use. Picker_starten then opens the colour, size or style picker on that group's views.
 * The listeners passed in go on to the picker, which calls them after restyling.
 */
package europe.de.ftdevelop.toolbox;

import android.content.Context;
import android.view.Menu;
import android.view.SubMenu;
import android.widget.TextView;

/**
 * Adds text style items to an activity's options menu and opens the colour, size and style
 * pickers on up to three groups of views. The views are only restyled, never added to a layout.
 */
public class MenuTools
{
	/**
	 * Items 1001 to 1003 belong to group 1 to 3 and first ask for colour, size or style; 1011 to
	 * 1013 (colour, size, style) work directly on group 1.
	 */
	public static final int MENU_GRUPPE		= 1000;
	/**
	 * Consecutive ids: subtracting MENU_FARBE gives 0, 1 and 2, the cases in Picker_starten.
	 */
	public static final int MENU_FARBE		= 1011;
	public static final int MENU_GROESSE	= 1012;
	public static final int MENU_STIL		= 1013;
	
	/**
	 * The order matches those cases, so a list position is also the picker number.
	 */
	private static final String[] Auswahl	= { "Text color", "Text size", "Text style" };
	
	private Context context;
	/**
	 * Index i holds the views of item MENU_GRUPPE + i + 1, and a null group gets no item.
	 */
	private TextView[][] Gruppen;
	
	public MenuTools(Context context, TextView[] Gruppe1, TextView[] Gruppe2, TextView[] Gruppe3)
	{
		this.context	= context;
		this.Gruppen	= new TextView[][] { Gruppe1, Gruppe2, Gruppe3 };
	}
	
	/**
	 * One item per group; an empty label, or a group without views, adds no item.
	 */
	public void onCreateOptionsMenu_SingleTextview_SelectionPicker(SubMenu menu, String Text1, String Text2, String Text3)
	{
		String[] Texte	= { Text1, Text2, Text3 };
		
		for (int i = 0; i < Texte.length; i++)
		{
			if (!Tools.isLengthOrNulll(Texte[i]) && Gruppen[i] != null)
			{
				// For i = 1 the id is 1002, which later selects Gruppen[1].
				menu.add(Menu.NONE, MENU_GRUPPE + i + 1, Menu.NONE, Texte[i]);
			}
		}
	}
	
	public void onCreateOptionsMenu_SingleTextview_SelectionPicker(SubMenu menu, boolean Gruppe1, boolean Gruppe2, boolean Gruppe3)
	{
		// A false flag passes an empty label, so that group gets no item.
		onCreateOptionsMenu_SingleTextview_SelectionPicker(menu, Gruppe1 ? "Header" : "", Gruppe2 ? "Text" : "", Gruppe3 ? "Line" : "");
	}
	
	public void onCreateOptionsMenu_SingleTextview(SubMenu menu)
	{
		menu.add(Menu.NONE, MENU_FARBE, Menu.NONE, Auswahl[0]);
		menu.add(Menu.NONE, MENU_GROESSE, Menu.NONE, Auswahl[1]);
		menu.add(Menu.NONE, MENU_STIL, Menu.NONE, Auswahl[2]);
	}
	
	public boolean onOptionsItemSelected(int ItemId)
	{
		return onOptionsItemSelected_SelectionPicker(ItemId, null, null, null);
	}
	
	public boolean onOptionsItemSelected(int ItemId, TextColorPicker.OnTextColorChanged ColorListener, TextSizePicker.OnTextSizeChanged SizeListener, TextStylePicker.OnTextStyleChanged StyleListener)
	{
		return onOptionsItemSelected_SelectionPicker(ItemId, ColorListener, SizeListener, StyleListener);
	}
	
	public boolean onOptionsItemSelected_SelectionPicker(int ItemId)
	{
		return onOptionsItemSelected_SelectionPicker(ItemId, null, null, null);
	}
	
	/**
	 * True when ItemId is one of the items above; the picker then changes the views before it
	 * calls its listener. Any other id returns false and does nothing.
	 */
	public boolean onOptionsItemSelected_SelectionPicker(int ItemId, final TextColorPicker.OnTextColorChanged ColorListener, final TextSizePicker.OnTextSizeChanged SizeListener, final TextStylePicker.OnTextStyleChanged StyleListener)
	{
		// This range is 1001 to 1003, as Gruppen always has three entries; 1002 - 1000 - 1 = 1
		// picks the second group.
		if (ItemId > MENU_GRUPPE && ItemId <= MENU_GRUPPE + Gruppen.length)
		{
			final TextView[] Views	= Gruppen[ItemId - MENU_GRUPPE - 1];
			
			new SelectionPicker(context, SelectionPicker.ItemTyp.NormalItem, Auswahl, new SelectionPicker.OnSelectionSelected()
			{
				public void onSelectionSelected(String SelectedString, int position)
				{
					// The chosen list position, 0 to 2, is the picker number.
					Picker_starten(position, Views, ColorListener, SizeListener, StyleListener);
				}
			});
			return true;
		}
		
		if (ItemId >= MENU_FARBE && ItemId <= MENU_STIL)
		{
			// For example, 1012 - 1011 = 1 opens the size picker on group 1.
			Picker_starten(ItemId - MENU_FARBE, Gruppen[0], ColorListener, SizeListener, StyleListener);
			return true;
		}
		
		// Other ids are left to the caller's own handling.
		return false;
	}
	
	private void Picker_starten(int Auswahl, TextView[] Views, TextColorPicker.OnTextColorChanged ColorListener, TextSizePicker.OnTextSizeChanged SizeListener, TextStylePicker.OnTextStyleChanged StyleListener)
	{
		// Each picker builds and shows its dialog in its constructor; any value other than 0 to 2
		// opens nothing.
		switch (Auswahl)
		{
			case 0: new TextColorPicker(context, ColorListener, Views); break;
			case 1: new TextSizePicker(context, SizeListener, Views); break;
			case 2: new TextStylePicker(context, StyleListener, Views); break;
		}
	}
}
