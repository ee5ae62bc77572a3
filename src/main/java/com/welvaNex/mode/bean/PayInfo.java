/*
 * Maps the server's answer for starting an app payment. All its values sit in the nested paysign2
 * object and are kept as the exact strings the server sent.
 */
package com.welvaNex.mode.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The WeChat payment request that the server signed.
 */
public class PayInfo extends BaseModel {
    private Paysign2Bean paysign2;

    public Paysign2Bean getPaysign2() {
        return paysign2;
    }

    public void setPaysign2(Paysign2Bean paysign2) {
        this.paysign2 = paysign2;
    }

    public static class Paysign2Bean extends BaseModel {
        private String partnerid;
        private String prepayid;
        /**
         * package is a Java keyword, so the field is named packageX, and this annotation tells
         * fastjson to fill it from the JSON key package.
         */
        @JSONField(name = "package")
        private String packageX;
        private String noncestr;
        /**
         * A string, not a number, so it is passed on exactly as signed with no change of format.
         */
        private String timestamp;
        private String sign;

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getPackageX() {
            return packageX;
        }

        public void setPackageX(String packageX) {
            this.packageX = packageX;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

    }
}
