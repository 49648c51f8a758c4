/*
 * Lists the committed legs of AirportDistance in a ListView, one row per leg showing the route,
 * the distance in NM and KM, the bearing and the travel time. onCreate takes the static history
 * list from AirportDistance by reference and hands it to HistoryAdapter, which reads its entries
 * by position.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;

public class AirportDistanceHistory extends Activity
{
	/**
	 * After onCreate this is the same list object as AirportDistance.mHistoryListe, not a copy;
	 * the empty list created here is replaced.
	 */
	private static ArrayList<AirportDistance.HistoryDaten> mListe = new ArrayList<AirportDistance.HistoryDaten>();
	private ListView mTabelle = null;
	
//******************************************************************************************

	private class HistoryAdapter extends BaseAdapter
	{
		/**
		 * Shadows the outer mListe; the constructor replaces it with the list passed in.
		 */
		private ArrayList<AirportDistance.HistoryDaten> mListe = new ArrayList<AirportDistance.HistoryDaten>();
		private Context mContext = null;
		
		public HistoryAdapter(Context aContext, ArrayList<AirportDistance.HistoryDaten> aListe)
		{
			mListe = aListe;
			mContext = aContext;
		}
		
		public int getCount() { return mListe.size(); }
		public Object getItem(int position) { return mListe.get(position); }
		/**
		 * Every row reports id 0; nothing here reads the ids.
		 */
		public long getItemId(int position) { return 0; }

		public View getView(int position, View convertView, ViewGroup parent)
		{
			LinearLayout mainlayout = null;
			LayoutInflater linflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call; convertView is not reused.
			mainlayout = (LinearLayout)linflater.inflate( R.layout.airportdistance_detail, null );

			AirportDistance.HistoryDaten ThisHistory = mListe.get(position);
			TextView textview;
			
			textview = (TextView)mainlayout.findViewById(R.id.airportdistancedetail_FromTo_TextView);
			textview.setText(ThisHistory.From + " - " + ThisHistory.To );

			textview = (TextView)mainlayout.findViewById(R.id.airportdistancedetail_Distance_TextView);
			textview.setText( Tools.Zahl_kuerzen(ThisHistory.DistanceNM, 2) + " NM\n" + Tools.Zahl_kuerzen(ThisHistory.DistanceKM, 2) + " KM" );
			
			textview = (TextView)mainlayout.findViewById(R.id.airportdistancedetail_BearingTo_TextView);
			textview.setText(Tools.Zahl_kuerzen(ThisHistory.Bearing, 2));
			
			textview = (TextView)mainlayout.findViewById(R.id.airportdistancedetail_TravelTime_TextView);
			// Travel time appears as raw hours passed to Zahl_kuerzen, not in the Float_to_Time
			// form used on the calculation screen.
			textview.setText(Tools.Zahl_kuerzen(ThisHistory.TravelTime, 2));
			
			return mainlayout;
		}
	}

//******************************************************************************************
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.airportdistancehistory);

		// Hole alle UI Elemente und Adapter setzen
		mListe = AirportDistance.mHistoryListe;
		mTabelle = (ListView)findViewById( R.id.airportdistancehistory_Tabelle_Listview );
		mTabelle.setAdapter(new HistoryAdapter(this, mListe));
	}
	
//------------------------------------------------------------------------------------------

}
