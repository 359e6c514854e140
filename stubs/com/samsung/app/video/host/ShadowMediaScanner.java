/*
 * STAND-IN for the phone's media scanner: Robolectric's MediaScannerConnection.scanFile never
 * calls back, so this one calls back at once with each scanned file's Uri.
 */
package com.samsung.app.video.host;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(MediaScannerConnection.class)
public class ShadowMediaScanner {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            if (callback != null) {
                // Calls back at once with a file Uri, while Android calls back later with a
                // content Uri.
                callback.onScanCompleted(path, Uri.fromFile(new File(path)));
            }
        }
    }
}
