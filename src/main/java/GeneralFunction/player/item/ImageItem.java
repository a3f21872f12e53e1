/*
 * Image item with type code 3. A resource id is stored as its decimal string and marked with
 * isResource; ImageLoader parses it back as a positive integer, and PlayerManager skips EXIF reads
 * for it. listener receives decoded frames from ImageLoader.
 */
package GeneralFunction.player.item;

import GeneralFunction.player.ImageLoader;

public class ImageItem extends PlayItem {

    public ImageLoader.FrameCallback listener = null;

    public boolean                   isResource;
    public LoadListener              callback = null;

    public ImageItem(String path, ImageLoader.FrameCallback listener, LoadListener callback) {
        super(3, path);
        this.isResource = false;
        this.listener = listener;
        this.callback = callback;
    }

    public ImageItem(int resId, ImageLoader.FrameCallback listener, LoadListener callback) {
        this(String.valueOf(resId), listener, callback);
        this.isResource = true;
    }

    public interface LoadListener {
        void onLoaded(String source, boolean isResource);
    }
}
