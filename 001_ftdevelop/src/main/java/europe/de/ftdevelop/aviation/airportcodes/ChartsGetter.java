/*
 * Fetches the chart list for an airport code from a web page and returns it as ChartDaten objects.
 * getCharts appends the code to the page address and, when a connection is available, shows a
 * spinner and loads the page in an off-screen WebView. When the page finishes loading, injected
 * JavaScript passes the page HTML to the HTMLOUT bridge. The bridge parses the HTML with a regular
 * expression, dismisses the spinner through a Handler and hands the list to the registered
 * OnChartReciever.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import europe.de.ftdevelop.toolbox.DFUE_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChartsGetter
{
	public interface OnChartReciever
	{
		public void ChartsRecieved(ArrayList<ChartDaten> aChartDaten);
	}
	
	/**
	 * Page base address. getCharts appends the airport code to it.
	 */
	private String mWebAdresse = "https://airportnavfinder.com/charts/";

	/**
	 * Prefix for each chart's download path, completed with the code and the PDF file name.
	 */
	private String mDefaultPfad = "http://airportnavfinder.com/files/tpp/";
    private Context mContext = null;
    
    private String mCode = "";
    /**
     * Accumulates charts across parses and is passed as a whole to the receiver.
     */
    private ArrayList<ChartDaten> mChartListe = null;
    
    private boolean mEnde = false;
    
    public OnChartReciever onChartReciever = null; 
    
    public ChartsGetter(Context aContext)
    {
    	mContext = aContext;
    	mChartListe = new ArrayList<ChartDaten>();
    }
    
    /**
     * Stores the code and receiver, then starts the online fetch only when Tools.isLengthOrNulll
     * returns false for the code.
     */
    public void getCharts(String aCode, OnChartReciever aOnChartReciever)
    {
    	mCode = aCode;
    	onChartReciever = aOnChartReciever;
    	
		if (Tools.isLengthOrNulll(mCode) == false)
		{
			mWebAdresse = mWebAdresse + mCode;
			GetCharts_Online();
		}
    }
    
    private void Inhalt_holen_Browser(String aWebAdresse)
    {
        Log.e("web", aWebAdresse);
    	WebView webview = new WebView(mContext);
        webview.getSettings().setJavaScriptEnabled(true);
        // The name "HTMLOUT" must match window.HTMLOUT in the script injected in onPageFinished.
        webview.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        webview.setWebViewClient(webviewclient);
        Log.e("Lopper", aWebAdresse);
        webview.loadUrl(aWebAdresse);
    	
    }
    
    private void Scannen2(String aHTML)
    {
    	// Three alternatives, matched in document order: the file name after
    	// "/../files/tpp/<CODE>/" inside an href, the link text after '.PDF" target="_blank">',
    	// and an "<h2>" heading up to "</h2>". Only the upper-case form of the code is searched in
    	// the href.
    	String ThisPattern = "((?<=href=\"/../files/tpp/"+mCode.toUpperCase()+"/)(.*?)(?=\"))|((?<=\\.PDF\" target=\"_blank\">)(.*?)(?=<))|((<h2>)(.*?)(?=</h2>))";

		Pattern pattern = Pattern.compile(ThisPattern);
		Matcher match = pattern.matcher(aHTML);
		String ThisHeader =  "";
		ChartDaten ThisChartDaten = null;
		
		while (match.find())
		{
			String ThisResult = aHTML.substring(match.start(), match.end());
			if (ThisResult != null)
			{
				// A heading becomes the mTyp of every following chart until the next heading, for
				// example "<h2>Approach" gives "Approach".
				if (ThisResult.contains("<h2>"))
				{
					ThisHeader = ThisResult.replace("<h2>", "");
				}
				else if (ThisResult.toUpperCase().contains(".PDF"))
				{
					ThisChartDaten = new ChartDaten();
					ThisChartDaten.mTyp = ThisHeader;
					// The path joins mDefaultPfad, the code as given, "/" and the matched PDF file
					// name.
					ThisChartDaten.mPfad = mDefaultPfad+mCode+"/"+ThisResult;
					ThisChartDaten.mFileName = ThisResult;
					mChartListe.add(ThisChartDaten);
				}
				else if (ThisChartDaten != null)
				{
					// Text that is neither a heading nor a PDF name is taken as the link text of
					// the most recently created chart. Slashes and dots are stripped from it.
					ThisChartDaten.mName = ThisResult.replace("/", "").replace(".", "");
				}
			}
		}
		
		Tools.e(mChartListe.size());
		
		// The progress dialog is dismissed through mProgressHandler, because this code runs on the
		// JavaScript bridge thread, not the thread that created the Handler.
		mProgressHandler.sendMessage(Tools.GetMsg(-1));
		
		ChartsRecieved(mChartListe);
		
    }
    
    private void ChartsRecieved(ArrayList<ChartDaten> aChartDaten)
    {
    	
    	if (onChartReciever != null)
    	{
    		onChartReciever.ChartsRecieved(aChartDaten);
    	}
    }
    
    private void GetCharts_Online()
    {
		// When offline, only an information dialog is shown, and the receiver is never called.
		if (DFUE_Tool.DFUE_verfuegbar(mContext) == false)
		{
			new DialogBox(mContext, "Information", "You need to be online for this action!");
		}
		else
        {
	        mProgressDialog = new ProgressDialog(mContext);
	        mProgressDialog.setTitle("Getting charts...");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    	mProgressDialog.show();
	    	Inhalt_holen_Browser(mWebAdresse);
        }
    }
    
    class MyJavaScriptInterface
    {
    	@JavascriptInterface
    	public void showHTML(String ahtml)
    	{
    		Log.e("Java", "run");
    		Scannen2(ahtml);
    		mEnde = true;
    	}
    }
    
    private WebViewClient webviewclient = new WebViewClient()
    {
       @Override
       public void onPageFinished(WebView view, String url)
    	 {
    	        Log.e("finished", "finished");
    	        // Once the page has loaded, this script sends the page's html innerHTML, wrapped
    	        // in head tags, to showHTML on the HTMLOUT bridge.
    	        view.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
    	 }
    };
    
    private ProgressDialog mProgressDialog = null;

    private Handler mProgressHandler = new Handler()
    {
    	@Override
    	public void handleMessage(Message msg)
    	{
    		super.handleMessage(msg);
    		
    		// -1 is the value passed to Tools.GetMsg once parsing is done, and it is the only
    		// value that dismisses the dialog.
    		if (msg.arg1 == -1)
    		{
    			if (mProgressDialog != null)
    			{
    				mProgressDialog.dismiss();
    			}
    		}
    	}
    };
}
