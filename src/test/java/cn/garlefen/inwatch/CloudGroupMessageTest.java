/*
 * Tests groups, device groups and the message and picture lists. The first test builds a user
 * group, adds and labels a member, hands admin over, removes the creator and dissolves the group.
 * The second binds a watch and checks its default group, a second binder, friends offered to the
 * group, promotion to guardian, extra groups, and an unbind that also removes the default group.
 * The third seeds messages and pictures on Cloud.server, then lists and deletes them. Which user
 * is logged in changes with each Cloud.login, so the call order decides who may do what.
 */
package cn.garlefen.inwatch;

import static cn.garlefen.inwatch.Cloud.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import cn.garlefen.inwatch.bean.BindUserInfo;
import cn.garlefen.inwatch.bean.Device;
import cn.garlefen.inwatch.bean.GroupAdmin;
import cn.garlefen.inwatch.bean.GroupClient;
import cn.garlefen.inwatch.bean.GroupInfo;
import cn.garlefen.inwatch.bean.GroupTypeEnum;
import cn.garlefen.inwatch.bean.UserInfo;
import cn.garlefen.inwatch.manager.DeviceManager;
import cn.garlefen.inwatch.manager.GroupManger;
import cn.garlefen.inwatch.manager.MessageManager;
import cn.garlefen.inwatch.manager.MessageManager.ImgsReceive;
import cn.garlefen.inwatch.manager.MessageManager.MessageReceive;
import cn.garlefen.inwatch.manager.UserManger;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.InWatchCloudServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudGroupMessageTest {
    private Context ctx;
    private GroupManger gm;
    private DeviceManager dm;

    @Before
    public void setUp() {
        ctx = Cloud.init();
        gm = GroupManger.getInstance(ctx);
        dm = DeviceManager.getInstance(ctx);
    }

    @Test
    public void groupsAreMadeFilledHandedOverAndDissolved() {
        // Dad logs in last, so he creates the group and is first in its client list. Mom, added
        // next, sits at index 1 with her "mother" property.
        UserInfo mom = Cloud.login(ctx), dad = Cloud.login(ctx);
        GroupInfo g = ok(c -> gm.addGroup("Family", GroupTypeEnum.observer, c));
        assertEquals("observer", g.getType());
        ok(c -> gm.addGroupClient(mom.getId(), g.getId(), c));
        ok(c -> gm.updateGroupClientProperty(g.getId(), mom.getId(), "mother", c));
        List<GroupClient> clients = ok(c -> gm.getGroupClient(g.getId(), c));
        assertEquals(mom.getId() + " mother", clients.get(1).getClient_id() + " " + clients.get(1).getProperty());
        assertEquals(g.getId(), Cloud.<List<GroupInfo>>ok(c -> gm.getGroups(dad.getId(), c)).get(0).getId());
        ok(c -> gm.GroupChangeAdmin(g.getId(), mom.getId(), c));
        // Once admin has passed to mom, dad can remove himself. His next read of the member list
        // is refused with NO_AUTHORITY.
        ok(c -> gm.removeGroupClient(dad.getId(), g.getId(), c));
        assertEquals(InWatchCloudServer.NO_AUTHORITY, (int) Cloud.fail(c -> gm.getGroupClient(g.getId(), c)).code); // no longer a member

        // Only the new admin may dissolve the group, so mom logs in first.
        ok(c -> UserManger.getInstance(ctx).userLogin(mom, c));
        ok(c -> gm.removeGroup(g.getId(), c));
        assertTrue(Cloud.<List<?>>ok(c -> gm.getGroups(mom.getId(), c)).isEmpty());
    }

    @Test
    public void deviceGroupsFriendsGuardianAndUnbindWithGroup() {
        String imei = Cloud.imei();
        Device watch = Cloud.boundWatch(ctx, imei);
        String id = watch.getId(), familyId = watch.getGroup_id();
        // Cloud.boundWatch leaves dad logged in. His user info is read here, before the next login
        // replaces it.
        UserInfo dad = UserManger.getInstance(ctx).getUserInfo();
        assertEquals("Family", Cloud.<GroupInfo>ok(c -> dm.getDefaultDeviceGroup(id, c)).getName());
        UserInfo mom = Cloud.login(ctx);
        // Mom binds a watch that is already bound. Her group name, nickname and type are not
        // applied: the reply keeps "Baby" and the Family group id, and her binding reads
        // "observer".
        Device seen = ok(c -> dm.BindDeviceAndCreateIngroup(imei, null, "admin", "Mom", mom.getId(), "Other", null, "X", "1", null, c));
        assertEquals("Baby " + familyId, seen.getNickname() + " " + seen.getGroup_id());
        assertEquals("observer", Cloud.<List<BindUserInfo>>ok(c -> dm.getDeviceBindUsers(id, c)).get(1).getType());

        UserInfo stranger = Cloud.login(ctx);
        ok(c -> UserManger.getInstance(ctx).addFriend(stranger.getId(), false, c));
        ok(c -> UserManger.getInstance(ctx).userLogin(dad, c));
        // Dad befriends the stranger, who then comes first among the users getGroupUserClients
        // offers for the watch's group.
        ok(c -> UserManger.getInstance(ctx).addFriend(stranger.getId(), false, c));
        List<GroupAdmin> addable = ok(c -> gm.getGroupUserClients(id, c));
        assertEquals(stranger.getUsername(), addable.get(0).getUsername());
        // Promotion in the Family group changes mom's binding type from "observer" to "guardian".
        ok(c -> dm.ChangePermissionToGuardian(mom.getId(), id, familyId, c));
        assertEquals("guardian", Cloud.<List<BindUserInfo>>ok(c -> dm.getDeviceBindUsers(id, c)).get(1).getType());
        ok(c -> dm.addFriendToDevice(id, "0", c));
        ok(c -> dm.deleteFriendFromDevice(id, "0", c));

        GroupInfo school = ok(c -> gm.addGroup("School", GroupTypeEnum.normal, c));
        // Adding the watch to School gives it two groups. postDeviceOutofGroup takes the group id
        // as an int, so the string id is parsed, and the watch drops back to one group.
        ok(c -> gm.addGroupDevice(id, school.getId(), c));
        assertEquals(2, Cloud.<List<?>>ok(c -> dm.getDeviceGroups(id, c)).size());
        ok(c -> dm.postDeviceOutofGroup(id, Integer.parseInt(school.getId()), c));
        assertEquals(1, Cloud.<List<?>>ok(c -> dm.getDeviceGroups(id, c)).size());

        // The unbind replies true and also deletes the watch's Family group, leaving School as
        // dad's only group.
        assertEquals(true, ok(c -> dm.UnbindDeviceAndRemoveGroup(dad.getId(), id, c)));
        assertEquals("School", Cloud.<List<GroupInfo>>ok(c -> gm.getGroups(dad.getId(), c)).get(0).getName()); // Family is gone
        String other = Cloud.server.addDevice(Cloud.imei(), "1.0");
        ok(c -> dm.bindDevice(other, "admin", "Dad", dad.getId(), c));
        // For a watch bound with plain bindDevice, createDefaultDeviceGroup names the group, and
        // getDefaultDeviceGroup then returns it.
        assertEquals("Home", Cloud.<GroupInfo>ok(c -> dm.createDefaultDeviceGroup(other, "Home", null, c)).getName());
        assertEquals("Home", Cloud.<GroupInfo>ok(c -> dm.getDefaultDeviceGroup(other, c)).getName());
    }

    @Test
    public void messagesAndPicturesAreListedAndDeleted() {
        String imei = Cloud.imei(), id = Cloud.boundWatch(ctx, imei).getId();
        MessageManager mm = MessageManager.getInstance(ctx);
        String sos = Cloud.server.addMessage(imei, "SOS", "SOS", "{}"), fence = Cloud.server.addMessage(imei, "FENCE", "left school", "{}");
        // The fence message was added after the SOS one, and comes first when no type is given.
        // Filtering by "SOS" returns the SOS message. deleteMessage reports the count removed
        // under "deleted".
        assertEquals(fence, Cloud.<List<MessageReceive>>ok(c -> mm.getMessage(id, null, 1, 10, 0, c)).get(0).getId());
        assertEquals(sos, Cloud.<List<MessageReceive>>ok(c -> mm.getMessage(id, "SOS", 1, 10, 0, c)).get(0).getId());
        assertEquals(1, Cloud.<Map<String, Integer>>ok(c -> mm.deleteMessage(id, sos, c)).get("deleted").intValue());

        String p1 = Cloud.server.addPicture(imei, "a.jpg", new byte[1]), p2 = Cloud.server.addPicture(imei, "b.jpg", new byte[1]),
                p3 = Cloud.server.addPicture(imei, "c.jpg", new byte[1]);
        // Three pictures are listed. Deletion accepts a list of one id and a list of two, answers
        // true for both, and leaves nothing.
        assertEquals(3, Cloud.<List<ImgsReceive>>ok(c -> mm.getImgs(id, 1, 10, c)).size());
        assertEquals(true, ok(c -> dm.deleteImgsToService(id, Collections.singletonList(p2), c)));
        assertEquals(true, ok(c -> dm.deleteImgsToService(id, Arrays.asList(p1, p3), c)));
        assertTrue(Cloud.<List<?>>ok(c -> mm.getImgs(id, 1, 10, c)).isEmpty());
    }
}
