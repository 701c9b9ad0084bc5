/*
 * A process-wide facade for group operations. getInstance builds one GroupManger and its
 * GroupAction on the first call. Each method forwards its arguments and callback unchanged to the
 * GroupAction method of the same or a similar name.
 */
package cn.garlefen.inwatch.manager;

import android.content.Context;

import cn.garlefen.inwatch.action.GroupAction;
import cn.garlefen.inwatch.bean.GroupAdmin;
import cn.garlefen.inwatch.bean.GroupClient;
import cn.garlefen.inwatch.bean.GroupInfo;
import cn.garlefen.inwatch.bean.GroupTypeEnum;
import cn.garlefen.inwatch.callback.HttpCallback;

import java.util.List;

public class GroupManger {
    /**
     * Public and static. Each getInstance call overwrites it with the caller's application
     * context.
     */
    public static Context mContext;
    private static GroupManger groupManger;
    /**
     * Assigned only in getInstance. An instance made any other way has it null, and every method
     * would throw.
     */
    GroupAction groupAction;

    public static GroupManger getInstance(Context context) {
        mContext = context.getApplicationContext();
        if (groupManger == null) {
            groupManger = new GroupManger();
            groupManger.groupAction = new GroupAction(mContext);
        }
        return groupManger;
    }


    /**
     * The group type is passed as a GroupTypeEnum, not a string.
     */
    public void addGroup(String groupName, GroupTypeEnum type, HttpCallback<GroupInfo> callback) {
        groupAction.addGroup(groupName, type, callback);
    }

    public void addGroupClient(String clientName, String groupId, HttpCallback<Object> callback) {
        groupAction.addGroupClient(clientName, groupId, callback);
    }

    public void addGroupDevice(String deviceName, String groupId, HttpCallback<Object> callback) {
        groupAction.addGroupDevice(deviceName, groupId, callback);
    }

    public void removeGroupClient(String clientId, String groupId, HttpCallback<Object> callback) {
        groupAction.removeGroupClient(clientId, groupId, callback);
    }

    public void removeGroup(String groupId, HttpCallback<Object> callback) {
        groupAction.removeGroup(groupId, callback);
    }

    /**
     * Capitalised here, but it forwards to groupAction.groupChangeAdmin.
     */
    public void GroupChangeAdmin(String groupId, String clientId, HttpCallback<Object> callback) {
        groupAction.groupChangeAdmin(groupId, clientId, callback);
    }

    public void getGroupClient(String groupId, HttpCallback<List<GroupClient>> callback) {
        groupAction.getGroupClient(groupId, callback);
    }

    public void updateGroupClientProperty(String groupId, String clientId, String property, HttpCallback<Object> callback) {
        groupAction.updateGroupClientProperty(groupId, clientId, property, callback);
    }


    /**
     * Takes a deviceId rather than a groupId, and reports the group's admins as GroupAdmin
     * entries.
     */
    public void getGroupUserClients(String deviceId, HttpCallback<List<GroupAdmin>> callback) {
        groupAction.getGroupUserClients(deviceId, callback);
    }

    public void getGroups(String clientId, HttpCallback<List<GroupInfo>> callback) {
        groupAction.getGroups(clientId, callback);
    }
}
