/*
 * Feeds a grid of colour swatches. Each cell paints its label with the item's hex colour, and its
 * frame gets a checked background when the item's id matches color_id in the selection map from
 * AppCache. Cells reuse their views through a ColorViewHolder stored as the view's tag.
 */
package cn.evmerix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evmerix.aishangtixue.R;
import cn.evmerix.model.AppCache;
import cn.evmerix.model.ColorItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ColorGridAdapter  自定义列表项颜色适配器
 */
public class ColorGridAdapter extends BaseAdapter {

    private Context context;        //视图上下文
    private LayoutInflater inflater;
    /**
     * Kept as passed in, not copied. getCount and getView read the caller's list directly, so
     * changes to that list need notifyDataSetChanged.
     */
    List<ColorItem> items=new ArrayList<ColorItem>();
    /**
     * A selection snapshot that is refreshed only when a new cell view is inflated. Recycled cells
     * compare against whatever snapshot was taken last.
     */
    private HashMap<String, Object> settings = new HashMap<String, Object>();
    private int columns;

    /**
     * 帮助类初始化
     * @param context
     * @param items
     */
    public ColorGridAdapter(Context context, List<ColorItem> items, int columns){
        this.items=items;
        this.context=context;
        this.columns=columns;
        inflater=LayoutInflater.from(context);
    }

    /**
     * 重写父类方法
     */
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 加载滚动列表的内容
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ColorViewHolder holder=null;

        if(convertView==null){
            holder=new ColorViewHolder(this);
            convertView= LayoutInflater.from(context).inflate(R.layout.item_grid_color,null);
            holder.container=(LinearLayout)convertView.findViewById(R.id.gird_color_container_linear);
            holder.label=(TextView)convertView.findViewById(R.id.grid_color_textview);

            convertView.setTag(holder);

            settings = AppCache.getSelection() ;
        }else{
            holder=(ColorViewHolder)convertView.getTag();
        }

        ColorItem colorItem=items.get(position);

        // Reset first so that a recycled cell, checked for an earlier item, does not stay checked.
        holder.container.setBackgroundResource(R.drawable.round_recangle_nochecked);        //绑定背景和色块透明

        // The stored hex has no leading #, so "FF0000" parses to opaque red. Color.parseColor
        // throws IllegalArgumentException for text it cannot read.
        int color = Color.parseColor("#"+colorItem.getColorHex());
        holder.label.setBackgroundColor(color);     //设置颜色值
        // The frame of the colour stored as color_id gets the checked background.
        if (settings != null && colorItem.getColorId().equals(settings.get("color_id")))
            holder.container.setBackgroundResource(R.drawable.round_recangle_checked);

        return convertView;
    }


}
