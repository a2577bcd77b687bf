package com.zaltatra.booknie.myapp798.event;

/**
 * 修改名字
 */
public class EditNameEvent {
}
