/*
 * Caches one order row's image, title, price, description and submit button views, so getView can
 * rebind a recycled row without searching its layout again.
 */
package cn.evmerix.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * OrderViewHolder  --  对应交易记录列表选项卡数据实体
 */
public class OrderViewHolder {
    ImageView image;
    TextView title;
    TextView price;
    TextView description;
    Button submitButton;

    final OrderListAdapter owner;

    public OrderViewHolder(OrderListAdapter orderListAdapter) {
        super();
        owner = orderListAdapter;
    }
}
