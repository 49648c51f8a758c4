package com.google.android.maps;

import android.app.Activity;

/**
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves:
 * plain map, no tiles. The activity that holds a MapView.
 */
public abstract class MapActivity extends Activity
{
	protected abstract boolean isRouteDisplayed();
}
