/*
 * Mutable account record; id and email have getters but no setters, so only parsing fills them,
 * while username, password, phone and token can also be set in code.
 */
package cn.garlefen.inwatch.bean;

/**
 * A cloud account. The whole object is stored as JSON (UserManger.saveLoginInfo), token included.
 */
public class UserInfo {
    private String id;
    private String username;
    private String password;
    private String email;
    private String phone;
    /**
     * HttpManager appends SunCloud.user_token, not this field, so setting it here alone does not
     * change the token on its requests.
     */
    private String token;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
