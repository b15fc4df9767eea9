/*
 * Order screen that turns one design, passed in through intent extras, into an order request.
 * initViews reads the extras, fills the child and adult size grids from the local size table,
 * picks a default size, sets the preview image and restores saved contact details. onClick then
 * tracks the quantity, the total price and the gender and collar choices. On submit, validateOrder
 * checks the three contact fields before submitOrder builds the form, picks the endpoint from type
 * and patternId and posts it asynchronously. onCreate must measure the screen before initViews,
 * because the grid width is derived from it.
 */
package cn.evmerix.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.evmerix.aishangtixue.R;
import cn.evmerix.adapter.SizeGridAdapter;
import cn.evmerix.base.service.ImageLoaderHelper;
import cn.evmerix.base.service.LoadingDialogFactory;
import cn.evmerix.base.service.PreferenceStore;
import cn.evmerix.cache.DatabaseHelper;
import cn.evmerix.model.AppCache;
import cn.evmerix.model.PersonalInfo;
import cn.evmerix.model.SizeItem;
import cn.evmerix.util.ImageUtils;

/**
 * Order form for one design. It reads the design fields from the intent extras and lets the user
 * pick size, quantity and gender/collar style. It pre-fills contact info, then posts to one of
 * several order endpoints chosen by type and patternId.
 */
public class Orders_ModifyDetailActivity extends Activity implements View.OnClickListener {

	private TextView headerTitle;
	private Button backButton;

	private ImageView designImage;
	private TextView titleText;
	private TextView priceText;
	/**
	 * Filled by setupGrid, which gives each grid one column per adapter item.
	 */
	GridView childGrid, adultGrid;
	
	private Button minusButton,plusButton;
	
	private TextView multiplySign,quantityText,totalText,maleButton,femaleButton,roundCollarButton,vCollarButton;

	private EditText consigneeEdit, phoneEdit, addressEdit;
	
	private Button submitButton;

	/**
	 * type is compared against "DIY" and "ksDIY"; any other value takes the plain theme-order
	 * path.
	 */
	private String type, diyId,patternId, colorId, sizeId, incPrice, number,imageUrl;
			
	/**
	 * genderChoice and collarChoice each hold "1" or "2". styleId holds "1" to "4" and is rebuilt
	 * from the two choices at submit time.
	 */
	private String  price,genderChoice = "1",collarChoice="1",styleId="1";

	String title;

	/**
	 * Holds the last total computed by the plus or minus buttons; the first label in initViews is
	 * built separately and is not stored here.
	 */
	private double totalPrice;

	/**
	 * Set by initScreenSize in onCreate before initViews runs, so setupGrid sees the real display
	 * width instead of 0.
	 */
	private int screenWidth, screenHeight; 
	
	/**
	 * Created in onCreate; it supplies the base URL under "idname" and the uid and key sent with
	 * every order.
	 */
	private PreferenceStore prefs;

	/**
	 * A new dialog is created and shown on each submit.
	 */
	Dialog loadingDialog;

	/**
	 * Both lists are replaced in initViews by the query results; adultSizes supplies the fallback
	 * default size.
	 */
	List<SizeItem> childSizes = new ArrayList<SizeItem>();
	List<SizeItem> adultSizes = new ArrayList<SizeItem>();
	
	/**
	 * Holds the chosen size under "size_id". initViews seeds it and passes it to
	 * AppCache.setSelection, and submitOrder reads the value back from this map.
	 */
	HashMap<String,Object> orderParams = new HashMap<String,Object>();

	/**
	 * Starts at 1, or at the "number" extra; the minus button never takes it below 1.
	 */
	private int quantity = 1;
	
	/**
	 * Local image used for DIY orders: it is preferred for the preview and is uploaded as
	 * front_img when the file exists.
	 */
	String openImagePath = "/sdcard/爱尚衣橱/open.png";

	/**
	 * Fallback preview when the open image can't be loaded, and uploaded as back_img when the file
	 * exists.
	 */
	String obverseImagePath = "/sdcard/爱尚衣橱/obverse.png";
	
	/**
	 * Replaced in onCreate by the AppCache map, into which this activity is then put.
	 */
	private HashMap<String, Activity> activities = new HashMap<String, Activity>();
	
	/**
	 * 
	 * @param String
	 *            priceString
	 * @return the price as a double, 0 for an empty string
	 * @description 将String转为double类型
	 */
	private double parsePrice(String priceString) {
		// Only the empty string maps to 0. Any other text goes to Double.parseDouble, so "12.5"
		// gives 12.5 and non-numeric text throws NumberFormatException.
		if (priceString.equalsIgnoreCase("")) {
			return 0;
		} else {
			return Double.parseDouble(priceString);
		}
	}

	/**
	 * @param sizes
	 * @return 按尺码顺序获取size_icon的图片（List<Bitmap>）
	 */
	private List<Bitmap> loadBitmaps(List<SizeItem> sizes) {

		List<Bitmap> bitmaps = new ArrayList<Bitmap>();

		// Only the list's length matters here: entry i always reads image<i>.png. Three sizes read
		// image0, image1 and image2, and a file that can't be decoded adds a null bitmap at that
		// position.
		for (int i = 0; i < sizes.size(); i++) {

			String sizeImageFilePath = "/sdcard/image" + i + ".png";

			bitmaps.add(BitmapFactory.decodeFile(sizeImageFilePath));
		}

		return bitmaps;
	}

	// 初始化视图控件，设定点击事件
	private void initViews() {
		// getExtras must be non-null. Absent keys come back as null, and type is dereferenced
		// below, so callers must always supply it.
		Bundle bundle = getIntent().getExtras();
		
		patternId = bundle.getString("pattern_id");
		
		// The extra replaces the "1" default and may be null; updateStyleButtons runs further down
		// only when it is not.
		styleId = bundle.getString("style_id");
		colorId = bundle.getString("color_id");
		sizeId = bundle.getString("size_id");
		
		number = bundle.getString("number");
		// An order detail's 修改 hands the order's quantity; every other caller hands "1".
		if (number != null)
			quantity = Integer.parseInt(number);
		// The extra key is "tyle", the same key the design-image tap writes when it opens the DIY
		// browser.
		type = bundle.getString("tyle");
		// price stays a string; it is shown as given and parsed only to compute totals.
		price = bundle.getString("Price");
		title = bundle.getString("title");
		diyId = bundle.getString("diy_id");
		imageUrl = bundle.getString("imageUrl");
		incPrice = bundle.getString("inc_price");
		
		headerTitle = (TextView) findViewById(R.id.headerTitle);
		headerTitle.setText("提交订单");

		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		addressEdit = (EditText) findViewById(R.id.address);
		consigneeEdit = (EditText) findViewById(R.id.consignee);
		phoneEdit = (EditText) findViewById(R.id.phoneNumber);
		

		submitButton = (Button) findViewById(R.id.submit);
		submitButton.setOnClickListener(this);

		childGrid = (GridView) findViewById(R.id.child_grid);
		adultGrid = (GridView) findViewById(R.id.adult_grid);
		
		DatabaseHelper sqlHelper = new DatabaseHelper(Orders_ModifyDetailActivity.this);
		// Without a theme page opened yet only the DIY editors' sizes are stored; those serve then.
		String sizeTable = sqlHelper.querySizes("select * from T_Sample_Szie", null).isEmpty() ? "T_DIY_Szie " : "T_Sample_Szie ";
		// 查询儿童尺码
		String childSizeSql = "select * from " + sizeTable
				+ " where type = ?";
		String[] childSizeSelectionArgs = new String[] { "child" };
		List<SizeItem> childSizeItems = sqlHelper.querySizes(childSizeSql, childSizeSelectionArgs);
		// The field keeps this list for later use, and the grid's click listener receives the same
		// list so it can map a tapped position to a size.
		childSizes = childSizeItems;
		setupGrid(childGrid, childSizeItems, 18, 30);

		// 查询成人尺码
		String adultSizeSql = "select * from " + sizeTable
				+ " where type = ?";
		String[] adultSizeSelectionArgs = new String[] { "adult" };
		List<SizeItem> adultSizeItems = sqlHelper.querySizes(adultSizeSql,adultSizeSelectionArgs);
		adultSizes = adultSizeItems;
		setupGrid(adultGrid, adultSizeItems, 30, 30);
		
		// The default size is the caller's size_id, else the first adult row. Without either,
		// get(0) throws IndexOutOfBoundsException. submitOrder reads size_id from orderParams, so
		// this entry must exist before submitting.
		String defaultSizeId = sizeId != null ? sizeId : adultSizes.get(0).getSizeId();
		orderParams.put("size_id",defaultSizeId);
		AppCache.setSelection(orderParams);
		
		designImage = (ImageView) findViewById(R.id.design_image);
		designImage.setOnClickListener(this);
		// The remote image is requested first. For DIY orders the local bitmap set just below
		// replaces it.
		ImageLoaderHelper.displayImageWithPlaceholder(imageUrl, designImage);
		
		if(type.equals("DIY")){
			 if (ImageUtils.loadBitmap(openImagePath)!=null) {
		        	designImage.setImageBitmap(ImageUtils.loadBitmap(openImagePath));
				}else {
		        	designImage.setImageBitmap(ImageUtils.loadBitmap(obverseImagePath));
				}
		}
		
		// The handlers treat frontAopen and frontClose as the gender pair, and backAopen and
		// backClose as the collar pair.
		maleButton = (TextView) findViewById(R.id.frontAopen);
		maleButton.setOnClickListener(this);
		
		femaleButton = (TextView) findViewById(R.id.frontClose);
		femaleButton.setOnClickListener(this);
		
		roundCollarButton = (TextView) findViewById(R.id.backAopen);
		roundCollarButton.setOnClickListener(this);
		
		vCollarButton = (TextView) findViewById(R.id.backClose);
		vCollarButton.setOnClickListener(this);
		
		// Without a style_id extra the choices keep their "1" defaults and the buttons keep their
		// layout backgrounds.
		if (styleId!=null) {
			updateStyleButtons();
		}
		
		titleText = (TextView) findViewById(R.id.designName);
		titleText.setText(title);

		priceText = (TextView) findViewById(R.id.designPrice);
		priceText.setText("￥" + price);
		
		multiplySign = (TextView)findViewById(R.id.multiplySign);
		multiplySign.setText("x");
		
		minusButton = (Button)findViewById(R.id.minusButton);
		minusButton.setOnClickListener(this);
		
		quantityText = (TextView) findViewById(R.id.quantity);
		quantityText.setText(quantity + "");
		
		plusButton = (Button) findViewById(R.id.plusButton);
		plusButton.setOnClickListener(this);
		
		totalText = (TextView)findViewById(R.id.totalPrice);
		// A quantity of 1 shows the price text unchanged. Otherwise the parsed product is shown,
		// so price "12" with quantity 3 gives "￥36.0".
		totalText.setText(quantity == 1 ? "￥"+price : "￥" + parsePrice(price) * quantity);
		
		fillContactInfo();
	}

	/**
	 * 如果用户有填写个人联系信息，则填充到界面上来
	 */
	public void fillContactInfo() {

		DatabaseHelper sqlHelper = new DatabaseHelper(this);

		String selectPersonalInfoSql = "select * from "
				+ "T_PersonalInformation";

		String[] args = null;

		List<PersonalInfo> list = sqlHelper.queryPersonalInfo(
				selectPersonalInfoSql, args);

		// Only the first row is used; with an empty table the three fields keep their layout
		// contents.
		if (list.size() > 0) {
			PersonalInfo personalInfo = list.get(0);
			consigneeEdit.setText(personalInfo.getName());
			phoneEdit.setText(personalInfo.getPhone());
			addressEdit.setText(personalInfo.getAddress());
		}
	}

	/**
	 * @param GridView
	 *            grid
	 * @param List
	 *            <SizeItem> sizes
	 * @description 填充 GridView 的内容并与 sizes 中各 SizeItem 进行绑定
	 */
	public void setupGrid(GridView grid, List<SizeItem> sizes, int width,
			int height) {

		// Integer division happens before the multiply. For example, screenWidth 1080 gives 216,
		// then 518.4, which is truncated to 518 pixels.
		int sizeItemWidth = (int) (screenWidth / 5 * 2.4);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				sizeItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

		params.gravity = Gravity.CENTER_VERTICAL;

		grid.setLayoutParams(params);

		SizeGridAdapter adapter = new SizeGridAdapter(this, height, width);

		adapter.setBitmaps(loadBitmaps(sizes));
		adapter.setSizes(sizes);

		grid.setAdapter(adapter);

		// With as many columns as items, every size sits in a single row.
		grid.setNumColumns(adapter.getCount());

		grid.setOnItemClickListener(new GridItemClickListener(this, sizes));
	}

	/**
	 * @param String
	 *            message
	 * @description 弹出 AlertDialog 提示用户信息
	 */
	public void showAlert(String message,int code,String orderSn) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(message);

		// The code and order number are passed on to OrderAlertListener, which receives them when
		// "确定" is pressed.
		builder.setTitle("提示").setPositiveButton("确定",
				new OrderAlertListener(this,code,orderSn));

		builder.create().show();
	}

	/**
	 * 验证用户所填写的个人信息单否完整
	 */

	public void validateOrder() {

		// The fields are checked in the order address, consignee, phone, and the first empty one
		// stops with a toast. Text made only of spaces counts as filled in.
		if (!addressEdit.getText().toString().equalsIgnoreCase("")) {

			if (!consigneeEdit.getText().toString().equalsIgnoreCase("")) {

				if (!phoneEdit.getText().toString().equalsIgnoreCase("")) {
					
					submitOrder();
					
				} else {

					Toast.makeText(this, "请输入收货人联系电话！", Toast.LENGTH_LONG).show();
				}

			} else {

				Toast.makeText(this, "请输入收货人名称！", Toast.LENGTH_LONG).show();
			}

		} else {

			Toast.makeText(this, "请输入收货地址！", Toast.LENGTH_LONG).show();

		}
	}

	/**
	 * 提交订单
	 */
	public void submitOrder() {

		loadingDialog = LoadingDialogFactory.createLoadingDialog(this, "");

		loadingDialog.show();

		// The theme-order endpoint is the default; the ksDIY and DIY branches below overwrite it.
		String orderUrl =  prefs.getString("idname", new String[] { "" })+"index.php/Api/Txu/addThemeOrder";

		// This overwrites the styleId received in the extras with the current gender/collar
		// selection.
		styleId = getOrderCode();

		RequestParams params = new RequestParams();

		// Every endpoint receives the uid and key stored in preferences.
		params.put("uid",prefs.getString("TX_Uid", new String[] { "" }));
		params.put("key",prefs.getString("TX_key", new String[] { "" }));
		
		// A ksDIY order is identified by diy_id alone and sends no pattern, style, color or image
		// fields.
		if (type.equals("ksDIY")) {
			
			params.put("diy_id", diyId);
			
			params.put("size_id", orderParams.get("size_id").toString());
			
			params.put("number", quantity + "");

			params.put("consignee", consigneeEdit.getText().toString());

			params.put("phone", phoneEdit.getText().toString());

			params.put("address", addressEdit.getText().toString());
			
			orderUrl =prefs.getString("idname", new String[] { "" })+ "index.php/Api/Txu/addDiyOrder";

		}else {
			
			params.put("pattern_id", patternId);
			
			params.put("style_id", styleId);

			params.put("color_id", colorId);
			
			params.put("size_id", orderParams.get("size_id").toString());

			params.put("number", quantity + "");

			params.put("consignee", consigneeEdit.getText().toString());

			params.put("phone", phoneEdit.getText().toString());

			params.put("address", addressEdit.getText().toString());

			// DIY orders upload the local images, and each image is sent only if its file exists,
			// so zero, one or both may be attached.
			if (type.equals("DIY")) {
				
				if (new File(openImagePath).exists()) {
					Bitmap openBitmap = ImageUtils.loadBitmap(openImagePath);

					InputStream openImageBytes = ImageUtils.toInputStream(ImageUtils.compressBitmap(openBitmap));

					// Both uploads use the file name tx.jpg; the field names front_img and
					// back_img tell them apart.
					params.put("front_img", openImageBytes,"tx.jpg");
				}

				if (new File(obverseImagePath).exists()) {

					Bitmap obverseBitmap = ImageUtils.loadBitmap(obverseImagePath);

					InputStream obverseImageBytes = ImageUtils.toInputStream(ImageUtils.compressBitmap(obverseBitmap));

					params.put("back_img", obverseImageBytes,"tx.jpg");
				}

				// A patternId of "-1" routes the order to addMyDiyOrder; any other patternId goes
				// to addDiyOrder.
				if (patternId.equals("-1")) {
					orderUrl =prefs.getString("idname", new String[] { "" })+ "index.php/Api/Txu/addMyDiyOrder";

				} else {

					orderUrl =prefs.getString("idname", new String[] { "" })+ "index.php/Api/Txu/addDiyOrder";
				}

			} else {
				
				// Theme orders send the design's image URL as text instead of uploading a file.
				params.put("img", imageUrl);
			}
		}

		AsyncHttpClient client = new AsyncHttpClient();

		// The post is asynchronous: this method returns at once, and OrderResponseHandler receives
		// the result with this activity.
		client.post(orderUrl, params, new OrderResponseHandler(this));

	}

	// 获取手机屏幕的分辨率
	public void initScreenSize() {

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// These are the pixel dimensions of the default display.
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();

		System.out.println();
	}

	// 根据性别和领型的选择组合出款式编号
	public String getOrderCode() {
		
		// Mapping from (gender, collar) to code: (1,1) gives 1, (1,2) gives 3, (2,1) gives 2, (2,2)
		// gives 4.
		if (genderChoice.equals("1") ) {
			
			if (collarChoice.equals("1")) {
				
				return "1";
				
			}else {
				
				return "3";
			}

		}else {
			
			if (collarChoice.equals("1")) {
				
				return "2";
				
			}else {
				
				return "4";
			}
		}
	}
	
	// 按款式编号设定性别、领型选择及按钮背景
	public void updateStyleButtons() {

		// Code to choices: 1 gives (1,1), 3 gives (1,2), 2 gives (2,1), 4 gives (2,2). The male and
		// female buttons form the gender pair and the round and V collar buttons the collar pair,
		// with one button of each pair highlighted.
		switch (Integer.parseInt(styleId)) {
		case 1:
			genderChoice = "1";
			collarChoice = "1";
			maleButton.setBackgroundResource(R.drawable.button_shape_selected);
			roundCollarButton.setBackgroundResource(R.drawable.button_shape_selected);
			femaleButton.setBackgroundResource(R.drawable.button_shape_unselected);
			vCollarButton.setBackgroundResource(R.drawable.button_shape_unselected);
			break;
		case 3:
			genderChoice = "1";
			collarChoice = "2";
			maleButton.setBackgroundResource(R.drawable.button_shape_selected);
			roundCollarButton.setBackgroundResource(R.drawable.button_shape_unselected);
			femaleButton.setBackgroundResource(R.drawable.button_shape_unselected);
			vCollarButton.setBackgroundResource(R.drawable.button_shape_selected);
			break;
		case 2:
			genderChoice = "2";
			collarChoice = "1";
			maleButton.setBackgroundResource(R.drawable.button_shape_unselected);
			roundCollarButton.setBackgroundResource(R.drawable.button_shape_selected);
			femaleButton.setBackgroundResource(R.drawable.button_shape_selected);
			vCollarButton.setBackgroundResource(R.drawable.button_shape_unselected);
			break;

		case 4:
			genderChoice = "2";
			collarChoice = "2";
			maleButton.setBackgroundResource(R.drawable.button_shape_unselected);
			roundCollarButton.setBackgroundResource(R.drawable.button_shape_unselected);
			femaleButton.setBackgroundResource(R.drawable.button_shape_selected);
			vCollarButton.setBackgroundResource(R.drawable.button_shape_selected);

			break;

		// Any other code changes neither the choices nor the buttons.
		default:
			break;
		}

	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.back:
			finish();
			break;

		case R.id.submit:
			validateOrder();
			break;
			
		case R.id.minusButton:
			// The quantity never goes below 1, so pressing minus at 1 leaves both labels
			// unchanged.
			if (quantity > 1) {
				quantity--;
				totalPrice = parsePrice(price) * quantity;
				quantityText.setText(quantity + "");
				totalText.setText("￥" + totalPrice);
			}
			break;

		case R.id.plusButton:
			// Plus has no upper bound. With price "12", going from 2 to 3 sets totalPrice to 36.0.
			quantity++;
			totalPrice = parsePrice(price) * quantity;
			quantityText.setText(quantity + "");
			totalText.setText("￥" + totalPrice);
			break;

		// Each style button updates only its own pair; styleId itself is derived later, in
		// submitOrder.
		case R.id.frontAopen:
			maleButton.setBackgroundResource(R.drawable.button_shape_selected);
			femaleButton.setBackgroundResource(R.drawable.button_shape_unselected);
			genderChoice = "1";
			break;
			
		case R.id.frontClose:
			maleButton.setBackgroundResource(R.drawable.button_shape_unselected);
			femaleButton.setBackgroundResource(R.drawable.button_shape_selected);
			genderChoice = "2";
			break;
			
		case R.id.backAopen:
			roundCollarButton.setBackgroundResource(R.drawable.button_shape_selected);
			vCollarButton.setBackgroundResource(R.drawable.button_shape_unselected);
			collarChoice = "1";
			break;
			
		case R.id.backClose:
			roundCollarButton.setBackgroundResource(R.drawable.button_shape_unselected);
			vCollarButton.setBackgroundResource(R.drawable.button_shape_selected);
			collarChoice = "2";
			break;
			
		case R.id.design_image:
			// Tapping the image only navigates for DIY orders, opening Home_DIYBrowse with type
			// "DIY".
			if (type.equals("DIY")) {

				Bundle bundle = new Bundle();
				
				Intent intent = new Intent();

				intent.setClass(Orders_ModifyDetailActivity.this,Home_DIYBrowse.class);
				
				bundle.putString("tyle", "DIY");
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// view初始化
		setContentView(R.layout.order_detail_layout);
		
		// This call must come before initViews, because setupGrid sizes the grids from
		// screenWidth.
		initScreenSize();
		
		// 读写偏好设定初始化
		prefs = new PreferenceStore(this, "cn.evmerix.aishangtixue");

		// 控件初始化
		initViews();

		// This activity is stored in the shared AppCache map under key "2", replacing any earlier
		// entry with that key.
		activities = AppCache.getActivities();

		activities.put("2", this);

		AppCache.setActivities(activities);
	}
}
