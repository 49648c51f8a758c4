/*
 * Lacks the add-on's getPoint, getMarker and setMarker.
 */
package com.google.android.maps;

/**
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves:
 * plain map, no tiles. One marked position of an ItemizedOverlay with its title and snippet.
 */
public class OverlayItem
{
	final GeoPoint mPoint;
	private final String mTitle;
	private final String mSnippet;

	public OverlayItem(GeoPoint point, String title, String snippet)
	{
		mPoint = point;
		mTitle = title;
		mSnippet = snippet;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public String getSnippet()
	{
		return mSnippet;
	}
}
