/*
 * Holds the details of one video: its path, name, text, size, length, frame, class id, tag, price,
 * isFuns string and preStartTime. One constructor fills them, and getters and setters read and
 * change them afterwards. It is Serializable, so a whole instance can go through Java
 * serialization as one object.
 */
package com.zaltatra.booknie.myapp798.model.local;

import java.io.Serializable;

public class VideoModel implements Serializable{
    /**
     * The constructor does not set this, so it stays false until setNeedpay is called.
     */
    private boolean needpay;
    private String videoPath;
    private String videoName;
    private String content;

    /**
     * These three are longs, while price and preStartTime are ints, so values above the int range
     * fit only here.
     */
    private long videoheight;
    private long videowidth;
    private long videotime;
    private String frame;
    private String classid;
    private String tag;
    private int preStartTime;

    private int price;

    public String getIsFuns() {
        return isFuns;
    }

    public void setIsFuns(String isFuns) {
        this.isFuns = isFuns;
    }

    /**
     * This is a String rather than a boolean, so whatever text is passed in is stored and returned
     * as it is.
     */
    private String isFuns;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getFrame() {
        return frame;
    }

    public void setFrame(String frame) {
        this.frame = frame;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getVideowidth() {
        return videowidth;
    }

    public void setVideowidth(long videowidth) {
        this.videowidth = videowidth;
    }

    public long getVideoheight() {
        return videoheight;
    }

    public void setVideoheight(long videoheight) {
        this.videoheight = videoheight;
    }

    public long getVideotime() {
        return videotime;
    }

    public void setVideotime(long videotime) {
        this.videotime = videotime;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isNeedpay() {
        return needpay;
    }

    public void setNeedpay(boolean needpay) {
        this.needpay = needpay;
    }

    /**
     * The arguments put width before height, although the fields declare height first. The fourth
     * argument must be the width and the fifth the height, or the two are silently swapped.
     * needpay is not a parameter, so every instance built here starts with needpay false.
     */
    public VideoModel(String videoPath, String videoName, String content, long videowidth, long videoheight, long videotime, String frame, String classid, String tag,int price,String isFuns,int preStartTime) {
        this.videoPath = videoPath;
        this.videoName = videoName;
        this.content = content;
        this.videoheight = videoheight;

        this.videowidth = videowidth;
        this.videotime = videotime;
        this.frame = frame;
        this.classid = classid;
        this.tag = tag;
        this.price = price;
        this.isFuns = isFuns;
        this.preStartTime = preStartTime;
    }

    public int getPreStartTime() {
        return preStartTime;
    }

    public void setPreStartTime(int preStartTime) {
        this.preStartTime = preStartTime;
    }
}
