/*
 * Tests the hall screen and the call handling in AppGlobals against the test AnyChatCoreSDK, whose
 * friend status, room, cameras and answered calls the tests read directly. Before each test, setUp
 * resets the SDK, parses two doorbells with ids 11 and 12 into the global DoorBellUser, sets local
 * user 7 and initialises AppGlobals. The first test checks the list and its online states. The
 * second plays a call from doorbell 11, a second call from 12 while it runs, and the hangup.
 */
package com.ixroto.abortion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixroto.abortion.R;
import com.ixroto.abortion.adapter.anychat.AnyChatUserInfoAdapter;
import com.ixroto.abortion.common.AppGlobals;
import com.ixroto.abortion.fragment.dialogfragment.DeviceDialogFragment;
import com.ixroto.abortion.model.DeviceBean;
import com.ixroto.abortion.model.DoorBellUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HallActivityTest {
    private Context app;
    private AnyChatCoreSDK sdk;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // reset comes before getInstance so each test gets an SDK with no users, calls or room
        // left over from an earlier test.
        AnyChatCoreSDK.reset();
        sdk = AnyChatCoreSDK.getInstance(app);
        List<DeviceBean> bells = new Gson().fromJson("[{device_name:'D1',alias:'Front',device_anychat_id:11},"
                + "{device_name:'D2',alias:'Back',device_anychat_id:12}]", new TypeToken<List<DeviceBean>>() {}.getType());
        AppGlobals.doorBellUser = new DoorBellUser(1, "u", "p", bells);
        AppGlobals.localUserId = 7;
        AppGlobals.getInstance(app).init();
    }

    /**
     * Forces a 480×800 measure and layout before the lookup, because RecyclerView binds view
     * holders only during layout and findViewHolderForAdapterPosition would otherwise return null.
     */
    private static String status(RecyclerView rv, int row) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return ((TextView) rv.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_status)).getText().toString();
    }

    @Test
    public void listsDoorbellsWithOnlineStateRefreshesAndOpensTheDeviceDialog() {
        // The info listener is set and doorbell 11 is marked online before the hall opens, so the
        // first row starts online and the row for 12 starts offline.
        sdk.SetUserInfoEvent(new AnyChatUserInfoAdapter(app) {});
        AnyChatCoreSDK.peerFriendStatus(11, 1);
        HallActivity hall = Robolectric.buildActivity(HallActivity.class).setup().get();
        RecyclerView rv = hall.findViewById(R.id.rv_content);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("在线", status(rv, 0));
        assertEquals("离线", status(rv, 1));

        // Doorbell 12 comes online only after the screen is up; idling the main looper lets the
        // list refresh before the second row is read again.
        AnyChatCoreSDK.peerFriendStatus(12, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("在线", status(rv, 1));

        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking a row must show DeviceDialogFragment under the tag "DeviceDialogFragment", with
        // the clicked DeviceBean stored under the argument "user".
        DeviceDialogFragment dialog = (DeviceDialogFragment) hall.getSupportFragmentManager().findFragmentByTag("DeviceDialogFragment");
        assertEquals("D1", ((DeviceBean) dialog.getArguments().getSerializable("user")).getDevice_name());
    }

    @Test
    public void callHelperAcceptsADoorbellAnswersBusyDuringTheCallAndEndsIt() {
        AppGlobals calls = AppGlobals.getInstance(app);
        // A request followed by a start for user 11 in room 5 must set callState to 3, join room 5
        // and open the camera of 11.
        calls.VideoCall_SessionRequest(11, 0, 0, "");
        calls.VideoCall_SessionStart(app, 11, 0, 5, "");
        assertEquals(3, AppGlobals.callState);
        assertEquals(5, sdk.roomId);
        assertTrue(sdk.cameras.contains(11));

        // A request from 12 while the call with 11 is live gets an ERROR_BUSY reply, which is the
        // last entry in sdk.calls.
        calls.VideoCall_SessionRequest(12, 0, 0, "");
        AnyChatCoreSDK.Call busy = sdk.calls.get(sdk.calls.size() - 1);
        assertEquals(12, busy.userId);
        assertEquals(AppGlobals.ERROR_BUSY, busy.errorCode);

        // Ending the session must set callState to 4, clear currentSession, leave the room (roomId
        // -1) and close every camera.
        calls.VideoCall_SessionEnd(11, 0, 0, "");
        assertEquals(4, AppGlobals.callState);
        assertNull(AppGlobals.currentSession);
        assertEquals(-1, sdk.roomId);
        assertTrue(sdk.cameras.isEmpty());
    }
}
