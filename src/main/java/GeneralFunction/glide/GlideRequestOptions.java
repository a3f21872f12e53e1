/*
 * Standalone option set, built apart from any request, that re-declares RequestOptions methods so
 * that chains keep returning GlideRequestOptions. Each override calls the superclass and casts the
 * result back. A finished set can be handed to a GlideRequest through its apply method. The class
 * is final, and lock and autoClone carry no CheckResult, so their return value may be dropped.
 */
package GeneralFunction.glide;

import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    /**
     * The annotation limits values to 0.0 through 1.0; 1.0 keeps the full target size, and 0.25
     * asks for a quarter of each side.
     */
    @Override @CheckResult @NonNull public GlideRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override @CheckResult @NonNull public GlideRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    @Override @CheckResult @NonNull public GlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override @CheckResult @NonNull public GlideRequestOptions priority(@NonNull Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override @CheckResult @NonNull public GlideRequestOptions placeholder(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    @Override @CheckResult @NonNull public GlideRequestOptions useAnimationPool(boolean useAnimationPool) {
        return (GlideRequestOptions) super.useAnimationPool(useAnimationPool);
    }

    @Override @CheckResult @NonNull public GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    @Override @CheckResult @NonNull public GlideRequestOptions signature(@NonNull Key option) {
        return (GlideRequestOptions) super.signature(option);
    }

    @Override @CheckResult public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override @CheckResult @NonNull public <Y> GlideRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    @Override @CheckResult @NonNull public GlideRequestOptions decode(@NonNull Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @Override @CheckResult @NonNull public GlideRequestOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (GlideRequestOptions) super.downsample(downsampleStrategy);
    }

    @Override @CheckResult @NonNull public GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @Override @CheckResult @NonNull public GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @Override @CheckResult @NonNull public GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @Override @CheckResult @NonNull public GlideRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    /**
     * Merges the given options into this set; values set in the argument take precedence over the
     * ones already here.
     */
    @Override @CheckResult @NonNull public GlideRequestOptions apply(@NonNull BaseRequestOptions<?> options) {
        return (GlideRequestOptions) super.apply(options);
    }

    /**
     * Marks the set as locked; any later change to a locked set throws unless autoClone has been
     * turned on.
     */
    @Override @NonNull public GlideRequestOptions lock() {
        return (GlideRequestOptions) super.lock();
    }

    /**
     * With autoClone on, each later option call works on a copy and leaves this set untouched.
     */
    @Override @NonNull public GlideRequestOptions autoClone() {
        return (GlideRequestOptions) super.autoClone();
    }
}
