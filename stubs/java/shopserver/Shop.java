/*
 * Stand-in for the shop's HTTP API server, which cannot be had here: the state and the work of its
 * 24 index.php/Api/... paths (ApiServer does the HTTP). The catalogue, one account with two
 * finished orders, a few comments and the two HTML pages are seeded from stubs/server/seed.json;
 * new accounts, likes, designs, orders and comments come only from calls and live in memory.
 * Every reply is {"code":0,"msg":...,"data":...}, or a non-zero code with a msg that says why.
 * Logging in hands out a key; every call that sends uid and key is checked against it. Orders are
 * priced from the catalogue and start unpaid (status 1); no call marks an order paid.
 */
package shopserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.net.URLEncoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Shop {

	/** What one call sent: text fields (query, form or multipart) and uploaded files by name. */
	static final class Request {
		final Map<String, String> params;
		final Map<String, byte[]> files;

		Request(Map<String, String> params, Map<String, byte[]> files) {
			this.params = params;
			this.files = files;
		}

		String get(String name) {
			String value = params.get(name);
			return value == null ? "" : value.trim();
		}

		String need(String name, String msg) throws Refusal {
			if (get(name).isEmpty())
				throw new Refusal(1, msg);
			return get(name);
		}
	}

	/** A call that is refused: answered with this code and message. */
	static final class Refusal extends Exception {
		private static final long serialVersionUID = 1L;
		final int code;

		Refusal(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private final JSONObject seed;
	private final List<JSONObject> themes = new ArrayList<JSONObject>();
	private final Map<String, JSONObject> patterns = new HashMap<String, JSONObject>();
	private final List<JSONObject> users = new ArrayList<JSONObject>();
	private final List<JSONObject> orders = new ArrayList<JSONObject>();
	private final List<JSONObject> comments = new ArrayList<JSONObject>();
	private final List<JSONObject> likes = new ArrayList<JSONObject>();
	private final List<JSONObject> designs = new ArrayList<JSONObject>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final KeyPair signingKeys;
	private int orderCount;

	Shop(String seedText) throws Exception {
		seed = (JSONObject) pictureUrls(new JSONObject(seedText));
		for (JSONObject theme : list(seed.getJSONArray("themes"))) {
			themes.add(theme);
			for (JSONObject pattern : list(theme.getJSONArray("patterns")))
				patterns.put(pattern.getString("pattern_id"), pattern.put("theme_id", theme.getString("theme_id")));
		}
		users.addAll(list(seed.getJSONArray("users")));
		orders.addAll(list(seed.getJSONArray("orders")));
		comments.addAll(list(seed.getJSONArray("comments")));
		orderCount = orders.size();
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		signingKeys = generator.generateKeyPair();
	}

	PublicKey publicKey() {
		return signingKeys.getPublic();
	}

	synchronized byte[] upload(String name) {
		return uploads.get(name);
	}

	/** Does the work of one path (the part after index.php/Api/) and gives the reply. */
	synchronized JSONObject call(String action, Request r) throws Exception {
		try {
			switch (action) {
			case "User/login": return login(r);
			case "User/register": return register(r);
			case "User/getInfo": return getInfo(r);
			case "User/updateInfo": return updateInfo(r);
			case "User/uploadAvatar": return uploadAvatar(r);
			case "User/changePwd": return changePwd(r);
			case "Txu/theme": return theme();
			case "Txu/goods": return goods(r);
			case "Txu/commentList": return commentList(r);
			case "Txu/patternCollect": return patternCollect(r);
			case "Txu/patternFavorite": return patternFavorite(r);
			case "Txu/style": return ok("ok", obj("diy_price", diy().getString("diy_price"),
					"diy_inc_price", diy().getString("diy_inc_price"), "styles", diy().getJSONArray("styles"),
					"sizes", seed.getJSONObject("sizes")));
			case "Txu/diy": return diy(r);
			case "Txu/diyList": return diyList(r);
			case "Txu/addThemeOrder": return addThemeOrder(r);
			case "Txu/addDiyOrder": return addDiyOrder(r);
			case "Txu/addMyDiyOrder": return addMyDiyOrder(r);
			case "Txu/orderList": return orderList(r);
			case "Txu/orderDetail": return orderDetail(r);
			case "Txu/cancelOrder": return cancelOrder(r);
			case "Txu/addComment": return addComment(r);
			case "Txu/getAlipaySign": return getAlipaySign(r);
			case "Other/service":
			case "Other/customized":
				return ok("ok", obj("content", seed.getJSONObject("pages").getString(action.substring(6))));
			default: throw new Refusal(404, "接口不存在");
			}
		} catch (Refusal e) {
			return obj("code", e.code, "msg", e.getMessage());
		}
	}

	// ---- accounts -------------------------------------------------------------------------

	private JSONObject login(Request r) throws Exception {
		String name = r.need("username", "请输入用户名"), pwd = r.need("pwd", "请输入密码");
		JSONObject user = find(users, "accounts", name);
		if (user == null || !user.getString("pwd").equals(pwd))
			throw new Refusal(1, "用户名或密码错误");
		String key = UUID.randomUUID().toString().replace("-", "");
		user.put("key", key);
		return ok("登录成功", obj("uid", user.getString("uid"), "key", key, "username", name, "name", user.getString("name")));
	}

	private JSONObject register(Request r) throws Exception {
		String accounts = r.need("accounts", "请输入用户名");
		String pwd = r.need("pwd", "请输入密码");
		if (find(users, "accounts", accounts) != null)
			throw new Refusal(1, "该用户名已被注册");
		String gender = r.get("gender").equals("女") || r.get("gender").equals("2") ? "2" : "1";
		String uid = nextId(users, "uid");
		users.add(obj("uid", uid, "accounts", accounts, "pwd", pwd, "name", r.get("nickname"), "gender", gender,
				"birthday", r.get("birthday"), "phone", r.get("phone"), "email", r.get("email"), "image", "",
				"integral", "0", "isStar", "0", "zipcode", "", "area", "", "address", ""));
		return ok("注册成功", obj("uid", uid));
	}

	/** The account whose uid and login key the call sends. */
	private JSONObject user(Request r) throws Exception {
		JSONObject user = find(users, "uid", r.get("uid"));
		if (user == null || r.get("key").isEmpty() || !r.get("key").equals(user.optString("key")))
			throw new Refusal(2, "请先登录");
		return user;
	}

	private JSONObject getInfo(Request r) throws Exception {
		JSONObject u = user(r);
		return ok("ok", pick(u, "name", "phone", "gender", "image", "integral", "email", "isStar", "zipcode",
				"address", "area"));
	}

	private JSONObject updateInfo(Request r) throws Exception {
		JSONObject u = user(r);
		for (String field : new String[] { "gender", "phone", "zipcode", "area", "address" })
			if (r.params.containsKey(field))
				u.put(field, r.get(field));
		if (r.params.containsKey("nickname"))
			u.put("name", r.get("nickname"));
		return ok("修改成功", obj());
	}

	/** The image part holds the Base64 text of a JPEG (raw picture bytes are taken as they are). */
	private JSONObject uploadAvatar(Request r) throws Exception {
		JSONObject u = user(r);
		byte[] sent = r.files.get("image");
		if (sent == null || sent.length == 0)
			throw new Refusal(1, "请选择头像");
		byte[] picture = sent;
		if (!isPicture(sent)) {
			try {
				picture = Base64.getMimeDecoder().decode(sent);
			} catch (IllegalArgumentException e) {
				picture = new byte[0];
			}
			if (!isPicture(picture))
				throw new Refusal(1, "头像格式不正确");
		}
		u.put("image", keep(picture, "avatar" + u.getString("uid") + "_"));
		return ok("头像上传成功", obj("image", u.getString("image")));
	}

	private JSONObject changePwd(Request r) throws Exception {
		JSONObject u = user(r);
		if (!u.getString("pwd").equals(r.get("oldpwd")))
			throw new Refusal(1, "原密码错误");
		u.put("pwd", r.need("pwd", "请输入新密码"));
		u.remove("key");
		return ok("密码修改成功，请重新登录", obj());
	}

	// ---- catalogue, likes, comments ---------------------------------------------------------

	private JSONObject theme() throws Exception {
		JSONArray rows = new JSONArray();
		for (JSONObject t : themes)
			rows.put(pick(t, "theme_id", "title", "img"));
		return ok("ok", rows);
	}

	private JSONObject goods(Request r) throws Exception {
		JSONObject t = find(themes, "theme_id", r.get("theme_id"));
		if (t == null)
			throw new Refusal(1, "主题不存在");
		JSONArray rows = new JSONArray();
		for (JSONObject p : list(t.getJSONArray("patterns")))
			rows.put(obj("pattern_id", p.getString("pattern_id"), "pattern_img", p.getString("pattern_img"),
					"album", p.getJSONArray("album"), "pattern_title", p.getString("title"),
					"pattern_price", p.getString("price"),
					"is_collect", String.valueOf(like(r.get("uid"), p.getString("pattern_id")) != null)));
		return ok("ok", obj("desc", t.getString("desc"), "price", t.getString("price"), "inc_price",
				t.getString("inc_price"), "patterns", rows, "sizes", seed.getJSONObject("sizes"), "styles",
				seed.getJSONArray("order_styles")));
	}

	private JSONObject commentList(Request r) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject c : comments)
			if (c.getString("theme_id").equals(r.get("theme_id")))
				found.add(c);
		newestFirst(found, "createtime");
		int limit = Math.max(1, number(r.get("limit"), 10)), page = Math.max(1, number(r.get("page"), 1));
		JSONArray rows = new JSONArray();
		for (int i = (page - 1) * limit; i < Math.min(found.size(), page * limit); i++)
			rows.put(pick(found.get(i), "username", "star", "content", "createtime"));
		return ok("ok", rows);
	}

	private JSONObject like(String uid, String patternId) throws Exception {
		for (JSONObject l : likes)
			if (l.getString("uid").equals(uid) && l.getString("pattern_id").equals(patternId))
				return l;
		return null;
	}

	private JSONObject patternCollect(Request r) throws Exception {
		JSONObject u = user(r);
		JSONObject p = pattern(r.get("pattern_id"));
		JSONObject liked = like(u.getString("uid"), p.getString("pattern_id"));
		if (liked != null) {
			likes.remove(liked);
			return ok("取消喜欢", obj("is_collect", "false"));
		}
		likes.add(obj("uid", u.getString("uid"), "pattern_id", p.getString("pattern_id"), "time", now()));
		return ok("喜欢成功", obj("is_collect", "true"));
	}

	private JSONObject patternFavorite(Request r) throws Exception {
		String uid = user(r).getString("uid");
		JSONArray rows = new JSONArray();
		for (int i = likes.size() - 1; i >= 0; i--) {
			if (!likes.get(i).getString("uid").equals(uid))
				continue;
			JSONObject p = patterns.get(likes.get(i).getString("pattern_id"));
			rows.put(obj("theme_id", p.getString("theme_id"), "pattern_id", p.getString("pattern_id"), "pattern_img",
					p.getString("pattern_img"), "pattern_title", p.getString("title"), "pattern_price",
					p.getString("price"), "time", likes.get(i).getString("time")));
		}
		return ok("ok", rows);
	}

	// ---- designs ----------------------------------------------------------------------------

	/** Stores a design: DIY style, colour, the front/back pictures, on a theme pattern or not. */
	private JSONObject diy(Request r) throws Exception {
		JSONObject u = user(r);
		JSONObject style = find(list(diy().getJSONArray("styles")), "style_id", r.get("style_id"));
		if (style == null)
			throw new Refusal(1, "款式不存在");
		JSONObject color = find(list(style.getJSONArray("colors")), "color_id", r.get("color_id"));
		if (color == null)
			throw new Refusal(1, "颜色不存在");
		String[] sides = pictures(r);
		boolean both = !sides[0].isEmpty() && !sides[1].isEmpty();
		JSONObject p = r.get("pattern_id").isEmpty() || r.get("pattern_id").equals("-1") ? null : pattern(r.get("pattern_id"));
		JSONObject t = p == null ? null : find(themes, "theme_id", p.getString("theme_id"));
		double price = p == null
				? amount(diy().getString("diy_price")) + (both ? amount(diy().getString("diy_inc_price")) : 0)
				: amount(t.getString("price")) + (both ? amount(t.getString("inc_price")) : 0);
		price += amount(style.getString("style_price"));
		String id = nextId(designs, "diy_id");
		designs.add(obj("diy_id", id, "uid", u.getString("uid"), "theme_id", t == null ? "0" : t.getString("theme_id"),
				"pattern_id", p == null ? "-1" : p.getString("pattern_id"), "style_id", style.getString("style_id"),
				"color_id", color.getString("color_id"), "front_img", sides[0], "back_img", sides[1],
				"title", (t == null ? "我的设计" : t.getString("title") + "设计") + " · " + style.getString("style_name")
						+ color.getString("color_name"),
				"price", money(price), "time", now()));
		return ok("保存成功", obj("diy_id", id));
	}

	private JSONObject diyList(Request r) throws Exception {
		String uid = user(r).getString("uid");
		JSONArray rows = new JSONArray();
		for (int i = designs.size() - 1; i >= 0; i--)
			if (designs.get(i).getString("uid").equals(uid))
				rows.put(pick(designs.get(i), "diy_id", "title", "front_img", "back_img", "price", "time"));
		return ok("ok", rows);
	}

	/** Keeps the uploaded front_img and back_img pictures; their URLs, "" for a side not sent. */
	private String[] pictures(Request r) throws Exception {
		String[] urls = { "", "" };
		String[] parts = { "front_img", "back_img" };
		for (int i = 0; i < 2; i++)
			if (r.files.get(parts[i]) != null && r.files.get(parts[i]).length > 0)
				urls[i] = keep(r.files.get(parts[i]), parts[i].substring(0, parts[i].length() - 4) + "_");
		if (urls[0].isEmpty() && urls[1].isEmpty())
			throw new Refusal(1, "请上传设计图片");
		return urls;
	}

	// ---- orders -----------------------------------------------------------------------------

	private JSONObject addThemeOrder(Request r) throws Exception {
		JSONObject u = user(r);
		JSONObject p = pattern(r.get("pattern_id"));
		JSONObject t = find(themes, "theme_id", p.getString("theme_id"));
		JSONObject style = orderStyle(r);
		String img = r.get("img").isEmpty() ? p.getJSONArray("album").getString(0) : r.get("img");
		double unit = amount(t.getString("price")) + amount(style.getString("style_price"));
		return newOrder(u, r, t.getString("title"), t.getString("theme_id"), p.getString("pattern_id"), "",
				style.getString("style_id"), color(r.get("color_id")), img, "", unit);
	}

	/** With diy_id: a saved design; otherwise a design on a theme pattern, pictures uploaded. */
	private JSONObject addDiyOrder(Request r) throws Exception {
		JSONObject u = user(r);
		if (r.params.containsKey("diy_id")) {
			JSONObject d = find(designs, "diy_id", r.get("diy_id"));
			if (d == null || !d.getString("uid").equals(u.getString("uid")))
				throw new Refusal(1, "设计不存在");
			String img = d.getString("front_img").isEmpty() ? d.getString("back_img") : d.getString("front_img");
			return newOrder(u, r, d.getString("title"), d.getString("theme_id"), d.getString("pattern_id"),
					d.getString("diy_id"), "1", d.getString("color_id"), img, d.getString("back_img"),
					amount(d.getString("price")));
		}
		JSONObject p = pattern(r.get("pattern_id"));
		JSONObject t = find(themes, "theme_id", p.getString("theme_id"));
		JSONObject style = orderStyle(r);
		String color = color(r.get("color_id"));
		String[] sides = pictures(r);
		double unit = amount(t.getString("price")) + amount(style.getString("style_price"))
				+ (sides[0].isEmpty() || sides[1].isEmpty() ? 0 : amount(t.getString("inc_price")));
		return newOrder(u, r, t.getString("title") + "（DIY）", t.getString("theme_id"), p.getString("pattern_id"), "",
				style.getString("style_id"), color, sides[0].isEmpty() ? sides[1] : sides[0], sides[1], unit);
	}

	/** An own-photo design (pattern_id -1), priced from the DIY prices. */
	private JSONObject addMyDiyOrder(Request r) throws Exception {
		JSONObject u = user(r);
		JSONObject style = orderStyle(r);
		String color = color(r.get("color_id"));
		String[] sides = pictures(r);
		double unit = amount(diy().getString("diy_price")) + amount(style.getString("style_price"))
				+ (sides[0].isEmpty() || sides[1].isEmpty() ? 0 : amount(diy().getString("diy_inc_price")));
		return newOrder(u, r, "我的DIY", "0", "-1", "", style.getString("style_id"), color,
				sides[0].isEmpty() ? sides[1] : sides[0], sides[1], unit);
	}

	private JSONObject newOrder(JSONObject u, Request r, String title, String themeId, String patternId,
			String diyId, String styleId, String colorId, String img, String backImg, double unit) throws Exception {
		if (sizeName(r.get("size_id")) == null)
			throw new Refusal(1, "请选择尺码");
		int number = number(r.get("number"), 0);
		if (number < 1)
			throw new Refusal(1, "购买数量不正确");
		String consignee = r.need("consignee", "请输入收货人名称"), phone = r.need("phone", "请输入收货人联系电话"),
				address = r.need("address", "请输入收货地址");
		String sn = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date())
				+ String.format(Locale.ROOT, "%05d", ++orderCount);
		orders.add(obj("order_sn", sn, "uid", u.getString("uid"), "title", title, "theme_id", themeId, "pattern_id",
				patternId, "diy_id", diyId, "style_id", styleId, "color_id", colorId, "size_id", r.get("size_id"),
				"number", String.valueOf(number), "unit_price", money(unit), "price", money(unit * number),
				"consignee", consignee, "phone", phone, "address", address, "img", img, "back_img", backImg,
				"order_time", now(), "order_status", "1", "comment_id", "0"));
		return ok("下单成功", obj("order_sn", sn, "price", money(unit * number), "order_status", "1"));
	}

	private JSONObject orderList(Request r) throws Exception {
		String uid = user(r).getString("uid");
		List<JSONObject> own = new ArrayList<JSONObject>();
		for (JSONObject o : orders)
			if (o.getString("uid").equals(uid))
				own.add(o);
		newestFirst(own, "order_time");
		JSONArray rows = new JSONArray();
		for (JSONObject o : own)
			rows.put(pick(o, "title", "img", "order_sn", "price", "order_time", "order_status", "theme_id",
					"comment_id").put("order_status_name", statusName(o)));
		return ok("ok", rows);
	}

	private JSONObject orderDetail(Request r) throws Exception {
		JSONObject u = user(r);
		JSONObject o = ownOrder(u, r);
		JSONObject style = find(list(seed.getJSONArray("order_styles")), "style_id", o.getString("style_id"));
		JSONArray goods = new JSONArray().put(obj("title", o.getString("title"), "img", o.getString("img"),
				"color_name", colorName(o.getString("color_id")), "size_name", sizeName(o.getString("size_id")),
				"price", o.getString("unit_price"), "number", o.getString("number"),
				"sex", style.getString("style_sex"), "style", style.getString("style_style"),
				"pattern_id", o.getString("pattern_id"), "style_id", o.getString("style_id"),
				"color_id", o.getString("color_id"), "size_id", o.getString("size_id")));
		return ok("ok", pick(o, "order_sn", "order_time", "order_status", "consignee", "phone", "address", "price")
				.put("user_id", u.getString("uid")).put("username", u.getString("accounts"))
				.put("order_status_name", statusName(o)).put("payment", "支付宝").put("goods", goods));
	}

	private JSONObject cancelOrder(Request r) throws Exception {
		JSONObject o = ownOrder(user(r), r);
		if (!o.getString("order_status").equals("1"))
			throw new Refusal(1, "只能删除未付款的订单");
		orders.remove(o);
		return ok("订单已删除", obj("order_sn", o.getString("order_sn")));
	}

	private JSONObject addComment(Request r) throws Exception {
		JSONObject u = user(r);
		JSONObject o = ownOrder(u, r);
		if (!o.getString("order_status").equals("5"))
			throw new Refusal(1, "订单完成后才能评论");
		if (!o.getString("comment_id").equals("0"))
			throw new Refusal(1, "该订单已评论");
		String content = r.need("content", "请输入评论内容");
		String id = nextId(comments, "comment_id");
		comments.add(obj("comment_id", id, "theme_id", o.getString("theme_id"), "order_sn", o.getString("order_sn"),
				"uid", u.getString("uid"), "username", u.getString("name").isEmpty() ? u.getString("accounts")
						: u.getString("name"),
				"star", r.get("star").isEmpty() ? "5.0" : r.get("star"), "content", content, "createtime", now()));
		o.put("comment_id", id);
		return ok("评论成功", obj("comment_id", id));
	}

	/**
	 * The order's payment fields, and their RSA (SHA1withRSA) signature over the order string the
	 * app builds from them (AlipayPayment.buildOrderInfo), Base64 then URL-encoded.
	 */
	private JSONObject getAlipaySign(Request r) throws Exception {
		JSONObject o = ownOrder(user(r), r);
		if (!o.getString("order_status").equals("1"))
			throw new Refusal(1, "该订单无需支付");
		JSONObject pay = seed.getJSONObject("alipay");
		JSONObject data = obj("service", pay.getString("service"), "partner", pay.getString("partner"),
				"_input_charset", pay.getString("_input_charset"), "notify_url", pay.getString("notify_url"),
				"out_trade_no", o.getString("order_sn"), "subject", o.getString("title"),
				"payment_type", pay.getString("payment_type"), "seller_id", pay.getString("seller_id"),
				"total_fee", o.getString("price"),
				"body", o.getString("title") + " " + colorName(o.getString("color_id")) + " "
						+ sizeName(o.getString("size_id")) + " x" + o.getString("number"));
		StringBuilder info = new StringBuilder();
		for (String k : new String[] { "service", "partner", "_input_charset", "notify_url", "out_trade_no", "subject",
				"payment_type", "seller_id", "total_fee", "body" })
			info.append(info.length() == 0 ? "" : "&").append(k).append("=\"").append(data.getString(k)).append('"');
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(signingKeys.getPrivate());
		signer.update(info.toString().getBytes(UTF_8));
		data.put("sign", URLEncoder.encode(Base64.getEncoder().encodeToString(signer.sign()), UTF_8));
		return ok("ok", data.put("sign_type", "RSA"));
	}

	private JSONObject ownOrder(JSONObject u, Request r) throws Exception {
		JSONObject o = find(orders, "order_sn", r.get("order_sn"));
		if (o == null || !o.getString("uid").equals(u.getString("uid")))
			throw new Refusal(1, "订单不存在");
		return o;
	}

	/** One of the four garment codes the order form sends: 1 男圆领, 2 女圆领, 3 男V领, 4 女V领. */
	private JSONObject orderStyle(Request r) throws Exception {
		JSONObject style = find(list(seed.getJSONArray("order_styles")), "style_id", r.get("style_id"));
		if (style == null)
			throw new Refusal(1, "请选择款式");
		return style;
	}

	private String color(String id) throws Exception {
		if (colorName(id) == null)
			throw new Refusal(1, "颜色不存在");
		return id;
	}

	/** Colour ids are the same in every DIY style; the first style names them. */
	private String colorName(String id) throws Exception {
		JSONObject c = find(list(diy().getJSONArray("styles").getJSONObject(0).getJSONArray("colors")), "color_id", id);
		return c == null ? null : c.getString("color_name");
	}

	private String sizeName(String id) throws Exception {
		for (String type : new String[] { "child", "adult" }) {
			JSONObject s = find(list(seed.getJSONObject("sizes").getJSONArray(type)), "size_id", id);
			if (s != null)
				return s.getString("size_name");
		}
		return null;
	}

	private String statusName(JSONObject o) throws Exception {
		return seed.getJSONObject("order_status_names").optString(o.getString("order_status"), "");
	}

	private JSONObject pattern(String id) throws Refusal {
		if (!patterns.containsKey(id))
			throw new Refusal(1, "图案不存在");
		return patterns.get(id);
	}

	private JSONObject diy() throws JSONException {
		return seed.getJSONObject("diy");
	}

	// ---- helpers ----------------------------------------------------------------------------

	/** Keeps an uploaded picture in memory and gives the URL it is served at. */
	private String keep(byte[] picture, String prefix) {
		String name = prefix + (uploads.size() + 1) + ((picture[0] & 0xff) == 0x89 ? ".png" : ".jpg");
		uploads.put(name, picture);
		return ApiServer.BASE + "static/upload/" + name;
	}

	private static boolean isPicture(byte[] b) {
		return b.length > 3 && ((b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 || (b[0] & 0xff) == 0x89 && b[1] == 'P');
	}

	/** Replaces each picture file name in the seed (x.png) by the URL it is served at. */
	private static Object pictureUrls(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			JSONObject o = (JSONObject) value;
			for (String k : new ArrayList<String>(o.keySet()))
				o.put(k, pictureUrls(o.get(k)));
		} else if (value instanceof JSONArray) {
			JSONArray a = (JSONArray) value;
			for (int i = 0; i < a.length(); i++)
				a.put(i, pictureUrls(a.get(i)));
		} else if (value instanceof String && ((String) value).matches("[\\w.-]+\\.png")) {
			return ApiServer.BASE + "static/" + value;
		}
		return value;
	}

	private static JSONObject ok(String msg, Object data) throws JSONException {
		return obj("code", 0, "msg", msg, "data", data);
	}

	private static JSONObject obj(Object... pairs) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < pairs.length; i += 2)
			o.put((String) pairs[i], pairs[i + 1]);
		return o;
	}

	/** A copy with only the named fields, each as text. */
	private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : keys)
			o.put(k, from.getString(k));
		return o;
	}

	private static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++)
			items.add(array.getJSONObject(i));
		return items;
	}

	private static JSONObject find(List<JSONObject> items, String key, String value) {
		for (JSONObject item : items)
			if (item.optString(key).equals(value))
				return item;
		return null;
	}

	private static String nextId(List<JSONObject> items, String key) {
		int max = 0;
		for (JSONObject item : items)
			max = Math.max(max, number(item.optString(key), 0));
		return String.valueOf(max + 1);
	}

	/** Latest first by the given time text (yyyy-MM-dd HH:mm:ss), later additions first on a tie. */
	private static void newestFirst(List<JSONObject> items, String timeKey) {
		Collections.reverse(items);
		items.sort(Comparator.comparing((JSONObject o) -> o.optString(timeKey)).reversed());
	}

	private static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static double amount(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String money(double value) {
		return String.format(Locale.ROOT, "%.2f", value);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
	}
}
