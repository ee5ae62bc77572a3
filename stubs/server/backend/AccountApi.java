/*
 * Part of the backend stand-in (see ApiServer): the account endpoints (log-in, sign-up, SMS codes,
 * password mail, the user's data, profile, account deletion) and the app version.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;

class AccountApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(ApiServer server) {
        Store store = server.store;

        // username and password (md5) of a user → {token}; 4014 for no such user, 4011 for a wrong password.
        server.route("/ai/user/login", request -> {
            JSONObject user = store.find("users", "username", request.require("username"));
            if (user == null) {
                throw new ApiServer.ApiError(4014, "no such user");
            }
            if (!user.getString("password").equals(request.require("password"))) {
                throw new ApiServer.ApiError(4011, "wrong password");
            }
            return token(store, user);
        });

        // A new user with username and password (md5); 4012 when the username is taken.
        server.route("/ai/user/register", request -> {
            String username = request.require("username");
            if (store.find("users", "username", username) != null) {
                throw new ApiServer.ApiError(4012, "already registered");
            }
            JSONObject user = newUser(store, username);
            user.put("password", request.require("password"));
            user.put("email", username.contains("@") ? username : "");
            return null;
        });

        // Issues a 6-digit code for phone (dial code + number), keeps it in "smsCodes" and prints it.
        server.route("/ai/user/sendSMS", request -> {
            String phone = request.require("phone");
            store.list("smsCodes").remove(store.find("smsCodes", "phone", phone));
            JSONObject sms = new JSONObject(true);
            sms.put("phone", phone);
            sms.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
            store.list("smsCodes").add(sms);
            System.out.println("SMS code for " + phone + ": " + sms.getString("code"));
            return null;
        });

        // Logs in, or signs up and logs in, the phone username with the code sent to areaCode+username; 4013 for a wrong code.
        server.route("/ai/user/quickLogin", request -> {
            String username = request.require("username");
            JSONObject sms = store.find("smsCodes", "phone", request.param("areaCode") + username);
            if (sms == null || !sms.getString("code").equals(request.require("vcode"))) {
                throw new ApiServer.ApiError(4013, "wrong code");
            }
            store.list("smsCodes").remove(sms);
            JSONObject user = store.find("users", "username", username);
            if (user == null) {
                user = newUser(store, username);
                user.put("mobile", username);
            }
            return token(store, user);
        });

        // Sends (records in "resetMails") the mail to reset the password of username; 4014 for no such user.
        server.route("/ai/user/sendemailpwd", request -> {
            String username = request.require("username");
            if (store.find("users", "username", username) == null) {
                throw new ApiServer.ApiError(4014, "no such user");
            }
            JSONObject mail = new JSONObject(true);
            mail.put("to", username);
            mail.put("lg", request.param("lg"));
            store.list("resetMails").add(mail);
            return null;
        });

        // The user of the token: the profile, the cards it owns (PPCodes) and its one-day passes (buyedCodesCount).
        server.route("/ai/user/getUserInfo", request -> {
            JSONObject user = request.user();
            JSONObject info = new JSONObject(true);
            for (String field : new String[]{"name", "gender", "email", "mobile", "birthday", "country"}) {
                info.put(field, user.get(field));
            }
            JSONArray cards = new JSONArray();
            for (Object item : store.list("cards")) {
                JSONObject card = (JSONObject) item;
                if (user.getString("username").equals(card.getString("owner"))) {
                    JSONObject counted = CardApi.withPhotos(store, card);
                    cards.add(new JSONObject(true).fluentPut("code", card.getString("code"))
                            .fluentPut("bindOn", card.getString("bindOn"))
                            .fluentPut("cardBagPPUrl", card.getString("cardBagPPUrl"))
                            .fluentPut("allCount", counted.getIntValue("photoCount"))
                            .fluentPut("paidCount", counted.getIntValue("payCount")));
                }
            }
            JSONArray passes = new JSONArray();
            for (Object item : store.list("passes")) {
                JSONObject pass = (JSONObject) item;
                if (user.getString("username").equals(pass.getString("owner"))) {
                    JSONObject answer = new JSONObject(true);
                    answer.putAll(pass);
                    answer.remove("owner");
                    passes.add(answer);
                }
            }
            info.put("PPCodes", cards);
            info.put("buyedCodesCount", passes);
            return info;
        });

        // Saves the profile fields sent; the country comes as address ("name-code").
        server.route("/ai/user/updateUser", request -> {
            JSONObject user = request.user();
            for (String field : new String[]{"name", "email", "mobile", "birthday"}) {
                if (request.param(field) != null) {
                    user.put(field, request.param(field));
                }
            }
            if (request.param("gender") != null) {
                user.put("gender", Integer.parseInt(request.param("gender")));
            }
            if (request.param("address") != null) {
                user.put("country", request.param("address"));
            }
            return null;
        });

        // Deletes the account of the token.
        server.route("/ai/bakuser/logout", request -> {
            store.list("users").remove(request.user());
            return null;
        });

        // The newest app version ("version" of the data), its download urls pointing at this server.
        server.route("/ai/version/geAndroidUp", request -> {
            JSONObject version = (JSONObject) store.data.getJSONObject("version").clone();
            JSONArray channels = new JSONArray();
            for (Object item : version.getJSONArray("downloadChannel")) {
                JSONObject channel = new JSONObject(true);
                channel.put("downloadUrl", server.url() + ((JSONObject) item).getString("downloadUrl"));
                channels.add(channel);
            }
            version.put("downloadChannel", channels);
            return version;
        });
    }

    private static JSONObject token(Store store, JSONObject user) {
        JSONObject result = new JSONObject(true);
        result.put("token", store.issueToken(user.getString("username")));
        return result;
    }

    /**
     * A user with an empty profile: no gender (-1), no country, the birthday that the app's picker starts at.
     */
    private static JSONObject newUser(Store store, String username) {
        JSONObject user = new JSONObject(true);
        user.put("username", username);
        user.put("name", "");
        user.put("gender", -1);
        user.put("email", "");
        user.put("mobile", "");
        user.put("birthday", "1970-01-01");
        user.put("country", "");
        store.list("users").add(user);
        return user;
    }
}
