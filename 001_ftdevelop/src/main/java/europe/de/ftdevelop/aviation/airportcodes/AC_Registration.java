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

/**
 * Shows a sorted two-column list of registration codes and country names, with a live text filter
 * and a spinner that chooses which column leads each row.
 */
public class AC_Registration extends Activity
{
	/**
	 * Null until onCreate runs; the listeners and Text_suchen use it without a check.
	 */
	ListView Liste=null;
	EditText EditBox=null;
	Spinner  Filter_Spinner=null;
	// Tabelleninhalt
	ArrayList<String> Tabellen_Inhalt=new ArrayList<String>();
	// Daten
	ArrayList<Info_Class> Daten_Inhalt=new ArrayList<Info_Class>();
	// Sortierreihenfolge Anzeige
	String Sorting="";
	/**
	 * Holds the text style for all rows. It is never shown; the pickers change it, and getView
	 * copies from it.
	 */
	TextView dummy_Line=null;
	MenuTools menu_tools=null;
	// Flag ob es vom Start ist
	boolean isStart=true;
	
//	------------------------------------------------------------------------------------------------------------------------
	// Farbe hat sich geandert
	private TextColorPicker.OnTextColorChanged myTextcolor_Listener=new TextColorPicker.OnTextColorChanged()
		{
			// Farbe hat sich verandert
			public void onTextColorChanged(int New_Color)
			{
				// Speichert Wert
				Tools.Save_TextProperty(AC_Registration.this,getSharedPreferences("ac_registration_line",Context.MODE_PRIVATE),new TextView[]{dummy_Line});				
				// Tabelle neu setzen
				Liste.setAdapter(new base_adapter(AC_Registration.this,Tabellen_Inhalt));
			} // public void onTextColorChanged(int New_Color)
		};
//	------------------------------------------------------------------------------------------------------------------------
	// Groesse hat sich geandert
	private TextSizePicker.OnTextSizeChanged myTextsize_Listener=new TextSizePicker.OnTextSizeChanged()
		{
			// Groesse hat sich verandert
			public void onTextSizeChanged(float New_Textsize)
			{
				// Speichert Wert
				Tools.Save_TextProperty(AC_Registration.this,getSharedPreferences("ac_registration_line",Context.MODE_PRIVATE),new TextView[]{dummy_Line});								
				// Tabelle neu setzen
				Liste.setAdapter(new base_adapter(AC_Registration.this,Tabellen_Inhalt));
			} // public void onTextSizeChanged(float New_Textsize)
		};
//	------------------------------------------------------------------------------------------------------------------------
	// TextStyle hat sich geandert
	private TextStylePicker.OnTextStyleChanged myTextStyle_Listener=new TextStylePicker.OnTextStyleChanged()
		{
			// Stil hat sich verandert
			public void onTextStyleChanged(Typeface typeface)
			{
				// Speichert Wert
				Tools.Save_TextProperty(AC_Registration.this,getSharedPreferences("ac_registration_line",Context.MODE_PRIVATE),new TextView[]{dummy_Line});												
				// Tabelle neu setzen
				Liste.setAdapter(new base_adapter(AC_Registration.this,Tabellen_Inhalt));
			} // public void onTextStyleChanged(Typeface typeface)
		};	
//	------------------------------------------------------------------------------------------------------------------------
	public void onCreate(Bundle savedInstanceState)
		{
	    	// Parent abarbeiten lassen
			super.onCreate(savedInstanceState);
			
			// Layout laden setzen
			setContentView(R.layout.airportcodes_registrations);
			// Titel Setzen
			setTitle("Aircraft registration");
			
			// Anzeigereihenfolge
			Sorting="Registration";
			
			// Text Style utility class
			dummy_Line=new TextView(this);
			// Utility klasse
			menu_tools=new MenuTools(this,null,new TextView[]{dummy_Line},null);
			// Wenn kein Wert gespeichert ist, mindestens eine dummy Groesse zuweisen
			dummy_Line.setTextSize(18f);
			
			// Gespeicherte Werte holen
			Tools.Load_TextProperty(getSharedPreferences("ac_registration_line",Context.MODE_PRIVATE),new TextView[]{dummy_Line},this.getResources().getColor(R.color.white),17,TextStylePicker.NORMAL);									
			
			// Spinner Filter
			Filter_Spinner=(Spinner)findViewById(R.id.AirportCodes_Registration_Filter_Spinner);
			// Inhalt des Spinners
			String[] Filter_items={	"Registration - Countryname",
									"Countryname - Registration"};
			ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,Filter_items);
			adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);    
			Filter_Spinner.setAdapter(adapter);	
			// The callback uses EditBox and Liste, which are assigned later in onCreate. It relies
			// on both being set before a selection arrives.
			Filter_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					// Does nothing while isStart is true. isStart is cleared only as the last step
					// of onCreate.
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3)
						{
							// Nur wenn es nicht beim Start ist
							if(!isStart)
							{
								// Text abteilen damit nur das gueltige geholt wird
								String[] Hilfe=Filter_Spinner.getSelectedItem().toString().split("-");
								// The text before the first "-" becomes the sort key, e.g.
								// "Countryname - Registration" gives "Countryname". Daten_lesen
								// and Text_suchen only test whether Sorting contains
								// "Registration" or "Countryname", so the spinner items must keep
								// those words ahead of the dash.
								Sorting=Hilfe[0].trim();
								// EditBox wieder leeren wenn Methode aufgerufen wird
								EditBox.setText("");
								// Datein lesen
								Daten_lesen();
								// Tabelle setzen
								Liste.setAdapter(new base_adapter(AC_Registration.this,Tabellen_Inhalt));
							} // if(!isStart)
						} // public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3)

					@Override
					public void onNothingSelected(AdapterView<?> arg0){}
				});

			// Eingabefeld
			EditBox=(EditText)findViewById(R.id.AirportCodes_Registration_Eingabe_Edittext);	
			// Gesuchter Text auf Aenderung pruefen
			EditBox.addTextChangedListener(Editbox_textChange_Listener);
			// Listeview
			Liste=(ListView)findViewById(R.id.AirportCodes_Registration_Liste_Listview);	

			// Daten lesen
			Daten_lesen();
			
			// Tabelleninhalt setzen
			Liste.setAdapter(new base_adapter(this,Tabellen_Inhalt));

			// Jetzt ist es nicht mehr beim Start
			isStart=false;
		} // public void onCreate(Bundle savedInstanceState)
//	------------------------------------------------------------------------------------------------------------------------
	public void onStop()
		{
			// Ereignis gelesen lassen
			super.onStop();	
		} // public void onStop()
//	------------------------------------------------------------------------------------------------------------------------
	public boolean onCreateOptionsMenu(Menu menu)
		{
	    	// Parent abarbeiten lassen
			boolean Ergebnis=super.onCreateOptionsMenu(menu);
			SubMenu sub_textstyle=(menu.addSubMenu("Change textstyle")).setIcon(android.R.drawable.ic_menu_preferences);
			// Adds colour, size and style pickers to the submenu for the single dummy_Line style.
			menu_tools.onCreateOptionsMenu_SingleTextview_SelectionPicker(sub_textstyle,"","Line","");
			return Ergebnis; 
		} // public boolean onCreateOptionsMenu(Menu menu)
//	------------------------------------------------------------------------------------------------------------------------
	public boolean onOptionsItemSelected(MenuItem item)
		{
	    	// Parent abarbeiten lassen
			super.onOptionsItemSelected(item);
			// The result of the superclass call is discarded; only MenuTools decides whether the
			// item was handled.
			return(menu_tools.onOptionsItemSelected_SelectionPicker(item.getItemId(),myTextcolor_Listener,myTextsize_Listener,myTextStyle_Listener));
		} // public boolean onOptionsItemSelected(MenuItem item)
//	------------------------------------------------------------------------------------------------------------------------
	
//	------------------------------------------------------------------------------------------------------------------------
	private void Tabelleninhalt_sortieren()
		{
			// ArrayList sortieren
			Collections.sort(Tabellen_Inhalt,new Comparator<String>() 
				{ 
					// Plain String order, so rows sort by whichever column comes first in the row
					// text. Uppercase sorts before lowercase, e.g. "Zulu" before "alpha".
					public int compare(String object_1,String object_2) 
					{ 
						return object_1.compareTo(object_2); 
					} 
				});		
		} // Tabelle sortieren    
//	------------------------------------------------------------------------------------------------------------------------
	private void Daten_lesen()
		{
			// Liste entleeren
			Daten_Inhalt.clear();
			// Both lists are rebuilt from scratch. Daten_Inhalt holds every record, and
			// Tabellen_Inhalt holds only the rows currently shown.
			Tabellen_Inhalt.clear();
			
			// Datei lesen
			try
				{
					// CSV-Datei lesen zum ArrayList
					InputStreamReader inputsreamreader=new InputStreamReader(this.getResources().openRawResource(R.raw.kennunglaender));
					BufferedReader reader=new BufferedReader(inputsreamreader);
					String line;
					Info_Class Daten;				
					while((line=reader.readLine())!=null)
						{
							// Daten sortieren
							String[] line_array=Code2.decode(line).split(";");
							// Each decoded line must have at least two ';'-separated fields. Field
							// 1 and field 0 are passed to Info_Class in that order.
							Daten=new Info_Class(line_array[1],line_array[0]);
							Daten_Inhalt.add(Daten);
							// in die Tabelle schreiben
							if(Sorting.contains("Registration")) 
								Tabellen_Inhalt.add(Daten.get_IATA_Code()+"  "+Daten.get_Country());
							else Tabellen_Inhalt.add(Daten.get_Country()+"  "+Daten.get_IATA_Code());
						} // while((line=reader.readLine())!=null)				
				} // try
			catch(Exception e) {}
			
			// Tabelle sortieren
			Tabelleninhalt_sortieren();
		} // private void Daten_lesen()
//	------------------------------------------------------------------------------------------------------------------------
	private void Text_suchen(String Suchtext)
		{
			// Inhalt entleeren
			Tabellen_Inhalt.clear();
			// Text_suchen
			for(int i=0;i<Daten_Inhalt.size();i++)
			{
				// Suche mit Registration
				if((Sorting.contains("Registration")) && ((Daten_Inhalt.get(i)).get_IATA_Code().toUpperCase().contains(Suchtext.toUpperCase()))) 
					Tabellen_Inhalt.add((Daten_Inhalt.get(i)).get_IATA_Code()+"  "+(Daten_Inhalt.get(i)).get_Country());
				// Suche mit Country
				if((Sorting.contains("Countryname")) && ((Daten_Inhalt.get(i)).get_Country().toUpperCase().contains(Suchtext.toUpperCase()))) 
					Tabellen_Inhalt.add((Daten_Inhalt.get(i)).get_Country()+"  "+(Daten_Inhalt.get(i)).get_IATA_Code());
			} // for(int i=0;i<Daten_Inhalt.size();i++)
			// Tabelle sortieren
			Tabelleninhalt_sortieren();			
			// Tabelle neu setzen
			Liste.setAdapter(new base_adapter(this,Tabellen_Inhalt));
		} // private void Text_suchen(String Suchtext)
//	------------------------------------------------------------------------------------------------------------------------
	private class base_adapter extends BaseAdapter
		{
			Context context=null;
			ArrayList<String> Tabelen_inhalt=null;
			
			// Konstruktor
			public base_adapter(Context context,ArrayList<String> Tabellen_inhalt)
				{
					this.context=context;
					// The adapter keeps a reference to the caller's list, not a copy. Clearing or
					// refilling Tabellen_Inhalt changes what this adapter reports, which is why a
					// fresh adapter is set after every rebuild.
					Tabelen_inhalt=Tabellen_inhalt;
				} // public base_adapter(Context context,ArrayList<String> Tabellen_inhalt)
			
			public int getCount() 
				{
					return(Tabelen_inhalt.size());
				} // public int getCount() 

			public Object getItem(int position) 
				{
					return(Tabelen_inhalt.get(position));
				} // public Object getItem(int position) 

			public long getItemId(int position) 
				{
					// Every row reports id 0.
					return(0);
				} // public long getItemId(int position) 

			public View getView(int position, View convertView, ViewGroup parent) 
				{
					// A new TextView is built for every row and convertView is ignored. Each row
					// therefore picks up the current colour, size and typeface of dummy_Line.
					TextView bild=new TextView(context);
					bild.setTextColor(dummy_Line.getTextColors().getDefaultColor());
					// getTextSize returns pixels, so the size is applied as pixels to avoid
					// scaling it twice. For example, 18sp at density 2 reads as 36px; setting 36
					// as sp would draw at 72px.
					bild.setTextSize(TypedValue.COMPLEX_UNIT_PX,dummy_Line.getTextSize());
					bild.setTypeface(dummy_Line.getTypeface());
					bild.setText(Tabelen_inhalt.get(position));
					return(bild);
				} // public View getView(int position, View convertView, ViewGroup parent) 
		} // private class base_adapter extends BaseAdapter
//	------------------------------------------------------------------------------------------------------------------------
	private TextWatcher Editbox_textChange_Listener=new TextWatcher() 
		{       
			// Every keystroke refilters the full data set. An empty string matches every record,
			// because contains("") is always true.
			public void onTextChanged(CharSequence s, int start, int before,int count) 
				{
					// Tabelle neu setzen
					Text_suchen(s.toString());
				} // public void onTextChanged(CharSequence s, int start, int before,int count) 

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {}
		}; // Editbox_textChange_Listener
//	------------------------------------------------------------------------------------------------------------------------
}
