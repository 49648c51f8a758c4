/*
 * Shows HF Volmet entries whose city matches the text typed into a filter box, in a list backed by
 * a database cursor. Each edit of the box runs a new query and replaces the list adapter, and an
 * empty box gives an empty list. When the database is not yet on the device, it is first copied
 * from the app's assets and a dialog is shown whose OK button refreshes the list. Tapping a row
 * reads that row's Station text and opens HFVolmet_StationPage with it as an intent extra.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import europe.de.ftdevelop.aviation.airportcodes.database.DBHFVolmet;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;

public class HFVolmet extends Activity
{
	private EditText mEingabeEdit = null;
	private ListView mTabelle = null;
	
	
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
        setContentView( R.layout.volmet_hf_layout );
        setTitle("Click on item for station view");
        
        // The copy runs only when DBHFVolmet reports the database missing, so later starts go
        // straight to the list.
        if ( !DBHFVolmet.DBExits( this ) )
        	Datenbank_neu_installieren();
        
        
        mEingabeEdit = ( EditText ) findViewById( R.id.HFVolmet_Eingabe_Edit );
        mEingabeEdit.addTextChangedListener( textwatcher );
        
        mTabelle = ( ListView ) findViewById( R.id.HFVolmet_Liste_ListView );
        mTabelle.setOnItemClickListener( TabelleListener );
		Tabelle_updaten();
	}
	
	
	
	
	private void Datenbank_neu_installieren()
	{
		// Copies the file hfvolmet.db from the assets into the app's fixed databases directory,
		// then tells the user.
		DB_Tool.DB_kopieren_Assest( this, 
	    		 					"/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", 
	    		 					"hfvolmet.db" );
	    Datenbank_Dialog();
	}
	
	
	
	
	private void Datenbank_Dialog()
	{
		new DialogBox( this, "Information", "First start.\n" + 
											"HF Volmet database will now be installed.",
						new DialogBox.OnOkButtonListener()
						{
							@Override
							public void OnOkButton_Listener()
							{
								// The list is refreshed only once the user confirms the dialog.
								Tabelle_updaten();		
							}
						}
					 );

	}





	/**
	 * Only afterTextChanged acts, so every change to the filter text, including deletions,
	 * triggers one requery.
	 */
	private TextWatcher textwatcher = new TextWatcher()
	{
		public void onTextChanged( CharSequence s, int start, int before, int count )
		{}
		public void beforeTextChanged( CharSequence s, int start, int count, int after )
		{}
		
		public void afterTextChanged( Editable s )
		{
			Tabelle_updaten();	
		}
	};
	
	
	
	
	private AdapterView.OnItemClickListener TabelleListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick( AdapterView< ? > parent, View view, int position, long id )
		{
			// The station is read from the tapped row's Station TextView, not from the cursor. Any
			// exception, such as a row without that view, is swallowed and the tap then does
			// nothing.
			TextView textview = (TextView) ( (LinearLayout) view ).findViewById( R.id.HFVolmet_Zeile_Station );
			try
			{
				String ThisStation = textview.getText().toString();
				InfoPage_starten( ThisStation );
			}
			catch ( Exception e )
			{}
		}
	};
	
	
	
	
	/**
	 * A new DBHFVolmet and query are made on each call. If the box is empty the adapter gets a
	 * null cursor and the list shows no rows, so results appear only after at least one character
	 * is typed.
	 */
	public void Tabelle_updaten()
	{
		DBHFVolmet dbhfvolmet = new DBHFVolmet( HFVolmet.this );
		Cursor cursor = dbhfvolmet.QueryCity( mEingabeEdit.getText().toString() );
		
		if ( mEingabeEdit.getText().length() == 0 )
			mTabelle.setAdapter( new MeinCursorAdapter( HFVolmet.this, null ) );
		else
			mTabelle.setAdapter( new MeinCursorAdapter( HFVolmet.this, cursor ) );
	}
	
	
	
	
	/**
	 * Row views come from newView and are filled in bindView from the City, Station, Time and
	 * Volmet columns of the current cursor row.
	 */
	private class MeinCursorAdapter extends CursorAdapter
	{
		public MeinCursorAdapter( Context context, Cursor c )
		{
			super( context, c );
		}
		
		@Override
		public void bindView( View view, Context context, Cursor cursor )
		{
			// Each column sits in its own try block, so a missing view or column leaves that field
			// unset while the others are still filled.
			LinearLayout layout = (LinearLayout) view;
						
			TextView textview = (TextView) layout.findViewById( R.id.HFVolmet_Zeile_City );
			try
			{
				textview.setText( DB_Tool.getString( cursor, "City" ) );
			}
			catch ( Exception e )
			{}
			
			textview = (TextView) layout.findViewById( R.id.HFVolmet_Zeile_Station );
			try
			{
				textview.setText( DB_Tool.getString( cursor, "Station" ) );
			}
			catch ( Exception e )
			{}
			
			textview = (TextView) layout.findViewById( R.id.HFVolmet_Zeile_Time );
			try
			{
				textview.setText( DB_Tool.getString( cursor, "Time" ) );
			}
			catch ( Exception e )
			{}
			
			textview = (TextView) layout.findViewById( R.id.HFVolmet_Zeile_Volmet );
			try
			{
				textview.setText( DB_Tool.getString( cursor, "Volmet" ) );
			}
			catch ( Exception e )
			{}
		}
	
		
		@Override
		public View newView( Context context, Cursor cursor, ViewGroup parent )
		{
			View gefunden;
			
			LayoutInflater inflateur = (LayoutInflater) HFVolmet.this.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			// Inflated without a parent; the ListView attaches the returned row itself.
			gefunden = inflateur.inflate( R.layout.volmet_hf_zeile, null );
			
			return gefunden;
		}
	}
	
	
	
	
	private void InfoPage_starten( String aStation )
	{
		// The extra key "Station" must match the key HFVolmet_StationPage reads in onCreate.
		Intent intent = new Intent( this, HFVolmet_StationPage.class );
		intent.putExtra( "Station", aStation );
		startActivity( intent );
	}
	
}
