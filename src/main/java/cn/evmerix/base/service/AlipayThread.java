/*
 * Runs the Alipay pay call away from the calling thread. It hands the payment's context and result
 * handler to AliPay, then sends the returned string to that handler as a Message with what 1,
 * which is the only case PayResultHandler acts on.
 */
package cn.evmerix.base.service;

import android.app.Activity;
import android.os.Message;

import com.alipay.android.app.sdk.AliPay;

class AlipayThread extends Thread{
	final PaySignResponseHandler responseHandler;
	private final String orderInfo;
	AlipayThread(PaySignResponseHandler responseHandler,String orderInfo) {
        this.responseHandler = responseHandler;
        this.orderInfo = orderInfo;
    }

		@Override
		public void run() {
			// The context cast means requestSign must have been started from an Activity.
			AliPay alipay = new AliPay((Activity) responseHandler.payment.context,responseHandler.payment.handler);    //获取AliPay对象                  
		    String result = alipay.pay(orderInfo);     // 调用支付           
		    Message msg = new Message();                                  
		    msg.what = 1;                                                                    
		    msg.obj = result;                                                              
		    responseHandler.payment.handler.sendMessage(msg);   // 将支付结果返回
		}
}
