/*
 * Plain holder: nothing is checked or derived, so each field stays null until its setter is
 * called.
 */
package com.welvaNex.view.country;

/**
 * 国家列表的一项：名称（"name,code"）、区号和排序字母。
 */
public class SortModel {
    private String name;
    private String countryNum;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountryNum() {
        return countryNum;
    }

    public void setCountryNum(String countryNum) {
        this.countryNum = countryNum;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
