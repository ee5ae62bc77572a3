/*
 * Maps one photo card bound to the user: its code, when it was bound, the card image path and two
 * photo counts.
 */
package com.welvaNex.mode.bean;

/**
 * A photo card bound to the user.
 */
public class PPCodesBean extends BaseModel {
    private String code;
    private String bindOn;
    private String cardBagPPUrl;
    /**
     * Both counts are ints that read as 0 when the server omits them; nothing here keeps paidCount
     * at or below allCount.
     */
    private int allCount;
    private int paidCount;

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

    public String getCardBagPPUrl() {
        return cardBagPPUrl;
    }

    public void setCardBagPPUrl(String cardBagPPUrl) {
        this.cardBagPPUrl = cardBagPPUrl;
    }

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public int getPaidCount() {
        return paidCount;
    }

    public void setPaidCount(int paidCount) {
        this.paidCount = paidCount;
    }

}
