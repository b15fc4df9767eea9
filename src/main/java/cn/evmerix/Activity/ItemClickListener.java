/*
 * Pattern-grid click listener of Home_SampleActivity. The tapped pattern feeds three things in
 * order: the shared selection map, the heart icon and the pattern's detail load.
 */
package cn.evmerix.Activity;

import android.view.View;
import android.widget.AdapterView;

import cn.evmerix.aishangtixue.R;
import cn.evmerix.model.AppCache;
import cn.evmerix.model.PatternItem;

/**
 * Selects the tapped pattern of the theme page: stores its id in the shared selection, shows its
 * liked state on the heart and loads its pictures into the gallery.
 */
class ItemClickListener implements AdapterView.OnItemClickListener
{

	final Home_SampleActivity activity;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The tap position indexes activity.patterns, so that list must follow the grid adapter's
		// order.
		PatternItem item = activity.patterns.get(position);
		activity.selection.put("pattern_id", item.getPatternId());
		AppCache.setSelection(activity.selection);
		// Only the exact text "true" counts as liked, as in loadData.
		if(item.getCollected().equals("true"))
			activity.collectIcon.setImageResource(R.drawable.home_zoom_icon_p);
		else
			activity.collectIcon.setImageResource(R.drawable.home_zoom_icon_n);
		// Redraws the grid so its cells can reflect the new pattern_id.
		activity.patternAdapter.notifyDataSetChanged();
		activity.loadPatternDetail();
	}

	ItemClickListener(Home_SampleActivity activity)
	{
		super();
		this.activity = activity;
	}
}
