package cn.evmerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.evmerix.Activity.StartActivity;
import cn.evmerix.ResideMenu.HomeFragment;
import cn.evmerix.ResideMenu.MenuActivity;
import cn.evmerix.aishangtixue.R;
import cn.evmerix.base.service.PreferenceStore;
import cn.evmerix.cache.DatabaseHelper;
import com.special.ResideMenu.ResideMenu;

/** The launcher start creates the tables, stores the base URL and opens the home page. */
public class StartTest extends ShopTestCase {

	@Test
	public void launcherStartOpensMenuOnHomePage() {
		StartActivity start = launch(StartActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		Cursor tables = new DatabaseHelper(start).getReadableDatabase().rawQuery(
				"SELECT name FROM sqlite_master WHERE name = 'T_Home_List'", null);
		assertEquals(1, tables.getCount());
		assertEquals("http://127.0.0.1:8090/",
				new PreferenceStore(start, "cn.evmerix.aishangtixue").getString("idname"));

		pass(1900);
		assertEquals(null, nextStarted());
		pass(100);
		Intent next = nextStarted();
		assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());

		MenuActivity menu = launch(MenuActivity.class, next);
		Fragment page = menu.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
		assertTrue(page instanceof HomeFragment);
		View decor = menu.getWindow().getDecorView();
		assertTrue(findResideMenu(decor));
		// The update check answers "no update", so nothing is shown.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private static boolean findResideMenu(View view) {
		if (view instanceof ResideMenu)
			return true;
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
				if (findResideMenu(((android.view.ViewGroup) view).getChildAt(i)))
					return true;
		return false;
	}
}
