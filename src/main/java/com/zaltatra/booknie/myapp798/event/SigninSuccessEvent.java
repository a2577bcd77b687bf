package com.zaltatra.booknie.myapp798.event;

/**
 * 登陆成功事件
 */
public class SigninSuccessEvent {
    /**
     * 无需参数 通知登陆成功
     */
}
