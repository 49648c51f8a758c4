/*
 * Decodes a SNOWTAM message into readable text, one entry per lettered section. decode_snowtams
 * keeps the text after "A)" and calls T_Section so the free text after "T)" survives intact. It
 * then splits on ')', which leaves each piece ending with the letter of the section that follows
 * it. A chain of per-letter blocks formats the pieces in order, while a second array keeps each
 * section's raw labelled text. The helpers codeDepot, depth, BA and type look up resource strings
 * through the static mContext, which decode_snowtams sets first, so they depend on that call
 * having run.
 */
package europe.de.ftdevelop.aviation.airportcodes.Notam;

import android.content.Context;
import android.util.Log;

import europe.de.ftdevelop.aviation.airportcodes.R;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;

public class Snowtam_Decoder {
    

	/**
	 * Shared with the helper methods that take no Context; it holds the context of the latest
	 * decode_snowtams call and is null before the first one.
	 */
	private static Context mContext = null;
	
	/**
	 * Example: "...T) RWY (WET)" becomes "...T) RWY (WET#", so the later split on ')' keeps the
	 * remarks of section T as one piece. Text without "T)" is returned unchanged.
	 */
	private static String T_Section (String Text) {
		
		/*
		 * Es ist wichtig herauszufinden, wo Sektion T zum Ende kommt.
		 * Damit die Zeichen ')' im Text nach "T)" nicht als Sektionzeichen gedeutet werden, werden sie durch '#' ersetzt.
		 */
		
		int Position = Text.indexOf("T)") ;
		if (Position != -1) {
			// Moving past both marker characters keeps the bracket of "T)" itself as a split
			// point.
			Position = Position + 2 ;
			String Erster_Teil = Text.substring(0, Position) ;
			String Zweiter_Teil = Text.substring(Position).replace(")", "#");
			Text = Erster_Teil + Zweiter_Teil ;			
		}
		
		return Text ;
	}
	
	/**
	 * Returns a two-element list: the decoded text per piece, then the raw "X) ..." text at the
	 * same index. Slots that are never reached keep the raw piece in the first array and null in
	 * the second. If an exception occurs before the arrays exist, both entries are null.
	 */
	public static ArrayList<String[]> decode_snowtams(Context context, String strNotams) {
		// Stored before any decoding so the helpers that read mContext use this call's context.
		mContext = context;
		String Text = "" ;
		String[] TabNotams = null;
		String[] TabNotams_original = null;
		// Name of the block now running; each block sets it before any step that can throw, so the
		// catch can report which section failed.
		String Section = "" ;
		String ExceptionMessage = "" ;
		
		try {
		// Together with i=i-1 at the end of the body, the for-loop acts as a repeat-until: the
		// body runs again while a section letter was recognised and no end marker was met.
		int Loop=1 ;
		
		// The +2 skips the "A)" marker itself; without the marker Position is 1 and Text stays "".
		int Position = strNotams.indexOf("A)") +2 /*, A) = 2 Zeichen, damit "A)" nicht noch mal geladen wird, wird es abgeschnitten*/ ;
			if (Position > 1) {
				Text = strNotams.substring(Position, strNotams.length()) ;
			}
		
		String nextSection = "A" ;
		// Sections that span lines are joined before the split. The per-block "\n" removal below
		// then finds nothing more to remove.
		Text = Text.replace("\n", "") ;
		Text = T_Section(Text) ;             // Ergebnis hat "#" anstatt ")" in Sektion T
		// Example: " ENGM B) 02170630 C) 01L" splits into " ENGM B", " 02170630 C" and " 01L". The
		// last character of each piece names the block that handles the next piece.
		TabNotams = Text.split("[)]") ;
		// Sized like the split so each raw copy shares its index with the decoded piece.
		TabNotams_original = new String [TabNotams.length] ;
		
		// Each block advances this index before touching its piece, hence the start at -1.
		int Section_Nummer = -1 ;
		for (int i=0;i<Loop;i++) {
			// Stays false only when no block matched during this pass, which ends the loop below.
			boolean ParseError = false ;
			
			// The blocks are separate ifs rather than else-ifs, and each one sets nextSection. In
			// one pass control therefore falls through A, B, C and on while the letters arrive in
			// this order. A letter that comes earlier than the one before it is handled in the
			// next pass.
			if (nextSection.equalsIgnoreCase("A")) {
				Section = "A" ;
				ParseError = true ;
				Section_Nummer++ ;	
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].replace("\n", "") ;
				// The raw copy drops the trailing next-section letter and gets its own label back,
				// so " ENGM B" is stored as "A)  ENGM ".
				TabNotams_original[Section_Nummer] = "A) "+TabNotams[Section_Nummer].substring(0,TabNotams[Section_Nummer].length()-1) ;
				// Only double spaces are removed here, while the later blocks remove every space,
				// so single spaces in the location text survive.
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].replace("  ", "") ;
				int Laenge = TabNotams[Section_Nummer].length();
				// An empty piece makes Laenge 0, and this substring then throws; the catch reports
				// the error under the current section.
				nextSection = TabNotams[Section_Nummer].substring(Laenge-1, Laenge) ;
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].substring(0, Laenge-1) ;
			}
			if (nextSection.equalsIgnoreCase("B")) {
				// Logs the piece decoded by the previous block, because the index has not moved
				// yet.
				Log.e("B", TabNotams[Section_Nummer]) ;
				
				Section = "B" ;
				ParseError = true ;
				Section_Nummer++ ;	
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].replace("\n", "") ;
				TabNotams_original[Section_Nummer] = "B) "+TabNotams[Section_Nummer].substring(0,TabNotams[Section_Nummer].length()-1) ;
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].replace(" ", "") ;
				int Laenge = TabNotams[Section_Nummer].length();
				nextSection = TabNotams[Section_Nummer].substring(Laenge-1, Laenge) ;
				// Reads fixed positions as MMDDhhmm. "02170630" gives day "17", Mois("02") = "Feb"
				// and "06:30 UTC". The label letter past position 8 is ignored. Fewer than eight
				// characters make substring throw into the catch.
				TabNotams[Section_Nummer] = context.getResources().getString(R.string.Notam_B)+" "+TabNotams[Section_Nummer].substring(2,4) +" "+Mois(TabNotams[Section_Nummer].substring(0,2))+", "+TabNotams[Section_Nummer].substring(4,6)+":"+TabNotams[Section_Nummer].substring(6,8)+ " UTC" ;
			}
			if (nextSection.equalsIgnoreCase("C")) {
				Log.e("C", TabNotams[Section_Nummer]) ;
				
				Section = "C" ;
				ParseError = true ;
				Section_Nummer++ ;	
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].replace("\n", "") ;
				TabNotams_original[Section_Nummer] = "C) "+TabNotams[Section_Nummer].substring(0,TabNotams[Section_Nummer].length()-1) ;
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].replace(" ", "") ;
				// Spaces and hyphens are both removed before the label letter is read, so " 01L D"
				// becomes "01LD", and "01L" follows the Notam_C text.
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].replace("-", "") ;
				int Laenge = TabNotams[Section_Nummer].length();
				nextSection = TabNotams[Section_Nummer].substring(Laenge-1, Laenge) ;
				TabNotams[Section_Nummer] = context.getResources().getString(R.string.Notam_C) + " "+TabNotams[Section_Nummer].substring(0,Laenge-1) ;
			}
			if (nextSection.equalsIgnoreCase("D")) {
				Log.e("D", TabNotams[Section_Nummer]) ;
				
				Section = "D" ;
				ParseError = true ;
				Section_Nummer++ ;	
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].replace("\n", "") ;
				TabNotams_original[Section_Nummer] = "D) "+TabNotams[Section_Nummer].substring(0,TabNotams[Section_Nummer].length()-1) ;
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].replace(" ", "") ;
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].replace("-", "") ;
				int Laenge = TabNotams[Section_Nummer].length();
				nextSection = TabNotams[Section_Nummer].substring(Laenge-1, Laenge) ;
				// Example: "2500" gives the Notam_D text followed by "2500m".
				TabNotams[Section_Nummer] = context.getResources().getString(R.string.Notam_D) + " "+ TabNotams[Section_Nummer].substring(0,Laenge-1)+"m" ;
			}
			if (nextSection.equalsIgnoreCase("E")) {
				Log.e("E", TabNotams[Section_Nummer]) ;
				
				Section = "E" ;
				ParseError = true ;
				Section_Nummer++ ;	
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].replace("\n", "") ;
				TabNotams_original[Section_Nummer] = "E) "+TabNotams[Section_Nummer].substring(0,TabNotams[Section_Nummer].length()-1) ;
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].replace(" ", "") ;
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].replace("-", "") ;
				int Laenge = TabNotams[Section_Nummer].length();
				nextSection = TabNotams[Section_Nummer].substring(Laenge-1, Laenge) ;
				// After cleanup, the third character decides the side. "40LF" has 'L' at index 2,
				// giving "40m" plus Notam_E1; 'R' selects Notam_E2, and anything else keeps just
				// the width. Only the first two characters become the width.
				if (TabNotams[Section_Nummer].substring(2,3).equals("L")) {
					TabNotams[Section_Nummer] = context.getResources().getString(R.string.Notam_E) + " "+ TabNotams[Section_Nummer].substring(0,2) + "m"+context.getResources().getString(R.string.Notam_E1) ;
				} else if (TabNotams[Section_Nummer].substring(2,3).equals("R")) {
					TabNotams[Section_Nummer] = context.getResources().getString(R.string.Notam_E) + " "+ TabNotams[Section_Nummer].substring(0,2) + "m"+context.getResources().getString(R.string.Notam_E2) ;
				} else {
					TabNotams[Section_Nummer] = context.getResources().getString(R.string.Notam_E) + " "+ TabNotams[Section_Nummer].substring(0,2) + "m"  ;
				}
			}
			if (nextSection.equalsIgnoreCase("F")) {
				Log.e("F", TabNotams[Section_Nummer]) ;
				
				Section = "F" ;
				ParseError = true ;
				Section_Nummer++ ;	
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].replace("\n", "") ;
				TabNotams_original[Section_Nummer] = "F) "+TabNotams[Section_Nummer].substring(0,TabNotams[Section_Nummer].length()-1) ;
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].replace(" ", "") ;
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].replace("-", "") ;
				int Laenge = TabNotams[Section_Nummer].length();
				nextSection = TabNotams[Section_Nummer].substring(Laenge-1, Laenge) ;
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].substring(0, Laenge-1) ;
				// Expects three slash-separated codes, for example "47/47/47", giving three
				// codeDepot lookups. Fewer than three parts throw an index error into the catch.
				String[] dumy2 = TabNotams[Section_Nummer].split("[/]") ;
				TabNotams[Section_Nummer] = context.getResources().getString(R.string.Notam_F) + "\n- "+ codeDepot(dumy2[0]) + "\n- "+codeDepot(dumy2[1]) +"\n- "+codeDepot(dumy2[2]) ;
			}
			if (nextSection.equalsIgnoreCase("G")) {
				Log.e("G", TabNotams[Section_Nummer]) ;
				
				Section = "G" ;
				ParseError = true ;
				Section_Nummer++ ;	
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].replace("\n", "") ;
				TabNotams_original[Section_Nummer] = "G) "+TabNotams[Section_Nummer].substring(0,TabNotams[Section_Nummer].length()-1) ;
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].replace(" ", "") ;
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].replace("-", "") ;
				int Laenge = TabNotams[Section_Nummer].length();
				nextSection = TabNotams[Section_Nummer].substring(Laenge-1, Laenge) ;
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].substring(0, Laenge-1) ;
				// "//" selects the single Notam_G2 text. Otherwise each of three parts goes
				// through depth, so "XX/10/05" gives the depth resource text, "10 mm" and "05 mm".
				if (!TabNotams[Section_Nummer].equals("//")) {
					String[] dumy1 = TabNotams[Section_Nummer].split("[/]") ;
					TabNotams[Section_Nummer] = context.getResources().getString(R.string.Notam_G1) + "\n-"+ depth(dumy1[0]) + "\n-"+depth(dumy1[1]) +"\n-"+depth(dumy1[2]) ;
				} else {
					TabNotams[Section_Nummer] = context.getResources().getString(R.string.Notam_G2) ;
				}
			}
			if (nextSection.equalsIgnoreCase("H")) {
				Log.e("H", TabNotams[Section_Nummer]) ;
				
				Section = "H" ;
				ParseError = true ;
				Section_Nummer++ ;	
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].replace("\n", "") ;
				TabNotams_original[Section_Nummer] = "H) "+TabNotams[Section_Nummer].substring(0,TabNotams[Section_Nummer].length()-1) ;
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].replace(" ", "") ;
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].replace("-", "") ;
				int Laenge = TabNotams[Section_Nummer].length();
				nextSection = TabNotams[Section_Nummer].substring(Laenge-1, Laenge) ;
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].substring(0, TabNotams[Section_Nummer].length()-1) ;
				
				String dumy0 = "" ;
				
				// Laenge still holds the length from before the label letter was cut. The stripped
				// piece therefore ends at index Laenge-2, and its last three characters span
				// Laenge-4 to Laenge-1.
				char LastChar = TabNotams[Section_Nummer].charAt(TabNotams[Section_Nummer].length()-1) ;
				// A trailing letter marks a three-letter device code after the readings. Example:
				// "40/40/40SFH" (Laenge 12 with the label) gives dumy0 "SFH", and because Laenge
				// exceeds 6, the readings become "40/40/40". With Laenge of 6 or less, the piece
				// is left whole.
				if (Character.isDigit(LastChar) != true) {
					dumy0 = TabNotams[Section_Nummer].substring(Laenge-1-3, Laenge-1) ;
					if (Laenge <=6) {
						TabNotams[Section_Nummer] = TabNotams[Section_Nummer].substring(0, Laenge-1) ;
					} else {
						TabNotams[Section_Nummer] = TabNotams[Section_Nummer].substring(0, Laenge-1-3) ;
					}
				}			
				
				// Without a device code, dumy0 stays "" and type() falls back to its resource
				// text.
				String[] fri = TabNotams[Section_Nummer].split("[/]") ;
				
				// Two-digit readings appear both as a BA class and as a decimal: "40" shows
				// BA("40") with "(0.40)". Otherwise the readings are passed to BA alone, and the
				// third part is cut to its first character.
				if (fri[0].length()  == 2) {
					TabNotams[Section_Nummer] = context.getResources().getString(R.string.Notam_H) + "\n-" + BA(fri[0]) +"  (0."+fri[0]+")"+"\n- " + BA(fri[1]) +"  (0."+fri[1]+")"+ "\n- "+BA(fri[2].substring(0,2))+"  (0."+fri[2].substring(0,2)+")" + "\n("+type(dumy0)+")" ;
				} else {
					TabNotams[Section_Nummer] = context.getResources().getString(R.string.Notam_H) + "\n-" + BA(fri[0]) +"\n- " + BA(fri[1]) + "\n- "+BA(fri[2].substring(0,1)) + "\n("+type(dumy0)+")" ;
				}
			}
			if (nextSection.equalsIgnoreCase("J")) {
				Log.e("J", TabNotams[Section_Nummer]) ;
				
				Section = "J" ;
				ParseError = true ;
				Section_Nummer++ ;	
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].replace("\n", "") ;
				TabNotams_original[Section_Nummer] = "J) "+TabNotams[Section_Nummer].substring(0,TabNotams[Section_Nummer].length()-1) ;
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].replace(" ", "") ;
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].replace("-", "") ;
				int Laenge = TabNotams[Section_Nummer].length();
				nextSection = TabNotams[Section_Nummer].substring(Laenge-1, Laenge) ;
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].substring(0, TabNotams[Section_Nummer].length()-1) ;
				
				String dumy3 ;
				
				// A lone "/" selects Notam_J4. Otherwise the part before the slash is shown in cm.
				// The part after it ends in L, R or LR, which selects Notam_J1, J3 or J2 once that
				// suffix is cut. Example: "60/10LR" gives "60 cm / 10" plus Notam_J2. A second
				// part ending in another letter adds nothing after the slash.
				if (!TabNotams[Section_Nummer].equals("/")) {
					String[] snb = TabNotams[Section_Nummer].split("[/]") ;
					TabNotams[Section_Nummer] = context.getResources().getString(R.string.Notam_J) ;
					TabNotams[Section_Nummer] = TabNotams[Section_Nummer] + " "+snb[0] +" cm / " ;
					Laenge = snb[1].length();
					dumy3 = snb[1].substring(Laenge-1, Laenge) ;
					if (dumy3.equals("L")) {
						dumy3 = snb[1].substring(0, Laenge-1) ;
						TabNotams[Section_Nummer] = TabNotams[Section_Nummer] + dumy3 + context.getResources().getString(R.string.Notam_J1) ;
					} else if (dumy3.equals("R")) {
						dumy3 = snb[1].substring(Laenge-2, Laenge-1) ;
						if (dumy3.equals("L")) {
							dumy3 = snb[1].substring(0, Laenge-2) ;
							TabNotams[Section_Nummer] = TabNotams[Section_Nummer] + dumy3 + context.getResources().getString(R.string.Notam_J2) ;
						} else {
							dumy3 = snb[1].substring(0, Laenge-1) ;
							TabNotams[Section_Nummer] = TabNotams[Section_Nummer] + dumy3 + context.getResources().getString(R.string.Notam_J3) ;
						}
					}
				} else {TabNotams[Section_Nummer] = context.getResources().getString(R.string.Notam_J4) ;}
			}
			if (nextSection.equalsIgnoreCase("K")) {
				Log.e("K", TabNotams[Section_Nummer]) ;
				
				Section = "K" ;
				ParseError = true ;
				Section_Nummer++ ;	
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].replace("\n", "") ;
				TabNotams_original[Section_Nummer] = "K) "+TabNotams[Section_Nummer].substring(0,TabNotams[Section_Nummer].length()-1) ;
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].replace(" ", "") ;	
				int Laenge = TabNotams[Section_Nummer].length() ;
				nextSection = TabNotams[Section_Nummer].substring(Laenge-1, Laenge) ;
				
				// Skips the first three characters and the label letter. "YESLL" (the section text
				// plus the label L) leaves "L", which selects Notam_K1; "R" selects K2 and
				// anything else K3.
				Text = TabNotams[Section_Nummer].substring(3, Laenge-1); 
				TabNotams[Section_Nummer] = context.getResources().getString(R.string.Notam_K) + " " ;
				
				if (Text.equalsIgnoreCase("L")) {
					TabNotams[Section_Nummer] = TabNotams[Section_Nummer] + context.getResources().getString(R.string.Notam_K1) ;
				} else if (Text.equalsIgnoreCase("R")) {
					TabNotams[Section_Nummer] = TabNotams[Section_Nummer] + context.getResources().getString(R.string.Notam_K2) ;
				} else {
					TabNotams[Section_Nummer] = TabNotams[Section_Nummer] + context.getResources().getString(R.string.Notam_K3) ;
				}
				
			}
			if (nextSection.equalsIgnoreCase("L")) {
				Log.e("L", TabNotams[Section_Nummer]) ;
				
				Section = "L" ;
				ParseError = true ;
				Section_Nummer++ ;	
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].replace("\n", "") ;
				TabNotams_original[Section_Nummer] = "L) "+TabNotams[Section_Nummer].substring(0,TabNotams[Section_Nummer].length()-1) ;
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].replace(" ", "") ;	
				int Laenge = TabNotams[Section_Nummer].length() ;
				nextSection = TabNotams[Section_Nummer].substring(Laenge-1, Laenge) ;
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].substring(0, Laenge-1) ;
				
				// The label is already cut, so this substring over Laenge-1 characters equals the
				// whole stripped piece.
				String dumy2 = TabNotams[Section_Nummer].substring(0, Laenge-1) ;
				
				// "TOTAL" selects Notam_L1. Otherwise two slash-separated numbers are joined by
				// "x", so "2000/40" becomes "2000x40".
				if (dumy2.equalsIgnoreCase("TOTAL")) {
					TabNotams[Section_Nummer] = context.getResources().getString(R.string.Notam_L1) ;
				} else {
					String[] besc = dumy2.split("[/]") ;
					TabNotams[Section_Nummer] = context.getResources().getString(R.string.Notam_L2) + " " + besc[0] + "x" + besc[1] ;
				}
			}
			if (nextSection.equalsIgnoreCase("M")) {
				Log.e("M", TabNotams[Section_Nummer]) ;
				
				Section = "M" ;
				ParseError = true ;
				Section_Nummer++ ;	
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].replace("\n", "") ;
				TabNotams_original[Section_Nummer] = "M) "+TabNotams[Section_Nummer].substring(0,TabNotams[Section_Nummer].length()-1) ;
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].replace(" ", "") ;
				int Laenge = TabNotams[Section_Nummer].length() ;
				nextSection = TabNotams[Section_Nummer].substring(Laenge-1, Laenge) ;
				
				// The first four characters are read as hhmm. "0930" gives "09:30 UTC", appended
				// right after Notam_M with no space.
				TabNotams[Section_Nummer] = context.getResources().getString(R.string.Notam_M) + TabNotams[Section_Nummer].substring(0,2)+":"+TabNotams[Section_Nummer].substring(2,4)  + " UTC" ;
			}
			if (nextSection.equalsIgnoreCase("N")) {
				Log.e("N", TabNotams[Section_Nummer]) ;
				
				Section = "N" ;
				ParseError = true ;
				Section_Nummer++ ;	
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].replace("\n", "") ;
				TabNotams_original[Section_Nummer] = "N) "+TabNotams[Section_Nummer].substring(0,TabNotams[Section_Nummer].length()-1) ;
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].replace(" ", "") ;	
				int Laenge = TabNotams[Section_Nummer].length() ;
				nextSection = TabNotams[Section_Nummer].substring(Laenge-1, Laenge) ;
				
				String Taxiway = "Taxiway Conditions: " ;
				Text = TabNotams[Section_Nummer].substring(0, Laenge-1) ;
				TabNotams[Section_Nummer] ="" ;
				// Each character is decoded on its own, so only single-digit codes are mapped
				// here; a letter fails codeDepot's parse and comes back unchanged. Every item is
				// prefixed with ", ", and the result is passed to Tools.trim with that separator.
				for (int k=0; k<Text.length();k++) {
					TabNotams[Section_Nummer] = TabNotams[Section_Nummer] + ", "+codeDepot(String.valueOf(Text.charAt(k))) ;
				}
				TabNotams[Section_Nummer] = Taxiway + "\n" + Tools.trim(TabNotams[Section_Nummer],", ");
			}
			if (nextSection.equalsIgnoreCase("P")) {
				Log.e("P", TabNotams[Section_Nummer]) ;
				
				Section = "P" ;
				ParseError = true ;
				Section_Nummer++ ;	
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].replace("\n", "") ;
				TabNotams_original[Section_Nummer] = "P) "+TabNotams[Section_Nummer].substring(0,TabNotams[Section_Nummer].length()-1) ;
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].replace(" ", "") ;	
				int Laenge = TabNotams[Section_Nummer].length() ;
				nextSection = TabNotams[Section_Nummer].substring(Laenge-1, Laenge) ;
				
				// Skips the first three characters, as in section K. "YES40" with label R leaves
				// "40".
				String Apron = TabNotams[Section_Nummer].substring(3, Laenge-1) ;			
				TabNotams[Section_Nummer] = context.getResources().getString(R.string.Notam_P) + " "+ Apron + context.getResources().getString(R.string.Notam_P1) ;
			}
			if (nextSection.equalsIgnoreCase("R")) {
				Log.e("R", TabNotams[Section_Nummer]) ;
				
				Section = "R" ;
				ParseError = true ;
				Section_Nummer++ ;	
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].replace("\n", "") ;
				TabNotams_original[Section_Nummer] = "R) "+TabNotams[Section_Nummer].substring(0,TabNotams[Section_Nummer].length()-1) ;
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].replace(" ", "") ;	
				int Laenge = TabNotams[Section_Nummer].length() ;
				nextSection = TabNotams[Section_Nummer].substring(Laenge-1, Laenge); 
				
				String Apron = "Apron Conditions: " ;
				// Uses the same per-character decoding as section N, under the "Apron Conditions:
				// " heading.
				Text = TabNotams[Section_Nummer].substring(0, Laenge-1) ;
				TabNotams[Section_Nummer] ="" ;
				for (int k=0; k<Text.length();k++) {
					TabNotams[Section_Nummer] = TabNotams[Section_Nummer] + ", "+codeDepot(String.valueOf(Text.charAt(k))) ;
				}
				TabNotams[Section_Nummer] = Apron + "\n" + Tools.trim(TabNotams[Section_Nummer],", ");
			}
			if (nextSection.equalsIgnoreCase("S")) {
				Log.e("S", TabNotams[Section_Nummer]) ;
				
				Section = "S" ;
				ParseError = true ;
				Section_Nummer++ ;	
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].replace("\n", "") ;
				TabNotams_original[Section_Nummer] = "S) "+TabNotams[Section_Nummer].substring(0,TabNotams[Section_Nummer].length()-1) ;
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].replace(" ", "") ;
				int Laenge = TabNotams[Section_Nummer].length();
				nextSection = TabNotams[Section_Nummer].substring(Laenge-1, Laenge) ;
				
				// Uses the same MMDDhhmm layout as section B.
				TabNotams[Section_Nummer] = context.getResources().getString(R.string.Notam_S) + " "+TabNotams[Section_Nummer].substring(2,4) +" "+Mois(TabNotams[Section_Nummer].substring(0,2))+", "+TabNotams[Section_Nummer].substring(4,6)+":"+TabNotams[Section_Nummer].substring(6,8)+ " UTC" ;
			}
			if (nextSection.equalsIgnoreCase("T")) {
				Log.e("T", TabNotams[Section_Nummer]) ;
				
				Section = "T" ;
				ParseError = true ;
				Section_Nummer++ ;	
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer].replace("\n", "") ;	
				// Only the label is stored as the raw copy; the remarks themselves stay in
				// TabNotams.
				TabNotams_original[Section_Nummer] = "T)" ;
				int Laenge = TabNotams[Section_Nummer].length();
				
				
				// T_Section replaced every ')' after "T)", so the remarks are normally the last
				// piece and the else branch runs. That branch clears nextSection, turns '#' back
				// into ')' and calls Tools.trim with ")". If more pieces follow, the last
				// character is read as a label, as in the other blocks.
				if (Section_Nummer < TabNotams.length-1 ) {
					nextSection = TabNotams[Section_Nummer].substring(Laenge-1, Laenge) ;
					TabNotams[Section_Nummer] = TabNotams[Section_Nummer].substring(0, Laenge-1) ;  
				} else {
					nextSection = "" ;
					TabNotams[Section_Nummer] = TabNotams[Section_Nummer].replace("#", ")") ;
					TabNotams[Section_Nummer] = Tools.trim(TabNotams[Section_Nummer], ")") ;
				} 
			}
			// The loop ends on a next label of "Z" or "*", or on a pass where no block matched;
			// the pass after T matches nothing because its label is "". Ending appends blank lines
			// to the last decoded piece. Otherwise i is decremented so the for-loop runs again.
			if (!(nextSection.equals("Z") || nextSection.equals("*") ) && ParseError == true) {
				Log.e("!=Z", "") ;
				i=i-1;		
			} else {
					Log.e("Ende", "") ;
				TabNotams[Section_Nummer] = TabNotams[Section_Nummer] + "\n\n\n" ;	
			} 
		}  // Ende von For
		 
		} catch (Exception e) {
			
			// ExceptionMessage is still empty when this runs, so it becomes ", " plus the failed
			// section, such as ", H". The leading separator is handed to Tools.trim below.
			ExceptionMessage = ExceptionMessage +ExceptionMessage + ", " + Section  ;		
			Log.e("Snowtam decoder - private String Mois", "" ) ;
		}
		
		// The list is returned even after a failure, so callers receive whatever was decoded
		// before the error.
		if (ExceptionMessage.length()>0) {			
			ParseFailer_DialogBox(context, "Parsing failure at section(s):\n" + Tools.trim(ExceptionMessage, ", ") ) ;
		}
		// Index 0 holds the decoded text and index 1 the raw labelled sections.
		ArrayList<String[]> dummy_Liste = new ArrayList<String[]>();
		dummy_Liste.add(TabNotams);
		dummy_Liste.add(TabNotams_original);
		
		return dummy_Liste;
	}
	/**
	 * Only constructs a DialogBox titled "Information" with the given text; anything further is up
	 * to DialogBox.
	 */
	private static void ParseFailer_DialogBox (Context context, String DialogText) {
	
		new DialogBox(context, "Information", DialogText); 
	}
	
	/**
	 * Maps a month number to a three-letter English abbreviation, so "02" gives "Feb". Numbers
	 * outside 1 to 12 come back as given. Text that does not parse as an integer yields "" after
	 * logging.
	 */
	private static String Mois (String Mo) {
		try {		
			int Monat_int = Integer.valueOf(Mo)  ;
			
			switch (Monat_int) {
			case 1: Mo = "Jan" ; break ; 
			case 2: Mo = "Feb" ; break ; 
			case 3: Mo = "Mar" ; break ; 
			case 4: Mo = "Apr" ; break ; 
			case 5: Mo = "May" ; break ; 
			case 6: Mo = "Jun" ; break ; 
			case 7: Mo = "Jul" ; break ; 
			case 8: Mo = "Aug" ; break ; 
			case 9: Mo = "Sep" ; break ; 
			case 10: Mo = "Oct" ; break ; 
			case 11: Mo = "Nov" ; break ; 
			case 12: Mo = "Dec" ; break ; 
			}
		} catch (Exception e) {
			Mo = "" ;
			Log.e("Snowtam decoder - private String Mois", e.getMessage() ) ;
		}
		return Mo ;
	}
	/**
	 * "NIL", "NO" and "NON", in any case, are returned as they are. The integers 0 to 10, 17, 27,
	 * 37, 47, 57, 67 and 87 map in that order to codeDepot1 through codeDepot18. Other integers
	 * come back unchanged, and so does non-numeric text, whose parse error is only logged.
	 */
	private static String codeDepot (String P) {
		try {
			if (P.equalsIgnoreCase("NIL") ||  P.equalsIgnoreCase("NO") || P.equalsIgnoreCase("NON")  ) {
				// Das Programm muss hier nicht eingreifen. Die Bedeutung von NIL ist klar.
			} else {
				int Pint = Integer.valueOf(P)  ;
					switch (Pint) {
					case 0: P = mContext.getResources().getString(R.string.codeDepot1) ; break ;
					case 1: P = mContext.getResources().getString(R.string.codeDepot2) ; break ;
					case 2: P = mContext.getResources().getString(R.string.codeDepot3) ; break ;
					case 3: P = mContext.getResources().getString(R.string.codeDepot4) ; break ;
					case 4: P = mContext.getResources().getString(R.string.codeDepot5) ; break ;
					case 5: P = mContext.getResources().getString(R.string.codeDepot6) ; break ;
					case 6: P = mContext.getResources().getString(R.string.codeDepot7) ; break ;
					case 7: P = mContext.getResources().getString(R.string.codeDepot8) ; break ;
					case 8: P = mContext.getResources().getString(R.string.codeDepot9) ; break ;
					case 9: P = mContext.getResources().getString(R.string.codeDepot10) ; break ;
					case 10: P = mContext.getResources().getString(R.string.codeDepot11) ; break ;
					case 17: P = mContext.getResources().getString(R.string.codeDepot12) ; break ;
					case 27: P = mContext.getResources().getString(R.string.codeDepot13) ; break ;
					case 37: P = mContext.getResources().getString(R.string.codeDepot14) ; break ;
					case 47: P = mContext.getResources().getString(R.string.codeDepot15) ; break ;
					case 57: P = mContext.getResources().getString(R.string.codeDepot16) ; break ;
					case 67: P = mContext.getResources().getString(R.string.codeDepot17) ; break ;
					case 87: P = mContext.getResources().getString(R.string.codeDepot18) ; break ;
					}
			}
		} catch (Exception e) { 
			Log.e("Snowtam decoder - private String codeDepot", e.getMessage() ) ;
		}
		return P ;
	}
	
	/**
	 * "XX", in any case, becomes the depth resource text. Every other value gets " mm" appended,
	 * with no check that it is numeric.
	 */
	private static String depth (String P) {
		if (P.equalsIgnoreCase("XX")) {
			P = mContext.getResources().getString(R.string.depth) ;
		} else {	
			P = P + " mm"  ;
		}
		return P ;
	}
	/**
	 * The tests run in order, so each range is what earlier tests left over. 9 and 99 give BA2; 5
	 * and any other value of 40 or more give BA3; 4 and 36 to 39 give BA4; 3 and 30 to 35 give
	 * BA5; 2 and 26 to 29 give BA6. Every remaining value is at most 25, includes 1, and gives BA1
	 * plus a space. Non-integer text is returned unchanged after logging.
	 */
	private static String BA (String P) {
		try {
			int BAint = Integer.valueOf(P) ;

			if (BAint == 1) {
				P = mContext.getResources().getString(R.string.BA1)+" " ;
			} else if (BAint == 9 || BAint == 99) {
				P = mContext.getResources().getString(R.string.BA2); 
			} else if (BAint == 5 || BAint >= 40 ) {	
				P = mContext.getResources().getString(R.string.BA3); 
			} else if (BAint == 4 || BAint >= 36 ) {
				P = mContext.getResources().getString(R.string.BA4); 
			} else if (BAint == 3 || BAint >= 30 ) {
				P = mContext.getResources().getString(R.string.BA5); 
			} else if (BAint == 2 || BAint >= 26 ) {
				P = mContext.getResources().getString(R.string.BA6); 
			} else if (BAint <= 25 ) {
				P = mContext.getResources().getString(R.string.BA1)+" " ;
			}
		} catch (Exception e) {
			Log.e("Snowtam decoder - private String BA", e.getMessage() ) ;
		}
		return P ;
	}
	
	/**
	 * Turns a three-letter measuring-device code, in any case, into an English name; "MAG" and
	 * "IMG" share one name. Any other code, including the empty string, gives the type resource
	 * text.
	 */
	private static String type(String P) {
		
		if (P.equalsIgnoreCase("BRD")) {
			P = "Brakemeter-Dynometer";
		} else if (P.equalsIgnoreCase("GRT")) {
			P = "Grip Tester";
		} else if (P.equalsIgnoreCase("MUM")) {
			P = "Mu-meter";
		} else if (P.equalsIgnoreCase("RFT")) {
			P = "RWY friction tester";
		} else if (P.equalsIgnoreCase("SFH")) {
			P = "Surface Friction tester, HP tire";
		} else if (P.equalsIgnoreCase("SFL")) {
			P = "Surface Friction tester, LP tire";
		} else if (P.equalsIgnoreCase("SFT")) {
			P = "Surface Friction tester";
		} else if (P.equalsIgnoreCase("SKH")) {
			P = "Skiddometer, HP tire";
		} else if (P.equalsIgnoreCase("SKL")) {
			P = "Skiddometer, LP tire";
		} else if (P.equalsIgnoreCase("TAP")) {
			P = "Tapley meter";
		} else if (P.equalsIgnoreCase("JBD")) {
			P = "Decelerometer James Blake";
		} else if (P.equalsIgnoreCase("MAG") || P.equalsIgnoreCase("IMG") ) {
			P = "Imag";
		} else {P = mContext.getResources().getString(R.string.type);}
		return P ;
	}
	
	
}
