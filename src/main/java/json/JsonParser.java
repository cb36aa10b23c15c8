/*
 * Builds a new Gson for every call and maps the JSON text onto the given class.
 */
package json;

import com.google.gson.Gson;

public final class JsonParser {
    public <T> T parse(Class<T> type, String json) {
        return new Gson().fromJson(json, type);
    }
}
