/*
 * Starts the app's launcher activity on a simulated device, prints every visible text of its
 * window and of any dialog still showing, then draws both into one PNG. start() drives the run and
 * hands each window's root view to print(), which walks the view tree depth first. The screenshot
 * is composed in order: the activity window is drawn first, then the dialog is measured, laid out
 * and drawn centred on top.
 */
package europe.de.ftdevelop.aviation.airportcodes;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/** The start (README): opens the launcher activity as a phone would, prints what the screen shows and saves a
 * screenshot to 001_ftdevelop/target/start.png. Run by its own command; it is no test. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart
{
	@Test
	public void start() throws Exception
	{
		// Device.prepare() runs before Device.start(), and the activity that start() returns is
		// the one printed and drawn.
		Device.prepare();
		Activity activity = Device.start();

		System.out.println("Title: " + activity.getTitle());
		View screen = activity.getWindow().getDecorView();
		print(screen);
		// This is the most recently created dialog, or null. It may already be dismissed, so both
		// cases are checked before it is used.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
		{
			System.out.println("Dialog: " + shadowOf(dialog).getTitle());
			print(dialog.getWindow().getDecorView());
		}

		// The bitmap takes the decor view's laid-out size. createBitmap throws if either side is
		// 0.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		if (dialog != null && dialog.isShowing())
		{
			View box = dialog.getWindow().getDecorView();
			// The dialog's root view is measured and laid out here so it has a size to draw at.
			// Its width is capped at 90% of the screen: a 1080 px screen allows at most 972 px.
			box.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth() * 9 / 10, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.AT_MOST));
			box.layout(0, 0, box.getMeasuredWidth(), box.getMeasuredHeight());
			// Shifts the canvas by half the free space on each axis to centre the dialog. For
			// example, a 1080 px screen and a 900 px box give a 90 px shift.
			canvas.translate((screen.getWidth() - box.getWidth()) / 2f, (screen.getHeight() - box.getHeight()) / 2f);
			box.draw(canvas);
		}
		// The path is relative, so it is resolved against the working directory.
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png))
		{
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	/** Prints the texts a user sees: buttons as [text], other texts as they are. */
	private static void print(View view)
	{
		// Returning here skips the whole subtree of a hidden or gone view, because the child loop
		// below is never reached.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Button is a subclass of TextView, so it must be tested first or buttons would print
		// without brackets. TextViews with empty text are left out.
		if (view instanceof Button)
			System.out.println("  [" + ((Button) view).getText() + "]");
		else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
