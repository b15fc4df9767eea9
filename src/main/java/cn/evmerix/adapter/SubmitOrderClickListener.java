/*
 * Opens the order detail screen for one DIY item, sending its id, price, title and front image
 * with a quantity of one and the tyle value ksDIY.
 */
package cn.evmerix.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.evmerix.Activity.Orders_ModifyDetailActivity;
import cn.evmerix.model.DiyItem;

class SubmitOrderClickListener implements View.OnClickListener {

    final OrderListAdapter owner;
    private final DiyItem order;

    SubmitOrderClickListener(OrderListAdapter orderListAdapter,DiyItem item) {
        super();
        owner = orderListAdapter;
        order = item;
    }

    @Override
    public void onClick(View v) {

        Bundle orderBundle = new Bundle();
        Intent orderIntent = new Intent();
        orderIntent.setClass(owner.context, Orders_ModifyDetailActivity.class);
        orderBundle.putString("diy_id", order.getDiyId());
        // The quantity is always the string 1, so each tap starts an order for a single item.
        orderBundle.putString("number", "1");
        orderBundle.putString("tyle", "ksDIY");
        // Key case differs: Price is capitalised while title and imageUrl are not, and the
        // receiving screen must use the same spellings.
        orderBundle.putString("Price", order.getPrice());
        orderBundle.putString("title", order.getTitle());
        orderBundle.putString("imageUrl", order.getFrontImage());
        orderIntent.putExtras(orderBundle);
        owner.context.startActivity(orderIntent);
    }
}
