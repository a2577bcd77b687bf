/*
 * Static holder of the current user's model, shared across the process; isHaveUser and getUser
 * treat a missing model and a model without data alike, giving false and null.
 */
package com.zaltatra.booknie.myapp798;

import com.zaltatra.booknie.myapp798.model.remote.UserModel;

/**
 * 用户模型控制类
 */
public class UserModelCotrol {

    public static UserModel userModel;

    public static UserModel getUserModel() {
        return userModel;
    }

    public static void setUserModel(UserModel userModel) {
        UserModelCotrol.userModel = userModel;
    }

    public static boolean isHaveUser() {
        return !(UserModelCotrol.getUserModel() == null || UserModelCotrol.getUserModel().getData() == null);
    }

    public static UserModel.DataBean getUser() {
        if (!isHaveUser()) {
            return null;
        } else {
            return getUserModel().getData();
        }
    }
}
