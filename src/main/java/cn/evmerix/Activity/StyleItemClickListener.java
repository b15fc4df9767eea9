/*
 * A style-grid click listener shared by two DIY editors. Each constructor fills one editor field
 * and leaves the other null. A tap stores the style id at that position, publishes the map to
 * AppCache and redraws the editor's style adapter. No preview is redrawn here.
 */
package cn.evmerix.Activity;

import android.view.View;
import android.widget.AdapterView;

import cn.evmerix.model.AppCache;

/**
 * Marks the tapped style as style_id in the selection of either DIY editor (the one it was built
 * with); the editor's confirm button then adopts it for the shirt picture.
 */
class StyleItemClickListener implements AdapterView.OnItemClickListener
{

	final Home_DIYCustomizeActivity customizeActivity;
	final Home_CustomDIYActivity customActivity;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Exactly one field is non-null, so this test picks the editor.
		if(customizeActivity != null)
		{
			customizeActivity.mSelectedMap.put("style_id", customizeActivity.mStyles.get(position).getStyleId());
			AppCache.setSelection(customizeActivity.mSelectedMap);
			// This refreshes the editor's styleAdapter field, not the parent's adapter as
			// ColorItemClickListener does.
			customizeActivity.styleAdapter.notifyDataSetChanged();
		} else
		{
			customActivity.orderParams.put("style_id", customActivity.styleList.get(position).getStyleId());
			AppCache.setSelection(customActivity.orderParams);
			customActivity.styleAdapter.notifyDataSetChanged();
		}
	}

	StyleItemClickListener(Home_DIYCustomizeActivity activity)
	{
		super();
		customizeActivity = activity;
		customActivity = null;
	}

	StyleItemClickListener(Home_CustomDIYActivity activity)
	{
		super();
		customizeActivity = null;
		customActivity = activity;
	}
}
