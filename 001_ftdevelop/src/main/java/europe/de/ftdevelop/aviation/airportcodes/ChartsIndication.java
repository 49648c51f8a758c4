/*
 * Shows the chart list for one airport and opens a chosen chart as a PDF. Intent_laden reads the
 * airport from the Intent and checks whether a data connection is available, then fills
 * mChartListe from ChartsGetter or from PDFs already saved in the airport's chart directory.
 * Tabelle_updaten binds that list to the ListView through mTableAdapter, which stores each chart's
 * fields as view tags. A tap reads those tags back into Chart_laden, which downloads first when
 * online and then hands the file to Chart_anzeigen. Saved files are named Typ#Name#FileName, so
 * the offline listing can split the names back into chart fields.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import europe.de.ftdevelop.toolbox.DFUE_Tool;
import europe.de.ftdevelop.toolbox.DiskTool;
import europe.de.ftdevelop.toolbox.Tools;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;

public class ChartsIndication extends Activity
{
	/**
	 * Holds the charts currently shown. Online loading replaces the whole list object, and offline
	 * loading clears and refills it.
	 */
	private ArrayList<ChartDaten> mChartListe = new ArrayList<ChartDaten>();
	
	private ListView mTabelle = null;
	private TextView mLabelTextView = null;
	private TextView mNoFoundTextView = null;
	/**
	 * Airport code from the Intent, used in the label and as the name of the chart subdirectory.
	 */
	private String mActualAirport = "";
	/**
	 * Set on each load and read later by Chart_laden to decide between downloading and opening the
	 * saved file.
	 */
	private boolean mIsOffline = false;
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chartsindication);
        
        mLabelTextView = (TextView) findViewById(R.id.ChartsIndication_Label_TextView);
        mNoFoundTextView = (TextView) findViewById(R.id.ChartsIndication_NoFound_TextView);
        mNoFoundTextView.setVisibility(View.GONE);
        
        mTabelle = (ListView) findViewById(R.id.ChartsIndication_Tabelle_ListView);
        mTabelle.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
				// Rows are plain TextViews built by mTableAdapter.getView, so the cast matches the
				// adapter and the tags set there are present.
				TextView ThisView = (TextView) view;
				if(ThisView != null)
				{
					String ThisName  = (String) ThisView.getTag(R.string.ChartIndicationName);
					String ThisPfad  = (String) ThisView.getTag(R.string.ChartIndicationPfad);
					String ThisFilename = (String) ThisView.getTag(R.string.ChartIndicationFilename);
					String ThisTyp = (String) ThisView.getTag(R.string.ChartIndicationTyp);
					Chart_laden(ThisPfad, ThisFilename, ThisName, ThisTyp);
				}
            }
        });
        // Loading starts at once, so the views above must already be bound.
        Intent_laden();
    }
    @Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		boolean ThisErgebnis = super.onPrepareOptionsMenu(menu);
		// The menu is cleared before the item is added because this runs every time the menu is
		// shown, and without it the entries would repeat.
		menu.clear();
		menu.add(Menu.NONE, 200, Menu.NONE,
				"Reload");
		
		return ThisErgebnis;
	}
    @Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
        boolean ThisErgebnis = super.onOptionsItemSelected(item);

        switch (item.getItemId())
        {
            // Id 200 is the Reload item added in onPrepareOptionsMenu, and it reruns the full
            // online/offline load.
            case 200:
            	Intent_laden();
                break;

        }
        return ThisErgebnis;
	}
    private void Intent_laden()
	{
    	if(getIntent() != null)
    	{
    		mActualAirport = Tools.getIntentString(this, this.getIntent(), "Airport");
    		mLabelTextView.setText(mActualAirport + " Charts");
			
			// The connection check is repeated on every reload, so mIsOffline follows the current
			// state.
			if(DFUE_Tool.DFUE_verfuegbar(this))
			{
				mIsOffline = false;
				Online_laden();
			}else
			{
				mIsOffline = true;
				Offline_laden();
			}
				
		}
	}
    private void Offline_laden()
	{
    	Log.e("Offline laden", "Begin " + AirportCodes.mMainDirectoryCharts + mActualAirport);
    	
		File ThisFile = new File(AirportCodes.mMainDirectoryCharts + mActualAirport);			
		// Only names containing ".PDF" in any case are kept. Chart_laden writes its files with
		// that ending.
		String[] Thisdateien = ThisFile.list(new FilenameFilter()
		{
			public boolean accept(File dir, String aFilename)
			{
				return (!Tools.isLengthOrNulll(aFilename) && aFilename.toUpperCase().contains(".PDF"));
			}
		});
		// If nothing is found, including when list returns null because the directory is missing,
		// the list is shown as it stands.
		if(!Tools.isLengthOrNulll(Thisdateien))ChartListe_Offline_erstellen(Thisdateien);
		else Tabelle_updaten(mChartListe);
		
	}
	private void ChartListe_Offline_erstellen(String[] aDateien)
	{
		mChartListe.clear();
		String[] ThisHilfe;
		// Sorting by the full name groups the entries by their Typ prefix, because the saved name
		// begins with it.
		Arrays.sort(aDateien);
		for(int i=0; i<aDateien.length; i++)
		{
			ChartDaten ThisChart = new ChartDaten();
			// For example, "SID#RWY 25#abc.PDF" gives Typ "SID", Name "RWY 25" and FileName
			// "abc.PDF". A name with fewer than three parts throws ArrayIndexOutOfBounds and is
			// skipped silently by the empty catch.
			ThisHilfe = aDateien[i].split("#");
			try
			{
				ThisChart.mTyp = ThisHilfe[0];
				ThisChart.mName = ThisHilfe[1];
				ThisChart.mFileName = ThisHilfe[2];
				mChartListe.add(ThisChart);
			} catch (Exception e){}
		}
		Tabelle_updaten(mChartListe);
	}
	private void Online_laden()
	{
		new ChartsGetter(this).getCharts(mActualAirport, new ChartsGetter.OnChartReciever()
		{
			public void ChartsRecieved(ArrayList<ChartDaten> aChartDaten)
			{
				mChartListe = aChartDaten;
				// The callback may arrive on any thread, so the table is rebuilt through
				// runOnUiThread.
				runOnUiThread(Tabele_updaten_Thread);
			}
		});
	}
	private Runnable Tabele_updaten_Thread = new Runnable()
	{
		public void run()
		{
			Tabelle_updaten(mChartListe);
		}
	};
	private void Tabelle_updaten(ArrayList<ChartDaten> aChartListe)
	{
		// The "nothing found" text is shown exactly when the list is empty.
		if(mChartListe.size()> 0)mNoFoundTextView.setVisibility(View.GONE);
		else mNoFoundTextView.setVisibility(View.VISIBLE);
		
		mTabelle.setAdapter(new mTableAdapter(this, mChartListe));
	}
    private void Chart_laden(String aPfad, String aFilename,String aName, String aTyp)
    {
    	Log.e("Chart", aPfad);
    	DiskTool.isDirectoryAvailable(AirportCodes.mMainDirectoryCharts + mActualAirport, true);
    	// The prefix repeats the Typ#Name# pattern that ChartListe_Offline_erstellen splits, so a
    	// downloaded chart shows up again in the offline list.
    	String ThisPrefix = aTyp + "#" + aName +"#";
    	// ".PDF" is appended only when the name lacks it in any case, so "abc" becomes "abc.PDF"
    	// and "abc.pdf" stays unchanged.
    	final String ThisPdfFilename = (!aFilename.toUpperCase().contains(".PDF"))?aFilename + ".PDF":aFilename;
    	final String ThisDestination = AirportCodes.mMainDirectoryCharts + mActualAirport + "/" + ThisPrefix + ThisPdfFilename;
    	    	
    	// When online the file is downloaded to ThisDestination and opened only in the completion
    	// callback. When offline it is opened straight from that path.
    	if(!mIsOffline)//wenn nicht offline geladen werden soll...
    	{
    		DFUE_Tool.FileDownload_Thread(this, aPfad, ThisDestination, new DFUE_Tool.OnFileDownloadCompleted()
			{
				public void FileDownloadCompleted()
				{
					Chart_anzeigen(ThisDestination);
				}
			});
    	}else Chart_anzeigen(ThisDestination);
    }
    private void Chart_anzeigen(String aDestination)
    {
		File ThisFile = new File(aDestination);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(ThisFile), "application/pdf");
		Tools.e(aDestination);
		try
		{
			// If no app handles the ACTION_VIEW request, the exception is swallowed and nothing is
			// shown.
			startActivity (intent);
		} catch (Exception e) {};
    }
    private class mTableAdapter extends BaseAdapter
	{
		private Context mContext = null;
		private ArrayList<ChartDaten> mChartDatenListe = null;
		
		public mTableAdapter(Context aContext, ArrayList<ChartDaten> aListe)
		{
			mContext = aContext;
			mChartDatenListe = aListe;
		}
		
		public int getCount()
		{
			return mChartDatenListe.size();
		}
		public Object getItem(int aPosition)
		{
			return mChartDatenListe.get(aPosition);
		}
		public long getItemId(int arg0){return 0;}
	    /**
	     * A new TextView is built for every row and aConvertView is never reused. The four tags,
	     * keyed by string resource ids, carry the chart fields that the click listener reads back.
	     */
	    public View getView(int aPosition, View aConvertView, ViewGroup aParent)
        {
	    	TextView ThisView = new TextView(mContext);
	    	ThisView.setTextSize(17);
	    	ThisView.setText(mChartDatenListe.get(aPosition).mTyp + "\n" +mChartDatenListe.get(aPosition).mName);
	    	ThisView.setPadding(5, 5, 5, 0);
	    	ThisView.setTag(R.string.ChartIndicationPfad, mChartDatenListe.get(aPosition).mPfad);
	        ThisView.setTag(R.string.ChartIndicationName, mChartDatenListe.get(aPosition).mName);
	        ThisView.setTag(R.string.ChartIndicationFilename, mChartDatenListe.get(aPosition).mFileName);
	        ThisView.setTag(R.string.ChartIndicationTyp, mChartDatenListe.get(aPosition).mTyp);
	            
            return ThisView;
        }
	}
}
