/*
 * Copies bundled raw-resource databases into the app's database folder, then rewrites every row of
 * selected tables by passing each stored field through Code3.decode and updating that row in
 * place. decoden shows a progress dialog that the back key cannot dismiss, then starts a worker
 * thread that copies and decodes each requested group. Airport_Tabelle_decoden walks one table and
 * hands each row to the Column_aendern method for that table. Progress and title changes reach the
 * dialog through mHandler, and mProgressTitle is shared between the worker and the ProgressUI
 * runnable. The screen-off timeout is overridden while the work runs and restored before the
 * dialog is dismissed.
 */
package europe.de.ftdevelop.aviation.airportcodes.database;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;

import europe.de.ftdevelop.aviation.airportcodes.Code3;
import europe.de.ftdevelop.aviation.airportcodes.R;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.Tools;

public class DB_Decoder {

	/**
	 * Chooses the groups decoden processes: All covers airports, aircraft and airlines. decoden
	 * never tests for Runway, so passing Runway alone processes nothing; runways are decoded only
	 * together with Airport.
	 */
	public enum InstallationTyp {
		All, Airport, Airline, Aircraft, Runway
	}

	private ProgressDialog mProgressDialog = null;
	private Context context = null;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds this object, so
	 * messages sent by the worker are handled there rather than on the worker.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			// -2 signals a title change, any other value is the progress
			if (msg.arg1 == -2) {
				// Posted rather than applied directly, so the title is read from mProgressTitle
				// when the runnable runs.
				mHandler.post(ProgressUI);
			} else {
				mProgressDialog.setProgress(msg.arg1);
			}
		}
	};

	/**
	 * The worker writes this before sending the -2 message, and ProgressUI reads it on the
	 * handler's thread.
	 */
	private String mProgressTitle = "";

	private Runnable ProgressUI = new Runnable() {

		@Override
		public void run() {
			mProgressDialog.setTitle(mProgressTitle);
		}
	};

	/**
	 * Consuming the back key keeps the dialog on screen until the worker dismisses it; all other
	 * keys fall through to default handling.
	 */
	private DialogInterface.OnKeyListener progressDialog_KeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(final DialogInterface dialog, final int keyCode,
				final KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				return true;
			}
			return false;
		}
	};

	/**
	 * Creates and shows a ProgressDialog, so it must be called on a thread that can show UI. It
	 * returns at once while the worker thread does the copying and decoding, always in the order
	 * airports, aircraft, airlines.
	 */
	public void decoden(final Context aContext,
			final InstallationTyp aInstallation) {
		context = aContext;
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setTitle("Creating database");
		mProgressDialog.setOnKeyListener(progressDialog_KeyListener);
		mProgressDialog.show();

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays 0 if the read throws, and that 0 is then what the restore step writes
				// back.
				int Alter_Timeout_wert = 0;
				try {
					Alter_Timeout_wert = Settings.System.getInt(
							context.getContentResolver(),
							Settings.System.SCREEN_OFF_TIMEOUT);
				} catch (final Exception e) {
				}

				// The timeout is overridden for the duration of the copy and decode, and restored
				// at the end from Alter_Timeout_wert.
				Settings.System.putInt(context.getContentResolver(),
						Settings.System.SCREEN_OFF_TIMEOUT, -1);

				if (aInstallation == InstallationTyp.All
						|| aInstallation == InstallationTyp.Airport) {
					// airport2.db is built from three raw resources in this order. The file holds
					// both the airports and runway tables, so it is copied only once, before
					// either table is decoded.
					DB_Tool.DB_kopieren_Raw_Split(
							context,
							"/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/",
							"airport2.db", new int[] { R.raw.a001, R.raw.a002,
									R.raw.a003 });
					Airport_Tabelle_decoden(
							InstallationTyp.Airport,
							"/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/",
							"airport2.db", "airports", "Creating Airport 1");
					// Each Airport_Tabelle_decoden call opens and closes its own connection, so
					// the runway pass reopens the same file.
					Airport_Tabelle_decoden(
							InstallationTyp.Runway,
							"/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/",
							"airport2.db", "runway", "Creating Airport 2");
				}

				if (aInstallation == InstallationTyp.All
						|| aInstallation == InstallationTyp.Aircraft) {
					DB_Tool.DB_kopieren_Raw(
							context,
							"/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/",
							"aircraft.db", R.raw.a004);
					Airport_Tabelle_decoden(
							InstallationTyp.Aircraft,
							"/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/",
							"aircraft.db", "aircrafts", "Creating Aircaft");
				}

				if (aInstallation == InstallationTyp.All
						|| aInstallation == InstallationTyp.Airline) {
					DB_Tool.DB_kopieren_Raw(
							context,
							"/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/",
							"airlines.db", R.raw.a005);
					Airport_Tabelle_decoden(
							InstallationTyp.Airline,
							"/data/data/europe.de.ftdevelop.aviation.airportcodes/databases/",
							"airlines.db", "airlines", "Creating Airline");
				}

				try {
					Settings.System.putInt(context.getContentResolver(),
							Settings.System.SCREEN_OFF_TIMEOUT,
							Alter_Timeout_wert);
				} catch (final Exception e) {
				}

				// Reached even if a table pass failed, because Airport_Tabelle_decoden catches its
				// own exceptions.
				mProgressDialog.dismiss();
			}
		}).start();
	}

	/**
	 * Opens the database and selects all rows of aTabellename. It sets the dialog title and its
	 * maximum to the row count, then calls the Column_aendern method matching aInstallation for
	 * each row. A null database, a null cursor or an empty table leaves the title and maximum
	 * unchanged and touches no rows. Any exception ends the pass silently.
	 */
	private void Airport_Tabelle_decoden(final InstallationTyp aInstallation,
			final String aDBPath, final String aDBName,
			final String aTabellename, final String aProgressTitle) {
		try {
			final SQLiteDatabase ThisDatabase = DB_Tool.Datenbank_oeffnen(
					aDBPath, aDBName);
			if (ThisDatabase != null) {
				Cursor ThisCursor;
				ThisCursor = ThisDatabase.rawQuery("select * from "
						+ aTabellename, null);
				if (ThisCursor != null) {
					if (ThisCursor.moveToFirst()) {
						mProgressTitle = aProgressTitle;
						mHandler.sendMessage(Tools.GetMsg(-2));
						// This call is made directly from the worker thread, after the title
						// message is queued.
						mProgressDialog.setMax(ThisCursor.getCount());

						while (!ThisCursor.isAfterLast()) {
							if (aInstallation == InstallationTyp.Airport) {
								Column_aendern_Airports(ThisDatabase,
										ThisCursor);
							}
							if (aInstallation == InstallationTyp.Runway) {
								Column_aendern_Runway(ThisDatabase, ThisCursor);
							}
							if (aInstallation == InstallationTyp.Aircraft) {
								Column_aendern_Aircraft(ThisDatabase,
										ThisCursor);
							}
							if (aInstallation == InstallationTyp.Airline) {
								Column_aendern_Airline(ThisDatabase,
										ThisCursor);
							}

							// Progress is reported after advancing, and only when the new position
							// is a multiple of 10. With 25 rows, messages go out at 10 and 20. The
							// position after the last row is 25, which is not a multiple of 10, so
							// the bar last shows 20 of 25 before dismissal.
							ThisCursor.moveToNext();
							if ((ThisCursor.getPosition() % 10) == 0) {
								mHandler.sendMessage(Tools.GetMsg(ThisCursor
										.getPosition()));
							}
						}
						if ((ThisCursor != null) && !ThisCursor.isClosed()) {
							ThisCursor.close();
						}
						if ((ThisDatabase != null) && ThisDatabase.isOpen()) {
							ThisDatabase.close();
						}
					}
				}
			}
		} catch (final Exception e) {
		}
	}

	/**
	 * Each text column is decoded and written back under the same name. The numeric columns are
	 * read as numbers and turned into strings with String.valueOf before decoding. Latfloat and
	 * Longfloat are stored back as decoded strings. UTC, DST and Elevation are parsed back into
	 * numbers, with 0 passed as the second argument.
	 */
	private void Column_aendern_Airports(final SQLiteDatabase aDatabase,
			final Cursor aCursor) {
		final int ThisNummer = DB_Tool.getInt(aCursor, "_id");
		final String ICAO = Code3.decode(DB_Tool.getString(aCursor, "ICAO"));
		final String IATA = Code3.decode(DB_Tool.getString(aCursor, "IATA"));
		final String FAA = Code3.decode(DB_Tool.getString(aCursor, "FAA"));
		final String City = Code3.decode(DB_Tool.getString(aCursor, "City"));
		final String Airportname = Code3.decode(DB_Tool.getString(aCursor,
				"Airportname"));
		final String Country = Code3.decode(DB_Tool.getString(aCursor, "Country"));
		final String USStates = Code3.decode(DB_Tool.getString(aCursor,
				"Usstates"));
		final String LatString = Code3.decode(DB_Tool.getString(aCursor,
				"Latitude"));
		final String LongString = Code3.decode(DB_Tool.getString(aCursor,
				"Longitude"));
		final String ComText = Code3.decode(DB_Tool.getString(aCursor, "commu"));

		final float ThisFloat = DB_Tool.getFloat(aCursor, "Latfloat");
		final String LatFloat_Help = Code3.decode(String.valueOf(ThisFloat));
		final String LongFloat_Help = Code3.decode(String.valueOf(DB_Tool
				.getFloat(aCursor, "Longfloat")));

		final String UTC_Help = Code3
				.decode(String.valueOf(DB_Tool.getFloat(aCursor, "UTC")));
		final String DST_Help = Code3
				.decode(String.valueOf(DB_Tool.getFloat(aCursor, "DST")));

		final float ThisUTC = Tools.ParseFloat(UTC_Help, 0);
		final float ThisDST = Tools.ParseFloat(DST_Help, 0);

		final String Elev_Help = Code3.decode(String.valueOf(DB_Tool.getInt(
				aCursor, "Elevation")));
		final int ElevInt = Tools.ParseInt(Elev_Help, 0);

		final ContentValues ThisValues = new ContentValues();
		ThisValues.put("IATA", IATA);
		ThisValues.put("ICAO", ICAO);
		ThisValues.put("FAA", FAA);
		ThisValues.put("City", City);
		ThisValues.put("Airportname", Airportname);
		ThisValues.put("Country", Country);
		ThisValues.put("Usstates", USStates);
		ThisValues.put("Latitude", LatString);
		ThisValues.put("Longitude", LongString);
		ThisValues.put("commu", ComText);
		ThisValues.put("Latfloat", LatFloat_Help);
		ThisValues.put("Longfloat", LongFloat_Help);
		ThisValues.put("UTC", ThisUTC);
		ThisValues.put("DST", ThisDST);
		ThisValues.put("Elevation", ElevInt);
		// The row is selected by its integer _id in the same database the cursor is reading. This
		// update has no local catch, so an exception ends the whole table pass in
		// Airport_Tabelle_decoden.
		aDatabase.update("airports", ThisValues, "_id=" + ThisNummer, null);
	}

	/**
	 * Length and Width are read as ints but written back as decoded strings without being parsed
	 * again.
	 */
	private void Column_aendern_Runway(final SQLiteDatabase aDatabase,
			final Cursor aCursor) {
		final int ThisNummer = DB_Tool.getInt(aCursor, "_id");
		final String Code = Code3.decode(DB_Tool.getString(aCursor, "Code"));
		final String Orientation = Code3.decode(DB_Tool.getString(aCursor,
				"Orientation"));
		final String Length = Code3.decode(String.valueOf(DB_Tool.getInt(
				aCursor, "Length")));
		final String Width = Code3.decode(String.valueOf(DB_Tool.getInt(
				aCursor, "Width")));

		final ContentValues ThisValues = new ContentValues();
		ThisValues.put("Code", Code);
		ThisValues.put("Orientation", Orientation);
		ThisValues.put("Length", Length);
		ThisValues.put("Width", Width);
		aDatabase.update("runway", ThisValues, "_id=" + ThisNummer, null);
	}

	/**
	 * Here a failed update is logged and swallowed, so the loop in Airport_Tabelle_decoden
	 * continues with the next row.
	 */
	private void Column_aendern_Aircraft(final SQLiteDatabase aDatabase,
			final Cursor aCursor) {
		final int ThisNummer = DB_Tool.getInt(aCursor, "_id");
		final String IATA = Code3.decode(DB_Tool.getString(aCursor, "IATA"));
		final String ICAO = Code3.decode(DB_Tool.getString(aCursor, "ICAO"));
		final String Firma = Code3.decode(DB_Tool.getString(aCursor, "Company"));
		final String Type = Code3.decode(DB_Tool.getString(aCursor, "Type"));
		final String Wake = Code3.decode(DB_Tool.getString(aCursor, "Wake"));

		final ContentValues ThisValues = new ContentValues();
		ThisValues.put("IATA", IATA);
		ThisValues.put("ICAO", ICAO);
		ThisValues.put("Company", Firma);
		ThisValues.put("Type", Type);
		ThisValues.put("Wake", Wake);
		try {
			aDatabase.update("aircrafts", ThisValues, "_id=" + ThisNummer, null);
		} catch (final Exception e) {
			Log.e("aircraft", "airrfat");
			if (e != null) {
				Log.e("s", e.getMessage());
			}
		}
	}

	/**
	 * Decodes the airline text columns one for one. As in the aircraft method, an update failure
	 * is logged and the table pass continues.
	 */
	private void Column_aendern_Airline(final SQLiteDatabase aDatabase,
			final Cursor aCursor) {
		final int ThisNummer = DB_Tool.getInt(aCursor, "_id");
		final String IATA = Code3.decode(DB_Tool.getString(aCursor, "IATA"));
		final String ICAO = Code3.decode(DB_Tool.getString(aCursor, "ICAO"));
		final String Firma = Code3.decode(DB_Tool.getString(aCursor, "Airline"));
		final String Callsign = Code3.decode(DB_Tool.getString(aCursor,
				"Callsign"));
		final String Country = Code3.decode(DB_Tool.getString(aCursor, "Country"));
		final String Extra = Code3.decode(DB_Tool.getString(aCursor, "Info"));

		final ContentValues ThisValues = new ContentValues();
		ThisValues.put("IATA", IATA);
		ThisValues.put("ICAO", ICAO);
		ThisValues.put("Airline", Firma);
		ThisValues.put("Callsign", Callsign);
		ThisValues.put("Country", Country);
		ThisValues.put("Info", Extra);
		try {
			aDatabase.update("airlines", ThisValues, "_id=" + ThisNummer, null);
		} catch (final Exception e) {
			Log.e("airline", "airline");
			if (e != null) {
				Log.e("ssss", e.getMessage());
			}
		}
	}

}
