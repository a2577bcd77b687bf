/*
 * Holds data directly as a list of entries, each of which a multi-type adapter can render by its
 * retype.
 */
package com.zaltatra.booknie.myapp798.model.remote;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

public class PayPriceModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements MultiItemEntity {
        private int id;
        private String name;
        private String note;
        private String money;
        private int isrecommand;
        private int retype;
        /**
         * isChoice is a public field with no getter, so the selection state lives on the entry
         * itself and outside code sets it directly.
         */
        public boolean isChoice;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getNote() {
            return note;
        }

        public String getMoney() {
            return money;
        }

        public int getIsrecommand() {
            return isrecommand;
        }

        public int getRetype() {
            return retype;
        }

        /**
         * Only retype 1 maps to type 1; every other value, such as 0 or 2, maps to 0.
         */
        @Override
        public int getItemType() {
            return retype == 1 ? 1 : 0;
        }
    }
}
