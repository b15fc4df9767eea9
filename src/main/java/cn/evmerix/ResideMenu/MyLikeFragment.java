/*
 * Shows the user's liked patterns. Each start registers a broadcast receiver, fills the list from
 * the local T_MyLikeList table, then posts a request for fresh likes under that same table name.
 * State is shared with the helper listeners: LikeItemClickListener reads likeList and activity,
 * and LikeScrollListener writes scrollPosition, which loadLikes restores. Pull-down refresh
 * repeats the request and schedules a RefreshRunnable two seconds later, while load-more only
 * schedules a ReloadRunnable. onStart and onStop pair the receiver registration, so the receiver
 * is registered only while the fragment is started.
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
import cn.evmerix.adapter.ProductAdapter;
import cn.evmerix.base.service.DataSyncService;
import cn.evmerix.base.service.PreferenceStore;
import cn.evmerix.cache.DatabaseHelper;
import cn.evmerix.model.LikeItem;
import cn.evmerix.list.view.OnXListViewListener;
import cn.evmerix.list.view.XListView;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MyLikeFragment extends Fragment implements OnXListViewListener{

    /**
     * Set in onAttach. The database helper, request loader, receiver registration and intents here
     * all use it, so none of them may run before attachment.
     */
    Activity activity;
    private AdapterView.OnItemClickListener itemClickListener;

    private PreferenceStore settings;

    private MyLikeReceiver receiver = null;         //接收数据缓存完成的广播

    /**
     * Replaced rather than cleared by each loadLikes. The click listener reads this field at tap
     * time, so it sees the list the current adapter was built from.
     */
    List<LikeItem> likeList=new ArrayList<LikeItem>();        // 定义List

    /**
     * First visible row as of the last idle scroll; zero until the user has scrolled.
     */
    int scrollPosition;

    XListView listView;
    Dialog loadingDialog;
    private Handler handler;
    public ProductAdapter likeAdapter;
    private DataSyncService requestLoader;

    public MyLikeFragment() {
        // Created here before the list exists and attached to the list in onStart().
        itemClickListener = new LikeItemClickListener(this);
    }

    /**
     *  stopListViewRefreshing  停止刷新
     */
    final void stopListViewRefreshing() {
        // Ends both the pull-down and the load-more indicators, whichever one is running.
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * registerLikeReceiver  注册接收数据缓存完成的广播
     */
    private void registerLikeReceiver() {
        // A new receiver is made on each start and onStop unregisters this instance, so the two
        // calls must stay paired.
        this.receiver = new MyLikeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.evmerix.ResideMenu.MyLike_Fragment");
        activity.registerReceiver(receiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_right_menu_like, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onStart() {
        // getView is non-null here because onCreateView returned an inflated layout, and every
        // lookup below depends on it.
        View parentView=getView();

        registerLikeReceiver();         //注册接收数据缓存完成的广播

        settings = new PreferenceStore(this.activity, "cn.evmerix.aishangtixue");

        listView = (XListView) parentView.findViewById(R.id.right_menu_my_like_listview);     //初始化listView

        listView.setOnItemClickListener(itemClickListener);

        // 设置下拉刷新监听器
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);        //刷新监听
        handler = new Handler();

        //滚动监听
        listView.setOnScrollListener(new LikeScrollListener(this));

        // Cached rows are shown first and the network request follows, so the list does not wait
        // for the request before showing content.
        loadLikes();
        requestLikes();

        super.onStart();
    }

    @Override
    public void onStop() {
        // Registered again by the next onStart, which also reloads the list.
        activity.unregisterReceiver(receiver);
        super.onStop();
    }

    /**
     * loadLikes  加载喜欢列表数据
     */
    public void loadLikes(){
        DatabaseHelper helper = new DatabaseHelper(this.activity);
        // Reads every row of T_MyLikeList, the same name that requestLikes hands to the request
        // loader.
        likeList = helper.queryLikes("select * from T_MyLikeList", null);

        // Turns load-more off again after onStart() turned it on, so after every load only pull-down
        // refresh stays active.
        listView.setPullLoadEnable(false);

        // A new adapter is built on each load so the view binds to the freshly queried list, and
        // then the saved row is selected.
        likeAdapter=new ProductAdapter(this.activity,likeList);
        listView.setAdapter(likeAdapter);
        listView.setSelection(scrollPosition); // 滚动到上一次的位置
    }

    /****************** 刷新处理 ******************/

    @Override
    public void onRefresh() {    //下拉刷新方法
        // The request starts at once. The two-second delay below does not wait for it to finish.
        requestLikes();
        // RefreshRunnable runs 2000 ms later through the handler created in onStart().
        handler.postDelayed(new RefreshRunnable(this), 2000);
    }

    @Override
    public void onLoadMore() {    //上拉加载方法
        // Load-more sends no request of its own. It only schedules a ReloadRunnable on the handler
        // made in onStart, two seconds later.
        handler.postDelayed(new ReloadRunnable(this), 2000);
    }

    /****************** 网络请求处理 ******************/

    /**
     * requestLikes 请求数据列表
     */
    public void requestLikes(){
        // The API path is appended directly to the stored idname value, so that value must end
        // with a slash for the address to join correctly.
        String url= settings.getString("idname", new String[]{""})+"index.php/Api/Txu/patternFavorite";

        RequestParams params=new RequestParams();
        // The user id and key come from the preference store opened in onStart, so requestLikes
        // must not run before onStart.
        params.put("uid",settings.getString("TX_Uid",new String[]{""}));
        params.put("key",settings.getString("TX_key",new String[]{""}));

        //初始化数据请求对象
        requestLoader=new DataSyncService(this.activity,loadingDialog);

        //请求数据
        requestLoader.postRequest(url, params, "T_MyLikeList");
    }
}
