/*
 * Starts CodeUpdate by its class after Device.prepare and checks the airports it lists from the
 * fetched update file: 21 rows, three chosen rows, and the last line of the file, which has no
 * city and no line break. row builds each row through the adapter and joins ICAO / IATA, name and
 * city. An empty field leaves a doubled or trailing space, as in row 7, which has no IATA code.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import static europe.de.ftdevelop.aviation.airportcodes.Device.text;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.ListView;

/** CodeUpdate, which nothing opens: started by class, it lists the airports of the update file it fetches. */
@RunWith(RobolectricTestRunner.class)
public class CodeUpdateTest
{
	@Test
	public void listsEveryAirportOfTheUpdateFile() throws Exception
	{
		Device.prepare();
		CodeUpdate update = Robolectric.buildActivity(CodeUpdate.class).setup().get();
		ListView list = (ListView) update.findViewById(R.id.CodeUpdate_Tabelle);
		assertEquals(21, list.getAdapter().getCount());
		assertEquals("EDDF / FRA Frankfurt Main Frankfurt", row(list, 0));
		assertEquals("EDFE /  Frankfurt Egelsbach Egelsbach", row(list, 7));
		assertEquals("VIDP / DEL Indira Gandhi International Delhi", row(list, 19));
		assertEquals("the last line, without city and line break", "EDFM / MHG Mannheim City ", row(list, 20));
	}

	private static String row(ListView list, int position)
	{
		// A null convertView makes the adapter build a fresh row, so no layout pass of the list is
		// needed.
		View row = list.getAdapter().getView(position, null, list);
		return text(row, R.id.SearchPageFilter_Listitem_ICAO) + " / " + text(row, R.id.SearchPageFilter_Listitem_IATA) + " "
				+ text(row, R.id.SearchPageFilter_Listitem_Name) + " " + text(row, R.id.SearchPageFilter_Listitem_City);
	}
}
