package io.bratatec.naeem.zenrerix.ar.dariche.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zenrerix.bratatec.R;

/**
 * Plays the cached video (or audio) named by "movieName" full screen with media controls, from
 * "currentSeekPosition", at once when "shouldPlayImmediately". On leaving it returns RESULT_OK
 * with "movieName", "currentSeekPosition" and "playing", which MainARActivity.onActivityResult
 * reads for request code 1.
 */
public class FullscreenPlayback extends Activity {

    private VideoView mVideoView;
    private String mMovieName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_playback);
        // The name is the file path handed to setVideoPath.
        mMovieName = getIntent().getStringExtra("movieName");
        mVideoView = (VideoView) findViewById(R.id.fullscreen_video);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(mVideoView);
        mVideoView.setMediaController(controller);
        mVideoView.setVideoPath(mMovieName);
        // A missing position starts at 0. The seek comes before any start.
        mVideoView.seekTo(getIntent().getIntExtra("currentSeekPosition", 0));
        if (getIntent().getBooleanExtra("shouldPlayImmediately", false)) {
            mVideoView.start();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set only on back. Leaving another way returns no result.
        Intent result = new Intent();
        result.putExtra("movieName", mMovieName);
        result.putExtra("currentSeekPosition", mVideoView.getCurrentPosition());
        result.putExtra("playing", mVideoView.isPlaying());
        setResult(RESULT_OK, result);
        // setResult comes before super, which finishes the activity and delivers it.
        super.onBackPressed();
    }
}
