/*
 * Click handler for a row's delete label. It captures that row's order when the row is bound and
 * opens the adapter's confirmation dialog for the order's orderSn.
 */
package cn.evmerix.adapter;

import android.view.View;

import cn.evmerix.model.OrderItem;

class DeleteOrderClickListener implements View.OnClickListener {
	final OrderAdapter adapter;
	DeleteOrderClickListener(OrderAdapter adapter,OrderItem order) {
        this.adapter = adapter;
        this.order = order;
    }
	private final OrderItem order;
	@Override
	public void onClick(View v) {
		adapter.showDeleteDialog(order.getOrderSn());
	}
}
