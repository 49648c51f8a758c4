package europe.de.ftdevelop.aviation.airportcodes;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import europe.de.ftdevelop.aviation.airportcodes.database.DBGame;

public class Game_Listview extends Activity {
	ListView Tabelle=null;
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        setContentView(R.layout.game_listview_layout);
	        
	        // SimpleCursorAdapter needs an "_id" column in this cursor. The cursor stays in use by
	        // the adapter for the page's lifetime.
	        Cursor cursor=DBGame.query(this,null);
	        Tabelle=(ListView)findViewById(R.id.GameListView_Tabelle_Listview);
	        Tabelle.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, cursor, new String[]{DBGame.INPUT}, new int[]{android.R.id.text1}));
	 }

	 @Override
	    public void onDestroy() {
	        super.onDestroy();
	        // changeCursor closes the list's cursor with the page.
	        ((SimpleCursorAdapter) Tabelle.getAdapter()).changeCursor(null);
	 }
}
