/*
 * Checks how the timeline's handles set the trim range on a paused 60-second clip: a touch moves
 * the nearer handle, a drag carries it, and the handles keep at least a second apart. Holding a
 * handle still zooms the time labels into a two-second window until release, checked also on a
 * three-hour clip. drag sends a MOVE at the start point before the one at the end.
 */
package com.samsung.app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.samsung.app.video.editor.external.Element;
import com.samsung.app.video.videoPreview.PreviewTimelineView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Choose the range with the timeline's handles (1 px is about 203 ms here). */
@RunWith(RobolectricTestRunner.class)
public class RangeTest {

    private TrimScreen screen;

    @Before
    public void openClip() throws Exception {
        screen = TrimScreen.open(TrimScreen.clip("beach.mp4", 60000, 60000));
        screen.tapTimeline(100); // the first touch pauses the screen
    }

    private void drag(float from, float to) {
        screen.touch(R.id.trimBarView, MotionEvent.ACTION_DOWN, from);
        screen.touch(R.id.trimBarView, MotionEvent.ACTION_MOVE, from);
        screen.touch(R.id.trimBarView, MotionEvent.ACTION_MOVE, to);
        screen.touch(R.id.trimBarView, MotionEvent.ACTION_UP, to);
        TrimScreen.idle(0);
    }

    @Test
    public void handlesSetTheRangeAndStayApart() {
        Element element = screen.element();

        screen.touch(R.id.trimBarView, MotionEvent.ACTION_DOWN, 250);
        assertEquals("00:00:49", screen.text(R.id.rightTime)); // where the lift puts it too
        screen.touch(R.id.trimBarView, MotionEvent.ACTION_UP, 250);
        TrimScreen.idle(0);

        drag(100, 160);

        assertEquals("00:00:29", screen.text(R.id.leftTime));
        assertEquals(28783, element.getStartTime());

        // The right handle stops at 30405 ms, 1622 ms after the left one at 28783 ms, instead of
        // reaching 150 px.
        drag(250, 150); // pushed against the left handle

        assertEquals("00:00:30", screen.text(R.id.rightTime));
        assertEquals(30405, element.getEndTime());
        assertTrue(element.getEndTime() - element.getStartTime() >= 1000);
    }

    @Test
    public void holdingAHandleZoomsIntoTwoSecondsUntilReleased() {
        screen.touch(R.id.trimBarView, MotionEvent.ACTION_DOWN, 100);
        long start = System.currentTimeMillis();
        // Still pressed: the window then reads 00:00:19 to 00:00:21, two seconds starting at the
        // touched time.
        TrimScreen.waitFor(() -> screen.text(R.id.rightTime).equals("00:00:21"));

        assertTrue(System.currentTimeMillis() - start >= 1500);
        assertEquals("00:00:19", screen.text(R.id.leftTime));

        screen.touch(R.id.trimBarView, MotionEvent.ACTION_UP, 100);
        TrimScreen.idle(0);

        // After release the left label keeps the handle's time, while the right one returns to the
        // clip's end.
        assertEquals("00:00:19", screen.text(R.id.leftTime));
        assertEquals("00:01:00", screen.text(R.id.rightTime));
    }

    @Test
    public void aHeldHandleOfAThreeHourClipGoesBackWhenReleased() throws Exception {
        // 3 * 3600000 gives a clip 10800000 ms long.
        TrimScreen film = TrimScreen.open(TrimScreen.clip("film.mp4", 60000, 3 * 3600000));
        film.tapTimeline(100);
        film.touch(R.id.trimBarView, MotionEvent.ACTION_DOWN, 300);
        TrimScreen.waitFor(() -> film.text(R.id.leftTime).equals("02:58:45"));

        film.touch(R.id.trimBarView, MotionEvent.ACTION_UP, 300);
        TrimScreen.idle(0);

        PreviewTimelineView.TrimBarManager timeline =
                ReflectionHelpers.getField(film.activity, "mTrimBarMgr");
        // 10727027 ms is 2:58:47.027, inside the two-second window that began at 02:58:45; the
        // 40000 ms tolerance matches roughly 36000 ms per pixel on a clip this long.
        assertEquals(10727027, timeline.getRightThumbPosition(), 40000);
    }
}
