/*
 * Feeds a grid of pattern images. Each cell loads its item's image, and a mark shows on the cell
 * whose pattern id equals pattern_id in the AppCache selection map. Views are recycled through an
 * ImageGridViewHolder kept in each view's tag.
 */
package cn.evmerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.evmerix.aishangtixue.R;
import cn.evmerix.base.service.ImageLoaderHelper;
import cn.evmerix.model.AppCache;
import cn.evmerix.model.PatternItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ImageGridAdapter  自定义滚动列表样式适配器
 */
public class ImageGridAdapter extends BaseAdapter {

    private Context context;        //视图上下文
    private LayoutInflater inflater;
    private List<PatternItem> items = new ArrayList<PatternItem>();
    private HashMap<String, Object> settings = new HashMap<String, Object>();
    /**
     * Refers to the holder of the cell being bound in the current getView call and is reassigned
     * on every call.
     */
    private ImageGridViewHolder holder;

    /**
     * 帮助类初始化
     * @param context
     * @param items
     */
    public ImageGridAdapter(Context context,List<PatternItem> items){
        this.items=items;
        this.context=context;
        inflater=LayoutInflater.from(context);
    }

    /**
     * 重写父类方法
     */
    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView==null){
            convertView=inflater.inflate(R.layout.item_picture_left, null);

            holder=new ImageGridViewHolder(this);
            holder.image=(ImageView) convertView.findViewById(R.id.Left_item_Pic);
            holder.badge=(ImageView) convertView.findViewById(R.id.Tip_Green);   //选中标记

            // The selection is read only when a cell is inflated. Recycled cells use the map from
            // the most recent inflation.
            settings = AppCache.getSelection();

            convertView.setTag(holder);
        }else{
            holder=(ImageGridViewHolder)convertView.getTag();      //获取ViewHolder
        }

        PatternItem item = this.items.get(position);
        // Called on every bind, so the image request follows whichever item now sits at this
        // position.
        ImageLoaderHelper.displayImage(item.getImageUrl(), holder.image);
        // The mark shows on the pattern whose id is the selected pattern_id.
        if (settings != null && settings.get("pattern_id") != null) {
            // When pattern_id is present, only the matching item shows the mark. When it is
            // absent, the mark keeps whatever visibility it already had.
            holder.badge.setVisibility(settings.get("pattern_id").equals(item.getPatternId()) ? View.VISIBLE : View.GONE);
        }

        return convertView;
    }

}
