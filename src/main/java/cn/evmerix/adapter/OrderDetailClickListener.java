/*
 * Opens Orders_DetailActivity for one order. On click it copies the order's orderSn, status, name
 * and comment id into a Bundle under fixed keys and starts the activity with the adapter's
 * context. The order is captured when the row is bound, so each click describes that row's order.
 */
package cn.evmerix.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.evmerix.Activity.Orders_DetailActivity;
import cn.evmerix.model.OrderItem;

class OrderDetailClickListener implements View.OnClickListener {
	final OrderAdapter adapter;
	
	OrderDetailClickListener(OrderAdapter adapter,OrderItem order) {
        this.adapter = adapter;
        this.order = order;
    }
	private final OrderItem order;
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(adapter.context, Orders_DetailActivity.class);
		bundle.putString("order_sn", order.getOrderSn()); 
		bundle.putString("order_status", order.getOrderStatus());
		bundle.putString("name",order.getName());
		bundle.putString("comment_id",order.getCommentId());
		intent.putExtras(bundle);
		adapter.context.startActivity(intent);
	}
}
