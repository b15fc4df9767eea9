package cn.evmerix.ResideMenu;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the msg field of the reply in a message.
 */
class MenuMessageHandler extends AsyncHttpResponseHandler
{

	final MenuActivity activity;

	@Override
	public void onSuccess(String content)
	{
		// There is no null check, so progressDialog must already be set before this request is
		// sent.
		activity.progressDialog.cancel();
		try
		{
			JSONObject obj = new JSONObject(content);
			String msg = obj.optString("msg");
			obj.optInt("code");
			activity.showMessage(msg, false);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}

	MenuMessageHandler(MenuActivity menuactivity)
	{
		super();
		activity = menuactivity;
	}
}
