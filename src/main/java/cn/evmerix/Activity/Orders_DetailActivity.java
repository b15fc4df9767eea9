/*
 * Shows one order: the consignee block, the ordered item and, for status "1" or "5", an action
 * bar. initViews reads the order number, status, item name and comment id from the intent, sets up
 * the buttons by status, then requests the order detail, which DataSyncService stores in
 * T_OrderDetails; loadOrderDetails reads that table back into the views and keeps the shown item's
 * price, image and JSON. The buttons then open the modify form, start payment, or open the comment
 * page with those kept values.
 */
package cn.evmerix.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evmerix.aishangtixue.R;
import cn.evmerix.base.service.AlipayPayment;
import cn.evmerix.base.service.DataSyncService;
import cn.evmerix.base.service.ImageLoaderHelper;
import cn.evmerix.base.service.PreferenceStore;
import cn.evmerix.cache.DatabaseHelper;
import cn.evmerix.model.AppCache;
import cn.evmerix.model.OrderDetail;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 订单详情页面
public class Orders_DetailActivity extends Activity implements View.OnClickListener {
	// 头部相关变量
	private TextView titleText;
	private Button backButton;
	// 获取并提供参数
	private String orderSn;
	private String orderStatus;
	// 操作按钮相关变量
	private LinearLayout actionLayout;
	private Button modifyButton; // 修改按钮
	private Button commentButton; // 评论按钮

	// 订单文本区
	private TextView consigneeText;
	private TextView phoneText;
	private TextView addressText;
	private TextView orderSnText;
	private TextView orderTimeText;
	private TextView paymentText;

	// 订单信息
	private String itemName;
	private TextView itemNameText;
	private ImageView itemImage;
	private TextView priceText;
	private TextView colorText;
	private TextView sizeText;
	private TextView totalText;
	private TextView quantityText;
	private TextView genderText;
	private TextView collarText;

	private String commentId;
	private String price;
	private String imageUrl;
	private JSONObject shownItem; // 显示的商品，修改时交给表单

	private PreferenceStore config;

	private DataSyncService orderLoader;
	private OrderReceiver orderReceiver = null;
	Dialog loadingDialog;

	private List<OrderDetail> orderDetails = new ArrayList<OrderDetail>();

	/**
	 * Replaced in onCreate by the map taken from AppCache.
	 */
	private HashMap<String, Activity> activityMap = new HashMap<String, Activity>();

	// 初始化视图
	private void initViews() {
		// Expects extras with order_sn, order_status, name and comment_id; comment_id is read here
		// only when the status is "5".
		Bundle b = getIntent().getExtras();
		orderSn = b.getString("order_sn");
		orderStatus = b.getString("order_status");
		itemName = b.getString("name");
		commentId = b.getString("comment_id");

		titleText = (TextView) findViewById(R.id.home_subject_titleText);
		titleText.setText("订单详情");
		backButton = (Button) findViewById(R.id.title_backButton);
		backButton.setOnClickListener(this);
		consigneeText = (TextView) findViewById(R.id.order_detail_infoText1);
		phoneText = (TextView) findViewById(R.id.order_detail_infoText2);
		addressText = (TextView) findViewById(R.id.order_detail_infoText3);
		orderSnText = (TextView) findViewById(R.id.order_detail_infoText4);
		orderTimeText = (TextView) findViewById(R.id.order_detail_infoText5);
		paymentText = (TextView) findViewById(R.id.order_detail_infoText6);

		modifyButton = (Button) findViewById(R.id.top_buttonB);
		modifyButton.setOnClickListener(this);
		actionLayout = (LinearLayout) findViewById(R.id.modifyDetail_actionLayout);
		commentButton = (Button) findViewById(R.id.bottom_buttonB);
		commentButton.setOnClickListener(this);

		// Status "1" or "5" shows the action bar and any other status hides it. For "5",
		// comment_id "0" labels the button for commenting and anything else marks it done; for "1"
		// the button keeps its layout text and onClick uses it for payment.
		if (orderStatus.equalsIgnoreCase("1")
				|| orderStatus.equalsIgnoreCase("5")) {
			actionLayout.setVisibility(View.VISIBLE);
			if (orderStatus.equals("5")) {
				if (commentId.equals("0")) {
					commentButton.setText("评论");
				} else {
					commentButton.setText("已评论");
					commentButton.setBackgroundResource(R.drawable.comment_done);
				}
			}
		} else {
			actionLayout.setVisibility(View.GONE);
		}

		itemNameText = (TextView) findViewById(R.id.modifyDetail_itemNameText);
		itemNameText.setText(itemName);
		priceText = (TextView) findViewById(R.id.modifyDetail_priveText);
		itemImage = (ImageView) findViewById(R.id.modifyDetail_itemImage);
		sizeText = (TextView) findViewById(R.id.order_detail_sizeText);
		colorText = (TextView) findViewById(R.id.order_detail_colorText);
		totalText = (TextView) findViewById(R.id.order_detail_totalText);
		quantityText = (TextView) findViewById(R.id.order_detail_quantityText);
		genderText = (TextView) findViewById(R.id.order_detail_genderText);
		collarText = (TextView) findViewById(R.id.order_detail_versionText);
		requestOrderDetail();
	}

	private void registerOrderReceiver() {
		orderReceiver = new OrderReceiver(Orders_DetailActivity.this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.evmerix.Activity.Orders_DetailActivity");
		registerReceiver(orderReceiver, filter);
	}

	/**
	 * Sends uid, key and order_sn; the reply is stored under T_OrderDetails, the table
	 * loadOrderDetails reads.
	 */
	public void requestOrderDetail() {
		String urlAddress = config.getString("idname", new String[] { "" })
				+ "index.php/Api/Txu/orderDetail";
		RequestParams params = new RequestParams();
		params.put("uid", config.getString("TX_Uid", new String[] { "" }));
		params.put("key", config.getString("TX_key", new String[] { "" }));
		params.put("order_sn", orderSn);
		orderLoader = new DataSyncService(Orders_DetailActivity.this,
				loadingDialog);
		orderLoader.postRequest(urlAddress, params, "T_OrderDetails");
	}

	public void loadOrderDetails() {
		DatabaseHelper db = new DatabaseHelper(Orders_DetailActivity.this);
		String sql = "select * from T_OrderDetails";
		// Only the first row is used; with no rows the views keep their layout contents.
		orderDetails = db.queryOrderDetails(sql, null);
		if (orderDetails.size() > 0) {
			OrderDetail order = orderDetails.get(0);
			// The six info fields fill the six info text views in the same order.
			consigneeText.setText(order.getInfo1());
			phoneText.setText(order.getInfo2());
			addressText.setText(order.getInfo3());
			orderSnText.setText(order.getInfo4());
			orderTimeText.setText(order.getInfo5());
			paymentText.setText(order.getInfo6());
			try {
				JSONArray items = new JSONArray(order.getGoodsJson());
				// Every item writes to the same views, so the last item is the one shown. Its
				// price and imageUrl are kept for the comment page and the modify form.
				for (int j = 0; j < items.length(); j++) {
					JSONObject item = items.getJSONObject(j);
					String img = item.getString("img");
					String color_name = item.getString("color_name");
					String size_name = item.getString("size_name");
					// Every getString runs before any view is set, so a missing key throws
					// JSONException, ends the loop and leaves the previous item's values on
					// screen.
					String price = item.getString("price");
					String number = item.getString("number");
					String sex = item.getString("sex");
					String style = item.getString("style");
					// sex "1" shows male and anything else female; style "1" shows a round collar
					// and anything else a V-neck.
					if (sex.equalsIgnoreCase("1"))
						genderText.setText("男");
					else
						genderText.setText("女");
					if (style.equalsIgnoreCase("1"))
						collarText.setText("圆 领");
					else
						collarText.setText("V 领");
					priceText.setText("￥" + price);
					imageUrl = img;
					ImageLoaderHelper.displayImage(img, itemImage);
					sizeText.setText(size_name);
					colorText.setText(color_name);
					quantityText.setText("x" + number);
					// The local price shadows the field, so this. is needed to keep it for the
					// buttons.
					this.price = price;
					shownItem = item;
					// Unit price times quantity: "59.5" and "2" give 119.0, shown as ￥119.0.
					totalText.setText("￥" + Double.parseDouble(price) * Integer.parseInt(number));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 事件处理方法
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.title_backButton:
			finish();
			break;
		case R.id.top_buttonB:
			// 跳转到修改详情页面
			intent.setClass(Orders_DetailActivity.this,
					Orders_ModifyDetailActivity.class);
			// Same "tyle" value "XQ" that the buy click of Home_SampleActivity sends.
			intent.putExtra("tyle", "XQ");
			intent.putExtra("Price", this.price);
			intent.putExtra("title", itemName);
			intent.putExtra("imageUrl", imageUrl);
			// The order's own choices, so the form opens on them.
			for (String key : new String[] { "pattern_id", "style_id", "color_id", "size_id", "number" })
				intent.putExtra(key, shownItem == null ? null : shownItem.optString(key, null));
			startActivityForResult(intent, 0);
			break;
		case R.id.bottom_buttonB:
			// The button is visible only for status "1" or "5", so the else branch covers a status
			// "5" order.
			if (orderStatus.equalsIgnoreCase("1")) {
				AlipayPayment ali = new AlipayPayment(
						Orders_DetailActivity.this, orderSn);
				// Signing and payment go through AlipayPayment with the order number.
				ali.requestSign();
			} else {
				// An order already commented on does nothing on this click.
				if (commentId.equals("0")) {
					Bundle b = new Bundle();
					// 跳转到评论页面
					intent.setClass(Orders_DetailActivity.this,
							CommentActivity.class);
					b.putString("order_sn", orderSn);
					b.putString("name", itemName);
					b.putString("Price", this.price);
					b.putString("url", imageUrl);
					intent.putExtras(b);
					// Started with startActivity, so no result comes back to this screen.
					startActivity(intent);
				}
			}

			break;
		default:
			break;
		}
	}

	// 初始化界面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mine_orders_detail);
		// The receiver is registered first, and config must exist before initViews, since
		// requestOrderDetail reads it.
		registerOrderReceiver();
		config = new PreferenceStore(Orders_DetailActivity.this,
				"cn.evmerix.aishangtixue");
		initViews();

		// Adds this screen under key "4" to the activity map kept in AppCache and stores the map
		// back.
		activityMap = AppCache.getActivities();
		// 将当前页面加入页面集合
		activityMap.put("4", Orders_DetailActivity.this);
		AppCache.setActivities(activityMap);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Registered in onCreate.
		unregisterReceiver(orderReceiver);
	}
}
