/*
 * Bundles the identifiers of one code lookup (code, site, location and date) with its photo bean,
 * plus an empty flag, an all-paid flag and an optional park name. The constructor takes the five
 * core values and starts both flags as false, while parkName stays null until it is set. getSiteId
 * and getDate turn null or empty into an empty string, whereas getCode and getLocationId return
 * the raw value, which may be null.
 */
package com.welvaNex.mode.bean;

import android.text.TextUtils;

/**
 * code site locationId date photobean
 */

public class CodeModel extends BaseModel{

    private String code;
    private String siteId;
    private String locationId;
    private String date;
    private Photos.PhotosBean photosBean;
    private boolean isEmpty;
    private boolean isALlPaid;
    private String parkName;

    /**
     * Values are stored as given without checks, so a null code or photosBean is kept as null.
     */
    public CodeModel(String code, String siteId, String locationId, String date, Photos.PhotosBean photosBean) {
        this.isEmpty = false;
        this.isALlPaid = false;
        this.code = code;
        this.siteId = siteId;
        this.locationId = locationId;
        this.date = date;
        this.photosBean = photosBean;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public boolean isALlPaid() {
        return isALlPaid;
    }

    public void setALlPaid(boolean ALlPaid) {
        isALlPaid = ALlPaid;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public String getSiteId() {
        // TextUtils.isEmpty treats null and "" alike, so callers always get a non-null string and
        // can compare or concatenate it without a null check.
        return TextUtils.isEmpty(siteId) ? "" : siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getDate() {
        return TextUtils.isEmpty(date) ? "" : date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Photos.PhotosBean getPhotosBean() {
        return photosBean;
    }

    public void setPhotosBean(Photos.PhotosBean photosBean) {
        this.photosBean = photosBean;
    }
}
