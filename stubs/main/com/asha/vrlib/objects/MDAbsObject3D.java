// Stand-in for the MD360 VR library's com.asha.vrlib.objects.MDAbsObject3D: a mesh with a vertex and a
// texture coordinate buffer per eye (0 left, 1 right), an index buffer, and the hooks through which the
// library passes touch gestures and frame ticks to it.
package com.asha.vrlib.objects;

import android.content.Context;
import android.opengl.GLES20;

import com.asha.vrlib.MD360Program;
import com.asha.vrlib.MDFlingVelocity;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public abstract class MDAbsObject3D {
    private final FloatBuffer[] verticesBuffers = new FloatBuffer[2];
    private final FloatBuffer[] texCoordinateBuffers = new FloatBuffer[2];
    private ShortBuffer indicesBuffer;
    private int numIndices;
    protected boolean autoRotateEnabled;

    protected abstract void loadSource(Context context);

    public void executeSourceLoad(Context context) {
        loadSource(context);
    }

    public FloatBuffer getVerticesBuffer(int index) {
        return verticesBuffers[index];
    }

    public void setVerticesBuffer(int index, FloatBuffer buffer) {
        verticesBuffers[index] = buffer;
    }

    public void setTexCoordinateBuffer(int index, FloatBuffer buffer) {
        texCoordinateBuffers[index] = buffer;
    }

    public void setIndicesBuffer(ShortBuffer buffer) {
        indicesBuffer = buffer;
    }

    public void setNumIndices(int numIndices) {
        this.numIndices = numIndices;
    }

    public void setAutoRotate(boolean autoRotate) {
        autoRotateEnabled = autoRotate;
    }

    /** Points the program's position and texture coordinate attributes at the given eye's buffers. */
    public void bindBuffers(MD360Program program, int index) {
        FloatBuffer vertices = verticesBuffers[index];
        FloatBuffer texCoordinates = texCoordinateBuffers[index];
        if (vertices == null || texCoordinates == null) {
            return;
        }
        vertices.position(0);
        GLES20.glVertexAttribPointer(program.getPositionHandle(), 3, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(program.getPositionHandle());
        texCoordinates.position(0);
        GLES20.glVertexAttribPointer(program.getTextureCoordinateHandle(), 2, GLES20.GL_FLOAT, false, 0, texCoordinates);
        GLES20.glEnableVertexAttribArray(program.getTextureCoordinateHandle());
    }

    public void draw() {
        if (indicesBuffer != null && numIndices > 0) {
            indicesBuffer.position(0);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, numIndices, GLES20.GL_UNSIGNED_SHORT, indicesBuffer);
        }
    }

    /** A fling: velocities and whether two fingers were down. */
    public void onFling(float velocityX, float velocityY, MDFlingVelocity velocity, boolean doubleFinger) {
    }

    /** A pinch step (direction, amount, focus, progress); also ticked once per frame with zeros. */
    public void onPinch(int direction, float pinchMulti, int x, int y, float progress) {
    }

    /** A rotation step (direction, angle); also ticked once per frame with zeros. */
    public void onRotate(int direction, float angleScale) {
    }
}
