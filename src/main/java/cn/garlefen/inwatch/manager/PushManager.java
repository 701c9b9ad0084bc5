/*
 * Singleton bridge between the app and a bound socket service that carries JSON both ways. Binding
 * starts in init(), which the constructor calls when a user is stored or login() calls later; the
 * bound interface arrives asynchronously in conn, which registers this object for incoming data
 * and sends a login built from the stored user id and token. Outgoing texts, files and
 * acknowledgements are built as beans, serialized with Gson and passed through pushMsg, whose
 * boolean result is reported to the caller's callback on the same thread. Until the service
 * connects, or after it disconnects or is destroyed, iBackService is null and every send fails.
 * Incoming strings go through onDatas to doMessage, which routes them by their "type" field to the
 * registered listeners.
 */
package cn.garlefen.inwatch.manager;

import android.accounts.AuthenticatorException;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.garlefen.inwatch.L;
import cn.garlefen.inwatch.bean.PushMsgResponseSerBean;
import cn.garlefen.inwatch.socket.BackService;
import cn.garlefen.inwatch.socket.IBackService;
import cn.garlefen.inwatch.socket.IServiceOnDatalInterface;
import cn.garlefen.inwatch.socket.model.FileMessage;
import cn.garlefen.inwatch.socket.model.FileReturnMessage;
import cn.garlefen.inwatch.socket.model.LoginOnLineBean;
import cn.garlefen.inwatch.socket.model.MsgBody;
import cn.garlefen.inwatch.socket.model.PushMsgBean;
import cn.garlefen.inwatch.socket.model.ReceiveMsgBean;
import cn.garlefen.inwatch.socket.model.TextMessage;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controller 1.消息的发布 2.接受消息
 */
public class PushManager implements IServiceOnDatalInterface {
    private static final String TICK_ACTION = "inwatch.cloud.tick.action";
    private IBackService iBackService;
    private static PushManager instance;
    private static Context mContext;
    private Intent mServiceIntent;
    private PendingIntent tickPendIntent;
    private long interval = 180000L;

    /**
     * Reports whether the socket service accepted the serialized message; every failure raised by
     * this class passes "fail" and -1.
     */
    public interface messagePushCallback {
        public void onSuccess();

        public void onFail(String reason, int code);
    }

    /**
     * For each incoming message, doMessage calls onKickerByServer, onMessage(TextMessage) or
     * onMessage(FileReturnMessage).
     */
    public interface onMessageReceiveListener {
        void onMessage(TextMessage message);

        void onMessage(FileReturnMessage message);

        void onKickerByServer(TextMessage message);

        void onServerMessage(Object object);
    }

    /**
     * Copy-on-write, so listeners can be added or removed while doMessage is iterating; a loop
     * already running uses the list as it was when it started.
     */
    private CopyOnWriteArrayList<onMessageReceiveListener> mMessageListeners = new CopyOnWriteArrayList<>();

    /**
     * mContext is assigned before the instance is created because the constructor reads it; every
     * call replaces it with the application context.
     */
    public static PushManager getInstance(Context context) {
        mContext = context.getApplicationContext();
        if (instance == null)
            instance = new PushManager();
        return instance;
    }

    private PushManager() {
        // Binds only when a stored user has a token; otherwise the socket stays unbound until
        // init() or login() is called.
        if (UserManger.getInstance(mContext).isLogin()) {
            init();
        }
    }

    public void init() {
        //socket服务
        mServiceIntent = new Intent(mContext, BackService.class);
        // BIND_AUTO_CREATE starts the service if needed; the binder is delivered later to
        // conn.onServiceConnected, so sends made right after this call still see a null
        // iBackService.
        mContext.getApplicationContext().bindService(mServiceIntent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * unbindService and stopService run whenever the service was bound (connected or not), and
     * the binding is forgotten, so a second call does nothing.
     */
    public void destorySocketService() {
        iBackService = null;
        if (mServiceIntent != null) {
            mContext.getApplicationContext().unbindService(conn);
            mContext.getApplicationContext().stopService(mServiceIntent);
            mServiceIntent = null;
        }
    }

    @Override
    public void onDatas(String json) {
        // Entry point used by the socket service for each raw JSON string it receives.
        doMessage(json);
    }


    @Override
    public IBinder asBinder() {
        return null;
    }


    public interface ServiceStateCallback {
        void OnResult(boolean connected);
    }

    private ServiceStateCallback stateCallback;

    /**
     * The same instance is passed to bindService and unbindService, which Android requires in
     * order to match the binding.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // With the interface cleared, pushMsg returns false straight away until the service
            // connects again.
            iBackService = null;

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            L.d("---------------onServiceConnected---------------");
            iBackService = IBackService.Stub.asInterface(service);
            try {
                // Registered before the login is sent, so any reply that follows reaches onDatas.
                iBackService.registerListener(PushManager.this);
                loginWithLocalSession();
            } catch (RemoteException e) {
                e.printStackTrace();
                L.e("bind socket service fail!!!");
            }

        }
    };


    /**
     * Sends nothing and returns false when no user is logged in; it also returns false when the
     * service is not connected, because pushMsg fails then.
     */
    private boolean loginWithLocalSession() {
        L.d("--------------loginToSocket--------------");
        LoginOnLineBean data = new LoginOnLineBean();

        boolean state = false;
        if (UserManger.getInstance(mContext).isLogin() && UserManger.getInstance(mContext).getUserInfo() != null) {
            data.setClient_id(UserManger.getInstance(mContext).getUserInfo().getId());
            data.setToken(UserManger.getInstance(mContext).getUserInfo().getToken());
            String login_str = new Gson().toJson(data);
            state = pushMsg(login_str);
            L.d("---login in socket server,State=:" + state + ",login str" + login_str);
        }
        return state;
    }

    @Override
    public void onReConnectedToSockerServer() {
        L.d("======onReConnectedToSockerServer======");
        loginWithLocalSession();
    }


    /**
     * Returns the service's own result; false when it is not bound or when the remote call throws
     * RemoteException.
     */
    private boolean pushMsg(String msg) {

        boolean state = false;
        if (iBackService == null) {
            L.e("push==> iBackService==null");
            return state;
        }
        try {
            L.d("push==>" + msg);
            state = iBackService.sendMessage(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return state;

    }

    /**
     * Only starts binding and always returns true; the socket login itself happens later, in
     * onServiceConnected.
     */
    public boolean login() {
        init();
        return true;
    }

    /**
     * 回应服务器已收到消息
     */
    public void pushMsgResponseServer(int msg_id, String token, final
    messagePushCallback cb) {
        // The acknowledgement carries the message id and places the given token in the client_id
        // field.
        PushMsgResponseSerBean pushSuc = new PushMsgResponseSerBean();
        if (UserManger.getInstance(mContext).isLogin()) {
            pushSuc.setMsg_id(msg_id);
            pushSuc.setClient_id(token);
        } else {
            try {
                // The exception is thrown and caught at once only to print a stack trace; the
                // caller learns of the failure through cb.onFail.
                throw new AuthenticatorException("no uuid....");
            } catch (AuthenticatorException e) {
                e.printStackTrace();
            }
            cb.onFail("fail", -1);
            return;
        }
        boolean push_result = pushMsg(new Gson().toJson(pushSuc));
        if (push_result) {
            cb.onSuccess();
        } else {
            cb.onFail("fail", -1);
        }
    }


    /**
     * send message
     */
    public void pushMsgToOne(String reciver, String type, String strategy,
                             String msg, final messagePushCallback cb) {
        // Sender and client_id both use the stored user id; the text is stored as a plain String
        // in data.
        PushMsgBean msgModel = new PushMsgBean();
        if (UserManger.getInstance(mContext).isLogin()) {
            MsgBody msgBody = new MsgBody();
            msgBody.setType(type);
            msgBody.setReciver(reciver);
            msgBody.setSender(UserManger.getInstance(mContext).getUserInfo().getId());
            msgBody.setStrategy(strategy);
            //设置为String类型
            msgBody.setData(msg);
            msgModel.setMsg(msgBody);
            msgModel.setClient_id(UserManger.getInstance(mContext).getUserInfo().getId());
        } else {
            try {
                throw new AuthenticatorException("no uuid....!!!!!!!");
            } catch (AuthenticatorException e) {
                e.printStackTrace();
            }
            cb.onFail("fail", -1);
            return;
        }
        String push_str=new Gson().toJson(msgModel);
        L.d("hull1231 "+push_str);
        boolean push_result = pushMsg(push_str);
        if (push_result) {
            cb.onSuccess();
        } else {
            cb.onFail("fail", -1);
        }
    }


    /**
     * 发送文件至一个用户
     */
    public void pushFileToOne(String reciver, FileMessage fileMessage,
                              final messagePushCallback cb) {

        // The FileMessage object itself is placed in data, so Gson nests it as a JSON object;
        // strategy is left unset here.
        PushMsgBean msgModel = new PushMsgBean();
        if (UserManger.getInstance(mContext).isLogin()) {
            MsgBody msgBody = new MsgBody();
            msgBody.setType(MsgBody.TYPE_FILE);
            msgBody.setReciver(reciver);
            msgBody.setSender(UserManger.getInstance(mContext).getUserInfo().getId());

            msgBody.setData(fileMessage);
            msgModel.setMsg(msgBody);
            msgModel.setClient_id(UserManger.getInstance(mContext).getUserInfo().getId());
        } else {
            try {
                throw new AuthenticatorException("no uuid....!!!!!!!");
            } catch (AuthenticatorException e) {
                e.printStackTrace();
            }
            cb.onFail("fail", -1);
            return;
        }
        String data = new Gson().toJson(msgModel);
        // Only the encoded length is logged, not the payload.
        L.d("--- file encoded lenth=" + data.length());
        boolean push_result = pushMsg(data);
        if (push_result) {
            cb.onSuccess();
        } else {
            cb.onFail("fail", -1);
        }
    }


    public void pushMsgToSome(String msg, messagePushCallback cb, String... tos) {
        // A text to each receiver; one result: onFail when any of them could not be handed over.
        final boolean[] failed = {false};
        messagePushCallback each = new messagePushCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(String reason, int code) {
                failed[0] = true;
            }
        };
        for (String to : tos)
            pushMsgToOne(to, MsgBody.TYPE_TEXT, null, msg, each);
        if (failed[0]) {
            cb.onFail("fail", -1);
        } else {
            cb.onSuccess();
        }
    }

    /**
     * 发送消息至群组
     */
    public void pushMsgToGroup(String groupId, String type, String strategy, String msg, final messagePushCallback cb) {
        // The group id simply goes in the receiver field; the wire format is the same as for
        // one-to-one messages.
        pushMsgToOne(groupId, type, strategy, msg, cb);
    }


    /**
     * 发送文件至组
     */
    public void pushFileToGroup(String groupId, FileMessage fileMessage, final messagePushCallback cb) {
        pushFileToOne(groupId, fileMessage, cb);
    }

    public void addOnMessageListener(onMessageReceiveListener listener) {

        if (mMessageListeners == null)
            mMessageListeners = new CopyOnWriteArrayList<>();

        mMessageListeners.add(listener);
    }

    public void removeOnMessageListener(onMessageReceiveListener listener) {
        if (mMessageListeners != null)
            mMessageListeners.remove(listener);
    }


    /**
     * 处理消息
     */
    private void doMessage(String msg) {
        // The type is read with org.json first; a string that is not JSON or has no "type" key
        // throws JSONException and is dropped. The full string is then parsed a second time with
        // Gson into ReceiveMsgBean.
        L.d("=====" + msg + "============");
        String type = null;
        try {
            JSONObject jso = new JSONObject(msg);
            type = jso.getString("type");
            if (TextUtils.isEmpty(type)) {
                L.e("====wrong msg:not json!!!=" + msg + "============");
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // "RE" and "heart" packets are consumed without notifying any listener.
        if ("RE".equals(type)) {
            //ignored
        } else if ("heart".equals(type)) {
            //heartbeat packet
        } else if ("LOGOUT".equals(type)) {
            //kicked by server
            ReceiveMsgBean receiveMsgBean = new Gson().fromJson(msg,
                    ReceiveMsgBean.class);
            TextMessage tm = new TextMessage();
            // msg_id is copied only when it is non-empty; otherwise the TextMessage keeps its
            // default.
            if (!TextUtils.isEmpty(receiveMsgBean.getData().getMsg_id())) {
                tm.setMsg_id(receiveMsgBean.getData().getMsg_id());
            }
            tm.setFrom_uuid(receiveMsgBean.getData().getSender());
            tm.setTo_uuid(receiveMsgBean.getData().getReciver());
            tm.setValue((String) receiveMsgBean.getData().getData());
            tm.setType(receiveMsgBean.getData().getType());

            for (onMessageReceiveListener listener : mMessageListeners) {
                listener.onKickerByServer(tm);
            }
        } else {
            //message or file
            ReceiveMsgBean receiveMsgBean = new Gson().fromJson(msg,
                    ReceiveMsgBean.class);
            // Gson turns the untyped data field into a LinkedTreeMap, so the file and its type are
            // read out as map keys.
            if (MsgBody.TYPE_FILE.equals(receiveMsgBean.getData().getType())) {
                FileReturnMessage fm = new FileReturnMessage();
                LinkedTreeMap ltm = (LinkedTreeMap) receiveMsgBean.getData().getData();
                fm.setFile((String) ltm.get("file"));
                fm.setType((String) ltm.get("type"));
                fm.setFrom_uuid(receiveMsgBean.getData().getSender());
                fm.setTo_uuid(receiveMsgBean.getData().getReciver());
                //把收到的文件消息及类型发出去
                for (onMessageReceiveListener listener : mMessageListeners) {
                    listener.onMessage(fm);
                }
            } else {
                //文本消息
                TextMessage tm = new TextMessage();
                if (!TextUtils.isEmpty(receiveMsgBean.getData().getMsg_id())) {
                    tm.setMsg_id(receiveMsgBean.getData().getMsg_id());
                }
                tm.setFrom_uuid(receiveMsgBean.getData().getSender());
                tm.setTo_uuid(receiveMsgBean.getData().getReciver());
                tm.setValue((String) receiveMsgBean.getData().getData());
                tm.setType(receiveMsgBean.getData().getType());

                for (onMessageReceiveListener listener : mMessageListeners) {
                    listener.onMessage(tm);
                }
            }
        }
    }
}
