/*
 * Reply for a book shelf: data wraps a list of shelf entries and a separate total; each entry
 * pairs its own id with a productid and carries name, author, image URL, classid and userid.
 */
package com.zaltatra.booknie.myapp798.model.remote;

import java.util.List;

public class BookShelfListModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;
        /**
         * Reported count, independent of list.size().
         */
        private int total;

        public List<ListBean> getList() {
            return list;
        }

        public int getTotal() {
            return total;
        }

        /**
         * Unlike the book-list entry, this one has setters for id, productid, name, author and
         * imgurl, so code can build or adjust entries locally; classid and userid stay read-only.
         */
        public static class ListBean {
            private int id;
            /**
             * A field distinct from id; setProductid changes only this one.
             */
            private int productid;
            private String name;
            private String author;
            private String imgurl;
            private int classid;
            private int userid;

            public void setId(int id) {
                this.id = id;
            }

            public int getProductid() {
                return productid;
            }

            public void setProductid(int productid) {
                this.productid = productid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAuthor() {
                return author;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public String getImgurl() {
                return imgurl;
            }

            public void setImgurl(String imgurl) {
                this.imgurl = imgurl;
            }

            public int getClassid() {
                return classid;
            }

            public int getUserid() {
                return userid;
            }
        }
    }
}
