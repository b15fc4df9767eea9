/*
 * Feeds the order list. Each row shows a DIY item's front image, title, price and time, and
 * carries a submit button and a clickable image. Every bind attaches a fresh
 * SubmitOrderClickListener and OrderImageClickListener holding that row's item. Both listeners
 * reach the context through the package-visible context field.
 */
package cn.evmerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evmerix.aishangtixue.R;
import cn.evmerix.base.service.ImageLoaderHelper;
import cn.evmerix.model.DiyItem;

import java.util.ArrayList;
import java.util.List;

/**
 * OrderListAdapter  --  对应交易记录列表Adapter,进行数据操作
 */
public class OrderListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private OrderViewHolder holder;
    /**
     * Package-visible so that both click listeners can build intents and start activities from it.
     */
    Context context;
    /**
     * Kept as passed in, not copied; getCount and getView read the caller's list.
     */
    private List<DiyItem> orders = new ArrayList<DiyItem>();     //数据实体

    /**
     * OrderListAdapter  构造方法
     * @param context
     * @param orders
     */
    public OrderListAdapter(Context context,List<DiyItem> orders){

        inflater=LayoutInflater.from(context);
        this.context = context;
        this.orders=orders;
    }

    /**
     * 重写父类方法
     */
    @Override
    public int getCount() {
        return this.orders.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    /**
     * 加载滚动列表的内容
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView=inflater.inflate(R.layout.item_order_right,null);

            holder=new OrderViewHolder(this);
            holder.image=(ImageView) convertView.findViewById(R.id.Right_Order_Goods_Pic);
            holder.title=(TextView) convertView.findViewById(R.id.Right_Order_Goods_Title);
            holder.price=(TextView) convertView.findViewById(R.id.Right_Order_Goods_Price);
            holder.description=(TextView) convertView.findViewById(R.id.Right_Order_Goods_Info);
            holder.submitButton=(Button) convertView.findViewById(R.id.Order_Goods_State);
            // The button is made visible once, at inflation. Binds never hide it, so every row
            // shows it.
            holder.submitButton.setVisibility(View.VISIBLE);

            convertView.setTag(holder);
        }else{
            holder=(OrderViewHolder)convertView.getTag();      //获取ViewHolder
        }

        DiyItem item=this.orders.get(position);

        holder.image.setTag(4);        //设置图案尺寸替换属性
        holder.image.setScaleType( ImageView.ScaleType.CENTER );         //设置缩放类型
        ImageLoaderHelper.displayImage(item.getFrontImage(), holder.image);     //显示前面图片
        holder.title.setText(item.getTitle());         //设置产品名称
        // The price text is the stored value after a ￥ sign, so a price of 25 shows as ￥25.
        holder.price.setText("￥" + item.getPrice());      //设置产品价格
        holder.description.setText(item.getTime());      //设置产品信息
        // Text and background are set on every bind, so a recycled button always shows the submit
        // state.
        holder.submitButton.setText("提交预定");
        holder.submitButton.setBackgroundResource(R.drawable.round_button_style);    //设置未评价背景
        // New listeners on each bind replace the ones for the item a recycled row showed before,
        // so clicks stay tied to the visible item.
        holder.submitButton.setOnClickListener(new SubmitOrderClickListener(this,item   ));   //产品提交按钮监听
        holder.image.setOnClickListener(new OrderImageClickListener(this,item));    //产品预览图监听

        return convertView;
    }

}
