// Stand-in for Tauri's JSObject: a JSON object whose calls throw no checked exception.
package app.tauri.plugin;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JSObject extends JSONObject {
    public JSObject() {
    }

    public JSObject(String json) {
        try {
            JSONObject parsed = new JSONObject(json);
            for (Iterator<String> keys = parsed.keys(); keys.hasNext(); ) {
                String key = keys.next();
                super.put(key, parsed.get(key));
            }
        } catch (JSONException e) {
            // Malformed JSON surfaces here as IllegalArgumentException, whereas Tauri's JSObject
            // lets the JSONException through.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /** The string under key, or null when there is none. */
    public String a(String key) {
        Object value = opt(key);
        return value instanceof String ? (String) value : null;
    }

    @Override
    public JSObject put(String key, boolean value) {
        return putUnchecked(key, value);
    }

    public JSObject put(String key, String value) {
        return putUnchecked(key, value);
    }

    private JSObject putUnchecked(String key, Object value) {
        try {
            super.put(key, value);
            return this;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
