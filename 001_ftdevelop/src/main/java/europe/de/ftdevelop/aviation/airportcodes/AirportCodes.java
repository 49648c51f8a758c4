/*
 * Main menu screen of an aviation reference app: it wires each button to a search or tool page,
 * checks that the local SQLite databases and tables exist before opening pages that read them, and
 * offers menu items to build, rebuild or count those databases. onCreate runs in a fixed order:
 * find views, check install and update state, load preferences, then either open the favourite
 * page or, when started with one of three lookup actions, answer the calling app through
 * setResult(101) and finish. The public static fields favpage, mUsePreference and mDefaultTextSize
 * are saved together in the "mainpage_preference" file. The nearby-airport search asks for radius
 * and runway length, then a location from GPS, network or a map picker, and hands the built SQL to
 * a filter page.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import europe.de.ftdevelop.aviation.airportcodes.FleetInfo.FleetInfoAct;
import europe.de.ftdevelop.aviation.airportcodes.FlightSerach.FlightSearch_MainPage;
import europe.de.ftdevelop.aviation.airportcodes.Notam.Notam_SettingPage;
import europe.de.ftdevelop.aviation.airportcodes.database.DBRemark;
import europe.de.ftdevelop.aviation.airportcodes.database.DB_Decoder;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.DiskTool;
import europe.de.ftdevelop.toolbox.GPS_DialogBox;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.Network_Location;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements OnClickListener itself, so every main button shares the single onClick below and is
 * told apart by comparing the clicked view with the button fields.
 */
public class AirportCodes extends Activity implements View.OnClickListener
{

	/**
	 * Toggled by menu item 500 and saved under "UsePref"; true means the user's text size setting
	 * is used, and the menu checkbox shows the opposite value.
	 */
	public static boolean mUsePreference = false;
	/**
	 * Set in onCreate to a Charts folder under external storage, replacing this empty start value.
	 */
	public static String mMainDirectoryCharts = "";
	/**
	 * Callers start this activity with this action and a "Code" extra; onCreate then looks up the
	 * coordinates and finishes instead of showing the menu.
	 */
	public static String ACTION_GET_CODE = "europe.de.ftdevelop.aviation.airportcodes.ACTION_GET_CODE";
	/**
	 * With this action onCreate looks up the country for the "Code" extra and returns it under
	 * "Country".
	 */
	public static String ACTION_GET_COUNTRY= "europe.de.ftdevelop.aviation.airportcodes.ACTION_GET_COUNTRY";
	/**
	 * With this action onCreate returns the runway orientations for the "Code" extra under "RWY".
	 */
	String ACTION_GET_RWY = "europe.de.ftdevelop.aviation.airportcodes.ACTION_GET_RWY";
	public static enum FavPageTyp { Mainpage, AirportCodes, AirlineCodes, AircraftCodes };
	/**
	 * Load_Preference restores this with Enum.valueOf on the stored constant name, which throws on
	 * an unknown name, so renaming or removing a constant breaks values saved under the old name.
	 */
	public static FavPageTyp favpage = FavPageTyp.Mainpage;
	public static boolean mCreation = true; 
	/**
	 * Load_Preference replaces this with the stored value, or with 17 when nothing is stored yet.
	 */
	public static int mDefaultTextSize = 16;
	/**
	 * The button fields stay null until Views_erstellen assigns them; onClick and FavPage_starten
	 * rely on them.
	 */
	Button SearchbyCode_Button = null;
	Button Ap_Vicinity_Button   = null;
	Button Registration_Button = null;
	Button Notam_Button   = null;
	Button Abbreviation_Button  = null;
	Button Airline_Button   = null;
	Button Aircraft_Button  = null;    
	Button DelayCodes_Button  = null;	
	Button FleetInfo_Button = null;               
	Button More_Button  = null;
	Button Volmet_Button = null;
	Button NavAid_Button = null;
	Button Tracker_Button = null;
	Button mSavedWeather_Button = null;
	private Button mDistance_Button = null;
	/**
	 * Radius and runway length are kept here only across the map picker round trip, because
	 * onActivityResult receives just the touched coordinates.
	 */
	private float mUmkreis = 0;
	private int mRWYLength = 0;

	/**
	 * After any page finishes loading, this client runs a javascript: URL that passes the page's
	 * html element content, wrapped in head tags, to the object registered as "HTMLOUT" in
	 * Inhalt_holen_Browser.
	 */
	private WebViewClient webviewclient = new WebViewClient()
	{
		public void onPageFinished(WebView view, String url)
		{
			final String ThisJavaScript_URL = "javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');";
			Log.e("finished","finished");
			view.loadUrl(ThisJavaScript_URL);
		}

	};
	/**
	 * Receives the HTML sent by the injected script and hands it straight to Scannen2.
	 */
	class MyJavaScriptInterface
	{
		public void showHTML(String ahtml)
		{
			Log.e("Java", "run");

			Scannen2(ahtml);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.airportcodes_mainpage);
		// The title shows the app name followed by the version string from Tools.GetVersion;
		// onResume sets it again.
		setTitle(getResources().getString(R.string.app_name) + " " + Tools.GetVersion(this, this.getPackageName()));	
		
		mMainDirectoryCharts =  Environment.getExternalStorageDirectory().getPath() + "/AviationApps/IATA/Charts/"; 
			
		
		Views_erstellen();
					
		// May open a dialog offering to build the databases, or on version code 6 delete and offer
		// to rebuild the airport database.
		Datenbank_ueberpruefen();
	
		Load_Preference();

		// This needs Views_erstellen (the buttons must exist for performClick) and Load_Preference
		// (which sets favpage) to have run first. A lookup for another app opens no page.
		String ThisAction = getIntent().getAction();
		if (favpage != FavPageTyp.Mainpage && !ACTION_GET_CODE.equals(ThisAction) && !ACTION_GET_RWY.equals(ThisAction) && !ACTION_GET_COUNTRY.equals(ThisAction)) FavPage_starten();

		//Startet das Abfragen der IATA Information
		if (getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equals(ACTION_GET_CODE))
		{
			// Get_Code always ends with setResult and finish, so the menu never stays open for
			// this action.
			String Code = getIntent().getStringExtra("Code");
			Get_Code(Code);
		}

		//Startet das Abfragen der Rwy Information bei diesem Code
		if (getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equals(ACTION_GET_RWY))
		{
			String ThisCode = "";
			try
			{
				ThisCode = getIntent().getStringExtra("Code");
			}
			catch (Exception ex)
			{
			}
			// A missing or empty code ends this branch without a result, and the activity then
			// stays on the main page.
			if (ThisCode != null && ThisCode.length() > 0)
			{
				// Get_RWYs runs only when both tables exist; otherwise Datenbank_vorhanden shows a
				// dialog and no result is sent.
				if (Datenbank_vorhanden("/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "airport2.db", "airports"))
				{
					if (Datenbank_vorhanden("/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "airport2.db", "runway"))
					{
						Get_RWYs(ThisCode);
					}
				}
			}
		}	      

		//Startet das Abfragen des Landes bei diesem Code
		if (getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equals(ACTION_GET_COUNTRY))
		{
			try
			{
				// Get_Country finishes only for a 3 or 4 character code on an opened database; in
				// all other cases the activity stays open.
				String ThisCode = getIntent().getStringExtra("Code");
				Get_Country(ThisCode);
			}
			catch (Exception ex)
			{
			}
		}			

		//Starten des Remarkdatenbank aufbau wenn noch nicht vorhanden
		new DBRemark(AirportCodes.this);	

		//Update im Hintergrund starten
		Update.Updatecheck(this);
	}	

	/**
	 * Finds every match of a three-way regex in the given HTML and only logs it; nothing is
	 * returned or stored.
	 */
	private void Scannen2(String aHTML)
	{
		Log.e("scannen","scannen");
		
		// Alternatives: text after href="/../files/tpp/ up to the next quote, text after .PDF"
		// target="_blank"> up to the next <, or a whole h2 element with its tags. For <a
		// href="/../files/tpp/ABC.PDF" target="_blank">ILS 27</a> the matches are ABC.PDF and ILS
		// 27.
		String ThisPattern =  "((?<=href=\"/../files/tpp/)(.*?)(?=\"))|((?<=\\.PDF\" target=\"_blank\">)(.*?)(?=<))|((<h2>)(.*?)(</h2>))";	
		
		
		
		Log.e("Pattern",ThisPattern);
		
		
		Pattern pattern = Pattern.compile(ThisPattern);	
		Matcher match = pattern.matcher(aHTML);

	    while (match.find())
	    {
	      Log.e("ausgabe",aHTML.substring(match.start(), match.end()));
	    }
	}
	
	/**
	 * Saves the given HTML to a fixed text file, then logs each match of a fixed URL prefix
	 * followed by the shortest run of characters up to "PDF".
	 */
	private void Scannen(String aHTML)
	{
		Log.e("scannen","scannen");
		
		String ThisPattern =  "((<a href=\"http://aeronav.faa.gov/d-tpp/1208/)(.*?)(<))";
		String ThisPattern1 =  "((http://aeronav.faa.gov/d-tpp/1208/)(.*?)(PDF))";
		
		String Both = ThisPattern1 + "|" + ThisPattern; 
		Log.e("Pattern",Both);
		
		
		// Only ThisPattern1 is compiled; the combined Both string is used just for the log line
		// above.
		Pattern pattern = Pattern.compile(ThisPattern1);	
		Matcher match = pattern.matcher(aHTML);
		
		
		// Chart_Check reads this same file path back, so the two must stay in step.
		DiskTool.Textdatei_schreiben_File(this, "/sdcard/###test3.txt", aHTML, Charset.defaultCharset());

	    while (match.find())
	    {
	      Log.e("ausgabe",aHTML.substring(match.start(), match.end()));
	    }
	}
		
	/**
	 * Loads a page in a WebView created here and not added to the layout; with JavaScript on and
	 * the interface registered under "HTMLOUT", onPageFinished sends the page HTML back through
	 * MyJavaScriptInterface to Scannen2.
	 */
	private void Inhalt_holen_Browser(String aWebAdresse)
	{  
		Log.e("web",aWebAdresse);	
		WebView webview = new WebView(this);
		
		webview.getSettings().setJavaScriptEnabled(true);
		// The name "HTMLOUT" must match window.HTMLOUT in the script injected by webviewclient, or
		// the HTML never reaches Java.
		webview.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
		webview.setWebViewClient(webviewclient);
		
		Log.e("Lopper",aWebAdresse);

		webview.loadUrl(aWebAdresse);
	}
	
	private void Chart_Check()
	{
		// Reads the file written by Scannen, joins its lines into one string and scans that
		// instead of a live page.
		String ThisInhalt = Tools.ArrayList_to_String(DiskTool.Textdatei_lesen(this, "/sdcard/###test3.txt", true));
		
		Scannen2(ThisInhalt);
	}
	@Override
	public void onResume()
	{
		super.onResume();
		setTitle(getResources().getString(R.string.app_name) + " " + Tools.GetVersion(this, this.getPackageName()));

	}

	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig); 
	}
	

	
	/**
	 * Only request code 300 from the map picker is handled here; missing coordinate extras fall
	 * back to 0, and radius and runway length come from the fields set before the picker opened.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);	

		if (requestCode == 300 && resultCode == RESULT_OK && data != null)
		{
			float ThisLatitude = data.getFloatExtra("Touch_Latitude", 0);
			float ThisLongitude = data.getFloatExtra("Touch_Longitude", 0);
			Airport_in_the_Vicinity_starten(ThisLatitude, ThisLongitude, mUmkreis, mRWYLength);
		}
	}

	/**Macht eine Abfrage ob die Datenbank vorhanden ist und wenn nicht wird diese erstellt. Auch wird noch mal geschaut ob das Update bereits erfolgt ist und wenn nicht wird es durchgeführt.
	 * 
	 */
	private void Datenbank_ueberpruefen()
	{
		// Runs first so the version 6 update check reads the flags before is_erster_Start
		// overwrites them.
		auf_update_ueberpruefen();

		// Because of &&, is_erster_Start runs and writes its flags only when airlines.db is
		// missing, and the install question appears only when that call also reports a first
		// start.
		if (!DB_Tool.Database_available("/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/airlines.db") && is_erster_Start()) Nach_Erstellung_fragen();
	}

	/**Wenn die App das erste Mal gestartet wird, wird true geliefert ansonsten false
	 * 
	 * @return
	 */
	private boolean is_erster_Start()
	{
		SharedPreferences Preference = this.getSharedPreferences("Start_Options", Context.MODE_PRIVATE);
		// Defaults to true, so only the first call on a fresh install returns true; the writes
		// below make every later call return false.
		boolean Ergebnis = Preference.getBoolean("Erster_Start", true);
		SharedPreferences.Editor editor = Preference.edit();
		editor.putBoolean("Erster_Start", false);
		// Marking the update as done on a first start keeps auf_update_ueberpruefen from deleting
		// the airport database on a new install.
		editor.putBoolean("Update_erfolgt", true);
		editor.commit();

		return Ergebnis;
	}

	/**Wenn in der jeweiligen Version eine Datenbankerneuerung enthalten ist wird gefragt ob die Datenbanken erstellt werden sollen
	 * 
	 */
	private void auf_update_ueberpruefen()
	{
		PackageManager pm = this.getPackageManager();
		PackageInfo p_info;
		try
		{
			p_info = pm.getPackageInfo(this.getPackageName(), 0);
			// Applies only when the installed version code is exactly 6; any other version skips
			// the rebuild logic.
			if (p_info.versionCode == 6)
			{
				SharedPreferences Preference = this.getSharedPreferences("Start_Options", Context.MODE_PRIVATE);
				boolean Update_erfolgt = Preference.getBoolean("Update_erfolgt", false);
				boolean Erster_Start = Preference.getBoolean("Erster_Start", true);

				// Fires only for an install that has started before and has not yet done the
				// update.
				if (!Update_erfolgt && !Erster_Start)
				{
					// The airport database is deleted before the question, so declining leaves it
					// missing with Update_erfolgt still false, and the deletion and question
					// repeat on the next start.
					deleteDatabase("airport2.db");
					String Msg = "For the new update the airport database have to be recreated unfortunately.\nFor that you will get an extended airport search function.\n\nDo you want to do it now?";
					new DialogBox(this, DialogBox.ButtonTyp.YesNO, "Update", Msg, new DialogBox.OnOkButtonListener()
					{
						public void OnOkButton_Listener()
						{
							// The flag is written before the rebuild starts, so the question is
							// not asked again once the user agrees.
							SharedPreferences Preference = AirportCodes.this.getSharedPreferences("Start_Options", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = Preference.edit();
							editor.putBoolean("Update_erfolgt", true);
							editor.commit();
							DB_Decoder data = new DB_Decoder();
							//Datenbank erstellen
							data.decoden(AirportCodes.this, DB_Decoder.InstallationTyp.All);
						}
					});
				}
			}
		}
		catch (Exception ex)
		{
		}
	}	

	/**Findet die ID's der Buttons und macht die Listener
	 * 
	 */
	private void Views_erstellen()
	{
		// Each lookup is followed by setOnClickListener, so the first missing view throws, the
		// catch shows a failure dialog, and every later button field stays null.
		try
		{
			SearchbyCode_Button = (Button)findViewById(R.id.AirportCodes_MainPage_SearchAPbyCode_Button);
			SearchbyCode_Button.setOnClickListener(this);

			Ap_Vicinity_Button = (Button)findViewById(R.id.AirportCodes_MainPage_APinVicinity_Button);
			Ap_Vicinity_Button.setOnClickListener(this);			

			Registration_Button = (Button)findViewById(R.id.AirportCodes_MainPage_Registration_Button);
			Registration_Button.setOnClickListener(this);				

			Notam_Button = (Button)findViewById(R.id.AirportCodes_MainPage_Notam_Button);
			Notam_Button.setOnClickListener(this);			

			Abbreviation_Button = (Button)findViewById(R.id.AirportCodes_MainPage_Abbreviation_Button);
			Abbreviation_Button.setOnClickListener(this);

			Airline_Button = (Button)findViewById(R.id.AirportCodes_MainPage_Airlines_Button);
			Airline_Button.setOnClickListener(this);	

			Aircraft_Button = (Button)findViewById(R.id.AirportCodes_MainPage_AircraftCodes_Button);
			Aircraft_Button.setOnClickListener(this);	

			DelayCodes_Button = (Button)findViewById(R.id.AirportCodes_MainPage_DelayCodes_Button);
			DelayCodes_Button.setOnClickListener(this);
			
			FleetInfo_Button = (Button)findViewById(R.id.AirportCodes_MainPage_FleetInfo_Button);
			FleetInfo_Button.setOnClickListener(this);
		
			More_Button = (Button)findViewById(R.id.AirportCodes_MainPage_More_Button);
			More_Button.setOnClickListener(this);	

			Volmet_Button = (Button)findViewById(R.id.AirportCodes_MainPage_Volmet_Button);
			Volmet_Button.setOnClickListener(this);		

			NavAid_Button = (Button)findViewById(R.id.AirportCodes_MainPage_NavAid_Button);
			NavAid_Button.setOnClickListener(this);	

			Tracker_Button = (Button)findViewById(R.id.AirportCodes_MainPage_FlightTracker_Button);
			Tracker_Button.setOnClickListener(this);	
			
			mSavedWeather_Button = (Button)findViewById(R.id.AirportCodes_MainPage_SavedWeather_Button);
			mSavedWeather_Button.setOnClickListener(this);					
			
			mDistance_Button = (Button)findViewById(R.id.AirportCodes_MainPage_Distance_Button);
			mDistance_Button.setOnClickListener(this);					
			
		}
		catch (Exception ex)
		{
			Tools.FailureDialog(this, ex, "Createviews", "");
		}

	}

	@Override
	public void onClick(View view)
	{
		// Separate if statements compare the clicked view with each field by identity; a view
		// equals at most one field, so at most one action runs.
		if (view == SearchbyCode_Button)
		{
			// The airport search needs both the airports and runway tables of airport2.db; the
			// runway check runs only when the first passes, so at most one error dialog appears.
			if (Datenbank_vorhanden("/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "airport2.db", "airports"))
			{
				if (Datenbank_vorhanden("/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "airport2.db", "runway"))
				{
					startActivity(new Intent(this, SearchPageCode.class));
				}
			}
		}
		if (view == NavAid_Button)
		{
			SearchPage_starten_NavAids();
		}
		if (view == this.Ap_Vicinity_Button)
		{
			AP_in_Vicinty_Umkreis_eingeben();
		}
		if (view == Airline_Button)
		{
			// Airline and aircraft pages each check their own database and table before opening.
			if (Datenbank_vorhanden("/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "airlines.db", "airlines")) startActivity(new Intent(this, SearchPageCode_Airline.class));
		}
		if (view == Aircraft_Button)
		{	
			if (Datenbank_vorhanden("/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "aircraft.db", "aircrafts")) startActivity(new Intent(this, SearchPageCode_Aircraft.class));
		}
		if (view == Registration_Button)
		{	
			startActivity(new Intent(this, AC_Registration.class));
		}
		if (view == Notam_Button)
		{	
			Notam_starten();
		}
		if (view == Abbreviation_Button)
		{
			startActivity(new Intent(this,Abbreviation_SearchPage.class));
		}
		if (view == DelayCodes_Button)
		{
			startActivity(new Intent(this,DelayCode.class));
		}
		if (view == FleetInfo_Button)
		{
			startActivity(new Intent(this,FleetInfoAct.class));
		}		
		if (view == More_Button)
		{
			More_Button_Selektion();
		}
		if (view == Volmet_Button)
		{
			Volmet_Selektion();
		}
		if (view == Tracker_Button)
		{
			startActivity(new Intent(this,FlightSearch_MainPage.class));
		}
		if (view == mSavedWeather_Button)
		{
			startActivity(new Intent(this,WeatherRecall_Page.class));
		}	
		if (view == mDistance_Button)
		{
			startActivity(new Intent(this,AirportDistance.class));
		}			
		
	}

	/**Erzeugt das Optionsmenü
	 * 
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The menu is cleared and rebuilt on each call; the numeric item IDs here must match the
		// cases in onOptionsItemSelected.
		boolean Ergebnis = super.onCreateOptionsMenu(menu);	
		menu.clear();
		SubMenu submenu = menu.addSubMenu("Database");
		submenu.add(Menu.NONE,110,Menu.NONE,"Create Database");
		submenu.add(Menu.NONE,120,Menu.NONE,"Recreate Airport DB");
		submenu.add(Menu.NONE,130,Menu.NONE,"Recreate Aircraft DB");
		submenu.add(Menu.NONE,140,Menu.NONE,"Recreate Airline DB");
		menu.add(Menu.NONE,300,Menu.NONE,"Database check");
		menu.add(Menu.NONE,400,Menu.NONE,"Update reset");
		menu.add(Menu.NONE,700,Menu.NONE,"Support mail").setIcon(getResources().getDrawable(android.R.drawable.ic_menu_send));
		SubMenu submenu_Textstlye = menu.addSubMenu("Textsize").setIcon(getResources().getDrawable(android.R.drawable.ic_menu_more));
		// The checkbox is checked when the default text size is in use, which is the inverse of
		// mUsePreference.
		if (mUsePreference)	submenu_Textstlye.add(Menu.NONE,500,Menu.NONE,"Use default textsize").setCheckable(true).setChecked(false);
		else submenu_Textstlye.add(Menu.NONE,500,Menu.NONE,"Use default textsize").setCheckable(true).setChecked(true);
		submenu_Textstlye.add(Menu.NONE,501,Menu.NONE,"Set default textsize");		
		menu.add(Menu.NONE,600,Menu.NONE,"App info");
		menu.add(Menu.NONE,200,Menu.NONE,"Introduction");


		return Ergebnis;
	}

	/**Reagiert auf Menüklicks
	 * 
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The result is whatever the base class returns; handling an item below does not change
		// it.
		boolean Ergebnis = super.onOptionsItemSelected(item);
		switch (item.getItemId())
		{
		case 110: Nach_Erstellung_fragen();break;
		case 120:
			DB_Decoder data = new DB_Decoder();
			data.decoden(AirportCodes.this,DB_Decoder.InstallationTyp.Airport);
			break;
		case 130:
			DB_Decoder data1 = new DB_Decoder();
			data1.decoden(AirportCodes.this,DB_Decoder.InstallationTyp.Aircraft);
			break;
		case 140:
			DB_Decoder data2 = new DB_Decoder();
			data2.decoden(AirportCodes.this,DB_Decoder.InstallationTyp.Airline);
			break;
		case 200:
			startActivity(new Intent(this,Introduction.class));
			break;
		case 300: Check_Database(); break;
		case 400: UpDate_reset(); break;
		case 500: 
			// Example: false becomes true, the toast says the user setting will be used, the
			// checkbox is cleared, and all three main-page preferences are saved.
			mUsePreference = !mUsePreference;	
			if (mUsePreference) Tools.ExcepToast(this, "User setting will be used");
			else Tools.ExcepToast(this, "Default textsize will be used");
			item.setChecked(mUsePreference ? false : true);
			Save_Preference_FavPage(this);
			break;
		case 501:
			SetDefaultTextSize();
			break;
		case 600: Tools.InfoDialog(this,this.getPackageName()); break;
		case 700: Tools.SupportMail(this,"","IATA / ICAO Dictionary"); break;

		}

		return Ergebnis;
	}

	/**Menü für weitere Auswahl
	 * 
	 */
	private void More_Button_Selektion()
	{
		// Choices are matched by label text rather than Position, so the array entries and the
		// comparisons below must stay in step.
		final String[] items = new String[]{"Game","Saved Weather","Set Favourite Page","Snowtam Decoder", "Backup Preference"} ; 		
		new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, items, new SelectionPicker.OnSelectionSelected()
		{
			public void onSelectionSelected(String Selection, int Position)
			{
				if (Selection.equals(items[0])) startActivity(new Intent(AirportCodes.this,Game.class));
				if (Selection.equals(items[1])) startActivity(new Intent(AirportCodes.this,WeatherRecall_Page.class));
				if (Selection.equals(items[2])) Set_Favourite_Page();
				if (Selection.equals(items[3]))
				{
					try
					{
						// An implicit intent for a separate app; when no activity handles it,
						// startActivity throws and the catch offers to open the market page
						// instead.
						startActivity(new Intent("europe.de.ftdevelop.aviation.snowtamdecoder.ACTION_SNOWTAMDECODER"));
					}
					catch (Exception ex)
					{
						String ThisMSG = "The Snowtam Dcoder is not installed.\n\n Do you want to install it from the market?";
						new DialogBox(AirportCodes.this, DialogBox.ButtonTyp.Choice1Choice2, "To zhe market", "Cancel", "App not installed", ThisMSG, new DialogBox.OnOkButtonListener()
						{
							public void OnOkButton_Listener()
							{
								Tools.Market_starten(AirportCodes.this, "europe.de.ftdevelop.aviation.snowtamdecoder");
							}
						},null);
					}
				}
				if (Selection.equals(items[4])) Backup_starten();
			}
		});
	}

	private void Backup_starten()
	{
		// Starts the backup screen by its action string from BackupDB rather than by class.
		startActivity(new Intent(BackupDB.ACTION_BACKUP_PREF));
		
	}
	
	private void Notam_starten()
	{
		startActivity(new Intent(this,Notam_SettingPage.class));
		
	}
	
	/**Lässt auswählen welche Seite beim nächsten Start als Favoritenseite gestartet werden soll.
	 * 
	 */
	private void Set_Favourite_Page()
	{
		// The chosen page is saved at once, and onCreate opens it on the next start that is not a
		// lookup request.
		final String[] items = new String[]{"Mainpage", "Airport Codes","Airline Codes","Aircraft Codes"} ; 		
		new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, items, new SelectionPicker.OnSelectionSelected()
		{
			public void onSelectionSelected(String Selection, int Position)
			{
				if (Selection.equals(items[0])) favpage = FavPageTyp.Mainpage;
				if (Selection.equals(items[1])) favpage = FavPageTyp.AirportCodes;
				if (Selection.equals(items[2])) favpage = FavPageTyp.AirlineCodes;
				if (Selection.equals(items[3])) favpage = FavPageTyp.AircraftCodes;
				Save_Preference_FavPage(AirportCodes.this);
			}
		});
	}

	/**Startet entsprechende Favoritenseite
	 * 
	 */
	private void FavPage_starten()
	{
		// performClick goes through onClick, so the same database checks apply as for a manual
		// tap; Mainpage matches no branch and opens nothing.
		if (favpage == FavPageTyp.AirportCodes) SearchbyCode_Button.performClick();
		if (favpage == FavPageTyp.AirlineCodes) Airline_Button.performClick();
		if (favpage == FavPageTyp.AircraftCodes) Aircraft_Button.performClick();
	}

	/**Löscht die Favoritenseite
	 * 
	 */
	public static void FavPage_loeschen(Context context)
	{
		favpage = FavPageTyp.Mainpage;
		Save_Preference_FavPage(context);
	}
	/**Speichert die Favoritenseite und die Textgrößeneinstellungen in den Preferences.
	 * 
	 */
	private static void Save_Preference_FavPage(Context context)
	{
		// All three static values are written together, so each caller also saves the current
		// values of the two it did not change.
		SharedPreferences Preferenz = context.getSharedPreferences("mainpage_preference",Context.MODE_PRIVATE);    		
		SharedPreferences.Editor editor = Preferenz.edit();
		
		editor.putString("FavPage", favpage.toString());
		editor.putBoolean("UsePref", mUsePreference);
		editor.putInt("DefaultTextSize", mDefaultTextSize);

		editor.commit();
	}

	private void Load_Preference()
	{
		SharedPreferences Preferenz = getSharedPreferences("mainpage_preference",Context.MODE_PRIVATE);    		
		// With nothing stored, the favourite page is Mainpage, the user setting is off and the
		// default text size is 17.
		String Fav_string = Preferenz.getString("FavPage", FavPageTyp.Mainpage.toString());	
		favpage = Enum.valueOf(FavPageTyp.class, Fav_string);	
		mUsePreference = Preferenz.getBoolean("UsePref", false);
		mDefaultTextSize = Preferenz.getInt("DefaultTextSize",17);
	}	

	/**Fragt nach ob die Datenbanken nun erstellt werden sollen und erstellt sie dann
	 * 
	 */
	private void Nach_Erstellung_fragen()
	{   	    	
		// Only airport2.db decides which question is shown; a reinstall deletes all three
		// databases and rebuilds everything.
		if (!DB_Tool.Database_available("/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/airport2.db"))
		{
			String Msg = "Do you want to create the database now?\nYou will need it for the most functions.\nYou don´t need to be online.";
			new DialogBox(this, DialogBox.ButtonTyp.YesNO, "Offfline Database installation", Msg, new DialogBox.OnOkButtonListener()
			{
				public void OnOkButton_Listener()
				{
					DB_Decoder data = new DB_Decoder();
					data.decoden(AirportCodes.this,DB_Decoder.InstallationTyp.All);
				}
			});
		}
		else
		{
			String Msg = "The database already exists. Do you want to reinstall it?";
			new DialogBox(this, DialogBox.ButtonTyp.YesNO, "Offfline database installation", Msg, new DialogBox.OnOkButtonListener()
			{
				public void OnOkButton_Listener()
				{
					deleteDatabase("aircraft.db");
					deleteDatabase("airport2.db");
					deleteDatabase("airlines.db");
					DB_Decoder data = new DB_Decoder();
					data.decoden(AirportCodes.this,DB_Decoder.InstallationTyp.All);
				}
			});
		}
	}	

	/**Wird aufgerufen wenn die Activity von einer anderen Activity gestartet wird.
	 * Sucht dann nach dem IATA/ICAO Code, gibt die Koordinaten zurück und beendet sich gleich wieder
	 */
	private void Get_Code(String Code)
	{
		// The result intent always carries empty coordinate strings first, so a caller gets empty
		// values when the database or the code is not found.
		SQLiteDatabase database = DB_Tool.Datenbank_oeffnen(this, "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "airport2.db");
		Intent result_intent = new Intent();
		result_intent.putExtra("Latitude", "");
	    result_intent.putExtra("Longitude", "");

		Toast.makeText(this, "Intent recieved", Toast.LENGTH_LONG).show();

		if (database != null)
		{
			Cursor cursor = null;
			// A 3 character code is searched in the IATA column, any other length in ICAO, e.g.
			// "FRA" to IATA and "EDDF" to ICAO; the first matching row supplies the coordinates.
			if(Code.length() == 3) cursor = database.query("airports", null, "IATA like ?", new String[]{Code}, null, null, null);
			else cursor = database.query("airports", null, "ICAO like ?", new String[]{Code}, null, null, null);				

			if (cursor.moveToFirst())
			{				
				result_intent.putExtra("Latitude", cursor.getString(cursor.getColumnIndex("Latfloat")));
				result_intent.putExtra("Longitude", cursor.getString(cursor.getColumnIndex("Longfloat")));				
			}
			else Toast.makeText(this, "No data from db recieved", Toast.LENGTH_LONG).show();
		}
		else Toast.makeText(this, "Database not open", Toast.LENGTH_LONG).show();

		 // Result code 101 is sent whether or not a row was found, and the activity finishes
		 // straight away.
		 setResult(101, result_intent);
        finish();
	}

	private void Get_Country(String aCode)
	{
		SQLiteDatabase database = DB_Tool.Datenbank_oeffnen(this, "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "airport2.db");
		// Codes shorter than 3 or longer than 4 characters, a null code or a closed database send
		// no result and do not finish.
		if (database != null && aCode != null && aCode.length() >= 3 && aCode.length() <= 4)
		{
			String ThisSQL = "";
			// Both column and argument are upper-cased, so "fra" matches a row stored as "FRA".
			if (aCode.length() == 3) ThisSQL = "Select * from airports where upper(IATA) like ?";
			if (aCode.length() == 4) ThisSQL = "Select * from airports where upper(ICAO) like ?";
			Cursor ThisCursor = null;
			try
			{
				ThisCursor = database.rawQuery(ThisSQL, new String[]{aCode.toUpperCase()});
			}
			catch (Exception ex)
			{

			}
			String ThisResult = "";
			if (ThisCursor != null)
			{
				if (ThisCursor.moveToFirst())
				{
					// The country stays "" when the query failed or found no row, and that empty
					// string is returned.
					ThisResult = DB_Tool.getString(ThisCursor, "Country", "");
				}
			}
			
			Intent result_intent = new Intent();
			result_intent.putExtra("Country", ThisResult);

			setResult(101, result_intent);

			finish();
		}
	}


	/**Gibt die Orientierungen der Bahnen eines Codes zurück
	 * 
	 */
	private void Get_RWYs(String aCode)
	{
		SQLiteDatabase database = DB_Tool.Datenbank_oeffnen(this, "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "airport2.db");
		if (database != null)
		{
			// Only runway rows for the code with a non-empty Orientation are selected.
			String ThisSQL = "select * from runway  where (upper(Code) like ?) and (length(Orientation) > 0)";

			Cursor rwy_cursor = null;
			try
			{
				rwy_cursor = database.rawQuery(ThisSQL, new String[]{aCode});
			}
			catch (Exception ex)
			{
				Tools.MailDialogContent(this, "", ThisSQL);
			}

			String ThisResult = "";
			// RWYs_Orientation_scannen receives the cursor already on its first row and builds the
			// returned orientation string.
			if (rwy_cursor.moveToFirst()) ThisResult = AirportIndication.RWYs_Orientation_scannen(rwy_cursor);


			if (!rwy_cursor.isClosed()) rwy_cursor.close();

			if (database != null && database.isOpen()) database.close();


			// A null result from the scan is sent as "" so the caller always gets a string under
			// "RWY".
			if (ThisResult == null) ThisResult = "";


			Intent result_intent = new Intent();

			result_intent.putExtra("RWY", ThisResult);

			setResult(101, result_intent);

			finish();
		}
	}

	/**Prüft die Datenbanken auf Vollständigkeit und gibt das Ergebnis aus
	 * 
	 */
	private void Check_Database()
	{
		// Counts the rows of the four main tables and compares each with a fixed expected total in
		// one dialog.
		SQLiteDatabase database;
		int Anzahl_Airports = 0;
		int Anzahl_RWYS = 0;
		int Anzahl_Airlines = 0;
		int Anzahl_Aircraft = 0;
		Cursor cursor;
		//Airport
		try
		{
			// Each count has its own try block, so a missing database or table leaves only that
			// count at 0 and the other checks still run.
			database = DB_Tool.Datenbank_oeffnen(this, "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "airport2.db");

			cursor = database.rawQuery("Select count(*) from airports", null);
			if (cursor.moveToFirst()) Anzahl_Airports = cursor.getInt(0);
			database.close();
		}
		catch (Exception ex)
		{

		}

		//RWY
		try
		{
			database = DB_Tool.Datenbank_oeffnen(this, "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "airport2.db");

			cursor = database.rawQuery("Select count(*) from runway", null);
			if (cursor.moveToFirst()) Anzahl_RWYS = cursor.getInt(0);
			database.close();
		}
		catch (Exception ex)
		{

		}


		//Airlines
		try
		{
			database = DB_Tool.Datenbank_oeffnen(this, "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "airlines.db");

			cursor = database.rawQuery("Select count(*) from airlines", null);
			if (cursor.moveToFirst()) Anzahl_Airlines = cursor.getInt(0);
			database.close();
		}
		catch (Exception ex)
		{

		}        

		//Aircraft
		try
		{
			database = DB_Tool.Datenbank_oeffnen(this, "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "aircraft.db");

			cursor = database.rawQuery("Select count(*) from aircrafts", null);
			if (cursor.moveToFirst()) Anzahl_Aircraft = cursor.getInt(0);
			database.close();
		}
		catch (Exception ex)
		{

		}


		// Expected row totals; a table holding at least this many rows is reported complete.
		int Anzahl_Airport_DB = 11160;
		int Anzahl_RWY_DB = 9890;
		int Anzahl_Airline_DB = 5526;
		int Anzahl_Aircraft_DB = 1887;
		String Dialog_text = "";
		// Example: 11000 airports stored gives 11160 - 11000 = 160, reported as 160 missing items;
		// a zero or negative difference reads as complete.
		int Differenz = Anzahl_Airport_DB - Anzahl_Airports;
		if (Differenz <= 0) Dialog_text +=  "Airport database complete\n\n";
		else Dialog_text +=  String.valueOf(Differenz) + " items are missing in the Airport database\n\n";
		Differenz = Anzahl_RWY_DB - Anzahl_RWYS;
		if (Differenz <= 0) Dialog_text +=  "Runway database complete\n\n";
		else Dialog_text +=  String.valueOf(Differenz) + " items are missing in the Airport/Runway database\n\n";
		Differenz = Anzahl_Airline_DB - Anzahl_Airlines;
		if (Differenz <= 0) Dialog_text +=  "Airline database complete\n\n";
		else Dialog_text +=  String.valueOf(Differenz) + " items are missing in the Airline database\n\n";
		Differenz = Anzahl_Aircraft_DB - Anzahl_Aircraft;
		if (Differenz <= 0) Dialog_text +=  "Aircraft database complete\n\n";
		else Dialog_text +=  String.valueOf(Differenz) + " items are missing in the Aircraft database\n\n";

		new DialogBox(this, DialogBox.ButtonTyp.OK, "Database check", Dialog_text, null);	    

	}

	private void SearchPage_starten_NavAids()
	{
		// The navaid database is copied from the app's assets when its main table is missing, so
		// this page needs no database check dialog.
		if (!DB_Tool.Datenbank_Tabelle_vorhanden("/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "navaid.db", "main")) DB_Tool.DB_kopieren_Assest(this, "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "navaid.db");
		Intent intent = new Intent(this, SearchPageCode_NavAid.class);
		startActivity(intent);
	}	


	/**Startet die Abfrage der Airports in der Nähe an. Erst muss der Umkreis angegeben werden und anschließend noch woher die Standortbestimmung erfolgen soll
	 * 
	 */
	private void AP_in_Vicinty_Umkreis_eingeben()
	{
		if (Datenbank_vorhanden("/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "airport2.db", "airports"))
		{
			if (Datenbank_vorhanden("/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "airport2.db", "runway"))
			{
				new InputBox(this, "Radius / RWY length", "Enter radius in NM", "RWY length (not required)", InputType.TYPE_CLASS_PHONE, InputType.TYPE_CLASS_PHONE, new InputBox.OnInputBox_InputDual()
				{
					public void onInputBox_InputDual(String Input1, String Input2)
					{
						// Failed parses give -1, which the check below rejects; a literal -1 is
						// rejected the same way.
						float ThisUmkreis = Tools.ParseFloat(Input1, -1);
						int ThisRWYLength = 0;
						// An empty runway field keeps 0, and the later filter Length>=0 then sets
						// no minimum length.
						if (Input2 != null && Input2.length() > 0) ThisRWYLength = Tools.ParseInt(Input2, -1);

						if (ThisUmkreis != -1 && ThisRWYLength != -1)
						{
							//Ab 5000 wird die Eingabe als Fuß gewertet und in Meter umgerechnet
							if (ThisRWYLength >= 5000) ThisRWYLength = (int)(ThisRWYLength * 0.3048f);
							AP_in_Vicinty_Location_holen(ThisUmkreis, ThisRWYLength);
						}
						else Tools.ExcepToast(AirportCodes.this, "Radius and/or RWY length must be a number!");
					}
				});
			}
		}
	}

	/**Übernimmt dann die Abfrage mit welchem Provider der Standort erhalten werden soll
	 * 
	 * @param aUmkreis
	 * @param aRWYLength
	 */
	private void AP_in_Vicinty_Location_holen(final float aUmkreis, final int aRWYLength)
	{
		// GPS and network receive the values through final parameters captured by their listeners;
		// the map option stores them in fields because its answer arrives in onActivityResult.
		final String[] Providers = new String[]{"GPS", "Network", "Google Map"} ; 		
		new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, Providers, new SelectionPicker.OnSelectionSelected()
		{
			public void onSelectionSelected(String Selection, int Position)
			{
				if (Selection.equals(Providers[0])) GPS_Provider(aUmkreis, aRWYLength);
				if (Selection.equals(Providers[1])) Network_Provider(aUmkreis, aRWYLength);
				if (Selection.equals(Providers[2]))
				{
					mUmkreis = aUmkreis;
					mRWYLength = aRWYLength;
					GoogleMap_Touch_starten();
				}
			}
		});
	}
	
	private void GoogleMap_Touch_starten()
	{
		Intent intent = new Intent(GoogleMap.ACTION_GOOGLEMAP_TOUCHMAP);
		// Request code 300 must match the check in onActivityResult.
		startActivityForResult(intent, 300);
    }

	private void GPS_Provider(final float aUmkreis, final int aRWYLength)
	{
		GPS_DialogBox gps = new GPS_DialogBox(this, new GPS_DialogBox.MLocationListener()
		{
			public void LocationChanged(Location location)
			{
				String Gesamt_String;
				Gesamt_String = AirportIndication.Search_Vicinity_Such_String_erstellen(aUmkreis, location.getLatitude(), location.getLongitude());		
				Gesamt_String = Gesamt_String  + " and (Length>=" + String.valueOf(aRWYLength) + ")" ;
		     	String ThisSQL = "select * from airports a left join runway b on a.icao=b.code where " + Gesamt_String;
		     	// Airport_in_the_Vicinity_starten builds its own query from the coordinates,
		     	// radius and runway length.
		     	Airport_in_the_Vicinity_starten(location.getLatitude(), location.getLongitude(), aUmkreis, aRWYLength);
			}
		});
		// Starts the GPS request; LocationChanged above then receives the position.
		gps.get();
	}

	private void Network_Provider(final float aUmkreis, final int aRWYLength)
	{
		new Network_Location(this, new Network_Location.LocationFound_Listener()
		{
			public void Location_Found(Location location)
			{
				Airport_in_the_Vicinity_starten(location.getLatitude(), location.getLongitude(), aUmkreis, aRWYLength);
			}		
		});
		
		
	}	

	/**Startet die Suche nach Airports im gegebenen Umkreis, wenn der Umkreis und der Ort bekannt sind
	 * 
	 * @param aLatitude
	 * @param aLongitude
	 * @param aUmkreis
	 */
	private void Airport_in_the_Vicinity_starten(double aLatitude, double aLongitude, float aUmkreis, int aRWYLength)
	{
		// The WHERE text comes from AirportIndication for the radius around the position, with the
		// minimum runway length appended, e.g. " and (Length>=1828)".
		String Gesamt_String = AirportIndication.Search_Vicinity_Such_String_erstellen(aUmkreis, aLatitude, aLongitude);		
		Gesamt_String = Gesamt_String  + " and (Length>=" + String.valueOf(aRWYLength) + ")" ;
     	// The left join gives one row per runway; grouping by IATA and ICAO collapses them to one
     	// row per airport.
     	String ThisSQL = "select * from airports a left join runway b on a.icao=b.code where " + Gesamt_String + " group by IATA,ICAO";
     	AP_in_Vicinty_Filter_starten(ThisSQL);
	}

	/**Übernimmt die Abfrage und übergibt sie an Vicinity_Filter
	 * 
	 * @param aSQL
	 */
	private void AP_in_Vicinty_Filter_starten(String aSQL)
	{
        // The SQL travels in a Bundle under "SearchPageFilter" with inner key "Vicinity_SQL",
        // which the filter page must read with those same keys.
        Intent intent = new Intent(SearchPageFilter.ACTION_VICINITY_SEARCH);
        Bundle bundle = new Bundle();
        bundle.putString("Vicinity_SQL",aSQL);
        intent.putExtra("SearchPageFilter",bundle);
        startActivityForResult(intent,SearchPageFilter.REQUEST_FILTERPAGE_CALL);
	}

	/**Setzt bei negativer Eingabe das Update mit der entsprechenden Nummer zurück
	 * 
	 */
	private void UpDate_reset()
	{
		new InputBox(this, "Update reset", new InputBox.OnInputBox_Input()
		{
			public void onInputBox_Input(String Input)
			{
				// Unparsable input becomes 1, so only a negative number acts: -3 resets update
				// number 3.
				int ThisInput = Tools.ParseInt(Input, 1);
				
				if (ThisInput < 0)
				{
					ThisInput *= (-1);
					Update.Update_reseten(AirportCodes.this, ThisInput);
				}
			}
		});
	}
	
	private void SetDefaultTextSize()
	{
		String ThisTitle = "Enter new default size.\n(Actual: " + String.valueOf(mDefaultTextSize) + ")";
		new InputBox(this, ThisTitle, new InputBox.OnInputBox_Input()
		{
			public void onInputBox_Input(String Input)
			{
				// Only whole numbers above zero are accepted; the new size is saved together with
				// the other main-page preferences.
				int ThisValue = Tools.ParseInt(Input, -1);
				if (ThisValue > 0)
				{
					mDefaultTextSize = ThisValue;
					Save_Preference_FavPage(AirportCodes.this);
				}
				else Tools.ExcepToast(AirportCodes.this, "Input was not correct");
			}
		});
	}	

	/**Prüft auf die angegebene Datenbank eine Datenbank und eine Tabelle
	 * 
	 * @param aPath
	 * @param aDBName
	 * @param aTablename
	 * @return
	 */
	private boolean Datenbank_vorhanden(String aPath, String aDBName, String aTablename)
	{
		// Shows an error dialog and returns false when the table is missing; callers open their
		// page only on true.
		boolean ThisDB_vorhanden = DB_Tool.Datenbank_Tabelle_vorhanden(aPath, aDBName, aTablename);
		boolean vorhanden = true;
		if (!ThisDB_vorhanden)
		{
			Tools.Dialog(this, "The database could not be opened.\n\nPlease check if it is installed properly.\n(mainpage - menubutton - database check and than if necessary database)");
			vorhanden = false;
		}

		return vorhanden;
	}
	
	private void Volmet_Selektion()
	{
		final String[] ThisItem = new String[]{"Europe / North Africa Volmet", "HF Volmet"} ; 		
		// Unlike the other pickers, this one dispatches on Position, so the order of ThisItem must
		// match Volmet_start.
		new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, ThisItem, new SelectionPicker.OnSelectionSelected()
		{
			public void onSelectionSelected(String Selection, int Position)
			{
				Volmet_start(Position);
			}
		});	
	}
	
	private void Volmet_start(int aPosition)
	{
		// Position 0 opens the Europe Volmet page and 1 the HF Volmet page; a failure to start
		// either shows a failure dialog instead of stopping the app.
		if (aPosition == 0)
		{
			try
			{
				startActivity(new Intent(this,VolmetMain.class));
			}
			catch (Exception ex)
			{
				Tools.FailureDialog(this, ex, "Volmet Start", "Europe");
			}
		}
		if (aPosition == 1)
		{	
			try
			{
				startActivity(new Intent(this,HFVolmet.class));
			}
			catch (Exception ex)
			{
				Tools.FailureDialog(this, ex, "Volmet Start", "HF Volmet");
			}		
		}
	}
		
}
