/*
 * Sends a POST while a loading dialog is shown and reports the reply in an alert. The dialog is
 * kept in a static field that ImageRequestHandler cancels when the request ends, and sendAction is
 * the broadcast used by AlertClickListener.
 */
package cn.evmerix.base.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

public class RequestHelper {
	/**
	 * Shared by all calls, so a second postWithLoading replaces it, and the first request's
	 * handler then cancels the newer dialog.
	 */
	static Dialog loadingDialog;
	private static PreferenceStore prefs;
	
	public static final void postWithLoading(RequestParams params, String url, Context context, ImageView view, int finishOnClose, String broadcastAction){
		prefs = new PreferenceStore(context, "cn.evmerix.aishangtixue");
		
		loadingDialog = LoadingDialogFactory.createLoadingDialog(context, "");
		// The back key can cancel this dialog, which does not stop the request.
		loadingDialog.show();

		AsyncHttpClient client = new AsyncHttpClient();

		client.post(url, params, new ImageRequestHandler(context,
				view, finishOnClose, broadcastAction));
	}
	
	
	/**
	 * 显示弹出框
	 * 
	 * @param msg
	 * @param mode
	 *            返回码，为0时点击确定后才执行后续处理
	 * @param finishOnClose
	 *            view为null时，==1则关闭当前activity
	 * @param broadcastAction
	 *            view为null且不为null时发送该广播
	 */
	public static void showAlert(String msg, int mode, Context context,
			ImageView view, int finishOnClose, String broadcastAction) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg);
		builder.setTitle("提示").setPositiveButton("确定",
				new AlertClickListener( mode, view, msg, finishOnClose, context, broadcastAction));
		builder.create().show();
	}
	static void sendAction(Context context, String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		context.sendBroadcast(intent);
	}
}
