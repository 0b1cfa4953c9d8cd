package com.pelmero.bean.model;

/**
 * What OnLoginListener.loginSuccess hands to the game: the uid of the account that logged in.
 */
public class LoginResult {

    private String uid;

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // A null uid prints as 'null'.
        return "LoginResult{uid='" + uid + "'}";
    }
}
