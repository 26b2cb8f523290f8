package com.obvofen;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Starts the app in its host (Robolectric) against the stand-in store server: SplashScreen, then
 * MainActivity; prints the texts of the screen in on-screen order and writes target/screen.png.
 * Run by name only: mvn -B test -Dtest=Launcher (-Dlauncher.qualifiers=... for another screen).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void launch() throws Exception {
		RuntimeEnvironment.setQualifiers(System.getProperty("launcher.qualifiers", "w360dp-h640dp-port-xhdpi"));
		AppHarness.startServer();
		MainActivity main = AppHarness.startApp();
		// images load on the image loader's own threads
		long imagesLoaded = System.currentTimeMillis() + 2000;
		AppHarness.waitFor(() -> System.currentTimeMillis() > imagesLoaded);
		View screen = main.getWindow().getDecorView();
		for (String text : AppHarness.texts(screen)) {
			System.out.println(text);
		}
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to target/screen.png");
	}
}
