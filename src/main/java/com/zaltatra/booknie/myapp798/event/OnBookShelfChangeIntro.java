package com.zaltatra.booknie.myapp798.event;

/**
 * 书架中的书介绍已改变
 */
public class OnBookShelfChangeIntro {
}
