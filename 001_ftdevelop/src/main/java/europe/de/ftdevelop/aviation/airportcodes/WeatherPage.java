/*
 * Fetches METAR and TAF reports for one airport over HTTP, shows them, and lets the user store
 * them in DBWeather, open the METAR decoder or view stored reports. onCreate wires the buttons and
 * restores the hour-spinner position and text style from SharedPreferences. It then either starts
 * a background fetch or switches to a no-connection layout. The fetch thread calls Wetter_holen,
 * which fills the Metars and TAFs arrays and posts Wetteranzeige_Runnable to the UI thread, then
 * sets the static mFinished flag that a hosting tab screen waits on. onStop writes the spinner
 * position and text style back.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import europe.de.ftdevelop.aviation.airportcodes.database.DBWeather;
import europe.de.ftdevelop.toolbox.DFUE_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.MenuTools;
import europe.de.ftdevelop.toolbox.TextStylePicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class WeatherPage extends Activity implements View.OnClickListener {

	/**
	 * One preference file holds both the spinner position and the text style of the two report
	 * views.
	 */
	private String WeatherPage_Preference_Dateiname 	= "weatherpage";
	
	/**
	 * "(1)" is replaced by the ICAO code, and the hour count is appended after hoursStr= by
	 * Wetterabfrage.
	 */
	private static String URL_Adresse_Metar = "http://aviationweather.gov/adds/metars/index.php?submit=1&station_ids=(1)&chk_metars=on&hoursStr=";
	private static String URL_Adresse_TAF = "http://aviationweather.gov/adds/tafs/index.php?submit=1&station_ids=(1)&chk_tafs=on&hoursStr=";

	/**
	 * Static flags set by WeatherNotamTabHost before this activity starts; when embedded, both are
	 * false.
	 */
	public static boolean mShowDialogBox = true; 
	/**
	 * Volatile because the fetch thread writes it while the host's waiting thread reads it.
	 */
	public static volatile boolean mFinished = false; 
	public static boolean mShowHeader = true; 

	// **********************************************************************************************
	// Variablen
	// **********************************************************************************************
	private MenuTools menutools;

	private LinearLayout mMainText_Layout = null;
	private LinearLayout mMainNoConnect_Layout = null;

	private LinearLayout mHeaderLayout = null; 
	
	Button MetarDecoder_Button = null;
	Button Get_Weather_Button = null;
	Button SaveActual_Weather_Button = null;
	Button SaveAll_Weather_Button = null;
	Button Recall_Button = null;

	TextView Airportname_Textview = null;
	TextView Airport_Code_Textview = null;
	TextView Metar_Header_Textview = null;
	TextView Metar_Text_Textview = null;
	TextView TAF_Header_Textview = null;
	TextView TAF_Text_Textview = null;
	private TextView mNoConnect_TextView = null;
	
	Spinner Hour_Spinner = null;

	/**
	 * Element 0 is treated as the current report and the remaining elements as past reports; the
	 * arrays are null until a fetch completes.
	 */
	String[] Metars = null;
	String[] TAFs = null;

	private Intent intent = null;
	private Bundle bundle = null;

	private final int MENU_OPTIONS = 100;
	
	// **********************************************************************************************
	// Override Methoden
	// **********************************************************************************************
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.airportcodes_weatherpage);
		
		// Assoziationen
		mMainText_Layout = (LinearLayout) findViewById(R.id.WeatherPage_Text_Main_Layout);
		
		mMainNoConnect_Layout = (LinearLayout) findViewById(R.id.WeatherPage_Text_Main_NoConnection_Layout);
		mMainNoConnect_Layout.setVisibility(View.GONE);
		mNoConnect_TextView = (TextView) findViewById(R.id.WeatherPage_Text_Main_NoConnect_View);
		mNoConnect_TextView.setText("");

		mHeaderLayout = (LinearLayout)findViewById(R.id.WeatherPage_Header_Layout); 
		if (mShowHeader) {
			mHeaderLayout.setVisibility(View.VISIBLE);
		}
		else {
			mHeaderLayout.setVisibility(View.GONE);
		}

		intent = getIntent();
		bundle  = intent.getBundleExtra("Airport");

		MetarDecoder_Button = (Button)findViewById(R.id.WeatherPage_MetarDecoder_Button);
		MetarDecoder_Button.setOnClickListener(this);

		Get_Weather_Button = (Button)findViewById(R.id.WeatherPage_GetWeather_Button);
		Get_Weather_Button.setOnClickListener(this);

		SaveActual_Weather_Button = (Button)findViewById(R.id.WeatherPage_SaveActual_Button);
		SaveActual_Weather_Button.setOnClickListener(this);

		SaveAll_Weather_Button = (Button)findViewById(R.id.WeatherPage_SaveAll_Button);
		SaveAll_Weather_Button.setOnClickListener(this);

		Recall_Button = (Button)findViewById(R.id.WeatherPage_Recall_Button);
		Recall_Button.setOnClickListener(this);
		
		// Spinner bearbeiten
		String[] items = new String[] {"", "1", "2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28"};   
		Hour_Spinner = (Spinner) findViewById(R.id.WeatherPage_Hour_Spinner);

	    ArrayAdapter<String> Hour_Spinner_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
	    Hour_Spinner_adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
	    Hour_Spinner.setAdapter(Hour_Spinner_adapter);
		
	    
		// Views zuordnen
		Airportname_Textview = (TextView) findViewById(R.id.WeatherPage_Name_Textview);
		Airport_Code_Textview = (TextView) findViewById(R.id.WeatherPage_Code_Textview);
		Metar_Header_Textview = (TextView) findViewById(R.id.WeatherPage_Metar_Header_Textview);
		Metar_Text_Textview = (TextView) findViewById(R.id.WeatherPage_Metar_Text_Textview);
		TAF_Header_Textview = (TextView) findViewById(R.id.WeatherPage_TAF_Header_Textview);
		TAF_Text_Textview = (TextView) findViewById(R.id.WeatherPage_TAF_Text_Textview);

		// Daten laden lassen
		menutools = new MenuTools(this, 
				new TextView[] { Metar_Header_Textview, TAF_Header_Textview, Airport_Code_Textview, Airportname_Textview} , 
				new TextView[] { Metar_Text_Textview , TAF_Text_Textview  } , 
				null);
		Preference_laden();
		// Both loaders need Hour_Spinner and the text views, so they run only after those are
		// looked up.
		Textstyle_laden();
		
		// Thread holt das Wetter und zeigt es am Ende an
		if (DFUE_Tool.DFUE_verfuegbar(this)) {
			// Inhalt holen vom Server
			Wetter_holen_Thread();
		}
		else {
			NoConnection_setzen();
			mFinished = true; 
		}

	}
	
	@Override
	public void onClick(View view) {
        if (view == MetarDecoder_Button) {
    		Intent intent = new Intent(this,MetarDecoderPage.class);
    		intent.setAction(MetarDecoderPage.ACTION_DECODE_WEATHER);
    		intent.putExtra("Airport", bundle.getString("ICAO"));
    		// Before any fetch, or when nothing was parsed, the decoder receives an empty METAR.
    		if ((Metars != null) && (Metars.length > 0)) {
        		intent.putExtra("Metar", Metars[0]);
    		} 
    		else {
        		intent.putExtra("Metar", "");
    		}
    		startActivity(intent);
        }
        if (view == Get_Weather_Button) {
    		// This runs the fetch on the calling thread, without a progress dialog and without
    		// touching mFinished.
    		Wetter_holen();
        }
        if (view == SaveActual_Weather_Button) {
    		Wetter_Actual_speichern();
        }
        if (view == SaveAll_Weather_Button) {
    		Wetter_All_speichern();
        }
        if (view == Recall_Button) {
    		WeatherRecall_Page_starten();
        }
	}
	
	@Override
    public void onStop(){
	  super.onStop();
	  
		// Daten speichern
	  	Preference_speichern();
		// Saving on every stop means the next onCreate restores the last hour selection and text
		// style.
		Textstyle_speichern();
	}
 
	// **********************************************************************************************
	// Optionen Methoden
	// **********************************************************************************************
	/**
	 * Initiiere das Optionsmenue
	 * 
	 * @param menu
	 *            Das Menüobjekt
	 * @return boolean
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean Ergebnis = super.onCreateOptionsMenu(menu);

		// Erstelle die Optionen
		SubMenu submenu_options = menu.addSubMenu(Menu.NONE, MENU_OPTIONS, Menu.NONE,
				"Settings").setIcon(android.R.drawable.ic_menu_preferences);
		// Settings
		menutools.onCreateOptionsMenu_SingleTextview_SelectionPicker(
				submenu_options, true, true, false);
		menu.add(Menu.NONE,200,Menu.NONE,"Decoder");
		return Ergebnis;
	}

	/**
	 * Wenn ein Item angeklickt wurde
	 * 
	 * @param item
	 *            Das Item
	 * @return boolean
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Item 200 reuses the decoder button's click path; the return value still comes from
		// menutools.
		if (item.getItemId() == 200)
			onClick(MetarDecoder_Button);

		return menutools.onOptionsItemSelected_SelectionPicker(item.getItemId());
	}

	
	// **********************************************************************************************
	// Unterprogramme
	// **********************************************************************************************
	private void Preference_speichern() {
		// Daten speichern
		SharedPreferences preference = getSharedPreferences(WeatherPage_Preference_Dateiname, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preference.edit(); 
	
        edit.putInt ( "PastHourInt", Hour_Spinner.getSelectedItemPosition() );

        edit.commit();
    }

    private void Preference_laden() {
    	SharedPreferences preference = getSharedPreferences(WeatherPage_Preference_Dateiname, Context.MODE_PRIVATE);
    	
    	// Defaults to position 0, the empty entry, when nothing has been stored yet.
    	int Position = preference.getInt("PastHourInt", 0);
    	Hour_Spinner.setSelection(Position);
    }	
	
	private void Textstyle_speichern() {
		// Daten speichern
		SharedPreferences preferences = getSharedPreferences(WeatherPage_Preference_Dateiname, Context.MODE_PRIVATE);
		Tools.Save_TextProperty(this, preferences, new TextView[] { Metar_Text_Textview , TAF_Text_Textview  }); 
	}

    private void Textstyle_laden() {
    	SharedPreferences preferences = getSharedPreferences(WeatherPage_Preference_Dateiname, Context.MODE_PRIVATE);
    	// The white colour and the other two arguments are the fallback style used when no saved
    	// style exists.
    	Tools.Load_TextProperty(preferences, new TextView[] { Metar_Text_Textview , TAF_Text_Textview  }, 
    			this.getResources().getColor(R.color.white), 17, TextStylePicker.NORMAL);
    }

    /**
     * Hides the report layout and disables every control that needs the network; only Recall stays
     * usable.
     */
    private void NoConnection_setzen() {
    	mMainNoConnect_Layout.setVisibility(View.VISIBLE);
    	mMainText_Layout.setVisibility(View.GONE);
		mNoConnect_TextView.setText("No connection available!\n\nYou can recall saved weather only.");
    	SaveAll_Weather_Button.setEnabled(false);
    	SaveActual_Weather_Button.setEnabled(false);
    	Get_Weather_Button.setEnabled(false);
    	MetarDecoder_Button.setEnabled(false);
    	Hour_Spinner.setEnabled(false);
    }

	private void WeatherRecall_Page_starten() {
		Intent intent = new Intent(this,WeatherRecall_Page.class);
		intent.putExtra("Airport", bundle.getString("ICAO")); 
	    startActivity(intent);
	}
	
	/**
	 * Stores only element 0 of each array, and skips an array that is null or empty; the database
	 * is opened and closed on each call.
	 */
	private void Wetter_Actual_speichern() {
		DBWeather weather = new DBWeather(this);
		if ((Metars != null) && (Metars.length >= 1))
			weather.insert(DBWeather.TYP_METAR, Metars[0]);
		if ((TAFs != null) && (TAFs.length >= 1))
			weather.insert(DBWeather.TYP_TAF, TAFs[0]);
		weather.close(); 
	}
	
	/**
	 * Stores every parsed report, current and past, one insert per entry.
	 */
	private void Wetter_All_speichern() {
		DBWeather weather = new DBWeather(this);
		if (Metars != null) {
			for (int i = 0; i < Metars.length; i++) {
				weather.insert(DBWeather.TYP_METAR, Metars[i]);
			}
		}
		if (TAFs != null) {
			for (int i = 0; i < TAFs.length; i++) {
				weather.insert(DBWeather.TYP_TAF, TAFs[i]);
			}
		}
		weather.close(); 
	}
	
    private void Wetter_holen_Thread()
    {
    	// Shown only when running standalone; embedded in the tab host, that host shows the dialog
    	// instead.
    	if (mShowDialogBox) {
	    	mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setTitle("Getting weather...");
	    	mProgressDialog.show();
    	}
        
    	new Thread(new Runnable() {
			@Override
			public void run()
			{
				Wetter_holen();
				if (mShowDialogBox)
					mProgressDialog.dismiss();
				// Set whether or not the fetch succeeded, so a waiting host is never left waiting
				// after a failure.
				WeatherPage.mFinished = true; 
			}
		}).start();
    }
         
    
    public Handler mRunnable = null; 

    private boolean Wetter_holen() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A second connectivity check, because the state may have changed since onCreate or since
        // a button press.
        if ((cm.getActiveNetworkInfo() != null) && cm.getActiveNetworkInfo().isConnectedOrConnecting()) //Wenn die Netzwerkverbindung steht
        {
        	try
        	{
    	        // Erst Metar holen
    	        Metars = Wetterabfrage(this, URL_Adresse_Metar, 
    	        		bundle.getString("ICAO"), Hour_Spinner.getSelectedItem().toString());
    	        
    	        // Dann TAF holen
    	        TAFs = Wetterabfrage(this, URL_Adresse_TAF, bundle.getString("ICAO"),
    													   Hour_Spinner.getSelectedItem().toString());

    	        // Anzeige updaten
    	        runOnUiThread(Wetteranzeige_Runnable);

        		return true;
        	}
        	catch (Exception e)
        	{
        		// kann passieren
        	}
        }
        else
        {
        	runOnUiThread(NoConnection_Runnable);
        }
        
        return false;
   }
    
    private Runnable NoConnection_Runnable = new Runnable()
    {
    	public void run()
    	{
    		// An OK-only dialog with no listener; the airport labels are cleared so no stale
    		// airport is shown.
    		DialogBox dlgbox = new DialogBox(WeatherPage.this,
				   		  	DialogBox.ButtonTyp.OK,
				   		  	"Connection Failure",
				   		  	"No internet connection avaialable!",
				   		  	null);
    		Airportname_Textview.setText ("");
    		Airport_Code_Textview.setText ("");
    	}
    };
    
    private Runnable Wetteranzeige_Runnable = new Runnable()
    {
    	public void run()
    	{
			String Metar_dummy = Wetterreport_in_string_wandeln(Metars); 
			String TAF_dummy = Wetterreport_in_string_wandeln(TAFs); 
			Wetter_anzeigen(Metar_dummy, TAF_dummy);
    	}
    };
    
    private void Wetter_anzeigen(String Metar, String TAF) {
		// Wetterdaten anzeigen
		Airportname_Textview.setText (bundle.getString("Name"));
		// Shows "IATA / ICAO" when an IATA code exists; otherwise it shows the ICAO code alone.
		if ((bundle.getString("IATA") != null) && (bundle.getString("IATA").length() > 0)) {
			Airport_Code_Textview.setText (bundle.getString("IATA") + " / " + bundle.getString("ICAO")); 
		} 
		else {
			Airport_Code_Textview.setText (bundle.getString("ICAO")); 
		}
		Metar_Text_Textview.setText(Metar);
		TAF_Text_Textview.setText(TAF);
	}
	
    private ProgressDialog mProgressDialog = null;

    /**
     * Example: {"A","B","C"} gives "A\n\nPast reports:\n\nB\n\nC\n\n", {"A"} gives "A", and null
     * or empty gives "".
     */
    private String Wetterreport_in_string_wandeln(String[] daten) {
    	String dummy_Text; 
		if ((daten == null) || (daten.length == 0)) {
			dummy_Text = "";
		} 
		else {
			if (daten.length > 1) {
				dummy_Text = daten[0] + "\n\nPast reports:\n\n";
				for (int i = 1; i < daten.length; i++) { // Letzte Meldung auch auflisten
					dummy_Text = dummy_Text + daten[i] + "\n\n";
				}
			}
			else {
			dummy_Text = daten[0];
			}
		}	
		return dummy_Text; 
    }
    
    /**
     * Example: with code EDDF and an empty Past_Reports, "(1)" becomes EDDF and "1" is appended.
     * Any exception yields an empty array, never null, so callers see a length of 0.
     */
    private String[] Wetterabfrage(final Context context, String URL_Adresse, String Airport_Code, String Past_Reports) {
		String Result = "";
		String[] dummy_Listen_String = null; 
		try {
			String dummy = URL_Adresse.replace("(1)", Airport_Code);
			if (Tools.isLengthOrNulll(Past_Reports)) 
				Past_Reports = "1";
				
			dummy += Past_Reports;
			URL url = new URL(dummy);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			urlConnection.setUseCaches(false);
			urlConnection.setRequestMethod("GET");
			
			urlConnection.connect();
			urlConnection.getOutputStream().flush();
			
			// Returns "" on any read error, which makes weather_bearbeiten find no reports.
			Result = getResponseOrig(urlConnection);  // normale msg, ohne Ersetzung
			
			dummy_Listen_String = weather_bearbeiten(Result, Airport_Code);
		} 
		catch (Exception e) {
			dummy_Listen_String = new String[] {}; 
		}
		
		return dummy_Listen_String;
	}
	
	private String getResponseOrig(HttpURLConnection conn) {
		InputStream is = null;
		String ret_S = "";
		try {
			is = conn.getInputStream();

			int ch;
			StringBuffer sb = new StringBuffer();
			// Each byte read is appended as one char, with no charset decoding.
			while ((ch = is.read()) != -1) {
				sb.append((char) ch);
			}
			ret_S = sb.toString();
		} catch (Exception e) {
			ret_S = "";
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (Exception e) {
			}
		}
		return ret_S;
	}
	
	/**
	 * Example: "x<b>EDDF 1200Z</b>..." is cut at "EDDF", and the text up to the next "<" ("EDDF
	 * 1200Z") is added. The rest, which begins at "<", is searched again. The loop ends when the
	 * code is not found or is found at index 0.
	 */
	private String[] weather_bearbeiten(String Result, String Airport_Code) {
		String Begin = Airport_Code; 
		String Ende = "<"; 
		ArrayList<String> dummy_Liste = new ArrayList<String>(); 
		
		while (true) {
			int Position = Result.indexOf(Begin); 
			if (Position > 0) {
				Result = Result.substring(Position); 
				Position = Result.indexOf(Ende);
				dummy_Liste.add(Result.substring(0, Position)); 
				Result = Result.substring(Position); 
			}
			else {
				break;
			}	
		}
		
		return dummy_Liste.toArray(new String[] {}); 
	}
	
}
