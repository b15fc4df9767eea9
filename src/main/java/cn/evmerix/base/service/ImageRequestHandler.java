/*
 * Response handler for RequestHelper.postWithLoading: on either outcome it cancels RequestHelper's
 * shared loading dialog. On success it shows the reply's msg in an alert, passing the reply's code
 * as the alert mode.
 */
package cn.evmerix.base.service;

import android.content.Context;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片类请求的回调处理
 * 
 * 
 */
class ImageRequestHandler extends AsyncHttpResponseHandler {
	private final Context context;
	private final ImageView view;
	private final int finishOnClose;
	private final String actionName;

	ImageRequestHandler(Context context, ImageView view, int finishOnClose,
			String actionName) {
		this.context = context;
		this.view = view;
		this.finishOnClose = finishOnClose;
		this.actionName = actionName;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
		if (RequestHelper.loadingDialog != null) {
			RequestHelper.loadingDialog.cancel();
		}
	}

	@Override
	public void onSuccess(String responseString) {
		if (RequestHelper.loadingDialog != null) {
			RequestHelper.loadingDialog.cancel();
		}

		try {

			JSONObject response = new JSONObject(responseString);
			// optString and optInt give an empty message and code 0 for missing fields; only mode
			// 0 lets the alert's OK button update the view, finish, or broadcast.
			RequestHelper.showAlert(
					response.optString("msg"),
					response.optInt("code"),
					this.context, this.view, this.finishOnClose, this.actionName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
