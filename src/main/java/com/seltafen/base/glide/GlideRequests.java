/*
 * Request manager, tied to a Glide lifecycle, whose request factories return GlideRequest builders
 * and whose default options are stored as GlideOptions. New builders are made in as. The asBitmap,
 * asDrawable, asGif and load overrides call the superclass, which builds through as, and then cast
 * the result.
 */
package com.seltafen.base.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * {@link RequestManager} that hands out {@link GlideRequest} builders and applies
 * default options as {@link GlideOptions}.
 */
public class GlideRequests extends RequestManager {
    public GlideRequests(
            Glide glide,
            Lifecycle lifecycle,
            RequestManagerTreeNode treeNode,
            Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> GlideRequest<ResourceType> as(
            Class<ResourceType> resourceClass) {
        // Overriding this method is what makes the other casts hold: the superclass helpers create
        // their builders through as, so they receive GlideRequest instances.
        return
                new GlideRequest<ResourceType>(glide, this, resourceClass, context);
    }

    @Override
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @Override
    public GlideRequest<com.bumptech.glide.load.resource.gif.GifDrawable> asGif() {
        return (GlideRequest<com.bumptech.glide.load.resource.gif.GifDrawable>) super.asGif();
    }

    @Override
    public GlideRequest<Drawable> load(Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @Override
    public GlideRequest<Drawable> load(Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    public GlideRequest<Drawable> load(Object model) {
        // Starts a Drawable request, like the other load overloads; the model's type decides how
        // Glide fetches and decodes it.
        return (GlideRequest<Drawable>) super.load(model);
    }

    @Override
    public GlideRequest<Drawable> load(String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    @Override
    public GlideRequest<Drawable> load(byte[] model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @Override
    protected void setRequestOptions(com.bumptech.glide.request.RequestOptions toSet) {
        // Plain options are copied into GlideOptions before they are stored
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);

        } else {
            // Applying toSet onto a fresh GlideOptions copies its settings and gives the stored
            // defaults the subclass type.
            super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }
}
