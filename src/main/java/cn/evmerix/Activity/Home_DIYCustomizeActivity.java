/*
 * An activity where the user designs a custom garment. It reads sizes, patterns, styles and
 * colours from local database tables and keeps the current picks in mSelectedMap, copying each
 * change to AppCache. It shows the garment front or back in previewImage, and places up to two
 * pattern pictures (mPics[0] front, mPics[1] back) as ImageViews on canvasLayout, which the user
 * can drag, pinch-scale and rotate. It captures the window as PNG files, then uploads the design
 * or opens the order and sharing screens. frontSelected is the shared flag that decides which side
 * the capture, preview and selection code works on.
 */
package cn.evmerix.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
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

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import cn.evmerix.adapter.ColorGridAdapter;
import cn.evmerix.adapter.ImageGridAdapter;
import cn.evmerix.adapter.StyleListAdapter;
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

/**
 * Every button in the layout and in the three popups points to this one onClick, which routes each
 * press by view id.
 */
public class Home_DIYCustomizeActivity extends Activity implements View.OnClickListener {
	/**
	 * Used only when the order button looks up the selected style's price.
	 */
	private DatabaseHelper mdbHelper;
	private PreferenceStore muserConfig;

	// 数据部分
	private double parsePrice(String str) {
		// An empty string gives 0.0, and any other text goes to Double.parseDouble, so "12.5"
		// gives 12.5. A null argument throws NullPointerException at equalsIgnoreCase, and text
		// that is not a number throws NumberFormatException.
		double price = 0.0;
		if (!str.equalsIgnoreCase(""))
			price = Double.parseDouble(str);
		return price;
	}

	// DIY 样式详情
	List<StyleItem> mStyles = new ArrayList<StyleItem>();

	// 图案下标对应图片 z 在0，f在1
	Bitmap mPics[] = new Bitmap[2];

	// 图案
	List<PatternItem> mPatternItems = new ArrayList<PatternItem>();
	// DIY尺寸列表
	List<SizeItem> mSizeItems = new ArrayList<SizeItem>();

	// 颜色
	List<ColorItem> mColors = new ArrayList<ColorItem>();

	// 选择的号码 以及样式
	HashMap<String, Object> mSelectedMap = new HashMap<String, Object>();

	// 缓存
	private HashMap<String, Activity> activities = new HashMap<String, Activity>();

	// 只用来判断当前切换到哪个界面[true 显示主面板图片]
	boolean frontSelected = true;

	// DIY 图案 点击后事件
	private AdapterView.OnItemClickListener patternItemListener = new PatternItemClickListener(
			this);

	/**
	 * initViews and uploadDesign read these two fixed paths. captureAndSave builds its own path
	 * from the external storage directory, using the same folder and the names open and obverse.
	 */
	private String openImagePath = "/sdcard/爱尚衣橱/open.png";
	private String obverseImagePath = "/sdcard/爱尚衣橱/obverse.png";
	/**
	 * Goes up by one for each capture file that uploadDesign attaches, and adds up across calls.
	 */
	private int upLoadCount = 0;

	/**
	 * Writes a capture only when the visible side has a pattern picture: the front goes to
	 * open.png and the back to obverse.png. When that side has no picture, nothing is written.
	 */
	void saveCurrentSide() {
		String side = "obverse";
		if (frontSelected) {
			if (mPics[0] != null) {
				side = "open";
				captureAndSave(true, side);
			}

		} else {
			if (mPics[1] != null) {
				side = "obverse";
				captureAndSave(true, side);
			}

		}
	}

	// 日期拼接
	public String buildTimestamp() {
		// Calendar months start at zero, hence the +1. The fields are joined without zero padding,
		// so month 1 with day 12 and month 11 with day 2 both give the digits 112.
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.YEAR) + ""
				+ (calendar.get(Calendar.MONTH) + 1)
				+ calendar.get(Calendar.DAY_OF_MONTH)
				+ calendar.get(Calendar.HOUR_OF_DAY)
				+ calendar.get(Calendar.MINUTE) + calendar.get(Calendar.SECOND);
	}

	// 获取手机目录
	private String getSdcardPath() {
		// Returns null when external storage is not mounted, after a toast. Joining that null into
		// a path in captureAndSave gives text that starts with "null".
		String sdcardPath = null;
		try {
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {

				File sdcardDir = Environment.getExternalStorageDirectory();
				sdcardPath = sdcardDir.toString();
			} else {
				Toast.makeText(this, " 保存SD卡失败 ，请插入SD卡 ！", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			System.out.println("保存失败！！");
		}
		return sdcardPath;
	}

	// 截图
	private Bitmap captureAndSave(boolean isSave, String fileName) {
		// State 1 hides the panels and flattens the header so the capture of the decor view holds
		// mostly the garment; state 3 brings them back once the file is written or its writing fails.
		updateTabState(1);
		// The decor view covers the whole window, so the header strip and the canvas both end up
		// in the image.
		View v = getWindow().getDecorView();
		// The drawing cache must be enabled before getDrawingCache returns a bitmap. Every caller
		// in this class ignores the returned bitmap and relies on the file only.
		v.setDrawingCacheEnabled(true);
		Bitmap bitmap = v.getDrawingCache();
		if (isSave) {
			String dirPath = getSdcardPath() + "/爱尚衣橱/";
			try {
				File dir = new File(dirPath);
				String filePath = "";
				// The name "Save" picks a timestamped file and a success toast. Any other name is
				// used as the file name, so repeated captures of a side overwrite the same file.
				if (fileName.equals("Save")) {
					filePath = dirPath + buildTimestamp() + ".png";
				} else {
					filePath = dirPath + fileName + ".png";
				}
				File imageFile = new File(filePath);
				// The folder is created before the file so that createNewFile and the stream can
				// succeed on first use.
				if (!dir.exists()) {
					dir.mkdirs();
				}
				if (!imageFile.exists()) {
					imageFile.createNewFile();
				}
				FileOutputStream out = new FileOutputStream(imageFile);
				if (out != null) {
					// PNG is lossless, so Bitmap.compress ignores the quality value 90.
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
					out.flush();
					out.close();
					updateTabState(3);
					if (fileName.equals("Save")) {
						Toast.makeText(Home_DIYCustomizeActivity.this, "保存成功！",
								Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				updateTabState(3);
				Toast.makeText(this, "保存失败！", Toast.LENGTH_LONG).show();
			}
		}
		return bitmap;
	}

	// 所有Image值
	private List<DraggableItem> draggableItems;

	/*************** DIY编辑界面 ******************************************/
	private int screenWidth;
	// 屏幕高度
	private int screenHeight;
	/**
	 * The base price text from the "Price" extra. The order button adds the style price to it.
	 */
	private String price;
	private String title;
	/**
	 * The surcharge from the "inc_price" extra. It is added only when both the front and back have
	 * a pattern.
	 */
	private String incPrice;
	// Header
	private RelativeLayout headerLayout;

	private Button backButton;

	private Button frontButton;

	// 正反面切换按钮
	private Button backSideButton;

	// 分享菜单按钮
	private ImageView menuButtonImage;

	// 分享菜单
	private PopupWindow menuPopup;

	// 分享菜单view
	private LinearLayout menuView;

	// DIY 图案 按钮
	private Button patternButton;

	// DIY 风格 按钮
	private Button styleButton;

	// 购买按钮
	private Button orderButton;

	/*************** end DIY编辑界面 **************************************/

	// 页面窗口
	private FrameLayout canvasLayout;

	// DIY图案 面板
	private PopupWindow patternPopup;

	// DIY图案 布局
	private LinearLayout patternPopupView;

	// DIY图案 列表
	private GridView patternGrid;

	// DIY图案 确定按钮
	private Button patternConfirmButton;

	// DIY图案 取消按钮
	private Button patternCancelButton;

	// DIY风格 面板
	private PopupWindow stylePopup;

	// DIY风格 布局
	private LinearLayout stylePopupView;

	// DIY风格 确定按钮
	private Button styleConfirmButton;

	// DIY风格 取消按钮
	private Button styleCancelButton;

	// DIY 图案列表 适配器
	private ImageGridAdapter patternAdapter;

	// DIY风格 列表
	GridView styleGrid;

	// DIY 颜色 列表
	private GridView colorGrid;

	// DIY 颜色列表 适配器
	private ColorGridAdapter colorAdapter;

	// DIY 显示图片
	private ImageView previewImage;

	// 底部工具面板
	private RelativeLayout bottomPanel;

	// 工具面板
	private RelativeLayout toolPanel;

	// 保存并上传按钮
	private ImageView submitImage;

	// 分享方式一
	private ImageView shareFirstImage;

	// 分享方式二
	private ImageView shareSecondImage;

	// 晒图盒
	private ImageView shareBoxImage;

	// DIY 风格 适配器
	StyleListAdapter styleAdapter;

	// 保存当前的风格
	private String styleId;

	// 广播接收器
	private ActionReceiver receiver = null;

	// DIY 图案 popup 初始化函数
	public void showPatternPopup(int x, int y) {
		// Inflates a fresh layout and popup on every call and rebuilds the adapter from
		// mPatternItems, so the list reflects the latest loadPatterns result.
		patternPopupView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.view_sizepopup, null);
		patternGrid = (GridView) patternPopupView.findViewById(R.id.sizegrid);
		patternConfirmButton = (Button) patternPopupView.findViewById(R.id.bt_submit);
		patternCancelButton = (Button) patternPopupView.findViewById(R.id.bt_cancel);

		patternConfirmButton.setOnClickListener(this);
		patternCancelButton.setOnClickListener(this);

		// 图案列表
		patternAdapter = new ImageGridAdapter(this, mPatternItems);

		patternGrid.setAdapter(patternAdapter);
		patternGrid.setOnItemClickListener(patternItemListener);

		patternPopup = new PopupWindow(this);
		patternPopup.setBackgroundDrawable(new BitmapDrawable());

		patternPopup.setWidth(screenWidth);
		// Integer division runs first. For a height of 1920: 1920/5 = 384, times 3 = 1152.
		patternPopup.setHeight(screenHeight / 5 * 3);
		patternPopup.setFocusable(true);
		patternPopup.setOutsideTouchable(false);

		patternPopup.setContentView(patternPopupView);

		// x and y are offsets from the top-left of the root layout. onClick passes y =
		// screenHeight - screenHeight/14 - the popup height, so for a height of 1920 that is 1920
		// - 137 - 1152 = 631. The popup's bottom then sits 137 px above the screen bottom.
		patternPopup.showAtLocation((View) findViewById(R.id.relativeLayout), Gravity.TOP
				| Gravity.LEFT, x, y);
	}

	// DIY风格 点击后事件
	private AdapterView.OnItemClickListener styleItemListener = new StyleItemClickListener(
			this);

	// DIY风格 popup 初始化函数
	public void showStylePopup(int x, int y) {
		// Like the pattern popup, this builds a new view, adapter and popup on each call.
		stylePopupView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.view_stylepopup, null);
		styleGrid = (GridView) stylePopupView.findViewById(R.id.stylegrid);
		styleConfirmButton = (Button) stylePopupView.findViewById(R.id.confibt);
		styleCancelButton = (Button) stylePopupView.findViewById(R.id.cancelbt);

		styleConfirmButton.setOnClickListener(this);
		styleCancelButton.setOnClickListener(this);
		// 初始值
		mSelectedMap.put("style_id", styleId);
		AppCache.setSelection(mSelectedMap);
		styleAdapter = new StyleListAdapter(this, mStyles);

		styleGrid.setAdapter(styleAdapter);
		styleGrid.setOnItemClickListener(styleItemListener);

		stylePopup = new PopupWindow(this);
		stylePopup.setBackgroundDrawable(new BitmapDrawable());

		stylePopup.setWidth(screenWidth);
		// A quarter of the height; for 1920 that is 480. onClick places it at 1920 - 147 - 480 =
		// 1293.
		stylePopup.setHeight(screenHeight / 4);

		stylePopup.setOutsideTouchable(false);
		stylePopup.setFocusable(true);

		stylePopup.setContentView(stylePopupView);
		stylePopup.showAtLocation((View) findViewById(R.id.relativeLayout), Gravity.TOP
				| Gravity.LEFT, x, y);
	}

	/**
	 * Averages the first two pointers. The result is the fixed pivot for both scaling and rotation
	 * during a two-finger gesture.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	// ///////////////编辑图片部分////////////////
	// 操作模式
	Matrix currentMatrix = new Matrix();
	/**
	 * A snapshot taken at gesture start. Each move rebuilds currentMatrix from it, so steps do not
	 * compound across events.
	 */
	Matrix savedMatrix = new Matrix();
	/**
	 * 0 means no gesture, 1 means dragging with one finger, and 2 means scaling and rotating with
	 * two.
	 */
	int touchMode = 0;
	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	float oldDistance = 1f;// 初始两个手指之间的距离
	float oldRotation = 0.0f;// 初始旋转的角度

	/**
	 * The straight-line distance between pointers 0 and 1. For example, (0,0) and (30,40) give 50.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * The angle in degrees, from -180 to 180, of the line from pointer 1 to pointer 0. A dx of 10
	 * and a dy of 10 give 45.
	 */
	private float rotation(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));

		double delta_y = (event.getY(0) - event.getY(1));

		double radians = Math.atan2(delta_y, delta_x);

		return (float) Math.toDegrees(radians);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// ACTION_MASK removes the pointer index bits, so POINTER_DOWN and POINTER_UP match
		// whichever finger caused them.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// 第一个手指按下事件
		case MotionEvent.ACTION_DOWN:
			// The hit test decides the target. A touch outside every visible picture leaves
			// selectedIndex at -1, and the move and bounds code below then does nothing.
			selectImageAt(event);
			if (selectedIndex != -1) {
				currentMatrix.set(draggableItems.get(selectedIndex).getImageView()
						.getImageMatrix());
				savedMatrix.set(currentMatrix);
				startPoint.set(event.getX(), event.getY());
				touchMode = 1; // 滑动模式
			}
			break;
		// 多点触摸事件
		case MotionEvent.ACTION_POINTER_DOWN:
			selectImageAt(event);
			if (selectedIndex != -1) {
				oldDistance = spacing(event);
				// Gestures that start with fingers within 10 px of each other are skipped, because
				// dividing by such a small starting distance would give huge scale jumps.
				if (oldDistance > 10f) {
					savedMatrix.set(currentMatrix);
					midPoint(midPoint, event);
					oldRotation = rotation(event);
					touchMode = 2; // 缩放、旋转模式
				}
			}
			break;
		// 手指离开事件
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			// Ends the gesture. The matrix already applied to the picture stays, and the next DOWN
			// reads it back from the view.
			touchMode = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (selectedIndex != -1) {
				if (touchMode == 1) {
					// Translates by the total offset since DOWN, applied to the saved matrix and
					// not the last frame.
					currentMatrix.set(savedMatrix);
					currentMatrix.postTranslate(event.getX() - startPoint.x,
							event.getY() - startPoint.y);
				} else if (touchMode == 2) {
					float newDistance = spacing(event);
					// The rotation since the second finger landed, not since the last event.
					float newRotation = rotation(event) - oldRotation;
					if (newDistance > 10f) {
						// Starting 100 px apart and now 150 px apart gives a scale of 1.5 about
						// the midpoint recorded at POINTER_DOWN.
						float scale = newDistance / oldDistance;
						currentMatrix.set(savedMatrix);
						currentMatrix.postScale(scale, scale, midPoint.x,
								midPoint.y);
						currentMatrix.postRotate(newRotation, midPoint.x,
								midPoint.y);
					}
				}
			}
			break;
		}
		// 限制推动范围
		if (selectedIndex != -1) {
			// Matrix values map a point as x' = MSCALE_X * x + MSKEW_X * y + MTRANS_X and
			// y' = MSKEW_Y * x + MSCALE_Y * y + MTRANS_Y; the four corners below follow that, and
			// their min and max form the box around a rotated image.
			float[] values = new float[9];
			currentMatrix.getValues(values);
			Rect rect = draggableItems.get(selectedIndex).getImageView()
					.getDrawable().getBounds();
			// The drawable's bounds give its size before transformation. The matrix corners below
			// map that size onto the screen.
			int imageWidth = rect.width();
			int imageHeight = rect.height();
			// 当前左上角坐标值
			float[] points = { values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y] };
			// 当前右上角坐标值
			float[] points2 = {
					values[Matrix.MTRANS_X] + imageWidth * values[Matrix.MSCALE_X],
					values[Matrix.MTRANS_Y] + imageWidth * values[Matrix.MSKEW_Y] };
			// 当前左下角坐标值
			float[] points3 = {
					values[Matrix.MTRANS_X] + imageHeight * values[Matrix.MSKEW_X],
					values[Matrix.MTRANS_Y] + imageHeight * values[Matrix.MSCALE_Y] };
			// 当前右下角坐标值
			float[] points4 = {
					imageWidth * values[Matrix.MSCALE_X] + imageHeight * values[Matrix.MSKEW_X]
							+ values[Matrix.MTRANS_X],
					values[Matrix.MTRANS_Y] + (imageWidth * values[Matrix.MSKEW_Y] + imageHeight
							* values[Matrix.MSCALE_Y]) };
			float lowestX = Math.min(
					points4[0],
					Math.min(points3[0],
							Math.min(points[0], points2[0])));
			float maxX = Math.max(points4[0],
					Math.max(points3[0], Math.max(points[0], points2[0])));

			float lowestY = Math.min(
					points4[1],
					Math.min(points3[1],
							Math.min(points[1], points2[1])));
			float maxY = Math.max(points4[1],
					Math.max(points3[1], Math.max(points[1], points2[1])));

			// selectImageAt tests against raw screen coordinates, but matrix coordinates are
			// relative to the canvas, so the header height is added to top and bottom. The bottom
			// also adds the bottom panel height.
			draggableItems.get(selectedIndex).getBounds().setLeft(lowestX);
			draggableItems.get(selectedIndex).getBounds()
					.setTop(headerLayout.getHeight() + lowestY);
			draggableItems.get(selectedIndex).getBounds().setRight(maxX);
			draggableItems
					.get(selectedIndex)
					.getBounds()
					.setBottom(headerLayout.getHeight() + maxY
							+ bottomPanel.getHeight());

			// 限制不能把图片拖出可视范围
			if (lowestX >= -imageWidth && maxX <= screenWidth + imageWidth
					&& lowestY >= -imageHeight
					&& maxY <= screenHeight + imageHeight) {
				draggableItems.get(selectedIndex).getImageView()
						.setImageMatrix(currentMatrix);
			}
		}
		return false;
	}

	// 设置选定的image
	// index
	int selectedIndex = -1;
	// bitmap的宽高
	int bitmapWidth = 0;
	/**
	 * Set by buildDraggableItems from the last picture it processes.
	 */
	int bitmapHeight = 0;
	// imageview 当做图片layer
	ImageView[] imageViews = new ImageView[2];
	// 初始matrix
	Matrix initMatrix = null;

	/**
	 * Rebuilds the list from scratch, adding only the sides whose picture is set. The list index
	 * matches the side index only when both pictures exist, which is why the back side is reached
	 * as the last entry.
	 */
	public void buildDraggableItems() {
		draggableItems = new ArrayList<DraggableItem>();
		// 前面和反面两个图案的处理
		for (int i = 0; i < 2; i++) {
			if (mPics[i] != null) {
				// On the first pass for a side, a full-screen matrix-scaled ImageView is added to
				// the canvas and moved to its starting spot. For a 1080x1920 screen that is x =
				// 1080/5*2 - 5 = 427 and y = 1920/4 = 480.
				if (imageViews[i] == null) {
					imageViews[i] = new ImageView(this);
					// 铺满全屏
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							screenWidth, screenHeight);
					imageViews[i].setLayoutParams(params);

					imageViews[i].setScaleType(ImageView.ScaleType.MATRIX);
					imageViews[i].setImageBitmap(mPics[i]);

					canvasLayout.addView(imageViews[i]);
					// 把图片移到中间位置
					initMatrix = new Matrix(
							imageViews[i].getImageMatrix());
					initMatrix.postTranslate(screenWidth / 5 * 2 - 5,
							screenHeight / 4);

					imageViews[i].setImageMatrix(initMatrix);
				} else {
					// A later rebuild swaps in the new bitmap and resets the view to initMatrix,
					// so any earlier drag, scale or rotation of that side is discarded.
					imageViews[i].setImageBitmap(mPics[i]);
					imageViews[i].setImageMatrix(initMatrix);
				}

				bitmapWidth = mPics[i].getWidth();
				bitmapHeight = mPics[i].getHeight();

				// draggItem 赋值部分

				BoundsInfo info = new BoundsInfo();

				float[] values = new float[9];
				initMatrix.getValues(values);

				info.setLeft(values[Matrix.MTRANS_X]);
				info.setTop(values[Matrix.MTRANS_Y] + headerLayout.getHeight());

				// These bounds follow the same offsets as onTouchEvent: the header height is added
				// to the top, and the header plus bottom panel heights are added to the bottom.
				info.setRight(values[Matrix.MTRANS_X] + bitmapWidth * values[Matrix.MSCALE_X]);
				info.setBottom(values[Matrix.MTRANS_Y] + bitmapHeight * values[Matrix.MSCALE_X]
						+ headerLayout.getHeight() + bottomPanel.getHeight());

				System.out.println(info.toString());

				DraggableItem item = new DraggableItem();
				item.setImageView(imageViews[i]);
				item.setBounds(info);
				draggableItems.add(item);
			}

		}
	}

	// 根据所在位置选中界面图片
	public void selectImageAt(MotionEvent event) {
		// Uses raw coordinates to match the screen-offset bounds. Each miss resets selectedIndex
		// to -1, and a hit stops the loop. With an empty list the loop never runs and
		// selectedIndex keeps its previous value.
		float x = event.getRawX(), y = event.getRawY();
		// Walks from the end because items added later sit above earlier ones; the other side's
		// hidden picture is skipped.
		for (int i = draggableItems.size() - 1; i >= 0; --i) {
			DraggableItem item = draggableItems.get(i);
			int left = (int) item.getBounds().getLeft();
			int top = (int) item.getBounds().getTop();
			int right = (int) item.getBounds().getRight();
			int bottom = (int) item.getBounds().getBottom();
			Rect rect = new Rect(left, top, right, bottom);
			if (rect.contains((int) x, (int) y)
					&& item.getImageView().getVisibility() == View.VISIBLE) {
					// Raising the hit view makes it draw above the other side's view inside the
					// FrameLayout.
					draggableItems.get(i).getImageView().bringToFront();
					selectedIndex = i;
					canvasLayout.invalidate();
					break;
			}
			selectedIndex = -1;
		}

	}

	// 重新将点击的图片置前
	public void selectImage(int index) {
		// No range check is made here; callers pass 0 or the last index of draggableItems.
		draggableItems.get(index).getImageView().bringToFront();
		selectedIndex = index;
		canvasLayout.invalidate();
	}

	public int dpToPx(float dp) {
		float density = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel. 138 dp at density 1.5 is 207 +
		// 0.5, which gives 207.
		return (int) (density * dp + 0.5f);
	}

	// 分享菜单初始化函数
	public void showMenuPopup(int x, int y) {
		menuView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.view_sharepopup, null);
		LinearLayout closemenu = (LinearLayout) menuView
				.findViewById(R.id.closemenu);
		closemenu.setOnClickListener(this);

		shareFirstImage = (ImageView) menuView
				.findViewById(R.id.share_firstImage);
		shareFirstImage.setOnClickListener(this);

		shareSecondImage = (ImageView) menuView
				.findViewById(R.id.share_secondImage);
		shareSecondImage.setOnClickListener(this);

		shareBoxImage = (ImageView) menuView.findViewById(R.id.share_boxImage);
		shareBoxImage.setOnClickListener(this);

		menuPopup = new PopupWindow(this);
		menuPopup.setBackgroundDrawable(new BitmapDrawable());

		menuPopup.setWidth(screenWidth);
		// dp转px

		menuPopup.setHeight(dpToPx(138));
		// Unlike the pattern and style popups, this one closes when touched outside.
		menuPopup.setOutsideTouchable(true);
		menuPopup.setFocusable(true);

		menuPopup.setContentView(menuView);
		menuPopup
				.showAtLocation((View) findViewById(R.id.relativeLayout), Gravity.TOP
						| Gravity.LEFT, x, y);
	}

	// //////////////////////////其他///////////////////////////////////////

	public void initScreenSize() {
		// Must run before any popup or buildDraggableItems, since those size and place views from
		// screenWidth and screenHeight.
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
	}

	// 请求图案刷新显示列表
	private void loadPatterns(DatabaseHelper dbHelper) {
		String sql = "select * from T_Sample_Patterns";
		// Replaces the list object, so the pattern adapter sees new data only when
		// showPatternPopup builds a new one.
		mPatternItems = dbHelper.queryPatterns(sql, null);
	}

	// 请求风格刷新显示列表
	private void loadStyles(DatabaseHelper dbHelper) {
		String sql = "select * from T_DIY_style ";
		mStyles = dbHelper.queryStyles(sql, null);
		// The first style row becomes both the confirmed styleId and the default pick. An empty
		// table leaves styleId as it was.
		if (mStyles.size() > 0) {
			StyleItem item = mStyles.get(0);
			styleId = item.getStyleId();
			mSelectedMap.put("style_id", item.getStyleId());
			AppCache.setSelection(mSelectedMap);
		}
	}

	// 请求尺寸刷新显示列表
	private void loadSizes(DatabaseHelper dbHelper) {
		String sql = "select * from T_DIY_Szie ";
		mSizeItems = dbHelper.querySizes(sql, null);

		// The first size row is the default size_id that the order button later sends.
		if (mSizeItems.size() > 0) {
			String sizeId = mSizeItems.get(0).getSizeId();
			mSelectedMap.put("size_id", sizeId);
			AppCache.setSelection(mSelectedMap);
		}
	}

	// 请求颜色刷新显示列表
	private void loadColors(DatabaseHelper dbHelper) {
		String sql = "select * from T_DIY_colors  where style_id = ?";
		// Loads the colour rows for style_id "1" whatever styleId holds. The first row becomes the
		// default color_id. colorGrid must already be bound by initViews.
		mColors = dbHelper.queryDiyColors(sql, new String[] { "1" });
		colorAdapter = new ColorGridAdapter(this, mColors, 35);
		colorGrid.setAdapter(colorAdapter);
		colorGrid.setOnItemClickListener(colorItemListener);

		String colorId = mColors.get(0).getColorId();
		mSelectedMap.put("color_id", colorId);
		AppCache.setSelection(mSelectedMap);
	}

	// 加载 图案，尺寸，风格，颜色
	final void loadData() {
		// loadStyles and loadColors run before refreshColorPreview, because the preview query
		// needs styleId and color_id already set.
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		loadSizes(dbHelper);
		loadPatterns(dbHelper);
		loadStyles(dbHelper);
		loadColors(dbHelper);
		refreshColorPreview();
	}

	// DIY 颜色 点击后事件
	private AdapterView.OnItemClickListener colorItemListener = new ColorItemClickListener(
			this);

	// 更新预览图片
	final void refreshColorPreview() {

		// Looks up the row for the confirmed styleId, not the map's pending style, together with
		// the current colour. Then it shows that row's front or back image URL, based on
		// frontSelected.
		String colorId = mSelectedMap.get("color_id").toString();
		String sql = "select * from T_DIY_colors  where style_id = ? and color_id = ?";
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		List<ColorItem> items = dbHelper.queryDiyColors(sql, new String[] {
				styleId, colorId });

		ColorItem item = items.get(0);

		if (frontSelected) {
			// 正面图像
			ImageLoaderHelper.displayImage(item.getFrontImage(), previewImage);

		} else {
			// 反面图像
			ImageLoaderHelper.displayImage(item.getBackImage(), previewImage);
		}
	}

	/**
	 * State 1 paints the header and side buttons one flat grey, with their text the same grey so
	 * it disappears, and hides both panels. State 2 flips frontSelected and styles the buttons for
	 * the new side. State 3 restores the normal header, share icon and panels for the current side
	 * without changing it.
	 */
	private void updateTabState(int status) {
		if (status == 1) {
			headerLayout.setBackgroundColor(0xfff2f2f2);
			backButton.setTextColor(0xfff2f2f2);
			frontButton.setBackgroundColor(0xfff2f2f2);
			backSideButton.setBackgroundColor(0xfff2f2f2);
			frontButton.setTextColor(0xfff2f2f2);
			backSideButton.setTextColor(0xfff2f2f2);
			menuButtonImage.setImageResource(0xfff2f2f2);
			bottomPanel.setVisibility(View.GONE);
			toolPanel.setVisibility(View.GONE);
		} else if (status == 2) {
			menuButtonImage.setImageResource(0xfff2f2f2);
			bottomPanel.setVisibility(View.VISIBLE);
			toolPanel.setVisibility(View.VISIBLE);
			headerLayout.setBackgroundColor(0xff55c6d6);

			if (frontSelected) {
				frontButton.setBackgroundResource(R.drawable.right_btn);
				frontButton.setTextColor(getResources().getColor(R.color.colorbtnchecked));
				backSideButton.setBackgroundResource(R.drawable.left_btnchecked);
				backSideButton.setTextColor(getResources().getColor(R.color.colorwhite));
				frontSelected = false;
				refreshColorPreview();
			} else {
				frontButton.setBackgroundResource(R.drawable.right_btnchecked);
				frontButton.setTextColor(getResources().getColor(R.color.colorwhite));
				backSideButton.setBackgroundResource(R.drawable.left_btn);
				backSideButton.setTextColor(getResources().getColor(R.color.colorbtnchecked));
				frontSelected = true;
				refreshColorPreview();
			}
		} else if (status == 3) {
			menuButtonImage.setImageResource(R.drawable.share);
			bottomPanel.setVisibility(View.VISIBLE);
			toolPanel.setVisibility(View.VISIBLE);
			headerLayout.setBackgroundColor(0xff55c6d6);

			if (frontSelected) {
				frontButton.setBackgroundResource(R.drawable.right_btnchecked);
				frontButton.setTextColor(getResources().getColor(R.color.colorwhite));
				backSideButton.setBackgroundResource(R.drawable.left_btn);
				backSideButton.setTextColor(getResources().getColor(R.color.colorbtnchecked));
				refreshColorPreview();
			} else {
				frontButton.setBackgroundResource(R.drawable.right_btn);
				frontButton.setTextColor(getResources().getColor(R.color.colorbtnchecked));
				backSideButton.setBackgroundResource(R.drawable.left_btnchecked);
				backSideButton.setTextColor(getResources().getColor(R.color.colorwhite));
				refreshColorPreview();
			}
		}
	}

	/**
	 * Broadcasts whose action is this class's canonical name go to ActionReceiver. onDestroy
	 * unregisters it.
	 */
	private void registerActionReceiver() {
		receiver = new ActionReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Home_DIYCustomizeActivity.class.getCanonicalName());
		registerReceiver(receiver, filter);
	}

	// Dialog
	Dialog loadingDialog;

	/**
	 * Shows a loading dialog and starts a request to the base address stored under "idname" plus
	 * the style API path. The dialog is kept in a field.
	 */
	public void fetchStyles() {
		loadingDialog = LoadingDialogFactory.createLoadingDialog(this, "");
		loadingDialog.show();
		DataSyncManager manager = new DataSyncManager(this);
		manager.fetchData(muserConfig.getString("idname", new String[] { "" })
				+ "index.php/Api/Txu/style", "");
	}

	/**
	 * The extras bundle must exist. "Price" and "inc_price" are later parsed by parsePrice, so
	 * they must be non-null number text or empty.
	 */
	private void initViews() {
		Bundle bundles = this.getIntent().getExtras();
		price = bundles.getString("Price");
		title = bundles.getString("title");
		incPrice = bundles.getString("inc_price");
		// Removing old captures means uploadDesign sends only images captured during this screen's
		// lifetime.
		ImageUtils.deleteFile(openImagePath);
		ImageUtils.deleteFile(obverseImagePath);

		backButton = (Button) findViewById(R.id.bt_back);
		backButton.setOnClickListener(this);

		frontButton = (Button) findViewById(R.id.bt_frontSide);
		frontButton.setOnClickListener(this);

		backSideButton = (Button) findViewById(R.id.bt_backSide);
		backSideButton.setOnClickListener(this);

		menuButtonImage = (ImageView) findViewById(R.id.ib_menu);
		menuButtonImage.setImageResource(R.drawable.share);
		menuButtonImage.setVisibility(View.VISIBLE);
		menuButtonImage.setOnClickListener(this);

		headerLayout = (RelativeLayout) findViewById(R.id.headpanel);

		colorGrid = (GridView) findViewById(R.id.categorygrid);

		bottomPanel = (RelativeLayout) findViewById(R.id.bottompanel);

		orderButton = (Button) findViewById(R.id.bt_order);
		orderButton.setOnClickListener(this);

		styleButton = (Button) findViewById(R.id.bt_style);
		styleButton.setOnClickListener(this);

		patternButton = (Button) findViewById(R.id.bt_size);
		patternButton.setOnClickListener(this);

		submitImage = (ImageView) findViewById(R.id.btn_order);
		submitImage.setOnClickListener(this);

		previewImage = (ImageView) findViewById(R.id.view_small);
		toolPanel = (RelativeLayout) findViewById(R.id.toolPanel);

		// Runs last, so every view is bound before the request starts.
		fetchStyles();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_diycustomize);
		muserConfig = new PreferenceStore(this, "cn.evmerix.aishangtixue");
		mdbHelper = new DatabaseHelper(this);
		canvasLayout = (FrameLayout) findViewById(R.id.canvasview);
		// An empty list lets selectImageAt run on touches that arrive before any pattern is
		// placed.
		draggableItems = new ArrayList<DraggableItem>();

		initScreenSize();
		// The receiver is registered before initViews starts the request in fetchStyles.
		registerActionReceiver();
		initViews();

		// Records this activity in the shared AppCache map under the key "3".
		activities = AppCache.getActivities();
		activities.put("3", this);
		AppCache.setActivities(activities);
	}

	@Override
	public void onClick(View v) {
		// The intent and bundle are shared by the cases below; only the navigating cases fill and
		// use them.
		Intent i = new Intent();
		Bundle b = new Bundle();
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;

		case R.id.share_firstImage:
			// The visible side is captured first so that its file reflects the current layout
			// before sharing.
			saveCurrentSide();
			WeChatShare.shareImage(1, this);
			break;

		case R.id.share_secondImage:
			saveCurrentSide();
			WeChatShare.shareImage(2, this);
			break;

		case R.id.share_boxImage:
			saveCurrentSide();
			i.setClass(Home_DIYCustomizeActivity.this, SharingBoxActivity.class);
			b.putString("tyle", "DIY");
			i.putExtras(b);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(i, 0);
			break;

		// Writes only the visible side before uploading. The hidden side is uploaded only if it
		// was captured earlier, when the user switched away from it.
		case R.id.btn_order:
			if (mSelectedMap.get("pattern_id_z") == null
					&& mSelectedMap.get("pattern_id_f") == null) {
				Toast.makeText(Home_DIYCustomizeActivity.this, "请选择图案搭配！", Toast.LENGTH_LONG)
						.show();
			} else {
				if (frontSelected) {
					if (mSelectedMap.get("pattern_id_z") != null) {
						captureAndSave(true, "open");
					}
				} else {
					if (mSelectedMap.get("pattern_id_f") != null) {
						captureAndSave(true, "obverse");
					}
				}
				uploadDesign();
			}
			break;
		case R.id.bt_order:
			if (mSelectedMap.get("pattern_id_z") == null
					&& mSelectedMap.get("pattern_id_f") == null) {
				Toast.makeText(Home_DIYCustomizeActivity.this, "请选择图案搭配！", Toast.LENGTH_LONG)
						.show();
			} else {
				String cmd = "select * from T_DIY_style  where style_id = ?";
				// The price lookup uses the map's style_id. A null entry throws here, because
				// toString is called on it.
				String selectionArgs[] = { mSelectedMap.get("style_id")
						.toString() };

				String stylePrice = mdbHelper.queryString(cmd, selectionArgs,
						"style_price");
				// 定制单侧价格
				double totalPrice = 0;
				// With only one side patterned, the total is base plus style price; with both
				// sides, the surcharge is added. For "100", "20" and "30" that gives 120.0 or
				// 150.0, and it is sent as the text "150.0".
				if (mSelectedMap.get("pattern_id_z") == null
						|| mSelectedMap.get("pattern_id_f") == null) {
					totalPrice = parsePrice(price) + parsePrice(stylePrice);
				} else {
					// 定制双侧价格[加上增量价格]
					totalPrice = parsePrice(price) + parsePrice(stylePrice)
							+ parsePrice(incPrice);
				}

				i.setClass(Home_DIYCustomizeActivity.this,
						Orders_ModifyDetailActivity.class);

				// The front pattern id is sent when present, otherwise the back one.
				if (mSelectedMap.get("pattern_id_z") != null) {
					b.putString("pattern_id", mSelectedMap.get("pattern_id_z")
							.toString());
				} else {
					b.putString("pattern_id", mSelectedMap.get("pattern_id_f")
							.toString());
				}
				// style_id is sent as the fixed text "1", while the price above uses the map's
				// style.
				b.putString("style_id", "1");
				b.putString("color_id", mSelectedMap.get("color_id").toString());
				b.putString("size_id", mSelectedMap.get("size_id").toString());
				b.putString("number", "1");
				b.putString("tyle", "DIY");
				b.putString("Price", totalPrice + "");
				b.putString("title", title);
				i.putExtras(b);
				startActivityForResult(i, 0);
			}
			break;
		case R.id.ib_menu:
			// Opens the share menu at y = screenHeight/8.5, cast to int; for 1920 that is 225.
			showMenuPopup(0, (int) (screenHeight / 8.5));
			break;
		case R.id.closemenu:
			menuPopup.dismiss();
			break;
		case R.id.bt_frontSide:
			// Captures the back before leaving it, so obverse.png holds its last layout. Then the
			// back picture is hidden and the front picture is raised and selected.
			if (!frontSelected && mSelectedMap.get("pattern_id_f") != null) {
				captureAndSave(true, "obverse");
			}
			if (imageViews[0] != null) {
				imageViews[0].setVisibility(View.VISIBLE);
				selectImage(0);
			}
			if (imageViews[1] != null) {
				imageViews[1].setVisibility(View.GONE);
			}
			frontButton.setBackgroundResource(R.drawable.right_btnchecked);
			frontButton.setTextColor(getResources().getColor(R.color.colorwhite));
			backSideButton.setBackgroundResource(R.drawable.left_btn);
			backSideButton.setTextColor(getResources().getColor(R.color.colorbtnchecked));
			frontSelected = true;
			refreshColorPreview();
			break;
		case R.id.bt_backSide:
			if (frontSelected && mSelectedMap.get("pattern_id_z") != null) {
				// Same as the front case, reversed: the front is saved to open.png before the
				// switch.
				captureAndSave(true, "open");
			}
			if (imageViews[0] != null) {
				imageViews[0].setVisibility(View.GONE);
			}
			if (imageViews[1] != null) {
				imageViews[1].setVisibility(View.VISIBLE);
				// The back picture, when present, is always the last entry that
				// buildDraggableItems adds.
				selectImage(draggableItems.size() - 1);
			}
			frontButton.setBackgroundResource(R.drawable.right_btn);
			frontButton.setTextColor(getResources().getColor(R.color.colorbtnchecked));
			backSideButton.setBackgroundResource(R.drawable.left_btnchecked);
			backSideButton.setTextColor(getResources().getColor(R.color.colorwhite));
			frontSelected = false;
			refreshColorPreview();
			break;
		case R.id.bt_size:
			// Only one bottom popup is shown at a time, so the style popup is closed first.
			if (stylePopup != null) {
				stylePopup.dismiss();
			}
			showPatternPopup(0, screenHeight - screenHeight / 14 - screenHeight
					/ 5 * 3);
			break;
		case R.id.bt_style:
			if (patternPopup != null) {
				patternPopup.dismiss();
			}
			showStylePopup(0, screenHeight - screenHeight / 13 - screenHeight
					/ 4);
			break;
		case R.id.bt_submit:
			// Confirming patterns rebuilds the picture layers from mPics, then selects the picture
			// for the visible side so the next gesture targets it.
			patternPopup.dismiss();
			if (mSelectedMap.get("pattern_id_z") == null
					&& mSelectedMap.get("pattern_id_f") == null) {
				Toast.makeText(Home_DIYCustomizeActivity.this, "请选择图案搭配！", Toast.LENGTH_LONG)
						.show();
			} else {
				buildDraggableItems();
				// 重新将点击的图片置前
				if (frontSelected) {
					selectImage(0);
				} else {
					if (mSelectedMap.get("pattern_id_f") != null) {
						selectImage(draggableItems.size() - 1);
					}
				}
			}
			break;
		case R.id.bt_cancel:
			patternPopup.dismiss();
			break;
		case R.id.cancelbt:
			stylePopup.dismiss();
			break;
		case R.id.confibt:
			// Confirm is the only place the map's pending style becomes styleId. The preview is
			// then reloaded for that style.
			styleId = mSelectedMap.get("style_id").toString();
			stylePopup.dismiss();
			refreshColorPreview();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Restores the normal header and panels when the user comes back from another screen.
		updateTabState(3);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver that onCreate registered, before the activity is torn down.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Sends pattern_id_z, else pattern_id_f, from the map; each capture file that exists is attached and counted in
	 * upLoadCount.
	 */
	public void uploadDesign() {
		// The address is the stored "idname" base plus the diy API path. The uid and key come from
		// preferences, and empty text is the fallback.
		String url = muserConfig.getString("idname", new String[] { "" })
				+ "index.php/Api/Txu/diy";
		RequestParams params = new RequestParams();
		params.put("uid", muserConfig.getString("TX_Uid", new String[] { "" }));
		params.put("key", muserConfig.getString("TX_key", new String[] { "" }));
		params.put("pattern_id", (mSelectedMap.get("pattern_id_z") != null ? mSelectedMap.get("pattern_id_z") : mSelectedMap.get("pattern_id_f")).toString());
		params.put("style_id", mSelectedMap.get("style_id").toString());
		params.put("color_id", mSelectedMap.get("color_id").toString());
		// Each existing capture is loaded, compressed and attached under the upload name tx.jpg.
		// Only files written since initViews can exist.
		if (new File(openImagePath).exists()) {
			params.put("front_img", ImageUtils.toInputStream(ImageUtils
					.compressBitmap(ImageUtils.loadBitmap(openImagePath))), "tx.jpg");
			upLoadCount++;
		}
		if (new File(obverseImagePath).exists()) {
			params.put("back_img", ImageUtils.toInputStream(ImageUtils
					.compressBitmap(ImageUtils.loadBitmap(obverseImagePath))), "tx.jpg");
			upLoadCount++;
		}
		RequestHelper.postWithLoading(params, url, this, null, 2, null);
	}

}
