package com.welmenex.parnian;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric, as the launcher does: the splash runs until it opens the
 * next screen, whose window is written to target/screen.png. Run by the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppDriver {
	@Test
	public void start() throws Exception {
		// No touch, so the splash runs its full waits, as a user who does nothing would see.
		Activity screen = startApp(false);
		View window = screen.getWindow().getDecorView();
		// There is no real window to size the view, so it is measured and laid out by hand.
		// Without a layout, draw paints nothing.
		window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		window.layout(0, 0, 480, 800);
		// Real pixels come from the NATIVE graphics mode set on the class.
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The target folder must already exist, or FileOutputStream throws.
		try (OutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("The splash opened " + screen.getClass().getName());
	}
}
