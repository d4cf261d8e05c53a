/*
 * Plays a local audio file named by the "audio" extra with a single play/pause button, and shows a
 * cover picture loaded from the "image" extra through the shared ImageLoader. Playback starts as
 * soon as the screen opens, and the player is released when the screen is destroyed.
 */
package com.zenrerix.bratatec.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenrerix.bratatec.R;

import java.io.File;

/**
 * Plays a voice module's cached mp3 (extra "audio") with a play/pause button and shows its cover
 * (extra "image", a url).
 */
public class MediaPlayerActivity extends Activity {

    /**
     * Stays null when MediaPlayer.create fails, so every later use either checks for null or is
     * reached only after a successful create.
     */
    private MediaPlayer mPlayer;
    private Button mPlayPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_player);

        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        imageLoader.displayImage(getIntent().getStringExtra("image"),
                (ImageView) findViewById(R.id.media_cover));

        mPlayPause = (Button) findViewById(R.id.media_play_pause);
        // Null when the file is missing (not downloaded yet) or cannot be played.
        mPlayer = MediaPlayer.create(this, Uri.fromFile(new File(getIntent().getStringExtra("audio"))));
        // Disabling the button and returning before any listener is attached means no handler can
        // ever touch a null player.
        if (mPlayer == null) {
            mPlayPause.setEnabled(false);
            return;
        }
        // When playback finishes, the label goes back to "play"; a later tap then calls start,
        // which plays again from the beginning.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mPlayPause.setText(R.string.media_play);
            }
        });
        mPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label always names the action that the next tap will perform, so it shows
                // the opposite of the current playing state.
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    mPlayPause.setText(R.string.media_play);
                } else {
                    mPlayer.start();
                    mPlayPause.setText(R.string.media_pause);
                }
            }
        });
        // Playback starts at once, so the label starts as "pause" to match.
        mPlayer.start();
        mPlayPause.setText(R.string.media_pause);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the early return taken when create failed.
        if (mPlayer != null) {
            mPlayer.release();
        }
    }
}
