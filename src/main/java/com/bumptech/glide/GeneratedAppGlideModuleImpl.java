package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.seltafen.base.glide.CoreAppGlideModule;
import com.seltafen.base.glide.GlideRequests;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor writes for the app's {@link CoreAppGlideModule}: Glide finds it by name, applies
 * the module and hands out {@link GlideRequests}, which {@code GlideApp} expects.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final CoreAppGlideModule appGlideModule = new CoreAppGlideModule();

    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return GlideRequests::new;
    }
}
