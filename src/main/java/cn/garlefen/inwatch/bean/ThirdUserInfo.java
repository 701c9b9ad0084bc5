package cn.garlefen.inwatch.bean;

/**
 * Holds a third-party sign-in record: the property, sns_id, client_cid and is_update strings plus
 * a nested UserInfo, each with a getter and setter.
 */
public class ThirdUserInfo {
    String property;
    String sns_id;
    String client_cid;
    /**
     * is_update is a String, not a boolean, so callers compare its text.
     */
    String is_update;
    UserInfo user;

    public String getSns_id() {
        return sns_id;
    }

    public void setSns_id(String sns_id) {
        this.sns_id = sns_id;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getClient_cid() {
        return client_cid;
    }

    public void setClient_cid(String client_cid) {
        this.client_cid = client_cid;
    }

    public String getIs_update() {
        return is_update;
    }

    public void setIs_update(String is_update) {
        this.is_update = is_update;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }
}
