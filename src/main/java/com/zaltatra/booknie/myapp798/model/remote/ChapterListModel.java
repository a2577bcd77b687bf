/*
 * Reply whose data is a list of chapters, each with id, productid, name, sourceurl, gold, pos and
 * createtime; chapters compare by value over all seven fields.
 */
package com.zaltatra.booknie.myapp798.model.remote;

import java.util.List;
import java.util.Objects;

public class ChapterListModel extends BaseModel {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private int id;
        private int productid;
        private String name;
        private String sourceurl;
        private int gold;
        private int pos;
        private long createtime;

        public int getId() {
            return id;
        }

        public int getProductid() {
            return productid;
        }

        /**
         * productid, name, sourceurl, gold and pos feed equals and hashCode, so changing them on a
         * chapter held in a HashSet or used as a HashMap key leaves it unfindable there.
         */
        public void setProductid(int productid) {
            this.productid = productid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSourceurl() {
            return sourceurl;
        }

        public void setSourceurl(String sourceurl) {
            this.sourceurl = sourceurl;
        }

        public int getGold() {
            return gold;
        }

        public void setGold(int gold) {
            this.gold = gold;
        }

        public int getPos() {
            return pos;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }

        public long getCreatetime() {
            return createtime;
        }

        /**
         * Two chapters are equal only if all seven fields match; instanceof also accepts
         * subclasses of Data.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Data)) return false;
            Data d = (Data) o;
            // Objects.equals treats two null names or two null sourceurls as equal, so missing
            // strings do not throw.
            return id == d.id && productid == d.productid && gold == d.gold && pos == d.pos && createtime == d.createtime
                    && Objects.equals(name, d.name) && Objects.equals(sourceurl, d.sourceurl);
        }

        /**
         * Hashes the same seven fields as equals, so equal chapters always get equal hash codes.
         */
        @Override
        public int hashCode() {
            return Objects.hash(id, productid, name, sourceurl, gold, pos, createtime);
        }
    }
}
