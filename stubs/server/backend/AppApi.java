/*
 * Part of the backend stand-in (see ApiServer): the start screen's advert.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class AppApi {

    static void register(ApiServer server) {
        // The first advert of the data, or an empty object when there is none.
        server.route("/ai/version/getAdvert", request -> {
            JSONArray adverts = server.store.list("adverts");
            return adverts.isEmpty() ? new JSONObject() : adverts.get(0);
        });
    }
}
