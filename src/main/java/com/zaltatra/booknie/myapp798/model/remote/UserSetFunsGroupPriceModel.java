/*
 * Holds fan-group price settings: a vip price block with three int prices and a note, and a fans
 * price block with one string value. Every data class implements Serializable, so the data object
 * can be put into an Intent or Bundle extra as long as each nested field stays Serializable too.
 */
package com.zaltatra.booknie.myapp798.model.remote;

import java.io.Serializable;

public class UserSetFunsGroupPriceModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private VipPriceBean vip_price;
        private FansPriceListBean fans_price_list;

        public VipPriceBean getVip_price() {
            return vip_price;
        }

        public FansPriceListBean getFans_price_list() {
            return fans_price_list;
        }

        /**
         * The three prices have setters and the note does not, so an editing screen can change the
         * prices on this object in place.
         */
        public static class VipPriceBean implements Serializable {
            private int yk;
            private int jk;
            private int nk;
            private String note;

            public int getYk() {
                return yk;
            }

            public void setYk(int yk) {
                this.yk = yk;
            }

            public int getJk() {
                return jk;
            }

            public void setJk(int jk) {
                this.jk = jk;
            }

            public int getNk() {
                return nk;
            }

            public void setNk(int nk) {
                this.nk = nk;
            }

            public String getNote() {
                return note;
            }
        }

        /**
         * svalue is a string; any numeric use needs parsing first.
         */
        public static class FansPriceListBean implements Serializable {
            private String svalue;

            public String getSvalue() {
                return svalue;
            }
        }
    }
}
