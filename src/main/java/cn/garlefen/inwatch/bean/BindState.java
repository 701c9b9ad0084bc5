/*
 * Holds a device's binding status: an integer bind code meant to match BIND_NONE (0), BIND_ME (1)
 * or BIND_OTHER (2), plus admin id, device id, firmware and an untyped admininfo object.
 */
package cn.garlefen.inwatch.bean;

@SuppressWarnings("unused")
public class BindState {
    //未绑定
    public static int BIND_NONE = 0;
    //绑定我
    public static int BIND_ME = 1;
    //绑定别人
    public static int BIND_OTHER = 2;
    private int bind;
    /**
     * getAdmin_id and setAdmin_id read and write this field, so anything that maps by field name
     * sees it as admin, not admin_id.
     */
    private String admin;
    private String device_id;
    private String firmware;
    /**
     * Typed Object with only a getter, so callers must check its runtime type; toString prints it
     * through its own toString.
     */
    private Object admininfo;

    public String getFirmware() {
        return firmware;
    }

    public Object getAdmininfo() {
        return admininfo;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getAdmin_id() {
        return admin;
    }

    public void setAdmin_id(String admin) {
        this.admin = admin;
    }

    public int getBind() {
        return bind;
    }

    public void setBind(int bind) {
        this.bind = bind;
    }

    @Override
    public String toString() {
        return "BindState{" +
                "bind=" + bind +
                ", admin='" + admin + '\'' +
                ", device_id='" + device_id + '\'' +
                ", firmware='" + firmware + '\'' +
                ", admininfo=" + admininfo +
                '}';
    }
}
