// Stand-in for com.ability.gllib.GlScene, part of the camera maker's GL library (served by no
// repository): programs, textures, texture transforms and layers by index; render() clears the
// surface and draws each visible layer that has a view mode, in the order given when it was added.
package com.ability.gllib;

import android.graphics.Rect;
import android.opengl.GLES20;

import com.ability.gllib.component.shader.ShaderProgram;
import com.ability.gllib.component.texture.GlTexture;
import com.ability.gllib.component.transform.TextureTransform;
import com.ability.gllib.component.view.ViewMode;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class GlScene {
    /** Full-view quad as a triangle strip. */
    private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Texture coordinates of the quad, left and right swapped: the view modes this scene is given
     * carry a negative X scale, which turns the picture the right way round again.
     */
    private static final float[] QUAD_TEX = {1f, 0f, 0f, 0f, 1f, 1f, 0f, 1f};

    private final List<ShaderProgram> programs = new ArrayList<>();
    private final List<GlTexture> textures = new ArrayList<>();
    private final List<TextureTransform> transforms = new ArrayList<>();
    /** Layers in drawing order. */
    private final List<Layer> layers = new ArrayList<>();
    /** Layers by the id addLayer returned. */
    private final List<Layer> addedLayers = new ArrayList<>();
    private final float[] texMatrix = new float[16];

    private static class Layer {
        int program;
        int[] textures;
        int transform;
        FloatBuffer positions;
        FloatBuffer texCoords;
        int order;
        boolean visible = true;
        ViewMode viewMode;
    }

    public int addProgram(ShaderProgram program) {
        programs.add(program);
        return programs.size() - 1;
    }

    public int addTexture(GlTexture texture) {
        textures.add(texture);
        return textures.size() - 1;
    }

    public GlTexture getTexture(int id) {
        return textures.get(id);
    }

    public int addTransform(TextureTransform transform) {
        transforms.add(transform);
        return transforms.size() - 1;
    }

    public void updateTransform(int id, TextureTransform transform) {
        transforms.set(id, transform);
    }

    /**
     * positions / texCoords: the layer's own quad (x, y pairs of a 4-vertex strip), or null for the
     * full-view quad. Layers of a lower order are drawn first, equal orders in the order added.
     */
    public int addLayer(int program, int[] textureIds, int transform, float[] positions, float[] texCoords, int order) {
        Layer layer = new Layer();
        layer.program = program;
        layer.textures = textureIds;
        layer.transform = transform;
        layer.positions = ShaderProgram.toBuffer(positions != null ? positions : QUAD);
        layer.texCoords = ShaderProgram.toBuffer(texCoords != null ? texCoords : QUAD_TEX);
        layer.order = order;
        int at = 0;
        while (at < layers.size() && layers.get(at).order <= order) at++;
        layers.add(at, layer);
        addedLayers.add(layer);
        return addedLayers.size() - 1;
    }

    public void setViewMode(int layer, ViewMode viewMode) {
        addedLayers.get(layer).viewMode = viewMode;
    }

    public void setLayerVisible(int layer, boolean visible) {
        addedLayers.get(layer).visible = visible;
    }

    public void render() {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        for (Layer layer : layers) {
            if (!layer.visible || layer.viewMode == null) {
                continue;
            }
            Rect v = layer.viewMode.viewport;
            GLES20.glViewport(v.left, v.top, v.width(), v.height());
            textures.get(layer.textures[0]).bind(texMatrix);
            TextureTransform t = transforms.get(layer.transform);
            programs.get(layer.program).draw(layer.viewMode.getMatrix(), texMatrix,
                    new float[]{t.offsetU, t.offsetV, t.fractionU, t.fractionV},
                    new float[]{t.scaleU, t.scaleV},
                    layer.positions, layer.texCoords);
        }
    }

    /** Drops the layers and transforms; programs and textures stay until release(). */
    public void clear() {
        layers.clear();
        addedLayers.clear();
        transforms.clear();
    }

    public void release() {
        for (GlTexture texture : textures) {
            texture.release();
        }
        for (ShaderProgram program : programs) {
            program.release();
        }
        textures.clear();
        programs.clear();
    }
}
