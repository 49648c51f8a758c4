package europe.de.ftdevelop.aviation.airportcodes;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
