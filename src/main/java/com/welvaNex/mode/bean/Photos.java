/*
 * Maps one page of a photo listing: the page number, the page count and the photos. Each photo has
 * its id, park, mime type, paid and free flags, location, thumbnail urls in two sizes, a video url
 * and the original's url. A screen marks photos through the select flag and its accessors.
 */
package com.welvaNex.mode.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

/**
 * One page of photos.
 */
public class Photos extends BaseModel {
    /**
     * Both are ints that read as 0 if absent. Comparing pageNum with totalPage, e.g. page 2 of 5,
     * tells a caller whether more pages remain.
     */
    private int pageNum;
    private int totalPage;
    /**
     * Null when the key is missing.
     */
    private List<PhotosBean> photos;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<PhotosBean> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotosBean> photos) {
        this.photos = photos;
    }

    /**
     * One photo or video. select is the client-side selection of the select screen.
     */
    public static class PhotosBean extends BaseModel {
        /**
         * The JSON key is _id; this annotation maps it to a field named id, so callers use
         * getId().
         */
        @JSONField(name = "_id")
        private String id;
        private String parkName;
        private String mimeType;
        /**
         * As in the other beans, isIsPaid and isIsFree keep the field's is prefix, so the property
         * names match the JSON keys isPaid and isFree.
         */
        private boolean isPaid;
        private boolean isFree;
        private boolean offlineOnly;
        private String locationId;
        /**
         * Each of these nested objects is null when its key is absent, so check before calling
         * getUrl(). A photo with no WMP4 object has no video url.
         */
        private ThumbnailBean thumbnail;
        private UrlBean WMP4;
        private UrlBean originalInfo;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getParkName() {
            return parkName;
        }

        public void setParkName(String parkName) {
            this.parkName = parkName;
        }

        public String getMimeType() {
            return mimeType;
        }

        public void setMimeType(String mimeType) {
            this.mimeType = mimeType;
        }

        public boolean isIsPaid() {
            return isPaid;
        }

        public void setIsPaid(boolean isPaid) {
            this.isPaid = isPaid;
        }

        public boolean isIsFree() {
            return isFree;
        }

        public void setIsFree(boolean isFree) {
            this.isFree = isFree;
        }

        public boolean isOfflineOnly() {
            return offlineOnly;
        }

        public void setOfflineOnly(boolean offlineOnly) {
            this.offlineOnly = offlineOnly;
        }

        public String getLocationId() {
            return locationId;
        }

        public void setLocationId(String locationId) {
            this.locationId = locationId;
        }

        public ThumbnailBean getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(ThumbnailBean thumbnail) {
            this.thumbnail = thumbnail;
        }

        public UrlBean getWMP4() {
            return WMP4;
        }

        public void setWMP4(UrlBean WMP4) {
            this.WMP4 = WMP4;
        }

        public UrlBean getOriginalInfo() {
            return originalInfo;
        }

        public void setOriginalInfo(UrlBean originalInfo) {
            this.originalInfo = originalInfo;
        }

        /**
         * Declared after the server fields; field order has no effect on reading JSON. It starts
         * as false for each new photo, so a freshly loaded page has nothing selected.
         */
        private boolean select;

        public boolean isSelecd() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }

    public static class ThumbnailBean extends BaseModel {
        /**
         * Two sizes of the same image, each wrapped in a UrlBean; either can be null.
         */
        private UrlBean x512;
        private UrlBean x1024;

        public UrlBean getX512() {
            return x512;
        }

        public void setX512(UrlBean x512) {
            this.x512 = x512;
        }

        public UrlBean getX1024() {
            return x1024;
        }

        public void setX1024(UrlBean x1024) {
            this.x1024 = x1024;
        }

    }

    public static class UrlBean extends BaseModel {
        /**
         * A single url string; the other url fields wrap it in this object instead of holding the
         * string directly.
         */
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }
}
