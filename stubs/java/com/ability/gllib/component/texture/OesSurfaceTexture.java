// Stand-in for com.ability.gllib.component.texture.OesSurfaceTexture, part of the camera maker's
// GL library (served by no repository): an external (OES) texture behind a SurfaceTexture and its
// Surface, which decoders and players draw into; new frames are announced on the GL thread.
package com.ability.gllib.component.texture;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

public class OesSurfaceTexture extends GlTexture {
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private volatile FrameListener frameListener;

    public interface FrameListener {
        void onFrameAvailable(SurfaceTexture surfaceTexture);
    }

    /** Must run on the GL thread: frames are announced on this thread's looper. */
    public OesSurfaceTexture build() {
        generate();
        surfaceTexture = new SurfaceTexture(textureId);
        surface = new Surface(surfaceTexture);
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        surfaceTexture.setOnFrameAvailableListener(st -> {
            FrameListener l = frameListener;
            if (l != null) {
                l.onFrameAvailable(st);
            }
        }, new Handler(looper));
        return this;
    }

    @Override
    int getTarget() {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public Surface getSurface() {
        return surface;
    }

    public void setFrameListener(FrameListener listener) {
        frameListener = listener;
    }

    @Override
    public void bind(float[] texMatrix) {
        super.bind(texMatrix);
        surfaceTexture.getTransformMatrix(texMatrix);
    }

    @Override
    public void release() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        super.release();
    }
}
