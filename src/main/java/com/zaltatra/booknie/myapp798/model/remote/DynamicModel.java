/*
 * Holds one record of user, product, counter, tag, content and image fields that Android can pass
 * through a Parcel. Five constructors build it: empty, from all seventeen values, by copying a
 * DynaUserModel.DataBean.ListBean or a CommunityDataModel.DataBean.ListBean through their getters,
 * or from a Parcel through CREATOR. writeToParcel and the Parcel constructor form a pair that must
 * agree on the order and type of each value. sortkey is the one field that pair skips.
 */
package com.zaltatra.booknie.myapp798.model.remote;

import android.os.Parcel;
import android.os.Parcelable;

public class DynamicModel implements Parcelable {


    private int id;
    private int userid;
    private String nickname;
    private String userimg;
    private int productid;
    private String productname;
    private String productimg;
    private int lovenum;
    private int commentnum;
    private int sys;
    private String tag;
    private int score;
    private int status;
    private String imgurls;
    private String content;
    private long createtime;
    /**
     * The only field left out of writeToParcel and the Parcel constructor, so a copy rebuilt
     * through CREATOR has sortkey null.
     */
    private Object sortkey;

    /**
     * Leaves every int and the long at 0 and every String and sortkey null; fields are then filled
     * through setters.
     */
    public DynamicModel() {
    }

    /**
     * Arguments follow field order; since many neighbours share a type, swapping two ints or two
     * Strings compiles but stores values in the wrong fields.
     */
    public DynamicModel(int id, int userid, String nickname, String userimg, int productid, String productname, String productimg, int lovenum, int commentnum, int sys, String tag, int score, int status, String imgurls, String content, long createtime, Object sortkey) {
        this.id = id;
        this.userid = userid;
        this.nickname = nickname;
        this.userimg = userimg;
        this.productid = productid;
        this.productname = productname;
        this.productimg = productimg;
        this.lovenum = lovenum;
        this.commentnum = commentnum;
        this.sys = sys;
        this.tag = tag;
        this.score = score;
        this.status = status;
        this.imgurls = imgurls;
        this.content = content;
        this.createtime = createtime;
        this.sortkey = sortkey;
    }

    /**
     * Copies each field through the source's getters, sortkey included; a null list throws
     * NullPointerException on the first call, getId.
     */
    public DynamicModel(DynaUserModel.DataBean.ListBean list) {
        this.id = list.getId();
        this.userid = list.getUserid();
        this.nickname = list.getNickname();
        this.userimg = list.getUserimg();
        this.productid = list.getProductid();
        this.productname = list.getProductname();
        this.productimg = list.getProductimg();
        this.lovenum = list.getLovenum();
        this.commentnum = list.getCommentnum();
        this.sys = list.getSys();
        this.tag = list.getTag();
        this.score = list.getScore();
        this.status = list.getStatus();
        this.imgurls = list.getImgurls();
        this.content = list.getContent();
        this.createtime = list.getCreatetime();
        this.sortkey = list.getSortkey();
    }

    /**
     * Same field-by-field copy as the DynaUserModel constructor, taken from the community list
     * entry; a field added to this class must be added to both copy constructors and to the parcel
     * pair.
     */
    public DynamicModel(CommunityDataModel.DataBean.ListBean list) {
        this.id = list.getId();
        this.userid = list.getUserid();
        this.nickname = list.getNickname();
        this.userimg = list.getUserimg();
        this.productid = list.getProductid();
        this.productname = list.getProductname();
        this.productimg = list.getProductimg();
        this.lovenum = list.getLovenum();
        this.commentnum = list.getCommentnum();
        this.sys = list.getSys();
        this.tag = list.getTag();
        this.score = list.getScore();
        this.status = list.getStatus();
        this.imgurls = list.getImgurls();
        this.content = list.getContent();
        this.createtime = list.getCreatetime();
        this.sortkey = list.getSortkey();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserimg() {
        return userimg;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }

    public int getProductid() {
        return productid;
    }

    public void setProductid(int productid) {
        this.productid = productid;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getProductimg() {
        return productimg;
    }

    public void setProductimg(String productimg) {
        this.productimg = productimg;
    }

    public int getLovenum() {
        return lovenum;
    }

    public void setLovenum(int lovenum) {
        this.lovenum = lovenum;
    }

    public int getCommentnum() {
        return commentnum;
    }

    public void setCommentnum(int commentnum) {
        this.commentnum = commentnum;
    }

    public int getSys() {
        return sys;
    }

    public void setSys(int sys) {
        this.sys = sys;
    }

    /**
     * Declared to return Object although the field holds a String, so callers cast to String to
     * use it as text.
     */
    public Object getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getImgurls() {
        return imgurls;
    }

    public void setImgurls(String imgurls) {
        this.imgurls = imgurls;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public Object getSortkey() {
        return sortkey;
    }

    public void setSortkey(Object sortkey) {
        this.sortkey = sortkey;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 16 values in a fixed order: int, int, String, String, int, String, String, int, int,
     * int, String, int, int, String, String, long; the Parcel constructor must read the same types
     * in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.userid);
        dest.writeString(this.nickname);
        dest.writeString(this.userimg);
        dest.writeInt(this.productid);
        dest.writeString(this.productname);
        dest.writeString(this.productimg);
        dest.writeInt(this.lovenum);
        dest.writeInt(this.commentnum);
        dest.writeInt(this.sys);
        dest.writeString(this.tag);
        dest.writeInt(this.score);
        dest.writeInt(this.status);
        dest.writeString(this.imgurls);
        dest.writeString(this.content);
        // Written last as a long, matching the readLong at the end of the Parcel constructor.
        dest.writeLong(this.createtime);
    }

    /**
     * Reads values back in exactly the writing order; if one read is out of place, every later
     * field receives the wrong value. Fields never read, such as sortkey, stay at their defaults.
     */
    protected DynamicModel(Parcel in) {
        this.id = in.readInt();
        this.userid = in.readInt();
        this.nickname = in.readString();
        this.userimg = in.readString();
        this.productid = in.readInt();
        this.productname = in.readString();
        this.productimg = in.readString();
        this.lovenum = in.readInt();
        this.commentnum = in.readInt();
        this.sys = in.readInt();
        this.tag = in.readString();
        this.score = in.readInt();
        this.status = in.readInt();
        this.imgurls = in.readString();
        this.content = in.readString();
        this.createtime = in.readLong();
    }

    /**
     * Android looks up this public static final field by the name CREATOR to rebuild instances, so
     * it must keep that name.
     */
    public static final Parcelable.Creator<DynamicModel> CREATOR = new Parcelable.Creator<DynamicModel>() {
        @Override
        public DynamicModel createFromParcel(Parcel source) {
            return new DynamicModel(source);
        }

        @Override
        public DynamicModel[] newArray(int size) {
            // Returns an array of the given size whose slots are all null.
            return new DynamicModel[size];
        }
    };
}
