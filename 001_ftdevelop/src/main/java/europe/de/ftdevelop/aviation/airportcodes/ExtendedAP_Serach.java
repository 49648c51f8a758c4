/*
 * An airport search screen that turns form input into an SQL WHERE clause over the airports table,
 * counts the matches and can open a result screen with that clause. Pressing Search calls
 * Filter_starten, which asks the helper methods for one clause per form field, joins them with AND
 * and stores the result in Gesamt_Suchstring. It then runs a count against the database and shows
 * or hides the Show button. Show passes the stored clause to another activity, and Clear resets
 * the form and that clause.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.Tools;

public class ExtendedAP_Serach extends Activity implements View.OnClickListener {
	EditText ICAO_Edit=null;
	EditText IATA_Edit=null;
	EditText FAA_Edit=null;
	EditText APName_Edit=null;
	EditText City_Edit=null;
	EditText Country_Edit=null;
	EditText UTCLower_Edit=null;
	EditText UTCHigher_Edit=null;
	EditText Elev_LowerValue_Edit=null;
	EditText Elev_HigherValue_Edit=null;
	Spinner Elev_Spinner=null;
	
	EditText RWY_LowerValue_Edit=null;
	EditText RWY_HigherValue_Edit=null;
	Spinner RWY_Spinner=null;
	
	EditText Lat_LowerValue_Edit=null;
	EditText Lat_HigherValue_Edit=null;
	EditText Long_LowerValue_Edit=null;
	EditText Long_HigherValue_Edit=null;

	TextView Count_Label=null;
	Button Search_Button=null;
	Button Show_Button=null;
	Button Clear_Button=null;

	SQLiteDatabase database=null;
	/**
	 * Item texts for both unit spinners. get_ValueField_MassEinheit compares the selected text
	 * against these exact strings, so renaming an entry changes the unit conversion.
	 */
	String[] Einheit_Spinner = {"Meter","Feet"};
	
	/**
	 * The WHERE clause from the most recent search. Show reads it, and Clear empties it.
	 */
	String Gesamt_Suchstring="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.logbook_extended_apsearch);


				ICAO_Edit=(EditText)findViewById(R.id.Extended_APSearch_ICAO);
				IATA_Edit=(EditText)findViewById(R.id.Extended_APSearch_IATA);
				FAA_Edit=(EditText)findViewById(R.id.Extended_APSearch_FAA);
				APName_Edit=(EditText)findViewById(R.id.Extended_APSearch_APName);
				City_Edit=(EditText)findViewById(R.id.Extended_APSearch_City);
				Country_Edit=(EditText)findViewById(R.id.Extended_APSearch_Country);
				UTCLower_Edit=(EditText)findViewById(R.id.Extended_APSearch_UTCLower);
				UTCHigher_Edit=(EditText)findViewById(R.id.Extended_APSearch_UTCHigher);
				Elev_LowerValue_Edit=(EditText)findViewById(R.id.LogBook_Extended_APSearch_Elev_LowerValue);
				Elev_HigherValue_Edit = (EditText)findViewById(R.id.LogBook_Extended_APSearch_Elev_HigherValue);
				Elev_Spinner = (Spinner)findViewById(R.id.LogBook_Extended_APSearch_Elev_Spinner);
				// Both spinners use the same unit array, so Elevation and runway length offer the
				// same two choices.
				ArrayAdapter<String> elev_spinner_adapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Einheit_Spinner);
				elev_spinner_adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);				
				Elev_Spinner.setAdapter(elev_spinner_adapter);
				
				RWY_LowerValue_Edit=(EditText)findViewById(R.id.Extended_APSearch_RWY_LowerValue);
				RWY_HigherValue_Edit = (EditText)findViewById(R.id.Extended_APSearch_RWY_HigherValue);
				RWY_Spinner = (Spinner)findViewById(R.id.Extended_APSearch_RWY_Spinner);
				ArrayAdapter<String> rwy_spinner_adapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Einheit_Spinner);
				rwy_spinner_adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);				
				RWY_Spinner.setAdapter(rwy_spinner_adapter);
				
				Lat_LowerValue_Edit=(EditText)findViewById(R.id.Extended_APSearch_LatLower);
				Lat_HigherValue_Edit=(EditText)findViewById(R.id.Extended_APSearch_LatHigher);				
				Long_LowerValue_Edit=(EditText)findViewById(R.id.Extended_APSearch_LongLower);
				Long_HigherValue_Edit=(EditText)findViewById(R.id.Extended_APSearch_LongHigher);

				Show_Button=(Button)findViewById(R.id.LogBook_Extended_APSearch_Show_Button);
				Show_Button.setOnClickListener(this);	
				Search_Button=(Button)findViewById(R.id.LogBook_Extended_APSearch_Search_Button);
				Search_Button.setOnClickListener(this);	
				Clear_Button=(Button)findViewById(R.id.LogBook_Extended_APSearch_Clear_Button);
				Clear_Button.setOnClickListener(this);
				Count_Label=(TextView)findViewById(R.id.Extended_APSearch_CounLabel);				

	}

	public void onClick(View view) {
		// The three checks compare the view by reference, so each button only triggers its own
		// action.
		if (view==Search_Button) {
			Filter_starten(); } 
		if (view==Show_Button) {
			Anzeige_starten(Gesamt_Suchstring); } 
		if (view==Clear_Button) {
			Anzeige_loeschen(); }
	}

	// Aus Textfeld ein Suchstring erstellen
	private String get_Textfield(EditText edit) {
		// Turns free text into a LIKE pattern wrapped in wildcards. An empty field gives "%",
		// which keeps that column from narrowing the search. For example, "ed?y*" becomes
		// "%ED_Y%%" and "o'hare" becomes "%O''HARE%". The quote is doubled because the pattern is
		// placed inside single quotes in Filter_starten.
		String Suchstring="%";
		if (edit.getText().toString().length()==0 ) {
			Suchstring="%";
		} else {
			// Suchstring bauen, Hochkommas für SQL maskieren
			Suchstring=Suchstring+edit.getText().toString().toUpperCase().replace("'", "''").replace("?", "_").replace("*", "%")+"%";
		}
		return Suchstring;
	}

	/**
	 * Converts the entered number into the unit the column uses. With Meter_wandeln true, a Meter
	 * value is converted to feet: 100 becomes (int)328.1, which is 328. With it false, a Feet
	 * value is converted to meters: 8000 becomes (int)2438.28, which is 2438. A value already in
	 * the target unit is left as it is. 0 is passed to Tools.ParseInt as the fallback.
	 */
	private String get_ValueField_MassEinheit(EditText edit, String Einheit, boolean Meter_wandeln) {
		String Wert="";
		if (edit.getText().toString().length()==0 ) {
			// Get_Elev_string calls this only for non-empty fields, so this default is not reached
			// through the shown callers.
			Wert="999999";
		} else {
			int Value=Tools.ParseInt(edit.getText().toString(), 0);
			if(Meter_wandeln) {
				if(Einheit.equals("Meter")) {Value=(int)((float)Value*3.2810f);}
			} else {
				if(Einheit.equals("Feet")) {Value=(int)(Value*0.3047851);}
			}
			Wert=String.valueOf(Value);
		}
		return Wert;
	}

	/**
	 * Builds "(col >= low)", "(col <= high)", both joined with AND, or an empty string when both
	 * fields are empty. One bound alone gives an open-ended range. The unit comes from the
	 * spinner's current selection and applies to both bounds.
	 */
	private String Get_Elev_string(EditText Lower_Edit, EditText Higher_Edit, Spinner Masseinheit_Spinner, String DB_Column, boolean Meter_wandeln) {
		String SQL_Elev="";
		if (Lower_Edit.getText().toString().length()==0 && Higher_Edit.getText().toString().length()==0) {
			SQL_Elev="";
		} else {
			if(Lower_Edit.getText().toString().length()>0) {
				SQL_Elev="("+DB_Column+" >= "+get_ValueField_MassEinheit(Lower_Edit, Masseinheit_Spinner.getSelectedItem().toString(), Meter_wandeln)+")"; }
			if(Higher_Edit.getText().toString().length()>0) {
				if(SQL_Elev.length()>0) { SQL_Elev=SQL_Elev+" AND "; }
				SQL_Elev=SQL_Elev+"("+DB_Column+" <= "+get_ValueField_MassEinheit(Higher_Edit, Masseinheit_Spinner.getSelectedItem().toString(), Meter_wandeln)+")"; }
		}
		return SQL_Elev;
	}
	
	/**
	 * Works like Get_Elev_string, but the entered text goes into the clause as typed, with no unit
	 * conversion or number parsing.
	 */
	private String Get_Geo_string(EditText Lower_Edit, EditText Higher_Edit, String DB_Column) {
		String SQL_Elev="";
		if (Lower_Edit.getText().toString().length()==0 && Higher_Edit.getText().toString().length()==0) {
			SQL_Elev="";
		} else {
			if(Lower_Edit.getText().toString().length()>0) {
				SQL_Elev="("+DB_Column+" >= "+Lower_Edit.getText().toString()+")"; }
			if(Higher_Edit.getText().toString().length()>0) {
				if(SQL_Elev.length()>0) { SQL_Elev=SQL_Elev+" AND "; }
				SQL_Elev=SQL_Elev+"("+DB_Column+" <= "+Higher_Edit.getText().toString()+")"; }
		}
		return SQL_Elev;
	}
	
	/**
	 * Builds the same kind of range clause for the UTC column from the two UTC fields, inserting
	 * the text as typed.
	 */
	private String Get_UTC_string() {
		String SQL_UTC="";
		if (UTCLower_Edit.getText().toString().length()==0 && UTCHigher_Edit.getText().toString().length()==0) {
			SQL_UTC="";
		} else {
			if(UTCLower_Edit.getText().toString().length()>0) {
				SQL_UTC="(UTC >= "+UTCLower_Edit.getText().toString()+")"; }
			if(UTCHigher_Edit.getText().toString().length()>0) {
				if(SQL_UTC.length()>0) { SQL_UTC=SQL_UTC+" AND "; }
				SQL_UTC=SQL_UTC+"(UTC <= "+UTCHigher_Edit.getText().toString()+")"; }
		}
		return SQL_UTC;
	}
	
	private void Filter_starten() {
		// SQL-String aufbauen
		String SQL_ICAO="(upper(ICAO) like '"+get_Textfield(ICAO_Edit)+"')"; 
		String SQL_IATA="(upper(IATA) like '"+get_Textfield(IATA_Edit)+"')"; 
		String SQL_FAA="(upper(FAA) like '"+get_Textfield(FAA_Edit)+"')"; 
		String SQL_APName="(upper(Airportname) like '"+get_Textfield(APName_Edit)+"')"; 
		String SQL_City="(upper(City) like '"+get_Textfield(City_Edit)+"')"; 
		String SQL_Country="(upper(Country) like '"+get_Textfield(Country_Edit)+"')"; 
		
		// Elevation bounds are converted to feet and runway-length bounds to meters, so the
		// Elevation and Length columns are compared in those units.
		String SQL_Elev=Get_Elev_string(Elev_LowerValue_Edit, Elev_HigherValue_Edit, Elev_Spinner, "Elevation", true);
		String SQL_RWY=Get_Elev_string(RWY_LowerValue_Edit, RWY_HigherValue_Edit, RWY_Spinner, "Length", false);		
		
		String SQL_Geo_Lat=Get_Geo_string(Lat_LowerValue_Edit, Lat_HigherValue_Edit, "Latfloat");		
		String SQL_Geo_Long=Get_Geo_string(Long_LowerValue_Edit, Long_HigherValue_Edit, "Longfloat");		
		String SQL_UTC=Get_UTC_string();
		
		String AND_Text=" AND ";
		Gesamt_Suchstring=SQL_ICAO+AND_Text+SQL_IATA+AND_Text+SQL_FAA+AND_Text+SQL_APName+AND_Text+SQL_City+AND_Text+SQL_Country;
		// Range clauses are only appended when they are non-empty, which keeps a dangling AND out
		// of the query.
		if(SQL_Elev.length()>0) { Gesamt_Suchstring=Gesamt_Suchstring+AND_Text+SQL_Elev; }
		if(SQL_UTC.length()>0) { Gesamt_Suchstring=Gesamt_Suchstring+AND_Text+SQL_UTC; }
		// Runway length is held in a separate runway table. An airport matches when its ICAO
		// appears among the Codes of runways inside the length range, so a single long enough
		// runway is sufficient.
		if(SQL_RWY.length()>0) { Gesamt_Suchstring=Gesamt_Suchstring+AND_Text+"ICAO"+" in ( select Code from runway where "+SQL_RWY+")"; }
		if(SQL_Geo_Lat.length()>0) { Gesamt_Suchstring=Gesamt_Suchstring+AND_Text+SQL_Geo_Lat; }
		if(SQL_Geo_Long.length()>0) { Gesamt_Suchstring=Gesamt_Suchstring+AND_Text+SQL_Geo_Long; }
		
		// Datenbankverbindung öffnen
		SQLiteDatabase ThisDatabase=DB_Tool.Datenbank_oeffnen(this,"/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/","airport2.db");
		// Both the airports and the runway tables must exist, because the runway filter uses a
		// subquery on the second one. If either is missing, the user only sees a dialog and the
		// count and Show button keep their previous state.
		if (ThisDatabase==null || DB_Tool.Datenbank_Tabelle_vorhanden("/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "airport2.db", "airports")==false
				|| DB_Tool.Datenbank_Tabelle_vorhanden("/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "airport2.db", "runway")==false
				) {
			new DialogBox(this,"Attention","Database could not be opened!\n\nPlease check if created correctly!");
		} else {
			Cursor ThisCursor=null;
			try{
				// Passing null for the columns selects all of them. If the query throws, the
				// cursor stays null and the code below treats that as zero matches.
				ThisCursor = ThisDatabase.query("airports", null,Gesamt_Suchstring, null, null, null, null); 
			} catch(Exception e) {
			} 
			// The Show button is only visible after a search that returned at least one row, so a
			// result screen is never opened for an empty result.
			if (ThisCursor==null || ThisCursor.getCount()<=0) {
				Show_Button.setVisibility(View.GONE);
				Count_Label.setText("0");
				} else {
					Show_Button.setVisibility(View.VISIBLE);
					Count_Label.setText(String.valueOf( ThisCursor.getCount() ));
			}		
			// Only the count is shown, so cursor and database are released here.
			if (ThisCursor!=null) ThisCursor.close();
			ThisDatabase.close();
		}		
	}

	/**
	 * The parameter has the same name as the field, and onClick passes the field in. The clause
	 * travels under the key "Hauptsuch_String" inside a bundle stored as the extra
	 * "SearchPageFilter", and the target activity reads it from there.
	 */
	private void Anzeige_starten(String Gesamt_Suchstring) {
		Intent FVTS = new Intent(SearchPageFilter.ACTION_NORMAL_SEARCH);
		Bundle bundle=new Bundle();
		bundle.putString("Hauptsuch_String", Gesamt_Suchstring);
		FVTS.putExtra("SearchPageFilter", bundle);
		startActivityForResult(FVTS, 0);		
	}	

	/**
	 * Clears every input field but leaves the spinner selections and Count_Label unchanged. Hiding
	 * Show together with emptying the clause keeps the view from opening an unfiltered search.
	 */
	private void Anzeige_loeschen() {
		ICAO_Edit.setText("");
		IATA_Edit.setText("");
		FAA_Edit.setText("");
		APName_Edit.setText("");
		City_Edit.setText("");
		Country_Edit.setText("");
		Elev_LowerValue_Edit.setText("");
		Elev_HigherValue_Edit.setText("");
		RWY_LowerValue_Edit.setText("");
		RWY_HigherValue_Edit.setText("");
		Lat_LowerValue_Edit.setText("");
		Lat_HigherValue_Edit.setText("");
		Long_LowerValue_Edit.setText("");
		Long_HigherValue_Edit.setText("");
		UTCLower_Edit.setText("");
		UTCHigher_Edit.setText("");
		Gesamt_Suchstring="";
		Show_Button.setVisibility(View.GONE);
	}
}
