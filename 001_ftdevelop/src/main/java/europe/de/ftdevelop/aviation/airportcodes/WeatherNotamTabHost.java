/*
 * Builds a three-tab screen for one airport: live weather, stored weather, and a NOTAM tab that is
 * added only after NOTAMs arrive. onCreate reads ICAO, IATA and name from the "Airport" bundle. It
 * then sets static flags on WeatherPage so that the embedded weather page skips its own progress
 * dialog and header, and shows a progress dialog here instead. A background thread loops until
 * WeatherPage sets its static mFinished, then dismisses that dialog, so the two classes coordinate
 * only through that shared flag. The NOTAM callback fills static fields on Notam_Indication, picks
 * an action for intent3 and adds the third tab on the UI thread.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import europe.de.ftdevelop.aviation.airportcodes.Notam.NotamDaten;
import europe.de.ftdevelop.aviation.airportcodes.Notam.Notam_Getter;
import europe.de.ftdevelop.aviation.airportcodes.Notam.Notam_Indication;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;

public class WeatherNotamTabHost extends TabActivity {
	
	private TabHost mTabHost = null;

	private Intent intent2 = null;

	/**
	 * Kept as fields because the NOTAM callback completes and adds this tab after onCreate has
	 * returned.
	 */
	private Intent intent3 = null;
	private TabHost.TabSpec InputPage3 = null;
		
	private String mActualICAO = ""; 
	private String mActualIATA = ""; 
	private String mActualName = ""; 


	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.weathernotamtabhost);		
		
		// Assoziationen
		WeatherPage.mShowDialogBox = false;
		WeatherPage.mShowHeader = false;

		mTabHost = (TabHost)findViewById(android.R.id.tabhost); 
		mTabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);

		ShowProgressDialog();
		
		Bundle ThisBundle = getIntent().getBundleExtra("Airport");
		// If the "Airport" bundle is absent, the exception is swallowed and the three fields keep
		// their empty defaults, so the title shows only " / ".
		try {
			mActualICAO = ThisBundle.getString("ICAO");
			mActualIATA = ThisBundle.getString("IATA");
			mActualName = ThisBundle.getString("Name");
		}
		catch (Exception e) {
			// kann passieren, kein Fehler !!!!!!!!
		}
		
		// Waits for WeatherPage to report that its fetch is done or that it is offline, then
		// dismisses the dialog and clears mFinished so the next host waits again.
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				while (WeatherPage.mFinished == false)
				{;}
				mProgressDialog.dismiss();
				WeatherPage.mFinished = false;
			}
		}).start();			
		
		setTitle(mActualICAO + " / " + mActualIATA + " " + mActualName);
		
		// Seite 1 anlegen
		Intent intent = new Intent(this, WeatherPage.class);
		// The weather tab receives the whole bundle, while the stored tab gets only the ICAO
		// string under the same key.
		intent.putExtra("Airport", getIntent().getBundleExtra("Airport"));
		
		View tabview = createTabView(mTabHost.getContext(), "Weather");
		TabHost.TabSpec InputPage1 = mTabHost.newTabSpec("Weather")
								 	 	.setIndicator(tabview);
		InputPage1.setContent(intent);
		
		// Seite 2 anlegen
		intent2 = new Intent(this, WeatherRecall_Page.class);
		intent2.putExtra("Airport", mActualICAO);
		
		tabview = createTabView(mTabHost.getContext(), "Stored");
		TabHost.TabSpec InputPage2 = mTabHost.newTabSpec("Stored")
							    		.setIndicator(tabview);
		InputPage2.setContent(intent2);
		
		// Seite 3
		intent3 = new Intent(this, Notam_Indication.class);
		tabview = createTabView(mTabHost.getContext(), "Notam");
		InputPage3 = mTabHost.newTabSpec("Notam")
					    	.setIndicator(tabview);
		
		// Seiten zuweisen, Seite 3 wird nachträglich hinzugefügt
		mTabHost.addTab(InputPage1);
		// Only two tabs exist at this point; AddNotamPage appends the Notam tab once data has
		// arrived.
		mTabHost.addTab(InputPage2);
		
		// NOTAMs are fetched only when the ICAO check returns false; otherwise the Notam tab never
		// appears. The fetch starts once intent3 exists, since its answer may come at once.
		if (Tools.isLengthOrNulll(mActualICAO) == false)
			NotamGetter_starten(mActualICAO);
	} 
	

	// ********************************
	// NOTAM LADEN
	// ********************************
	private void NotamGetter_starten(String aAirport) {
		NotamDaten notamdaten = new NotamDaten();
		// Only the first airport slot is filled, so the query covers this single airport.
		notamdaten.Airports[0] = aAirport;
		new Notam_Getter(this, notamdaten, false, false, new Notam_Getter.OnNotamRecieved() {
			@Override
			public void NotamRecieved(ArrayList<String> Notams_Liste, String Inhalt, boolean asWebView)  {
				IndicationPage_starten(Notams_Liste, Inhalt, new String[0], asWebView);
			}
		});	
	}
	
	private void IndicationPage_starten(ArrayList<String> Notams_Liste, String Inhalt, String[] Selected_Codes, boolean asWebView) {
		// The data travels through static fields rather than intent extras, so they must be filled
		// before addTab causes Notam_Indication to be created.
		Notam_Indication.Inhalt_Liste = Notams_Liste;
		Notam_Indication.Inhalt = Inhalt;
		Notam_Indication.Selected_Codes = Selected_Codes;
		// Example: asWebView false with Inhalt "" or null selects ACTION_TABLEVIEW_ONLY, and with
		// non-empty Inhalt it selects ACTION_TABLEVIEW.
		if (asWebView) {
			intent3.setAction(Notam_Indication.ACTION_WEBVIEW);
		}
		else {
			if ((Inhalt != null) && (Inhalt.length() > 0))
				intent3.setAction(Notam_Indication.ACTION_TABLEVIEW); // Tabelle auf erster Seite
			else
				intent3.setAction(Notam_Indication.ACTION_TABLEVIEW_ONLY);
		}
		// The callback is not guaranteed to run on the UI thread, so the tab is added through
		// runOnUiThread.
		runOnUiThread(AddNotamPage);
	}		
	private Runnable AddNotamPage = new Runnable() {
		public void run()  {
			// Seite 3 öffnen und NOTAMS anzeigen
			InputPage3.setContent(intent3);
			mTabHost.addTab(InputPage3);
		}
	};

	
	private ProgressDialog mProgressDialog = null;
    private void ShowProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle("Getting weather...");
		mProgressDialog.show();
    }


	/**
	 * Inflates the shared tab background layout and writes the label into its tabsText view. The
	 * context passed in is the TabHost's own.
	 */
	private static View createTabView(final Context context, final String text) {
	    View view = LayoutInflater.from(context).inflate(R.layout.weathernotam_tabbgview, null);
	    TextView tv = (TextView) view.findViewById(R.id.tabsText);
	    tv.setText(text);
	    return view;
	}
}
