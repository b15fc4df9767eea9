/*
 * Shows the user's DIY list from the local table T_MyDIYList and asks the server for a fresh copy.
 * onStart registers DiyReceiver, binds the XListView, draws the cached rows with showDiyItems,
 * then calls fetchDiyItems, which posts uid and key to the diyList endpoint through
 * DataSyncService together with that table name. scrollPosition, kept by DiyScrollListener, is
 * reapplied each time showDiyItems rebuilds the adapter. Pull-to-refresh repeats the request and
 * stops the indicator after 2000 ms; load-more only stops it.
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

import cn.evmerix.aishangtixue.R;
import cn.evmerix.adapter.OrderListAdapter;
import cn.evmerix.base.service.DataSyncManager;
import cn.evmerix.base.service.DataSyncService;
import cn.evmerix.base.service.PreferenceStore;
import cn.evmerix.cache.DatabaseHelper;
import cn.evmerix.list.view.OnXListViewListener;
import cn.evmerix.list.view.XListView;
import cn.evmerix.model.DiyItem;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class DiyFragment	extends Fragment implements OnXListViewListener {
	private Activity activity;
	XListView listView;
	private Handler handler; 
	/**
	 * Written by DiyScrollListener when scrolling stops and reapplied by showDiyItems, so a reload
	 * keeps the reader's place.
	 */
	int scrollPosition;		// 滚动条位置
	private PreferenceStore prefs; //手机里缓存
	Dialog loadingDialog;			//加载状态框
	private DataSyncService dataLoader;
	public  OrderListAdapter adapter; 
	
	/* 刷新 */
	
	final void stopLoading(){//终止加载
		// Stops both indicators at once; DiyRefreshTask and DiyLoadMoreTask call it 2000 ms after
		// a pull.
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	
/* 注册广播 */
	
	private DiyReceiver receiver = null;
	
	private void registerReceiver() {
		// A new receiver on every onStart, paired with the unregister in onStop, so one is
		// registered while the fragment is started.
		receiver = new DiyReceiver(this);
		IntentFilter filter = new IntentFilter();  
		filter.addAction("cn.evmerix.ResideMenu.MyDIY_Fragment");
		activity.registerReceiver(receiver, filter); 
	}
	
	
/* 处理列表项目 */
	
	private List<DiyItem> diyItems = new ArrayList<DiyItem>();
	
	
	public void showDiyItems(){ 
		// Replaces the list with every row of the table and builds a new adapter, so the view
		// shows the table as it is now.
		diyItems = new DatabaseHelper(activity).queryDiyItems("select * from T_MyDIYList", null); // 取出表中所有数据

		// Runs after onStart's setPullLoadEnable(true), so load-more ends up off.
		listView.setPullLoadEnable(false);
		adapter = new OrderListAdapter(activity, diyItems);
		listView.setAdapter(adapter);
		// e.g. with scrollPosition 7 the list opens at row 7 again after the reload.
		listView.setSelection(scrollPosition);
	}
	
	public void fetchDiyItems(){
		String url =  prefs.getString("idname", new String[] {""})	+ "index.php/Api/Txu/diyList" ;	
		RequestParams params = new RequestParams();
		params.put("uid", prefs.getString("TX_Uid", new String[]{""}));
		params.put("key", prefs.getString("TX_key", new String[]{""}));
		
		dataLoader =  new DataSyncService(activity, loadingDialog);
		// The table name matches the one showDiyItems reads.
		dataLoader.postRequest(url, params, "T_MyDIYList");
	}
/* 下面是 Fragment 必须复写的几个内容 */
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		
		return inflater.inflate(R.layout.fragment_diy, container, false); 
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
		// Must exist before fetchDiyItems, which reads the base address and login from it.
		prefs = new PreferenceStore(activity, "cn.evmerix.aishangtixue");
		
		// 初始化 listView 
		listView = (XListView) parentView.findViewById(R.id.item_list_view);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		// onRefresh and onLoadMore post their delayed tasks to this handler.
		handler = new Handler();
		listView.setOnScrollListener(new DiyScrollListener(this));
		// The cached rows show first, then the request goes out.
		showDiyItems();
		fetchDiyItems();
		// The order button's form offers the DIY sizes, which a new install only has after this reply.
		new DataSyncManager(activity).fetchData(prefs.getString("idname", new String[] {""}) + "index.php/Api/Txu/style", "");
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
		fetchDiyItems();
		handler.postDelayed(new DiyRefreshTask(this),2000 );
	}

	@Override
	public void onLoadMore() {
		// Fetches nothing; only stops the indicator after 2000 ms.
		handler.postDelayed(new DiyLoadMoreTask(this),2000 );
	}
	
}
