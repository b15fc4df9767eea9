/*
 * Pattern-grid click listener of Home_DIYCustomizeActivity. It reads the picture straight from the
 * tapped cell's ImageView, so it depends on the cell layout holding Left_item_Pic. frontSelected
 * decides whether the front or the back slot is written.
 */
package cn.evmerix.Activity;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.evmerix.aishangtixue.R;
import cn.evmerix.model.AppCache;
import cn.evmerix.model.PatternItem;

/**
 * Puts the tapped theme pattern on the side now shown: its id as pattern_id_z (front) or
 * pattern_id_f (back) and the cell's picture in mPics[0] or mPics[1], which the confirm button
 * then places on the shirt.
 */
class PatternItemClickListener implements AdapterView.OnItemClickListener
{

	final Home_DIYCustomizeActivity activity;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The tap position indexes mPatternItems, which must follow the grid adapter's order.
		PatternItem item = activity.mPatternItems.get(position);
		ImageView image = (ImageView) view.findViewById(R.id.Left_item_Pic);
		// While ImageGridAdapter is still loading, the cell shows a spinner, not the pattern; the tap
		// then places nothing.
		if(!(image.getDrawable() instanceof BitmapDrawable))
			return;
		if(activity.frontSelected)
		{
			activity.mSelectedMap.put("pattern_id_z", item.getPatternId());
			// The bitmap is taken from the cell as displayed, not loaded again.
			activity.mPics[0] = ((BitmapDrawable) image.getDrawable()).getBitmap();
		} else
		{
			activity.mSelectedMap.put("pattern_id_f", item.getPatternId());
			activity.mPics[1] = ((BitmapDrawable) image.getDrawable()).getBitmap();
		}
		AppCache.setSelection(activity.mSelectedMap);
		((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
	}

	PatternItemClickListener(Home_DIYCustomizeActivity activity)
	{
		super();
		this.activity = activity;
	}
}
