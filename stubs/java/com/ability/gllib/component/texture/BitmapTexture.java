// Stand-in for com.ability.gllib.component.texture.BitmapTexture, part of the camera maker's GL
// library (served by no repository): a 2D texture holding the last uploaded bitmap.
package com.ability.gllib.component.texture;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

public class BitmapTexture extends GlTexture {

    public BitmapTexture create() {
        generate();
        return this;
    }

    @Override
    int getTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    /** Uploads the bitmap; it may be recycled afterwards. */
    public void setBitmap(Bitmap bitmap) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    @Override
    public void bind(float[] texMatrix) {
        super.bind(texMatrix);
        // Bitmap rows start at the top, texture coordinates at the bottom.
        Matrix.setIdentityM(texMatrix, 0);
        Matrix.translateM(texMatrix, 0, 0f, 1f, 0f);
        Matrix.scaleM(texMatrix, 0, 1f, -1f, 1f);
    }
}
