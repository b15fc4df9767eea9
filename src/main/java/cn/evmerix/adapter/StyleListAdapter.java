/*
 * Feeds a list of style images and shows a mark on the row whose style id matches style_id in the
 * AppCache selection map. Row views are recycled through a StyleViewHolder kept in each view's
 * tag. The selection map is re-read only when a new row view is inflated.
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
import cn.evmerix.model.StyleItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StyleListAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	
	private StyleViewHolder holder;
	
	public StyleListAdapter(Context context,List<StyleItem> items){
		this.items=items;
		this.context=context;
		inflater=LayoutInflater.from(context);
	}

    private HashMap<String, Object> settings = new HashMap<String, Object>();
	
	/**
	 * Declared after the constructor but initialised before its body runs, so the constructor's
	 * assignment replaces this empty list with the caller's list.
	 */
	List<StyleItem> items=new ArrayList<StyleItem>();
	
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=inflater.inflate(R.layout.item_picture_left, null);
			
			holder=new StyleViewHolder(this);
			holder.image=(ImageView) convertView.findViewById(R.id.Left_item_Pic);
			holder.selectedMark=(ImageView) convertView.findViewById(R.id.Tip_Green);

            settings = AppCache.getSelection();
			
			convertView.setTag(holder);
		}else{
			holder=(StyleViewHolder) convertView.getTag();
		}
		StyleItem styleItem=items.get(position);
		
		// Set on every bind, so reused rows carry the same background colour.
		convertView.setBackgroundResource(R.color.right_menu_text_color);
		
		//设置示例图
		ImageLoaderHelper.displayImage(styleItem.getImageUrl(), holder.image);
		
		//添加选中背景
        String styleId = styleItem.getStyleId();
        // When style_id is absent, the mark keeps its previous visibility. When it is present,
        // only the matching row shows the mark.
        if( settings != null && settings.get("style_id") != null ) {
            if (settings.get("style_id").equals(styleId)) {
                holder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectedMark.setVisibility(View.GONE);
            }
        }
		
		return convertView;
	}

}
