/*
 * Stores a single local browsing-history table that holds two kinds of rows: video or dynamic
 * entries keyed by dyId, and novel entries keyed by bookId. The video saveDb overload, and its two
 * wrappers that copy fields from a DynamicDetailModel.DataBean or a HistoryReadDaoModel, either
 * refresh an existing row or insert a new one. The novel overload does the same by book ID. Both
 * kinds share fields such as userId, classid and time, and can be told apart by type, which novel
 * rows leave at 0. delDb and delAll remove entries, and getHistoryList reads them back newest
 * first.
 */
package com.zaltatra.booknie.myapp798.model.local;

import com.zaltatra.booknie.myapp798.model.remote.DynamicDetailModel;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public class HistoryReadDao extends LitePalSupport {

    /**
     * For video rows, the insert path sets this to blogtype + 1. The novel constructor never sets
     * it, so novel rows keep 0.
     */
    private int type;//记录类型

    //视频
    private int dyId;
    private String nickname;
    private String userimg;
    private int productid;
    private String productname;
    /**
     * Held as a String even though the other IDs here are ints, and it is passed through as text
     * by every save path.
     */
    private String productuserid;
    private String productimg;
    private int lovenum;
    private int commentnum;
    private int sys;
    private String dyTag;
    private int score;
    /**
     * classid is also filled by the novel constructor, so it is the one field of this group that
     * both row kinds carry.
     */
    private int status, refblogid, isfans, classid;
    private String imgurls;
    private String content;
    private long createtime;
    /**
     * Both reward values are stored as text, matching the String parameters of the video saveDb.
     */
    private String award, gold;

    private int videowidth;
    private int videoheight;
    private int videotime;
    private int istop;

    private int opentype;
    private int needpay, superv;

    //小说
    private int userId;
    /**
     * Stored as an int, although the novel saveDb receives it as a String and parses it before
     * construction.
     */
    private int bookId;
    private String name;
    private String imgurl;
    private String tag;
    private String author;
    private String intro;

    /**
     * Last-visit time in epoch milliseconds from System.currentTimeMillis(), refreshed on each
     * repeat save. getHistoryList sorts on it, while createtime is kept as the source's own value.
     */
    private long time;
    private int blogtype;

    /**
     * LitePal needs this no-argument constructor to build objects when loading query results.
     */
    public HistoryReadDao() {
    }

    /**
     * Fills only the novel fields plus userId, classid and time; type, dyId and the other video
     * fields keep their defaults of 0 or null.
     */
    public HistoryReadDao(int userId, int bookId, String name, String imgurl, int classid, String tag, String author, String intro, long time) {
        this.userId = userId;
        this.bookId = bookId;
        this.name = name;
        this.imgurl = imgurl;
        this.classid = classid;
        this.tag = tag;
        this.author = author;
        this.intro = intro;
        this.time = time;
    }

    /**
     * Copies each argument as given, including type; the video saveDb chooses what it passes for
     * type and time.
     */
    public HistoryReadDao(int type, int dyId, int userId, String nickname, String userimg, int productid, String productname, String productuserid, String productimg, int lovenum, int commentnum, int sys, String dyTag, int score, int status, String imgurls, String content, long createtime, String award, int blogtype, String gold, int videowidth, int videoheight, int videotime, int istop, int opentype, int needpay, int superv, long time, int refblogid, int isfans, int classid) {
        this.type = type;
        this.dyId = dyId;
        this.userId = userId;
        this.nickname = nickname;
        this.userimg = userimg;
        this.productid = productid;
        this.productname = productname;
        this.productuserid = productuserid;
        this.productimg = productimg;
        this.lovenum = lovenum;
        this.commentnum = commentnum;
        this.sys = sys;
        this.dyTag = dyTag;
        this.score = score;
        this.status = status;
        this.imgurls = imgurls;
        this.content = content;
        this.createtime = createtime;
        this.award = award;
        this.blogtype = blogtype;
        this.gold = gold;
        this.videowidth = videowidth;
        this.videoheight = videoheight;
        this.videotime = videotime;
        this.istop = istop;
        this.opentype = opentype;
        this.needpay = needpay;
        this.superv = superv;
        this.time = time;
        this.refblogid = refblogid;
        this.isfans = isfans;
        this.classid = classid;
    }

    //视频
    public static void saveDb(int type, int dyId, int userId, String nickname, String userimg, int productid, String productname, String productuserid, String productimg, int lovenum, int commentnum, int sys, String dyTag, int score, int status, String imgurls, String content, long createtime, String award, int blogtype, String gold, int videowidth, int videoheight, int videotime, int istop, int opentype, int needpay, int superv, int refblogid, int isfans, int classid) {
        // The lookup uses dyId alone, so a visit by another userId refreshes the same row. On a
        // hit, time becomes now and the counts, text, media and flag fields are overwritten.
        // nickname, productid, productname, productimg, sys, score, createtime, superv, userId and
        // type keep the values from the first insert.
        List<HistoryReadDao> dbs = LitePal.where("dyId=?", String.valueOf(dyId)).find(HistoryReadDao.class);
        if (!dbs.isEmpty()) {
            HistoryReadDao history = dbs.get(0);
            history.setTime(System.currentTimeMillis());
            history.setUserimg(userimg);
            history.setLovenum(lovenum);
            history.setCommentnum(commentnum);
            history.setDyTag(dyTag);
            history.setStatus(status);
            history.setImgurls(imgurls);
            history.setContent(content);
            history.setProductuserid(productuserid);
            history.setAward(award);
            history.setBlogtype(blogtype);
            history.setGold(gold);
            history.setVideowidth(videowidth);
            history.setVideoheight(videoheight);
            history.setVideowidth(videowidth);
            history.setVideotime(videotime);
            history.setIstop(istop);
            history.setOpentype(opentype);
            history.setNeedpay(needpay);
            history.setRefblogid(refblogid);
            history.setIsfans(isfans);
            history.setClassid(classid);
            history.save();
        } else {
            // New rows take type = blogtype + 1 rather than the type argument, so blogtype 2 gives
            // type 3. time is stamped with the current clock.
            HistoryReadDao history = new HistoryReadDao(blogtype + 1, dyId, userId, nickname, userimg, productid, productname, productuserid, productimg, lovenum, commentnum, sys, dyTag, score, status, imgurls, content, createtime, award, blogtype, gold, videowidth, videoheight, videotime, istop, opentype, needpay, superv, System.currentTimeMillis(), refblogid, isfans, classid);
            history.save();
        }
    }


    //小说
    public static void saveDb(int userId, String bookId, String name, String imgurl, int classid, String tag, String author, String intro) {
        // Novel rows are matched on bookId alone. A hit only moves its time to now, so the name,
        // cover, tag, author and intro from the first visit are kept.
        List<HistoryReadDao> dbs = LitePal.where("bookId=?", bookId).find(HistoryReadDao.class);
        if (!dbs.isEmpty()) {
            HistoryReadDao history = dbs.get(0);
            history.setTime(System.currentTimeMillis());
            history.save();
        } else {
            // Integer.parseInt throws NumberFormatException when bookId is not a decimal integer,
            // for example "12a", and then nothing is saved.
            HistoryReadDao history = new HistoryReadDao(userId, Integer.parseInt(bookId), name, imgurl, classid, tag, author, intro, System.currentTimeMillis());
            history.save();
        }
    }

    public static void delDb(String videoId) {
        // Matches the given value against the dyId column and deletes only the first row found.
        // Does nothing when no row matches.
        List<HistoryReadDao> dbs = LitePal.where("dyId=?", videoId).find(HistoryReadDao.class);
        if (dbs.isEmpty()) return;
        dbs.get(0).delete();
    }

    /**
     * Clears video and novel rows together, since they share this table.
     */
    public static void delAll() {
        LitePal.deleteAll(HistoryReadDao.class);
    }

    /**
     * Video and novel rows come back mixed in one list, ordered by time from newest to oldest.
     */
    public static List<HistoryReadDao> getHistoryList() {
        return LitePal.order("time desc").find(HistoryReadDao.class);
    }

    /**
     * Forwards each DataBean field to the video saveDb in that overload's parameter order, using
     * the bean's id as dyId. It passes 1 as type, which the insert path replaces with blogtype +
     * 1.
     */
    public static void saveDb(DynamicDetailModel.DataBean bean) {
        HistoryReadDao.saveDb(1, bean.getId(), bean.getUserid(), bean.getNickname(), bean.getUserimg(), bean.getProductid(), bean.getProductname(), bean.getProductuserid(), bean.getProductimg(), bean.getLovenum(), bean.getCommentnum(), bean.getSys(), bean.getTag(), bean.getScore(), bean.getStatus(), bean.getImgurls(), bean.getContent(), bean.getCreatetime(), bean.getAward(), bean.getBlogtype(), bean.getGold(), bean.getVideowidth(), bean.getVideoheight(), bean.getVideotime(), bean.getIstop(), bean.getOpentype(), bean.getNeedpay(), bean.getSuperv(), bean.getRefblogid(), bean.getIsfans(), bean.getClassid());
    }

    /**
     * Same forwarding as the DataBean overload, but dyId is taken from getDyId and the user ID
     * from getUserid on the model.
     */
    public static void saveDb(HistoryReadDaoModel model) {
        HistoryReadDao.saveDb(1, model.getDyId(), model.getUserid(), model.getNickname(), model.getUserimg(), model.getProductid(), model.getProductname(), model.getProductuserid(), model.getProductimg(), model.getLovenum(), model.getCommentnum(), model.getSys(), model.getTag(), model.getScore(), model.getStatus(), model.getImgurls(), model.getContent(), model.getCreatetime(), model.getAward(), model.getBlogtype(), model.getGold(), model.getVideowidth(), model.getVideoheight(), model.getVideotime(), model.getIstop(), model.getOpentype(), model.getNeedpay(), model.getSuperv(), model.getRefblogid(), model.getIsfans(), model.getClassid());
    }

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
     * Returns 0 for novel rows and blogtype + 1 for video rows inserted by saveDb, so callers can
     * branch on it to tell the kinds apart.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns 0 on novel rows, because only the video constructor sets it.
     */
    public int getDyId() {
        return dyId;
    }

    public void setDyId(int dyId) {
        this.dyId = dyId;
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

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getTime() {
        return time;
    }

    /**
     * The save paths set this to the current clock before saving. Setting it by hand changes where
     * the row appears in getHistoryList once it is saved.
     */
    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Returns 0 on video rows, because only the novel constructor sets it.
     */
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

    /**
     * Filled by both constructors and refreshed by the video update path. A repeat novel save
     * leaves it unchanged.
     */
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
}
