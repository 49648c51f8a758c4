package europe.de.ftdevelop.aviation.airportcodes;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.TwoLineListItem;

import europe.de.ftdevelop.aviation.airportcodes.database.DBAbbrev;
import europe.de.ftdevelop.toolbox.DB_Tool;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Abbreviation_SearchPage extends Activity
{
	private enum SearchTyp {Code,Text};
	private SearchTyp mSearchTyp=SearchTyp.Code;
	
	private Spinner mSearch_Spinner=null;
	private EditText mCode_EditTextview=null;
	private ListView mTabelle=null;
	
//	------------------------------------------------------------------------------------------------------------------------	
	public void onCreate(Bundle savedInstanceState)
		{
	    	// Parent abarbeiten lassen
			super.onCreate(savedInstanceState);
			
			// Layout setzen
			setContentView(R.layout.abbreviation_searchpage);
			
			// Datenbank	kopieren
			Abbreviation_DB_kopieren();
			
			// Edittext
			mCode_EditTextview=(EditText)findViewById(R.id.AbbreviationSearchPage_Code_EditText);
			mCode_EditTextview.addTextChangedListener(new TextWatcher()
				{
					public void onTextChanged(CharSequence s, int start, int before,int count){}
					public void beforeTextChanged(CharSequence s, int start, int count, int after){}
					
					// Each edit reruns the query with the current search type. Changing the
					// spinner alone does not refresh the list.
					public void afterTextChanged(Editable s)
						{
							Tabelle_setzen(s.toString());							
						} // public void afterTextChanged(Editable s)
				}); // EditText
				
			// Spinner
			String[] Search_Spinner_items={SearchTyp.Code.toString(),SearchTyp.Text.toString()};	
			// Spinner
			mSearch_Spinner=(Spinner)findViewById(R.id.AbbreviationSearchPage_Search_Spinner);
			ArrayAdapter<String> code_spinner_adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,Search_Spinner_items);
			code_spinner_adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);    
			mSearch_Spinner.setAdapter(code_spinner_adapter);	
			mSearch_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					@SuppressWarnings("unchecked")
					@Override
					public void onItemSelected(AdapterView<?> arg0, View view, int arg2, long arg3)
						{
							// The spinner items are the enum names themselves, so valueOf matches
							// them exactly. If the conversion fails, a toast is shown and the
							// previous search type stays in effect.
							String Eintrag=((TextView)view).getText().toString();
							try
								{
									// String zum Enum
									mSearchTyp=Enum.valueOf(SearchTyp.class,Eintrag);
								} // try
							catch(Exception e){Toast.makeText(Abbreviation_SearchPage.this,"Failure typ convert",Toast.LENGTH_SHORT).show();}
						} // public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3)

					@Override
					public void onNothingSelected(AdapterView<?> arg0){}
				});			
			
			// Tabelle
			mTabelle=(ListView)findViewById(R.id.AbbreviationSearchPage_Tabelle_ListView);
			// Fills the list with every entry, because the pattern "**" matches any non-null
			// value. This call must come after mTabelle is assigned.
			Tabelle_setzen("");
		} // public void onCreate(Bundle savedInstanceState)
//	------------------------------------------------------------------------------------------------------------------------
	public void onStop()
		{
			// Ereignis gelesen lassen
			super.onStop();
			// The copied database is removed on every stop. Because of this, the next search
			// copies it again from assets.
			deleteDatabase(DBAbbrev.DB_NAME);
		} // public void onStop()
//	------------------------------------------------------------------------------------------------------------------------
	private void Tabelle_setzen(String aSearch)
		{
			String RawSQL="";
			SQLiteDatabase database=null;
			// Suchmuster als Parameter, nicht im SQL-Text
			String[] SQL_Args=new String[]{"*"+aSearch.toUpperCase()+"*"};
			
			// GLOB is case-sensitive, so both the column and the pattern are uppercased. For
			// example, input "ils" becomes "*ILS*". Any '*', '?' or '[' the user types keeps its
			// GLOB meaning.
			if(mSearchTyp==SearchTyp.Code) RawSQL="Select * from main where upper("+DBAbbrev.KEY_CODE+") glob ?";
			if(mSearchTyp==SearchTyp.Text) RawSQL="Select * from main where upper("+DBAbbrev.KEY_TEXT+") glob ?";
			
			// Runs only when one of the two search types has produced a statement.
			if(RawSQL.length()!=0)
			{
				try
					{
						// Datenbank öffnen
						Abbreviation_DB_kopieren();
						database=DB_Tool.Datenbank_oeffnen(this,DBAbbrev.DB_PATH,DBAbbrev.DB_NAME);
						// Sind Daten verfuegbar
						if(database==null) {Toast.makeText(this,"Colud not open database",Toast.LENGTH_SHORT).show();}
						else
							{
								// Daten lesen
								Cursor cursor=database.rawQuery(RawSQL,SQL_Args);
								// Adapter erstellen
								mTabelle.setAdapter(new myadapter(this,cursor));					
								// Datenbank schliessen
								database.close();
							} // else
						} // try
				catch(Exception e) {}
			} // if(RawSQL.length()!=0)
		} // private void Tabelle_setzen(String aSearch)
//	------------------------------------------------------------------------------------------------------------------------
	private class myadapter extends CursorAdapter
		{
			/**
			 * CursorAdapter needs an "_id" column in the cursor, so the main table read with
			 * "Select *" must provide one.
			 */
			public myadapter(Context context,Cursor c) 
				{
					super(context,c);
				} // public myadapter(Context context,Cursor c) 

			@Override
			public void bindView(View view, Context context, Cursor cursor)
				{
					// Welches Element erstellen
					TextView dummyview=(TextView) ((TwoLineListItem) view).getChildAt(0);
					// Reads the columns "Abbrev" and "Text" by literal name. These must exist in
					// the result of the query.
					dummyview.setText(cursor.getString(cursor.getColumnIndex("Abbrev")));
					TextView dummyview1=(TextView) ((TwoLineListItem) view).getChildAt(1);
					dummyview1.setText(cursor.getString(cursor.getColumnIndex("Text")));
				} // public void bindView(View view, Context context, Cursor cursor)

			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent)
				{
					// XML-View 2 Zeilen
					LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// simple_list_item_2 has a TwoLineListItem root, which bindView relies on when
					// it casts and takes children 0 and 1.
					return(inflater.inflate(android.R.layout.simple_list_item_2,null));
				} // public View newView(Context context, Cursor cursor, ViewGroup parent)			
		} // private class myadapter
//	------------------------------------------------------------------------------------------------------------------------
	private void Abbreviation_DB_kopieren()
		{
			// Check if database exists
			if(DB_Tool.Database_available(DBAbbrev.DB_PATH+DBAbbrev.DB_NAME)==false)
				{
					// The copy runs only when the database file is missing.
					try 
						{
						    // Open your local db as the input stream
						    InputStream in=this.getAssets().open("abbreviation.db");
						    // Path to the just created empty db
						    String outFilename="/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/abbreviation.db";
						    // Open the empty db as the output stream
						    OutputStream out=new FileOutputStream(outFilename);
						    // transfer bytes from the input file to the output file
						    byte[] buf=new byte[1024];
						    int len;
						    // Copies in chunks of 1024 bytes. For example, a 2500-byte file is
						    // written as 1024, 1024 and 452 bytes, and the loop stops when read
						    // returns -1.
						    while((len=in.read(buf)) > 0) {out.write(buf,0,len);}
						    // Close the streams
						    out.close();
						    in.close();
						} // try
					catch(IOException e)
						{
						    // The error is logged only when the exception carries a message.
						    if(e.getMessage()!=null) Log.e("IO",e.getMessage());
						} // catch (IOException e)						
				} // if(DB_Tool.Database_available(DBAbbrev.DB_PATH+DBAbbrev.DB_NAME)==false)
		} // private void Abbreviation_DB_kopieren()
//	------------------------------------------------------------------------------------------------------------------------	
}
