/*
 * Builds and shows a colour list when constructed, with the colour of the first view preselected.
 * Tapping a row only records the colour. OK paints every view with it and then tells the listener,
 * while Cancel leaves both the views and the listener alone.
 */
package europe.de.ftdevelop.toolbox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.TextView;

/**
 * Shows a single-choice list of text colours and applies the chosen colour to the given views.
 */
public class TextColorPicker
{
	Context context;
	OnTextColorChanged onTextColorChangedListener = null;
	AlertDialog alertdialog = null;
	TextView[] actualviews = null;
	String Msg = "Change Textcolor";
	
	/**
	 * Farbnamen and Farben are parallel, so one list index picks both the name and its ARGB value.
	 */
	final CharSequence[] Farbnamen	= { "White", "Semi white", "Green", "Yellow", "Orange", "Red", "Blue", "Light blue", "Gray", "Black" };
	final int[] Farben				= { Color.WHITE, 0xFFCCCCCC, 0xFF00CC00, Color.YELLOW, 0xFFFF8800, Color.RED, 0xFF3366FF, 0xFF66CCFF, Color.GRAY, Color.BLACK };
	
	/**
	 * Used when OK is pressed before any colour is tapped: the colour the views have.
	 */
	int Eingabe_Farbe = Color.WHITE;
	
	public TextColorPicker(Context context, OnTextColorChanged textColorListener, TextView[] actualviews)
	{
		this.context = context;
		this.actualviews = actualviews;
		this.onTextColorChangedListener = textColorListener;
		
		if (actualviews != null && actualviews.length > 0)
		{
			// Only the first view's colour is read; the other views may differ.
			Eingabe_Farbe = actualviews[0].getCurrentTextColor();
		}
		
		Create_Dialog();
	}
	
	private void Create_Dialog()
	{
		// -1 leaves no row checked when the current colour is not in the list; with several
		// matches the last one wins.
		int Position = -1;
		
		for (int i = 0; i < Farben.length; i++)
		{
			if (Farben[i] == Eingabe_Farbe) Position = i;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(Msg);
		
		builder.setSingleChoiceItems(Farbnamen, Position, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int item)
			{
				// item is the row index, which is valid in Farben because both arrays have ten
				// entries.
				Eingabe_Farbe = Farben[item];
			}
		});
		
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				if (actualviews != null)
				{
					for (int i = 0; i < actualviews.length; i++)
					{
						// Every view gets the same colour, whatever each one had before.
						actualviews[i].setTextColor(Eingabe_Farbe);
					}
				}
				// The listener is told only on OK, after the views have the new colour.
				OnTextColorChanged(Eingabe_Farbe);
				dialog.dismiss();
			}
		});
		
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Cancelling keeps the views' colours and does not call the listener.
				dialog.cancel();
			}
		});
		alertdialog = builder.create();
		alertdialog.show();
	}
	
	public static interface OnTextColorChanged
	{
		public void onTextColorChanged(int New_Color);
	}
	
	/**
	 * A null listener is skipped.
	 */
	private void OnTextColorChanged(int New_Color)
	{
		if (onTextColorChangedListener != null)
		{
			onTextColorChangedListener.onTextColorChanged(New_Color);
		}
	}
}
