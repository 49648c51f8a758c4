/*
 * Turns METAR, TAF and remark text into plain-English explanations, one entry for each
 * space-separated group. The list form of Decode first runs Prescanner, which joins multi-word
 * groups after RMK into single tokens using '_' (and '#' between two numbers). It then splits the
 * text on spaces and decodes each token on a worker thread, adding a Weather_Container built from
 * the raw token and its decoded text to the caller's list while a ProgressDialog shows the count.
 * The single-token Decode tries one decoder after another, each built on Pattern_Scanner with a
 * regex from string resources, and keeps the first non-empty result. Every decoder reads the
 * context field, which Decode sets on each call, and several write the shared Plain_Text field.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeatherDecoder {
	/**
	 * Set by each Decode call and read by every resource lookup; public decoders such as
	 * Decode_Date or Decode_Wind also read it, so on this instance they need a prior Decode call
	 * to have set it.
	 */
	private Context context=null;
	/**
	 * Scratch text shared by several decoders (variable wind, visibility, RVR, temperature,
	 * altimeter) while others shadow it with a local of the same name; the worker thread writes it
	 * during the list decode, so its content always belongs to whichever decoder ran last.
	 */
	private String Plain_Text="";
	/**
	 * The caller's list, kept so the worker thread can append one entry per token; the caller owns
	 * it and should read it only once the finish listener has fired.
	 */
	private ArrayList<Weather_Container> Wetter_Liste_temp=null;
	
	
	 /**
	  * Callback fired once after the worker thread has decoded every token; it runs on that worker
	  * thread, not on the thread that called Decode.
	  */
	 public interface OnThreadFinish_Listener {
	        void thread_finshied();
	    }
	 /**
	  * Created anew by each list Decode call; progressHandler moves its bar and finally dismisses
	  * it.
	  */
	 private ProgressDialog progressDialog;
	    /**
	     * Forwards the finish event to the listener registered by the list Decode, and does
	     * nothing when that listener is null.
	     */
	    public void thread_finshied() {
	        if (thread_finshed_listener != null) {
	           thread_finshed_listener.thread_finshied();
	        }
	    
	    }
	    private OnThreadFinish_Listener thread_finshed_listener=null; 
	    
	    /**
	     * Tokens from splitting the prescanned text on single spaces; two adjacent spaces yield an
	     * empty token, which is decoded and listed like any other.
	     */
	    private String[] Wetter_daten_temp;
	    /**
	     * Count of tokens decoded so far, written by the worker thread and read by the handler and
	     * the key listener; -1 signals that decoding has ended and the dialog should close.
	     */
	    int progress=0;
    
    /**
     * Consumes the back key once at least one token has been decoded, so back cannot close the
     * dialog while decoding runs; at progress 0, after the -1 end signal, and for other keys it
     * returns false and default handling applies.
     */
    private DialogInterface.OnKeyListener progressDialog_KeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (progress > 0)
                    return true;
            }
            return false;
        }
    };

    /**
     * new Handler() binds to the Looper of the thread that constructs this decoder, so
     * handleMessage runs there and not on the worker; the decoder must therefore be built on a
     * Looper thread, normally the UI thread, for the dialog calls to work.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages carry no data; the current progress decides: zero or more moves the bar, -1
            // closes the dialog.
            if (progress >= 0)
                progressDialog.setProgress(progress);
            else
                progressDialog.dismiss();
        }
    };
	    
	    
    /*
     * Metar:16040KT 9999 TEMPO 2200 -SHRA BKN035 Österreich Metar: 051850Z 22040G51KT 9999 TEMPO
     * NSW -RAPL FEW010 SCT030 BKN060CB Deutschland Metar: 16007KT 9999 OVC017 04/03 Q1008 TEMPO NSW
     * Deutschland Metar: 342500Z 25019G41KT 9999 BKN012 OVC022 BKN140 17/16 Q1016 WS ALL RWY NOSIG
     * Deutschland Metar: 281050Z 04005KT 9999 SCT017 OVC055 17/14 Q1005 PROB40 SHRA +TS Deutschland
     * Metar: 140650Z VRB05KT CAVOK 17/14 Q1005 NOSIG Deutschland Metar: 251650Z 22031G39KT 1300
     * R16/P1500D R04/P1500U --SHRA OVC010CB Deutschland Metar: 140650Z 09005KT 1800 R16/1200D +SHRA
     * BR SCT002 OVC008 16/14 Q1005 NOSIG Deutschland Metar: 260950Z 27035G45KT 1000 R16/2000D
     * R16/2000 +RA FG SCT008 OVC017CB Deutschland Metar: 290200Z 21048G64KT 350V100 9999 WS ALL RWY
     * BKN022 18/14 Q1019 NOSIG Deutschland Metar: 281050Z 04005KT 9999 SCT017 OVC055 17/14 Q1005
     * PROB40 SHRA +TSTL Metar: 281350Z 77801G000666MPS 1000 FZFG VV001 M03/M03 Q1035 R01/490191
     * NOSIG Česká Metar: 051450Z VRB03KT CAVOK 14/13 Q1009 BECMG 20030KT Česká Republika Metar:
     * == Metar: 051400Z 15005KT CAVOK 19/16 Q1010 NOSIG Česká Republika Metar: 122100Z 26006KT CAVOK
     * 28/10 Q1004 TEMPO SHRA == Metar: 122000Z 25007KT CAVOK 28/10 Q1004 NOSIG Česká Metar:
     * 051450Z VRB03KT CAVOK 14/13 Q1009 BECMG 20030KT Rapublika Metar: 051400Z 15005KT 4600 -SHRA
     * FEW006 BKN014 SCT018TCU 18/16 Q1012 WS RWY29 BECMG FEW006 BKN014 NOSIG Metar: 061150Z 01004KT
     * 9999 SHSN FEW030 M11/M15 Q1001 NOSIG R36:80D
     * Metar:============================================================================================ 
     * Metar: 160000Z 35013KT 9999 -SHRA BKN030 03/02 Q1002
     * Metar 121650Z 32003G12KT 040V120 9999 SCT015 12/02 Q1013 Taf delivered per hour
     * TAF:TAF EDDM 251100Z 251318 18008KT 9999 FEW012 TEMPO 1318 20012G22KT 0600 -RA +SHRA BR BKN008
     * TEMPO 1312 4000 RA FEW010TCU FM1600 20012G20KT CAVOK TAF EDDM 171100Z 171318 VRB03KT 6000 BR
     * SCT007 FM1500 16006KT CAVOK RMK EDDM/GBLI ALL RWYS RMK EDDM/RESA UNSERVICEABLE TAF: TAF FCST
     * TO: TAF WITH EASA STANDARD MINIMUM VISIBILITY COLUMN
     */
    
    private String Leerzeile_Zahlen(String Alter_Text) {
		// Marks the first 'number space number' pair with '#', so the later space-to-'_' step
		// keeps it as one mixed number. For example 'VIS NE 2 1/2' matches '2 1', which becomes
		// '2#1', giving 'VIS NE 2#1/2'. String.replace then changes every occurrence of that exact
		// pair text, not only the first. With no pair, the text comes back unchanged.
		String pattern="([\\d]{1,})( )([\\d]{1,})";
		
		String Hilfe=Pattern_Scanner(pattern, Alter_Text);
		if(Hilfe.length()>0){
			Hilfe=Hilfe.replace(" ", "#");
			Alter_Text=Alter_Text.replace(Pattern_Scanner(pattern, Alter_Text), Hilfe);
		}
	
		return Alter_Text;
	}
    
    /**
     * Repeatedly finds the first match of pattern, trims it, marks number pairs through
     * Leerzeile_Zahlen, turns the remaining spaces into '_', and swaps the joined text into
     * Orginal in place of the trimmed match. For example 'PK WND 28045/15' becomes
     * 'PK_WND_28045/15'. The loop ends only when the pattern finds nothing more, which relies on
     * each replacement removing the spaces the pattern needs; identical groups are all joined in
     * one pass because String.replace replaces every occurrence.
     */
    private String Prescanner_Schleife(String pattern,String Orginal){
    	
    	while(true){
    		String Hilfe=Pattern_Scanner(pattern, Orginal);
	    	if(Hilfe.length()>0){
	    	
	    		// Each joined group is written to the error log under the tag 'pattern'.
	    		Log.e("pattern", Hilfe);
				// The trimmed text is kept before Leerzeile_Zahlen changes it, because it is the
				// exact substring to swap in Orginal; a leading space that the pattern matched
				// stays in Orginal.
				String Alter_Text=Hilfe.trim();
				Hilfe=Hilfe.trim();
				
				Hilfe=Leerzeile_Zahlen(Hilfe);
				Hilfe=Hilfe.trim();
				Hilfe=Hilfe.replace(" ", "_");
				Orginal=Orginal.replace(Alter_Text, Hilfe);
	    	}else
	    	{
	    		return Orginal;	
	    	}
    	}
    }
   
    /**
     * Joins multi-word remark groups into single tokens, so the later split on spaces hands each
     * whole group to one decoder. Only text from the first 'RMK' onward changes; without RMK the
     * input returns as is. The patterns run in a fixed order, with longer forms ahead of shorter
     * ones sharing a prefix: once 'TS SE MOV NE' has become 'TS_SE_MOV_NE', the bare 'TS ' pattern
     * no longer matches it. Moving a pattern earlier can cut a group down to its shorter form.
     */
    public String Prescanner(String Orginal){
    	String pattern="";
    	
    	int Position_RMK=Orginal.indexOf("RMK");
    	if(Position_RMK!=-1){
    	
    		String Remark_Teil=Orginal.substring(Position_RMK);
    		String Alter_Teil=Remark_Teil;

    		// Mixed fraction in statute miles: '1 1/2SM' becomes '1#1/2SM', with no '_' because no
    		// other space remains.
    		pattern="([\\d]{1})( )([\\d]{1})(/)([\\d]{1})(SM)";
    		Remark_Teil=Prescanner_Schleife(pattern, Remark_Teil);
    		
    		// Peak wind group: 'PK WND 28045/15' becomes 'PK_WND_28045/15', which Decode_Peakwind
    		// reads later.
    		pattern="(PK WND )([\\d]{5,6})(/)([\\d]{2,4})";
    		Remark_Teil=Prescanner_Schleife(pattern, Remark_Teil);

    		
    		// Wind shift time with an optional frontal passage: 'WSHFT 30 FROPA' becomes
    		// 'WSHFT_30_FROPA', and its third part tells Decode_Windshift that FROPA was present.
    		pattern="(WSHFT )([\\d]{2,4})(( FROPA){0,1})";
    		Remark_Teil=Prescanner_Schleife(pattern, Remark_Teil);

    		
			// Tower or surface visibility, either as a fraction such as 'TWR VIS 1 1/2', which
			// becomes 'TWR_VIS_1#1/2', or as a whole number.
			pattern="(((TWR VIS )|(SFC VIS ))(([\\d]{0,2})( )([\\d]{0,1})(/)([\\d]{1})))|(((TWR VIS )|(SFC VIS ))([\\d]{1,3}))";
			Remark_Teil=Prescanner_Schleife(pattern, Remark_Teil);

			// Variable visibility: 'VIS 1/2V2' becomes 'VIS_1/2V2'; the V has no spaces around it
			// and stays inside the token for Decode_Variable_Visibility to split.
			pattern="(VIS )([\\d/ ]{1,5})(V)([\\d/]{1,5})";
			Remark_Teil=Prescanner_Schleife(pattern, Remark_Teil);

			// Sector visibility with a fraction runs before the whole-number form, so 'VIS NE 2
			// 1/2' is joined whole as 'VIS_NE_2#1/2'.
			pattern="(VIS )([A-Z]{1,2})( )(([\\d]{1,2})( )([\\d]{0,1})(/)([\\d]{1}))";
			Remark_Teil=Prescanner_Schleife(pattern, Remark_Teil);

			pattern="(VIS )([A-Z]{1,2})( )([\\d]{1,3})";
			Remark_Teil=Prescanner_Schleife(pattern, Remark_Teil);

			// Visibility at a second location with a fraction, such as 'VIS 2 1/2 RWY11' becoming
			// 'VIS_2#1/2_RWY11', runs before the whole-number form.
			pattern="((VIS )([\\d]{1,2})( )([\\d]{0,1})(/)([\\d]{1})( )([A-Z\\d]{1,9}))";
			Remark_Teil=Prescanner_Schleife(pattern, Remark_Teil);

    		
			pattern="((VIS )([\\d]{1,2})( )([A-Z\\d]{1,9}))";
			Remark_Teil=Prescanner_Schleife(pattern, Remark_Teil);

			// Thunderstorm location with movement must run before the bare location pattern below,
			// which would otherwise join only 'TS SE'.
			pattern="(TS )([A-Z]{1,2})( )((MOV )([A-Z]{1,2}){0,1})";
    		Remark_Teil=Prescanner_Schleife(pattern, Remark_Teil);

    		
			pattern="(TS )([A-Z]{1,2})";
    		Remark_Teil=Prescanner_Schleife(pattern, Remark_Teil);

    		
			// Hail size: 'GR 1 3/4' becomes 'GR_1#3/4'. The character class also accepts spaces,
			// so a match can take a trailing space, which trim removes before the join.
			pattern="(GR )([\\d/ ]{1,6})";
    		Remark_Teil=Prescanner_Schleife(pattern, Remark_Teil);

    				
			// The variable ceiling 'CIG 005V010' runs before the second-location form 'CIG 002
			// RWY11'.
			pattern="(CIG )([\\d]{3})(V)([\\d]{3})";
			Remark_Teil=Prescanner_Schleife(pattern, Remark_Teil);

			pattern="(CIG )([\\d]{3})( )([A-Z\\d]{1,6})";
			Remark_Teil=Prescanner_Schleife(pattern, Remark_Teil);

			pattern="(VIRGA )([A-Z]{1,3})";
    		Remark_Teil=Prescanner_Schleife(pattern, Remark_Teil);

    		
			// Cumulonimbus (or CBMAM) with location and movement, such as 'CB W MOV E' becoming
			// 'CB_W_MOV_E', runs before the distant form 'CB DSNT N'.
			pattern="(CB |CBMAM )([A-Z]{1,2})( )(MOV )([A-Z]{1,6})";
    		Remark_Teil=Prescanner_Schleife(pattern, Remark_Teil);

					
			pattern="(CB DSNT )([A-Z]{1,2})";
    		Remark_Teil=Prescanner_Schleife(pattern, Remark_Teil);

				

			// The TCU and ACC patterns include the space after the direction; trimming drops it,
			// so 'TCU NE ' is swapped as 'TCU NE' and becomes 'TCU_NE' followed by the original
			// space.
			pattern="(TCU )([A-Z]{1,2}( ))";
    		Remark_Teil=Prescanner_Schleife(pattern, Remark_Teil);

		
			pattern="(ACC )([A-Z]{1,2}( ))";
    		Remark_Teil=Prescanner_Schleife(pattern, Remark_Teil);

			// Lightning: 'FRQ LTGICCG OHD' becomes 'FRQ_LTGICCG_OHD'. The frequency word is
			// optional, but ' LTG' needs a leading space, so the group must follow another
			// character.
			pattern="(OCNL|FRQ|CONS){0,1}( LTG)(CG|IC|CC|CA){0,3}( )[A-Z\\d]{1,5}";
    		Remark_Teil=Prescanner_Schleife(pattern, Remark_Teil);

			pattern="(ACFT MSHP)";
    		Remark_Teil=Prescanner_Schleife(pattern, Remark_Teil);

    		
			// Snow increase: 'SNINCR 2/10 ' is trimmed and joined as 'SNINCR_2/10'.
			pattern="(SNINCR )([\\d]{1,3})(/)([\\d]{1,3})( )";
    		Remark_Teil=Prescanner_Schleife(pattern, Remark_Teil);

    		
			 // Sea Level Pressure wird bereits woanders decodiert.

			pattern="( )([A-Z]{1,2})( )([A-Z]{3})([\\d]{3})";
    		// Joins an obscuring phenomenon with its cloud layer, such as ' FU BKN010' becoming
    		// 'FU_BKN010'; the leading space is trimmed off before the swap and stays in the text.
    		Remark_Teil=Prescanner_Schleife(pattern, Remark_Teil);

    		
			// Standing lenticular or rotor clouds with optional APRNT; 'ROTOR CLD' itself holds a
			// space and is joined too, which Decode_Standing_Lenticular later undoes.
			pattern="( )(APRNT ){0,1}(SCSL|ACSL|CCSL|ROTOR CLD)( )([A-Z\\-]{1,5})";
    		Remark_Teil=Prescanner_Schleife(pattern, Remark_Teil);
    					

			// Variable sky condition: 'BKN014 V OVC' becomes 'BKN014_V_OVC'.
			pattern="([A-Z]{3})([\\d]{3})( V )([A-Z]{3})";
    		Remark_Teil=Prescanner_Schleife(pattern, Remark_Teil);

    		// Alter_Teil runs to the end of the text, so this swaps the whole remark section for
    		// its joined form.
    		Orginal=Orginal.replace(Alter_Teil, Remark_Teil);
    	}
  	
    
    return Orginal;
    }
    
    
    /**
     * Reads a joined group such as 'TCU_NE', looks up the part after the first '_' as a direction
     * resource, and wraps it in text; TCU is tried first and ACC only when TCU finds nothing.
     * Returns empty when neither resource pattern matches.
     */
    private String Decode_tcu_acc(String Orginal){
    	String Hilfe;
    	String s="";
    	Hilfe=Pattern_Scanner(context.getResources().getString(R.string.decoder_tcu),Orginal);
		if(Hilfe.length()>0){
			String[] Hilfe_array=Hilfe.split("_");
			s="Towering Cumulus "+Decode_Abbreviation(Hilfe_array[1], Hilfe_array[1])+" of the station";
		}else{
			Hilfe=Pattern_Scanner(context.getResources().getString(R.string.decoder_acc),Orginal);
			if(Hilfe.length()>0){
				String[] Hilfe_array=Hilfe.split("_");
				s=" Altocumulus "+Decode_Abbreviation(Hilfe_array[1], Hilfe_array[1])+" of the station";
			}	
		}	
    	return s;
    	
    }
  
    /**
     * Splits the joined group on '_'. A two-digit time such as 'WSHFT_30' reads as '30 past the
     * hour', and any other length, such as '1715', is shown as given.
     */
    private String Decode_Windshift(String Orginal){
    	String Hilfe;
    	String s="";
    	Hilfe=Pattern_Scanner(context.getResources().getString(R.string.decoder_windshift),Orginal);
		if(Hilfe.length()>0){
			String[] Hilfe_array=Hilfe.split("_");

			s="Windshift began at ";
			if(Hilfe_array[1].length()==2){
				s=s+Hilfe_array[1]+" past the hour";
			}else{
				s=s+Hilfe_array[1];
			}
			
			// A third part exists only when Prescanner joined FROPA into the group.
			if(Hilfe_array.length==3){
				s=s+"\nWindshift is a result of a Frontal Passage";
			}
		}	
    	return s;
    	
    }
    
    /**
     * In 'PK_WND_28045/15' the third part '28045/15' splits at '/' into wind '28045' and time
     * '15'. The first three digits are the direction (280) and the rest is the speed (45), so the
     * text reads 45 knots from 280 degrees at 15 past the hour; a four-digit time is shown as
     * given.
     */
    private String Decode_Peakwind(String Orginal){
    	String Hilfe;
    	String s="";
    	Hilfe=Pattern_Scanner(context.getResources().getString(R.string.decoder_peakwind),Orginal);
		if(Hilfe.length()>0){
			String[] Hilfe_array=Hilfe.split("_");
			String[] Hilfe_Wind_Time=Hilfe_array[2].split("/");
			
			s="Peak Wind of "+Hilfe_Wind_Time[0].substring(3)+" knots from "+Hilfe_Wind_Time[0].substring(0, 3)+" degrees at ";		
			if(Hilfe_Wind_Time[1].length()==2){
				s=s+Hilfe_Wind_Time[1]+" past the hour";
			}else{
				s=s+Hilfe_Wind_Time[1];
			}
		}	
    	return s;    	
    }
    
    /**
     * In 'VIS_NE_2#1/2' the second part is looked up as a direction resource and the third is the
     * distance, with '#' turned back into a space, giving a distance of '2 1/2' statute miles.
     */
    private String Decode_SectorVisbility(String Orginal){
    	String Hilfe;
    	String s="";
    	Hilfe=Pattern_Scanner(context.getResources().getString(R.string.decoder_sectorvisbilty),Orginal);
		if(Hilfe.length()>0){
			String[] Hilfe_array=Hilfe.split("_");
			s="Visbility in the "+Decode_Abbreviation(Hilfe_array[1], Hilfe_array[1])+" is "+Hilfe_array[2].replace("#", " ")+" statute miles";
		}	
    	return s;
    }
    
    /**
     * Tries two resource patterns; both read a group like 'VIS_2#1/2_RWY11' the same way, with the
     * distance second and the location third, giving 'Visbility at RWY11 is 2 1/2 statute miles'.
     */
    private String Decode_Visbility_Second_Location(String Orginal){
    	String Hilfe;
    	String s="";
    	Hilfe=Pattern_Scanner(context.getResources().getString(R.string.decoder_visbilty_at_secondlocation_1),Orginal);
		if(Hilfe.length()>0){
			String[] Hilfe_array=Hilfe.split("_");
			s="Visbility at "+Hilfe_array[2]+" is "+Hilfe_array[1].replace("#", " ")+" statute miles";
		}else{
			Hilfe=Pattern_Scanner(context.getResources().getString(R.string.decoder_visbilty_at_secondlocation_2),Orginal);
			if(Hilfe.length()>0){
				String[] Hilfe_array=Hilfe.split("_");
				s="Visbility at "+Hilfe_array[2]+" is "+Hilfe_array[1].replace("#", " ")+" statute miles";
			}	
		}
    	return s;
    }

    /**
     * In 'CIG_002_RWY11' the height in hundreds of feet goes through Zahlen_bearbeiten with '00'
     * appended, so 002 gives 200 and the text reads 'Ceiling Height at RWY11 is 200 feet'.
     */
    private String Decode_CIG_Second_Location(String Orginal){
    	String Hilfe;
    	String s="";
    	
    	Hilfe=Pattern_Scanner(context.getResources().getString(R.string.decoder_cig_second_location),Orginal);
		if(Hilfe.length()>0){
			String[] Hilfe_array=Hilfe.split("_");
			s="Ceiling Height at "+Hilfe_array[2]+" is "+Zahlen_bearbeiten(Hilfe_array[1], "00",true)+" feet";
		}
    	return s;
    }
    
    /**
     * In 'GR_1#3/4' the size part has '#' turned back into a space, giving 1 3/4 inches.
     */
    private String Decode_Grail(String Orginal){
    	String Hilfe;
    	String s="";
    	
    	Hilfe=Pattern_Scanner(context.getResources().getString(R.string.decoder_grail),Orginal);
		if(Hilfe.length()>0){
			String[] Hilfe_array=Hilfe.split("_");
			s="Grail; largest hailstones were "+Hilfe_array[1].replace("#", " ")+" inches  in diameter";
		}
    	return s;
    }
    
    /**
     * Unlike the other decoders, this one walks every match of its pattern and appends one
     * paragraph per match. Each match splits at 'B' into weather codes and times: for 'RAB15E30'
     * the code part is 'RA', and '15E30' splits at 'E' into begin 15 and end 30, each shown as
     * minutes past the hour. Times of any other length, such as 1215, are shown as given.
     */
    private String Decode_Begin_End_Percipitation(String Orginal){
    	String Gesamt_Text="";
    	Pattern pattern = Pattern.compile(context.getResources().getString(R.string.decoder_begin_end_percipitation));
		Matcher matcher = pattern.matcher(Orginal);		  
		while (matcher.find()){							    		 
		    String Hilfe=Orginal.substring(matcher.start(), matcher.end());	
		    if(Hilfe.length()>0){
		    	
		    	String[] Hilfe_array=Hilfe.split("B");
		    	
		    	String Percipitation="";
		    	// Each pass takes the first two letters, decodes them, and removes every
		    	// occurrence of that pair, so 'SHRA' yields SH and then RA, and a repeated pair is
		    	// listed once; the loop ends when the code text is empty.
		    	while(Hilfe_array[0].length()>0){
		    		Percipitation=Percipitation+Decode_Abbreviation(Hilfe_array[0].substring(0,2),Hilfe_array[0].substring(0,2))+" ";
		    		Hilfe_array[0]=Hilfe_array[0].replace(Hilfe_array[0].substring(0,2), "");
		    	}
		    					    		
		    	Hilfe_array=Hilfe_array[1].split("E");
		    	String Time="\nBegin at: ";
		    	if(Hilfe_array[0].length()==2){
		    		if(Hilfe_array[0].charAt(0)=='0'){
		    			Hilfe_array[0].replace("0", "");
		    		}
			    	Time=Time+Hilfe_array[0]+" minutes past the hour";
		    	}else{
		    		Time=Time+Hilfe_array[0];
		    	}
		    	
		    	Time=Time+"\nEnd at: ";
		    	if(Hilfe_array[1].length()==2){
		    		if(Hilfe_array[1].charAt(0)=='0'){
		    			Hilfe_array[1].replace("0", "");
		    		}
		    		Time=Time+Hilfe_array[1]+" minutes past the hour";
		    	}else{
		    		Time=Time+Hilfe_array[1];
		    	}
		    	
		    	Gesamt_Text=Gesamt_Text+Percipitation+ Time+"\n\n";
				
			}	
		} 
    	return Gesamt_Text;
    }
   
    /**
     * Removes 'APRNT_' and turns 'ROTOR_CLD' back into the single word 'ROTORCLD', so splitting on
     * '_' leaves the cloud type first and the direction second.
     */
    private String Decode_Standing_Lenticular(String Orginal){
    	String Hilfe;
    	String s="";
    	String[] Hilfe_array;
    	Hilfe=Pattern_Scanner(context.getResources().getString(R.string.decoder_standing_lenticular),Orginal);
		if(Hilfe.length()>0){
			if(Hilfe.contains("APRNT_")){
				Hilfe=Hilfe.replace("APRNT_", "");
			}
			if(Hilfe.contains("ROTOR_CLD")){
				Hilfe=Hilfe.replace("ROTOR_CLD", "ROTORCLD");
			}
					
			Hilfe_array=Hilfe.split("_");
			s=Decode_Abbreviation(Hilfe_array[0],Hilfe_array[0]);
			// A direction range like 'ACSL_SW-W' splits at '-' and reads as the ACSL text in the
			// SW text through the W text of the station.
			if(Hilfe.contains("-")){
				Hilfe_array=Hilfe_array[1].split("-");
				s=s+" in the "+Decode_Abbreviation(Hilfe_array[0], Hilfe_array[0]);
				s=s+" through "+Decode_Abbreviation(Hilfe_array[1], Hilfe_array[1]);
			}else{
				s=s+" in the "+Decode_Abbreviation(Hilfe_array[1], Hilfe_array[1]);
			}
			s=s+" of the station";
		}	
    	return s;
    }
    
    /**
     * The match only decides whether this decoder applies; the text is built from the whole token
     * with '_' and '#' turned into spaces, so 'TWR_VIS_1#1/2' reads 'Tower Visibility  1 1/2'
     * followed by ' statute Miles'. The space that the list decoder appends is carried along.
     */
    private String Decode_Tower_Visibility(String Orginal){
    	String Hilfe;
    	String s="";
    	Hilfe=Pattern_Scanner(context.getResources().getString(R.string.decoder_tower_visbility_1),Orginal);
		if(Hilfe.length()>0){
			s=Orginal.replace("_", " ").replace("#", " ");
			s=s.replace("TWR VIS", "Tower Visibility ");
			s=s.replace("SFC VIS", "Surface Visibility ");
			s=s+" statute Miles";
		}	
    	return s;
    }
    
    /**
     * 'VIS_1/2V2' splits at '_' and then its value part at 'V', giving 1/2 and 2; a mixed number
     * such as '1#1/2' is shown with its space restored.
     */
    private String Decode_Variable_Visibility(String Orginal){
    	String Hilfe;
    	String s="";
    	String[] Hilfe_array;
    	Hilfe=Pattern_Scanner(context.getResources().getString(R.string.decoder_variablevisbility),Orginal);
		if(Hilfe.length()>0){
			Hilfe_array=Hilfe.split("_");
			Hilfe_array=Hilfe_array[1].split("V");
			s="Visbility is variable between "+Hilfe_array[0].replace("#", " ")+" and "+Hilfe_array[1].replace("#", " ")+" statute miles";			
		}
    	return s;
    }
    
    /**
     * 'TS_SE_MOV_NE' splits into four parts; parts 1 and 3 are the location and the direction of
     * movement, each looked up as a resource.
     */
    private String Decode_TS_Location_Moving(String Orginal){
    	String Hilfe;
    	String s="";
    	String[] Hilfe_array;
    	Hilfe=Pattern_Scanner(context.getResources().getString(R.string.decoder_ts_location_moving),Orginal);
		if(Hilfe.length()>0){
			Hilfe_array=Hilfe.split("_");
			s="Thunderstorm "+Decode_Abbreviation(Hilfe_array[1], Hilfe_array[1])+" moving to the "+Decode_Abbreviation(Hilfe_array[3], Hilfe_array[3]);
		}
    	return s;
    }
    
    /**
     * 'TS_SE' takes the location resource from part 1; Decode runs this after the moving form, so
     * a token with MOV is taken by that decoder first.
     */
    private String Decode_TS_Location(String Orginal){
    	String Hilfe;
    	String s="";
    	String[] Hilfe_array;
    	Hilfe=Pattern_Scanner(context.getResources().getString(R.string.decoder_ts_location),Orginal);
		if(Hilfe.length()>0){
			Hilfe_array=Hilfe.split("_");
			s="Thunderstorm "+Decode_Abbreviation(Hilfe_array[1], Hilfe_array[1]);
		}	
    	return s;
    }
        
    /**
     * 'CIG_005V010' splits at '_' and then at 'V'; each height in hundreds of feet gets '00'
     * appended by Zahlen_bearbeiten, so 005 reads 500 feet and 010 reads 1.000 feet.
     */
    private String Decode_CIG(String Orginal){
    	String Hilfe;
    	String s="";
    	String[] Hilfe_array;
    	Hilfe=Pattern_Scanner(context.getResources().getString(R.string.decoder_cig),Orginal);
		if(Hilfe.length()>0){
			Hilfe_array=Hilfe.split("_");
			Hilfe_array=Hilfe_array[1].split("V");
			s=" Ceiling height is varying between "+Zahlen_bearbeiten(Hilfe_array[0], "00",true)+" feet and "+Zahlen_bearbeiten(Hilfe_array[1], "00",true)+" feet";		
		}
    	return s;
    }
     
    /**
     * 'FU_BKN010' takes the phenomenon FU from part 0, then the first three letters of part 1 as
     * the cover (BKN) and its remaining digits as the height: 010 plus '00' is 1000, shown as
     * 1.000 feet.
     */
    private String Decode_Obscurtions(String Orginal){
    	String Hilfe;
    	String s="";
    	String[] Hilfe_array;
    	Hilfe=Pattern_Scanner(context.getResources().getString(R.string.decoder_obscurtions),Orginal);
		if(Hilfe.length()>0){
			Hilfe_array=Hilfe.split("_");
			s="Obscurations: "+Decode_Abbreviation(Hilfe_array[0], Hilfe_array[0])+" "+Decode_Abbreviation(Hilfe_array[1].substring(0, 3), Hilfe_array[1].substring(0, 3))+" "+Zahlen_bearbeiten(Hilfe_array[1].substring(3), "00",true)+" feet";			
		}
    	return s;
    }
   
	
    /**
     * Frequency_string starts as the whole token, so without OCNL, FRQ or CONS the token itself
     * appears as the last line. Each keyword found is described and then deleted from the match,
     * so what remains splits on '_' around it. For 'FRQ_LTGICCG_OHD', removing FRQ, CG and IC
     * leaves '_LTG_OHD', which splits into '', 'LTG' and 'OHD', making the third part the
     * location.
     */
    private String Decode_Lightning_Freq(String Orginal){
    	String Hilfe;
    	String s="";
    	String Frequency_string=Orginal,Type_string="",Location="";
    	String[] Hilfe_array;
    	Hilfe=Pattern_Scanner(context.getResources().getString(R.string.decoder_lightning_freq),Orginal);
		if(Hilfe.length()>0){
			// Frequency
			if(Hilfe.contains("OCNL")){ Frequency_string="Frequency of lightning is occasional: Less than 1 flash / minute";Hilfe=Hilfe.replace("OCNL", ""); }
			if(Hilfe.contains("FRQ")){ Frequency_string="Frequency of lightning is frequent: About 1 to 6 flashes / minute";Hilfe=Hilfe.replace("FRQ", ""); }
			if(Hilfe.contains("CONS")){ Frequency_string="Frequency of lightning is continuous: More than 6 flashes / minute";Hilfe=Hilfe.replace("CONS", ""); }
				
			//Kind of Lightning
			if(Hilfe.contains("CG") ){ Type_string=Type_string+"CG = Lightning occurs between could and ground\n";Hilfe=Hilfe.replace("CG", ""); }
			if(Hilfe.contains("IC") ){ Type_string=Type_string+"IC = Lightning takes place within the cloud\n";Hilfe=Hilfe.replace("IC", ""); }
			if(Hilfe.contains("CC") ){ Type_string=Type_string+"CC = Streaks of lightning reaching from one cloud to another\n";Hilfe=Hilfe.replace("CC", ""); }
			if(Hilfe.contains("CA") ){ Type_string=Type_string+"CA = Streaks of lightning pass from one cloud to the air, but do not strike the ground\n";Hilfe=Hilfe.replace("CA", ""); }
			
			Hilfe_array= Hilfe.split("_");
			// Thunderstorm Location
			if(Hilfe_array.length>2){
				Location="Location of lightning: "+Hilfe_array[2]+"\n";
			}
			
			s=Location+Type_string+"\n"+Frequency_string;
		}
    	return s;
    }

    
    
    /**
     * The direction form 'VIRGA_SW' is tried first and gives 'Virga in the' plus the SW text plus
     * 'of the station'; otherwise a plain virga match gives just 'Virga'.
     */
    private String Decode_Virga(String Orginal){
    	String Hilfe;
    	String s="";
    	String[] Hilfe_array;
    	Hilfe=Pattern_Scanner(context.getResources().getString(R.string.decoder_virga_location),Orginal);
		if(Hilfe.length()>0){
			Hilfe_array=Hilfe.split("_");
			s="Virga in the "+Decode_Abbreviation(Hilfe_array[1], Hilfe_array[1])+" of the station";
		}else{
			Hilfe=Pattern_Scanner(context.getResources().getString(R.string.decoder_virga),Orginal);
			if(Hilfe.length()>0){
				s="Virga";
			}
		}
    	return s;
    }

    /**
     * In 'BKN014_V_OVC' the first part holds the first cover (BKN) and the height (014, shown as
     * 1.400 with '00' appended), and the third part holds the second cover (OVC).
     */
    private String Decode_var_sky_condition(String Orginal){
    	String Hilfe;
    	String s="";
    	String[] Hilfe_array;
    	Hilfe=Pattern_Scanner(context.getResources().getString(R.string.decoder_var_sky_condition),Orginal);
		if(Hilfe.length()>0){
			Hilfe_array=Hilfe.split("_");
		
			s="Cloud layer at "+Zahlen_bearbeiten(Hilfe_array[0].substring(3), "00",true)+" varying between "+Decode_Abbreviation(Hilfe_array[0].substring(0, 3), Hilfe_array[0].substring(0, 3))+" and "+Decode_Abbreviation(Hilfe_array[2], Hilfe_array[2]);
			}
    	
    	return s;
    }
    
    /**
     * The movement form is tried first: 'CB_W_MOV_E' uses parts 0, 1 and 3, meaning cloud,
     * location and direction of movement. The distant form 'CB_DSNT_N' takes its location from
     * part 2, after DSNT.
     */
    private String Decode_siginificant_cb(String Orginal){
    	String Hilfe;
    	String s="";
    	String[] Hilfe_array;
    	Hilfe=Pattern_Scanner(context.getResources().getString(R.string.decoder_significant_cb),Orginal);
		if(Hilfe.length()>0){
			Hilfe_array=Hilfe.split("_");
		
			 s=Decode_Abbreviation(Hilfe_array[0], Hilfe_array[0])+" up to 10 miles "+Decode_Abbreviation(Hilfe_array[1], Hilfe_array[1])+" of the station moving to the "+Decode_Abbreviation(Hilfe_array[3], Hilfe_array[3]);
			}else{
			Hilfe=Pattern_Scanner(context.getResources().getString(R.string.decoder_significant_cb_dsnt),Orginal);
			if(Hilfe.length()>0){
				Hilfe_array=Hilfe.split("_");
			
				s=Decode_Abbreviation(Hilfe_array[0], Hilfe_array[0])+" in the "+Decode_Abbreviation(Hilfe_array[2], Hilfe_array[2])+" of the station (more than 10 miles away)";
			
			}
		}
    	return s;

    }
    
    /**
     * 'SNINCR_2/10' splits at '_' and then at '/', giving an increase of 2 inches and a total
     * depth of 10 inches.
     */
    private String Decode_snow_increase(String Orginal){
    	String Hilfe;
    	String s="";
    	String[] Hilfe_array;
    	Hilfe=Pattern_Scanner(context.getResources().getString(R.string.decoder_snow_increasing),Orginal);
		if(Hilfe.length()>0){
			Hilfe_array=Hilfe.split("_");
		
			Hilfe_array=Hilfe_array[1].split("/");	
			s="Snow deep increase of "+Hilfe_array[0]+" inches in the past hour; total depth on the ground is "+Hilfe_array[1]+" inch";
			}
    	
    	return s;
    }
    
    /**
     * Compiles the pattern on every call and returns the text of its first match anywhere in
     * Orginal, or an empty string when there is none. Every caller treats an empty result as no
     * match, so a pattern that can match an empty string also counts as no match.
     */
    private String Pattern_Scanner(String pattern_string,String Orginal){
    	
    	Pattern pattern = Pattern.compile(pattern_string);
		Matcher matcher = pattern.matcher(Orginal);		  
		if (matcher.find()){							    		 
			String Hilfe=Orginal.substring(matcher.start(), matcher.end());	
			return Hilfe;
			}
		else{
			return "";
		}
    }
    
    
    
    /**
     * decodes ICAO Code
     * 
     * @param Orginal
     * @return
     */

    private String Decode_ICAO(String Orginal) {
        // On a match, returns the resource label followed by the whole input, not only the matched
        // part.
        String pattern = context.getResources().getString(R.string.decoder_icao);
        String Plain_Text = "";
        String Hilfe = Pattern_Scanner(pattern, Orginal);
        if (Hilfe.length() > 0) {
            Plain_Text = context.getResources().getString(R.string.decoder_plain_icao);
            Plain_Text = Plain_Text + " " + Orginal;
        }

        return Plain_Text;
    }

    /**
     * Decodes current time z
     * 
     * @param Orginal
     * @return
     */
    public String Decode_Date(String Orginal) {
        // For '051850Z' the 'Z' is dropped; the first two digits fill (p2) as the day ('05') and
        // the rest fills (p1) as the time ('1850').
        String Plain_Text = "";
        String Hilfe = Pattern_Scanner(context.getResources().getString(R.string.decoder_date),
                Orginal);

        if (Hilfe.length() > 0) {
            Plain_Text = context.getResources().getString(R.string.decoder_plain_date);
            Hilfe = Hilfe.replace("Z", "");
            Plain_Text = Plain_Text.replace("(p1)", Hilfe.substring(2)); // Uhrzeit
            Plain_Text = Plain_Text.replace("(p2)", Hilfe.substring(0, 2)); // Tag
        }

        return Plain_Text;
    }

    /**
     * Decodes Wind (Format:27005KT)
     * 
     * @param Orginal
     * @return
     */
    private String Decode_Wind_normal(String Orginal) {

        // Chooses the template by unit. '27005KT' gives direction '270' for (p1) and '05KT' for
        // (p2), because the knots case leaves the unit letters in place. With neither unit the
        // text stays empty and the replacements change nothing.
        String Plain_Text = "";
        if (Orginal.contains("KT")) {
            Plain_Text = context.getResources().getString(R.string.decoder_plain_wind_normal_kts);
        }

        // For '27005MPS' the unit is removed first, so digits 3 to 5 ('05') go to the conversion
        // and (p2) below receives '05'.
        if (Orginal.contains("MPS")) {
            Plain_Text = context.getResources().getString(R.string.decoder_plain_wind_normal_mps);
            Orginal = Orginal.replace("MPS", "");
            Plain_Text = Plain_Text + "\n" + MPS_in_Konten_wandeln(Orginal.substring(3, 5));

        }

        Plain_Text = Plain_Text.replace("(p1)", Orginal.substring(0, 3));
        Plain_Text = Plain_Text.replace("(p2)", Orginal.substring(3));
        return Plain_Text;

    }

    /**
     * Multiplies the metres-per-second value by 1.9438444 to get knots: '05' parses to 5, and 5 ×
     * 1.9438444 ≈ 9.719 is passed to Tools.Zahl_kuerzen with 2. For values below 10 every '0' is
     * removed from the digit text, so '05' is shown as '5'.
     */
    private String MPS_in_Konten_wandeln(String Geschwndigkeit_string) {
        float Geschwindigkeit_Knot = Tools.ParseFloat(Geschwndigkeit_string, 0.0f);
        float Geschwindigkeit = 1.9438444f * Geschwindigkeit_Knot;
        if (Geschwindigkeit_Knot < 10)
            Geschwndigkeit_string = Geschwndigkeit_string.replace("0", "");
        String Ergebnis_string = Geschwndigkeit_string + " MPS are "
                + Tools.Zahl_kuerzen(Geschwindigkeit, 2) + " knot(s)";
        return Ergebnis_string;
    }

    /**
     * Writes the shared Plain_Text field. The template follows the unit, (p1) receives the decoded
     * 'VRB' resource, and (p2) receives the digits after the first three, once the unit letters
     * are gone: 'VRB05KT' gives '05'.
     */
    private String Decode_Wind_normal_vrb(String Orginal) {

        if (Orginal.contains("KT")) {
            Plain_Text = context.getResources().getString(R.string.decoder_plain_wind_normal_vrb_kts);
        }

        if (Orginal.contains("MPS")) {
            Plain_Text = context.getResources().getString(R.string.decoder_plain_wind_normal_mps);
        }
        String Hilfe = Orginal.replace("KT", "");
        Hilfe = Hilfe.replace("MPS", "");
        Plain_Text = Plain_Text.replace("(p1)", Decode_Abbreviation("VRB", "VRB"));
        Plain_Text = Plain_Text.replace("(p2)", Hilfe.substring(3));

        return Plain_Text;
    }

    /**
     * '350V100' splits at 'V' into the two bounding directions, 350 and 100.
     */
    private String Decode_Wind_normal_vrb_appendix(String Orginal) {

        Plain_Text = context.getResources().getString(R.string.decoder_plain_wind_normal_vrb_appx);
        String[] Hilfe = Orginal.split("V");
        Plain_Text = Plain_Text.replace("(p1)", Hilfe[0]);
        Plain_Text = Plain_Text.replace("(p2)", Hilfe[1]);
        return Plain_Text;
    }

    /**
     * After the unit is stripped, '22040G51KT' becomes '22040G51': the direction is the first
     * three digits (220), the speed runs up to 'G' (40), and the gust is everything after it (51).
     * The MPS template gets a gust clause appended that holds (p3).
     */
    private String Decode_Wind_normal_gusts(String Orginal) {
        String wind = "", speed = "", gust = "";

        String Plain_Text = "";
        if (Orginal.contains("KT")) {
            Plain_Text = context.getResources().getString(R.string.decoder_plain_wind_normal_gust);
        }

        if (Orginal.contains("MPS")) {
            Plain_Text = context.getResources().getString(R.string.decoder_plain_wind_normal_mps) + ", gusts (p3) metres per second";
        }
        Orginal = Orginal.replace("KT", "");
        Orginal = Orginal.replace("MPS", "");
        wind = Orginal.substring(0, 3);
        speed = Orginal.substring(3, Orginal.indexOf("G"));
        gust = Orginal.substring(Orginal.indexOf("G") + 1);
        Plain_Text = Plain_Text.replace("(p1)", wind);
        Plain_Text = Plain_Text.replace("(p2)", speed);
        Plain_Text = Plain_Text.replace("(p3)", gust);
        return Plain_Text;
    }

    /**
     * Tries the plain, variable, gust and variable-range patterns in that order and hands the
     * first match to its formatter; the order decides the result whenever more than one resource
     * pattern could match a token.
     */
    public String Decode_Wind(String Orginal) {

        String Hilfe = "";
        String Plain_Text = "";
        String pattern = "";

        // Wind normal
        pattern = context.getResources().getString(R.string.decoder_wind);
        Hilfe = Pattern_Scanner(pattern, Orginal);
        if (Hilfe.length() > 0) {
            Plain_Text = Decode_Wind_normal(Hilfe);
        } else {

            // variable wind
            pattern = context.getResources().getString(R.string.decoder_wind_vrb);
            Hilfe = Pattern_Scanner(pattern, Orginal);
            if (Hilfe.length() > 0) {
                Plain_Text = Decode_Wind_normal_vrb(Hilfe);
            } else {

                // Gusts
                pattern = context.getResources().getString(R.string.decoder_wind_gust);
                Hilfe = Pattern_Scanner(pattern, Orginal);
                if (Hilfe.length() > 0) {
                    Plain_Text = Decode_Wind_normal_gusts(Hilfe);
                } else {

                    // variable wind appendix
                    pattern = context.getResources().getString(R.string.decoder_wind_vrb_appx);
                    Hilfe = Pattern_Scanner(pattern, Orginal);
                    if (Hilfe.length() > 0) {
                        Plain_Text = Decode_Wind_normal_vrb_appendix(Hilfe);
                    }
                }
            }
        }

        return Plain_Text;
    }

    /**
     * Decodes Visbility in statute miles
     * 
     * @param Orginal
     * @return
     */

    public String decode_Visbilty_SM(String Orginal) {
        // Turns '_' into spaces and drops 'SM', so '2SM' fills (p1) with '2'; the result also
        // lands in the shared Plain_Text field.
        String pattern = "";
        String Hilfe = "";
        String s = "";

        pattern = context.getResources().getString(R.string.decoder_visibility_sm);
        Hilfe = Pattern_Scanner(pattern, Orginal);
        if (Hilfe.length() > 0) {
            Plain_Text = context.getResources().getString(R.string.decoder_plain_visibility_sm);
            Hilfe = Hilfe.replace("_", " ");
            Hilfe = Hilfe.replace("SM", "");
            Plain_Text = Plain_Text.replace("(p1)", Hilfe);
            s = Plain_Text;
        }

        return s;
    }

    /**
     * Decodes Visbility Meters
     * 
     * @param Orginal
     * @return
     */

    public String decode_Visbilty_Meter(String Orginal) {
        // Any match containing 9999 is reported as 10 km or more; any other value, such as '4600',
        // goes into the template unchanged.
        String pattern = "";
        String Hilfe = "";
        String s = "";

        pattern = context.getResources().getString(R.string.decoder_visibility_meter);

        Hilfe = Pattern_Scanner(pattern, Orginal);
        if (Hilfe.length() > 0) {
            if (Hilfe.contains("9999")) {
                Plain_Text = "Visibility is 10 km or more";
            } else {
                Plain_Text = context.getResources().getString(R.string.decoder_plain_visibility_meter);
                Plain_Text = Plain_Text.replace("(p1)", Hilfe);
            }
            s = Plain_Text;
        }

        return s;
    }

    /**
     * Decodes RVR Runway
     * 
     * @param Part
     * @return
     */
    private String decoded_RVR_Runway(String Part) {
        // Expects the group without its leading 'R', such as '16L/P1500D': the part before '/' is
        // the runway, and L, R and C become Left, Right and Center, giving '16 Left'.
        String[] Hilfe = Part.split("/");
        String Plain_Text = context.getResources().getString(R.string.decoder_plain_runway);
        Plain_Text = Plain_Text + " " + Hilfe[0].replace("L", " Left").replace("R", " Right").replace("C", " Center");
        return Plain_Text;
    }

    /**
     * Decodes normal RVR
     * 
     * @param Orginal
     * @return
     */
    private String decode_RVR_normal(String Orginal) {

        // For 'R16/P1500D' the template is the metre form because there is no 'FT'; the runway
        // reads '16' and the distance part after '/' is 'P1500D'.
        if (Orginal.contains("FT")) {
            Plain_Text = context.getResources().getString(R.string.decoder_plain_rvr_feet);

        } else {
            Plain_Text = context.getResources().getString(R.string.decoder_plain_rvr_meter);

        }

        String RWX_id = decoded_RVR_Runway(Orginal.substring(1));  
        // The '/' index comes from the text before 'FT' is removed; it stays valid as long as 'FT'
        // follows the '/'.
        String Distance = Orginal.replace("FT", "").substring(Orginal.indexOf("/") + 1);
        
        // 'P' and 'M' become the 'more' and 'less' resource words, so 'P1500' reads as more than
        // 1500.
        Distance = Distance.replace("P", " " + context.getResources().getString(R.string.decoder_plain_rvr_more)
                + " ");
        Distance = Distance.replace("M", " " + context.getResources().getString(R.string.decoder_plain_rvr_less)
                + " ");
        Plain_Text = Plain_Text.replace("(p1)", RWX_id);
        Plain_Text = Plain_Text.replace("(p2)", Distance);
        // The tendency letters U, D and N each remove that letter with String.replace over the
        // whole assembled text and then append their phrase, so 'P1500D' ends with the 'down'
        // text.
        if (Orginal.contains("U")) {

            Plain_Text = Plain_Text.replace("U", "");
            Plain_Text = Plain_Text + " "
                    + context.getResources().getString(R.string.decoder_plain_rvr_up);
        }

        if (Orginal.contains("D")) {

            Plain_Text = Plain_Text.replace("D", "");
            Plain_Text = Plain_Text + " "
                    + context.getResources().getString(R.string.decoder_plain_rvr_down);
        }

        if (Orginal.contains("N")) {

            Plain_Text = Plain_Text.replace("N", "");
            Plain_Text = Plain_Text + " "
                    + context.getResources().getString(R.string.decoder_plain_rvr_no);
        }

        return Plain_Text;

    }

    /**
     * Decodes Variable RVR
     * 
     * @param Orginal
     * @return
     */
    private String decode_RVR_Variable(String Orginal) {
        // 'R16/1000V1500FT' gives runway 16, and the part after '/' without 'FT' splits at 'V'
        // into 1000 and 1500.
        String RWX_id = "";
        Plain_Text = context.getResources().getString(R.string.decoder_plain_rvr_variable);
        RWX_id = decoded_RVR_Runway(Orginal.substring(1));

        String Distance = Orginal.substring(Orginal.indexOf("/") + 1).replace("FT", "");
        String[] Hilfe = Distance.split("V");

        Plain_Text = Plain_Text.replace("(p1)", RWX_id);
        Plain_Text = Plain_Text.replace("(p2)", Hilfe[0]);
        Plain_Text = Plain_Text.replace("(p3)", Hilfe[1]);

        return Plain_Text;
    }

    /**
     * 
     * Decodes RVR
     * 
     * @param Orginal
     * @return
     */
    private String decode_RVR(String Orginal) {
        // Tries the fixed-value form first and the variable form second, returning the text of
        // whichever formatter ran.
        String pattern = "";
        String Hilfe = "";
        String Plain_Text = "";

        pattern = context.getResources().getString(R.string.decoder_rvr_nromal);
        Hilfe = Pattern_Scanner(pattern, Orginal);
        if (Hilfe.length() > 0) {
            Plain_Text = decode_RVR_normal(Hilfe);
        } else {
            pattern = context.getResources().getString(R.string.decoder_rvr_variable);
            Hilfe = Pattern_Scanner(pattern, Orginal);
            if (Hilfe.length() > 0) {
                Plain_Text = decode_RVR_Variable(Hilfe);
            }
        }

        return Plain_Text;
    }

    /**
     * decode present weather
     * 
     * @param Orginal
     * @return
     */

    public String Decode_Present_Weather(String Orginal) {
        // Intensity and vicinity marks set a prefix, and each later mark replaces the earlier one
        // instead of adding to it: '+VCSH' ends up with only 'In the vicinity '. The remaining
        // letters are then read two at a time.
        String Hilfe, pattern;
        String Plain_Text = "";
        Orginal = Orginal.trim();

        pattern = context.getResources().getString(R.string.decoder_present_weather);
        Hilfe = Pattern_Scanner(pattern, Orginal);

        if (Hilfe.length() > 0) {
            if (Hilfe.contains("+")) {
                Plain_Text = "Heavy ";
                Hilfe = Hilfe.replace("+", "");
            }

            if (Hilfe.contains("-")) {
                Plain_Text = " Light ";
                Hilfe = Hilfe.replace("-", "");
            }

            if (Hilfe.contains("VC")) {
                Plain_Text = "In the vicinity ";
                Hilfe = Hilfe.replace("VC", "");
            }

            // Each pair is decoded as a resource and every occurrence of it removed, so '+SHRA'
            // gives 'Heavy ' followed by the SH and RA texts; the loop ends once no letters
            // remain.
            while (Hilfe.length() > 0) {
                String Code = Hilfe.substring(0, 2);
                Plain_Text = Plain_Text + Decode_Abbreviation(Code, Code) + " ";
                Hilfe = Hilfe.replace(Code, "");
            }
        }

        return Plain_Text;
    }

    /**
     * Decodes Temperature
     * 
     * @param Orginal
     * @return
     */

    public String Decode_Temperature(String Orginal) {
        // 'M03/M05' splits at '/' into temperature and dew point, and 'M' becomes '-', so the
        // values read -03 and -05; the result is built in the shared Plain_Text field.
        String Hilfe = "";
        String pattern = "";
        String s = "";

        pattern = context.getResources().getString(R.string.decoder_temperature);
        Hilfe = Pattern_Scanner(pattern, Orginal);

        if (Hilfe.length() > 0) {
            Plain_Text = context.getResources().getString(R.string.decoder_plain_temperature);
            String[] Hilfe_array = Hilfe.split("/");

            if (Hilfe_array[0].contains("M")) {
                Hilfe_array[0] = Hilfe_array[0].replace("M", "-");
            }

            if (Hilfe_array[1].contains("M")) {
                Hilfe_array[1] = Hilfe_array[1].replace("M", "-");
            }

            Plain_Text = Plain_Text.replace("(p1)", Hilfe_array[0]);
            Plain_Text = Plain_Text.replace("(p2)", Hilfe_array[1]);
            s = Plain_Text;

        }

        return s;
    }

    /**
     * Decodes altimeter
     * 
     * @param Orginal
     * @return
     */
    public String Decode_Altimeters(String Orginal) {
        // 'A2992' gives inches of mercury with a point after two digits, '29.92'; 'Q1013' gives
        // hectopascals as '1013'.
        String Hilfe = "";
        String pattern = "";
        String s = "";

        pattern = context.getResources().getString(R.string.decoder_altimeters);
        Hilfe = Pattern_Scanner(pattern, Orginal);

        if (Hilfe.length() > 0) {
            if (Hilfe.charAt(0) == 'A') {
                Plain_Text = context.getResources().getString(R.string.decoder_plain_altimeter_a);
                Hilfe = Hilfe.substring(1, 3) + "." + Hilfe.substring(3);
                Plain_Text = Plain_Text.replace("(p1)", Hilfe);
            }

            // The A branch has already rewritten Hilfe to start with a digit, so this test cannot
            // also fire for an A group.
            if (Hilfe.charAt(0) == 'Q') {
                Plain_Text = context.getResources().getString(R.string.decoder_plain_altimeter_q);
                Plain_Text = Plain_Text.replace("(p1)", Hilfe.substring(1));
            }
            s = Plain_Text;
        }

        return s;
    }

    /**
     * Parses the trimmed number, which drops leading zeros, appends Anhang, and inserts '.' before
     * the last three characters when the result has four or more: '015' with '00' gives '1500' and
     * then '1.500', while '002' gives '200' unchanged. Only one point is ever inserted. If the
     * text is not a whole number, the input comes back as it was.
     */
    private String Zahlen_bearbeiten(String Orginal, String Anhang, boolean Tausender_Punkt) {
        String s = "";
        try {
            int Zahl = Integer.parseInt(Orginal.trim());
            s = String.valueOf(Zahl);
            s += Anhang;
            if (s.length() >= 4) {
                StringBuilder b = new StringBuilder(s);
                b = b.insert(b.length() - 3, ".");
                s = b.toString();
            }
        } catch (Exception e) {
            s = Orginal;
        }
        return s;
    }

    /**
     * decode clouds
     * 
     * @param Orginal
     * @return
     */
  

    private String Decode_Clouds_Normal(String Orginal) {
        // Notes a CB or TCU suffix and removes it, expands the height, then swaps the cover code
        // for its resource text and appends the suffix word. If both suffixes appear, TCU wins
        // because it is tested second.
        String Anhang = "";
        if (Orginal.contains("CB")) {
            Anhang = " Cumulonimbus";
        }
        if (Orginal.contains("TCU")) {
            Anhang = " Towering cumulus";
        }
        String s = "";
        s = Orginal.replace("CB", "");
        s = s.replace("TCU", "");
        // Characters 3 to 5 are the height in hundreds of feet: 'BKN035' gives 3500, shown as
        // 'BKN3.500  feet'; anything after the height is kept at the end.
        s = s.substring(0, 3) + Zahlen_bearbeiten(s.substring(3, 6).trim(), "00", true)
                + "  feet" + s.substring(6);

        // [0-2][3-5]
        s = s.replace("FEW", context.getResources().getString(R.string.decoder_plain_clouds_few)
                + " ");
        s = s.replace("SCT", context.getResources().getString(R.string.decoder_plain_clouds_sct)
                + " ");
        s = s.replace("BKN", context.getResources().getString(R.string.decoder_plain_clouds_bkn)
                + " ");
        s = s.replace("OVC", context.getResources().getString(R.string.decoder_plain_clouds_ovc)
                + " ");
        s = s + Anhang;
        return s;
    }

    /**
     * Reads a digit, a two-letter cloud type and a height, and joins them as cover, type and 'at'
     * height, where the height gets '00' appended.
     */
    private String Decode_Clouds_Remark(String Orginal) {
        String Grad, Clouds_type, Hoehe;
        Grad = Orginal.substring(0, 1);
        // Each digit test compares against Grad, which the first matching branch has already
        // replaced with text, so later branches stop matching: 1–2 give FEW, 3–4 SCT, 5–7 BKN and
        // 8 OVC, because 5 and 6 are caught by the BKN branch before the OVC one. Any other digit
        // stays as the digit.
        if (Grad.equals("1") || Grad.equals("2")) {
            Grad = context.getResources().getString(R.string.decoder_plain_clouds_few) + " ";
        }
        if (Grad.equals("3") || Grad.equals("4")) {
            Grad = context.getResources().getString(R.string.decoder_plain_clouds_sct) + " ";
        }
        if (Grad.equals("3") || Grad.equals("4")) {
            Grad = context.getResources().getString(R.string.decoder_plain_clouds_sct) + " ";
        }
        if (Grad.equals("5") || Grad.equals("6") || Grad.equals("7")) {
            Grad = context.getResources().getString(R.string.decoder_plain_clouds_bkn) + " ";
        }
        if (Grad.equals("5") || Grad.equals("6") || Grad.equals("8")) {
            Grad = context.getResources().getString(R.string.decoder_plain_clouds_ovc) + " ";
        }
        // 'CC' is looked up as the resource name 'CC1'; when no resource exists, the two letters
        // are kept as they are.
        Clouds_type = Orginal.substring(1, 3);
        if (Clouds_type.equals("CC")) {
            Clouds_type = Clouds_type + "1";
        } // Cirrocumulus
        int id = context.getResources().getIdentifier(Clouds_type.trim(), "string",
                context.getPackageName());
        if (id > 0) {
            Clouds_type = context.getResources().getString(id);
            Clouds_type = Clouds_type + " ";
        }
        Hoehe = Zahlen_bearbeiten(Orginal.substring(3), "00", true) + " feet";
        return Grad + Clouds_type + " at " + Hoehe;
    }

    /**
     * Tries the standard layer pattern first and the remark form second.
     */
    private String Decode_Clouds(String Orginal) {
        String Hilfe = "";
        String pattern = "";
        String Plain_Text = "";

        pattern = context.getResources().getString(R.string.decoder_Clouds);
        Hilfe = Pattern_Scanner(pattern, Orginal);
        if (Hilfe.length() > 0) {
            Plain_Text = Decode_Clouds_Normal(Hilfe);
        } else {
            pattern = context.getResources().getString(R.string.decoder_Clouds_remark);
            Hilfe = Pattern_Scanner(pattern, Orginal);
            if (Hilfe.length() > 0) {
                Plain_Text = Decode_Clouds_Remark(Hilfe);
            }
        }

        return Plain_Text;
    }

    /**
     * Decode remark precipitation (Percipitation)
     * 
     * @param Orginal
     * @return
     */
    

    private String Decode_Precipitation_TS(String Orginal) {
        // 'TSB15E30' loses 'TSB' and splits at 'E' into begin 15 and end 30; two-digit values read
        // as minutes past the hour, and other lengths are shown as given.
        String[] Hilfe_array;
        Orginal = Orginal.replace("TSB", "");
        Hilfe_array = Orginal.split("E");
        String Plain_Text = "Begin of Thunderstorm ";
        if (Hilfe_array[0].length() == 2) {
            Plain_Text = Plain_Text + " was " + Hilfe_array[0] + " minutes past the hour";
        } else {
            Plain_Text = Plain_Text + "was at " + Hilfe_array[0];
        }
        Plain_Text = Plain_Text + "\nEnd of Thunderstorm ";
        if (Hilfe_array[1].length() == 2) {
            Plain_Text = Plain_Text + " was at" + Hilfe_array[1] + " minutes past the hour";
        } else {
            Plain_Text = Plain_Text + "was at " + Hilfe_array[1];
        }

        return Plain_Text;
    }

    /**
     * For example, "SLP982" gives "98", then "998,2", and "SLP132" gives "1013,2". A first digit
     * of 5 to 9 (950 to 999 hPa) gets the prefix "9"; any other gets "10".
     */
    private String Decode_Precipitation_SLP(String Orginal) {
        String Erster_Teil, Zweiter_Teil, Gesamt_Text;
        Erster_Teil = Orginal.substring(3, 5);
        if (Erster_Teil.charAt(0) >= '5') {
            Erster_Teil = "9" + Erster_Teil;
        } else {
            Erster_Teil = "10" + Erster_Teil;
        }
        Zweiter_Teil = Orginal.substring(5);
        Gesamt_Text = Erster_Teil + "," + Zweiter_Teil;
        Gesamt_Text = context.getResources().getString(R.string.decoder_plain_slp).replace("(p1)",
                Gesamt_Text);
        return Gesamt_Text;
    }

    /**
     * Tries thunderstorm begin and end first, then sea level pressure.
     */
    private String Decode_Precipitation(String Orginal) {
        String Hilfe = "", pattern = "";
        String Plain_Text = "";

        pattern = context.getResources().getString(R.string.decoder_TSB_Time);
        Hilfe = Pattern_Scanner(pattern, Orginal);
        if (Hilfe.length() > 0) {
            Plain_Text = Decode_Precipitation_TS(Hilfe);
        } else {
            pattern = context.getResources().getString(R.string.decoder_Precipitation_SLP);
            Hilfe = Pattern_Scanner(pattern, Orginal);
            if (Hilfe.length() > 0) {
                Plain_Text = Decode_Precipitation_SLP(Hilfe);
            }
        }

        return Plain_Text;
    }

    /**
     * TEMP ZAHL decodieren
     * 
     * @param Zahl
     * @return
     */
    private String TempZahl_decodieren(String Zahl) {
        // Reads four digits: a sign digit, where 1 means negative, followed by three digits in
        // tenths. One leading zero of the whole part is dropped: '1083' gives '-8.3', '0156' gives
        // '15.6' and '0005' gives '0.5'.
        String Gesamt = "", Hilfe = "";
        if (Zahl.charAt(0) == '1') {
            Gesamt = "-";
        }
        Hilfe = Zahl.substring(1, 3);
        if (Hilfe.charAt(0) == '0') {
            Hilfe = Hilfe.substring(1);
        }
        Gesamt = Gesamt + Hilfe + "." + Zahl.substring(3);
        return Gesamt;
    }

    /**
     * Characters 1 to 4 after the group letter hold the first value and the rest the second:
     * 'T01560083' fills 15.6 and 8.3. The 24-hour group uses the same layout with its own
     * template.
     */
    private String Decode_Temperature_Dewpoint_Remark(String Orginal, String Gesamt) {
        Gesamt = Gesamt.replace("(p1)", TempZahl_decodieren(Orginal.substring(1, 5)));
        Gesamt = Gesamt.replace("(p2)", TempZahl_decodieren(Orginal.substring(5)));
        return Gesamt;
    }

    /**
     * Reads only the first value, characters 1 to 4: '10142' fills (p1) with 14.2.
     */
    private String Decode_Temperature_max_min_Remark(String Orginal, String Gesamt) {
        Gesamt = Gesamt.replace("(p1)", TempZahl_decodieren(Orginal.substring(1, 5)));
        return Gesamt;
    }

    /**
     * Return Text Pressure and Tendency
     * 
     * @param Value
     * @return
     */
    private String Get_Pressure_and_Tendency_Text(String Value) {

        // Maps the tendency digit to a fixed description; any value other than the digits 0 to 8
        // yields an empty string.
        if (Value.equals("0")) {
            return "Atmospheric pressure is now higher than 3 hours ago.\nTendency: Increasing, then decreasing";
        }
        if (Value.equals("1")) {
            return "Atmospheric pressure is now higher than 3 hours ago.\nTendency: Increasing, then steady, or increasing then increasing more slowly.";
        }
        if (Value.equals("2")) {
            return "Atmospheric pressure is now higher than 3 hours ago.\nTendency: Increasing steadily or unsteadily.";
        }
        if (Value.equals("3")) {
            return "Atmospheric pressure is now higher than 3 hours ago.\nTendency: Decreasing or steady, then increasing; or increasing then increasing more rapidly.";
        }

        if (Value.equals("0")) {
            return "Atmospheric pressure is now the same as 3 hours ago.\nTendency: Increasing, then decreasing.";
        }
        if (Value.equals("4")) {
            return "Atmospheric pressure is now the same as 3 hours ago.\nTendency: Steady";
        }

        if (Value.equals("5")) {
            return "Atmospheric pressure is now lower than 3 hours ago.\nTendency: Decreasing, then increasing.";
        }
        if (Value.equals("6")) {
            return "Atmospheric pressure is now lower than 3 hours ago.\nTendency: Decreasing then steady; or decreasing then decreasing more slowly.";
        }
        if (Value.equals("7")) {
            return "Atmospheric pressure is now lower than 3 hours ago.\nTendency: Decreasing steadily or unsteadily.";
        }
        if (Value.equals("8")) {
            return "Atmospheric pressure is now lower than 3 hours ago.\nTendency: Steady or increasing, then decreasing; or decreasing then decreasing more rapidly.";
        }

        return "";
    }

    /**
     * decodes 3 hours pressure tendency
     * 
     * @param Orginal
     * @return
     */

    private String Decode_3_Hour_Pressure_Tenmdency(String Orginal) {
        @SuppressWarnings("unused")
        String Gesamt = context.getResources().getString(R.string.decoder_plain_temp_trend);
        // The tendency digit is the second character and the amount is the rest, in tenths of a
        // hectopascal: '52032' gives tendency 2 and '032', which becomes '03.2' and then '3.2'
        // once one leading zero is dropped.
        Gesamt = "Pressure Tendency:\n" + Get_Pressure_and_Tendency_Text(Orginal.substring(1, 2));
        StringBuilder builder = new StringBuilder(Orginal.substring(2));
        builder = builder.insert(builder.length() - 1, '.');
        if (builder.charAt(0) == '0') {
            builder.delete(0, 1);
        }

        Gesamt = Gesamt + "\nAmount of change: " + builder.toString() + " hectopascal";

        return Gesamt;
    }

    /**
     * Decode temperature trend and pressure tendency in Orginal weather data
     * 
     * @param Orginal weather file
     * @return String with decoded remarks
     */
    private String Decode_Temperature_Pressure_Tendency(String Orginal) {
        // Tries temperature and dew point, then the 24-hour form, the 6-hour maximum, the 6-hour
        // minimum and finally the 3-hour pressure tendency; the first resource pattern that
        // matches picks the formatter.
        String Hilfe = "", pattern = "";
        String Plain_Text = "";

        pattern = context.getResources().getString(R.string.decoder_temperature_dewpoint);

        Hilfe = Pattern_Scanner(pattern, Orginal);
        if (Hilfe.length() > 0) {

            Plain_Text = Decode_Temperature_Dewpoint_Remark(Hilfe, context.getResources()
                    .getString(R.string.decoder_plain_temp_trend));

        } else {

            pattern = context.getResources().getString(R.string.decoder_temperature_24);
            Hilfe = Pattern_Scanner(pattern, Orginal);
            if (Hilfe.length() > 0) {
                Plain_Text = Decode_Temperature_Dewpoint_Remark(Hilfe, context.getResources()
                        .getString(R.string.decoder_plain_temp_24));
            } else {
                pattern = context.getResources().getString(R.string.decoder_temperature_max_6);
                Hilfe = Pattern_Scanner(pattern, Orginal);
                if (Hilfe.length() > 0) {
                    Plain_Text = Decode_Temperature_max_min_Remark(Hilfe, context.getResources()
                            .getString(R.string.decoder_plain_temp_max));
                } else {
                    pattern = context.getResources().getString(R.string.decoder_temperature_min_6);
                    Hilfe = Pattern_Scanner(pattern, Orginal);
                    if (Hilfe.length() > 0) {
                        Plain_Text = Decode_Temperature_max_min_Remark(Hilfe, context.getResources()
                                .getString(R.string.decoder_plain_temp_min));
                    } else {
                        pattern = context.getResources().getString(R.string.decoder_pressure_tendency);
                        Hilfe = Pattern_Scanner(pattern, Orginal);
                        if (Hilfe.length() > 0) {
                            Plain_Text = Decode_3_Hour_Pressure_Tenmdency(Hilfe);
                        }
                    }
                }
            }
        }

        return Plain_Text;
    }

    /**
     * decodes percipitation
     * 
     * @param Orginal
     * @param Hour
     * @return
     */
    private String Decode_Percipitation_Rain(String Orginal, String Hour) {
        // Works on the whole token, not on the match, and '///' means the amount cannot be given.
        // Otherwise the point goes before the last three characters after the first one. The list
        // decoder appends a space, so 'P0009 ' gives '0009 ', then '00.09 ', and dropping one
        // leading zero leaves '0.09 ' inches; the result depends on that trailing space.
        String Plain_Text;
        StringBuilder builder = new StringBuilder(Orginal.substring(1));
        if (Orginal.contains("///")) {

            Plain_Text = "Amount of percipitation is not indeterminable";

        } else {
            builder = builder.insert(builder.length() - 3, '.');
            if (builder.charAt(0) == '0') {
                builder.delete(0, 1);
            }
            Plain_Text = builder.toString() + " inches of percipitation in the last " + Hour;

        }

        return Plain_Text;
    }

    /**
     * decode percipitation snow
     * 
     * @param Orginal
     * @return
     */
    private String Decode_Percipitation_Snow(String Orginal) {
        // Skips the first two characters, so '4/021' leaves '021', which Zahlen_bearbeiten trims
        // and parses to '21'; no '00' is appended.
        String Plain_Text = "Snow depth on Ground: " + Zahlen_bearbeiten(Orginal.substring(2), "", false) + " inches";
        return Plain_Text;
    }

    /**
     * Decodes the Water equivalent Snow on ground
     * 
     * @param Orginal
     * @return
     */
    private String Decode_Percipitation_WaterEquivalent(String Orginal) {
        // Skips three characters and puts the point before the last two of what remains. With the
        // list decoder's trailing space, '933036 ' leaves '036 ', which becomes '03.6 ' and then
        // '3.6 ' inches after one leading zero is dropped.
        StringBuilder builder = new StringBuilder(Orginal.substring(3));
        builder = builder.insert(builder.length() - 2, '.');
        if (builder.charAt(0) == '0') {
            builder.delete(0, 1);
        }

        return "The water equivalent of snow on ground is: " + builder.toString() + " inches";
    }

    /**
     * Decodes the percipitation
     * 
     * @param Orginal
     * @return
     */
    private String Decode_Percipitation(String Orginal) {
        // Tries hourly, 3-hour, 6-hour and 24-hour amounts, then snow depth and water equivalent;
        // the first pattern that matches wins, and each formatter receives the whole token, not
        // the match.
        String pattern = "", Hilfe = "", Plain_Text = "";
        pattern = context.getResources().getString(R.string.decoder_percipitation_hourly);
        Hilfe = Pattern_Scanner(pattern, Orginal);
        if (Hilfe.length() > 0) {
            Plain_Text = Decode_Percipitation_Rain(Orginal, "hour");
        } else {
            pattern = context.getResources().getString(R.string.decoder_percipitation_3);
            Hilfe = Pattern_Scanner(pattern, Orginal);
            if (Hilfe.length() > 0) {
                Plain_Text = Decode_Percipitation_Rain(Orginal, " three hours");
            } else {
                pattern = context.getResources().getString(R.string.decoder_percipitation_6);
                Hilfe = Pattern_Scanner(pattern, Orginal);
                if (Hilfe.length() > 0) {
                    Plain_Text = Decode_Percipitation_Rain(Orginal, " six hours");
                } else {
                    pattern = context.getResources().getString(R.string.decoder_percipitation_24);
                    Hilfe = Pattern_Scanner(pattern, Orginal);
                    if (Hilfe.length() > 0) {
                        Plain_Text = Decode_Percipitation_Rain(Orginal, " 24 hours");
                    } else {
                        pattern = context.getResources().getString(R.string.decoder_percipitation_snow);
                        Hilfe = Pattern_Scanner(pattern, Orginal);
                        if (Hilfe.length() > 0) {
                            Plain_Text = Decode_Percipitation_Snow(Orginal);
                        } else {
                            pattern = context.getResources().getString(R.string.decoder_percipitation_water_equivalent);
                            Hilfe = Pattern_Scanner(pattern, Orginal);
                            if (Hilfe.length() > 0) {
                                Plain_Text = Decode_Percipitation_WaterEquivalent(Orginal);
                            }
                        }
                    }
                }
            }
        }
        return Plain_Text;
    }

    /**
     * 
     * decodes duration sunshine
     * 
     * @param Orginal
     * @return
     */
    private String Decode_Duration_Sunshine(String Orginal) {
        // Any '000' in the token means no sunshine; otherwise the text after the first two
        // characters is parsed, so '98096' reports 96 minutes.
        String pattern = "", Hilfe = "", Plain_Text = "";
        pattern = context.getResources().getString(R.string.decoder_sunshine_duration);
        Hilfe = Pattern_Scanner(pattern, Orginal);
        if (Hilfe.length() > 0) {
            if (Orginal.contains("000")) {
                Plain_Text = "There is no sunshine";
            } else {
                Plain_Text = "The total minutes of sunshine are " + Zahlen_bearbeiten(Orginal.substring(2), "", false) + " minutes";
            }
        }
        return Plain_Text;
    }

    /**
     * Only recognises the group after trimming; it returns a fixed hint text and does no decoding.
     */
    private String Decode_Snowtam(String Orginal) {
        String Hilfe = "", pattern = "", Plain_Text = "";
        pattern = context.getResources().getString(R.string.decoder_snowtam_1);
        Hilfe = Pattern_Scanner(pattern, Orginal.trim());
        if (Hilfe.length() > 0) {
            Plain_Text = "Snowtam. Click item to decode snowatm";
        }
        return Plain_Text;
    }

    /**
     * Decodes table decode text to decoded text
     * 
     * @param Orginal Text to decode
     * @param Return_value Default Return value
     * @return Return value
     */
    public String Decode_Abbreviation(String Orginal, String Return_value) {
        // Looks up a string resource in this app's package whose name is the trimmed text;
        // getIdentifier returns 0 when none exists, and Return_value then comes back unchanged, as
        // it also does when getString throws. Decoders pass the code itself as the default, so
        // unknown codes show as written.
        Orginal = Orginal.trim();
        int id = context.getResources().getIdentifier(Orginal.trim(), "string",
                context.getPackageName());
        if (id > 0) {
            try {
                Return_value = context.getResources().getString(id);
            } catch (Exception e) {
            }

        }
        return Return_value;
    }

    /**
     * decode final
     * 
     * @param Wetter_Text
     */

    public String Decode(Context _context, String Wetter_Text) {
        // Stores the context first, since every decoder reads it, then tries each decoder in this
        // order and returns the first non-empty text. The order settles tokens that several
        // patterns could match, so moving a decoder changes results; for example, the moving
        // thunderstorm form must stay ahead of the bare location form.
        context = _context;
        String Plain_Text = "";
        Plain_Text = Decode_ICAO(Wetter_Text);
        if (Plain_Text.length() <= 0) {
            Plain_Text = Decode_Date(Wetter_Text);

            if (Plain_Text.length() <= 0) {
                Plain_Text = Decode_Present_Weather(Wetter_Text);

                if (Plain_Text.length() <= 0) {
                    Plain_Text = Decode_Wind(Wetter_Text);

                    if (Plain_Text.length() <= 0) {
                        Plain_Text = Decode_Altimeters(Wetter_Text);

                        if (Plain_Text.length() <= 0) {

                            Plain_Text = decode_Visbilty_SM(Wetter_Text);
                            if (Plain_Text.length() <= 0) {

                                Plain_Text = decode_RVR(Wetter_Text);
                                if (Plain_Text.length() <= 0) {

                                    Plain_Text = decode_Visbilty_Meter(Wetter_Text);
                                    if (Plain_Text.length() <= 0) {

                                        Plain_Text = Decode_Temperature(Wetter_Text);
                                        if (Plain_Text.length() <= 0) {

                                            Plain_Text = Decode_Clouds(Wetter_Text);
                                            if (Plain_Text.length() <= 0) {

                                                Plain_Text = Decode_Precipitation(Wetter_Text);

                                                if (Plain_Text.length() <= 0) {

                                                    Plain_Text = Decode_Temperature_Pressure_Tendency(Wetter_Text);
                                                    if (Plain_Text.length() <= 0) {

                                                        Plain_Text = Decode_Tower_Visibility(Wetter_Text);
                                                        if (Plain_Text.length() <= 0) {

                                                            Plain_Text = Decode_Peakwind(Wetter_Text);

                                                            if (Plain_Text.length() <= 0) {

                                                                Plain_Text = Decode_Windshift(Wetter_Text);
                                                                if (Plain_Text.length() <= 0) {

                                                                    Plain_Text = Decode_Variable_Visibility(Wetter_Text);
                                                                    if (Plain_Text.length() <= 0) {

                                                                        Plain_Text = Decode_SectorVisbility(Wetter_Text);
                                                                        if (Plain_Text.length() <= 0) {

                                                                            Plain_Text = Decode_Visbility_Second_Location(Wetter_Text);
                                                                            if (Plain_Text.length() <= 0) {

                                                                                Plain_Text = Decode_Virga(Wetter_Text);
                                                                                if (Plain_Text.length() <= 0) {

                                                                                    Plain_Text = Decode_Lightning_Freq(Wetter_Text);
                                                                                    if (Plain_Text.length() <= 0) {

                                                                                        Plain_Text = Decode_TS_Location_Moving(Wetter_Text);
                                                                                        if (Plain_Text.length() <= 0) {

                                                                                            Plain_Text = Decode_TS_Location(Wetter_Text);
                                                                                            if (Plain_Text.length() <= 0) {

                                                                                                Plain_Text = Decode_Standing_Lenticular(Wetter_Text);
                                                                                                if (Plain_Text.length() <= 0) {

                                                                                                    Plain_Text = Decode_snow_increase(Wetter_Text);
                                                                                                    if (Plain_Text.length() <= 0) {

                                                                                                        Plain_Text = Decode_Obscurtions(Wetter_Text);
                                                                                                        if (Plain_Text.length() <= 0) {

                                                                                                            Plain_Text = Decode_CIG_Second_Location(Wetter_Text);
                                                                                                            if (Plain_Text.length() <= 0) {

                                                                                                                Plain_Text = Decode_CIG(Wetter_Text);
                                                                                                                if (Plain_Text.length() <= 0) {

                                                                                                                    Plain_Text = Decode_tcu_acc(Wetter_Text);
                                                                                                                    if (Plain_Text.length() <= 0) {

                                                                                                                        Plain_Text = Decode_Grail(Wetter_Text);
                                                                                                                        if (Plain_Text.length() <= 0) {

                                                                                                                            Plain_Text = Decode_siginificant_cb(Wetter_Text);
                                                                                                                            if (Plain_Text.length() <= 0) {

                                                                                                                                Plain_Text = Decode_var_sky_condition(Wetter_Text);

                                                                                                                                if (Plain_Text.length() <= 0) {

                                                                                                                                    Plain_Text = Decode_Begin_End_Percipitation(Wetter_Text);

                                                                                                                                    if (Plain_Text.length() <= 0) {

                                                                                                                                        Plain_Text = Decode_Percipitation(Wetter_Text);

                                                                                                                                        if (Plain_Text.length() <= 0) {

                                                                                                                                            Plain_Text = Decode_Duration_Sunshine(Wetter_Text);
                                                                                                                                            if (Plain_Text.length() <= 0) {

                                                                                                                                                Plain_Text = Decode_Snowtam(Wetter_Text);
                                                                                                                                                if (Plain_Text.length() <= 0) {

                                                                                                                                                    // When nothing matched, a string resource named
                                                                                                                                                    // after the token is used, or an empty string if
                                                                                                                                                    // there is none.
                                                                                                                                                    Plain_Text = Decode_Abbreviation(Wetter_Text, "");
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return Plain_Text;
    }

	/**
	 * Must run on a Looper thread, normally the UI thread, because it builds and shows the
	 * ProgressDialog before starting the worker. The calls on this instance share its fields, so
	 * the listener, list and token array are replaced by each call.
	 */
	public void Decode(Context _context,String Orginal,ArrayList<Weather_Container> Wetter_Liste,OnThreadFinish_Listener thread_finished) {
		context=_context;
		
		// Prescanning has to run before the split, so that multi-word remark groups survive as
		// single tokens.
		Orginal=Prescanner(Orginal);
		Orginal=Orginal.replace("\n"," ");
		// Splitting on single spaces sets the token count, which sizes the dialog maximum and the
		// worker loop.
		Wetter_daten_temp=Orginal.split(" ");
		thread_finshed_listener=thread_finished;
		Wetter_Liste_temp=Wetter_Liste;
		
		progressDialog=new ProgressDialog(_context);

		progressDialog.setTitle("Decoding weather...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(Wetter_daten_temp.length-1);
		progressDialog.setOnKeyListener(progressDialog_KeyListener);
		progressDialog.show();
		

	    
	    try {
         
            // The worker appends to the caller's list and posts an empty message after each token;
            // the list is written from this thread, so the caller should read it only after the
            // listener fires.
            new Thread(new Runnable() {
                @Override
                public void run() {
                	
                	for (int i = 0; i < Wetter_daten_temp.length; i++) {
					
						// The appended space is part of the input that every decoder sees;
						// formatters that use the whole token, such as the precipitation amounts,
						// depend on it.
						String Decoded=Decode(context,Wetter_daten_temp[i]+" ");

						Wetter_Liste_temp.add(new Weather_Container(Wetter_daten_temp[i], Decoded));
						progress++;
						progressHandler.sendEmptyMessage(0);
					}
                	// -1 tells the handler to dismiss the dialog; the listener is then called
                	// directly on this worker thread, so any UI work in it has to be posted to the
                	// UI thread.
                	progress=-1;
                	progressHandler.sendEmptyMessage(0);
                	thread_finshied();
                	
                }
            }).start();

        } catch (Exception e) {
            // Only creating and starting the thread are inside this try; exceptions thrown by
            // run() are not caught here.
            Log.e("exception thread", e.getMessage());
        }
				
		
	}
}
