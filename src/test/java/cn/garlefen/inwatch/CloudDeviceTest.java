/*
 * Covers the device side of the SDK. The first test binds a watch, uses its attributes, data,
 * positions, commands, properties, firmware check and file upload, shares it with a second user,
 * hands admin over and unbinds. The other tests cover fences and a download that reports progress.
 * Each test adds a device to Cloud.server by IMEI and then calls DeviceManager with the id the
 * server returned, reading results through Cloud.ok. Each Cloud.login or userLogin switches the
 * current user, so the order of logins decides who each call acts as.
 */
package cn.garlefen.inwatch;

import static cn.garlefen.inwatch.Cloud.ok;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import cn.garlefen.inwatch.bean.AddFenceRetureData;
import cn.garlefen.inwatch.bean.BindDeviceReturn;
import cn.garlefen.inwatch.bean.BindState;
import cn.garlefen.inwatch.bean.BindUserInfo;
import cn.garlefen.inwatch.bean.Device;
import cn.garlefen.inwatch.bean.DevicePosition;
import cn.garlefen.inwatch.bean.FenceData;
import cn.garlefen.inwatch.bean.FileReturn;
import cn.garlefen.inwatch.bean.Point;
import cn.garlefen.inwatch.bean.UserInfo;
import cn.garlefen.inwatch.http.downupload.ProgressHelper;
import cn.garlefen.inwatch.http.downupload.UIProgressListener;
import cn.garlefen.inwatch.manager.DeviceManager;
import cn.garlefen.inwatch.manager.MessageManager;
import cn.garlefen.inwatch.manager.MessageManager.ImgsReceive;
import cn.garlefen.inwatch.manager.UserManger;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudDeviceTest {
    private Context ctx;
    private DeviceManager dm;

    @Before
    public void setUp() {
        ctx = Cloud.init();
        dm = DeviceManager.getInstance(ctx);
    }

    @Test
    public void bindUseShareAndUnbindAWatch() throws Exception {
        // addDevice registers the IMEI with firmware "2.1" and returns the id every later call
        // uses. The firmware check further down expects this same string.
        String imei = Cloud.imei(), id = Cloud.server.addDevice(imei, "2.1");
        UserInfo admin = Cloud.login(ctx);
        // Bind state reads 0 before any bind and 1 once the current user has bound the watch. When
        // a different user asks about the same watch, it reads 2.
        assertEquals(0, bindState(imei).getBind());
        // The first bind is as admin and also creates the "Family" group. The returned Device
        // already carries the nickname "Baby".
        Device d = ok(c -> dm.BindDeviceAndCreateIngroup(imei, null, "admin", "Dad", admin.getId(), "Family", null, "Baby", "13700000000", null, c));
        assertEquals(id, d.getId());
        assertEquals("Baby", d.getNickname());
        assertEquals(1, bindState(imei).getBind());
        assertEquals(id, Cloud.<List<Device>>ok(c -> dm.getUserDevices(c)).get(0).getId());

        assertEquals("success", ok(c -> dm.setDeviceAttr(id, "SPHONE", "[]", c)));
        // The attribute written above is read back twice: once by its key and once from the full
        // attribute map.
        assertEquals("[]", Cloud.<Map<?, ?>>ok(c -> dm.getDeviceAttr(id, "SPHONE", c)).get("SPHONE"));
        assertEquals("[]", Cloud.<Map<?, ?>>ok(c -> dm.getDeviceAllAttr(id, c)).get("SPHONE"));
        ok(c -> dm.addDeviceDatas(id, "bat", "80", c));
        assertEquals("80", Cloud.<List<Map<?, ?>>>ok(c -> dm.getDeviceDatas(id, "bat", null, null, 1, 1, c)).get(0).get("data"));
        // The position is reported at time 1000, inside the 0 to 2000 window queried below, so the
        // history holds exactly one entry. The latitude comes back exactly, hence a delta of 0.
        Cloud.server.reportPosition(imei, 22.5, 113.9, 1000);
        assertEquals(22.5, Cloud.<DevicePosition>ok(c -> dm.getDeviceLastPositon(id, c)).getLat(), 0);
        assertEquals(1, Cloud.<List<?>>ok(c -> dm.getDevicePositonHistory(id, 0, 2000, 1, c)).size());
        assertEquals(true, ok(c -> dm.sendCMDTODevice(id, "users", "cmd", null, "FIND_WATCH", null, null, c)));
        // The server records each command it receives, and the last one recorded must carry the
        // FIND_WATCH action.
        assertEquals("FIND_WATCH", Cloud.server.commands().get(Cloud.server.commands().size() - 1).get("action"));

        ok(c -> dm.editDeviceNick(id, "Bao Bao", c));
        ok(c -> dm.deviceUpdateProperty(id, "{\"age\":6}", c));
        assertEquals("{\"age\":6}", ok(c -> dm.devcieGetProperty(id, null, c)));
        // Only the phone is passed here, with nulls for the rest. The nickname from editDeviceNick
        // survives, and online_status reads 1.
        ok(c -> dm.deviceUpdateMultipleProperty(id, null, "13711111111", null, c));
        Device info = ok(c -> dm.getDeviceInfo(id, c));
        assertEquals("Bao Bao 13711111111 1", info.getNickname() + " " + info.getPhone() + " " + info.getOnline_status());
        assertEquals("2.1", Cloud.<Map<?, ?>>ok(c -> dm.CheckWatchFirmwareVersion(id, c)).get("version"));
        File photo = new File(ctx.getCacheDir(), "photo.jpg");
        // Real bytes are written to the cache directory first. The returned URL must end with the
        // file's name.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        assertTrue(Cloud.<FileReturn>ok(c -> dm.uploadFile(photo, c)).getUrl().endsWith(photo.getName()));

        UserInfo mom = Cloud.login(ctx);
        // With mom now the current user, the watch bound by the admin reads 2. Binding it as guest
        // answers with type "guest".
        assertEquals(2, bindState(imei).getBind());
        assertEquals("guest", Cloud.<BindDeviceReturn>ok(c -> dm.bindDevice(id, "guest", "Mom", mom.getId(), c)).getType());
        ok(c -> dm.updateBinderNick(id, "Mama", c));
        ok(c -> dm.updateDeviceBindNickName(id, "Mum", c));
        List<BindUserInfo> users = ok(c -> dm.getDeviceBindUsers(id, c));
        // Both renames touch mom's binding, and the list shows the later name "Mum" after the
        // admin entry.
        assertEquals("Dad admin, Mum guest", users.get(0).getNickname() + " " + users.get(0).getType() + ", " + users.get(1).getNickname() + " " + users.get(1).getType());
        assertEquals("success", ok(c -> dm.deviceUnbind(id, mom.getId(), c)));
        // Mom binds again after her unbind so there is a second binder to hand admin to.
        ok(c -> dm.bindDevice(id, "guest", "Mom", mom.getId(), c));

        // changeAdmin needs the admin's session, so the admin logs back in first. Afterwards, seen
        // as mom, the second binder's type reads "admin".
        ok(c -> UserManger.getInstance(ctx).userLogin(admin, c));
        ok(c -> dm.changeAdmin(id, mom.getId(), c));
        ok(c -> UserManger.getInstance(ctx).userLogin(mom, c));
        assertEquals("admin", Cloud.<List<BindUserInfo>>ok(c -> dm.getDeviceBindUsers(id, c)).get(1).getType());
        // The new admin unbinds everyone, which leaves her own device list empty.
        ok(c -> dm.deviceUnbindAll(id, c));
        assertTrue(Cloud.<List<?>>ok(c -> dm.getUserDevices(c)).isEmpty());
    }

    @Test
    public void fencesAreAddedListedUpdatedDeleted() {
        String id = Cloud.boundWatch(ctx, Cloud.imei()).getId();
        Point centre = new Point();
        centre.setLat(22.5);
        centre.setLng(113.9);
        FenceData fence = new FenceData();
        fence.setName("school");
        // The fence has one centre point, extra "300" and the working-day week constant.
        // getFenceData must return all of these as stored.
        fence.setPoints(Collections.singletonList(centre));
        fence.setExtra("300");
        fence.setWeek(FenceData.WEEK_WORKING_DAY);
        int fenceId = Cloud.<AddFenceRetureData>ok(c -> dm.sysAddFence(id, fence, c)).getId();
        FenceData stored = Cloud.<List<FenceData>>ok(c -> dm.getFenceData(id, c)).get(0);
        assertEquals("school 22.5 " + FenceData.WEEK_WORKING_DAY, stored.getName() + " " + stored.getPoints().get(0).getLat() + " " + stored.getWeek());
        // updateFenceData takes only the FenceData, with no device id. So the id sysAddFence
        // assigned is copied into it before renaming.
        fence.setId(fenceId);
        fence.setName("home");
        ok(c -> dm.updateFenceData(fence, c));
        assertEquals("home", Cloud.<List<FenceData>>ok(c -> dm.getFenceData(id, c)).get(0).getName());
        ok(c -> dm.delFenceData(id, fenceId, c));
        assertTrue(Cloud.<List<?>>ok(c -> dm.getFenceData(id, c)).isEmpty());
    }

    @Test
    public void downloadReportsProgressOnTheMainThread() throws Exception {
        String imei = Cloud.imei(), id = Cloud.boundWatch(ctx, imei).getId();
        byte[] picture = new byte[200000];
        // Seed 7 makes the random picture bytes the same on every run.
        new Random(7).nextBytes(picture);
        Cloud.server.addPicture(imei, "big.jpg", picture);
        String url = Cloud.<List<ImgsReceive>>ok(c -> MessageManager.getInstance(ctx).getImgs(id, 1, 1, c)).get(0).getUrl();
        // last[0] and last[1] hold the latest progress figures, and last[2] becomes 1 on finish.
        // An array is used because the anonymous listener can only capture effectively final
        // locals.
        long[] last = new long[3];
        UIProgressListener listener = new UIProgressListener() {
            @Override
            public void onUIProgress(long currentBytes, long contentLength, boolean done) {
                last[0] = currentBytes;
                last[1] = contentLength;
            }

            @Override
            public void onUIFinish(long currentBytes, long contentLength, boolean done) {
                last[2] = 1;
            }
        };
        // The wrapped client reports progress to the listener while the body is read. The body
        // must match the uploaded picture byte for byte.
        OkHttpClient client = ProgressHelper.addProgressResponseListener(new OkHttpClient(), listener);
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            assertArrayEquals(picture, response.body().bytes());
        }
        // The UI callbacks can arrive after the body has been read, so the test waits for
        // onUIFinish before checking the totals. Both totals must equal 200000.
        Cloud.waitFor(() -> last[2] == 1);
        assertEquals(picture.length, last[0]);
        assertEquals(picture.length, last[1]);
    }

    private BindState bindState(String imei) {
        // The bind state always reflects whichever user is currently logged in.
        return ok(c -> dm.getDeviceBindStatusByImei(imei, c));
    }
}
