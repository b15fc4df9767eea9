/*
 * A bean for a home-list theme, holding id, title and picture as the stored strings. getImageUrl
 * returns whatever setImg stored, with no check that it is a URL.
 */
package cn.evmerix.model;

/**
 * One theme row of the home list (T_Home_List).
 */
public class HomeItem {
	private String themeId;
	private String title;
	private String img;

	public HomeItem() {
	}

	public String getThemeId() {
		return themeId;
	}

	public void setThemeId(String themeId) {
		this.themeId = themeId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** The theme picture (column img). */
	public String getImageUrl() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
