/*
 * Downloads a text file of airports when the screen opens, splits it into lines and shows each
 * line as a row with ICAO, IATA, name and city columns. The load, the split and the adapter
 * binding all run in order inside onCreate. Each line is expected to hold fields separated by
 * underscores.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

public class CodeUpdate extends Activity {
	TextView daten_view = null;
	ListView Tabelle = null;
	
	 public void onCreate(Bundle icicle) 
	 {
	        super.onCreate(icicle);
	        setContentView(R.layout.codeupdate_layout); //Layout definieren
	        
	        Tabelle = (ListView) findViewById(R.id.CodeUpdate_Tabelle);
	        daten_view = (TextView) findViewById(R.id.CodeUpdate_Daten_Textview);
	        // The fetch runs synchronously inside onCreate, so the list is filled before the
	        // screen is first drawn.
	        String Inhalt = Daten_holen("zz_test_airport_2.txt");
	        Inhalt_Splitten(Inhalt);
	 }
	 /**
	  * Reads the whole response one byte at a time into a buffer. On any exception it returns a
	  * fixed message instead, so the caller always gets a String.
	  */
	 private String Daten_holen(String Datei) 
	    {
	    	String Adresse_str,ThisResult;
	    	String URL_Adresse = "http://files.example/Download/";
	    		
	    	try
	    	{
	    		Adresse_str = URL_Adresse + Datei;
	
	    		URL Adresse= new URL(Adresse_str);
	    		InputStream text= Adresse.openStream();
	    		ByteArrayOutputStream Inhalt = new ByteArrayOutputStream();
	    		int Zeichen;
	    		while ((Zeichen = text.read()) != -1) Inhalt.write(Zeichen);
	    		text.close();
	    		// The bytes are decoded with the platform's default charset.
	    		ThisResult = new String (Inhalt.toByteArray());
	    	}
	    	catch (Exception e)
	    	{
	    		Log.e("exception","nata data");
	    		// This message has no underscore, so after splitting it becomes one row and
	    		// appears entirely in the ICAO column.
	    		ThisResult =  "no data avialable at the moment; please check if you are connected to the internet";
	    	}
	    	return ThisResult; 
		}
	    private void Inhalt_Splitten(String Inhalt) 
	    {
	    	ArrayList<String> Inhalt_Liste = new ArrayList<String>();
	    	while(Inhalt.length() > 0)
	    	{
	    		// Each pass removes one line from the front of Inhalt until nothing is left. For
	    		// "A\n\nB", the rows become "A" and then "B".
	    		int Position = Inhalt.indexOf('\n');
	    		// The last line may end without a line break.
	    		if (Position < 0) Position = Inhalt.length();
	    		String Zeile = Inhalt.substring(0,Position).trim();
	    		// Math.min keeps the start index within the string when the last line has no line
	    		// break.
	    		Inhalt = Inhalt.substring(Math.min(Position + 1, Inhalt.length()));
	    		// Empty lines are skipped.
	    		if (Zeile.length() > 0) Inhalt_Liste.add(Zeile);
	    	}
	    	Tabelle.setAdapter(new adapter(this,Inhalt_Liste));
	    	
		}
	    
	    /**
	     * Each item is one raw line. The line is parsed again every time getView is called.
	     */
	    private class adapter extends BaseAdapter 
	    {
	        ArrayList<String> Liste= null;
	        Context context = null;
	        public adapter(Context context,ArrayList<String> Liste) 
	        {
	            this.context = context;
	            this.Liste = Liste;
	        }
	        public int getCount(){return Liste.size();}
	        public Object getItem(int position){return Liste.get(position);}
	        public long getItemId(int arg0){return 0;}
	        
	        /**
	         * A new row is inflated on every call and arg1 is never reused. Only fields 0, 1, 3
	         * and 5 are displayed. For example, "AAAA_BBB_x_Name_y_City" shows AAAA, BBB, Name and
	         * City.
	         */
	        public View getView(int arg0, View arg1, ViewGroup arg2) 
	        {
	        	LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        	LinearLayout main_layout =(LinearLayout) vi.inflate(R.layout.airportcodes_searchpage_listviewitem, null);	        
	            
	        	// A row with fewer than six fields shows its missing ones empty.
	        	String[] Inhalte = Arrays.copyOf(Liste.get(arg0).split("_"), 6);
	        	
	        	TextView view = (TextView) main_layout.findViewById(R.id.SearchPageFilter_Listitem_ICAO);
	        	view.setText(Inhalte[0]);
	            
	        	view = (TextView) main_layout.findViewById(R.id.SearchPageFilter_Listitem_IATA);
	        	view.setText(Inhalte[1]);
	        	
	        	view = (TextView) main_layout.findViewById(R.id.SearchPageFilter_Listitem_Name);
	        	view.setText(Inhalte[3]);
	        	
	        	view = (TextView) main_layout.findViewById(R.id.SearchPageFilter_Listitem_City);
	        	view.setText(Inhalte[5]);
	        	
	        	return main_layout;
	        }
	    }
	 
}
