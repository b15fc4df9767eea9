/*
 * Runs the app's launcher start path and prints what opens: StartActivity is launched with a
 * MAIN/LAUNCHER intent, pass(2000) lets the splash delay elapse, and the intent StartActivity then
 * started is launched as MenuActivity.
 */
package cn.evmerix;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.annotation.Config;

import cn.evmerix.Activity.StartActivity;
import cn.evmerix.ResideMenu.MenuActivity;

/**
 * The README's start command: launches the app as Android's launcher does, lets the 2 s splash
 * pass and prints the screen that opened with the texts it shows. Run only on request
 * (mvn test -Dtest=AppStart), not with the tests.
 */
@Config(qualifiers = "w360dp-h1280dp")
public class AppStart extends ShopTestCase {

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		launch(StartActivity.class, launcher);
		pass(2000);
		Activity menu = launch(MenuActivity.class, nextStarted());
		// Two seconds of wall-clock time, not scheduler time, give background replies a chance to
		// fill the menu before its texts are read.
		long end = System.currentTimeMillis() + 2000;
		waitFor(() -> System.currentTimeMillis() > end);
		System.out.println("Screen: " + menu.getClass().getName());
		for (String text : texts(menu.getWindow().getDecorView()))
			System.out.println("  " + text);
	}
}
