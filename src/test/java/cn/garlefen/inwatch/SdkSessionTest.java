/*
 * Checks SunCloud.asyncInit as an app would call it: a saved login survives a simulated process
 * restart, and a missing app id makes init report SDK_INIT_FAIL. A restart is imitated by clearing
 * UserManger's static singleton through reflection and nulling SunCloud.user_token. After that,
 * only what StoreUtil persisted remains. initResult records which init callback fired so the tests
 * can assert on it as text.
 */
package cn.garlefen.inwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import cn.garlefen.inwatch.bean.UserInfo;
import cn.garlefen.inwatch.manager.UserManger;

import com.google.gson.Gson;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// The SDK runs without the app's MyApp, which would init the SDK itself.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkSessionTest {
    private Context context;
    /**
     * Holds "ok" or "fail " plus the code from the latest init. It is cleared at the start of each
     * init.
     */
    private final StringBuilder initResult = new StringBuilder();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        forgetProcessState();
    }

    @Test
    public void storedSessionSurvivesRestart() throws Exception {
        // With nothing saved yet, init succeeds but leaves no session and no token.
        init("test-app", "test-key");
        assertEquals("ok", initResult.toString());
        assertFalse(UserManger.getInstance(context).isLogin());
        assertNull(SunCloud.user_token);

        // The user is built from JSON with only id, username and token set. saveLoginInfo is what
        // persists it for the next init to find.
        UserInfo user = new Gson().fromJson("{\"id\":\"u1\",\"username\":\"ann\",\"token\":\"tok-1\"}", UserInfo.class);
        UserManger.getInstance(context).saveLoginInfo(user);

        // a new process: nothing in memory, only what StoreUtil kept
        forgetProcessState();
        init("test-app", "test-key");
        // The second init must bring back both the token in user_token and the user in the new
        // singleton.
        assertTrue(UserManger.getInstance(context).isLogin());
        assertEquals("tok-1", SunCloud.user_token);
        assertEquals("u1", UserManger.getInstance(context).getUserInfo().getId());
    }

    @Test
    public void initWithoutKeysReportsFailure() {
        init(null, "test-key");
        // A null app id must call onFailure with SDK_INIT_FAIL as the code. The message is not
        // checked.
        assertEquals("fail " + SunCloud.CloudKitInitResultCallback.SDK_INIT_FAIL, initResult.toString());
    }

    private void init(String appId, String appKey) {
        initResult.setLength(0);
        // initResult is read right after this call returns, so the tests rely on the callback
        // having run by then.
        SunCloud.asyncInit(appId, appKey, "1.0", context, false, new SunCloud.CloudKitInitResultCallback() {
            @Override
            public void onSuccess() {
                initResult.append("ok");
            }

            @Override
            public void onFailure(String errMsg, int errCode) {
                initResult.append("fail ").append(errCode);
            }
        });
    }

    private static void forgetProcessState() throws Exception {
        // The singleton sits in a static field named instance. set with a null target clears it,
        // so the next getInstance builds a new manager.
        Field instance = UserManger.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SunCloud.user_token = null;
    }
}
