/*
 * Fetches server data by POST and mirrors it into local tables. postRequest sends the request with
 * a DataSyncResponseHandler bound to one table name; on a reply with code 0, that handler calls
 * clearTable and then the save method for the table. Each save method parses the reply's data
 * field, inserts rows through DatabaseHelper and broadcasts a fixed action. The progress dialog
 * given at construction is shared with the handler, which cancels it when the request ends.
 */
package cn.evmerix.base.service;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.evmerix.cache.DatabaseHelper;

/**
 * 数据同步服务
 * 
 */
public class DataSyncService {
	/**
	 * Each save method reads the "data" field, inserts rows, then broadcasts an action so
	 * listeners can reload. None of them clears the table; DataSyncResponseHandler clears it
	 * through clearTable first.
	 */
	private AsyncHttpClient httpClient;

	/**
	 * Replaced by a new helper in clearTable and saveUserInfo; the other save methods create one
	 * only when none exists, so after clearTable they reuse the helper it made.
	 */
	private DatabaseHelper database;

	private Context context;
	/**
	 * Package-private so DataSyncResponseHandler can cancel it; it may be null, and this class
	 * never shows it.
	 */
	Dialog progressDialog;
	private PreferenceStore prefs;



	public DataSyncService(Context context, Dialog progressDialog) {
		this.context = context;
		this.progressDialog = progressDialog;
		prefs = new PreferenceStore(this.context, "LoveIsTheCloset");
	}



	/**
	 * Expects data to be a single object. getString throws JSONException if any of the ten keys is
	 * missing; that exception is caught here, so nothing is inserted and no broadcast is sent.
	 */
	final void saveUserInfo(String json) {
		try {
			JSONObject response = new JSONObject(json);
			JSONObject  userObj = response.getJSONObject("data");
			String name = userObj.getString("name");
			String phone = userObj.getString("phone");
			String gender = userObj.getString("gender");
			String image = userObj.getString("image");
			String integral = userObj.getString("integral");
			String email = userObj.getString("email");
			String isStar = userObj.getString("isStar");
			String zipcode = userObj.getString("zipcode");
			String address = userObj.getString("address");
			String area = userObj.getString("area");

			database = new DatabaseHelper(this.context);
			String sql = "insert into T_PersonalInformation (name,phone,gender,image,integral,email,isStar,zipcode,address,area)"
					+ "values(?,?,?,?,?,?,?,?,?,?)";
			// Argument positions follow the column order of the insert, one value per column.
			Object[] args = new Object[10];
			args[0] = name;
			args[1] = phone;
			args[2] = gender;
			args[3] = image;
			args[4] = integral;
			args[5] = email;
			args[6] = isStar;
			args[7] = zipcode;
			args[8] = address;
			args[9] = area;
			
			database.execute(sql, args);
			this.sendAction("cn.evmerix.ResideMenu.MenuActivity");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inserts one row per element of the data array. An empty array inserts nothing but still
	 * broadcasts. A missing key in some element throws out of the loop, which keeps the rows
	 * already inserted and skips the broadcast.
	 */
	final void saveHomeList(String json) {
		try {
			JSONObject response = new JSONObject(json);
			JSONArray dataArray = response.getJSONArray("data");
			for (int i = 0; i < dataArray.length(); i++) {
				// opt returns the raw element, so every element must be a JSON object for this
				// cast.
				JSONObject item = (JSONObject) dataArray.opt(i);
				String theme_id = item.getString("theme_id");
				String title = item.getString("title");
				String img = item.getString("img");

				// When reached through DataSyncResponseHandler, clearTable has already set the
				// field, so a helper is created here only when this method runs on its own.
				if (this.database == null) {
					this.database = new DatabaseHelper(this.context);
				}

				String sql = "insert into T_Home_List (theme_id,title,img)values(?,?,?)";
				Object[] args = new Object[3];
				args[0] = theme_id;
				args[1] = title;
				args[2] = img;

				database.execute(sql, args);
			}
			this.sendAction("cn.evmerix.ResideMenu.Home_Fragment");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	
	/**
	 * Stores nine fields per order, with the same empty-array and missing-key behaviour as
	 * saveHomeList.
	 */
	final void saveMyOrders(String json) {
		try {
			JSONObject response = new JSONObject(json);
			JSONArray dataArray = response.getJSONArray("data");
			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject item = (JSONObject) dataArray.opt(i);
				String title = item.getString("title");
				String img = item.getString("img");
				String order_sn = item.getString("order_sn");
				String price = item.getString("price");
				String order_time = item.getString("order_time");
				String order_status = item.getString("order_status");
				String order_status_name = item.getString("order_status_name");
				String theme_id = item.getString("theme_id");
				String comment_id = item.getString("comment_id");

				if (this.database == null) {
					this.database = new DatabaseHelper(this.context);
				}

				String sql = "insert into T_MyOrdersList (title,img, order_sn, price,order_time,order_status,order_status_name,theme_id,comment_id)values(?,?,?,?,?,?,?,?,?)";
				Object[] args = new Object[9];
				args[0] = title;
				args[1] = img;
				args[2] = order_sn;
				args[3] = price;
				args[4] = order_time;
				args[5] = order_status;
				args[6] = order_status_name;
				args[7] = theme_id;
				args[8] = comment_id;

				database.execute(sql, args);
			}
			this.sendAction("cn.evmerix.ResideMenu.MyOrders_Fragment");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	
	
	
	/**
	 * Same loop shape as saveHomeList, with one row per liked item.
	 */
	final void saveMyLikes(String json) {
		try {
			JSONObject response = new JSONObject(json);
			JSONArray dataArray = response.getJSONArray("data");
			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject item = (JSONObject) dataArray.opt(i);
				String theme_id = item.getString("theme_id");
				String pattern_id = item.getString("pattern_id");
				String pattern_img = item.getString("pattern_img");
				String pattern_title = item.getString("pattern_title");
				String pattern_price = item.getString("pattern_price");
				String time = item.getString("time");

				if (this.database == null) {
					this.database = new DatabaseHelper(this.context);
				}

				// The pattern_img, pattern_title and pattern_price values go into the theme_img,
				// theme_title and theme_price columns, and pattern_id fills the last column.
				String sql = "insert into T_MyLikeList (theme_id, theme_img, theme_title, theme_price, time,pattern_id)values(?,?,?,?,?,?)";
				Object[] args = new Object[6];
				args[0] = theme_id;
				args[1] = pattern_img;
				args[2] = pattern_title;
				args[3] = pattern_price;
				args[4] = time;
				args[5] = pattern_id;

				database.execute(sql, args);
			}
			this.sendAction("cn.evmerix.ResideMenu.MyLike_Fragment");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same loop shape as saveHomeList, storing six fields per DIY entry.
	 */
	final void saveMyDiy(String json) {
		try {
			JSONObject response = new JSONObject(json);
			JSONArray dataArray = response.getJSONArray("data");
			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject item = (JSONObject) dataArray.opt(i);
				String diy_id = item.getString("diy_id");
				String title = item.getString("title");
				String front_img = item.getString("front_img");
				String back_img = item.getString("back_img");
				String price = item.getString("price");
				String time = item.getString("time");

				if (this.database == null) {
					this.database = new DatabaseHelper(this.context);
				}

				String sql = "insert into T_MyDIYList (diy_id,title,front_img,back_img,price,time)values(?,?,?,?,?,?)";
				Object[] args = new Object[6];
				args[0] = diy_id;
				args[1] = title;
				args[2] = front_img;
				args[3] = back_img;
				args[4] = price;
				args[5] = time;

				database.execute(sql, args);
			}
			this.sendAction("cn.evmerix.ResideMenu.MyDIY_Fragment");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Like saveUserInfo, this expects data to be a single object and stores exactly one row of
	 * eleven columns; a missing key stores nothing and skips the broadcast.
	 */
	final void saveOrderDetails(String json) {
		try {	
			JSONObject response = new JSONObject(json);
			JSONObject detail = response.getJSONObject("data");
			String user_id = detail.getString("user_id");
			String username = detail.getString("username");
			String order_sn = detail.getString("order_sn");
			String order_time = detail.getString("order_time");
			String order_status = detail.getString("order_status");
			String order_status_name = detail.getString("order_status_name");
			String payment = detail.getString("payment");
			String consignee = detail.getString("consignee");
			String phone = detail.getString("phone");
			String address = detail.getString("address");
			String goods = detail.getString("goods");

			if (this.database == null) {
				this.database = new DatabaseHelper(this.context);
			}

			String sql = "insert into T_OrderDetails (user_id,username,order_sn,order_time,order_status,order_status_name,payment,consignee,phone,address,goods)"
					+ "values(?,?,?,?,?,?,?,?,?,?,?)";
			Object[] args = new Object[11];
			args[0] = user_id;
			args[1] = username;
			args[2] = order_sn;
			args[3] = order_time;
			args[4] = order_status;
			args[5] = order_status_name;
			args[6] = payment;
			args[7] = consignee;
			args[8] = phone;
			args[9] = address;
			args[10] = goods;

			
			database.execute(sql, args);							
			this.sendAction("cn.evmerix.Activity.Orders_DetailActivity");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * 发送广播
	 * 
	 * @param action
	 */
	private void sendAction(String action) {
		// The intent carries only the action and no extras.
		Intent intent = new Intent();
		intent.setAction(action);
		this.context.sendBroadcast(intent);
	}

	/**
	 * Creates a fresh helper on each call and keeps it in the field, so the save method that
	 * follows writes through that same helper.
	 */
	public void clearTable(String tableName) {
		database = new DatabaseHelper(this.context);
		database.deleteTableData(tableName);
	}

	/**
	 * 同步请求数据
	 * 
	 * @param url
	 * @param params
	 * @param table
	 */
	public void postRequest(String url, RequestParams params, String table) {
		// A new client is created per call. The post is asynchronous, so this returns at once, and
		// the handler bound to table runs when the reply arrives; the progress dialog is not shown
		// here.
		httpClient = new AsyncHttpClient();
		System.out.println("params=================" + params);
		this.httpClient.post(url, params, new DataSyncResponseHandler(this,
				table));
	}

}
