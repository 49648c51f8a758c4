/*
 * Plain data holder for one airport record, with a private field and a get/set pair for each
 * value. No accessor validates or converts anything: each setter stores its argument as given and
 * each getter returns it unchanged.
 */
package europe.de.ftdevelop.aviation.airportcodes;

public class Daten_Klasse 
{
	/**
	 * Every String field starts as "", so a getter returns null only if null was passed to its
	 * setter.
	 */
	private String _Ident = "";
	private String _Type  = "";
	private String _ICAO = "";
	private String _IATA = "";
	private String _FAA = "";
	private String _Name = "";
	private String _City = "";
	private String _Country = "";
	private String _Lat_string = "";
	private String _Long_string = "";
	/**
	 * The _float fields are Strings like the others. Nothing here parses them into numbers.
	 */
	private String _Lat_float = "";
	private String _Long_float = "";
	/**
	 * The only numeric field. It starts at 0 until set_Elevation is called.
	 */
	private int _Elevation = 0;
	private String _RWY = "";
	private String _Com = "";
	private String _UsStates = "";
	private String _UTC = "";
	private String _DST = "";
	private String _Channel = "";
	private String _Info = "";
	private String _Remark = "";
	public String get_Ident()
	{
		return _Ident;
	}
	public void set_Ident(String Ident)
	{
		_Ident = Ident;
	}
	public String get_Type()
	{
		return _Type;
	}
	public void set_Type(String Type)
	{
		_Type = Type;
	}
	public String get_Name()
	{
		return _Name;
	}
	public void set_Name(String Name)
	{
		_Name = Name;
	}
	public String get_City()
	{
		return _City;
	}
	public void set_City(String City)
	{
		_City = City;
	}
	public String get_UsStates()
	{
		return _UsStates;
	}
	public void set_UsStates(String UsStates)
	{
		_UsStates = UsStates;
	}
	public String get_Channel()
	{
		return _Channel;
	}
	public void set_Channel(String Channel)
	{
		_Channel = Channel;
	}
	public String get_ICAO()
	{
		return _ICAO;
	}
	/**
	 * The parameter is called Name in several setters, but each still writes only the field its
	 * method name refers to.
	 */
	public void set_ICAO(String Name)
	{
		_ICAO = Name;
	}
	public String get_IATA()
	{
		return _IATA;
	}
	public void set_IATA(String Name)
	{
		_IATA = Name;
	}
	public String get_FAA()
	{
		return _FAA;
	}
	public void set_FAA(String FAA)
	{
		_FAA = FAA;
	}
	public String get_Country()
	{
		return _Country;
	}
	public void set_Country(String Name)
	{
		_Country = Name;
	}
	public String get_Long_string()
	{
		return _Long_string;
	}
	public void set_Long_string(String Name)
	{
		_Long_string = Name;
	}
	public String get_Lat_string()
	{
		return _Lat_string;
	}
	public void set_Lat_string(String Name)
	{
		_Lat_string = Name;
	}
	public String get_Long_float()
	{
		return _Long_float;
	}
	public void set_Long_float(String Name)
	{
		_Long_float = Name;
	}
	public String get_Lat_float()
	{
		return _Lat_float;
	}
	public void set_Lat_float(String Name)
	{
		_Lat_float = Name;
	}
	/**
	 * The UTC and DST accessors are spelled Get_ and Set_ with a capital letter, unlike the rest.
	 */
	public String Get_UTC()
	{
		return _UTC;
	}
	public void Set_UTC(String UTC)
	{
		_UTC = UTC;
	}
	public String Get_DST()
	{
		return _DST;
	}
	public void Set_DST(String DST)
	{
		_DST = DST;
	}
	public int get_Elevation()
	{
		return _Elevation;
	}
	/**
	 * Stores the int exactly as given. No range or unit is checked.
	 */
	public void set_Elevation(int Wert)
	{
		_Elevation = Wert;
	}
	public String get_RWY()
	{
		return _RWY;
	}
	public void set_RWY(String Name)
	{
		_RWY = Name;
	}
	public String get_Com()
	{
		return _Com;
	}
	public void set_Com(String Name)
	{
		_Com = Name;
	}
	public String get_Info()
	{
		return _Info;
	}
	public void set_Info(String Name)
	{
		_Info = Name;
	}
	public String get_Remark()
	{
		return _Remark;
	}
	public void set_Remark(String Name)
	{
		_Remark = Name;
	}
	
}
