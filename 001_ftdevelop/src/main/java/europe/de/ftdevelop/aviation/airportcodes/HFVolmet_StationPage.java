/*
 * Shows one HF Volmet station: it takes the station name from the launching intent's "Station"
 * extra and queries every row of that station, ordered by Time and then City. The first view gets
 * the station name and its Volmet value. The second gets the cities listed under a heading for
 * each broadcast time, with a blank line before each new time heading.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import android.app.Activity;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.widget.TextView;

import europe.de.ftdevelop.aviation.airportcodes.database.DBHFVolmet;
import europe.de.ftdevelop.toolbox.DB_Tool;

public class HFVolmet_StationPage extends Activity
{
	private TextView mStationView = null;
	private TextView mStadtView = null;
	
	
	// ***********************
	// public: onCreate
	// ***********************
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.volmet_hf_stationpage );
		
		mStationView = ( TextView ) findViewById( R.id.HFVolmet_StationPage_StationsName_TextView );
		mStadtView = ( TextView ) findViewById( R.id.HFVolmet_StationPage_Staedte_TextView );
		
		try
		{
			// Any exception while reading the extra, querying or writing the text is swallowed, so
			// the page then stays blank instead of closing.
			String Station = getIntent().getStringExtra( "Station" );
			Tabelle_schreiben( Station );
		}
		catch ( Exception e )
		{}
	}
	

	
	
	// ***********************
	// private: Tabelle_schreiben
	// ***********************
	private void Tabelle_schreiben( String aStation )
	{
		DBHFVolmet dbhfvolmet = new DBHFVolmet( this );
		// the station name is escaped and quoted before it goes into the statement
		String ThisSQL =	"select * from main" + 
						 	" where Station like " + DatabaseUtils.sqlEscapeString( String.valueOf( aStation ) ) +
							" order by Time, City";
		// The sort by Time is what makes the grouping in Inhalt_schreiben work, since it only
		// compares each row with the one before it.
		Cursor cursor = dbhfvolmet.query( ThisSQL );
		
		Inhalt_schreiben( cursor );
		
		// The database is closed only after Inhalt_schreiben has read everything it needs from the
		// cursor.
		dbhfvolmet.close();
	}




	// ***********************
	// private: Inhalt_schreiben
	// ***********************
	private void Inhalt_schreiben( Cursor aCursor )
	{
		// Station and Volmet are read once, as every row of the result shares the station.
		String ThisStation = DB_Tool.getString( aCursor, "Station" );
		ThisStation = ThisStation + "\n" + DB_Tool.getString( aCursor, "Volmet" );
		mStationView.setText( ThisStation );
		
		String ThisActualTime = DB_Tool.getString( aCursor, "Time" );
		
		aCursor.moveToFirst();
		
		String ThisResult = ThisActualTime + "\n";
		
		// The loop runs once per row, appending that row's city and then looking at the next row's
		// Time. For rows at 0800 A, 0800 B and 0900 C, a heading 0900 goes in after B and before
		// C.
		for ( int i = 0; i < aCursor.getCount(); i++ )
		{
			ThisResult = ThisResult + DB_Tool.getString( aCursor, "City" ) + "\n";
			
			// The cursor moves ahead before the time is read, so a new heading is written before
			// that next row's city is added in the following pass.
			aCursor.moveToNext();
			
			String ThisTime = DB_Tool.getString( aCursor, "Time" );
			
			if ( !ThisActualTime.equals( ThisTime ) )
			{
				ThisActualTime = ThisTime;
				ThisResult = ThisResult + "\n" + ThisActualTime + "\n";
			}
			
		}
		
		mStadtView.setText( ThisResult );
	}
	
}
