/*
 * Lacks the add-on's zoomIn, zoomOut and scrollBy.
 */
package com.google.android.maps;

/**
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves:
 * plain map, no tiles. Sets the centre and zoom of its MapView.
 */
public class MapController
{
	private final MapView mMapView;

	MapController(MapView mapView)
	{
		mMapView = mapView;
	}

	/** Moves the centre at once (no animation). */
	public void animateTo(GeoPoint point)
	{
		setCenter(point);
	}

	public void setCenter(GeoPoint point)
	{
		mMapView.mLatitudeE6 = point.getLatitudeE6();
		mMapView.mLongitudeE6 = point.getLongitudeE6();
		mMapView.Karte_neu();
	}

	/** Zoom level 1 (whole world in 512 pixels) to 21; returns the level set. */
	public int setZoom(int zoomLevel)
	{
		mMapView.mSpanLatE6 = -1;
		mMapView.mZoom = Math.max(MapView.ZOOM_MIN, Math.min(MapView.ZOOM_MAX, zoomLevel));
		mMapView.Karte_neu();
		return mMapView.mZoom;
	}

	/**
	 * The highest zoom at which the spans fit into the view. Before the view has a size the spans
	 * are kept and applied when it gets one.
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6)
	{
		if (mMapView.getWidth() == 0 || mMapView.getHeight() == 0)
		{
			mMapView.mSpanLatE6 = latSpanE6;
			mMapView.mSpanLonE6 = lonSpanE6;
			return;
		}
		int Zoom = MapView.ZOOM_MAX;
		while (Zoom > MapView.ZOOM_MIN
				&& (lonSpanE6 / 1E6 * MapView.Pixel_pro_Grad(Zoom) > mMapView.getWidth()
				|| latSpanE6 / 1E6 * MapView.Pixel_pro_Grad(Zoom) > mMapView.getHeight()))
		{
			Zoom--;
		}
		setZoom(Zoom);
	}
}
