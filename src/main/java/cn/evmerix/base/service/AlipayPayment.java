/*
 * Drives one Alipay payment for an order. requestSign shows a loading dialog and posts the stored
 * uid, key and orderSn to the server. PaySignResponseHandler then closes the dialog, copies the
 * returned fields into this object's package-private fields, and builds the signed order string
 * with buildOrderInfo. AlipayThread pays with that string and posts the result to the
 * PayResultHandler held in handler. buildOrderInfo only makes sense after those fields are filled.
 */
package cn.evmerix.base.service;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/*********************************************************************************
 * 注意：该工具类的使用依赖于 AlipayThread、 PayResultHandler 这两个类
 * ********************************************************************************/
public class AlipayPayment {
	/**
	 * AlipayThread and PayResultHandler cast this to Activity, so it must be an Activity.
	 */
	Context context;
	String sign;
	String partner;
	String outTradeNo;
	String subject;
	String body;
	String totalFee;
	String notifyUrl;
	String service;
	String inputCharset;
	String paymentType;
	String sellerId;
	
	 /**  进度弹出框 */
    Dialog progressDialog;
    private PreferenceStore prefs;
    /**
     * Created together with the object, so its messages are handled on the thread that constructed
     * this payment.
     */
    Handler handler = new PayResultHandler(this);
    private String orderSn;
	public AlipayPayment(Context context,String orderSn){
		this.context = context;
		this.orderSn = orderSn;
		prefs = new PreferenceStore(context,"cn.evmerix.aishangtixue");
	}
	/**
	 * PaySignResponseHandler appends this last, after the sign pair.
	 */
	final String rsaSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * 请求商户签名信息
	 * 
	 * 注意: 请将服务端返回的数据对应到sign partner outTradeNo subject body totalFee notifyUrl 等即可
	 */
	public  void requestSign() {
		
		// Stays shown until the sign response arrives; the reply or a failure closes it.
		progressDialog = LoadingDialogFactory.createLoadingDialog(context, "");
		progressDialog.show();
		String url = prefs.getString("idname", new String[]{""})+"index.php/Api/Txu/getAlipaySign";
    	RequestParams params = new RequestParams();
    	params.put("uid",prefs.getString("TX_Uid", new String[]{""}));
    	params.put("key", prefs.getString("TX_key", new String[]{""}));
    	params.put("order_sn", orderSn);
		AsyncHttpClient client = new AsyncHttpClient();
		// The reply goes to PaySignResponseHandler, which carries the payment on.
		client.post(url, params, new PaySignResponseHandler(this));

	}


	/**
	 * 构造支付订单参数信息
	 * 
	 * @return 支付订单参数信息
	 */
	String buildOrderInfo() {
		// Each value is wrapped in double quotes and the pairs are joined by &, for example
		// service="s"&partner="p"… A field that was never set is rendered as the text null.
		return "service=" + "\"" + service + "\""
				+ "&partner=" + "\"" + partner + "\""
				+ "&_input_charset=" + "\"" + inputCharset + "\""
				+ "&notify_url=" + "\"" + notifyUrl + "\""
				// 订单号
				+ "&out_trade_no=" + "\"" + outTradeNo + "\""
				// 商品标题
				+ "&subject=" + "\"" + subject + "\""
				+ "&payment_type=" + "\"" + paymentType + "\""
				+ "&seller_id=" + "\"" + sellerId + "\""
				// 商品金额
				+ "&total_fee=" + "\"" + totalFee + "\""
				// 商品详情
				+ "&body=" + "\"" + body + "\"";
	}




}
