/*
 * Holds SDK settings and the user token in static fields and sets up storage, optional push and
 * the HTTP layer in one synchronized call. That call reports the outcome through a callback before
 * returning.
 */
package cn.garlefen.inwatch;

import android.content.Context;

import cn.garlefen.inwatch.http.HttpUtil;
import cn.garlefen.inwatch.manager.PushManager;
import cn.garlefen.inwatch.manager.UserManger;
import cn.garlefen.inwatch.util.StoreUtil;

public class SunCloud {
    public static String appId;
    public static String appKey;
    public static String appVersion;
    public static String user_token;
    public static String uuid;
    private static Context mContext;
    static SunCloud sInstance;
    private static CloudKitInitResultCallback callback;

    /**
     * Lazily creates one instance; asyncInit keeps all its state in static fields and does not use
     * it.
     */
    public static SunCloud getInstance() {
        if (sInstance == null) {
            sInstance = new SunCloud();
        }
        return sInstance;
    }


    /**
     * Runs on the caller's thread; initCallback hears the outcome before this returns (missing
     * keys give onFailure with SDK_INIT_FAIL).
     */
    public static synchronized void asyncInit(final String appId, final String appKey, final String appVersion, final Context context,
                                       boolean push, final CloudKitInitResultCallback initCallback) {
        StoreUtil.init(context);
        // These fields are set before HTTP init, so they stay set even when init fails.
        SunCloud.appId = appId;
        SunCloud.appKey = appKey;
        SunCloud.appVersion = appVersion;
        callback = initCallback;
        mContext = context;
        // Push is set up before HTTP init and is not undone if that init fails.
        if (push)
            pushManagerInit(context);
        try {
            HttpUtil.getInstance(context).init(appId, appKey, SunCloud.appVersion);
        } catch (RuntimeException e) {
            // Any RuntimeException from HTTP init gives this fixed message and code 12001;
            // user_token is left as it was.
            if (initCallback != null)
                initCallback.onFailure("appId, appKey and appVersion are required", CloudKitInitResultCallback.SDK_INIT_FAIL);
            return;
        }
        // With no stored user, getUserInfo gives an empty UserInfo, so user_token becomes null.
        if (UserManger.getInstance(context).getUserInfo() != null)
            user_token = UserManger.getInstance(context).getUserInfo().getToken();
        // Reached only after HTTP init succeeded; a null callback is allowed on every path.
        if (initCallback != null)
            initCallback.onSuccess();
    }


    public static void pushManagerInit(Context context) {
        PushManager.getInstance(context);
    }


    /**
     * For each asyncInit call, a non-null callback receives at most one of onSuccess or onFailure.
     */
    public interface CloudKitInitResultCallback {
        int SDK_INIT_FAIL = 12001;

        void onSuccess();

        void onFailure(String errMsg, int errCode);
    }
}
