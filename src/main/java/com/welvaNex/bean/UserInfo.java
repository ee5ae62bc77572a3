package com.welvaNex.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * The user as the older account page shows it, read from the main version's user data
 * (/ai/user/getUserInfo).
 */
public class UserInfo {
	private final String userId;
	private final String nickname;
	private final String gender;
	private final String birthday;
	private final String country;
	private final String phone;
	private final String email;

	/**
	 * userId: the account's name on the server (dial code and number, or email); info: the user
	 * data, whose gender is 0 female, 1 male, -1 unknown and country "name-code".
	 */
	public UserInfo(String userId, JSONObject info) {
		this.userId = userId;
		nickname = info.getString("name");
		int genderNumber = info.getIntValue("gender");
		gender = genderNumber == 1 ? "male" : genderNumber == 0 ? "female" : "";
		birthday = info.getString("birthday");
		country = info.getString("country").split("-")[0];
		phone = info.getString("mobile");
		email = info.getString("email");
	}

	public String getUserId() {
		return userId;
	}

	public String getNickname() {
		return nickname;
	}

	/**
	 * "male", "female", or "" when unknown.
	 */
	public String getGender() {
		return gender;
	}

	public String getBirthday() {
		return birthday;
	}

	/**
	 * The country's name.
	 */
	public String getCountry() {
		return country;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}
}
