/*
 * Shows VOLMET stations from the volmet database in a list filtered by the text in the filter
 * field. Each station row also lists the airports it serves. Every edit of the field re-runs the
 * station query through Tabelle_updaten and replaces the list's adapter. MeinAdapter runs a second
 * query per bound row for that station's airports, using the same filter text. When the station
 * query throws, volmet.db is copied again from the assets and a dialog is shown, and its OK button
 * retries the query.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import europe.de.ftdevelop.aviation.airportcodes.database.DBVolmet;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;

public class VolmetMain extends Activity
{
        // ==================================================================================================
        // ---- KONSTANTEN ----
        // ==================================================================================================
        public static String          ACTION_VOLMET = "europe.de.ftdevelop.aviation.airportcodes.ACTION_VOLMET";

        // ****************************************************
        // **** VARIABLEN ****
        // ****************************************************
        private ListView  mTabelle = null;
        /**
         * The filter text is read both for the station query and inside MeinAdapter for every
         * bound row, so both queries always use the field's current content.
         */
        private EditText  mFilterEdit = null;
        private Button    mSearchButton = null;
        // ****************************************************
        // **** UI - ELEMENTE ****
        // ****************************************************
        private TextWatcher textwatcher = new TextWatcher( )
        {

                @Override
                public void onTextChanged( CharSequence s, int start, int before, int count )
                {
                        //Nicht implementiert
                }

                @Override
                public void beforeTextChanged( CharSequence s, int start, int count, int after )
                {
                        //Nicht implementiert
                }

                @Override
                public void afterTextChanged( Editable s )
                {
                        // Runs after every change to the field, deletions included, and re-queries
                        // the whole list. It reads the text back from the field, which holds the
                        // same content as s.
                        Tabelle_updaten( mFilterEdit.getText( ).toString( ) );
                }
        };

        // #################################################################################################
        // ---- METHODEN ----
        // #################################################################################################
        //############################################################
        @Override
        public void onCreate( Bundle savedInstanceState )
        {
                super.onCreate( savedInstanceState );
                setContentView( R.layout.volmet_layout );

                mSearchButton = (Button) findViewById( R.id.Volmet_Search_Button );
                mSearchButton.setOnClickListener( new View.OnClickListener( )
                {
                        @Override
                        public void onClick( View v )
                        {

                        }
                } );

                mFilterEdit = (EditText) findViewById( R.id.Volmet_FilterEdit_EditText );
                // The watcher is attached before the list view is looked up. Tabelle_updaten
                // dereferences mTabelle, so a change event arriving before it is assigned would
                // throw inside that method's try and be handled as a missing database.
                mFilterEdit.addTextChangedListener( textwatcher );

                // This must be assigned before the first Tabelle_updaten call below, which fills
                // the list with the field's starting text.
                mTabelle = (ListView) findViewById( R.id.Volmet_Tabelle_ListView );

                //Daten auf die Tabelle setzen
                Tabelle_updaten( mFilterEdit.getText( ).toString( ) );
        }

        //##################################################################################################
        private void Tabelle_updaten( String aSerachText )
        {
                try
                {
                        // A new DBVolmet is opened for every refresh. The station cursor it
                        // returns must hold the columns "Sender" and "Freq" read in bindView, and
                        // CursorAdapter also requires an "_id" column.
                        DBVolmet dbVolmet = new DBVolmet( this );

                        Cursor ThisCursor = dbVolmet.getSender( aSerachText );

                        // The cursor of the list's last filter is closed before the new one is shown.
                        if( mTabelle.getAdapter( ) != null ) ( ( CursorAdapter ) mTabelle.getAdapter( ) ).changeCursor( null );
                        // Setting a new adapter makes the list rebind every visible row, so each
                        // row runs its airport query again with the new filter.
                        mTabelle.setAdapter( new MeinAdapter( this, ThisCursor ) );
                        dbVolmet.close( );
                }
                catch( Exception e )
                {
                        // Any exception in the block, not only a missing database, leads to the
                        // reinstall copy and the failure dialog.
                        Datenbank_neu_installieren( );
                }
        }

        //#############################################################################################################
        private void Datenbank_neu_installieren( )
        {
                // Copies volmet.db from the assets into the app's database directory, the same
                // copy Update makes on a fresh install.
                DB_Tool.DB_kopieren_Assest( this, "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "volmet.db" );

                Datenbank_Dialog( );
        }

        //############################################################################################################
        private void Datenbank_Dialog( )
        {
                new DialogBox( this, "Failure", "Volmet database is not available.\nIt will be now reinstalled. Please try again!", new DialogBox.OnOkButtonListener( )
                {

                        @Override
                        public void OnOkButton_Listener( )
                        {
                                // Retries with the field's current text. If the query fails again,
                                // the copy and this dialog repeat, so each failure gives the user
                                // another try.
                                Tabelle_updaten( mFilterEdit.getText( ).toString( ) );
                        }
                } );
        }

        // #################################################################################################
        // ######### CURSOR-ADAPTER-KLASSE #########
        // #################################################################################################
        public class MeinAdapter extends CursorAdapter
        {

                public MeinAdapter( Context context, Cursor c )
                {
                        super( context, c );
                }

                //#############################################################################
                private LinearLayout GetAirports( Context context, View view, String aSender )
                {
                        // Opens a separate DBVolmet for each bound row and asks for the airports
                        // matching the column name "Sender", this station and the current filter
                        // text; the connection is closed once the array is returned.
                        DBVolmet dbvolmet = new DBVolmet( context );

                        String[] ThisResults = dbvolmet.getAirports( "Sender", aSender, mFilterEdit.getText( ).toString( ) );

                        dbvolmet.close( );

                        // Rows are reused by the list, and a recycled row still carries the
                        // airport lines of its last station, so the container is cleared before
                        // new lines are added.
                        LinearLayout content_layout = (LinearLayout) view.findViewById( R.id.Volmet_Table_Freq_Layout );
                        //Alle erst einmal entfernen
                        content_layout.removeAllViews( );

                        for( int i = 0; i < ThisResults.length; i++ )
                        {
                                // Each result is split on underscores, and fields 2 and 3 become
                                // the ICAO code and the airport name, so every result needs at
                                // least four parts. Example: "a_b_c_d" shows "c" and "d".
                                String[] Hilfe = ThisResults[i].split( "_" );

                                // The line layout is inflated without a parent, so the layout
                                // attributes on its root element are not applied before it is
                                // added to the container.
                                LinearLayout zeilen_layout = (LinearLayout) ( (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE ) )
                                        .inflate( R.layout.volmet_table_apvalues_layout, null );

                                TextView dummy_view = (TextView) zeilen_layout.findViewById( R.id.Volmet_Table_ICAO_Textview );
                                dummy_view.setText( Hilfe[2] );

                                //Name mit anzeigen
                                dummy_view = (TextView) zeilen_layout.findViewById( R.id.Volmet_Table_Aiportname_Textview );
                                dummy_view.setText( Hilfe[3] );

                                //Write it to Table
                                content_layout.addView( zeilen_layout );
                        }
                        // Return the new Layout
                        return content_layout;
                }

                //############################################################################
                @Override
                public void bindView( View view, Context context, Cursor cursor )
                {
                        //Setze Sender
                        String ThisSender = "";

                        TextView textview_sender = (TextView) view.findViewById( R.id.Volmat_Table_Header_Sender_Textview );
                        ThisSender = cursor.getString( cursor.getColumnIndex( "Sender" ) );
                        textview_sender.setText( ThisSender );

                        //Setze Frequenz
                        TextView textview_Freq = (TextView) view.findViewById( R.id.Volmat_Table_Header_Freq_Textview );
                        // ThisSender is reused here to carry the frequency value.
                        ThisSender = cursor.getString( cursor.getColumnIndex( "Freq" ) );
                        textview_Freq.setText( ThisSender );

                        //Setze ICAO und Name der Flughäfen für diesen Sender
                        GetAirports( context, view, cursor.getString( cursor.getColumnIndex( "Sender" ) ) );
                }

                //###########################################################################
                @Override
                public View newView( Context context, Cursor cursor, ViewGroup parent )
                {
                        // newView only inflates the empty row layout; the list calls bindView
                        // afterwards for new and recycled rows alike, and that is where all
                        // content is filled in.
                        return ( (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE ) ).inflate( R.layout.volmet_table_layout, null );
                }
        }
}
