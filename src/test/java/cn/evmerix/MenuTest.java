/*
 * Drives MenuActivity under Robolectric through its side menu, title bar, avatar popup and back
 * key. Each test taps views, then checks several things: which fragment fills the main container,
 * what the title bar shows, which intent was started, and which toasts, dialogs and receivers the
 * shadows recorded. Login state is set before the activity starts, because the same taps lead
 * elsewhere when logged out. The static helpers at the end find the reside menu from one of its
 * items, read the current page, list registered receivers and press back; the receiver and back
 * helpers can be reused by other tests in the package.
 */
package cn.evmerix;

import static cn.evmerix.AccountTest.alert;
import static cn.evmerix.AccountTest.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.evmerix.Activity.Home_CustomDIYActivity;
import cn.evmerix.Activity.LoginActivity;
import cn.evmerix.Activity.RegisteredActivity;
import cn.evmerix.ResideMenu.ChangePasswordFragment;
import cn.evmerix.ResideMenu.DiyFragment;
import cn.evmerix.ResideMenu.HomeFragment;
import cn.evmerix.ResideMenu.MenuActivity;
import cn.evmerix.ResideMenu.MyLikeFragment;
import cn.evmerix.ResideMenu.MyOrdersFragment;
import cn.evmerix.ResideMenu.PersonalInfoFragment;
import cn.evmerix.ResideMenu.ServiceFragment;
import cn.evmerix.aishangtixue.R;
import cn.evmerix.cache.DatabaseHelper;
import com.special.ResideMenu.ResideMenu;
import shopserver.ApiServer;

/** Side menu and avatar. */
public class MenuTest extends ShopTestCase {

	/** The menu button opens the menu, each item switches page and title and closes it; title button DIY/home. */
	@Test
	public void itemsSwitchPagesAndTitleButtonGoesDiyOrHome() throws Exception {
		// Logged in first, so that the items needing an account open their pages instead of
		// LoginActivity.
		loggedInAccount();
		MenuActivity menu = startApp();
		// Looked up once and reused; its visibility is what tells whether the menu is open.
		View side = resideMenu(menu);
		TextView title = (TextView) menu.findViewById(R.id.title_text);
		TextView button = (TextView) menu.findViewById(R.id.title_button);
		// Pairs of menu label and expected fragment class, walked two at a time, so index i is a
		// label and i + 1 its class; the home pair sits at index 12.
		Object[] pages = { "我的喜欢", MyLikeFragment.class, "我的DIY", DiyFragment.class, "我的订单",
				MyOrdersFragment.class, "我的资料", PersonalInfoFragment.class, "重设密码", ChangePasswordFragment.class,
				"客户服务", ServiceFragment.class, "我的首页", HomeFragment.class };
		for (int i = 0; i < pages.length; i += 2) {
			// The menu must be closed at the start of every round, which also proves that the
			// previous item click closed it.
			assertEquals(View.GONE, side.getVisibility());
			menu.findViewById(R.id.title_bar_left_menu).performClick();
			assertEquals(View.VISIBLE, side.getVisibility());
			menuItem(menu.getWindow().getDecorView(), (String) pages[i]).performClick();
			// Lets the click's queued work run, so the fragment swap and the menu close are
			// finished before the asserts.
			settle();
			assertEquals(View.GONE, side.getVisibility());
			assertEquals(pages[i + 1], page(menu).getClass());
			// Only the home page shows a fixed title and the DIY button: i = 0 expects title 我的喜欢
			// and an empty button, while i = 12 expects 首页 and DIY.
			assertEquals(i == 12 ? "首页" : pages[i], title.getText().toString());
			assertEquals(i == 12 ? "DIY" : "", button.getText().toString());
		}

		// From a non-home page the first tap on the title button only goes home and turns the
		// button into DIY; the second tap, now on home, starts the DIY screen.
		open(menu, "客户服务");
		button.performClick();
		settle();
		assertEquals(HomeFragment.class, page(menu).getClass());
		assertEquals(List.of("首页", "DIY"), List.of(title.getText().toString(), button.getText().toString()));
		button.performClick();
		Intent diy = nextStarted();
		assertEquals(Home_CustomDIYActivity.class.getName(), diy.getComponent().getClassName());
		// Both extras are passed as strings, not numbers.
		assertEquals(List.of("0", "20"), List.of(diy.getStringExtra("Price"), diy.getStringExtra("inc_price")));
	}

	/**
	 * Logged out: the items that need a login, the avatar and the login button open LoginActivity and
	 * leave the home page shown, its title button turned home; the register button opens RegisteredActivity;
	 * the title button goes home, then to DIY; back twice leaves.
	 */
	@Test
	public void loggedOutItemsLeadToLoginAndBackTwiceLeaves() {
		// No account is set up here, so the app runs logged out.
		MenuActivity menu = startApp();
		TextView title = (TextView) menu.findViewById(R.id.title_text);
		TextView button = (TextView) menu.findViewById(R.id.title_button);
		// Every item that needs a login starts LoginActivity and leaves the home page in place,
		// with its button still empty.
		for (String name : new String[] { "我的喜欢", "我的DIY", "我的订单", "我的资料", "重设密码" }) {
			open(menu, name);
			assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
			assertEquals(HomeFragment.class, page(menu).getClass());
			assertEquals(List.of("首页", ""), List.of(title.getText().toString(), button.getText().toString()));
		}
		menu.findViewById(R.id.iv_icon).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		menu.findViewById(R.id.button_login).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		menu.findViewById(R.id.button_settings).performClick();
		assertEquals(RegisteredActivity.class.getName(), nextStarted().getComponent().getClassName());
		// The first tap only turns the button into DIY; only the second tap starts the DIY
		// activity.
		button.performClick();
		assertEquals("DIY", button.getText().toString());
		button.performClick();
		assertEquals(Home_CustomDIYActivity.class.getName(), nextStarted().getComponent().getClassName());

		// A single back press only warns with a toast and keeps the activity; the second press
		// finishes it.
		back(menu);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isFinishing());
		back(menu);
		assertTrue(menu.isFinishing());
	}

	/**
	 * The avatar opens the popup; camera and gallery results go to the crop request; the crop's bitmap is
	 * shown, sent to uploadAvatar, and the message's OK reloads the profile with the uploaded image.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // bitmaps drawn and JPEG-encoded as on a device
	public void avatarCropIsUploadedAndProfileReloaded() throws Exception {
		loggedInAccount();
		Robolectric.buildContentProvider(Media.class).create("media");
		MenuActivity menu = startApp();
		menu.findViewById(R.id.title_bar_left_menu).performClick();
		ImageView avatar = (ImageView) menu.findViewById(R.id.iv_icon);

		avatar.performClick();
		// The popup is read back as the latest one the application shadow recorded.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals(List.of("拍照", "从相册选择", "取消"), texts(popup.getContentView()));
		popup.getContentView().findViewById(R.id.btn_take_photo).performClick();
		assertFalse(popup.isShowing());
		Intent camera = nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A cancelled camera result must start nothing; an OK result with no data intent still
		// goes on to the crop request.
		shadowOf(menu).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertNull(nextStarted());
		shadowOf(menu).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = nextStarted();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The camera path crops a file whose path ends in /xiaoma.jpg, whereas the gallery path
		// crops the picked URI itself.
		assertTrue(crop.getData().toString(), crop.getData().getPath().endsWith("/xiaoma.jpg"));

		avatar.performClick();
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btn_pick_photo).performClick();
		Intent gallery = nextStarted();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(menu).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		crop = nextStarted();
		assertEquals(picked, crop.getData());

		// A solid 150 by 150 bitmap, so any pixel, such as the centre (75, 75), equals rgb(200,
		// 30, 40) if the crop result is shown unchanged.
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.rgb(200, 30, 40));
		shadowOf(menu).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		Drawable shown = avatar.getDrawable();
		assertEquals(Color.rgb(200, 30, 40), ((BitmapDrawable) shown).getBitmap().getPixel(75, 75));
		ok(alert("头像上传成功"));

		// The upload counts as stored once the cached profile row's avatar URL points at the local
		// server.
		DatabaseHelper db = new DatabaseHelper(menu);
		waitFor(() -> db.queryPersonalInfo("select * from T_PersonalInformation", null).get(0).getAvatarUrl()
				.startsWith("http://127.0.0.1:8090/"));
		// Waits until the first drawable has been replaced by a newly loaded bitmap, which is the
		// reloaded profile image.
		waitFor(() -> avatar.getDrawable() != shown && avatar.getDrawable() instanceof BitmapDrawable);
		int pixel = ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(40, 40);
		// Compressed image data shifts the pixel values, so only a clearly red pixel is required
		// (red above 150, green below 80), not the exact colour.
		assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 150 && Color.green(pixel) < 80);

		prefs().putString("idname", ApiServer.BASE + "static/"); // a server that answers 404
		shadowOf(menu).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		ok(alert("头像上传失败，请稍后再试"));
		// After the failure message every dialog, the loading dialog included, must be closed.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			assertFalse(dialog.isShowing());
	}

	/** A page listens for its broadcasts while shown, again after the menu comes back; leaving releases all. */
	@Test
	public void pagesListenOnlyWhileShown() throws Exception {
		loggedInAccount();
		// A controller is used here so that pause, stop, restart and destroy can be driven one by
		// one.
		ActivityController<MenuActivity> menu = AccountTest.startMenu();
		// Each page is opened twice, so a repeated show that registered twice would appear as a
		// repeated name; ending on home leaves HomeReceiver as the page's receiver.
		for (String name : new String[] { "我的喜欢", "我的DIY", "我的订单", "我的喜欢", "我的DIY", "我的订单", "我的首页" })
			open(menu.get(), name);
		assertEquals(List.of("HomeReceiver", "MenuActivityReceiver"), receivers());
		// Stopping releases only the page's receiver; the activity keeps its own until destroy.
		menu.pause().stop();
		assertEquals(List.of("MenuActivityReceiver"), receivers());
		menu.restart().resume();
		assertEquals(List.of("HomeReceiver", "MenuActivityReceiver"), receivers());
		menu.pause().stop().destroy();
		assertEquals(List.of(), receivers());
	}

	// ---- helpers ----------------------------------------------------------------------------

	/** The device's media provider as far as the camera start needs it: a scanned file has no entry yet. */
	public static class Media extends ContentProvider {
		/**
		 * Returning true marks the provider as started; the other methods answer with an empty
		 * bundle, null or zero, which means no rows and no changes.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			return new Bundle();
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Class names of the receivers registered now, sorted. */
	static List<String> receivers() {
		// Simple class names are sorted so that the comparison does not depend on registration
		// order, and duplicates are kept so that a double registration stays visible.
		List<String> names = new ArrayList<String>();
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			names.add(w.getBroadcastReceiver().getClass().getSimpleName());
		Collections.sort(names);
		return names;
	}

	/**
	 * The fragment currently placed in the main container, or null if there is none.
	 */
	static Object page(MenuActivity menu) {
		return menu.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
	}

	/**
	 * Starts at the 我的首页 item and walks up the parent chain until it reaches the ResideMenu view
	 * that holds every item.
	 */
	static View resideMenu(MenuActivity menu) {
		View row = menuItem(menu.getWindow().getDecorView(), "我的首页");
		while (!(row instanceof ResideMenu))
			row = (View) row.getParent();
		return row;
	}

	/** The back key pressed and let go. */
	static void back(Activity screen) {
		// Both the press and the release are dispatched, so the activity's key handling gets the
		// full key stroke.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
