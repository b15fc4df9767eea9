package cn.evmerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.io.File;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import cn.evmerix.Activity.Home_DIYCustomizeActivity;
import cn.evmerix.Activity.Home_SampleActivity;
import cn.evmerix.ResideMenu.MenuActivity;
import cn.evmerix.aishangtixue.R;

/** J8, J9, J10, J23, J24: the DIY jobs. */
public class DiyTest extends ShopTestCase {

	static final File DIR = new File("/sdcard/爱尚衣橱");

	@Before
	public void sdcard() {
		DIR.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void clean() {
		new File(DIR, "open.png").delete();
		new File(DIR, "obverse.png").delete();
	}

	@Test
	public void themeDiy() throws Exception {
		loggedInAccount();
		MenuActivity menu = startApp();
		ListView list = (ListView) menu.findViewById(R.id.home_fragment_list);
		waitFor(() -> HomeListTest.themes(list) == 3);
		list.performItemClick(null, 1, 0);
		Home_SampleActivity sample = launch(Home_SampleActivity.class, nextStarted());
		GridView patterns = (GridView) sample.findViewById(R.id.singlePage_grid);
		waitFor(() -> patterns.getAdapter() != null && patterns.getAdapter().getCount() == 2);
		sample.findViewById(R.id.topButton).performClick();
		Intent started = nextStarted();
		System.out.println("EXTRAS " + started.getExtras());
		Home_DIYCustomizeActivity diy = launch(Home_DIYCustomizeActivity.class, started);
		GridView colors = (GridView) diy.findViewById(R.id.categorygrid);
		waitFor(() -> colors.getAdapter() != null && colors.getAdapter().getCount() == 3);
		System.out.println("COLORS children " + colors.getChildCount());
		diy.findViewById(R.id.bt_size).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView grid = (GridView) popup.getContentView().findViewById(R.id.sizegrid);
		System.out.println("PATTERN grid children " + grid.getChildCount() + " count " + grid.getAdapter().getCount());
		settle();
		System.out.println("PATTERN grid children " + grid.getChildCount());
		View cell = grid.getChildAt(0);
		ImageView pic = (ImageView) cell.findViewById(R.id.Left_item_Pic);
		waitFor(() -> pic.getDrawable() != null);
		System.out.println("DRAWABLE " + pic.getDrawable());
		grid.performItemClick(cell, 0, 0);
		popup.getContentView().findViewById(R.id.bt_submit).performClick();
		ImageView preview = (ImageView) diy.findViewById(R.id.view_small);
		System.out.println("screen " + diy.getWindow().getDecorView().getWidth() + "x" + diy.getWindow().getDecorView().getHeight());
		diy.findViewById(R.id.bt_backSide).performClick();
		System.out.println("OPEN exists " + new File(DIR, "open.png").exists() + " " + new File(DIR, "open.png").length());
	}
}
