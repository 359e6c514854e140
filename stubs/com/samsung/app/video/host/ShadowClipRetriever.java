/*
 * STAND-IN for the phone's frame extraction: a known clip gives a plain frame, of the clip's own
 * size, for any time.
 */
package com.samsung.app.video.host;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@Implements(MediaMetadataRetriever.class)
public class ShadowClipRetriever extends ShadowMediaMetadataRetriever {

    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        String width = extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        if (width == null || height == null) {
            return null;
        }
        Bitmap frame = Bitmap.createBitmap(Integer.parseInt(width), Integer.parseInt(height),
                Bitmap.Config.ARGB_8888);
        // Every frame is one flat colour whatever timeUs and option are, unlike Android's
        // retriever, which decodes the picture near that time.
        frame.eraseColor(Color.rgb(40, 110, 150));
        return frame;
    }
}
