/*
 * A bean holding a comment's user name, star rating, text and creation time, all kept as the
 * stored strings. getCreateTime reads the field that setCreatetime fills. star is never parsed or
 * range-checked.
 */
package cn.evmerix.model;

/**
 * One comment on a theme (T_Comment).
 */
public class CommentItem {
	private String username;
	private String star;
	private String content;
	private String createtime;

	public CommentItem() {
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
