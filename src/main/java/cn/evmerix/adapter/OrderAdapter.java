/*
 * Binds order rows and drives order deletion. getView fills each row from an OrderItem and
 * attaches two click listeners: the main button opens the order detail screen, and the delete
 * label opens a confirmation dialog through showDeleteDialog. The delete label is shown only for
 * status "1". Confirming calls cancelOrder, which posts the order's orderSn with the stored uid
 * and key to the server; cancelling just closes the dialog. The context given to the constructor
 * is shared with the listeners for dialogs and activity launches.
 */
package cn.evmerix.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evmerix.aishangtixue.R;
import cn.evmerix.base.service.ImageLoaderHelper;
import cn.evmerix.base.service.PreferenceStore;
import cn.evmerix.base.service.RequestHelper;
import cn.evmerix.model.OrderItem;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter{
	private List<OrderItem> orders =  new ArrayList<OrderItem>();
	private LayoutInflater inflater;
    /**
     * Rebound on every getView call to the holder of whichever row is being filled.
     */
    private MyOrderViewHolder holder;
    /**
     * Package-visible so OrderDetailClickListener can start activities with it; the
     * AlertDialog.Builder here also needs it.
     */
    Context context ;
	public OrderAdapter(Context context,List<OrderItem> objects) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.orders = objects;
	}
    /**
     * Builds a two-button dialog. The positive button carries orderSn into a
     * ConfirmDeleteListener, and the negative one only dismisses.
     */
    public void showDeleteDialog(String orderSn){
    	//-- 创建提示
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		builder.setMessage("您确定删除该订单 ？");
		builder.setTitle("提示");
				
		// 确定
		builder.setPositiveButton("确定",new ConfirmDeleteListener(this,orderSn));
		
		// 取消
		builder.setNegativeButton("取消",new CancelDeleteListener(this));
		
		// 显示提示框
		builder.create().show();
		
    }
    /**
     * Reached from ConfirmDeleteListener after the user confirms; nothing is removed from the
     * local orders list here.
     */
    public void cancelOrder(String orderSn){
    	PreferenceStore prefs = new PreferenceStore(context,"cn.evmerix.aishangtixue");
    	// The stored "idname" preference is the base that the API path is appended to.
    	String url = prefs.getString("idname", new String[]{""})+"index.php/Api/Txu/cancelOrder";
    	RequestParams params = new RequestParams();
    	params.put("uid",prefs.getString("TX_Uid", new String[]{""}));
    	params.put("key", prefs.getString("TX_key", new String[]{""}));
    	params.put("order_sn", orderSn);
    	// Sending the request, and any loading display, is left to RequestHelper.
    	RequestHelper.postWithLoading(params,url, context, null, 2,"cn.evmerix.ResideMenu.MyOrders_Fragment2");
    }
	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.fragment_orders_item,null);
			holder = new MyOrderViewHolder(this);
		    holder.image = (ImageView)convertView.findViewById(R.id.orders_item_img);
		    holder.name = (TextView)convertView.findViewById(R.id.orders_item_type);
		    holder.price =(TextView)convertView.findViewById(R.id.orders_item_price);
		    holder.status = (TextView)convertView.findViewById(R.id.orders_item_status);
		    holder.button = (Button)convertView.findViewById(R.id.orders_item_btn2);
		    // Set only when a row is first created; recycled rows keep this visible state.
		    holder.button.setVisibility(View.VISIBLE);
		    holder.deleteButton = (TextView)convertView.findViewById(R.id.orders_item_delete);
		    convertView.setTag(holder);
		    
		}else{
			holder = (MyOrderViewHolder)convertView.getTag();
		}
		OrderItem order = orders.get(position);
		holder.image.setTag(4);
		holder.image.setScaleType(ImageView.ScaleType.CENTER);
		
		ImageLoaderHelper.displayImage(order.getImageUrl(), holder.image);
		holder.name.setText(order.getName());
		holder.price.setText("￥"+order.getPrice());
		holder.status.setText(order.getStatusText());
		holder.button.setBackgroundResource(R.drawable.ic_btn_pay_orders);
		String status = order.getOrderStatus();
		holder.button.setText(order.getButtonText());
		System.out.println(">>>>>>>>>>>>>>" + status + "       >>>>>..." + order.getButtonText());
		
		// Both branches set visibility, so a recycled row that showed the label for a status "1"
		// order is hidden again for any other status.
		if(status.equalsIgnoreCase("1")) {
			System.out.println(">>>>>>显示的值===="+ status);
			holder.deleteButton.setText("删 除");
			holder.deleteButton.setVisibility(View.VISIBLE);
			holder.deleteButton.setBackgroundResource(R.drawable.ic_delete);
			
		}else {
			holder.deleteButton.setVisibility(View.GONE);
		}
		
		// New listeners are attached on every bind, because a recycled row would otherwise keep
		// handlers pointing at the order it showed before.
		holder.button.setOnClickListener(new OrderDetailClickListener(this,order));
      
        // 删除订单
		holder.deleteButton.setOnClickListener(new DeleteOrderClickListener(this,order));

		return convertView;
	}
}
