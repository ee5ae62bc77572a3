/*
 * Part of the backend stand-in (see ApiServer): the photo endpoints.
 */
package backend;

class PhotoApi {

    static void register(ApiServer server) {
    }
}
