/*
 * Exercises the share-via resize mode, where the intent carries a target size in KB and a width
 * and height. The screen shows a yellow box over the part of the clip that fits and saves that
 * part as a byte slice. Each test opens beach.mp4 with such an intent after removing any earlier
 * mms.mp4, and saves through saveAsMms. The newIntent helper replays the pause, new intent and
 * resume sequence, so later intents can switch the screen to another clip or back to a plain trim.
 */
package com.samsung.app.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.app.video.common.DialogUtils;
import com.samsung.app.video.common.Utils;
import com.samsung.app.video.editor.external.Element;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Share-via resize, a 60 s clip of 600000 bytes to fit 100 KB at 320x240. */
@RunWith(RobolectricTestRunner.class)
public class ResizeTest {

    private File clip;
    private TrimScreen screen;

    @Before
    public void openClip() throws Exception {
        // 600000 bytes over 60000 ms is 10 bytes per ms, so the 100 KB target of 102400 bytes
        // covers about 10.24 s.
        clip = TrimScreen.clip("beach.mp4", 600000, 60000);
        new File(Utils.EXPORT_PATH + "mms.mp4").delete();
        screen = TrimScreen.open(new Intent().putExtra("uri", Uri.fromFile(clip))
                .putExtra("VIDEO_OUTPUT_SIZE", 100L)
                .putExtra("VIDEO_OUTPUT_WIDTH", 320)
                .putExtra("VIDEO_OUTPUT_HEIGHT", 240));
    }

    private void dragHolder(int action, float x) {
        screen.touch(R.id.drag_holder, action, x);
        TrimScreen.idle(0);
    }

    private void saveAsMms() {
        AlertDialog names = screen.nameDialog();
        ((EditText) names.findViewById(R.id.save_edit)).setText("mms");
        names.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TrimScreen.idle(0);
    }

    @Test
    public void showsTheWindowThatFitsCentredAndSavesIt() throws Exception {
        View box = screen.activity.findViewById(R.id.yellow_box);
        // A 10.24 s window centred in 60 s runs from about 25 s to about 35 s.
        assertEquals("00:00:25", screen.text(R.id.leftTime));
        assertEquals("00:00:35", screen.text(R.id.rightTime));
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals(54, box.getWidth());
        assertEquals(133, box.getLeft());

        saveAsMms();
        TrimScreen.idle(10);
        AlertDialog progress = screen.dialog(DialogUtils.DIALOG_RESIZE_PROGRESS);
        assertTrue(progress.isShowing());
        assertTrue(((TextView) progress.findViewById(R.id.progress)).getText().toString()
                .matches("\\d+%"));
        NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The resize posts a notification whose custom view shows the progress and whose content
        // intent is replayed further down.
        Notification notice = shadowOf(notices).getAllNotifications().get(0);
        View shown = notice.contentView.apply(screen.activity, new FrameLayout(screen.activity));
        assertTrue(((TextView) shown.findViewById(R.id.status_text)).getText().toString()
                .matches("Trimming  \\d+%"));

        // Delivering the notification's own intent must neither restart nor close the screen while
        // the resize is still running.
        screen.controller.newIntent(shadowOf(notice.contentIntent).getSavedIntent());
        assertFalse(screen.activity.isFinishing());
        TrimScreen.waitFor(() -> screen.activity.isFinishing());

        File saved = new File(Utils.EXPORT_PATH + "mms.mp4");
        byte[] input = Files.readAllBytes(clip.toPath());
        // Exactly 102400 bytes from byte 249370, which is the window's start of 24937 ms at 10
        // bytes per ms.
        assertArrayEquals(Arrays.copyOfRange(input, 249370, 249370 + 102400),
                Files.readAllBytes(saved.toPath()));
        assertEquals(Activity.RESULT_OK, shadowOf(screen.activity).getResultCode());
        assertEquals(Uri.fromFile(saved), shadowOf(screen.activity).getResultIntent().getData());
    }

    @Test
    public void dragHolderMovesTheWindowWithinTheClip() {
        Element element = screen.element();
        dragHolder(MotionEvent.ACTION_DOWN, 200);
        // Moving the finger 50 px shifts the whole window: both labels move and the window keeps
        // its length.
        dragHolder(MotionEvent.ACTION_MOVE, 250);

        assertEquals(247, screen.activity.findViewById(R.id.yellow_box).getX(), 0);
        assertEquals("00:00:46", screen.text(R.id.leftTime));
        assertEquals("00:00:57", screen.text(R.id.rightTime));
        assertEquals(46312, element.getStartTime());

        // Dragging past either end clamps the window inside the clip: 50 to 60 s at the right end,
        // 0 to 10 s at the left.
        dragHolder(MotionEvent.ACTION_MOVE, 400);
        assertEquals("00:00:50", screen.text(R.id.leftTime));
        assertEquals("00:01:00", screen.text(R.id.rightTime));

        dragHolder(MotionEvent.ACTION_MOVE, -50);
        assertEquals("00:00:00", screen.text(R.id.leftTime));
        assertEquals("00:00:10", screen.text(R.id.rightTime));
    }

    @Test
    public void failingOrCancelledConversionBringsThePreviewBack() {
        View player = screen.activity.findViewById(R.id.videoView);
        saveAsMms();
        // Cancelling a resize ends with the same Trimming failed toast as a real failure, and the
        // preview's VideoView is rebuilt.
        screen.dialog(DialogUtils.DIALOG_RESIZE_PROGRESS).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TrimScreen.waitFor(() -> "Trimming failed".equals(ShadowToast.getTextOfLatestToast()));

        assertNotSame(player, screen.activity.findViewById(R.id.videoView));
        assertFalse(screen.activity.isFinishing());

        ShadowToast.reset();
        // A deleted source makes the second attempt fail inside the conversion itself.
        clip.delete();
        saveAsMms();
        TrimScreen.waitFor(() -> "Trimming failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.activity.isFinishing());
    }

    /** The calling app hands this screen a new intent, as the phone does: paused, then resumed. */
    private void newIntent(Intent intent) {
        screen.controller.pause().newIntent(intent).resume();
        TrimScreen.idle(1000);
    }

    @Test
    public void aNewShareViaIntentResizesItsOwnClip() throws Exception {
        // A second clip with a different density, 15 bytes per ms, so its slice cannot be confused
        // with one from beach.mp4.
        File river = TrimScreen.clip("river.mp4", 450000, 30000);
        newIntent(new Intent().putExtra("uri", Uri.fromFile(river))
                .putExtra("VIDEO_OUTPUT_SIZE", 100L)
                .putExtra("VIDEO_OUTPUT_WIDTH", 320)
                .putExtra("VIDEO_OUTPUT_HEIGHT", 240));
        saveAsMms();
        TrimScreen.waitFor(() -> screen.activity.isFinishing());

        byte[] input = Files.readAllBytes(river.toPath());
        // The slice comes from river.mp4, so the resize used the new intent's clip and limits
        // rather than the first ones.
        assertArrayEquals(Arrays.copyOfRange(input, 174375, 276765),
                Files.readAllBytes(new File(Utils.EXPORT_PATH + "mms.mp4").toPath()));
    }

    @Test
    public void aPlainTrimIntentAfterwardsTrimsTheWholeClip() {
        newIntent(new Intent().putExtra("uri", Uri.fromFile(clip)));
        assertEquals("00:00:00", screen.text(R.id.leftTime));
        assertEquals("00:01:00", screen.text(R.id.rightTime));
        assertEquals(View.GONE, screen.activity.findViewById(R.id.yellow_box).getVisibility());

        saveAsMms();
        TrimScreen.waitFor(() -> screen.activity.isFinishing());

        // The whole 600000-byte clip is saved, so the plain intent dropped the earlier size limit.
        assertEquals(600000, new File(Utils.EXPORT_PATH + "mms.mp4").length());
    }
}
