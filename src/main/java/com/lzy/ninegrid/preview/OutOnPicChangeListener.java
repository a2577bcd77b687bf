package com.lzy.ninegrid.preview;

/**
 * Receives the previous and the new page index each time the preview page changes.
 */
public interface OutOnPicChangeListener {
    /**
     * 页面切换时进行处理
     *
     * @param oldIndex
     * @param newIndex
     */
    void onPicPageChange(int oldIndex, int newIndex);

}
