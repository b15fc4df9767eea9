/*
 * A mutable rectangle of four floats, all 0 until set. Nothing enforces left ≤ right or top ≤
 * bottom, so callers must fill all four consistently.
 */
package cn.evmerix.util;

/**
 * The screen rectangle a placed picture covers in a DIY editor, in raw touch coordinates.
 */
public class BoundsInfo {
	private float left;
	private float top;
	private float right;
	private float bottom;

	public BoundsInfo() {
	}

	public float getLeft() {
		return left;
	}

	public void setLeft(float left) {
		this.left = left;
	}

	public float getTop() {
		return top;
	}

	public void setTop(float top) {
		this.top = top;
	}

	public float getRight() {
		return right;
	}

	public void setRight(float right) {
		this.right = right;
	}

	public float getBottom() {
		return bottom;
	}

	public void setBottom(float bottom) {
		this.bottom = bottom;
	}

	@Override
	public String toString() {
		// For example: BoundsInfo[left=0.0, top=0.0, right=100.0, bottom=50.0].
		return "BoundsInfo[left=" + left + ", top=" + top + ", right=" + right
				+ ", bottom=" + bottom + "]";
	}
}
