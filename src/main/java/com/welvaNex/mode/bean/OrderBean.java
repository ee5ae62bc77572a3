/*
 * Maps the user's order list. Each order has its code, status, creation time, park, PPCode,
 * currency, totals, pick-up counter, pay-type flags and items; each item is a photo image with the
 * products bought for it. The nested classes follow the JSON nesting: orders, then orderItems,
 * then proList. They all extend BaseModel, so they also carry status, message and result, which
 * stay null unless the nested JSON has those keys.
 */
package com.welvaNex.mode.bean;

import java.util.List;

/**
 * The user's orders.
 */
public class OrderBean extends BaseModel {
    /**
     * Null when the result has no orders key; an empty JSON array gives an empty list.
     */
    private List<OrdersBean> orders;

    public List<OrdersBean> getOrders() {
        return orders;
    }

    public void setOrders(List<OrdersBean> orders) {
        this.orders = orders;
    }

    /**
     * orderStatus: 1 unpaid, 2 processing, 3 paid, 4 cancelled, 5 refunded, 6 failed.
     */
    public static class OrdersBean extends BaseModel {
        private String orderCode;
        private int orderStatus;
        /**
         * A long read straight from the JSON number; no unit conversion happens here.
         */
        private long createdOn;
        private String parkName;
        private String PPCode;
        private String currency;
        /**
         * Declared as Number because fastjson picks the concrete class from the literal: 12 and
         * 12.5 can arrive as different Number subclasses. Read it through doubleValue() or a
         * similar method rather than casting to one type.
         */
        private Number totalPrice;
        /**
         * Held apart from totalPrice; nothing here adds the two.
         */
        private Number logisticsCost;
        private String pickUpCounter;
        private List<PhotoBean> orderItems;
        private String transCode;
        /**
         * The same PayTypeBean class as OrderModel, so a screen reads the three pay flags the same
         * way for a new order and a listed one.
         */
        private OrderModel.PayTypeBean payType;

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public long getCreatedOn() {
            return createdOn;
        }

        public void setCreatedOn(long createdOn) {
            this.createdOn = createdOn;
        }

        public String getParkName() {
            return parkName;
        }

        public void setParkName(String parkName) {
            this.parkName = parkName;
        }

        public String getPPCode() {
            return PPCode;
        }

        public void setPPCode(String PPCode) {
            this.PPCode = PPCode;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public Number getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(Number totalPrice) {
            this.totalPrice = totalPrice;
        }

        public Number getLogisticsCost() {
            return logisticsCost;
        }

        public void setLogisticsCost(Number logisticsCost) {
            this.logisticsCost = logisticsCost;
        }

        public String getPickUpCounter() {
            return pickUpCounter;
        }

        public void setPickUpCounter(String pickUpCounter) {
            this.pickUpCounter = pickUpCounter;
        }

        public List<PhotoBean> getOrderItems() {
            return orderItems;
        }

        public void setOrderItems(List<PhotoBean> orderItems) {
            this.orderItems = orderItems;
        }

        public String getTransCode() {
            return transCode;
        }

        public void setTransCode(String transCode) {
            this.transCode = transCode;
        }

        public OrderModel.PayTypeBean getPayType() {
            return payType;
        }

        public void setPayType(OrderModel.PayTypeBean payType) {
            this.payType = payType;
        }

    }

    public static class PhotoBean extends BaseModel {
        private String proImg;
        /**
         * Null when the item has no proList key.
         */
        private List<Product> proList;

        public String getProImg() {
            return proImg;
        }

        public void setProImg(String proImg) {
            this.proImg = proImg;
        }

        public List<Product> getProList() {
            return proList;
        }

        public void setProList(List<Product> proList) {
            this.proList = proList;
        }

    }

    public static class Product extends BaseModel {
        private String proName;
        /**
         * count and price are separate values. A line total multiplies them, e.g. 2 × 15.5 = 31.0,
         * with price read through Number like totalPrice.
         */
        private int count;
        private Number price;
        /**
         * Kept as the string the server sent; its values are not checked here.
         */
        private String pickUpType;

        public String getProName() {
            return proName;
        }

        public void setProName(String proName) {
            this.proName = proName;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public Number getPrice() {
            return price;
        }

        public void setPrice(Number price) {
            this.price = price;
        }

        public String getPickUpType() {
            return pickUpType;
        }

        public void setPickUpType(String pickUpType) {
            this.pickUpType = pickUpType;
        }

    }
}
