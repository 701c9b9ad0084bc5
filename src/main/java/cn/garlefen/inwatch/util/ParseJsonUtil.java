/*
 * Parses the response text on every call and returns either its error or its payload converted by
 * Gson. All readers go through parse, which turns null, malformed or non-object text into null,
 * and then through result, which strips the envelope. Bad input therefore shows up as null, an
 * empty list or a code -1 error rather than an exception. The singleton only holds the Gson used
 * for payloads.
 */
package cn.garlefen.inwatch.util;

import cn.garlefen.inwatch.bean.HttpError;
import cn.garlefen.inwatch.bean.UserInfo;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the cloud's response envelope. A success is {"result": payload} (the payload may be an
 * object, an array, a string, a number or a boolean, or be absent); an error is
 * {"error": {"code": int, "message": "...", "detail": ...}}.
 */
public class ParseJsonUtil {
    private static final String RESULT = "result";
    private static final String ERROR = "error";
    private static ParseJsonUtil instance;
    private final Gson gson = new Gson();

    public static synchronized ParseJsonUtil getInstance() {
        if (instance == null) {
            instance = new ParseJsonUtil();
        }
        return instance;
    }

    /**
     * True when the text is a JSON object without an "error" member.
     */
    public static boolean praseJson(String json) {
        // A non-object text such as an array gives false, because parse returns null for it. A
        // body with both result and error also gives false.
        JsonObject object = parse(json);
        return object != null && !object.has(ERROR);
    }

    /**
     * The envelope's error; a body that is no envelope at all gives code -1. Never null.
     */
    public static HttpError praseError(String json) {
        JsonObject object = parse(json);
        HttpError error = null;
        if (object != null && object.has(ERROR) && object.get(ERROR).isJsonObject()) {
            try {
                // This is a static method, so it builds its own Gson rather than using the
                // instance's. An error member that does not fit HttpError leaves error null.
                error = new Gson().fromJson(object.get(ERROR), HttpError.class);
            } catch (RuntimeException ignored) {
                // handled below, as for a body that is no envelope
            }
        }
        // Example: "[]" parses to an array, not an object, so this gives code -1 with the message
        // "invalid response: []".
        if (error == null) {
            error = new HttpError();
            error.setCode(-1);
            error.setMessage("invalid response: " + json);
        }
        return error;
    }

    public static UserInfo getUser(String json) {
        return getInstance().getResult(json, UserInfo.class);
    }

    /**
     * The payload as one object of the given class, or null when there is none.
     */
    public <T> T getResult(String json, Class<T> clazz) {
        JsonElement result = result(json);
        if (result == null) {
            return null;
        }
        try {
            // A payload Gson cannot map to clazz, such as an array for an object class, comes back
            // as null just like a missing payload.
            return gson.fromJson(result, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The payload as the given generic type (for example a TypeToken's Map&lt;String, Integer&gt;),
     * or null when there is none.
     */
    public <T> T getResult(String json, Type type) {
        JsonElement result = result(json);
        if (result == null) {
            return null;
        }
        try {
            // Same as the Class variant, but keeps the generic arguments that a plain Class loses
            // to erasure.
            return gson.fromJson(result, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The payload array as a list of the given class; empty when the payload is no array.
     */
    public <T> List<T> getResults(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        JsonElement result = result(json);
        // An object or primitive payload gives an empty list, not a list of one element.
        if (result != null && result.isJsonArray()) {
            for (JsonElement item : result.getAsJsonArray()) {
                // Each element is converted on its own. Unlike getResult, a conversion failure
                // here is not caught and reaches the caller.
                list.add(gson.fromJson(item, clazz));
            }
        }
        return list;
    }

    /**
     * The payload array as a list of maps (each one a Map&lt;String, Object&gt;); the raw Map
     * element type is the one DeviceAction.getDeviceDatas hands on.
     */
    @SuppressWarnings("rawtypes")
    public List<Map> getMapList(String json) {
        return getResults(json, Map.class);
    }

    private static JsonElement result(String json) {
        JsonObject object = parse(json);
        // Example: {"result": null} and {"ok": 1} both give null, as does {"result": 5, "error":
        // {}}. {"result": [1,2]} gives the array.
        if (object == null || object.has(ERROR) || !object.has(RESULT) || object.get(RESULT).isJsonNull()) {
            return null;
        }
        return object.get(RESULT);
    }

    private static JsonObject parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            // A JSON null, array or primitive is no envelope, so it maps to null just as a syntax
            // error does.
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
