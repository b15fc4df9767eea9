/*
 * An async HTTP handler for LoginActivity. Both outcomes cancel the loading dialog. A successful
 * reply saves the user's credentials to config before the alert is shown.
 */
package cn.evmerix.Activity;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the login reply. On code 0 it stores data.uid and data.key as TX_Uid and TX_key; in every
 * case it shows the reply's msg.
 */
class LoginResponseHandler extends AsyncHttpResponseHandler
{

	final LoginActivity activity;

	@Override
	public void onSuccess(String content)
	{
		if(activity.loadingDialog != null)
			activity.loadingDialog.cancel();
		try
		{
			JSONObject obj = new JSONObject(content);
			String msg = obj.optString("msg");
			// optInt gives 0 when code is missing, so a reply without a code is treated as
			// success.
			int code = obj.optInt("code");
			if(code == 0)
			{
				// getJSONObject throws if data is absent, which skips the alert as well.
				JSONObject data = obj.getJSONObject("data");
				activity.config.putString("TX_Uid", data.optString("uid"));
				activity.config.putString("TX_key", data.optString("key"));
			}
			// Shown after the save, so TX_Uid is already stored when the alert appears.
			activity.showAlert(msg);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(Throwable error, String content)
	{
		if(activity.loadingDialog != null)
			activity.loadingDialog.cancel();
	}

	LoginResponseHandler(LoginActivity loginactivity)
	{
		super();
		activity = loginactivity;
	}
}
