/*
 * Setters only; tag is fixed by its initializer, so every instance serializes with it, while
 * client_id and token stay null until set.
 */
package cn.garlefen.inwatch.socket.model;

/**
 * The socket login, sent as JSON once the socket is connected: the push server then relays the
 * messages for client_id to this connection.
 */
public class LoginOnLineBean {
    private String tag = "LOGIN";
    private String client_id;
    private String token;

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
