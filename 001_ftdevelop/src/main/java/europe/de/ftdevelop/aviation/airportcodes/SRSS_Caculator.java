/*
 * Works out one day's sunrise and sunset for a latitude and longitude. Sunrise_Sunset turns the
 * date into a day of the year and gets each event as decimal UTC hours from UTC_Zeit_berechnen.
 * Zeit_als_Text then formats each event twice, once with no offset and once with the zone offset.
 * The four results live in static fields, so a Get_* call returns whatever the latest
 * Sunrise_Sunset call stored, or an empty string if none has run. Each call overwrites all four.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import java.util.GregorianCalendar;

/**
 * Sonnenaufgang und Sonnenuntergang fuer ein Datum und eine Position (Sunrise equation, zenith
 * 90.833 degrees). Sunrise_Sunset rechnet, die Get_* Methoden geben die Zeiten als "HH:MM".
 */
public class SRSS_Caculator
{
	private static final double ZENITH = 90.833;
	// Timezone value the caller gives when the airport's offset is not known
	private static final float TIMEZONE_UNBEKANNT = -100;

	private static String mUTC_Sunrise = "";
	private static String mUTC_Sunset = "";
	private static String mLocal_Sunrise = "";
	private static String mLocal_Sunset = "";


	/** Berechnet die Zeiten; Monat 1-12, Timezone in Stunden (-100 = unbekannt), DST gibt +1 Stunde.
	 */
	public static void Sunrise_Sunset( int Tag, int Monat, int Jahr, float Latitude, float Longitude, float Timezone, boolean DST )
	{
		// GregorianCalendar counts months from 0, hence Monat - 1; e.g. 1 March 2024 gives day 61,
		// since 2024 is a leap year.
		int Tag_im_Jahr = new GregorianCalendar(Jahr, Monat - 1, Tag).get(GregorianCalendar.DAY_OF_YEAR);

		double Aufgang = UTC_Zeit_berechnen(Tag_im_Jahr, Latitude, Longitude, true);
		double Untergang = UTC_Zeit_berechnen(Tag_im_Jahr, Latitude, Longitude, false);

		mUTC_Sunrise = Zeit_als_Text(Aufgang, 0);
		mUTC_Sunset = Zeit_als_Text(Untergang, 0);

		// Exact float match with -100; any other value, even one outside real zones, is used as an
		// offset.
		if (Timezone == TIMEZONE_UNBEKANNT)
		{
			mLocal_Sunrise = "unknown";
			mLocal_Sunset = "unknown";
		}
		else
		{
			// Example: Timezone 1 with DST gives 2 hours, so 05:10 UTC shows as 07:10.
			double Offset = Timezone + (DST ? 1 : 0);
			mLocal_Sunrise = Zeit_als_Text(Aufgang, Offset);
			mLocal_Sunset = Zeit_als_Text(Untergang, Offset);
		}
	}

	public static String Get_UTC_Sunrise()
	{
		return mUTC_Sunrise;
	}

	public static String Get_UTC_Sunset()
	{
		return mUTC_Sunset;
	}

	public static String Get_Local_Sunrise()
	{
		return mLocal_Sunrise;
	}

	public static String Get_Local_Sunset()
	{
		return mLocal_Sunset;
	}


	/** UTC in Stunden; +1000 wenn die Sonne an dem Tag nicht aufgeht (Polarnacht), -1000 wenn sie
	 * nicht untergeht (Polartag).
	 */
	private static double UTC_Zeit_berechnen( int Tag_im_Jahr, double Latitude, double Longitude, boolean Aufgang )
	{
		double LngStunde = Longitude / 15;
		// Approximate event time in days. For example, longitude 8.57 gives LngStunde 0.571, so a
		// sunrise is first placed at day + (6 - 0.571)/24, about day + 0.226.
		double t = Tag_im_Jahr + ((Aufgang ? 6 : 18) - LngStunde) / 24;

		// Mittlere Anomalie und wahre Laenge der Sonne
		double M = 0.9856 * t - 3.289;
		double L = Grad_normieren(M + 1.916 * sin(M) + 0.020 * sin(2 * M) + 282.634);

		// Rektaszension, in den Quadranten von L gebracht, in Stunden
		double RA = Grad_normieren(Math.toDegrees(Math.atan(0.91764 * Math.tan(Math.toRadians(L)))));
		// atan only yields -90..90 degrees, so RA is moved into L's quadrant. For example, L 200
		// gives an atan result of 18.47, which becomes 18.47 + 180 = 198.47 degrees, then 13.23
		// hours.
		RA = (RA + Math.floor(L / 90) * 90 - Math.floor(RA / 90) * 90) / 15;

		// Deklination und Stundenwinkel
		double SinDec = 0.39782 * sin(L);
		double CosDec = Math.cos(Math.asin(SinDec));
		double CosH = (cos(ZENITH) - SinDec * sin(Latitude)) / (CosDec * cos(Latitude));
		// The sentinels are returned before any time is formed and must stay exactly 1000 and
		// -1000, since Zeit_als_Text matches them with ==.
		if (CosH > 1) return 1000;
		if (CosH < -1) return -1000;

		double H = Math.toDegrees(Math.acos(CosH));
		// acos gives 0..180; for the rising event the angle is mirrored into 180..360 so the time
		// lands in the morning half.
		if (Aufgang) H = 360 - H;

		double T = H / 15 + RA - 0.06571 * t - 6.622;
		// The result may lie outside 0..24; Zeit_als_Text wraps it into one day.
		return T - LngStunde;
	}

	private static String Zeit_als_Text( double Stunden, double Offset )
	{
		// Sentinels are checked before the offset is added, so a polar case stays text whatever
		// the zone.
		if (Stunden == 1000) return "polar night";
		if (Stunden == -1000) return "polar day";

		// Rounds to whole minutes after adding the offset. For example, 23.5 h plus offset 2 gives
		// 1530 minutes, wrapped below to 90 and shown as 01:30.
		int Minuten = (int) Math.round((Stunden + Offset) * 60);
		// Java's % keeps the sign, so -30 minutes becomes (-30 + 1440) % 1440 = 1410, shown as
		// 23:30.
		Minuten = ((Minuten % 1440) + 1440) % 1440;
		return String.format("%02d:%02d", Minuten / 60, Minuten % 60);
	}

	private static double Grad_normieren( double Grad )
	{
		// Same wrap for degrees: -30 gives 330, and 725 gives 5.
		return ((Grad % 360) + 360) % 360;
	}

	private static double sin( double Grad )
	{
		return Math.sin(Math.toRadians(Grad));
	}

	private static double cos( double Grad )
	{
		return Math.cos(Math.toRadians(Grad));
	}
}
