package com.zaltatra.booknie.myapp798.model.local;

/**
 * describe:关注成功的标记消息，不带数据
 */

public class OnFunsAddSuccess {
}
