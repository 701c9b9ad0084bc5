/*
 * Shows the current watch's phone and nickname with the user's role, and runs the unbind flow for
 * that user. initView fills the screen from AppGlobals, then fetches the device's bound users to
 * show the user's nickname and whether they are admin or guardian. Tapping unbind shows a progress
 * dialog and starts a chain of requests: prepareUnbind builds the family-number JSON,
 * setSosPhoneAttr writes it as SPHONE, initWatchDevice runs for admins only, and unbindDevice
 * removes the binding. isAdmin and bindUsersJson carry state between these steps.
 */
package com.ixroto.abortion.inwatch;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.garlefen.inwatch.bean.BindInitMessage;
import cn.garlefen.inwatch.bean.BindUserInfo;
import cn.garlefen.inwatch.bean.FamilyNum;
import cn.garlefen.inwatch.callback.HttpCallback;
import cn.garlefen.inwatch.manager.DeviceManager;

import com.google.gson.Gson;
import app.log.AppLog;
import com.ixroto.abortion.R;
import com.ixroto.abortion.common.AppGlobals;
import com.ixroto.abortion.activity.BaseActivity;
import com.ixroto.abortion.helper.ToastUtils;
import com.ixroto.abortion.fragment.dialogfragment.HintDialogFragmemt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SwitchInfoActivity extends BaseActivity{
    @Bind(R.id.rl_back)
    RelativeLayout rl_back;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.tv_phone)
    TextView tv_phone;
    @Bind(R.id.tv_nickname)
    TextView tv_nickname;
    @Bind(R.id.tv_msg)
    TextView tv_msg;
    @Bind(R.id.tv_parent)
    TextView tv_parent;
    /**
     * Set to true in prepareUnbind when the current user's entry has type "admin". setSosPhoneAttr
     * reads it to choose the next step. Nothing in this class sets it back to false.
     */
    private boolean isAdmin=false;
    /**
     * JSON list of FamilyNum entries built in prepareUnbind and sent by setSosPhoneAttr as the
     * SPHONE attribute.
     */
    private String bindUsersJson;
    /**
     * Created once in initView. Each step that ends the unbind chain dismisses it.
     */
    private ProgressDialog progressDialog;
    @Override
    public int getLayoutId() {
      return R.layout.activity_switch_info;
    }

    @Override
    protected void initView() {
        rl_back.setVisibility(View.VISIBLE);
        tv_title.setText("手表信息");
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请稍候");
        // The cached device and user values fill the screen before the bound-user request returns.
        // If that request fails, onFail leaves these values in place.
        tv_phone.setText(AppGlobals.currentDevice.getPhone());
        tv_nickname.setText(AppGlobals.currentDevice.getNickname());
        tv_parent.setText(AppGlobals.currentUser.getUsername());
        DeviceManager.getInstance(SwitchInfoActivity.this).getDeviceBindUsers(AppGlobals.currentDevice.getId(), new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                // The callback is untyped, so the payload is cast without a check. A payload of
                // another type fails with ClassCastException.
                List<BindUserInfo> bindUserInfoList= (List<BindUserInfo>) data;
               handleBindUsers(bindUserInfoList);
            }

            @Override
            public void onFail(int errorno, String errmsg) {

            }
            public void handleBindUsers(List<BindUserInfo> bindUserInfoList){
                for (int i = 0; i < bindUserInfoList.size(); i++) {
                    // Entries are matched by id to the current user. If none matches, tv_parent
                    // and tv_msg keep their earlier text. Any type other than "admin" is shown as
                    // guardian (监护人).
                    if (bindUserInfoList.get(i).getId().equals(AppGlobals.currentUser.getId())) {
                        // Appending "" turns a null nickname into the text "null" instead of
                        // passing null to setText.
                        tv_parent.setText(bindUserInfoList.get(i).getNickname() + "");
                        if ("admin".equals(bindUserInfoList.get(i).getType())) {
                            tv_msg.setText("当前手表“" + AppGlobals.currentDevice.getNickname() + "”,您的权限：“管理员”");
                        } else {
                            tv_msg.setText("当前手表“" + AppGlobals.currentDevice.getNickname() + "”,您的权限：“监护人”");
                        }
                    }
                }
            }
        });
    }

    @OnClick({R.id.rl_back, R.id.btn_unbind})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                this.finish();
                break;
            case R.id.btn_unbind:
                // The isShowing check also guards the chain: a second tap while the dialog is up
                // does nothing, so the chain cannot run twice at once.
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                    prepareUnbind();
                }
                break;
        }
    }

    private void prepareUnbind() {
        // The bound users are fetched again at tap time. This result alone decides isAdmin and the
        // family list.
        DeviceManager.getInstance(this).getDeviceBindUsers(AppGlobals.currentDevice.getId(), new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                List<BindUserInfo> bindUserInfoList= (List<BindUserInfo>) data;
                handleBindUsers(bindUserInfoList);
            }

            @Override
            public void onFail(int errorno, String errmsg) {
                // A failed fetch stops the chain here. Dismissing the dialog lets the user tap
                // unbind again.
                AppLog.debug("-------error:"+errorno);
                ToastUtils.showToast(SwitchInfoActivity.this.getApplicationContext(), "错误发生：" + errorno);
                progressDialog.dismiss();
            }
            public void handleBindUsers(List<BindUserInfo> bindUserInfoList) {
                /**
                 * 从绑定用户列表中排除当前用户,其余用户作为亲情号码
                 */

                List<FamilyNum> familyNums = new ArrayList<FamilyNum>();
                // Example: users A (current, admin), B (observer) and C (admin) give isAdmin true
                // and a list of B as observer and C as admin. The watch is then appended as a
                // third entry with role admin.
                for (int i = 0; i < bindUserInfoList.size(); i++) {
                    BindUserInfo bindUserInfo = bindUserInfoList.get(i);
                    //判断现在是不是管理员
                    if (AppGlobals.currentUser.getId().equals(bindUserInfo.getId())) {
                        AppLog.debug("-------" + bindUserInfo.getType());
                        if ("admin".equals(bindUserInfo.getType())) {
                            isAdmin = true;
                        }
                    } else {
                        FamilyNum familyNum = new FamilyNum();
                        familyNum.setUuid(bindUserInfo.getId());
                        familyNum.setPhoneNumber(bindUserInfo.getPhone());
                        familyNum.setCardName(bindUserInfo.getNickname());
                        // Only type "admin" keeps the admin role. Any other type, or a null type,
                        // becomes "observer".
                        if ("admin".equals(bindUserInfo.getType())) {
                            familyNum.setRole("admin");
                        } else {
                            familyNum.setRole("observer");
                        }
                        familyNums.add(familyNum);
                    }
                }
                if (isAdmin) {
                    //管理员解绑时，将手表自身作为管理员加入亲情号码
                    FamilyNum familyNum = new FamilyNum();
                    familyNum.setUuid(AppGlobals.currentDevice.getId());
                    familyNum.setPhoneNumber(AppGlobals.currentDevice.getPhone());
                    familyNum.setCardName(AppGlobals.currentDevice.getNickname());
                    familyNum.setRole("admin");
                    familyNums.add(familyNum);
                    // The JSON is built before the confirmation dialog, so it is ready when
                    // setSosPhoneAttr reads it from onResult.
                    bindUsersJson = new Gson().toJson(familyNums);
                    // The admin must confirm first; declining dismisses the dialog and the
                    // progress dialog, and the chain stops here.
                    final HintDialogFragmemt dialog = new HintDialogFragmemt();
                    dialog.setContent("您是管理员，解除绑定后将解除所有监护人绑定");
                    dialog.setListener(new HintDialogFragmemt.OnResultListener() {
                        @Override
                        public void onResult(boolean result) {
                            if (result) {
                                setSosPhoneAttr();
                            } else {
                                progressDialog.dismiss();
                            }
                            dialog.dismiss();
                        }
                    });
                    // The chain continues only from onResult. Until the user answers, the progress
                    // dialog stays up behind this dialog.
                    dialog.show(getSupportFragmentManager(), "HintDialogFragmemt");
                } else {
                    // Non-admins skip confirmation. The list holds only the other bound users and
                    // does not include the watch.
                    bindUsersJson = new Gson().toJson(familyNums);
                    setSosPhoneAttr();
                }
            }
        });
    }

    /**
     * Sends a "bind" command with value 0 to the watch. It runs only on the admin path, after the
     * SPHONE write. A failed request or a reply of false still proceeds to unbind.
     */
    private void initWatchDevice() {
        Map<String, BindInitMessage> maps = new HashMap<String, BindInitMessage>();
        BindInitMessage bindInitMessage = new BindInitMessage();
        bindInitMessage.setDevice_id(AppGlobals.currentDevice.getId());
        // A null or non-numeric group id makes Integer.parseInt throw here, before any command is
        // sent.
        bindInitMessage.setGroupid(Integer.parseInt(AppGlobals.currentDevice.getGroup_id()));
        bindInitMessage.setTimezone("8");
        bindInitMessage.setValue(0);
        // The outer JSON object has the single key "value", which holds the serialized
        // BindInitMessage.
        maps.put("value", bindInitMessage);
        String json = new Gson().toJson(maps);
        DeviceManager.getInstance(this).sendCMDTODevice(AppGlobals.currentDevice.getId(), "users", "cmd", null, "bind", json, null, new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                // The payload is cast to Boolean and then unboxed in handleInitResult, so a null
                // payload would throw there.
                handleInitResult((Boolean)data);
            }

            @Override
            public void onFail(int errorno, String errmsg) {
                ToastUtils.showToast(SwitchInfoActivity.this.getApplicationContext(), "初始化手表失败：" + errorno);


                unbindDevice();
            }
            public void handleInitResult(Boolean success){
                if (success) {
                    AppLog.debug("-----------init success");
                    unbindDevice();
                } else {
                    ToastUtils.showToast(SwitchInfoActivity.this.getApplicationContext(), "初始化手表失败");
                    unbindDevice();
                }
            }
        });
    }
    /**
     * Writes bindUsersJson as the device's SPHONE attribute, then goes on to initWatchDevice for
     * admins or to unbindDevice for others. A failed write takes the same branch, so it does not
     * block the unbind; only a "success" reply is treated as success.
     */
    private void setSosPhoneAttr() {
        DeviceManager.getInstance(this).setDeviceAttr(AppGlobals.currentDevice.getId(), "SPHONE", bindUsersJson, new HttpCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                AppLog.debug("-----------setsos success");
                if ("success".equals(response)) {
                    if (isAdmin) {
                        initWatchDevice();
                    } else {
                        unbindDevice();
                    }
                }
            }

            @Override
            public void onFail(int errorno, String errmsg) {
                AppLog.debug("---------亲情号码设置失败:" + errorno);
                if (isAdmin) {
                    initWatchDevice();
                } else {
                    unbindDevice();
                }

            }
        });

    }

    /**
     * Removes the current user's binding and group for the device. On a true reply it clears the
     * current device, opens InWatchHomeActivity and finishes. On a false reply it shows an error
     * toast and stays on this screen. Each outcome dismisses the progress dialog.
     */
    private void unbindDevice() {
        DeviceManager.getInstance(SwitchInfoActivity.this).UnbindDeviceAndRemoveGroup(AppGlobals.currentUser.getId(), AppGlobals.currentDevice.getId(), new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handleUnbindResult((Boolean)data);
            }

            @Override
            public void onFail(int errorno, String errmsg) {
                ToastUtils.showToast(SwitchInfoActivity.this.getApplicationContext(), "错误发生：" + errorno);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            public void handleUnbindResult(Boolean success){
                AppLog.debug("----result" + success);
                if (success) {
                    // After this, screens that read AppGlobals.currentDevice get null.
                    AppGlobals.currentDevice = null;
                    ToastUtils.showToast(SwitchInfoActivity.this.getApplicationContext(), "解绑成功");

                    openActivity(InWatchHomeActivity.class);
                    finish();
                } else {
                    ToastUtils.showToast(SwitchInfoActivity.this.getApplicationContext(), "错误发生");
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the activity is destroyed while the chain is still running, this dismisses the
        // dialog, because a dialog still attached to a destroyed activity leaks its window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
