/*
 * A bean filled one column at a time through its setters, with getters under other names:
 * getColorHex returns colorRgb, and getFrontImage and getBackImage return the two pictures.
 * colorName has a setter but no getter here.
 */
package cn.evmerix.model;

/**
 * One shirt colour of a style (T_DIY_colors): hex value without "#", front and back pictures.
 */
public class ColorItem {
	private String colorId;
	private String colorName;
	private String colorRgb;
	private String frontImg;
	private String backImg;

	public ColorItem() {
	}

	public String getColorId() {
		return colorId;
	}

	public void setColorId(String colorId) {
		this.colorId = colorId;
	}

	public void setColorName(String colorName) {
		this.colorName = colorName;
	}

	public String getColorHex() {
		return colorRgb;
	}

	public void setColorRgb(String colorRgb) {
		this.colorRgb = colorRgb;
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
}
