/*
 * Shows one T-shirt theme: a picture gallery, a price, and three swipeable pages (pattern grid,
 * description, comments) with matching tabs, and lets the user collect, share, customize or buy.
 * onCreate builds the pager before the views, then requestThemeData fetches the theme into the
 * local table T_SampleData under a loading dialog. loadData reads that table, T_Sample_Patterns
 * and T_Sample_Szie to fill the price, description, pattern grid and default selection, then
 * loadPatternDetail fills the gallery for the chosen pattern. The selection map, price fields and
 * imageUrls are shared between these loaders and the click handlers that open the order, customize
 * and share screens.
 */
package cn.evmerix.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evmerix.PictureView.BannerView;
import cn.evmerix.adapter.CommentAdapter;
import cn.evmerix.adapter.ImageGridAdapter;
import cn.evmerix.aishangtixue.R;
import cn.evmerix.base.service.DataSyncManager;
import cn.evmerix.base.service.LoadingDialogFactory;
import cn.evmerix.base.service.PreferenceStore;
import cn.evmerix.base.service.RequestHelper;
import cn.evmerix.base.service.WeChatShare;
import cn.evmerix.cache.DatabaseHelper;
import cn.evmerix.model.AppCache;
import cn.evmerix.model.CommentItem;
import cn.evmerix.model.PatternItem;
import cn.evmerix.model.SizeItem;
import cn.evmerix.pager.PageAdapter;
import cn.evmerix.pager.PageClickListener;
import cn.evmerix.pager.TabIndicatorListener;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

// 样衣购买界面
public class Home_SampleActivity extends Activity implements View.OnClickListener {

	// 头部相关
	private TextView headerText; // 标题文本
	private Button backButton; // 返回按钮
	private ImageView menuButton; // 菜单按钮

	// 样图相关
	private BannerView pictureGallery; // 图片画廊

	// 底部操作栏相关
	private RelativeLayout bottomBar; // 底部布局

	private Button customizeButton; // 定制按钮
	private Button buyButton; // 购买按钮
	ImageView collectIcon; // 收藏图标

	private TextView priceText; // 价格文本

	// 选项卡相关
	private RadioGroup tabGroup; // 选项卡包括按钮
	private RadioButton firstTab; // 选项卡按钮一
	private RadioButton secondTab; // 选项卡按钮二
	private RadioButton thirdTab; // 选项卡按钮三
	private int pageOffset = 0;// 动画图片偏移量
	private int offsetX = 0; // 图片移动的偏移量
	/**
	 * Width in pixels of the tab_bar_bg drawable, measured in initBitmapOffset and passed with
	 * offsetX to the page-change indicator.
	 */
	private int bitmapWidth;

	// ViewPager相关
	private ViewPager viewPager; // 页卡内容
	private List<View> pageViews; // Tab页面内容列表

	// 选样相关三个页面
	private View gridPage; // 单品页
	private View infoPage; // 说明页
	private View commentPage; // 评论页

	private TextView titleText; // 说明页面标题

	// 单品页中的控件相关视图
	ImageGridAdapter patternAdapter; // 样式适配器实例对象
	GridView patternGrid; // 样式网格

	CommentAdapter commentAdapter; // 评论适配器
	ListView commentList; // 评论列表

	// 分享弹窗相关视图
	private LinearLayout popupLayout; // 弹窗布局
	private PopupWindow popupWindow; // 弹窗实例对象
	private ImageView shareIcon1; // 分享图标
	private ImageView shareIcon2; // 分享图标
	private ImageView shareIcon3; // 分享图标

	// 全局变量
	private int screenWidth; // 屏幕宽度
	private int screenHeight; // 屏幕高度

	private PreferenceStore config; // 配置对象

	private String themeId; // 专题ID
	private String title; // 商品标题
	private String price; // 商品价格
	private String incPrice; // 增量价格
	private String patternId; // 样式ID

	private HomeReceiver receiver = null; // 广播接收对象

	Dialog loadingDialog; // 加载对话框对象

	List<PatternItem> patterns = new ArrayList<PatternItem>(); // 样式集合对象
	int position = 0; // 当前位置索引

	List<SizeItem> childSizes = new ArrayList<SizeItem>();
	List<SizeItem> adultSizes = new ArrayList<SizeItem>();

	/**
	 * Holds the current choice under "pattern_id" and "size_id"; loadData fills it and hands it to
	 * AppCache, and the buy and collect clicks read it back.
	 */
	HashMap<String, Object> selection = new HashMap<String, Object>();

	/**
	 * Read only by getStyleId; with both codes at "1" it yields style "1".
	 */
	private String genderCode = "1";
	private String styleCode = "1";

	List<CommentItem> comments = new ArrayList<CommentItem>();

	/**
	 * Filled in loadPatternDetail in the same order as the gallery items, so a gallery position
	 * indexes it directly.
	 */
	private String[] imageUrls; // 图片Url地址数组

	/**
	 * Holds this screen under key "1" and is handed to AppCache in onCreate.
	 */
	private HashMap<String, Activity> activityMap = new HashMap<String, Activity>();

	// 视图初始化操作
	private void initViews() {
		headerText = (TextView) findViewById(R.id.home_subject_titleText);
		headerText.setText("爱尚T恤");
		backButton = (Button) findViewById(R.id.title_backButton);
		backButton.setOnClickListener(this);

		menuButton = (ImageView) findViewById(R.id.title_menuButton);
		menuButton.setImageResource(R.drawable.menu_icon);
		menuButton.setVisibility(View.VISIBLE);
		menuButton.setOnClickListener(this);

		bottomBar = (RelativeLayout) findViewById(R.id.selection_bottomBar);
		firstTab = (RadioButton) findViewById(R.id.singleTab);
		// viewPager is already set here because onCreate runs initViewPager before initViews; the
		// indexes 0, 1, 2 match the order the pages were added to the pager.
		firstTab.setOnClickListener(new PageClickListener(viewPager, 0));
		secondTab = (RadioButton) findViewById(R.id.linkTab);
		secondTab.setOnClickListener(new PageClickListener(viewPager, 1));
		thirdTab = (RadioButton) findViewById(R.id.commentTab);
		thirdTab.setOnClickListener(new PageClickListener(viewPager, 2));

		customizeButton = (Button) findViewById(R.id.topButton);
		customizeButton.setOnClickListener(this);
		buyButton = (Button) findViewById(R.id.buyButton);
		buyButton.setOnClickListener(this);

		collectIcon = (ImageView) findViewById(R.id.zoomIcon);
		collectIcon.setOnClickListener(this);

		priceText = (TextView) findViewById(R.id.priceText);

		tabGroup = (RadioGroup) findViewById(R.id.selection_tabGroup);
		// 默认选中第二个选项卡
		tabGroup.check(R.id.linkTab);

		pictureGallery = (BannerView) findViewById(R.id.PictureGallery);


		// gridPage, infoPage and commentPage were inflated in initViewPager, so their child views
		// are looked up on those pages, not on the activity layout.
		patternGrid = (GridView) gridPage.findViewById(R.id.singlePage_grid);
		// itemClickListener is created by its field initializer when the activity object is
		// constructed, so it is already set before onCreate reaches this line.
		patternGrid.setOnItemClickListener(itemClickListener);
		patternGrid.setOnScrollListener(new GridScrollListener(this));

		titleText = (TextView) infoPage.findViewById(R.id.intro_titleText);

		commentList = (ListView) commentPage
				.findViewById(R.id.commentList_view);

		// Must come last: requestThemeData overwrites the header text set above with the intent's
		// title and reads config, which onCreate creates before calling initViews.
		requestThemeData();

	}

	// 加载样图详情
	final void loadPatternDetail() {
		// Does nothing until loadData has put a pattern_id, which happens only when the intent
		// carried one or the pattern table has a row.
		if (selection.get("pattern_id") != null) {
			DatabaseHelper db = new DatabaseHelper(Home_SampleActivity.this);
			String sql = "select * from T_Sample_Patterns where pattern_id = ? ";
			List<PatternItem> patternRows = db.queryPatterns(sql, new String[] {
					selection.get("pattern_id").toString() });
			// Old pictures are cleared so a repeated call does not append to the previous set.
			pictureGallery.removeAllViews();
			pictureGallery.setStyle("Detail");
			// Takes the first matching row, so the id must exist in T_Sample_Patterns; its
			// pictures column is a JSON array of image URL strings.
			String picturesJson = patternRows.get(0).getPicturesJson();
			try {
				JSONArray patternPics = new JSONArray(picturesJson);
				// Sized to the array and filled alongside the gallery, so the buy click can look
				// up the URL of the picture at the gallery's current position.
				imageUrls = new String[patternPics.length()];
				for (int j = 0; j < patternPics.length(); j++) {
					pictureGallery.addItem("", null, patternPics.getString(j));
					imageUrls[j] = patternPics.getString(j);
				}
				// With an empty array the gallery is cleared but not set up again.
				if (patternPics.length() > 0) {
					pictureGallery.setCanMove(false);
					pictureGallery.setMoveTime(2000);
					pictureGallery.initViews();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 加载数据
	final void loadData() {
		DatabaseHelper db = new DatabaseHelper(Home_SampleActivity.this);
		String sql = "select * from T_SampleData";
		// The result is split on "&&" and used only when it has exactly three parts: description,
		// price and increment price. For "Cotton tee&&59&&10" the price text becomes ￥59, price
		// "59", the info title "Cotton tee" and incPrice "10". String.split drops trailing empty
		// parts, so "Cotton tee&&59&&" gives two parts and none of these are set.
		String[] result = db.queryDescPrice(sql, null).split("&&");
		if (result.length == 3) {
			priceText.setText("￥" + result[1]);
			price = result[1];
			titleText.setText(result[0]);
			incPrice = result[2];
		}

		String sqlP = "select * from T_Sample_Patterns";
		patterns = db.queryPatterns(sqlP, null);
		patternAdapter = new ImageGridAdapter(Home_SampleActivity.this,
				patterns);
		patternGrid.setAdapter(patternAdapter);
		// A pattern_id from the intent wins over the first row and shows home_zoom_icon_p without
		// checking the row's flag; otherwise the first pattern is chosen and its getCollected
		// value "true" picks the icon. With no patterns and no intent id, pattern_id stays unset.
		if (patternId != null) {
			selection.put("pattern_id", patternId);
			AppCache.setSelection(selection);
			collectIcon.setImageResource(R.drawable.home_zoom_icon_p);
		} else {
			if (patterns.size() > 0) {
				PatternItem firstPattern = patterns.get(0);
				String id = firstPattern.getPatternId();
				selection.put("pattern_id", id);
				AppCache.setSelection(selection);
				if (firstPattern.getCollected().equals("true")) {
					collectIcon
							.setImageResource(R.drawable.home_zoom_icon_p);
				} else {
					collectIcon
							.setImageResource(R.drawable.home_zoom_icon_n);
				}
			}
		}
		String sqlChild = "select * from T_Sample_Szie  where type = ?";
		childSizes = db.querySizes(sqlChild, new String[] { "child" });
		String sqlAdult = "select * from T_Sample_Szie  where type = ?";
		adultSizes = db.querySizes(sqlAdult, new String[] { "adult" });
		// The default size is the first adult size, or the first child size when there is no adult
		// size. With no size at all, size_id stays unset, and the buy click reads it.
		if (adultSizes.size() > 0) {
			String sizeId = adultSizes.get(0).getSizeId();
			selection.put("size_id", sizeId);
		} else if (childSizes.size() > 0) {
			selection.put("size_id", childSizes.get(0).getSizeId());
		}
		// Runs after pattern_id is settled, so the gallery shows the chosen pattern.
		loadPatternDetail();
	}

	// 初始化广播接收器并注册该对象
	private void registerPageReceiver() {
		// Both actions go to the same HomeReceiver, which onDestroy unregisters.
		receiver = new HomeReceiver(Home_SampleActivity.this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.evmerix.Activity.Home_SampleActivity");
		filter.addAction("cn.evmerix.Activity.Home_SampleActivityB");
		registerReceiver(receiver, filter);
	}

	// 初始图标偏移量，用于实现图片位置滑动
	private void initBitmapOffset() {
		bitmapWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.tab_bar_bg).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Centers the indicator bitmap within one third of the screen width: a 1080 px screen and
		// a 120 px bitmap give (360 - 120) / 2 = 120 px. Integer division truncates, and a bitmap
		// wider than a third gives a negative offset.
		offsetX = (dm.widthPixels / 3 - bitmapWidth) / 2;
	}

	// 初始化ViewPager组件
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.selections_viewPager);
		pageViews = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		// Pages are added as grid (0), info (1), comments (2); the tab listeners in initViews rely
		// on these indexes.
		gridPage = inflater.inflate(R.layout.selection_page_grid, null);
		pageViews.add(gridPage);
		infoPage = inflater.inflate(R.layout.selection_page_info, null);
		pageViews.add(infoPage);
		commentPage = inflater.inflate(R.layout.selection_page_comment, null);
		pageViews.add(commentPage);
		viewPager.setAdapter(new PageAdapter(pageViews));
		// Opens on the info page, and the second tab is checked to match before the indicator
		// listener is attached.
		viewPager.setCurrentItem(1);

		tabGroup = (RadioGroup) findViewById(R.id.selection_tabGroup);

		tabGroup.check(R.id.linkTab);

		// Receives offsetX and bitmapWidth, so initBitmapOffset must run first; pageOffset is
		// still 0 here.
		viewPager.setOnPageChangeListener(new TabIndicatorListener(offsetX,
				pageOffset, bitmapWidth, tabGroup));
	}

	// 金额解析
	private double parsePrice(String str) {
		double result = 0;
		// An empty string gives 0 and anything else goes to Double.parseDouble, so "59.9" gives
		// 59.9 and a non-numeric string throws NumberFormatException.
		if (!str.equalsIgnoreCase("")) {
			result = Double.parseDouble(str);
		}
		return result;
	}

	// dp 转 px
	public int dpToPx(float dp) {
		// Rounds to the nearest pixel: 138 dp at density 1.5 is 207.0 + 0.5, cast to 207; at
		// density 2.75 it is 379.5 + 0.5 = 380.
		return (int) ((dp * getResources().getDisplayMetrics().density) + 0.5f);
	}

	// 请求主题数据
	public void requestThemeData() {
		// Expects the launching intent to carry extras with theme_id and title and an optional
		// pattern_id; that pattern_id decides the first selection in loadData.
		Bundle b = getIntent().getExtras();
		themeId = b.getString("theme_id");
		title = b.getString("title");
		headerText.setText(title);
		patternId = b.getString("pattern_id");
		loadingDialog = LoadingDialogFactory.createLoadingDialog(
				this, "");
		loadingDialog.show();
		DataSyncManager loader = new DataSyncManager(Home_SampleActivity.this);
		// The server base URL comes from the idname preference, and the response is stored under
		// T_SampleData, the table loadData reads.
		String urlAddress = config.getString("idname", new String[] { "" })
				+ "index.php/Api/Txu/goods?";
		String dataStr = "theme_id=" + themeId + "&uid="
				+ config.getString("TX_Uid", new String[] { "" });
		loader.fetchData(urlAddress + dataStr, "T_SampleData");
	}

	public void showPopup(int x, int y) {
		popupLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.share_popup_menu, null);
		LinearLayout cancelButton = (LinearLayout) popupLayout
				.findViewById(R.id.pre_bottomCancelButton);
		cancelButton.setOnClickListener(this);
		shareIcon1 = (ImageView) popupLayout.findViewById(R.id.shareIcon1);
		shareIcon1.setOnClickListener(this);
		shareIcon2 = (ImageView) popupLayout.findViewById(R.id.shareIcon2);
		shareIcon2.setOnClickListener(this);
		shareIcon3 = (ImageView) popupLayout.findViewById(R.id.shareIcon3);
		shareIcon3.setOnClickListener(this);
		// A new window and layout are built on each call and anchored at the menu layout's
		// top-left corner plus x and y.
		popupWindow = new PopupWindow(this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Spans the screen width read in initScreenSize and is 138 dp high.
		popupWindow.setWidth(screenWidth);
		popupWindow.setHeight(dpToPx(138));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(popupLayout);
		popupWindow
				.showAtLocation(
						(android.view.View) findViewById(R.id.selectPage_menuLayout),
						Gravity.LEFT | Gravity.TOP, x, y);
	}

	public void requestComments() {
		DataSyncManager loader = new DataSyncManager(Home_SampleActivity.this);
		// Fetches up to 100 comments of page 1 for this theme into the T_Comment table.
		String urlAddress = config.getString("idname", new String[] { "" })
				+ "index.php/Api/Txu/commentList?";
		String dataStr = "theme_id=" + themeId + "&page=1&limit=100";
		loader.fetchData(urlAddress + dataStr, "T_Comment");
	}

	/**
	 * 处理收藏的方法
	 */
	public void collectPattern() {
		RequestParams params = new RequestParams();
		params.put("uid", config.getString("TX_Uid", new String[] { "" }));
		params.put("key", config.getString("TX_key", new String[] { "" }));
		// pattern_id must already be in selection, so this has to run after loadData has picked a
		// pattern.
		params.put("pattern_id", selection.get("pattern_id").toString());
		String url = config.getString("idname", new String[] { "" })
				+ "index.php/Api/Txu/patternCollect";
		RequestHelper.postWithLoading(params, url, this,
				collectIcon, 2, null);

	}

	// 获得屏幕尺寸
	public void initScreenSize() {
		WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Read once in onCreate; showPopup uses the width and the menu click uses the height.
		screenWidth = w.getDefaultDisplay().getWidth();
		screenHeight = w.getDefaultDisplay().getHeight();
		System.out.println();
	}

	/**
	 * Maps the two codes to a style id: gender "1" gives "1" for style "1" and "3" otherwise; any
	 * other gender gives "2" for style "1" and "4" otherwise.
	 */
	public String getStyleId() {
		if (genderCode.equals("1")) {
			if (styleCode.equals("1")) {
				return "1";
			}
			return "3";
		} else {
			if (styleCode.equals("1")) {
				return "2";
			}

			return "4";
		}
	}

	// 事件处理方法
	@Override
	public void onClick(View v) {
		Bundle b = new Bundle();
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.title_backButton:
			finish();
			break;
		case R.id.title_menuButton:
			// The popup's y offset is the screen height divided by 8.5: 1920 px gives 225.88, cast
			// to 225.
			showPopup(0, (int) (screenHeight / 8.5));
			break;
		case R.id.pre_bottomCancelButton:
			popupWindow.dismiss();
			break;
		case R.id.shareIcon1:
			// The current gallery image must be a BitmapDrawable for this cast; the shareIcon1 and
			// shareIcon2 cases differ only in the first argument.
			WeChatShare.shareBitmap(1, Home_SampleActivity.this,
					((BitmapDrawable) pictureGallery.getCurrentImageView().getDrawable())
							.getBitmap());
			break;
		case R.id.shareIcon2:
			WeChatShare.shareBitmap(2, Home_SampleActivity.this,
					((BitmapDrawable) pictureGallery.getCurrentImageView().getDrawable())
							.getBitmap());
			break;
		case R.id.shareIcon3:
			// The bitmap is parked in AppCache before the sharing screen starts.
			AppCache.setShareBitmap(((BitmapDrawable) pictureGallery.getCurrentImageView().getDrawable()).getBitmap());
			// 跳转到分享页面
			intent.setClass(Home_SampleActivity.this, SharingBoxActivity.class);
			b.putString("tyle", "xq");
			intent.putExtras(b);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 0);
			break;
		case R.id.zoomIcon:
			collectPattern();
			break;
		case R.id.topButton:
			intent.setClass(Home_SampleActivity.this,
					Home_DIYCustomizeActivity.class);
			// The customize screen gets the base price, title and increment price read by loadData
			// and requestThemeData.
			b.putString("Price", price);
			b.putString("title", title);
			b.putString("inc_price", incPrice);
			intent.putExtras(b);
			startActivityForResult(intent, 0);
			break;
		case R.id.buyButton:
			DatabaseHelper db = new DatabaseHelper(this);
			// Looks up style_price in T_style for getStyleId and adds it to the base price: price
			// "59" and style price "10" give 69.0, sent as the string "69.0"; an empty style price
			// counts as 0.
			String stylePrice = db
					.queryString(
							"select * from T_style  where style_id = ?",
							new String[] { getStyleId() }, "style_price");
			double totalPrice = parsePrice(price) + parsePrice(stylePrice);
			// 跳转到填写订单页面
			intent.setClass(Home_SampleActivity.this, Orders_ModifyDetailActivity.class);
			// Both pattern_id and size_id must have been set by loadData, and imageUrls must have
			// an entry for the gallery's current position.
			b.putString("pattern_id", selection.get("pattern_id").toString());
			b.putString("style_id", "1");
			b.putString("color_id", "1");
			b.putString("size_id", selection.get("size_id").toString());
			b.putString("number", "1");
			b.putString("tyle", "XQ");
			b.putString("Price", totalPrice + "");
			b.putString("title", title);
			b.putString("imageUrl", imageUrls[pictureGallery.getGalleryPosition()]);
			b.putString("inc_price", incPrice);
			intent.putExtras(b);
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}

	// 初始化界面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android requires window features to be requested
		// before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.subject_selections_detail);
		config = new PreferenceStore(Home_SampleActivity.this,
				"cn.evmerix.aishangtixue");
		activityMap.put("1", Home_SampleActivity.this);
		AppCache.setActivities(activityMap);
		initScreenSize();
		//注册广播接收器
		registerPageReceiver();
		// Order matters: screen size first for the popup, the bitmap offset before the pager so
		// the indicator gets it, and the pager before initViews, which uses viewPager and the
		// inflated pages.
		initBitmapOffset();
		initViewPager();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Registered in onCreate.
		unregisterReceiver(receiver);
	}

	// item 点击事件处理方法
	private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
}
