/*
 * Shows the text of the raw resource introduction in one TextView, joined from its lines, with
 * addresses and numbers in it turned into links. The options menu lets the user change the text
 * style through MenuTools. That style is stored in the "introduction" shared preferences: it is
 * loaded on create only when AirportCodes.mUsePreference is set, and saved on every stop.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.TextView;

import europe.de.ftdevelop.toolbox.DiskTool;
import europe.de.ftdevelop.toolbox.MenuTools;
import europe.de.ftdevelop.toolbox.TextStylePicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;

public class Introduction extends Activity
{
	TextView Introduction_Textview = null;
	MenuTools menu_tools = null;
	
	// *********************************
	// public OnCreate
	// *********************************
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.introductionpage );
		
		Introduction_Textview = (TextView) findViewById( R.id.AviationWeather_IntroductionText_TextView );
		// Linkify.ALL makes web addresses, email addresses, phone numbers and map addresses in the
		// text clickable.
		Introduction_Textview.setAutoLinkMask( Linkify.ALL );
		
		// Only the first TextView group is given; the two null groups match the empty labels
		// passed when the menu is built.
		menu_tools = new MenuTools( this, new TextView[] { Introduction_Textview } , null, null );
		
		if ( AirportCodes.mUsePreference )
		{
			// White, size 18 and normal style are the values passed to the loader alongside the
			// stored preferences.
			Tools.Load_TextProperty( getSharedPreferences( "introduction", Context.MODE_PRIVATE ),
										new TextView[] { Introduction_Textview },
										getResources().getColor( R.color.white ),
										18, TextStylePicker.NORMAL );
		}
		
		Textdatei_lesen();
	}
	
	
	
	@Override
	public void onStop()
	{
		super.onStop();
		// Saving runs on every stop, whether or not preferences were loaded in onCreate.
		Tools.Save_TextProperty( this, getSharedPreferences( "introduction", Context.MODE_PRIVATE ),
								 new TextView[] { Introduction_Textview } );
	}
	
	
	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		boolean Ergebnis = super.onCreateOptionsMenu( menu );
		
		SubMenu sub_textstyle = menu.addSubMenu( "Set Textstyle" )
				.setIcon( getResources().getDrawable( android.R.drawable.ic_menu_preferences ) );
		
		menu_tools.onCreateOptionsMenu_SingleTextview_SelectionPicker( sub_textstyle,
																		"Introduction", "", "" );
		
		return Ergebnis;
	}
	
	
	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		super.onOptionsItemSelected( item );
		
		// The result from super is not used; MenuTools alone decides whether the item was handled.
		return menu_tools.onOptionsItemSelected( item.getItemId() );
	}
	
	
	
	
	// *********************************
	// private: Textdatei_lesen
	// *********************************
	private void Textdatei_lesen()
	{
		// The raw file is read as a list of lines, and the lines are joined into one string for
		// the view.
		ArrayList< String > Liste = DiskTool.Textdatei_lesen_Raw( this, R.raw.introduction );
		String Gesamt = Tools.ArrayList_to_String( Liste );
		Introduction_Textview.setText( Gesamt );
	}
	
}
