/*
 * Plain stand-in of the Vuforia AR engine and camera: the renderer. begin() gives the State of the
 * latest camera frame; drawVideoBackground() draws that frame's picture over the whole GL surface
 * (OpenGL ES 2.0, on the GL thread).
 */
package com.qualcomm.vuforia;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Renderer {
    private static final Renderer instance = new Renderer();

    private static final String VERTEX_SHADER = "attribute vec4 vertexPosition;\n"
            + "attribute vec2 vertexTexCoord;\n"
            + "varying vec2 texCoord;\n"
            + "void main() {\n"
            + "  gl_Position = vertexPosition;\n"
            + "  texCoord = vertexTexCoord;\n"
            + "}\n";
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 texCoord;\n"
            + "uniform sampler2D texSampler2D;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(texSampler2D, texCoord);\n"
            + "}\n";
    /** Full-surface quad (x, y) and its texture coordinates (the picture's first row at the top). */
    private static final FloatBuffer QUAD = floats(-1, -1, 1, -1, -1, 1, 1, 1);
    private static final FloatBuffer QUAD_TEXTURE = floats(0, 1, 1, 1, 0, 0, 1, 0);

    private volatile State state = State.EMPTY;
    private int program;
    private int texture;
    private int generation = -1;
    private Picture uploaded;

    public static Renderer getInstance() {
        return instance;
    }

    void setState(State state) {
        this.state = state;
    }

    /** The State of the latest camera frame (no frame images and no results while the camera is stopped). */
    public State begin() {
        return state;
    }

    /** Ends the frame begun with begin(); the stand-in keeps nothing between them. */
    public void end() {
    }

    /**
     * Draws the current camera picture over the whole surface (viewport set to it) with depth
     * test off; false when the camera shows nothing.
     */
    public boolean drawVideoBackground() {
        Picture picture = state.picture;
        if (picture == null) {
            return false;
        }
        if (generation != Vuforia.surfaceGeneration) {
            generation = Vuforia.surfaceGeneration;
            program = 0;
            uploaded = null;
        }
        if (program == 0) {
            program = createProgram();
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            texture = ids[0];
        }
        // The picture is stretched over the whole surface, unlike Vuforia, which places it as the
        // video background config says.
        if (Vuforia.surfaceWidth > 0 && Vuforia.surfaceHeight > 0) {
            GLES20.glViewport(0, 0, Vuforia.surfaceWidth, Vuforia.surfaceHeight);
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        if (uploaded != picture) {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 2);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGB, picture.width, picture.height, 0,
                    GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, picture.image.getPixels());
            uploaded = picture;
        }
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "vertexPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "vertexTexCoord");
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, QUAD);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, QUAD_TEXTURE);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "texSampler2D"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return true;
    }

    private static int createProgram() {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static FloatBuffer floats(float... values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(values).rewind();
        return buffer;
    }
}
