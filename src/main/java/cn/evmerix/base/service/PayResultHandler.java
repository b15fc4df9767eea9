/*
 * Receives the Alipay result on the thread that created the handler. Only a what of 1 is handled.
 * The raw string is parsed into a PayResult, and when its status is 9000 the success screen is
 * started with a congratulation message and the paying activity is finished. Any other status, or
 * any other message, is ignored.
 */
package cn.evmerix.base.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.evmerix.Activity.TradingSuccessActivity;
import cn.evmerix.pay.PayResult;

class PayResultHandler extends Handler{
	final AlipayPayment payment;
	
	PayResultHandler(AlipayPayment payment) {
        this.payment = payment;
    }

		@Override
		public void handleMessage(Message msg) {
			 switch (msg.what) {
			case 1:{                                                                         
		        PayResult payResult = new PayResult((String) msg.obj);
               System.out.println("支付宝返回----" + msg.obj);
		        // 9000 代表支付成功
		        if(payResult.getResultStatus().equals("9000")){
		        	Intent intent = new Intent();
					Bundle bundle = new Bundle();
					intent.setClass(payment.context, TradingSuccessActivity.class);
					bundle.putString("result", "恭喜你，交易成功 ！");
					intent.putExtras(bundle);
					((Activity) payment.context).startActivityForResult(intent, 0);
					((Activity) payment.context).finish();
		        }
		        break;
		    }
			default:
				break;
			}
			
		}
}
