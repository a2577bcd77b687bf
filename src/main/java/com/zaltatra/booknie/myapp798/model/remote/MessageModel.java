/*
 * Holds a list under data.list of messages. Each has a messagetype code, content, a long
 * createtime, a blogid, and fromuserid, fromnickname and fromuserimg values.
 */
package com.zaltatra.booknie.myapp798.model.remote;

import java.util.List;

public class MessageModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            /**
             * messagetype is a plain int, and this class defines no meaning for any of its values.
             */
            private int messagetype;
            private String content;
            private long createtime;
            /**
             * blogid reads 0 when absent, which cannot be told apart from a real id of 0.
             */
            private int blogid;
            private int fromuserid;
            private String fromnickname;
            private String fromuserimg;

            public int getMessagetype() {
                return messagetype;
            }

            public String getContent() {
                return content;
            }

            public long getCreatetime() {
                return createtime;
            }

            public int getBlogid() {
                return blogid;
            }

            public int getFromuserid() {
                return fromuserid;
            }

            public String getFromnickname() {
                return fromnickname;
            }

            public String getFromuserimg() {
                return fromuserimg;
            }
        }
    }
}
