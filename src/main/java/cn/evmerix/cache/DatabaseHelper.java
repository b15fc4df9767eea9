/*
 * Keeps a local SQLite cache of app data and maps its rows into model objects. createTables builds
 * every table with IF NOT EXISTS, and the framework callbacks onCreate and onUpgrade are empty, so
 * createTables must run before any query or write. All access goes through one static connection:
 * getDatabase opens it on first use, and close shuts it and sets it back to null. Each query or
 * write method uses it once and then calls close, so every operation opens the connection again.
 * The list query methods all work the same way: run rawQuery with the caller's SQL, copy the named
 * columns of each row into a new item through its setters, then close the cursor and the
 * connection.
 */
package cn.evmerix.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.evmerix.base.service.PreferenceStore;
import cn.evmerix.model.ColorItem;
import cn.evmerix.model.CommentItem;
import cn.evmerix.model.DiyItem;
import cn.evmerix.model.HomeItem;
import cn.evmerix.model.LikeItem;
import cn.evmerix.model.OrderDetail;
import cn.evmerix.model.OrderItem;
import cn.evmerix.model.PatternItem;
import cn.evmerix.model.PersonalInfo;
import cn.evmerix.model.SizeItem;
import cn.evmerix.model.StyleItem;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Static, so every instance shares one connection, and close on any instance shuts it for all
	 * of them; getDatabase sets it and close resets it to null.
	 */
	public static SQLiteDatabase database = null;
	private PreferenceStore store;

	public DatabaseHelper(Context context) {
		// Database file name and schema version 1. Both callbacks below are empty, so raising the
		// version runs no migration.
		super(context, "aishangtixu.db", null, 1);
		store = new PreferenceStore(context, "cn.evmerix.aishangtixue");
	}

	/**
	 * Left empty on purpose: tables are made by createTables, not when the file is first created.
	 * If a query runs before createTables, rawQuery fails on the missing table and the list
	 * methods catch the error and return an empty list.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * IF NOT EXISTS makes repeated calls harmless, but an existing table keeps its old columns, so
	 * adding a column to one of these statements does not change a table that already exists on
	 * the device. After the first statement, each getDatabase call reuses the same open
	 * connection.
	 */
	public void createTables() {
		getDatabase()
				.execSQL(
						"CREATE TABLE IF NOT EXISTS T_PersonalInformation (name TEXT,phone TEXT,gender TEXT,image TEXT,integral TEXT,email TEXT,isStar TEXT,zipcode TEXT,address TEXT, area TEXT);");
		getDatabase()
				.execSQL(
						"CREATE TABLE IF NOT EXISTS T_Home_List (theme_id TEXT,title TEXT,img TEXT);");
		getDatabase()
				.execSQL(
						"CREATE TABLE IF NOT EXISTS T_MyOrdersList (title TEXT,img TEXT,order_sn TEXT,price TEXT,order_time TEXT,order_status TEXT,order_status_name TEXT,theme_id TEXT,comment_id TEXT);");
		getDatabase()
				.execSQL(
						"CREATE TABLE IF NOT EXISTS T_MyLikeList (theme_id TEXT,theme_img TEXT,theme_title TEXT,theme_price TEXT,time TEXT,pattern_id);");
		getDatabase()
				.execSQL(
						"CREATE TABLE IF NOT EXISTS T_MyDIYList (diy_id TEXT,title TEXT,front_img TEXT,back_img TEXT,price TEXT,time TEXT);");
		getDatabase()
				.execSQL(
						"CREATE TABLE IF NOT EXISTS T_Sample_Patterns (pattern_id TEXT,pattern_img TEXT,album TEXT,is_collect TEXT);");
		getDatabase()
				.execSQL(
						"CREATE TABLE IF NOT EXISTS T_Sample_Szie (type TEXT,size_id TEXT,size_name TEXT);");
		getDatabase()
				.execSQL(
						"CREATE TABLE IF NOT EXISTS T_SampleData (desc TEXT,price TEXT,inc_price TEXT);");
		getDatabase()
				.execSQL(
						"CREATE TABLE IF NOT EXISTS T_OrderDetails (user_id TEXT,username TEXT,order_sn TEXT, order_time TEXT,"
								+ "order_status TEXT,order_status_name TEXT, payment TEXT,consignee TEXT,phone TEXT,address TEXT,goods TEXT);");
		getDatabase()
				.execSQL(
						"CREATE TABLE IF NOT EXISTS T_DIY_style (style_id TEXT,style_name TEXT,style_img TEXT,style_price TEXT);");
		getDatabase()
				.execSQL(
						"CREATE TABLE IF NOT EXISTS T_DIY_colors (color_id TEXT,color_name TEXT,color_rgb TEXT,front_img TEXT,back_img TEXT,style_id TEXT);");
		getDatabase()
				.execSQL(
						"CREATE TABLE IF NOT EXISTS T_DIY_Szie (type TEXT,size_id TEXT,size_name TEXT);");
		getDatabase()
				.execSQL(
						"CREATE TABLE IF NOT EXISTS T_Comment (username TEXT,star TEXT,content TEXT,createtime TEXT);");
		getDatabase()
				.execSQL(
						"CREATE TABLE IF NOT EXISTS T_style (style_id TEXT,style_name TEXT,style_price TEXT,style_img TEXT,"
								+ "style_sex TEXT,style_style TEXT);");
		// Releases the shared connection once all tables exist, so the next operation opens it
		// again.
		this.close();
	}

	/**
	 * 获取数据库连接
	 */
	public SQLiteDatabase getDatabase() {
		// Opens the connection lazily and reuses it until close sets the field back to null.
		if (database == null)
			database = this.getWritableDatabase();
		return database;
	}

	/**
	 * The cursor must not be null; a null argument throws NullPointerException before the isClosed
	 * check.
	 */
	public void closeCursor(Cursor cursor) {
		if (!cursor.isClosed())
			cursor.close();
	}

	/**
	 * 删除表中数据
	 */
	public void deleteTableData(String tableName) {
		try {
			// Goes to the helper's writable database directly rather than through getDatabase, and
			// does not close the connection afterwards. Any failure, such as a missing table, is
			// caught and only a message is printed.
			this.getWritableDatabase().execSQL("DELETE FROM " + tableName + ";");
		} catch (Exception e) {
			System.out.println("删除表中数据抛出异常！！！");
		}
	}

	/**
	 * Runs one statement with its bound values and then closes the shared connection; unlike the
	 * query methods, an exception here reaches the caller.
	 */
	public void execute(String sql, Object[] values) {
		getDatabase().execSQL(sql, values);
		close();
	}

	/**
	 * Returns the given column of the first result row, or an empty string.
	 */
	public String queryString(String sql, String[] selectionArgs, String key) {
		Cursor cursor = null;
		String content = "";
		try {
			cursor = getDatabase().rawQuery(sql, selectionArgs);
			// Only the first row is read. If key is not among the result columns, getColumnIndex
			// returns -1, getString throws, the catch swallows it, and the empty string is
			// returned.
			if (cursor.moveToNext()) {
				content = cursor.getString(cursor.getColumnIndex(key));
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
			// Runs on success and on failure, so the connection is always released before the
			// method returns.
			close();
		}
		return content;
	}

	public List<HomeItem> queryHomeItems(String sql, String[] selectionArgs) {
		List<HomeItem> homes = new ArrayList<HomeItem>();
		try {
			// If any step throws, the catch below prints an empty line and the list is returned
			// with the rows added before the failure; on that path neither the cursor nor the
			// connection is closed.
			Cursor cursor = getDatabase().rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				HomeItem item = new HomeItem();
				item.setThemeId(cursor.getString(cursor
						.getColumnIndex("theme_id")));
				item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				item.setImg(cursor.getString(cursor.getColumnIndex("img")));
				homes.add(item);
			}
			closeCursor(cursor);
			close();
			// The normal return; the return after the catch is reached only when an exception was
			// thrown.
			return homes;
		} catch (Exception e) {
			System.out.println();
		}
		return homes;
	}

	public List<OrderItem> queryOrders(String sql, String[] selectionArgs) {
		List<OrderItem> orders = new ArrayList<OrderItem>();
		try {
			Cursor cursor = getDatabase().rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				OrderItem item = new OrderItem();
				// Each column is looked up by name, so the query must select these exact column
				// names; a missing one throws and ends the loop early through the catch.
				item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				item.setImg(cursor.getString(cursor.getColumnIndex("img")));
				item.setOrderSn(cursor
						.getString(cursor.getColumnIndex("order_sn")));
				item.setPrice(cursor.getString(cursor.getColumnIndex("price")));
				item.setOrderTime(cursor.getString(cursor
						.getColumnIndex("order_time")));
				item.setOrderStatus(cursor.getString(cursor
						.getColumnIndex("order_status")));
				item.setOrderStatusName(cursor.getString(cursor
						.getColumnIndex("order_status_name")));
				item.setThemeId(cursor.getString(cursor
						.getColumnIndex("theme_id")));
				item.setCommentId(cursor.getString(cursor
						.getColumnIndex("comment_id")));
				orders.add(item);
			}
			closeCursor(cursor);
			close();
			return orders;
		} catch (Exception e) {
			System.out.println();
		}
		return orders;
	}

	public List<LikeItem> queryLikes(String sql, String[] selectionArgs) {
		List<LikeItem> likes = new ArrayList<LikeItem>();
		try {
			Cursor cursor = getDatabase().rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				LikeItem item = new LikeItem();
				// pattern_id is read like the others even though its column is declared without a
				// type in createTables.
				item.setThemeId(cursor.getString(cursor
						.getColumnIndex("theme_id")));
				item.setThemeImg(cursor.getString(cursor
						.getColumnIndex("theme_img")));
				item.setThemeTitle(cursor.getString(cursor
						.getColumnIndex("theme_title")));
				item.setThemePrice(cursor.getString(cursor
						.getColumnIndex("theme_price")));
				item.setTime(cursor.getString(cursor.getColumnIndex("time")));
				item.setPatternId(cursor.getString(cursor
						.getColumnIndex("pattern_id")));
				likes.add(item);
			}
			closeCursor(cursor);
			close();
			return likes;
		} catch (Exception e) {
			System.out.println();
		}
		return likes;
	}

	public List<DiyItem> queryDiyItems(String sql, String[] selectionArgs) {
		List<DiyItem> diys = new ArrayList<DiyItem>();
		try {
			Cursor cursor = getDatabase().rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				DiyItem item = new DiyItem();
				item.setDiyId(cursor.getString(cursor.getColumnIndex("diy_id")));
				item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				item.setFrontImg(cursor.getString(cursor
						.getColumnIndex("front_img")));
				item.setBackImg(cursor.getString(cursor
						.getColumnIndex("back_img")));
				item.setPrice(cursor.getString(cursor.getColumnIndex("price")));
				item.setTime(cursor.getString(cursor.getColumnIndex("time")));
				diys.add(item);
			}
			closeCursor(cursor);
			close();
			return diys;
		} catch (Exception e) {
			System.out.println();
		}
		return diys;
	}

	/**
	 * Returns desc, price and inc_price of the last result row joined with "&&".
	 */
	public String queryDescPrice(String sql, String[] selectionArgs) {
		Cursor cursor = null;
		String content = "";
		try {
			cursor = getDatabase().rawQuery(sql, selectionArgs);
			// Every row is visited but content is overwritten each time, so only the last row
			// survives. A last row with desc "A", price "10" and inc_price "2" yields "A&&10&&2".
			// A null column becomes the text "null" through string concatenation.
			while (cursor.moveToNext()) {
				content = cursor.getString(cursor.getColumnIndex("desc"));
				content = content + "&&"
						+ cursor.getString(cursor.getColumnIndex("price"));
				content = content + "&&"
						+ cursor.getString(cursor.getColumnIndex("inc_price"));
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
			close();
		}
		// Prints the result to standard output on every call, including the empty string when
		// nothing matched.
		System.out.println("Content====" + content);
		return content;
	}

	public List<PatternItem> queryPatterns(String sql, String[] selectionArgs) {
		List<PatternItem> patterns = new ArrayList<PatternItem>();
		try {
			Cursor cursor = getDatabase().rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				PatternItem item = new PatternItem();
				item.setPatternId(cursor.getString(cursor
						.getColumnIndex("pattern_id")));
				item.setPatternImg(cursor.getString(cursor
						.getColumnIndex("pattern_img")));
				item.setAlbum(cursor.getString(cursor.getColumnIndex("album")));
				item.setIsCollect(cursor.getString(cursor
						.getColumnIndex("is_collect")));
				patterns.add(item);
			}
			closeCursor(cursor);
			close();
			return patterns;
		} catch (Exception e) {
			System.out.println();
		}
		return patterns;
	}

	public List<SizeItem> querySizes(String sql, String[] selectionArgs) {
		List<SizeItem> sizes = new ArrayList<SizeItem>();
		try {
			Cursor cursor = getDatabase().rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				SizeItem item = new SizeItem();
				item.setSizeId(cursor.getString(cursor.getColumnIndex("size_id")));
				item.setSizeName(cursor.getString(cursor
						.getColumnIndex("size_name")));
				item.setType(cursor.getString(cursor.getColumnIndex("type")));
				sizes.add(item);
			}
			closeCursor(cursor);
			close();
			return sizes;
		} catch (Exception e) {
			System.out.println();
		}
		return sizes;
	}

	public List<CommentItem> queryComments(String sql, String[] selectionArgs) {
		List<CommentItem> comments = new ArrayList<CommentItem>();
		try {
			Cursor cursor = getDatabase().rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				CommentItem item = new CommentItem();
				item.setUsername(cursor.getString(cursor
						.getColumnIndex("username")));
				item.setStar(cursor.getString(cursor.getColumnIndex("star")));
				item.setContent(cursor.getString(cursor
						.getColumnIndex("content")));
				item.setCreatetime(cursor.getString(cursor
						.getColumnIndex("createtime")));
				comments.add(item);
			}
			closeCursor(cursor);
			close();
			return comments;
		} catch (Exception e) {
			System.out.println();
		}
		return comments;
	}

	public List<StyleItem> queryStyles(String sql, String[] selectionArgs) {
		List<StyleItem> styles = new ArrayList<StyleItem>();
		try {
			Cursor cursor = getDatabase().rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				// Only id, image and name are copied; style_price and the other columns of the
				// style tables are ignored even if the query selects them.
				StyleItem item = new StyleItem();
				item.setStyleId(cursor.getString(cursor
						.getColumnIndex("style_id")));
				item.setStyleImg(cursor.getString(cursor
						.getColumnIndex("style_img")));
				item.setStyleName(cursor.getString(cursor
						.getColumnIndex("style_name")));
				styles.add(item);
			}
			closeCursor(cursor);
			close();
			return styles;
		} catch (Exception e) {
			System.out.println();
		}
		return styles;
	}

	public List<OrderDetail> queryOrderDetails(String sql,
			String[] selectionArgs) {
		List<OrderDetail> lists = new ArrayList<OrderDetail>();
		try {
			Cursor cursor = getDatabase().rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				OrderDetail item = new OrderDetail();
				item.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
				item.setUsername(cursor.getString(cursor
						.getColumnIndex("username")));
				item.setOrderSn(cursor
						.getString(cursor.getColumnIndex("order_sn")));
				item.setOrderTime(cursor.getString(cursor
						.getColumnIndex("order_time")));
				item.setOrderStatus(cursor.getString(cursor
						.getColumnIndex("order_status")));
				item.setOrderStatusName(cursor.getString(cursor
						.getColumnIndex("order_status_name")));
				item.setPayment(cursor
						.getString(cursor.getColumnIndex("payment")));
				item.setConsignee(cursor.getString(cursor
						.getColumnIndex("consignee")));
				item.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
				item.setAddress(cursor.getString(cursor
						.getColumnIndex("address")));
				item.setGoods(cursor.getString(cursor.getColumnIndex("goods")));
				lists.add(item);
			}
			closeCursor(cursor);
			close();
			return lists;
		} catch (Exception e) {
			System.out.println();
		}
		return lists;
	}

	public List<ColorItem> queryDiyColors(String sql, String[] selectionArgs) {
		List<ColorItem> colors = new ArrayList<ColorItem>();
		try {
			Cursor cursor = getDatabase().rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				// style_id is not copied to the item, so callers cannot read it back from the
				// result even when the query filters by it.
				ColorItem item = new ColorItem();
				item.setFrontImg(cursor.getString(cursor
						.getColumnIndex("front_img")));
				item.setColorRgb(cursor.getString(cursor
						.getColumnIndex("color_rgb")));
				item.setBackImg(cursor.getString(cursor
						.getColumnIndex("back_img")));
				item.setColorId(cursor.getString(cursor
						.getColumnIndex("color_id")));
				item.setColorName(cursor.getString(cursor
						.getColumnIndex("color_name")));
				colors.add(item);
			}
			closeCursor(cursor);
			close();
			return colors;
		} catch (Exception e) {
			System.out.println();
		}
		return colors;
	}

	/**
	 * 
	 * 查询个人信息
	 * 
	 */
	public List<PersonalInfo> queryPersonalInfo(String sql, String[] params) {
		// Returns a list, but the caller decides how many rows the SQL matches; an empty list
		// means either no rows or a failure.
		List<PersonalInfo> listPersonalInfo = new ArrayList<PersonalInfo>();
		try {
			Cursor cursor = getDatabase().rawQuery(sql, params);
			while (cursor.moveToNext()) {
				PersonalInfo info = new PersonalInfo();
				info.setName(cursor.getString(cursor.getColumnIndex("name")));
				info.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
				info.setGender(cursor.getString(cursor.getColumnIndex("gender")));
				info.setImage(cursor.getString(cursor.getColumnIndex("image")));
				info.setIntegral(cursor.getString(cursor
						.getColumnIndex("integral")));
				info.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				info.setIsStar(cursor.getString(cursor.getColumnIndex("isStar")));
				info.setZipcode(cursor
						.getString(cursor.getColumnIndex("zipcode")));
				info.setAddress(cursor
						.getString(cursor.getColumnIndex("address")));
				info.setArea(cursor.getString(cursor.getColumnIndex("area")));
				listPersonalInfo.add(info);
			}
			closeCursor(cursor);
			close();
			return listPersonalInfo;
		} catch (Exception e) {
		}
		return listPersonalInfo;
	}

	/**
	 * 关闭数据库连接
	 */
	@Override
	public void close() {
		// Overrides the helper's close to shut only the shared static connection and set it to
		// null so getDatabase opens a new one. It does not call the superclass close.
		if (database != null) {
			database.close();
			database = null;
		}
	}
}
