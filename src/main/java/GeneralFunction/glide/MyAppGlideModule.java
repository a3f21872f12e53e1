/*
 * Empty AppGlideModule subclass that adds no settings of its own.
 */
package GeneralFunction.glide;

public class MyAppGlideModule extends com.bumptech.glide.module.AppGlideModule {
}
