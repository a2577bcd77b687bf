package com.zaltatra.booknie.myapp798.event;

/**
 * 用户关注的人改变通知
 */
public class OnAttentionChangeEvent {
    /**
     * 关注，取关
     */
}
