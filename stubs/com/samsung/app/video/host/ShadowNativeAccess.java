/*
 * STAND-IN for the media converter behind NativeAccess (its libraries cannot be loaded here). A
 * Robolectric shadow: analysis answers how much of a clip fits a size limit, and processing
 * writes that window's share of the input, capped at the limit.
 */
package com.samsung.app.video.host;

import android.media.MediaMetadataRetriever;

import com.samsung.app.share.via.external.NativeAccess;
import com.samsung.app.share.via.external.ShareviaObj;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;

@Implements(NativeAccess.class)
public class ShadowNativeAccess {

    private static volatile boolean stopRequested;

    /** No libraries to load. */
    @Implementation
    protected void __constructor__() {
    }

    /**
     * The milliseconds of the clip that fit outputSizeKb: its length times the limit over the
     * file's size.
     */
    @Implementation
    protected int getInputParamerterAnalysis(String fileName, int outputSizeKb, int width,
            int height, int selection) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(fileName);
        long duration = Long.parseLong(
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        return (int) (duration * outputSizeKb * 1024 / new File(fileName).length());
    }

    /** 1 once the window is written, 0 on failure or when stopped. */
    @Implementation
    protected int startProcessing(ShareviaObj o) {
        try {
            File input = new File(o.getResizeInputFilename());
            long length = input.length();
            long from = length * o.getResizeStartTime() / o.getResizeDuration();
            long to = length * o.getResizeEndTime() / o.getResizeDuration();
            to = Math.min(to, from + o.getResizemaxSize() * 1024L);
            boolean done = input.canRead() && ShadowNativeInterface.copyPart(input,
                    new File(o.getResizeOutputFilename()), from, to, () -> stopRequested);
            return done ? 1 : 0;
        } catch (IOException e) {
            return 0;
        } finally {
            stopRequested = false;
        }
    }

    @Implementation
    protected int stopProcessing() {
        stopRequested = true;
        return 0;
    }
}
