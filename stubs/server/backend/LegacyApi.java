/*
 * Part of the backend stand-in (see ApiServer): what only the older screens ask for.
 */
package backend;

class LegacyApi {

    static void register(ApiServer server) {
    }
}
