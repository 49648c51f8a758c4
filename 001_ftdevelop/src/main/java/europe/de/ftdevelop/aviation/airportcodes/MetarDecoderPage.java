/*
 * Decodes weather text passed in by an intent with ACTION_DECODE_WEATHER. It shows the airport in
 * a header and the raw text below it, then lists the decoded parts as two-line rows: a code and
 * its decoded meaning. WeatherDecoder fills the shared list Liste and calls back when its thread
 * finishes; the list view is then rebuilt through a post to the UI thread. Row styling comes from
 * two TextViews that are never shown and are edited through MenuTools. Their style, and that of
 * the header views, is kept in three shared-preference files and reapplied by building a new
 * adapter after each change. Tapping a row whose decoded line contains "Snowtam" starts an
 * external Snowtam decoder app with that row's code.
 */
package europe.de.ftdevelop.aviation.airportcodes;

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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TwoLineListItem;

import europe.de.ftdevelop.toolbox.MenuTools;
import europe.de.ftdevelop.toolbox.TextColorPicker;
import europe.de.ftdevelop.toolbox.TextSizePicker;
import europe.de.ftdevelop.toolbox.TextStylePicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;

public class MetarDecoderPage extends Activity implements View.OnClickListener
{
	/**
	 * Intents with this action are expected to carry the extras "Airport" and "Metar"; with any
	 * other action the page only shows its empty layout.
	 */
	public static String ACTION_DECODE_WEATHER = "europe.de.ftdevelop.aviation.airportcodes.ACTION_DECODE_WEATHER";
	
	/**
	 * The decoder writes into this list, and every adapter built here is handed this same list
	 * object.
	 */
	ArrayList< Weather_Container > Liste = new ArrayList< Weather_Container >();
	ArrayList< String > Liste_2 = new ArrayList< String >();
	Button button = null;
	ListView Tabelle = null;
	TextView Header_View = null;
	TextView WetterText_View = null;
	TextView Liste_Header_Textview = null;
	TextView Liste_Text_Textview = null;
	TextView[] Liste_views = null;
	TextView[] Header_views = null;
	
	MenuTools menu_Tools = null;
	
	/**
	 * Each of the three listeners saves all three style groups and then builds a new adapter, so
	 * rows already on screen take on the new style.
	 */
	private TextSizePicker.OnTextSizeChanged MyTextSizeListener = new TextSizePicker.OnTextSizeChanged()
	{
		@Override
		public void onTextSizeChanged( float New_Textsize )
		{
			Textstyle_speichern();
			Tabelle_updaten();
		}
	};
	
	
	
	private TextColorPicker.OnTextColorChanged MyTextColorListener = new TextColorPicker.OnTextColorChanged()
	{
		@Override
		public void onTextColorChanged( int New_Color )
		{
			Textstyle_speichern();
			Tabelle_updaten();
		}
	};
	
	
	
	private TextStylePicker.OnTextStyleChanged MyTextStyle_Listener = new TextStylePicker.OnTextStyleChanged()
	{
		
		@Override
		public void onTextStyleChanged( Typeface typeface )
		{
			Textstyle_speichern();
			Tabelle_updaten();
		}
	};

	/**
	 * Names of the three shared-preference files, one each for the code line, the decoded line and
	 * the header views.
	 */
	private String Preference_Tabel_Line_1 = "aviaton_weather_table_line_1";
	private String Preference_Tabel_Line_2 = "aviaton_weather_table_line_2";
	private String Preference_Header = "aviaton_weather_header";
	
	// **********************
	// public: onCreate
	// **********************
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.aviationweather_metardecoder_page );

		Tabelle = ( ListView ) findViewById( R.id.ListView01 );
		Tabelle.setOnItemClickListener( new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick( AdapterView< ? > parent, View view, int position, long id )
			{
				// The row is a TwoLineListItem: child 0 holds the code and child 1 the decoded
				// text. Only rows whose decoded text contains "Snowtam" start the external
				// decoder.
				String Zeile_1 = ( ( TextView ) ( ( TwoLineListItem ) view ).getChildAt( 0 ) )
						.getText().toString();
				if ( ( ( TextView ) ( ( TwoLineListItem ) view ).getChildAt( 1 ) ).getText()
						.toString().contains( "Snowtam" ) )
					SnowtamDecoder_starten( Zeile_1 );
			}
		} );

		Header_View = ( TextView ) findViewById( R.id.AviationWeather_Decoder_Headline_TextView );
		WetterText_View = ( TextView ) findViewById( R.id.AviationWeather_Decoder_WeatherText_Textview );

		// These two views are never added to the layout; they only hold the color, typeface and
		// size that getView copies onto each row.
		Liste_Header_Textview = new TextView( this );
		Liste_Text_Textview = new TextView( this );
		menu_Tools = new MenuTools( this, new TextView[]{ Header_View, WetterText_View }, 
										new TextView[]{ Liste_Header_Textview }, 
										new TextView[]{ Liste_Text_Textview } );
		
		// Styles must be loaded after the template views exist and before any adapter reads them
		// in getView.
		Textstyle_laden();

		// The action is checked for null first, because a plain start of the activity carries no
		// action.
		if ( getIntent().getAction() != null
			 && getIntent().getAction().equals( ACTION_DECODE_WEATHER ) )
		{
			Header_View.setText( "Metar from: " + getIntent().getStringExtra( "Airport" ) );

			String Wetter_Text = getIntent().getStringExtra( "Metar" );
			WetterText_View.setText( Wetter_Text );

			// An empty weather text skips decoding and leaves the table empty.
			if ( Wetter_Text.length() > 0 )
				Wetter_Text_decoden( Wetter_Text );
		}
	}
	
	
	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		boolean Ergebnis = super.onCreateOptionsMenu( menu );
		
		SubMenu sub_Liste = menu.addSubMenu("Change Style")
				.setIcon( getResources().getDrawable( android.R.drawable.ic_menu_preferences ) );
		
		menu_Tools.onCreateOptionsMenu_SingleTextview_SelectionPicker(sub_Liste, "Header", "Table: Line1", "Table: Line2");
		
		return Ergebnis;
	}
	
	
	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		super.onOptionsItemSelected( item );
		
		// The three listeners are passed so that a change made in a picker is saved and shown at
		// once.
		return menu_Tools.onOptionsItemSelected_SelectionPicker(item.getItemId(), MyTextColorListener, MyTextSizeListener, MyTextStyle_Listener);
	}
	
	
	
	

	// *******************************
	// private: Tabelle_updaten
	// *******************************
	private void Tabelle_updaten()
	{
		// Builds the adapter on the caller's thread; the style listeners use this, while the
		// decoder callback goes through Tabelle_aktualisieren.
		Tabelle.setAdapter( new container_adapter( this, Liste ) );
	}
	
	
	
	
	// *******************************
	// private: Textstyle_speichern
	// *******************************
	private void Textstyle_speichern()
	{
		// Each group goes to its own preference file, under the same names that Textstyle_laden
		// reads.
		Tools.Save_TextProperty( this, getSharedPreferences( Preference_Tabel_Line_1, 
													Context.MODE_PRIVATE ),
													new TextView[]{ Liste_Header_Textview } );
		
		Tools.Save_TextProperty( this, 	getSharedPreferences( Preference_Tabel_Line_2, 
											Context.MODE_PRIVATE ),
											new TextView[]{ Liste_Text_Textview } );
		
		Tools.Save_TextProperty( this, 	getSharedPreferences( Preference_Header, 
											Context.MODE_PRIVATE ),
											new TextView[]{ Header_View, WetterText_View } );
	}
	
	
	
	
	// *******************************
	// private: Textstyle_laden
	// *******************************
	private void Textstyle_laden()
	{
		// The values passed with the stored preferences are white at 20 for the code line,
		// semi-white at 15 for the decoded line, and semi-white at 16 for the header views.
		Tools.Load_TextProperty( 	getSharedPreferences( Preference_Tabel_Line_1, 
														Context.MODE_PRIVATE ), 
													new TextView[]{ Liste_Header_Textview }, 
													getResources().getColor( R.color.white  ),
													20, 
													TextStylePicker.NORMAL );
		
		Tools.Load_TextProperty( 	getSharedPreferences( Preference_Tabel_Line_2, 
														Context.MODE_PRIVATE ), 
													new TextView[]{ Liste_Text_Textview }, 
													getResources().getColor( R.color.semi_white  ),
													15, 
													TextStylePicker.NORMAL );
		
		Tools.Load_TextProperty( 	getSharedPreferences( Preference_Header, 
												Context.MODE_PRIVATE ), 
													new TextView[]{ Header_View, WetterText_View }, 
													getResources().getColor( R.color.semi_white  ),
													16, 
													TextStylePicker.NORMAL );
	}
	
	
	
	
	// *******************************
	// private: SnowtamDecoder starten
	// *******************************
	private void SnowtamDecoder_starten( String aCode )
	{
		// An implicit intent by action string. The package name and message let
		// Tools.Fremd_App_starten offer installation when no app handles it.
		Intent intent = new Intent( "europe.de.ftdevelop.aviation.snowtamdecoder.ACTION_SNOWTAM_DECODE" );
		intent.putExtra( "Code", aCode );

		String ThisMSG = "The Snowtam Decoder is not installed.\n\nDo you want to install it?";

		Tools.Fremd_App_starten( this, intent, "europe.de.ftdevelop.aviation.snowtamdecoder",
				ThisMSG );
	}

	
	
	
	// ****************************
	// public class: container_adapter
	// ****************************
	public class container_adapter extends BaseAdapter
	{
		/**
		 * The adapter keeps the context it was built with for inflating rows and shows the list it
		 * was given.
		 */
		Context context = null;
		ArrayList< Weather_Container > Liste;

		// ***********************
		// public: Konstruktor
		// ***********************
		public container_adapter( Context context, ArrayList< Weather_Container > Liste )
		{
			this.context = context;
			this.Liste = Liste;
		}

		@Override
		public int getCount()
		{
			return Liste.size();
		}

		@Override
		public Object getItem( int position )
		{
			return Liste.get( position );
		}

		@Override
		public long getItemId( int position )
		{
			// Every row reports id 0, so item ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent )
		{
			// A fresh row is inflated on each call and convertView is ignored. This is why each
			// new adapter fully reapplies the current template styles.
			ViewGroup linear = ( ViewGroup ) ( ( LayoutInflater ) context
					.getSystemService( Context.LAYOUT_INFLATER_SERVICE ) ).inflate(
					android.R.layout.simple_list_item_2, null );
			
			
			( ( TextView ) linear.getChildAt( 0 ) ).setTextColor( Liste_Header_Textview.getTextColors().getDefaultColor() );
			( ( TextView ) linear.getChildAt( 0 ) ).setTypeface( Liste_Header_Textview.getTypeface() );
			( ( TextView ) linear.getChildAt( 0 ) ).setTextSize( TypedValue.COMPLEX_UNIT_PX, Liste_Header_Textview.getTextSize() );
			( ( TextView ) linear.getChildAt( 0 ) ).setText( Liste.get( position ).Code );
			
			( ( TextView ) linear.getChildAt( 1 ) ).setTextColor( Liste_Text_Textview.getTextColors().getDefaultColor() );
			( ( TextView ) linear.getChildAt( 1 ) ).setTypeface( Liste_Text_Textview.getTypeface() );
			( ( TextView ) linear.getChildAt( 1 ) ).setTextSize( TypedValue.COMPLEX_UNIT_PX, Liste_Text_Textview.getTextSize() );
			( ( TextView ) linear.getChildAt( 1 ) ).setText( Liste.get( position ).Decoded );
			
			return linear;
		}

	}
	
	
	
	
	// ********************************
	// private: Tabelle_aktualisieren
	// ********************************
	private void Tabelle_aktualisieren()
	{
		// Posting to the ListView runs setAdapter on the UI thread, whichever thread calls this,
		// such as the decoder's finish callback.
		Tabelle.post( new Runnable()
		{
			@Override
			public void run()
			{
				Tabelle.setAdapter( new container_adapter( MetarDecoderPage.this, Liste ) );
			}
		} );
	}

	
	
	
	// *******************************
	// private: Wetter_Text_decoden
	// *******************************
	private void Wetter_Text_decoden( String Wetter_Text )
	{	
		// Rows from an earlier decode are cleared before the decoder is given the list to fill.
		Liste.clear();
		
		WeatherDecoder decoder = new WeatherDecoder();
		decoder.Decode( MetarDecoderPage.this, Wetter_Text, Liste, 
				new WeatherDecoder.OnThreadFinish_Listener()
				{
					@Override
					public void thread_finshied()
					{
						// The table is refreshed only once the decoder reports its thread
						// finished.
						Tabelle_aktualisieren();
					}
				}
				);
	}




	@Override
	public void onClick( View v )
	{

	}

	
}
