/*
 * Drives the two DIY editors under Robolectric to pin down the rules they follow. These cover
 * which picture a touch moves and how far it may go, order prices and the prompts when nothing is
 * placed, the front and back picture files, a save that fails, and receiver cleanup on close.
 * Before each test, external storage is mounted at /sdcard, and afterwards the editors' picture
 * files are deleted. DiyTest's shared helpers supply the taps, drags, pinches and crop answers.
 * The place helper reads a picture's matrix as scale, left and top, and each gesture is checked
 * against those three numbers.
 */
package cn.evmerix;

import static cn.evmerix.DiyTest.drag;
import static cn.evmerix.DiyTest.pinch;
import static cn.evmerix.DiyTest.place;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.evmerix.Activity.Home_CustomDIYActivity;
import cn.evmerix.Activity.Home_DIYCustomizeActivity;
import cn.evmerix.aishangtixue.R;
import cn.evmerix.util.ImageUtils;

/** The rules the DIY screens rest on: where a picture may be dragged and pinched, picture files, prices. */
public class DiyRulesTest extends ShopTestCase {

	/**
	 * Every test here writes or reads pictures under the sdcard folder, so storage must be mounted
	 * before each one.
	 */
	@Before
	public void sdcard() {
		DiyTest.mountSdcard();
	}

	/**
	 * Deletes the front and back files so that one test's saved pictures never reach the next.
	 */
	@After
	public void clean() {
		DiyTest.removeFiles();
	}

	@Test
	public void dragAndPinchMoveOnlyThePictureUnderTheFingerAndKeepItNearTheScreen() throws Exception {
		Home_CustomDIYActivity diy = ownPhotoEditor();
		DiyTest.pickPhoto(diy, Uri.parse("content://media/external/images/media/3"));
		ImageView photo = (ImageView) DiyTest.lastChild(diy, R.id.canvas_layout);
		// The cropped 150 x 150 photo starts unscaled at (123, 117), so it covers x 123 to 273 and
		// y 117 to 267.
		assertEquals(List.of(1f, 123f, 117f), place(photo));
		drag(diy, 50, 100, 80, 130); // beside the photo: nothing moves
		assertEquals(List.of(1f, 123f, 117f), place(photo));
		drag(diy, 130, 170, 140, 180); // on it: it follows the finger
		assertEquals(List.of(1f, 133f, 127f), place(photo));
		// After the move the photo spans x 133 to 283, so x 280 hits only its new place. Moving by
		// (-10, -10) brings it back to (123, 117).
		drag(diy, 280, 200, 270, 190); // its moved right edge, beside where it was, grabs it
		assertEquals(List.of(1f, 123f, 117f), place(photo));
		// Traced: mid = 130 + 20 / 2 = 140, and the fingers spread from 20 to 40 px. Scale 2 about
		// (140, 170) gives left 140 - 2 × (140 - 123) = 106 and top 170 - 2 × (170 - 117) = 64.
		pinch(diy, 130, 170, 20, 40); // fingers twice as far apart: twice the size, around their middle
		assertEquals(List.of(2f, 106f, 64f), place(photo));
		pinch(diy, 130, 170, 8, 80); // fingers closer than 10 px: no pinch, the first finger drags
		// Here mid = 134 and the first finger goes from 130 to 134 - 40 = 94, so left drops by 36
		// from 106 to 70 while top stays 64.
		assertEquals(List.of(2f, 70f, 64f), place(photo));
		pinch(diy, 130, 170, 20, 200); // ten times the size would reach far past the screen: refused
		// A refused pinch leaves scale and position exactly as they were, with no clamping to a
		// smaller size.
		assertEquals(List.of(2f, 70f, 64f), place(photo));
		drag(diy, 130, 170, 600, 170); // beyond the right edge by more than its width: refused
		assertEquals(List.of(2f, 70f, 64f), place(photo));
	}

	@Test
	public void orderPriceIsBasePlusStylePlusSecondSideAndNeedsAPicture() throws Exception {
		Home_CustomDIYActivity own = ownPhotoEditor();
		own.findViewById(R.id.order_button).performClick();
		assertEquals("请选择图片搭配！", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
		DiyTest.pickPhoto(own, Uri.parse("content://media/external/images/media/3"));
		own.findViewById(R.id.order_button).performClick();
		assertEquals("49.0", nextStarted().getStringExtra("Price")); // diy_price of Api/Txu/style

		Home_DIYCustomizeActivity theme = DiyTest.openThemeDiy();
		// Clears earlier toasts so the count below covers only the two clicks on the theme editor.
		ShadowToast.reset();
		theme.findViewById(R.id.bt_order).performClick();
		theme.findViewById(R.id.btn_order).performClick();
		// Both order buttons refuse alike, each with the same prompt, while no pattern is placed.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("请选择图案搭配！", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
		theme.findViewById(R.id.bt_style).performClick();
		DiyTest.chooseStyle(2, R.id.stylegrid, R.id.confibt);
		DiyTest.placePattern(theme, 0);
		theme.findViewById(R.id.bt_order).performClick();
		assertEquals("59.0", nextStarted().getStringExtra("Price")); // theme 59 + style 0, one side
	}

	@Test
	public void imageUtilsTurnPicturesIntoUploadsAndReadNoMissingFile() throws Exception {
		Bitmap picture = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		Bitmap sent = BitmapFactory.decodeStream(ImageUtils.toInputStream(ImageUtils.compressBitmap(picture)));
		assertEquals(List.of(30, 20), List.of(sent.getWidth(), sent.getHeight()));
		assertTrue(Color.red(sent.getPixel(5, 5)) > 240 && Color.green(sent.getPixel(5, 5)) < 16);

		File saved = new File(DiyTest.DIR, "open.png");
		try (FileOutputStream out = new FileOutputStream(saved)) {
			picture.compress(Bitmap.CompressFormat.PNG, 90, out);
		}
		assertEquals(30, ImageUtils.loadBitmap(saved.getPath()).getWidth());
		ImageUtils.deleteFile(saved.getPath());
		assertNull(ImageUtils.loadBitmap(saved.getPath()));
	}

	@Test
	public void aTappedSideTabOfTheSideShownKeepsTheOtherSidesPictureAndADragMovesTheSideShown() throws Exception {
		File front = new File(DiyTest.DIR, "open.png"), back = new File(DiyTest.DIR, "obverse.png");
		Home_DIYCustomizeActivity theme = DiyTest.openThemeDiy();
		DiyTest.placePattern(theme, 0);
		theme.findViewById(R.id.bt_backSide).performClick();
		DiyTest.placePattern(theme, 1);
		theme.findViewById(R.id.bt_frontSide).performClick();
		// The front is shown now, and obverse.png holds the back pattern written when the front
		// tab was tapped.
		byte[] backSaved = Files.readAllBytes(back.toPath());
		theme.findViewById(R.id.bt_frontSide).performClick();
		assertArrayEquals(backSaved, Files.readAllBytes(back.toPath()));
		theme.findViewById(R.id.bt_backSide).performClick();
		byte[] frontSaved = Files.readAllBytes(front.toPath());
		theme.findViewById(R.id.bt_backSide).performClick();
		assertArrayEquals(frontSaved, Files.readAllBytes(front.toPath()));

		Home_CustomDIYActivity own = ownPhotoEditor();
		DiyTest.pickPhoto(own, Uri.parse("content://media/external/images/media/3"));
		ImageView frontPhoto = (ImageView) DiyTest.lastChild(own, R.id.canvas_layout);
		own.findViewById(R.id.back_tab).performClick();
		DiyTest.pickPhoto(own, Uri.parse("content://media/external/images/media/4"));
		ImageView backPhoto = (ImageView) DiyTest.lastChild(own, R.id.canvas_layout);
		own.findViewById(R.id.front_tab).performClick();
		backSaved = Files.readAllBytes(back.toPath());
		own.findViewById(R.id.front_tab).performClick();
		assertArrayEquals(backSaved, Files.readAllBytes(back.toPath()));
		drag(own, 130, 170, 140, 180); // both photos lie there; the back one is hidden
		// Only the front photo, the one shown, moves by (10, 10). The hidden back photo keeps
		// (123, 117).
		assertEquals(List.of(1f, 133f, 127f), place(frontPhoto));
		assertEquals(List.of(1f, 123f, 117f), place(backPhoto));
	}

	@Test
	public void aPictureTheCardRefusesBringsTheBarsBackAndSaysSo() throws Exception {
		Home_DIYCustomizeActivity theme = DiyTest.openThemeDiy();
		DiyTest.placePattern(theme, 0);
		// Pointing external storage at /proc makes the save that runs on the side switch fail.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/proc")); // where not even root writes a file
		theme.findViewById(R.id.bt_backSide).performClick();
		assertEquals("保存失败！", ShadowToast.getTextOfLatestToast());
		// After the failed save the bottom panel is visible again.
		assertEquals(View.VISIBLE, theme.findViewById(R.id.bottompanel).getVisibility());
	}

	@Test
	public void aClosedOwnPhotoEditorNoLongerListensForTheCatalogue() throws Exception {
		loggedInAccount();
		startApp().findViewById(R.id.title_button).performClick();
		// Built with an ActivityController rather than launch, so the test can run pause, stop and
		// destroy itself.
		ActivityController<Home_CustomDIYActivity> own = Robolectric.buildActivity(Home_CustomDIYActivity.class, nextStarted()).setup();
		Intent synced = new Intent("cn.evmerix.Activity.Home_DIYCustomizeActivity");
		// The editor registers exactly one receiver for this action. After back and destroy, none
		// remains.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(synced).size());
		own.get().findViewById(R.id.back_button).performClick();
		own.pause().stop().destroy();
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(synced).size());
	}

	/** The own-photo editor, opened by the menu's DIY title button, once its colours show. */
	static Home_CustomDIYActivity ownPhotoEditor() throws Exception {
		loggedInAccount();
		startApp().findViewById(R.id.title_button).performClick();
		Home_CustomDIYActivity diy = launch(Home_CustomDIYActivity.class, nextStarted());
		GridView colors = (GridView) diy.findViewById(R.id.pattern_categories_grid);
		// Three colours in the grid mean the editor's catalogue has loaded, so callers can tap
		// right away.
		waitFor(() -> colors.getAdapter() != null && colors.getAdapter().getCount() == 3);
		return diy;
	}
}
