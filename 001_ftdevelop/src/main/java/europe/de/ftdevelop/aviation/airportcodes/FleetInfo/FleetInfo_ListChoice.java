/*
 * Shows a filterable list of names from a SQLite database copied out of the app's assets, and
 * hands the chosen entry back to the calling activity. onCreate makes sure the copy exists and
 * lists every row of table main. It then wires a click handler and a text watcher. Each filter
 * change repeats the copy check and requeries with a case-insensitive match. A click returns the
 * text inside the last parentheses of the row, or the whole row text, then closes the activity.
 */
package europe.de.ftdevelop.aviation.airportcodes.FleetInfo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import europe.de.ftdevelop.aviation.airportcodes.R;
import europe.de.ftdevelop.aviation.airportcodes.database.DBCHNamen;
import europe.de.ftdevelop.toolbox.DB_Tool;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class FleetInfo_ListChoice extends Activity
{
	
	public static ArrayList<String> TabellenInhalt = null;
	
	private ListView mTabelle	= null;
	private EditText mFilterEdit= null;

//Standard-Funktionen
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.fleetinfo_listchoice_layout);
         // Datenbank kopieren
        CHNamen_DB_kopieren();

        mTabelle = (ListView) findViewById(R.id.FleetInfo_ListChoice_Tabelle_ListView);
        SQLiteDatabase database = DB_Tool.Datenbank_oeffnen(FleetInfo_ListChoice.this, DBCHNamen.DB_PATH, DBCHNamen.DB_NAME);
        if(database != null)
		{
			// Every row is read, but the adapter shows only the KEY_NAME column in the platform's
			// one-line item view; SimpleCursorAdapter needs an _id column, which the select-all
			// query must supply.
			Cursor cursor = database.rawQuery("Select * from main", null);
			cursor.moveToFirst();
			mTabelle.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, cursor,
			        new String[] { DBCHNamen.KEY_NAME }, new int[] { android.R.id.text1 }));
	        database.close();
        }
        // Aktion, wenn ein Eintrag ausgewaehlt wurde
		mTabelle.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The cast holds because the root of simple_list_item_1 is a TextView.
				String Selection = ((TextView)view).getText().toString();
				// Suche nach den Klammern und Auswahl
				int Begin_Position = Selection.lastIndexOf("(");
				// The search for ")" starts at the last "(". For example "Lufthansa (DLH)" gives
				// 10 and 14, so the code becomes "DLH". Without a "(" the begin index is -1, the
				// check below fails and the full text is returned.
				int Ende_Position = Selection.indexOf(")", Begin_Position);
				if(Begin_Position >-1 && Ende_Position > -1)
				{
					Selection = Selection.substring(Begin_Position+1, Ende_Position);
					Log.e("Selec", Selection);
				}
		    	// Daten an aufrufende Activity senden
				Intent intent = new Intent();
				intent.putExtra("Selection", Selection);
		    	// Callers must look for result code 101 and read the value under the "Selection"
		    	// extra.
		    	setResult(101, intent);
		    	// Fenster schliessen
				finish();            
			}
		});
		// Filter fuer die Liste
        mFilterEdit = (EditText) findViewById(R.id.FleetInfo_ListChoice_Filter_EditText);
        mFilterEdit.addTextChangedListener(textwatcher);
    }
	@Override
    public void onStop()
	{
        // Deleting the database here makes the next onCreate or filter copy it again from the assets.
        super.onStop();    
        // Datenbank loeschen
        deleteDatabase(DBCHNamen.DB_NAME);
	}
	// Text-Watcher ausloesen
	private TextWatcher textwatcher = new TextWatcher()
	{

		public void onTextChanged(CharSequence s, int start, int before, int count) {	}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {	}
		@Override
		public void afterTextChanged(Editable s) 
		{
			// Liste entsprechend Filter aktualisieren
			// onStop deletes the database, so it is copied again when the page comes back.
			CHNamen_DB_kopieren();
	    	SQLiteDatabase database = DB_Tool.Datenbank_oeffnen(FleetInfo_ListChoice.this, DBCHNamen.DB_PATH, DBCHNamen.DB_NAME);
			if(database != null)
			{
				// The filter is bound as a parameter and wrapped in % on both sides, and both
				// sides are uppercased. Typing "air" therefore becomes "%AIR%" and matches names
				// containing it anywhere, in any case.
				String ThisSQL = "Select * from main where upper(" + DBCHNamen.KEY_NAME + ") like ?";
				Log.e("sql", ThisSQL);
				Cursor cursor = database.rawQuery(ThisSQL, new String[] { "%" + mFilterEdit.getText().toString().toUpperCase() + "%" });
				cursor.moveToFirst();
				mTabelle.setAdapter(new SimpleCursorAdapter(FleetInfo_ListChoice.this, android.R.layout.simple_list_item_1, cursor,
				        new String[] { DBCHNamen.KEY_NAME }, new int[] { android.R.id.text1 }));
				database.close();
			}
		}
	};
	// Datenbank kopieren	
    private void CHNamen_DB_kopieren()
	{
        // The copy runs only when the file is missing, so repeated keystrokes reuse the same copy
        // until onStop removes it.
        if(!DB_Tool.Database_available(DBCHNamen.DB_PATH +  DBCHNamen.DB_NAME))
    	{
        	// ChNamen.db aus den Assets kopieren
       	    try
            {
                  InputStream in = getAssets().open("chnamen.db");
                  // The output path is fixed inside the app's databases directory rather than
                  // built from DBCHNamen.DB_PATH.
                  String outpath = "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/chnamen.db";
                  OutputStream out = new FileOutputStream(outpath);
                  byte[] buf = new byte[1024];
                  int len;
                  // read returns -1 at end of stream, so each pass writes at most 1024 bytes until
                  // the asset is exhausted.
                  while((len = in.read(buf))>0)
                  {
                	  out.write(buf,0,len);
                  }
                  out.close();
                  in.close();
            }
            catch (IOException e)
            {
            	// A failed copy is only logged and the activity carries on; the message is checked
            	// because Log.e needs a non-null message.
            	if(e.getMessage() != null)
            		Log.e("IO",e.getMessage());
            }
    	}
	}
}
