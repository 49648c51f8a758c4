/*
 * Lacks the add-on's metersToEquatorPixels.
 */
package com.google.android.maps;

import android.graphics.Point;

/**
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves:
 * plain map, no tiles. Converts between map positions and pixels of the MapView for its current
 * centre and zoom.
 */
public interface Projection
{
	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}
