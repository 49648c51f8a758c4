package europe.de.ftdevelop.aviation.airportcodes;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import europe.de.ftdevelop.aviation.airportcodes.database.DBGame;
import europe.de.ftdevelop.toolbox.DialogBox;

import java.util.Date;

/**
 * Guessing screen for one fixed solution; correctly guessed letters are kept per solution in
 * preferences, and wrong guesses are stored through DBGame.
 */
public class Game extends Activity implements View.OnClickListener{
	TextView First_Letter_Label=null;
	TextView Second_Letter_Label=null;
	TextView Third_Letter_Label=null;
	TextView Fourth_Letter_Label=null;
	EditText Eingabe_Feld=null;
	Button Ok_Button=null;
	
	/**
	 * Must be exactly 4 characters and upper case. It also names the progress preferences file, so
	 * changing it starts with all letters hidden.
	 */
	String Loesung="EDDN";
	String First_Letter="";
	String Second_Letter="";
	String Third_Letter="";
	String Fourth_Letter="";
	String[] Loesung_array=null;
	String Eingebene_Loesung="";
	
	boolean Show_FalseBox=true;
	boolean Auto_Reveal=false;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.game_layout);
        
        setTitle("This is the tower of which airport?");
        
        //Labels für die Buchstaben
        First_Letter_Label=(TextView)findViewById(R.id.Game_FirstLetter_TextView);        
        Second_Letter_Label=(TextView)findViewById(R.id.Game_SecondLetter_TextView);        
        Third_Letter_Label=(TextView)findViewById(R.id.Game_ThridLetter_TextView);        
        Fourth_Letter_Label=(TextView)findViewById(R.id.Game_FourthLetter_TextView);
        //Eigabe Feld für die Lösung
        Eingabe_Feld=(EditText)findViewById(R.id.Game_Eingabe_Edittextview);        
        Eingabe_Feld.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS|InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE);
        //Der Bestätigungsknopf
        Ok_Button=(Button)findViewById(R.id.Game_OK_Button);              
        Ok_Button.setOnClickListener(this);
        //Die Buchstaben, die der User schon erraten hat, aus der SharedPrefferences lesen
        Buchstaben_lesen(Loesung);
        Buchstaben_schreiben();
        //Lösung aufsplitten
        Loesung_array=Eingabe_splitten(Loesung);
        
        Setting_lesen();
    }

    @Override
    public void onResume(){
    	super.onResume();
    	// Opened here and closed in onStop, so each visible period has an open database.
    	DBGame.open_create(this);
    }
    
    @Override
    public void onStop(){
    	super.onStop();
    	Settings_speichern();
    	//Zwischenstand speichern
    	Buchstaben_speichern(Loesung);
      	DBGame.close();
    }
    
	@Override
	public void onClick(View v) {
		// Der Ok Button wurde gedrückt
		if(v==Ok_Button){
			//das eingegebene Wort in Großbuchstaben umwandeln
			
			Eingebene_Loesung=Eingabe_Feld.getText().toString().toUpperCase();
			//4 Buchstaben ?
			
			
			
			if(Eingebene_Loesung.length()==4){
				//Prüfen, auf wie viele Buchstaben das zutrifft
				Eingabe_vergleichen(Loesung, Eingebene_Loesung);
			}
			
			// Cleared even when the input was not 4 characters long; such input gets no feedback.
			Eingabe_Feld.setText("");
		}//Ok_Button
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean Ergebnis=super.onCreateOptionsMenu(menu);
		
		// These ids must match the cases in onOptionsItemSelected.
		menu.add(Menu.NONE, 201, Menu.NONE, "See guesses");
		menu.add(Menu.NONE, 202, Menu.NONE, "Reset Game");
		menu.add(Menu.NONE, 203, Menu.NONE, "Introduction");
		
		SubMenu subitem=menu.addSubMenu(Menu.NONE, 204, Menu.NONE,"Settings" );	
		subitem.add(Menu.NONE, 205, Menu.NONE,"Show false message box" ).setCheckable(true).setChecked(Show_FalseBox);
		subitem.add(Menu.NONE, 206, Menu.NONE,"Reveal correct letter automatically" ).setCheckable(true).setChecked(Auto_Reveal);
		return Ergebnis;	
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean Ergebnis=super.onOptionsItemSelected(item);
		
		switch(item.getItemId()){
			//Die bisherigen Eingaben zeigen
			case 201:{
				Intent Show_Solution=new Intent(this, Game_Listview.class);
				startActivity(Show_Solution);
				break;
			}
			
			//das Spiel reseten
			case 202:{
				Game_reset();
				break;
			}
			
			//Einleiteungsseite
			case 203:{
				Introduction_Page();
				break;
			}
			
			case 204:{
				//Ein Submenu da
				break;
			}
			
			case 205:{
				// Android does not toggle checkable menu items itself, so the state is flipped
				// here and copied into the field.
				item.setChecked(!item.isChecked());
				
				if(item.isChecked()){
					Show_FalseBox=true;
				}else{
					Show_FalseBox=false;
				}				
				break;
			}
			
			case 206:{
				item.setChecked(!item.isChecked());
				
				if(item.isChecked()){
					Auto_Reveal=true;
				}else{
					Auto_Reveal=false;
				}				
				break;
			}
		}
		
		return Ergebnis;
	}

	//Die Einleitungsseite anzeigen
	private void Introduction_Page() {
		String text="The aim of the game is to guess at which airport the tower stands which you can see as a background.\n"+
		"To make it easier, you will be informed if there are one or more letters at the correct position. For an auto revelation, check the menu setting.\n"+
		"Comments please to feedback@airportcodes.example.\n\n"+
		"I give you a little hint. It stands not on the fifth continent.";
		
		new DialogBox(this,DialogBox.ButtonTyp.OK,"Introduction",text,null);
		
	}

	
	//Einstellungen Speichern
	private void Settings_speichern(){
		// The file name and keys must stay as they are, or stored settings are lost; the defaults
		// must match those in Setting_lesen.
		SharedPreferences preference=getSharedPreferences("game_setings", MODE_PRIVATE);
		SharedPreferences.Editor e=preference.edit();
		
		
		e.putBoolean("ShowFalseBox", Show_FalseBox);	    		
		e.putBoolean("AutoReveal", Auto_Reveal);	    		
		
		e.commit();			
	}
	
	
	//Einstellungen holen
	private void Setting_lesen(){
		SharedPreferences preference=getSharedPreferences("game_setings", MODE_PRIVATE);
		
		Show_FalseBox=preference.getBoolean("ShowFalseBox", true);
		Auto_Reveal=preference.getBoolean("AutoReveal", false);
	}	
	
	//Den Zwischenstand des Spiel speichern
	private void Buchstaben_speichern(String Loesung){
		// One file per solution, so progress on different solutions never mixes.
		SharedPreferences preference=getSharedPreferences("game_"+Loesung, MODE_PRIVATE);
		SharedPreferences.Editor e=preference.edit();
		
		e.putString("First", First_Letter);	    		
		e.putString("Second", Second_Letter);	    		
		e.putString("Third", Third_Letter);	    		
		e.putString("Fourth", Fourth_Letter);	    		
		
		e.commit();		
	}
	
	//Den Zwischenstand des Spiel laden
	private void Buchstaben_lesen(String Loesung){
		SharedPreferences preference=getSharedPreferences("game_"+Loesung, MODE_PRIVATE);
		
		// "_" marks a hidden letter. Eingabe_vergleichen tests for this exact value.
		First_Letter	=preference.getString("First", "_");
		Second_Letter	=preference.getString("Second", "_");
		Third_Letter	=preference.getString("Third","_");
		Fourth_Letter	=preference.getString("Fourth", "_");
	}
	
	//Das ganze Spiel auf Anfang setzen
	private void Game_reset(){
		First_Letter="_";
		Second_Letter="_";
		Third_Letter="_";
		Fourth_Letter="_";
		
		Buchstaben_speichern(Loesung);
		Buchstaben_schreiben();
		
		// Also removes the stored wrong guesses shown by Game_Listview.
		DBGame.delete_dataBase(this);
	}
	
	//die richtigen Vergleichen, um die richtigen zu revealen und andere nicht zu überschreiben
	private void Eingabe_vergleichen(String Loesung,String Eingabe){
		String[] Eingabe_array=Eingabe_splitten(Eingabe);
		//String gültig?
		if(Eingabe_array==null){
			new DialogBox(this, DialogBox.ButtonTyp.OK, "Attention", "Your input must have exactly 4 letters!", null);
		}
		
		//Zählen der richtigen Buchstaben
		int Zaehler=0;
		// Counts all matching positions; only 4 means solved.
		int Ergebnis_Zaehler=0;
		
		//Vergleichen
		if(Eingabe_array[0].equals(Loesung_array[0])){
			Ergebnis_Zaehler++;
			//Hinweis Box anzeigen (falls richtige Buchstaben noch nicht vorhanden)!
			if(First_Letter.equals("_")){
				Zaehler++;
			}			
		}
		if(Eingabe_array[1].equals(Loesung_array[1])){
			Ergebnis_Zaehler++;
			//Hinweis Box anzeigen (falls richtige Buchstaben noch nicht vorhanden)!
			if(Second_Letter.equals("_")){
				Zaehler++;
			}
		}
		if(Eingabe_array[2].equals(Loesung_array[2])){
			Ergebnis_Zaehler++;
			//Hinweis Box anzeigen (falls richtige Buchstaben noch nicht vorhanden)!
			if(Third_Letter.equals("_")){
				Zaehler++;
			}
		}
		if(Eingabe_array[3].equals(Loesung_array[3])){
			Ergebnis_Zaehler++;
			//Hinweis Box anzeigen (falls richtige Buchstaben noch nicht vorhanden)!
			if(Fourth_Letter.equals("_")){
				Zaehler++;
			}
		}
		
		if(Ergebnis_Zaehler==4){
			Loesungs_Dialog();
		}else{
			Falsch_Dialog(Zaehler);
		}
	}
	
	
	//Diese Eingabe revealen!
	private void Eingabe_revealen(String Eingabe,boolean Revealen){	
		// Expects exactly 4 characters. Positions that do not match keep their current value, so
		// earlier reveals are never hidden again.
		String[] Eingabe_array=Eingabe_splitten(Eingabe);
		            
		//Vergleichen
		if(Eingabe_array[0].equals(Loesung_array[0])){
			First_Letter=Loesung_array[0];
		}
		if(Eingabe_array[1].equals(Loesung_array[1])){
			Second_Letter=Loesung_array[1];
		}
		if(Eingabe_array[2].equals(Loesung_array[2])){
			Third_Letter=Loesung_array[2];
		}
		if(Eingabe_array[3].equals(Loesung_array[3])){
			Fourth_Letter=Loesung_array[3];
		}
	}
	
	
	
	//die Buchstaben trennen, wenn String 4 Buchstaben besitzt
	private String[] Eingabe_splitten(String text){
		String[] Hilfe=new String[4];
		
		if(text.length()!=4){
			Hilfe=null;
		}else{
			Hilfe[0]=text.substring(0, 1);
			Hilfe[1]=text.substring(1, 2);
			Hilfe[2]=text.substring(2, 3);
			Hilfe[3]=text.substring(3, 4);
		}
		
		return Hilfe;
	}//Eingabe_Splitter 
	
	
	
	//Der Dialog bei richtiger Lösung
    private void Loesungs_Dialog(){
    	// The letters are revealed and saved only after OK is pressed. A correct guess is never
    	// written to DBGame.
    	new DialogBox(this, DialogBox.ButtonTyp.OK, "Congratulation!", "Your answer was correct.\nThis is the tower of Nuermberg (EDDN / NUE), Germany.", new DialogBox.OnOkButtonListener() {
			
			@Override
			public void OnOkButton_Listener() {
				//Den Loesungsfall eintragen
				//Alles eintragen
				Eingabe_revealen(Eingebene_Loesung, true);
				//Anzeigen
				Buchstaben_schreiben();
				//Zwischenstand speichern
				Buchstaben_speichern(Loesung);
				
			}
		});
    }
	
    //DialogBox anzeigen
	private void Falsch_DialogBox(int Zaehler){
		String Dialog_Text;
		DialogBox.ButtonTyp typ=DialogBox.ButtonTyp.OK;
		
		//Richtig verfolgen
		//Keiner richtig oder Dialog nicht anzeigen lassen => Dann kommt ein einfacher
		if(Zaehler==0){
			if(Show_FalseBox==false){
				return;
			}else{
				Dialog_Text="Yor guess was not correct.";
			}
		}else{
			//Wenn autoreval-> dann darf der Text nicht angezeigt werden
			if(Auto_Reveal==true){
				Auto_reveal_proc();
				return;
			}
			Dialog_Text="Yor guess was not correct. But "+String.valueOf(Zaehler)+" of 4 letters were correct. Do you want to reveal them?";
			typ=DialogBox.ButtonTyp.YesNO;
		}
		
		new DialogBox(this, typ, "Not correct", Dialog_Text, new DialogBox.OnOkButtonListener() {
			
			@Override
			public void OnOkButton_Listener() {
				Auto_reveal_proc();				
			}
		});
	}//Falsch_Dialogbox
	
	//Dialog bei falscher Lösung anzeigen und die Eingabe speichern
	private void Falsch_Dialog(int Zaehler){
		//Möglichkeit, die Dialogbox auszuschalten
		Falsch_DialogBox(Zaehler);
		//Die falsche Eingabe in die Datenbank eintragen
		Date date= new Date();
		// Month/day/two-digit year hour:minute; getYear counts from 1900, so subtracting 100
		// leaves two digits from 2000 on. Minutes are not zero-padded, so 5 past shows as ":5".
		String Datum=String.valueOf(date.getMonth()+1)+"/"+String.valueOf(date.getDate())+"/"+String.valueOf(date.getYear()-100)+" "+String.valueOf(date.getHours())+":"+String.valueOf(date.getMinutes());
		// The entry is the guess, two spaces, then the timestamp.
		DBGame.insert(this, null, Eingebene_Loesung+"  "+Datum);

		
	}

	
	//Die richtigen Buchstaben aufdecken und anzeigen
	  private void Auto_reveal_proc(){
		  Eingabe_revealen(Eingebene_Loesung, true);
		  Buchstaben_schreiben();
	  }
	
	
	//Buchstaben schreiben
	private void Buchstaben_schreiben(){
		First_Letter_Label.setText(First_Letter);  
        Second_Letter_Label.setText(Second_Letter);       
        Third_Letter_Label.setText(Third_Letter);        
        Fourth_Letter_Label.setText(Fourth_Letter);
	}
}
