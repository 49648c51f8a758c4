/*
 * Static helpers for text files, folders and a simple log file. Text is written as one line per
 * list entry. Files go to a full path, to the external storage root, or by appending to an
 * app-private file opened with openFileOutput. Text is read from files or raw resources. Most
 * write failures open a DialogBox and return false, while readers return whatever lines they
 * collected. The log keeps static state: LogDatei_Starten sets the path and an empty list, and
 * each LogDatei_SaveRemark adds to that list and rewrites the whole file from it.
 */
package europe.de.ftdevelop.toolbox;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

public class DiskTool
{
	/**
	 * Every remark since the last start. The whole list is written out again after each new
	 * remark.
	 */
	private static ArrayList<String> mLogDateiArrayList			= new ArrayList<String>();	
	/**
	 * Full path of the current log file. It is built from external storage unless the name already
	 * contains "/sdcard/".
	 */
	private static String mActualLogDatei						= "";
	/**
	 * Stays false until a start call. A remark made before any start opens a default log named
	 * LogDatei.txt.
	 */
	private static boolean mLogDateiOffen						= false;

	/**
	 * Writes nothing and reports nothing when the external storage root is not writable.
	 * Exceptions go to Tools.ExcepToast with their message.
	 */
	public static void Textdatei_schreiben_external(Context context, String Dateiname, ArrayList<String> Liste)
	{
		try
		{
			File root = Environment.getExternalStorageDirectory();
		    
			if (root.canWrite())
			{
				
				File gpxfile = new File(root, Dateiname);
				FileWriter gpxwriter = new FileWriter(gpxfile);
				BufferedWriter out = new BufferedWriter(gpxwriter);
				
				for (int i = 0; i < Liste.size(); i++)
				{
					out.write(Liste.get(i) + "\n");
				}
				out.close();
			}
		}
		catch (Exception e)
		{
			Tools.ExcepToast(context, "Could not write file " + e.getMessage());
		}
	}
	
	/**
	 * Dateiname is a full path. FileWriter without append replaces any earlier content. A null
	 * exception message is shown as an empty text.
	 */
	public static boolean Textdatei_schreiben_File(Context context, String Dateiname, ArrayList<String> Liste)
	{
		boolean result	= true;
		
		try
		{
			File			ThisFile		= new File(Dateiname);
			BufferedWriter	out				= new BufferedWriter(new FileWriter(ThisFile));
			
			for (int i = 0; i < Liste.size(); i++)
			{
				out.write(Liste.get(i) + "\n");
			}
			out.close();
		}
		catch (Exception ex)
		{
			String Text	= "";
			
			if (ex.getMessage() != null)	Text = ex.getMessage();
			
			new DialogBox(context, "Failure", "Couldn\u00b4t write the data" + "\n" + Dateiname + "\n\n" + Text);
			result		= false;
		}
		return result;
	}
	
	/**
	 * Pfad and Dateiname are joined by File, so Pfad needs no trailing separator.
	 */
	public static boolean Textdatei_schreiben_File(Context context, String Pfad, String Dateiname, ArrayList<String> Liste)
	{
		boolean result	= true;
		
		try
		{
			File			ThisFile		= new File(Pfad, Dateiname);
			BufferedWriter	out				= new BufferedWriter(new FileWriter(ThisFile));
			
			for (int i = 0; i < Liste.size(); i++)
			{
				out.write(Liste.get(i) + "\n");
			}
			out.close();
		}
		catch (Exception ex)
		{
			
			new DialogBox(context, "Failure", "Couldn\u00b4t write the data" + "\n" + Pfad + " " + Dateiname);
			result		= false;
		}
		return result;
	}
	
	/**
	 * Dateiname is a full path. The file is overwritten with Text in the given charset.
	 */
	public static boolean Textdatei_schreiben_File(Context context, String Dateiname, String Text, Charset charset)
	{
		boolean result	= true;
		
		try
		{
			BufferedWriter	out				= new BufferedWriter(new OutputStreamWriter(new FileOutputStream(Dateiname), charset));
			
			out.write(Text);
			out.close();
		}
		catch (Exception ex)
		{
			new DialogBox(context, "Failure", "Couldn\u00b4t write the data" + "\n" + Dateiname);
			result		= false;
		}
		return result;
	}
	
	/**
	 * MODE_APPEND adds the lines to the end of an app-private file rather than replacing it. Each
	 * entry gets its own "\n".
	 */
	public static boolean Textdatei_schreiben(Context context, String Dateiname, ArrayList<String> Liste, Charset charset)
	{
		boolean result	= true;
		
		try
		{
			FileOutputStream	ThisFile			= context.openFileOutput(Dateiname, Context.MODE_APPEND);
			BufferedWriter		out					= new BufferedWriter(new OutputStreamWriter(ThisFile, charset));
			
			for (int i = 0; i < Liste.size(); i++)
			{
				out.write(Liste.get(i) + "\n");
			}
			out.close();
			ThisFile.close();
		}
		catch (Exception ex)
		{
			new DialogBox(context, "Failure", "Couldn\u00b4t write the data");
			result		= false;
		}
		return result;
	}
	
	public static boolean Textdatei_schreiben(Context context, String Dateiname, ArrayList<String> Liste)
	{
		return Textdatei_schreiben(context, Dateiname, Liste, Charset.forName("UTF-8"));
	}
	
	/**
	 * This is an instance method, unlike its siblings. It converts the array to a list and appends
	 * it as UTF-8.
	 */
	public boolean Textdatei_schreiben(Context context, String Dateiname, String[] Items)
	{
		ArrayList<String> Liste		= new ArrayList<String>(Arrays.asList(Items));
		
		return Textdatei_schreiben(context, Dateiname, Liste, Charset.forName("UTF-8"));
	}
	
	/**
	 * Appends one UTF-8 line to an app-private file.
	 */
	public static boolean Textdatei_schreiben(Context context, String Dateiname, String Zeile)
	{
		boolean result	= true;
		
		try
		{
			FileOutputStream	ThisFile			= context.openFileOutput(Dateiname, Context.MODE_APPEND);
			BufferedWriter		out					= new BufferedWriter(new OutputStreamWriter(ThisFile, Charset.forName("UTF-8")));
			
			out.write(Zeile + "\n");
			out.close();
			ThisFile.close();
		}
		catch (Exception ex)
		{
			new DialogBox(context, "Failure", "Couldn\u00b4t write the data");
			result		= false;
		}
		
		return result;
	}
	
	/**
	 * isExternal selects a full path rather than an app-private file name. Any failure, including
	 * a missing file, returns the lines read so far, which may be none.
	 */
	public static ArrayList<String> Textdatei_lesen(Context context, String Dateiname, boolean isExternal, Charset charset)
	{
		ArrayList<String>		Inhalt				= new ArrayList<String>();
		
		try
		{
			FileInputStream		Eingabedatz;
			
			if (isExternal)
			{
				Eingabedatz		= new FileInputStream(Dateiname);
			}
			else
			{
				Eingabedatz		= context.openFileInput(Dateiname);
			}
			
			BufferedReader	in		= new BufferedReader(new InputStreamReader(Eingabedatz, charset));
			String			Zeile;
			
			while (true)
			{
				Zeile		= in.readLine();
				
				if (Zeile == null) break;
				
				Inhalt.add(Zeile);
			}
			in.close();
			Eingabedatz.close();
		}
		catch (Exception ex)
		{
			;
		}
		return Inhalt;
	}
	
	public static ArrayList<String> Textdatei_lesen(Context context, String Dateiname, boolean isExternal)
	{
		return Textdatei_lesen(context, Dateiname, isExternal, Charset.forName("UTF-8"));
	}
	
	/**
	 * Reads the raw resource as UTF-8 lines. A failure returns whatever was read up to that point.
	 */
	public static ArrayList<String> Textdatei_lesen_Raw(Context context, int id)
	{
		ArrayList<String>		Inhalt				= new ArrayList<String>();
		
		try
		{
			InputStreamReader	input				= new InputStreamReader(context.getResources().openRawResource(id), Charset.forName("UTF-8"));
			BufferedReader		in					= new BufferedReader(input);
			String			ThisEintrag;
			
			while (true)
			{
				ThisEintrag		= in.readLine();
				
				if (ThisEintrag == null) break;
				
				Inhalt.add(ThisEintrag);
			}
			in.close();
			input.close();
		}
		catch (Exception ex)
		{
			;
		}
		
		return Inhalt;
	}
	
	/**
	 * getIdentifier returns 0 for an unknown name. openRawResource(0) then throws, which is
	 * caught, so the result is an empty list.
	 */
	public static ArrayList<String> Textdatei_lesen_Raw(Context context, String Dateiname)
	{
		return Textdatei_lesen_Raw(context, context.getResources().getIdentifier(Dateiname, "raw",
				context.getPackageName()));
	}
	
	/**
	 * Copies the whole source through FileChannel.transferTo. Any exception is swallowed, and no
	 * status is returned.
	 */
	public static void copyFile(File in, File out)
	{
		try
		{
			FileChannel inChannel	= new FileInputStream(in).getChannel();
			FileChannel outChannel	= new FileOutputStream(out).getChannel();
			
			inChannel.transferTo(0, inChannel.size(), outChannel);
			
			if (inChannel != null)
			{
				inChannel.close();
			}
		
			if (outChannel != null)
			{
				outChannel.close();
			}
		}
		catch	(Exception ex)
		{
			;
		}
	}
	
	/**
	 * mkdir creates only the last folder, so a missing parent gives false even when Create is
	 * true.
	 */
	public static boolean Directory_exists(String Directory_Path, Boolean Create)
	{
		boolean Ergebnis;
		
		File  directory = new File(Directory_Path) ;
	
		if	(!directory.exists())
		{
			if	(Create)
			{
				Ergebnis	= directory.mkdir();
			}
			else
			{
				Ergebnis	= false;
			}
		}
		else
		{
			Ergebnis	= true;
		}
		
		return Ergebnis ;
	}
	
	/**
	 * Paths without "/sdcard/" (any case) are placed under external storage, e.g. "logs/a" becomes
	 * <ext>/logs/a; paths that already start with <ext> stay. An empty aPath throws at charAt(0).
	 */
	public static boolean isDirectoryAvailable(String aPath, boolean Create)
	{
		boolean		result		= false;
		boolean		Exits		= false;
		
		if (!aPath.toUpperCase().contains("/SDCARD/") && !aPath.startsWith(Environment.getExternalStorageDirectory().getPath()))
		{
			if (aPath.charAt(0) == '/')
			{
				aPath	= Environment.getExternalStorageDirectory() + aPath;
			}
			else
			{
				aPath	= Environment.getExternalStorageDirectory() + "/" + aPath;
			}
		}
		
		// Each segment extends the path. For "/a/b", dummyPath becomes "/a/" and then "/a//b/",
		// and File treats the doubled slash as one. The result follows the last segment only: true
		// if it exists, or if Create was set.
		String[] FileSplit	= aPath.split("/"); 
		
		String	dummyPath	= "";
		
		for (int i = 0; i < FileSplit.length; i++)
		{
			if (FileSplit[i].length() > 0)
			{
				dummyPath	+= "/" + FileSplit[i] + "/";
				
				File  directory = new File(dummyPath);
				
				if (!directory.exists())
				{
					if (Create)
					{
						directory.mkdir();
						Exits	= true;
					}
					else
					{
						Exits	= false;
					}
				}
				else
				{
					Exits	= true;
				}
			}
		}
		
		if (Exits) result	= true;
		
		return result;
	}
	
	/**
	 * Deletes only the direct children. A child folder that is not empty stays, and then the final
	 * delete of the folder returns false.
	 */
	public static boolean deleteDirectory(String Path)
	{
		File  directory = new File(Path) ;
		File[] files	= directory.listFiles();
		
		// listFiles gives null for a path that is missing or no folder.
		for (int i = 0; files != null && i < files.length; i++)
		{
			File  temp_file = new File(files[i].getPath()) ;
			
			temp_file.delete();
		}
		
		return directory.delete();
	}
	
	/**
	 * A folder is emptied one level deep by deleteDirectory before the delete here.
	 */
	public static boolean deleteFileOrDirectory(String Path)
	{
		File fileOrDirectory = new File(Path);
		
		if	(fileOrDirectory.isDirectory())
		{
			deleteDirectory(Path) ;
		}
		
		return fileOrDirectory.delete();
	}
	
	/**
	 * Here the check for "/sdcard/" is case-sensitive. For example, "log.txt" becomes
	 * <ext>/log.txt. Restarting clears the list kept in memory, and the next remark overwrites the
	 * file.
	 */
	public static void LogDatei_Starten(String aDateiname)
	{
		if (!aDateiname.contains("/sdcard/"))
		{
			mActualLogDatei		= Environment.getExternalStorageDirectory() + "/" + aDateiname;
		}
		else
		{
			mActualLogDatei	= aDateiname;
		}
		
		mLogDateiArrayList		= new ArrayList<String>();

		mLogDateiOffen			= true;
	}
	
	/**
	 * The same path rule as the one-argument start. In addition, it can show the resolved path in
	 * a dialog.
	 */
	public static void LogDatei_Starten(Context context, String aDateiname, boolean aMsgZeigen)
	{
		if (!aDateiname.contains("/sdcard/"))
		{
			mActualLogDatei		= Environment.getExternalStorageDirectory() + "/" + aDateiname;
		}
		else
		{
			mActualLogDatei	= aDateiname;
		}
		
		if (aMsgZeigen)
		{
			new DialogBox(context, "Information", "Loaction: \n" + mActualLogDatei);
		}

		mLogDateiArrayList		= new ArrayList<String>();
		
		mLogDateiOffen			= true;
	}
	
	/**
	 * The file is rewritten from the full list on every call, so it always holds all remarks since
	 * the last start.
	 */
	public static void LogDatei_SaveRemark(Context context, String aRemark)
	{
		if (!mLogDateiOffen) LogDatei_Starten("LogDatei.txt");
		
		mLogDateiArrayList.add(aRemark);
		
		Textdatei_schreiben_File(context, mActualLogDatei, mLogDateiArrayList);
	}
	
	public static boolean LogDatei_schreiben(Context context, String Dateiname, ArrayList<String> Inhalt)
	{
		// The file is always /sdcard/LogDatei.txt, and true is returned whatever the write gives.
		// A failed write still shows the dialog.
		Textdatei_schreiben_File(context, "/sdcard/" + "/LogDatei.txt", Inhalt);
		
		return true;
	}
}
