package com.welvaNex.mode.bean;

import java.util.List;

/**
 * The logged-in user as the Me tab loads it: the profile, the bound cards and the bought one-day passes.
 */
public class UserInfoBean extends UserInfo {
    private List<PPCodesBean> PPCodes;
    private List<BuyedCodesBean> buyedCodesCount;

    public List<PPCodesBean> getPPCodes() {
        return PPCodes;
    }

    public void setPPCodes(List<PPCodesBean> PPCodes) {
        this.PPCodes = PPCodes;
    }

    public List<BuyedCodesBean> getBuyedCodesCount() {
        return buyedCodesCount;
    }

    public void setBuyedCodesCount(List<BuyedCodesBean> buyedCodesCount) {
        this.buyedCodesCount = buyedCodesCount;
    }

}
