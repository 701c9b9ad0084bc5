/*
 * Carries an error reply: a message, an integer code and an untyped detail object, each with a
 * getter and setter, and a toString that prints all three.
 */
package cn.garlefen.inwatch.bean;

@SuppressWarnings("unused")
public class HttpError {

    private String message;
    private int code;
    /**
     * Typed Object, so callers must check its runtime type before casting.
     */
    private Object detail;

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public Object getDetail() {
        return detail;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDetail(Object detail) {
        this.detail = detail;
    }

    @Override
    public String toString() {
        return "HttpError{" +
                "message='" + message + '\'' +
                ", code=" + code +
                ", detail=" + detail +
                '}';
    }
}
