/*
 * Builds and shows a style list when constructed, with the style of the first view checked.
 * Tapping a row records its index as the style. OK rebuilds each view's own typeface in that style
 * and then passes the last one built to the listener, while Cancel changes nothing.
 */
package europe.de.ftdevelop.toolbox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Shows a single-choice list of text styles and applies the chosen style to the given views.
 */
public class TextStylePicker
{
	public static final int NORMAL = Typeface.NORMAL;
	
	Context context;
	OnTextStyleChanged onTextStyleChangedListener = null;
	AlertDialog alertdialog = null;
	TextView[] actualviews = null;
	String Msg = "Change Textstyle";
	
	/**
	 * The list index is the Typeface style: NORMAL, BOLD, ITALIC, BOLD_ITALIC.
	 */
	final CharSequence[] Stile = { "Normal", "Bold", "Italic", "Bold italic" };
	
	/**
	 * Used when OK is pressed before any style is tapped: the style the views have.
	 */
	int Eingabe_Stil = NORMAL;
	
	public TextStylePicker(Context context, OnTextStyleChanged textStyleListener, TextView[] actualviews)
	{
		this.context = context;
		this.actualviews = actualviews;
		this.onTextStyleChangedListener = textStyleListener;
		
		// A view without a typeface counts as NORMAL.
		if (actualviews != null && actualviews.length > 0 && actualviews[0].getTypeface() != null)
		{
			// getStyle gives 0 to 3, which is used directly as the checked row.
			Eingabe_Stil = actualviews[0].getTypeface().getStyle();
		}
		
		Create_Dialog();
	}
	
	private void Create_Dialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(Msg);
		
		builder.setSingleChoiceItems(Stile, Eingabe_Stil, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int item)
			{
				// For example, row 2, Italic, becomes style 2, which is Typeface.ITALIC.
				Eingabe_Stil = item;
			}
		});
		
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Stays null when the array is null or empty, and the listener then gets null.
				Typeface typeface = null;
				
				if (actualviews != null)
				{
					for (int i = 0; i < actualviews.length; i++)
					{
						// Each view's own typeface is the base, so its family stays and only the
						// style changes.
						typeface = Typeface.create(actualviews[i].getTypeface(), Eingabe_Stil);
						actualviews[i].setTypeface(typeface);
					}
				}
				// The listener is told only on OK, after the views have the new style.
				OnTextStyleChanged(typeface);
				dialog.dismiss();
			}
		});
		
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Cancel leaves the typefaces as they were and calls no listener.
				dialog.cancel();
			}
		});
		alertdialog = builder.create();
		alertdialog.show();
	}
	
	public static interface OnTextStyleChanged
	{
		public void onTextStyleChanged(Typeface typeface);
	}
	
	private void OnTextStyleChanged(Typeface typeface)
	{
		if (onTextStyleChangedListener != null)
		{
			onTextStyleChangedListener.onTextStyleChanged(typeface);
		}
	}
}
