/*
 * Opens the sample page for a tapped home row, passing its theme id and title and clearing
 * activities above it on the stack.
 */
package cn.evmerix.ResideMenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.evmerix.Activity.Home_SampleActivity;
import cn.evmerix.model.HomeItem;

class HomeItemClickListener
	implements android.widget.AdapterView.OnItemClickListener
{

	final HomeFragment fragment;

	// 列表带有头部，位置需减一
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// e.g. tapping the first data row gives position 1, which reads items[0].
		HomeItem item = fragment.items.get(position - 1);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(fragment.activity, Home_SampleActivity.class);
		bundle.putString("theme_id", item.getThemeId());
		bundle.putString("title", item.getTitle());
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(bundle);
		fragment.startActivityForResult(intent, 0);
	}

	HomeItemClickListener(HomeFragment fragment)
	{
		this.fragment = fragment;
	}
}
