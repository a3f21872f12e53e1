package GeneralFunction.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.c.h;
import com.bumptech.glide.c.m;
import com.bumptech.glide.e_2;
import com.bumptech.glide.f.f;
import com.bumptech.glide.k;
import com.bumptech.glide.l;

/**
 * Request manager whose overrides narrow the returned builders to GlideRequest, so callers get the
 * typed request API without casting themselves.
 */
public class GlideRequestManager extends l {

    @NonNull
    @Override
    public synchronized GlideRequestManager c(@NonNull f options) {
        return (GlideRequestManager) super.c(options);
    }

    public GlideRequestManager(@NonNull e_2 glide, @NonNull h lifecycle, @NonNull m treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Bitmap> d() {
        return (GlideRequest<Bitmap>) super.d();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> c() {
        return (GlideRequest<Drawable>) super.c();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> b(@Nullable Object o) {
        return (GlideRequest<Drawable>) super.b(o);
    }

    @CheckResult
    @NonNull
    @Override
    public <ResourceType> GlideRequest<ResourceType> b(@NonNull Class<ResourceType> resourceClass) {
        // Builds the typed request directly instead of casting the superclass result, passing this
        // manager and the fields a and b through unchanged.
        return new GlideRequest<>(this.a, this, resourceClass, this.b);
    }

    @Override
    protected void b(@NonNull f options) {
        // Options are always stored as GlideRequestOptions; a plain f is wrapped in a new
        // GlideRequestOptions first, so the subclass type survives later casts.
        if (options instanceof GlideRequestOptions) {
            super.b(options);
        } else {
            super.b(new GlideRequestOptions().applyOptions(options));
        }
    }
}
