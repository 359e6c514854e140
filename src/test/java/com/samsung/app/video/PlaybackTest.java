package com.samsung.app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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

/** Job 2: preview playback. */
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
        screen.tapTimeline(203);
        screen.tapTimeline(203);
        assertEquals(40000, timeline.getRightThumbPosition(), 300);

        screen.activity.findViewById(R.id.btnPreview).performClick();
        TrimScreen.idle(5000);

        assertTrue(preview.isPlaying());
        assertEquals(View.GONE, screen.activity.findViewById(R.id.btnPreview).getVisibility());
        assertEquals("00:00:05", screen.text(R.id.leftTime));
        assertEquals(5000, timeline.getSeekBarPosition(), 300);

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
        screen.activity.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        TrimScreen.idle(0);

        assertFalse(preview.isPlaying());
    }

    private void tapPreview() {
        screen.touch(R.id.previewframe, MotionEvent.ACTION_DOWN, 100);
        screen.touch(R.id.previewframe, MotionEvent.ACTION_UP, 100);
        TrimScreen.idle(500);
    }
}
