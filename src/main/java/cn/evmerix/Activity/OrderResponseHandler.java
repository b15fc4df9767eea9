/*
 * An async HTTP handler for Orders_ModifyDetailActivity. Both outcomes close the loading dialog,
 * and only a reply that parses reaches showAlert.
 */
package cn.evmerix.Activity;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the order-creation reply and shows its msg in an alert that carries the code and the new
 * order number (data.order_sn, empty when the order was refused).
 */
class OrderResponseHandler extends AsyncHttpResponseHandler
{

	final Orders_ModifyDetailActivity activity;

	@Override
	public void onSuccess(String content)
	{
		if(activity.loadingDialog != null)
			activity.loadingDialog.cancel();
		try
		{
			JSONObject obj = new JSONObject(content);
			String msg = obj.optString("msg");
			// A missing code reads as 0 through optInt.
			int code = obj.optInt("code");
			// optJSONObject returns null instead of throwing, so a reply without data still shows
			// its alert.
			JSONObject data = obj.optJSONObject("data");
			// For a reply with code 1 and no data, orderSn is "". OrderAlertListener ignores it
			// because the code is not 0.
			String orderSn = data != null ? data.optString("order_sn") : "";
			activity.showAlert(msg, code, orderSn);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(Throwable error, String content)
	{
		// A failed request shows no alert.
		if(activity.loadingDialog != null)
			activity.loadingDialog.cancel();
	}

	OrderResponseHandler(Orders_ModifyDetailActivity orders_modifydetailactivity)
	{
		super();
		activity = orders_modifydetailactivity;
	}
}
