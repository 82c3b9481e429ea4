// Stand-in for the MD360 VR library's YUV program (com.asha.vrlib): an MD360Program whose fragment shader
// turns three luminance textures (Y, U, V; BT.601) into RGB. getTextureIds() gives the three texture ids,
// which the frame texture (com.asha.vrlib.texture.MD360YUVTexture) fills with each frame's planes.
package com.asha.vrlib;

import android.opengl.GLES20;

public class MD360YUVProgram extends MD360Program {
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform sampler2D sTextureY;\n"
            + "uniform sampler2D sTextureU;\n"
            + "uniform sampler2D sTextureV;\n"
            + "void main() {\n"
            + "  float y = texture2D(sTextureY, vTexCoord).r;\n"
            + "  float u = texture2D(sTextureU, vTexCoord).r - 0.5;\n"
            + "  float v = texture2D(sTextureV, vTexCoord).r - 0.5;\n"
            + "  gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);\n"
            + "}\n";
    private static final String[] SAMPLERS = {"sTextureY", "sTextureU", "sTextureV"};

    private final int[] textures = new int[3];

    public MD360YUVProgram() {
        super(FRAGMENT_SHADER);
    }

    @Override
    public void build() {
        super.build();
        GLES20.glGenTextures(3, textures, 0);
        for (int texture : textures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
    }

    /** The Y, U and V texture ids. */
    public int[] getTextureIds() {
        return textures;
    }

    /** Binds the three textures to units 0..2 and points the samplers at them. */
    public void bindTextures() {
        for (int i = 0; i < 3; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(getProgramHandle(), SAMPLERS[i]), i);
        }
    }
}
