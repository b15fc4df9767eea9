/*
 * Supplies pages to an endless-looking Gallery. It reports a huge count and maps each position
 * back onto the item list by modulo, so scrolling wraps around. Each page is a RelativeLayout
 * holding one centered ImageView, kept through ViewHolder in the view's tag. The image is loaded
 * from item.url, or comes from item.drawable when the url is empty.
 */
package cn.evmerix.PictureView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.evmerix.aishangtixue.R;
import cn.evmerix.base.service.ImageLoaderHelper;

import java.util.List;

class ImageAdapter extends BaseAdapter {

    private Context context;
    private List<ImageItem> items;
    final BannerView owner;
    public ImageAdapter(BannerView bannerView, Context context,
                        List items) {
        this.owner = bannerView;
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // The near-unbounded count lets the Gallery keep scrolling; getView wraps positions back
        // into items.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With 3 items, position 7 shows items.get(1); items must be non-empty, since % 0 throws
        // ArithmeticException.
        ImageItem item = items.get(position % items.size());
        // Builds the layout only for a fresh view; a recycled view already carries its ViewHolder
        // as its tag.
        if (convertView == null) {
            holder = new ViewHolder(owner);
            convertView = new RelativeLayout(context);
            convertView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            holder.image = new ImageView(context);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            ((RelativeLayout) convertView).addView(holder.image, lp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.image.setTag(this);

        // The owner's style "DIY" crops the image to fill the page; any other style fits the whole
        // image inside.
        if(owner.style.equals("DIY")){
            holder.image.setAdjustViewBounds(true);
            holder.image.setTag(3);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }else {
            holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        holder.image.setBackgroundResource(R.color.qublic_cxe);

            // An empty url falls back to the local drawable, set as the background.
            if(!item.url.equals("")) {
                ImageLoaderHelper.displayImageWithPlaceholder(item.url, holder.image);
            }else {

                holder.image.setBackgroundDrawable(item.drawable);
            }

        return convertView;
    }

}
