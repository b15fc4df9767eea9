/*
 * A bean for a liked entry. Its setters follow the theme_* columns, and shorter getters read them
 * back: getImageUrl, getTitle and getPrice return themeImg, themeTitle and themePrice. It keeps
 * both a theme id and a pattern id. Every value is a raw string, never parsed.
 */
package cn.evmerix.model;

/**
 * One liked pattern (T_MyLikeList); the theme_* columns hold the pattern's picture, title and price.
 */
public class LikeItem {
	private String themeId;
	private String themeImg;
	private String themeTitle;
	private String themePrice;
	private String time;
	private String patternId;

	public LikeItem() {
	}

	public String getThemeId() {
		return themeId;
	}

	public void setThemeId(String themeId) {
		this.themeId = themeId;
	}

	public String getImageUrl() {
		return themeImg;
	}

	public void setThemeImg(String themeImg) {
		this.themeImg = themeImg;
	}

	public String getTitle() {
		return themeTitle;
	}

	public void setThemeTitle(String themeTitle) {
		this.themeTitle = themeTitle;
	}

	/**
	 * The price text as stored, with no number format enforced.
	 */
	public String getPrice() {
		return themePrice;
	}

	public void setThemePrice(String themePrice) {
		this.themePrice = themePrice;
	}

	/** The time the pattern was liked (column time). */
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPatternId() {
		return patternId;
	}

	public void setPatternId(String patternId) {
		this.patternId = patternId;
	}
}
