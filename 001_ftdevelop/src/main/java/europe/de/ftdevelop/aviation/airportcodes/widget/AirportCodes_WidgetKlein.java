package europe.de.ftdevelop.aviation.airportcodes.widget;

/**
 * Provider registered for the small widget that shows a random airport. AirportCodes_Widget does
 * all the work; its onUpdate acts only when the widget's provider is this class.
 */
public class AirportCodes_WidgetKlein extends AirportCodes_Widget
{
}
