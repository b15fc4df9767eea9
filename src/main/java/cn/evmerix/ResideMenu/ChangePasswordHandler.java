package cn.evmerix.ResideMenu;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the change-password reply and shows its msg and code in an alert.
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
			// If the reply is not JSON, the dialog is already closed and no alert appears.
			e.printStackTrace();
		}
	}

	ChangePasswordHandler(ChangePasswordFragment changepasswordfragment)
	{
		super();
		fragment = changepasswordfragment;
	}
}
