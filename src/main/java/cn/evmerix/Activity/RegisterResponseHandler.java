/*
 * An async HTTP handler for RegisteredActivity. Both outcomes close the loading dialog, and a
 * reply that parses goes to showAlert.
 */
package cn.evmerix.Activity;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the register reply and shows its msg and code in an alert.
 */
class RegisterResponseHandler extends AsyncHttpResponseHandler
{

	final RegisteredActivity activity;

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
			activity.showAlert(msg, code);
		}
		catch(JSONException e)
		{
			// Text that does not parse shows no alert; only the stack trace is printed.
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

	RegisterResponseHandler(RegisteredActivity registeredactivity)
	{
		super();
		activity = registeredactivity;
	}
}
