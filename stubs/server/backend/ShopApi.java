/*
 * Part of the backend stand-in (see ApiServer): the shop endpoints (products, delivery countries,
 * orders from the cart and of single items, the user's orders, Alipay and WeChat payment requests).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Comparator;

class ShopApi {

    static void register(ApiServer server) {
        Store store = server.store;

        // siteId and locationIds (a JSON array) → one {locationId, proList} per location that has products.
        server.route("/ai/product/getProductsByLocIds", request -> {
            String siteId = request.require("siteId");
            JSONArray result = new JSONArray();
            for (Object locationId : JSON.parseArray(request.require("locationIds"))) {
                JSONArray proList = new JSONArray();
                for (Object item : store.list("products")) {
                    JSONObject product = (JSONObject) item;
                    if (siteId.equals(product.getString("siteId")) && product.getJSONArray("locationIds").contains(locationId)) {
                        proList.add(product);
                    }
                }
                if (!proList.isEmpty()) {
                    result.add(new JSONObject(true).fluentPut("locationId", locationId).fluentPut("proList", proList));
                }
            }
            return result;
        });

        // The countries that the park of siteId posts to.
        server.route("/ai/product/getMailLocationsBySiteId", request -> {
            JSONObject site = store.find("mailLocations", "siteId", request.require("siteId"));
            return new JSONObject().fluentPut("mailLocations", site == null ? new JSONArray() : site.getJSONArray("countries"));
        });

        // An unpaid order of the cart: carts [{photoId, products:[{count, productId, pickUpType}]}] for the
        // card PPCode; its total is counted from the catalogue prices, plus the card's postage when a
        // product is posted, which needs the deliveryInfo. 4001 for an empty cart or a missing address,
        // 4043 for an unknown card or product.
        server.route("/ai/product/submitOrder", request -> {
            JSONObject user = request.user();
            JSONObject card = card(store, request.require("PPCode"));
            JSONArray orderItems = new JSONArray();
            BigDecimal total = BigDecimal.ZERO;
            String currency = null;
            boolean posted = false;
            boolean counter = false;
            for (Object cartItem : JSON.parseArray(request.require("carts"))) {
                JSONObject cart = (JSONObject) cartItem;
                JSONArray proList = new JSONArray();
                for (Object item : cart.getJSONArray("products")) {
                    JSONObject ordered = (JSONObject) item;
                    JSONObject product = product(store, ordered.getString("productId"));
                    int count = ordered.getIntValue("count");
                    total = total.add(product.getBigDecimal("price").multiply(BigDecimal.valueOf(count)));
                    currency = product.getString("currency");
                    posted |= "post".equals(ordered.getString("pickUpType"));
                    counter |= "counter".equals(ordered.getString("pickUpType"));
                    proList.add(new JSONObject(true).fluentPut("proName", product.getString("proName")).fluentPut("count", count)
                            .fluentPut("price", product.get("price")).fluentPut("pickUpType", ordered.getString("pickUpType")));
                }
                if (!proList.isEmpty()) {
                    orderItems.add(new JSONObject(true).fluentPut("proImg", photoImage(store, cart.getString("photoId"))).fluentPut("proList", proList));
                }
            }
            if (orderItems.isEmpty()) {
                throw new ApiServer.ApiError(4001, "empty cart");
            }
            BigDecimal postage = BigDecimal.ZERO;
            JSONObject order = newOrder(store, user, card, currency);
            if (posted) {
                order.put("deliveryInfo", JSON.parseObject(request.require("deliveryInfo")));
                postage = card.getBigDecimal("logisticsCost");
            }
            order.put("totalPrice", total.add(postage));
            order.put("logisticsCost", postage);
            order.put("pickUpCounter", counter ? card.getString("pickUpCounter") : "");
            order.put("orderItems", orderItems);
            return orderModel(order, new JSONArray());
        });

        // An unpaid order of one item of the card PPCode: a one-day pass, or the digital photo or video proId;
        // its price is the catalogue price times count.
        server.route("/ai/order/createOrder", request -> {
            JSONObject user = request.user();
            JSONObject card = card(store, request.require("PPCode"));
            String type = request.require("type");
            JSONObject product = null;
            for (Object item : store.list("products")) {
                JSONObject candidate = (JSONObject) item;
                if (type.equals(candidate.getString("proType")) && card.getString("siteId").equals(candidate.getString("siteId"))) {
                    product = candidate;
                }
            }
            if (product == null) {
                throw new ApiServer.ApiError(4043, "no product " + type);
            }
            int count = Integer.parseInt(request.require("count"));
            String image = type.equals("OneDayPass") ? product.getString("productImg") : photoImage(store, request.require("proId"));
            JSONObject order = newOrder(store, user, card, product.getString("currency"));
            order.put("totalPrice", product.getBigDecimal("price").multiply(BigDecimal.valueOf(count)));
            order.put("logisticsCost", 0);
            order.put("pickUpCounter", "");
            JSONObject proList = new JSONObject(true).fluentPut("proName", product.getString("proName")).fluentPut("count", count)
                    .fluentPut("price", product.get("price")).fluentPut("pickUpType", product.getString("pickUpType"));
            order.put("orderItems", new JSONArray().fluentAdd(new JSONObject(true).fluentPut("proImg", image)
                    .fluentPut("proList", new JSONArray().fluentAdd(proList))));
            int virtualType = type.equals("OneDayPass") ? 1 : type.equals("DigitalVideo") ? 2 : 0;
            return orderModel(order, new JSONArray().fluentAdd(new JSONObject(true).fluentPut("productImg", image)
                    .fluentPut("type", virtualType).fluentPut("count", count).fluentPut("PPCode", card.getString("code"))));
        });

        // The orders of the token's user, newest first.
        server.route("/ai/product/getOrdersByUserId", request -> {
            String username = request.user().getString("username");
            JSONArray orders = new JSONArray();
            for (Object item : store.list("orders")) {
                if (username.equals(((JSONObject) item).getString("username"))) {
                    orders.add(item);
                }
            }
            orders.sort(Comparator.comparingLong(item -> -((JSONObject) item).getLongValue("createdOn")));
            return new JSONObject().fluentPut("orders", orders);
        });

        // Deletes the user's order orderCode.
        server.route("/ai/product/deleteOrder", request -> {
            store.list("orders").remove(order(store, request));
            return null;
        });

        // The Alipay order string of the user's order orderCode, which the Alipay SDK is given to pay.
        server.route("/ai/pay/createAliPayment", request -> {
            JSONObject order = order(store, request);
            JSONObject content = new JSONObject(true).fluentPut("out_trade_no", order.getString("orderCode"))
                    .fluentPut("total_amount", order.getBigDecimal("totalPrice").setScale(2).toPlainString())
                    .fluentPut("subject", order.getString("parkName"));
            String unsigned = "app_id=" + store.data.getJSONObject("alipay").getString("appId") + "&biz_content=" + content.toJSONString();
            return new JSONObject().fluentPut("encodeStr", unsigned + "&sign_type=RSA2&sign=" + Integer.toHexString(unsigned.hashCode()));
        });

        // The WeChat pay request of the user's order orderCode, which the WeChat SDK is given to pay.
        server.route("/ai/pay/wxpayFromApp", request -> {
            JSONObject order = order(store, request);
            JSONObject wechat = store.data.getJSONObject("wechatPay");
            JSONObject sign = new JSONObject(true).fluentPut("appid", wechat.getString("appId"))
                    .fluentPut("partnerid", wechat.getString("partnerId"))
                    .fluentPut("prepayid", "wx" + order.getString("transCode"))
                    .fluentPut("package", "Sign=WXPay")
                    .fluentPut("noncestr", Long.toHexString(System.nanoTime()))
                    .fluentPut("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            sign.put("sign", Integer.toHexString(sign.toJSONString().hashCode()).toUpperCase());
            return new JSONObject().fluentPut("paysign2", sign);
        });
    }

    private static JSONObject card(Store store, String code) throws ApiServer.ApiError {
        JSONObject card = store.find("cards", "code", code);
        if (card == null) {
            throw new ApiServer.ApiError(4041, "no card " + code);
        }
        return card;
    }

    private static JSONObject product(Store store, String id) throws ApiServer.ApiError {
        JSONObject product = store.find("products", "_id", id);
        if (product == null) {
            throw new ApiServer.ApiError(4043, "no product " + id);
        }
        return product;
    }

    /**
     * The x512 thumbnail path of the photo, the picture of an ordered item.
     */
    private static String photoImage(Store store, String photoId) throws ApiServer.ApiError {
        JSONObject photo = store.find("photos", "_id", photoId);
        if (photo == null) {
            throw new ApiServer.ApiError(4043, "no photo " + photoId);
        }
        return photo.getJSONObject("thumbnail").getJSONObject("x512").getString("url");
    }

    /**
     * The token user's order of the request's orderCode; 4043 when the user has none of that code.
     */
    private static JSONObject order(Store store, ApiServer.Request request) throws ApiServer.ApiError {
        JSONObject order = store.find("orders", "orderCode", request.require("orderCode"));
        if (order == null || !order.getString("username").equals(request.user().getString("username"))) {
            throw new ApiServer.ApiError(4043, "no such order");
        }
        return order;
    }

    /**
     * A new unpaid order (status 1) of the user for the card, kept in "orders".
     */
    private static JSONObject newOrder(Store store, JSONObject user, JSONObject card, String currency) {
        long now = System.currentTimeMillis();
        String code = String.valueOf(now) + store.list("orders").size();
        JSONObject order = new JSONObject(true);
        order.put("username", user.getString("username"));
        order.put("orderCode", "O" + code);
        order.put("transCode", "T" + code);
        order.put("orderStatus", 1);
        order.put("createdOn", now);
        order.put("parkName", card.getString("parkName"));
        order.put("PPCode", card.getString("code"));
        order.put("currency", currency);
        order.put("payType", store.data.getJSONObject("payType"));
        store.list("orders").add(order);
        return order;
    }

    /**
     * What the checkout and payment screens read of an order.
     */
    private static JSONObject orderModel(JSONObject order, JSONArray virtual) {
        JSONObject model = new JSONObject(true);
        for (String field : new String[]{"orderCode", "transCode", "currency", "parkName", "payType"}) {
            model.put(field, order.get(field));
        }
        model.put("price", order.get("totalPrice"));
        model.put("productList", new JSONObject().fluentPut("virtual", virtual));
        return model;
    }
}
