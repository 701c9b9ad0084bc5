/*
 * A process-wide facade for device operations. The first getInstance builds one DeviceManager and
 * its DeviceAction. Almost every method forwards its arguments and the caller's callback to the
 * DeviceAction method of the same or a similar name, so results arrive however DeviceAction
 * delivers them. bindDevice relays through its own callback wrapper. deleteImgsToService turns a
 * list of image ids into an id and an ids string, then hands them to MessageManager.
 */
package cn.garlefen.inwatch.manager;

import android.content.Context;

import cn.garlefen.inwatch.action.DeviceAction;
import cn.garlefen.inwatch.bean.AddFenceRetureData;
import cn.garlefen.inwatch.bean.BindDeviceReturn;
import cn.garlefen.inwatch.bean.BindState;
import cn.garlefen.inwatch.bean.BindUserInfo;
import cn.garlefen.inwatch.bean.Device;
import cn.garlefen.inwatch.bean.DevicePosition;
import cn.garlefen.inwatch.bean.FenceData;
import cn.garlefen.inwatch.bean.FileReturn;
import cn.garlefen.inwatch.bean.GroupInfo;
import cn.garlefen.inwatch.callback.CallCloudCallback;
import cn.garlefen.inwatch.callback.HttpCallback;

import com.google.gson.internal.LinkedTreeMap;

import java.io.File;
import java.util.List;
import java.util.Map;

public class DeviceManager {
    /**
     * Holds the application context. Each getInstance call replaces it, and deleteImgsToService
     * reads it to reach MessageManager.
     */
    private static Context mContext;
    private static DeviceManager deviceManager;
    /**
     * Set once, from the context of the first getInstance call. Later contexts do not rebuild it.
     */
    private DeviceAction deviceAction;

    private DeviceManager() {
    }

    /**
     * The first call creates the instance and its DeviceAction. Later calls return the same
     * instance but still overwrite mContext.
     */
    public static DeviceManager getInstance(Context context) {
        mContext = context.getApplicationContext();
        if (deviceManager == null) {
            deviceManager = new DeviceManager();
            deviceManager.deviceAction = new DeviceAction(mContext);
        }
        return deviceManager;
    }

    /**
     * The wrapper forwards onSuccess and onFail unchanged. Callback must be non-null, because both
     * paths call it without a check.
     */
    public void bindDevice(String deviceId, String bindType, String nickname, String userId, final HttpCallback<BindDeviceReturn> callback) {
        deviceAction.bindDevice(deviceId, bindType, nickname, userId, new HttpCallback<BindDeviceReturn>() {
            @Override
            public void onSuccess(BindDeviceReturn data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                callback.onFail(errCode, errMsg);
            }
        });
    }


    public void getDeviceBindUsers(String deviceId, HttpCallback<List<BindUserInfo>> callback) {
        deviceAction.getDeviceBindUsers(deviceId, callback);
    }

    public void getUserDevices(HttpCallback<List<Device>> callback) {
        deviceAction.getUserDevices(callback);
    }

    public void changeAdmin(String deviceId, String clientId, HttpCallback<Object> callback) {
        deviceAction.changeAdmin(deviceId, clientId, callback);
    }

    public void getDeviceInfo(String deviceId, HttpCallback<Device> callback) {
        deviceAction.getDeviceInfo(deviceId, callback);
    }

    public void getDeviceBindStatusByImei(String deviceId, HttpCallback<BindState> callback) {
        deviceAction.getDeviceBindStatusByImei(deviceId, callback);
    }

    public void getDeviceLastPositon(String deviceId, HttpCallback<DevicePosition> callback) {
        deviceAction.getDeviceLastPositon(deviceId, callback);
    }

    /**
     * timeStart, timeEnd and page go to DeviceAction as given. Their units and page base are
     * whatever it expects.
     */
    public void getDevicePositonHistory(String deviceId, long timeStart, long timeEnd, int page, HttpCallback<List<DevicePosition>> callback) {
        deviceAction.getDevicePositonHistory(deviceId, timeStart, timeEnd, page, callback);
    }

    /**
     * Goes to deviceAction.deviceUpdateBindNick, a different action from updateBinderNick and
     * editDeviceNick further down.
     */
    public void updateDeviceBindNickName(String deviceId, String nickname, HttpCallback<Object> callback) {
        deviceAction.deviceUpdateBindNick(deviceId, nickname, callback);
    }


    public void deviceUnbind(String deviceId, String clientId, HttpCallback<Object> callback) {
        deviceAction.deviceUnbind(deviceId, clientId, callback);
    }

    public void deviceUnbindAll(String deviceId, HttpCallback<Object> callback) {
        deviceAction.deviceUnbindAll(deviceId, callback);
    }

    public void deviceUpdateProperty(String deviceId, String property, HttpCallback<Object> callback) {
        deviceAction.deviceUpdateProperty(deviceId, property, callback);
    }

    public void devcieGetProperty(String deviceId, String properties, HttpCallback<String> callback) {
        deviceAction.getDeviceProperty(deviceId, callback);
    }

    /**
     * phone and nickname are sent together with property in one call rather than as separate
     * updates.
     */
    public void deviceUpdateMultipleProperty(String deviceId, String property, String phone, String nickname, HttpCallback<Object> callback) {
        deviceAction.deviceUpdateMultipleProperty(deviceId, property, phone, nickname, callback);
    }

    public void getDeviceAllAttr(String deivceId, HttpCallback<Map<String, String>> callback) {
        deviceAction.getDeviceAllAttr(deivceId, callback);
    }

    public void getDeviceAttr(String deviceId, String name, HttpCallback<LinkedTreeMap<String, String>> callback) {
        deviceAction.getDeviceAttr(deviceId, name, callback);
    }

    public void setDeviceAttr(String deviceId, String attr, String value, HttpCallback<Object> callback) {
        deviceAction.setDeviceAttr(deviceId, attr, value, callback);
    }

    /**
     * The ordering column, sort direction and paging values pass through as given, and results
     * come back as a list of raw maps.
     */
    public void getDeviceDatas(String deviceId, String key, String orderColumn, String orderSort, int page, int perPage, HttpCallback<List<Map>> callback) {
        deviceAction.getDeviceDatas(deviceId, key, orderColumn, orderSort, page, perPage, callback);
    }

    public void addDeviceDatas(String deviceId, String durations, String type, HttpCallback<Object> callback) {
        deviceAction.addDeviceDatas(deviceId, durations, type, callback);
    }

    /**
     * The callback receives AddFenceRetureData describing the added fence.
     */
    public void sysAddFence(String deviceId, FenceData fence, HttpCallback<AddFenceRetureData> callback) {
        deviceAction.sysAddFence(deviceId, fence, callback);
    }

    public void getFenceData(String deviceId, HttpCallback<List<FenceData>> callback) {
        deviceAction.getFenceData(deviceId, callback);
    }

    public void delFenceData(String deviceId, int fenceId, HttpCallback<Object> callback) {
        deviceAction.delFenceData(deviceId, fenceId, callback);
    }

    public void updateFenceData(FenceData data, HttpCallback<Object> callback) {
        deviceAction.updateFenceData(data, callback);
    }

    /**
     * Unlike most methods here, the verification calls report through CallCloudCallback rather
     * than HttpCallback.
     */
    public void sendVerify(String email, String phone, final CallCloudCallback callback) {
        deviceAction.sendVerify(email, phone, callback);
    }

    public void checkVerify(String email, String phone, String verifyCode, final CallCloudCallback callback) {
        deviceAction.checkVerify(email, phone, verifyCode, callback);
    }

    public void uploadFile(File file, HttpCallback<FileReturn> callback) {
        deviceAction.uploadFile(file, callback);
    }

    public void updateBinderNick(String deivceId, String nickname, HttpCallback<Boolean> callback) {
        deviceAction.updateBinderNick(deivceId, nickname, callback);
    }

    /**
     * deviceId first, then the new nickname, as in most methods in this class.
     */
    public void editDeviceNick(String deviceId, String nickname, HttpCallback<Boolean> callback) {
        deviceAction.editDeviceNick(deviceId, nickname, callback);
    }

    /**
     * deviceId comes first, then the group's name and property.
     */
    public void createDefaultDeviceGroup(String deviceId, String name, String property, HttpCallback<GroupInfo> callback) {
        deviceAction.createDefaultDeviceGroup(deviceId, name, property, callback);
    }

    public void getDefaultDeviceGroup(String deviceId, HttpCallback<GroupInfo> callback) {
        deviceAction.getDefaultDeviceGroup(deviceId, callback);
    }

    public void getDeviceGroups(String deviceId, HttpCallback<List<GroupInfo>> callback) {
        deviceAction.getDeviceGroups(deviceId, callback);
    }

    public void postDeviceOutofGroup(String deviceId, int groupId, HttpCallback<Boolean> callback) {
        deviceAction.postDeviceOutofGroup(deviceId, groupId, callback);
    }

    public void addFriendToDevice(String deviceId, String friend, HttpCallback<Boolean> callback) {
        deviceAction.addFriendToDevice(deviceId, friend, callback);
    }

    public void deleteFriendFromDevice(String deviceId, String friend, HttpCallback<Boolean> callback) {
        deviceAction.deleteFriendFromDevice(deviceId, friend, callback);
    }

    public void getFriendsFromDevice() {
    }


    /**
     * Forwards all ten values in the same order. Binding and group creation happen inside the one
     * DeviceAction call, which reports the resulting Device.
     */
    public void BindDeviceAndCreateIngroup(String imei,
                                           String deviceId,
                                           String bindType,
                                           String bindNickname,
                                           String bindUserId,
                                           String groupName,
                                           String groupProperty,
                                           String deviceNickname,
                                           String devicePhone,
                                           String deviceProperty,
                                           HttpCallback<Device> callback) {
        deviceAction.BindDeviceAndCreateIngroup(imei, deviceId, bindType, bindNickname, bindUserId, groupName, groupProperty, deviceNickname, devicePhone, deviceProperty, callback);
    }


    public void UnbindDeviceAndRemoveGroup(String userId, String deviceId, HttpCallback<Boolean> callback) {
        deviceAction.UnbindDeviceAndRemoveGroup(userId, deviceId, callback);
    }

    public void ChangePermissionToGuardian(String clientId, String deviceId, String groupId, HttpCallback<Boolean> callback) {
        deviceAction.ChangePermissionToGuardian(clientId, deviceId, groupId, callback);
    }

    public void CheckWatchFirmwareVersion(String deviceId, HttpCallback<Object> callback) {
        deviceAction.CheckWatchFirmwareVersion(deviceId, callback);
    }

    /**
     * Forwards the seven message fields and the callback to DeviceAction unchanged.
     */
    public void sendCMDTODevice(String target,
                                String targetType,
                                String msgType,
                                String content,
                                String action,
                                String ext,
                                String fileUrl, HttpCallback<Boolean> callback) {
        deviceAction.sendCMDTODevice(target, targetType, msgType, content, action, ext, fileUrl, callback);
    }

    /**
     * Builds the two forms that MessageManager.deleteImgsToService accepts: a numeric id for
     * exactly one image, or a comma-joined ids string for any other count.
     */
    public void deleteImgsToService(String deviceId, List<String> list, HttpCallback<Boolean> callback) {
        // Stays -1 unless the list has exactly one element.
        long id = -1;
        StringBuilder sb = new StringBuilder();
        if (list.size() == 1) {
            // A single element must parse as a long, or NumberFormatException is thrown before any
            // request is made.
            id = Long.parseLong(list.get(0));
        } else {
            // Joins with commas and no trailing comma, so ["5","9","12"] becomes "5,9,12". An
            // empty list leaves sb empty and id at -1.
            for (int i = 0; i < list.size(); i++) {
                String ss = list.get(i);
                if (i == list.size() - 1) {
                    sb.append(ss);
                } else sb.append(ss + ",");
            }
        }
        // With an empty ids string, MessageManager sends id instead. So one element sends its
        // number, and an empty list sends -1.
        MessageManager.getInstance(mContext).deleteImgsToService(deviceId, id, sb.toString(), callback);
    }
}
