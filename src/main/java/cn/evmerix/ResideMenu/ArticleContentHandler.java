/*
 * Takes the article reply, cancels the fragment's progress dialog if one exists, and loads the
 * data.content HTML into ServiceFragment inside a body with a grey background.
 */
package cn.evmerix.ResideMenu;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class ArticleContentHandler extends AsyncHttpResponseHandler
{

	final ServiceFragment fragment;

	@Override
	public void onSuccess(String content)
	{
		System.out.println(content);
		if(fragment.progressDialog != null)
			fragment.progressDialog.cancel();
		try
		{
			JSONObject obj = new JSONObject(content);
			// getJSONObject and getString throw when a key is missing, so such a reply only prints
			// the stack trace and nothing is loaded.
			obj = obj.getJSONObject("data");
			String html = obj.getString("content");
			fragment.loadHtml("<body style='background-color:#eaeaea'>" + html + "</body>");
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}

	ArticleContentHandler(ServiceFragment fragment)
	{
		super();
		this.fragment = fragment;
	}
}
