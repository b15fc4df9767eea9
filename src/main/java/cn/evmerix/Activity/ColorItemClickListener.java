/*
 * A grid click listener shared by two DIY editors. Each constructor sets one editor field and
 * leaves the other null. A tap records the colour id at that position and publishes the updated
 * map to AppCache. It then refreshes the grid's adapter so the mark moves, and asks the editor to
 * redraw its preview.
 */
package cn.evmerix.Activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import cn.evmerix.model.AppCache;

/**
 * Takes the tapped colour as color_id in the selection of either DIY editor (the one it was built
 * with), redraws the colour grid and shows the shirt picture in that colour.
 */
class ColorItemClickListener implements AdapterView.OnItemClickListener
{

	final Home_DIYCustomizeActivity customizeActivity;
	final Home_CustomDIYActivity customActivity;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Exactly one of the two fields is non-null, so this test picks the editor.
		if(customizeActivity != null)
		{
			customizeActivity.mSelectedMap.put("color_id", customizeActivity.mColors.get(position).getColorId());
			AppCache.setSelection(customizeActivity.mSelectedMap);
			((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
			customizeActivity.refreshColorPreview();
		} else
		{
			customActivity.orderParams.put("color_id", customActivity.colorList.get(position).getColorId());
			AppCache.setSelection(customActivity.orderParams);
			((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
			customActivity.refreshPreview();
		}
	}

	ColorItemClickListener(Home_DIYCustomizeActivity activity)
	{
		super();
		customizeActivity = activity;
		customActivity = null;
	}

	ColorItemClickListener(Home_CustomDIYActivity activity)
	{
		super();
		customizeActivity = null;
		customActivity = activity;
	}
}
