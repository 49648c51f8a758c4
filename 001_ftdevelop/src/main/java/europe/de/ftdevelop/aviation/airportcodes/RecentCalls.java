/*
 * Lists recently used entries stored by DBRecentCalls and lets the user reopen one or clear them.
 * Tapping an entry maps its text to an airport id, confirms that id exists in the airports table
 * of airport2.db and opens AirportIndication for a result. When that screen returns
 * RESULT_ACTION_VICINITY, a vicinity search is started with the bundle it sent back. The clear
 * button asks for confirmation, deletes the entries of the type passed in the "Typ" extra and
 * queries the list again.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import europe.de.ftdevelop.aviation.airportcodes.database.DBRecentCalls;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.Tools;

public class RecentCalls extends Activity implements View.OnClickListener {

	ListView Tabelle = null;
	Button Clear_Button = null;
	
	String Actual_Typ = "";
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recentcalls_layout);
		
		
		Clear_Button = (Button)findViewById(R.id.RecentCalls_Clear_Button);
		Clear_Button.setOnClickListener(this);
		
		Tabelle = (ListView)findViewById(R.id.RecentCalls_Tabelle_Listview);


		
		Recent_Items_abfragen();
		
		// The result is set up front, so when this screen finishes its caller receives
		// RESULT_ACTION_VICINITY.
		setResult(AirportIndication.RESULT_ACTION_VICINITY);
		
		
		try {
			// The type is read after the list is filled; it is used only when entries are deleted.
			Actual_Typ = getIntent().getStringExtra("Typ");
		} catch (Exception e) {}
		
		
	}
	

    public void onClick(View view) {
    	
    	if (view == Clear_Button) Datenbank_eintraege_loeschen();
    	
    	
    }
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);

		
		// The bundle stored under "SearchPageFilter" in the returned intent is forwarded unchanged
		// to the search.
		if (resultCode == AirportIndication.RESULT_ACTION_VICINITY) {

			Intent intent = new Intent(SearchPageFilter.ACTION_VICINITY_SEARCH);
			intent.putExtra("SearchPageFilter", data.getBundleExtra("SearchPageFilter"));
			startActivity(intent);
			
			
		}
	
	}
    

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	boolean Ergebnis = super.onCreateOptionsMenu(menu);

    	menu.add(Menu.NONE, 200, Menu.NONE, "Backup");

    	return Ergebnis;
    }

    
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	boolean Ergebnis = super.onOptionsItemSelected(item);

    	switch(item.getItemId()) {
    		// Item id 200 is the "Backup" entry added in onCreateOptionsMenu.
    		case 200: startActivity(new Intent(BackupDB.ACTION_BACKUP_DB_RECENTCALL));
    		break;
    	}
    	
    	return Ergebnis;
    }
    

    
	private void Recent_Items_abfragen() {
		
		DBRecentCalls calls = new DBRecentCalls(this);
		Cursor cursor = calls.query_all();
		
		// Each row shows the DBRecentCalls.ITEM column in android.R.id.text1 of table_item, and
		// the adapter keeps the cursor while the list uses it.
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.table_item, cursor, new String [] {DBRecentCalls.ITEM}, new int [] {android.R.id.text1});
		Tabelle.setAdapter(adapter);
		
		
		Tabelle.setOnItemClickListener(itemclick_listener);
	}
	
	
	
    private AdapterView.OnItemClickListener itemclick_listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			String Eintrag = "";
			
			try {
				// The row's shown text is the key for the lookup, so it must match the text
				// DBRecentCalls stores.
				Eintrag = ((TextView)view).getText().toString();
			} catch (Exception e) {
				Tools.ExcepToast(RecentCalls.this, "Entry");
				return;
			}
			
			
			// hole ID des Airports
			DBRecentCalls recentcalls = new DBRecentCalls(RecentCalls.this);
			int Position = recentcalls.query_id(Eintrag);
			recentcalls.close();

			
			// Airport-Datenbank
			if (Position != -1) {
				
				SQLiteDatabase ThisDatabase = DB_Tool.Datenbank_oeffnen(RecentCalls.this, "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "airport2.db");
				
				if (ThisDatabase != null) {
					
					// Only the id is selected, so the query just confirms the row exists before
					// the detail screen opens. Ids of zero or below are not opened.
					String ThisSQL = "Select _id from airports where (_id = " + String.valueOf(Position) + ")";

					try {
						Cursor cursor = ThisDatabase.rawQuery(ThisSQL, null);
						
						if (!DB_Tool.CursorIsNullOrEmpty(cursor)) {
							int ThisPosition = DB_Tool.getInt(cursor, "_id");
							if (ThisPosition > 0) Airport_zeigen(ThisPosition);
						}
						if (cursor != null) cursor.close();
					} catch (Exception e) {
						Tools.ExcepToast(RecentCalls.this, "Query 5");
					}
					ThisDatabase.close();
					
				}
				
			}

			
		}
    };
    
    
    
    private void Datenbank_eintraege_loeschen() {
    	
    	new DialogBox(this, DialogBox.ButtonTyp.YesNO, "Delete items", "Do you want to delete the items?", new DialogBox.OnOkButtonListener() {

			public void OnOkButton_Listener() {
				
				DBRecentCalls recentcalls = new DBRecentCalls(RecentCalls.this);
				recentcalls.delete(Actual_Typ);
				recentcalls.close();
				
				
				// Querying again gives the list a new adapter, so the deleted rows disappear.
				Recent_Items_abfragen();
				
			}
    		
    	});
    	
    }
    
    
    private void Airport_zeigen(int Position) {
    	
		Intent intent = new Intent(this, AirportIndication.class);
		// The detail screen reads the row id under the "CursorAuswah_Position" key. Request code 0
		// is not checked in onActivityResult, which acts on the result code alone.
		intent.putExtra("CursorAuswah_Position", Position);
		startActivityForResult(intent, 0);
    	
    	
    }
	
	
}
