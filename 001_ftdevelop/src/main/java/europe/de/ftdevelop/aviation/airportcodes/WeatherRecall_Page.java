/*
 * Lists stored weather reports from DBWeather, optionally filtered to one airport, and lets the
 * user delete them or open one in MetarDecoderPage. mCode holds the current filter, with an empty
 * string meaning all airports; it starts from the "Airport" intent extra, changes through the
 * filter picker and is cleared after a single-airport delete. Tabelle_laden rebuilds the list and
 * sets the title and the state of the delete and filter buttons from the filter and the row count;
 * onResume calls it, so the list is refreshed each time the page comes back to the front.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import europe.de.ftdevelop.aviation.airportcodes.database.DBWeather;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.Tools;

public class WeatherRecall_Page  extends Activity implements View.OnClickListener
	{    
	
    // --- Membervariablen der Klasse ----------------------------------------------------------------------------    

	private ListView  Tabelle                = null;
	private Button    mDelete_Button         = null;
	private Button    mDeleteAll_Button      = null;
	private Button    mFilter_Button         = null;

	private String	    mCode                = "";
	/**
	 * Airport codes returned by DBWeather.groupby; read at start to decide whether filtering is
	 * possible and re-read each time the picker opens.
	 */
	private String[]    mStoredAirports      = null;
    
	// --- Liste der Listener ------------------------------------------------------------------------------------

	private AdapterView.OnItemClickListener Tabelle_OnClickItem_Listener = new AdapterView.OnItemClickListener() 
		{
		@Override
		public void onItemClick(AdapterView<?> Parent, View View, int Position, long ID) 
			{
			// The row is expected to be a LinearLayout whose first child holds the report text;
			// any failure, including text shorter than four characters, is ignored.
			try
				{				
				LinearLayout Lauout = (LinearLayout) View;
				TextView Textview   = (TextView) Lauout.getChildAt(0);
				String   Wetter     = Textview.getText().toString();
				
				// The first four characters are taken as the airport code, e.g. "EDDF 121250Z ..."
				// opens the decoder for "EDDF".
				Decoder_starten(Wetter.substring(0, 4), Wetter);
				}
			// Sonst passiert einfach nichts			
			catch (Exception E) { }	
			}
		};
	

    // --- Funktionen der Vaterklasse Activity -------------------------------------------------------------------

	@Override public void onCreate(Bundle savedInstanceState) 
		{
	    super.onCreate(savedInstanceState);	
	    
	    setContentView(R.layout.weatherrecall_page);
	    
	    // List of stored airports
		mStoredAirports = DBWeather.groupby();
		
		// Listview
		Tabelle = (ListView) findViewById(R.id.WeatherRecall_Tabelle_ListView);
	    Tabelle.setOnItemClickListener(Tabelle_OnClickItem_Listener);
	    
	    // Delete
	  	mDelete_Button = (Button) findViewById(R.id.WeatherRecall_Delete_Button);
	  	mDelete_Button.setOnClickListener(this);
	  	
	  	// Delete All
	  	mDeleteAll_Button = (Button) findViewById(R.id.WeatherRecall_DeleteAll_Button);
	  	mDeleteAll_Button.setOnClickListener(this);
	  			
		// Filter
		mFilter_Button = (Button) findViewById(R.id.WeatherRecall_Filter_Button);
		mFilter_Button.setOnClickListener(this);
		
		// No weather data stored
		if (mStoredAirports == null || mStoredAirports.length == 0) 
    		{
    		// With no stored airports the filter cannot be used, though the list is still loaded
    		// in onResume.
    		mFilter_Button.setEnabled(false);
    		setTitle("No weather data stored");
    		}
	    	
	    // Parameter abholen
	    mCode = Tools.getIntentString(this, getIntent(), "Airport");
	    // This label is provisional: Tabelle_laden in onResume sets the final button text from the
	    // query result.
	    mFilter_Button.setText(mCode);
		}
    
	@Override public void onResume() 
		{
		super.onResume();        
		
		// Wetter holen und in der Tabelle anzeigen
		Tabelle_laden(mCode);
  		}
	
	// --- Listener and ClickListener ----------------------------------------------------------------------------

	public void onClick(View View) 
		{
		if (View == null) return;

		if (View == mDelete_Button)
			Delete_Weather();
		
		if (View == mDeleteAll_Button)
			Delete_All_Weather();
		
		if (View == mFilter_Button)
			Airport_Selektieren();
		
		return;
		}
	
	// --- self implemented functions ----------------------------------------------------------------------------
	
	private void Airport_Selektieren()
  	  	{
		// Wetter holen
		mStoredAirports = DBWeather.groupby();
		
	  	// Selection dialog for the airport filter
	  	new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, mStoredAirports, 
	  			new SelectionPicker.OnSelectionSelected() 
	  				{
					// Position 0 always clears the filter and shows all airports, whatever its
					// label; other positions use the picked code, and an empty one is ignored.
					@Override public void onSelectionSelected(String Selection, int Position) 
						{
						// All
	  					if (Position == 0)
	  						{
	  						mCode = "";
	  						Tabelle_laden(mCode);
	  						mFilter_Button.setText("All");
	  						return;
	  						}
	  					
	  					if (Selection == null || Selection.length() <= 0) return;
						
						mCode = Selection;
						Tabelle_laden(mCode);
						mFilter_Button.setText(mCode);
						}
					});
	  		}

    private void Delete_DB_Entry(String aCode)
	  	{
    	// Eintrag loeschen
	  	DBWeather Datenbank = new DBWeather(this);
		// After deleting, the list is reloaded with the same code, which now finds no rows and
		// shows the empty state.
		Datenbank.delete(aCode);			
		Datenbank.close();
				
		// Liste der Wetter aktualisieren
		Tabelle_laden(aCode);
	  	}
	  
  private void Delete_All_DB_Etries()
	  	{
	  	// Alle Eintraege loeschen
	  	DBWeather Datenbank = new DBWeather(this);
		Datenbank.deleteAll();			
		Datenbank.close();
		
		// Liste der Wetter aktualisieren
		Tabelle_laden("");
	  	}
	    
	private void Tabelle_laden(String aCode)
  		{
		// Wetter auflisten
    	DBWeather Datenbank = new DBWeather(this);		
    	Cursor Wetterliste  = null;
    	
    	// A null or empty code loads every report; otherwise only those of that airport.
    	if (aCode == null || aCode.length() == 0)
    		Wetterliste = Datenbank.query();
    	else
    		Wetterliste = Datenbank.query(aCode);
    		
		// No weather stored
		if (Wetterliste == null || Wetterliste.getCount() == 0)
    		{
    		if (aCode.length() > 0)
    			setTitle("No weather stored for " + mCode); 	
    		else
    			setTitle("No weather stored"); 	
    			
    		// With nothing listed there is nothing to delete, so the single delete button is
    		// disabled.
    		mDelete_Button.setEnabled(false);
    		mFilter_Button.setText("Filter");
    		}
		else
			{
			setTitle("Select filter for airport");
			
			// All Airports
    		if (aCode.length() == 0)
    			{
    			// Unfiltered, the single delete is disabled because it removes one airport's
    			// reports only; Delete All stays available.
    			mDelete_Button.setEnabled(false);
    			mFilter_Button.setText("All");
    			}
    		// Only specific code
    		else
    			{
    			// A filtered list with rows is the only state that enables single delete.
    			mDelete_Button.setEnabled(true);
    			mFilter_Button.setText(aCode);
    			}
			}
    	
    	// Adapter fuer die Wetterdaten erstellen
    	String[]                InputDataFields = new String[] { DBWeather.KEY_WAETHER };
    	// Maps the report column to the text view of each row.
    	int[]                   ListviewFields  = new int[] { R.id.WeatherRecall_Listview_Item };
    	SimpleCursorAdapter     Wetter_Adapter  = new SimpleCursorAdapter(this, R.layout.weatherrecall_listview_item, Wetterliste, InputDataFields, ListviewFields); 	
    	// The cursor of the list's last load is closed before the new one is shown.
    	if (Tabelle.getAdapter() != null) ((SimpleCursorAdapter) Tabelle.getAdapter()).changeCursor(null);
    	Tabelle.setAdapter(Wetter_Adapter);
    	
		Datenbank.close();
  		}
    
  	private void Decoder_starten(String Code, String Wetter)
		{
		// The decoder gets the report as "Metar" and the four-letter code as "Airport", with the
		// decode action set.
		Intent ThisIntent = new Intent(this, MetarDecoderPage.class);
		
		ThisIntent.setAction(MetarDecoderPage.ACTION_DECODE_WEATHER);
		ThisIntent.putExtra("Metar", Wetter);
		ThisIntent.putExtra("Airport", Code);
		startActivity(ThisIntent);
		}
  	
  	private void Delete_Weather()
	  	{
		// The code is copied into a final local so the dialog callback deletes the airport that
		// was shown when the button was pressed.
		final String ThisCode = mCode;
		
	  	if (mCode.equals("Filter")) return;
	  			
	  	String ThisMsg = "Do you want to delete " + ThisCode + " weather?";
	   				
	  	new DialogBox(this, DialogBox.ButtonTyp.YesNO, "Delete", ThisMsg, 
	  			new DialogBox.OnOkButtonListener()
  				{
  				public void OnOkButton_Listener()
  					{ Delete_Entries_Proc(ThisCode); }
  				});
		}  	
  	
  	private void Delete_All_Weather()
  		{
  		String ThisMsg = "Do you want to delete the whole weather?";
	   				
	  	// Deletion happens only when Yes is chosen; both delete paths ask first.
	  	new DialogBox(this, DialogBox.ButtonTyp.YesNO, "Delete", ThisMsg, 
	  			new DialogBox.OnOkButtonListener()
  				{
  				public void OnOkButton_Listener()
  					{
  					Delete_All_DB_Etries();
  					Tabelle_laden("");	
  					}
  				});
  		}
  	
  	/**
  	 * After deleting, the list falls back to all airports, because the filtered airport no longer
  	 * has rows; so does onResume.
  	 */
  	private void Delete_Entries_Proc(String aCode)
  		{
  		Delete_DB_Entry(aCode);
  		mCode = "";
  		Tabelle_laden("");
		}
	}
