package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves:
 * plain map, no tiles. A solid background (one colour for map, one for satellite) with a linear
 * projection around the centre: at zoom z one degree is 256 * 2^z / 360 pixels on both axes.
 * It draws the overlays and places child views at their positions; a touch goes to the overlays
 * (topmost first), otherwise a drag moves the map and a tap goes to the markers.
 */
public class MapView extends ViewGroup
{
	static final int ZOOM_MIN = 1;
	static final int ZOOM_MAX = 21;
	private static final int FARBE_KARTE = 0xFFE8E4D0;
	private static final int FARBE_SATELLIT = 0xFF2F4F3A;

	// Mitte der Karte in Mikrograd und Zoomstufe; zoomToSpan vor dem Layout merkt sich die Spannen
	int mLatitudeE6 = 0;
	int mLongitudeE6 = 0;
	int mZoom = ZOOM_MIN;
	int mSpanLatE6 = -1;
	int mSpanLonE6 = -1;

	private boolean mSatellite = false;
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final MapController mController = new MapController(this);
	private ZoomControls mZoomControls = null;
	private final GestureDetector mGestureDetector;

	private final Projection mProjection = new Projection()
	{
		public Point toPixels(GeoPoint in, Point out)
		{
			if (out == null)
			{
				out = new Point();
			}
			double Faktor = Pixel_pro_Grad(mZoom);
			// Latitude scales like longitude here, unlike the add-on's Mercator projection, which
			// stretches a degree of latitude further from the equator.
			out.x = (int) (getWidth() / 2 + (in.getLongitudeE6() - (double) mLongitudeE6) / 1E6 * Faktor);
			out.y = (int) (getHeight() / 2 - (in.getLatitudeE6() - (double) mLatitudeE6) / 1E6 * Faktor);
			return out;
		}

		public GeoPoint fromPixels(int x, int y)
		{
			double Faktor = Pixel_pro_Grad(mZoom);
			return new GeoPoint((int) (mLatitudeE6 + (getHeight() / 2 - y) / Faktor * 1E6),
					(int) (mLongitudeE6 + (x - getWidth() / 2) / Faktor * 1E6));
		}
	};

	/** The API key is not used: nothing is fetched. */
	public MapView(Context context, String apiKey)
	{
		// Any Context is accepted here, unlike the add-on's MapView, which throws unless its
		// context is a MapActivity.
		super(context);
		setWillNotDraw(false);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
			{
				double Faktor = Pixel_pro_Grad(mZoom);
				mLongitudeE6 = (int) Math.max(-180E6, Math.min(180E6, mLongitudeE6 + distanceX / Faktor * 1E6));
				mLatitudeE6 = (int) Math.max(-90E6, Math.min(90E6, mLatitudeE6 - distanceY / Faktor * 1E6));
				Karte_neu();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e)
			{
				// Only ItemizedOverlay markers get taps here, unlike the add-on, which also calls
				// each overlay's onTap(GeoPoint, MapView).
				for (int i = mOverlays.size() - 1; i >= 0; i--)
				{
					if (mOverlays.get(i) instanceof ItemizedOverlay
							&& ((ItemizedOverlay<?>) mOverlays.get(i)).Tap_pruefen((int) e.getX(), (int) e.getY(), MapView.this))
					{
						return true;
					}
				}
				return false;
			}
		});
	}

	static double Pixel_pro_Grad(int Zoom)
	{
		return 256.0 * (1 << Zoom) / 360;
	}

	void Karte_neu()
	{
		requestLayout();
		invalidate();
	}

	public MapController getController()
	{
		return mController;
	}

	public Projection getProjection()
	{
		return mProjection;
	}

	public List<Overlay> getOverlays()
	{
		return mOverlays;
	}

	public void setSatellite(boolean on)
	{
		mSatellite = on;
		invalidate();
	}

	/** Zoom buttons at the bottom centre of the map. */
	public void setBuiltInZoomControls(boolean on)
	{
		// The buttons stay shown while on, unlike the add-on's built-in controls, which appear on
		// touch and fade out again.
		if (on && mZoomControls == null)
		{
			mZoomControls = new ZoomControls(getContext());
			mZoomControls.setOnZoomInClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					mController.setZoom(mZoom + 1);
				}
			});
			mZoomControls.setOnZoomOutClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					mController.setZoom(mZoom - 1);
				}
			});
			addView(mZoomControls, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		if (mZoomControls != null)
		{
			mZoomControls.setVisibility(on ? View.VISIBLE : View.GONE);
		}
	}

	public void displayZoomControls(boolean takeFocus)
	{
		if (mZoomControls != null)
		{
			mZoomControls.setVisibility(View.VISIBLE);
			if (takeFocus)
			{
				mZoomControls.requestFocus();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		if (mSpanLatE6 >= 0)
		{
			mController.zoomToSpan(mSpanLatE6, mSpanLonE6);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		for (int i = 0; i < getChildCount(); i++)
		{
			View Kind = getChildAt(i);
			int x = (r - l - Kind.getMeasuredWidth()) / 2;
			int y = b - t - Kind.getMeasuredHeight();
			if (Kind.getLayoutParams() instanceof LayoutParams)
			{
				Point Punkt = mProjection.toPixels(((LayoutParams) Kind.getLayoutParams()).mPoint, null);
				x = Punkt.x;
				y = Punkt.y;
			}
			Kind.layout(x, y, x + Kind.getMeasuredWidth(), y + Kind.getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawColor(mSatellite ? FARBE_SATELLIT : FARBE_KARTE);
		long Zeit = getDrawingTime();
		for (Overlay overlay : mOverlays)
		{
			overlay.draw(canvas, this, true, Zeit);
		}
		for (Overlay overlay : mOverlays)
		{
			overlay.draw(canvas, this, false, Zeit);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		for (int i = mOverlays.size() - 1; i >= 0; i--)
		{
			if (mOverlays.get(i).onTouchEvent(e, this))
			{
				return true;
			}
		}
		mGestureDetector.onTouchEvent(e);
		return true;
	}

	/** A child view placed with its top-left corner at a map position. */
	public static class LayoutParams extends ViewGroup.LayoutParams
	{
		public static final int TOP_LEFT = Gravity.TOP | Gravity.LEFT;

		final GeoPoint mPoint;

		/** Only TOP_LEFT is offered, so the alignment always puts the top-left corner on the point. */
		public LayoutParams(int width, int height, GeoPoint point, int alignment)
		{
			// The alignment argument is never read, unlike the add-on, which also offers CENTER,
			// BOTTOM_CENTER and others and honours them.
			super(width, height);
			mPoint = point;
		}
	}
}
