/*
 * Works out crosswind and headwind components for one or more runways and returns them as views,
 * one result panel per runway direction. The String overload parses a runway list and the wind,
 * and the int[] overload skips zero entries. For each runway, SingleCalculation calculates both
 * that runway and its reciprocal through CrossWindCalc, and Layout_erstellen shows the rounded
 * values.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import europe.de.ftdevelop.toolbox.Tools;

public class CrossWindCalculator
{
	public View
	
	ResultView = null;
	

	/**
	 * Spaces and commas both separate runways, so "09 27" and "09,27" give {9, 27}. Empty pieces
	 * stay 0 and are skipped later. Text that does not parse falls back to 0, as Tools.ParseInt is
	 * called with 0 as its default.
	 */
	public static LinearLayout Calculate(Context aContext, String aRWY, String aWindDirection, String aWindSpeed)
	{
		//nun RWY zu einem Integer Array umwandeln...
		
		String[] Help = aRWY.replace(" ", ",").split(",");
		int[] ThisRwy = new int[Help.length];
		for(int i=0; i<Help.length; i++)
		{
			if(Help[i].length() >0)ThisRwy[i] = Tools.ParseInt(Help[i], 0);
		}
		
		int ThisWindDirection = Tools.ParseInt(aWindDirection, 0);
		int ThisWindSpeed = Tools.ParseInt(aWindSpeed, 0);
		
		return Calculate(aContext, ThisRwy, ThisWindDirection, ThisWindSpeed);
	}
	public static LinearLayout Calculate(Context aContext, int aRWY, int aWindDirection, int aWindSpeed)
	{
		return Calculate(aContext, new int[]{aRWY}, aWindDirection, aWindSpeed);
	}
	public static LinearLayout Calculate(Context aContext, int[] aRWY, int aWindDirection, int aWindSpeed)
	{
		LinearLayout ThisMainLayout = new LinearLayout(aContext);
		ThisMainLayout.setOrientation(LinearLayout.VERTICAL);
		
		for(int i=0; i<aRWY.length; i++)
		{
			// Zero or negative entries are skipped. Each remaining entry gives two panels, so
			// "09,27" gives four panels.
			if(aRWY[i] > 0)
				ThisMainLayout.addView(SingleCalculation(aContext, aRWY[i], aWindDirection, aWindSpeed));
		}
		return ThisMainLayout;
	}
	/**
	 * Takes a runway number such as 27 (or a heading such as 270, which is first cut to 27) and
	 * adds or subtracts 18. So 27 gives 9, 9 gives 27, and 18 gives 36.
	 */
	private static int GetOppositeRWY(int aRWY)
	{
		if(aRWY>36)aRWY = aRWY/10;
		return ((aRWY > 18)?aRWY-18:aRWY+18);
	}
	private static LinearLayout SingleCalculation(Context aContext, int aRWY, int aWindDirection, int aWindSpeed)
	{
		LinearLayout ThisLayout = new LinearLayout(aContext);
		ThisLayout.setOrientation(LinearLayout.VERTICAL);
		
		ThisLayout.addView(CrossWindCalc(aContext, aRWY, aWindDirection, aWindSpeed));
		ThisLayout.addView(CrossWindCalc(aContext, GetOppositeRWY(aRWY), aWindDirection, aWindSpeed));
		
		return ThisLayout;
	}
	private static LinearLayout CrossWindCalc(Context aContext, int aRWY, int aWindDirection, int aWindSpeed)
	{
		// Runway numbers below 100 are turned into headings, so 27 becomes 270.
		aRWY = (aRWY<100)?aRWY*10:aRWY;
		int ThisRWY = aRWY;
		int ThisWindDegree = aWindDirection;
		int ThisWindSpeed = aWindSpeed;
		int ThisVar;
		
		// ThisVar is the wind angle measured clockwise from the runway heading, from 1 to 360. For
		// runway 270 with wind 300, ThisVar is 30. With wind 270 the else branch gives 360, which
		// is all headwind. With wind 10 it gives 100.
		if (ThisWindDegree > ThisRWY && ThisWindDegree <= 360)
		{
			ThisVar = ThisWindDegree - ThisRWY;
		}
		else
		{
			ThisVar =   (360 - ThisRWY + ThisWindDegree);
		}

		double ThisXFactor =  Math.abs( Math.sin(( ThisVar/180.0f * Math.PI)));
		double ThisHFactor = Math.abs( Math.cos((ThisVar/180.0f * Math.PI)));
				
		//wenn einer auf der linken Seite kommt muss wieder alles in Gegenrichtung gerechnet werden...
		if((ThisVar >90) && (ThisVar < 270)) 
		{
			ThisXFactor = ThisXFactor * -1;
			ThisHFactor = ThisHFactor * -1;
		}
	
		double mCrossWindComp = ThisXFactor * ThisWindSpeed;
		double mHeadWindComp =ThisHFactor * ThisWindSpeed;
		
		return Layout_erstellen(aContext,ThisRWY,mCrossWindComp,mHeadWindComp);
	}
	private static String getRWYString(int aRWY)
	{
		// The heading is shown as a two-digit runway number, so 90 becomes "09" and 270 becomes
		// "27".
		int ThisValue = aRWY/10;
		return ((ThisValue<10)?"0"+String.valueOf(ThisValue):String.valueOf(ThisValue));
	}
	private static LinearLayout Layout_erstellen(Context aContext, int aRWY, double aCrossComp, double aHeadComp)
	{
		LayoutInflater vi = (LayoutInflater) aContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		LinearLayout ThisResultLayout = (LinearLayout) vi.inflate(R.layout.crosswind_result_layout, null);
		
		//Header setzen
		TextView header_view = (TextView) ThisResultLayout.findViewById(R.id.CrossWindResult_RWY_Header);
		header_view.setText("Runway " + getRWYString(aRWY));
		
		//CrossWind
		TextView cross_view = (TextView) ThisResultLayout.findViewById(R.id.CrossWindResult_RWY_CrossWind);
		// Crosswind is shown as a magnitude, so its side is not displayed. Headwind keeps its
		// sign, so a tailwind shows as negative.
		cross_view.setText(Tools.Zahl_kuerzen(Math.abs(aCrossComp), 1));
		
		//HeadWind
		TextView head_view = (TextView) ThisResultLayout.findViewById(R.id.CrossWindResult_RWY_HeadWind);
		head_view.setText(Tools.Zahl_kuerzen(aHeadComp,1));
		
		if(aHeadComp < 0)
		{
			head_view.setTextColor(aContext.getResources().getColor(R.color.red));
			head_view.setText(head_view.getText().toString()+" Tailwind!!");
		}
		return ThisResultLayout;
		
	}
}
