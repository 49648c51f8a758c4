/*
 * Shows a searchable, sorted list of entries read from a semicolon-separated raw resource.
 * Daten_lesen fills Daten_Inhalt with every entry and Tabellen_Inhalt with the texts to show. On
 * each keystroke, Text_suchen rebuilds Tabellen_Inhalt from Daten_Inhalt, sorts it, and sets a new
 * base_adapter over it. A spinner choice clears the search box and reloads the data. The options
 * menu changes a hidden TextView whose colour, size and typeface every row copies; that style is
 * loaded in onCreate and saved in onStop under one preferences file.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import europe.de.ftdevelop.toolbox.MenuTools;
import europe.de.ftdevelop.toolbox.TextColorPicker;
import europe.de.ftdevelop.toolbox.TextSizePicker;
import europe.de.ftdevelop.toolbox.TextStylePicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AircraftCodes extends Activity
{
	ListView Liste = null;
	EditText EditBox = null;
	Spinner Filter_Spinner = null;
	
	/**
	 * Texts currently shown, filtered and sorted; each adapter holds this same list, so it is
	 * refilled before a new adapter is set.
	 */
	ArrayList<String> Tabellen_Inhalt = new ArrayList<String> ();
	/**
	 * Every entry read from the resource, unfiltered; each search scans this list.
	 */
	ArrayList<Info_Class> Daten_Inhalt = new ArrayList<Info_Class> ();
	
	String Sorting = "";

	/**
	 * Hidden style holder; every row copies its colour, pixel size and typeface.
	 */
	TextView dummy_Line = null;
	MenuTools menu_tools = null;
	
	/**
	 * True only while onCreate runs. The spinner handler does nothing during that time, because
	 * EditBox and Liste are looked up only after the listener is attached.
	 */
	boolean isStart = true;
	
    @Override
    public void onCreate (Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        setContentView (R.layout.airportcodes_registrations);
        
        setTitle ("Airport Codes");
        
        Sorting = "Registration";
        
        dummy_Line = new TextView (this);	
        menu_tools = new MenuTools (this, null, new TextView[] {dummy_Line}, null);
        
        // Falls back to white, size 18 and normal style when nothing has been saved.
        Tools.Load_TextProperty (this.getSharedPreferences ("aircraft_codes_line", Context.MODE_PRIVATE), 
                				 new TextView[] {dummy_Line},
                				 getResources().getColor (R.color.white), 
                				 18, TextStylePicker.NORMAL);
        
        Filter_Spinner = (Spinner) findViewById (R.id.AirportCodes_Registration_Filter_Spinner);
        
        String[] Filter_items = new String[] {"Registration - Countryname", "Countryname - Registration"};
        
        ArrayAdapter<String> adapter = new ArrayAdapter<String> (this, android.R.layout.simple_spinner_item, Filter_items);
        adapter.setDropDownViewResource (R.layout.spinner_dropdown_item);
        
        Filter_Spinner.setAdapter (adapter);
        Filter_Spinner.setOnItemSelectedListener (new AdapterView.OnItemSelectedListener()
        {
			@Override
			public void onItemSelected (AdapterView<?> parent, View view, int position, long id) 
			{
				if (!isStart)
				{
					// Example: "Countryname - Registration" splits at "-" into "Countryname " and
					// " Registration", and trim on the first part gives "Countryname".
					String[] Hilfe = Filter_Spinner.getSelectedItem().toString().split ("-");;
					
					Sorting = Hilfe[0].trim();

					// Clearing the box fires the TextWatcher, which runs Text_suchen with "" and
					// briefly shows all entries before Daten_lesen reloads them.
					EditBox.setText ("");
					Daten_lesen();
					Liste.setAdapter (new base_adapter (AircraftCodes.this, Tabellen_Inhalt));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{}
        });
        
        EditBox = (EditText) findViewById (R.id.AirportCodes_Registration_Eingabe_Edittext);
        EditBox.addTextChangedListener (Editbox_textChange_Listener);
        
        Liste = (ListView) findViewById (R.id.AirportCodes_Registration_Liste_Listview);
        
        Daten_lesen();
        Liste.setAdapter (new base_adapter (this, Tabellen_Inhalt));
        
        // From here on, spinner selections reload the list.
        isStart = false;
        
        
    }
    
    @Override
    public void onStop()
    {
    	super.onStop();

    	// Written to the same preferences file that onCreate loads from.
    	Tools.Save_TextProperty (this.getSharedPreferences ("aircraft_codes_line", Context.MODE_PRIVATE), new TextView[] {dummy_Line});
    }
    
	// #############################################################################################################################################
	//
	//      Methoden, welche für das Optionsmenü zuständig sind.
	//
	// #############################################################################################################################################
	@Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
		boolean Ergebnis;
	    
   	    Ergebnis = super.onCreateOptionsMenu(menu);
   	   
   	    SubMenu sub_textstyle = menu.addSubMenu ("Change textstyle").setIcon (android.R.drawable.ic_menu_preferences);
   	    
       	// Only the "Line" label is filled in, since there is a single style holder.
       	menu_tools.onCreateOptionsMenu_SingleTextview_SelectionPicker (sub_textstyle, "", "Line", "");
	    
		return Ergebnis;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
		super.onOptionsItemSelected (item);
		
		return menu_tools.onOptionsItemSelected_SelectionPicker (item.getItemId(), myTextcolor_Listener, myTextsize_Listener, myTextStyle_Listener);	
    }
    
    private TextColorPicker.OnTextColorChanged myTextcolor_Listener = new TextColorPicker.OnTextColorChanged ()
    {
		@Override
		public void onTextColorChanged(int New_Color) 
		{
			// The picked value is already on dummy_Line; a new adapter rebuilds the rows with it.
			Liste.setAdapter (new base_adapter (AircraftCodes.this, Tabellen_Inhalt));
		}	
    };
    
    private TextSizePicker.OnTextSizeChanged myTextsize_Listener = new TextSizePicker.OnTextSizeChanged ()
    {
		@Override
		public void onTextSizeChanged(float New_Textsize) 
		{
			Liste.setAdapter (new base_adapter (AircraftCodes.this, Tabellen_Inhalt));
		}	
    };
    
    private TextStylePicker.OnTextStyleChanged myTextStyle_Listener = new TextStylePicker.OnTextStyleChanged ()
    {
		@Override
		public void onTextStyleChanged(Typeface typeface) 
		{
			Liste.setAdapter (new base_adapter (AircraftCodes.this, Tabellen_Inhalt));
		}	
    };
    
    
    private TextWatcher Editbox_textChange_Listener = new TextWatcher ()
    {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) 
		{
			// Runs on every change, so each keystroke rescans all entries.
			Text_suchen (s.toString());
		}

		@Override
		public void beforeTextChanged (CharSequence s, int start, int count, int after)
		{}

		@Override
		public void afterTextChanged (Editable s) 
		{}
    };
    

    // The shown list becomes the entries whose text holds the typed text, ignoring case.
    private void Text_suchen (String Suchtext)
    {
        // Clearing first keeps the shared list down to the current matches only.
        Tabellen_Inhalt.clear();
        for (int i = 0; i < Daten_Inhalt.size(); i++)
        {
            // Both sides are upper-cased so case is ignored; an empty search text matches every
            // entry.
            if (Daten_Inhalt.get(i).get_Info().toUpperCase().contains (Suchtext.toUpperCase()))
                Tabellen_Inhalt.add (Daten_Inhalt.get(i).get_Info());
        }
        Tabelleninhalt_sortieren();
        Liste.setAdapter (new base_adapter (this, Tabellen_Inhalt));
    }


    private void Tabelleninhalt_sortieren ()
    {
        // Uses natural String order by character code, so uppercase letters sort before lowercase
        // and digits before letters.
        Collections.sort (Tabellen_Inhalt, new Comparator<String>() 
        {
            public int compare (String object_1, String object_2) 
            {
                return object_1.compareTo (object_2);
            }
        });    	 
    }
    

    private void Daten_lesen ()
    {	   
    	
        // Both lists are cleared so a reload does not duplicate entries.
        Daten_Inhalt.clear();
        Tabellen_Inhalt.clear();
        
    	  
    	// A line with fewer than five fields throws ArrayIndexOutOfBoundsException; the catch
    	// below then stops reading and keeps the entries read so far.
    	try
    	{
    		InputStreamReader inputsreamreader = new InputStreamReader (this.getResources().openRawResource (R.raw.aircraftcodes));		  
    		BufferedReader reader = new BufferedReader (inputsreamreader);
			  
    		while (true) 
    		{  
    			String line = reader.readLine();
  		  
    			if (line == null) 
    			{
    				break;
    			}    		  
    		  
    			// split the line into different tokens (using the semicolon as a separator)
    			String[] line_array = line.split (";");
    			
    			// Fields 0 and 1 form the first text line, field 2 the second, and fields 3 and 4
    			// the third; for example, "a;b;c;d;e" gives "a b\nc\nd e". Any further fields are
    			// ignored.
    			Info_Class daten = new Info_Class (line_array [0]
    			                                  + " "
    			                                  + line_array [1]
    			                                  + "\n"
    			                                  + line_array [2]
    			                                  + "\n"
    			                                  + line_array [3]
    			                                  + " "
    			                                  + line_array [4]);
    		    
    			Daten_Inhalt.add (daten);
    			Tabellen_Inhalt.add (daten.get_Info());
    		} 		  
    	  
    	}
    	catch (Exception e)
    	{}	    
    	
    	// Sorted once after reading so the first display is already in order.
    	Tabelleninhalt_sortieren();
    }	
    
    
    // #############################################################################################
    //
    // Custom Adapter für die Airport_Liste
    //
    // #############################################################################################
    private class base_adapter extends BaseAdapter
    {    	
    	Context context = null;
    	/**
    	 * The same list object as Tabellen_Inhalt, not a copy, so clearing or refilling that list
    	 * changes what this adapter returns.
    	 */
    	ArrayList<String> Tabelen_inhalt = null;
    	
    	public base_adapter (Context context, ArrayList<String> Tabelen_inhalt)
    	{
    		this.context = context;
    		this.Tabelen_inhalt = Tabelen_inhalt;
    	}
    	
		@Override
		public int getCount() 
		{
			return Tabelen_inhalt.size();
		}

		@Override
		public Object getItem (int position) 
		{
			return Tabelen_inhalt.get (position);
		}

		@Override
		public long getItemId(int position) 
		{
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// A new TextView is built on every call, and the pixel size matches the unit that
			// getTextSize returns.
			TextView view = new TextView (context);
			view.setTextColor (dummy_Line.getTextColors().getDefaultColor());
			view.setTextSize (TypedValue.COMPLEX_UNIT_PX, dummy_Line.getTextSize());
			view.setTypeface (dummy_Line.getTypeface());
			view.setText (Tabelen_inhalt.get (position));
			
		return view;
		}
    }
    
}
