/*
 * Part of the backend stand-in (see ApiServer): the card endpoints.
 */
package backend;

class CardApi {

    static void register(ApiServer server) {
    }
}
