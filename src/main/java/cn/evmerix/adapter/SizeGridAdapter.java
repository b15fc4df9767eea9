/*
 * Feeds a grid of size labels. Cells are sized in dp, and a checked background marks the size
 * matching size_id in the AppCache selection map. The count comes from the bitmaps list, while
 * each cell's text comes from the sizes list at the same position. Callers must therefore call
 * setBitmaps and setSizes before the grid binds, with sizes at least as long as bitmaps. The
 * constructor also reads the display size into static fields.
 */
package cn.evmerix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evmerix.aishangtixue.R;
import cn.evmerix.model.AppCache;
import cn.evmerix.model.SizeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * SizeGridAdapter  定制产品尺码列表
 */
public class SizeGridAdapter extends BaseAdapter {

    /**
     * Static, so every instance shares the size read by the most recent readScreenSize call.
     */
    private static int screenWidth;
    private static int screenHeight;
    private Context context;
    /**
     * Starts empty, so the grid reports zero cells until setBitmaps supplies a list.
     */
    private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    /**
     * Null until setSizes runs. getView reads it for every position that the bitmap count allows.
     */
    private List<SizeItem> sizes;
    private int itemHeight;       //高度
    private int itemWidth;       //宽度
    private HashMap<String, Object> settings = new HashMap<String, Object>();

    /**
     * 帮助类初始化
     * @param context
     */
    public SizeGridAdapter(Context context, int itemHeight, int itemWidth){
        this.context=context;
        this.itemHeight=itemHeight;
        this.itemWidth=itemWidth;

        readScreenSize();
    }

    //dp转px
    public int dpToPx(float dpValue) {
        float scale = this.context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel. At density 1.5, 45 dp gives
        // 67.5 + 0.5 = 68 px.
        return (int) (dpValue * scale + 0.5f);
    }

    //获取屏幕数据
    public void readScreenSize(){
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // getWidth and getHeight on the default display give its size in pixels.
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        System.out.println();
    }

    //设置尺码数据列表
    public void setSizes(List<SizeItem> sizes) {
        this.sizes = sizes;
    }

    //设置背景图
    public void setBitmaps(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    /**
     * 重写父类方法
     */
    @Override
    public int getCount() {
        return this.bitmaps.size();
    }

    @Override
    public Object getItem(int position) {
        return this.bitmaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 加载列表布局
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SizeViewHolder holder=null;

        if(convertView==null){
            holder=new SizeViewHolder(this);
            convertView=LayoutInflater.from(context).inflate(R.layout.item_grid_size,null);
            holder.label=(TextView)convertView.findViewById(R.id.gird_size_textview);

            convertView.setTag(holder);

            settings = AppCache.getSelection();
        }else{
            holder=(SizeViewHolder)convertView.getTag();
        }

        SizeItem item=this.sizes.get(position);
        holder.label.setText(item.getName());
        // Reset to unchecked first, so a recycled cell does not keep an earlier item's checked
        // frame.
        holder.label.setBackgroundResource(R.drawable.round_recangle_nochecked);

        //参数设置
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(itemWidth), dpToPx(itemHeight));    //宽，高
        // Width and height arrive in dp from the constructor and are converted on each bind. At
        // density 2, a 40 by 30 item becomes 80 by 60 px.
        holder.label.setLayoutParams(params);
        holder.label.setTextSize(14);     //默认字体大小

        String sizeId=item.getSizeId();
        // Without a stored size_id, every cell stays unchecked from the reset above.
        if( settings != null && settings.get("size_id") != null ) {
            if (settings.get("size_id").equals(sizeId)) {
                holder.label.setBackgroundResource(R.drawable.round_recangle_checked);  // 配置选中标记
            }
            else{
                holder.label.setBackgroundResource(R.drawable.round_recangle_nochecked);
            }
        }

        return convertView;
    }

}
