/*
 * Checks preview playback on a 60-second clip: the play button, taps on the preview, an unplugged
 * headset and a long press on a playing timeline. Playback state is read from the
 * VideoFilePreview, and positions from the activity's private TrimBarManager through reflection.
 * What the timeline shows is checked by drawing it into a bitmap with timelinePixel and reading
 * colours.
 */
package com.samsung.app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.app.video.videoPreview.PreviewTimelineView;
import com.samsung.app.video.videoPreview.VideoFilePreview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Preview playback. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    private TrimScreen screen;
    private VideoFilePreview preview;

    @Before
    public void openClip() throws Exception {
        screen = TrimScreen.open(TrimScreen.clip("beach.mp4", 60000, 60000));
        preview = screen.activity.findViewById(R.id.previewframe);
    }

    @Test
    public void playButtonPlaysUpToTheRightHandleThenRewinds() {
        PreviewTimelineView.TrimBarManager timeline =
                ReflectionHelpers.getField(screen.activity, "mTrimBarMgr");
        // The first tap only pauses; the second moves the right handle, the nearer one, to about
        // 40000 ms.
        screen.tapTimeline(203);
        screen.tapTimeline(203);
        assertEquals(40000, timeline.getRightThumbPosition(), 300);

        screen.activity.findViewById(R.id.btnPreview).performClick();
        // Five seconds of looper time play the clip from 0 to 5000 ms.
        TrimScreen.idle(5000);

        assertTrue(preview.isPlaying());
        assertEquals(View.GONE, screen.activity.findViewById(R.id.btnPreview).getVisibility());
        assertEquals("00:00:05", screen.text(R.id.leftTime));
        assertEquals(5000, timeline.getSeekBarPosition(), 300);
        // The cyan seek bar is drawn at its time, 24 px past the timeline's 12 px inset.
        int seekBar = timelinePixel(38);
        assertEquals(0, Color.red(seekBar));
        assertTrue(Color.blue(seekBar) > 200);

        // Another 36000 ms brings the total to 41000 ms, past the right handle at 40000, so
        // playback has stopped and the seek bar has rewound to 0.
        TrimScreen.idle(36000);

        assertFalse(preview.isPlaying());
        assertEquals(0, timeline.getSeekBarPosition());
        assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.btnPreview).getVisibility());
    }

    @Test
    public void tapOnThePreviewPlaysAndPauses() {
        tapPreview();
        assertTrue(preview.isPlaying());

        tapPreview();
        assertFalse(preview.isPlaying());
    }

    @Test
    public void unpluggedHeadsetPauses() {
        tapPreview();
        // The becoming-noisy broadcast, sent when headphones are unplugged, must pause a playing
        // preview.
        screen.activity.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        TrimScreen.idle(0);

        assertFalse(preview.isPlaying());
    }

    @Test
    public void holdingStillOnThePlayingTimelineKeepsTheSelectionShading() throws Exception {
        screen.activity.findViewById(R.id.btnPreview).performClick();
        TrimScreen.idle(1000);
        screen.touch(R.id.trimBarView, MotionEvent.ACTION_DOWN, 100);
        // The press is held for 1700 ms of wall-clock time rather than looper time, since
        // RangeTest shows a hold takes at least 1500 ms of it.
        Thread.sleep(1700);
        TrimScreen.idle(0);
        screen.touch(R.id.trimBarView, MotionEvent.ACTION_UP, 100);
        TrimScreen.idle(0);

        // This tap moves the left handle, the nearer one, to 150 px, so x = 50 lies in the greyed
        // part before it.
        screen.tapTimeline(150);
        float[] left = new float[3];
        Color.colorToHSV(timelinePixel(50), left);
        assertTrue(left[1] < 0.1f); // the thumbnails left of the left handle are greyed
    }

    /**
     * The colour the timeline shows at x, halfway down, once settled: its grey pass paints the
     * frame after the one it runs in.
     */
    private int timelinePixel(int x) {
        View timeline = screen.activity.findViewById(R.id.trimBarView);
        Bitmap drawn = Bitmap.createBitmap(timeline.getWidth(), timeline.getHeight(),
                Bitmap.Config.ARGB_8888);
        timeline.draw(new Canvas(drawn));
        timeline.draw(new Canvas(drawn));
        return drawn.getPixel(x, timeline.getHeight() / 2);
    }

    private void tapPreview() {
        screen.touch(R.id.previewframe, MotionEvent.ACTION_DOWN, 100);
        screen.touch(R.id.previewframe, MotionEvent.ACTION_UP, 100);
        TrimScreen.idle(500);
    }
}
