/*
 * Reply whose data is a list of categories, each with a classid, a name and an icon URL.
 */
package com.zaltatra.booknie.myapp798.model.remote;

import java.io.Serializable;
import java.util.List;

public class ClassfyModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int classid;
        private String name;
        private String iconurl;
        /**
         * Public mutable flag with no getter; as part of a Serializable class it is carried along
         * when an entry is serialized.
         */
        public boolean isChoice;

        public int getClassid() {
            return classid;
        }

        public String getName() {
            return name;
        }

        public String getIconurl() {
            return iconurl;
        }
    }
}
