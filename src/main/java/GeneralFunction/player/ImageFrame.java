/*
 * Pairs a bitmap with its frame index and key-frame flag. recycle frees the bitmap and nulls it,
 * so repeat calls do nothing.
 */
package GeneralFunction.player;

import android.graphics.Bitmap;

public class ImageFrame {
    public Bitmap bitmap;
    public int index;
    public boolean keyFrame;
    public ImageFrame(Bitmap bitmap, int index, boolean keyFrame) {
        this.bitmap = bitmap;
        this.index = index;
        this.keyFrame = keyFrame;
    }
    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
