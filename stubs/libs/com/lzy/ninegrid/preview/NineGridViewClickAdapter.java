// Stand-in for NineGridView (com.lzy.ninegrid), not served by any registry: holds only what this app calls.
package com.lzy.ninegrid.preview;

import android.content.Context;

import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.NineGridViewAdapter;

import java.util.List;

/**
 * A grid adapter whose tap opens the full-screen preview at the tapped picture. The post id and
 * its paid flag are taken as the callers pass them; the preview shows the same pictures as the
 * grid either way.
 */
public class NineGridViewClickAdapter extends NineGridViewAdapter {

    public NineGridViewClickAdapter(Context context, List<ImageInfo> imageInfo, int blogId, boolean needPay) {
        super(context, imageInfo);
    }

    @Override
    protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
        new ImagePreview(context, imageInfo, index).show();
    }
}
