/*
 * STAND-IN for the phone's video output: Robolectric's own VideoView shadow only records calls,
 * so this one lets VideoView run for real on Robolectric's MediaPlayer, and gives it its surface
 * when it is attached to a window, as a phone does.
 */
package com.samsung.app.video.host;

import android.view.SurfaceHolder;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

@Implements(VideoView.class)
public class ShadowDeviceVideoView extends ShadowSurfaceView {

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        FakeSurfaceHolder holder = getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            // Only surfaceCreated is sent here, while Android follows it with surfaceChanged.
            callback.surfaceCreated(holder);
        }
    }
}
