package com.asha.vrlib.o;

import android.opengl.GLES20;

import com.asha.vrlib.MDVRLibrary;
import com.asha.vrlib.MD360YUVProgram;
import com.asha.vrlib.MDYuv420Frame;

import java.nio.ByteBuffer;

public class b extends a {
    private MDVRLibrary.IYuv420FrameProvider a;
    
    public b(MDVRLibrary.IYuv420FrameProvider frameSource) {
        this.a = frameSource;
    }

    @Override
    public boolean a(com.asha.vrlib.MD360Program renderTarget, int param) {
        boolean uploaded = false;
        // Only param 0 fetches a new frame; any other value uploads the frame held in field b from
        // an earlier call again.
        if (param == 0) {
            b = this.a.getYuv420Frame();
        }
        // Nothing is uploaded and false is returned when there is no frame, a zero size or an
        // empty Y plane.
        if (b != null && b.d() > 0 && b.a() > 0 && b.e() != null && b.e().length > 0) {

            int width = b.d();
            int height = b.a();
            uploaded = true;
            // Expects at least three texture ids, used for Y, U and V in that order.
            int[] textureId = ((MD360YUVProgram) renderTarget).g();

            final byte[] y = b.e();
            final byte[] u = b.b();
            final byte[] v = b.c();

            ByteBuffer yBuffer = ByteBuffer.wrap(y);
            ByteBuffer uBuffer = ByteBuffer.wrap(u);
            ByteBuffer vBuffer = ByteBuffer.wrap(v);



            // upload

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, yBuffer);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[1]);
            // The chroma planes are half width and half height, so 640x480 luma gives 320x240 for
            // U and V. Integer division drops a trailing odd pixel, so 641 gives 320.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width / 2, height / 2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, uBuffer);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[2]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width / 2, height / 2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, vBuffer);
        }
        return uploaded;

    }

    MDYuv420Frame b = null;

    @Override
    protected int b() {
        int[] mTexture = new int[1];
        GLES20.glGenTextures(1, mTexture, 0);
        return mTexture[0];
    }
}
