/*
 * Holds a location id with the list of product entries offered for that location's photos. The
 * getters and setters store and return the fields as given.
 */
package com.welvaNex.mode.bean;

import java.util.List;

/**
 * The products offered for the photos of the given locations.
 */
public class ProductPhotoBean extends BaseModel {
    private String locationId;
    /**
     * The setter keeps the caller's list itself, so later changes to that list show here.
     */
    private List<ProductPhotoPlugBean> proList;

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public List<ProductPhotoPlugBean> getProList() {
        return proList;
    }

    public void setProList(List<ProductPhotoPlugBean> proList) {
        this.proList = proList;
    }

}
