/*
 * Lets the user put a cropped photo on the front and the back of a garment preview, then move,
 * scale and rotate it by touch, capture each side as a PNG, and share, order or upload the result.
 * A photo comes from the camera or the gallery and passes through a crop activity into bitmaps[0]
 * for the front or bitmaps[1] for the back. layoutImages then turns each bitmap into a
 * matrix-scaled ImageView on canvasLayout and into a DraggableItem in patternList, and
 * onTouchEvent hit-tests and transforms those items. The selected style, color and size live in
 * orderParams, which is copied into AppCache after each change, and refreshPreview reads styleId
 * and color_id from it. onCreate must set up the canvas, the screen size, the preferences and the
 * views before any popup opens or any photo is laid out.
 */
package cn.evmerix.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.evmerix.aishangtixue.R;
import cn.evmerix.base.service.DataSyncManager;
import cn.evmerix.base.service.ImageLoaderHelper;
import cn.evmerix.base.service.LoadingDialogFactory;
import cn.evmerix.base.service.PreferenceStore;
import cn.evmerix.base.service.RequestHelper;
import cn.evmerix.base.service.WeChatShare;
import cn.evmerix.cache.DatabaseHelper;
import cn.evmerix.model.AppCache;
import cn.evmerix.model.ColorItem;
import cn.evmerix.model.PatternItem;
import cn.evmerix.model.SizeItem;
import cn.evmerix.model.StyleItem;
import cn.evmerix.util.BoundsInfo;
import cn.evmerix.util.DraggableItem;
import cn.evmerix.util.ImageUtils;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * One onClick, keyed on view id, serves both the layout's buttons and the views inside the share,
 * source and style popups.
 */
public class Home_CustomDIYActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Returns 0.0 for an empty string and otherwise parses it, so "12.5" gives 12.5. A non-numeric
	 * string throws NumberFormatException, and null throws NullPointerException at
	 * equalsIgnoreCase.
	 */
	private double parsePrice(String price) {
		if (!price.equalsIgnoreCase("")) {
			return Double.parseDouble(price);
		} else
			return 0.0;
	}

	/**
	 * onCreate replaces this map with the shared map from AppCache and registers this activity in
	 * it under key "3".
	 */
	private HashMap<String, Activity> activityMap = new HashMap<String, Activity>();
	/**
	 * True while the front tab is active. It chooses index 0 or 1 in bitmaps and imageViews, the
	 * capture file name ("open" or "obverse"), and whether the front or back preview image is
	 * shown.
	 */
	private boolean frontSelected = true;
	private LinearLayout requirementsLayout, serviceLayout, pickPhotoLayout,
			cameraLayout;
	/**
	 * submitDesign uploads these two files as front_img and back_img when they exist. initViews
	 * deletes both at startup, so they start out absent.
	 */
	private String openImagePath = "/sdcard/爱尚衣橱/open.png";
	private String obverseImagePath = "/sdcard/爱尚衣橱/obverse.png";

	private RelativeLayout toolbarLayout;
	private PopupWindow stylePopup;
	private PopupWindow sourcePopup;
	/**
	 * The camera writes its photo to capture.jpg. The file is deleted at startup and again after
	 * each crop result.
	 */
	private String cameraImagePath = "/sdcard/capture.jpg";
	private RelativeLayout bottomBar;
	private Button styleMenuButton;
	private FrameLayout canvasLayout;
	ImageView shareImage;
	private ImageView submitButton;
	private DatabaseHelper dbHelper;
	private Button frontTabButton;
	private Button backTabButton;
	private ImageView previewImage;
	private Button backButton, orderButton;
	Button collapseButton;
	private RelativeLayout topBar;
	private PopupWindow sharePopup;
	private PreferenceStore userPrefs;
	Dialog loadingDialog;
	private LinearLayout styleMenuView, sourceMenuView, sharePanelView;
	cn.evmerix.adapter.StyleListAdapter styleAdapter;
	List<StyleItem> styleList = new ArrayList<StyleItem>();
	/**
	 * Holds style_id, color_id and size_id, and may also hold pattern_id_z and pattern_id_f.
	 * refreshPreview, submitDesign and the order button call toString on entries, so color_id and
	 * style_id must be set before those run.
	 */
	HashMap<String, Object> orderParams = new HashMap<String, Object>();
	List<SizeItem> sizeList = new ArrayList<SizeItem>();
	private List<PatternItem> sampleList = new ArrayList<PatternItem>();
	List<ColorItem> colorList = new ArrayList<ColorItem>();
	GridView styleGrid;
	private Button styleConfirmButton, styleCancelButton;
	/**
	 * Goes up by one for each side image that submitDesign attaches.
	 */
	private int uploadCount = 0;
	private String title, price, incPrice, styleId;
	private AdapterView.OnItemClickListener styleItemListener = new StyleItemClickListener(
			this);
	private AdapterView.OnItemClickListener colorItemListener = new ColorItemClickListener(
			this);
	private cn.evmerix.adapter.ColorGridAdapter colorAdapter;
	private GridView colorGrid;
	/**
	 * Display size in pixels, set by initScreenSize in onCreate. It is used for popup sizes and
	 * positions, for image view sizes and for the drag limits.
	 */
	private int screenWidth, screenHeight;
	/**
	 * layoutImages rebuilds this list with one item per non-null bitmap in index order. With both
	 * sides present, index 0 is the front and index 1 is the back. With a single side present,
	 * that side is at index 0, which is why the code picks the back with patternList.size() - 1.
	 */
	private ArrayList<DraggableItem> patternList;
	private ImageView shareOption1, shareOption2, shareOption3;
	/**
	 * currentMatrix is the transform being built during a gesture. savedMatrix is its snapshot at
	 * gesture start, and each move recomputes from that snapshot instead of adding small steps.
	 */
	Matrix currentMatrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	/**
	 * selectedIndex indexes patternList, and -1 means no image is under the finger.
	 */
	int touchMode = 0;
	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	float oldDistance = 1f;
	float oldRotation = 0;
	int selectedIndex = -1;
	int imageWidth = 0;
	int imageHeight = 0;
	/**
	 * bitmaps[0] holds the front crop and bitmaps[1] the back crop, and imageViews uses the same
	 * indices.
	 */
	private Bitmap bitmaps[] = new Bitmap[2];
	ImageView imageViews[] = new ImageView[2];
	/**
	 * Holds the matrix of the view layoutImages last handled, read back to compute that item's
	 * bounds.
	 */
	Matrix tempMatrix = null;

	/**
	 * setUiMode(1) paints the bars in the background color and hides the toolbars, so the decor
	 * view's drawing cache holds only the design. The bars come back through setUiMode(3) once
	 * the file is written or its writing has failed.
	 */
	private Bitmap captureAndSave(boolean shouldSave, String fileName) {
		setUiMode(1);
		View topView = getWindow().getDecorView();
		// With the drawing cache enabled, getDrawingCache renders the whole window into a bitmap,
		// so the screenshot includes the preview and the placed photo.
		topView.setDrawingCacheEnabled(true);
		Bitmap drawingCache = topView.getDrawingCache();
		if (shouldSave) {
			String filePath = getSdCardPath() + "/爱尚衣橱/";
			try {
				File dirFile = new File(filePath);
				// "Save" gives a timestamped file name and a success toast. Any other name is used
				// as is, so "open" always writes open.png again, and FileOutputStream truncates
				// the old content.
				if (fileName.equals("Save"))
					filePath += (this.createTimestamp() + ".png");
				else
					filePath += (fileName + ".png");
				File imageFile = new File(filePath);
				if (!dirFile.exists())
					dirFile.mkdirs();
				if (!imageFile.exists())
					imageFile.createNewFile();
				FileOutputStream out = new FileOutputStream(
						imageFile);
				if (out != null) {
					// PNG is lossless, so Android ignores the quality value 90 for this format.
					drawingCache.compress(Bitmap.CompressFormat.PNG, 90,
							out);
					out.flush();
					out.close();
					setUiMode(3);
					if (fileName.equals("Save"))
						Toast.makeText(this, "保存成功！", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				setUiMode(3);
				Toast.makeText(this, "保存失败！", Toast.LENGTH_LONG).show();
			}
		}
		// With shouldSave false, nothing here calls setUiMode(3), so a caller that only wants the
		// bitmap must restore the bars itself.
		return drawingCache;
	}

	private void handleCropResult(Intent data) {
		// The crop intent asks for return-data, so the cropped bitmap arrives in the extras under
		// "data" rather than as a file.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			if (frontSelected)
				bitmaps[0] = photo;
			else
				bitmaps[1] = photo;
			// Rebuilding the layout keeps an existing view's matrix, so a new crop on a side
			// replaces the picture but keeps its position, scale and rotation.
			layoutImages();
			if (frontSelected)
				selectImage(0);
			else
				selectImage(patternList.size() - 1);
		}
		// Runs whether or not extras were present, so a cancelled crop also removes the camera
		// file.
		ImageUtils.deleteFile(cameraImagePath);
	}

	@SuppressWarnings("deprecation")
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		// Averages the first two pointers, so fingers at (100,200) and (300,400) give a pivot of
		// (200,300). This needs at least two pointers down.
		point.set(x / 2, y / 2);
	}

	private void loadSizes(DatabaseHelper helper) {
		// The first size row becomes the default size_id. An empty result leaves size_id unset,
		// and the order button reads it with toString.
		sizeList = helper.querySizes("select * from T_DIY_Szie ", null);
		if (sizeList.size() > 0) {
			SizeItem item = sizeList.get(0);
			String size_id = item.getSizeId();
			orderParams.put("size_id", size_id);
			AppCache.setSelection(orderParams);
		}
	}

	@SuppressWarnings("deprecation")
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		// The distance between the first two pointers, so (0,0) and (30,40) give 50.
		return FloatMath.sqrt(x * x + y * y);
	}

	// 1: hide the bars before a screenshot, 2: switch side, 3: restore the bars
	private void setUiMode(int v) {
		if (v == 1) {
			topBar.setBackgroundColor(0xFFF2F2F2);
			backButton.setTextColor(0xFFF2F2F2);
			frontTabButton.setBackgroundColor(0xFFF2F2F2);
			backTabButton.setBackgroundColor(0xFFF2F2F2);
			frontTabButton.setTextColor(0xFFF2F2F2);
			backTabButton.setTextColor(0xFFF2F2F2);
			shareImage.setImageResource(0xFFF2F2F2);
			bottomBar.setVisibility(View.GONE);
			toolbarLayout.setVisibility(View.GONE);
		} else if (v == 2) {
			shareImage.setImageResource(0xFFF2F2F2);
			bottomBar.setVisibility(View.VISIBLE);
			toolbarLayout.setVisibility(View.VISIBLE);
			topBar.setBackgroundColor(0xFF55C6D6);
			if (frontSelected) {
				frontTabButton.setBackgroundResource(R.drawable.left_middle);
				frontTabButton.setTextColor(getResources().getColor(R.color.tab_text_normal));
				backTabButton
						.setBackgroundResource(R.drawable.right_middle_pressed);
				backTabButton.setTextColor(getResources().getColor(R.color.tab_text_selected));
				frontSelected = false;
				refreshPreview();
			} else {
				frontTabButton
						.setBackgroundResource(R.drawable.left_middle_pressed);
				frontTabButton.setTextColor(getResources().getColor(R.color.tab_text_selected));
				backTabButton.setBackgroundResource(R.drawable.right_middle);
				backTabButton.setTextColor(getResources().getColor(R.color.tab_text_normal));
				frontSelected = true;
				refreshPreview();
			}
		} else if (v == 3) {
			shareImage.setImageResource(R.drawable.share_white);
			bottomBar.setVisibility(View.VISIBLE);
			toolbarLayout.setVisibility(View.VISIBLE);
			topBar.setBackgroundColor(0xFF55C6D6);
			if (frontSelected) {
				frontTabButton
						.setBackgroundResource(R.drawable.left_middle_pressed);
				frontTabButton.setTextColor(getResources().getColor(R.color.tab_text_selected));
				backTabButton.setBackgroundResource(R.drawable.right_middle);
				backTabButton.setTextColor(getResources().getColor(R.color.tab_text_normal));
				refreshPreview();
			} else {
				frontTabButton.setBackgroundResource(R.drawable.left_middle);
				frontTabButton.setTextColor(getResources().getColor(R.color.tab_text_normal));
				backTabButton
						.setBackgroundResource(R.drawable.right_middle_pressed);
				backTabButton.setTextColor(getResources().getColor(R.color.tab_text_selected));
				refreshPreview();
			}
		}
	}

	private void loadSamples(DatabaseHelper helper) {
		sampleList = helper.queryPatterns(
				"select * from T_Sample_Patterns", null);
	}

	@SuppressWarnings("deprecation")
	private float rotation(MotionEvent event) {
		double delta_x = event.getX(0) - event.getX(1);
		double delta_y = event.getY(0) - event.getY(1);
		// atan2 gives the angle of the line from pointer 1 to pointer 0 in (-180, 180] degrees, so
		// dx = 10 and dy = 10 give 45. onTouchEvent uses only differences of this angle.
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	private void loadStyles(DatabaseHelper helper) {
		styleList = helper
				.queryStyles("select * from T_DIY_style ", null);
		// The first style row becomes both styleId and style_id, the values refreshPreview queries
		// with.
		if (styleList.size() > 0) {
			StyleItem item = styleList.get(0);
			styleId = item.getStyleId();
			orderParams.put("style_id", item.getStyleId());
			AppCache.setSelection(orderParams);
		}
	}

	private void loadColors(DatabaseHelper helper) {
		// Colors are queried for style_id "1" and bound to colorGrid, so initViews must have found
		// colorGrid first. colorList.get(0) needs at least one row, or it throws
		// IndexOutOfBoundsException.
		colorList = helper.queryDiyColors(
				"select * from T_DIY_colors " + " where style_id = ?",
				new String[] { "1" });
		colorAdapter = new cn.evmerix.adapter.ColorGridAdapter(
				Home_CustomDIYActivity.this, colorList, 35);
		colorGrid.setAdapter(colorAdapter);
		colorGrid.setOnItemClickListener(colorItemListener);
		ColorItem item = colorList.get(0);
		String color_id = item.getColorId();
		orderParams.put("color_id", color_id);
		AppCache.setSelection(orderParams);
	}

	final void loadData() {
		DatabaseHelper helper = new DatabaseHelper(
				Home_CustomDIYActivity.this);
		// Order matters here: loadStyles sets styleId and loadColors sets color_id before
		// refreshPreview reads both.
		loadSizes(helper);
		loadSamples(helper);
		loadStyles(helper);
		loadColors(helper);
		refreshPreview();
	}

	private void initViews() {
		// The launching intent must carry extras, because bundle.getString is called without a
		// null check. Price, title and inc_price come from there.
		Bundle bundle = getIntent().getExtras();
		price = bundle.getString("Price");
		title = bundle.getString("title");
		incPrice = bundle.getString("inc_price");
		ImageUtils.deleteFile(openImagePath);
		ImageUtils.deleteFile(obverseImagePath);
		backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		frontTabButton = (Button) findViewById(R.id.front_tab);
		frontTabButton.setOnClickListener(this);
		backTabButton = (Button) findViewById(R.id.back_tab);
		backTabButton.setOnClickListener(this);
		shareImage = (ImageView) findViewById(R.id.share_image);
		shareImage.setImageResource(R.drawable.share_white);
		shareImage.setVisibility(View.VISIBLE);
		shareImage.setOnClickListener(this);
		topBar = (RelativeLayout) findViewById(R.id.top_bar);
		colorGrid = (GridView) findViewById(R.id.pattern_categories_grid);
		bottomBar = (RelativeLayout) findViewById(R.id.bottom_toolbar);
		orderButton = (Button) findViewById(R.id.order_button);
		orderButton.setOnClickListener(this);
		collapseButton = (Button) findViewById(R.id.collapse_button);
		collapseButton.setText("收起");
		collapseButton.setOnClickListener(this);
		styleMenuButton = (Button) findViewById(R.id.style_menu_button);
		styleMenuButton.setOnClickListener(this);
		submitButton = (ImageView) findViewById(R.id.submit_button);
		submitButton.setOnClickListener(this);
		previewImage = (ImageView) findViewById(R.id.preview_image);
		toolbarLayout = (RelativeLayout) findViewById(R.id.toolbar_layout);
		// fetchStyles reads userPrefs, so onCreate creates userPrefs before calling initViews.
		fetchStyles();
	}

	private DiyUpdateReceiver receiver = null;

	private void registerUpdateReceiver() {
		// This receiver listens for the action string below and is unregistered in onDestroy.
		receiver = new DiyUpdateReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.evmerix.Activity.Home_DIYCustomizeActivity");
		registerReceiver(receiver, filter);
	}

	private String getSdCardPath() {
		try {
			boolean exist = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
			// When external storage is mounted, returns its root path. Otherwise it shows a toast
			// and returns null, as it also does when an exception is caught.
			if (exist) {
				return Environment.getExternalStorageDirectory()
						.toString();
			} else
				Toast.makeText(this, " 保存SD卡失败 ，请插入SD卡 ！", Toast.LENGTH_LONG)
						.show();
		} catch (Exception e) {
			System.out.println("保存失败！！");
		}
		return null;
	}

	public int dpToPx(float dp) {
		Resources resources = getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Rounds half up. For example, 138 dp at density 2.0 is 276.5 and becomes 276, and at
		// density 1.5 it is 207.5 and becomes 207.
		return (int) (dp * metrics.density + 0.5f);
	}

	/**
	 * OpenSourceMenuTask opens the photo-source menu about one second later on the main thread's
	 * looper, after the views from onCreate are laid out.
	 */
	void openSourceMenuLater() {
		new Handler().postDelayed(new OpenSourceMenuTask(
				Home_CustomDIYActivity.this), 1000L);
	}

	final void refreshPreview() {
		// Looks up the color row matching both styleId and color_id and shows its front or back
		// image for the active side. A missing color_id fails at toString, and a missing row fails
		// at get(0).
		String color_id = orderParams.get("color_id").toString();
		List<ColorItem> colors = new DatabaseHelper(this).queryDiyColors(
				"select * from T_DIY_colors " + " where style_id = ? and color_id = ?",
				new String[] { styleId, color_id });
		ColorItem colorItem = colors.get(0);
		if (frontSelected) {
			ImageLoaderHelper.displayImage(colorItem.getFrontImage(), previewImage);
		} else {
			ImageLoaderHelper.displayImage(colorItem.getBackImage(), previewImage);
		}
	}

	public void selectImage(int index) {
		// bringToFront reorders the view inside canvasLayout, so the chosen image draws on top.
		// invalidate then redraws it in the new order.
		patternList.get(index).getImageView().bringToFront();
		selectedIndex = index;
		canvasLayout.invalidate();
	}

	public void showSharePopup(int x, int y) {
		// The panel is inflated and wired again on every call, so each share tap builds a new
		// PopupWindow.
		sharePanelView = (LinearLayout) LayoutInflater.from(
				Home_CustomDIYActivity.this).inflate(R.layout.share_panel, null);
		LinearLayout shareBg = (LinearLayout) sharePanelView
				.findViewById(R.id.share_bg);
		shareBg.setOnClickListener(this);
		shareOption1 = (ImageView) sharePanelView
				.findViewById(R.id.share_option1);
		shareOption1.setOnClickListener(this);
		shareOption2 = (ImageView) sharePanelView
				.findViewById(R.id.share_option2);
		shareOption2.setOnClickListener(this);
		shareOption3 = (ImageView) sharePanelView
				.findViewById(R.id.share_option3);
		shareOption3.setOnClickListener(this);
		sharePopup = new PopupWindow(this);
		// PopupWindow needs a non-null background for outside touches and the back key to dismiss
		// it on older platform versions.
		sharePopup.setBackgroundDrawable(new BitmapDrawable());
		sharePopup.setWidth(this.screenWidth);
		sharePopup.setHeight(dpToPx(138));
		sharePopup.setOutsideTouchable(true);
		sharePopup.setFocusable(true);
		sharePopup.setContentView(sharePanelView);
		View mainLayout = findViewById(R.id.main_layout);
		sharePopup.showAtLocation(mainLayout, Gravity.TOP | Gravity.LEFT, x, y);
	}

	public void cropImage(Uri uri) {
		// Asks for a square 150 by 150 crop returned inline. Request code 3 routes the result to
		// handleCropResult.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	public void selectImageAtTouch(MotionEvent event) {
		float rawX = event.getRawX();
		float rawY = event.getRawY();
		// This walks from the last item, the one added last, toward the first, skipping the other
		// side's hidden picture. Bounds are compared with raw screen coordinates.
		for (int i = patternList.size() - 1; i >= 0; i--) {
			DraggableItem item = patternList.get(i);
			Rect rect = new Rect((int) item.getBounds().getLeft(),
					(int) item.getBounds().getTop(), (int) item.getBounds()
							.getRight(), (int) item.getBounds().getBottom());
			// Stored bounds already include the bar offsets added in layoutImages and
			// onTouchEvent, so they can be compared with raw screen coordinates. A hidden view
			// fails the visibility test even when its bounds match.
			if (rect.contains((int) rawX, (int) rawY)
					&& item.getImageView().getVisibility() == View.VISIBLE) {
				patternList.get(i).getImageView().bringToFront();
				selectedIndex = i;
				canvasLayout.invalidate();
				break;
			} else
				selectedIndex = -1;
		}
	}

	public void fetchStyles() {
		// The loading dialog opens before the request. The endpoint is the base URL stored in
		// preferences under "idname" plus the style path.
		loadingDialog = LoadingDialogFactory.createLoadingDialog(this, "");
		loadingDialog.show();
		new DataSyncManager(this).fetchData(
				userPrefs.getString("idname", new String[] { "" })
						+ "index.php/Api/Txu/style", "");
	}

	public void showSourceMenu(int x, int y) {
		sourceMenuView = (LinearLayout) LayoutInflater.from(
				Home_CustomDIYActivity.this).inflate(R.layout.source_menu, null);
		cameraLayout = (LinearLayout) sourceMenuView
				.findViewById(R.id.camera_option);
		cameraLayout.setOnClickListener(this);
		pickPhotoLayout = (LinearLayout) sourceMenuView
				.findViewById(R.id.pick_photo_option);
		pickPhotoLayout.setOnClickListener(this);
		requirementsLayout = (LinearLayout) sourceMenuView
				.findViewById(R.id.requirements_option);
		requirementsLayout.setOnClickListener(this);
		serviceLayout = (LinearLayout) sourceMenuView
				.findViewById(R.id.service_option);
		serviceLayout.setOnClickListener(this);
		sourcePopup = new PopupWindow(this);
		sourcePopup.setBackgroundDrawable(new BitmapDrawable());
		sourcePopup.setWidth(this.screenWidth);
		// The menu is one 5.5th of the screen height, so a 1280 px screen gives 232 px.
		sourcePopup.setHeight((int) ((double) this.screenHeight / 5.5D));
		sourcePopup.setFocusable(true);
		sourcePopup.setOutsideTouchable(true);
		sourcePopup.setContentView(sourceMenuView);
		// SourceMenuDismissListener is given this activity and runs when the menu closes.
		sourcePopup
				.setOnDismissListener(new SourceMenuDismissListener(
						this));
		View mainLayout = findViewById(R.id.main_layout);
		sourcePopup.showAtLocation(mainLayout, Gravity.TOP | Gravity.LEFT, x, y);
	}

	public void initScreenSize() {
		WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// The default display's size in pixels, read once in onCreate.
		this.screenWidth = manager.getDefaultDisplay().getWidth();
		this.screenHeight = manager.getDefaultDisplay().getHeight();
	}

	public void showStyleMenu(int x, int y) {
		styleMenuView = (LinearLayout) LayoutInflater.from(
				Home_CustomDIYActivity.this).inflate(R.layout.style_menu, null);
		styleGrid = (GridView) styleMenuView
				.findViewById(R.id.category_list_grid);
		styleConfirmButton = (Button) styleMenuView
				.findViewById(R.id.category_confirm_button);
		styleCancelButton = (Button) styleMenuView
				.findViewById(R.id.category_cancel_button);
		styleConfirmButton.setOnClickListener(this);
		styleCancelButton.setOnClickListener(this);
		// Writes the confirmed styleId back into orderParams before the grid opens, so the
		// selection starts from the style in use.
		orderParams.put("style_id", styleId);
		AppCache.setSelection(orderParams);
		styleAdapter = new cn.evmerix.adapter.StyleListAdapter(Home_CustomDIYActivity.this,
				styleList);
		styleGrid.setAdapter(styleAdapter);
		styleGrid.setOnItemClickListener(styleItemListener);
		stylePopup = new PopupWindow(this);
		stylePopup.setBackgroundDrawable(new BitmapDrawable());
		stylePopup.setWidth(this.screenWidth);
		// A quarter of the screen height, so 1280 px gives 320 px. With outside touch off, the
		// menu closes only through the confirm or cancel button or the back key.
		stylePopup.setHeight(this.screenHeight / 4);
		stylePopup.setOutsideTouchable(false);
		stylePopup.setFocusable(true);
		stylePopup.setContentView(styleMenuView);
		View mainLayout = findViewById(R.id.main_layout);
		stylePopup.showAtLocation(mainLayout, Gravity.TOP | Gravity.LEFT, x, y);
	}

	public void submitDesign() {
		// Each call posts uid and key from preferences along with the current style_id and
		// color_id.
		String formatUrl = userPrefs.getString("idname", new String[] { "" })
				+ "index.php/Api/Txu/diy";
		RequestParams params = new RequestParams();
		params.put("uid", userPrefs.getString("TX_Uid", new String[] { "" }));
		params.put("key", userPrefs.getString("TX_key", new String[] { "" }));
		params.put("style_id", orderParams.get("style_id").toString());
		params.put("color_id", orderParams.get("color_id").toString());
		// Each side is attached only when its file exists, so a design with one side uploads one
		// image. Both parts use the file name tx.jpg.
		if ((new File(this.openImagePath)).exists()) {
			params.put("front_img", ImageUtils.toInputStream(ImageUtils
					.compressBitmap(ImageUtils.loadBitmap(this.openImagePath))),
					"tx.jpg");
			++uploadCount;
		}
		if ((new File(this.obverseImagePath)).exists()) {
			params.put("back_img", ImageUtils.toInputStream(ImageUtils
					.compressBitmap(ImageUtils.loadBitmap(this.obverseImagePath))),
					"tx.jpg");
			++uploadCount;
		}
		RequestHelper.postWithLoading(params, formatUrl, this, null, 2, null);
	}

	/**
	 * The month is zero-based, hence the +1. Values are not zero-padded, so the string length
	 * varies.
	 */
	public String createTimestamp() {
		Calendar calendar = Calendar.getInstance();
		StringBuilder builder = new StringBuilder();
		builder.append(calendar.get(Calendar.YEAR))
				.append(calendar.get(Calendar.MONTH) + 1).append(calendar.get(Calendar.DAY_OF_MONTH))
				.append(calendar.get(Calendar.HOUR_OF_DAY)).append(calendar.get(Calendar.MINUTE))
				.append(calendar.get(Calendar.SECOND));
		return builder.toString();
	}

	void saveCurrentSide() {
		// Captures only the visible side, and only when that side has a photo. The front goes to
		// "open" and the back to "obverse".
		if (frontSelected) {
			if (bitmaps[0] != null)
				captureAndSave(true, "open");
		} else {
			if (bitmaps[1] != null)
				captureAndSave(true, "obverse");
		}
	}

	public void layoutImages() {
		// The list starts empty on every call and gets one item for each side that has a bitmap.
		patternList = new ArrayList<DraggableItem>();
		for (int i = 0; i < 2; i++) {
			if (bitmaps[i] != null) {
				// A side's first view fills the screen and uses the MATRIX scale type so touch
				// transforms apply. Integer division places it at (2/5 of the width minus 5, 1/4
				// of the height), so 720x1280 gives (283, 320).
				if (imageViews[i] == null) {
					imageViews[i] = new ImageView(Home_CustomDIYActivity.this);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							screenWidth, screenHeight);
					imageViews[i].setLayoutParams(layoutParams);
					imageViews[i].setScaleType(ImageView.ScaleType.MATRIX);
					imageViews[i].setImageBitmap(bitmaps[i]);
					canvasLayout.addView(imageViews[i]);
					tempMatrix = new Matrix(
							imageViews[i].getImageMatrix());
					tempMatrix.postTranslate(screenWidth / 5 * 2 - 5,
							screenHeight / 4);
					imageViews[i].setImageMatrix(tempMatrix);
				} else {
					// A view that already exists keeps its current matrix, so replacing the bitmap
					// does not move it.
					tempMatrix = new Matrix(
							imageViews[i].getImageMatrix());
					imageViews[i].setImageBitmap(bitmaps[i]);
					imageViews[i].setImageMatrix(tempMatrix);
				}
				imageWidth = bitmaps[i].getWidth();
				imageHeight = bitmaps[i].getHeight();
				BoundsInfo bounds = new BoundsInfo();
				float[] matrixArray = new float[9];
				tempMatrix.getValues(matrixArray);
				bounds.setLeft(matrixArray[Matrix.MTRANS_X]);
				// The top and bottom are shifted by the bar heights to match the raw touch
				// coordinates. For example, a 150x150 image at scale 1 and (283,320), with a
				// topBar of 100 and a bottomBar of 120, gives left 283, top 420, right 433 and
				// bottom 690.
				bounds.setTop(matrixArray[Matrix.MTRANS_Y] + topBar.getHeight());
				bounds.setRight(matrixArray[Matrix.MTRANS_X] + imageWidth
						* matrixArray[Matrix.MSCALE_X]);
				bounds.setBottom(matrixArray[Matrix.MTRANS_Y] + imageHeight
						* matrixArray[Matrix.MSCALE_X] + topBar.getHeight()
						+ bottomBar.getHeight());
				System.out.println(bounds.toString());
				DraggableItem draggableItem = new DraggableItem();
				draggableItem.setImageView(imageViews[i]);
				draggableItem.setBounds(bounds);
				patternList.add(draggableItem);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// resultCode is not checked. Request code 1 is the gallery, 2 the camera and 3 the crop,
		// and the first two both lead into cropImage.
		switch (requestCode) {
		case 1:
			if (data != null) {
				Uri uri = data.getData();
				cropImage(uri);
			}
			break;
		case 2:
			// The camera writes no data intent, so this case checks for the output file instead.
			if ((new File(cameraImagePath)).exists()) {
				cropImage(Uri.fromFile(new File(Environment
						.getExternalStorageDirectory() + "/capture.jpg")));
			}
			break;
		case 3:
			if (data != null)
				handleCropResult(data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// A fresh intent and bundle are built on each click and used only by the cases that start
		// activities.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.front_tab:
			// Before leaving the back side, its capture is saved so the obverse file reflects the
			// last arrangement.
			if(!frontSelected && bitmaps[1]!=null) captureAndSave(true, "obverse");
			if(imageViews[0]!=null) {
				imageViews[0].setVisibility(View.VISIBLE);
				selectImage(0);
			}
			if(imageViews[1]!=null){
				imageViews[1].setVisibility(View.GONE);
			}
			frontTabButton.setBackgroundResource(R.drawable.left_middle_pressed);
			frontTabButton.setTextColor(getResources().getColor(R.color.tab_text_selected));
			backTabButton.setBackgroundResource(R.drawable.right_middle);
			backTabButton.setTextColor(getResources().getColor(R.color.tab_text_normal));
			frontSelected = true;
			refreshPreview();
			break;
		case R.id.back_tab:
			// Before leaving the front side, its capture is saved as "open" for the same reason.
			if(frontSelected && bitmaps[0]!=null)captureAndSave(true,"open");
			if(imageViews[0]!=null){
				imageViews[0].setVisibility(View.GONE);
			}
			if(imageViews[1]!=null){
				imageViews[1].setVisibility(View.VISIBLE);
				selectImage(patternList.size() - 1);
			}
			frontTabButton.setBackgroundResource(R.drawable.left_middle);
			frontTabButton.setTextColor(getResources().getColor(R.color.tab_text_normal));
			backTabButton.setBackgroundResource(R.drawable.right_middle_pressed);
			backTabButton.setTextColor(getResources().getColor(R.color.tab_text_selected));
			frontSelected = false;
			refreshPreview();
			break;
		case R.id.share_image:
			saveCurrentSide();
			// The share panel opens at one 8.5th of the screen height, so 1280 px gives y = 150.
			showSharePopup(0, (int) (((double) this.screenHeight / 8.5D)));
			break;
		case R.id.share_bg:
			sharePopup.dismiss();
			break;
		case R.id.share_option1:
			// Options 1 and 2 both save the visible side first, so the file passed on is up to
			// date.
			saveCurrentSide();
			WeChatShare.shareImage(1, Home_CustomDIYActivity.this);
			break;
		case R.id.share_option2:
			saveCurrentSide();
			WeChatShare.shareImage(2, Home_CustomDIYActivity.this);
			break;
		case R.id.share_option3:
			// Opens SharingBoxActivity with "tyle" set to "DIY".
			intent.setClass(Home_CustomDIYActivity.this, SharingBoxActivity.class);
			bundle.putString("tyle", "DIY");
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 0);
			break;
		case R.id.back_button:
			finish();
			break;
		case R.id.order_button:
			saveCurrentSide();
			// An order needs at least one side with a photo. Two sides cost the base price plus
			// the extra price, so "39" and "10" give 49.0, sent as "49.0". A single side costs the
			// base price alone.
			if (bitmaps[0] != null || bitmaps[1] != null) {
				double price = 0.0;
				if (bitmaps[0] != null && bitmaps[1] != null) {
					price = parsePrice(AppCache.getPrice())
							+ parsePrice(AppCache.getExtraPrice());
				} else {
					price = parsePrice(AppCache.getPrice());
				}
				intent.setClass(Home_CustomDIYActivity.this,
						Orders_ModifyDetailActivity.class);
				bundle.putString("pattern_id", "-1");
				// style_id is always sent as "1", while color_id and size_id come from
				// orderParams.
				bundle.putString("style_id", "1");
				bundle.putString("color_id", orderParams.get("color_id")
						.toString());
				bundle.putString("size_id", orderParams.get("size_id")
						.toString());
				bundle.putString("number", "1");
				bundle.putString("tyle", "DIY");
				bundle.putString("Price", price + "");
				bundle.putString("title", title);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			} else
				Toast.makeText(Home_CustomDIYActivity.this, "请选择图片搭配！", Toast.LENGTH_LONG).show();
			break;
		case R.id.collapse_button:
			collapseButton.setText("收起");
			// The source menu sits just above the bottom area. For 1280 px the value is 1280 - 98
			// - 232.7, which gives 949.
			showSourceMenu(0, (int) (this.screenHeight - this.screenHeight
					/ 13 - (double) this.screenHeight / 5.5D));
			break;
		case R.id.camera_option:
			// The camera saves its photo to capture.jpg under external storage, and request code 2
			// is handled in onActivityResult.
			Intent intent1 = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					Environment.getExternalStorageDirectory(), "capture.jpg")));
			startActivityForResult(intent1, 2);
			break;
		case R.id.pick_photo_option:
			// Gallery picking returns a content Uri under request code 1.
			intent1 = new Intent(Intent.ACTION_PICK, null);
			intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent1, 1);
			break;
		case R.id.service_option:
			intent.setClass(Home_CustomDIYActivity.this,
					Home_DIY_RequirementsActivity.class);
			bundle.putString("title", "服务");
			bundle.putString("url", "index.php/Api/Other/service");
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
			break;
		case R.id.requirements_option:
			intent.setClass(Home_CustomDIYActivity.this,
					Home_DIY_RequirementsActivity.class);
			bundle.putString("title", "定制要求");
			bundle.putString("url", "index.php/Api/Other/customized");
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
			break;
		case R.id.confirm_button:
			sourcePopup.dismiss();

			// Lays out only when a front or back pattern id is set. When the back is active
			// without a back pattern id, the layout is rebuilt but nothing is selected.
			if (orderParams.get("pattern_id_z") != null || orderParams.get("pattern_id_f") != null) {
				layoutImages();
				if (frontSelected)
					selectImage(0);
				else {
					if (orderParams.get("pattern_id_f") != null)
						selectImage(patternList.size() - 1);
				}
			} else{
					Toast.makeText(this, "请选择图片搭配！", Toast.LENGTH_LONG).show();
			}
			
			break;
		case R.id.submit_button:
			// The visible side is saved before upload so its file exists for submitDesign. Without
			// any photo, the toast shows and break skips the upload.
			if (bitmaps[0] != null || bitmaps[1] != null)
				saveCurrentSide();
			else{
					Toast.makeText(this, "请选择图片搭配！", Toast.LENGTH_LONG).show();
				break;
			}
			submitDesign();
			break;
		case R.id.style_menu_button:
			// The style menu's top sits a quarter screen above the bottom area. For 1280 px that
			// is 1280 - 98 - 320 = 862.
			showStyleMenu(0,
					this.screenHeight - this.screenHeight / 13 - this.screenHeight / 4);
			break;
		case R.id.category_confirm_button:
			// Confirm adopts the style_id currently in orderParams as styleId and redraws the
			// preview with it.
			styleId = orderParams.get("style_id").toString();
			stylePopup.dismiss();
			refreshPreview();
			break;
		case R.id.category_cancel_button:
			stylePopup.dismiss();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The no-title feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_diy);
		userPrefs = new PreferenceStore(Home_CustomDIYActivity.this,
				"cn.evmerix.aishangtixue");
		dbHelper = new DatabaseHelper(Home_CustomDIYActivity.this);
		// canvasLayout, patternList and the screen size are set before initViews and before any
		// touch, popup or layout can use them.
		canvasLayout = (FrameLayout) findViewById(R.id.canvas_layout);
		patternList = new ArrayList<DraggableItem>();
		initScreenSize();
		registerUpdateReceiver();
		initViews();
		activityMap = AppCache.getActivities();
		// Key "3" makes this activity reachable through the shared activity map in AppCache.
		activityMap.put("3", this);
		AppCache.setActivities(activityMap);
		openSourceMenuLater();
		ImageUtils.deleteFile(cameraImagePath);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Restores the bars and tab colors whenever the user returns from another activity.
		setUiMode(3);
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerUpdateReceiver in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_MASK strips the pointer index from the action code. touchMode is 0 for idle, 1 for
		// a one-finger drag and 2 for pinch and rotate.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Starting a drag needs a hit. Both matrices then take the selected view's current
			// transform, and startPoint is recorded in view coordinates.
			selectImageAtTouch(event);
			if (selectedIndex != -1) {
				currentMatrix
						.set(patternList.get(selectedIndex).getImageView()
								.getImageMatrix());
				savedMatrix.set(currentMatrix);
				startPoint.set(event.getX(), event.getY());
				touchMode = 1;
			}
			break;
		// Lifting any finger ends the gesture. A remaining finger moves nothing until a new down
		// event.
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			touchMode = 0;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// The second finger hit-tests again, using the first pointer's raw position. Pinching
			// starts only when the fingers are more than 10 px apart, so a tiny starting distance
			// cannot blow up the scale ratio.
			selectImageAtTouch(event);
			if (selectedIndex != -1) {
				oldDistance = spacing(event);
				if (oldDistance > 10f) {
					savedMatrix.set(currentMatrix);
					midPoint(midPoint, event);
					oldRotation = rotation(event);
					touchMode = 2;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (selectedIndex != -1) {
				if (touchMode == 1) {
					currentMatrix.set(savedMatrix);
					// The translation is the total offset from the start, so a start at (100,100)
					// and a finger now at (130,80) give (30,-20).
					currentMatrix.postTranslate(
							event.getX() - startPoint.x, event.getY()
									- startPoint.y);
				} else {
					if (touchMode != 2)
						break;
					float newDistance = spacing(event);
					float newRotation = rotation(event) - oldRotation;
					if (newDistance > 10f) {
						// Scale and rotation are measured against the values from when the second
						// finger went down, both around that moment's midpoint. A spread from 200
						// to 300 px gives scale 1.5.
						float scale = newDistance / oldDistance;
						currentMatrix.set(savedMatrix);
						currentMatrix.postScale(scale, scale, midPoint.x,
								midPoint.y);
						currentMatrix.postRotate(
								newRotation,
								midPoint.x,
								midPoint.y);
					}
				}
			}
			break;
		}

		// After every event with a selection, the item's bounds are recomputed from the
		// transformed corners so the next hit test sees its new place.
		if (selectedIndex != -1) {
			float[] values = new float[9];
			currentMatrix.getValues(values);
			Rect rect = patternList.get(selectedIndex).getImageView()
					.getDrawable().getBounds();
			// The drawable's bounds give the untransformed image size used for the corners.
			int bitmapWidth = rect.width();
			int bitmapHeight = rect.height();
			// the four transformed corners of the image
			float x0 = values[Matrix.MTRANS_X];
			float y0 = values[Matrix.MTRANS_Y];
			float x1 = values[Matrix.MSCALE_X] * bitmapWidth
					+ values[Matrix.MTRANS_X];
			float y1 = values[Matrix.MSKEW_Y] * bitmapWidth
					+ values[Matrix.MTRANS_Y];
			float x2 = values[Matrix.MSKEW_X] * bitmapHeight
					+ values[Matrix.MTRANS_X];
			float y2 = values[Matrix.MSCALE_Y] * bitmapHeight
					+ values[Matrix.MTRANS_Y];
			float x3 = values[Matrix.MSCALE_X] * bitmapWidth
					+ values[Matrix.MSKEW_X] * bitmapHeight
					+ values[Matrix.MTRANS_X];
			float y3 = values[Matrix.MTRANS_Y]
					+ (values[Matrix.MSKEW_Y] * bitmapWidth
					+ values[Matrix.MSCALE_Y] * bitmapHeight);

			// An axis-aligned box around the four corners. A 150x150 image rotated 90 degrees with
			// translation (300,200) gives x from 150 to 300 and y from 200 to 350.
			float minX = Math.min(x3, Math.min(x2, Math.min(x0, x1)));
			float maxX = Math.max(x3, Math.max(x2, Math.max(x0, x1)));
			float minY = Math.min(y3, Math.min(y2, Math.min(y0, y1)));
			float maxY = Math.max(y3, Math.max(y2, Math.max(y0, y1)));
			patternList.get(selectedIndex).getBounds().setLeft(minX);
			patternList.get(selectedIndex).getBounds().setTop(minY
					+ topBar.getHeight());
			patternList.get(selectedIndex).getBounds().setRight(maxX);
			patternList.get(selectedIndex).getBounds().setBottom(maxY
					+ topBar.getHeight() + bottomBar.getHeight());
			// only apply the matrix while the image stays near the screen
			if (minX >= -bitmapWidth && maxX <= screenWidth + bitmapWidth
					&& minY >= -bitmapHeight
					&& maxY <= screenHeight + bitmapHeight) {
				patternList.get(selectedIndex).getImageView()
						.setImageMatrix(currentMatrix);
			}
		}
		// Returning false leaves the event marked as not consumed.
		return false;
	}
}
