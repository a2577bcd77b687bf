// Stand-in for NineGridView (com.lzy.ninegrid), not served by any registry: holds only what this app calls.
package com.lzy.ninegrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;
import java.util.Locale;

/**
 * Lays out up to 9 pictures: one picture at up to 250dp, four in a 2x2 grid, others in rows of
 * three; every cell of a multi-picture grid is a third of the width. Cells load their thumbnail
 * through the loader set with setImageLoader; a tap goes to the adapter's onImageItemClick.
 */
public class NineGridView extends ViewGroup {
    private static final int MAX_IMAGES = 9;
    private static ImageLoader imageLoader;
    private final int singleImageSize;
    private int gridSpacing;
    private int columnCount;
    private int rowCount;
    private int gridWidth;
    private int gridHeight;
    private List<ImageInfo> imageInfo;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        singleImageSize = (int) (250 * density);
        gridSpacing = (int) (3 * density);
    }

    public static void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    /** Space between cells, in px. */
    public void setGridSpacing(int spacing) {
        gridSpacing = spacing;
        requestLayout();
    }

    public void setAdapter(NineGridViewAdapter adapter) {
        imageInfo = adapter.getImageInfo();
        removeAllViews();
        // Pictures past the ninth are dropped here with no marker, while the library's grid shows
        // a "+N" count on its last cell for the pictures it leaves out.
        int count = imageInfo == null ? 0 : Math.min(imageInfo.size(), MAX_IMAGES);
        if (count == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        columnCount = count == 4 ? 2 : Math.min(count, 3);
        rowCount = (count + columnCount - 1) / columnCount;
        for (int i = 0; i < count; i++) {
            final int index = i;
            ImageView cell = adapter.generateImageView(getContext());
            cell.setOnClickListener(v -> adapter.onImageItemClick(getContext(), this, index, adapter.getImageInfo()));
            addView(cell);
            String url = imageInfo.get(i).getThumbnailUrl();
            if (imageLoader != null) imageLoader.onDisplayImage(getContext(), cell, url, isGif(url));
        }
        requestLayout();
    }

    static boolean isGif(String url) {
        return url != null && url.toLowerCase(Locale.ROOT).endsWith(".gif");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        int totalWidth = width - getPaddingLeft() - getPaddingRight();
        if (getChildCount() > 0) {
            if (getChildCount() == 1) {
                gridWidth = gridHeight = Math.min(singleImageSize, totalWidth);
            } else {
                gridWidth = gridHeight = (totalWidth - gridSpacing * 2) / 3;
            }
            width = gridWidth * columnCount + gridSpacing * (columnCount - 1) + getPaddingLeft() + getPaddingRight();
            height = gridHeight * rowCount + gridSpacing * (rowCount - 1) + getPaddingTop() + getPaddingBottom();
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(gridWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(gridHeight, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int row = i / columnCount;
            int column = i % columnCount;
            int left = getPaddingLeft() + (gridWidth + gridSpacing) * column;
            int top = getPaddingTop() + (gridHeight + gridSpacing) * row;
            getChildAt(i).layout(left, top, left + gridWidth, top + gridHeight);
        }
    }

    public interface ImageLoader {
        void onDisplayImage(Context context, ImageView imageView, String url, boolean isGif);

        Bitmap getCacheImage(String url);
    }
}
