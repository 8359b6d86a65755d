/*
 * Bean for the logged-in user's profile, bound counselor and authority string, with getters and
 * setters. getUserInfo lazily creates an empty UserInfo so callers can read fields without a null
 * check. getCounselor and getAuthority may return null.
 */
package com.example.administrator.vipguser.user;

import com.example.administrator.vipguser.beans.register.RegisterCounselor;

/**
 * 当前登录用户（以 JSON 存在 SharedPreferences 的 "USERINFO" 中）。
 * counselor 为空表示还没有绑定顾问。
 */
public class User {
    private UserInfo userInfo;
    private RegisterCounselor counselor;
    private String authority;

    public User() {
    }

    /** 从不返回 null：还没有资料时给一个空的 UserInfo */
    public UserInfo getUserInfo() {
        if (userInfo == null) {
            // The created instance is stored, so values later set on it stay in this User.
            userInfo = new UserInfo();
        }
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public RegisterCounselor getCounselor() {
        return counselor;
    }

    public void setCounselor(RegisterCounselor counselor) {
        this.counselor = counselor;
    }

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }
}
