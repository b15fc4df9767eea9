/*
 * Negative-button handler for the order delete dialog; it only closes the dialog and leaves the
 * order alone.
 */
package cn.evmerix.adapter;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {
	final OrderAdapter adapter;
	
	CancelDeleteListener(OrderAdapter adapter) {
        this.adapter = adapter;
    }

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
}
