/*
 * An HTTP response handler for Home_DIY_RequirementsActivity. It closes the progress dialog on
 * either outcome. On success it hands the HTML content to the screen.
 */
package cn.evmerix.Activity;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the "content" field inside "data" from the reply and passes it to loadHtml.
 */
class LoadHtmlHandler extends AsyncHttpResponseHandler
{

	final Home_DIY_RequirementsActivity activity;

	@Override
	public void onSuccess(String content)
	{
		if(activity.progressDialog != null)
			activity.progressDialog.cancel();
		try
		{
			JSONObject obj = new JSONObject(content);
			obj = obj.getJSONObject("data");
			activity.loadHtml(obj.getString("content"));
		}
		catch(JSONException e)
		{
			// A reply without data or content throws before loadHtml runs. The page is then left
			// unloaded and only the stack trace is printed.
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(Throwable error, String content)
	{
		// A failed request only closes the dialog; nothing is loaded.
		if(activity.progressDialog != null)
			activity.progressDialog.cancel();
	}

	LoadHtmlHandler(Home_DIY_RequirementsActivity activity)
	{
		super();
		this.activity = activity;
	}
}
