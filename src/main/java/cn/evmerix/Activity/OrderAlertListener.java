/*
 * Listener for the order alert. It dismisses the alert first. Then, on code 0 only, it starts an
 * Alipay payment for the carried order number by requesting its sign.
 */
package cn.evmerix.Activity;

import android.content.DialogInterface;

import cn.evmerix.base.service.AlipayPayment;

/**
 * OK button of the order alert. It carries the server code and the new order number; on code 0
 * it goes on to pay that order through Alipay, otherwise it only closes the alert.
 */
class OrderAlertListener implements DialogInterface.OnClickListener
{

	final Orders_ModifyDetailActivity activity;
	private final int code;
	private final String orderSn;

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		// Non-zero codes, for which orderSn may be empty, never reach the payment.
		if(code == 0)
			new AlipayPayment(activity, orderSn).requestSign();
	}

	OrderAlertListener(Orders_ModifyDetailActivity orders_modifydetailactivity, int code, String orderSn)
	{
		activity = orders_modifydetailactivity;
		this.code = code;
		this.orderSn = orderSn;
	}
}
