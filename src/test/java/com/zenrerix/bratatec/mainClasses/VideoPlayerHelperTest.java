/*
 * Steps VideoPlayerHelper through loading, playing, pausing, reaching the end, handing over to
 * fullscreen and failing to load. ShadowMediaPlayer plays a registered clip, and the main looper's
 * fake clock drives its preparation and progress. setUp gives each test a fresh helper, calling
 * init before setActivity, and the fullscreen test reads the intent the helper starts for a
 * result.
 */
package com.zenrerix.bratatec.mainClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zenrerix.bratatec.mainClasses.VideoPlayerHelper.MEDIA_STATE;
import com.zenrerix.bratatec.mainClasses.VideoPlayerHelper.MEDIA_TYPE;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

import io.bratatec.naeem.zenrerix.ar.dariche.ui.activities.FullscreenPlayback;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerHelperTest {

    /**
     * Same path as the one registered in setUp, so loads find its media info.
     */
    private static final String MOVIE = "/data/cache/bratatec/video/7.mp4";

    private Activity activity;
    private VideoPlayerHelper helper;

    @Before
    public void setUp() {
        // The clip is 5000 ms long and reports prepared 100 ms after preparation starts.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MOVIE),
                new ShadowMediaPlayer.MediaInfo(5000, 100));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper = new VideoPlayerHelper();
        helper.init();
        helper.setActivity(activity);
    }

    /**
     * Advancing the fake clock delivers the player's delayed callbacks, such as prepared and
     * completion.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsOnTextureThroughItsStates() {
        assertTrue(helper.setupSurfaceTexture(5));
        assertTrue(helper.load(MOVIE, MEDIA_TYPE.ON_TEXTURE_FULLSCREEN, false, 0, false));
        assertEquals(MEDIA_STATE.NOT_READY, helper.getStatus());
        // 200 ms passes the 100 ms preparation delay, so the state moves from NOT_READY to READY.
        idle(200);
        assertEquals(MEDIA_STATE.READY, helper.getStatus());

        // Starting at 1000 ms and then playing 1000 ms leaves the position at 2000 when paused.
        assertTrue(helper.play(false, 1000));
        assertEquals(MEDIA_STATE.PLAYING, helper.getStatus());
        idle(1000);
        assertTrue(helper.pause());
        assertEquals(MEDIA_STATE.PAUSED, helper.getStatus());
        assertEquals(2000, helper.getCurrentPosition());

        // With -1 playback resumes from 2000 ms; 3000 of the next 4000 ms reach the 5000 ms end,
        // giving REACHED_END.
        helper.play(false, -1);
        idle(4000);
        assertEquals(MEDIA_STATE.REACHED_END, helper.getStatus());
    }

    @Test
    public void fullscreenPlayStartsFullscreenPlaybackForResult() {
        helper.setupSurfaceTexture(5);
        // Asks to start playing at 1500 ms as soon as the clip is prepared, so it is already
        // PLAYING after 200 ms.
        helper.load(MOVIE, MEDIA_TYPE.ON_TEXTURE_FULLSCREEN, true, 1500, false);
        idle(200);
        assertEquals(MEDIA_STATE.PLAYING, helper.getStatus());

        // Fullscreen play hands the current position to FullscreenPlayback and pauses the texture
        // player.
        assertTrue(helper.play(true, -1));

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VideoPlayerHelper.FULLSCREEN_REQUEST_CODE, started.requestCode);
        assertEquals(FullscreenPlayback.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(MOVIE, started.intent.getStringExtra("movieName"));
        // prepared at 100 ms and started at 1500, so 100 ms on at 200 ms
        assertEquals(1600, started.intent.getIntExtra("currentSeekPosition", -1));
        assertEquals(MEDIA_STATE.PAUSED, helper.getStatus());
    }

    @Test
    public void unreadableFileIsAnError() {
        // Setting this path's data source now throws an IOException, so load returns false, the
        // state becomes ERROR and play then refuses.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/missing.mp4"), new IOException("no file"));
        helper.setupSurfaceTexture(5);
        assertFalse(helper.load("/missing.mp4", MEDIA_TYPE.ON_TEXTURE_FULLSCREEN, false, 0, false));
        assertEquals(MEDIA_STATE.ERROR, helper.getStatus());
        assertFalse(helper.play(false, 0));
    }
}
