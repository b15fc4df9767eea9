/*
 * Feeds a list whose rows show an item's image beside its title, reusing row views through an
 * ImageTextViewHolder stored in each view's tag. Each bind sets the image view's tag and scale
 * type, then loads the item's image and sets the title text.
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
import cn.evmerix.model.HomeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * ImageTextListAdapter  自定义滚动列表样式适配器
 */
public class ImageTextListAdapter extends BaseAdapter{

    private Context context;        //视图上下文
    private LayoutInflater inflater;        //布局填充器
    private ImageTextViewHolder holder;     //滚动列表选项卡数据实体
    /**
     * Kept as passed in. getCount and getView read the caller's list directly.
     */
    private List<HomeItem> items = new ArrayList<HomeItem>();      //数据实体

    /**
     * ImageTextListAdapter  构造方法
     * @param context
     * @param items
     */
    public ImageTextListAdapter(Context context, List<HomeItem> items){

        inflater=LayoutInflater.from(context);
        this.context = context;
        this.items=items;
    }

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
        // The row id is the position itself, so ids shift when items are inserted or removed.
        return position;
    }

    /**
     * 加载滚动列表的内容
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no view to recycle. Otherwise the holder is
        // recovered from the view's tag.
        if(convertView==null){
            convertView=inflater.inflate(R.layout.item_link_left,null);

            holder=new ImageTextViewHolder(this);
            holder.image=(ImageView) convertView.findViewById(R.id.Left_item_Link_Pic);
            holder.text=(TextView) convertView.findViewById(R.id.Left_item_Link_Text);

            convertView.setTag(holder);
        }else{
            holder=(ImageTextViewHolder)convertView.getTag();      //获取ViewHolder
        }

        HomeItem item = items.get(position);
        holder.image.setTag(5);        //设置图案尺寸替换属性
        // CENTER draws the image at its own size, centred in the view and cropped by the view's
        // bounds if it is larger.
        holder.image.setScaleType( ImageView.ScaleType.CENTER );         //设置缩放类型
        ImageLoaderHelper.displayImage(item.getImageUrl(), holder.image);     //显示前面图片
        holder.text.setText(item.getTitle());      //设置文字

        return convertView;
    }

}
