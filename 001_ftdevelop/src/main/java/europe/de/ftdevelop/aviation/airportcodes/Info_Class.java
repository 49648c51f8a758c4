/*
 * Holds the text fields of one code entry: IATA and ICAO codes, country, an info text, and Firma,
 * Typ and Wake values, with a getter and setter for each. All fields start as empty strings, so
 * anything a constructor or setter leaves unset reads back as "" rather than null. The three
 * constructors fill different subsets: info only, IATA code with country, or both codes with
 * Firma, Typ and Wake.
 */
package europe.de.ftdevelop.aviation.airportcodes;

public class Info_Class
{
	// Member
	private String _IATA_Code = "";
	private String _ICAO_Code = "";
	private String _Country = "";
	private String _Info_Text = "";
	private String _Firma = "";
	private String _Typ = "";
	private String _Wake = "";
	
	
	// ***********************
	// public: Konstruktor
	// ***********************
	public Info_Class( String Info )
	{
		// Only the info text is set, and every other field stays "".
		_Info_Text = Info;
	}
	
	
	
	/**
	 * ICAO code is set to "" explicitly; Firma, Typ, Wake and the info text stay at their
	 * defaults.
	 */
	public Info_Class( String IATA_Code, String Country )
	{
		_IATA_Code = IATA_Code;
		_ICAO_Code = "";
		_Country = Country;
	}
	
	
	
	/**
	 * Country and the info text are not touched here and stay "".
	 */
	public Info_Class( String IATA_Code, String ICAO_Code, 
					   String Firma, String Typ, String Wake )
	{
		_IATA_Code = IATA_Code;
		_ICAO_Code = ICAO_Code;
		_Firma = Firma;
		_Typ = Typ;
		_Wake = Wake;
	}
	
	
	
	
	// Properties
	// ***********************
	// public: set_IATA_Code
	// ***********************
	public void set_IATA_Code( String Code )
	{
		_IATA_Code = Code;
	}
	
	
	// ***********************
	// public: get_IATA_Code
	// ***********************
	public String get_IATA_Code()
	{
		return _IATA_Code;
	}
	
	
	// ***********************
	// public: set_ICAO_Code
	// ***********************
	public void set_ICAO_Code( String Code )
	{
		_ICAO_Code = Code;
	}
	
	
	// ***********************
	// public: get_ICAO_Code
	// ***********************
	public String get_ICAO_Code()
	{
		return _ICAO_Code;
	}
	
	
	// ***********************
	// public: set_Country
	// ***********************
	public void set_Country( String Country )
	{
		_Country = Country;
	}
	
	
	// ***********************
	// public: get_Country
	// ***********************
	public String get_Country()
	{
		return _Country;
	}
	
	
	
	// ***********************
	// public: set_Firma
	// ***********************
	public void set_Firma( String Firma )
	{
		_Firma = Firma;
	}
	
	
	// ***********************
	// public: get_Firma
	// ***********************
	public String get_Firma()
	{
		return _Firma;
	}
	
	
	
	// ***********************
	// public: set_WakeCat
	// ***********************
	public void set_WakeCat( String WakeCat )
	{
		// The WakeCat accessors read and write the field _Wake, not a field of that name.
		_Wake = WakeCat;
	}
	
	
	// ***********************
	// public: get_WakeCat
	// ***********************
	public String get_WakeCat()
	{
		return _Wake;
	}
	
	
	
	// ***********************
	// public: set_Type
	// ***********************
	public void set_Type( String Type )
	{
		// The Type accessors read and write the field _Typ.
		_Typ = Type;
	}
	
	
	// ***********************
	// public: get_Type
	// ***********************
	public String get_Type()
	{
		return _Typ;
	}
	
	
	
	// ***********************
	// public: set_Info
	// ***********************
	public void set_Info( String Info )
	{
		_Info_Text = Info;
	}
	
	
	// ***********************
	// public: get_Info
	// ***********************
	public String get_Info()
	{
		return _Info_Text;
	}
	
}
