package com.zaltatra.booknie.myapp798.adapter.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zaltatra.booknie.myapp798.model.bean.DetailsBean;
import com.zaltatra.booknie.myapp798.model.bean.VideoBean;

/**
 * A row of the video detail list: the detail header (type 0) or a related video (type 1).
 */
public class DetailsMulti implements MultiItemEntity {
    public DetailsBean details;
    public VideoBean video;
    private final int itemType;

    public DetailsMulti(DetailsBean details) {
        this.details = details;
        this.itemType = 0;
    }

    public DetailsMulti(VideoBean video) {
        this.video = video;
        this.itemType = 1;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
