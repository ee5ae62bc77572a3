/*
 * Holds the server's list of cards on which a one-day pass can be activated. Each card carries its
 * code, site, shoot date and card image path, plus a selected flag that a screen can set to mark a
 * choice.
 */
package com.welvaNex.mode.bean;

import java.util.List;

/**
 * Cards on which a one-day pass can be activated.
 */
public class AlbumsForActiveBean extends BaseModel {
    /**
     * fastjson leaves this null when the key is missing, so check it before iterating.
     */
    private List<CustomerIdsBean> customerIds;

    public List<CustomerIdsBean> getCustomerIds() {
        return customerIds;
    }

    public void setCustomerIds(List<CustomerIdsBean> customerIds) {
        this.customerIds = customerIds;
    }

    public static class CustomerIdsBean extends BaseModel {
        private String code;
        private String siteId;
        private String shootOn;
        private String cardBagPPUrl;
        /**
         * Starts as false for every card read from JSON; only setSelected changes it.
         */
        private boolean selected;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getSiteId() {
            return siteId;
        }

        public void setSiteId(String siteId) {
            this.siteId = siteId;
        }

        public String getShootOn() {
            return shootOn;
        }

        public void setShootOn(String shootOn) {
            this.shootOn = shootOn;
        }

        public String getCardBagPPUrl() {
            return cardBagPPUrl;
        }

        public void setCardBagPPUrl(String cardBagPPUrl) {
            this.cardBagPPUrl = cardBagPPUrl;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

    }
}
