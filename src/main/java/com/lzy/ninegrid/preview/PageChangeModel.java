/*
 * Mutable pair of a total count and a current index; both public fields start at zero.
 */
package com.lzy.ninegrid.preview;

/*
    滑动切换时传递数据
 */
public class PageChangeModel {
    public int total;
    public int current;

    public PageChangeModel() {
    }

    public PageChangeModel(int total, int current) {
        this.total = total;
        this.current = current;
    }

}
