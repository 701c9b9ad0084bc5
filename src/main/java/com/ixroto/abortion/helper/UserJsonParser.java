/*
 * Turns server answer strings into status and code texts and into MyUser and DoorBellUser objects.
 * Each method parses the whole string again with org.json. A parse failure becomes a fallback
 * value, "" or null, instead of an exception. No method looks at another's result, so checking the
 * status is left to the caller.
 */
package com.ixroto.abortion.helper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixroto.abortion.model.DeviceBean;
import com.ixroto.abortion.model.DoorBellUser;
import com.ixroto.abortion.model.MyUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the answers of the account and doorbell servers. Every answer is a JSON object with
 * "status" ("success" or "failure") and, on failure, a "code"; a login adds "uid", a doorbell
 * login adds the doorbell user's "id" and "devices" (objects with device_name, alias,
 * device_anychat_id, isOnLine).
 */
public class UserJsonParser {

    /**
     * The "status" of an answer, or "" when it has none or is not JSON.
     */
    public static String parseStatus(String json) {
        return field(json, "status");
    }

    /**
     * The "code" of an answer, or "" when it has none or is not JSON.
     */
    public static String parseCode(String json) {
        return field(json, "code");
    }

    /**
     * The account server's user from a login answer, or null when the answer is not JSON.
     */
    public static MyUser parseMyUser(String account, String password, String json) {
        try {
            // The status is not checked here: a failure answer that is still valid JSON gives a
            // user whose uid is "".
            return new MyUser(account, password, new JSONObject(json).optString("uid", ""));
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    /**
     * The doorbell account and its doorbells from a doorbell login answer, or null when the
     * answer is not JSON.
     */
    public static DoorBellUser parseDoorBellUser(String account, String password, String json) {
        try {
            JSONObject object = new JSONObject(json);
            // A missing or non-array "devices" gives null here and so an empty list below, never a
            // null list.
            JSONArray array = object.optJSONArray("devices");
            List<DeviceBean> devices = array == null ? new ArrayList<DeviceBean>()
                    : new Gson().<List<DeviceBean>>fromJson(array.toString(),
                    new TypeToken<ArrayList<DeviceBean>>() {}.getType());
            // optInt yields 0 when "id" is absent or is not a number.
            return new DoorBellUser(object.optInt("id"), account, password, devices);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    private static String field(String json, String name) {
        try {
            // optString also turns a non-string value into its text, so a numeric code such as
            // 1001 comes back as "1001".
            return new JSONObject(json).optString(name, "");
        } catch (JSONException | NullPointerException e) {
            return "";
        }
    }
}
