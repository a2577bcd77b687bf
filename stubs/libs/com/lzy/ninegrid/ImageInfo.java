// Stand-in for NineGridView (com.lzy.ninegrid), not served by any registry: holds only what this app calls.
package com.lzy.ninegrid;

/**
 * One picture of a grid: the small image shown in the cell and the large one shown in the preview.
 */
public class ImageInfo {
    private String thumbnailUrl;
    private String bigImageUrl;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }
}
