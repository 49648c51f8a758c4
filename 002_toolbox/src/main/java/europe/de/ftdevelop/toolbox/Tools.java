/*
 * Static helpers that an Android app calls from its screens and worker threads. The message
 * methods (toast, info dialog, failure dialog) pass through Auf_UI_Thread, so callers on any
 * thread end up on the main looper, and a failure dialog can hand its report to Mail_senden. The
 * number helpers parse with a fallback value and format with US symbols, so the output does not
 * depend on the device locale. Save_TextProperty and Load_TextProperty share three preference keys
 * and store the size in dp, so a style saved from one view can be applied to any other.
 */
package europe.de.ftdevelop.toolbox;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers: messages and dialogs, mails and other apps, parsing and formatting, and the text
 * style (colour, size, style) kept in a SharedPreferences file.
 */
public class Tools
{
	/**
	 * Sole recipient that Mail_senden puts into EXTRA_EMAIL for every report and support mail.
	 */
	private static final String SUPPORT_MAIL		= "support@app.example";
	
	/**
	 * Save_TextProperty and Load_TextProperty must use the same keys; renaming one of them makes
	 * previously stored styles invisible and the defaults return.
	 */
	private static final String KEY_TEXTCOLOR		= "Textcolor";
	private static final String KEY_TEXTSIZE		= "Textsize";
	private static final String KEY_TEXTSTYLE		= "Textstyle";
	
	// ********************************* Meldungen *********************************
	
	/**
	 * Runs the job at once on the UI thread, or posts it there from any other thread.
	 */
	private static void Auf_UI_Thread(Runnable Aufgabe)
	{
		// Comparing the loopers tells whether the caller already runs on the main thread. There
		// the job runs at once and synchronously; from any other thread it is queued on the main
		// looper and runs later, so the caller must not expect the dialog to exist on return.
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			Aufgabe.run();
		}
		else
		{
			new Handler(Looper.getMainLooper()).post(Aufgabe);
		}
	}
	
	/**
	 * Routed through Auf_UI_Thread so catch blocks on worker threads can show the short toast
	 * directly.
	 */
	public static void ExcepToast(final Context context, final String Text)
	{
		Auf_UI_Thread(new Runnable()
		{
			public void run()
			{
				Toast.makeText(context, Text, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Plain information dialog, posted to the UI thread like ExcepToast.
	 */
	public static void Dialog(final Context context, final String Msg)
	{
		Auf_UI_Thread(new Runnable()
		{
			public void run()
			{
				new DialogBox(context, "Information", Msg);
			}
		});
	}
	
	/**
	 * Shows where the failure happened, the exception (may be null) and the extra information, and
	 * offers to mail the report. Safe to call from a worker thread.
	 */
	public static void FailureDialog(final Context context, Exception ex, String Ort, String Info)
	{
		// With a null exception the middle section of the report stays blank, so the report reads
		// Ort, two blank lines, then Info.
		String Fehler	= "";
		
		if (ex != null)		Fehler	= ex.toString();
		
		// The report is assembled on the calling thread and captured as final, so the same text is
		// shown in the dialog and later mailed if the user taps "Send report".
		final String Bericht	= Ort + "\n\n" + Fehler + "\n\n" + Info;
		
		Auf_UI_Thread(new Runnable()
		{
			public void run()
			{
				new DialogBox(context, DialogBox.ButtonTyp.Choice1Choice2, "Send report", "Close", "Failure", Bericht, new DialogBox.OnOkButtonListener()
				{
					public void OnOkButton_Listener()
					{
						Mail_senden(context, "Failure report", Bericht);
					}
				}, null);
			}
		});
	}
	
	/**
	 * Offers to mail Inhalt (e.g. a statement that failed) to the developer. An empty Betreff
	 * gives "Failure report".
	 */
	public static void MailDialogContent(final Context context, String Betreff, final String Inhalt)
	{
		final String ThisBetreff	= isLengthOrNulll(Betreff) ? "Failure report" : Betreff;
		
		// Unlike FailureDialog, this dialog is built directly on the calling thread and is not
		// routed through Auf_UI_Thread.
		new DialogBox(context, DialogBox.ButtonTyp.YesNO, "Failure", "Something went wrong.\n\nDo you want to send the data to the developer?", new DialogBox.OnOkButtonListener()
		{
			public void OnOkButton_Listener()
			{
				Mail_senden(context, ThisBetreff, Inhalt);
			}
		});
	}
	
	/**
	 * The app name becomes the mail subject and Text the body.
	 */
	public static void SupportMail(Context context, String Text, String AppName)
	{
		Mail_senden(context, AppName, Text);
	}
	
	private static void Mail_senden(Context context, String Betreff, String Text)
	{
		// ACTION_SEND with type text/plain lets any mail-capable app take the subject, body and
		// fixed recipient.
		Intent intent	= new Intent(Intent.ACTION_SEND);
		
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { SUPPORT_MAIL });
		intent.putExtra(Intent.EXTRA_SUBJECT, Betreff);
		intent.putExtra(Intent.EXTRA_TEXT, Text);
		intent.setType("text/plain");
		
		// The chooser lets the user pick the sending app each time instead of relying on a stored
		// default.
		context.startActivity(Intent.createChooser(intent, "Send mail"));
	}
	
	public static void InfoDialog(Context context, String PackageName)
	{
		// Starts as the package name so the dialog still has a title when the label lookup fails.
		String Name		= PackageName;
		
		try
		{
			PackageManager pm	= context.getPackageManager();
			
			// Any lookup failure, such as a package that is not installed, is swallowed and the
			// package name stays as the title.
			Name		= pm.getApplicationLabel(pm.getApplicationInfo(PackageName, 0)).toString();
		}
		catch (Exception ex)
		{
			;
		}
		
		// GetVersion returns an empty string on failure, so an unknown package shows "Version: "
		// with nothing after it.
		new DialogBox(context, "App info", Name + "\n\nVersion: " + GetVersion(context, PackageName) + "\nPackage: " + PackageName);
	}
	
	// ********************************* andere Apps *********************************
	
	/**
	 * Starts the other app; when nothing handles the intent, Msg asks whether to install it from
	 * the market.
	 */
	public static void Fremd_App_starten(final Context context, Intent intent, final String PackageName, String Msg)
	{
		try
		{
			// Only ActivityNotFoundException is caught; other start failures reach the caller.
			context.startActivity(intent);
		}
		catch (ActivityNotFoundException ex)
		{
			// Confirming with yes sends the user to the market page of PackageName, so PackageName
			// must match the app that handles the intent.
			new DialogBox(context, DialogBox.ButtonTyp.YesNO, "App not installed", Msg, new DialogBox.OnOkButtonListener()
			{
				public void OnOkButton_Listener()
				{
					Market_starten(context, PackageName);
				}
			});
		}
	}
	
	public static void Market_starten(Context context, String PackageName)
	{
		// The market scheme is only handled when a store app is installed; otherwise startActivity
		// throws ActivityNotFoundException to the caller.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PackageName)));
	}
	
	/**
	 * Starts Klasse as a new task and closes activity, so everything is read anew.
	 */
	public static void restartMainactivity(Context context, Activity activity, Class<?> Klasse)
	{
		Intent intent	= new Intent(context, Klasse);
		
		// CLEAR_TOP drops activities above an existing instance of Klasse, and NEW_TASK allows
		// starting from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		// The calling activity is finished only after the new start has been issued, so the task
		// is never left without a screen.
		activity.finish();
	}
	
	// ********************************* Handler *********************************
	
	public static Message GetMsg(int arg1)
	{
		// Message.obtain takes a message from the system pool instead of allocating one; arg2
		// stays at its default of zero.
		Message msg		= Message.obtain();
		
		msg.arg1		= arg1;
		
		return msg;
	}
	
	public static Message GetMsg(int arg1, int arg2)
	{
		// Builds on the one-argument form, so both variants fill arg1 the same way.
		Message msg		= GetMsg(arg1);
		
		msg.arg2		= arg2;
		
		return msg;
	}
	
	// ********************************* Parsen / Texte *********************************
	
	/**
	 * Null, empty or unparsable text gives Vorgabe. The Float and Double variants do the same.
	 */
	public static int ParseInt(String Text, int Vorgabe)
	{
		try
		{
			// Surrounding blanks are removed first, so " 12 " gives 12; a null Text throws inside
			// the try and also yields Vorgabe.
			return Integer.parseInt(Text.trim());
		}
		catch (Exception ex)
		{
			return Vorgabe;
		}
	}
	
	public static float ParseFloat(String Text, float Vorgabe)
	{
		try
		{
			return Float.parseFloat(Text.trim());
		}
		catch (Exception ex)
		{
			return Vorgabe;
		}
	}
	
	public static double ParseDouble(String Text, double Vorgabe)
	{
		try
		{
			return Double.parseDouble(Text.trim());
		}
		catch (Exception ex)
		{
			return Vorgabe;
		}
	}
	
	/**
	 * True for null or "".
	 */
	public static boolean isLengthOrNulll(String Text)
	{
		// Only null and length zero count; a string of blanks is not empty here.
		return Text == null || Text.length() == 0;
	}
	
	public static boolean isLengthOrNulll(String[] Liste)
	{
		return Liste == null || Liste.length == 0;
	}
	
	/**
	 * Strips every character of Zeichen from both ends, e.g. (", a, b", ", ") gives "a, b".
	 */
	public static String trim(String Text, String Zeichen)
	{
		// Zeichen is read as a set of single characters, not as a substring. In the example the
		// start skips ',' and ' ' and stops at 'a'; the end skips ' ' and ',' and stops at 'b'.
		if (Text == null) return Text;
		
		int Anfang	= 0;
		int Ende	= Text.length();
		
		while (Anfang < Ende && Zeichen.indexOf(Text.charAt(Anfang)) >= 0)		Anfang++;
		while (Ende > Anfang && Zeichen.indexOf(Text.charAt(Ende - 1)) >= 0)	Ende--;
		
		// When every character belongs to the set, both indices meet and the result is "".
		return Text.substring(Anfang, Ende);
	}
	
	public static String ArrayList_to_String(ArrayList<String> Liste)
	{
		StringBuilder Ergebnis	= new StringBuilder();
		
		for (int i = 0; i < Liste.size(); i++)
		{
			// A newline goes only between entries, so an empty list gives "" and there is never a
			// trailing line break.
			if (i > 0) Ergebnis.append("\n");
			Ergebnis.append(Liste.get(i));
		}
		
		return Ergebnis.toString();
	}
	
	public static boolean in_Liste_vorhanden(ArrayList<String> Liste, String Eintrag)
	{
		return Liste.contains(Eintrag);
	}
	
	public static String getIntentString(Context context, Intent intent, String Key)
	{
		return getIntentString(context, intent, Key, "");
	}
	
	public static String getIntentString(Context context, Intent intent, String Key, String Vorgabe)
	{
		String Ergebnis		= null;
		
		if (intent != null) Ergebnis	= intent.getStringExtra(Key);
		
		// A null intent and a missing extra both end in Vorgabe, which is "" in the three-argument
		// overload.
		if (Ergebnis == null) Ergebnis	= Vorgabe;
		
		return Ergebnis;
	}
	
	public static String getDateAsString(long Millisekunden, String Format)
	{
		// Locale.US keeps month and day names in English whatever the device language; the default
		// time zone of the device still applies.
		return new SimpleDateFormat(Format, Locale.US).format(new Date(Millisekunden));
	}
	
	/**
	 * Rounds to at most Stellen decimals with '.' as separator and no trailing zeros, e.g.
	 * (2.0, 2) gives "2" and (48.12345, 2) gives "48.12".
	 */
	public static String Zahl_kuerzen(double Wert, int Stellen)
	{
		// Stellen 2 builds "0.##": the mandatory 0 keeps a leading zero such as "0.5", and each #
		// allows one optional decimal. Stellen 0 or less leaves "0", which rounds to a whole
		// number.
		String Muster	= "0";
		
		for (int i = 0; i < Stellen; i++)
		{
			if (i == 0) Muster	+= ".";
			Muster	+= "#";
		}
		
		// Passing US symbols forces '.' as the separator even under a German default locale, e.g.
		// 48.12567 with 2 gives "48.13".
		DecimalFormat format	= new DecimalFormat(Muster, DecimalFormatSymbols.getInstance(Locale.US));
		// HALF_UP rounds ties away from zero, which differs from the HALF_EVEN default of
		// DecimalFormat.
		format.setRoundingMode(RoundingMode.HALF_UP);
		
		return format.format(Wert);
	}
	
	/**
	 * Whole numbers are padded with leading zeros to Stellen digits, e.g. a bearing (90, 3) gives
	 * "090" and minutes (5, 2) give "05".
	 */
	public static String Zahl_kuerzen(int Wert, int Stellen)
	{
		// Padding is applied to the absolute value, so the minus sign does not count toward
		// Stellen: (-5, 2) gives "-05". Longer numbers are never cut, so (1234, 2) stays "1234".
		String Ergebnis		= String.valueOf(Math.abs(Wert));
		
		while (Ergebnis.length() < Stellen)		Ergebnis	= "0" + Ergebnis;
		
		if (Wert < 0) Ergebnis	= "-" + Ergebnis;
		
		return Ergebnis;
	}
	
	public static void e(Object Text)
	{
		// String.valueOf lets any object, including null, be logged under the tag "Tools".
		Log.e("Tools", String.valueOf(Text));
	}
	
	// ********************************* App *********************************
	
	public static String GetVersion(Context context, String PackageName)
	{
		try
		{
			// Any failure, including a package that is not installed, gives an empty version
			// string instead of an exception.
			return context.getPackageManager().getPackageInfo(PackageName, 0).versionName;
		}
		catch (Exception ex)
		{
			return "";
		}
	}
	
	public static boolean isDebuggable(Context context)
	{
		// Tests the FLAG_DEBUGGABLE bit of the flags set on the running application.
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
	
	public static String getDebugMapApiKey()
	{
		return "YOUR_DEBUG_MAPS_API_KEY";
	}
	
	// ********************************* Textstil *********************************
	
	/**
	 * Stores colour, size (dp) and style of the first view; the other views share them.
	 */
	public static void Save_TextProperty(Context context, SharedPreferences preference, TextView[] Views)
	{
		// Views must hold at least one view; only the first one is read.
		TextView View		= Views[0];
		int Stil			= TextStylePicker.NORMAL;
		
		// A view without a typeface is stored as NORMAL.
		if (View.getTypeface() != null) Stil	= View.getTypeface().getStyle();
		
		SharedPreferences.Editor edit	= preference.edit();
		
		edit.putInt(KEY_TEXTCOLOR, View.getCurrentTextColor());
		// getTextSize returns pixels, so dividing by the density stores dp. For example, 22 dp at
		// density 2 reads as 44 px and is stored as 22, which Load_TextProperty applies back with
		// COMPLEX_UNIT_DIP.
		edit.putFloat(KEY_TEXTSIZE, View.getTextSize() / context.getResources().getDisplayMetrics().density);
		edit.putInt(KEY_TEXTSTYLE, Stil);
		// commit writes synchronously, so a Load_TextProperty call right after sees the new
		// values.
		edit.commit();
	}
	
	public static void Save_TextProperty(SharedPreferences preference, TextView[] Views)
	{
		// Takes the context from the first view, which is enough to reach the display density.
		Save_TextProperty(Views[0].getContext(), preference, Views);
	}
	
	/**
	 * Applies the stored colour, size (dp) and style to every view, or the given defaults where
	 * nothing is stored.
	 */
	public static void Load_TextProperty(SharedPreferences preference, TextView[] Views, int Farbe, float Groesse, int Stil)
	{
		// Stored values replace the parameters; the parameters only apply to keys that were never
		// saved.
		Farbe		= preference.getInt(KEY_TEXTCOLOR, Farbe);
		Groesse		= preference.getFloat(KEY_TEXTSIZE, Groesse);
		Stil		= preference.getInt(KEY_TEXTSTYLE, Stil);
		
		for (int i = 0; i < Views.length; i++)
		{
			Views[i].setTextColor(Farbe);
			Views[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, Groesse);
			// Typeface.create keeps the family of the current typeface and changes only its style.
			Views[i].setTypeface(Typeface.create(Views[i].getTypeface(), Stil));
		}
	}
}
