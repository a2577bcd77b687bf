package com.zaltatra.booknie.myapp798.db;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

/**
 * The locally stored login (one row): the mobile number is sent again by the auto-login.
 */
public class User extends LitePalSupport {
    private String userName;
    private String password;

    public String getUserName() {
        return userName;
    }

    public static User getUser() {
        return LitePal.findFirst(User.class);
    }

    public static void saveUser(String mobile, String password) {
        delUser();
        User user = new User();
        user.userName = mobile;
        user.password = password;
        user.save();
    }

    public static void delUser() {
        LitePal.deleteAll(User.class);
    }
}
