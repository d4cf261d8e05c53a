/*
 * Each frame, it copies the activity's target list and runs the modules' pending GL work: video
 * surfaces, video loads, state updates and texture uploads. It then draws the camera background,
 * the modules of each tracked page placed from that page's pose and size, and finally any 3D
 * module shown full. The screen corners of the drawn modules are stored under this object's lock
 * so that isTapOnScreenInsideTarget can hit-test them from another thread. The observer is told
 * only when the first tracked page changes. Uploaded textures are tracked per GL context and
 * forgotten in onSurfaceCreated, so their GL names are made again.
 */
package com.zenrerix.bratatec.mainClasses;

import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.qualcomm.vuforia.ImageTarget;
import com.qualcomm.vuforia.Renderer;
import com.qualcomm.vuforia.State;
import com.qualcomm.vuforia.Tool;
import com.qualcomm.vuforia.TrackableResult;
import com.zenrerix.bratatec.Interface.TrackingObserver;
import com.zenrerix.bratatec.activity.MainARActivity;
import com.zenrerix.bratatec.mainClasses.modules.Model3D;
import com.zenrerix.bratatec.util.FileUtils;
import com.zenrerix.bratatec.util.Helper;
import com.zenrerix.bratatec.util.TextureUtils;
import com.zenrerix.model3D.model.Object3DData;
import com.zenrerix.model3D.services.SceneLoader;

import io.bratatec.naeem.zenrerix.ar.SampleApplication.SampleApplicationSession;
import io.bratatec.naeem.zenrerix.ar.SampleApplication.utils.Texture;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the camera picture and, over each tracked page, its modules as textured quads at their
 * percent positions (the video's own picture for a playing video, the 3D objects for a 3D module).
 * It tells the activity when the tracked page changes, finds the module under a tap, runs the video
 * loads the modules request and shares the frame when asked.
 */
public class ARRenderer implements GLSurfaceView.Renderer {

    private static final String LOGTAG = "ARRenderer";

    /**
     * One vertex shader serves both programs: it places the quad or mesh through the
     * model-view-projection matrix and passes the texture coordinates through texMatrix. That
     * matrix is the identity for pictures and the SurfaceTexture transform for video.
     */
    private static final String QUAD_VERTEX_SHADER = "attribute vec4 vertexPosition;\n"
            + "attribute vec2 vertexTexCoord;\n"
            + "varying vec2 texCoord;\n"
            + "uniform mat4 modelViewProjectionMatrix;\n"
            + "uniform mat4 texMatrix;\n"
            + "void main() {\n"
            + "  gl_Position = modelViewProjectionMatrix * vertexPosition;\n"
            + "  texCoord = (texMatrix * vec4(vertexTexCoord, 0.0, 1.0)).xy;\n"
            + "}\n";
    /**
     * The uniform "textured" works as a boolean: above 0.5 the texture is tinted by color,
     * otherwise the flat color is drawn, which lets untextured 3D objects share this program.
     */
    private static final String QUAD_FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 texCoord;\n"
            + "uniform sampler2D texSampler2D;\n"
            + "uniform vec4 color;\n"
            + "uniform float textured;\n"
            + "void main() {\n"
            + "  gl_FragColor = textured > 0.5 ? texture2D(texSampler2D, texCoord) * color : color;\n"
            + "}\n";
    /**
     * Video frames arrive in an external OES texture, which needs this extension and
     * samplerExternalOES instead of sampler2D.
     */
    private static final String VIDEO_FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 texCoord;\n"
            + "uniform samplerExternalOES texSamplerOES;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(texSamplerOES, texCoord);\n"
            + "}\n";

    /** Unit quad (x, y, z) with its texture coordinates (the picture's first row at the top). */
    private static final FloatBuffer QUAD = floats(0, 0, 0, 1, 0, 0, 0, 1, 0, 1, 1, 0);
    /**
     * The four vertices are in triangle-strip order (0,0), (1,0), (0,1), (1,1), and each vertex
     * takes the texture coordinate at the same index here.
     */
    private static final FloatBuffer QUAD_TEXTURE = floats(0, 1, 1, 1, 0, 0, 1, 0);
    /** Video frames count their rows from the bottom (SurfaceTexture's transform expects that). */
    private static final FloatBuffer VIDEO_TEXTURE = floats(0, 0, 1, 0, 0, 1, 1, 1);
    /**
     * Used as texMatrix for still pictures and 3D objects, so their texture coordinates pass
     * through unchanged.
     */
    private static final float[] IDENTITY = new float[16];
    private static final float[] WHITE = {1, 1, 1, 1};
    /** Distance in front of the camera at which a 3D object shown full is drawn. */
    private static final float FULL_SHOW_DISTANCE = 8f;

    static {
        Matrix.setIdentityM(IDENTITY, 0);
    }

    private final MainARActivity mActivity;
    private final SampleApplicationSession vuforiaAppSession;
    private final TrackingObserver observer;

    /**
     * onDrawFrame draws nothing while this is false, and the previous tap areas and tracking state
     * are left untouched.
     */
    public boolean mIsActive = false;
    public boolean camerapressed = false;
    /**
     * Checked and cleared at the end of a frame, so each request shares exactly one frame.
     */
    public boolean saveFrame = false;

    private int quadProgram;
    private int videoProgram;
    /**
     * Both collections are keyed by object identity, not equals, because a GL name belongs to one
     * Texture or Bitmap instance within the current context.
     */
    private final Set<Texture> uploaded = Collections.newSetFromMap(new IdentityHashMap<Texture, Boolean>());
    private final Map<Bitmap, Integer> objectTextures = new IdentityHashMap<>();
    private int screenWidth;
    private int screenHeight;
    /** Index in MainARActivity.targets of the page last reported as tracked, -1 for none. */
    private int trackedIndex = -1;
    /** Screen corners (x0, y0 .. x3, y3) of each module of each tracked page, by target index. */
    private Map<Integer, List<float[]>> moduleAreas = new HashMap<>();

    public ARRenderer(MainARActivity activity, SampleApplicationSession session, TrackingObserver trackingObserver) {
        mActivity = activity;
        vuforiaAppSession = session;
        observer = trackingObserver;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Programs are built on every surface creation, because a new context loses the previous
        // ones.
        vuforiaAppSession.onSurfaceCreated();
        quadProgram = createProgram(QUAD_VERTEX_SHADER, QUAD_FRAGMENT_SHADER);
        videoProgram = createProgram(QUAD_VERTEX_SHADER, VIDEO_FRAGMENT_SHADER);
        // a new GL context: every texture and video surface has to be made again
        uploaded.clear();
        objectTextures.clear();
        for (TargetData target : targetsSnapshot()) {
            for (PageModule pm : target.modules) {
                // -1 makes prepareModules create a fresh external texture for the video on the
                // next frame.
                pm.videoPlaybackTextureID = -1;
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        screenWidth = width;
        screenHeight = height;
        vuforiaAppSession.onSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (!mIsActive) {
            return;
        }
        // The copy lets the frame iterate and index the targets while other threads change the
        // shared list.
        List<TargetData> targets = targetsSnapshot();
        prepareModules(targets);

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        State state = Renderer.getInstance().begin();
        Renderer.getInstance().drawVideoBackground();
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        float[] projection = vuforiaAppSession.getProjectionMatrix().getData();
        Map<Integer, List<float[]>> areas = new HashMap<>();
        int firstTracked = -1;
        for (int r = 0; r < state.getNumTrackableResults(); r++) {
            TrackableResult result = state.getTrackableResult(r);
            int index = findTarget(targets, result.getTrackable().getName());
            // A target already drawn this frame is skipped, so a page that yields two results is
            // drawn, and gets tap areas, only once.
            if (index == -1 || areas.containsKey(index)) {
                continue;
            }
            // "Tracked" means the first known target in the tracker's result order; later pages
            // are drawn but never reported.
            if (firstTracked == -1) {
                firstTracked = index;
            }
            float[] modelView = Tool.convertPose2GLMatrix(result.getPose()).getData();
            float[] size = ((ImageTarget) result.getTrackable()).getSize().getData();
            areas.put(index, drawTarget(targets.get(index), modelView, projection, size));
        }
        // Drawn after the pages so a full-show object lies over them; its depth clear inside
        // drawFullShow relies on this order.
        drawFullShow(targets, projection);
        GLES20.glDisable(GLES20.GL_BLEND);
        Renderer.getInstance().end();

        synchronized (this) {
            // The map is replaced whole, never changed in place, so a reader under the lock sees
            // either the previous frame's areas or this frame's, never a mix.
            moduleAreas = areas;
        }
        // Reporting only on change means loss of tracking is sent once as (false, -1), and a
        // switch between pages as (true, newIndex).
        if (firstTracked != trackedIndex) {
            trackedIndex = firstTracked;
            observer.isTracking(firstTracked != -1, firstTracked);
        }
        // Done after Renderer.end, so the read-back holds the complete frame, including the
        // modules.
        if (saveFrame) {
            saveFrame = false;
            shareFrame();
        }
    }

    /**
     * The index of the module of a tracked page that is drawn under the screen point (the topmost
     * one), or -1 when the page is not tracked or no module is there.
     */
    public int isTapOnScreenInsideTarget(int targetIndex, float x, float y) {
        List<float[]> areas;
        synchronized (this) {
            areas = moduleAreas.get(targetIndex);
        }
        if (areas == null) {
            return -1;
        }
        // Modules are drawn in list order, so later ones cover earlier ones; scanning from the end
        // returns the topmost module under the point.
        for (int m = areas.size() - 1; m >= 0; m--) {
            if (inside(areas.get(m), x, y)) {
                return m;
            }
        }
        return -1;
    }

    /**
     * Point-in-convex-quad test: the cross product of each edge with the point must not change
     * sign. For the square (0,0), (10,0), (10,10), (0,10), the point (5,5) gives +50 on all four
     * edges, so it is inside. A point exactly on an edge gives 0 there and also counts as inside.
     */
    private static boolean inside(float[] quad, float x, float y) {
        boolean negative = false;
        boolean positive = false;
        for (int i = 0; i < 4; i++) {
            float ax = quad[i * 2], ay = quad[i * 2 + 1];
            // (i + 1) % 4 closes the loop, so the fourth edge runs from corner 3 back to corner 0.
            float bx = quad[(i + 1) % 4 * 2], by = quad[(i + 1) % 4 * 2 + 1];
            float cross = (bx - ax) * (y - ay) - (by - ay) * (x - ax);
            negative |= cross < 0;
            positive |= cross > 0;
        }
        return !(negative && positive);
    }

    private static List<TargetData> targetsSnapshot() {
        // The copy is made under the list's own lock, the same monitor the activity can hold while
        // changing it.
        synchronized (MainARActivity.targets) {
            return new ArrayList<>(MainARActivity.targets);
        }
    }

    /** The newest target whose dataset image has the trackable's name. */
    private static int findTarget(List<TargetData> targets, String name) {
        // When several targets share an image name, the one added last, with the highest index,
        // wins.
        for (int i = targets.size() - 1; i >= 0; i--) {
            if (name.equals(targets.get(i).imagename)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Work the modules leave for the GL thread: the video surfaces and the loads they requested,
     * the video frames and states, and the pictures to upload.
     */
    private void prepareModules(List<TargetData> targets) {
        for (TargetData target : targets) {
            for (PageModule pm : target.modules) {
                VideoPlayerHelper helper = pm.mVideoPlayerHelper;
                if (helper != null) {
                    // Made lazily on the GL thread, because GL calls are only valid there.
                    if (pm.videoPlaybackTextureID == -1) {
                        pm.videoPlaybackTextureID = createVideoTexture();
                    }
                    // A requested load runs once and then the request is cleared. If the surface
                    // texture can be set up, the video plays on the page; otherwise it falls back
                    // to full screen.
                    if (pm.mLoadRequested && pm.mMovieName != null && !pm.mMovieName.equals("")) {
                        pm.mCanRequestType = helper.setupSurfaceTexture(pm.videoPlaybackTextureID)
                                ? VideoPlayerHelper.MEDIA_TYPE.ON_TEXTURE_FULLSCREEN
                                : VideoPlayerHelper.MEDIA_TYPE.FULLSCREEN;
                        helper.load(pm.mMovieName, pm.mCanRequestType, pm.mShouldPlayImmediately,
                                pm.mSeekPosition, pm.isStreamAble);
                        pm.mLoadRequested = false;
                    }
                    if (helper.getStatus() == VideoPlayerHelper.MEDIA_STATE.PLAYING) {
                        helper.updateVideoData();
                    }
                    // Copies the helper's state into the module every frame; drawTarget and
                    // textureOf decide from currentStatus.
                    pm.setStatus(helper.getStatus().getNumericType());
                }
                // A changed picture that already has a GL name gets its pixels sent again under
                // that name; one without a name is uploaded fresh.
                if (pm.textureChanged && pm.texture != null) {
                    pm.textureChanged = false;
                    if (uploaded.contains(pm.texture)) {
                        texImage(pm.texture);
                    } else {
                        upload(pm.texture);
                    }
                }
            }
        }
    }

    /** Draws a page's modules and returns their screen corners, in module order. */
    private List<float[]> drawTarget(TargetData target, float[] modelView, float[] projection, float[] size) {
        List<float[]> areas = new ArrayList<>();
        for (PageModule pm : target.modules) {
            // page units: origin at the page centre, +Y up; the module's percents count from the top left
            float x = size[0] * (pm.left / 100f - 0.5f);
            float y = size[1] * (0.5f - (pm.top + pm.height) / 100f);
            float w = size[0] * pm.width / 100f;
            float h = size[1] * pm.height / 100f;
            // Each module starts from a fresh copy of the pose, so the translations and scales of
            // one module never carry over to the next.
            float[] model = modelView.clone();
            Matrix.translateM(model, 0, x, y, 0);
            Matrix.scaleM(model, 0, w, h, 1);
            float[] mvp = new float[16];
            Matrix.multiplyMM(mvp, 0, projection, 0, model, 0);
            // The corners go top-left, top-right, bottom-right, bottom-left. This is one winding
            // around the quad, which the sign test in inside() depends on.
            areas.add(new float[]{
                    screenX(mvp, 0, 1), screenY(mvp, 0, 1), screenX(mvp, 1, 1), screenY(mvp, 1, 1),
                    screenX(mvp, 1, 0), screenY(mvp, 1, 0), screenX(mvp, 0, 0), screenY(mvp, 0, 0)});

            VideoPlayerHelper helper = pm.mVideoPlayerHelper;
            // Only a video playing on the surface texture, whether playing or paused, shows its
            // own frame; in every other state the module's picture or the state picture is drawn
            // instead.
            if (helper != null && helper.isPlayableOnTexture()
                    && (pm.currentStatus == VideoPlayerHelper.MEDIA_STATE.PLAYING
                    || pm.currentStatus == VideoPlayerHelper.MEDIA_STATE.PAUSED)) {
                float[] texMatrix = new float[16];
                helper.getSurfaceTextureTransformMatrix(texMatrix);
                drawVideo(mvp, pm.videoPlaybackTextureID, texMatrix);
            } else {
                drawQuad(mvp, textureOf(pm));
            }
            // A 3D module that is not shown full is drawn at the centre of its box, scaled to a
            // quarter of its shorter side; for w 60 and h 40 the scale is 10.
            if (pm instanceof Model3D && !((Model3D) pm).isFullShow()) {
                float[] objectModel = modelView.clone();
                Matrix.translateM(objectModel, 0, x + w / 2, y + h / 2, 0);
                float scale = Math.min(w, h) / 4f;
                Matrix.scaleM(objectModel, 0, scale, scale, scale);
                drawScene(objectModel, projection);
            }
        }
        return areas;
    }

    /**
     * Picks the picture in a fixed order: the module's own texture first, then, for a video
     * module, the picture for its current state and picture url, and otherwise whatever the module
     * produces itself.
     */
    private Texture textureOf(PageModule pm) {
        if (pm.texture != null) {
            return pm.texture;
        }
        if (pm.mVideoPlayerHelper != null) {
            return TextureUtils.getInstance(mActivity).getStateTexture(pm.currentStatus, pm.pictureurl);
        }
        return pm.getTexture(mActivity);
    }

    /** A 3D module shown full: the scene's objects in front of the camera, page or no page. */
    private void drawFullShow(List<TargetData> targets, float[] projection) {
        for (TargetData target : targets) {
            for (PageModule pm : target.modules) {
                if (pm instanceof Model3D && ((Model3D) pm).isFullShow()) {
                    float[] model = new float[16];
                    Matrix.setIdentityM(model, 0);
                    Matrix.translateM(model, 0, 0, 0, -FULL_SHOW_DISTANCE);
                    GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
                    drawScene(model, projection);
                    return;
                }
            }
        }
    }

    private void drawScene(float[] base, float[] projection) {
        SceneLoader scene = mActivity.getScene();
        if (scene == null) {
            return;
        }
        // Depth testing is on only while meshes are drawn; flat quads after this are painted in
        // call order again.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glUseProgram(quadProgram);
        for (Object3DData obj : scene.getObjects()) {
            float[] model = new float[16];
            Matrix.multiplyMM(model, 0, base, 0, obj.getModelMatrix(), 0);
            float[] mvp = new float[16];
            Matrix.multiplyMM(mvp, 0, projection, 0, model, 0);
            int position = GLES20.glGetAttribLocation(quadProgram, "vertexPosition");
            int texCoord = GLES20.glGetAttribLocation(quadProgram, "vertexTexCoord");
            // Rewinding the buffers makes GL read each object's vertices from the start, whatever
            // position a previous use left.
            obj.getVertexBuffer().position(0);
            GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 0, obj.getVertexBuffer());
            GLES20.glEnableVertexAttribArray(position);
            // Without both texture coordinates and a bitmap, the object is drawn in its flat
            // color; the "textured" uniform below tells the shader which case applies.
            boolean textured = obj.getTextureCoordsBuffer() != null && obj.getTextureBitmap() != null;
            if (textured) {
                obj.getTextureCoordsBuffer().position(0);
                GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, obj.getTextureCoordsBuffer());
                GLES20.glEnableVertexAttribArray(texCoord);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, objectTexture(obj.getTextureBitmap()));
            }
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(quadProgram, "modelViewProjectionMatrix"), 1, false, mvp, 0);
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(quadProgram, "texMatrix"), 1, false, IDENTITY, 0);
            GLES20.glUniform4fv(GLES20.glGetUniformLocation(quadProgram, "color"), 1, obj.getColor(), 0);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(quadProgram, "textured"), textured ? 1f : 0f);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(quadProgram, "texSampler2D"), 0);
            // Each vertex is three floats, and each group of three vertices forms one triangle.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, obj.getVertexCount());
            GLES20.glDisableVertexAttribArray(position);
            GLES20.glDisableVertexAttribArray(texCoord);
        }
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    }

    private void drawQuad(float[] mvp, Texture texture) {
        if (texture == null) {
            return;
        }
        // The upload is lazy, so a picture that has never been drawn gets its GL name here on
        // first use.
        upload(texture);
        GLES20.glUseProgram(quadProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.mTextureID[0]);
        GLES20.glUniform4fv(GLES20.glGetUniformLocation(quadProgram, "color"), 1, WHITE, 0);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(quadProgram, "textured"), 1f);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(quadProgram, "texSampler2D"), 0);
        drawUnitQuad(quadProgram, mvp, QUAD_TEXTURE, IDENTITY);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    private void drawVideo(float[] mvp, int textureId, float[] texMatrix) {
        GLES20.glUseProgram(videoProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(videoProgram, "texSamplerOES"), 0);
        drawUnitQuad(videoProgram, mvp, VIDEO_TEXTURE, texMatrix);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }

    /**
     * Vertex positions are always the shared unit quad; only the texture coordinates and texMatrix
     * differ between pictures and video.
     */
    private static void drawUnitQuad(int program, float[] mvp, FloatBuffer texCoords, float[] texMatrix) {
        int position = GLES20.glGetAttribLocation(program, "vertexPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "vertexTexCoord");
        GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 0, QUAD);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "modelViewProjectionMatrix"), 1, false, mvp, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "texMatrix"), 1, false, texMatrix, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }

    /** Screen pixels (origin top left) of a unit-quad corner through the model-view-projection. */
    private float screenX(float[] mvp, float u, float v) {
        float[] clip = project(mvp, u, v);
        // Clip space to pixels: x / w runs from -1 to 1 across the view. For example, x / w = 0
        // gives screenWidth / 2, the middle of the screen.
        return (clip[0] / clip[3] + 1f) / 2f * screenWidth;
    }

    private float screenY(float[] mvp, float u, float v) {
        float[] clip = project(mvp, u, v);
        // Normalized Y points up but screen Y points down, hence 1 minus the value; y / w = 1
        // gives 0, the top edge.
        return (1f - clip[1] / clip[3]) / 2f * screenHeight;
    }

    private static float[] project(float[] mvp, float u, float v) {
        float[] clip = new float[4];
        Matrix.multiplyMV(clip, 0, mvp, 0, new float[]{u, v, 0, 1}, 0);
        return clip;
    }

    /** Gives the texture a GL name and its pixels, once per GL context. */
    private void upload(Texture texture) {
        if (uploaded.contains(texture)) {
            return;
        }
        // The new GL name is written into the texture's own mTextureID, which drawQuad then binds.
        GLES20.glGenTextures(1, texture.mTextureID, 0);
        texImage(texture);
        uploaded.add(texture);
    }

    private static void texImage(Texture texture) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.mTextureID[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // mData is read from its start on every send; without the rewind, a second send would read
        // from the end of the buffer.
        texture.mData.rewind();
        // The data is taken as 4 RGBA bytes per pixel, so mData must hold mWidth * mHeight * 4
        // bytes.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, texture.mWidth, texture.mHeight, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, texture.mData);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    private int objectTexture(Bitmap bitmap) {
        // Each bitmap is uploaded once per context; onSurfaceCreated empties this cache when the
        // context changes.
        Integer id = objectTextures.get(bitmap);
        if (id == null) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            id = ids[0];
            objectTextures.put(bitmap, id);
        }
        return id;
    }

    private static int createVideoTexture() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        // Video frames need the external OES target, which takes only linear or nearest filtering;
        // no mipmaps are set up.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, ids[0]);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        return ids[0];
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, vertexSource));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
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
        // GL vertex pointers need direct buffers in native byte order, with 4 bytes per float.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(values).rewind();
        return buffer;
    }

    /** Reads the drawn frame, keeps it as a JPEG in the cache and offers it to share. */
    private void shareFrame() {
        try {
            // One RGBA byte quad per pixel, matching the format and type requested from
            // glReadPixels.
            ByteBuffer pixels = ByteBuffer.allocateDirect(screenWidth * screenHeight * 4).order(ByteOrder.nativeOrder());
            GLES20.glReadPixels(0, 0, screenWidth, screenHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            Bitmap bottomUp = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
            // glReadPixels returns rows bottom-up, so this bitmap is upside down until the flip on
            // the next lines. ARGB_8888 stores its pixels in memory in the same byte order as
            // RGBA, so the bytes copy over unchanged.
            bottomUp.copyPixelsFromBuffer(pixels);
            android.graphics.Matrix flip = new android.graphics.Matrix();
            flip.preScale(1, -1);
            Bitmap frame = Bitmap.createBitmap(bottomUp, 0, 0, screenWidth, screenHeight, flip, false);
            File dir = new File(FileUtils.getInstance().getCacheDir(mActivity), "share");
            dir.mkdirs();
            // A name built from the current time keeps each shared frame as its own file.
            File file = new File(dir, "frame_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            // The content uri comes from the app's FileProvider, whose authority is the package
            // name plus ".fileprovider"; the share itself is then started on the UI thread.
            final Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Helper.getInstance().shareImage(mActivity, uri.toString());
                }
            });
        } catch (Exception e) {
            Log.e(LOGTAG, "frame not shared: " + e);
        }
    }
}
