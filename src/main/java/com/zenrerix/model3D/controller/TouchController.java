/*
 * Keeps the last finger position and the last distance between the first two fingers, and on each
 * move compares the event with them to rotate or scale every object in the current scene. The
 * view's context must be a MainARActivity, and the scene is fetched from it on every event; with
 * no scene, moves change nothing. Pointer-down and pointer-up events only reset the stored values,
 * so the next move measures from the right finger.
 */
package com.zenrerix.model3D.controller;

import android.view.MotionEvent;

import com.zenrerix.bratatec.activity.MainARActivity;
import com.zenrerix.model3D.model.Object3DData;
import com.zenrerix.model3D.services.SceneLoader;

import io.bratatec.naeem.zenrerix.ar.SampleApplication.utils.SampleApplicationGLView;

/**
 * Turns touches on the GL view into moves of the scene's objects: dragging one finger rotates them,
 * pinching two fingers scales them.
 */
public class TouchController {

    /** Degrees of rotation per pixel dragged. */
    private static final float DEGREES_PER_PIXEL = 0.5f;

    private final SampleApplicationGLView view;
    /**
     * lastX and lastY hold the dragging finger's position at the previous event.
     */
    private float lastX;
    private float lastY;
    /**
     * This is the distance between pointers 0 and 1 at the previous event, and 0 when no pinch is
     * running, which keeps scaling off.
     */
    private float lastSpan;

    public TouchController(SampleApplicationGLView view) {
        this.view = view;
    }

    public boolean onTouchEvent(MotionEvent event) {
        SceneLoader scene = ((MainARActivity) view.getContext()).getScene();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // a finger leaves: the pinch ends and a drag goes on from a finger that stays
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                lastSpan = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (scene == null) {
                    break;
                }
                if (event.getPointerCount() == 1) {
                    // A 40 pixel drag to the right adds 20 degrees about y; vertical drags turn
                    // the objects about x.
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    for (Object3DData obj : scene.getObjects()) {
                        float[] r = obj.getRotation();
                        obj.setRotation(new float[]{r[0] + dy * DEGREES_PER_PIXEL, r[1] + dx * DEGREES_PER_PIXEL, r[2]});
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                } else if (lastSpan > 0) {
                    float span = span(event);
                    // The factor is the ratio of spans: fingers moving from 200 to 300 pixels
                    // apart give 1.5 and grow each object by half on every axis. The lastSpan > 0
                    // check rules out a division by zero.
                    float factor = span / lastSpan;
                    for (Object3DData obj : scene.getObjects()) {
                        float[] s = obj.getScale();
                        obj.setScale(new float[]{s[0] * factor, s[1] * factor, s[2] * factor});
                    }
                    lastSpan = span;
                }
                break;
            default:
                break;
        }
        // Consumes every event, so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Needs at least two pointers, and only the first two count.
     */
    private static float span(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
