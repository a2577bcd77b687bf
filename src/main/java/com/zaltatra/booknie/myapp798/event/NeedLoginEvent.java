package com.zaltatra.booknie.myapp798.event;

/**
 * 需要登陆
 */
public class NeedLoginEvent {
}
