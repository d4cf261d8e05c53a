package com.zenrerix.model3D.model;

import android.graphics.Bitmap;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A 3D object ready to draw: triangles as vertex, normal and (optional) texture coordinate buffers,
 * its colour and texture, and how it is turned (degrees about x, y, z) and scaled.
 */
public class Object3DData {

    private final FloatBuffer vertexBuffer;
    private final FloatBuffer normalBuffer;
    private final FloatBuffer textureCoordsBuffer;
    private final Bitmap textureBitmap;
    private float[] color = {1, 1, 1, 1};
    private float[] rotation = {0, 0, 0};
    private float[] scale = {1, 1, 1};

    public Object3DData(float[] vertices, float[] normals, float[] textureCoords, Bitmap textureBitmap) {
        this.vertexBuffer = toBuffer(vertices);
        this.normalBuffer = toBuffer(normals);
        this.textureCoordsBuffer = textureCoords != null ? toBuffer(textureCoords) : null;
        this.textureBitmap = textureBitmap;
    }

    private static FloatBuffer toBuffer(float[] values) {
        // A direct buffer in native byte order, 4 bytes per float, as GL vertex arrays need;
        // position 0 so GL reads from the start.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Moves the object's vertices so its bounding box is centred on the origin and scales them so
     * its largest side is maxSize long.
     */
    public void centerAndScale(float maxSize) {
        float[] min = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
        // -MAX_VALUE, not MIN_VALUE, which is the smallest positive float.
        float[] max = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        int count = getVertexCount();
        for (int i = 0; i < count * 3; i++) {
            float v = vertexBuffer.get(i);
            min[i % 3] = Math.min(min[i % 3], v);
            max[i % 3] = Math.max(max[i % 3], v);
        }
        float largest = Math.max(max[0] - min[0], Math.max(max[1] - min[1], max[2] - min[2]));
        // A flat point keeps its size; a box 4 wide with maxSize 2 gets factor 0.5.
        float factor = largest > 0 ? maxSize / largest : 1;
        for (int i = 0; i < count * 3; i++) {
            float center = (min[i % 3] + max[i % 3]) / 2;
            // Absolute get and put leave the buffer's position at 0 for GL.
            vertexBuffer.put(i, (vertexBuffer.get(i) - center) * factor);
        }
    }

    /** Model matrix: rotate about x, y, z (degrees), then scale. */
    public float[] getModelMatrix() {
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        Matrix.rotateM(m, 0, rotation[0], 1, 0, 0);
        Matrix.rotateM(m, 0, rotation[1], 0, 1, 0);
        Matrix.rotateM(m, 0, rotation[2], 0, 0, 1);
        // Each call multiplies on the right, so a vertex is scaled first, then turned about z,
        // then y, then x.
        Matrix.scaleM(m, 0, scale[0], scale[1], scale[2]);
        return m;
    }

    public int getVertexCount() {
        // Three floats per vertex.
        return vertexBuffer.capacity() / 3;
    }

    public FloatBuffer getVertexBuffer() {
        return vertexBuffer;
    }

    public FloatBuffer getNormalBuffer() {
        return normalBuffer;
    }

    /** Two floats (s, t) per vertex, or null when the model has no texture coordinates. */
    public FloatBuffer getTextureCoordsBuffer() {
        return textureCoordsBuffer;
    }

    public Bitmap getTextureBitmap() {
        return textureBitmap;
    }

    public float[] getColor() {
        return color;
    }

    public void setColor(float[] color) {
        this.color = color;
    }

    /**
     * The array itself is returned, not a copy.
     */
    public float[] getRotation() {
        return rotation;
    }

    public void setRotation(float[] rotation) {
        this.rotation = rotation;
    }

    public float[] getScale() {
        return scale;
    }

    public void setScale(float[] scale) {
        this.scale = scale;
    }
}
