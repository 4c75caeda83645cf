/*
 * Singleton whose isAuthorized() is true only when the stored uid is non-empty and the stored vip
 * flag is set.
 */
package com.mivivel.user;

import f.y.c.a.a;

public class UserManager {
    private static final UserManager INSTANCE = new UserManager();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    // 已登录的会员
    public boolean isAuthorized() {
        return a.r() && a.s();
    }
}
