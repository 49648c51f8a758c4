package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves:
 * plain map, no tiles. Draws the marker at each item's position; a tap on a marker calls
 * onTap(index).
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay
{
	private final Drawable mMarker;
	private final ArrayList<Item> mItems = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker)
	{
		mMarker = defaultMarker;
	}

	/** Bounds the drawable so that its bottom centre lies on the item's position. */
	protected static Drawable boundCenterBottom(Drawable balloon)
	{
		int Breite = balloon.getIntrinsicWidth();
		int Hoehe = balloon.getIntrinsicHeight();
		balloon.setBounds(-Breite / 2, -Hoehe, Breite - Breite / 2, 0);
		return balloon;
	}

	/** Reads the items again through size() and createItem(). */
	protected final void populate()
	{
		mItems.clear();
		for (int i = 0; i < size(); i++)
		{
			mItems.add(createItem(i));
		}
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected boolean onTap(int index)
	{
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
		// No marker shadows are drawn, unlike the add-on, which draws them in this pass.
		if (shadow)
		{
			return;
		}
		Point Punkt = new Point();
		for (Item item : mItems)
		{
			mapView.getProjection().toPixels(item.mPoint, Punkt);
			canvas.save();
			canvas.translate(Punkt.x, Punkt.y);
			// Every item gets the default marker, unlike the add-on, which honours an item's own
			// marker.
			mMarker.draw(canvas);
			canvas.restore();
		}
	}

	/** A tap at pixel x/y of the MapView: the topmost marker under it gets onTap. */
	boolean Tap_pruefen(int x, int y, MapView mapView)
	{
		Point Punkt = new Point();
		for (int i = mItems.size() - 1; i >= 0; i--)
		{
			mapView.getProjection().toPixels(mItems.get(i).mPoint, Punkt);
			if (mMarker.getBounds().contains(x - Punkt.x, y - Punkt.y))
			{
				return onTap(i);
			}
		}
		return false;
	}
}
