/*
 * Wraps a Robolectric ActivityController around TrimActivity for the tests. clip writes a test
 * file and registers it with Device, and open launches the activity with a uri extra and runs its
 * looper for a second. The instance methods click menu items, send touches and read views and
 * dialogs, and every UI action ends by running the main looper, because posted work runs only when
 * it is idled. waitFor also sleeps, so the app's worker threads can advance.
 */
package com.samsung.app.video;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.samsung.app.video.common.DialogUtils;
import com.samsung.app.video.editor.external.Element;
import com.samsung.app.video.editor.external.TranscodeElement;
import com.samsung.app.video.host.Device;
import com.samsung.app.video.trimactivity.TrimActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Opens the trim screen as a calling app would, and works it as a user does. */
final class TrimScreen {

    final ActivityController<TrimActivity> controller;
    final TrimActivity activity;

    private TrimScreen(Intent intent) {
        controller = Device.launch(TrimActivity.class, intent);
        activity = controller.get();
        // Runs one second of posted work so the screen has settled before the first test step.
        idle(1000);
    }

    /** Starts the phone with a clip of the given bytes, known as 320x240 and durationMs long. */
    static File clip(String name, int bytes, long durationMs) throws IOException {
        // Device.start runs before every clip, so each call also resets free storage to plenty and
        // binds the services again.
        Device.start();
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(clip)) {
            for (int i = 0; i < bytes; i++) {
                // Bytes cycle through 0 to 250, so a slice taken at a wrong offset differs from
                // the expected one unless the two offsets differ by a multiple of 251.
                out.write(i % 251);
            }
        }
        Device.addClip(clip, durationMs, 320, 240);
        return clip;
    }

    static TrimScreen open(File clip) {
        return open(new Intent().putExtra("uri", Uri.fromFile(clip)));
    }

    static TrimScreen open(Intent intent) {
        return new TrimScreen(intent);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The managed dialog shown under id. */
    AlertDialog dialog(int id) {
        return (AlertDialog) shadowOf(activity).getDialogById(id);
    }

    /** Done: the name dialog. */
    AlertDialog nameDialog() {
        clickMenu(R.id.vpa_menu_done);
        return dialog(DialogUtils.DIALOG_PROJECT_SAVE);
    }

    /** Element 0 of the project the screen trims. */
    Element element() {
        return ((TranscodeElement) ReflectionHelpers.getField(activity, "mTransElem")).getElement(0);
    }

    void clickMenu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle(0);
    }

    /** One touch event at x (and at raw x, as for a view at the screen's left edge). */
    void touch(int viewId, int action, float x) {
        View view = activity.findViewById(viewId);
        long now = SystemClock.uptimeMillis();
        // y is half the view's height, and metaState 0 means no modifier keys are held.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A tap on the timeline at x: a paused timeline moves the nearer handle there. */
    void tapTimeline(float x) {
        touch(R.id.trimBarView, MotionEvent.ACTION_DOWN, x);
        touch(R.id.trimBarView, MotionEvent.ACTION_UP, x);
        idle(0);
    }

    static void idle(long ms) {
        // Advances the main looper's clock by ms and runs what falls due; 0 runs only what is
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the app and its worker threads run until done says so, for at most ten seconds. */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // fail throws, so the loop ends here once ten seconds of wall-clock time have
                // passed.
                fail("timed out");
            }
            idle(10);
            try {
                // A real sleep gives background threads time, which idling the main looper alone
                // does not.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
