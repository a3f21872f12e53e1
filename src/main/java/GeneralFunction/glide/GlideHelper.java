/*
 * Static shortcuts into Glide: one returns the process-wide Glide instance for a context, the
 * other the request manager for that context cast to GlideRequestManager.
 */
package GeneralFunction.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;

public final class GlideHelper {

    @NonNull
    public static Glide getGlide( @NonNull Context context ) {
        return Glide.get(context) ;
    }

    @NonNull
    public static GlideRequestManager getGlideRequests( @NonNull Context context ) {
        return (GlideRequestManager) Glide.with(context);
    }
}
