package europe.de.ftdevelop.toolbox;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;

//Standalone Tool

public class DiskTool {

	public static void Textdatei_schreiben_File(Context Con,String Pfad,String Dateiname, ArrayList<String> Liste)
	{
		try {	
			File f = new File(Pfad,Dateiname);
			// FileWriter truncates an existing file and encodes with the platform default charset.
			BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(f));  
			for(int x = 0;x<Liste.size();x++)
				bufferedWriter.write( Liste.get(x)+"\n");
			bufferedWriter.close();
		}catch(Exception e){
			Log.e("msf", e.getMessage());
		}    
	}
	
	
	
	
	public static void Textdatei_schreiben(Context Con,String Dateiname, ArrayList<String> Liste, Charset Zeichensatz)
	{
		
		try {	  
	          // MODE_APPEND keeps existing content, so repeated calls add lines rather than
	          // replace the file.
	          FileOutputStream ausgabe  = Con.openFileOutput(Dateiname,Context.MODE_APPEND);  
			  BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(ausgabe, Zeichensatz));
			  for(int x = 0;x<Liste.size();x++)
				  writer.write( Liste.get(x)+"\n");
			  writer.close();
			  ausgabe.close();
		  	  }catch(Exception e){}	
	}

	
	public static void Textdatei_schreiben(Context Con,String Dateiname, ArrayList<String> Liste)
	{
		Textdatei_schreiben(Con,Dateiname, Liste, Charset.forName("UTF-8"));
	}
	
	public static void Textdatei_schreiben(Context Con,String Dateiname, String Zeile)
	{
		
		try {	  
	          FileOutputStream ausgabe  = Con.openFileOutput(Dateiname,Context.MODE_APPEND);  
			  BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(ausgabe, Charset.forName("UTF-8")));
			  writer.write( Zeile+"\n");
			  writer.close();
			  ausgabe.close();
		  	  }catch(Exception e){}	
	}
	

	/**
	 * With NONE true, Dateiname is opened as a path; otherwise it names a file in the app's
	 * private storage. On any failure this returns the lines read so far, which may be an empty
	 * list but is never null.
	 */
	public static ArrayList<String> Textdatei_lesen(Context Con,String Dateiname, boolean NONE, Charset Zeichensatz)
	{
		ArrayList<String> Inhalt = new ArrayList<String>();
	      try {
	    	  	FileInputStream fis;
	    	  	if(NONE)
	    	  		fis = new FileInputStream(Dateiname);
	    	  	else
	    	  		fis = Con.openFileInput(Dateiname);
	    	  	BufferedReader reader = new BufferedReader(new InputStreamReader(fis, Zeichensatz));
	          
	    	  	String Zeile = null;
	    	  	// readLine strips the terminator, so the trailing "\n" written per line adds no
	    	  	// empty last entry, and written lists read back unchanged.
	    	  	while ((Zeile = reader.readLine()) != null) 
	    	  			Inhalt.add(Zeile);

	    	  	reader.close();
	    	  	fis.close();
		       
	         } catch (Exception e) {} 
	      
	      return Inhalt;
	}
	
	public static ArrayList<String> Textdatei_lesen(Context Con,String Dateiname, boolean NONE)
	{
		return Textdatei_lesen(Con,Dateiname, NONE, Charset.forName("UTF-8"));
	}

	
	
	
	public static ArrayList<String> Textdatei_lesen_Raw(Context Con,int Dateiname)
	{
		ArrayList<String> Inhalt = new ArrayList<String>();
	      try {
	    	  InputStreamReader fis = new InputStreamReader(Con.getResources().openRawResource(Dateiname), Charset.forName("UTF-8"));
	    	  BufferedReader reader = new BufferedReader(fis);
	          
	    	  	String Zeile = null;
	    	  	while ((Zeile = reader.readLine()) != null) 
	    	  			Inhalt.add(Zeile);

	    	  	reader.close();
	    	  	fis.close();
		       
	      } catch (Exception e) {} 
	      
	      return Inhalt;
	}
	
	
	public static ArrayList<String> Textdatei_lesen_Raw(Context Con,String Dateiname)
	{
		// getIdentifier yields 0 when no raw resource has this name; opening it then fails and an
		// empty list is returned.
		int rawResId = Con.getResources().getIdentifier(Dateiname, "raw", Con.getPackageName());
		return Textdatei_lesen_Raw(Con, rawResId);
	}
}
