/*
 * Lacks the add-on's onTap, onKeyDown and onTrackballEvent hooks.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves:
 * plain map, no tiles. A layer the MapView draws over its background (a shadow pass, then the
 * normal pass) and offers each touch event.
 */
public abstract class Overlay
{
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
	}

	/** Called by the MapView; draws through the three-argument form. */
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when)
	{
		draw(canvas, mapView, shadow);
		return false;
	}

	/** True when the overlay used the event; the MapView then does nothing more with it. */
	public boolean onTouchEvent(MotionEvent e, MapView mapView)
	{
		return false;
	}
}
