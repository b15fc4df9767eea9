/*
 * Shows the user's orders from the local table T_MyOrdersList and asks the server for a fresh
 * copy. onStart registers MyOrdersReceiver for two actions, binds the XListView, draws the cached
 * rows with showOrders, then calls fetchOrders, which posts uid and key to the orderList endpoint
 * through DataSyncService with that table name. The receiver redraws from the table on one action
 * and requests again on the other. scrollPosition, kept by MyOrdersScrollListener, is reapplied
 * when showOrders rebuilds the adapter.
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
import cn.evmerix.adapter.OrderAdapter;
import cn.evmerix.base.service.DataSyncService;
import cn.evmerix.base.service.PreferenceStore;
import cn.evmerix.cache.DatabaseHelper;
import cn.evmerix.list.view.OnXListViewListener;
import cn.evmerix.list.view.XListView;
import cn.evmerix.model.OrderItem;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MyOrdersFragment	extends Fragment implements OnXListViewListener{
		private Activity activity;
		XListView listView;
		private Handler handler; 
		/**
		 * Written by MyOrdersScrollListener when scrolling stops and reapplied by showOrders.
		 */
		int scrollPosition;		// 滚动条位置
		private PreferenceStore prefs; //手机里缓存
		/**
		 * Cancelled by MyOrdersReceiver before it redraws the list.
		 */
		Dialog loadingDialog;			//加载状态框框 
		private DataSyncService dataLoader;
		public  OrderAdapter adapter;
		/* 刷新 */
		
		final void stopLoading(){//终止加载
			// Stops both indicators; the refresh and load-more tasks call it 2000 ms after a pull.
			listView.stopRefresh();
			listView.stopLoadMore();
		}
		
	/* 注册广播 */
		
		private MyOrdersReceiver ordersReceiver = null;
		
		private void registerReceiver() {
			ordersReceiver = new MyOrdersReceiver(this);
			IntentFilter filter = new IntentFilter();  
			filter.addAction("cn.evmerix.ResideMenu.MyOrders_Fragment");
			// The first action makes the receiver redraw from the table, this one makes it request
			// the list again.
			filter.addAction("cn.evmerix.ResideMenu.MyOrders_Fragment2");
			activity.registerReceiver(ordersReceiver, filter); 
		}
		
		
	/* 处理列表项目 */
		
		private List<OrderItem> orders = new ArrayList<OrderItem>();
		
	
		
		public void showOrders(){ 
			// Replaces the list with every row of the table and builds a new adapter.
			orders = new DatabaseHelper(activity).queryOrders("select * from T_MyOrdersList", null); // 取出表中所有数据

			System.out.println(">>>>>>>>>>>>>>>>>>>>" + orders.size());
			
			// Runs after onStart's setPullLoadEnable(true), so load-more ends up off.
			listView.setPullLoadEnable(false);
			adapter = new OrderAdapter(activity, orders);
			listView.setAdapter(adapter);
			// e.g. with scrollPosition 5 the list reopens at row 5 after the reload.
			listView.setSelection(scrollPosition);
		}
		
		public void fetchOrders(){
			String url =  prefs.getString("idname", new String[] {""})	+ "index.php/Api/Txu/orderList" ;	
			RequestParams params = new RequestParams();
			params.put("uid", prefs.getString("TX_Uid", new String[]{""}));
			params.put("key", prefs.getString("TX_key", new String[]{""}));
			
			dataLoader =  new DataSyncService(activity, loadingDialog);
			// The table name matches the one showOrders reads.
			dataLoader.postRequest(url, params, "T_MyOrdersList");
		}
	/* 下面是 Fragment 必须复写的几个内容 */
		
		@Override 
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
			System.out.println();
			return inflater.inflate(R.layout.fragment_myorders, container, false); 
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
			// Must exist before fetchOrders reads the base address and login.
			prefs = new PreferenceStore(activity, "cn.evmerix.aishangtixue");
			
			// 初始化 listView 
			listView = (XListView) parentView.findViewById(R.id.myorders_list);
			listView.setPullLoadEnable(true);
			listView.setXListViewListener(this);
			handler = new Handler();
			listView.setOnScrollListener(new MyOrdersScrollListener(this));
			// Cached rows first, then the request.
			showOrders();
			fetchOrders();
			super.onStart();
		}
		
		@Override
		public void onStop() {
			// Registered again by the next onStart, which also reloads the list.
			activity.unregisterReceiver(ordersReceiver);
			super.onStop();
		}
		
		
		
		@Override
		public void onRefresh() {
			// Requests the list again. After 2000 ms the indicator is stopped.
			fetchOrders();
			handler.postDelayed(new MyOrdersRefreshTask(this),2000 );
		}

		@Override
		public void onLoadMore() {
			// Fetches nothing; only stops the indicator after 2000 ms.
			handler.postDelayed(new MyOrdersLoadMoreTask(this),2000 );
		}
		
}
