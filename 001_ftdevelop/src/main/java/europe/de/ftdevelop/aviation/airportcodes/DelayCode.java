/*
 * Shows a searchable list of delay codes, read line by line from a raw resource at start-up. Lines
 * without '#' are group headers; lines with '#' are split into fields and shown as two-line rows.
 * Each edit of the text field re-filters the lines into mFilterInhalt and replaces the list
 * adapter, and the clear button empties the field, which re-filters in the same way. Two option
 * flags and the scroll position are written to shared preferences in onStop and read back in
 * onCreate. The style of both row lines lives on two off-screen TextViews that the style pickers
 * change and that getView copies from.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import europe.de.ftdevelop.toolbox.MenuTools;
import europe.de.ftdevelop.toolbox.TextColorPicker;
import europe.de.ftdevelop.toolbox.TextSizePicker;
import europe.de.ftdevelop.toolbox.TextStylePicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class DelayCode extends Activity
{
	/**
	 * These views are never added to the layout; they only carry the colour, size and typeface for
	 * the first and second line of each two-line row.
	 */
	private TextView line_1			= null;
	private TextView line_2			= null;

	private EditText mEditZahl		= null;
	private ListView mTabelle		= null;
	private Button mClearButton		= null;

	MenuTools menu_tools			= null;

	/**
	 * mDatenInhalt keeps every resource line in file order; mFilterInhalt is a reused buffer that
	 * each search clears and hands to the adapter by reference.
	 */
	ArrayList<String> mDatenInhalt = new ArrayList<String>();
	ArrayList<String> mFilterInhalt = new ArrayList<String>();

	private boolean mSaveLastPosition = true;
	private boolean mAddHeaderWithFilter = true;

	/**
	 * Index of the first visible row and the pixel offset of its top, the two values
	 * setSelectionFromTop needs.
	 */
	private int mTabelleFirstVisible = 0;
	private int mTabellePosition = 0;

	private String Prefrence_Dateiname = "DelayCode_Setting";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.airportcodes_delaycode_main);

		setTitle("menu for options");

		// Must run before Tabelle_updaten below, otherwise the first adapter gets an empty list.
		Daten_lesen();

		// text views holding the style of both list lines
		this.line_1 = new TextView(this);
		// Both views must exist before MenuTools and Textstyle_laden receive them, and before any
		// adapter reads their style.
		this.line_2 = new TextView(this);
		// menu tools
		this.menu_tools = new MenuTools(this, new TextView[]{this.line_1}, new TextView[]{this.line_2}, null);
		// text styles laden
		Textstyle_laden();

		this.mTabelle = (ListView)findViewById(R.id.delaycode_liste);
		this.mTabelle.setFocusable(false);

		this.mClearButton = (Button)findViewById(R.id.delaycode_Clearbutton);
		this.mClearButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mEditZahl.setText("");
			}
		});

		this.mEditZahl = (EditText)findViewById(R.id.delaycode_edit);
		this.mEditZahl.addTextChangedListener(EditTextWatcher);

		// The stored flags and position are loaded before the scroll position is restored below.
		Load_Preference();

		// The first adapter shows the unfiltered list, with all header and code lines.
		Tabelle_updaten(mDatenInhalt);

		if (mSaveLastPosition) { this.mTabelle.setSelectionFromTop(mTabelleFirstVisible, mTabellePosition); }
	}
	@Override
	public void onStop()
	{
		super.onStop();

		// When the flag is off, the position loaded at start-up is written back unchanged.
		if (mSaveLastPosition)
		{
			Position_holen();
		}

		Save_Preference();

	}
	private void Position_holen()
	{
		mTabelleFirstVisible = mTabelle.getFirstVisiblePosition();
		View v = mTabelle.getChildAt(0);
		// The top of the first child can be negative when it is partly scrolled off; with no child
		// the offset falls back to 0.
		mTabellePosition = (v == null) ? 0 : v.getTop();
	}

// ########################################### OPTIONS MENU ##########################################

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		boolean Ergebnis = super.onCreateOptionsMenu(menu);

		SubMenu sub_textstyle = menu.addSubMenu("Change Textstyle").setIcon(getResources().getDrawable(android.R.drawable.ic_menu_preferences));
		this.menu_tools.onCreateOptionsMenu_SingleTextview_SelectionPicker(sub_textstyle, "Line 1", "Line 2", "");

		return Ergebnis;
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		boolean Ergebnis = super.onPrepareOptionsMenu(menu);

		// This runs every time the menu is shown, so the old Options submenu is removed first and
		// rebuilt with check marks that match the current flags.
		menu.removeItem(200);
		SubMenu sub_options = menu.addSubMenu(Menu.NONE, 200, Menu.NONE, "Options");

		if (mSaveLastPosition) 		{ sub_options.add(Menu.NONE, 210, Menu.NONE, "Save last position").setCheckable(true).setChecked(true); }								// BEGINN: Haken rechts v. Menuintem einfügen
		else 						{ sub_options.add(Menu.NONE, 210, Menu.NONE, "Save last position").setCheckable(true).setChecked(false); }

		if (mAddHeaderWithFilter) 	{ sub_options.add(Menu.NONE, 220, Menu.NONE, "Add always Header (Filter)").setCheckable(true).setChecked(true); }
		else 						{ sub_options.add(Menu.NONE, 220, Menu.NONE, "Add always Header (Filter)").setCheckable(true).setChecked(false); }

		return Ergebnis;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean Ergebnis = super.onOptionsItemSelected(item);

		// The value from super is replaced by the MenuTools result, but the switch still handles
		// ids 210 and 220.
		Ergebnis = this.menu_tools.onOptionsItemSelected_SelectionPicker(item.getItemId(), textColor_Listener, textSize_Listener, textStyle_Listener);

		switch (item.getItemId())
		{
			case 210: mSaveLastPosition = (mSaveLastPosition ? false : true); break;
			// The current search text is filtered again so the list follows the new header setting
			// at once.
			case 220: mAddHeaderWithFilter = (mAddHeaderWithFilter ? false : true); In_Tablle_suchen(mEditZahl.getText().toString()); break;
		}

		return Ergebnis;
	}

// ############################################ PARAMETER SPEICHERN/LADEN ############################################

	private void Save_Preference()
	{
		SharedPreferences preference = getSharedPreferences(Prefrence_Dateiname , Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = preference.edit();

		edit.putBoolean("LastPosition", mSaveLastPosition);
		edit.putBoolean("AddFilterHeader", mAddHeaderWithFilter);
		edit.putInt("TabellePosition", mTabellePosition);
		edit.putInt("TabelleFirst", mTabelleFirstVisible);

		edit.commit();
	}
	private void Load_Preference()
	{
		SharedPreferences preference = getSharedPreferences(Prefrence_Dateiname , Activity.MODE_PRIVATE);

		// The current field values act as defaults, so the first run keeps both flags true and the
		// position at 0/0.
		mSaveLastPosition 	= preference.getBoolean("LastPosition", mSaveLastPosition);
		mAddHeaderWithFilter = preference.getBoolean("AddFilterHeader", mAddHeaderWithFilter);

		mTabellePosition	= preference.getInt("TabellePosition", mTabellePosition);
		mTabelleFirstVisible= preference.getInt("TabelleFirst", mTabelleFirstVisible);

	}

	// TEXTSTYLE LISTENER

	private TextColorPicker.OnTextColorChanged textColor_Listener = new TextColorPicker.OnTextColorChanged()
	{
		// Each style listener stores both line styles and then rebuilds the adapter from
		// mDatenInhalt, the unfiltered list.
		public void onTextColorChanged(int New_Color)
		{
			Textstyle_speichern();
			Tabelle_updaten(mDatenInhalt);
		}
	};
	private TextSizePicker.OnTextSizeChanged textSize_Listener = new TextSizePicker.OnTextSizeChanged()
	{
		public void onTextSizeChanged(float New_Textsize)
		{
			Textstyle_speichern();
			Tabelle_updaten(mDatenInhalt);
		}
	};
	private TextStylePicker.OnTextStyleChanged textStyle_Listener = new TextStylePicker.OnTextStyleChanged()
	{
		public void onTextStyleChanged(Typeface typeface)
		{
			Textstyle_speichern();
			Tabelle_updaten(mDatenInhalt);
		}
	};

	// TEXTSTYLE LADEN/SPEICHERN

	private void Textstyle_laden()
	{
		// Each line has its own preference file, the same file names Textstyle_speichern writes
		// to.
		Tools.Load_TextProperty(getSharedPreferences("delay_code_line_1", Activity.MODE_PRIVATE), new TextView[]{this.line_1}, getResources().getColor(R.color.white), 16, TextStylePicker.NORMAL);
		Tools.Load_TextProperty(getSharedPreferences("delay_code_line_2", Activity.MODE_PRIVATE), new TextView[]{this.line_2}, getResources().getColor(R.color.semi_white), 15, TextStylePicker.NORMAL);
	}
	private void Textstyle_speichern()
	{
		Tools.Save_TextProperty(this, getSharedPreferences("delay_code_line_1", Activity.MODE_PRIVATE), new TextView[]{this.line_1} );
		Tools.Save_TextProperty(this, getSharedPreferences("delay_code_line_2", Activity.MODE_PRIVATE), new TextView[]{this.line_2} );
	}

// ############################################ Daten laden / aktualisieren ################################################

	private void Tabelle_updaten(ArrayList<String> aListe)
	{
		// Both branches set the same adapter, so a null or empty list still gets one.
		if (aListe!=null && aListe.size()>0)
		{
        	this.mTabelle.setAdapter(new MeinAdapter(DelayCode.this,aListe));
		}
		else
		{
			this.mTabelle.setAdapter(new MeinAdapter(DelayCode.this,aListe));
		}
	}
	private void Daten_lesen()
	{
		try
		{
			// Any exception ends reading silently, and the lines read up to that point are kept.
			InputStreamReader inputsreamreader = new InputStreamReader(getResources().openRawResource(R.raw.delaycodes));
			BufferedReader reader = new BufferedReader(inputsreamreader);
			String line = "";

			while(true)
				{
				   line = reader.readLine();
				   if (line == null) break;
				   mDatenInhalt.add(line);
				}
		}
		catch (Exception e)
		{

		}
		return;
	}
	private void In_Tablle_suchen(String aSuche )
	{
		// With headers on and search "ab", a header line is always kept, "12#AB#x#y" is kept and
		// "13#CD#x#y" is dropped. Headers stay even when none of their codes match.
		this.mFilterInhalt.clear();

		for(int i = 0; i < this.mDatenInhalt.size(); i++)
		{
			String ThisInhalt = this.mDatenInhalt.get(i);
			if (!ThisInhalt.contains("#") && this.mAddHeaderWithFilter) { this.mFilterInhalt.add(this.mDatenInhalt.get(i)); }
			// The match is case-insensitive over the whole raw line, so it can hit the code, the
			// abbreviation or the text.
			if (ThisInhalt.toUpperCase().contains(aSuche.toUpperCase()) && ThisInhalt.contains("#")) { this.mFilterInhalt.add(this.mDatenInhalt.get(i)); }
		}

		Tabelle_updaten(this.mFilterInhalt);

		return;
	}

// ############################################ ADAPTER (LIST VIEW) ################################################

	public class MeinAdapter extends BaseAdapter
	{
		Context mContext=null;
		ArrayList<String> _Inhalt = new ArrayList<String>();

		/**
		 * The list is kept by reference, so later changes to mFilterInhalt reach an adapter that
		 * still holds it.
		 */
		public MeinAdapter(Context context, ArrayList<String> Inhalt)
		{
			mContext=context;
			_Inhalt=Inhalt;
		}

		public int getCount()
		{
			return _Inhalt.size();
		}
		/**
		 * Returns the row index, not the line text.
		 */
		public Object getItem(int position)
		{
			return position;
		}
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * convertView is not reused; every call inflates or creates a fresh view.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
        	String[] Hilfe = null;
        	try
        	{
        		// For example, "12#AB#Text#Desc" splits into four fields. A line without '#' gives
        		// a single field and becomes a header row.
        		Hilfe=_Inhalt.get(position).split("#");
        	}
            catch(Exception e)
            {
            }

        	View v = null;
        	// Header row: one gray TextView with a fixed width of 900 px.
        	if (Hilfe.length==1)
        	{
        		TextView tv = new TextView(DelayCode.this);
        		tv.setLayoutParams(new AbsListView.LayoutParams(900,AbsListView.LayoutParams.WRAP_CONTENT));
        		tv.setText(Hilfe[0]);
        		tv.setTextSize(18f);
        		tv.setTextColor(getResources().getColor(R.color.darkgray));
        		tv.setBackgroundResource(R.color.lightgray);

        		v = tv;
        	}
        	else if (Hilfe.length>1)	// 2 Zeiligen Eintrag erzeugen
        	{
        		// For example, "12#AB#Text#Desc" becomes the line "12 AB Text" above the line
        		// "Desc".
        		ViewGroup linear = (ViewGroup) LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);

        		TextView tv_1 = (TextView) linear.getChildAt(0);
        		// getTextSize returns pixels, so the size is set in pixel units to match exactly.
        		tv_1.setTextSize(TypedValue.COMPLEX_UNIT_PX, line_1.getTextSize());
        		tv_1.setTextColor(line_1.getTextColors().getDefaultColor());
        		tv_1.setTypeface(line_1.getTypeface());
        			tv_1.setText(Hilfe[0] + " " + Hilfe[1] + " " + Hilfe[2]);

        		TextView tv_2 = (TextView) linear.getChildAt(1);
        		tv_2.setTextSize(TypedValue.COMPLEX_UNIT_PX, line_2.getTextSize());
        		tv_2.setTextColor(line_2.getTextColors().getDefaultColor());
        		tv_2.setTypeface(line_2.getTypeface());
        		try
        		{
        			// A line with only three fields throws here; the error is caught and the
        			// second line stays empty.
        			tv_2.setText(Hilfe[3]);
        		}
                catch(Exception e)
                {
                }
        		v=linear;
        	}
        	else
        	{
        		v = null;
        	}
            return v;
        }
	}

// ############################################ LISTENER für EDITTEXT fields ##########################################

	private TextWatcher EditTextWatcher = new TextWatcher()
    {
     	public void afterTextChanged(Editable s)
    	{
     		// The filter runs after every edit, including the empty text set by the clear button.
     		// An empty search matches every code line.
     		In_Tablle_suchen(s.toString());
        }
    	public void beforeTextChanged(CharSequence s, int start, int count, int after)
    	{
    	}
    	public void onTextChanged(CharSequence s, int start, int before, int count)
    	{
    	}
    };


	public static final String ITEM_TITLE = "title";
	public static final String ITEM_CAPTION = "caption";
}
