/*
 * Holds only string constants and no logic: each is a compile-time concatenation of BASE_URL and a
 * relative path, grouped by the area its name points to. HttpManager turns one into a request by
 * appending the access-token query and sending it as a POST.
 */
package cn.garlefen.inwatch.http;

/**
 * Addresses of the InWatch cloud calls. Every path hangs off {@link #BASE_URL}; no path carries a
 * query string, because HttpUtil appends the access token with "?".
 */
public class HttpUrlConfig {
    /**
     * Ends with a slash while no path starts with one, so BASE_URL + "user/login" gives one slash
     * between host and path; a path with a leading slash would yield a double slash.
     */
    public static final String BASE_URL = "http://cloud.inwatch.example/";

    // user
    public static final String URL_USER_REGISTER = BASE_URL + "user/register";
    /**
     * Constant expressions like these are inlined into the classes that use them, so after
     * changing BASE_URL or a path every user must be recompiled, not only this class.
     */
    public static final String URL_USER_LOGIN = BASE_URL + "user/login";
    public static final String URL_USER_LOGOUT = BASE_URL + "user/logout";
    public static final String URL_USER_RESET_PASSWORD = BASE_URL + "user/reset-password";
    public static final String URL_RESET_PASSWORD_BY_VERIFY = BASE_URL + "user/reset-password-by-verify";
    public static final String URL_USER_UPDATE_CLIENT = BASE_URL + "user/update-client";
    public static final String URL_UPDATE_USER_EXTRA_PROPERTY = BASE_URL + "user/update-extra-property";
    public static final String URL_THIRD_USER_LOGIN = BASE_URL + "user/third-login";
    public static final String URL_EDIT_SWITCH_PWD = BASE_URL + "user/edit-switch-pwd";
    /**
     * These two sit under the user heading but their paths start with verify/, not user/.
     */
    public static final String URL_POST_SEND_VERIFY = BASE_URL + "verify/send";
    public static final String URL_POST_CHECK_VERIFY = BASE_URL + "verify/check";

    // friends
    public static final String URL_POST_ADD_FRIEND = BASE_URL + "friend/add";
    /**
     * A GET in a constant name does not pick the method here: HttpManager sends every request as a
     * POST, whatever the name says.
     */
    public static final String URL_GET_FRIEND = BASE_URL + "friend/list";
    public static final String URL_POST_DEL_FRIEND = BASE_URL + "friend/delete";

    // devices and binds
    public static final String URL_DEVICE_BIND = BASE_URL + "device/bind";
    public static final String URL_DEVICE_UNBIND = BASE_URL + "device/unbind";
    public static final String URL_DEVICE_UNBIND_ALL = BASE_URL + "device/unbind-all";
    public static final String URL_DEVICE_CHANGE_ADMIN = BASE_URL + "device/change-admin";
    /**
     * device/change-special-admin is a path of its own, distinct from device/change-admin above
     * and group/change-admin below.
     */
    public static final String URL_POST_CHANGE_SPECIAL_ADMIN = BASE_URL + "device/change-special-admin";
    public static final String URL_DEVICE_GET_BIND_STATUS = BASE_URL + "device/bind-status";
    public static final String URL_DEVICE_GET_DEVICE = BASE_URL + "device/get";
    public static final String URL_GET_USER_DEVICES = BASE_URL + "device/user-devices";
    public static final String URL_GET_DEVICE_BIND_USERS = BASE_URL + "device/bind-users";
    /**
     * update-bind-nick here and update-binder-nick on the next line differ only in the "er"; they
     * are two separate paths, so check which one a caller uses.
     */
    public static final String URL_DEVICE_UPDATE_BIND_NICK = BASE_URL + "device/update-bind-nick";
    public static final String URL_POST_UPDATE_BINDER_NICK = BASE_URL + "device/update-binder-nick";
    public static final String URL_POST_EDIT_DEVICE_NICK = BASE_URL + "device/edit-nick";
    public static final String URL_DEVICE_GET_PROPERTY = BASE_URL + "device/property";
    public static final String URL_DEVICE_UPDATE_PROPERTY = BASE_URL + "device/update-property";
    /**
     * Maps to update-properties, plural, while the line above maps to update-property; the name
     * says MULTIPLE where the path says plural.
     */
    public static final String URL_DEVICE_UPDATE_MULTIPLE_PROPERTY = BASE_URL + "device/update-properties";
    public static final String URL_DEVICE_GET_LAST_POSITION = BASE_URL + "device/last-position";
    public static final String URL_DEVICE_GET_POSITION_HISTORY = BASE_URL + "device/position-history";
    /**
     * Two device/ friend paths, separate from the friend/ paths above.
     */
    public static final String URL_POST_ADD_FRIEND_TO_DEVICE = BASE_URL + "device/add-friend";
    public static final String URL_POST_DELETE_FRIEND_FROM_DEVICE = BASE_URL + "device/delete-friend";
    public static final String URL_PUSH_TO_DEVICE = BASE_URL + "device/push";
    public static final String URL_GET_VERSION = BASE_URL + "device/version";

    // device attributes and data
    public static final String URL_GET_ATTR_DATA = BASE_URL + "attr/get";
    /**
     * attr/all and attr/get are distinct calls; the data/ paths below sit under the same heading
     * but a different prefix.
     */
    public static final String URL_GET_ALL_ATTR_DATA = BASE_URL + "attr/all";
    public static final String URL_SET_ATTR_DATA = BASE_URL + "attr/set";
    public static final String URL_ADD_DATAS = BASE_URL + "data/add";
    public static final String URL_GET_DATAS = BASE_URL + "data/list";

    // fences
    public static final String URL_POST_ADD_GURAD = BASE_URL + "fence/add";
    /**
     * The names in this group spell GURAD or GUARD, but every path is under fence/, so search by
     * path to find all four.
     */
    public static final String URL_POST_UPDATE_GURAD = BASE_URL + "fence/update";
    public static final String URL_POST_DEL_GUARD = BASE_URL + "fence/delete";
    public static final String URL_POST_GET_GUARD_DATA = BASE_URL + "fence/list";

    // groups
    public static final String URL_POST_ADD_GROUP = BASE_URL + "group/add";
    public static final String URL_POST_REMOVE_GROUP = BASE_URL + "group/remove";
    public static final String URL_GET_GROUPS = BASE_URL + "group/list";
    public static final String URL_POST_GROUP_CHANGE_ADMIN = BASE_URL + "group/change-admin";
    public static final String URL_POST_ADD_GROUP_CLIENT = BASE_URL + "group/add-client";
    public static final String URL_POST_REMOVE_GROUP_CLIENT = BASE_URL + "group/remove-client";
    public static final String URL_GET_GROUP_CLIENT = BASE_URL + "group/clients";
    public static final String URL_GET_GROUP_USER_CLIENTS = BASE_URL + "group/user-clients";
    public static final String URL_UPDATE_GROUP_CLIENT_PROPERTY = BASE_URL + "group/update-client-property";
    public static final String URL_POST_ADD_GROUP_DEVICE = BASE_URL + "group/add-device";
    public static final String URL_POST_DEVICE_OUT_FROM_GROUP = BASE_URL + "group/device-out";
    public static final String URL_GET_DEVICE_GROUPS = BASE_URL + "group/device-groups";
    public static final String URL_GET_DEFAULT_DEVICE_GROUP = BASE_URL + "group/default";
    /**
     * group/default and group/create-default are separate paths, as are bind-create and
     * unbind-remove below.
     */
    public static final String URL_POST_CREATE_DEFAULT_DEVICE_GROUP = BASE_URL + "group/create-default";
    public static final String URL_POST_BIND_CREATE_GROUP = BASE_URL + "group/bind-create";
    public static final String URL_POST_UNBIND_REMOVE_GROUP = BASE_URL + "group/unbind-remove";

    // messages, pictures, files
    public static final String URL_GET_MESSAGE = BASE_URL + "message/list";
    public static final String URL_DEL_MESSAGE = BASE_URL + "message/delete";
    public static final String URL_GET_IMGS = BASE_URL + "img/list";
    public static final String URL_DEL_IMGS = BASE_URL + "img/delete";
    /**
     * The only file/ path; the rest of this group is under message/ and img/.
     */
    public static final String URL_POST_UPLOAD_FILE = BASE_URL + "file/upload";
}
