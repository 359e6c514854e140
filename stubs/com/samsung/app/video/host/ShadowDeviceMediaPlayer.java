/*
 * STAND-IN for the phone's media player: Robolectric's MediaPlayer lands a seek only after a
 * posted event, so a start right after a seek still ends where the old position would have. Here
 * a seek lands at once, as a phone's player plays on from where it was sent.
 */
package com.samsung.app.video.host;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

@Implements(MediaPlayer.class)
public class ShadowDeviceMediaPlayer extends ShadowMediaPlayer {

    @Implementation
    @Override
    protected void seekTo(long msec, int mode) {
        setSeekDelay(-1);
        super.seekTo(msec, mode);
        // Seek completion is reported inside seekTo here; Android's MediaPlayer seeks
        // asynchronously and reports it later.
        if (getPendingSeek() >= 0) {
            invokeSeekCompleteListener();
        }
    }
}
