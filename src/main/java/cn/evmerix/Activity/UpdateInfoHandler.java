/*
 * An async HTTP handler for Data_EditorActivity. Both outcomes close its progress dialog. A parsed
 * reply's message and code go to showAlertDialog.
 */
package cn.evmerix.Activity;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the profile-update reply and shows its msg and code in an alert.
 */
class UpdateInfoHandler extends AsyncHttpResponseHandler
{

	final Data_EditorActivity activity;

	@Override
	public void onSuccess(String content)
	{
		if(activity.progressDialog != null)
			activity.progressDialog.cancel();
		try
		{
			JSONObject obj = new JSONObject(content);
			String msg = obj.optString("msg");
			// A missing code reads as 0 through optInt.
			int code = obj.optInt("code");
			activity.showAlertDialog(msg, code);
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
		// A failed request shows nothing beyond closing the dialog.
		if(activity.progressDialog != null)
			activity.progressDialog.cancel();
	}

	UpdateInfoHandler(Data_EditorActivity data_editoractivity)
	{
		super();
		activity = data_editoractivity;
	}
}
