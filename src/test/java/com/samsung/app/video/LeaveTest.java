/*
 * Checks that Cancel in the menu, the Back key and the action bar's Up item each close the trim
 * screen with RESULT_CANCELED. The close is delayed: the screen is still open after 400 ms of
 * looper time and finishing by 500 ms.
 */
package com.samsung.app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.function.Consumer;

/** Leave the screen without saving. */
@RunWith(RobolectricTestRunner.class)
public class LeaveTest {

    @Test
    public void cancelBackAndUpCloseAfterHalfASecond() throws Exception {
        File clip = TrimScreen.clip("beach.mp4", 60000, 60000);
        Consumer<TrimScreen> cancel = screen -> screen.clickMenu(R.id.vpa_menu_cancel);
        Consumer<TrimScreen> back = screen -> screen.activity.dispatchKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Consumer<TrimScreen> up = screen -> screen.clickMenu(android.R.id.home);

        // Each way of leaving gets its own TrimScreen on the same clip, because the previous
        // screen is already finishing.
        for (Consumer<TrimScreen> leave : List.of(cancel, back, up)) {
            TrimScreen screen = TrimScreen.open(clip);
            leave.accept(screen);
            TrimScreen.idle(400);
            assertFalse(screen.activity.isFinishing());

            TrimScreen.idle(100);
            assertTrue(screen.activity.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(screen.activity).getResultCode());
        }
    }
}
