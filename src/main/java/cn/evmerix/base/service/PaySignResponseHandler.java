/*
 * Handles the server reply to requestSign; both outcomes cancel the loading dialog first. On
 * success the fields of the data object are copied into the payment, the order string is built
 * with the signature pairs appended, and AlipayThread is started with it. A missing field throws
 * before the thread starts, so the fields read earlier stay set and no payment is attempted. A
 * failed request only closes the dialog.
 */
package cn.evmerix.base.service;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class PaySignResponseHandler extends AsyncHttpResponseHandler{
	final AlipayPayment payment;
	
	PaySignResponseHandler(AlipayPayment payment) {
        this.payment = payment;
    }

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			if(payment.progressDialog!=null){
				payment.progressDialog.cancel();
			}
		}

		@Override
	    public void onSuccess(String responseBody) {
			if(payment.progressDialog!=null){
        		payment.progressDialog.cancel();
        	}
			try {
				JSONObject jsonObj = new JSONObject(responseBody);
				JSONObject jsonData = jsonObj.getJSONObject("data");
				payment.sign = jsonData.getString("sign");
				payment.partner = jsonData.getString("partner");
				payment.outTradeNo = jsonData.getString("out_trade_no");
				payment.subject = jsonData.getString("subject");
				payment.body = jsonData.getString("body");
				payment.totalFee = jsonData.getString("total_fee");
				payment.notifyUrl = jsonData.getString("notify_url");
				payment.service = jsonData.getString("service");
				payment.inputCharset = jsonData.getString("_input_charset");
				payment.paymentType = jsonData.getString("payment_type");
				payment.sellerId = jsonData.getString("seller_id");
				// The result has the shape of the buildOrderInfo pairs, then &sign="…" and finally
				// &sign_type="RSA".
				String orderInfo = payment.buildOrderInfo() + "&sign=" + "\"" + payment.sign + "\"" + "&"+payment.rsaSignType();
				// 启动支付线程
				AlipayThread payThread = new AlipayThread(this,orderInfo);
				payThread.start();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
}
