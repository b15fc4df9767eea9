/*
 * Shows the home theme list from the local table T_Home_List and asks the server for a fresh copy.
 * onStart registers HomeReceiver, binds the XListView with the click and scroll listeners, draws
 * the cached rows with showItems, then calls fetchItems, which posts to the theme endpoint through
 * DataSyncService with no parameters and that table name. scrollPosition, kept by
 * HomeScrollListener, is reapplied when showItems rebuilds the adapter. A click opens the chosen
 * theme; pull-to-refresh repeats the request and stops the indicator after 2000 ms.
 */
package cn.evmerix.ResideMenu;

import android.app.Activity;
import android.app.Dialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.evmerix.aishangtixue.R;
import cn.evmerix.adapter.ImageTextListAdapter;
import cn.evmerix.base.service.DataSyncService;
import cn.evmerix.base.service.PreferenceStore;
import cn.evmerix.cache.DatabaseHelper;
import cn.evmerix.list.view.OnXListViewListener;
import cn.evmerix.list.view.XListView;
import cn.evmerix.model.HomeItem;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements OnXListViewListener { 
	 Activity activity;
	private Handler handler; 
	XListView listView;
	public  ImageTextListAdapter adapter; 
	private PreferenceStore prefs; //手机里缓存
	Dialog loadingDialog;			//加载状态框
	/**
	 * Written by HomeScrollListener when scrolling stops and reapplied by showItems.
	 */
	int scrollPosition;		// 滚动条位置
	private DataSyncService dataLoader;
	
	/* 刷新 */
	
	final void stopLoading(){//终止加载
		// Stops both indicators; HomeRefreshTask and HomeLoadMoreTask call it 2000 ms after a
		// pull.
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	
/* 注册广播 */
	
	private HomeReceiver receiver = null;
	
	private void registerReceiver() {
		// A new receiver on each onStart, removed again in onStop.
		receiver = new HomeReceiver(this);
		IntentFilter filter = new IntentFilter();  
		filter.addAction("cn.evmerix.ResideMenu.Home_Fragment");
		activity.registerReceiver(receiver, filter); 
	}
	
	
/* 处理列表项目 */
	List<HomeItem> items = new ArrayList<HomeItem>();
	public void showItems(){ 
		// Reassigns items with every row of the table; the click listener sees the new list
		// because it reads the field each time.
		items = new DatabaseHelper(activity).queryHomeItems("select * from T_Home_List", null); // 取出表中所有数据

		System.out.println(">>>>>>>>>>>>>>>>>>>>" + items.size());
		
		// Load-more stays off for this list.
		listView.setPullLoadEnable(false);
		adapter = new ImageTextListAdapter(activity, items);
		listView.setAdapter(adapter);
		// e.g. with scrollPosition 4 the list reopens at row 4 after the reload.
		listView.setSelection(scrollPosition);
	}
	
	/**
	 * Built once with the fragment; it reads the current items on each click.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new HomeItemClickListener(this);
	
	
	public void fetchItems(){
		String url =  prefs.getString("idname", new String[] {""})	+ "index.php/Api/Txu/theme" ;	
		
		dataLoader =  new DataSyncService(activity, loadingDialog);
		// The table name matches the one showItems reads.
		dataLoader.postRequest(url, null, "T_Home_List");
	}
/* 下面是 Fragment 必须复写的几个内容 */
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		
		return inflater.inflate(R.layout.fragment_home, container, false); 
	} 
	
	@Override 
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	// 视图创建完成后初始化列表并加载数据
	@Override 
	public void onStart() {
		View parentView = getView(); // 取得视图
		registerReceiver();  // 注册广播 
		// Must exist before fetchItems reads the base address.
		prefs = new PreferenceStore(activity, "cn.evmerix.aishangtixue");
		
		// 初始化 listView 
		listView = (XListView) parentView.findViewById(R.id.home_fragment_list);
		listView.setOnItemClickListener(itemClickListener);
		listView.setXListViewListener(this);
		 
		handler = new Handler();
		listView.setOnScrollListener(new HomeScrollListener(this));
		// Cached rows first, then the request.
		showItems();
		fetchItems();
		super.onStart();
	}
	
	@Override
	public void onStop() {
		// Registered again by the next onStart, which also reloads the list.
		activity.unregisterReceiver(receiver);
		super.onStop();
	}
	
	
	
	@Override
	public void onRefresh() {
		// Requests the list again. After 2000 ms the indicator is stopped.
		fetchItems();
		handler.postDelayed(new HomeRefreshTask(this),2000 );
	}

	@Override
	public void onLoadMore() {
		// Fetches nothing; only stops the indicator after 2000 ms.
		handler.postDelayed(new HomeLoadMoreTask(this),2000 );
	}
}
