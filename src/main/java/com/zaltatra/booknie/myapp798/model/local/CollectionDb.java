/*
 * Keeps a local table of collected products through LitePal, one row per productid holding name,
 * cover URL and author. saveDb adds a row only when the productid is not stored yet. isCllection
 * reports whether any row exists for it, and delDb removes one.
 */
package com.zaltatra.booknie.myapp798.model.local;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public class CollectionDb extends LitePalSupport {
    private int productid;
    private String name;
    private String imgurl;
    private String author;

    /**
     * LitePal builds rows through this no-argument constructor when reading query results.
     */
    public CollectionDb() {
    }

    public CollectionDb(int productid, String name, String imgurl, String author) {
        this.productid = productid;
        this.name = name;
        this.imgurl = imgurl;
        this.author = author;
    }

    public static void saveDb(int productid, String name, String imgurl, String author) {
        List<CollectionDb> dbs = LitePal.where("productid=?", String.valueOf(productid)).find(CollectionDb.class);
        // An existing productid is left untouched, so a second save with a new name or cover does
        // not update the stored row.
        if (dbs == null || dbs.size() == 0) {
            CollectionDb db = new CollectionDb(productid, name, imgurl, author);
            db.save();
        }
    }

    public static boolean isCllection(int productid) {
        List<CollectionDb> dbs = LitePal.where("productid=?", String.valueOf(productid)).find(CollectionDb.class);
        // True when at least one row has this productid.
        return dbs.size() > 0;
    }

    public static void delDb(int productid) {
        // findFirst gives null when nothing matches, which returns early; only the first match is
        // deleted.
        CollectionDb dbs = LitePal.where("productid=?", String.valueOf(productid)).findFirst(CollectionDb.class);
        if (dbs == null) return;
        dbs.delete();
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

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
