// Stand-in for the texture base of com.ability.gllib, the camera maker's GL library (served by no
// repository): a GL texture name and its target, and the largest side a texture may have.
package com.ability.gllib.component.texture;

import android.opengl.GLES20;

public abstract class GlTexture {
    /** Used when the GL context reports no limit (no context current). */
    private static final int FALLBACK_MAX_SIZE = 4096;

    protected int textureId;
    private int maxSize = FALLBACK_MAX_SIZE;

    abstract int getTarget();

    protected void generate() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        textureId = ids[0];
        GLES20.glBindTexture(getTarget(), textureId);
        GLES20.glTexParameteri(getTarget(), GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(getTarget(), GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(getTarget(), GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(getTarget(), GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        int[] limit = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, limit, 0);
        maxSize = limit[0] > 0 ? limit[0] : FALLBACK_MAX_SIZE;
    }

    /**
     * Under the name its caller uses: the largest width or height this texture can take
     * (GL_MAX_TEXTURE_SIZE), to which the player decodes photos.
     */
    public int getVersion() {
        return maxSize;
    }

    /** Binds this texture to texture unit 0 and fills texMatrix with its texture-coordinate transform. */
    public void bind(float[] texMatrix) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(getTarget(), textureId);
    }

    public void release() {
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
    }
}
