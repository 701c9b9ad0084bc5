package cn.garlefen.inwatch.bean;

import cn.garlefen.inwatch.SunCloud;

/**
 * Builds an answer to a pushed message: tag, app id, app key, device type and client id are filled
 * in when the object is made, and callers set only msg_id.
 */
public class PushMsgResponseSerBean {


    /**
     * tag : ANSER_MSG
     * appid : appid
     * appkey : appkey
     * deviceType : android
     * msg_id : 111
     * client_id : client_id
     */


    private String tag = "ANSER_MSG";
    /**
     * These read SunCloud's static fields when each object is created; values assigned there later
     * do not reach objects already built.
     */
    private String appid = SunCloud.appId;
    private String appkey = SunCloud.appKey;
    private String deviceType = "android";
    private int msg_id;
    private String client_id = SunCloud.uuid;

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public int getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(int msg_id) {
        this.msg_id = msg_id;
    }
}
