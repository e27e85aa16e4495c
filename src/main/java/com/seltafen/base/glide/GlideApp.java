package com.seltafen.base.glide;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;

/**
 * Entry point that hands out {@link GlideRequests} for a context or a view.
 */
public final class GlideApp {
    public static GlideRequests with(Context context) {
        return (GlideRequests) Glide.with(context);
    }

    public static GlideRequests with(View view) {
        return (GlideRequests) Glide.with(view);
    }
}
