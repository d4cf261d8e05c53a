/*
 * Wraps a MediaPlayer for one video module, which plays either on the page or full screen. On the
 * page, the player renders into a SurfaceTexture over the renderer's external texture, and the GL
 * thread latches frames through updateVideoData. Full screen, it hands the file and position to
 * FullscreenPlayback through an Intent. The call order is: init creates the player lock;
 * setupSurfaceTexture must precede load for on-page play; load prepares asynchronously and
 * onPrepared moves to READY and may start playing; play, pause and getCurrentPosition then drive
 * the player; deinit releases both the player and the surface. Separate locks guard the player and
 * the SurfaceTexture.
 */
package com.zenrerix.bratatec.mainClasses;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;

import java.util.concurrent.locks.ReentrantLock;

import io.bratatec.naeem.zenrerix.ar.dariche.ui.activities.FullscreenPlayback;

/**
 * Plays one video module: on the page through a SurfaceTexture bound to the renderer's
 * GL_TEXTURE_EXTERNAL_OES texture, or full screen in FullscreenPlayback.
 */
public class VideoPlayerHelper implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final String LOGTAG = "VideoPlayerHelper";

    /**
     * Seek position that means "where the player is now".
     */
    private static final int CURRENT_POSITION = -1;

    /**
     * Request code of FullscreenPlayback; MainARActivity.onActivityResult reads its result.
     */
    public static final int FULLSCREEN_REQUEST_CODE = 1;

    /**
     * Player states; the numeric type (0..6) is what the renderer hands to PageModule.setStatus.
     */
    public enum MEDIA_STATE {
        /**
         * Ordinal order is the numeric type, so reordering these changes the numbers setStatus
         * receives: REACHED_END is 0, PLAYING 3, NOT_READY 5, ERROR 6.
         */
        REACHED_END, PAUSED, STOPPED, PLAYING, READY, NOT_READY, ERROR;

        public int getNumericType() {
            return ordinal();
        }
    }

    /**
     * FULLSCREEN plays only in FullscreenPlayback, ON_TEXTURE_FULLSCREEN plays on the page and can
     * also go full screen, and UNKNOWN is what unload leaves.
     */
    public enum MEDIA_TYPE {
        FULLSCREEN, ON_TEXTURE_FULLSCREEN, UNKNOWN
    }

    /**
     * Guards mMediaPlayer; set by init and cleared by deinit.
     */
    public ReentrantLock mMediaPlayerLock = null;
    /**
     * Needed to start FullscreenPlayback; play(true, ...) returns false while it is null.
     */
    public Activity mParentActivity = null;

    /**
     * Shared by setupSurfaceTexture, load, deinit and the GL-thread calls updateVideoData and
     * getSurfaceTextureTransformMatrix.
     */
    private final ReentrantLock mSurfaceTextureLock = new ReentrantLock();
    private MediaPlayer mMediaPlayer = null;
    private SurfaceTexture mSurfaceTexture = null;
    private MEDIA_TYPE mVideoType = MEDIA_TYPE.UNKNOWN;
    private MEDIA_STATE mCurrentState = MEDIA_STATE.NOT_READY;
    private String mMovieName = "";
    private boolean mShouldPlayImmediately = false;
    /**
     * Holds the position given to load until onPrepared uses it and resets it to -1.
     */
    private int mSeekPosition = CURRENT_POSITION;

    /**
     * Must run before load, because load and unload return false while the lock is null.
     */
    public boolean init() {
        mMediaPlayerLock = new ReentrantLock();
        return true;
    }

    public boolean deinit() {
        // Unloads while the lock still exists, then releases the surface; after this, load fails
        // until init is called again.
        unload();
        mSurfaceTextureLock.lock();
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        mSurfaceTextureLock.unlock();
        mMediaPlayerLock = null;
        return true;
    }

    public void setActivity(Activity newActivity) {
        mParentActivity = newActivity;
    }

    /**
     * Makes the SurfaceTexture the on-page player draws into; textureId is the renderer's
     * GL_TEXTURE_EXTERNAL_OES texture.
     */
    public boolean setupSurfaceTexture(int textureId) {
        mSurfaceTextureLock.lock();
        try {
            // The old SurfaceTexture is released before being replaced; a player already bound to
            // it gets the new one only on its next load.
            if (mSurfaceTexture != null) {
                mSurfaceTexture.release();
            }
            mSurfaceTexture = new SurfaceTexture(textureId);
            return true;
        } catch (Exception e) {
            Log.e(LOGTAG, "cannot create the surface texture: " + e);
            mSurfaceTexture = null;
            return false;
        } finally {
            mSurfaceTextureLock.unlock();
        }
    }

    /**
     * Loads the file at path (a cached file, or a stream address: setDataSource takes both) for
     * the requested kind of playback. On-texture playback becomes READY once prepared and then
     * starts at seekPosition when playOnTextureImmediately.
     */
    public boolean load(String path, MEDIA_TYPE requestedType, boolean playOnTextureImmediately,
                        int seekPosition, boolean isStreamAble) {
        if (mMediaPlayerLock == null) {
            return false;
        }
        // unload takes and releases the same lock itself, so it runs before the lock is taken
        // here, and it resets the state to NOT_READY/UNKNOWN.
        unload();
        mMediaPlayerLock.lock();
        try {
            mMovieName = path;
            mShouldPlayImmediately = playOnTextureImmediately;
            mSeekPosition = seekPosition;
            mVideoType = requestedType;
            if (requestedType == MEDIA_TYPE.ON_TEXTURE_FULLSCREEN) {
                mSurfaceTextureLock.lock();
                try {
                    if (mSurfaceTexture == null) {
                        // With no surface yet, an on-page request becomes full-screen only:
                        // load(path, ON_TEXTURE_FULLSCREEN, ...) before setupSurfaceTexture
                        // returns true with type FULLSCREEN and state READY.
                        mVideoType = MEDIA_TYPE.FULLSCREEN;
                    } else {
                        mMediaPlayer = new MediaPlayer();
                        mMediaPlayer.setOnPreparedListener(this);
                        mMediaPlayer.setOnCompletionListener(this);
                        mMediaPlayer.setOnErrorListener(this);
                        mMediaPlayer.setDataSource(path);
                        // The player draws into a Surface over the SurfaceTexture; frames reach GL
                        // only when updateVideoData calls updateTexImage.
                        mMediaPlayer.setSurface(new Surface(mSurfaceTexture));
                        mCurrentState = MEDIA_STATE.NOT_READY;
                        // prepareAsync returns at once, and the state stays NOT_READY until
                        // onPrepared, so on-page play fails until then.
                        mMediaPlayer.prepareAsync();
                        return true;
                    }
                } finally {
                    mSurfaceTextureLock.unlock();
                }
            }
            // FULLSCREEN requests create no player here, because FullscreenPlayback opens the file
            // later; an UNKNOWN request ends in ERROR and returns false.
            mCurrentState = mVideoType == MEDIA_TYPE.FULLSCREEN ? MEDIA_STATE.READY
                    : MEDIA_STATE.ERROR;
            return mVideoType == MEDIA_TYPE.FULLSCREEN;
        } catch (Exception e) {
            // setDataSource failures land here; the player created above stays in mMediaPlayer
            // until the next unload releases it.
            Log.e(LOGTAG, "cannot load " + path + ": " + e);
            mCurrentState = MEDIA_STATE.ERROR;
            return false;
        } finally {
            mMediaPlayerLock.unlock();
        }
    }

    public boolean unload() {
        if (mMediaPlayerLock == null) {
            return false;
        }
        mMediaPlayerLock.lock();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mMediaPlayerLock.unlock();
        // After this, both isPlayableOnTexture and isPlayableFullscreen are false until the next
        // successful load.
        mCurrentState = MEDIA_STATE.NOT_READY;
        mVideoType = MEDIA_TYPE.UNKNOWN;
        return true;
    }

    public boolean isPlayableOnTexture() {
        return mVideoType == MEDIA_TYPE.ON_TEXTURE_FULLSCREEN;
    }

    public boolean isPlayableFullscreen() {
        return mVideoType == MEDIA_TYPE.FULLSCREEN
                || mVideoType == MEDIA_TYPE.ON_TEXTURE_FULLSCREEN;
    }

    public MEDIA_STATE getStatus() {
        return mCurrentState;
    }

    /**
     * Plays on the page, or full screen in FullscreenPlayback (started for result with request
     * code 1); seekPosition -1 keeps the current position.
     */
    public boolean play(boolean fullScreen, int seekPosition) {
        if (fullScreen) {
            if (!isPlayableFullscreen() || mParentActivity == null) {
                return false;
            }
            int position = seekPosition;
            if (position == CURRENT_POSITION) {
                // With -1, full screen continues from the on-page position, or from 0 for a
                // full-screen-only video; a -1 from an unprepared player becomes 0 through
                // Math.max below.
                position = isPlayableOnTexture() ? getCurrentPosition() : 0;
            }
            if (isPlayableOnTexture()) {
                // Pauses the page copy so it doesn't play behind FullscreenPlayback; pause does
                // nothing unless the state is PLAYING.
                pause();
            }
            Intent intent = new Intent(mParentActivity, FullscreenPlayback.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra("movieName", mMovieName);
            intent.putExtra("currentSeekPosition", Math.max(position, 0));
            intent.putExtra("shouldPlayImmediately", true);
            mParentActivity.startActivityForResult(intent, FULLSCREEN_REQUEST_CODE);
            return true;
        }
        // On the page, play needs a prepared player: READY, PAUSED, STOPPED, REACHED_END and
        // PLAYING pass, while NOT_READY and ERROR fail.
        if (!isPlayableOnTexture() || mCurrentState == MEDIA_STATE.NOT_READY
                || mCurrentState == MEDIA_STATE.ERROR) {
            return false;
        }
        mMediaPlayerLock.lock();
        try {
            if (mMediaPlayer == null) {
                return false;
            }
            // With -1 playback resumes from where it stopped; any other value, for example 3000,
            // seeks to 3000 ms first.
            if (seekPosition != CURRENT_POSITION) {
                mMediaPlayer.seekTo(seekPosition);
            }
            mMediaPlayer.start();
            mCurrentState = MEDIA_STATE.PLAYING;
            return true;
        } finally {
            mMediaPlayerLock.unlock();
        }
    }

    public boolean pause() {
        if (!isPlayableOnTexture() || mMediaPlayerLock == null) {
            return false;
        }
        mMediaPlayerLock.lock();
        try {
            // Only a PLAYING player is paused; in any other state this returns false and leaves
            // the player untouched.
            if (mMediaPlayer == null || mCurrentState != MEDIA_STATE.PLAYING) {
                return false;
            }
            mMediaPlayer.pause();
            mCurrentState = MEDIA_STATE.PAUSED;
            return true;
        } finally {
            mMediaPlayerLock.unlock();
        }
    }

    /**
     * Position in milliseconds of the on-page player, or -1 when there is none.
     */
    public int getCurrentPosition() {
        if (!isPlayableOnTexture() || mMediaPlayerLock == null) {
            return -1;
        }
        mMediaPlayerLock.lock();
        try {
            // NOT_READY covers both nothing loaded and still preparing, so -1 means no usable
            // position.
            return mMediaPlayer != null && mCurrentState != MEDIA_STATE.NOT_READY
                    ? mMediaPlayer.getCurrentPosition() : -1;
        } finally {
            mMediaPlayerLock.unlock();
        }
    }

    /**
     * Called by the renderer on the GL thread every frame: latches the newest video frame into
     * the texture while playing.
     */
    public void updateVideoData() {
        if (!isPlayableOnTexture()) {
            return;
        }
        mSurfaceTextureLock.lock();
        try {
            // updateTexImage must run on the thread owning the texture's GL context; frames are
            // latched only while PLAYING, so a paused video keeps its last frame.
            if (mSurfaceTexture != null && mCurrentState == MEDIA_STATE.PLAYING) {
                mSurfaceTexture.updateTexImage();
            }
        } finally {
            mSurfaceTextureLock.unlock();
        }
    }

    /**
     * Copies the SurfaceTexture's 4x4 texture-coordinate transform into mtx (GL thread).
     */
    public void getSurfaceTextureTransformMatrix(float[] mtx) {
        mSurfaceTextureLock.lock();
        if (mSurfaceTexture != null) {
            // mtx needs room for 16 floats; with no surface it is left unchanged.
            mSurfaceTexture.getTransformMatrix(mtx);
        }
        mSurfaceTextureLock.unlock();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // load's arguments decide the start: load(..., true, 5000, ...) plays from 5000 ms,
        // load(..., false, 5000, ...) only seeks there, and -1 or 0 leaves playback at the
        // beginning.
        mCurrentState = MEDIA_STATE.READY;
        if (mShouldPlayImmediately) {
            play(false, mSeekPosition);
        } else if (mSeekPosition > 0) {
            mp.seekTo(mSeekPosition);
        }
        // Reset so that later prepares and play calls don't reuse the position given to load.
        mSeekPosition = CURRENT_POSITION;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // REACHED_END still passes play's state check, so play(false, ...) can start the video
        // again.
        mCurrentState = MEDIA_STATE.REACHED_END;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(LOGTAG, "error " + what + "/" + extra + " playing " + mMovieName);
        mCurrentState = MEDIA_STATE.ERROR;
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }
}
