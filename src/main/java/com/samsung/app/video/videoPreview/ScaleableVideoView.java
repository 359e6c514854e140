/*
 * Extends VideoView with only the two-argument constructor that layout inflation calls, passing
 * the context and attributes straight through.
 */
package com.samsung.app.video.videoPreview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The VideoView that VideoFilePreview plays a file through, inflated from videofile_preview.
 */
public class ScaleableVideoView extends VideoView {

    public ScaleableVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
