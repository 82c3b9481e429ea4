/*
 * Builds and animates a textured mesh whose shape depends on an integer type code. Types 220, 223
 * and 224 get a spherical cap, 221 a flat strip, and 222 a tilted cylinder that can morph toward a
 * flat, scaled sheet. loadSource calls buildMesh, which fills the vertex, texture-coordinate and
 * index buffers and keeps the arrays. updateVertices and updateTexCoords later rewrite those
 * arrays. onFling turns gesture speed into discrete steps and hands them to onPinch, which moves
 * progress and reshapes vertices, and to onRotate, which turns the texture and can keep coasting.
 * bindBuffers rescales texture x for the screen's aspect ratio only when the cached ratio differs,
 * then lets the superclass bind.
 */
package com.asha.vrlib.projection;

import android.content.Context;
import android.graphics.RectF;
import android.opengl.Matrix;

import com.asha.vrlib.MD360Program;
import com.asha.vrlib.MDFlingVelocity;
import com.asha.vrlib.objects.MDAbsObject3D;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class SphereProjection extends MDAbsObject3D {
    /**
     * Read on every bindBuffers call, so a later change to this rect's size changes the aspect
     * correction on the next frame.
     */
    RectF screenRect;
    float fov;
    boolean clockwise;
    int type;
    /**
     * Both states take 306, 307 or 308. onFling sets them, and onPinch and onRotate set them back
     * to 306 when progress reaches an end or coasting speed runs out.
     */
    int horizontalState;
    int verticalState;
    /**
     * Row count is segments >> 1 plus one, and each row holds segments + 1 vertices. With 64 that
     * makes 33 × 65 = 2145 vertex slots.
     */
    int segments;
    float radius;
    /**
     * Kept in [0, 1] by clamping in onPinch. 0 gives the built shape and 1 the fully flattened,
     * zoomed one.
     */
    float progress;
    /**
     * Only type 222 sets this. Any other type keeps 0.
     */
    float zoom;
    float[] vertices;
    float[] textureLeft;
    float[] textureRight;
    /**
     * Last screen ratio applied to each eye's texture coordinates. 1 means the stored coordinates
     * are unscaled.
     */
    float aspectLeft = 1.0F;
    float aspectRight = 1.0F;
    float[] modelMatrix = new float[16];
    /**
     * Fixed progress step used for each onPinch call while horizontalState is 308.
     */
    float stepSize = 0.05F;
    /**
     * Untransformed vertex positions from buildMesh. updateVertices always blends from these, so
     * repeated calls never build on each other's results.
     */
    private float[] baseVertices;
    private float angle = 0.0F;
    /**
     * Degrees added to or taken from angle on each coasting onRotate call. It drops by 0.25 per
     * call until it reaches 0.
     */
    private float speed = 0.0F;
    /**
     * Rotation direction last stored by a one-finger onRotate call. Coasting reads it, not the
     * direction argument.
     */
    private int direction = 305;

    public SphereProjection(RectF _screenRect, float _fov, boolean _clockwise, int _type) {
        this.screenRect = _screenRect;
        this.fov = _fov;
        this.clockwise = _clockwise;
        this.type = _type;
        Matrix.setIdentityM(this.modelMatrix, 0);
        // Initial tilt of -30° about X. buildMesh applies it to type 222 vertices, and
        // updateVertices eases it to 0° as progress reaches 1.
        Matrix.rotateM(this.modelMatrix, 0, -30.0F, 1.0F, 0.0F, 0.0F);
        this.horizontalState = 306;
        this.verticalState = 306;
        this.segments = 64;
        this.radius = 18.0F;
        this.progress = 0.0F;
        // Per-type radius. 224 and any unlisted code keep 18.
        if (_type == 221) {
            this.radius = 0.6366F;
        } else if (_type == 222) {
            this.radius = 0.38F;
            // Zoom is 1.2 divided by half the arc length the fov covers at this radius. For
            // example, fov 180 gives 2π·0.38·0.5·0.5 ≈ 0.597, so zoom ≈ 2.01.
            this.zoom = (float) (1.2D / ((double) this.radius * 6.2831854820251465D * ((double) _fov / 360.0D) * 0.5D));
        } else if (_type == 224) {
            this.radius = 18.0F;
        }

    }

    // Blends the base mesh toward its unrolled layout by the given progress and rescales it.
    private void updateVertices(float _progress) {
        float m = this.fov / 360.0F;
        // This is arc length per column, not an angle. baseVertices and vertices come from
        // buildMesh, so loadSource must have run first.
        float stepRadian = 6.2831855F * this.radius / (float)this.segments;
        // Index of the last row covered by the fov. For example, 64 segments at fov 180 give 32 ·
        // 0.5 = 16, so rows 0 to 16 are rewritten. Later rows keep their earlier values.
        int endJ = (int)((float)(this.segments >> 1) * m);
        float _x = this.radius * 3.1415927F;

        for(int i = 0; i < endJ + 1; ++i) {
            for(int j = 0; j < this.segments + 1; ++j) {
                int offset = (i * (this.segments + 1) + j) * 3;
                float x = (float)j * stepRadian;
                float shift = this.baseVertices[offset + 0] + _x - x;
                // At progress 0 shift cancels out and x equals the base x. At progress 1 x becomes
                // j·stepRadian − πr, so the columns lie evenly spaced from −πr to +πr. Values in
                // between are a linear blend.
                this.vertices[offset + 0] = x + shift * (1.0F - _progress) - _x;
                this.vertices[offset + 1] = this.baseVertices[offset + 1];
                // Depth fades to 0 at progress 1, which leaves a flat sheet.
                this.vertices[offset + 2] = this.baseVertices[offset + 2] * (1.0F - _progress);
                Matrix.setIdentityM(this.modelMatrix, 0);
                // The matrix is rebuilt for each vertex, always from the same inputs: a tilt
                // easing from -30° to 0°, then a uniform scale.
                Matrix.rotateM(this.modelMatrix, 0, -30.0F * (1.0F - _progress), 1.0F, 0.0F, 0.0F);
                // Scale runs linearly from 1 at progress 0 to zoom at progress 1. For example,
                // zoom 2.01 at progress 0.5 gives about 1.5. At progress 0 the result matches what
                // buildMesh stores for type 222.
                float scale = (float) (((double) zoom - 1.0D) * (double) _progress + 1.0D);
                Matrix.scaleM(this.modelMatrix, 0, this.modelMatrix, 0, scale, scale, scale);
                // w is 0, so multiplyMV applies only rotation and scale.
                float[] pos = new float[]{this.vertices[offset + 0], this.vertices[offset + 1], this.vertices[offset + 2], 0.0F};
                Matrix.multiplyMV(pos, 0, this.modelMatrix, 0, pos, 0);
                this.vertices[offset + 0] = pos[0];
                this.vertices[offset + 1] = pos[1];
                this.vertices[offset + 2] = pos[2];
            }
        }

        // A new direct buffer in native byte order is allocated on each call. Both eyes then share
        // this one vertex buffer.
        ByteBuffer vbb = ByteBuffer.allocateDirect(this.vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        FloatBuffer vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.put(this.vertices);
        ((Buffer) vertexBuffer).position(0);
        this.setVerticesBuffer(0, vertexBuffer);
        this.setVerticesBuffer(1, vertexBuffer);
    }

    // Rotates the texture coordinates by the given angle in degrees.
    private void updateTexCoords(float _tAngle) {
        float m = this.fov / 360.0F;
        float radian = 6.2831855F / (float)this.segments;
        // Uses the same row limit as buildMesh and updateVertices, so only rows inside the fov are
        // rewritten.
        int endJ = (int)((float)(this.segments >> 1) * m);
        float[] tLeft = this.textureLeft;
        float[] tRight = this.textureRight;
        if (tLeft != null && tRight != null) {
            int startJ = 0;
            int endJ2 = this.segments + 1;
            // For type 221 only the middle half of the columns is rotated. With 64 segments that
            // is columns 16 to 48. The other columns keep their earlier coordinates.
            if (this.type == 221) {
                startJ = this.segments / 4;
                endJ2 = this.segments / 4 * 3 + 1;
            }

            for(int i = 0; i < endJ + 1; ++i) {
                for(int j = startJ; j < endJ2; ++j) {
                    int offset = ((this.segments + 1) * i + j) * 2;
                    float tAngle = (float)j * radian;
                    // Each coordinate lies on a circle around (0.5, 0.5) whose radius grows with
                    // the row. Row 16 with 64 segments and fov 180 gives 16/33/0.5·0.5 ≈ 0.485.
                    // The circle is turned by the requested angle.
                    tLeft[offset + 0] = (float)(Math.sin((double)(tAngle + this.toRadians(_tAngle))) * (double)i / (double)((this.segments >> 1) + 1) / (double)m * 0.5D + 0.5D);
                    tLeft[offset + 1] = (float)(Math.cos((double)(tAngle + this.toRadians(_tAngle))) * (double)i / (double)((this.segments >> 1) + 1) / (double)m * 0.5D + 0.5D);
                    if (this.type == 221) {
                        // The right eye reads the texture half a turn from the left eye. % keeps
                        // the sign, so for example 270 + 180 = 450 becomes 90.
                        float angle = _tAngle + 180.0F;
                        if (angle > 360.0F) {
                            angle %= 360.0F;
                        }

                        if (angle < -360.0F) {
                            angle %= 360.0F;
                        }

                        tRight[offset + 0] = (float)(Math.sin((double)(tAngle + this.toRadians(angle))) * (double)i / (double)((this.segments >> 1) + 1) / (double)m * 0.5D + 0.5D);
                        tRight[offset + 1] = (float)(Math.cos((double)(tAngle + this.toRadians(angle))) * (double)i / (double)((this.segments >> 1) + 1) / (double)m * 0.5D + 0.5D);
                    }
                }
            }

            ByteBuffer leftByteBuffer = ByteBuffer.allocateDirect(tLeft.length * 4);
            leftByteBuffer.order(ByteOrder.nativeOrder());
            FloatBuffer textLeftBuffer = leftByteBuffer.asFloatBuffer();
            textLeftBuffer.put(tLeft);
            ((Buffer) textLeftBuffer).position(0);
            this.setTexCoordinateBuffer(0, textLeftBuffer);
            if (this.type == 221) {
                ByteBuffer rightByteBuffer = ByteBuffer.allocateDirect(tRight.length * 4);
                rightByteBuffer.order(ByteOrder.nativeOrder());
                FloatBuffer textRightBuffer = rightByteBuffer.asFloatBuffer();
                textRightBuffer.put(tRight);
                ((Buffer) textRightBuffer).position(0);
                this.setTexCoordinateBuffer(1, textRightBuffer);
            } else {
                this.setTexCoordinateBuffer(1, textLeftBuffer);
            }

            // Resetting the caches to 1 makes the next bindBuffers apply aspect correction to the
            // fresh, unscaled buffers whenever the screen ratio is not 1.
            this.aspectLeft = 1.0F;
            this.aspectRight = 1.0F;
        }
    }

    @Override
    public void onFling(float _velocityX, float _velocityY, MDFlingVelocity _ms, boolean _isDoubleFingerScroll) {
        // autoRotate does nothing while autoRotateEnabled is false.
        autoRotateEnabled = false;
        // 307 marks a one-finger fling and 308 a two-finger one. horizontalState drives progress
        // in onPinch, and verticalState drives the angle in onRotate.
        if (!_isDoubleFingerScroll) {
            this.horizontalState = 307;
            this.verticalState = 307;
        } else {
            this.horizontalState = 308;
            this.verticalState = 308;
        }

        if (_velocityY != 0.0F) {
            // The sign comes from the gesture argument, but the step size comes from the magnitude
            // of the tracker's velocity. A negative y velocity raises progress.
            int direction = _velocityY < 0.0F ? 303 : 304;
            float factor = 0.0125F;
            float verticalSpeed = Math.abs(_ms.getVelocityY());
            // Each band has open ends, so an exact edge such as 500 or 2000 falls through to the
            // default 0.0125. For example, 700 gives 0.0625.
            if (verticalSpeed > 200.0F && verticalSpeed < 500.0F) {
                factor = 0.025F;
            } else if (verticalSpeed > 500.0F && verticalSpeed < 1000.0F) {
                factor = 0.0625F;
            } else if (verticalSpeed > 1000.0F && verticalSpeed < 1500.0F) {
                factor = 0.125F;
            } else if (verticalSpeed > 1500.0F && verticalSpeed < 2000.0F) {
                factor = 0.1875F;
            } else if (verticalSpeed > 2000.0F) {
                factor = 0.25F;
            }

            // With state 307 this adds or takes away factor from progress directly. With 308 the
            // factor is ignored and stepSize is used.
            this.onPinch(direction, factor, 0, 0, 0.0F);
        }

        // A two-finger fling only sets state. Coasting in onRotate then reuses the speed
        // and direction stored by the last one-finger call.
        if (_velocityX != 0.0F && !_isDoubleFingerScroll) {
            int direction = _velocityX > 0.0F ? 301 : 302;
            float speed = 0.5F;
            // Same banding as above, giving degrees per call: exactly 300, for example, stays at
            // 0.5, and 1200 gives 12.
            float horizontalSpeed = Math.abs(_ms.getVelocityX());
            if (horizontalSpeed > 100.0F && horizontalSpeed < 300.0F) {
                speed = 2.0F;
            } else if (horizontalSpeed > 300.0F && horizontalSpeed < 800.0F) {
                speed = 8.0F;
            } else if (horizontalSpeed > 800.0F) {
                speed = 12.0F;
            }

            // The chosen speed is also stored for later coasting, because verticalState was just
            // set to 307.
            this.onRotate(direction, speed);
        }

    }

    public void autoRotate() {
        // Turns the texture 0.3° per call, but only for types 221 and 222 and only while
        // autoRotateEnabled is true.
        if (this.autoRotateEnabled && (this.type == 221 || this.type == 222)) {
            this.angle = (float)((double)this.angle + 0.3D);
            // Keeps angle within (-360, 360]. For example, 360.3 becomes about 0.3.
            if (this.angle > 360.0F) {
                this.angle %= 360.0F;
            }

            if (this.angle < -360.0F) {
                this.angle %= 360.0F;
            }

            this.updateTexCoords(this.angle);
        }
    }

    @Override
    public void onPinch(int direction, float pinchMulti, int x1, int y1, float p) {
        // Only type 222 and unlisted type codes get past this check, so no other type ever changes
        // progress.
        if (this.type == 224 || this.type == 220 || this.type == 221 || this.type == 223) {
            return;
        }

        // Stepping moves progress away from 0.2: values at or above 0.2 climb toward 1, and values
        // below it sink toward 0.
        if (this.horizontalState == 308) {
            if ((double)this.progress >= 0.2D) {
                this.progress += this.stepSize;
            } else if ((double)this.progress < 0.85D) {
                this.progress -= this.stepSize;
            }

            // Clamping before updateVertices keeps the blend and the scale inside their 0 to 1
            // ranges.
            if ((double)this.progress > 1.0D) {
                this.progress = 1.0F;
            }

            if (this.progress < 0.0F) {
                this.progress = 0.0F;
            }

            this.updateVertices(this.progress);
        } else if (this.horizontalState == 307) {
            // The mesh is rebuilt after this call's change, so the change shows at once.
            if (direction == 303) {
                this.progress += pinchMulti;
            }

            if (direction == 304) {
                this.progress -= pinchMulti;
            }

            if ((double)this.progress > 1.0D) {
                this.progress = 1.0F;
            }

            if (this.progress < 0.0F) {
                this.progress = 0.0F;
            }

            this.updateVertices(this.progress);
        }

        // Hitting either end resets the state to 306, so later calls fall into neither branch and
        // do nothing until onFling sets the state again.
        if ((double) this.progress == 1.0D || this.progress == 0.0F) {
            this.horizontalState = 306;
        }
    }

    @Override
    public void onRotate(int direction, float angleScale) {
        if (this.type != 220 && this.type != 224 && this.type != 223) {
            // Applies any pending automatic turn before the gesture step, so each onRotate call
            // can move the texture twice.
            this.autoRotate();
            if (this.angle > 360.0F) {
                this.angle %= 360.0F;
            }

            if (this.angle < -360.0F) {
                this.angle %= 360.0F;
            }

            if (this.verticalState == 308) {
                if (this.direction == 301) {
                    this.angle += this.speed;
                } else if (this.direction == 302) {
                    this.angle -= this.speed;
                }

                this.updateTexCoords(this.angle);
                // Coasting decays linearly. Speed 12 lasts 48 calls, turning 12 + 11.75 + … + 0.25
                // = 294° in all before the state returns to 306.
                this.speed -= 0.25F;
                if (this.speed <= 0.0F) {
                    this.speed = 0.0F;
                    this.verticalState = 306;
                }
            } else if (this.verticalState == 307) {
                // Any direction other than 301 or 302 leaves angle unchanged, but the texture is
                // still rebuilt.
                if (direction == 301) {
                    this.angle += angleScale;
                    this.direction = direction;
                    this.speed = angleScale;
                } else if (direction == 302) {
                    this.angle -= angleScale;
                    this.direction = direction;
                    this.speed = angleScale;
                }

                this.updateTexCoords(this.angle);
            }

        }
    }

    @Override
    public void bindBuffers(MD360Program renderTarget, int eyeType) {
        // No vertex buffer means loadSource has not run yet, so nothing is bound.
        if (super.getVerticesBuffer(eyeType) == null) {
            return;
        }

        if (eyeType == 0) {
            if (this.textureLeft == null) {
                return;
            }

            float ratio = screenRect.width() / screenRect.height();
            if (ratio != this.aspectLeft) {
                float[] aspectTextureCoords = new float[this.textureLeft.length];

                for (int i = 0; i < aspectTextureCoords.length; i += 2) {
                    // Texture x is squeezed toward 0.5 by the screen ratio, and y is left as it
                    // is. For example, at 1920×1080 (ratio ≈ 1.778), 0.9 becomes 0.5 + 0.4/1.778 ≈
                    // 0.725.
                    aspectTextureCoords[i] = 0.5F + (this.textureLeft[i] - 0.5F) / ratio;
                    aspectTextureCoords[i + 1] = this.textureLeft[i + 1];
                }

                ByteBuffer byteBuffer = ByteBuffer.allocateDirect(aspectTextureCoords.length * 4);
                byteBuffer.order(ByteOrder.nativeOrder());
                FloatBuffer cb = byteBuffer.asFloatBuffer();
                cb.put(aspectTextureCoords);
                ((Buffer) cb).position(0);
                // Caching the ratio means the buffer is rebuilt only when the screen shape changes
                // or updateTexCoords resets the cache.
                this.aspectLeft = ratio;
                this.setTexCoordinateBuffer(0, cb);
            }
        } else if (eyeType == 1 && this.type == 221) {
            if (this.textureRight == null) {
                return;
            }

            float ratio = screenRect.width() / screenRect.height();
            if (ratio != this.aspectRight) {
                float[] aspectTextureCoords = new float[this.textureRight.length];

                for (int i = 0; i < aspectTextureCoords.length; i += 2) {
                    aspectTextureCoords[i] = 0.5F + (this.textureRight[i] - 0.5F) / ratio;
                    aspectTextureCoords[i + 1] = this.textureRight[i + 1];
                }

                ByteBuffer byteBuffer = ByteBuffer.allocateDirect(aspectTextureCoords.length * 4);
                byteBuffer.order(ByteOrder.nativeOrder());
                FloatBuffer cb = byteBuffer.asFloatBuffer();
                cb.put(aspectTextureCoords);
                ((Buffer) cb).position(0);
                this.aspectRight = ratio;
                this.setTexCoordinateBuffer(1, cb);
            }
        }

        // Early returns above skip this call, so an eye without texture data binds nothing.
        super.bindBuffers(renderTarget, eyeType);
    }

    @Override
    protected void loadSource(Context context) {
        // Everything later depends on this call: it fills baseVertices, vertices and both texture
        // arrays.
        buildDefaultMesh(fov, clockwise, this);
    }

    private static void buildDefaultMesh(float _fov, boolean _clockwise, SphereProjection _ref) {
        buildMesh(_ref.radius, _ref.segments, _fov, _clockwise, _ref);
    }

    // Builds vertices, texture coordinates and triangle indices for the projection type of _ref.
    public static void buildMesh(float radius, int slices, float fov, boolean clockwise, SphereProjection _ref) {
        float m = fov / 360.0F;
        int startJ = 0;
        // Rows 0 to endJ cover the fov. count still reserves all (slices/2 + 1) rows, and rows
        // past endJ stay zero.
        int endJ = (int)(m * (float)(slices >> 1));
        int count = ((slices >> 1) + 1) * (slices + 1);
        // Two triangles, six indices, for each quad between consecutive rows. For example, 64
        // slices at fov 180 give 16 · 64 · 6 = 6144.
        int ttIndexCount = endJ * slices * 6;
        float stepRadian = 6.2831855F / (float)slices;
        float stepRadian2 = 6.2831855F * radius / (float)slices;
        float _x = radius * 3.1415927F;
        float[] ttVertices = new float[count * 3];
        float[] textureLeft = new float[count * 2];
        float[] textureRight = new float[count * 2];
        short[] ttIndices = new short[ttIndexCount];
        _ref.baseVertices = new float[ttVertices.length];
        // A counter-clockwise mesh flips the sign of x and y.
        int dir = clockwise ? 1 : -1;

        int i;
        int j;
        int offset;
        for(i = 0; i < endJ + 1; ++i) {
            for(j = startJ; j < slices + 1; ++j) {
                offset = i * (slices + 1) + j;
                int offset2 = offset * 3;
                switch(_ref.type) {
                    case 220:
                    case 223:
                    case 224:
                        // Point on a sphere of radius r: polar angle i·stepRadian from the top
                        // (sin(θ + π/2) = cos θ) and azimuth j·stepRadian.
                        ttVertices[offset2 + 0] = -((float)((double)dir * ((double)radius * Math.sin((double)((float)i * stepRadian)) * Math.sin((double)((float)j * stepRadian)))));
                        ttVertices[offset2 + 1] = (float)((double)dir * ((double)radius * Math.sin((double)((float)i * stepRadian + 1.5707964F))));
                        ttVertices[offset2 + 2] = (float)((double)radius * Math.sin((double)((float)i * stepRadian)) * Math.cos((double)((float)j * stepRadian)));
                        break;
                    case 221:
                        // Columns run linearly from +πr at j = 0 down to −πr at j = slices.
                        ttVertices[offset2 + 0] = -((float)j * stepRadian2) + _x;
                        ttVertices[offset2 + 1] = (float)((double)radius * Math.sin((double)((float)i * stepRadian + 1.5707964F)) * (double) dir);
                        // asin(cos θ) equals π/2 − θ for θ in [0, π], so rows are spaced evenly in
                        // height. They are then shifted up by half the fov's arc and stretched by
                        // 1.2.
                        ttVertices[offset2 + 1] = (float)((double)radius * Math.asin((double)(ttVertices[offset2 + 1] / radius)) + 0.5D * (double)(_x * m)) * 1.2F;
                        ttVertices[offset2 + 2] = 0.0F;
                        break;
                    case 222:
                        // Cylinder of radius r around the Y axis. Height uses the same row mapping
                        // as type 221, without the 1.2 stretch.
                        ttVertices[offset2 + 0] = (float)((double)radius * Math.sin((double)((float)j * stepRadian)) * (double) dir);
                        ttVertices[offset2 + 1] = (float)((double)radius * Math.sin((double)((float)i * stepRadian + 1.5707964F)) * (double) dir);
                        ttVertices[offset2 + 1] = (float)((double)radius * Math.asin((double)(ttVertices[offset2 + 1] / radius)) + 0.5D * (double)(_x * m));
                        ttVertices[offset2 + 2] = (float)((double)radius * Math.cos((double)((float)j * stepRadian)));
                }

                // Applies to every type but 221. On the round meshes this matches j = 0 exactly, since
                // float sin(2pi) is not 0.
                if (j == slices && _ref.type != 221) {
                    ttVertices[offset2 + 0] = 0.0F;
                }

                _ref.baseVertices[offset2 + 0] = ttVertices[offset2 + 0];
                _ref.baseVertices[offset2 + 1] = ttVertices[offset2 + 1];
                _ref.baseVertices[offset2 + 2] = ttVertices[offset2 + 2];
                // Only type 222 is tilted here, by the constructor's modelMatrix. baseVertices
                // above keeps the untilted copy for updateVertices.
                if (_ref.type == 222) {
                    float[] pos = new float[]{ttVertices[offset2 + 0], ttVertices[offset2 + 1], ttVertices[offset2 + 2], 0.0F};
                    Matrix.multiplyMV(pos, 0, _ref.modelMatrix, 0, pos, 0);
                    ttVertices[offset2 + 0] = pos[0];
                    ttVertices[offset2 + 1] = pos[1];
                    ttVertices[offset2 + 2] = pos[2];
                }

                // Same polar texture layout as updateTexCoords at angle 0, so the first rotation
                // continues smoothly from the built mesh.
                textureLeft[offset * 2 + 0] = (float)(Math.sin((double)((float)j * stepRadian)) * (double)i / (double)((slices >> 1) + 1) / (double)m * 0.5D + 0.5D);
                textureLeft[offset * 2 + 1] = (float)(Math.cos((double)((float)j * stepRadian)) * (double)i / (double)((slices >> 1) + 1) / (double)m * 0.5D + 0.5D);
                if (_ref.type == 221) {
                    // Type 221's right eye starts half a turn away, matching updateTexCoords.
                    textureRight[offset * 2 + 0] = (float)(Math.sin((double)(j * stepRadian + _ref.toRadians(180.0F))) * (double)i / (double)((slices >> 1) + 1) / (double)m * 0.5D + 0.5D);
                    textureRight[offset * 2 + 1] = (float)(Math.cos((double)(j * stepRadian + _ref.toRadians(180.0F))) * (double)i / (double)((slices >> 1) + 1) / (double)m * 0.5D + 0.5D);
                }
            }
        }

        i = 0;

        // Here j counts rows and offset counts columns. The row stride is slices + 1 because the
        // seam column is stored twice.
        for(j = 0; j < endJ; ++j) {
            for(offset = 0; offset < slices; ++offset) {
                // Each quad is split into the triangles (top, bottom, bottom+1) and (top,
                // bottom+1, top+1).
                ttIndices[i++] = (short)(j * (slices + 1) + offset);
                ttIndices[i++] = (short)((j + 1) * (slices + 1) + offset);
                ttIndices[i++] = (short)((j + 1) * (slices + 1) + (offset + 1));
                ttIndices[i++] = (short)(j * (slices + 1) + offset);
                ttIndices[i++] = (short)((j + 1) * (slices + 1) + (offset + 1));
                ttIndices[i++] = (short)(j * (slices + 1) + offset + 1);
            }
        }

        ByteBuffer vbb = ByteBuffer.allocateDirect(ttVertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        FloatBuffer vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.put(ttVertices);
        ((Buffer) vertexBuffer).position(0);
        // Both eyes share one vertex buffer.
        _ref.setVerticesBuffer(0, vertexBuffer);
        _ref.setVerticesBuffer(1, vertexBuffer);
        ByteBuffer cbb = ByteBuffer.allocateDirect(textureLeft.length * 4);
        cbb.order(ByteOrder.nativeOrder());
        FloatBuffer cb = cbb.asFloatBuffer();
        cb.put(textureLeft);
        ((Buffer) cb).position(0);
        _ref.setTexCoordinateBuffer(0, cb);
        // Only type 221 gets a separate right-eye texture buffer. Every other type reuses the left
        // buffer for eye 1.
        if (_ref.type == 221) {
            ByteBuffer rightByteBuffer = ByteBuffer.allocateDirect(textureRight.length * 4);
            rightByteBuffer.order(ByteOrder.nativeOrder());
            FloatBuffer textRightBuffer = rightByteBuffer.asFloatBuffer();
            textRightBuffer.put(textureRight);
            ((Buffer) textRightBuffer).position(0);
            _ref.setTexCoordinateBuffer(1, textRightBuffer);
        } else {
            _ref.setTexCoordinateBuffer(1, cb);
        }

        ByteBuffer ibb = ByteBuffer.allocateDirect(ttIndices.length * 2);
        ibb.order(ByteOrder.nativeOrder());
        ShortBuffer indexBuffer = ibb.asShortBuffer();
        indexBuffer.put(ttIndices);
        ((Buffer) indexBuffer).position(0);
        _ref.setIndicesBuffer(indexBuffer);
        _ref.setNumIndices(ttIndexCount);
        // These arrays are stored last. updateVertices and updateTexCoords write into them in
        // place and then wrap them in new buffers.
        _ref.textureLeft = textureLeft;
        _ref.textureRight = textureRight;
        _ref.vertices = ttVertices;
    }

    private float toRadians(float degree) {
        // Float conversion from degrees. For example, 180 gives about 3.1415927.
        return degree * 3.1415927F / 180.0F;
    }
}
