/*
 * STAND-IN for the phone around the app, set up for each run on Robolectric: file descriptors
 * known by their paths, clips known to the media framework (length, size, playback), free space
 * on external storage, the app's two services bound as the system would bind them, and a display
 * that draws a screen's frame (Robolectric lays views out but draws none by itself).
 */
package com.samsung.app.video.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;

import com.samsung.app.video.export.ExportService;
import com.samsung.app.video.resize.ResizeService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.TreeSet;

public final class Device {

    private static final String PACKAGE = "com.samsung.app.video";

    private Device() {
    }

    /** Starts the phone for this run, with plenty of free storage. */
    public static void start() {
        DataSource.setFileDescriptorTransform((fd, offset) -> pathOf(fd));
        setFreeStorage(1L << 30);
        bindService(ExportService.class);
        bindService(ResizeService.class);
    }

    /** Free space on external storage, in bytes. */
    public static void setFreeStorage(long bytes) {
        // All three block counts are equal, so total space equals free space, unlike real storage.
        int blocks = (int) (bytes / 4096);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
    }

    /** Makes a clip known to the media framework: its length in ms, its width and height. */
    public static void addClip(File clip, long durationMs, int width, int height) throws IOException {
        for (String path : new TreeSet<>(List.of(clip.getAbsolutePath(),
                clip.toPath().toRealPath().toString()))) {
            ShadowMediaMetadataRetriever.addMetadata(path,
                    MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
            ShadowMediaMetadataRetriever.addMetadata(path,
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
            ShadowMediaMetadataRetriever.addMetadata(path,
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
            // Registered with a preparation delay of 0, so prepare completes at once, unlike a
            // real MediaPlayer, which takes time to read the file.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
                    new ShadowMediaPlayer.MediaInfo((int) durationMs, 0));
        }
    }

    /**
     * Starts an activity as the system does: one that finishes in onCreate is not started,
     * resumed or shown; a shown one gets its first frame drawn.
     */
    public static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
            // Only this one frame is drawn; a phone's display redraws after every change, whereas
            // here later changes show only when drawScreen or a test draws again.
            drawScreen(controller.get());
        }
        return controller;
    }

    /** Draws the activity's screen as the display would show it now. */
    public static Bitmap drawScreen(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(frame));
        return frame;
    }

    private static String pathOf(FileDescriptor fd) {
        try {
            int number = ReflectionHelpers.getField(fd, "fd");
            return Files.readSymbolicLink(Path.of("/proc/self/fd/" + number)).toString();
        } catch (IOException e) {
            return fd.toString();
        }
    }

    private static void bindService(Class<? extends Service> serviceClass) {
        Intent intent = new Intent().setClassName(PACKAGE, serviceClass.getName());
        Service service = Robolectric.setupService(serviceClass);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(PACKAGE, serviceClass.getName()), service.onBind(intent));
    }
}
