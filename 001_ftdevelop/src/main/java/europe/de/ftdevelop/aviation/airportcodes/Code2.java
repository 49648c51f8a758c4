/*
 * Gives callers one static decode step for shipped text; the input, null included, comes back as
 * is.
 */
package europe.de.ftdevelop.aviation.airportcodes;

/**
 * Stand-in: decode returns the text unchanged, because the data shipped (res/raw/kennunglaender)
 * is plain sample data, not encoded.
 */
public class Code2
{
	public static String decode( String Text )
	{
		return Text;
	}
}
