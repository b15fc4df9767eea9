/*
 * Handles the OK button of the alert built by RequestHelper.showAlert: it always dismisses the
 * dialog, and only when mode is 0 does it either swap the like icon on the given view or, with no
 * view, finish the activity and send a broadcast.
 */
package cn.evmerix.base.service;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ImageView;
import cn.evmerix.aishangtixue.R;

class AlertClickListener implements DialogInterface.OnClickListener {

	private final Context context;
	private final String broadcastAction;
	private final int finishOnClose;
	private final String message;
	private final int mode;
	private final ImageView view;

	AlertClickListener(int mode, ImageView view, String msg,
			int finishOnClose, Context context, String broadcastAction) {
		this.mode = mode;
		this.view = view;
		this.message = msg;
		this.finishOnClose = finishOnClose;
		this.context = context;
		this.broadcastAction = broadcastAction;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (mode == 0) {
			if (this.view != null) {
				if (this.message.equals("喜欢成功"))
					this.view.setImageResource(R.drawable.like);
				else
					this.view.setImageResource(R.drawable.unlike);
			} else {
				// The context must be an Activity when finishOnClose is 1; finishing runs before
				// the broadcast, and both can happen on one click.
				if (finishOnClose == 1) {
					((Activity) this.context).finish();
				}

				if (this.broadcastAction != null) {
					RequestHelper.sendAction(this.context, this.broadcastAction);
				}
			}
		}
	}

}
