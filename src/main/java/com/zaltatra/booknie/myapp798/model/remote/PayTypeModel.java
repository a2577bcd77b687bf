/*
 * Holds a payment-options response: the data part lists the channels a user can pay through and
 * the price options to choose from. Each channel and each price entry also carries a public
 * isChoice flag next to its read-only fields, so a screen can mark the picked entry on the object
 * itself.
 */
package com.zaltatra.booknie.myapp798.model.remote;

import java.util.List;

public class PayTypeModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<BusinssListBean> businss_list;
        private List<PriceListBean> price_list;

        public List<BusinssListBean> getBusinss_list() {
            return businss_list;
        }

        public List<PriceListBean> getPrice_list() {
            return price_list;
        }

        public static class BusinssListBean {
            private String name;
            private String iconurl;
            private String channelid;
            private int opentype;
            /**
             * Public and without a getter, so callers set it directly; as a boolean field it
             * starts false.
             */
            public boolean isChoice;

            public String getName() {
                return name;
            }

            public String getIconurl() {
                return iconurl;
            }

            public String getChannelid() {
                return channelid;
            }

            public int getOpentype() {
                return opentype;
            }
        }

        public static class PriceListBean {
            private int id;
            private String name;
            /**
             * money is a String, so any arithmetic on it needs parsing first.
             */
            private String money;
            private String note;
            private int isrecommand;
            /**
             * Works like the channel's isChoice: public, no getter, false by default.
             */
            public boolean isChoice;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getMoney() {
                return money;
            }

            public String getNote() {
                return note;
            }

            public int getIsrecommand() {
                return isrecommand;
            }
        }
    }
}
