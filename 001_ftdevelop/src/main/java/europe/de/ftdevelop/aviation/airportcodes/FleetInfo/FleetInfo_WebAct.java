/*
 * Shows a supplied HTML string in a WebView that is added to the main layout at runtime. Two
 * buttons open the page address or the detail address in an external viewer. Addresses, page
 * source and status-bar flag are read from intent extras only when the intent carries
 * ACTION_CHAVIATION. Without that action the fields keep their empty defaults and an empty page is
 * loaded. Both the "Save" options item and the page-finished callback call Daten_speichern.
 */
package europe.de.ftdevelop.aviation.airportcodes.FleetInfo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import europe.de.ftdevelop.aviation.airportcodes.R;

public class FleetInfo_WebAct extends Activity implements View.OnClickListener
{
	enum DisyplayTyp
	{
		Small, Detail, XXX 
	}
	public static FleetDaten actual_FleetDaten = null;

	/**
	 * Callers must set this action on their intent, or none of the extras below are read.
	 */
	public static String ACTION_CHAVIATION = "europe.de.ftdevelop.aviation.fleetinformation.Scanner.ACTION_CHAVIATION";

	LinearLayout MainLaypout = null;

	WebView webview = null;

	Button OrginalSite_Button = null;
	Button Detail_Button = null;
	
	boolean mStatusBarVisibible = true;
	
	String mWebAdresse = "";
	String mDetailAdresse = "";
	String mCodeInput = "";
	String mSourceCode = "";
	

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.fleetdaten_webact_layout);
        
        
        MainLaypout = (LinearLayout) findViewById(R.id.Fleetinfo_WebAct_Main_Layout);


		OrginalSite_Button = (Button)(findViewById(R.id.FleetInfo_WebAct_OrginalSite_Button));

		// The WebView is built in code and fills the layout in both directions.
		webview = new WebView(this);
    	webview.setLayoutParams(new LinearLayout.LayoutParams(
    	         LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
    	MainLaypout.addView(webview);

    	OrginalSite_Button = (Button)(findViewById(R.id.FleetInfo_WebAct_OrginalSite_Button));
		OrginalSite_Button.setOnClickListener(this);

		Detail_Button = (Button)(findViewById(R.id.FleetInfo_WebAct_Detail_Button));
		Detail_Button.setOnClickListener(this);
		
		// The action is checked for null first, so an intent without an action skips the extras
		// instead of failing.
		if(getIntent().getAction() != null && getIntent().getAction().equals(FleetInfo_WebAct.ACTION_CHAVIATION))
		{
			try
			{
				mWebAdresse = getIntent().getStringExtra("WebAdresse");
				mDetailAdresse = getIntent().getStringExtra("DetailAdresse");
				mSourceCode = getIntent().getStringExtra("SourceCode");
				mCodeInput = getIntent().getStringExtra("CodeInput");
				mStatusBarVisibible = getIntent().getBooleanExtra("StatusBarVisibible", true);
				// Set here so the caller receives mResultCode_ReturnFromWebView when this activity
				// finishes, but only for this action.
				setResult(FleetInfoAct.mResultCode_ReturnFromWebView);
			}
			catch(Exception e)	{}
		}

		Webseite_laden(mSourceCode);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
	    boolean ThisErgebnis = super.onCreateOptionsMenu(menu);
	    // Item id 100 is the value onOptionsItemSelected matches to save.
	    menu.add(Menu.NONE, 100, Menu.NONE, "Save");
	    return ThisErgebnis;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	    boolean ThisErgebnis = super.onOptionsItemSelected(item);
	    switch (item.getItemId())
	    {
	    case 100:
	    	Daten_speichern();
	        break;
	    }
	    return ThisErgebnis;
	}
	
		
	//on_Click
	public void onClick(View v)
	{
		// Clicks are told apart by comparing the view with the stored button references.
		if(v == OrginalSite_Button)
		{
			Orginal_Seite_starten(mWebAdresse);			
		}
		if(v == Detail_Button)
		{
			Orginal_Seite_starten(mDetailAdresse);			
		}
	}
	
	//Individuelle Funktionen
	private void Webseite_laden(String aSourceCode)
	{
		// The client is attached after loadData, and its onPageFinished runs Daten_speichern once
		// the page has finished loading.
		webview.loadData(aSourceCode, "text/html", "UTF-8");
  	
      	// wenn Seite geladen wurde
		webview.setWebViewClient(new WebViewClient()
      	{
        	public void onPageFinished(WebView webview, String url)
        	{
        		Daten_speichern(); 
        	}
      	});

	}
	

	private void Orginal_Seite_starten(String aWebAdresse)
	{
		// Seite starten
    	try
    	{
        	// Seite in externer App oeffnen
    	   	Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
    		// Any exception here, including no app able to handle the address or a null address,
    		// ends in a short toast instead of a crash.
    		intent.setData(Uri.parse(aWebAdresse));
	    	startActivity(intent);
    	}
    	catch(Exception e)
    	{
 	    	// Systemmeldung raushauen
    		Toast.makeText(this, "Website couldn\u00b4t be loaded!", Toast.LENGTH_SHORT).show();
    	}
    	
	}
	
	private void Daten_speichern()
	{
	}
}
