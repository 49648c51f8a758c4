/*
 * Holds one airline's fleet record: eight text attributes set and read through paired setters and
 * getters, plus a list of aircraft-type counts and a list of single aircraft. Every text field
 * starts as an empty string, so a getter returns null only after its setter was given null. The
 * two list getters return the instance's own lists, so callers fill them by adding to what they
 * get back.
 */
package europe.de.ftdevelop.aviation.airportcodes.FleetInfo;

import java.util.ArrayList;

public class FleetDaten 
	{
	private String mName     = "";
	private String mStatus   = "";
	private String mBase     = "";
	private String mIATA     = "";
	private String mICAO     = "";
	private String mWebsite  = "";
	private String mCountry  = "";
	private String mBuendnis = "";
	
	/**
	 * Created once with the object and never reassigned, so every call to the list getters returns
	 * these same two list objects.
	 */
	private ArrayList<FleetDaten_Anzahl>  mAnzahl_Liste = new ArrayList<FleetDaten_Anzahl>();
	private ArrayList<FleetDaten_Detail> mDetail_Liste = new ArrayList<FleetDaten_Detail>();
	
	// --- members for the setter functions ----------------------------------------------------------------------
	
	public void SetName(String aInhalt)	
		{ mName = aInhalt; }
	
	public void SetStatus(String aInhalt)	
		{ mStatus = aInhalt; }
	
	public void SetBase(String aInhalt)	
		{ mBase = aInhalt; }
	
	public void SetIATA(String aInhalt)	
		{ mIATA = aInhalt; }
	
	public void SetICAO(String aInhalt)	
		{ mICAO = aInhalt; }
	
	public void SetWebsite(String aInhalt)	
		{ mWebsite = aInhalt; }
	
	public void SetCountry(String aInhalt)	
		{ mCountry = aInhalt; }
	
	public void SetBuednis(String aInhalt)	
		{ mBuendnis = aInhalt; }
	
	// --- members for the getter functions ----------------------------------------------------------------------
	
	public String GetName() 
		{ return mName; }
	
	public String GetStatus() 
		{ return mStatus; }
	
	public String GetBase() 
		{ return mBase; }
	
	public String GetIATA() 
		{ return mIATA; }
	
	public String GetICAO() 
		{ return mICAO; }
	
	public String GetWebsite() 
		{ return mWebsite; }
	
	public String GetCountry() 
		{ return mCountry; }
	
	public String GetBuednis() 
		{ return mBuendnis; }
	
	public ArrayList<FleetDaten_Anzahl> GetAnzahlListe()
		{ return mAnzahl_Liste; }
	
	public ArrayList<FleetDaten_Detail> GetDetailListe()
		{ return mDetail_Liste; }
	}
