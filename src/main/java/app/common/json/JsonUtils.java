package app.common.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Getters that give 0, false or null for an absent or null key, and throw on a value of the
 * wrong type.
 */
public class JsonUtils {

    public static long getLong(JSONObject object, String key) throws JSONException {
        return object.isNull(key) ? 0L : object.getLong(key);
    }

    public static int getInt(JSONObject object, String key) throws JSONException {
        return object.isNull(key) ? 0 : object.getInt(key);
    }

    public static double getDouble(JSONObject object, String key) throws JSONException {
        return object.isNull(key) ? 0.0 : object.getDouble(key);
    }

    public static String getString(JSONObject object, String key) throws JSONException {
        return object.isNull(key) ? null : object.getString(key);
    }

    public static boolean getBoolean(JSONObject object, String key) throws JSONException {
        return !object.isNull(key) && object.getBoolean(key);
    }
}
