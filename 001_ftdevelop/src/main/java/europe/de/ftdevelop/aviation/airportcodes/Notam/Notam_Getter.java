/*
 * Fetches NOTAM bulletins for up to twelve airports by posting a form to a fixed web page on a
 * background thread. It then turns the returned HTML into a list of plain-text rows and hands both
 * to a listener. Construction starts everything: Create stamps the current date and time into the
 * NotamDaten, and Notam_holen shows an optional progress dialog and starts the worker. The worker
 * builds an HTTP client, posts, reshapes the HTML and calls NotamRecieved on its own thread.
 * Whatever the outcome, it then posts Msg_End to the handler, which closes the dialog and reports
 * failure.
 */
package europe.de.ftdevelop.aviation.airportcodes.Notam;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.text.format.Time;

import europe.de.ftdevelop.aviation.airportcodes.R;
import europe.de.ftdevelop.toolbox.DialogBox;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class Notam_Getter {

    /**
     * Static, so it is shared by every instance; it is set true after any successful parse, and
     * nothing in this class sets it back to false.
     */
    public static boolean mFinished = false;
    Context context = null;
	private final String mNotamsURL = "http://notamweb.aviation-civile.gouv.fr/Script/IHM/Bul_Aerodrome.php?Langue=EN";
	private ProgressDialog progressDialog = null;
    private boolean mShowDialogBox = true;
    
    private HttpClient httpclient;
    /**
     * Filled by the worker thread with one entry per bulletin row, in page order; nothing here
     * clears it.
     */
    public ArrayList <String> Liste = new ArrayList <String>();
    private String Inhalt_string = "";
    public OnNotamRecieved onNotamRecieved;
    
    int Msg_End = 1;
    boolean asWebView = false;
    // Set by the fetch thread when no notams came back, before it sends Msg_End.
    boolean mFailure = false;
    
    /**
     * Created without a Looper argument, so it posts to the thread that constructs this object;
     * that thread needs a looper, because the dialog is dismissed and the failure box is built
     * here.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

          if (msg.what == Msg_End)
          {
              // The dialog is created only when mShowDialogBox is true, which is why the same flag
              // guards the dismiss.
              if (mShowDialogBox)
            progressDialog.dismiss();
              // A failed fetch calls no listener, so the user is told here.
              if (mFailure)
                  new DialogBox(context, "Connection Failure", "The notams could not be loaded!");
          }
        }};
	
    public Notam_Getter(Context context, NotamDaten notamDaten, boolean asWebView, OnNotamRecieved pOnNotamRecieved)
    {
        Create(context, notamDaten, asWebView, pOnNotamRecieved);
    }

    public Notam_Getter(Context context, NotamDaten notamDaten, boolean asWebView, boolean showDialogBox, OnNotamRecieved OnNotamRecieved)
    {
        // Must be set before Create, because Create calls Notam_holen straight away and that
        // method reads the flag.
        mShowDialogBox = showDialogBox;
        Create(context, notamDaten, asWebView, OnNotamRecieved);
    }

	public Notam_Getter (Context context, String [] notams, OnNotamRecieved pOnNotamRecieved)
	{
        NotamDaten notamdaten = new NotamDaten();
        // The request names twelve airports; unused slots stay "".
        System.arraycopy(notams, 0, notamdaten.Airports, 0, Math.min(notams.length, notamdaten.Airports.length));

        Create(context, notamdaten, false, pOnNotamRecieved);
    }

    public void Create(Context context, final NotamDaten notamDaten, boolean asWebView, OnNotamRecieved pOnNotamRecieved)
    {
        this.context = context;
        onNotamRecieved = pOnNotamRecieved;
        this.asWebView = asWebView;



        Time now = new Time();
        now.setToNow();

    // Overwrites whatever date and time the caller put in NotamDaten with the device's current
    // local time.
    notamDaten.Datum = (String) DateFormat.format("yyyy/MM/dd", now.normalize(false));
    notamDaten.Zeit = (String) DateFormat.format("kk:mm", now.normalize(false));

		Notam_holen(notamDaten);
	}
	
	/**
	 * Always sends all twelve airport fields. If Airports has fewer than twelve entries, the index
	 * error is thrown inside http_request's try block, so the request yields "" and is reported as
	 * a failure.
	 */
	public List<NameValuePair> Abfrage_erstellen (NotamDaten notamdaten)
	{
	    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
	     
	    nvps.add(new BasicNameValuePair("bResultat", "true"));
	    nvps.add(new BasicNameValuePair("bImpression", ""));
	    nvps.add(new BasicNameValuePair("bResaisir", "false"));
	    nvps.add(new BasicNameValuePair("ModeAffichage", notamdaten.Mode));
	    nvps.add(new BasicNameValuePair("AERO_Date_DATE", notamdaten.Datum));
	    nvps.add(new BasicNameValuePair("AERO_Date_HEURE", notamdaten.Zeit));
	    nvps.add(new BasicNameValuePair("AERO_Langue", notamdaten.Language));
	    nvps.add(new BasicNameValuePair("AERO_Duree", notamdaten.Duration));
	    nvps.add(new BasicNameValuePair("AERO_CM_REGLE", notamdaten.FlightRules));
	    nvps.add(new BasicNameValuePair("AERO_CM_GPS", notamdaten.GPS));
	    nvps.add(new BasicNameValuePair("AERO_CM_INFO_COMP", notamdaten.NotamType));
	     
	    nvps.add(new BasicNameValuePair("AERO_Tab_Aero[0]", notamdaten.Airports[0]));
	    nvps.add(new BasicNameValuePair("AERO_Tab_Aero[1]", notamdaten.Airports[1]));
	    nvps.add(new BasicNameValuePair("AERO_Tab_Aero[2]", notamdaten.Airports[2]));
	    nvps.add(new BasicNameValuePair("AERO_Tab_Aero[3]", notamdaten.Airports[3]));
	    nvps.add(new BasicNameValuePair("AERO_Tab_Aero[4]", notamdaten.Airports[4]));
	    nvps.add(new BasicNameValuePair("AERO_Tab_Aero[5]", notamdaten.Airports[5]));
	    nvps.add(new BasicNameValuePair("AERO_Tab_Aero[6]", notamdaten.Airports[6]));
	    nvps.add(new BasicNameValuePair("AERO_Tab_Aero[7]", notamdaten.Airports[7]));
	    nvps.add(new BasicNameValuePair("AERO_Tab_Aero[8]", notamdaten.Airports[8]));
	    nvps.add(new BasicNameValuePair("AERO_Tab_Aero[9]", notamdaten.Airports[9]));
	    nvps.add(new BasicNameValuePair("AERO_Tab_Aero[10]", notamdaten.Airports[10]));
	    nvps.add(new BasicNameValuePair("AERO_Tab_Aero[11]", notamdaten.Airports[11]));
            
	    return	nvps;
	}
	
	private boolean isNetworkAvailable() {
        boolean network = false;
        try
        {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
 
            // When there is no active network, getActiveNetworkInfo can return null; the resulting
            // exception is swallowed and the method reports false.
            network = connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
        }
        catch (Exception e) { ; }
        
        return network;
    }
	
	private boolean httpClient_erstellen ()
	{
		boolean result = false;
		
		// Returns true only on the first call with a network; once httpclient exists, the worker
		// treats a false result as a failure.
		if (isNetworkAvailable() && httpclient == null)
		{
		    httpclient = new DefaultHttpClient();
		    HttpParams params = httpclient.getParams();
		    // Both connecting and waiting for data time out after 30 seconds (30*1000 ms).
		    HttpConnectionParams.setConnectionTimeout(params, 30*1000);
		    HttpConnectionParams.setSoTimeout(params, 30*1000);
		
		    result = true;
		}
		    
		return result;
	}	
		
	public String http_request (NotamDaten notamdaten)
	{
		String result = "";
		
		try
		{		
			HttpPost httppost = new HttpPost(mNotamsURL);
		    // The form fields are URL-encoded as ISO-8859-15.
		    httppost.setEntity(new UrlEncodedFormEntity(Abfrage_erstellen(notamdaten), "iso-8859-15")); 
		     
		    HttpResponse response = httpclient.execute(httppost);
		     
		    HttpEntity entity = response.getEntity();
		    if (entity != null)
			{ 	    	
		    	// Stored in the field as well as returned. If the response has no entity, the
		    	// field's earlier value ("" initially) is returned.
		    	Inhalt_string = EntityUtils.toString(entity);               
			}
		     
		    // Aborting releases the connection once the body has been read.
		    httppost.abort();
		    result = Inhalt_string;
		}
		catch (Exception e){ ;}
        
		return result;
	}
	
	public void Notam_holen(final NotamDaten notamdaten)
	{
        if (mShowDialogBox) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("Download");
            progressDialog.setMessage("Downloading notams");
            progressDialog.setCancelable(false);
            progressDialog.setIcon(context.getResources().getDrawable(
                    R.drawable.acces));

            // Show it
            progressDialog.show();
        }
	    
	    new Thread(new Runnable() {
                public void run() {
	    if (httpClient_erstellen())
		{
			String Inhalt_string = http_request(notamdaten);
			
			// An empty body is handled like a connection failure: the flag is set and no listener
			// is called.
			if (Inhalt_string != null && Inhalt_string.length() != 0)
			{
				// The listener runs on this worker thread, before the end message closes the
				// dialog.
				Notam_bearbeiten(Inhalt_string);
				SendMesage_End ();
			}
			else
			{
				mFailure = true;
				SendMesage_End ();
			}
		}
	    else
	    {
	    	mFailure = true;
	    	SendMesage_End ();
	    }
                }
	    }).start();
	}

	private void SendMesage_End ()
	{
		Message msg = new Message();
        msg.what = Msg_End;
        myHandler.sendMessage(msg);
	}
	
	private void Notam_bearbeiten (String Inhalt)
	{
		// Returns "" if the page lacks the expected markers; then no rows are found and the
		// listener receives an empty list and an empty string.
		String Inhalt_bearbeitet = Tabellenheader_bearbeiten (Inhalt);
		
		Fuer_ArrayList_bearbeiten (Inhalt_bearbeitet);
                
        NotamRecieved(Liste, Inhalt_bearbeitet, asWebView);
        mFinished = true;
	}
	
	private void Fuer_ArrayList_bearbeiten (String Inhalt)
	{		
		// The text is upper-cased so that it matches the upper-cased patterns in Zeile_finden.
		StringBuilder stringbuilder_alt = new StringBuilder(Inhalt.toUpperCase());
		
		Zeile_finden (stringbuilder_alt);
	}
	
	private void Loeschen (StringBuilder stringbuilder)
	{
		int Position_Anfang = -1;
		int Position_Ende = -1;
		boolean Ende = false;
		String dummy_string;		
		
        // Each pass removes the span from the first '<' through the first '>' until one of them is
        // missing, which strips every tag from the row.
        while (Ende == false)
		{
			Position_Anfang = stringbuilder.indexOf("<");
			Position_Ende = stringbuilder.indexOf(">");
			
			if (Position_Anfang != -1 && Position_Ende != -1)
				stringbuilder.delete(Position_Anfang, Position_Ende + 1);
			else
				break;
		}
		
		dummy_string = stringbuilder.toString();
		// Drops double newlines and newline-plus-two-space indents, then trims, so each list entry
		// is the row's text alone.
		Liste.add(dummy_string.replace("\n\n", "").replace("\n  ", "").trim()); 
	}
	
	private void Zeile_finden (StringBuilder stringbuilder)
	{	
		boolean Ende = false;
		
		String Pattern_Begin = "<tr class='";
		String Pattern_Ende = "</tr>";
		int Position_Begin = -1;
		int Position_Ende = -1;
		
		// Each pass discards everything before the next row start, copies that row through its
		// closing tag into Loeschen, then removes it. For example, with "XX<TR
		// CLASS='A'>N1</TR>\n…", "XX" is cut, Loeschen adds "N1", and 0 to 22 is deleted.
		while (Ende == false)
		{			
			Position_Begin = stringbuilder.indexOf(Pattern_Begin.toUpperCase());
			if (Position_Begin != -1)
				stringbuilder.delete(0, Position_Begin);
			else
				break;
			
			Position_Ende = stringbuilder.indexOf(Pattern_Ende.toUpperCase());
			if (Position_Ende != -1)
			{
				StringBuilder dummy = new StringBuilder (stringbuilder.substring(0, Position_Ende + Pattern_Ende.length()));
				Loeschen(dummy);
			}
			else
				break;
			
			// The +1 also drops the character after "</TR>". At the end of the text,
			// StringBuilder.delete clamps the end to the length, so this does not throw.
			stringbuilder.delete(0, Position_Ende + Pattern_Ende.length() + 1);	
		}
	}
	
	private String Tabellenheader_bearbeiten (String Inhalt)
	{
		String Table_Header = "<table border='0' cellpadding='0' cellspacing='0' width='572'>";
		String Ende_Title = "</title>";		
		String Begin_Notam = "<tr class='NOTAMBulletin'>";
		String ThisResult = "";
		
		// Upper-cases the page and removes the &nbsp; and &copy; entities, so all later searches
		// use upper-case patterns.
		Inhalt = Inhalt.toUpperCase().replace("&NBSP;", "").replace("&COPY;", "");
		
		int Position_Title = Inhalt.indexOf(Ende_Title.toUpperCase());
		int Position_Notamk = Inhalt.indexOf(Begin_Notam.toUpperCase());
		
		StringBuilder builder = new StringBuilder(Inhalt);
		
		try {
			// Replaces everything from one character past "</TITLE>" up to the first bulletin row
			// with a fixed table header. If no bulletin row exists, the end index is -1, delete
			// throws and "" is returned.
			builder.delete(Position_Title + Ende_Title.length() + 1, Position_Notamk);
			builder.insert(Position_Title + Ende_Title.length() + 1, Table_Header);			
			ThisResult = builder.toString();
			}
		catch (Exception e) {}
		
		return ThisResult;
	}
	
	public void NotamRecieved(ArrayList<String> Notams_Liste, String Html,
                              boolean asWebView) {
			// The listener is optional; with none set, the parsed results are discarded.
			if (onNotamRecieved != null) 
				onNotamRecieved.NotamRecieved(Notams_Liste, Html, asWebView);
	}
	
	/**
	 * Callback that receives the row texts, the reshaped HTML and the asWebView flag passed at
	 * construction.
	 */
	public interface OnNotamRecieved{
		
		void NotamRecieved(ArrayList <String> Notams_Liste, String Html, boolean asWebView);
	}
	
}
