/*
 * Wraps one page of results: a page size and a list that getList never returns as null.
 */
package com.zaltatra.booknie.myapp798.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表，list字段可能为空或缺失时getList返回空列表
 */

public class ListBean<T> {
    public int pageSize;
    public List<T> list;

    /**
     * The empty list is new on each call and is not stored, so items added to it are lost.
     */
    public List<T> getList() {
        //判断数据是否为null,防止解析错误
        if(list ==null) {
            return new ArrayList<>();
        }else {
             return list;
        }
    }
}
