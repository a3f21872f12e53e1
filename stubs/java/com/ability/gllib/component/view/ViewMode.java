// Stand-in for com.ability.gllib.component.view.ViewMode, part of the camera maker's GL library
// (served by no repository): where a layer's quad lands. The quad is turned by rotationDeg
// (clockwise), moved by (transX, transY) and scaled by (scaleX, scaleY), all in normalized device
// coordinates, inside the viewport rectangle.
package com.ability.gllib.component.view;

import android.graphics.Rect;
import android.opengl.Matrix;

public class ViewMode {
    public final Rect viewport;
    private final float[] matrix = new float[16];

    public ViewMode(Rect viewport, float scaleX, float scaleY, float transX, float transY, int rotationDeg) {
        this.viewport = viewport;
        Matrix.setIdentityM(matrix, 0);
        Matrix.scaleM(matrix, 0, scaleX, scaleY, 1f);
        Matrix.translateM(matrix, 0, transX, transY, 0f);
        Matrix.rotateM(matrix, 0, -rotationDeg, 0f, 0f, 1f);
    }

    /** The model-view-projection matrix for the layer's quad. */
    public float[] getMatrix() {
        return matrix;
    }
}
