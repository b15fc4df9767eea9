/*
 * Click listener for one size grid of Orders_ModifyDetailActivity. It maps the tap to a size in
 * its own list, then writes that id into the order map and into AppCache.
 */
package cn.evmerix.Activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.List;

import cn.evmerix.model.AppCache;
import cn.evmerix.model.SizeItem;

/**
 * Size grid of the order form: stores the tapped size as size_id and redraws both grids so only
 * that size is marked.
 */
class GridItemClickListener implements AdapterView.OnItemClickListener
{

	final Orders_ModifyDetailActivity activity;
	/**
	 * The list that backs this grid. The tap position indexes it, so it must follow the grid
	 * adapter's order.
	 */
	private final List<SizeItem> sizes;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		activity.orderParams.put("size_id", sizes.get(position).getSizeId());
		AppCache.setSelection(activity.orderParams);
		((BaseAdapter) activity.childGrid.getAdapter()).notifyDataSetChanged();
		((BaseAdapter) activity.adultGrid.getAdapter()).notifyDataSetChanged();
	}

	GridItemClickListener(Orders_ModifyDetailActivity orders_modifydetailactivity, List<SizeItem> list)
	{
		activity = orders_modifydetailactivity;
		sizes = list;
	}
}
