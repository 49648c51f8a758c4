package europe.de.ftdevelop.aviation.airportcodes;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;

import europe.de.ftdevelop.toolbox.DBHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * On first start, builds the aircraft, airline and airport databases from raw text resources on a
 * worker thread while a progress dialog is shown.
 */
public class DBCreator_Main {
	Context context = null;

	/**
	 * Lines read so far. -1 tells progressHandler to dismiss the dialog.
	 */
	int progress = -1;
	int progressZaehler = 0;
	String ProgressTitle = "";

	int[] Resourcen_List_Aircraft = new int[] { R.raw.aircraftcodes };
	int[] Resourcen_List_Airlines = new int[] { R.raw.airlinecodes };
	/**
	 * These resources are read in this order into one airport table.
	 */
	int[] Resourcen_List_Airport = new int[] { R.raw.airport_1,
			R.raw.airport_2, R.raw.airport_3 };

	/**
	 * Must run on a thread with a Looper. The dialog and progressHandler are created on the
	 * constructing thread.
	 */
	public DBCreator_Main(Context context) {
		this.context = context;

		Datenbank_erstellen();
	}

	// **************************************************
	// **************************************************
	// Liefert eine neu angelegte Datenbank mit Tabelle,
	// oder null wenn die Datenbank schon vorhanden ist
	// **************************************************
	// **************************************************

	private static SQLiteDatabase Database_vorhanden(Context context,
			String SQL_DB_Path, String DB_Name_SQL, String TABLE_CREATE) {
		// Returns null when openDataBase yields a database, so existing data is never rebuilt. The
		// caller owns and must close a returned database.
		SQLiteDatabase db = null;
		DBHelper Hilfs_dbHelper = new DBHelper(
				context, SQL_DB_Path, DB_Name_SQL);
		db = Hilfs_dbHelper.openDataBase();

		if(db == null)
		{
			// getReadableDatabase normally yields a writable database, which execSQL needs to
			// create the table.
			db = Hilfs_dbHelper.getReadableDatabase();
			db.execSQL(TABLE_CREATE);	
		}
		else
		{
			db.close();
			db  = null;
		}
		return db;
	}

	// **************************************************
	// **************************************************
	// Hier wird jede Resource dne Datenbanken ausgelesen und Stückwiese
	// **************************************************
	// **************************************************
	private void RawDaten_auselen(SQLiteDatabase db, int[] Rescourcen_Liste,
			Database_Typ L_Data_Typ) {
		// A resource that cannot be read ends the import of this database; a line that cannot be
		// split or stored is skipped. The caller closes db again, so it is closed on both paths.
		try {
			// für jede Resource
			for (int Resourcen_Zähler = 0; Resourcen_Zähler < Rescourcen_Liste.length; Resourcen_Zähler++) {

				// Get The Resource ID
				InputStream inputStream = context.getResources()
						.openRawResource(Rescourcen_Liste[Resourcen_Zähler]);

				// The Buffered Reader for this file
				BufferedReader br1 = new BufferedReader(
						new InputStreamReader(inputStream, Charset
								.forName("UTF-8")));

				String currentLine = "";
				while ((currentLine = br1.readLine()) != null) {
					progressZaehler++;
					progress++;

					// Zaihler Nur bei größerem wert liche die Meldung
					if (progressZaehler >= 50) {
						progressZaehler = 0;
						progressHandler.sendEmptyMessage(0);
					}

					// A malformed line is skipped, so the lines after it are still imported.
					try {
						Daten_Klasse Daten_ziel_Klasse = new Daten_Klasse();
						String[] Hilfe;

						// ***************
						// Lese Aircraft code
						// ***************
						if (L_Data_Typ == Database_Typ.Aircraft) {
							Hilfe = currentLine.split(";", -1);
							DBCreator_Aircraft.Textzeile_spilten(
									Daten_ziel_Klasse, Hilfe);
							DBCreator_Aircraft.Textzeile_in_Datenbank_einfuegen(db,
									Daten_ziel_Klasse);
						}

						// ***************
						// Lese Airline file
						// ***************
						if (L_Data_Typ == Database_Typ.Airline) {
							Hilfe = currentLine.split(";", -1);
							DBCreator_Airline.Textzeile_spilten(Daten_ziel_Klasse,
									Hilfe);
							DBCreator_Airline.Textzeile_in_Datenbank_einfuegen(db,
									Daten_ziel_Klasse);
						}

						// ***************
						// Lese Airport file
						// ***************
						if (L_Data_Typ == Database_Typ.Airport) {
							// Airport lines are split on '_' rather than ';', so airport fields cannot
							// contain underscores. The -1 keeps empty fields at the line end.
							Hilfe = currentLine.split("_", -1);

							DBCreator_Airport.Textzeile_spilten(Daten_ziel_Klasse,
									Hilfe);
							DBCreator_Airport.Textzeile_in_Datenbank_einfuegen(db,
									Daten_ziel_Klasse);
						}
					} catch (Exception e) {
						Log.e("Exception", "Line skipped: " + currentLine);
					}
				}
			}

			db.close();

		} catch (Exception e) {
			Log.e("Exception", e.getMessage());
		}
	}

	enum Database_Typ {
		Airport, Aircraft, Airline
	}

	ProgressDialog progressDialog = null;

	public void Datenbank_erstellen() {
		progressDialog = new ProgressDialog(context);
		progressDialog
				.setTitle("First start of app.\nCreating aircrfat databse...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(12500);
		progressDialog.setOnKeyListener(progressDialog_KeyListener);
		progressDialog.show();

		try {
			Thread thread = new Thread() {

				@Override
				public void run() {

					// Puffer des Timeoutwertes
					int Alter_Timeout_wert = 6000;
					try {
						// Auslesen des aktuellen wertes
						Alter_Timeout_wert = Settings.System.getInt(
								context.getContentResolver(),
								Settings.System.SCREEN_OFF_TIMEOUT);

						// Ausschalten der Zeitgeseuerten ausschalten der
						// anzeige
						Settings.System.putInt(context.getContentResolver(),
								Settings.System.SCREEN_OFF_TIMEOUT, -1);
					} catch (Exception npe) {
					}

					SQLiteDatabase db = null;

					// *************************************
					// Erstellt die Aircraft Datenbank aus den Resourcen
					// *************************************
					db = DBCreator_Main.Database_vorhanden(context,
							"/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/",
							"aircraft.db",
							DBCreator_Aircraft.TABLE_CREATE);

					if (db != null) {
						// Progress counts lines read, so each setMax sets the bar length in lines
						// for that file set. It starts at 0, not -1, so the handler keeps the dialog.
						progress = 0;
						progressDialog.setProgress(0);
						progressDialog
								.setMax(1900);
						ProgressTitle = "First start of app.\nCreating aircraft database...";
						// The flag makes progressHandler apply the new title once and then clear
						// it.
						Progress_Title = true;
						progressHandler.sendEmptyMessage(0);

						RawDaten_auselen(db,
								Resourcen_List_Aircraft,
								Database_Typ.Aircraft);

						progressHandler.sendEmptyMessage(0);
						db.close();
					}

					// *************************************
					// Erstellt die Airline Datenbank aus den Resourcen
					// *************************************
					db = DBCreator_Main.Database_vorhanden(context,
							"/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/",
							"airlines.db",
							DBCreator_Airline.TABLE_CREATE);

					if (db != null) {

						// Restarts the bar for each database.
						progress = 0;
						progressDialog.setProgress(0);
						progressDialog
								.setMax(5600);

						ProgressTitle = "First start of app.\nCreating airline database...";
						Progress_Title = true;
						progressHandler.sendEmptyMessage(0);
						RawDaten_auselen(db,
								Resourcen_List_Airlines,
								Database_Typ.Airline);
						db.close();
					}

					// *************************************
					// Erstellt die Airport Datenbank aus den Resourcen
					// *************************************
					db = Database_vorhanden(context,
							"/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/",
							"airport2.db",
							DBCreator_Airport.TABLE_CREATE);

					if (db != null) {
						progress = 0;
						progressDialog.setProgress(0);
						progressDialog
								.setMax(11170);

						ProgressTitle = "First start of app.\nCreating airport database...";
						Progress_Title = true;
						progressHandler.sendEmptyMessage(0);

						RawDaten_auselen(db,
								Resourcen_List_Airport,
								Database_Typ.Airport);

						db.close();
					}

					// A negative value makes progressHandler dismiss the dialog.
					progress = -1;
					progressHandler.sendEmptyMessage(0);

					// Setzt den Alten Timeout wert wieder
					try {
						Settings.System.putInt(context.getContentResolver(),
								Settings.System.SCREEN_OFF_TIMEOUT,
								Alter_Timeout_wert);
					} catch (Exception npe) {
					}

				}
			}; // ende des threads
			thread.start();
		} // Ende des Try Trhead
		catch (Exception npp) {
		}
	}

	private Handler progressHandler = new Handler() {
		// Runs on the thread that created the handler and applies the state written by the worker
		// thread.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (Progress_Title == true) {
				progressDialog.setTitle(ProgressTitle);
				Progress_Title = false;
			}

			if (progress >= 0) {
				progressDialog.setProgress(progress);
			} else {
				progressDialog.dismiss();
			}
		}
	};

	boolean Progress_Title = false;

	private DialogInterface.OnKeyListener progressDialog_KeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

			Log.e("Button", "Bacbutton");

			if (keyCode == KeyEvent.KEYCODE_BACK) {
				Log.e("Button", "Bacbutton");
				// Consumes Back while lines are being read, so the dialog cannot be cancelled
				// mid-import. At 0 or -1 Back passes through.
				if (progress > 0) {
					Log.e("Button", "Bacbutton");
					return true;
				}
			}
			return false;
		}
	};

}
