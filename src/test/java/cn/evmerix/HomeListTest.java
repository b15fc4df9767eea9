/*
 * Checks that the home list shows the server's three themes and refills from the server after its
 * cache table is emptied and the list is pulled down. dataRows counts only theme rows, and pull
 * simulates the pull gesture; DiyTest reuses both.
 */
package cn.evmerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import cn.evmerix.ResideMenu.MenuActivity;
import cn.evmerix.aishangtixue.R;
import cn.evmerix.cache.DatabaseHelper;

/** The home list shows the themes of Api/Txu/theme, and pulling it down loads them again. */
public class HomeListTest extends ShopTestCase {

	@Test
	public void homeListShowsThemesAndPullRefreshesThem() {
		MenuActivity menu = startApp();
		ListView list = (ListView) menu.findViewById(R.id.home_fragment_list);
		waitFor(() -> dataRows(list) == 3);
		List<String> shown = new ArrayList<String>();
		// Rows are built through the adapter from the first data position, so texts are read even
		// for rows not yet laid out.
		for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + 3; i++)
			shown.addAll(texts(list.getAdapter().getView(i, null, list)));
		assertTrue(shown.toString(), shown.containsAll(List.of("夏日清新", "国潮图腾", "星空物语")));
		View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		ImageView picture = (ImageView) row.findViewById(R.id.Left_item_Link_Pic);
		waitFor(() -> picture.getDrawable() != null);

		// Emptying the cache table and then waiting for three rows in it again shows the pull
		// reloaded the themes.
		new DatabaseHelper(menu).getDatabase().execSQL("DELETE FROM T_Home_List");
		pull(list);
		waitFor(() -> new DatabaseHelper(menu).queryHomeItems("select * from T_Home_List", null).size() == 3);
		// Gives the list time to show the reloaded rows before counting them.
		pass(2000);
		assertEquals(3, dataRows(list));
	}

	/** Rows of the list other than the pull header and the load-more footer. */
	static int dataRows(ListView list) {
		// For example, an adapter count of 5 with one header and one footer gives 3.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** A finger pulls the list down by 400 px and lets go. */
	static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// Ten moves run from y 50 to 410 in 40 px steps, ending 400 px below the touch at y 10.
		// The finger lifts at 410 at +500 ms.
		for (int y = 50; y <= 410; y += 40)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 410, 0));
	}
}
