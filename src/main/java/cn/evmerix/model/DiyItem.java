/*
 * A bean for a saved design, with every value kept as a raw string: id, title, front and back
 * picture, price and time. The picture getters, getFrontImage and getBackImage, differ from their
 * setters setFrontImg and setBackImg, which follow the column names. price is never parsed, so no
 * number format is enforced.
 */
package cn.evmerix.model;

/**
 * One saved design of my DIY list (T_MyDIYList).
 */
public class DiyItem {
	private String diyId;
	private String title;
	private String frontImg;
	private String backImg;
	private String price;
	private String time;

	public DiyItem() {
	}

	public String getDiyId() {
		return diyId;
	}

	public void setDiyId(String diyId) {
		this.diyId = diyId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFrontImage() {
		return frontImg;
	}

	public void setFrontImg(String frontImg) {
		this.frontImg = frontImg;
	}

	public String getBackImage() {
		return backImg;
	}

	public void setBackImg(String backImg) {
		this.backImg = backImg;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/** The time the design was saved (column time). */
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
