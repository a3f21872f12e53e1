/*
 * Typed builder over Glide's RequestBuilder that re-declares common builder methods so that a call
 * chain keeps the GlideRequest type from start to finish. Each override delegates to the
 * superclass and casts the result back, which holds because those methods return this builder or a
 * copy of the same class. The cast is raw, so the generic parameter is not checked at run time.
 * Options such as sizing, caching, transforms and listeners are stored in the builder, and load
 * records the source model the request will fetch.
 */
package GeneralFunction.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

public class GlideRequest <TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * The multiplier scales the target size before loading; the annotation limits it to 0.0
     * through 1.0, so 0.5 asks for half the width and half the height.
     */
    @Override @CheckResult @NonNull public GlideRequest<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (GlideRequest) super.sizeMultiplier(sizeMultiplier);
    }

    @Override @CheckResult @NonNull public GlideRequest<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequest) super.skipMemoryCache(skipMemoryCache);
    }

    /**
     * The strategy decides which of the source data and the transformed result are written to the
     * disk cache.
     */
    @Override @CheckResult @NonNull public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequest) super.diskCacheStrategy(strategy);
    }

    @Override @CheckResult @NonNull public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
        return (GlideRequest) super.priority(priority);
    }

    @Override @CheckResult @NonNull public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
        return (GlideRequest) super.placeholder(resourceId);
    }

    @Override @CheckResult @NonNull public GlideRequest<TranscodeType> useAnimationPool(boolean useAnimationPool) {
        return (GlideRequest) super.useAnimationPool(useAnimationPool);
    }

    /**
     * Fixes the load size to width by height pixels instead of the size measured from the target.
     */
    @Override @CheckResult @NonNull public GlideRequest<TranscodeType> override(int width, int height) {
        return (GlideRequest) super.override(width, height);
    }

    /**
     * The key becomes part of the cache key, so a changed key makes Glide load afresh instead of
     * reusing a cached result.
     */
    @Override @CheckResult @NonNull public GlideRequest<TranscodeType> signature(@NonNull Key option) {
        return (GlideRequest) super.signature(option);
    }

    /**
     * The type parameter Y ties the value to its Option, so a value of the wrong type fails to
     * compile.
     */
    @Override @CheckResult @NonNull public <Y> GlideRequest<TranscodeType> set(@NonNull Option<Y> option,
                                                    @NonNull Y value) {
        return (GlideRequest) super.set(option, value);
    }

    @Override @CheckResult @NonNull public GlideRequest<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        return (GlideRequest) super.decode(resourceClass);
    }

    @Override @CheckResult @NonNull public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (GlideRequest) super.downsample(downsampleStrategy);
    }

    @Override @CheckResult @NonNull public GlideRequest<TranscodeType> centerCrop() {
        return (GlideRequest) super.centerCrop();
    }

    @Override @CheckResult @NonNull public GlideRequest<TranscodeType> fitCenter() {
        return (GlideRequest) super.fitCenter();
    }

    @Override @CheckResult @NonNull public GlideRequest<TranscodeType> centerInside() {
        return (GlideRequest) super.centerInside();
    }

    @Override @CheckResult @NonNull public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest) super.transform(transformation);
    }

    @Override @CheckResult @NonNull public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
        return (GlideRequest) super.apply(options);
    }

    /**
     * listener replaces any listeners set earlier, while addListener adds one alongside those
     * already set.
     */
    @Override @CheckResult @NonNull public GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> listener) {
        return (GlideRequest) super.listener(listener);
    }

    @Override @CheckResult @NonNull public GlideRequest<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> listener) {
        return (GlideRequest) super.addListener(listener);
    }

    /**
     * Only records the model to load; nothing is fetched until the finished builder is passed to
     * into or submit.
     */
    @Override @CheckResult @NonNull public GlideRequest<TranscodeType> load(@Nullable Object model) {
        return (GlideRequest) super.load(model);
    }

    /**
     * The cast relies on super.clone() returning a GlideRequest.
     */
    @Override @CheckResult public GlideRequest<TranscodeType> clone() {
        return (GlideRequest) super.clone();
    }

    /**
     * Package-private, so only code in this package can create a GlideRequest; all four arguments
     * go unchanged to RequestBuilder.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
}
