/*
 * Copies server JSON into local SQLite tables and tells screens when the data is ready. fetchData
 * issues a GET whose response JsonSyncHandler handles with the given flag. Each sync method parses
 * the text, empties its tables through clearTable, inserts one row per JSON entry, and then
 * broadcasts an action that names a screen. The db field is shared by all methods: clearTable
 * replaces it with a fresh DatabaseHelper, and the insert loops create one only if none exists
 * yet. A JSONException stops the method that hit it, after its table was cleared and any earlier
 * rows were inserted, and skips that method's broadcast.
 */
package cn.evmerix.base.service;

import android.content.Context;
import android.content.Intent;

import com.loopj.android.http.AsyncHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.evmerix.cache.DatabaseHelper;
import cn.evmerix.model.AppCache;

public class DataSyncManager {
	/**
	 * The last helper created by clearTable or an insert loop; later inserts reuse it.
	 */
	private DatabaseHelper db;
	private AsyncHttpClient client;
	private Context context;

	public DataSyncManager(Context context) {
		this.context = context;
	}

	// @param 传入的json格式字符串, 执行成功后自动广播
	final void syncSampleData(String json) {
		// Every key is read before any table is touched, so a missing key aborts the whole sync.
		// Each nested sync catches its own parse errors, so a malformed patterns value still lets
		// sizes and styles sync.
		try {
			JSONObject jsonObj = new JSONObject(json);
			JSONObject dataJson = jsonObj.getJSONObject("data");

			String desc = dataJson.getString("desc");
			String price = dataJson.getString("price");
			String patterns = dataJson.getString("patterns");
			String sizes = dataJson.getString("sizes");
			String styles = dataJson.getString("styles");
			String incPrice = dataJson.getString("inc_price");

			// 同步花样数据到sqlite
			syncSamplePatterns(patterns);
			// 同步size数据到sqlite
			syncSampleSizes(sizes);
			// 同步style数据到sqlite
			syncStyles(styles);
			// 同步其他数据数据
			db = new DatabaseHelper(context);
			// T_SampleData is not cleared here, so each call adds another row.
			String sql = "insert into T_SampleData (desc,price,inc_price)values(?,?,?)";
			db.execute(sql, new Object[] { desc, price, incPrice });
			// 广播事件
			sendBroadcast("cn.evmerix.Activity.Home_SampleActivity");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 处理样品定制 尺码数据
	private void insertSampleSizes(String jsonItems, String type) {
		try {
			JSONArray jsonArray = new JSONArray(jsonItems);
			for (int i = 0; i < jsonArray.length(); i++) {
				// The result is unused, but this call throws JSONException for a non-object entry
				// before the cast on the next line runs.
				jsonArray.getJSONObject(i);
				JSONObject object = (JSONObject) jsonArray.opt(i);
				String sizeId = object.getString("size_id");
				String sizeName = object.getString("size_name");
				if (db == null)
					db = new DatabaseHelper(context);
				String sql = "insert into T_Sample_Szie (type ,size_id ,size_name )values(?,?,?)";
				db.execute(sql, new Object[] { type, sizeId, sizeName });
			}
			// Sent once per call, so one syncSampleData run broadcasts this action twice (child,
			// then adult), then the MenuActivity action, then the Home_SampleActivity action.
			sendBroadcast("cn.evmerix.ResideMenu.MyOrders_Fragment");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 处理样品定制 花样数据
	private void syncSamplePatterns(String json) {
		// The table is emptied before parsing, so invalid JSON leaves it empty rather than holding
		// old rows.
		clearTable("T_Sample_Patterns");
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				String id = obj.getString("pattern_id");
				String pattern_img = obj.getString("pattern_img");
				String album = obj.getString("album");
				String is_collect = obj.getString("is_collect");
				if (db == null)
					db = new DatabaseHelper(context);
				String sql = "insert into T_Sample_Patterns (pattern_id ,pattern_img ,album ,is_collect)values(?,?,?,?)";
				db.execute(sql,
						new Object[] { id, pattern_img, album, is_collect });
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 处理DIY定制 颜色
	private void insertDiyColors(String json, String style_id) {
		// Catches every exception, not just JSON errors, so a bad colors value loses only that
		// style's colors and syncDiyStyles still inserts the style row.
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				String color_id = obj.getString("color_id");
				String color_name = obj.getString("color_name");
				String color_rgb = obj.getString("color_rgb");
				String front_img = obj.getString("front_img");
				String back_img = obj.getString("back_img");
				if (db == null)
					db = new DatabaseHelper(context);
				String sql = "insert into T_DIY_colors (color_id ,color_name ,color_rgb,front_img,back_img,style_id )values(?,?,?,?,?,?)";
				db.execute(sql, new Object[] { color_id, color_name, color_rgb,
						front_img, back_img, style_id });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 处理样品定制 尺码数据
	private void syncSampleSizes(String jsonItems) {
		// Child and adult rows both go into this one table and are told apart by the type column.
		clearTable("T_Sample_Szie");
		try {
			JSONObject jsonObj = new JSONObject(jsonItems);

			JSONArray childArray = jsonObj.getJSONArray("child");
			JSONArray adultArray = jsonObj.getJSONArray("adult");

			System.out.println("jsonArray======" + childArray);
			// Concatenation turns the array back into JSON text, which insertSampleSizes parses
			// again.
			insertSampleSizes("" + childArray, "child");
			insertSampleSizes("" + adultArray, "adult");
			sendBroadcast("cn.evmerix.ResideMenu.MenuActivity");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 处理DIY定制 尺码数据
	private void insertDiySizes(String jsonItems, String type) {
		try {
			JSONArray jsonArray = new JSONArray(jsonItems);
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonArray.getJSONObject(i);
				JSONObject object = (JSONObject) jsonArray.opt(i);
				String sizeId = object.getString("size_id");
				String sizeName = object.getString("size_name");
				if (db == null)
					db = new DatabaseHelper(context);
				String sql = "insert into T_DIY_Szie (type ,size_id ,size_name )values(?,?,?)";
				db.execute(sql, new Object[] { type, sizeId, sizeName });
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// @param 传入的json格式字符串
	final void syncComments(String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			JSONArray jsonArray = jsonObj.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				// An entry that is not an object makes this cast throw ClassCastException, which
				// the JSONException handler does not catch.
				JSONObject obj = (JSONObject) jsonArray.opt(i);
				String username = obj.getString("username");
				String star = obj.getString("star");
				String content = obj.getString("content");
				String createtime = obj.getString("createtime");
				if (db == null)
					db = new DatabaseHelper(context);
				// T_Comment is never cleared in this class, so rows accumulate across calls.
				String sql = "insert into T_Comment (username, star, content,createtime)values(?,?,?,?)";
				db.execute(sql, new Object[] { username, star, content,
						createtime });
			}
			// 广播通知UI界面更新  
			sendBroadcast("cn.evmerix.Activity.Home_SampleActivityB");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// style
	private void syncStyles(String json) {
		clearTable("T_style");
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				// Read as an int, so a non-numeric style_id throws and ends the loop; the number
				// is stored, not the text.
				int id = obj.getInt("style_id");
				String style_name = obj.getString("style_name");
				String style_price = obj.getString("style_price");
				String style_img = obj.getString("style_img");
				String style_sex = obj.getString("style_sex");
				String style_style = obj.getString("style_style");
				if (db == null)
					db = new DatabaseHelper(context);
				String sql = "insert into T_style (style_id, style_name,style_price, style_img,style_sex,style_style)values(?,?,?,?,?,?)";
				db.execute(sql, new Object[] { id, style_name, style_price,
						style_img, style_sex, style_style });
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// @param 传入的json格式字符串
	final void syncDiyData(String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			JSONObject dataJson = jsonObj.getJSONObject("data");

			String styles = dataJson.getString("styles");
			String sizes = dataJson.getString("sizes");
			String diy_price = dataJson.getString("diy_price");
			// Stored before diy_inc_price is read and before the tables sync, so a later failure
			// leaves the prices already stored.
			AppCache.setDiyPrice(diy_price);
			String diy_inc_price = dataJson.getString("diy_inc_price");
			AppCache.setDiyIncPrice(diy_inc_price);

			// 同步style数据到sqlite
			syncDiyStyles(styles);
			// 同步size数据到sqlite
			syncDiySizes(sizes);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// diy style
	private void syncDiyStyles(String json) {
		// Colors are wiped along with styles because insertDiyColors refills them style by style
		// below.
		clearTable("T_DIY_style");
		clearTable("T_DIY_colors");
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				int id = obj.getInt("style_id");
				String style_name = obj.getString("style_name");
				String style_img = obj.getString("style_img");// 封面图片
				String colors = obj.getString("colors");
				String style_price = obj.getString("style_price");
				// Colors are inserted before their style row. The id becomes text for the style_id
				// column, for example 12 becomes "12".
				insertDiyColors(colors, id + "");
				if (db == null)
					db = new DatabaseHelper(context);
				String sql = "insert into T_DIY_style (style_id ,style_name ,style_img,style_price )values(?,?,?,?)";
				db.execute(sql, new Object[] { id, style_name, style_img,
						style_price });
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 处理DIY定制 尺码数据
	private void syncDiySizes(String jsonItems) {
		clearTable("T_DIY_Szie");
		try {
			JSONObject jsonObj = new JSONObject(jsonItems);

			JSONArray childArray = jsonObj.getJSONArray("child");
			JSONArray adultArray = jsonObj.getJSONArray("adult");
			System.out.println("jsonArray======" + childArray);
			insertDiySizes("" + childArray, "child");
			insertDiySizes("" + adultArray, "adult");
			// This is the only broadcast a syncDiyData run sends, and it fires whenever both size
			// arrays were present.
			sendBroadcast("cn.evmerix.Activity.Home_DIYCustomizeActivity");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 广播同步完成事件通知
	private void sendBroadcast(String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		// The action string is the only payload; receivers registered for that action decide what
		// to reload.
		context.sendBroadcast(intent);
	}

	// 清除本地数据
	public void clearTable(String table) {
		// Every call replaces db with a new helper.
		db = new DatabaseHelper(context);
		db.deleteTableData(table);
	}

	// 同步数据
	public void fetchData(String url, String flag) {
		client = new AsyncHttpClient();
		// A new client is made per call, and the flag and this manager are handed to
		// JsonSyncHandler, which receives the response.
		client.get(url, new JsonSyncHandler(this,flag));
	}
}
