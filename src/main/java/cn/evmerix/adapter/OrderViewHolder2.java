package cn.evmerix.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the child views of one order row, stored as the row's tag and reused when the row is
 * recycled.
 */
public class OrderViewHolder2 {
     final OrderAdapter adapter;
	public OrderViewHolder2(OrderAdapter adapter) {
        this.adapter = adapter;
    }
	ImageView image;
    TextView name;
    TextView price;
    TextView status;   
    Button button;
    TextView deleteButton;  // 删除功能按钮
}
