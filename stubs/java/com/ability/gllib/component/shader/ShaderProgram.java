// Stand-in for com.ability.gllib.component.shader.ShaderProgram, part of the camera maker's GL
// library (served by no repository): the GLES2 program that draws one textured quad. Kind 0 samples
// an external (OES) texture, video frames; kind 1 a 2D texture, bitmaps.
package com.ability.gllib.component.shader;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class ShaderProgram {
    public static final int KIND_OES = 0;
    public static final int KIND_RGB = 1;

    private static final String VERTEX_SHADER =
            "uniform mat4 uMvp;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "uniform vec4 uCrop;\n"
            + "uniform vec2 uScale;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = uMvp * aPosition;\n"
            + "  vec2 t = uScale * (uCrop.xy + aTexCoord * uCrop.zw);\n"
            + "  vTexCoord = (uTexMatrix * vec4(t, 0.0, 1.0)).xy;\n"
            + "}\n";
    private static final String FRAGMENT_OES =
            "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "void main() { gl_FragColor = texture2D(sTexture, vTexCoord); }\n";
    private static final String FRAGMENT_RGB =
            "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform sampler2D sTexture;\n"
            + "void main() { gl_FragColor = texture2D(sTexture, vTexCoord); }\n";

    private final int kind;
    private int program;
    private int mvpLocation, texMatrixLocation, cropLocation, scaleLocation, positionLocation, texCoordLocation;

    public ShaderProgram(int kind) {
        this.kind = kind;
    }

    /** Compiles and links on the GL thread. */
    public ShaderProgram build(Context context) {
        int vertex = compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, kind == KIND_OES ? FRAGMENT_OES : FRAGMENT_RGB);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        mvpLocation = GLES20.glGetUniformLocation(program, "uMvp");
        texMatrixLocation = GLES20.glGetUniformLocation(program, "uTexMatrix");
        cropLocation = GLES20.glGetUniformLocation(program, "uCrop");
        scaleLocation = GLES20.glGetUniformLocation(program, "uScale");
        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(program, "aTexCoord");
        return this;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /**
     * Draws a triangle strip of 4 vertices. crop = (offsetU, offsetV, fractionU, fractionV),
     * scale = (scaleU, scaleV) of the texture coordinates.
     */
    public void draw(float[] mvp, float[] texMatrix, float[] crop, float[] scale, FloatBuffer positions, FloatBuffer texCoords) {
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvp, 0);
        GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, texMatrix, 0);
        GLES20.glUniform4fv(cropLocation, 1, crop, 0);
        GLES20.glUniform2fv(scaleLocation, 1, scale, 0);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, positions);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
    }

    public static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
