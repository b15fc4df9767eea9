/*
 * Opens the DIY browse screen for one order, passing the order's front and back image addresses
 * and the fixed tyle value ksDIY as extras.
 */
package cn.evmerix.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.evmerix.Activity.Home_DIYBrowse;
import cn.evmerix.model.DiyItem;

class OrderImageClickListener implements View.OnClickListener {

    final OrderListAdapter owner;
    /**
     * Bound per row in getView, so a click uses the item that row showed when it was last bound.
     */
    private final DiyItem order;

    OrderImageClickListener(OrderListAdapter orderListAdapter,DiyItem item) {
        super();
        owner = orderListAdapter;
        order = item;
    }

    @Override
    public void onClick(View v) {
        Bundle browseBundle = new Bundle();
        Intent browseIntent = new Intent();
        browseIntent.setClass(owner.context, Home_DIYBrowse.class);
        browseBundle.putString("front_img", order.getFrontImage());
        browseBundle.putString("back_img", order.getBackImage());
        browseBundle.putString("tyle", "ksDIY" );
        browseIntent.putExtras(browseBundle);
        // Launched through the adapter's context rather than a fragment, so no result comes back
        // to the list.
        owner.context.startActivity(browseIntent);
    }
}
