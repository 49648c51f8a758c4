/*
 * Displays NOTAM results either as HTML in a WebView or as a list with one text line per row, and
 * lets the user scan for SNOWTAMs, store the lines in NotamDB, export them to a text file, decode
 * a SNOWTAM or delete stored entries. onCreate reads its input from the static fields Inhalt
 * (HTML), Inhalt_Liste (lines) and Selected_Codes, so these must be filled before the activity
 * starts. The intent action picks the mode: ACTION_WEBVIEW and ACTION_TABLEVIEW show a fresh
 * query, while ACTION_TABLEVIEW_ONLY shows rows recalled from NotamDB and filtered by the code
 * spinner. Saving runs on a worker thread that reports back to the UI thread through
 * notam_handler. The list's text style lives in a hidden template TextView whose colour, size and
 * typeface every row copies.
 */
package europe.de.ftdevelop.aviation.airportcodes.Notam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import europe.de.ftdevelop.aviation.airportcodes.R;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.DiskTool;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.MenuTools;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.TextColorPicker;
import europe.de.ftdevelop.toolbox.TextSizePicker;
import europe.de.ftdevelop.toolbox.TextStylePicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;
import java.util.Arrays;

public class Notam_Indication extends Activity{
	
	public static String ACTION_WEBVIEW = "ACTION_WEBVIEW";
	public static String ACTION_TABLEVIEW = "ACTION_TABLEVIEW";
	public static String ACTION_TABLEVIEW_ONLY = "ACTION_TABLEVIEW_ONLY";
	/**
	 * Static, so it is shared by every instance; RecallNotams_holen replaces it with rows from the
	 * database, and the save, snowtam and export actions all read it.
	 */
	public static ArrayList<String> Inhalt_Liste = null;
	public static String Inhalt = "";
	public static String[] Selected_Codes = null;
	
	/**
	 * Copied once when the instance is built; from then on the spinner narrows it to a single code
	 * or resets it to the full Selected_Codes.
	 */
	private String[] actual_Codes = Notam_Indication.Selected_Codes;
	
	LinearLayout Tabellen_Layout = null;
	LinearLayout WebView_Layout = null;
	LinearLayout Normal_Layout = null;
	LinearLayout Recall_Layout = null;
	ListView Tabelle = null;
	WebView webview =null;
	Button ChangeView_Button = null;
	Button SnowtamCheck_Button = null;
	Button Save_Button = null;
	Button Delete_Button = null;
	Spinner Code_Spinner = null;
	MenuTools menutools = null;
	
	/**
	 * Never added to a layout; it only holds the chosen colour, size and typeface, which MenuTools
	 * edits and Tabellenadapter copies onto each row.
	 */
	TextView TabelleItem_View = null;
	boolean asWebView = false;
	
	String actual_Action ="";
	String Dateiname_Textstyle = "NotamIndication_Textstyle";

	private ArrayList<String> Snowtam_ApCodes_Liste = new ArrayList<String>();	
	String aktueller_Airport = "";
	
	ProgressDialog progressDialog = null;
	
	int Zaehler = 0;
	/**
	 * Values sent in Message.arg1 to tell notam_handler what the save thread has reached.
	 */
	int Message_Dismiss = 0;
	int Message_Update = 1;
	int Message_Failure = 2;
	
	/**
	 * "(1)" is replaced by the failure count before the toast is shown.
	 */
	String Toast_Failure_Text = "Failure during saving. (1) could not be saved.";
	private Runnable Toast_Runable = new Runnable(){
		public void run() {Toast.makeText(Notam_Indication.this, Toast_Failure_Text, Toast.LENGTH_SHORT).show();}
	};
	
	/**
	 * Created on the UI thread as a field, so messages sent from the save thread are handled
	 * there. Only Message_Dismiss and Message_Failure cause any action; the per-line
	 * Message_Update messages have no effect.
	 */
	private Handler notam_handler = new Handler(){
		public void handleMessage(Message msg) 
		{
			if (msg.arg1 == Message_Dismiss) {progressDialog.dismiss ();}
			if (msg.arg1 == Message_Failure) {
				// The replacement is stored back into the field, so the text keeps the first count
				// once "(1)" has been replaced.
				Toast_Failure_Text = Toast_Failure_Text.replace("(1)", String.valueOf(msg.arg2));
				post (Toast_Runable);
			}
		}
	};
	
	static String Notam_Directory = "/sdcard/Notam_Export/";

	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		setContentView(R.layout.notam_indication_layout);
		setTitle("Menu for options or click on a Notam");
		
		//Views
		Normal_Layout = (LinearLayout)findViewById(R.id.Notam_Indication_Normal_Layout);
		Recall_Layout = (LinearLayout)findViewById(R.id.Notam_Indication_Recall_Layout);
		
		SnowtamCheck_Button = (Button)findViewById(R.id.Notam_Indication_SnowtamCheck_Button);
		SnowtamCheck_Button.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {SnowtamCheck();}});
		
		Save_Button = (Button)findViewById(R.id.Notam_Indication_Save_Button);
		Save_Button.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {Notams_speichern_Thread(Inhalt_Liste);}});
			
		ChangeView_Button = (Button)findViewById(R.id.Notam_Indication_ChangeView_Button);
		ChangeView_Button.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {ChangeView();}});
		
		Delete_Button = (Button)findViewById(R.id.Notam_Indication_Delete_Button);
		Delete_Button.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {Delete_Range_DialogBox();}});
		
		Tabellen_Layout = (LinearLayout)findViewById(R.id.Notam_Indication_Tabellen_Layout);
		WebView_Layout = (LinearLayout)findViewById(R.id.Notam_Indication_WebView_Layout);
		
		Tabelle = (ListView)findViewById(R.id.Notam_Indication_Tabelle_Listview);
		Tabelle.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{public void onItemClick(AdapterView<?> parent, View view, int position, long id){}});
		TabelleItem_View = new TextView(this);
		menutools = new MenuTools(this,new TextView[] {TabelleItem_View}, null, null);
		// Needs TabelleItem_View, so it must run after that view is built.
		Textstyle_laden();
		webview = new WebView(this);
		webview.getSettings().setBuiltInZoomControls(true);
		WebView_Layout.addView(webview);
		
		//Parameter-Auswertung
		//1.Fall => Normale Notamabfrage mit WebView
		if (getIntent().getAction()!=null)
		{
			if (getIntent().getAction().equals(ACTION_WEBVIEW))
			{
				// With no data the buttons are disabled and Inhalt is set to "" so WebView_setzen
				// still has a string to load.
				if (Inhalt == null || Inhalt.length() == 0)
				{
					Buttons_enabeln(false);
					Inhalt = "";
					new DialogBox(this,"Information","No notam data was received.\nPleae try again and check internet connection.\n\nMaybe the notam server rejected the query due to too many queries at the moment.");
				}
				
				Normal_Layout.setVisibility(View.VISIBLE);
				Recall_Layout.setVisibility(View.GONE);
				WebView_setzen();
			}}
		
		//2.Fall => Normale Notamabfrage mit Tabelle
		if (getIntent().getAction()!=null)
		{
			if (getIntent().getAction().equals(ACTION_TABLEVIEW))
			{
				if (Inhalt_Liste == null || Inhalt_Liste.size() == 0)
				{
					Buttons_enabeln(false);
					Inhalt_Liste = new ArrayList<String>();
					new DialogBox(this,"Information","No notam data was received.\nPleae try again and check internet connection.\n\nMaybe the notam server rejected the query due to too many queries at the moment.");
				}
				
				Normal_Layout.setVisibility(View.VISIBLE);
				Recall_Layout.setVisibility(View.GONE);
				Tabelle_installieren();
			}}
		
		//3.Fall => Manuelle Notamabfrage mit Tabelle
		if (getIntent().getAction()!=null)
		{
			// Only this mode sets actual_Action, so Tabelle_setzen skips loading the list; rows
			// come in through the spinner's selection callback, which calls RecallNotams_holen.
			if (getIntent().getAction().equals(ACTION_TABLEVIEW_ONLY))
			{
				Normal_Layout.setVisibility(View.GONE);
				Recall_Layout.setVisibility(View.VISIBLE);
				
				actual_Action = ACTION_TABLEVIEW_ONLY;
				Tabelle_installieren();
			}}
		
		Code_Spinner = (Spinner)findViewById(R.id.Notam_Indication_Code_Spinner);
		// Called after the action branches because the spinner's listener reloads the list from
		// the database.
		Code_Spinner_setzen(Notam_Indication.Selected_Codes);
	}

	public void onStop ()
	{
	  super.onStop ();
	}
	
	private void Textstyle_laden()
	{
		SharedPreferences Einstellungen = getSharedPreferences(Dateiname_Textstyle,MODE_PRIVATE);
		// Falls back to the template view's current colour, size 15 and normal style when nothing
		// has been saved yet.
		Tools.Load_TextProperty(Einstellungen, new TextView[]{TabelleItem_View}, TabelleItem_View.getTextColors().getDefaultColor(),15,TextStylePicker.NORMAL);
	}
	
	private void Textstyle_speichern()
	{Tools.Save_TextProperty(Notam_Indication.this, getSharedPreferences(Dateiname_Textstyle,MODE_PRIVATE), new TextView[]{TabelleItem_View});}
	
	private void Code_Spinner_setzen (String[] Selected_Codes)
	{
		// Builds a new list so "All" can be put at position 0 in front of the codes; for codes
		// {EDDF, EDDM} the spinner shows All, EDDF, EDDM.
		ArrayList<String> Eintraege = new ArrayList<String>(Arrays.asList(Selected_Codes));
		Eintraege.add(0, "All");
		ArrayAdapter<String> Code_Spinner_Adapter = new ArrayAdapter<String>(Notam_Indication.this,android.R.layout.simple_spinner_item,Eintraege);
		Code_Spinner_Adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		Code_Spinner.setAdapter(Code_Spinner_Adapter);
		Code_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{public void onItemSelected(AdapterView<?> parent,View view, int position, long id){
				String Code = ((TextView)view).getText().toString();
				CodeSpinner_Item_Selected(Code);
			}

			public void onNothingSelected(AdapterView<?> parent) {}});
	}
	
	private void CodeSpinner_Item_Selected(String Code)
	{
		// "All" restores the full code array; any other entry becomes a one-element array, which
		// Delete_Range_DialogBox later reads at index 0.
		if (Code.equals("All")) {actual_Codes = Selected_Codes;}
		else{actual_Codes = new String[]{Code};}
		
		RecallNotams_holen(actual_Codes);
		Tabelle_laden();
	}
	
	//Analyse der einzelnen Zeilen auf das Wort Snowtam + ICAO-Code
	private void SnowtamCheck ()
	{
		// A line counts as an airport heading when the lines just before and after it are empty
		// strings; every line containing SNOWTAM in any case then adds that heading's code once.
		// Codes found by earlier checks stay in Snowtam_ApCodes_Liste.
		for (int i=0;i<Inhalt_Liste.size();i++)
		{
			// The i < size-2 bound keeps get(i+2) inside the list.
			if (i<Inhalt_Liste.size()-2 && Inhalt_Liste.get(i).length()==0 && Inhalt_Liste.get(i+2).length()==0)
			{try {aktueller_Airport = Inhalt_Liste.get(i+1);
			}catch(Exception ex){}}
			
			String text = Inhalt_Liste.get(i);
			if (text.toUpperCase().contains("SNOWTAM"))
			{
				if (Tools.in_Liste_vorhanden(Snowtam_ApCodes_Liste, aktueller_Airport) == false)				                      
				{Snowtam_ApCodes_Liste.add(aktueller_Airport);}
			}
		}
		SnowtamCheck_DialogBox();
	}
	
	private void SnowtamCheck_DialogBox()
	{
	  new DialogBox(Notam_Indication.this,"Snowtams present for","(Select resp. snowtam to decode)\n\n" + Tools.ArrayList_to_String(Snowtam_ApCodes_Liste));
	}

	//Tabelle mit Notams vorbereiten
	private void Tabelle_installieren()
	{
		Tabelle.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{public void onItemClick(AdapterView<?> parent, View view, int position, long id){Tabelle_ItemSelected_Menu(view);}});
		Tabelle_setzen();
	}
	
	private void Tabelle_ItemSelected_Menu(View view)
	{
		ArrayList<String> items_Liste = new ArrayList<String>();
		items_Liste.add("Copy to clipboard");
		
		// Treats the second child of the row layout as the NOTAM text; Snowtam_Decoder,
		// CopyToClipBoard and Delete_Items read it the same way.
		TextView textview = (TextView)((LinearLayout)view).getChildAt(1);
		String text = textview.getText().toString();
		if (text.toUpperCase().contains("SNOWTAM")) {items_Liste.add("Decode Snowtam");}
		// Delete is offered only for rows recalled from the database.
		if (actual_Action.equals(Notam_Indication.ACTION_TABLEVIEW_ONLY)){items_Liste.add("Delete");}
		
		Tabelle_Selection_Picker (view,items_Liste.toArray(new String[0]));
	}
	
	private void Tabelle_laden()
	{
		// A new adapter is set each time, which is also how style changes reach rows already
		// shown.
		if (Inhalt_Liste!=null){Tabelle.setAdapter(new Tabellenadapter(Notam_Indication.this, Inhalt_Liste));}
		else {Buttons_enabeln(false);}
	}
	
	private void Buttons_enabeln (boolean aVisible)
	{SnowtamCheck_Button.setEnabled(aVisible);ChangeView_Button.setEnabled(aVisible);Save_Button.setEnabled(aVisible);}
	
	private void Tabelle_Selection_Picker (final View view,String[] items)
	{
		new SelectionPicker(this,SelectionPicker.ItemTyp.NormalItem,items, 
		new SelectionPicker.OnSelectionSelected(){
			public void onSelectionSelected(String Selection, int Position) {
				// Matching is done on the menu labels, so these strings must stay equal to those
				// added in Tabelle_ItemSelected_Menu.
				if(Selection.equals("Copy to clipboard")){CopyToClipBoard(view);}
				if(Selection.equals("Decode Snowtam")){Snowtam_Decoder(view);}
				if(Selection.equals("Delete")){Delete_Items(view);}
			}});
	}
	
	private void Snowtam_Decoder(View view)
	{
		TextView textview = (TextView)((LinearLayout)view).getChildAt(1);
		String Notam_text = textview.getText().toString();
		Intent intent = new Intent(Notam_Indication.this, Notam_DecoderPage.class);
		intent.putExtra("Snowtam", Notam_text);
		startActivity(intent);
	}
	
	private void WebView_setzen()
	{
		WebView_Layout.setVisibility(View.VISIBLE);
		Tabellen_Layout.setVisibility(View.GONE);
		// The base URL is a placeholder; the page comes entirely from Inhalt. asWebView becomes
		// true only when content was loaded, which ChangeView uses to choose the next view.
		if (Inhalt!=null) {webview.loadDataWithBaseURL("fake://not/needed",Inhalt,"text/html", "utf-8", "");
		asWebView=true;}
	}
	
	private void Tabelle_setzen()
	{
		WebView_Layout.setVisibility(View.GONE);
		Tabellen_Layout.setVisibility(View.VISIBLE);
		// In ACTION_TABLEVIEW_ONLY mode the list is filled by the spinner, so it is not reloaded
		// here.
		if (actual_Action.equals(Notam_Indication.ACTION_TABLEVIEW_ONLY)==false){Tabelle_laden();}
		asWebView=false;
	}
	
	private void ChangeView()
	{
		if (asWebView){Tabelle_installieren();}
		else {WebView_setzen();}
	}
	
	private void Notams_speichern_Thread(final ArrayList<String> Liste)
	{
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("Saving Notams");
		progressDialog.show();
		
		new Thread(new Runnable(){
		// The list is passed in rather than read from the field, so the thread works on the list
		// given when Save was pressed.
		public void run() {Notams_speichern(Liste);}}).start();
	}
	
	/**
	 * Runs on the worker thread. SNOWTAM lines are stored under the code between "A)" and "B)";
	 * other lines are stored only if they contain "A)", with code and name from
	 * Flughafen_extrahieren. Single quotes become double quotes before insert. Failed inserts are
	 * counted and the loop goes on.
	 */
	private void Notams_speichern(ArrayList<String> Liste)
	{
		NotamDB notamdb = new NotamDB(this);
		int Count_Failure = 0;			
		boolean FailureDuringSaving = false;
		for (int i=0;i<Liste.size();i++)
		{
			String Zeile = Liste.get(i);
			String[] Flughafen = new String[] { "", "" };
			//Snowtam-Check
			if (Zeile.toUpperCase().contains("SNOWTAM"))
			{
				String[] Snowtam_Flughafen = Flughafen_extrahieren_aus_Snowtam(Zeile.replace("\n", " "));
				try {notamdb.insert(Snowtam_Flughafen[0], "", Zeile.replace("'", "\""), true);}
				catch (Exception e) {FailureDuringSaving = true; Count_Failure++;}
			}
			//Normaler Check
			else
			{
				if (Zeile.contains("A)"))
				{
					Flughafen = Flughafen_extrahieren(Zeile.replace("\n", " "));
					try{notamdb.insert(Flughafen[0], Flughafen[1], Zeile.replace("'", "\""), true);}
					catch (Exception e) {FailureDuringSaving = true; Count_Failure++;}
				}
			}
			
			Message msg = new Message();
			msg.arg1 = Message_Update;
			notam_handler.sendMessage(msg);
		}
		
		Message msg = new Message();
		msg.arg1 = Message_Dismiss;
		notam_handler.sendMessage(msg);
		
		notamdb.close ();
		
		// Sent after the dismiss message, so the progress dialog closes before the failure toast
		// appears.
		if (FailureDuringSaving){notam_handler.sendMessage(Tools.GetMsg(Message_Failure,Count_Failure));}
	}
	
	private String[] Flughafen_extrahieren_aus_Snowtam(String Zeile)
	{
		String Anfang_Pattern = "A)";
		String Ende_Pattern = "B)";				
		int Position_Anfang = Zeile.indexOf(Anfang_Pattern); 
		int Position_Ende = Zeile.indexOf(Ende_Pattern);		
		String[] Code={"",""};
		if (Position_Anfang > -1)
		{
			// The end index is one before "B)", which drops the space before it. Example: "A) EDDF
			// B) 1201" gives start 0 and end 8, so substring(2,7) is " EDDF", trimmed to "EDDF".
			// Without "B)" the rest of the line after "A)" is taken.
			if (Position_Ende > -1) {Code[0] = Zeile.substring(Position_Anfang+Anfang_Pattern.length(),Position_Ende-1).trim();}
			else {Code[0] = Zeile.substring(Position_Anfang+Anfang_Pattern.length()).trim();}
		}
		
		return Code;
	}
	
	private String[] Flughafen_extrahieren(String Zeile)
	{	
		int Position_Anfang = Zeile.indexOf("A)");
		// Finds the next ")" after "A)", the one closing the following item label, and stops one
		// character before it, so the label letter is cut off.
		int Position_Ende = Zeile.indexOf(")",Position_Anfang+2)-1;
		String[] dummyReturn = {"",""};
		
		if (Position_Anfang > -1 && Position_Ende > -1)
		{
			String dummy = Zeile.substring(Position_Anfang,Position_Ende);
			String[] Hilfe = dummy.split(" ");
			// The first word of exactly four characters is taken as the code; everything after it
			// up to the end index becomes the name. Example: "A) EDDF FRANKFURT B) 1201" gives end
			// 18, the piece "A) EDDF FRANKFURT ", the code "EDDF" at position 3 and the name "
			// FRANKFURT ".
			for (int i=0;i<Hilfe.length;i++) {if (Hilfe[i].trim().length()== 4){dummyReturn[0] = Hilfe[i]; break;}}
			int Position = dummy.indexOf(dummyReturn[0]);
			// Position 0 would mean the piece starts with the code, which cannot happen because it
			// starts with "A)", so in that case the name stays empty.
			if (Position>0) {dummyReturn[1] = dummy.substring(Position + dummyReturn[0].length());}
			return dummyReturn;
		}
		else {return dummyReturn;}	
	}
	
	//Notams Exportieren
	private void Export_Notam_InputBox()
	{
		if (Inhalt_Liste!=null && Inhalt_Liste.size()!=0)
		{
			// In the recall mode there is no HTML content, so the action alone allows the export.
			if ((Inhalt!=null && Inhalt.length()!=0)|| getIntent().getAction().equals(ACTION_TABLEVIEW_ONLY))
			{
				new InputBox(this,"Enter Filename",
				new InputBox.OnInputBox_Input()
				{public void onInputBox_Input (String Input){
					// An empty file name is ignored.
					if (Input.length () > 0){Export_Notam(Input);}}});
			}
			else {new DialogBox(this,"Inbformation","No Notams avaialable to export");}
		}
		else {new DialogBox(this,"Inbformation","No Notams avaialable to export");}
	}
	
	private void Export_Notam(String Filename)
	{
		// The loop runs backwards so that each insert only shifts entries already visited. The
		// blank line goes before the line preceding each "A)" line. The loop stops at index 2 and
		// works on a copy, so the shown list stays as it is.
		ArrayList<String> Liste = new ArrayList<String>(Inhalt_Liste);
		for (int i=Liste.size()-1;i>1;i--)
		{
			if (Liste.get(i).contains("A)")){Liste.add(i-1,"\n");}
		}
		
		// Calls the static overload, which writes a text file; the one-argument instance method
		// writes to the database instead.
		Notams_speichern(this, Filename, Liste);
	}
	
	// Writes the lines to Filename in Notam_Directory and names the file; also the SNOWTAM decoder page's export.
	static void Notams_speichern(Context context, String Filename, ArrayList<String> Liste)
	{
		// Makes sure the export directory exists before the write; the stored message appears only
		// when the write reports success.
		DiskTool.isDirectoryAvailable(Notam_Directory, true);
		if (DiskTool.Textdatei_schreiben_File(context, Notam_Directory + Filename, Liste))
		{
			new DialogBox(context,"Stored","Notams stored at:\n" + Notam_Directory + Filename);
		}
	}
	
	private void CopyToClipBoard (View view)
	{
		TextView textview = (TextView)((LinearLayout)view).getChildAt(1);
		ClipboardManager clipboard_manager = (android.text.ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
		clipboard_manager.setText(textview.getText().toString());
	}
	
	//Items löschen
	private void Delete_Items(View view)
	{
		TextView textview = (TextView)((LinearLayout)view).getChildAt(1);
		String Notam_text = textview.getText().toString();
		
		NotamDB notamdb = new NotamDB(this);
		// Deletes by the full NOTAM text; any result other than -1 is reported as a deletion.
		int Ergebnis = notamdb.delete(Notam_text);
		if (Ergebnis>-1) {Toast.makeText(this, "Item deleted", Toast.LENGTH_SHORT).show();}
		notamdb.close();
		
		// Reloads the rows for the current spinner filter so the list matches the database.
		RecallNotams_holen(actual_Codes);
		Tabelle_laden();
	}
	
	private void Delete_Range_DialogBox()
	{
		String DialogText = "";
		// Reads the spinner's label rather than actual_Codes to choose the wording.
		if (Code_Spinner.getSelectedItem().toString().equals("All")) {DialogText = "Do you want to delete all Notams";}
		else {DialogText = "Do you want to delete the Notams of " + actual_Codes[0];}
		
		new DialogBox(this,DialogBox.ButtonTyp.YesNO,"Delete",DialogText,
		new DialogBox.OnOkButtonListener(){
			public void OnOkButton_Listener() {Delete_Items_Range();}});
	}
	
	private void Delete_Items_Range()
	{
		NotamDB notamDB = new NotamDB(this);
		// Deletes every entry for the codes in the current filter; with "All" selected that is all
		// of Selected_Codes.
		int Anzahl = notamDB.delete(actual_Codes);
		if (Anzahl > 0) {Toast.makeText(this, String.valueOf(Anzahl) + " Notams deleted", Toast.LENGTH_SHORT).show();}
		else {Toast.makeText(this, "Could not delete the Notams", Toast.LENGTH_SHORT).show();}
		notamDB.close();
		
		// Rebuilds the code list from the database so deleted codes leave the spinner, then moves
		// back to "All" and reloads.
		Selected_Codes = NotamDB.getCodes(this).toArray(new String[0]);
		Code_Spinner_setzen(Selected_Codes);
		Code_Spinner.setSelection(0);
		RecallNotams_holen(Selected_Codes);
		Tabelle_laden();
	}
	
	//Aktion: Notams werden holen
	private void RecallNotams_holen(String[] Selections)
	{
		NotamDB notamdb = new NotamDB(this);
		Inhalt_Liste = new ArrayList<String>();

		// The first moveToNext puts the cursor on the first row; a null or empty result leaves
		// Inhalt_Liste empty. Each time the code column changes, "\n", the code and "\n" go in
		// before that code's texts. Example: rows (EDDF,n1),(EDDF,n2),(EDDM,n3) give
		// "\n",EDDF,"\n",n1,n2,"\n",EDDM,"\n",n3.
		Cursor cursor = notamdb.queryCode(Selections, true);
		if (cursor!=null && cursor.moveToNext())
		{
			String aktueller_Code = "";		
			while (cursor.isAfterLast() == false)
			{
				if(aktueller_Code.equals(cursor.getString(NotamDB.POS_CODE))==false) {
					aktueller_Code = cursor.getString(NotamDB.POS_CODE);
					Inhalt_Liste.add("\n");
					Inhalt_Liste.add(aktueller_Code);
					Inhalt_Liste.add("\n");
					}
				Inhalt_Liste.add(cursor.getString(NotamDB.POS_NOTAM_TEXT));			
				cursor.moveToNext();			
			}
		}
		if (cursor!=null) cursor.close();
		notamdb.close ();
	}
	
	//MenuBereich
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Item id 200 is matched in onOptionsItemSelected; the text style submenu's items are
		// built and handled by MenuTools.
		menu.add (Menu.NONE, 200, Menu.NONE, "Export Notams").setIcon(getResources().getDrawable(android.R.drawable.ic_menu_save));
		
		SubMenu submenu = menu.addSubMenu("Set Textstyle").setIcon(getResources().getDrawable(android.R.drawable.ic_menu_preferences));
		menutools.onCreateOptionsMenu_SingleTextview(submenu);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean  onOptionsItemSelected  (MenuItem item)
	{
		boolean Ergebnis = super.onOptionsItemSelected(item);
		// Every selection goes to MenuTools first, with the three listeners below to apply style
		// changes; the export id is then checked on its own.
		menutools.onOptionsItemSelected(item.getItemId(),textcolor_listner,textsize_listener,textstlye_listener);
		
		switch(item.getItemId())
		{
		 case 200:{Export_Notam_InputBox(); break;} 
		}
		
		return Ergebnis;
	}
	
	private TextColorPicker.OnTextColorChanged textcolor_listner =
		new TextColorPicker.OnTextColorChanged()
	{public void onTextColorChanged (int New_Color){Tabelle_laden();}};
	
	/**
	 * Only a size change calls Textstyle_speichern here; colour and style changes just redraw the
	 * list.
	 */
	private TextSizePicker.OnTextSizeChanged textsize_listener =
		new TextSizePicker.OnTextSizeChanged()
	{public void onTextSizeChanged (float New_Textsize){Textstyle_speichern ();Tabelle_laden();}};
	
	private TextStylePicker.OnTextStyleChanged textstlye_listener =
		new TextStylePicker.OnTextStyleChanged()
	{public void onTextStyleChanged(Typeface typeface){Tabelle_laden();}};

	//Tabellenadapter
	public class Tabellenadapter extends BaseAdapter
	{
		Context context = null;
		ArrayList<String> Inhalt = null;
		
		public Tabellenadapter (Context context, ArrayList<String> Inhalt)
		{
			super ();
			this.context = context;
			this.Inhalt = Inhalt;
		}
		
		public int getCount () {return Inhalt.size ();}
	
		public Object getItem(int position) {return Inhalt.get (position);}
	
		public long getItemId(int position) {return 0;}
		
		/**
		 * Inflates a new row for every call instead of reusing convertView, and copies colour,
		 * pixel size and typeface from TabelleItem_View, so rows always show the current template
		 * style.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE);
			LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.notam_indication_tabelle_item,null);
			
			TextView textview = (TextView)layout.findViewById(R.id.Notam_TabelleItem_Zeile1_TextView);
			textview.setText(Inhalt.get(position));
			textview.setTextColor(TabelleItem_View.getTextColors().getDefaultColor());
			textview.setTextSize(TypedValue.COMPLEX_UNIT_PX,TabelleItem_View.getTextSize());
			textview.setTypeface(TabelleItem_View.getTypeface());
			
			return layout;
		}}
}
