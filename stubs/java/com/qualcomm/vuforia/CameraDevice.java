/*
 * Plain stand-in of the Vuforia AR engine and camera: the camera device. Its picture is the image
 * file named by the system property vuforia.camera.image (read again when the property or the file
 * changes). While started, a daemon timer takes a frame about every 100 ms and hands it to the
 * engine (Vuforia.update), which calls the registered update callback. Torch and focus always
 * succeed.
 */
package com.qualcomm.vuforia;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class CameraDevice {
    static final String IMAGE_PROPERTY = "vuforia.camera.image";
    static final long FRAME_PERIOD_MS = 100;
    /** The image size a camera without a picture reports. */
    private static final int DEFAULT_WIDTH = 640;
    private static final int DEFAULT_HEIGHT = 480;

    public static final class CAMERA_DIRECTION {
        public static final int CAMERA_DIRECTION_DEFAULT = 0;

        private CAMERA_DIRECTION() {
        }
    }

    public static final class FOCUS_MODE {
        public static final int FOCUS_MODE_CONTINUOUSAUTO = 2;

        private FOCUS_MODE() {
        }
    }

    private static final CameraDevice instance = new CameraDevice();

    private Timer timer;
    private String picturePath;
    private long pictureModified;
    private long pictureLength;
    private Picture picture;

    public static CameraDevice getInstance() {
        return instance;
    }

    public synchronized boolean start() {
        if (timer == null) {
            timer = new Timer("vuforia-camera", true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Vuforia.update(currentPicture());
                }
            }, 0, FRAME_PERIOD_MS);
        }
        return true;
    }

    public boolean stop() {
        synchronized (this) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
        Renderer.getInstance().setState(State.EMPTY);
        return true;
    }

    /**
     * Always true without changing anything, while Vuforia returns false when the camera does not
     * support the mode.
     */
    public boolean setFocusMode(int focusMode) {
        return true;
    }

    public boolean setFlashTorchMode(boolean on) {
        return true;
    }

    /** The calibration of the current picture's size. */
    public CameraCalibration getCameraCalibration() {
        Picture current = currentPicture();
        return current == null ? new CameraCalibration(DEFAULT_WIDTH, DEFAULT_HEIGHT)
                : new CameraCalibration(current.width, current.height);
    }

    /** The picture the camera sees now; null when the property names no readable picture. */
    synchronized Picture currentPicture() {
        String path = System.getProperty(IMAGE_PROPERTY);
        if (path == null) {
            picturePath = null;
            picture = null;
            return null;
        }
        File file = new File(path);
        if (!path.equals(picturePath) || file.lastModified() != pictureModified
                || file.length() != pictureLength) {
            picturePath = path;
            pictureModified = file.lastModified();
            pictureLength = file.length();
            picture = Picture.readFrame(file);
        }
        return picture;
    }
}
