package com.zaltatra.booknie.myapp798;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The app's RequestOptions type, which GlideRequests keeps as its default options (what Glide's
 * annotation processor would generate next to GlideRequest/GlideRequests).
 */
public final class GlideOptions extends RequestOptions {

    @Override
    @NonNull
    @CheckResult
    public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
        return (GlideOptions) super.apply(options);
    }
}
