/*
 * Setters only: it is filled in code and read only by serializing it, and any of the four fields
 * left unset stays null.
 */
package cn.garlefen.inwatch.bean;

/**
 * One family number as it is sent to a watch (as JSON); role is "admin" or "observer".
 */
public class FamilyNum {
    private String uuid;
    private String phoneNumber;
    private String cardName;
    private String role;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
