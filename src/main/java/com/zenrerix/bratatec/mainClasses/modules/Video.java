/*
 * Plays a video module, cached locally as moduleid + ".mp4" and downloaded from a URL built from
 * "content.videourl", either through VideoPlayerHelper on an AR texture or inside a
 * VideoViewCustom overlay. requestLoad only records the movie path, seek position and autoplay
 * flag and raises mLoadRequested. reloadModule then hands those fields to the helper once one
 * exists. downloadComplete runs reloadModule and then restarts the overlay view if interactiveView
 * has built one. Single and double touches drive play, pause and fullscreen through the helper's
 * MEDIA_STATE.
 */
package com.zenrerix.bratatec.mainClasses.modules;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.zenrerix.bratatec.R;
import com.zenrerix.bratatec.activity.MainARActivity;
import com.zenrerix.bratatec.mainClasses.PageModule;
import com.zenrerix.bratatec.mainClasses.VideoPlayerHelper;
import com.zenrerix.bratatec.util.FileUtils;
import com.zenrerix.bratatec.util.TextureUtils;
import com.zenrerix.bratatec.view.widget.VideoViewCustom;

import io.bratatec.naeem.zenrerix.ar.SampleApplication.utils.Texture;

import org.json.JSONObject;

public class Video extends PageModule {

    /**
     * Private and never reassigned here, so on-texture playback always asks the helper for
     * non-fullscreen play.
     */
    private boolean mPlayFullscreenVideo = false;

    /**
     * Stays null until interactiveView runs, which is why downloadComplete checks it before use.
     */
    VideoViewCustom video;

    public Video(Activity act, JSONObject json) {
        super(act, json);
        // moduleid is set by the superclass constructor, so the cache path can only be built after
        // super().
        file = FileUtils.getInstance().getCacheVideoDirFile(act, moduleid + ".mp4");
        try {
            // Any parse error stops the remaining reads, so autoPlay and isStreamAble keep their
            // inherited values if "autoPlay" or "isStream" is missing. An empty "videourl" leaves
            // fileurl null, as a missing one does, so there is nothing to download.
            if (!json.getJSONObject("content").optString("videourl").isEmpty()) {
                fileurl = "http://static.media-host.example/" + json.getJSONObject("content").getString("videourl");
            }
            autoPlay = json.getJSONObject("content").getBoolean("autoPlay");
            isStreamAble = json.getJSONObject("content").getBoolean("isStream");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void reloadModule() {
        // The path is recomputed from moduleid rather than read from file; both name the same
        // cache file.
        mMovieName = FileUtils.getInstance().getCacheVideoDirFile(activity, moduleid + ".mp4").getPath();
        Log.d("new_download", "completed one video, " + moduleid);

        // reinit values
        requestLoad(mMovieName, 0, false);
        if (mLoadRequested) {

            // Without a helper nothing loads and mLoadRequested stays true.
            if (mVideoPlayerHelper != null) {
                // If the surface texture cannot be set up, only fullscreen playback is requested;
                // otherwise both texture and fullscreen are allowed.
                if (!mVideoPlayerHelper.setupSurfaceTexture(videoPlaybackTextureID)) {
                    mCanRequestType = VideoPlayerHelper.MEDIA_TYPE.FULLSCREEN;
                } else {
                    mCanRequestType = VideoPlayerHelper.MEDIA_TYPE.ON_TEXTURE_FULLSCREEN;
                }

                if (mVideoPlayerHelper.mParentActivity == null) {
                    mVideoPlayerHelper.setActivity(MainARActivity.mActivity);
                }

                mVideoPlayerHelper.load(mMovieName, mCanRequestType,
                        mShouldPlayImmediately, mSeekPosition, isStreamAble);
                // Cleared only after load, so the flag records a request still waiting for the
                // helper.
                mLoadRequested = false;
            }
        }

    }

    @Override
    public void setStatus(int statusAction) {
        // Maps integer codes to MEDIA_STATE, for example 3 becomes PLAYING; any code outside 0 to
        // 6 is treated as NOT_READY, the same as 5.
        switch (statusAction) {
            case 0:
                currentStatus = VideoPlayerHelper.MEDIA_STATE.REACHED_END;
                break;
            case 1:
                currentStatus = VideoPlayerHelper.MEDIA_STATE.PAUSED;
                break;
            case 2:
                currentStatus = VideoPlayerHelper.MEDIA_STATE.STOPPED;
                break;
            case 3:
                currentStatus = VideoPlayerHelper.MEDIA_STATE.PLAYING;
                break;
            case 4:
                currentStatus = VideoPlayerHelper.MEDIA_STATE.READY;
                break;
            case 5:
                currentStatus = VideoPlayerHelper.MEDIA_STATE.NOT_READY;
                break;
            case 6:
                currentStatus = VideoPlayerHelper.MEDIA_STATE.ERROR;
                break;
            default:
                currentStatus = VideoPlayerHelper.MEDIA_STATE.NOT_READY;
        }
    }

    @Override
    public void onSingleTouch(Context context) {
        Log.d("video", "on single touch");
        // Neither branch runs when the helper can play neither on texture nor fullscreen, so the
        // touch is ignored.
        if (mVideoPlayerHelper.isPlayableOnTexture()) {
            if (mVideoPlayerHelper.getStatus() == VideoPlayerHelper.MEDIA_STATE.PAUSED
                    || mVideoPlayerHelper.getStatus() == VideoPlayerHelper.MEDIA_STATE.READY
                    || mVideoPlayerHelper.getStatus() == VideoPlayerHelper.MEDIA_STATE.STOPPED
                    || mVideoPlayerHelper.getStatus() == VideoPlayerHelper.MEDIA_STATE.REACHED_END) {
                // After REACHED_END the seek is forced to 0 so replay starts from the beginning
                // instead of the end.
                if (mVideoPlayerHelper.getStatus() == VideoPlayerHelper.MEDIA_STATE.REACHED_END) {
                    mSeekPosition = 0;
                }
                mVideoPlayerHelper.play(mPlayFullscreenVideo, mSeekPosition);
                // The stored seek is consumed by this play and reset to -1, the same value the
                // fullscreen branch passes.
                mSeekPosition = -1;
            } else if (mVideoPlayerHelper.getStatus() == VideoPlayerHelper.MEDIA_STATE.PLAYING) {
                mVideoPlayerHelper.pause();
            }
        } else if (mVideoPlayerHelper.isPlayableFullscreen()) {
            mVideoPlayerHelper.play(true, -1);
        }
    }

    @Override
    public void onDoubleTouch(Context context) {
        // Only a video already playing is switched to fullscreen; in any other state a double
        // touch does nothing.
        if (mVideoPlayerHelper.getStatus() == VideoPlayerHelper.MEDIA_STATE.PLAYING) {
            mVideoPlayerHelper.play(true, mSeekPosition);
        }
    }

    @Override
    public void onSwipeLeftTouch(Context context) {

    }

    @Override
    public void onSwipeRightTouch(Context context) {

    }

    @Override
    public void requestLoad(String movieName, int seekPosition, boolean playImmediately) {
        // Only records the request; the actual load happens in reloadModule.
        Log.d("req_to_load", "requestLoad movie name: " + movieName);
        mMovieName = movieName;
        mSeekPosition = seekPosition;
        mShouldPlayImmediately = playImmediately;
        mLoadRequested = true;
    }


    @Override
    public Texture getTexture(Context context) {
        return TextureUtils.getInstance(context).getTexture(0);
    }

    @Override
    public void downloadComplete() {
        // reloadModule runs first so the helper loads the finished file before the overlay view,
        // if any, is pointed at it and started.
        reloadModule();
        if (video != null) {
            video.setVideoURI(Uri.parse(file.toString()));
            video.start();
        }
    }

    @Override
    public VideoViewCustom interactiveView(final Context context, FrameLayout.LayoutParams params) {
        video = new VideoViewCustom(context);
        video.setVideoURI(Uri.parse(file.toString()));
        video.setLayoutParams(params);
        // Puts the video surface above the window so it is not hidden behind other content.
        video.setZOrderOnTop(true);
        video.seekTo(mSeekPosition);
        video.setBackgroundResource(R.drawable.play);

        MediaController vidControl = new MediaController(context);
        vidControl.setAnchorView(video);
        video.setMediaController(vidControl);

        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and does not go on to call a completion listener.
                return true;
            }
        });

        return video;
    }

}
