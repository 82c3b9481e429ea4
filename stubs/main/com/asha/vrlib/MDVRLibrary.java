// Stand-in for the MD360 VR library's com.asha.vrlib.MDVRLibrary: renders the YUV frames pulled from an
// IYuv420FrameProvider onto a fisheye projection (com.asha.vrlib.projection.SphereProjection) in a
// GLSurfaceView.
// Display mode 102 (glass) draws both eyes side by side; flings on the view go to the projection.
package com.asha.vrlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.asha.vrlib.common.MDGLHandler;
import com.asha.vrlib.projection.SphereProjection;
import com.asha.vrlib.texture.MD360YUVTexture;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MDVRLibrary {
    public static final int INTERACTIVE_MODE_TOUCH = 2;
    public static final int DISPLAY_MODE_NORMAL = 101;
    public static final int DISPLAY_MODE_GLASS = 102;

    /** The source of the frames to draw (a null frame draws nothing new). */
    public interface IYuv420FrameProvider {
        MDYuv420Frame getYuv420Frame();
    }

    private final Context context;
    private final MDGLHandler glHandler = new MDGLHandler();
    private final MD360YUVTexture frameTexture;
    private final MD360YUVProgram program = new MD360YUVProgram();
    private final float[] mvp = new float[16];
    private final RectF videoRect = new RectF(0, 0, 640, 480);
    private GLSurfaceView glSurfaceView;
    private volatile SphereProjection projection;
    private int displayMode;
    private int projectionMode;
    private int interactiveMode;
    private float fov = 360;
    private float distance;
    private boolean cruise;
    private boolean hasFrame;
    private int surfaceWidth;
    private int surfaceHeight;

    private MDVRLibrary(Builder builder) {
        this.context = builder.activity;
        this.displayMode = builder.displayMode;
        this.projectionMode = builder.projectionMode;
        this.interactiveMode = builder.interactiveMode;
        this.cruise = builder.cruise;
        this.frameTexture = new MD360YUVTexture(builder.provider);
        this.projection = newProjection();
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    private SphereProjection newProjection() {
        SphereProjection p = new SphereProjection(videoRect, fov, true, projectionMode);
        p.executeSourceLoad(context);
        p.setAutoRotate(cruise);
        return p;
    }

    /**
     * Only the GL view resumes here; the MD360 library's onResume also restarts its motion
     * sensors.
     */
    public void onResume(Activity activity) {
        if (glSurfaceView != null) {
            glSurfaceView.onResume();
        }
    }

    public void onOrientationChanged(Activity activity) {
        if (glSurfaceView != null) {
            glSurfaceView.requestRender();
        }
    }

    public void switchDisplayMode(Activity activity, int mode) {
        displayMode = mode;
    }

    public void switchProjectionMode(Activity activity, int mode) {
        if (mode != projectionMode) {
            projectionMode = mode;
            projection = newProjection();
        }
    }

    public void setVideoSize(float width, float height) {
        videoRect.set(0, 0, width, height);
    }

    public void setFisheyeModeDistance(int maxMode, float distance) {
        this.distance = distance;
        if (maxMode > 0 && maxMode != fov) {
            fov = maxMode;
            projection = newProjection();
        }
    }

    public void setCruise(boolean cruise) {
        this.cruise = cruise;
        projection.setAutoRotate(cruise);
    }

    public MDGLHandler getGLHandler() {
        return glHandler;
    }

    private void attach(GLSurfaceView view) {
        glSurfaceView = view;
        view.setRenderer(new Renderer());
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, final float vx, final float vy) {
                final boolean doubleFinger = e2.getPointerCount() > 1;
                glHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        projection.onFling(vx, vy, new MDFlingVelocity(vx, vy), doubleFinger);
                    }
                });
                return true;
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only touch mode reacts here: any other interactive mode ignores touches and
                // reads no motion sensor, while the MD360 library turns the view with the phone's
                // sensors in its motion modes.
                return interactiveMode == INTERACTIVE_MODE_TOUCH && detector.onTouchEvent(event);
            }
        });
    }

    private class Renderer implements GLSurfaceView.Renderer {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            program.build();
            frameTexture.create();
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            surfaceWidth = width;
            surfaceHeight = height;
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            glHandler.dealMessage();
            SphereProjection p = projection;
            p.onRotate(0, 0f);
            p.onPinch(0, 0f, 0, 0, 0f);
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            program.use();
            hasFrame |= frameTexture.updateTexture(program, 0);
            if (!hasFrame) {
                return;
            }
            int eyes = displayMode == DISPLAY_MODE_GLASS ? 2 : 1;
            int w = surfaceWidth / eyes;
            for (int eye = 0; eye < eyes; eye++) {
                GLES20.glViewport(w * eye, 0, w, surfaceHeight);
                p.bindBuffers(program, eye);
                program.bindTextures();
                updateMvp(w, surfaceHeight);
                GLES20.glUniformMatrix4fv(program.getMVPMatrixHandle(), 1, false, mvp, 0);
                p.draw();
            }
        }

        // The flat layouts (221, 222) are seen from in front; the dome layouts from the sphere's centre
        // towards the middle of the fisheye image, a little further out as the distance grows.
        private void updateMvp(int width, int height) {
            float ratio = height == 0 ? 1f : width / (float) height;
            float[] projectionMatrix = new float[16];
            float[] view = new float[16];
            if (projectionMode == 221 || projectionMode == 222) {
                Matrix.orthoM(projectionMatrix, 0, -2f, 2f, -2f / ratio, 2f / ratio, 0.1f, 100f);
                Matrix.setLookAtM(view, 0, 0, 1.2f, 5f, 0, 1.2f, 0, 0, 1f, 0);
            } else {
                Matrix.perspectiveM(projectionMatrix, 0, 90f, ratio, 0.1f, 100f);
                Matrix.setLookAtM(view, 0, 0, -distance * 10f, 0, 0, 1f, 0, 0, 0, 1f);
            }
            Matrix.multiplyMM(mvp, 0, projectionMatrix, 0, view, 0);
        }
    }

    public static class Builder {
        private final Activity activity;
        private int displayMode = DISPLAY_MODE_NORMAL;
        private int interactiveMode = INTERACTIVE_MODE_TOUCH;
        private int projectionMode = 220;
        private IYuv420FrameProvider provider;
        private boolean cruise;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder displayMode(int displayMode) {
            this.displayMode = displayMode;
            return this;
        }

        public Builder interactiveMode(int interactiveMode) {
            this.interactiveMode = interactiveMode;
            return this;
        }

        public Builder projectionMode(int projectionMode) {
            this.projectionMode = projectionMode;
            return this;
        }

        public Builder frameProvider(IYuv420FrameProvider provider) {
            this.provider = provider;
            return this;
        }

        public Builder cruise(boolean cruise) {
            this.cruise = cruise;
            return this;
        }

        public MDVRLibrary build(GLSurfaceView view) {
            MDVRLibrary library = new MDVRLibrary(this);
            library.attach(view);
            return library;
        }
    }
}
