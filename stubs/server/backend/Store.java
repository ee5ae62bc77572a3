/*
 * State of the backend stand-in (see ApiServer): the JSON data of stubs/server/data/*.json, merged
 * into one object and changed by the requests while the server runs.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Each data file holds one JSON object; the top-level lists of all files are joined by name. The
 * folder is stubs/server/data, or the one that the system property stub.data names.
 */
public class Store {
    public final JSONObject data = new JSONObject(true);
    private final Map<String, String> tokens = new HashMap<>();

    Store() throws IOException {
        File[] files = new File(System.getProperty("stub.data", "stubs/server/data")).listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) {
            throw new IOException("no data folder: run from the project's root or set stub.data");
        }
        Arrays.sort(files);
        for (File file : files) {
            JSONObject part = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Feature.OrderedField);
            for (String key : part.keySet()) {
                Object value = part.get(key);
                if (value instanceof JSONArray && data.get(key) instanceof JSONArray) {
                    data.getJSONArray(key).addAll((JSONArray) value);
                } else {
                    data.put(key, value);
                }
            }
        }
    }

    /**
     * The named top-level list; an empty one is made when the data has none.
     */
    public JSONArray list(String name) {
        if (!(data.get(name) instanceof JSONArray)) {
            data.put(name, new JSONArray());
        }
        return data.getJSONArray(name);
    }

    /**
     * The first entry of the list whose field has the value, or null.
     */
    public JSONObject find(String list, String field, Object value) {
        for (Object item : list(list)) {
            JSONObject entry = (JSONObject) item;
            if (value != null && value.toString().equals(entry.getString(field))) {
                return entry;
            }
        }
        return null;
    }

    /**
     * A new token for the user with this "username"; the user's later requests carry it.
     */
    public String issueToken(String username) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, username);
        return token;
    }

    public JSONObject userByToken(String token) {
        return token == null ? null : find("users", "username", tokens.get(token));
    }
}
