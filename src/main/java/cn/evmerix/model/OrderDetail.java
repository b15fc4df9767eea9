/*
 * A bean whose info getters build display lines: each puts a fixed label in front of one field, so
 * a screen can fill six TextViews without formatting. A field that was never set appears as the
 * word null after its label, because Java string concatenation turns null into that text. userId,
 * username, orderStatus and orderStatusName have setters only and are not read here. goods stays a
 * raw JSON string for the caller to parse.
 */
package cn.evmerix.model;

/**
 * The detail of one order (T_OrderDetails). The detail screen shows six labelled lines, info1 to
 * info6: consignee, phone, address, order number, order time, payment; goods is a JSON array.
 */
public class OrderDetail {
	private String userId;
	private String username;
	private String orderSn;
	private String orderTime;
	private String orderStatus;
	private String orderStatusName;
	private String payment;
	private String consignee;
	private String phone;
	private String address;
	private String goods;

	public OrderDetail() {
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setOrderStatusName(String orderStatusName) {
		this.orderStatusName = orderStatusName;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getGoodsJson() {
		return goods;
	}

	public void setGoods(String goods) {
		this.goods = goods;
	}

	public String getInfo1() {
		return "收货人：" + consignee;
	}

	public String getInfo2() {
		return "联系电话：" + phone;
	}

	public String getInfo3() {
		return "收货地址：" + address;
	}

	public String getInfo4() {
		// For example, orderSn 123 gives 订单编号：123.
		return "订单编号：" + orderSn;
	}

	public String getInfo5() {
		return "下单时间：" + orderTime;
	}

	public String getInfo6() {
		return "支付方式：" + payment;
	}
}
