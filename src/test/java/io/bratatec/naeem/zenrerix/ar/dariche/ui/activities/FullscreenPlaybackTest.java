/*
 * Starts FullscreenPlayback with a movie path, a seek position and a play-at-once flag, and checks
 * that its VideoView plays that path. It then presses back and checks that the activity finishes
 * with RESULT_OK and returns the same path, the position 1500 and a playing flag.
 */
package io.bratatec.naeem.zenrerix.ar.dariche.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.VideoView;

import com.zenrerix.bratatec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FullscreenPlaybackTest {

    @Test
    public void returnsMovieNamePositionAndPlayingOnBack() {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .putExtra("movieName", "/data/cache/bratatec/video/7.mp4")
                .putExtra("currentSeekPosition", 1500)
                .putExtra("shouldPlayImmediately", true);
        ActivityController<FullscreenPlayback> controller =
                Robolectric.buildActivity(FullscreenPlayback.class, intent).setup();
        FullscreenPlayback activity = controller.get();
        VideoView video = activity.findViewById(R.id.fullscreen_video);
        // True only because shouldPlayImmediately is set in the intent.
        assertTrue(video.isPlaying());
        assertEquals("/data/cache/bratatec/video/7.mp4", shadowOf(video).getVideoPath());

        // Back is expected to set the result before finishing the activity.
        activity.onBackPressed();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("/data/cache/bratatec/video/7.mp4", result.getStringExtra("movieName"));
        // The default of -1 keeps a missing extra from passing as a real position.
        assertEquals(1500, result.getIntExtra("currentSeekPosition", -1));
        // The default of false means only an extra that is present and true passes.
        assertTrue(result.getBooleanExtra("playing", false));
    }
}
