/*
 * Holds one listed aircraft as five text fields, filled either all at once by the full constructor
 * or one by one through the setters.
 */
package europe.de.ftdevelop.aviation.airportcodes.FleetInfo;

public class FleetDaten_Detail 
	{
	private String mCN           = "";
	private String mMSN          = "";
	private String mRegistration = "";
	private String mTyp          = "";
	private String mRemark       = "";
	
	/**
	 * Leaves all five fields empty.
	 */
	public FleetDaten_Detail() {}
	
	/**
	 * Arguments come as CN, MSN, type, registration, remark, so type precedes registration here
	 * even though the fields list registration first.
	 */
	public FleetDaten_Detail(String aCN, String aMSN, String aTyp, String aRegistration, String aRemark) 
		{
		mCN = aCN; 
		mMSN = aMSN; 
		mRegistration = aRegistration;
		mTyp = aTyp;
		mRemark = aRemark;
		}
	
	// Setter
	
	public void Set_CN(String aInput)
		{ mCN = aInput; }
	
	public void Set_MSN(String aInput)
		{ mMSN = aInput; }
	
	public void Set_Registration(String aInput)
		{ mRegistration = aInput; }
	
	public void Set_Typ(String aInput)
		{ mTyp = aInput; }
	
	public void Set_Remark(String aInput)
		{ mRemark = aInput; }
	
	// Getter
	
	public String Get_CN()          
		{ return mCN; }
	
	public String Get_MSN()
		{ return mMSN; }
	
	public String Get_Registration() 
		{ return mRegistration; }
	
	public String Get_Typ()
		{ return mTyp; }
	
	public String Get_Remark() 
		{ return mRemark; }
	}
