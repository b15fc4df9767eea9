/*
 * Robolectric tests of the theme page and of the side menu's 我的喜欢 and 客户服务 screens, run end to end
 * against the test API server through ShopTestCase helpers. Each test starts the app or a theme
 * page and waits until asynchronous replies have filled the views. It then taps views and checks
 * texts, drawable resource ids, started intents and the server's state, which it reads back with
 * post. Clicks do not start activities by themselves: nextStarted hands back the intent a click
 * started, and launch brings it up, so its extras can be checked first. The nested shadow classes
 * keep what the app passes to the WeChat and Weibo SDK classes in static fields that the share
 * tests read back.
 */
package cn.evmerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.evmerix.Activity.Home_SampleActivity;
import cn.evmerix.Activity.SharingBoxActivity;
import cn.evmerix.PictureView.ImageItem;
import cn.evmerix.PictureView.BannerView;
import cn.evmerix.ResideMenu.MenuActivity;
import cn.evmerix.aishangtixue.R;
import cn.evmerix.model.AppCache;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.UMImage;

/** Theme page, like, my likes, share, customer service. */
public class CatalogueTest extends ShopTestCase {

	/** A home row opens the theme page; goods, patterns, gallery, tabs, comments, back. */
	@Test
	public void themePageShowsGoodsPatternsTabsAndComments() throws Exception {
		MenuActivity menu = startApp();
		ListView list = (ListView) menu.findViewById(R.id.home_fragment_list);
		// The home list fills from a server reply, so the click waits until three data rows exist;
		// position 1 then opens the theme with id 1.
		waitFor(() -> HomeListTest.dataRows(list) == 3);
		list.performItemClick(null, 1, 0);
		Intent intent = nextStarted();
		assertEquals("1", intent.getStringExtra("theme_id"));
		Home_SampleActivity page = launch(Home_SampleActivity.class, intent);
		assertEquals("夏日清新", ((TextView) page.findViewById(R.id.home_subject_titleText)).getText().toString());
		// shown returns once the gallery holds a decoded picture, by which time the price and
		// intro texts below are expected to be set.
		BannerView gallery = shown(page);
		assertEquals("￥59", ((TextView) page.findViewById(R.id.priceText)).getText().toString());
		assertEquals("纯棉圆领T恤，夏日清新系列，透气柔软，适合日常穿着。",
				((TextView) page.findViewById(R.id.intro_titleText)).getText().toString());
		// Only the file name is checked, so the assertions do not depend on the server's base
		// address.
		assertTrue(url(gallery, 0).endsWith("/album101a.png"));
		assertTrue(url(gallery, 1).endsWith("/album101b.png"));

		GridView grid = (GridView) page.findViewById(R.id.singlePage_grid);
		assertEquals(2, grid.getAdapter().getCount());
		// Tapping the second pattern cell reloads the gallery with that pattern's pictures and
		// moves the green marker from cell 0 to cell 1; settle runs the queued UI work first.
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		settle();
		assertTrue(url(gallery, 0).endsWith("/album102a.png"));
		assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.Tip_Green).getVisibility());
		assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.Tip_Green).getVisibility());

		ViewPager pager = (ViewPager) page.findViewById(R.id.selections_viewPager);
		RadioGroup tabs = (RadioGroup) page.findViewById(R.id.selection_tabGroup);
		// The pager opens on page 1 with linkTab checked; tab taps must move the pager and swipes
		// must move the checked tab, so the link is exercised in both directions.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.id.linkTab, tabs.getCheckedRadioButtonId());
		page.findViewById(R.id.singleTab).performClick();
		assertEquals(0, pager.getCurrentItem());
		// Each swipe moves one page: 0 to 1, then 1 to 2, which must check commentTab.
		swipeLeft(pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.id.linkTab, tabs.getCheckedRadioButtonId());
		swipeLeft(pager);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(R.id.commentTab, tabs.getCheckedRadioButtonId());
		// Going to page 0 and then straight to commentTab shows that one tab tap can jump two
		// pages.
		page.findViewById(R.id.singleTab).performClick();
		page.findViewById(R.id.commentTab).performClick();
		assertEquals(2, pager.getCurrentItem());

		ListView comments = (ListView) page.findViewById(R.id.commentList_view);
		List<String> shown = new ArrayList<String>();
		// Each row is built through the adapter rather than read from laid-out children, so every
		// comment is covered however many rows fit on screen.
		for (int i = 0; i < comments.getAdapter().getCount(); i++)
			shown.addAll(texts(comments.getAdapter().getView(i, null, comments)));
		assertTrue(shown.toString(), shown.containsAll(List.of("演示用户", "面料舒服，图案很清新。", "小明", "颜色很正，尺码合适。")));
		page.findViewById(R.id.title_backButton).performClick();
		assertTrue(page.isFinishing());
	}

	/** Logged out the refusal shows and nothing changes; logged in the heart likes, then unlikes. */
	@Test
	public void heartLikesAndUnlikesThePattern() throws Exception {
		// The pattern shown for theme 2 is 201, which the favorite checks below look for.
		Home_SampleActivity page = themePage("2", "国潮图腾");
		shown(page);
		ImageView heart = (ImageView) page.findViewById(R.id.zoomIcon);
		assertEquals(R.drawable.home_zoom_icon_n, icon(heart));
		// While logged out, the tap gives an alert; answer taps its OK button and returns the
		// message, and the icon must stay as it was.
		heart.performClick();
		assertEquals("请先登录", answer());
		assertEquals(R.drawable.home_zoom_icon_n, icon(heart));

		loggedInAccount();
		heart.performClick();
		assertEquals("喜欢成功", answer());
		assertEquals(R.drawable.like, icon(heart));
		// post returns the reply body, so after the like the server's favorite list is searched
		// for pattern 201.
		assertTrue(post("index.php/Api/Txu/patternFavorite", auth()).contains("\"pattern_id\":\"201\""));
		// The second tap unlikes: the icon becomes the unlike drawable rather than the initial
		// one, and 201 leaves the server list.
		heart.performClick();
		assertEquals("取消喜欢", answer());
		assertEquals(R.drawable.unlike, icon(heart));
		assertFalse(post("index.php/Api/Txu/patternFavorite", auth()).contains("\"pattern_id\":\"201\""));
	}

	/** 我的喜欢 lists the liked patterns; a row opens its theme page shown as liked; pulling reloads. */
	@Test
	public void myLikesListOpensLikedPatternAndRefreshes() throws Exception {
		loggedInAccount();
		// The like is made on the server before the app starts, so the list's first load already
		// holds exactly one row.
		post("index.php/Api/Txu/patternCollect", auth() + "&pattern_id=202");
		MenuActivity menu = startApp();
		open(menu, "我的喜欢");
		ListView list = (ListView) menu.findViewById(R.id.right_menu_my_like_listview);
		// The adapter may still be null when the screen opens; checking it first keeps the wait
		// from throwing.
		waitFor(() -> list.getAdapter() != null && HomeListTest.dataRows(list) == 1);
		// Adapter positions start with the header views, so getHeaderViewsCount is the index of
		// the first data row.
		List<String> row = texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list));
		assertTrue(row.toString(), row.containsAll(List.of("龙纹", "￥69")));

		list.performItemClick(null, 1, 0);
		Intent intent = nextStarted();
		// A row from the like list opens the page by pattern_id, not theme_id, and the page must
		// show the liked icon home_zoom_icon_p.
		assertEquals("202", intent.getStringExtra("pattern_id"));
		Home_SampleActivity page = launch(Home_SampleActivity.class, intent);
		BannerView gallery = shown(page);
		assertEquals("￥69", ((TextView) page.findViewById(R.id.priceText)).getText().toString());
		assertEquals(R.drawable.home_zoom_icon_p, icon((ImageView) page.findViewById(R.id.zoomIcon)));
		assertTrue(url(gallery, 0).endsWith("/album202a.png"));

		// A like added only on the server must appear after the pull, so the pull has to reload
		// from the server and not just reread the cached table.
		post("index.php/Api/Txu/patternCollect", auth() + "&pattern_id=301");
		HomeListTest.pull(list);
		waitFor(() -> HomeListTest.dataRows(list) == 2);
	}

	/** The share popup hands the gallery's picture to WeChat (moments, friend) and to Weibo. */
	@Test
	@Config(instrumentedPackages = "com.tencent.mm.sdk.openapi", shadows = { WeChatApi.class, WeChatPicture.class })
	public void sharePopupHandsPictureToWeChatAndWeibo() throws Exception {
		// The Config makes Robolectric instrument the WeChat SDK package, so WeChatApi and
		// WeChatPicture replace its factory and image object.
		Home_SampleActivity page = themePage("3", "星空物语");
		BannerView gallery = shown(page);
		// This is the bitmap object the gallery shows; the assertSame checks below prove that this
		// very object reaches each share target.
		Bitmap picture = ((BitmapDrawable) gallery.getCurrentImageView().getDrawable()).getBitmap();
		PopupWindow popup = sharePopup(page);
		popup.getContentView().findViewById(R.id.shareIcon1).performClick();
		// In the WeChat SDK, scene 1 is the timeline (moments) scene and 0 is the session (friend)
		// scene.
		assertEquals(1, WeChatApi.sent.scene);
		assertSame(picture, WeChatPicture.last);
		View friend = popup.getContentView().findViewById(R.id.shareIcon2);
		assertEquals("微信好友", friend.getContentDescription());
		// Clearing last makes the next assertSame prove that the friend share built its own image
		// object.
		WeChatPicture.last = null;
		friend.performClick();
		assertEquals(0, WeChatApi.sent.scene);
		assertSame(picture, WeChatPicture.last);

		// The Weibo icon must start SharingBoxActivity and nothing else; the null check catches a
		// second started intent.
		popup.getContentView().findViewById(R.id.shareIcon3).performClick();
		Intent intent = nextStarted();
		assertEquals(SharingBoxActivity.class.getName(), intent.getComponent().getClassName());
		assertNull(nextStarted());
		SharingBoxActivity box = launch(SharingBoxActivity.class, intent);
		ImageView preview = (ImageView) box.findViewById(R.id.preview);
		assertSame(picture, ((BitmapDrawable) preview.getDrawable()).getBitmap());
		SocializeEntity weibo = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL).getEntity();
		// The Umeng entity is fetched by its descriptor; clearing its image first lets the later
		// non-null check prove that send set it.
		weibo.setShareImage(null);
		((EditText) box.findViewById(R.id.input)).setText("星空真好看");
		box.findViewById(R.id.send).performClick();
		// The shared text is the fixed tag and slogan followed by the typed words.
		assertEquals("#爱尚T恤#定制你的专属T恤！星空真好看", weibo.getShareContent());
		assertTrue(weibo.getShareImage() != null);
		// Send ends with the failure toast in this run, yet the content and image are already set
		// on the entity.
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

		// A new popup is opened, and its cancel button must dismiss it.
		popup = sharePopup(page);
		popup.getContentView().findViewById(R.id.pre_bottomCancelButton).performClick();
		assertFalse(popup.isShowing());
	}

	/** 客户服务 shows the HTML of Api/Other/service. */
	@Test
	public void customerServiceShowsServiceHtml() {
		MenuActivity menu = startApp();
		open(menu, "客户服务");
		WebView web = (WebView) menu.findViewById(R.id.webview_service);
		// The page text arrives through loadDataWithBaseURL, which the WebView shadow records, so
		// the wait ends once the service reply has been loaded.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("客服电话：400-000-0000（9:00-21:00）"));
		assertEquals("客户服务", ((TextView) menu.findViewById(R.id.title_text)).getText().toString());
	}

	/** Starts the app and opens the theme page with the extras a home row puts. */
	static Home_SampleActivity themePage(String themeId, String title) {
		// startApp runs first so the page opens over a running app, as it does when a home row is
		// tapped; the intent carries the same theme_id and title extras and the clear-top flag.
		startApp();
		return launch(Home_SampleActivity.class, new Intent(RuntimeEnvironment.getApplication(), Home_SampleActivity.class)
				.putExtra("theme_id", themeId).putExtra("title", title).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	/** Waits for the theme page's goods and the gallery's first picture, and gives the gallery. */
	static BannerView shown(Home_SampleActivity page) {
		BannerView gallery = (BannerView) page.findViewById(R.id.PictureGallery);
		// Only a BitmapDrawable counts as a shown picture; a missing image view, or any other
		// drawable, keeps the wait going.
		waitFor(() -> gallery.getCurrentImageView() != null && gallery.getCurrentImageView().getDrawable() instanceof BitmapDrawable);
		return gallery;
	}

	/** The address of the gallery's i-th picture. */
	static String url(BannerView gallery, int i) throws Exception {
		// The url field is read by reflection with setAccessible, so the read works whatever the
		// field's access.
		Field url = ImageItem.class.getDeclaredField("url");
		url.setAccessible(true);
		return (String) url.get(gallery.items.get(i));
	}

	/**
	 * Icons are compared by the resource id that the drawable shadow recorded when the drawable
	 * was created, so the tests check which resource was set, not pixels.
	 */
	static int icon(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** Waits for the reply's alert, taps its OK button and gives its message. */
	static String answer() {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// Resetting before the click means the next answer waits for a new alert instead of
		// returning this one again.
		ShadowAlertDialog.reset();
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// pass(0) lets the work queued by the click run before the message is read.
		pass(0);
		return shadowOf(alert).getMessage().toString();
	}

	static PopupWindow sharePopup(Home_SampleActivity page) {
		page.findViewById(R.id.title_menuButton).performClick();
		// The popup comes from the application shadow's latest popup, which is the one the menu
		// button has just shown.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}


	/** A finger drags the view from right to left. */
	static void swipeLeft(View view) {
		// Worked example for a width of 360: down at x 350, then eight moves at x 350 minus
		// i*340/8, giving 308, 265 … 10 at 10 ms steps, then up at x 10 after 100 ms, with y
		// always 50. settle then lets the pager finish scrolling.
		long t = SystemClock.uptimeMillis();
		int w = view.getWidth();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 10, 50, 0));
		for (int i = 1; i <= 8; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w - 10 - i * (w - 20) / 8, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 50, 0));
		settle();
	}

	/** Sharing from a DIY editor: the Weibo box shows and shares the saved design, not a theme page's picture. */
	@Test
	@Config(instrumentedPackages = "com.umeng.socialize.media", shadows = WeiboPicture.class)
	public void diyShareBoxSharesTheSavedDesign() throws Exception {
		DiyTest.mountSdcard();
		// A 30 by 20 PNG is written as open.png in the DIY folder while AppCache holds a 5 by 5
		// share bitmap, so a width of 30 in the preview and in the uploaded bytes shows the saved
		// design was used.
		try (FileOutputStream out = new FileOutputStream(new File(DiyTest.DIR, "open.png"))) {
			Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		try {
			AppCache.setShareBitmap(Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888));
			// The box is opened with tyle set to DIY, as a DIY editor's share would open it.
			SharingBoxActivity box = launch(SharingBoxActivity.class, new Intent().putExtra("tyle", "DIY"));
			ImageView preview = (ImageView) box.findViewById(R.id.preview);
			assertEquals(30, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
			box.findViewById(R.id.send).performClick();
			assertEquals(30, BitmapFactory.decodeByteArray(WeiboPicture.last, 0, WeiboPicture.last.length).getWidth());
		} finally {
			// The written file is removed even when an assertion fails.
			DiyTest.removeFiles();
		}
	}

	/** Records the encoded picture the app attaches to a Weibo share. */
	@Implements(value = UMImage.class, isInAndroidSdk = false)
	public static class WeiboPicture {
		/**
		 * Static, so it keeps the last constructor's bytes until they are overwritten; this test
		 * reads it right after send.
		 */
		static byte[] last;

		@Implementation
		protected void __constructor__(Context context, byte[] bytes) {
			last = bytes;
		}
	}

	/** Records the request the app sends through the WeChat stand-in. */
	@Implements(value = WXAPIFactory.class, isInAndroidSdk = false)
	public static class WeChatApi {
		static SendMessageToWX.Req sent;

		@Implementation
		public static IWXAPI createWXAPI(Context context, String appId, boolean check) {
			// Every created API records the latest request in sent and answers false to both
			// registration and sending.
			return new IWXAPI() {
				public boolean registerApp(String id) {
					return false;
				}

				public boolean sendReq(SendMessageToWX.Req req) {
					sent = req;
					return false;
				}
			};
		}
	}

	/** Records the picture the app puts into a WeChat message. */
	@Implements(value = WXImageObject.class, isInAndroidSdk = false)
	public static class WeChatPicture {
		static Bitmap last;

		@Implementation
		protected void __constructor__(Bitmap bitmap) {
			// The bitmap reference itself is kept, so assertSame compares object identity.
			last = bitmap;
		}
	}
}
