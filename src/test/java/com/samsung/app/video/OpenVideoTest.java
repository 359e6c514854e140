/*
 * Opens the trim screen with different intents and checks how it starts. A valid clip gives a Trim
 * title, its full length between the time labels and a visible preview and timeline. An unusable
 * file or a missing uri extra makes the screen finish at once with an Invalid media file toast.
 */
package com.samsung.app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Open a video for trimming. */
@RunWith(RobolectricTestRunner.class)
public class OpenVideoTest {

    @Test
    public void opensAClipWithItsLengthPreviewAndTimeline() throws Exception {
        TrimScreen screen = TrimScreen.open(TrimScreen.clip("beach.mp4", 60000, 60000));

        assertFalse(screen.activity.isFinishing());
        assertEquals("Trim", screen.activity.getActionBar().getTitle().toString());
        assertEquals("00:00:00", screen.text(R.id.leftTime));
        assertEquals("00:01:00", screen.text(R.id.rightTime));
        for (int id : new int[] {R.id.previewframe, R.id.btnPreview, R.id.trimBarView}) {
            assertEquals(View.VISIBLE, screen.activity.findViewById(id).getVisibility());
        }
        // The resize box stays hidden because this intent asks for no output size.
        assertEquals(View.GONE, screen.activity.findViewById(R.id.yellow_box).getVisibility());
    }

    @Test
    public void takesAPlainPathAsUri() throws Exception {
        File clip = TrimScreen.clip("beach.mp4", 60000, 5000);
        TrimScreen screen = TrimScreen.open(
                new Intent().putExtra("uri", Uri.parse(clip.getAbsolutePath())));

        assertFalse(screen.activity.isFinishing());
        assertEquals("00:00:05", screen.text(R.id.rightTime));
    }

    @Test
    public void closesWithAToastOnAnUnusableFileOrIntent() throws Exception {
        // A 0-byte file and a 1000 ms clip are both rejected, as is an intent with no uri extra at
        // all.
        File empty = TrimScreen.clip("empty.mp4", 0, 60000);
        File second = TrimScreen.clip("second.mp4", 60000, 1000);
        Intent[] intents = {
                new Intent().putExtra("uri", Uri.fromFile(empty)),
                new Intent().putExtra("uri", Uri.fromFile(second)),
                new Intent(),
        };
        for (Intent intent : intents) {
            // Reset so that the toast checked comes from this open, not from the previous
            // iteration.
            ShadowToast.reset();
            TrimScreen screen = TrimScreen.open(intent);

            assertTrue(screen.activity.isFinishing());
            assertEquals("Invalid media file", ShadowToast.getTextOfLatestToast());
        }
    }
}
