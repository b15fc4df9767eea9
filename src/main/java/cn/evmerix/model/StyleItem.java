/*
 * A bean for a DIY style. The id and picture can be read, with getImageUrl returning styleImg;
 * styleName has a setter but no getter here.
 */
package cn.evmerix.model;

/**
 * One shirt style of the DIY editors (T_DIY_style).
 */
public class StyleItem {
	private String styleId;
	private String styleImg;
	private String styleName;

	public StyleItem() {
	}

	public String getStyleId() {
		return styleId;
	}

	public void setStyleId(String styleId) {
		this.styleId = styleId;
	}

	public String getImageUrl() {
		return styleImg;
	}

	public void setStyleImg(String styleImg) {
		this.styleImg = styleImg;
	}

	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}
}
