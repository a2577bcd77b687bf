package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.zaltatra.booknie.myapp798.utils.GlideUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/**
 * Standard player with a switch for dragging the progress bar ("fast play") and a listener told
 * where a drag ended. The full-screen copy is a SampleVideo too and takes both over.
 */
public class SampleVideo extends StandardGSYVideoPlayer {
    private boolean mFastPlayEnable = true;
    private OnSeekTouchListener mSeekTouchListener;

    public SampleVideo(Context context) {
        super(context);
    }

    public SampleVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SampleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Applies to this player and to its full-screen copy while one is shown.
     */
    public void controlFastPlayEnable(boolean enable) {
        mFastPlayEnable = enable;
        mProgressBar.setEnabled(enable);
        GSYVideoPlayer full = getFullWindowPlayer();
        if (full instanceof SampleVideo && full != this) {
            ((SampleVideo) full).controlFastPlayEnable(enable);
        }
    }

    public void setOnSeekTouchLisetner(OnSeekTouchListener listener) {
        mSeekTouchListener = listener;
    }

    public void hideFullView() {
        getFullscreenButton().setVisibility(GONE);
    }

    public void setThumb(String coverUrl) {
        ImageView thumb = new ImageView(getContext());
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GlideUtils.loadVideoCover(getContext(), coverUrl, thumb);
        setThumbImageView(thumb);
    }

    /**
     * Hides the control bars and buttons over the picture.
     */
    public void dismissControl() {
        hideAllWidget();
    }

    /**
     * A new start brings back the controls that dismissControl hid.
     */
    @Override
    public void startPlayLogic() {
        mStartButton.setVisibility(VISIBLE);
        mBottomContainer.setVisibility(VISIBLE);
        super.startPlayLogic();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        if (mSeekTouchListener != null) {
            mSeekTouchListener.onSeekTouch(seekBar.getProgress());
        }
    }

    @Override
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        super.cloneParams(from, to);
        SampleVideo source = (SampleVideo) from;
        SampleVideo target = (SampleVideo) to;
        target.mSeekTouchListener = source.mSeekTouchListener;
        target.controlFastPlayEnable(source.mFastPlayEnable);
    }

    public interface OnSeekTouchListener {
        /**
         * @param position seek bar progress, 0 to 100
         */
        void onSeekTouch(int position);
    }
}
