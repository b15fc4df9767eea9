package cn.evmerix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.evmerix.Activity.StartActivity;
import cn.evmerix.ResideMenu.MenuActivity;
import cn.evmerix.aishangtixue.R;
import cn.evmerix.base.service.PreferenceStore;
import cn.evmerix.cache.DatabaseHelper;
import com.special.ResideMenu.ResideMenuItem;
import shopserver.ApiServer;

/** Runs each test in Robolectric with the API stand-in listening on home_url. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestCase {

	@Before
	public void startServer() {
		// The app keeps its connection in a static field; each test has a new database file.
		DatabaseHelper.database = null;
		ApiServer.start();
	}

	/** Lets the replies still on their way arrive in this test, not in the next one's setup. */
	@After
	public void settleReplies() {
		settle();
	}

	/** Idles the main looper until the condition holds, for at most 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met within 10 s");
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static int accounts;

	/**
	 * Registers a new account with the API stand-in, logs it in and stores its uid and key (and the
	 * base URL) where the app keeps them, as a finished login does. Returns the account name.
	 */
	public static String loggedInAccount() throws Exception {
		String name = "user" + System.nanoTime() % 100000000 + "x" + (++accounts);
		post("index.php/Api/User/register", "accounts=" + name + "&pwd=123456&gender=1&birthday=1990.1.1"
				+ "&nickname=" + name + "&phone=13800000001&email=a@b.cn");
		logIn(name);
		return name;
	}

	/** Logs the given existing account in (password 123456) and stores its uid and key as a login does. */
	public static void logIn(String name) throws Exception {
		JSONObject data = new JSONObject(post("index.php/Api/User/login", "username=" + name + "&pwd=123456"))
				.getJSONObject("data");
		prefs().putString("idname", ApiServer.BASE);
		prefs().putString("TX_Uid", data.getString("uid"));
		prefs().putString("TX_key", data.getString("key"));
	}

	/** The app's preference file. */
	public static PreferenceStore prefs() {
		return new PreferenceStore(RuntimeEnvironment.getApplication(), "cn.evmerix.aishangtixue");
	}

	public static String pref(String key) {
		return prefs().getString(key);
	}

	/** The stored uid and key as form fields. */
	public static String auth() {
		return "uid=" + pref("TX_Uid") + "&key=" + pref("TX_key");
	}

	/** Opens the side menu with the title bar's button, taps the named item and returns the page shown. */
	public static View open(MenuActivity menu, String title) {
		menu.findViewById(R.id.title_bar_left_menu).performClick();
		assertTrue(title, menuItem(menu.getWindow().getDecorView(), title).performClick());
		settle();
		return menu.getSupportFragmentManager().findFragmentById(R.id.main_fragment).getView();
	}

	/** The side menu's row with the given title, under root. */
	public static View menuItem(View root, String title) {
		if (root instanceof ResideMenuItem && texts(root).contains(title))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = menuItem(((ViewGroup) root).getChildAt(i), title);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Sends a form POST to the API stand-in and returns the reply body. */
	public static String post(String path, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(ApiServer.BASE + path).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		connection.getOutputStream().write(form.getBytes("UTF-8"));
		return new String(connection.getInputStream().readAllBytes(), "UTF-8");
	}

	/** Lets the given time pass on the main looper. */
	public static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Starts the app as the launcher does (the splash creates the tables and stores the base URL)
	 * and returns the menu screen it opens after 2 s, once its first replies are shown.
	 */
	public static MenuActivity startApp() {
		launch(StartActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		pass(2000);
		MenuActivity menu = launch(MenuActivity.class, nextStarted());
		settle();
		return menu;
	}

	/** Idles the main looper for a short real time, so that pending replies arrive and show. */
	public static void settle() {
		long end = System.currentTimeMillis() + 300;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** The intent the app started last, or null. */
	public static Intent nextStarted() {
		Application app = RuntimeEnvironment.getApplication();
		return shadowOf(app).getNextStartedActivity();
	}

	/** Starts the activity the intent names, as Android would. */
	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Every text that the visible views under root show, in layout order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}
}
