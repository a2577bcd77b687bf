/*
 * Holds tag suggestions in two shapes: hot tags as a nested list of objects that each carry a
 * name, and recommended tags as plain strings.
 */
package com.zaltatra.booknie.myapp798.model.remote;

import java.util.List;

/**
 * Tag suggestions of chat/blog/query_tag_list; not the same as model.TagListBean.
 */
public class TagListBean extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * hot wraps its list in one more object, so reading the hot names takes getHot().getList()
         * and then each entry's getName(); either level is null when the response leaves it out.
         */
        private HotBean hot;
        private List<String> recommend;

        public HotBean getHot() {
            return hot;
        }

        public List<String> getRecommend() {
            return recommend;
        }

        public static class HotBean {
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {
                private String name;

                public String getName() {
                    return name;
                }
            }
        }
    }
}
