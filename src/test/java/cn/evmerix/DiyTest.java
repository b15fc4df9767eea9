/*
 * Walks the DIY flows end to end against the server at ApiServer.BASE: the theme editor, the
 * own-photo editor, the saved-design list, the composed-picture screen and the picture browser.
 * Each flow starts from the app's menu and taps through screens started by intents. It checks
 * results on screen and also by asking the server for the account's designs and orders. The static
 * helpers at the end are shared with DiyRulesTest. They mount storage, answer gallery, camera and
 * crop intents, and build one- and two-finger touch events. They also decide, through
 * ImageLoader's memory cache, whether an ImageView shows a given URL.
 */
package cn.evmerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import cn.evmerix.Activity.Home_CustomDIYActivity;
import cn.evmerix.Activity.Home_DIYBrowse;
import cn.evmerix.Activity.Home_DIYCustomizeActivity;
import cn.evmerix.Activity.Home_DIYPictureOK;
import cn.evmerix.Activity.Home_DIY_RequirementsActivity;
import cn.evmerix.Activity.Home_SampleActivity;
import cn.evmerix.Activity.Orders_ModifyDetailActivity;
import cn.evmerix.Activity.SharingBoxActivity;
import cn.evmerix.PictureView.BannerView;
import cn.evmerix.ResideMenu.MenuActivity;
import cn.evmerix.aishangtixue.R;
import cn.evmerix.cache.DatabaseHelper;
import cn.evmerix.model.AppCache;
import shopserver.ApiServer;

/** DIY on a theme, own-photo DIY, my DIY, composed picture, picture browser. */
public class DiyTest extends ShopTestCase {

	/**
	 * The folder where the editors save the front as open.png and the back as obverse.png.
	 * removeFiles deletes it after each test.
	 */
	static final File DIR = new File("/sdcard/爱尚衣橱");

	@Before
	public void sdcard() {
		mountSdcard();
	}

	@After
	public void clean() {
		removeFiles();
	}

	@Test
	public void themeDiyPlacesPatternsUploadsAndOrders() throws Exception {
		loggedInAccount();
		Home_DIYCustomizeActivity diy = openThemeDiy();
		// By the time the colours have loaded, the editor has put the theme's price into AppCache.
		assertEquals("49", AppCache.getPrice());
		ImageView preview = (ImageView) diy.findViewById(R.id.view_small);
		// The preview starts on style 1 in white. Style 2 and then colour index 1 switch it to the
		// black shirt of style 2.
		waitFor(() -> shows(preview, "diy1_white_front.png"));
		diy.findViewById(R.id.bt_style).performClick();
		chooseStyle(2, R.id.stylegrid, R.id.confibt);
		waitFor(() -> shows(preview, "diy2_white_front.png"));
		GridView colors = (GridView) diy.findViewById(R.id.categorygrid);
		colors.performItemClick(colors.getChildAt(1), 1, 0);
		waitFor(() -> shows(preview, "diy2_black_front.png"));
		// Lets the grid redraw its marks, so only the tapped colour's cell carries the checked
		// frame.
		frame();
		assertFalse(checked(colors.getChildAt(0)));
		assertTrue(checked(colors.getChildAt(1)));

		ImageView front = placePattern(diy, 0);
		assertEquals(List.of(1f, 123f, 117f), place(front));
		// The drag moves by (20, 30), taking the pattern from (123, 117) to (143, 147).
		drag(diy, 130, 170, 150, 200);
		assertEquals(List.of(1f, 143f, 147f), place(front));
		// Traced: mid = 150 + 10 = 160, and scale 2 about (160, 200) gives left 160 - 2 × (160 -
		// 143) = 126 and top 200 - 2 × (200 - 147) = 94.
		pinch(diy, 150, 200, 20, 40);
		assertEquals(List.of(2f, 126f, 94f), place(front));
		// Going to the back writes the front to open.png, hides the front pattern and loads the
		// back of the chosen shirt into the preview.
		diy.findViewById(R.id.bt_backSide).performClick();
		assertTrue(new File(DIR, "open.png").length() > 0);
		assertEquals(View.GONE, front.getVisibility());
		waitFor(() -> shows(preview, "diy2_black_back.png"));
		placePattern(diy, 1);
		// Coming back to the front writes the back pattern to obverse.png.
		diy.findViewById(R.id.bt_frontSide).performClick();
		assertTrue(new File(DIR, "obverse.png").length() > 0);

		// Saving shows an alert. The newest design on the server then carries theme, style and
		// colour in its title, the price and both uploaded images.
		assertEquals("保存成功", alertAfter(diy.findViewById(R.id.btn_order)));
		JSONObject design = designs().getJSONObject(0);
		assertEquals("夏日清新设计 · V领短袖黑色", design.getString("title"));
		assertEquals("69.00", design.getString("price"));
		assertFalse(design.getString("front_img").isEmpty() || design.getString("back_img").isEmpty());

		// The order form shows the same price. The editor's size is preselected in the child grid,
		// and picking an adult size clears it, so one mark spans both grids.
		diy.findViewById(R.id.bt_order).performClick();
		Orders_ModifyDetailActivity form = launch(Orders_ModifyDetailActivity.class, nextStarted());
		assertTrue(texts(form.getWindow().getDecorView()).contains("￥69.0"));
		GridView child = (GridView) form.findViewById(R.id.child_grid), adult = (GridView) form.findViewById(R.id.adult_grid);
		frame();
		assertTrue(checked(child.getChildAt(0).findViewById(R.id.gird_size_textview))); // the editor's size 110
		adult.performItemClick(adult.getChildAt(2), 2, 0);
		frame();
		assertFalse(checked(child.getChildAt(0).findViewById(R.id.gird_size_textview)));
		assertTrue(checked(adult.getChildAt(2).findViewById(R.id.gird_size_textview)));
		assertEquals("下单成功", submit(form));
		assertEquals("夏日清新（DIY）", orders().getJSONObject(0).getString("title"));

		diy.findViewById(R.id.ib_menu).performClick();
		latestPopup().getContentView().findViewById(R.id.share_boxImage).performClick();
		assertEquals(SharingBoxActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void ownPhotoDiyPlacesPhotosUploadsAndOrders() throws Exception {
		loggedInAccount();
		MenuActivity menu = startApp();
		menu.findViewById(R.id.title_button).performClick();
		Home_CustomDIYActivity diy = launch(Home_CustomDIYActivity.class, nextStarted());
		ImageView preview = (ImageView) diy.findViewById(R.id.preview_image);
		waitFor(() -> shows(preview, "diy1_white_front.png"));
		// Gives the editor a second before the latest popup is taken to be its source menu.
		pass(1000);
		// Registered under the media store authority before the camera result arrives, so provider
		// calls made while that result is handled reach this provider.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		latestPopup().getContentView().findViewById(R.id.camera_option).performClick();
		Intent camera = nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes a real picture at the path the editor asked the camera to fill; the crop request
		// must name that file.
		Files.copy(Paths.get("stubs/server/pictures/theme1.png"), new FileOutputStream("/sdcard/capture.jpg"));
		shadowOf(diy).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(Uri.fromFile(new File("/sdcard/capture.jpg")), crop(diy));
		ImageView front = (ImageView) lastChild(diy, R.id.canvas_layout);
		assertEquals(List.of(1f, 123f, 117f), place(front));
		// A drag by (20, 30) moves the photo from (123, 117) to (143, 147).
		drag(diy, 130, 200, 150, 230);
		assertEquals(List.of(1f, 143f, 147f), place(front));

		// The back tab saves the front to open.png. A gallery photo then lands on the back,
		// visible, while the front photo is hidden.
		diy.findViewById(R.id.back_tab).performClick();
		assertTrue(new File(DIR, "open.png").length() > 0);
		Uri photo = Uri.parse("content://media/external/images/media/7");
		assertEquals(photo, pickPhoto(diy, photo));
		assertEquals(View.VISIBLE, lastChild(diy, R.id.canvas_layout).getVisibility());
		assertEquals(View.GONE, front.getVisibility());
		// Style 2, then colour index 2, switch the preview to the red back of style 2.
		diy.findViewById(R.id.style_menu_button).performClick();
		chooseStyle(2, R.id.category_list_grid, R.id.category_confirm_button);
		waitFor(() -> shows(preview, "diy2_white_back.png"));
		GridView colors = (GridView) diy.findViewById(R.id.pattern_categories_grid);
		colors.performItemClick(colors.getChildAt(2), 2, 0);
		waitFor(() -> shows(preview, "diy2_red_back.png"));

		assertEquals("保存成功", alertAfter(diy.findViewById(R.id.submit_button)));
		JSONObject design = designs().getJSONObject(0);
		assertEquals("我的设计 · V领短袖红色", design.getString("title"));
		assertFalse(design.getString("front_img").isEmpty() || design.getString("back_img").isEmpty());
		diy.findViewById(R.id.order_button).performClick();
		Orders_ModifyDetailActivity form = launch(Orders_ModifyDetailActivity.class, nextStarted());
		assertTrue(texts(form.getWindow().getDecorView()).contains("￥69.0"));
		assertEquals("下单成功", submit(form));
		assertEquals("我的DIY", orders().getJSONObject(0).getString("title"));

		// Each page option opens a web screen whose title plus loaded HTML must equal the page's
		// title and the server's content for it.
		assertEquals("定制要求" + content("customized"), page(diy, R.id.requirements_option));
		assertEquals("服务" + content("service"), page(diy, R.id.service_option));
		diy.findViewById(R.id.share_image).performClick();
		latestPopup().getContentView().findViewById(R.id.share_option3).performClick();
		assertEquals(SharingBoxActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void myDiyListsDesignsBrowsesOrdersAndRefreshes() throws Exception {
		loggedInAccount();
		// Saved before the app starts, so the first load of the list already holds one design.
		saveDesign("1");
		// A new install: no theme page or editor has stored sizes; 我的DIY asks for the DIY sizes.
		MenuActivity menu = startApp();
		ListView list = (ListView) open(menu, "我的DIY").findViewById(R.id.item_list_view);
		// The wait needs both the single row and a filled DIY sizes table, as fetched by the list
		// screen.
		waitFor(() -> HomeListTest.dataRows(list) == 1
				&& !new DatabaseHelper(menu).querySizes("select * from T_DIY_Szie", null).isEmpty());
		frame();
		JSONObject design = designs().getJSONObject(0);
		// The first data row's child index is the header count minus the first visible position.
		// For example, one header and first visible 0 give child 1.
		View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		assertEquals(List.of(design.getString("title"), "￥" + design.getString("price"), design.getString("time"),
				"提交预定"), texts(row));
		ImageView picture = (ImageView) row.findViewById(R.id.Right_Order_Goods_Pic);
		String front = design.getString("front_img");
		waitFor(() -> showsUrl(picture, front));

		// Tapping the row's picture opens the browser with two items, front and back, the first
		// showing the front URL.
		picture.performClick();
		Home_DIYBrowse browse = launch(Home_DIYBrowse.class, nextStarted());
		BannerView banner = (BannerView) browse.findViewById(R.id.picture_view);
		assertEquals(2, banner.items.size());
		waitFor(() -> showsUrl(cell(banner), front));

		// Ordering from the row carries the design's title and price into the order.
		row.findViewById(R.id.Order_Goods_State).performClick();
		Orders_ModifyDetailActivity form = launch(Orders_ModifyDetailActivity.class, nextStarted());
		assertEquals("下单成功", submit(form));
		JSONObject order = orders().getJSONObject(0);
		assertEquals(design.getString("title"), order.getString("title"));
		assertEquals(design.getString("price"), order.getString("price"));

		// A second design shows up only after the list is pulled down.
		saveDesign("2");
		HomeListTest.pull(list);
		waitFor(() -> HomeListTest.dataRows(list) == 2);
	}

	@Test
	public void composedPictureShowsCachedBitmapAndCloses() {
		Bitmap composed = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		AppCache.setShareBitmap(composed);
		Home_DIYPictureOK screen = launch(Home_DIYPictureOK.class, new Intent());
		assertEquals("查看搭配图", ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
		ImageView shown = (ImageView) screen.findViewById(R.id.resultImage);
		// The screen shows the very bitmap stored in AppCache, the same object.
		assertSame(composed, ((BitmapDrawable) shown.getDrawable()).getBitmap());
		screen.findViewById(R.id.back_button).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void browserShowsSavedFilesElseGivenUrls() throws Exception {
		// Only obverse.png is written, so the "DIY" browser, which reads the saved files, shows
		// one item. That item has its indicator and the 30 px wide bitmap as the cell background.
		DIR.mkdirs();
		Bitmap back = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(new File(DIR, "obverse.png"))) {
			back.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Home_DIYBrowse saved = launch(Home_DIYBrowse.class, new Intent().putExtra("tyle", "DIY"));
		BannerView banner = (BannerView) saved.findViewById(R.id.picture_view);
		assertEquals(1, banner.items.size());
		assertTrue(banner.indicator.isShown());
		assertEquals(30, ((BitmapDrawable) cell(banner).getBackground()).getBitmap().getWidth());

		String url = ApiServer.BASE + "static/album101a.png";
		// With "ksDIY" the browser takes its pictures from the URL extras. The empty back_img adds
		// no item.
		Home_DIYBrowse remote = launch(Home_DIYBrowse.class,
				new Intent().putExtra("front_img", url).putExtra("back_img", "").putExtra("tyle", "ksDIY"));
		BannerView urls = (BannerView) remote.findViewById(R.id.picture_view);
		assertEquals(1, urls.items.size());
		waitFor(() -> showsUrl(cell(urls), url));
		remote.findViewById(R.id.back_button).performClick();
		assertTrue(remote.isFinishing());
	}

	// ---- shared with DiyRulesTest -------------------------------------------------------------

	/** External storage as a device has it: mounted at /sdcard. */
	static void mountSdcard() {
		// The folder is made on the plain path, and then the environment reports /sdcard as
		// mounted external storage.
		DIR.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Removes the pictures the editors and the tests write. */
	static void removeFiles() {
		// Files go first because File.delete removes a directory only when it is empty.
		new File(DIR, "open.png").delete();
		new File(DIR, "obverse.png").delete();
		DIR.delete();
		new File("/sdcard/capture.jpg").delete();
	}

	/** From the home list, the first theme's page, and its customize button's editor once loaded. */
	static Home_DIYCustomizeActivity openThemeDiy() {
		// The theme page's top button opens the editor. Three colours in its grid mean its
		// catalogue has loaded.
		openTheme(startApp()).findViewById(R.id.topButton).performClick();
		Home_DIYCustomizeActivity diy = launch(Home_DIYCustomizeActivity.class, nextStarted());
		GridView colors = (GridView) diy.findViewById(R.id.categorygrid);
		waitFor(() -> colors.getAdapter() != null && colors.getAdapter().getCount() == 3);
		return diy;
	}

	/** The first theme's page from the home list, once its patterns show. */
	static Home_SampleActivity openTheme(MenuActivity menu) {
		ListView list = (ListView) menu.findViewById(R.id.home_fragment_list);
		waitFor(() -> HomeListTest.dataRows(list) == 3);
		// Position 1 is the first theme's row, with the list's header ahead of it.
		list.performItemClick(null, 1, 0);
		Home_SampleActivity sample = launch(Home_SampleActivity.class, nextStarted());
		GridView patterns = (GridView) sample.findViewById(R.id.singlePage_grid);
		waitFor(() -> patterns.getAdapter() != null && patterns.getAdapter().getCount() == 2);
		return sample;
	}

	/** Picks the theme's pattern at index in the pattern panel and confirms: the placed picture. */
	static ImageView placePattern(Home_DIYCustomizeActivity diy, int index) {
		diy.findViewById(R.id.bt_size).performClick();
		View panel = latestPopup().getContentView();
		GridView grid = (GridView) panel.findViewById(R.id.sizegrid);
		// Waits for both pattern cells and for the chosen cell's picture to be a loaded bitmap, so
		// the tap picks a ready pattern.
		waitFor(() -> grid.getChildCount() == 2 && ((ImageView) grid.getChildAt(index)
				.findViewById(R.id.Left_item_Pic)).getDrawable() instanceof BitmapDrawable);
		grid.performItemClick(grid.getChildAt(index), index, 0);
		panel.findViewById(R.id.bt_submit).performClick();
		frame();
		// The newest child of the canvas is the picture just placed.
		return (ImageView) lastChild(diy, R.id.canvasview);
	}

	/** In the open style panel, taps the style at index (1-based), checks the marks, confirms. */
	static void chooseStyle(int number, int gridId, int confirmId) {
		View panel = latestPopup().getContentView();
		GridView grid = (GridView) panel.findViewById(gridId);
		frame();
		// The style number is 1-based, so style 2 is cell index 1. The frame before the tap makes
		// sure the cells exist.
		grid.performItemClick(grid.getChildAt(number - 1), number - 1, 0);
		frame();
		for (int i = 0; i < grid.getChildCount(); i++)
			assertEquals(i == number - 1, grid.getChildAt(i).findViewById(R.id.Tip_Green).isShown());
		panel.findViewById(confirmId).performClick();
	}

	/** The gallery choice of the source menu: picks the photo, then answers the crop it asks. */
	static Uri pickPhoto(Home_CustomDIYActivity diy, Uri photo) {
		// The collapse button opens the source menu as a popup.
		diy.findViewById(R.id.collapse_button).performClick();
		latestPopup().getContentView().findViewById(R.id.pick_photo_option).performClick();
		Intent pick = nextStarted();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returns the picked Uri to the editor, which then asks for a crop that crop answers.
		shadowOf(diy).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		return crop(diy);
	}

	/** Answers the crop the editor asked for with a 150 x 150 picture in a colour of its own; the picture it was asked for. */
	static Uri crop(Activity diy) {
		Intent crop = nextStarted();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap picture = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		// The alpha byte is forced to full so the colour is opaque. The Uri's hash sets the rest,
		// so different photos get different colours.
		picture.eraseColor(0xFF000000 | crop.getData().hashCode());
		// The cropped picture returns as a Bitmap in the "data" extra, and the frame lets the
		// editor place it.
		shadowOf(diy).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		frame();
		return crop.getData();
	}

	/** The device's media provider, as far as Android asks it: the scan of the camera's output file. */
	public static class Media extends ContentProvider {
		/**
		 * Returns the same media Uri under EXTRA_STREAM for any method. The other overrides return
		 * only null, 0 or true, enough for the provider to be created.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** The source menu's page choice: the title and the HTML the opened page shows. */
	static String page(Home_CustomDIYActivity diy, int option) {
		diy.findViewById(R.id.collapse_button).performClick();
		latestPopup().getContentView().findViewById(option).performClick();
		Home_DIY_RequirementsActivity page = launch(Home_DIY_RequirementsActivity.class, nextStarted());
		WebView web = (WebView) page.findViewById(R.id._info_content_webView);
		// Waits until the WebView has received its loadDataWithBaseURL call.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return ((TextView) page.findViewById(R.id.title_text)).getText() + shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	static String content(String page) throws Exception {
		// Posts an empty body to Api/Other/<page> and returns data.content, the HTML the page is
		// expected to show.
		return new JSONObject(post("index.php/Api/Other/" + page, "")).getJSONObject("data").getString("content");
	}

	/** The order form's submit, with the address typed: the message of the alert that follows. */
	static String submit(Orders_ModifyDetailActivity form) {
		((EditText) form.findViewById(R.id.address)).setText("上海路1号");
		return alertAfter(form.findViewById(R.id.submit));
	}

	/** Clicks the view and returns the message of the alert that then opens. */
	static String alertAfter(View button) {
		// Remembers the current latest dialog, so the wait ends only when a newer one appears, not
		// on an alert from an earlier step.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		button.performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The logged-in account's designs the stand-in holds, newest first. */
	static JSONArray designs() throws Exception {
		return new JSONObject(post("index.php/Api/Txu/diyList", auth())).getJSONArray("data");
	}

	static JSONArray orders() throws Exception {
		return new JSONObject(post("index.php/Api/Txu/orderList", auth())).getJSONArray("data");
	}

	/** Saves an own-photo design on both sides in the given DIY style, white, for the logged-in account. */
	static void saveDesign(String style) throws Exception {
		// Both sides upload the bytes of theme2.png. The synchronous client means the design
		// exists on the server once this returns.
		byte[] png = Files.readAllBytes(Paths.get("stubs/server/pictures/theme2.png"));
		RequestParams params = new RequestParams();
		// The account's uid and key come from the app's preferences.
		params.put("uid", pref("TX_Uid"));
		params.put("key", pref("TX_key"));
		params.put("pattern_id", "-1");
		params.put("style_id", style);
		params.put("color_id", "1");
		params.put("front_img", new ByteArrayInputStream(png), "tx.jpg");
		params.put("back_img", new ByteArrayInputStream(png), "tx.jpg");
		new SyncHttpClient().post(ApiServer.BASE + "index.php/Api/Txu/diy", params, new AsyncHttpResponseHandler());
	}

	static PopupWindow latestPopup() {
		// The latest popup shown anywhere in the app, taken to be the one the last tap opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static View lastChild(Activity activity, int id) {
		ViewGroup group = (ViewGroup) activity.findViewById(id);
		// The last child is the picture added most recently.
		return group.getChildAt(group.getChildCount() - 1);
	}

	/** The picture of the banner's first cell. */
	static ImageView cell(BannerView banner) {
		frame();
		// The frame lets the gallery lay out its cells. The picture is the first child of the
		// first cell.
		return (ImageView) ((ViewGroup) banner.gallery.getChildAt(0)).getChildAt(0);
	}

	/** Lets the screen lay out and draw. */
	static void frame() {
		pass(50);
	}

	/** Whether the frame of a grid cell carries the checked mark. */
	static boolean checked(View cell) {
		// Compares the resource id the cell's background drawable was created from.
		return shadowOf(cell.getBackground()).getCreatedFromResId() == R.drawable.round_recangle_checked;
	}

	/** Scale, left and top of a placed picture. */
	static List<Float> place(ImageView picture) {
		float[] v = new float[9];
		// Values 0, 2 and 5 are MSCALE_X, MTRANS_X and MTRANS_Y. Only the x scale is read.
		picture.getImageMatrix().getValues(v);
		return List.of(v[0], v[2], v[5]);
	}

	/** One finger from (x0, y0) to (x1, y1), in screen coordinates. */
	static void drag(Activity a, float x0, float y0, float x1, float y1) {
		// All three events share one down time, 10 ms apart. A single ACTION_MOVE jumps straight
		// to the end point.
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** Two fingers on a row through (x, y), from apart to spread apart px, centred on x + apart / 2. */
	static void pinch(Activity a, float x, float y, float apart, float spread) {
		// For example, x 130, apart 20 and spread 40: the fingers start at 130 and 150 and end at
		// 120 and 160, with the midpoint at 140 throughout.
		float mid = x + apart / 2;
		a.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, y, x));
		// ORing in 1 << 8 puts pointer index 1 in the action's index bits, so the second finger
		// goes down here and up below.
		a.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << 8, y, x, x + apart));
		a.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, y, mid - spread / 2, mid + spread / 2));
		a.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP | 1 << 8, y, mid - spread / 2, mid + spread / 2));
		// The gesture ends with the first finger alone, at its spread position.
		a.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, y, mid - spread / 2));
	}

	static MotionEvent fingers(int action, float y, float... xs) {
		// Pointers get ids 0, 1, ... in order, all on the same row y.
		PointerProperties[] props = new PointerProperties[xs.length];
		PointerCoords[] coords = new PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			props[i] = new PointerProperties();
			props[i].id = i;
			coords[i] = new PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = y;
		}
		long t = SystemClock.uptimeMillis();
		// Precision is 1, and meta state, buttons, edge flags, device, source and flags are all 0.
		return MotionEvent.obtain(t, t, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Whether the view shows the stand-in's catalogue picture of that name. */
	static boolean shows(ImageView view, String picture) {
		return showsUrl(view, ApiServer.BASE + "static/" + picture);
	}

	static boolean showsUrl(ImageView view, String url) {
		// The drawable's bitmap must be one of those cached for this URL, so a placeholder or
		// another URL's picture fails.
		return view.getDrawable() instanceof BitmapDrawable && MemoryCacheUtil.findCachedBitmapsForImageUri(url,
				ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) view.getDrawable()).getBitmap());
	}
}
