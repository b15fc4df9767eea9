/*
 * Callback for DataSyncService.postRequest: it cancels the owner's progress dialog on either
 * outcome. On a reply whose code is 0, it clears the table named at construction and hands the raw
 * reply to the save method for that table.
 */
package cn.evmerix.base.service;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步请求数据回调
 * 
 * 
 */
class DataSyncResponseHandler extends AsyncHttpResponseHandler {
	private final String table;
	final DataSyncService owner;

	DataSyncResponseHandler(DataSyncService owner, String table) {
		this.owner = owner;
		this.table = table;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
		if (owner.progressDialog != null) {
			owner.progressDialog.cancel();
		}
	}

	@Override
	public void onSuccess(String content) {
		System.out.println(">>>>>>>>>>>>>>>" + content);
		// The dialog is cancelled before parsing, so it closes even when the reply is not valid
		// JSON.
		if (owner.progressDialog != null) {
			owner.progressDialog.cancel();
		}

		try {
			JSONObject response = new JSONObject(content);
			// optInt yields 0 when code is missing or not numeric, so such a reply counts as
			// success.
			int code = response.optInt("code");

			if (code == 0) {// 请求成功时先清空对应表，再写入新数据
				owner.clearTable(this.table);
				// A table name matching none of these branches is still cleared but gets no new
				// rows.
				if (this.table.equals("T_PersonalInformation")) {
					owner.saveUserInfo(content);
				} else if (this.table.equals("T_Home_List")) {
					owner.saveHomeList(content);
				} else if (this.table.equals("T_MyOrdersList")) {
					owner.saveMyOrders(content);
				} else if (this.table.equals("T_MyLikeList")) {
					owner.saveMyLikes(content);
				} else if (this.table.equals("T_MyDIYList")) {
					owner.saveMyDiy(content);
				}else if (this.table.equals("T_OrderDetails")) {
					owner.saveOrderDetails(content);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
