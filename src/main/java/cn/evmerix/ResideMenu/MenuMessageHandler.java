package cn.evmerix.ResideMenu;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the msg field of the reply in a message (a failure message when the
 * request fails or the reply is not JSON).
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
			activity.showMessage(msg, false);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			onFailure(e, content);
		}
	}

	@Override
	public void onFailure(Throwable error, String content)
	{
		activity.progressDialog.cancel();
		activity.showMessage("头像上传失败，请稍后再试", false);
	}

	MenuMessageHandler(MenuActivity activity)
	{
		super();
		this.activity = activity;
	}
}
