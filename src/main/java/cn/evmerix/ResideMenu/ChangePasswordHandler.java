package cn.evmerix.ResideMenu;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the change-password reply and shows its msg and code in an alert (a failure
 * alert when the request fails or the reply is not JSON).
 */
class ChangePasswordHandler extends AsyncHttpResponseHandler
{

	final ChangePasswordFragment fragment;

	@Override
	public void onSuccess(String content)
	{
		if(fragment.loadingDialog != null)
			fragment.loadingDialog.cancel();
		try
		{
			JSONObject obj = new JSONObject(content);
			String msg = obj.optString("msg");
			// optInt yields 0 when code is missing or not a number, and code 0 makes OK log the
			// user out.
			int code = obj.optInt("code");
			fragment.showAlert(msg, code);
		}
		catch(JSONException e)
		{
			// A reply that is not JSON is told as a failure.
			e.printStackTrace();
			onFailure(e, content);
		}
	}

	@Override
	public void onFailure(Throwable error, String content)
	{
		if(fragment.loadingDialog != null)
			fragment.loadingDialog.cancel();
		// A code other than 0, so OK keeps the login.
		fragment.showAlert("密码修改失败，请稍后再试", -1);
	}

	ChangePasswordHandler(ChangePasswordFragment fragment)
	{
		super();
		this.fragment = fragment;
	}
}
