/*
 * Holds a list under data.list of entries that a multi-type adapter can render. Each entry also
 * carries two public mutable fields, isAdd and index, which no getter or setter here touches, so
 * only outside code sets them.
 */
package com.zaltatra.booknie.myapp798.model.remote;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;
import java.util.List;

public class OragnalListBean extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements MultiItemEntity, Serializable {
            private int id;
            private String name;
            private String content;
            private String imgurl;
            private String imgurls;
            private int classid;
            private int blogtype;
            /**
             * isAdd and index are public and non-transient, so they travel with the entry through
             * Java serialization alongside the filled fields.
             */
            public boolean isAdd;
            public int index;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getContent() {
                return content;
            }

            public String getImgurl() {
                return imgurl;
            }

            public String getImgurls() {
                return imgurls;
            }

            public int getClassid() {
                return classid;
            }

            public int getBlogtype() {
                return blogtype;
            }

            /**
             * isAdd takes precedence over blogtype: isAdd true gives 0. Otherwise blogtype 3 gives
             * 2, while blogtype 0 or any negative value gives 1.
             */
            @Override
            public int getItemType() {
                return isAdd ? 0 : blogtype > 0 ? 2 : 1;
            }
        }
    }
}
