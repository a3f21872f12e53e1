// Stand-in for com.ability.gllib.component.transform.TextureTransform, part of the camera maker's
// GL library (served by no repository): the part of a texture a layer shows. A texture coordinate
// t becomes scale * (offset + t * fraction) on each axis; (1, 1, 0, 0, 1, 1) shows it whole.
package com.ability.gllib.component.transform;

public class TextureTransform {
    public final float scaleU;
    public final float scaleV;
    public final float offsetU;
    public final float offsetV;
    public final float fractionU;
    public final float fractionV;

    public TextureTransform(float scaleU, float scaleV, float offsetU, float offsetV, float fractionU, float fractionV) {
        this.scaleU = scaleU;
        this.scaleV = scaleV;
        this.offsetU = offsetU;
        this.offsetV = offsetV;
        this.fractionU = fractionU;
        this.fractionV = fractionV;
    }
}
