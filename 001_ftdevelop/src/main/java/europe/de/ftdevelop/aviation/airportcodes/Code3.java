/*
 * Static decode for database text that returns its argument, null included, so callers' parsing
 * sees the row as read.
 */
package europe.de.ftdevelop.aviation.airportcodes;

/**
 * Stand-in: decode returns the text unchanged, because the data shipped (the airport, aircraft and
 * airline databases in res/raw) is plain sample data, not encoded.
 */
public class Code3
{
	public static String decode( String Text )
	{
		return Text;
	}
}
