/*
 * Runs one export on a background thread. The constructor takes the transcode element, output path
 * and stabilization flag from VPTrimApp.gExport. run then blocks in the native engine and posts a
 * completed, cancelled or failed message to the export handler. Stop, pause and resume go straight
 * to the engine singleton.
 */
package com.samsung.app.video.export;

import android.content.Context;
import android.os.PowerManager;

import com.samsung.app.video.editor.external.Constants;
import com.samsung.app.video.editor.external.NativeInterface;
import com.samsung.app.video.editor.external.TranscodeElement;
import com.sec.android.app.video.VPTrimApp;

public class ExportThread extends Thread {

    private TranscodeElement mTranscodeElement = null;

    private String fileName = null;

    private boolean mStblzReqd = false;

    public ExportThread() {
        mTranscodeElement = VPTrimApp.gExport.getTranscodeElement();
        fileName = VPTrimApp.gExport.getFileName();
        mStblzReqd = VPTrimApp.gExport.stabilizationRequired();
    }

    @Override
    public void run() {
        PowerManager pm;
        PowerManager.WakeLock wakelock = null;

        try {
            int res;

            pm = (PowerManager) VPTrimApp.gContext.getSystemService(Context.POWER_SERVICE);

            // A bright-screen wake lock keeps the screen and CPU on while the export runs.
            wakelock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "VE Export Thread");
            wakelock.acquire();
            // Sets the full movie duration from the element's total before exporting.
            mTranscodeElement.setFullMovieDuration((int) mTranscodeElement.getTotalDuration());
            res = NativeInterface.getInstance().exportProject(
                    mTranscodeElement, fileName, mStblzReqd);

            // Each outcome is posted with a 10 ms delay; any code other than success or
            // cancellation counts as failure.
            if (res == Constants.VTError.TRANCODER_SUCCESS) {
                VPTrimApp.gExport.getHandler().sendEmptyMessageDelayed(
                        ExportInterface.MSG_EXPORT_COMPLETED, 10);
            } else if (res == Constants.VTError.TRANCODER_OPERATION_CANCELLED) {
                VPTrimApp.gExport.getHandler().sendEmptyMessageDelayed(
                        ExportInterface.MSG_EXPORT_CANCELLED, 10);
            } else {
                VPTrimApp.gExport.getHandler().sendEmptyMessageDelayed(
                        ExportInterface.MSG_EXPORT_FAILED, 10);
            }
        } catch (Exception e) {
            // An exception anywhere in the export is reported as failure as well.
            e.printStackTrace();
            VPTrimApp.gExport.getHandler().sendEmptyMessageDelayed(
                    ExportInterface.MSG_EXPORT_FAILED, 10);
        }

        // Released only if it is still held.
        if (wakelock.isHeld()) {
            wakelock.release();
        }
    }

    public void stopExport() {
        NativeInterface.getInstance().stopExport();
    }

    public void pauseExport() {
        NativeInterface.getInstance().pauseExport();
    }

    public void resumeExport() {
        NativeInterface.getInstance().resumeExport();
    }

    public String getFileName() {
        // Returns the part after the last "/": "/a/b/clip.mp4" gives "clip.mp4", and a name
        // without "/" is returned whole.
        return fileName.substring(fileName.lastIndexOf("/") + 1);
    }

}
