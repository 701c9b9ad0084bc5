/*
 * Holds the full addresses the app posts to, each built by appending a path to one base, so
 * changing the host means changing only BASE.
 */
package com.ixroto.abortion.http;

/**
 * Addresses of the account server.
 */
public class ApiUrls {
    /**
     * The trailing slash is needed because each path is appended without one.
     */
    private static final String BASE = "http://account.doorbell.example/";

    /** Sends a verification code to a phone: account, type (1 register, 2 reset), time, sign. */
    public static final String SEND_CODE = BASE + "user/send_code";
    /** Checks a code: account, code, and password when registering. */
    public static final String VERIFY_CODE = BASE + "user/verify_code";
    public static final String LOGIN = BASE + "user/login";
    public static final String RESET_PASSWORD = BASE + "user/reset_password";
    public static final String CHANGE_PWD_URL = BASE + "user/change_password";
    public static final String FEEDBACK_URL = BASE + "feedback";
    public static final String APP_VERSION = BASE + "app/version";
}
