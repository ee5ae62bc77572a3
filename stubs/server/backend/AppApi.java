/*
 * Part of the backend stand-in (see ApiServer): the start screen's advert.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

class AppApi {

    static void register(ApiServer server) {
        // The first advert of the data, or an empty object when there is none.
        server.route("/ai/version/getAdvert", request -> {
            Object advert = server.store.list("adverts").isEmpty() ? null : server.store.list("adverts").get(0);
            return advert == null ? new JSONObject() : advert;
        });
    }
}
