/*
 * Forwards each of Glide's setup calls to one MyAppGlideModule and supplies the factory Glide uses
 * to build its request managers. Glide first asks applyOptions and registerComponents to set up
 * the builder and registry, then reads the manifest flag and the excluded set, and uses the
 * factory each time it needs a RequestManager for a lifecycle.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.util.Collections;
import java.util.Set;

import GeneralFunction.glide.GlideRequestManager;
import GeneralFunction.glide.MyAppGlideModule;

/**
 * The class Glide looks up by name at start (what its annotation processor would generate): it
 * applies the app's module and makes Glide.with hand out GlideRequestManagers.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final MyAppGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl() {
        // Created once with this object, so every forwarded call reaches the same module instance.
        appGlideModule = new MyAppGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Whether Glide also scans the manifest for modules is left to the app module.
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // An empty set, so no library module Glide finds is skipped.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                        @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                // Every manager Glide creates is a GlideRequestManager built from the same four
                // arguments Glide supplies.
                return new GlideRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
