/*
 * Carries an add flag and a bookshelf list entry built from a book content bean. The no-argument
 * form leaves the flag false and the entry null.
 */
package com.zaltatra.booknie.myapp798.event;

import com.zaltatra.booknie.myapp798.model.remote.BookContentModel;
import com.zaltatra.booknie.myapp798.model.remote.BookShelfListModel;

/**
 * 书架发生了变化
 */
public class OnBookShelfChange {
    public boolean isAdd;
    public BookShelfListModel.DataBean.ListBean listBean;

    public OnBookShelfChange() {
    }

    public OnBookShelfChange(boolean isAdd, BookContentModel.DataBean dataBean) {
        this.isAdd = isAdd;
        BookShelfListModel.DataBean.ListBean listBean = new BookShelfListModel.DataBean.ListBean();
        listBean.setAuthor(dataBean.getAuthor());
        listBean.setId(dataBean.getId());
        // The book id fills both id and productid; the fields not copied here keep their defaults.
        listBean.setProductid(dataBean.getId());
        listBean.setImgurl(dataBean.getImgurl());
        listBean.setName(dataBean.getName());
        this.listBean = listBean;
    }
}
