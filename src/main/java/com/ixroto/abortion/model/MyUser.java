/*
 * Holds the account and password the user typed and the uid from the login answer, all fixed at
 * construction.
 */
package com.ixroto.abortion.model;

/**
 * The user logged in on the account server. The uid is also the name and password of the user's
 * doorbell account.
 */
public class MyUser {
    private final String account;
    private final String password;
    private final String uid;

    public MyUser(String account, String password, String uid) {
        this.account = account;
        this.password = password;
        // uid is "" when the login answer carried none (see UserJsonParser.parseMyUser).
        this.uid = uid;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public String getUid() {
        return uid;
    }
}
