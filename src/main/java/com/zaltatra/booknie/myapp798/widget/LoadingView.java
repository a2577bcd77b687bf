/*
 * Frame layout that inflates one image view into itself and starts the rotate_load animation as
 * soon as it is constructed, so callers only need stop() to end it. Each startLoading() loads a
 * fresh Animation and replaces the stored one, and stop() cancels only that stored animation.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltatra.booknie.R;

public class LoadingView extends FrameLayout {

  private final ImageView loadView;
  private Animation animation;

  public LoadingView(Context context) {
    this(context, null);
  }

  public LoadingView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    View view = inflate(context, R.layout.loading_holder_view, this);
    loadView = view.findViewById(R.id.id_iv_anim);
    startLoading();
  }


  public void startLoading() {
    try {
      animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_load);
      animation.setRepeatMode(Animation.INFINITE);
      loadView.startAnimation(animation);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void stop() {
    try {
      // Cancellation waits 100 ms on the view's message queue, and only the animation most
      // recently started is cancelled.
      postDelayed(() -> {
        if (animation != null) {
          animation.cancel();
        }
      }, 100);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
