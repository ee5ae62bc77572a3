/*
 * Carries one bought one-day pass as the server sends it: its code and PPCode, the bind, start and
 * end times as plain strings, an image path, and active and expired flags.
 */
package com.welvaNex.mode.bean;

/**
 * A bought one-day pass.
 */
public class BuyedCodesBean extends BaseModel {
    private String code;
    private String PPCode;
    /**
     * bindOn, effectiveOn and expiredOn are stored exactly as received; nothing here parses them.
     */
    private String bindOn;
    private String cardBagBCUrl;
    private String effectiveOn;
    private String expiredOn;
    private boolean active;
    private boolean isExpired;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPPCode() {
        return PPCode;
    }

    public void setPPCode(String PPCode) {
        this.PPCode = PPCode;
    }

    public String getBindOn() {
        return bindOn;
    }

    public void setBindOn(String bindOn) {
        this.bindOn = bindOn;
    }

    public String getCardBagBCUrl() {
        return cardBagBCUrl;
    }

    public void setCardBagBCUrl(String cardBagBCUrl) {
        this.cardBagBCUrl = cardBagBCUrl;
    }

    public String getEffectiveOn() {
        return effectiveOn;
    }

    public void setEffectiveOn(String effectiveOn) {
        this.effectiveOn = effectiveOn;
    }

    public String getExpiredOn() {
        return expiredOn;
    }

    public void setExpiredOn(String expiredOn) {
        this.expiredOn = expiredOn;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * The accessors keep the field's is prefix (isIsExpired, setIsExpired), so the bean property
     * is named isExpired like the field. Renaming them changes which JSON key fills it.
     */
    public boolean isIsExpired() {
        return isExpired;
    }

    public void setIsExpired(boolean isExpired) {
        this.isExpired = isExpired;
    }

}
