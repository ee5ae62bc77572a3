/*
 * Profile data as plain fields with getters and setters and no checks on any value. It extends
 * BaseModel, and UserInfoBean adds the card and pass lists on top of it.
 */
package com.welvaNex.mode.bean;

/**
 * The profile shown and edited by ProfileActivity. gender: 0 female, 1 male, -1 unknown; country is "name-code".
 */
public class UserInfo extends BaseModel {
    private String name;
    /**
     * A primitive int, so a gender that was never set reads 0, which the class comment maps to
     * female rather than -1.
     */
    private int gender;
    private String email;
    private String mobile;
    /**
     * Kept as text; no date format is checked here.
     */
    private String birthday;
    private String country;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

}
