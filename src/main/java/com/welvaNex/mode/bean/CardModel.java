/*
 * Carries a list of per-customer card records, each a mutable holder for a code, a site and park
 * name, display and sharing URLs, payment and entity flags, counts and a photo list, filled and
 * read through plain getters and setters. Both classes extend BaseModel and add nothing beyond
 * field access, so no call order is needed and nothing is validated. Every field keeps its Java
 * default (null, 0 or false) until its setter runs. The only derived accessor, allowEntityBuy,
 * reports the same flag as isHasEntity.
 */
package com.welvaNex.mode.bean;

import java.util.List;

public class CardModel extends BaseModel{

    /**
     * Null until setCustomerIds is called; the getter returns this same list reference, so changes
     * made to the returned list are seen by the model.
     */
    private List<CustomerIdsBean> customerIds;

    public List<CustomerIdsBean> getCustomerIds() {
        return customerIds;
    }

    public void setCustomerIds(List<CustomerIdsBean> customerIds) {
        this.customerIds = customerIds;
    }

    /**
     * Static nested, so it can be created without a CardModel instance; each element of
     * customerIds is one of these.
     */
    public static class CustomerIdsBean extends BaseModel{

        private String code;
        private String siteId;
        private String bindOn;
        private String parkName;
        private String pageUrl;
        private String logoUrl;
        private String advertUrl;
        private String bgUrl;
        /**
         * Stored and returned as a raw int; no values are checked or mapped here, so its meaning
         * rests entirely with the code that sets and reads it.
         */
        private int type;
        private boolean allowPay;
        private String shareLink;
        private String barUrl;
        private String des;
        /**
         * Declared as Number so any numeric subtype can be stored; it stays null when unset, so
         * readers must check for null before calling methods such as doubleValue.
         */
        private Number logisticsCost;
        private String aboutUsage;
        private  String pickUpCounter;
        /**
         * Wildcard element type: the list is stored without any element checks, so readers must
         * cast elements themselves.
         */
        private List<?> photos;
        /**
         * Counts are held as strings rather than numbers, so any text is accepted and parsing is
         * left to the reader.
         */
        private String payCount;
        private String photoCount;
        private boolean ocrCard;
        private boolean faceCard;
       private boolean hasEntity;
       private boolean offlineOnly;

        public boolean isOfflineOnly() {
            return offlineOnly;
        }

        public void setOfflineOnly(boolean offlineOnly) {
            this.offlineOnly = offlineOnly;
        }

        public boolean isOcrCard() {
            return ocrCard;
        }

        public void setOcrCard(boolean ocrCard) {
            this.ocrCard = ocrCard;
        }

        public boolean isFaceCard() {
            return faceCard;
        }

        public void setFaceCard(boolean faceCard) {
            this.faceCard = faceCard;
        }

        public String getPayCount() {
            return payCount;
        }

        public void setPayCount(String payCount) {
            this.payCount = payCount;
        }


        public String getPhotoCount() {
            return photoCount;
        }

        public void setPhotoCount(String photoCount) {
            this.photoCount = photoCount;
        }

        public String getBarUrl() {
            return barUrl;
        }

        public void setBarUrl(String barUrl) {
            this.barUrl = barUrl;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isAllowPay() {
            return allowPay;
        }

        public void setAllowPay(boolean allowPay) {
            this.allowPay = allowPay;
        }

        public String getShareLink() {
            return shareLink;
        }

        public void setShareLink(String shareLink) {
            this.shareLink = shareLink;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getBindOn() {
            return bindOn;
        }

        public void setBindOn(String bindOn) {
            this.bindOn = bindOn;
        }

        public String getSiteId() {
            return siteId;
        }

        public void setSiteId(String siteId) {
            this.siteId = siteId;
        }

        public String getParkName() {
            return parkName;
        }

        public void setParkName(String parkName) {
            this.parkName = parkName;
        }

        public String getPageUrl() {
            return pageUrl;
        }

        public void setPageUrl(String pageUrl) {
            this.pageUrl = pageUrl;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public String getAdvertUrl() {
            return advertUrl;
        }

        public void setAdvertUrl(String advertUrl) {
            this.advertUrl = advertUrl;
        }

        public String getBgUrl() {
            return bgUrl;
        }

        public void setBgUrl(String bgUrl) {
            this.bgUrl = bgUrl;
        }


        public String getDes() {
            return des;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public List<?> getPhotos() {
            return photos;
        }

        public void setPhotos(List<?> photos) {
            this.photos = photos;
        }

        public Number getLogisticsCost() {
            return logisticsCost;
        }

        public void setLogisticsCost(Number logisticsCost) {
            this.logisticsCost = logisticsCost;
        }

        public String getAboutUsage() {
            return aboutUsage;
        }

        public void setAboutUsage(String aboutUsage) {
            this.aboutUsage = aboutUsage;
        }

        public String getPickUpCounter() {
            return pickUpCounter;
        }

        public void setPickUpCounter(String pickUpCounter) {
            this.pickUpCounter = pickUpCounter;
        }

        public void setHasEntity(boolean hasEntity) {
            this.hasEntity = hasEntity;
        }

        public boolean isHasEntity() {
            return hasEntity;
        }

        /**
         * Returns hasEntity unchanged, giving the same answer as isHasEntity; changing one
         * accessor without the other would make the two disagree.
         */
        public boolean allowEntityBuy() {
            return hasEntity;
        }
    }
}
