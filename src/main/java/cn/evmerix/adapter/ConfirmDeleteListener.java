/*
 * Positive-button handler for the delete dialog: it closes the dialog, then asks the adapter to
 * cancel the order whose orderSn it captured.
 */
package cn.evmerix.adapter;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	final OrderAdapter adapter;
	ConfirmDeleteListener(OrderAdapter adapter,String orderSn) {
        this.adapter = adapter;
        this.orderSn = orderSn;
    }
	private final String orderSn;

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			adapter.cancelOrder(orderSn);
		}
}
