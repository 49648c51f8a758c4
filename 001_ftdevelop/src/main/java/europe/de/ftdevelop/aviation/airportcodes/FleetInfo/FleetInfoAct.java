/*
 * Looks up an airline's fleet on a web portal and checks registrations beginning with N in the FAA
 * registry. A typed code, or one picked in FleetInfo_ListChoice, becomes a portal address opened
 * through a VIEW intent; a three-letter code is first converted to its IATA code through the local
 * airlines database. When page HTML reaches MyJavaScriptInterface.showHTML, mQueryTyp and
 * mAnzeigeTyp, set beforehand by the lookup methods, decide how it is parsed. Parsed counts go
 * into a FleetDaten, shared with FleetInfo_WebAct through its static field, and a scanner activity
 * started for result shows them; its return with code 801 requests the detail page.
 */
package europe.de.ftdevelop.aviation.airportcodes.FleetInfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import europe.de.ftdevelop.aviation.airportcodes.R;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DFUE_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.Tools;

public class FleetInfoAct 
	extends Activity implements View.OnClickListener
	{
	// --- META -----------------------------------------------------------------------
	public  static String     mAdresse              = "http://www.ch-aviation.ch/portal/airline.php?cha=";
	/**
	 * The "(1)" placeholder is replaced with the typed airline code both when a detail page is
	 * requested and when the scanner intent is built, e.g. "LH" gives airline=LH.
	 */
	public  static String     mDetailAdresse        = "http://www.ch-aviation.ch/aircraft.php?search=set&airline=(1)&al_op=1";//Der Wert vom WEbelement al_op muss 1 sein
	public  static int        mRequestCode_GetFleetOnline = 200;
	public  static int        mResultCode_ReturnFromWebView = 201;

	enum QueryTyp
		{ CHAviation, FAA };

	enum AnzeigeTyp
		{ MainPage, Anzahl, Detail };

	public static String mFAAAdresse = "http://registry.faa.gov/aircraftinquiry/NNum_Results.aspx?NNumbertxt=";

	/**
	 * Both kinds are set by the lookup methods before a page is requested and read later when its
	 * HTML arrives, so they must describe the latest request.
	 */
	private QueryTyp   mQueryTyp   = QueryTyp.CHAviation;
	private AnzeigeTyp mAnzeigeTyp = AnzeigeTyp.Anzahl;
	
	// member for fleet content
	FleetDaten actual_FleetDaten = new FleetDaten();

	// --- MEMBERS ---------------------------------------------------------------------------

	Button   Ok_Button            = null;	
	Button   mFAA_Ok_Button		  = null;
	Button   ListChoice_Button    = null;
	
	EditText Code_Edit            = null;
	EditText mFAA_Edit            = null;
	WebView  webview              = null;

	private String mAktuelle_WebAdresse = "";

	private String mAirlineName = "";

	// --- helper members --------------------------------------------------------------------

	private boolean mGetFleetOnline = false;
	
	private ProgressDialog mProgressDialog = null;
	/**
	 * Only messages with arg1 equal to -1 close the progress dialog, and only when one exists;
	 * other messages are ignored.
	 */
	private Handler        mHandler        = new Handler()
	{
		// Create handleMessage function
		public void handleMessage(Message msg)
			{
			if (       msg.arg1 == -1 
					&& mProgressDialog != null) 
				mProgressDialog.dismiss();
			}
	
	};
	
	// --- FUNKTIONEN ------------------------------------------------------------------------ 

	@Override 
	  public void onCreate(Bundle savedInstanceState) 
  		{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fleetinfo_layout);

		setTitle("Fleet Information (CH Aviation)");
	
		// OK Button
		Ok_Button = (Button) findViewById(R.id.FleetInfo_Ok_Button);
		Ok_Button.setOnClickListener(this);
		
		// ListChoice Button
		ListChoice_Button = (Button) findViewById(R.id.FleetInfo_ListChoiceButton_Button);
		ListChoice_Button.setOnClickListener(this);
		
		// Code Edit
		Code_Edit = (EditText) findViewById(R.id.FleetInfo_Code_EditText);
		
		// FAA Edit
		mFAA_Edit = (EditText) findViewById(R.id.FleetInfo_FAA_Registration_Eingabe_Edit);
		mFAA_Edit.setOnClickListener(this);
		
		// FAA OK Button
		mFAA_Ok_Button = (Button) findViewById(R.id.FleetInfo_FAA_Registration_Ok_Button);
		mFAA_Ok_Button.setOnClickListener(this);
		
		if (!DFUE_Tool.DFUE_verfuegbar(this))
			new DialogBox(this, "Connection", "You have to be online for this feature (Wifi or 3G)");
		}

	/**
	 * Views are matched by reference against the stored widgets; a view that is none of them does
	 * nothing.
	 */
	public void onClick(View v) 
		{
	    // OK-Button
	    if (v == Ok_Button)
	    	Code_suchen();
	    
	    // FAA OK-Button
	    if (v == mFAA_Ok_Button)
	    	FAA_Registration();
	    
	    // ListChoice-Button
	    if (v == ListChoice_Button)
	    	{
	    	Intent ThisIntent = new Intent(this, FleetInfo_ListChoice.class);
	    	// Request code 900 links to the branch in onActivityResult that accepts result 101 and
	    	// reads the "Selection" extra.
	    	startActivityForResult(ThisIntent, 900);
	    	}
	    
	    return;
	    }

	// Menu/Optionen

	public boolean onCreateOptionsMenu(Menu menu) 
	  {
	  // Standart-Menübausteine zuordnen
	  boolean ThisErgebnis = super.onCreateOptionsMenu(menu);

	  // Rückgabe des Ergebnis' (unverändert)
	  return ThisErgebnis;
	  }

	public boolean onOptionsItemSelected(MenuItem item) 
	  {
	  // Standart-Menübausteine zuordnen
	  boolean ThisErgebnis = super.onOptionsItemSelected(item);

	  switch (item.getItemId()) 
	    {
	    // Daten speichern
	    case 100: Daten_speichern();    break;
	    }

	  // Rückgabe des Ergebnis' (unverändert)
	  return ThisErgebnis;
	  }
	
	// --- called from other activity ------------------------------------------------------------
	
	@Override 
	  public void onActivityResult(int requestCode, int resultCode, Intent data)
  		{
  		super.onActivityResult(requestCode, resultCode, data);
  		
  		String ThisCodeInput = "";
  		
  		// --> Rückgabe von Detailseite
  		if (requestCode == 800 && resultCode == 801) 
  			{
  			// Setting Detail before loading makes the later HTML go to the detail scanner instead
  			// of the count scanner.
  			mAnzeigeTyp = AnzeigeTyp.Detail;
  			// Uses the raw text of the code field, not the IATA code found for a three-letter
  			// input.
  			Inhalt_holen_Browser(mDetailAdresse.replace("(1)", Code_Edit.getText().toString()));
  			}
  			
  		// --> Rückgabe von GetFleet Page
  		if (requestCode == mRequestCode_GetFleetOnline)
  			{
  			}
  		
  		// --> Rückgabe von ListChoice Page
  		if (requestCode == 900 && resultCode == 101) 
  			{
  			Log.e("Selec", "rueckgabe");
  			
  			ThisCodeInput   = data.getStringExtra("Selection");
  			// The picked code goes straight into the portal address, without the three-letter
  			// conversion applied to typed input.
  			Inhalt_holen_Browser(mAdresse + ThisCodeInput);
  			}
  		}
	
	
	// --- self implemented functions ------------------------------------------------------------
  
  	// --- Query FAA -----------------------------------------------------------------------------
  	
  	private void FAA_Registration()
	{
	// The query type switches to FAA before validation, so a rejected input still changes how
	// later HTML is routed.
	mQueryTyp = QueryTyp.FAA;
	
	String ThisRegistration = mFAA_Edit.getText().toString().toUpperCase();
		
	if (ThisRegistration.length() == 0)
		{Tools.ExcepToast(this, "The input can´t be zero string!"); return;}
	
	if (ThisRegistration.charAt(0) != 'N')
		{Tools.ExcepToast(this,"The input must begin with \"N\"!"); return;}
	
	// The registration is appended to the registry search address and handed to the app that
	// handles VIEW.
	Intent viewIntent = new Intent("android.intent.action.VIEW", Uri
			.parse(mFAAAdresse + ThisRegistration));
	
	startActivity(viewIntent);
	}
  		
  	// --- ICAO to IATA -------------------------------------------------------------------------- 
  		
  	private String ICAO_to_IATA(String aICAO)
  		{  		
  		// A null handle means the database could not be opened at this fixed path; that case shows
  		// a notice and returns an empty string.
  		SQLiteDatabase Datenbank = DB_Tool.Datenbank_oeffnen(this, "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "airlines.db");
  		
  		if (Datenbank != null)
  			{
  			// The input is upper-cased and compared with LIKE against the upper-cased ICAO column,
  			// so "dlh" matches a stored "DLH"; any % or _ in the input acts as a wildcard.
  			String ThisSQL = "Select * from airlines where upper(ICAO) like ?";
  			Log.e("sql", ThisSQL);
  			Cursor Ergebnisse   = null;
  			
  			// A failing query is swallowed, leaving the cursor null so the branch below closes the
  			// database and returns an empty string.
  			try {
  				Ergebnisse = Datenbank.rawQuery (ThisSQL, new String[] { aICAO.toUpperCase() });
  				}
  			catch (Exception E)
  				{}
  			if (Ergebnisse != null && Ergebnisse.moveToFirst())
  				{
  				String ThisIATA = DB_Tool.getString(Ergebnisse, "IATA", "");

  				if (Ergebnisse != null && Ergebnisse.isClosed() == false)
  					Ergebnisse.close();
  				if (Datenbank  != null &&  Datenbank.isOpen())
  					Datenbank.close();
  				
  				if (ThisIATA == null)
  					return "";
	  			else 
	  				return ThisIATA;
	  			}
  			else
  				{
  				if (Ergebnisse != null) Ergebnisse.close();
  				Datenbank.close();
  				return "";
  				}
  			}
  		else
  			{
  			Tools.ExcepToast(this, "The airline database is not installed! Please install it first");
  			return "";
  			}
  		}
  	
  	// --- Search for code and write Intent  -----------------------------------------------------

  	private void Code_suchen()
  	  	{
  		String ThisCodeInput = "";
  	  	mQueryTyp = QueryTyp.CHAviation;

  	  	// Three characters are treated as ICAO code, everything else as IATA code
  	  	if (Code_Edit.getText().toString().length() > 0)
  	  		{
  	  		// For example "DLH" is replaced by the IATA code stored for it, while "LH" is used
  	  		// unchanged.
  	  		if (Code_Edit.getText().toString().length() == 3)
  	  		{
  	  		ThisCodeInput = ICAO_to_IATA(Code_Edit.getText().toString());
  	  		}
  	  		else
  	  		{
  	  		ThisCodeInput = Code_Edit.getText().toString();
  	  		}
  	  		}
  	  	
  	  	// Empty input or a failed conversion leaves the code empty, and nothing is loaded.
  	  	if (ThisCodeInput.length() == 0)
				return;

  	  	// Default is Anzeige Anzahl
  	  	mAnzeigeTyp = AnzeigeTyp.Anzahl;
  	  	
  	  	// Abrufen der Seite ueber Browser-intent
	  	Inhalt_holen_Browser(mAdresse + ThisCodeInput);
	  		
  	  	}  	  	
  
  	// --- Content scanners -------------------------------------------
  	
  	private void Inhalt_scannen_Choice(String aSourceCode)
		{
		if (mAnzeigeTyp == AnzeigeTyp.Anzahl)
			Inhalt_scannen(aSourceCode);
		
		if (mAnzeigeTyp == AnzeigeTyp.Detail)
			DetailInhalt_scannen(aSourceCode);
		}
  	
  	private void DetailInhalt_scannen(String aSourceCode)
  		{
  		
  		}
  	
	private void Inhalt_scannen(String SourceCode) 
		{
		// A new FleetDaten per scan keeps lists from an earlier airline from mixing into this one.
		actual_FleetDaten = new FleetDaten();
		
		// Get Header
		Fleet_Scanner.Header_scannen_Neu(this, actual_FleetDaten, SourceCode);
		
		// Get Number of Aircraft
		String Tabelle_Anzahl_string = FleetInfo_Table.Tabelle_Header_erstellen(actual_FleetDaten) + "<br>"; 
		// The page is the header table, a line break and the count table, wrapped by
		// Webseite_erstellen into one document.
		Tabelle_Anzahl_string = FleetInfo_Table.Webseite_erstellen(Tabelle_Anzahl_string + 
				FleetInfo_Table.Tabelle_Anzahl_erstellen(actual_FleetDaten, 2));
			
		Browser_starten(Tabelle_Anzahl_string, mAktuelle_WebAdresse, Code_Edit.getText().toString(), QueryTyp.CHAviation);
		}
	
	// --- Browser starten ---------------------------------------------------------------------------------

	private void Browser_starten(String aSourceCode, String aWebadresse, String aCodeInput, QueryTyp aQuertyp)
		{
		Intent Intent = null;
		
		if (aQuertyp == QueryTyp.CHAviation)
			{			
			actual_FleetDaten.SetName(mAirlineName);
			// The fleet object is handed over through a static field, not the intent, so the
			// receiving activity reads it from FleetInfo_WebAct.
			FleetInfo_WebAct.actual_FleetDaten = actual_FleetDaten;
			
			// An implicit intent: the activity declaring this action receives the HTML, both
			// addresses and the code as extras.
			Intent = new Intent("europe.de.ftdevelop.aviation.fleetinformation.Scanner.ACTION_CHAVIATION");
	
			Intent.putExtra("SourceCode", aSourceCode);
			Intent.putExtra("WebAdresse", aWebadresse);
			Intent.putExtra("DetailAdresse", mDetailAdresse.replace("(1)", aCodeInput));
			Intent.putExtra("CodeInput", aCodeInput);
	
			Intent.putExtra("StatusBarVisibible", true);
			}
		
		if (aQuertyp == QueryTyp.FAA)
			{}
		
		// Remove Dialog
		mHandler.sendMessage(Tools.GetMsg(-1));

		
		// The dismiss message is sent before this start attempt, so the dialog closes even when
		// starting fails.
		try 
			{
			// The request code chosen here decides which branch of onActivityResult handles the
			// return: 800 leads to the detail page when the result is 801, 200 does nothing.
			if (mGetFleetOnline == true)
				{
				startActivityForResult(Intent, mRequestCode_GetFleetOnline);
				}
			else
				{
				startActivityForResult(Intent, 800);
				}
			}

		catch (Exception e)
			{
			// Any exception while starting, such as no activity matching the action, ends in this
			// short notice.
			Toast.makeText(this, "Failure at starting activity", Toast.LENGTH_SHORT).show();
			}
		}
	
	// --- Inhalte der Seite holen mit Browser -------------------------------------------------------------
	
	private void Inhalt_holen_Browser(String aWebAdresse)
		{
		mAktuelle_WebAdresse = aWebAdresse;
		
		Log.e("web", aWebAdresse);
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(aWebAdresse));
		
		startActivity(intent);
		}
  
  	// --- log the fleet data ------------------------------------------------------------------------------
  	
  	private void Daten_speichern()
  		{
  		// Nothing is stored: the airline name and each aircraft type with its count go to the log
  		// only.
  		Log.e("Speichern", actual_FleetDaten.GetName());
  		for (int i=0; i < actual_FleetDaten.GetAnzahlListe().size(); i++)
  			Log.e("Speichern", actual_FleetDaten.GetAnzahlListe().get(i).Aircraft + " " + actual_FleetDaten.GetAnzahlListe().get(i).Anzahl);
  		}
	
	
	
	// --- interface for java script -----------------------------------------------------------------------
	
	class MyJavaScriptInterface 
		{
	    /**
	     * HTML is routed by the current query type: portal pages are parsed according to the
	     * display type, FAA pages are forwarded unparsed.
	     */
	    public void showHTML(String ahtml) 
	    	{
	    	Log.e("Java", "run");
	    	
	    	if (mQueryTyp == QueryTyp.CHAviation)
	    		Inhalt_scannen_Choice(ahtml);
	    	
	    	if (mQueryTyp == QueryTyp.FAA)
	    		Browser_starten(ahtml, mFAAAdresse, "", QueryTyp.FAA);
	    	
	    	return;	
	    	}
		}
	};
