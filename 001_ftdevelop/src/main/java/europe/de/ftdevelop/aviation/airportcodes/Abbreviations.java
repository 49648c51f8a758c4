/*
 * Shows a two-level expandable list built from a raw text resource, where lines without "#" become
 * group headings and lines with "#" become entries split into two text lines. On creation every
 * line is read into Daten, two hidden TextViews get their saved text styles, and the adapter is
 * built from Daten. The options menu changes the colour, size and typeface of those hidden
 * TextViews through MenuTools. Each change re-sets the adapter so every row is rebuilt with the
 * new look, and both styles are written back to SharedPreferences whenever the activity stops.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import europe.de.ftdevelop.toolbox.MenuTools;
import europe.de.ftdevelop.toolbox.TextColorPicker;
import europe.de.ftdevelop.toolbox.TextSizePicker;
import europe.de.ftdevelop.toolbox.TextStylePicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class Abbreviations extends ExpandableListActivity 
{
	/**
	 * Built once in onCreate and reused by the style listeners; setting it again makes the list
	 * rebuild its rows.
	 */
	ExpandableListAdapter List_Adapter;
	/**
	 * Every line of the raw resource, in file order; it must be filled before the adapter is built
	 * from it.
	 */
	ArrayList<String> Daten = new ArrayList<String>();
	
	MenuTools menutools = null;
	/**
	 * Never shown on screen; it only carries the colour, size and typeface for the first line of
	 * each entry, which getChildView copies.
	 */
	TextView dummy_header = null;
	/**
	 * Same role as dummy_header, but for the second line of each entry.
	 */
	TextView dummy_info = null;
	
	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
        
		setTitle ("Abbreviations");
        
        // Must run before the adapter is created, because the adapter groups the lines once in its
        // constructor and never reads Daten again.
        Daten_lesen();
        
	    dummy_header = new TextView (this);
        dummy_info = new TextView (this);
        
        // MenuTools is given the two style holders so its pickers change them directly.
        menutools = new MenuTools (this, new TextView[] {dummy_header}, new TextView[] {dummy_info}, null);
        
        // Loaded before the adapter is set so the first drawing already uses the stored styles.
        Load_Preferenc();
        
        List_Adapter = new MyExpandableListAdapter (this, Daten);
        setListAdapter (List_Adapter);
	}
	
	@Override
	public void onStop ()
	{
		super.onStop();
		
		// Saving on every stop keeps the latest choices for the next start.
		Save_Preference();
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
   	   
   	    SubMenu sub_textstyle = menu.addSubMenu("Change textstyle").setIcon(android.R.drawable.ic_menu_preferences);
   	    
   	    // One submenu offers the pickers for both lines, labelled "Abbreviation" and "Text".
   	    menutools.onCreateOptionsMenu_SingleTextview_SelectionPicker(sub_textstyle, "Abbreviation", "Text", "");
		    
		return Ergebnis;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
		super.onOptionsItemSelected (item);
			
		// Only the MenuTools result decides whether the item counts as handled; the superclass
		// result is dropped.
		return menutools.onOptionsItemSelected_SelectionPicker (item.getItemId(), myTextcolor_Listener, myTextsize_Listener, myTextStyle_Listener);
    }
    
    private TextColorPicker.OnTextColorChanged myTextcolor_Listener = new TextColorPicker.OnTextColorChanged ()
    {
		@Override
		public void onTextColorChanged(int New_Color) 
		{
			// The new value is already on the hidden views, so re-setting the adapter makes the
			// rebuilt rows read it.
			setListAdapter (List_Adapter);
		}	
    };
    
    private TextSizePicker.OnTextSizeChanged myTextsize_Listener = new TextSizePicker.OnTextSizeChanged ()
    {
		@Override
		public void onTextSizeChanged(float New_Textsize) 
		{
			setListAdapter (List_Adapter);
		}	
    };
    
    private TextStylePicker.OnTextStyleChanged myTextStyle_Listener = new TextStylePicker.OnTextStyleChanged ()
    {
		@Override
		public void onTextStyleChanged(Typeface typeface) 
		{
			setListAdapter (List_Adapter);
		}	
    };
	
    
    /**
     * Name of a separate SharedPreferences file for the first line's style; Preference_2 names the
     * file for the second line.
     */
    private String Preference_1 = "airportcodes_abbreviation_line_1";
    private String Preference_2 = "airportcodes_abbreviation_line_2";
    
	private void Save_Preference ()
	{
		// Each line's style goes to its own preferences file, so saving one never overwrites the
		// other.
		Tools.Save_TextProperty (this.getSharedPreferences (Preference_1, Context.MODE_PRIVATE), new TextView[] {dummy_header});
		Tools.Save_TextProperty (this.getSharedPreferences (Preference_2, Context.MODE_PRIVATE), new TextView[] {dummy_info});
	}
	
	
	private void Load_Preferenc ()
	{
		// Defaults when nothing is saved: white header and semi_white info text, size 16, normal style.
		Tools.Load_TextProperty (this.getSharedPreferences (Preference_1, Context.MODE_PRIVATE), 
				 new TextView[] {dummy_header},
				 this.getResources().getColor (R.color.white), 
				 16, TextStylePicker.NORMAL);
		
		Tools.Load_TextProperty (this.getSharedPreferences (Preference_2, Context.MODE_PRIVATE), 
				 new TextView[] {dummy_info},
				 this.getResources().getColor (R.color.semi_white), 
				 16, TextStylePicker.NORMAL);
	}
	
	
	private void Daten_lesen ()
 	{
		try 
		{
			InputStreamReader inputstream_reader = new InputStreamReader (this.getResources().openRawResource (R.raw.abbreviation));
			BufferedReader buffer_reader = new BufferedReader (inputstream_reader);
			
		
			String Hilfe = "";
	  
			// readLine strips line endings; an empty line has no "#", so it becomes an empty group
			// heading.
			while ((Hilfe = buffer_reader.readLine()) != null)
			{
			    Daten.add (Hilfe);	  
			}
	  
			buffer_reader.close();
			inputstream_reader.close();	  
		}
		catch (IOException e)
		{
	
		}
 	} 
	
	
	// #############################################################################################################################################
	//
	// Custom-Adapter.
	//
	// #############################################################################################################################################
	public class MyExpandableListAdapter extends BaseExpandableListAdapter 
	{
		/**
		 * Used to inflate the child rows.
		 */
		Context mContext;  
        
        // Speichert die Gruppen_Informationen
        ArrayList<String> _Gruppe = new ArrayList<String>();
		
        // Speichert die Child_Informationen
        ArrayList<ArrayList<String>> _Children = new ArrayList<ArrayList<String>>();
		
        /**
         * The group and child lists are built once here, so later changes to Daten are not seen.
         */
        public MyExpandableListAdapter (Context context, ArrayList<String> Daten) 
        { 
            mContext = context; 
         
            Gruppe_erstellen (Daten);
        }
        
        // Lines without "#" start a new group; lines with "#" are children of the last group
        private void Gruppe_erstellen (ArrayList<String> Daten)
        {
        	// Index of the current group. It starts at -1 so the first heading raises it to 0,
        	// which means the resource must begin with a heading line. Example: lines "A", "x#1",
        	// "y#2", "B" give group A with two children and group B with none.
        	int Zaehler = -1;
        	
        	for (int i=0; i < Daten.size(); i++)
        	{
        		String Zeile = Daten.get (i);
        	
        		if (!Zeile.contains ("#"))
        		{
        			_Gruppe.add (Zeile);
        			Zaehler++;
        		
        			_Children.add (new ArrayList<String>());
        		}
        		else
        		{
        			// Always appends to the most recently started group.
        			_Children.get (Zaehler).add (Zeile);
        		}
        	}
        }
        
        
        @Override 
        public Object getChild (int groupPosition, int childPosition) 
        { 
        	return _Children.get (groupPosition).get (childPosition);
        } 
        
        
        @Override 
        public long getChildId (int groupPosition, int childPosition) 
        { 
        	// Child ids are unique only within their group; they stay stable because the lists
        	// never change after construction.
        	return childPosition; 
        } 
        
        
        @Override 
        public int getChildrenCount (int groupPosition) 
        {
        	return _Children.get (groupPosition).size(); 
        } 
       
        
        @Override 
        public boolean isChildSelectable (int groupPosition, int childPosition) 
        { 
            return true; 
        } 
    	
        
        @Override 
        public boolean hasStableIds() 
        { 
            return true; 
        }
        
        
        @Override 
        public View getChildView (int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) 
        { 
        	// Splits the stored line at "#": "ABC#Some text" gives "ABC" for the first line and
        	// "Some text" for the second. Each child line therefore needs text after its first
        	// "#", and anything after a second "#" is not shown.
        	String[] Hilfe = getChild (groupPosition, childPosition).toString().split ("#");
        
        	// A new row is inflated on every call; simple_list_item_2 holds its two TextViews at
        	// child positions 0 and 1.
        	ViewGroup linear = (ViewGroup) LayoutInflater.from (mContext).inflate (android.R.layout.simple_list_item_2, parent, false);
        
        	TextView tv_1 = (TextView) linear.getChildAt (0);
        	tv_1.setPadding (7, 0, 0, 0);
        	tv_1.setTextColor (dummy_header.getTextColors().getDefaultColor());
        	// getTextSize returns pixels, so the size is applied in pixel units to reproduce the
        	// stored size exactly.
        	tv_1.setTextSize (TypedValue.COMPLEX_UNIT_PX, dummy_header.getTextSize());
        	tv_1.setText (Hilfe[0]);
        	tv_1.setTypeface (dummy_header.getTypeface());

        	TextView tv_2 = (TextView) linear.getChildAt (1);
        	// The second line is indented a little further than the first (11 px against 7 px).
        	tv_2.setPadding (11, 0, 0, 0);
        	tv_2.setTextColor (dummy_info.getTextColors().getDefaultColor());
        	tv_2.setTextSize (TypedValue.COMPLEX_UNIT_PX, dummy_info.getTextSize());
        	tv_2.setTypeface (dummy_info.getTypeface());
        	tv_2.setText (Hilfe[1]);
            
            return linear;
        } 
 
        
        
        @Override 
        public Object getGroup (int groupPosition) 
        { 
        	return _Gruppe.get (groupPosition);
        } 
        
        
        @Override 
        public long getGroupId (int groupPosition) 
        { 
            return groupPosition; 
        } 
        
        
        @Override 
        public View getGroupView (int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) 
        { 
        	// Group headings use a fixed size of 19 and the default colour, so the style pickers
        	// do not change them.
        	TextView textView = new TextView (Abbreviations.this);
           
        	// AbsListView.LayoutParams are used because this view is placed directly as a row of
        	// the list.
        	AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams (AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
      	
        	textView.setLayoutParams (layoutParams);
        	textView.setPadding (35, 0, 0, 0);
        	textView.setTextSize (19);
            textView.setText (getGroup (groupPosition).toString());
            
            return textView; 
        } 
 
        
        @Override 
        public int getGroupCount() 
        { 
            return _Gruppe.size();  
        } 
    } 
}
