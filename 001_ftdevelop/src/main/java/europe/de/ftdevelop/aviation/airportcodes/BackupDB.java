/*
 * Backs up and restores the app's local data on external storage, working in one of three modes
 * chosen by the launching intent's action: the remarks database, the recent-calls database, or all
 * shared preferences plus private files. onCreate picks the mode, target directory and database
 * name and fills a list of existing backups. The button makes a new backup. Tapping an item
 * restores it after a confirmation. A long tap offers delete or rename. Backup names start with a
 * date-and-time stamp whose format is chosen from the options menu and persisted in
 * SharedPreferences.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import europe.de.ftdevelop.aviation.airportcodes.database.DBRecentCalls;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.DiskTool;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class BackupDB extends Activity implements View.OnClickListener
{
     /**
      * onCreate compares the intent action with these strings to choose the directory, database
      * name and backup type.
      */
     public static String ACTION_BACKUP_DB_REMARK = "europe.de.ftdevelop.aviation.airportcodes.ACTION_BACKUP_DB_REMARK";
     public static String ACTION_BACKUP_DB_RECENTCALL = "europe.de.ftdevelop.aviation.airportcodes.ACTION_BACKUP_DB_RECENTCALL";
     public static String ACTION_BACKUP_PREF = "europe.de.ftdevelop.aviation.airportcodes.ACTION_BACKUP_PREF";
     
     /**
      * Backup roots on external storage; onCreate makes sure all three exist whichever mode is
      * active.
      */
     public static String BACKUP_DIR_REMARK = "/sdcard/AviationApps/IATA/Backup_Remark/";
     public static String BACKUP_DIR_RECENTCALL = "/sdcard/AviationApps/IATA/Backup_RecentCall/";
     public static String BACKUP_DIR_PREF = "/sdcard/AviationApps/IATA/Backup_Pref/";
     /**
      * Directory that is listed, backed up into and renamed in. Set from the intent action; with
      * no matching action it stays empty.
      */
     private String mAktuellesVerzeichnis = "";
     /**
      * Used both as the source file name under the app's databases folder and as the suffix of
      * each backup name. Recent-call mode replaces it with DBRecentCalls.DB_NAME.
      */
     private String mDBName = "remarks.db";
     
     private enum FilenameTyp
     {
         YYYYMMDD,DDMMYY,
     }
     
     /**
      * Controls the date part of new backup names. Loaded in onCreate and changed through the
      * options menu.
      */
     private FilenameTyp mFilenameTyp = FilenameTyp.YYYYMMDD;
    
    enum BackupTyp
    {
        DB , Pref 
    }
    /**
     * DB copies a single database file. Pref copies two whole folders into one dated subdirectory.
     */
    BackupTyp backupTyp = BackupTyp.DB;
	
    ListView Tabelle = null;
    Button BackUp_Button = null;
    TextView Header_Textview = null;
    String File_Input_String = "";
    String File_Output_String = "";
    /**
     * Name of the SharedPreferences file that holds the chosen filename format.
     */
    private String Dateiname_Backup = "Backup";
    
    
     @Override
     public void onCreate(Bundle savedInstanceState)
     {
               super.onCreate(savedInstanceState);
               setContentView(R.layout.backup_remark);
               
               // Runs first so that mFilenameTyp is ready before any backup can be made.
               LoadPreference();
               
               Tabelle = (ListView) findViewById(R.id.Logbook_Backup_Tabelle_ListView);
               Tabelle.setOnItemClickListener(new AdapterView.OnItemClickListener()
			   {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) 
				{
					// The cast holds because the list adapter uses
					// android.R.layout.simple_list_item_1, whose rows are TextViews.
					TextView mTextView = (TextView)view;
					String Dateiname = mTextView.getText().toString();
					Backup_restore_Frage(Dateiname);
				}
			});
               
               Tabelle.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{
				
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View view, int arg2,long arg3)
				{
					final String item = ((TextView) view).getText().toString();
					AuswahlBox(item);
					return true;
				}
			});
               
               BackUp_Button = (Button) findViewById(R.id.LogBook_Backup_Backup_Button);
               BackUp_Button.setOnClickListener(this);
               
               Header_Textview = (TextView) findViewById(R.id.LogBook_Backup_Header_TextView);
               Header_Textview.setText("Select an item to restore it or long click to delete or rename it." );
               
               // The three action checks are independent and the actions differ, so at most one
               // applies. Otherwise the defaults remain: DB mode, remarks.db and an empty
               // directory.
               if(getIntent().getAction() != null)
    		   {
    	   		if ( getIntent().getAction().equals(ACTION_BACKUP_DB_REMARK))
    	   		{
    	   			mAktuellesVerzeichnis = BACKUP_DIR_REMARK;
    	   			backupTyp = BackupTyp.DB;
    	   		}
    		   }
               
               
               if(getIntent().getAction() != null)
    		   {
    	   		if ( getIntent().getAction().equals(ACTION_BACKUP_DB_RECENTCALL))
    	   		{
    	   			mAktuellesVerzeichnis = BACKUP_DIR_RECENTCALL;
    	   			mDBName = DBRecentCalls.DB_NAME;
    	   			backupTyp = BackupTyp.DB;
    	   		}
    		   }
               
               if (getIntent().getAction() != null)
          		   {
          			   		if ( getIntent().getAction().equals(ACTION_BACKUP_PREF))
          			   		{
          			   			backupTyp = BackupTyp.Pref;
          			   			mAktuellesVerzeichnis = BACKUP_DIR_PREF;
          			   		}
          		   }
               
               DiskTool.isDirectoryAvailable(BACKUP_DIR_REMARK, true);
               DiskTool.isDirectoryAvailable(BACKUP_DIR_RECENTCALL, true);
               DiskTool.isDirectoryAvailable(BACKUP_DIR_PREF, true);
               
               // Runs only after the mode is set, because the listing depends on backupTyp and
               // mAktuellesVerzeichnis.
               Tabelle_anzeigen();
       }

     
     
     @Override
        public void onClick(View view) 
        {
                if (view == BackUp_Button)
                {
                      Backup_erstellen();
                }
        }
     
     @Override
 	public boolean onCreateOptionsMenu(Menu menu)
 	{
 		boolean Ergebnis = super.onCreateOptionsMenu(menu);
 		
 		
 		// Item id 200 must match the case handled in onOptionsItemSelected.
 		menu.add(Menu.NONE, 200, Menu.NONE, "Set Backup-Filename");
 		
 		return Ergebnis;
 	}
     
     @Override
 	public boolean onOptionsItemSelected(MenuItem item) 
 	{
 		boolean Ergebnis = super.onOptionsItemSelected(item);
 		
         switch (item.getItemId())
         {
         case 200:
         	SetFilename();
         	break;
         }
       
         return Ergebnis;
     }
     
     /**
      * File.mkdir creates only the last path segment, so the parent directory must already exist.
      */
     private void Verzeichnis_pruefen(String Directory)
     {
          File Verzeichnis = new File(Directory);
          
          if ( Verzeichnis.exists() == false )
          {
               Verzeichnis.mkdir();
          }
     }
     
     /**
      * In Pref mode mAktuellesVerzeichnis already equals BACKUP_DIR_PREF, so both branches check
      * the active directory.
      */
     private void Verzeichnisse_erstellen()
     {
          if ( backupTyp == BackupTyp.DB )
          {
               Verzeichnis_pruefen(mAktuellesVerzeichnis);
          }
          if ( backupTyp == BackupTyp.Pref )
          {
        	  Verzeichnis_pruefen(BACKUP_DIR_PREF);
          }
     }
     
     /**
      * Copies every entry of Verzeichnis into BACKUP_DIR_PREF+SubDir and puts Prefix in front of
      * each name. The restore step later uses that prefix to send each file back to its source
      * folder.
      */
     private void Backup_erstellen_Pref (String Verzeichnis, String SubDir, String Prefix)
     {
          try
          {     
               // Verzeichnis erstellen
               
               File output_dir = new File(BACKUP_DIR_PREF+SubDir);
               if ( output_dir.exists() == false )
               {
                    output_dir.mkdir();
               }
                
               File directory =  new File(Verzeichnis);;
               String[] Dateien = directory.list();
     
               for(int i = 0; i < Dateien.length; i++)
               {
                    File file_input = new File(Verzeichnis+Dateien[i]);
                    // Example: shared_prefs/settings.xml becomes Pref_settings.xml inside the
                    // dated subdirectory.
                    File file_ouptput = new File(BACKUP_DIR_PREF+SubDir+Prefix+Dateien[i]);
                    DiskTool.copyFile(file_input, file_ouptput);
               }
          }
          catch (Exception e)
          {}
     }
     
     
     /**
      * Used in both directions: backup copies the live database to the backup directory, and
      * restore copies the chosen backup over the live database.
      */
     private void Backup_DB(String File_Input_String, String File_Output_String)
     {
    	 File file_input =  new File(File_Input_String);
    	File file_ouptput = new File(File_Output_String);
    	
    	// Backup kopieren
     	DiskTool.copyFile(file_input, file_ouptput);
     }
     
     /**
      * Makes sure the target directory exists, copies the data for the current mode, reports it,
      * then refreshes the list so the new backup shows up.
      */
     private void Backup_erstellen()
     {
          // Verzeichnisse erstellen
          
          Verzeichnisse_erstellen();
          
          // Backup params bestimmen
          
          if ( backupTyp == BackupTyp.DB )
          {
        	  // Source is the app's database file. Target is the stamp plus "_" plus mDBName, for
        	  // example "<stamp>_remarks.db" in the remarks directory.
        	  Backup_DB("/data/data/"+getPackageName()+"/databases/"+mDBName,
        			  mAktuellesVerzeichnis + getDateAndTimeAsString(mFilenameTyp)+"_" + mDBName);
          }
          if ( backupTyp == BackupTyp.Pref )
          {
        	  // One stamp is taken for both calls, so shared_prefs and files land in the same
        	  // subdirectory, told apart by the Pref_ and File_ prefixes.
        	  String SubDir = getDateAndTimeAsString(mFilenameTyp);
        	  Backup_erstellen_Pref("/data/data/"+ getPackageName()+"/shared_prefs/","/"+SubDir+"/","Pref_");
        	  Backup_erstellen_Pref("/data/data/"+ getPackageName()+"/files/","/"+SubDir+"/","File_");
          }
          
          // Erstellung melden
          
          Toast.makeText(this, "Data are stored", Toast.LENGTH_SHORT).show();
          
          // Tabelle anzeigen
          
          Tabelle_anzeigen();
     }
     
     /**
      * Copies from Input to Output only the files whose names start with Prefix, removing the
      * prefix. This undoes the naming used by Backup_erstellen_Pref.
      */
     private void Backup_restore_Pref(String Input,String Output,String Prefix)
     {
          
          File directory = new File(Input);
          String[] Dateien = directory.list();
          
          if (Dateien != null)
          {
              for (int i=0; i<Dateien.length;i++)
               {
                    // indexOf == 0 means the name starts with Prefix. Both restore calls read the
                    // same folder, so each one takes only its own files.
                    if ( Dateien[i].indexOf(Prefix) == 0 )
                    {
                         File file_input = new File(Input+Dateien[i]);
                         // replace removes every occurrence of the prefix, not just the leading
                         // one. Example: "Pref_settings.xml" is written back as "settings.xml".
                         File file_ouptput = new File(Output+Dateien[i].replace(Prefix, ""));
                         DiskTool.copyFile(file_input, file_ouptput);
                    }
               }
          }
     }
     
     /**
      * Dateiname is a list entry: a backup file name in DB mode, or a dated subdirectory name in
      * Pref mode.
      */
     private void Backup_restore(String Dateiname)
     {
          // Backup params bestimmen
          
          if ( backupTyp == BackupTyp.DB )
          {
        	  Backup_DB(mAktuellesVerzeichnis + Dateiname, "/data/data/"+getPackageName()+"/databases/"+mDBName);
          }
          
          if ( backupTyp == BackupTyp.Pref )
          {
              Backup_restore_Pref(BACKUP_DIR_PREF+"/"+Dateiname+"/","/data/data/"+ getPackageName()+"/shared_prefs/","Pref_");
              Backup_restore_Pref(BACKUP_DIR_PREF+"/"+Dateiname+"/","/data/data/"+ getPackageName()+"/files/","File_");
          }
          
          // Wiederherstellung melden
          
          Toast.makeText(this, "Data are restored", Toast.LENGTH_SHORT).show();
          
          // After the files are copied, the main activity is restarted through
          // Tools.restartMainactivity.
          Tools.restartMainactivity(this, this, AirportCodes.class);
     }
     
     /**
      * The restore runs only when the dialog's OK button is pressed.
      */
     private void Backup_restore_Frage(final String Dateiname)
     {
          DialogBox mDialogBox = new DialogBox(this, DialogBox.ButtonTyp.YesNO, "Restore", "Do you want to restore this file",new DialogBox.OnOkButtonListener()
		{
			
			@Override
			public void OnOkButton_Listener() 
			{
				Backup_restore(Dateiname);	
			}
		});
     }
     
     /**
      * Fills the list with the entries of the active backup directory. In DB mode they are sorted
      * by name. In Pref mode they are the dated subdirectories, in the order returned. If the
      * listing is null, the method returns and the adapter set earlier stays in place.
      */
     private void Tabelle_anzeigen()
     {
     	  File directory;
     	  String Directory_String;
     	  String[] Dateien = null;
          
          if ( backupTyp == BackupTyp.DB )
          {
               Directory_String = mAktuellesVerzeichnis;
               
               directory = new File(Directory_String);
               Dateien = directory.list();
               
               if (Dateien == null)
               {
                   return;
               }
               // The sort is by string. yyyy-MM-dd stamps therefore come out in time order, while
               // dd.MM.yy stamps are grouped by day of the month first.
               Arrays.sort(Dateien);
          }
          
          if ( backupTyp == BackupTyp.Pref )
          {
               Directory_String = BACKUP_DIR_PREF;
               
               directory = new File(Directory_String);
               Dateien = directory.list();
               
               if (Dateien == null)
               {
                    return;
               }
          }
          
          // Tabelle anzeigen
          
          ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1 ,Dateien);
          
          Tabelle.setAdapter(adapter);
     }
     
     /**
      * Returns the current time formatted as "dd.MM.yy_HH.mm".
      */
     public String getDateString()
     {
          java.util.Date jetzt = new Date();
          String Pattern = "dd.MM.yy_HH.mm";
          SimpleDateFormat date = new SimpleDateFormat(Pattern);
          return ( date.format(jetzt) );
     }
     
     /**
      * Deletes a backup, shows a toast only if the delete reports success, and always refreshes
      * the list.
      */
     private void Delete_Item(String item)
     {

          boolean Deleted = false;
    	 if (backupTyp == BackupTyp.DB)
    		 {
    		 	Deleted = DiskTool.deleteFileOrDirectory(mAktuellesVerzeichnis + item);
    		 }
    	 if (backupTyp == BackupTyp.Pref)
		 {
    		 // A directory delete is used here because each preference backup is a subdirectory
    		 // holding several files.
    		 Deleted = DiskTool.deleteDirectory(BACKUP_DIR_PREF+item);
		 }
        
        if (Deleted)
        {
        	Toast.makeText(this, item +" deleted", Toast.LENGTH_SHORT).show();
        }
        
        Tabelle_anzeigen();
     }
     
     private void Delete_Item_DialogBox(final String item)
     {
          DialogBox mDialogBox = new DialogBox(this, DialogBox.ButtonTyp.YesNO, "Delete", "Do you want to to delete this backup?"+"\n\n"+item,new DialogBox.OnOkButtonListener()
		{
			
			@Override
			public void OnOkButton_Listener() 
			{
				Delete_Item(item);	
			}
		});
     }
     
     /**
      * The input box starts with the old name. Old and new names are both resolved inside
      * mAktuellesVerzeichnis. A message appears only when File.renameTo succeeds, and the list is
      * refreshed either way.
      */
     private void RenameBackup(final String aItem)
     {
         InputBox mInputBox = new InputBox(this, "Rename", aItem, new InputBox.OnInputBox_Input()
		{
			
			@Override
			public void onInputBox_Input(String Input) 
			{
				String ThisFileName = mAktuellesVerzeichnis + aItem;

                Log.e("Back Rename", ThisFileName);
                
                File ThisFile = new File(ThisFileName);
                File ThisNewFile = new File(mAktuellesVerzeichnis+Input);
                
                if (ThisFile.renameTo(ThisNewFile))
                {
               	 Tools.ExcepToast(BackupDB.this, "File was renamed");
                }
                
                Tabelle_anzeigen();
				
			}
		});
     }
     
     private void AuswahlBox (final String item)
     {
             // The positions passed back are indexes into this array: 0 deletes, 1 renames.
             final String[] ThisItems = new String[]{"Delete backup","Rename backup"};
             SelectionPicker mSelectionPicker = new SelectionPicker(BackupDB.this, SelectionPicker.ItemTyp.NormalItem, ThisItems, new SelectionPicker.OnSelectionSelected()
			{
				
				@Override
				public void onSelectionSelected(String Selection, int Position) 
				{
                    
                    if (Position == 0)
                    {
                    	Delete_Item_DialogBox(item);	
                	}
                    
                    if (Position == 1)
                    {
                    	RenameBackup(item);	
                    }
					
				}
			});
     }
     
     private void SetFilename()
     {
    	 // The order of the entries matches the Position checks below: 0 is YYYYMMDD, 1 is DDMMYY.
    	 final String[] ThisItem = new String[]{"YYYY-MM-DD","DD-MM-YY"};
    	 SelectionPicker mSelectionPicker = new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, "Select date format", ThisItem, new SelectionPicker.OnSelectionSelected()
		{
			
			@Override
			public void onSelectionSelected(String Selection, int Position) 
			{
				if (Position == 0)
				{
					mFilenameTyp = FilenameTyp.YYYYMMDD;
				}
				if (Position == 1)
				{
					mFilenameTyp = FilenameTyp.DDMMYY;
				}
				
				// The choice is saved at once and applies only to backups made afterwards.
				// Existing names stay as they are.
				SavePreference();
			}
		});
     }
     
     /**
      * Builds the stamp as the date pattern plus "_HHmm". YYYYMMDD gives "yyyy-MM-dd_HHmm", and
      * DDMMYY gives "dd.MM.yy_HHmm", for example a day, month and two-digit year followed by
      * "_1430" at 14:30.
      */
     private String getDateAndTimeAsString(FilenameTyp aFilenameTyp)
     {
    	 String ThisFormat = "";
    	 
    	if (aFilenameTyp == FilenameTyp.YYYYMMDD)
    		ThisFormat = "yyyy-MM-dd";

    	if (aFilenameTyp == FilenameTyp.DDMMYY)
    		ThisFormat = "dd.MM.yy";
    	 
         Date date_now = new Date();
         SimpleDateFormat dateformat = new SimpleDateFormat(ThisFormat+"_"+"HHmm");
         String date_now_string = dateformat.format(date_now);
         return(date_now_string);
     }
     
     private void SavePreference()
   	 {
   		SharedPreferences preference = getSharedPreferences(Dateiname_Backup, Context.MODE_PRIVATE);
   		SharedPreferences.Editor edit = preference.edit();
   		// Stores the enum constant name, which LoadPreference turns back into the enum with
   		// Enum.valueOf.
   		edit.putString("FileTyp", mFilenameTyp.toString());
   		edit.commit();
   	 }
     
     private void LoadPreference()
     {
    	 SharedPreferences preference = getSharedPreferences(Dateiname_Backup, Context.MODE_PRIVATE);
    	 
    	 try
    	 {
    		 // If the key is missing, YYYYMMDD is the default. An unknown stored name makes
    		 // valueOf throw, so a toast is shown and the field keeps its initial YYYYMMDD.
    		 mFilenameTyp= Enum.valueOf(FilenameTyp.class, preference.getString("FileTyp", FilenameTyp.YYYYMMDD.toString()));
    	 }
    	 catch (Exception Ex)
    	 {
    		 Tools.ExcepToast(BackupDB.this,"Filetyp colud not be loaded");
    	 }
  }
     
}
