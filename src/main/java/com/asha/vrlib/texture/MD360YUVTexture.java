/*
 * Uploads YUV 4:2:0 frames from a frame provider into three single-channel GL textures, with Y at
 * full size and U and V at half width and height. updateTexture fetches a frame only when param is
 * 0 and keeps it in the frame field, so later calls with another param upload the same frame
 * again. The texture names come from the program passed in, which must be an MD360YUVProgram
 * holding at least three ids. It returns whether anything was uploaded.
 */
package com.asha.vrlib.texture;

import android.opengl.GLES20;

import com.asha.vrlib.MDVRLibrary;
import com.asha.vrlib.MD360YUVProgram;
import com.asha.vrlib.MDYuv420Frame;

import java.nio.ByteBuffer;

public class MD360YUVTexture extends MD360Texture {
    private MDVRLibrary.IYuv420FrameProvider frameProvider;
    
    public MD360YUVTexture(MDVRLibrary.IYuv420FrameProvider frameSource) {
        this.frameProvider = frameSource;
    }

    @Override
    public boolean updateTexture(com.asha.vrlib.MD360Program renderTarget, int param) {
        boolean uploaded = false;
        // Only param 0 fetches a new frame; any other value uploads the frame kept from
        // an earlier call again.
        if (param == 0) {
            frame = this.frameProvider.getYuv420Frame();
        }
        // Uploads only when there is a frame with positive width and height and a non-empty Y
        // plane; otherwise nothing is bound and the method returns false.
        if (frame != null && frame.getWidth() > 0 && frame.getHeight() > 0 && frame.getY() != null && frame.getY().length > 0) {

            int width = frame.getWidth();
            int height = frame.getHeight();
            uploaded = true;
            // The cast throws ClassCastException for any other program type; ids 0, 1 and 2
            // receive the Y, U and V planes in that order.
            int[] textureId = ((MD360YUVProgram) renderTarget).getTextureIds();

            final byte[] y = frame.getY();
            final byte[] u = frame.getU();
            final byte[] v = frame.getV();

            ByteBuffer yBuffer = ByteBuffer.wrap(y);
            ByteBuffer uBuffer = ByteBuffer.wrap(u);
            ByteBuffer vBuffer = ByteBuffer.wrap(v);



            // upload

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, yBuffer);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[1]);
            // Chroma planes use integer halves of the frame size, e.g. 1920x1080 gives 960x540,
            // and an odd width of 641 gives 320.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width / 2, height / 2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, uBuffer);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[2]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width / 2, height / 2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, vBuffer);
        }
        return uploaded;

    }

    /**
     * Holds the most recently fetched frame; it stays null until a call with param 0 returns one
     * from the provider.
     */
    MDYuv420Frame frame = null;

    @Override
    protected int createTextureId() {
        // Generates a single texture name and returns it.
        int[] mTexture = new int[1];
        GLES20.glGenTextures(1, mTexture, 0);
        return mTexture[0];
    }
}
