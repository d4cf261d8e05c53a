/*
 * Checks that the media player screen starts the audio named by its "audio" extra as soon as it is
 * set up, and that a tap on the play/pause button pauses it and relabels the button. Playback runs
 * on Robolectric's ShadowMediaPlayer, so the clip must be registered before the activity builds
 * its player.
 */
package com.zenrerix.bratatec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.Button;

import com.zenrerix.bratatec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerActivityTest {

    @Test
    public void playsTheAudioAndPausesOnTap() {
        String audio = "/data/cache/bratatec/audio/9.mp3";
        // The shadow player takes duration and preparation delay from this entry: 4000 ms long,
        // prepared with 0 ms delay, keyed by the file URI the activity will open.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.fromFile(new File(audio))), new ShadowMediaPlayer.MediaInfo(4000, 0));
        MediaPlayerActivity activity = Robolectric.buildActivity(MediaPlayerActivity.class,
                new Intent().putExtra("audio", audio).putExtra("image", "")).setup().get();
        // mPlayer is private, so it is read by reflection, and renaming that field breaks this
        // test.
        MediaPlayer player = ReflectionHelpers.getField(activity, "mPlayer");
        assertTrue(player.isPlaying());

        Button button = activity.findViewById(R.id.media_play_pause);
        button.performClick();

        assertFalse(player.isPlaying());
        // After pausing, the button offers play again.
        assertEquals(activity.getString(R.string.media_play), button.getText().toString());
    }
}
