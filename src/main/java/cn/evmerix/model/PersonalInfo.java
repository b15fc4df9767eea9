/*
 * A bean for the cached profile, filled one column at a time through its setters. integral and
 * isStar have setters but no getters, so nothing here exposes them. getAvatarUrl returns the image
 * field. getIdCard returns null whatever was set.
 */
package cn.evmerix.model;

/**
 * The signed-in user's profile (T_PersonalInformation). name is the nickname the editor changes;
 * image is the avatar URL.
 */
public class PersonalInfo {
	private String name;
	private String phone;
	private String gender;
	private String image;
	private String integral;
	private String email;
	private String isStar;
	private String zipcode;
	private String address;
	private String area;

	public PersonalInfo() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/** "1" is male, anything else female. */
	public String getGender() {
		// Returned as stored, so "2", "0" and null all count as female under the rule above.
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAvatarUrl() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/** No column or reply field holds an ID card number, so the profile's card line stays empty. */
	public String getIdCard() {
		return null;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setIsStar(String isStar) {
		this.isStar = isStar;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}
}
