/*
 * Holds a GlScene with two layers, one sampling an OES SurfaceTexture fed by a player and one
 * sampling a bitmap texture, and draws whichever one viewType selects. initialize must run first,
 * since the other methods use the scene it creates. updateLayout turns frame size, rotation, an
 * optional crop ratio, zoom and pan into one ViewMode shared by both layers, and draw needs that
 * ViewMode plus render type 1. The crop is applied through a texture transform that both layers
 * share.
 */
package GeneralFunction.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.Surface;

import com.ability.gllib.component.shader.ShaderProgram;
import com.ability.gllib.component.texture.BitmapTexture;
import com.ability.gllib.component.texture.OesSurfaceTexture;
import com.ability.gllib.component.transform.TextureTransform;

import java.util.ArrayList;

import GeneralFunction.player.item.PlayItem;

public class ViewRenderer {


    /**
     * Program id returned by addProgram for shader program 0, used by the video layer.
     */
    private int oesTextureId;

    /**
     * Program id for shader program 1, used by the bitmap layer.
     */
    private int bitmapTextureId;

    /**
     * Must be 1 before isReady or draw is called; any other value makes them throw.
     */
    private int renderType = 0;

    /**
     * Selects the visible layer: SCREEN_TEXTURE_FILTERED shows the video layer, SCREEN_BITMAP the
     * bitmap layer.
     */
    private int viewType = 0;

    private int videoLayer;

    private int bitmapLayer;

    /**
     * Every layer id, so applyLayers can hide them all before showing one.
     */
    private ArrayList<Integer> layerIds = new ArrayList<>();

    private int rgbTextureId;

    private com.ability.gllib.GlScene glRenderer;

    /**
     * Frame ratio seen by the last crop; 0 at first, so the first crop always updates the
     * transform.
     */
    private float aspectRatio = 0;

    private PlayItem.Transform scaleInfo = null;    // Scale Mode 被改變 -> 重刷


    static final int SCREEN_TEXTURE_FILTERED = 1; // playerView

    static final int SCREEN_BITMAP = 0; // bitmapview

    /**
     * Set by setViewport; it must be set before updateLayout, which copies it.
     */
    private Rect viewport;

    private boolean initialized = false;


    public void initialize(int width, int height, Context context) {
        setViewport(width, height);
        createTextures(context);
        createLayers();
        initialized = true;
    }

    boolean isInitialized() {
        return initialized;
    }

    ViewRenderer() {
    }

    private void createTextures(Context context) {
        this.glRenderer = new com.ability.gllib.GlScene();

        oesTextureId = glRenderer.addProgram(new ShaderProgram(0)
                .build(context));

        bitmapTextureId = glRenderer.addProgram(new ShaderProgram(1)
                .build(context));

        surfaceId = glRenderer.addTexture(new OesSurfaceTexture().build());

        rgbTextureId = glRenderer.addTexture(new BitmapTexture().create());
    }

    private void createLayers() {

        // Identity transform shared by both layers; updateLayout replaces it to crop.
        textureTransformId = glRenderer.addTransform(new TextureTransform(1f, 1f, 0f, 0f, 1f, 1f));

        videoLayer = glRenderer.addLayer(oesTextureId,
                new int[]{surfaceId},
                textureTransformId,
                null,
                null,
                0);

        bitmapLayer = glRenderer.addLayer(bitmapTextureId,
                new int[]{rgbTextureId},
                textureTransformId,
                null,
                null,
                0);


        layerIds.add(videoLayer);
        layerIds.add(bitmapLayer);
    }

    void setViewport(int width, int height) {
        viewport = new Rect(0, 0, width, height);
    }


    private int textureTransformId;

    private int surfaceId;

    /**
     * Null until the first updateLayout, so isReady is false until then.
     */
    private com.ability.gllib.component.view.ViewMode viewMode;

    void updateLayout(int videoWidth, int videoHeight, int videoDegree,
                      PlayItem.Transform info, float zoomLevel, float transX, float transY) {


        Rect realViewport = new Rect(viewport);

        // if Scale Mode have been changed
        // if aspectRatio change -> reset
        if (info != null && info.offsetX != 0) {
            // A nonzero offsetX is the target frame ratio. E.g. 1920x1080 (1.778) with offsetX 2.0
            // keeps height 960, fraction 0.889 with a 0.056 margin; with offsetX 1.0 it keeps
            // width 1080, fraction 0.5625 with a 0.219 margin.
            float width = videoWidth;
            float height = videoHeight;
            float videoRatio = width / height;
            boolean changeTextureMatrix;
            // The transform is rebuilt only when the frame ratio or offsetX differs from the last
            // call.
            if (aspectRatio == videoRatio && scaleInfo != null && info.offsetX == scaleInfo.offsetX) {
                changeTextureMatrix = false;
            } else {
                changeTextureMatrix = true;
            }

            if (info.offsetX > videoRatio) {
                videoHeight = (int) (height * (videoRatio / info.offsetX));

                if (changeTextureMatrix) {
                    float remain = 1f - (videoRatio / info.offsetX);
                    float leftSpace = remain / 2.0f;
                    glRenderer.updateTransform(textureTransformId,
                            new TextureTransform(1f, 1f, 0f, leftSpace, 1f, videoRatio / info.offsetX));
                }
            } else {
                videoWidth = (int) (width * (info.offsetX / videoRatio));

                if (changeTextureMatrix) {
                    float remain = 1f - (info.offsetX / videoRatio);
                    float topSpace = remain / 2.0f;
                    glRenderer.updateTransform(textureTransformId,
                            new TextureTransform(1f, 1f, topSpace, 0f, info.offsetX / videoRatio, 1f));
                }
            }
            aspectRatio = videoRatio;
        } else if (scaleInfo != null) {
            // Without a crop, the transform is reset to identity whenever the previous call passed
            // an info.
            glRenderer.updateTransform(textureTransformId,
                    new TextureTransform(1f, 1f, 0f, 0f, 1f, 1f));
        }
        scaleInfo = info;

        Rect videoSafeRect = new Rect(0, 0, videoWidth, videoHeight);
        float viewAspectRatio = realViewport.width() / (float) realViewport.height();
        float xhtml5x = 1f;
        float xhtml5y = 1f;
        float videoAspectRatio;
        // At 90 or 270 the ratio is inverted and offsetZ/offsetY swap roles; those extra factors
        // apply only when both are nonzero.
        if (videoDegree == 90 || videoDegree == 270) {
            videoAspectRatio = videoSafeRect.height() / (float) videoSafeRect.width();
            if (info != null) {
                if (info.offsetZ != 0 && info.offsetY != 0) {
                    xhtml5x = info.offsetZ;
                    xhtml5y = info.offsetY;
                }
            }
        } else {
            videoAspectRatio = videoSafeRect.width() / (float) videoSafeRect.height();
            if (info != null) {
                if (info.offsetZ != 0 && info.offsetY != 0) {
                    xhtml5x = info.offsetY;
                    xhtml5y = info.offsetZ;
                }
            }
        }
        float pictureScaleX;
        float pictureScaleY;
        // Fits the frame inside the view: view 1080x1920 (0.5625) with video 1920x1080 (1.778)
        // gives scaleX 1 and scaleY 0.316, leaving bands above and below.
        if (viewAspectRatio > videoAspectRatio) {
            pictureScaleX = (videoAspectRatio / viewAspectRatio);
            pictureScaleY = 1f;
        } else {
            pictureScaleX = 1f;
            pictureScaleY = viewAspectRatio / videoAspectRatio;
        }

        // X axis is mirrored; rotation direction follows the sign of the scales
        float mirroredScaleX = -pictureScaleX;
        // With positive sizes both scales are positive, so the product is negative and, for
        // example, 90 is passed as -90.
        int exoMatrixMode = (mirroredScaleX * pictureScaleY) < 0f ? -videoDegree : videoDegree;
        // Pan is converted from pixels to half-viewport units and divided by the scale, so the X
        // sign follows the mirroring.
        viewMode = new com.ability.gllib.component.view.ViewMode(realViewport,
                xhtml5x * mirroredScaleX * zoomLevel,
                xhtml5y * pictureScaleY * zoomLevel,
                transX / mirroredScaleX / (realViewport.width() / 2),
                transY / pictureScaleY / (realViewport.height() / 2),
                exoMatrixMode);


        // Both layers share one ViewMode, so switching viewType needs no new layout.
        glRenderer.setViewMode(videoLayer, viewMode);
        glRenderer.setViewMode(bitmapLayer, viewMode);


    }


    void uploadBitmap(Bitmap bitmap) {
        ((BitmapTexture) glRenderer.getTexture(rgbTextureId)).setBitmap(bitmap);
    }

    int getTextureVersion() {
        // Version of the bitmap texture, passed to the player with each source.
        return glRenderer.getTexture(rgbTextureId).getVersion();
    }

    void setSurfaceBufferSize(int width, int height) {
        ((OesSurfaceTexture) glRenderer.getTexture(surfaceId)).getSurfaceTexture().setDefaultBufferSize(width, height);
    }

    Surface getSurface() {
        return ((OesSurfaceTexture) glRenderer.getTexture(surfaceId)).getSurface();
    }

    void setFrameListener(OesSurfaceTexture.FrameListener listener) {
        ((OesSurfaceTexture) glRenderer.getTexture(surfaceId)).setFrameListener(listener);
    }

    boolean isReady() {
        boolean ready = false;
        if (renderType == 1) {
            ready = (viewMode != null);
        } else {
            throw new RuntimeException("Unknown currnet type ");
        }
        return ready;
    }

    void draw() {
        // isReady already throws for render types other than 1; this throw covers a missing
        // ViewMode.
        if (!isReady()) {
            throw new RuntimeException("Current ViewMode is null , RenderType: " + renderType);
        }
        applyLayers(viewType, renderType);
        glRenderer.render();
    }

    void setViewType(int type) {
        viewType = type;
    }

    void setRenderType(int type) {
        renderType = type;
    }

    private void applyLayers(int viewType, int renderType) {


        // All layers are hidden first, so one layer is drawn, or none for an unknown viewType.
        for (int id : layerIds) {
            glRenderer.setLayerVisible(id, false);
        }


        if (renderType == 1) {
            switch (viewType) {
                case SCREEN_TEXTURE_FILTERED:
                    glRenderer.setLayerVisible(videoLayer, true);
                    break;
                case SCREEN_BITMAP:
                    glRenderer.setLayerVisible(bitmapLayer, true);
                    break;

            }
        } else {
            throw new RuntimeException("set unknown type");
        }
    }

    public void release() {

        if (glRenderer != null) {
            glRenderer.clear();
            glRenderer.release();
        }
    }
}
