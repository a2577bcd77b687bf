/*
 * Reply whose data is a list of ad entries, each holding click, go and image URL strings under
 * lowercase names distinct from AdBean's camel-case ones.
 */
package com.zaltatra.booknie.myapp798.model.remote;

import java.util.List;

public class AdModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String clickurl;
        private String gourl;
        private String imgurl;

        public String getClickurl() {
            return clickurl;
        }

        public String getGourl() {
            return gourl;
        }

        public String getImgurl() {
            return imgurl;
        }
    }
}
