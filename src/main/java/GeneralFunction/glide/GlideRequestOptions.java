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

/**
 * Overrides each builder method to narrow the return type, so chained calls stay typed as
 * GlideRequestOptions. Every override only casts the result from super; the options themselves
 * come from RequestOptions.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    @Override @CheckResult @NonNull public GlideRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * The single-letter overrides forward to the base method of the same name, apart from clone.
     * Their meaning lies in the superclass and is not shown here.
     */
    @Override @CheckResult @NonNull public GlideRequestOptions d(boolean skipMemoryCache) {
        return (GlideRequestOptions) super.d(skipMemoryCache);
    }

    @Override @CheckResult @NonNull public GlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override @CheckResult @NonNull public GlideRequestOptions priority(@NonNull Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override @CheckResult @NonNull public GlideRequestOptions b(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.b(resourceId);
    }

    @Override @CheckResult @NonNull public GlideRequestOptions c(boolean useAnimationPool) {
        return (GlideRequestOptions) super.c(useAnimationPool);
    }

    @Override @CheckResult @NonNull public GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    @Override @CheckResult @NonNull public GlideRequestOptions signature(@NonNull Key option) {
        return (GlideRequestOptions) super.signature(option);
    }

    /**
     * Delegates to super.l() rather than to super.clone(); the result is cast to this type.
     */
    @Override @CheckResult public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.l();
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

    @Override @CheckResult @NonNull public GlideRequestOptions k() {
        return (GlideRequestOptions) super.k();
    }

    @Override @CheckResult @NonNull public GlideRequestOptions j() {
        return (GlideRequestOptions) super.j();
    }

    @Override @CheckResult @NonNull public GlideRequestOptions i() {
        return (GlideRequestOptions) super.i();
    }

    @Override @CheckResult @NonNull public GlideRequestOptions b(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.b(transformation);
    }

    @Override @CheckResult @NonNull public GlideRequestOptions apply(@NonNull BaseRequestOptions<?> options) {
        return (GlideRequestOptions) super.apply(options);
    }

    @Override @NonNull public GlideRequestOptions h() {
        return (GlideRequestOptions) super.h();
    }

    @Override @NonNull public GlideRequestOptions g() {
        return (GlideRequestOptions) super.g();
    }
}
