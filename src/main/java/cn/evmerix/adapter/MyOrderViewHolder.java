/*
 * Keeps an order row's picture, name, price, status, action button and delete view next to the
 * OrderAdapter that made it. The fields are package-visible, so the adapter fills them directly.
 */
package cn.evmerix.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the child views of one order row, stored as the row's tag and reused when the row is
 * recycled.
 */
public class MyOrderViewHolder {
     final OrderAdapter adapter;
	public MyOrderViewHolder(OrderAdapter adapter) {
        this.adapter = adapter;
    }
	ImageView image;
    TextView name;
    TextView price;
    TextView status;   
    Button button;
    TextView deleteButton;  // 删除功能按钮
}
