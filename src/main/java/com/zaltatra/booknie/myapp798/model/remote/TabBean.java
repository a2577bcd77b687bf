/*
 * Describes one tab by name, class id, tag and whether it shows a picture. These four are fixed at
 * construction, while the public isSel flag stays writable so callers can mark the selected tab.
 */
package com.zaltatra.booknie.myapp798.model.remote;

public class TabBean {
    private String name;
    private String classid;
    private String tag;
    private boolean isPic;
    public boolean isSel;

    public TabBean(String name, String classid, String tag, boolean isPic) {
        this.name = name;
        this.classid = classid;
        this.tag = tag;
        this.isPic = isPic;
    }

    public String getName() {
        return name;
    }

    public String getClassid() {
        return classid;
    }

    public String getTag() {
        return tag;
    }

    public boolean isPic() {
        return isPic;
    }
}
