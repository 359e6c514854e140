/*
 * Runs one native resize job on a background thread while a screen-bright wake lock is held, then
 * posts a completed or failed message to the global resize handler. The job object and file path
 * are read from VPTrimApp.gResize when the thread object is constructed, so that instance must be
 * set up first.
 */
package com.samsung.app.video.resize;

import android.content.Context;
import android.os.PowerManager;

import com.samsung.app.share.via.external.NativeAccess;
import com.samsung.app.share.via.external.ShareviaObj;
import com.sec.android.app.video.VPTrimApp;

public class ResizeThread extends Thread {
    
    private ShareviaObj mResizeObj = VPTrimApp.gResize.getResizeObject();
    private PowerManager.WakeLock wakelock;
    private String fileName = VPTrimApp.gResize.getFileName();
    
    public void run() {
        try {
            wakelock = ((PowerManager) VPTrimApp.gContext.getSystemService(Context.POWER_SERVICE)).newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "VE Export Thread");
            wakelock.acquire();
            int returnVal = NativeAccess.getInstance().startProcessing(mResizeObj);
            // A return of 1 means completed; anything else, or an exception, reports failure.
            if (returnVal == 1)
                VPTrimApp.gResize.getHandler().sendEmptyMessageDelayed(ResizeInterface.MSG_RESIZE_COMPLETED, 10);
            else 
                VPTrimApp.gResize.getHandler().sendEmptyMessageDelayed(ResizeInterface.MSG_RESIZE_FAILED, 10);
        } catch (Exception ex) {
            ex.printStackTrace();
            VPTrimApp.gResize.getHandler().sendEmptyMessageDelayed(ResizeInterface.MSG_RESIZE_FAILED, 10);
        }
        // Reached after both success and failure, so the lock is released either way.
        if (wakelock != null && wakelock.isHeld())
            wakelock.release();
    }

    public void stopResize() {
        NativeAccess.getInstance().stopProcessing();
    }
    
    public void releaseWakelock() {
        if (wakelock != null && wakelock.isHeld()) {
            wakelock.release();
            // Clearing the field makes a later check in run skip the release.
            wakelock = null;
        }
    }
    
    public String getFileName() {
        // Keeps the text after the last slash, so "/a/b/clip.mp4" gives "clip.mp4"; with no slash,
        // lastIndexOf returns -1 and the whole name is returned.
        return fileName.substring(fileName.lastIndexOf("/") + 1);
    }
    
}
