/*
 * A bean for a size row; getName returns sizeName. type is stored by setType but has no getter, so
 * this class never tells adult sizes from child sizes.
 */
package cn.evmerix.model;

/**
 * One shirt size (T_Sample_Szie / T_DIY_Szie); type is "adult" or "child".
 */
public class SizeItem {
	private String sizeId;
	private String sizeName;
	private String type;

	public SizeItem() {
	}

	public String getSizeId() {
		return sizeId;
	}

	public void setSizeId(String sizeId) {
		this.sizeId = sizeId;
	}

	public String getName() {
		return sizeName;
	}

	public void setSizeName(String sizeName) {
		this.sizeName = sizeName;
	}

	public void setType(String type) {
		this.type = type;
	}
}
