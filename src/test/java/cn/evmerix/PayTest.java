/*
 * Pays orders from Orders_DetailActivity and checks the outcome both on screen and on the server.
 * setPaidForTest chooses whether the AliPay class answers paid or unpaid; the flag is reset after
 * every test. On a paid answer the printed order string is captured from System.out, and its
 * signature is checked against the server's public key. The pay helper waits for the loading
 * dialog that covers the sign request to close before the test asserts.
 */
package cn.evmerix;

import static cn.evmerix.OrderTest.detailIntent;
import static cn.evmerix.OrderTest.order;
import static cn.evmerix.OrderTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URLDecoder;
import java.security.Signature;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.evmerix.Activity.Orders_DetailActivity;
import cn.evmerix.Activity.TradingSuccessActivity;
import cn.evmerix.aishangtixue.R;
import com.alipay.android.app.sdk.AliPay;
import shopserver.ApiServer;

/** Paying an order through AlipayPayment, getAlipaySign and the Alipay stand-in. */
public class PayTest extends ShopTestCase {

	/**
	 * Runs after every test, so later tests start from an unpaid answer.
	 */
	@After
	public void unpaid() {
		AliPay.setPaidForTest(false);
	}

	/**
	 * Unpaid answer: the detail stays and the order stays unpaid. Paid answer: the order string carries
	 * the server's signature, the success screen opens and the detail closes.
	 */
	@Test
	public void payingFromTheDetailOpensSuccessOnlyWhenPaid() throws Exception {
		loggedInAccount();
		String sn = order("301", "1", "12", 1);
		startApp();
		Orders_DetailActivity detail = launch(Orders_DetailActivity.class, detailIntent(sn, "1", "星空物语", "0"));
		assertEquals("付款", text(detail, R.id.bottom_buttonB));

		pay(detail);
		assertFalse(detail.isFinishing());
		assertNull(nextStarted());
		// Status 1 means the order is still unpaid.
		assertEquals("1", status(sn));

		// Paid: the stand-in echoes the order string it was handed, which PayResultHandler prints.
		AliPay.setPaidForTest(true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// System.out is swapped for a UTF-8 buffer only around the paying tap, and it is restored
		// in finally even if the wait fails.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			detail.findViewById(R.id.bottom_buttonB).performClick();
			waitFor(() -> detail.isFinishing());
		} finally {
			System.setOut(console);
		}
		String said = out.toString("UTF-8");
		// "result={" is 8 characters long, so info is everything between it and the success flag.
		String info = said.substring(said.indexOf("result={") + 8, said.indexOf("&success=\"true\"}"));
		int at = info.indexOf("&sign=\"");
		assertTrue(info, info.contains("&out_trade_no=\"" + sn + "\"&") && info.endsWith("\"&sign_type=\"RSA\""));
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initVerify(ApiServer.publicKey());
		// The signed content is the order string up to, but not including, &sign=.
		signature.update(info.substring(0, at).getBytes("UTF-8"));
		// &sign=" is 7 characters long; the value runs to the next quote and is URL-encoded
		// Base64, so it is decoded in that order.
		String sign = info.substring(at + 7, info.indexOf('"', at + 7));
		assertTrue(signature.verify(Base64.getDecoder().decode(URLDecoder.decode(sign, "UTF-8"))));
		Intent next = nextStarted();
		assertEquals(TradingSuccessActivity.class.getName(), next.getComponent().getClassName());
		TradingSuccessActivity success = launch(TradingSuccessActivity.class, next);
		assertEquals("恭喜你，交易成功 ！", text(success, R.id.result_text));
		success.findViewById(R.id.back_button).performClick();
		assertTrue(success.isFinishing());
	}

	/** A refused sign (the order was deleted meanwhile) never reaches Alipay, even one that would answer paid. */
	@Test
	public void refusedSignDoesNotPay() throws Exception {
		loggedInAccount();
		String sn = order("101", "2", "11", 1);
		startApp();
		Orders_DetailActivity detail = launch(Orders_DetailActivity.class, detailIntent(sn, "1", "夏日清新", "0"));
		// The order is cancelled before paying, so the sign request is refused.
		post("index.php/Api/Txu/cancelOrder", auth() + "&order_sn=" + sn);
		// Set to paid, so a paid answer would show up as a finish or a new intent if the pay call
		// were reached.
		AliPay.setPaidForTest(true);

		pay(detail);
		assertFalse(detail.isFinishing());
		assertNull(nextStarted());
	}

	/** Taps pay and waits until the loading dialog has closed on the sign reply and the pay thread has answered. */
	private static void pay(Orders_DetailActivity detail) {
		// The dialog shown before the tap is kept, so the wait can tell when the new loading
		// dialog appears.
		Dialog before = ShadowDialog.getLatestDialog();
		detail.findViewById(R.id.bottom_buttonB).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != before);
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		settle();
	}

	/**
	 * The order_status field of orderDetail, read directly from the server.
	 */
	private static String status(String sn) throws Exception {
		return new JSONObject(post("index.php/Api/Txu/orderDetail", auth() + "&order_sn=" + sn)).getJSONObject("data")
				.getString("order_status");
	}
}
