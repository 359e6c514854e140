/*
 * STAND-IN for the app that opens the trim screen (a gallery, a messaging app). Run it with
 *   mvn test -Dtest=TrimLauncher -Dvideo=clip.mp4 [-Dsize=KB -Dwidth=W -Dheight=H]
 * It reads the clip's length, width and height from the MP4 file (a file where they cannot be
 * read is handed over as it is, for the screen's own check), starts TrimActivity with
 * "uri" (and the share-via extras when -Dsize is given), lets the screen settle, prints what
 * the screen shows and writes a screenshot to target/trim-screen.png (or -Dscreenshot=FILE).
 */
package com.samsung.app.video.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Metadata;
import com.drew.metadata.mp4.Mp4Directory;
import com.drew.metadata.mp4.media.Mp4VideoDirectory;
import com.samsung.app.video.R;
import com.samsung.app.video.trimactivity.TrimActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrimLauncher {

    @Test
    public void open() throws Exception {
        File clip = new File(System.getProperty("video", "")).getAbsoluteFile();
        long durationMs = -1;
        Device.start();
        try {
            Metadata metadata = ImageMetadataReader.readMetadata(clip);
            Mp4Directory movie = metadata.getFirstDirectoryOfType(Mp4Directory.class);
            Mp4VideoDirectory video = metadata.getFirstDirectoryOfType(Mp4VideoDirectory.class);
            durationMs = movie.getLong(Mp4Directory.TAG_DURATION) * 1000
                    / movie.getLong(Mp4Directory.TAG_TIME_SCALE);
            Device.addClip(clip, durationMs, video.getInt(Mp4VideoDirectory.TAG_WIDTH),
                    video.getInt(Mp4VideoDirectory.TAG_HEIGHT));
        } catch (Exception unreadable) {
            // a calling app hands over whatever Uri it has: the screen's own check answers
        }

        Intent intent = new Intent().putExtra("uri", Uri.fromFile(clip));
        if (System.getProperty("size") != null) {
            intent.putExtra("VIDEO_OUTPUT_SIZE", Long.parseLong(System.getProperty("size")));
            intent.putExtra("VIDEO_OUTPUT_WIDTH", Integer.getInteger("width", 176));
            intent.putExtra("VIDEO_OUTPUT_HEIGHT", Integer.getInteger("height", 144));
        }
        Activity activity = Device.launch(TrimActivity.class, intent).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        System.out.println("clip: " + clip
                + (durationMs < 0 ? " (not a readable MP4)" : " (" + durationMs + " ms)"));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("screen closed: " + activity.isFinishing());
        if (activity.isFinishing()) {
            return;
        }
        System.out.println("labels: "
                + ((TextView) activity.findViewById(R.id.leftTime)).getText() + "  "
                + ((TextView) activity.findViewById(R.id.rightTime)).getText());
        Device.drawScreen(activity); // the display draws again once the thumbnails are in
        Bitmap shot = Device.drawScreen(activity);
        File out = new File(System.getProperty("screenshot", "target/trim-screen.png"));
        try (OutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }
}
