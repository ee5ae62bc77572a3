/*
 * Part of the backend stand-in (see ApiServer): the card endpoints. A card ("cards" in the data) is
 * bound to the user named in its "owner"; a one-day pass ("passes") belongs to its "owner" and, once
 * active, to the card in its "PPCode".
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class CardApi {

    static void register(ApiServer server) {
        Store store = server.store;

        // The user's cards, each with its photo counts and its first two photos.
        server.route("/ai/card/listCards", request -> {
            String user = request.user().getString("username");
            JSONArray cards = new JSONArray();
            for (Object item : store.list("cards")) {
                JSONObject card = (JSONObject) item;
                if (user.equals(card.getString("owner"))) {
                    cards.add(withPhotos(store, card));
                }
            }
            return cards;
        });

        // Binds a card to the user: 4041 for a code that doesn't exist, 4042 for a bound one.
        server.route("/ai/card/addCodeToUser", request -> {
            String user = request.user().getString("username");
            JSONObject card = store.find("cards", "code", request.require("customerId"));
            if (card == null) {
                throw new ApiServer.ApiError(4041, "no such code");
            }
            if (card.getString("owner") != null) {
                throw new ApiServer.ApiError(4042, "already bound");
            }
            card.put("owner", user);
            return withPhotos(store, card);
        });

        server.route("/ai/card/deleteCard", request -> {
            ownCard(store, request.user().getString("username"), request.require("code")).put("owner", null);
            return new JSONObject();
        });

        // The user's cards of the pass's park, for the pass to be activated on one of them.
        server.route("/ai/card/getPPForPreActive", request -> {
            JSONObject pass = openPass(store, request.user().getString("username"), request.require("code"));
            JSONArray cards = new JSONArray();
            for (Object item : store.list("cards")) {
                JSONObject card = (JSONObject) item;
                if (pass.getString("owner").equals(card.getString("owner"))
                        && pass.getString("siteId").equals(card.getString("siteId"))) {
                    cards.add(new JSONObject(true).fluentPut("code", card.getString("code"))
                            .fluentPut("siteId", card.getString("siteId"))
                            .fluentPut("shootOn", card.getString("bindOn"))
                            .fluentPut("cardBagPPUrl", card.getString("cardBagPPUrl")));
                }
            }
            return new JSONObject().fluentPut("customerIds", cards);
        });

        // Activates the pass on the card: the card's photos of that day become paid.
        server.route("/ai/card/activeCodeToUser", request -> {
            String user = request.user().getString("username");
            JSONObject pass = openPass(store, user, request.require("cardId"));
            JSONObject card = ownCard(store, user, request.require("customerId"));
            String shootOn = request.require("shootOn");
            pass.put("active", true);
            pass.put("PPCode", card.getString("code"));
            pass.put("bindOn", shootOn);
            for (JSONObject photo : photosOf(store, card.getString("code"))) {
                if (shootOn.equals(photo.getString("shootDate"))) {
                    photo.put("isPaid", true);
                }
            }
            return new JSONObject();
        });
    }

    private static JSONObject ownCard(Store store, String user, String code) throws ApiServer.ApiError {
        JSONObject card = store.find("cards", "code", code);
        if (card == null || !user.equals(card.getString("owner"))) {
            throw new ApiServer.ApiError(4041, "no such card");
        }
        return card;
    }

    private static JSONObject openPass(Store store, String user, String code) throws ApiServer.ApiError {
        JSONObject pass = store.find("passes", "code", code);
        if (pass == null || !user.equals(pass.getString("owner")) || pass.getBooleanValue("active")
                || pass.getBooleanValue("isExpired")) {
            throw new ApiServer.ApiError(4041, "no such pass");
        }
        return pass;
    }

    /**
     * The photos ("photos" in the data) that carry the card's code in their "codes".
     */
    private static java.util.List<JSONObject> photosOf(Store store, String code) {
        java.util.List<JSONObject> photos = new java.util.ArrayList<>();
        for (Object item : store.list("photos")) {
            JSONObject photo = (JSONObject) item;
            JSONArray codes = photo.getJSONArray("codes");
            if (codes != null && codes.contains(code)) {
                photos.add(photo);
            }
        }
        return photos;
    }

    static JSONObject withPhotos(Store store, JSONObject card) {
        JSONObject answer = new JSONObject(true);
        answer.putAll(card);
        answer.remove("owner");
        java.util.List<JSONObject> photos = photosOf(store, card.getString("code"));
        JSONArray urls = new JSONArray();
        int paid = 0;
        for (JSONObject photo : photos) {
            if (urls.size() < 2) {
                urls.add(photo.getJSONObject("thumbnail").getJSONObject("x512").getString("url"));
            }
            if (photo.getBooleanValue("isPaid")) {
                paid++;
            }
        }
        answer.put("photos", urls);
        answer.put("photoCount", String.valueOf(photos.size()));
        answer.put("payCount", String.valueOf(paid));
        return answer;
    }
}
