/*
 * Maps the order that createOrder or submitOrder answer with: order and transaction codes, park,
 * currency and price, the virtual products in it, and three pay-method flags. PayTypeBean is also
 * used by OrderBean.OrdersBean, so a change to it affects both the new order and the order list.
 */
package com.welvaNex.mode.bean;

import java.util.List;

/**
 * An order made by createOrder or submitOrder, as the checkout and payment screens show it.
 */
public class OrderModel extends BaseModel {
    private String orderCode;
    private String transCode;
    private String parkName;
    private String currency;
    /**
     * A Number whose concrete class depends on whether the JSON value has a fraction. Convert it
     * with doubleValue() or to BigDecimal before formatting it with currency.
     */
    private Number price;
    /**
     * An object, not a list: the products sit one level down in its virtual array.
     */
    private ProductListBean productList;
    private PayTypeBean payType;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getTransCode() {
        return transCode;
    }

    public void setTransCode(String transCode) {
        this.transCode = transCode;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Number getPrice() {
        return price;
    }

    public void setPrice(Number price) {
        this.price = price;
    }

    public ProductListBean getProductList() {
        return productList;
    }

    public void setProductList(ProductListBean productList) {
        this.productList = productList;
    }

    public PayTypeBean getPayType() {
        return payType;
    }

    public void setPayType(PayTypeBean payType) {
        this.payType = payType;
    }

    public static class ProductListBean extends BaseModel {
        /**
         * Null when the key is missing, which leaves the order with no virtual products to show.
         */
        private List<VirtualBean> virtual;

        public List<VirtualBean> getVirtual() {
            return virtual;
        }

        public void setVirtual(List<VirtualBean> virtual) {
            this.virtual = virtual;
        }

        /**
         * type: 0 single photo, 1 one-day pass, 2 digital video.
         */
        public static class VirtualBean extends BaseModel {
            private String productImg;
            private int type;
            /**
             * An int that reads as 0 when the server omits it.
             */
            private int count;
            private String PPCode;

            public String getProductImg() {
                return productImg;
            }

            public void setProductImg(String productImg) {
                this.productImg = productImg;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public String getPPCode() {
                return PPCode;
            }

            public void setPPCode(String PPCode) {
                this.PPCode = PPCode;
            }

        }
    }

    /**
     * Each flag is false when its key is missing, so an answer without these keys offers none of
     * the three. If payType itself is absent, the getter returns null rather than an all-false
     * object.
     */
    public static class PayTypeBean extends BaseModel {
        private boolean alipay;
        private boolean wxpay;
        private boolean wirepay;

        public boolean isAlipay() {
            return alipay;
        }

        public void setAlipay(boolean alipay) {
            this.alipay = alipay;
        }

        public boolean isWxpay() {
            return wxpay;
        }

        public void setWxpay(boolean wxpay) {
            this.wxpay = wxpay;
        }

        public boolean isWirepay() {
            return wirepay;
        }

        public void setWirepay(boolean wirepay) {
            this.wirepay = wirepay;
        }

    }
}
