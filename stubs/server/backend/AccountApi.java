/*
 * Part of the backend stand-in (see ApiServer): the account endpoints.
 */
package backend;

class AccountApi {

    static void register(ApiServer server) {
    }
}
