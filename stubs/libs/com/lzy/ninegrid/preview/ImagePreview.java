// Stand-in for NineGridView (com.lzy.ninegrid), not served by any registry: holds only what this app calls.
package com.lzy.ninegrid.preview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;

import java.util.List;
import java.util.Locale;

/**
 * The picture preview: a black layer over the activity's content with the large pictures in a
 * swipeable pager and a "current/total" counter. A page change goes through onPicPageChange,
 * which keeps the counter in a PageChangeModel. A tap on a picture or Back closes it.
 */
class ImagePreview extends FrameLayout implements OutOnPicChangeListener {
    private final PageChangeModel page;
    private final TextView counter;

    ImagePreview(Context context, List<ImageInfo> images, int index) {
        super(context);
        setBackgroundColor(0xFF000000);
        setClickable(true);
        page = new PageChangeModel(images.size(), index);
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(v -> close());
                String url = images.get(position).getBigImageUrl();
                if (NineGridView.getImageLoader() != null) {
                    NineGridView.getImageLoader().onDisplayImage(container.getContext(), image, url, url != null && url.toLowerCase(Locale.ROOT).endsWith(".gif"));
                }
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(index, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPicPageChange(page.current, position);
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        counter = new TextView(context);
        counter.setTextColor(0xFFFFFFFF);
        counter.setTextSize(16);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        counter.setPadding(pad, pad, pad, pad);
        addView(counter, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        showCounter();
    }

    @Override
    public void onPicPageChange(int oldIndex, int newIndex) {
        page.current = newIndex;
        showCounter();
    }

    private void showCounter() {
        counter.setText((page.current + 1) + "/" + page.total);
    }

    /**
     * The library opens the preview as its own activity with zoomable pictures and an enter
     * animation from the tapped cell; this stub instead adds a plain view layer to the current
     * activity, with no zoom and no animation.
     */
    void show() {
        Context context = getContext();
        while (!(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        ViewGroup root = ((Activity) context).findViewById(android.R.id.content);
        root.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setFocusableInTouchMode(true);
        requestFocus();
    }

    private void close() {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) return super.dispatchKeyEvent(event);
        if (event.getAction() == KeyEvent.ACTION_UP) close();
        return true;
    }
}
