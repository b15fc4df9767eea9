/*
 * Checks how DataSyncManager.fetchData and DataSyncService.postRequest turn server replies into
 * SQLite rows and broadcasts. Normal replies come from the test API server at ApiServer.BASE.
 * Replies it never gives come from a local HttpServer started before each test on a free port,
 * whose body serve sets just before the request. Results are read back as rows joined by "|" and
 * as the broadcast actions the application shadow recorded. Those actions are cleared before each
 * error case, so only new announcements count.
 */
package cn.evmerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.database.Cursor;

import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.evmerix.base.service.DataSyncManager;
import cn.evmerix.base.service.DataSyncService;
import cn.evmerix.base.service.PreferenceStore;
import cn.evmerix.cache.DatabaseHelper;
import shopserver.ApiServer;

/**
 * The reply rules of the theme page and 我的喜欢: DataSyncManager (goods, comments) and DataSyncService (likes) save
 * a reply with code 0 into their tables and announce it; a reply with another code leaves the cache
 * as it was; a missing field stops the save.
 */
public class DataSyncTest extends ShopTestCase {

	private Application app;
	/** A second server that answers every request with {@link #body}, for replies the stand-in never gives. */
	private HttpServer crafted;
	/**
	 * volatile because the server's handler thread reads it while the test thread sets it.
	 */
	private volatile String body;
	/**
	 * Counts finished replies, so serve can wait for a new one.
	 */
	private final AtomicInteger served = new AtomicInteger();

	@Before
	public void tablesAndCraftedServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The tables are created first so rows() can query them before any reply has been saved.
		new DatabaseHelper(app).createTables();
		// Port 0 lets the system pick a free port; address() reads it back.
		crafted = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		crafted.createContext("/", ex -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(200, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
			// Counted only after the exchange is closed, so a waiter sees a complete reply.
			served.incrementAndGet();
		});
		crafted.start();
	}

	@After
	public void stopCraftedServer() {
		crafted.stop(0);
	}

	@Test
	public void managerSavesGoodsAndCommentsAndKeepsCacheOnErrors() throws Exception {
		loggedInAccount();
		// Liking 202 first makes the goods reply mark 202 true and 201 false.
		post("index.php/Api/Txu/patternCollect", auth() + "&pattern_id=202");
		DataSyncManager sync = new DataSyncManager(app);
		// One goods reply fills four tables (description and prices, patterns with their like
		// flag, sizes, styles) and sends a broadcast to the theme page.
		sync.fetchData(ApiServer.BASE + "index.php/Api/Txu/goods?theme_id=2&" + auth(), "T_SampleData");
		waitFor(() -> rows("select * from T_SampleData").size() == 1);
		assertEquals(List.of("精梳棉T恤，国潮图腾系列，图案采用环保水性印花。|69|15"), rows("select * from T_SampleData"));
		List<String> patterns = List.of("201|false", "202|true");
		assertEquals(patterns, rows("select pattern_id, is_collect from T_Sample_Patterns"));
		assertEquals(List.of("child|1|110", "child|2|120", "child|3|130", "adult|11|S", "adult|12|M", "adult|13|L",
				"adult|14|XL"), rows("select * from T_Sample_Szie"));
		assertEquals(List.of("1|0", "2|0", "3|0", "4|0"), rows("select style_id, style_price from T_style"));
		assertTrue(announced("cn.evmerix.Activity.Home_SampleActivity"));
		sync.fetchData(ApiServer.BASE + "index.php/Api/Txu/commentList?theme_id=2&page=1&limit=100", "T_Comment");
		waitFor(() -> rows("select * from T_Comment").contains("小红|4.5|图腾印得很清楚，推荐。|2014-06-06 09:30:00"));

		shadowOf(app).clearBroadcastIntents();
		// Code 1 leaves the goods row and the patterns as they were.
		serve("{\"code\":1,\"msg\":\"主题不存在\"}", () -> sync.fetchData(address(), "T_SampleData"));
		assertEquals(1, rows("select * from T_SampleData").size());
		assertEquals(patterns, rows("select pattern_id, is_collect from T_Sample_Patterns"));

		// Without inc_price the saved goods row is cleared and nothing else is written or announced.
		serve("{\"code\":0,\"data\":{\"desc\":\"d\",\"price\":\"1\",\"patterns\":[],\"sizes\":{\"child\":[],\"adult\":[]},"
				+ "\"styles\":[]}}", () -> sync.fetchData(address(), "T_SampleData"));
		assertEquals(0, rows("select * from T_SampleData").size());
		assertEquals(patterns, rows("select pattern_id, is_collect from T_Sample_Patterns"));
		assertFalse(announced("cn.evmerix.Activity.Home_SampleActivity"));
	}

	@Test
	public void serviceSavesLikesAndKeepsCacheOnErrors() throws Exception {
		loggedInAccount();
		post("index.php/Api/Txu/patternCollect", auth() + "&pattern_id=101");
		post("index.php/Api/Txu/patternCollect", auth() + "&pattern_id=302");
		PreferenceStore prefs = new PreferenceStore(app, "cn.evmerix.aishangtixue");
		RequestParams account = new RequestParams();
		// uid and key are the values that loggedInAccount stored in preferences.
		account.put("uid", prefs.getString("TX_Uid"));
		account.put("key", prefs.getString("TX_key"));
		String favorites = ApiServer.BASE + "index.php/Api/Txu/patternFavorite";
		// answered waits until the reply closes the dialog handed to the service.
		answered(dialog -> new DataSyncService(app, dialog).postRequest(favorites, account, "T_MyLikeList"));
		List<String> likes = List.of("3|302|月相|79", "1|101|清新叶片|59");
		assertEquals(likes, rows("select theme_id, pattern_id, theme_title, theme_price from T_MyLikeList"));
		assertTrue(announced("cn.evmerix.ResideMenu.MyLike_Fragment"));

		shadowOf(app).clearBroadcastIntents();
		RequestParams wrongKey = new RequestParams();
		wrongKey.put("uid", prefs.getString("TX_Uid"));
		wrongKey.put("key", "x");
		// With a wrong key, the saved likes must stay as they were.
		answered(dialog -> new DataSyncService(app, dialog).postRequest(favorites, wrongKey, "T_MyLikeList"));
		assertEquals(likes, rows("select theme_id, pattern_id, theme_title, theme_price from T_MyLikeList"));

		// The second like lacks its time: the first is kept, and the list is not told to reload.
		serve("{\"code\":0,\"data\":[{\"theme_id\":\"2\",\"pattern_id\":\"201\",\"pattern_img\":\"a.png\",\"pattern_title\":\"祥云\","
				+ "\"pattern_price\":\"69\",\"time\":\"2014-06-01\"},{\"theme_id\":\"2\",\"pattern_id\":\"202\","
				+ "\"pattern_img\":\"b.png\",\"pattern_title\":\"龙纹\",\"pattern_price\":\"69\"}]}",
				() -> new DataSyncService(app, null).postRequest(address(), account, "T_MyLikeList"));
		assertEquals(List.of("2|201|祥云|69"), rows("select theme_id, pattern_id, theme_title, theme_price from T_MyLikeList"));
		assertFalse(announced("cn.evmerix.ResideMenu.MyLike_Fragment"));
	}

	@Test
	public void goodsReplyLeavesTheDiyCatalogue() {
		DataSyncManager sync = new DataSyncManager(app);
		// An empty table name with the style address fills T_DIY_style and sends a broadcast to
		// the DIY screen.
		sync.fetchData(ApiServer.BASE + "index.php/Api/Txu/style", "");
		waitFor(() -> announced("cn.evmerix.Activity.Home_DIYCustomizeActivity"));
		List<String> styles = rows("select style_id, style_name from T_DIY_style");
		assertFalse(styles.isEmpty());
		// This goods reply carries diy fields, yet T_DIY_style must keep the rows it already has.
		serve("{\"code\":0,\"data\":{\"desc\":\"d\",\"price\":\"1\",\"inc_price\":\"2\",\"patterns\":[],"
				+ "\"sizes\":{\"child\":[],\"adult\":[]},\"styles\":[],\"diy_price\":\"9\",\"diy_inc_price\":\"3\"}}",
				() -> sync.fetchData(address(), "T_SampleData"));
		// T_SampleData's three columns hold the description, price and inc_price.
		assertEquals(List.of("d|1|2"), rows("select * from T_SampleData"));
		assertEquals(styles, rows("select style_id, style_name from T_DIY_style"));
	}

	@Test
	public void priceLookupsKeepTheSharedConnectionUsable() {
		DatabaseHelper db = new DatabaseHelper(app);
		db.getDatabase().execSQL("insert into T_SampleData values ('d', '1', '2')");
		// With one row present, queryString gives that row's named column, 1 here.
		assertEquals("1", db.queryString("select * from T_SampleData", null, "price"));
		db.getDatabase().execSQL("insert into T_SampleData values ('e', '3', '4')");
		// With two rows, queryDescPrice gives the last row's columns joined by &&; rows() must
		// then still read both rows through a new helper.
		assertEquals("e&&3&&4", db.queryDescPrice("select * from T_SampleData", null));
		assertEquals(List.of("d|1|2", "e|3|4"), rows("select * from T_SampleData"));
	}

	/** Sends a request with a loading dialog that the reply closes, and waits for the reply. */
	private void answered(java.util.function.Consumer<Dialog> request) {
		Dialog dialog = new Dialog(app);
		// The dialog is shown before the request, so its closing marks the reply.
		dialog.show();
		request.accept(dialog);
		waitFor(() -> !dialog.isShowing());
	}

	/** Lets the crafted server answer the request with the given reply and waits till the app has had it. */
	private void serve(String reply, Runnable request) {
		body = reply;
		// Reading the count before the request means only this request's reply ends the wait;
		// settle then runs the app's queued handling.
		int before = served.get();
		request.run();
		waitFor(() -> served.get() > before);
		settle();
	}

	private String address() {
		return "http://127.0.0.1:" + crafted.getAddress().getPort() + "/";
	}

	private boolean announced(String action) {
		return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
	}

	/** The rows the query gives, each as its columns joined by "|". */
	private List<String> rows(String sql) {
		List<String> out = new ArrayList<String>();
		// A null column is appended as the text null.
		Cursor cursor = new DatabaseHelper(app).getDatabase().rawQuery(sql, null);
		while (cursor.moveToNext()) {
			StringBuilder row = new StringBuilder();
			for (int i = 0; i < cursor.getColumnCount(); i++)
				row.append(i == 0 ? "" : "|").append(cursor.getString(i));
			out.add(row.toString());
		}
		cursor.close();
		return out;
	}
}
