/*
 * Shows a list of LikeItem products. Each row gets an image loaded through ImageLoaderHelper, the
 * title, the price prefixed with the yuan sign, and the item's time text in the note field. Rows
 * are inflated once and their widgets cached in a ProductViewHolder kept as the view's tag, so
 * recycled rows skip the lookups. The list given to the constructor is the one counted and read.
 */
package cn.evmerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evmerix.aishangtixue.R;
import cn.evmerix.base.service.ImageLoaderHelper;
import cn.evmerix.model.LikeItem;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends BaseAdapter {

    private List<LikeItem> goods = new ArrayList<LikeItem>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Shared across getView calls and rebound to the holder of whichever row is being filled.
     */
    private ProductViewHolder holder;

    public ProductAdapter(Context context, List<LikeItem> objects) {

        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.goods = objects;
    }

    @Override

    public int getCount() {

        return goods.size();
    }


    @Override

    public Object getItem(int position) {

        return null;
    }

    @Override

    public long getItemId(int position) {

        return position;
    }


    @Override

    public View getView(int position, View convertView, ViewGroup parent) {

        // A null convertView means a new row; otherwise the view is recycled and its tag already
        // holds the holder.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.fragment_product_focus_item,null);

            holder = new ProductViewHolder(this);

            holder.image = (ImageView) convertView.findViewById(R.id.product_image);
            holder.name = (TextView) convertView.findViewById(R.id.product_name);
            holder.price = (TextView) convertView.findViewById(R.id.product_price);
            holder.note = (TextView) convertView.findViewById(R.id.product_note);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }

        LikeItem good = goods.get(position);
        // Reset on every bind so a recycled row shows its new image with the same scaling.
        holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        ImageLoaderHelper.displayImage(good.getImageUrl(), holder.image);
        holder.name.setText(good.getTitle());
        // The price is concatenated as given, for example a price of 59 shows as ￥59.
        holder.price.setText("￥"+good.getPrice());
        holder.note.setText(good.getTime());

        return convertView;

    }


}
