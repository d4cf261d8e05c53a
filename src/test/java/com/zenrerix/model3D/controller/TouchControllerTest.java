/*
 * Checks that touches on the AR screen's GL view reach the 3D scene: a one-finger drag rotates the
 * scene's first object and a two-finger spread scales it without changing its rotation. The
 * activity is built but not set up, so the static activity field and the GL view are assigned by
 * hand and the private init3d is called through reflection to build the scene.
 */
package com.zenrerix.model3D.controller;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.zenrerix.bratatec.activity.MainARActivity;
import com.zenrerix.model3D.model.Object3DData;

import io.bratatec.naeem.zenrerix.ar.SampleApplication.utils.SampleApplicationGLView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class TouchControllerTest {

    @Test
    public void dragRotatesAndPinchScalesTheSceneModel() throws Exception {
        MainARActivity activity = Robolectric.buildActivity(MainARActivity.class).get();
        MainARActivity.mActivity = activity; // as onCreate sets it
        activity.mGlView = new SampleApplicationGLView(activity);
        // init3d (run when loading ends) builds the scene from the ToyPlane asset and the view's TouchController
        Method init3d = MainARActivity.class.getDeclaredMethod("init3d");
        init3d.setAccessible(true);
        init3d.invoke(activity);
        Object3DData plane = activity.getScene().getObjects().get(0);

        touch(activity, MotionEvent.ACTION_DOWN, 100, 100);
        touch(activity, MotionEvent.ACTION_MOVE, 160, 80);
        // The drag from (100, 100) to (160, 80) moves 60 px in x and -20 px in y, giving 30
        // degrees about y and -10 about x, half a degree per pixel.
        assertEquals(30f, plane.getRotation()[1], 1e-3);
        assertEquals(-10f, plane.getRotation()[0], 1e-3);

        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        // Second finger down at pointer index 1 starts the pinch with a span of 100; moving to a
        // span of 200 doubles it, giving scale 2.
        pinch(activity, ids, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100);
        pinch(activity, ids, MotionEvent.ACTION_MOVE, 200);
        assertEquals(2f, plane.getScale()[0], 1e-3);
        // The pinch leaves the rotation from the drag unchanged.
        assertEquals(30f, plane.getRotation()[1], 1e-3);
    }

    private static void touch(MainARActivity activity, int action, float x, float y) {
        // A single-pointer event at (x, y), with down time, event time and meta state all 0.
        activity.mGlView.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Two fingers on a horizontal line, span apart, around x = 300. */
    private static void pinch(MainARActivity activity, MotionEvent.PointerProperties[] ids, int action, float span) {
        MotionEvent.PointerCoords a = new MotionEvent.PointerCoords();
        MotionEvent.PointerCoords b = new MotionEvent.PointerCoords();
        // Both fingers sit at 300 plus or minus half the span, so a span of 100 puts them at x =
        // 250 and 350.
        a.x = 300 - span / 2;
        b.x = 300 + span / 2;
        a.y = b.y = 300;
        activity.mGlView.onTouchEvent(MotionEvent.obtain(0, 0, action, 2, ids,
                new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}
