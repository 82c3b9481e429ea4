// Stand-in for the MD360 VR library's com.asha.vrlib.MD360Program: a GL program (vertex + fragment
// shader) with the handles of its position, texture coordinate and MVP matrix variables.
package com.asha.vrlib;

import android.opengl.GLES20;

public class MD360Program {
    private static final String VERTEX_SHADER = "uniform mat4 uMVPMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = uMVPMatrix * aPosition;\n"
            + "  vTexCoord = aTexCoord;\n"
            + "}\n";

    private final String fragmentShader;
    private int programHandle;
    private int positionHandle;
    private int textureCoordinateHandle;
    private int mvpMatrixHandle;

    protected MD360Program(String fragmentShader) {
        this.fragmentShader = fragmentShader;
    }

    /** Compiles and links the program; needs the GL thread. */
    public void build() {
        programHandle = GLES20.glCreateProgram();
        GLES20.glAttachShader(programHandle, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(programHandle, compile(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
        GLES20.glLinkProgram(programHandle);
        positionHandle = GLES20.glGetAttribLocation(programHandle, "aPosition");
        textureCoordinateHandle = GLES20.glGetAttribLocation(programHandle, "aTexCoord");
        mvpMatrixHandle = GLES20.glGetUniformLocation(programHandle, "uMVPMatrix");
    }

    /**
     * Neither compile nor link status is checked here, so a failing shader still yields a program
     * handle quietly; the MD360 library's shader helper throws instead.
     */
    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public void use() {
        GLES20.glUseProgram(programHandle);
    }

    public int getProgramHandle() {
        return programHandle;
    }

    public int getPositionHandle() {
        return positionHandle;
    }

    public int getTextureCoordinateHandle() {
        return textureCoordinateHandle;
    }

    public int getMVPMatrixHandle() {
        return mvpMatrixHandle;
    }
}
