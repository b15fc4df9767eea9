/*
 * Two callbacks. Each fires once and not again until XListView's matching stop method is called.
 */
package cn.evmerix.list.view;

/**
 * Told by XListView when the user pulls to refresh or asks for more rows.
 */
public interface OnXListViewListener {
	void onRefresh();

	void onLoadMore();
}
