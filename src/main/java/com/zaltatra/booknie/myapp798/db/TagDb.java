/*
 * Stores search or label tags as LitePal rows holding only a name. saveDb rejects a name that
 * already exists by showing a toast and returning false. Otherwise it may evict a row to keep the
 * table near fifteen entries and then inserts the new name. delOne removes a single match, and
 * delDb clears the table.
 */
package com.zaltatra.booknie.myapp798.db;

import com.blankj.utilcode.util.ToastUtils;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public class TagDb extends LitePalSupport {
    private String name;


    public TagDb() {
    }


    public TagDb(String name) {
        this.name = name;
    }


    public static boolean saveDb(String data){
        List<TagDb> list = LitePal.where("name = ?", data).find(TagDb.class);
        if (null!=list&&list.size()>0){
            ToastUtils.showShort("该标签已存在");
            return false;
        }
        List<TagDb> tagDbs = LitePal.findAll(TagDb.class);
        // When 15 or more rows exist, the first row findAll returns is deleted before the insert,
        // so a table holding 15 stays at 15. A table above 15 loses only one row per save.
        if (tagDbs.size()>=15)tagDbs.get(0).delete();
        TagDb tagDb=new TagDb(data);
        tagDb.save();
        return true;
    }

    public static void delOne(String name) {
        List<TagDb> list = LitePal.where("name = ?", name).find(TagDb.class);
        // A missing name is a no-op; with duplicates only the first match is removed.
        if (null==list||list.size()<1)return;
        TagDb tagDb = list.get(0);
        tagDb.delete();
    }


    public static List<TagDb> getAllData(){
        return LitePal.findAll(TagDb.class);
    }

    //删除所有
    public static void delDb(){
        LitePal.deleteAll(TagDb.class);
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
