/*
 * Carries the signed-in user. userId and loginName have only getters. account, password and
 * serverCode have setters, so the entries typed at login can be stored next to the server's
 * fields.
 */
package com.telrano.entity;

import com.library.data.EntityBase;

/**
 * The signed-in user: the server's fields (userId, loginName) and what was typed to log in.
 */
public class User extends EntityBase {

    private String userId;
    private String loginName;
    private String account;
    private String password;
    private String serverCode;

    public String getUserId() {
        return userId;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }
}
