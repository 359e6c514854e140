/*
 * STAND-IN for the native video engine behind NativeInterface (its libraries cannot be had
 * here). A Robolectric shadow: the natives that the trim jobs reach do plain work in Java, and
 * the others keep Robolectric's default answers (0, null, false).
 */
package com.samsung.app.video.host;

import com.samsung.app.video.editor.external.Element;
import com.samsung.app.video.editor.external.NativeInterface;
import com.samsung.app.video.editor.external.TranscodeElement;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

@Implements(NativeInterface.class)
public class ShadowNativeInterface {

    private static final int EXPORT_DONE = 1;
    private static final int EXPORT_STOPPED = 28;
    private static final int EXPORT_FAILED = 0;

    private static volatile boolean exportStopRequested;

    /** The engine libraries are not loaded: nothing to pick. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /** A file the engine can open: readable and not empty. */
    @Implementation
    protected int GetCodecFileProperties(String filename) {
        File file = new File(filename);
        return file.canRead() && file.length() > 0 ? 1 : 0;
    }

    /**
     * Writes element 0's part of its input (its start to end share of the bytes) to outFileName.
     */
    @Implementation
    protected int VEEdit(TranscodeElement transcodeElement, String outFileName,
            boolean isStabRequired, int engineSpecialMode) {
        ReflectionHelpers.callStaticMethod(NativeInterface.class, "onExportStarted");
        try {
            Element element = transcodeElement.getElement(0);
            File input = new File(element.getFilePath());
            long length = input.length();
            long from = length * element.getStartTime() / element.getDuration();
            long to = length * element.getEndTime() / element.getDuration();
            boolean done = copyPart(input, new File(outFileName), from, to,
                    () -> exportStopRequested);
            return done ? EXPORT_DONE : EXPORT_STOPPED;
        } catch (IOException e) {
            return EXPORT_FAILED;
        } finally {
            exportStopRequested = false;
        }
    }

    @Implementation
    protected void StopVEEditExportFunction() {
        exportStopRequested = true;
    }

    /**
     * Copies bytes from to to of input into output in twenty steps, as an encoder writes its
     * output over time. Returns false as soon as stopped says so.
     */
    static boolean copyPart(File input, File output, long from, long to, BooleanSupplier stopped)
            throws IOException {
        try (InputStream in = new FileInputStream(input);
                OutputStream out = new FileOutputStream(output)) {
            in.skipNBytes(from);
            long step = Math.max(1, (to - from) / 20);
            for (long left = to - from; left > 0; left -= step) {
                if (stopped.getAsBoolean()) {
                    return false;
                }
                out.write(in.readNBytes((int) Math.min(step, left)));
                out.flush();
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return false;
                }
            }
        }
        return !stopped.getAsBoolean();
    }
}
