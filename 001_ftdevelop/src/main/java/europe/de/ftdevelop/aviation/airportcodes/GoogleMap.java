/*
 * Runs a map screen in one of three modes, chosen by the action of the starting intent: one
 * airport with a fixed marker, a set of departure and destination legs drawn as great-circle
 * curves with tappable airport markers, or a position picker whose long press hands coordinates
 * back to the caller. onCreate loads the satellite flag and text style, builds the MapView in
 * code, and enters a mode branch only when a connection is reported. The satellite flag is shared
 * between the options menu and a private preferences file, and the text style is saved on every
 * stop. All map positions are GeoPoints in microdegrees (degrees times 1E6).
 */
package europe.de.ftdevelop.aviation.airportcodes;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import europe.de.ftdevelop.aviation.airportcodes.database.DBCreator_Airport;
import europe.de.ftdevelop.toolbox.DFUE_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.LocationNumberPad;
import europe.de.ftdevelop.toolbox.MenuTools;
import europe.de.ftdevelop.toolbox.TextStylePicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap extends MapActivity {

	/**
	 * onCreate compares the intent action against each of these with equals, so a caller must set
	 * exactly one of them for any overlay to appear; a null or unknown action leaves a bare map.
	 */
	public static String ACTION_GOOGLEMAP_AIRPORTINDICATION = "europe.de.ftdevelop.aviation.airportcodes.GoogleMap.ACTION_GOOGLEMAP_AIRPORTINDICATION";
	public static String ACTION_GOOGLEMAP_DISTANCE = "europe.de.ftdevelop.aviation.airportcodes.GoogleMap.ACTION_GOOGLEMAP_DISTANCE";
	public static String ACTION_GOOGLEMAP_TOUCHMAP = "europe.de.ftdevelop.aviation.airportcodes.GoogleMap.ACTION_GOOGLEMAP_TOUCHMAP";

	/**
	 * Fallback centre used by ShowAirport when either incoming coordinate is zero; the longitude
	 * also serves as the default for a missing longitude extra.
	 */
	public static double Default_Latitude = 49.23456732;
	public static double Default_Longitude = 11.23456732;

	/**
	 * Replaced in onCreate by the static list held in AirportDistance, so that list must be filled
	 * before this activity is started with ACTION_GOOGLEMAP_DISTANCE.
	 */
	public ArrayList<AirportDistance.GeoPoints> mKoordintenListe = new ArrayList<AirportDistance.GeoPoints>();

	/**
	 * Set by ShowAirport and read by Textfelder_setzen, which is why onCreate calls them in that
	 * order; in the other modes it stays null.
	 */
	private Bundle bundle = null;
	private LinearLayout mMainLayout = null;
	private TextView textview1 = null;
	private TextView textview2 = null;
	private MapView mapview = null;
	/**
	 * Overwritten from preferences in onCreate before the MapView exists, then toggled by menu
	 * item 210.
	 */
	private boolean mShowSatelite = true;
	/**
	 * Becomes true once ShowAirport falls back to the default position, and then switches the
	 * header to the default-position text.
	 */
	private boolean Default_Werte = false;
	/**
	 * Read in onLongPress to decide whether the coordinate dialog can return a result to the
	 * caller.
	 */
	private boolean mTouchMap = false;
	/**
	 * Hold microdegrees as doubles before the int cast for GeoPoint; for example 50.0 degrees
	 * becomes 50000000.0.
	 */
	private double Lat_float = 0, Long_float = 0;

	private MenuTools menutools = null;
	/**
	 * Two separate preference files are used: this one for the header text style, the one below
	 * for the satellite option.
	 */
	private String Prefence_Google = "googlemap_heder";

	private String mPrefence_Google_options = "googlemap_options";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.airportcodes_mapview);
		setTitle(getResources().getString(R.string.app_name));

		// Loaded before the MapView is built so that setSatellite below applies the stored choice.
		Load_Preference();

		// ---------- Verbinden und Zuweisen ----------
		mMainLayout = (LinearLayout) findViewById(R.id.googlemap_mainlayout);

		textview1 = (TextView) findViewById(R.id.GoogleMap_Textview1);
		textview2 = (TextView) findViewById(R.id.GoogleMap_Textview2);

		// --- Menu konfigurieren ---
		menutools = new MenuTools(this, null, new TextView[] { textview1,
				textview2 }, null);

		// ---Textstyl von Preference laden (nur wenn Preference zugelassen)
		if (AirportCodes.mUsePreference) {
			// Has to run after both text views are looked up, because it styles exactly those
			// views.
			Load_TextStyle();
		}

		// ---------- Google API Key je nach Build (Debug/Release) waehlen ----------
		if (Tools.isDebuggable(GoogleMap.this) == true) {
			// The MapView is created in code rather than in the layout because its constructor
			// takes the API key; debuggable builds take their key from Tools.
			mapview = new MapView(this, Tools.getDebugMapApiKey());
		} else {
			mapview = new MapView(this, "YOUR_MAPS_API_KEY");
		}
		// The map view is appended to the main layout under the two header text views, and the
		// MATCH_PARENT params let it fill the remaining space.
		mMainLayout.addView(mapview);

		mapview.setClickable(true);
		mapview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mapview.setSatellite(mShowSatelite);
		mapview.setBuiltInZoomControls(true);
		mapview.displayZoomControls(true);

		// Without a connection only a notice and a dialog are shown; none of the mode branches
		// run, so no overlay is added.
		if (DFUE_Tool.DFUE_verfuegbar(GoogleMap.this) == false) {
			// Keine Verbindung verfügbar

			textview1.setText(getResources().getString(R.string.No_Connection));
			textview2.setVisibility(View.GONE);
			new DialogBox(GoogleMap.this, "Information",
					"No internet connection available!");

		} else {
			// -> Verbindung ist verfügbar!

			if (getIntent().getAction() != null
					&& getIntent().getAction().equals(ACTION_GOOGLEMAP_DISTANCE)) {
				// also mehr als ein Flughafen angegeben
				mKoordintenListe = AirportDistance.mKoordintenListe;
				// ShowDistance works on mKoordintenListe, so the assignment above must come first.
				ShowDistance();
			}

			if (getIntent().getAction() != null
					&& getIntent().getAction().equals(
							ACTION_GOOGLEMAP_AIRPORTINDICATION)) {
				// Nur ein Flughafen angegeben (->Indikation!)

				ShowAirport();
				// Needs the bundle that ShowAirport has just stored.
				Textfelder_setzen();
			}

			if (getIntent().getAction() != null
					&& getIntent().getAction().equals(ACTION_GOOGLEMAP_TOUCHMAP)) {

				// The flag is set before the overlay is added so that a long press already offers
				// the OK button that returns the position.
				mTouchMap = true;

				TouchOverlay_laden();
			}
		}

	}

	public void onStop() {
		super.onStop();

		// Saving happens on every stop, even when AirportCodes.mUsePreference kept the style from
		// being loaded.
		Save_TextStyle();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		boolean Ergebnis = super.onCreateOptionsMenu(menu);

		// ---ChangeTextstyle---
		SubMenu sub_textstyle = menu.addSubMenu("Change Textstyle")
				.setIcon(
						getResources().getDrawable(
								android.R.drawable.ic_menu_preferences));
		// MenuTools fills the submenu with its text style entries for the two header views; their
		// item ids are resolved later in onOptionsItemSelected.
		menutools.onCreateOptionsMenu_SingleTextview_SelectionPicker(
				sub_textstyle, false, true, false);

		return Ergebnis;
	}

	/**
	 * Runs each time the menu opens; removing id 200 first keeps the Options submenu from being
	 * added twice, and rebuilding it lets the check mark follow mShowSatelite.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean Ergebnis = super.onPrepareOptionsMenu(menu);

		// Entferne alte Menus
		menu.removeItem(200);

		// MenuLevel 1
		SubMenu submenu = menu.addSubMenu(Menu.NONE, 200, Menu.NONE, "Options");

		// Both branches add the same item 210 and differ only in its checked state.
		if (mShowSatelite == true) {
			submenu.add(Menu.NONE, 210, Menu.NONE, "Map: Satelite")
					.setCheckable(true).setChecked(true);

		} else {
			submenu.add(Menu.NONE, 210, Menu.NONE, "Map: Satelite")
					.setCheckable(true).setChecked(false);
		}

		return Ergebnis;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Every item is passed to MenuTools first, and its answer is what this method returns;
		// item 210 is handled below without changing that answer.
		boolean Ergebnis = menutools.onOptionsItemSelected_SelectionPicker(item
				.getItemId());

		switch (item.getItemId()) {

		case 210:
			// The new map type is applied at once and then saved, so the next onCreate opens with
			// the same choice.
			mShowSatelite = !mShowSatelite;
			mapview.setSatellite(mShowSatelite);
			Save_Preference();
			break;
		}

		return Ergebnis;
	}

	private void Load_Preference() {

		SharedPreferences settings = getSharedPreferences(
				mPrefence_Google_options, MODE_PRIVATE);
		// The default of true makes satellite view the choice on first launch.
		mShowSatelite = settings.getBoolean("GoogleMap", true);

	}

	private void Save_Preference() {

		SharedPreferences settings = getSharedPreferences(
				mPrefence_Google_options, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// commit writes the value synchronously before returning.
		editor.putBoolean("GoogleMap", mShowSatelite);
		// Schreibe die Einstellungen
		editor.commit();

	}

	private void Load_TextStyle() {

		// Hole die Eigenschaften aus dem Prefence
		SharedPreferences settings = getSharedPreferences(Prefence_Google, MODE_PRIVATE);
		// Passes white, size 17 and TextStylePicker.NORMAL together with the two header views, in
		// the same view order that Save_TextStyle uses.
		Tools.Load_TextProperty(settings, new TextView[] { textview1, textview2 },
				getResources().getColor(R.color.white), 17,
				TextStylePicker.NORMAL);

	}

	private void Save_TextStyle() {

		// Speichere den Aktuellen Style in einem SharedPreference (Heder)
		SharedPreferences settings = getSharedPreferences(Prefence_Google, MODE_PRIVATE);
		Tools.Save_TextProperty(GoogleMap.this, settings, new TextView[] {
				textview1, textview2 });

	}

	private void ShowAirport() {

		// **** Untersuche, ob Koordinaten 0 sind! ****
		bundle = getIntent().getBundleExtra("Airport");

		// Latitude is read with no default, which gives 0.0 when it is missing, while longitude
		// falls back to Default_Longitude; both are scaled to microdegrees.
		Lat_float = ((bundle.getDouble("Latitude_float")) * 1E6);
		Long_float = ((bundle.getDouble("Longitude_float", Default_Longitude)) * 1E6);
		// If either value is exactly zero, both are replaced; for example latitude 0 with
		// longitude 30 ends up at the default position, not at (0, 30).
		if (Lat_float == 0 || Long_float == 0) {
			Lat_float = Default_Latitude * 1E6;
			Long_float = Default_Longitude * 1E6;
			Default_Werte = true;
		}
		if (Default_Werte) {
			textview1
					.setText(getResources().getString(
							R.string.GoogleMap_Default_Text));
			textview2.setVisibility(View.GONE);
		}

		// **** Stelle Google Karte ein ****
		GeoPoint geopoint = new GeoPoint((int) Lat_float, (int) Long_float);
		MapController map_controller = mapview.getController();
		map_controller.animateTo(geopoint);
		// animateTo starts a pan, and setCenter then places the point at the centre directly.
		map_controller.setZoom(14); // Standardzoom=14
		map_controller.setCenter(geopoint);

		// **** Erzeuge Marker auf "/res/draw" ****
		MapView.LayoutParams mapmarkerParams = new MapView.LayoutParams(40, 40,
				geopoint, MapView.LayoutParams.TOP_LEFT);
		ImageView mapmarker = new ImageView(getApplicationContext());
		mapmarker.setImageResource(R.drawable.marker_2);
		mapview.addView(mapmarker, mapmarkerParams);

	};

	private void Textfelder_setzen() {
		try {
			String Zeile_1 = "";
			String Zeile_2 = "";
			// Zeile 1
			if (bundle.getString("City").length() > 0) {
				Zeile_1 = bundle.getString("Name") + " / "
						+ bundle.getString("City") + " / "
						+ bundle.getString("Country");
			} else {
				Zeile_1 = bundle.getString("Name") + " / "
						+ bundle.getString("Country");
			}

			// Zeile 2
			Zeile_2 = bundle.getString("Latitude") + " / "
					+ bundle.getString("Longitude");

			textview1.setText(Zeile_1);
			textview2.setText(Zeile_2);
		} catch (Exception e) {
			Log.e("Exception Google Map", "No Bundle");
		}

	}

	private void ShowDistance() {

		textview1.setText("Click on marker / Long click on map");
		textview2.setVisibility(View.GONE);
		mapview.displayZoomControls(true);

		// getOverlays gives the map's own overlay list, so anything added here is drawn.
		List<Overlay> mapverlays = mapview.getOverlays();

		// Zeichne alle Linien
		for (AirportDistance.GeoPoints GP : mKoordintenListe) {
			mapverlays
					.add(new GreatCircleOverlay(this, GP.DepatureGP, GP.DestinationGP));
		}

		// +++ Suche größte Lang- und Laengsabweichung um mittelpunkt zu finden
		// +++
		int maxLat = Integer.MIN_VALUE;
		int minLat = Integer.MAX_VALUE;
		int maxLon = Integer.MIN_VALUE;
		int minLon = Integer.MAX_VALUE;

		for (AirportDistance.GeoPoints GP : mKoordintenListe) {
			maxLat = Math.max(GP.DepatureGP.getLatitudeE6(), maxLat);
			minLat = Math.min(GP.DepatureGP.getLatitudeE6(), minLat);
			maxLon = Math.max(GP.DepatureGP.getLongitudeE6(), maxLon);
			minLon = Math.min(GP.DepatureGP.getLongitudeE6(), minLon);

			maxLat = Math.max(GP.DestinationGP.getLatitudeE6(), maxLat);
			minLat = Math.min(GP.DestinationGP.getLatitudeE6(), minLat);
			maxLon = Math.max(GP.DestinationGP.getLongitudeE6(), maxLon);
			minLon = Math.min(GP.DestinationGP.getLongitudeE6(), minLon);

		}

		// +++ Lege die gemeinsamen Daten fest +++
		// Marker auf der Karte
		Drawable marker = getResources().getDrawable(R.drawable.maps_marker);
		int markerWidth = marker.getIntrinsicWidth();
		int markerHeight = marker.getIntrinsicHeight();
		marker.setBounds(0, markerHeight, markerWidth, 0);

		// Erzeuge die Punkte
		// One overlay holds two tappable items per leg, where the title is the airport code and
		// the snippet is the name and city; being one overlay, a long press shows one dialog.
		myItemizedOverlay myOverlay = new myItemizedOverlay(marker);
		// Each leg adds two items, so an airport shared by several legs gets one marker per
		// occurrence at the same spot; the snippet is looked up from the airport database by code.
		for (AirportDistance.GeoPoints GP : mKoordintenListe) {

			// hole die gesamten FlughafenInfos aus der Datenbank
			String ThisAirportname = DBCreator_Airport
					.getAirportnameAndCity(GP.DepCode);
			myOverlay.addItem(GP.DepatureGP,
					GP.DepCode, ThisAirportname);

			ThisAirportname = DBCreator_Airport
					.getAirportnameAndCity(GP.DestCode);
			myOverlay.addItem(GP.DestinationGP,
					GP.DestCode, ThisAirportname);
		}
		mapverlays.add(myOverlay);

		// Benutze MapController, um die Map mit einem bestimmten Zoom und
		// Geopoint einzustellen

		MapController map_controller = mapview.getController();
		// zoomToSpan picks a zoom that fits both spans, and animateTo then moves to the integer
		// midpoint of the box.
		map_controller.zoomToSpan(Math.abs(maxLat - minLat),
				Math.abs(maxLon - minLon));
		map_controller.animateTo(new GeoPoint((maxLat + minLat) / 2,
				(maxLon + minLon) / 2));

	}

	/**
	 * Draws one leg as a red polyline of 20 segments that follows the great circle, plus a thin
	 * gray straight line between the projected ends for comparison. The first constructor takes
	 * latitude and longitude pairs in degrees and scales them to microdegrees; for example 48.5
	 * becomes 48500000.
	 */
	public class GreatCircleOverlay extends Overlay {
		private GeoPoint startGeoPoint;
		private GeoPoint stopGeoPoint;

		public GreatCircleOverlay(Context context, double aX1, double aY1,
				double aX2, double aY2) {
			startGeoPoint = new GeoPoint(((int) (aX1 * 1E6)),
					((int) (aY1 * 1E6)));
			stopGeoPoint = new GeoPoint(((int) (aX2 * 1E6)), ((int) (aY2 * 1E6)));
		}

		public GreatCircleOverlay(Context context, GeoPoint aStartGeoPoint,
				GeoPoint aEndGeoPoint) {
			startGeoPoint = aStartGeoPoint;
			stopGeoPoint = aEndGeoPoint;
		}

		@Override
		public boolean draw(Canvas canvas, MapView mapView, boolean shadow,
				long when) {
			// The projection is queried on every draw, so both lines follow panning and zooming.
			super.draw(canvas, mapView, shadow);
			// ---draw red polylines---
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.RED);
			paint.setStrokeWidth(3);
			paint.setStrokeCap(Paint.Cap.ROUND);
			Point startPoint = null;

			// ---draw a great circle overlay---
			List<GeoPoint> points = getGeodeticPoints(startGeoPoint,
					stopGeoPoint, 20);
			for (GeoPoint gp : points) {
				Point point = new Point();
				mapView.getProjection().toPixels(gp, point);
				// startPoint is null only for the first point, so each later point is joined to
				// the one before it.
				if (null != startPoint) {
					canvas.drawLine(startPoint.x, startPoint.y, point.x,
							point.y, paint);
				}
				startPoint = point;
			}

			// Zeichne gerade Linie
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.GRAY);
			paint.setStrokeWidth(1);
			paint.setStrokeCap(Paint.Cap.BUTT);
			Point ThisStartPoint = new Point();
			mapView.getProjection().toPixels(startGeoPoint, ThisStartPoint);
			Point ThisEndPoint = new Point();
			mapView.getProjection().toPixels(stopGeoPoint, ThisEndPoint);
			canvas.drawLine(ThisStartPoint.x, ThisStartPoint.y, ThisEndPoint.x,
					ThisEndPoint.y, paint);

			return true;
		}

		/**
		 * Converts both ends to radians, gets their angular distance d with the haversine formula,
		 * and then for each fraction f weights the two unit vectors by A and B and converts the
		 * result back to latitude and longitude. Example: (0,0) to (0,90) gives d = pi/2; at f =
		 * 0.5, A = B = 0.7071, x = y = 0.7071 and z = 0, which is latitude 0 and longitude 45.
		 */
		public List<GeoPoint> getGeodeticPoints(GeoPoint p1, GeoPoint p2,
				int numberpoints) {
			List<GeoPoint> fPoints = new ArrayList<GeoPoint>();

			// For convenience, we convert the points from E6 to radians
			// (N and E are positive, S and W are negative)

			// Start point
			double lat1 = ((double) p1.getLatitudeE6()) / 1E6 * Math.PI / 180.0f;
			double lon1 = ((double) p1.getLongitudeE6()) / 1E6 * Math.PI / 180.0f;
			// End point
			double lat2 = ((double) p2.getLatitudeE6()) / 1E6 * Math.PI / 180.0f;
			double lon2 = ((double) p2.getLongitudeE6()) / 1E6 * Math.PI / 180.0f;

			// Calculate the angular distance between the points p1 and p2
			double d = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin((lat1 - lat2) / 2), 2) + 
									   Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lon1 - lon2) / 2), 2)));

			// Calculate the course between the points p1 and p2 in degrees; (not used, just for testing)
			double tc2 = (Math.atan2(Math.sin(lon1 - lon2)*Math.cos(lat2),
					                 Math.cos(lat1)*Math.sin(lat2)-Math.sin(lat1)*Math.cos(lat2)*Math.cos(lon1-lon2))) 
						 /-(Math.PI / 180);
			if (tc2 < 0) {
				double tc1 = tc2 + 360;
			}
			
			// Loop over the number of Points
			for (int cnt_point = 0; cnt_point < (numberpoints  + 1); cnt_point++) {

				// Calculate the fraction, at which intervals to place the points
				double f_point = 1d / numberpoints * cnt_point;
				// Calculate the intermediate points
				double A = Math.sin((1-f_point)*d) / Math.sin(d);
				double B = Math.sin(f_point*d) / Math.sin(d);
				
				double x = A * Math.cos(lat1) * Math.cos(lon1) + B * Math.cos(lat2) * Math.cos(lon2);
				double y = A * Math.cos(lat1) * Math.sin(lon1) +  B * Math.cos(lat2) * Math.sin(lon2);
				double z = A * Math.sin(lat1) + B * Math.sin(lat2);
				
				// atan2(y, x) returns longitudes in the range -180 to 180, so points past the
				// antimeridian come out with the opposite sign.
				double lat_point = Math.atan2(z, Math.sqrt((Math.pow(x, 2) + Math.pow(y, 2))));
				double lon_point = Math.atan2(y, x);

				// The values are converted back to microdegrees, and the int cast truncates toward
				// zero.
				fPoints.add(new GeoPoint((int) (lat_point / (Math.PI / 180) * 1E6),
										 (int) (lon_point / (Math.PI / 180) * 1E6)));
			}
			return fPoints;
		}
	}

	/**
	 * MapActivity requires this; no route is shown, so it returns false.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Holds its markers in mListe, which ItemizedOverlay reads through size and createItem after
	 * each populate. It is also its own gesture listener, so a long press anywhere on the map is
	 * caught, both in distance mode with markers and in touch mode with none.
	 */
	private class myItemizedOverlay extends ItemizedOverlay<OverlayItem> implements
			GestureDetector.OnGestureListener {
		private ArrayList<OverlayItem> mListe = new ArrayList<OverlayItem>();
		private MapView mMapview = null;

		public myItemizedOverlay(Drawable defaultMarker) {
			// boundCenterBottom puts the bottom centre of the marker on the point; calling
			// populate while the list is still empty leaves the overlay usable before any item is
			// added.
			super(boundCenterBottom(defaultMarker));

			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return mListe.get(i);
		}

		@Override
		public int size() {
			return mListe.size();
		}

		public void addItem(GeoPoint Geopoint, String Title, String Snippet) {
			OverlayItem ThisItem = new OverlayItem(Geopoint, Title, Snippet);
			mListe.add(ThisItem);

			// Populating after each add keeps the overlay's indices matched with mListe, which
			// onTap relies on.
			populate();
		}

		@Override
		protected boolean onTap(int index) {
			// The dialog shows the airport code as its title and the name and city as its body.
			OverlayItem item = mListe.get(index);
			new DialogBox(GoogleMap.this, item.getTitle(),
					item.getSnippet());
			return true;
		}

		/**
		 * Only the long-press callback acts; the other callbacks return false, so taps and drags
		 * still reach the map and the markers.
		 */
		private GestureDetector gestureDetector = new GestureDetector(this);

		@Override
		public boolean onTouchEvent(MotionEvent e, MapView mapView) {

			// Merke die MapView fuer die Umrechnung beim Long Press
			mMapview = mapView;

			if (gestureDetector.onTouchEvent(e)) {
				return true;
			}
			// Otherwise the touch is handled by ItemizedOverlay, which sends taps on a marker to
			// onTap.
			return super.onTouchEvent(e, mapView);
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			super.draw(canvas, mapView, shadow);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			// Converts the pressed screen pixel into a map position in microdegrees.
			final GeoPoint p = mMapview.getProjection().fromPixels(
					(int) e.getX(), (int) e.getY());

			// The dialog is built inside a Runnable passed to runOnUiThread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					// Fuege Richtung S/O etc. hinzu
					String ThisLatitude = (String) LocationNumberPad
							.decimal_to_geo(
									(float) (p.getLatitudeE6() / 1E6),
									true);
					// Only strictly positive values count as North or East, so exactly 0 is
					// labelled South, and likewise West; for example -33.9 gets South.
					if ((p.getLatitudeE6() / 1E6) > 0) {
						ThisLatitude += " North";
					} else {
						ThisLatitude += " South";
					}

					String ThisLongitude = (String) LocationNumberPad
							.decimal_to_geo(
									(float) (p.getLongitudeE6() / 1E6),
									true);
					if ((p.getLongitudeE6() / 1E6) > 0) {
						ThisLongitude += " East";
					} else {
						ThisLongitude += " West";
					}

					String ThisMsg = ThisLatitude + "\n" + ThisLongitude;

					// In touch mode the dialog offers OK and Cancel, and OK returns the position
					// as float degrees; in the other modes it only shows the position.
					if (mTouchMap) {
						// Nutze DialogBox mit Callback
						new DialogBox(GoogleMap.this,
								DialogBox.ButtonTyp.OkCancel, "Information",
								ThisMsg, new DialogBox.OnOkButtonListener() {
									
									@Override
									public void OnOkButton_Listener() {
										// Gebe User die ausgewaehlten Koordinaten

										Intent newIntent = new Intent();
										// For example a latitude of 52123456 microdegrees is
										// returned as 52.123456f under Touch_Latitude.
										newIntent.putExtra("Touch_Latitude",
												(float) (p
														.getLatitudeE6() / 1E6));
										newIntent
												.putExtra(
														"Touch_Longitude",
														(float) (p
																.getLongitudeE6() / 1E6));

										setResult(RESULT_OK, newIntent);
										finish();
									}
								}, null);
					} else {
						new DialogBox(GoogleMap.this, "Information", ThisMsg);
					}

				}
			});
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

	}

	/**
	 * Adds an overlay with no markers, used only to catch long presses for picking a position; the
	 * header asks the user to long click.
	 */
	private void TouchOverlay_laden() {

		textview2.setVisibility(View.GONE);
		textview1.setText("Long click to select position");

		// Marker auf der Karte
		Drawable marker = getResources().getDrawable(R.drawable.maps_marker);
		int markerWidth = marker.getIntrinsicWidth();
		int markerHeight = marker.getIntrinsicHeight();
		marker.setBounds(0, markerHeight, markerWidth, 0);

		List<Overlay> mapverlays = mapview.getOverlays();

		myItemizedOverlay myOverlay = new myItemizedOverlay(marker);

		mapverlays.add(myOverlay);
	}

}
