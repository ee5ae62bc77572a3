package com.welvaNex.mode.bean;

/**
 * The start screen's advert: url is the image path relative to the image host.
 */
public class AdvertModel extends BaseModel {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
