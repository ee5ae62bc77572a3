/*
 * Part of the backend stand-in (see ApiServer): the shop endpoints.
 */
package backend;

class ShopApi {

    static void register(ApiServer server) {
    }
}
