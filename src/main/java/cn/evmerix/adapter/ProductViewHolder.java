/*
 * Caches one product row's widgets so ProductAdapter can rebind a recycled row without looking
 * them up again.
 */
package cn.evmerix.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class ProductViewHolder {
	final ProductAdapter adapter;
	
	public ProductViewHolder(ProductAdapter adapter) {
        this.adapter = adapter;
    }
    ImageView image;
    TextView name;
    TextView price;
    TextView note;
}
