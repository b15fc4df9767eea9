/*
 * Tests ordering against the local shop server: buying a sample, checking the order form's fields,
 * browsing 我的订单, opening the order detail and commenting. Orders are placed either through the
 * app's screens or directly by posting form requests. The server's orderList and orderDetail
 * answers, read through the static helpers, are then compared with what the screens show or send.
 * Async replies are awaited by polling for a new alert, a drawable or a row count. The helpers
 * answer, detailIntent, order and text are static, so PayTest also uses them.
 */
package cn.evmerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.evmerix.Activity.CommentActivity;
import cn.evmerix.Activity.Home_SampleActivity;
import cn.evmerix.Activity.Orders_DetailActivity;
import cn.evmerix.Activity.Orders_ModifyDetailActivity;
import cn.evmerix.ResideMenu.MenuActivity;
import cn.evmerix.aishangtixue.R;
import cn.evmerix.cache.DatabaseHelper;
import shopserver.ApiServer;

/** Buy a sample, my orders, order detail and comment, and the order form's rules. */
public class OrderTest extends ShopTestCase {

	/** Buy button, form prefilled from the profile, choices, addThemeOrder, alert, pay, then the row in 我的订单. */
	@Test
	public void buyingASampleOrdersWhatTheFormShows() throws Exception {
		// The account name comes back here because the form prefills the consignee with it.
		String account = loggedInAccount();
		// The address is set on the server before the app starts, so the profile the app loads
		// already carries it.
		post("index.php/Api/User/updateInfo", auth() + "&address=" + enc("上海市黄浦区南京路2号"));
		MenuActivity menu = startApp();
		// Waits until the profile has been cached locally as exactly one row, so the form can
		// prefill from it.
		waitFor(() -> new DatabaseHelper(menu).queryPersonalInfo("select * from T_PersonalInformation", null)
				.size() == 1);
		ListView home = (ListView) menu.findViewById(R.id.home_fragment_list);
		waitFor(() -> HomeListTest.dataRows(home) == 3);
		// The first data row sits just after the header rows, so its position equals the header
		// count.
		int first = home.getHeaderViewsCount();
		home.performItemClick(home.getAdapter().getView(first, null, home), first, first);
		Home_SampleActivity sample = launch(Home_SampleActivity.class, nextStarted());
		waitFor(() -> text(sample, R.id.priceText).equals("￥59"));
		sample.findViewById(R.id.buyButton).performClick();

		Orders_ModifyDetailActivity form = launch(Orders_ModifyDetailActivity.class, nextStarted());
		// The profile fills consignee, phone and address, and the design's price appears with one
		// decimal.
		assertEquals(List.of("夏日清新", "￥59.0", account, "13800000001", "上海市黄浦区南京路2号"),
				List.of(text(form, R.id.designName), text(form, R.id.designPrice), text(form, R.id.consignee),
						text(form, R.id.phoneNumber), text(form, R.id.address)));
		ImageView picture = (ImageView) form.findViewById(R.id.design_image);
		waitFor(() -> picture.getDrawable() != null);
		// The quantity starts at 1; plus, plus, minus leaves 2, so the total is 2 × 59 = 118.0.
		form.findViewById(R.id.plusButton).performClick();
		form.findViewById(R.id.plusButton).performClick();
		form.findViewById(R.id.minusButton).performClick();
		assertEquals(List.of("2", "￥118.0"), List.of(text(form, R.id.quantity), text(form, R.id.totalPrice)));
		form.findViewById(R.id.frontClose).performClick(); // 女
		form.findViewById(R.id.backClose).performClick(); // V 领
		form.findViewById(R.id.backAopen).performClick(); // 圆领 again
		GridView adult = (GridView) form.findViewById(R.id.adult_grid);
		// Position 2 of the adult size grid is L.
		adult.performItemClick(adult.getAdapter().getView(2, null, adult), 2, 2); // L
		((EditText) form.findViewById(R.id.consignee)).setText("收货人甲");
		form.findViewById(R.id.submit).performClick();

		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("下单成功", shadowOf(alert).getMessage().toString());
		// orderList returns the newest order first, so index 0 is the one just placed.
		String sn = new JSONObject(post("index.php/Api/Txu/orderList", auth())).getJSONArray("data")
				.getJSONObject(0).getString("order_sn");
		JSONObject item = detail(sn).getJSONArray("goods").getJSONObject(0);
		// The choices made above (女, then 圆领 chosen again) arrive as sex 2 and style 1, with size
		// L and quantity 2.
		assertEquals(List.of("收货人甲", "L", "2", "2", "1"), List.of(detail(sn).getString("consignee"),
				item.getString("size_name"), item.getString("number"), item.getString("sex"), item.getString("style")));

		// OK goes on to pay: loading dialog, sign, the Alipay stand-in answers unpaid, the form stays.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The loading dialog is the first dialog that differs from the success alert.
		waitFor(() -> ShadowDialog.getLatestDialog() != alert);
		Dialog loading = ShadowDialog.getLatestDialog(); // shown, closed once the sign has come
		waitFor(() -> !loading.isShowing());
		settle();
		assertFalse(form.isFinishing());
		assertNull(nextStarted());
		// Order status 1 is still unpaid, because the payment answered unpaid.
		assertEquals("1", detail(sn).getString("order_status"));

		open(menu, "我的订单");
		ListView orders = (ListView) menu.findViewById(R.id.myorders_list);
		waitFor(() -> HomeListTest.dataRows(orders) == 1);
		// The order list shows the total with two decimals, 118.00, while the form showed 118.0.
		assertEquals(List.of("夏日清新", "￥118.00", "待付款", "付款", "删 除"), texts(row(orders, 0)));
	}

	/** The form's checks in order (address, consignee, phone), its quantity and total, and a refused order. */
	@Test
	public void orderFormChecksTotalsAndRefusedReply() throws Exception {
		String account = loggedInAccount();
		startApp();
		Orders_ModifyDetailActivity form = launch(Orders_ModifyDetailActivity.class, new Intent()
				.putExtra("pattern_id", "101").putExtra("style_id", "1").putExtra("color_id", "1")
				.putExtra("size_id", "12").putExtra("number", "1").putExtra("tyle", "XQ").putExtra("Price", "59.0")
				.putExtra("title", "夏日清新").putExtra("imageUrl", ApiServer.BASE + "static/album101a.png")
				.putExtra("inc_price", "10"));
		// A minus at quantity 1 keeps it at 1, so the quantity has a floor of 1.
		form.findViewById(R.id.minusButton).performClick();
		assertEquals(List.of("1", "￥59.0"), List.of(text(form, R.id.quantity), text(form, R.id.totalPrice)));
		// Three taps from 1 give 4, and 4 × 59.0 = 236.0; the inc_price extra does not show in
		// this total.
		for (int i = 0; i < 3; i++)
			form.findViewById(R.id.plusButton).performClick();
		assertEquals(List.of("4", "￥236.0"), List.of(text(form, R.id.quantity), text(form, R.id.totalPrice)));

		EditText consignee = (EditText) form.findViewById(R.id.consignee);
		EditText phone = (EditText) form.findViewById(R.id.phoneNumber);
		EditText address = (EditText) form.findViewById(R.id.address);
		// With all three fields empty, each submit reports only the first failing check, in the
		// order address, consignee, phone.
		consignee.setText("");
		phone.setText("");
		address.setText("");
		form.findViewById(R.id.submit).performClick();
		assertEquals("请输入收货地址！", ShadowToast.getTextOfLatestToast());
		address.setText("广州市天河区3号");
		form.findViewById(R.id.submit).performClick();
		assertEquals("请输入收货人名称！", ShadowToast.getTextOfLatestToast());
		consignee.setText("收货人丙");
		form.findViewById(R.id.submit).performClick();
		assertEquals("请输入收货人联系电话！", ShadowToast.getTextOfLatestToast());
		// No alert means that no failed submit reached the server.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Logged in again elsewhere: the stored key is stale, the order is refused and OK does not pay.
		post("index.php/Api/User/login", "username=" + account + "&pwd=123456");
		phone.setText("13700000003");
		form.findViewById(R.id.submit).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// The server's message for the stale key is shown as it was received.
		assertEquals("请先登录", shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// OK only closes the refusal; no loading dialog follows and the form stays open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(form.isFinishing());
	}

	/** 我的订单 lists the orders; delete asks, cancels and reloads; pull refreshes; the button opens the detail. */
	@Test
	public void myOrdersListDeletesRefreshesAndOpensDetail() throws Exception {
		loggedInAccount();
		// kept is one unit of 101 at 59 and deleted is two units of 201 at 69, that is 138.00; the
		// newer order, deleted, is listed first.
		String kept = order("101", "1", "12", 1), deleted = order("201", "3", "13", 2);
		MenuActivity menu = startApp();
		open(menu, "我的订单");
		ListView list = (ListView) menu.findViewById(R.id.myorders_list);
		waitFor(() -> HomeListTest.dataRows(list) == 2);
		assertEquals(List.of("国潮图腾", "￥138.00", "待付款", "付款", "删 除"), texts(row(list, 0)));
		assertEquals(List.of("夏日清新", "￥59.00", "待付款", "付款", "删 除"), texts(row(list, 1)));
		ImageView picture = (ImageView) row(list, 0).findViewById(R.id.orders_item_img);
		waitFor(() -> picture.getDrawable() != null);

		// Row 0 is the order named deleted, since the list puts the newest first.
		row(list, 0).findViewById(R.id.orders_item_delete).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定删除该订单 ？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != ask);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("订单已删除", shadowOf(done).getMessage().toString());
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The list reloads only after the 订单已删除 alert is confirmed.
		waitFor(() -> HomeListTest.dataRows(list) == 1);
		assertEquals("夏日清新", texts(row(list, 0)).get(0));
		assertEquals("订单不存在", new JSONObject(post("index.php/Api/Txu/orderDetail", auth() + "&order_sn=" + deleted))
				.getString("msg"));

		// An order placed behind the app's back appears only after the pull refresh, at the top.
		order("301", "1", "11", 1);
		HomeListTest.pull(list);
		waitFor(() -> HomeListTest.dataRows(list) == 2);
		assertEquals("星空物语", texts(row(list, 0)).get(0));

		// Row 1 is now the kept order; its button passes status 1 and comment_id 0 to the detail
		// screen.
		row(list, 1).findViewById(R.id.orders_item_btn2).performClick();
		Intent detail = nextStarted();
		assertEquals(Orders_DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(List.of(kept, "1", "夏日清新", "0"), List.of(detail.getStringExtra("order_sn"),
				detail.getStringExtra("order_status"), detail.getStringExtra("name"), detail.getStringExtra("comment_id")));
	}

	/**
	 * The detail of an unpaid order (女款圆领) shows the orderDetail fields with pay and modify;
	 * modify opens the form with its quantity, and the form submitted unchanged orders the same style.
	 */
	@Test
	public void orderDetailShowsTheOrderAndModifyOpensTheForm() throws Exception {
		loggedInAccount();
		// Three units of 201 at 69 give the expected total 207.0.
		String sn = order("201", "2", "2", 3);
		// The order was bought from a theme page on this install: the form's size grids come from it.
		ListView home = (ListView) startApp().findViewById(R.id.home_fragment_list);
		waitFor(() -> HomeListTest.dataRows(home) == 3);
		// The second data row is the header count plus one.
		int second = home.getHeaderViewsCount() + 1;
		home.performItemClick(home.getAdapter().getView(second, null, home), second, second);
		Home_SampleActivity sample = launch(Home_SampleActivity.class, nextStarted());
		// Visiting the sample page first, and waiting for its price, supplies the size grids that
		// the modify form reads.
		waitFor(() -> text(sample, R.id.priceText).equals("￥69"));
		Orders_DetailActivity detail = launch(Orders_DetailActivity.class, detailIntent(sn, "1", "国潮图腾", "0"));
		TextView total = (TextView) detail.findViewById(R.id.order_detail_totalText);
		// The total text fills only after the orderDetail reply has arrived, so its first text
		// marks that the detail has loaded.
		waitFor(() -> total.getText().length() > 0);
		List<String> shown = texts(detail.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(List.of("收货人：收货人乙", "联系电话：13900000002",
				"收货地址：杭州市西湖区1号", "订单编号：" + sn, "支付方式：支付宝", "国潮图腾", "￥69.00", "x3", "120",
				"白色", "女", "圆 领", "￥207.0")));
		assertTrue(shown.stream().anyMatch(t -> t.startsWith("下单时间：20")));
		ImageView picture = (ImageView) detail.findViewById(R.id.modifyDetail_itemImage);
		waitFor(() -> picture.getDrawable() != null);
		// For an unpaid order the pay and modify actions are visible.
		assertTrue(detail.findViewById(R.id.modifyDetail_actionLayout).isShown());

		// top_buttonB is the modify action and carries the order's quantity, 3, into the form.
		detail.findViewById(R.id.top_buttonB).performClick();
		Orders_ModifyDetailActivity form = launch(Orders_ModifyDetailActivity.class, nextStarted());
		assertEquals(List.of("国潮图腾", "￥69.00", "3", "￥207.0"), List.of(text(form, R.id.designName),
				text(form, R.id.designPrice), text(form, R.id.quantity), text(form, R.id.totalPrice)));
		((EditText) form.findViewById(R.id.consignee)).setText("收货人乙");
		((EditText) form.findViewById(R.id.phoneNumber)).setText("13900000002");
		((EditText) form.findViewById(R.id.address)).setText("杭州市西湖区1号");
		form.findViewById(R.id.submit).performClick();
		// Passing null accepts the first alert of this test.
		assertEquals("下单成功", shadowOf(answer(null)).getMessage().toString());
		String newest = new JSONObject(post("index.php/Api/Txu/orderList", auth())).getJSONArray("data")
				.getJSONObject(0).getString("order_sn");
		JSONObject item = detail(newest).getJSONArray("goods").getJSONObject(0);
		// Submitting the form unchanged keeps the order's sex 2 and style 1.
		assertEquals(List.of("2", "1"), List.of(item.getString("sex"), item.getString("style")));
	}

	/**
	 * Comment, on the demo account's one finished, uncommented order (the only test that changes
	 * shared state): the list offers 评论, the detail opens CommentActivity, empty text is refused,
	 * rating and text go to addComment, OK closes it, a second comment is refused, the list shows 已评论.
	 */
	@Test
	public void commentingAFinishedOrder() throws Exception {
		// The demo account has two finished orders; only the first is uncommented.
		logIn("demo");
		MenuActivity menu = startApp();
		open(menu, "我的订单");
		ListView list = (ListView) menu.findViewById(R.id.myorders_list);
		waitFor(() -> HomeListTest.dataRows(list) == 2);
		// An uncommented finished order offers 评论, while a commented one shows 已评论 with no button.
		assertEquals(List.of("国潮图腾", "￥138.00", "已完成", "评论"), texts(row(list, 0)));
		assertEquals(List.of("夏日清新", "￥59.00", "已完成", "已评论"), texts(row(list, 1)));
		row(list, 0).findViewById(R.id.orders_item_btn2).performClick();
		Orders_DetailActivity detail = launch(Orders_DetailActivity.class, nextStarted());
		waitFor(() -> text(detail, R.id.order_detail_totalText).equals("￥138.0"));
		assertEquals("评论", text(detail, R.id.bottom_buttonB));

		detail.findViewById(R.id.bottom_buttonB).performClick();
		Intent toComment = nextStarted();
		CommentActivity comment = launch(CommentActivity.class, toComment);
		// The comment screen shows the unit price, 69.00, and the order number, not the order
		// total.
		assertTrue(texts(comment.getWindow().getDecorView()).containsAll(List.of("国潮图腾", "￥69.00",
				"订单号：2014060200002")));
		// Empty text is refused with a toast before any request is sent.
		comment.findViewById(R.id.submit_button).performClick();
		assertEquals("请输入评价内容！", ShadowToast.getTextOfLatestToast());
		((RatingBar) comment.findViewById(R.id.item_rb)).setRating(3);
		((EditText) comment.findViewById(R.id.comment_content)).setText("领口做工很好");
		comment.findViewById(R.id.submit_button).performClick();
		AlertDialog alert = answer(null);
		assertEquals("评论成功", shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> comment.isFinishing());
		// The stored comment carries the rating as 3.0 next to the text.
		String comments = post("index.php/Api/Txu/commentList?theme_id=2&page=1&limit=100", "");
		assertTrue(comments, comments.contains("\"star\":\"3.0\",\"content\":\"领口做工很好\""));

		// Relaunched with the same intent, so the server itself must refuse the second comment.
		CommentActivity again = launch(CommentActivity.class, toComment);
		((EditText) again.findViewById(R.id.comment_content)).setText("再评一次");
		again.findViewById(R.id.submit_button).performClick();
		// Passing the first alert makes the wait skip it and return the refusal.
		AlertDialog refused = answer(alert);
		assertEquals("该订单已评论", shadowOf(refused).getMessage().toString());
		refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertFalse(again.isFinishing());

		// Only after a refresh does the list show the order as 已评论.
		HomeListTest.pull(list);
		waitFor(() -> texts(row(list, 0)).contains("已评论"));
	}

	/** The next alert after the given one, once the reply has come. */
	static AlertDialog answer(AlertDialog before) {
		// Waits until the latest alert is a different one; with null, any alert qualifies.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The intent OrderDetailClickListener starts for one order row. */
	static Intent detailIntent(String sn, String status, String name, String commentId) {
		// Carries the same four string extras that the order list's detail button passes.
		return new Intent(RuntimeEnvironment.getApplication(), Orders_DetailActivity.class).putExtra("order_sn", sn)
				.putExtra("order_status", status).putExtra("name", name).putExtra("comment_id", commentId);
	}

	/** Places a theme order for the logged-in account and returns its number. */
	static String order(String pattern, String style, String size, int number) throws Exception {
		// Posts straight to addThemeOrder with colour 1, a fixed consignee, phone and address, and
		// an empty img; returns the order_sn from the data object.
		return new JSONObject(post("index.php/Api/Txu/addThemeOrder", auth() + "&pattern_id=" + pattern + "&style_id="
				+ style + "&color_id=1&size_id=" + size + "&number=" + number + "&consignee=" + enc("收货人乙")
				+ "&phone=13900000002&address=" + enc("杭州市西湖区1号") + "&img=")).getJSONObject("data")
				.getString("order_sn");
	}

	/**
	 * The data object of the orderDetail reply for that order.
	 */
	static JSONObject detail(String orderSn) throws Exception {
		return new JSONObject(post("index.php/Api/Txu/orderDetail", auth() + "&order_sn=" + orderSn))
				.getJSONObject("data");
	}


	/** The shown view of data row i (after the pull header). */
	static View row(ListView list, int i) {
		// ListView children exist only for visible rows, so the child index is the header count
		// plus i minus the first visible position; with one header and nothing scrolled, row 0 is
		// child 1.
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	/**
	 * Text of the TextView with that id on the screen.
	 */
	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * UTF-8 form encoding, so the Chinese values can be placed in the request body.
	 */
	static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}
}
