package com.samsung.app.video.export;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Handler;

import com.samsung.app.video.common.DialogUtils;
import com.samsung.app.video.editor.external.TranscodeElement;

/**
 * This API for Transcoding. It is responsible for: 
 * 1. Initiate the Export Service to run the Export Process
 * 2. Show progress dialog while exporting
 * 3. Call Native Interface to do Transcoding
 * 4. Request Media Scanner to scan the exported file
 * 5. Return the Media Scanner data Uri to Client (Activity who calls this API)
 */

public abstract class ExportInterface {

    /* Export thread state variable */
    public static final int STATE_EXPORT_STOPPED = 0;

    /**
     * Export also reports STOPPED whenever the service or its thread is gone, whatever value was
     * last set.
     */
    public static final int STATE_EXPORT_STARTED = 1;

    /* User defined Handler Messages for Export progress */
    public static final int MSG_EXPORT_FAILED = 0;

    /**
     * These are Message.what codes for getHandler(). They overlap the state values numerically, so
     * a state must never be compared with a message code. ExportThread posts completed, cancelled
     * or failed 10 ms after the engine returns.
     */
    public static final int MSG_EXPORT_COMPLETED = 1;

    /**
     * Posted when the engine returns TRANCODER_OPERATION_CANCELLED.
     */
    public static final int MSG_EXPORT_CANCELLED = 2;

    /**
     * Until this is handled, no progress dialog is known and no size estimate exists, so an
     * earlier update message polls only once.
     */
    public static final int MSG_EXPORT_STARTED = 3;

    /**
     * While an export runs, the handler re-posts this to itself to keep polling the file size.
     */
    public static final int MSG_EXPORT_UPDATE = 4;

    /**
     * Receiver of export callbacks; activity specific work
     * should get done in these methods
     */
    public static abstract class Adapter {
        /**
         * Called when Export is started, before the progress
         * dialog gets shown
         */
        public void onExportStarted() {

        }

        /**
         * Called when Export gets dropped
         */
        public void onExportDropped() {

        }

        /**
         * Called when Export is Stopped, after the cancel toast
         * is shown
         */
        public void onExportStopped() {

        }

        /**
         * Called when Export is Failed, after the failure toast
         * is shown
         */
        public void onExportFailed() {

        }

        /**
         * Called when Export is completed and the Media Scanner has
         * scanned the file
         * 
         * @param pathUri: Data Uri of Media Scanner
         */
        public void onExportCompleted(Uri pathUri) {

        }

        /**
         * @return whether the export is for sharing via call
         */
        public abstract boolean isShareViaCall();

        /**
         * Called by API for Export Progress Bar updating
         *
         * @return progress dialog object of client Activity
         */
        public abstract AlertDialog getProgressDialog();
    }

    /**
     * Starts the Export of Transcode Object with Progress Bar shown
     * If Export is already running or Storage is low, will return false
     *
     * @param activity        Activity who called this API
     * @param trans            Transcode Object to trans code
     * @param adapter        Receiver of export callbacks
     * @return successful    whether Export has began or not
     */
    public abstract boolean startExport(Activity activity, TranscodeElement trans, Adapter adapter);

    /**
     * Stops the Export if it is already running
     */
    public abstract void stopExport();

    /**
     * @return the current running Transcode object
     */
    public abstract TranscodeElement getTranscodeElement();

    /**
     * @return filename with path of current running export
     */
    public abstract String getFileName();

    /**
     * @return default Handler who receives
     * - Progress updates
     * - Export Completed, Cancelled or Failed Messages!
     */
    public abstract Handler getHandler();

    /**
     * @return true: if the Export is Running!
     * @return false: if the Export is either Cancelled or Failed or Completed!
     */
    public abstract boolean isExportRunning();

    /**
     * Method called when Export Notification is Clicked
     */
    public abstract void onNotificationClick();

    /**
     * @return true: if the Export is Exporting with Stabilization
     * @return false: if the Export is Exporting without Stabilization!
     */
    public abstract boolean stabilizationRequired();

    /**
     * This method returns a listener object, which should be triggered when user enters
     * export settings or cancels the progress dialog
     */
    public abstract DialogUtils.DialogListener getDialogListener();
}
