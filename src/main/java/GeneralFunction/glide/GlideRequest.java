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

/**
 * Typed request builder. Each override forwards to RequestBuilder and casts the result back, so
 * chained calls keep the GlideRequest type.
 */
public class GlideRequest <TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    @Override @CheckResult @NonNull public GlideRequest<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (GlideRequest) super.sizeMultiplier(sizeMultiplier);
    }

    @Override @CheckResult @NonNull public GlideRequest<TranscodeType> d(boolean skipMemoryCache) {
        return (GlideRequest) super.d(skipMemoryCache);
    }

    @Override @CheckResult @NonNull public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequest) super.diskCacheStrategy(strategy);
    }

    @Override @CheckResult @NonNull public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
        return (GlideRequest) super.priority(priority);
    }

    @Override @CheckResult @NonNull public GlideRequest<TranscodeType> b(@DrawableRes int resourceId) {
        return (GlideRequest) super.b(resourceId);
    }

    @Override @CheckResult @NonNull public GlideRequest<TranscodeType> c(boolean useAnimationPool) {
        return (GlideRequest) super.c(useAnimationPool);
    }

    @Override @CheckResult @NonNull public GlideRequest<TranscodeType> override(int width, int height) {
        return (GlideRequest) super.override(width, height);
    }

    @Override @CheckResult @NonNull public GlideRequest<TranscodeType> signature(@NonNull Key option) {
        return (GlideRequest) super.signature(option);
    }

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

    @Override @CheckResult @NonNull public GlideRequest<TranscodeType> k() {
        return (GlideRequest) super.k();
    }

    @Override @CheckResult @NonNull public GlideRequest<TranscodeType> j() {
        return (GlideRequest) super.j();
    }

    @Override @CheckResult @NonNull public GlideRequest<TranscodeType> i() {
        return (GlideRequest) super.i();
    }

    @Override @CheckResult @NonNull public GlideRequest<TranscodeType> b(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest) super.b(transformation);
    }

    /**
     * apply forwards to super.c rather than super.apply, so it depends on what c does in the base
     * class.
     */
    @Override @CheckResult @NonNull public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
        return (GlideRequest) super.c(options);
    }

    @Override @CheckResult @NonNull public GlideRequest<TranscodeType> d(@Nullable RequestListener<TranscodeType> listener) {
        return (GlideRequest) super.d(listener);
    }

    /**
     * Overloads c, with a RequestListener parameter named thumbnail; it forwards to super.c as is.
     */
    @Override @CheckResult @NonNull public GlideRequest<TranscodeType> c(@Nullable RequestListener<TranscodeType> thumbnail) {
        return (GlideRequest) super.c(thumbnail);
    }

    @Override @CheckResult @NonNull public GlideRequest<TranscodeType> load(@Nullable Object model) {
        return (GlideRequest) super.load(model);
    }

    /**
     * Cloning delegates to super.e(), and the cast relies on it returning a GlideRequest.
     */
    @Override @CheckResult public GlideRequest<TranscodeType> clone() {
        return (GlideRequest) super.e();
    }

    /**
     * Package-private, so only code in this package creates these requests.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
}
