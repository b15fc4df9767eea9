/*
 * A bean for an order row. Besides the raw getters, getButtonText picks the row button's label
 * from the status and the comment id. orderTime and themeId are stored but have no getter here.
 */
package cn.evmerix.model;

/**
 * One row of my orders (T_MyOrdersList). The row button opens the order detail, where an unpaid
 * order ("1") is paid and a finished one ("5") is commented, so its text follows the status.
 */
public class OrderItem {
	private String title;
	private String img;
	private String orderSn;
	private String price;
	private String orderTime;
	private String orderStatus;
	private String orderStatusName;
	private String themeId;
	private String commentId;

	public OrderItem() {
	}

	/** The item title (column title). */
	public String getName() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** The item picture (column img). */
	public String getImageUrl() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	/** The status as the server names it (column order_status_name). */
	public String getStatusText() {
		return orderStatusName;
	}

	public void setOrderStatusName(String orderStatusName) {
		this.orderStatusName = orderStatusName;
	}

	public void setThemeId(String themeId) {
		this.themeId = themeId;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	/** 付款 for unpaid, 评论 / 已评论 for finished orders, 查看 otherwise. */
	public String getButtonText() {
		// The literal is on the left, so a null status falls through to 查看 without throwing.
		if ("1".equals(orderStatus))
			return "付款";
		if ("5".equals(orderStatus))
			return "0".equals(commentId) ? "评论" : "已评论";
		// Every other status, such as "2" or null, shows 查看.
		return "查看";
	}
}
