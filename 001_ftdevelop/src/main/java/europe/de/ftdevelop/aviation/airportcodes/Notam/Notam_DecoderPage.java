/*
 * Shows a decoded snowtam as a list in which each row pairs the original text with its decoded
 * text, and lets the user restyle, export or report it. onCreate reads the "Snowtam" intent extra,
 * decodes it with Snowtam_Decoder into Decoded_Liste, and binds the list through Tabellen_Adapter.
 * Two TextViews that are never shown hold the chosen colour, size and typeface. MenuTools edits
 * them, and the picker listeners reload the list so that each row copies the new style. The style
 * is loaded from shared preferences on create and saved on stop, and the options menu adds an
 * entry that exports the texts to a file through Notam_Indication.
 */
package europe.de.ftdevelop.aviation.airportcodes.Notam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import europe.de.ftdevelop.aviation.airportcodes.R;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.MenuTools;
import europe.de.ftdevelop.toolbox.TextColorPicker;
import europe.de.ftdevelop.toolbox.TextSizePicker;
import europe.de.ftdevelop.toolbox.TextStylePicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;

public class Notam_DecoderPage extends Activity implements View.OnClickListener
{

    /**
     * Element 0 holds the decoded texts and element 1 the original texts, read by index in
     * parallel. The list stays null when the extra is missing or empty.
     */
    ArrayList<String[]> 														Decoded_Liste								= null;
	// Views - Bedienelemente
	Button																		OK_Button									= null;
	Button																		Report_Button								= null;
	ListView																	Tabelle										= null;
	/**
	 * The raw snowtam text as received. Export writes it first, and a report mails it.
	 */
	String																		mSnowtam									= "";

	String[]																	mResult										= null;
	String[]																	mOrginal									= null;
	MenuTools																	menutools									= null;

	/**
	 * These are never placed on screen. They only carry the style for the original and decoded
	 * columns, which getView copies onto each row.
	 */
	TextView																	Tabelle_Orginal								= null;
	TextView																	Tabelle_Decoded								= null;

	/**
	 * All three picker listeners rebuild the adapter, because a row takes its style from the
	 * hidden TextViews only when the row is created.
	 */
	private TextColorPicker.OnTextColorChanged									textcolor_listner							= new TextColorPicker.OnTextColorChanged()
																											{

																												public void onTextColorChanged(int New_Color)
																												{
																													// Text Größe Sichbar wieder
																													// herstellen
																													Tabelle_laden();
																												}
																											};

	private TextSizePicker.OnTextSizeChanged									textsize_listener							= new TextSizePicker.OnTextSizeChanged()
																											{

																												public void onTextSizeChanged(float New_Textsize)
																												{
																													// Text Größe Sichbar wieder
																													// herstellen
																													Tabelle_laden();
																												}
																											};

	private TextStylePicker.OnTextStyleChanged									textstlye_listener							= new TextStylePicker.OnTextStyleChanged()
																											{

																												public void onTextStyleChanged(Typeface typeface)
																												{
																													// Text Größe Sichbar wieder
																													// herstellen
																													Tabelle_laden();
																												}
																											};

	// Strings
	String																		Dateiname_Textstyle							= "SnowtamIndication_Textstyle";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.notam_decoderpage);

		Tabelle = (ListView) findViewById(R.id.Notam_DecoderPage_Tabelle_ListView);

		OK_Button = (Button) findViewById(R.id.Notam_DecoderPage_OK_Button);
		OK_Button.setOnClickListener(this);

		Report_Button = (Button) findViewById(R.id.Notam_DecoderPage_Report_Button);
		Report_Button.setOnClickListener(this);

		// A missing or empty extra leaves Decoded_Liste null, so no list is bound and export
		// reports that there is nothing to export.
		mSnowtam = getIntent().getStringExtra("Snowtam");
		if ((mSnowtam != null) && (mSnowtam.length() > 0))
			Decoded_Liste = Snowtam_Decoder.decode_snowtams(this, mSnowtam);

		if ((Decoded_Liste != null) && (Decoded_Liste.size() > 0))
		{
			// Tabelle laden
			Tabelle_laden();
		}

		// Menutool
		Tabelle_Orginal = new TextView(this);
		// These are created after Tabelle_laden is called but before any row is built, because the
		// list builds rows only when it lays out after onCreate returns.
		Tabelle_Decoded = new TextView(this);

		// MenuTools receives the two style holders, so its pickers change them rather than any
		// visible view.
		menutools = new MenuTools(this, new TextView[] { Tabelle_Orginal }, new TextView[] { Tabelle_Decoded }, null);

		// Gespeicherten Texstyle laden
		Textstyle_laden();

	}

	public void onClick(View v)
	{
		// Both buttons share this handler and are told apart by identity.
		if (v == Report_Button)
		{
			Reporting_Dialog();
		}
		if (v == OK_Button)
		{
			finish();
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Saving on each stop keeps styles chosen through the menu for the next time the page
		// opens.
		Textstyle_speichern();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Eigenes erstellen
		menu.add(Menu.NONE, 200, Menu.NONE, "Export Notams");

		SubMenu submenu = menu.addSubMenu("Set Textstyle").setIcon(this.getResources().getDrawable(android.R.drawable.ic_menu_preferences));

		// MenuTools fills the submenu with its style pickers.
		menutools.onCreateOptionsMenu_SingleTextview_SelectionPicker(submenu, "Header", "Line", "");

		return super.onCreateOptionsMenu(menu);
	}

	// Menu
	// Selection

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The result from the superclass is returned unchanged. Item 200 starts the export, and
		// each item is also offered to MenuTools together with the three listeners that reload the
		// list.
		boolean Ergebnis = super.onOptionsItemSelected(item);

		if (item.getItemId() == 200) Export_Notam_InputBox();

		menutools.onOptionsItemSelected_SelectionPicker(item.getItemId(), textcolor_listner, textsize_listener, textstlye_listener);

		return Ergebnis;
	}

	// ---------------------------------------------------------------------------------------------------------------------------------
	// Private Methoden
	private void Textstyle_laden()
	{
		// When nothing is saved, the defaults are the TextView's own colour, size 15 and the normal
		// style.
		Tools.Load_TextProperty(getSharedPreferences(Dateiname_Textstyle, MODE_PRIVATE), new TextView[] { Tabelle_Orginal, Tabelle_Decoded }, Tabelle_Orginal.getTextColors().getDefaultColor(), 15,
				TextStylePicker.NORMAL);
	}

	private void Textstyle_speichern()
	{
		// Writes the style of both hidden TextViews to the same preferences file that
		// Textstyle_laden reads.
		Tools.Save_TextProperty(this, getSharedPreferences(Dateiname_Textstyle, MODE_PRIVATE), new TextView[] { Tabelle_Orginal, Tabelle_Decoded });
	}

	// Snowtam exportieren
	private void Export_Notam_InputBox()
	{
		// Export runs only when a decoded list exists. Otherwise a dialog says there is nothing to
		// export.
		if ((Decoded_Liste != null) && (Decoded_Liste.size() > 0))
		{
			new InputBox(this, "Enter Filename", new InputBox.OnInputBox_Input()
			{
				public void onInputBox_Input(String Input)
				{
					// An empty filename ends the export without writing anything.
					if (Input.length() > 0) Export_Notam(Input);
				}
			});
		}
		else new DialogBox(this, "Inbformation", "No Notams avaialable to export");
	}

	// The snowtam as received, then each section's original text followed by its decoded text.
	private void Export_Notam(String Filename)
	{
		ArrayList<String> Liste = new ArrayList<String>();
		Liste.add(mSnowtam + "\n");
		// The loop runs over the decoded entries. For three sections the file gets seven entries:
		// the snowtam, then the original and the decoded text of each section.
		for (int i = 0; i < Decoded_Liste.get(0).length; i++)
		{
			Liste.add(Decoded_Liste.get(1)[i]);
			Liste.add(Decoded_Liste.get(0)[i]);
		}
		Notam_Indication.Notams_speichern(this, Filename, Liste);
	}

	// Dialog zum Melden eines fehlerhaft dekodierten Snowtams anzeigen
	private void Reporting_Dialog()
	{
		// Choosing Report runs Report_Ok_Listner, and Cancel has no listener.
		new DialogBox(this, DialogBox.ButtonTyp.YesNO, "Report", "Cancel", "Report Snowtam",
				"If there is an failure in the decoding it would be very kind of you if you could send me the snowtam to improve the decoding function.", Report_Ok_Listner, null);
	}

	private DialogBox.OnOkButtonListener	Report_Ok_Listner	= new DialogBox.OnOkButtonListener()
													{
														public void OnOkButton_Listener()
														{
															// EMAIL an Entwickler versenden
															SendMail(mSnowtam);
														}
													};

	/**
	 * E-Mail nachfrage senden
	 */
	private void SendMail(String Snowtam_Text)
	{
		// ACTION_SEND with text/plain through a chooser lets the user pick any app that sends
		// text, with the raw snowtam prefilled as the body.
		Intent myIntent = new Intent(Intent.ACTION_SEND);

		myIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "reports@mail.example" });
		myIntent.putExtra(Intent.EXTRA_SUBJECT, "Snowtam Report");
		myIntent.putExtra(Intent.EXTRA_TEXT, Snowtam_Text);
		myIntent.setType("text/plain");

		startActivity(Intent.createChooser(myIntent, "Send mail"));
	}

	/**
	 * Laden der Tabelle mit den dekodierten Daten
	 */
	private void Tabelle_laden()
	{
		// Element 0 is shown as the decoded column and element 1 as the original column. Without
		// a decoded snowtam a restyle has no list to load.
		if ((Decoded_Liste != null) && (Decoded_Liste.size() > 1))
			Tabelle.setAdapter(new Tabellen_Adapter(this, Decoded_Liste.get(0), Decoded_Liste.get(1)));
	}

	/**
	 * Each row pairs Orginal[i] with Decoded[i]. The constructor takes the decoded array first,
	 * matching the call in Tabelle_laden.
	 */
	private class Tabellen_Adapter extends BaseAdapter
	{
		Context		context		= null;
		String[]	Orginal		= null;
		String[]	Decoded		= null;

		public Tabellen_Adapter(Context context, String[] Decoded, String[] Orginal)
		{
			super();
			this.context = context;
			this.Decoded = Decoded;
			this.Orginal = Orginal;
		}

		public int getCount()
		{
			// The decoded array sets the row count. If the original array is shorter, the index
			// error is caught and that original cell stays unset.
			return Decoded.length;
		}

		public Object getItem(int position)
		{
			return Decoded[position];
		}

		public long getItemId(int position)
		{
			// All rows report id 0.
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// A fresh row is inflated on each call, so each row gets the current style as it is
			// built.
			LinearLayout layout = (LinearLayout) li.inflate(R.layout.notam_decoded_tabelle_item, null);

			TextView Text = null;

			// Orginaltext
			Text = (TextView) layout.findViewById(R.id.Notam_Decoded_Tabelle_Orginal);
			Text.setTextColor(Tabelle_Orginal.getTextColors().getDefaultColor());
			Text.setTypeface(Tabelle_Orginal.getTypeface());
			// getTextSize returns pixels, so setting the size in COMPLEX_UNIT_PX copies it without
			// scaling it a second time.
			Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Tabelle_Orginal.getTextSize());
			try
			{
				Text.setText(Orginal[position]);
			}
			catch (Exception e)
			{
			}

			// Ergebnistext
			Text = (TextView) layout.findViewById(R.id.Notam_Decoded_Tabelle_Result);
			Text.setTextColor(Tabelle_Decoded.getTextColors().getDefaultColor());
			Text.setTypeface(Tabelle_Decoded.getTypeface());
			Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Tabelle_Decoded.getTextSize());
			try
			{
				Text.setText(Decoded[position]);
			}
			catch (Exception e)
			{
			}

			return layout;
		}
	}
}
