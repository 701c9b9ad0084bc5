/*
 * Shared constants; only the stored-user key is defined.
 */
package cn.garlefen.inwatch.util;

public class ConstCode {
    /**
     * StoreUtil key of the logged-in user, kept as the JSON of a UserInfo.
     */
    public static final String STORAGE_USERINFO_KEY = "inwatch_userinfo";
}
