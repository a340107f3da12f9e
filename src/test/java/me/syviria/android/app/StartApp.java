package me.syviria.android.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import me.syviria.android.app.activity.main.MainActivity;

/**
 * The start command (see README): API server on 127.0.0.1, SplashActivity launched as Android would,
 * followed to the next screen; prints that screen's texts and writes target/screenshots/start.png.
 * Not a test (its name doesn't match surefire's patterns): run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppTestSupport.startServer();
		String phone = System.getProperty("start.phone");
		if (phone != null && !phone.isEmpty()) {
			AppTestSupport.signIn(phone);
		}

		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// the splash waits 3 s on the main looper before it opens the next screen
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		AppTestSupport.settle(500);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		AppTestSupport.settle(3000);
		View root = main.getWindow().getDecorView();
		System.out.println("== " + main.getClass().getSimpleName() + " ==");
		for (String text : AppTestSupport.visibleTexts(root)) {
			System.out.println(text);
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/screenshots/start.png");
		out.getParentFile().mkdirs();
		try (OutputStream os = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("screenshot: " + out.getPath());
	}
}
