/*
 * Plain holder of one user's profile fields, all strings, filled either through the full
 * constructor or through the setters. The only logic turns the gender code into a display label
 * from the app's string resources.
 */
package com.norvinor.social;

import android.content.Context;

import com.norvinor.R;

/**
 * The profile of a user as the server keeps it (superquery, getprofile and search replies) and the
 * friends table stores it. Gender is "1" for male and "0" for female.
 */
public class UserProfile {
	private String mobile;
	private String nickname;
	private String gender;
	private String home;
	private String city;
	private String email;
	private String avatar;
	private String status;
	private String data;

	/**
	 * Leaves every field null; callers fill it through the setters.
	 */
	public UserProfile() {
	}

	public UserProfile(String mobile, String nickname, String gender, String home, String city,
			String email, String avatar, String status, String data) {
		this.mobile = mobile;
		this.nickname = nickname;
		this.gender = gender;
		this.home = home;
		this.city = city;
		this.email = email;
		this.avatar = avatar;
		this.status = status;
		this.data = data;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * Any other value, null included, counts as not female, so a false result does not imply male.
	 */
	public boolean isFemale() {
		return "0".equals(gender);
	}

	/**
	 * Empty when the gender is unknown.
	 */
	public String getGenderText(Context context) {
		// The constant is compared first, so a null gender falls through to the empty label
		// instead of throwing. Any code other than "1" or "0", such as "2", also gives the empty
		// string.
		if ("1".equals(gender)) {
			return context.getString(R.string.male_gender);
		}
		if (isFemale()) {
			return context.getString(R.string.female_gender);
		}
		return "";
	}

	public String getHome() {
		return home;
	}

	public void setHome(String home) {
		this.home = home;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * The user's signature line (the status2 column of the friends table).
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setData(String data) {
		this.data = data;
	}
}
