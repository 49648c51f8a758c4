/*
 * Runs one-time upgrade steps and shows a "what's new" dialog once for each app version, and
 * records which versions are done as boolean flags in a private shared-preferences file. Each flag
 * is keyed by its version number written as a string. Updatecheck is the entry point: when the
 * airport database file already exists, it reads the installed versionCode and lets ProcessUpdate
 * walk every number from 13 up to that code, running each version's work whose flag is still
 * unset. When that file is absent, it marks a fixed list of versions as done and copies the volmet
 * database instead. Per-version work can copy bundled databases, move backup folders on external
 * storage or delete a database, and it always ends with a dialog. Update_reseten clears one flag
 * so that version's step runs again on a later check.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import europe.de.ftdevelop.aviation.airportcodes.Notam.NotamDB;
import europe.de.ftdevelop.aviation.airportcodes.database.DBAbbrev;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.DiskTool;

import java.io.File;

/**
 * All members are static. The only mutable state is maktuelle_Version in memory and the flags in
 * the preferences file, so calls from any context share them.
 */
public class Update
{

        //Konstanten
        public static String Dateiname_Pref     = "Update";
        /**
         * Upper bound of the loop in ProcessUpdate. It starts at 14, but Updatecheck overwrites it
         * with the installed versionCode before ProcessUpdate runs, so the loop reaches the
         * current version; the loop reads this field, not ProcessUpdate's own version parameter.
         */
        private static int    maktuelle_Version = 14;

        //=============================================================================
        public static boolean Updatecheck( Context context )
        {
                // The airport database file is what separates an existing install from a fresh
                // one. Only when it is present are the per-version steps run and their dialogs
                // shown.
                if( DB_Tool.Database_available( "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/airport2.db" ) )
                {
                        //Prüfung ob irgendein Update durchzuführen ist.
                        try
                        {
                                // Flags 0 request only the basic package info. Any exception
                                // thrown here or anywhere inside ProcessUpdate, including its copy
                                // and file steps, ends the check with false. Versions after the
                                // failing one are then not visited in this pass, while flags
                                // already committed stay set.
                                PackageInfo pinfo = context.getPackageManager( ).getPackageInfo( context.getPackageName( ), 0 );

                                // This must be assigned before ProcessUpdate is called, because
                                // the loop bound comes from this field.
                                maktuelle_Version = pinfo.versionCode;

                                ProcessUpdate( context, pinfo.versionCode );

                        }
                        catch( Exception e )
                        {
                                // This is the only path that returns false; both other branches
                                // reach the final return true.
                                return false;
                        }
                }
                else
                {
                        //Schreiben als wär alles durchgelaufen...
                        Update_registrieren( context, 13 );
                        // Together with the call for 13 just above, this list sets the flags for
                        // 13 to 19 and 23 to 36, so ProcessUpdate would find every existing case
                        // already done. 20 to 22 have no case, so they need no flag. A new case
                        // added to ProcessUpdate must also be added here, or a fresh install will
                        // show that version's dialog on a later check.
                        Update_registrieren( context, 14 );
                        Update_registrieren( context, 15 );
                        Update_registrieren( context, 16 );
                        Update_registrieren( context, 17 );
                        Update_registrieren( context, 18 );
                        Update_registrieren( context, 19 );
                        Update_registrieren( context, 23 );
                        Update_registrieren( context, 24 );
                        Update_registrieren( context, 25 );
                        Update_registrieren( context, 26 );
                        Update_registrieren( context, 27 );
                        Update_registrieren( context, 28 );
                        Update_registrieren( context, 29 );
                        Update_registrieren( context, 30 );
                        Update_registrieren( context, 31 );
                        Update_registrieren( context, 32 );
                        Update_registrieren( context, 33 );
                        Update_registrieren( context, 34 );
                        Update_registrieren( context, 35 );
                        Update_registrieren( context, 36 );

                        // A fresh install gets volmet.db from the assets here, the same copy that
                        // case 15 makes for an upgraded install, since flag 15 was just set.
                        DB_Tool.DB_kopieren_Assest( context, "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "volmet.db" );
                }
                // Reached after both the upgrade path without exception and the fresh-install
                // path.
                return true;
        }

        //============================================================================================
        private static void Update_registrieren( Context context, int aVersionNumber )
        {
                // Each call opens the preferences file by name again, and the key is the decimal
                // string of the version, for example 27 becomes "27". commit writes synchronously,
                // so the flag is stored before the caller goes on to migrate or show its dialog.
                SharedPreferences prefeences = context.getSharedPreferences( Dateiname_Pref, Context.MODE_PRIVATE );

                SharedPreferences.Editor editor = prefeences.edit( );

                editor.putBoolean( String.valueOf( aVersionNumber ), true );
                editor.commit( );
        }

        //============================================================================================
        public static void Update_reseten( Context context, int aVersionNumber )
        {
                // Stores false instead of removing the key. Update_auslesen treats false and a
                // missing key alike, so the version's case runs again if it lies within the loop
                // range of the next check.
                SharedPreferences prefeences = context.getSharedPreferences( Dateiname_Pref, Context.MODE_PRIVATE );

                SharedPreferences.Editor editor = prefeences.edit( );

                editor.putBoolean( String.valueOf( aVersionNumber ), false );
                editor.commit( );
        }
        //===========================================================================================
        private static boolean Update_auslesen( Context context, int aVersionNumber )
        {
                SharedPreferences preferences = context.getSharedPreferences( Dateiname_Pref, Context.MODE_PRIVATE );

                // A key that was never written reads as false, meaning the version's step has not
                // been done yet.
                return preferences.getBoolean( String.valueOf( aVersionNumber ), false );
        }

        //===========================================================================================
        private static void ProcessUpdate( Context context, int aVersionCode )
        {
                // The loop below visits every number from 13 to maktuelle_Version inclusive.
                // Numbers without a case (18, 20 to 22, anything above 36) match nothing and do
                // nothing. Example: versionCode 30 with flags set up to 26 runs cases 27 to 30,
                // and each can open its own dialog in this one pass. Both strings are assigned
                // inside each case before they are used.
                String ThisUpdateTitle;
                String ThisUpdateMSG;

                //Schleife von Version 13 bis aktuelle
                for( int i = 13; i <= maktuelle_Version; i++ )
                {
                        //Selectmarker nach Version ID
                        switch( i )
                        {
                                //1.5.3 -------------------------------------------------------------------------------------------
                                case 13:
                                        // Here, and in most cases, the flag is written before the
                                        // dialog, so the message appears only once even if the app
                                        // stops while it is open.
                                        if( !Update_auslesen( context, 13 ) )
                                        {
                                                ThisUpdateTitle = "Update 1.5.3";
                                                ThisUpdateMSG = "Change at the airport database. Please recreate it if you have a problem.\n(Menu Button - Database - Recreate Airport DB";

                                                Update_registrieren( context, i );

                                                ShowUpdateMsg( context, ThisUpdateTitle, ThisUpdateMSG );
                                        }
                                        break;

                                //1.5.4 -------------------------------------------------------------------------------------------
                                case 14:
                                        if( !Update_auslesen( context, 14 ) )
                                        {
                                                ThisUpdateTitle = "Update 1.5.4";
                                                ThisUpdateMSG = "Back-Button problem fixed.\nCancel option for default page added.";

                                                Update_registrieren( context, i );

                                                ShowUpdateMsg( context, ThisUpdateTitle, ThisUpdateMSG );
                                        }
                                        break;

                                //1.6.0 -------------------------------------------------------------------------------------------
                                case 15:
                                        if( !Update_auslesen( context, 15 ) )
                                        {
                                                ThisUpdateTitle = "Update 1.6.0";
                                                ThisUpdateMSG = "No database change! No need to reinstall it.\n\nNew:\nVolmet Frequencies\nFAA Registration Query\nCrosswind Calculator";

                                                Update_registrieren( context, i );
                                                // Volmet.db is copied from the assets after the flag
                                                // is set, so a failing copy is not retried on a
                                                // later check.
                                                DB_Tool.DB_kopieren_Assest( context, "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "volmet.db" );

                                                ShowUpdateMsg( context, ThisUpdateTitle, ThisUpdateMSG );
                                        }
                                        break;

                                //1.7.0 -------------------------------------------------------------------------------------------
                                case 16:
                                        if( !Update_auslesen( context, 16 ) )
                                        {
                                                ThisUpdateTitle = "Update 1.7.0";
                                                ThisUpdateMSG = "Airport Database has been updated.\n(Menu - database - Recreate ap database)\n\nTablet Layout\nVolmet Ankara has updated\n\nNew:\nNav Aids\nFixed Airport Widget";

                                                // Here the copy runs before the flag is written. If
                                                // the copy throws, flag 16 stays unset and the whole
                                                // case, dialog included, runs again on the next
                                                // check.
                                                Update_16_durchfuehren( context );
                                                Update_registrieren( context, i );

                                                ShowUpdateMsg( context, ThisUpdateTitle, ThisUpdateMSG );
                                        }
                                        break;

                                //1.7.1 -------------------------------------------------------------------------------------------
                                case 17:
                                        // From this case on the flag is read with i instead of a
                                        // literal; inside each case i equals the case label, so
                                        // the key is the same.
                                        if( !Update_auslesen( context, i ) )
                                        {
                                                ThisUpdateTitle = "Update 1.7.1";
                                                ThisUpdateMSG = "Some users had textsize problems with update 1.7.0\n\nThe problem could not be loacted yet. So the textsize feature is set to off.\n\nIf you want to use it switch it on at the mainpage (menu button).";

                                                Update_registrieren( context, i );

                                                ShowUpdateMsg( context, ThisUpdateTitle, ThisUpdateMSG );
                                        }
                                        break;

                                //Case für 18 wird übersprungen ---------------------------------------------------------------------

                                //1.7.2 -------------------------------------------------------------------------------------------
                                case 19:
                                        if( !Update_auslesen( context, i ) )
                                        {
                                                ThisUpdateTitle = "Update 1.7.2";
                                                ThisUpdateMSG = "Airline database was updated.\n\n(Menu button -> database -> Recreate Airline database)";

                                                // Moves the old backup folders before the flag is
                                                // written, so an exception here leaves flag 19 unset
                                                // for a later retry.
                                                Update_19_durchfuehren( );
                                                Update_registrieren( context, i );

                                                ShowUpdateMsg( context, ThisUpdateTitle, ThisUpdateMSG );
                                        }
                                        break;

                                //Keine Updates für 20, 21, 22 ----------------------------------------------------------------------

                                //----------------------------------------------------------------
                                //1.7.3
                                case 23:
                                        if( !Update_auslesen( context, i ) )
                                        {
                                                ThisUpdateTitle = "Update 1.7.3";
                                                ThisUpdateMSG = "Minor bugs were fixed.\nNo database updated";

                                                Update_registrieren( context, i );

                                                ShowUpdateMsg( context, ThisUpdateTitle, ThisUpdateMSG );
                                        }
                                        break;

                                //----------------------------------------------------------------
                                //1.7.4
                                case 24:
                                        if( !Update_auslesen( context, i ) )
                                        {
                                                ThisUpdateTitle = "Update 1.7.4";
                                                ThisUpdateMSG = "NOAA has changed the download adress. It is fixed now. Weather can be received again.";

                                                Update_registrieren( context, i );

                                                ShowUpdateMsg( context, ThisUpdateTitle, ThisUpdateMSG );
                                        }
                                        break;

                                //----------------------------------------------------------------
                                //1.8.0
                                case 25:
                                        if( !Update_auslesen( context, i ) )
                                        {
                                                ThisUpdateTitle = "Update 1.8.0";
                                                ThisUpdateMSG = "New airports and airlines added.\n\n(menu button - database - recreate ap database and airline database)\n\nNew:\n\nHF Volmets\nFlight Tracker";

                                                Update_registrieren( context, i );
                                                // Copies hfvolmet.db from the assets; case 26 below
                                                // repeats the same copy for installs that reach it.
                                                DB_Tool.DB_kopieren_Assest( context, "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "hfvolmet.db" );

                                                ShowUpdateMsg( context, ThisUpdateTitle, ThisUpdateMSG );
                                        }
                                        break;

                                //----------------------------------------------------------------
                                //1.8.1
                                case 26:
                                        if( !Update_auslesen( context, i ) )
                                        {
                                                ThisUpdateTitle = "Update 1.8.1";
                                                ThisUpdateMSG = "Startup problem for large tablets fixed.\nNo db change since 1.8.0";

                                                Update_registrieren( context, i );
                                                DB_Tool.DB_kopieren_Assest( context, "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "hfvolmet.db" );

                                                ShowUpdateMsg( context, ThisUpdateTitle, ThisUpdateMSG );
                                        }
                                        break;

                                //----------------------------------------------------------------
                                //1.8.2
                                case 27:
                                        if( !Update_auslesen( context, i ) )
                                        {
                                                ThisUpdateTitle = "Update 1.8.2";
                                                ThisUpdateMSG = "Minor bug fixes\n\nRunway Filter added to Airport Vicinity function\n\nNo database update";

                                                //Für beide Case Varianten
                                                Update_registrieren( context, 28 );
                                                // Flag 28 is set on the line above as well as 27
                                                // here, so when the loop reaches 28 in the same pass
                                                // its check finds the flag set and the identical
                                                // dialog is not shown a second time.
                                                Update_registrieren( context, i );

                                                ShowUpdateMsg( context, ThisUpdateTitle, ThisUpdateMSG );
                                        }
                                        break;

                                case 28:
                                        if( !Update_auslesen( context, i ) )
                                        {
                                                ThisUpdateTitle = "Update 1.8.2";
                                                ThisUpdateMSG = "Minor bug fixes\n\nRunway Filter added to Airport Vicinity function\n\nNo database update";

                                                //Für beide Case Varianten
                                                Update_registrieren( context, 27 );
                                                // Mirror of case 27: whichever of 27 and 28 runs
                                                // first also marks the other, giving one dialog for
                                                // both numbers.
                                                Update_registrieren( context, i );

                                                ShowUpdateMsg( context, ThisUpdateTitle, ThisUpdateMSG );
                                        }
                                        break;

                                //----------------------------------------------------------------
                                //1.8.2
                                case 29:
                                        if( !Update_auslesen( context, i ) )
                                        {
                                                ThisUpdateTitle = "Update 1.8.2";
                                                ThisUpdateMSG = "Bug fix for the airport vicinity search (GPS/Network).\n\nI´m sorry for the two backups at one day.";

                                                Update_registrieren( context, i );

                                                ShowUpdateMsg( context, ThisUpdateTitle, ThisUpdateMSG );
                                        }
                                        break;

                                //----------------------------------------------------------------
                                //1.8.3
                                case 30:
                                        if( !Update_auslesen( context, i ) )
                                        {
                                                ThisUpdateTitle = "Update 1.8.3";
                                                ThisUpdateMSG = "Airport database updated.\nAirline database updated\n(menu button -> database -> create database).\n\nBug at Notam query fixed. If you still get FC´s please mail me.";

                                                Update_registrieren( context, i );
                                                // The flag is set before the database work here, so
                                                // if Update_30_durchfuehren throws, case 30 is
                                                // recorded as done and is not tried again.
                                                Update_30_durchfuehren( context );

                                                ShowUpdateMsg( context, ThisUpdateTitle, ThisUpdateMSG );
                                        }
                                        break;

                                //----------------------------------------------------------------
                                //1.8.4
                                case 31:
                                        if( !Update_auslesen( context, i ) )
                                        {
                                                ThisUpdateTitle = "Update 1.8.4";
                                                ThisUpdateMSG = "No database update.\n\nFleet Information link updated";

                                                Update_registrieren( context, i );
                                                ShowUpdateMsg( context, ThisUpdateTitle, ThisUpdateMSG );
                                        }
                                        break;

                                //1.8.5
                                case 32:
                                        if( !Update_auslesen( context, i ) )
                                        {
                                                ThisUpdateTitle = "Update 1.8.5";
                                                ThisUpdateMSG = "Database update.\n(menu button - database - create database)\n\nDelay Codes: new filter function\n\nNotam bug fixed";

                                                // After the flag is set, navaid.db is deleted
                                                // through the context, which removes it from the
                                                // app's database directory. This is the only case in
                                                // the loop that deletes a database.
                                                Update_registrieren( context, i );

                                                //Derzeit nur bei diesem Update die navaid DB wechsel.
                                                context.deleteDatabase( "navaid.db" );

                                                ShowUpdateMsg( context, ThisUpdateTitle, ThisUpdateMSG );

                                        }
                                        break;

                                //1.9.0
                                case 33:
                                        if( !Update_auslesen( context, i ) )
                                        {
                                                ThisUpdateTitle = "Update 1.9.0";
                                                ThisUpdateMSG = "Airport and aircraft database update.\n(menu button - database - recreate airport / aircraft database)\n\nNew Function:\nDistance From/To";

                                                Update_registrieren( context, i );

                                                ShowUpdateMsg( context, ThisUpdateTitle, ThisUpdateMSG );
                                        }
                                        break;

                                //1.9.1
                                case 34:
                                        if( !Update_auslesen( context, i ) )
                                        {
                                                ThisUpdateTitle = "Update 1.9.1";
                                                ThisUpdateMSG = "Weather Download Link updated";

                                                Update_registrieren( context, i );

                                                ShowUpdateMsg( context, ThisUpdateTitle, ThisUpdateMSG );
                                        }
                                        break;

                                //1.9.2
                                case 35:
                                        if( !Update_auslesen( context, i ) )
                                        {
                                                ThisUpdateTitle = "Update 1.9.2";
                                                ThisUpdateMSG = "Airport and aircraft database update.\n(menu button - database - recreate airport / aircraft database)\n\nNew Function:\nFAA Charts of U.S. airports (online) (storable)";

                                                Update_registrieren( context, i );

                                                ShowUpdateMsg( context, ThisUpdateTitle, ThisUpdateMSG );
                                        }
                                        break;

                                //1.9.3
                                case 36:
                                        // Case 36 is the highest handled number. For a larger
                                        // versionCode the loop passes through the remaining
                                        // numbers without effect.
                                        if( !Update_auslesen( context, i ) )
                                        {
                                                ThisUpdateTitle = "Update 1.9.3";
                                                ThisUpdateMSG = "\"Airport Vicinity search\" at airport indication page fixed for ICS";

                                                Update_registrieren( context, i );

                                                ShowUpdateMsg( context, ThisUpdateTitle, ThisUpdateMSG );
                                        }
                                        break;
                        }
                }
        }

        //============================================================
        private static void ShowUpdateMsg( Context context, String aTitle, String aText )
        {
                // The dialog object is not kept. The loop goes on to the next version once this
                // constructor returns, so several pending versions produce several dialogs in a
                // row.
                new DialogBox( context, aTitle, aText );
        }

        /**
         * Copies navaid.db and volmet.db from the app's assets into its database directory, in
         * that order.
         */
        private static void Update_16_durchfuehren( Context context )
        {
                DB_Tool.DB_kopieren_Assest( context, "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "navaid.db" );
                DB_Tool.DB_kopieren_Assest( context, "/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/", "volmet.db" );
        }

        /**
         * Moves backups from two old external-storage folders into a new folder tree, then removes
         * the old folders. The first source is flat: every file is copied into the new recent-call
         * folder and then deleted. The second source holds one level of subfolders, and each
         * subfolder is rebuilt under the new path.
         */
        private static void Update_19_durchfuehren( )
        {
                //Umzug des Backups
                String ThisAltesVerzechnis = "/sdcard/Iata_Dict/Backup_DB";
                String ThisNeuesVerzechnis;
                String[] ThisDateien;
                int i;

                DiskTool.isDirectoryAvailable( "/sdcard/AviationApps/IATA/Backup_RecentCall/", true );
                ThisNeuesVerzechnis = "/sdcard/AviationApps/IATA/Backup_RecentCall/";

                File ThisFile = new File( ThisAltesVerzechnis );
                // File.list returns null when the path is not a readable directory, so a missing
                // old folder skips the copy loop entirely.
                ThisDateien = ThisFile.list( );

                if( ThisDateien != null )
                {
                        for( i = 0; i < ThisDateien.length; i++ )
                        {
                                File ThisAlteDatei = new File( ThisAltesVerzechnis + "/" + ThisDateien[i] );
                                // Old and new paths are built by joining the folder, a slash and
                                // the same file name, so each file keeps its name in its new
                                // location.
                                File ThisNeueDatei = new File( ThisNeuesVerzechnis + "/" + ThisDateien[i] );

                                DiskTool.copyFile( ThisAlteDatei, ThisNeueDatei );
                                ThisAlteDatei.delete( );
                        }
                }

                // File.delete removes a directory only when it is empty and reports failure by its
                // return value, which is not read. So each old folder is deleted only if nothing
                // is left in it, and the parent is tried after its subfolders.
                new File( "/sdcard/Iata_Dict/Backup_DB").delete( );
                new File( "/sdcard/Iata_Dict/Backup_Pref").delete( );
                new File( "/sdcard/Iata_Dict/").delete( );

                //Backup Pref seperat
                ThisAltesVerzechnis = "/sdcard/Iata_Dictionary/Backup_Pref/";
                // The second source path ends with a slash, so a subfolder name is appended
                // directly. Example: subfolder S with file f is read from the old root plus S/f
                // and written to the new root plus S/f.
                DiskTool.isDirectoryAvailable( "/sdcard/AviationApps/IATA/Backup_Pref/", true );
                ThisNeuesVerzechnis = "/sdcard/AviationApps/IATA/Backup_Pref/";

                //Lese die Verzeichnisse
                String[] ThisVerzeichnis = new File( ThisAltesVerzechnis ).list( );

                if( ThisVerzeichnis != null )
                {
                        for( i = 0; i < ThisVerzeichnis.length; i++ )
                        {
                                // The matching subfolder under the new root is prepared before any
                                // of its files are copied into it.
                                DiskTool.isDirectoryAvailable( ThisNeuesVerzechnis + ThisVerzeichnis[i], true );
                                //Lese die Dateinamen für das eine Verzeichnis
                                int j;

                                // list returns null for an entry that is a plain file instead of a
                                // folder, and the inner copy loop is then skipped for it.
                                ThisDateien = new File( ThisAltesVerzechnis + ThisVerzeichnis[i] ).list( );

                                if( ThisDateien != null )
                                {
                                        for( j = 0; j < ThisDateien.length; j++ )
                                        {
                                                File ThisAlteDatei = new File( ThisAltesVerzechnis + ThisVerzeichnis[i] + "/" + ThisDateien[j] );
                                                File ThisNeueDatei = new File( ThisNeuesVerzechnis + ThisVerzeichnis[i] + "/" + ThisDateien[j] );
                                                DiskTool.copyFile( ThisAlteDatei, ThisNeueDatei );

                                                ThisAlteDatei.delete( );
                                        }
                                }

                                // The old subfolder is deleted after its files; as a directory
                                // this succeeds only once it is empty.
                                new File( ThisAltesVerzechnis + ThisVerzeichnis[i] ).delete( );
                        }
                }

                // The old pref-backup root and then its parent are removed, each only if already
                // empty.
                new File( "/sdcard/Iata_Dictionary/Backup_Pref/" ).delete( );
                new File( "/sdcard/Iata_Dictionary/" ).delete( );
        }

        /**
         * Copies the abbreviations database from the assets again, passing the name twice and the
         * flag true to the copy helper. It then deletes the NOTAM database when its table has no
         * rows or cannot be read.
         */
        private static void Update_30_durchfuehren( Context context )
        {
                //Erneutes Kopieren der Datenbank
                DB_Tool.DB_kopieren_Assest( context, DBAbbrev.DB_PATH, DBAbbrev.DB_NAME, DBAbbrev.DB_NAME, true );

                //Test ob die NOTAM DB leer ist, dann auch löschen
                SQLiteDatabase ThisDatabase = DB_Tool.Datenbank_oeffnen( NotamDB.DB_PATH, NotamDB.DB_NAME );

                Cursor ThisCursor = null;

                //SQL Abfrage
                String ThisSQL = "Select * from " + NotamDB.TABLE_NAME;

                try
                {
                        // If the open call returned null, this line throws a NullPointerException.
                        // That exception, like a failed query such as a missing table, is caught,
                        // and the cursor stays null.
                        ThisCursor = ThisDatabase.rawQuery( ThisSQL, null );
                }
                catch( Exception e )
                {
                        //Nicht machen
                }

                // moveToFirst returns false when the query returned no rows. Cursor and database are
                // closed before the file is deleted.
                boolean ThisLeer = ThisCursor == null || !ThisCursor.moveToFirst( );
                if( ThisCursor != null ) ThisCursor.close( );
                if( ThisDatabase != null ) ThisDatabase.close( );
                // ThisLeer is true for an empty table, for a failed query and for a database that
                // could not be opened, and in each of these cases the NOTAM database is deleted by
                // name from the app's default database directory.
                if( ThisLeer )
                {
                        context.deleteDatabase( NotamDB.DB_NAME );
                }
        }

}
