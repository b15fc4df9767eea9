/*
 * A bean for a theme's pattern. getPicturesJson returns album unparsed, so callers parse the JSON
 * array themselves. getCollected returns the is_collect text, not a boolean, so callers compare
 * the text.
 */
package cn.evmerix.model;

/**
 * One pattern of a theme (T_Sample_Patterns); album is a JSON array of picture URLs.
 */
public class PatternItem {
	private String patternId;
	private String patternImg;
	private String album;
	private String isCollect;

	public PatternItem() {
	}

	public String getPatternId() {
		return patternId;
	}

	public void setPatternId(String patternId) {
		this.patternId = patternId;
	}

	public String getImageUrl() {
		return patternImg;
	}

	public void setPatternImg(String patternImg) {
		this.patternImg = patternImg;
	}

	public String getPicturesJson() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	/** "true" when the user likes this pattern (column is_collect). */
	public String getCollected() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}
}
