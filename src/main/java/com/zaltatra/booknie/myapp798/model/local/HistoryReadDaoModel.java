/*
 * Holds one entry for a multi-type list, carrying either novel data or a post's data, so that one
 * adapter can show both kinds from a single type. Four constructors each copy the post fields from
 * a different network bean, and a fifth copies both groups from a stored HistoryReadDao row. For
 * the network beans the item type is the bean's blogtype plus one, while a stored row keeps the
 * type it was saved with. getItemType, which the multi-item adapter library calls to choose a
 * layout, returns 10 when classid is 10 and the stored type otherwise.
 */
package com.zaltatra.booknie.myapp798.model.local;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zaltatra.booknie.myapp798.model.bean.DynamicBean;
import com.zaltatra.booknie.myapp798.model.remote.CommunityDataModel;
import com.zaltatra.booknie.myapp798.model.remote.DynaUserModel;
import com.zaltatra.booknie.myapp798.model.remote.DynamicDetailModel;

import java.io.Serializable;

/**
 * describe:多种Model集合
 */

public class HistoryReadDaoModel implements MultiItemEntity ,Serializable{
    /**
     * Follow state, copied as an int by every constructor; the community bean supplies it through
     * isIsfans() rather than getIsfans().
     */
    private  int isfans;
    public int getIsfans() {
        return isfans;
    }

    public void setIsfans(int isfans) {
        this.isfans = isfans;
    }

    public int getRefblogid() {
        return refblogid;
    }

    public void setRefblogid(int refblogid) {
        this.refblogid = refblogid;
    }

    /**
     * Set by all five constructors, each from its source's refblogid value.
     */
    private  int refblogid;

    /**
     * Copies the post detail bean, including istop and award, which some other network
     * constructors do not set; the novel fields keep their defaults of 0 or null.
     */
    public HistoryReadDaoModel(DynamicDetailModel.DataBean dataBean){
        // Shifts blogtype up by one, so blogtype 0 becomes item type 1 and blogtype 2 becomes 3;
        // getItemType returns this unless classid is 10.
        this.type = dataBean.getBlogtype()+1;
        this.dyId = dataBean.getId();
        this.userid = dataBean.getUserid();
        this.nickname = dataBean.getNickname();
        this.userimg = dataBean.getUserimg();
        this.productid = dataBean.getProductid();
        this.productname = dataBean.getProductname();
        // Assigned directly here, while the other network constructors wrap productuserid in
        // String.valueOf.
        this.productuserid = dataBean.getProductuserid();
        this.productimg = dataBean.getProductimg();
        this.lovenum = dataBean.getLovenum();
        this.commentnum = dataBean.getCommentnum();
        this.refblogid  = dataBean.getRefblogid();
        this.sys = dataBean.getSys();
        this.dyTag = dataBean.getTag();
        this.score = dataBean.getScore();
        this.status = dataBean.getStatus();
        this.imgurls = dataBean.getImgurls();
        this.content = dataBean.getContent();
        this.createtime = dataBean.getCreatetime();
        this.award = dataBean.getAward();
        this.blogtype = dataBean.getBlogtype();
        this.gold = dataBean.getGold();
        this.videowidth = dataBean.getVideowidth();
        this.videoheight = dataBean.getVideoheight();
        this.videotime = dataBean.getVideotime();
        this.istop = dataBean.getIstop();
        this.opentype = dataBean.getOpentype();
        this.needpay = dataBean.getNeedpay();
        this.superv = dataBean.getSuperv();
        this.isfans = dataBean.getIsfans();
        this.classid = dataBean.getClassid();
    }

    /**
     * Copies a community list bean; award and istop are not assigned here, so award stays null and
     * istop stays 0.
     */
    public HistoryReadDaoModel(CommunityDataModel.DataBean.ListBean listBean){
        this.type = listBean.getBlogtype()+1;
        this.dyId = listBean.getId();
        this.userid = listBean.getUserid();
        this.nickname = listBean.getNickname();
        this.userimg = listBean.getUserimg();
        this.productid = listBean.getProductid();
        this.productname = listBean.getProductname();
        this.refblogid  = listBean.getRefblogid();
        // String.valueOf turns the bean's value into the text form kept in this model, e.g. 25
        // becomes "25".
        this.productuserid = String.valueOf(listBean.getProductuserid());
        this.productimg = listBean.getProductimg();
        this.lovenum = listBean.getLovenum();
        this.commentnum = listBean.getCommentnum();
        this.sys = listBean.getSys();
        this.dyTag = listBean.getTag();
        this.score = listBean.getScore();
        this.status = listBean.getStatus();
        this.imgurls = listBean.getImgurls();
        this.content = listBean.getContent();
        this.createtime = listBean.getCreatetime();
        this.blogtype = listBean.getBlogtype();
        this.gold = listBean.getGold();
        this.videowidth = listBean.getVideowidth();
        this.videoheight = listBean.getVideoheight();
        this.videotime = listBean.getVideotime();
        this.opentype = listBean.getOpentype();
        this.needpay = listBean.getNeedpay();
        this.superv = listBean.getSuperv();
        this.isfans = listBean.isIsfans();
        this.classid = listBean.getClassid();
    }

    /**
     * Copies a user-posts list bean; istop is not assigned, so it stays 0, and award is turned
     * into text.
     */
    public HistoryReadDaoModel(DynaUserModel.DataBean.ListBean listBean){
        this.type = listBean.getBlogtype()+1;
        this.dyId = listBean.getId();
        this.userid = listBean.getUserid();
        this.nickname = listBean.getNickname();
        this.userimg = listBean.getUserimg();
        this.productid = listBean.getProductid();
        this.productname = listBean.getProductname();
        this.productuserid = String.valueOf(listBean.getProductuserid());
        this.productimg = listBean.getProductimg();
        this.lovenum = listBean.getLovenum();
        this.commentnum = listBean.getCommentnum();
        this.refblogid  = listBean.getRefblogid();
        this.sys = listBean.getSys();
        this.dyTag = listBean.getTag();
        this.score = listBean.getScore();
        this.status = listBean.getStatus();
        this.imgurls = listBean.getImgurls();
        this.content = listBean.getContent();
        this.createtime = listBean.getCreatetime();
        // The source award is converted with String.valueOf because this model keeps award as a
        // String.
        this.award = String.valueOf(listBean.getAward());
        this.blogtype = listBean.getBlogtype();
        this.gold = listBean.getGold();
        this.videowidth = listBean.getVideowidth();
        this.videoheight = listBean.getVideoheight();
        this.videotime = listBean.getVideotime();
        this.opentype = listBean.getOpentype();
        this.needpay = listBean.getNeedpay();
        this.superv = listBean.getSuperv();
        this.isfans = listBean.getIsfans();
        this.classid = listBean.getClassid();
    }
    /**
     * Reads the public fields of DynamicBean directly; as in the two list-bean constructors, istop
     * stays 0 and award is stored as text.
     */
    public HistoryReadDaoModel(DynamicBean listBean){
        this.type = listBean.blogtype+1;
        this.dyId = listBean.id;
        this.userid = listBean.userid;
        this.nickname = listBean.nickname;
        this.userimg = listBean.userimg;
        this.productid = listBean.productid;
        this.productname = listBean.productname;
        this.productuserid = String.valueOf(listBean.productuserid);
        this.productimg = listBean.productimg;
        this.lovenum = listBean.lovenum;
        this.commentnum = listBean.commentnum;
        this.refblogid  = listBean.refblogid;
        this.sys = listBean.sys;
        this.dyTag = listBean.tag;
        this.score = listBean.score;
        this.status = listBean.status;
        this.imgurls = listBean.imgurls;
        this.content = listBean.content;
        this.createtime = listBean.createtime;
        this.award = String.valueOf(listBean.award);
        this.blogtype =listBean.blogtype;
        this.gold = listBean.gold;
        this.videowidth = listBean.videowidth;
        this.videoheight = listBean.videoheight;
        this.videotime = listBean.videotime;
        this.opentype = listBean.opentype;
        this.needpay = listBean.needpay;
        this.superv = listBean.superv;
        this.isfans = listBean.isfans;
        this.classid = listBean.classid;
    }

    /**
     * Rebuilds an entry from a stored row, filling both the novel group and the post group.
     */
    public HistoryReadDaoModel(HistoryReadDao dao){
        //小说信息
        this.bookId = dao.getBookId();
        this.name = dao.getName();
        this.imgurl = dao.getImgurl();
        this.classid = dao.getClassid();
        this.tag = dao.getTag();
        this.author = dao.getAuthor();
        this.intro = dao.getIntro();
        this.time = dao.getTime();
        this.userId =dao.getUserId();
        //动态信息
        this.refblogid  = dao.getRefblogid();
        // Type is taken exactly as stored, with no +1 added, unlike the network constructors.
        this.type = dao.getType();
        this.dyId = dao.getDyId();
        // Filled from the same getUserId() getter as userId above, so for a stored row both user
        // id fields hold one value.
        this.userid =dao.getUserId();
        this.nickname = dao.getNickname();
        this.userimg = dao.getUserimg();
        this.productid = dao.getProductid();
        this.productname = dao.getProductname();
        this.productuserid = dao.getProductuserid();
        this.productimg = dao.getProductimg();
        this.lovenum = dao.getLovenum();
        this.commentnum = dao.getCommentnum();
        this.sys = dao.getSys();
        this.dyTag = dao.getDyTag();
        this.score =  dao.getScore();
        this.status = dao.getStatus();
        this.imgurls = dao.getImgurls();
        this.content = dao.getContent();
        this.createtime = dao.getCreatetime();
        this.award = dao.getAward();
        this.blogtype = dao.getBlogtype();
        this.gold = dao.getGold();
        this.videowidth = dao.getVideowidth();
        this.videoheight = dao.getVideoheight();
        this.videotime = dao.getVideotime();
        this.istop = dao.getIstop();
        this.opentype = dao.getOpentype();
        this.needpay = dao.getNeedpay();
        this.superv = dao.getSuperv();
        this.isfans = dao.getIsfans();
        this.classid = dao.getClassid();
    }
    //小说信息
    private int bookId;
    /**
     * Novel fields are filled only by the HistoryReadDao constructor; the four network
     * constructors leave them null, or 0 for the numeric ones.
     */
    private String name;
    private String imgurl;
    private String tag;
    private String author;
    private String intro;
    private long time;
    private int userId;



    //动态信息
    private int type;
    /**
     * Post id, taken from each source's id value.
     */
    private int dyId;
    private int userid;
    private  String nickname;
    private String userimg;
    private int productid;
    private String productname;
    /**
     * Kept as text even though three of the network constructors start from a value they pass
     * through String.valueOf.
     */
    private String productuserid;
    private String productimg;
    private int lovenum;
    private int commentnum;
    private int sys;
    private String dyTag;
    private int score;
    private int status;
    private String imgurls;
    private String content;
    private long createtime;
    /**
     * Kept as text; the community list constructor never sets it, so it can be null.
     */
    private String award;
    private int blogtype;
    private String gold;
    private int videowidth;
    private int videoheight;
    private int videotime;
    /**
     * Set only by the post detail constructor and the HistoryReadDao constructor; every other path
     * leaves 0.
     */
    private int istop;
    private int opentype;
    private int needpay;
    private int superv;
    /**
     * Read by getItemType, where the value 10 overrides the stored type.
     */
    private int classid;

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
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

    public int getClassid() {
        return classid;
    }

    public void setClassid(int classid) {
        this.classid = classid;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDyId() {
        return dyId;
    }

    public void setDyId(int dyId) {
        this.dyId = dyId;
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

    public String getProductuserid() {
        return productuserid;
    }

    public void setProductuserid(String productuserid) {
        this.productuserid = productuserid;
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

    public String getDyTag() {
        return dyTag;
    }

    public void setDyTag(String dyTag) {
        this.dyTag = dyTag;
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

    public String getAward() {
        return award;
    }

    public void setAward(String award) {
        this.award = award;
    }

    public int getBlogtype() {
        return blogtype;
    }

    public void setBlogtype(int blogtype) {
        this.blogtype = blogtype;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public int getVideowidth() {
        return videowidth;
    }

    public void setVideowidth(int videowidth) {
        this.videowidth = videowidth;
    }

    public int getVideoheight() {
        return videoheight;
    }

    public void setVideoheight(int videoheight) {
        this.videoheight = videoheight;
    }

    public int getVideotime() {
        return videotime;
    }

    public void setVideotime(int videotime) {
        this.videotime = videotime;
    }

    public int getIstop() {
        return istop;
    }

    public void setIstop(int istop) {
        this.istop = istop;
    }

    public int getOpentype() {
        return opentype;
    }

    public void setOpentype(int opentype) {
        this.opentype = opentype;
    }

    public int getNeedpay() {
        return needpay;
    }

    public void setNeedpay(int needpay) {
        this.needpay = needpay;
    }

    public int getSuperv() {
        return superv;
    }

    public void setSuperv(int superv) {
        this.superv = superv;
    }

    /**
     * The adapter uses the returned value to pick a layout. With classid 10 and type 3 this
     * returns 10; with classid 4 and type 3 it returns 3.
     */
    @Override
    public int getItemType() {
        if (classid == 10){
            return 10;
        }else {
            return type;
        }
    }
}
