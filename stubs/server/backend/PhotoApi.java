/*
 * Part of the backend stand-in (see ApiServer): the photo endpoints (a card's photos and the park's
 * shared photos, keyword search, faces found on the photos, binding a face to a card, binding cards
 * and searching photos by a face picture, removing photos from a card).
 *
 * Data ("photos" and "faces" lists): a photo is sent as stored. Besides the fields the app reads
 * (_id, parkName, mimeType, isPaid, offlineOnly, thumbnail, originalInfo, WMP4) it has siteId,
 * shootDate ("yyyy.MM.dd"), codes (the cards it belongs to), faceIds (the faces on it), keywords
 * (numbers printed on it), shared (shown to every visitor of the park) and, once set, removedFrom
 * (the cards it was taken off, also when it came with a face). A face has _id, siteId,
 * date ("yyyy.MM.dd"), url and codes (the cards it is bound to). A face picture matches a face when
 * its bytes are those of the face's image as this server serves it (see ApiServer.placeholderImage).
 * A card belongs to the user in its "owner" (see CardApi).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

class PhotoApi {

    static void register(ApiServer server) {
        Store store = server.store;

        // With code: the card's photos, those linked to it and those showing a face bound to it;
        // without: the park's shared photos. siteId and shootDate narrow the list when sent. One page
        // of limit photos (all when useLimit is not true), pageNum counted from 1.
        server.route("/ai/photo/listPhotos", request -> {
            request.user();
            String code = request.param("code");
            String siteId = request.param("siteId");
            String shootDate = request.param("shootDate");
            JSONArray photos = new JSONArray();
            for (Object item : store.list("photos")) {
                JSONObject photo = (JSONObject) item;
                boolean wanted = code == null ? photo.getBooleanValue("shared") : ofCard(store, photo, code);
                if (wanted && (siteId == null || siteId.equals(photo.getString("siteId")))
                        && (shootDate == null || shootDate.equals(photo.getString("shootDate")))) {
                    photos.add(photo);
                }
            }
            return page(photos, request);
        });

        // The park's shared photos that carry the keyword.
        server.route("/ai/photo/searchSharePhotosBySiteId", request -> {
            request.user();
            String siteId = request.require("siteId");
            String keyword = request.require("keyword").trim();
            JSONArray photos = new JSONArray();
            for (Object item : store.list("photos")) {
                JSONObject photo = (JSONObject) item;
                JSONArray keywords = photo.getJSONArray("keywords");
                if (siteId.equals(photo.getString("siteId")) && photo.getBooleanValue("shared") && keywords.contains(keyword)) {
                    photos.add(photo);
                }
            }
            return page(photos, request);
        });

        // Takes the photos photoIds ("id1,id2") off the card code, also those that came with a bound
        // face (kept in removedFrom); 4043 when one is not the card's.
        server.route("/ai/photo/removePhotosFromPP", request -> {
            request.user();
            String code = request.require("code");
            List<String> ids = Arrays.asList(request.require("photoIds").split(","));
            for (String id : ids) {
                JSONObject photo = store.find("photos", "_id", id);
                if (photo == null || !ofCard(store, photo, code)) {
                    throw new ApiServer.ApiError(4043, "no photo " + id + " on " + code);
                }
            }
            for (String id : ids) {
                JSONObject photo = store.find("photos", "_id", id);
                photo.getJSONArray("codes").remove(code);
                if (photo.getJSONArray("removedFrom") == null) {
                    photo.put("removedFrom", new JSONArray());
                }
                photo.getJSONArray("removedFrom").add(code);
            }
            return new JSONObject();
        });

        // The faces found on the park's photos of that day ("yyyy/MM/dd"); bind tells whether the face
        // is bound to the card code.
        server.route("/ai/face/getFacesOfCard", request -> {
            request.user();
            String siteId = request.require("siteId");
            String code = request.require("code");
            String date = request.require("date").replace('/', '.');
            JSONArray faces = new JSONArray();
            for (Object item : store.list("faces")) {
                JSONObject face = (JSONObject) item;
                if (siteId.equals(face.getString("siteId")) && date.equals(face.getString("date"))) {
                    faces.add(new JSONObject(true).fluentPut("_id", face.getString("_id")).fluentPut("url", face.getString("url"))
                            .fluentPut("bind", face.getJSONArray("codes").contains(code)));
                }
            }
            return faces;
        });

        // Binds the face faceId to the card code when the picture file matches it; 4043 when not.
        server.route("/ai/face/bindFaceToCode", request -> {
            request.user();
            String code = request.require("code");
            JSONObject face = store.find("faces", "_id", request.require("faceId"));
            if (face == null || !matches(face, request.file("file"))) {
                throw new ApiServer.ApiError(4043, "face not matched");
            }
            if (!face.getJSONArray("codes").contains(code)) {
                face.getJSONArray("codes").add(code);
            }
            return new JSONObject();
        });

        // Binds to the user the free cards that a face matching the picture file is bound to; 4043 when
        // no face matches.
        server.route("/ai/face/bindCardsByImage", request -> {
            String user = request.user().getString("username");
            boolean matched = false;
            for (Object item : store.list("faces")) {
                JSONObject face = (JSONObject) item;
                if (matches(face, request.file("file"))) {
                    matched = true;
                    for (Object code : face.getJSONArray("codes")) {
                        JSONObject card = store.find("cards", "code", code);
                        if (card != null && card.getString("owner") == null) {
                            card.put("owner", user);
                        }
                    }
                }
            }
            if (!matched) {
                throw new ApiServer.ApiError(4043, "face not matched");
            }
            return new JSONObject();
        });

        // The park's photos that show a face matching the picture file (none when no face matches).
        server.route("/ai/face/searchPhotosByImage", request -> {
            request.user();
            String siteId = request.require("siteId");
            JSONArray photos = new JSONArray();
            for (Object item : store.list("photos")) {
                JSONObject photo = (JSONObject) item;
                JSONArray faceIds = photo.getJSONArray("faceIds");
                if (!siteId.equals(photo.getString("siteId"))) {
                    continue;
                }
                for (Object faceId : faceIds) {
                    JSONObject face = store.find("faces", "_id", faceId);
                    if (face != null && matches(face, request.file("file"))) {
                        photos.add(photo);
                        break;
                    }
                }
            }
            return photos;
        });
    }

    /**
     * The photo is linked to the card, or shows a face bound to it, and was not removed from it.
     */
    private static boolean ofCard(Store store, JSONObject photo, String code) {
        JSONArray removed = photo.getJSONArray("removedFrom");
        if (removed != null && removed.contains(code)) {
            return false;
        }
        if (photo.getJSONArray("codes").contains(code)) {
            return true;
        }
        for (Object faceId : photo.getJSONArray("faceIds")) {
            JSONObject face = store.find("faces", "_id", faceId);
            if (face != null && face.getJSONArray("codes").contains(code)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(JSONObject face, byte[] picture) {
        return picture != null && Arrays.equals(picture, ApiServer.placeholderImage("/" + face.getString("url")));
    }

    /**
     * Page pageNum (from 1) of limit photos when useLimit is true, else all of them as page 1.
     */
    private static JSONObject page(JSONArray photos, ApiServer.Request request) {
        boolean useLimit = "true".equals(request.param("useLimit"));
        int limit = useLimit ? Integer.parseInt(request.param("limit")) : Math.max(1, photos.size());
        int pageNum = useLimit && request.param("pageNum") != null ? Integer.parseInt(request.param("pageNum")) : 1;
        int from = Math.min(photos.size(), (pageNum - 1) * limit);
        JSONObject page = new JSONObject(true);
        page.put("photos", new JSONArray(photos.subList(from, Math.min(photos.size(), from + limit))));
        page.put("pageNum", pageNum);
        page.put("totalPage", (photos.size() + limit - 1) / limit);
        return page;
    }
}
