/*
 * Part of the backend stand-in (see ApiServer): what only the older screens ask for.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

class LegacyApi {

    static void register(ApiServer server) {
        // Sets the token's user's password (md5) to password; 400 when rePassword differs from it.
        server.route("/ai/user/updatePassword", request -> {
            JSONObject user = request.user();
            String password = request.require("password");
            if (!password.equals(request.require("rePassword"))) {
                throw new ApiServer.ApiError(400, "the passwords differ");
            }
            user.put("password", password);
            return null;
        });
    }
}
