/*
 * Runs one video resize job in a bound background service and drives its progress dialog and
 * status-bar notification. startResize stores the caller's objects and binds ResizeService. On
 * connection the service thread is started, the notification is built, and MSG_RESIZE_STARTED is
 * posted to ThreadHandler. The handler then polls the size of the output file to update the bar,
 * text and notification until the job stops. MSG_RESIZE_FAILED or MSG_RESIZE_COMPLETED ends the
 * job and unbinds the service; on completion the file is media-scanned and the Adapter gets its
 * content Uri.
 */
package com.samsung.app.video.resize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.app.share.via.external.ShareviaObj;
import com.samsung.app.video.R;
import com.samsung.app.video.common.DialogUtils;
import com.samsung.app.video.common.Utils;
import com.sec.android.app.video.VPTrimApp;

import java.io.File;

public class Resize extends ResizeInterface implements AudioManager.OnAudioFocusChangeListener
                                                                                {
    public static final int           ACTIVITY_PROJECT_LIST = 0;
    public static final int           ACTIVITY_PROJECT_EDIT = 1;
    private final DialogListener      mDlgLstnr             = new DialogListener();
    private final ResizeServiceConnection mConnection               = new ResizeServiceConnection();
    private final ThreadHandler       mHandler              = new ThreadHandler();
    private Adapter                   mAdapter              = null;
    private ShareviaObj               mResObj         = null;
    private Activity                  mActivity             = null;
    private String                    mFileName             = null;
    private IResizeService            mService              = null;
    private AlertDialog               mProgDlg              = null;
    private ProgressBar               mProgView             = null;
    private TextView                  mProgText             = null;
    private File                      expFile;
    /**
     * Cached job state, set to STARTED on connection and to STOPPED on stop, failure or
     * completion; read it through getResizeState, which also corrects it when the service thread
     * has ended.
     */
    private int                       ResizeState           = STATE_RESIZE_STOPPED;

    /**
     * Returns true only when a new job was set going, and false when one is already running or
     * storage is low; the job itself starts later, once the service connection is made.
     */
    public boolean startResize(Activity actvt, ShareviaObj resobj, Adapter adp) {
        boolean value = false;
        if (!isResizeRunning()) {
            // check available storage state
            if (Utils.checkStorage()) {
                // A true result from Utils.checkStorage() is treated as low storage, so a toast is
                // shown and nothing is started.
                VPTrimApp.showToast(R.string.storage_low, -1, 0, 0);
            } else {
                // reset nulls every reference, so it has to run before the new activity, adapter
                // and share object are stored.
                reset();
                mResObj = resobj;
                mAdapter = adp;
                mActivity = actvt;
                // Goes through the DialogListener held by VPTrimApp.gResize, which records the
                // output file name and binds the service.
                VPTrimApp.gResize.getDialogListener().startResize(
                        resobj.getResizeOutputFilename());
                ((AudioManager) VPTrimApp.gContext.getSystemService(Context.AUDIO_SERVICE))
                        .requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                value = true;
            }
        }
        return value;
    }

    /**
     * Asks the service thread to stop, marks the job stopped and removes the notification; the
     * progress poll then ends on its next MSG_RESIZE_UPDATE because the state reads STOPPED.
     */
    public void stopResize() {
        try {
            mService.stopResize();
            setResizeState(STATE_RESIZE_STOPPED);
            mService.cancelNotification();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void setResizeState(int state) {
        ResizeState = state;
    }

    public String getFileName() {
        return mFileName;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * False when no service is bound or its thread is not alive; if the remote call throws, the
     * default of true is returned.
     */
    public boolean isResizeRunning() {
        boolean value = true;
        try {
            if ((mService == null || !mService.isEThreadAlive())) {
                value = false;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Drops the cached state to STATE_RESIZE_STOPPED once the service is gone or its thread has
     * ended, so a job that finished on its own reads as stopped.
     */
    private int getResizeState() {
        try {
            if ((mService == null || !mService.isEThreadAlive())) {
                setResizeState(STATE_RESIZE_STOPPED);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ResizeState;
    }

    public DialogListener getDialogListener() {
        return mDlgLstnr;
    }

    /**
     * Binds with BIND_AUTO_CREATE so the service is created if needed; the job continues in
     * ResizeServiceConnection.onServiceConnected.
     */
    private void initService() {
        Intent i = new Intent();
        i.setClassName("com.samsung.app.video",
                "com.samsung.app.video.resize.ResizeService");
        VPTrimApp.gContext.bindService(i, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbinds only when a service interface was received, since mService stays null until
     * onServiceConnected.
     */
    private void releaseService() {
        if (mService != null) {
            VPTrimApp.gContext.unbindService(mConnection);
        }
    }

    /**
     * Clears the state of any earlier job and makes sure the export directory exists, creating it
     * when the path is missing or is not a directory.
     */
    private void reset() {
        mResObj = null;
        mAdapter = null;
        mFileName = null;
        mService = null;
        mActivity = null;
        String filepath = Utils.EXPORT_PATH;
        File veDir = new File(filepath);
        if (!veDir.exists() || ((veDir.exists()) && !(veDir.isDirectory()))) {
            veDir.mkdirs();
        }
    }

    /**
     * Scans the finished output file so it is indexed, then passes the Uri from the scan to the
     * Adapter as the completed result.
     */
    private void runMediaScanner() {
        final String[] exPath = {
            getFileName()
        };
        MediaScannerConnection.scanFile(mActivity, exPath, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        mAdapter.onResizeCompleted(uri);
                    }
                });
    }

    /**
     * Any of the three loss kinds, including a transient or duckable one, stops a running job;
     * gaining focus does nothing.
     */
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            if (getResizeState() == STATE_RESIZE_STARTED) {
                stopResize();
            }
        }
    }

   /**
    * Percent from the output file's current size: bytes are first truncated to KB, then times 100
    * over getOutputFileSize(). For example 2,048,000 bytes with getOutputFileSize() returning 4000
    * gives 2000 * 100 / 4000 = 50. Returns 0 until the file exists.
    */
   public int getResizeProgress() {
        if (expFile == null) {
            expFile = new File(mFileName);
        }
        return (expFile != null && expFile.exists() && expFile.isFile()) ? (int) ((expFile.length()
                / 1024 * 100) / mResObj.getOutputFileSize())
                : 0;
    }
   
   /**
    * Points the progress poll at the given file and sends the first MSG_RESIZE_UPDATE.
    */
   public void initResizeProgress(String filename){
       expFile = new File(filename);
       mHandler.sendEmptyMessage(MSG_RESIZE_UPDATE);
   }

    /**
     * Removes the notification only when the job has already stopped, so tapping it during a
     * resize leaves it in place.
     */
    public void onNotificationClick() {
        if (getResizeState() == STATE_RESIZE_STOPPED) {
            if (mService != null) {
                try {
                    mService.cancelNotification();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public ShareviaObj getResizeObject() {
        return mResObj;
    }

    /**
     * Runs the job's life cycle on the thread that created it; mProgress holds the last percentage
     * read from the output file.
     */
    class ThreadHandler extends Handler {
        int       mProgress           = 0;

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESIZE_STARTED:
                    // Keeps the dialog from the Adapter; a null dialog stops the poll loop in
                    // MSG_RESIZE_UPDATE.
                    mProgDlg = mAdapter.getProgressDialog();
                    initResizeProgress(mFileName);
                    mProgress = 0;
                    break;
                case MSG_RESIZE_UPDATE:
                    // Removing queued updates before reposting keeps at most one MSG_RESIZE_UPDATE
                    // waiting, so the poll does not multiply.
                    removeMessages(MSG_RESIZE_UPDATE);
                    mProgress = getResizeProgress();
                    // Polling stops once progress passes 98, the dialog is gone or the job is
                    // stopped. The bar then keeps its last value until MSG_RESIZE_COMPLETED.
                    if (mProgDlg != null && mProgress <= 98
                            && getResizeState() != STATE_RESIZE_STOPPED) {
                        sendEmptyMessage(MSG_RESIZE_UPDATE);
                        mProgView.setProgress(mProgress);
                        mProgText.setText(mProgress + "%");
                        try {
                            mService.updateNotification(mProgress, getResizeState());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case MSG_RESIZE_FAILED:
                    // Failure closes the dialog, unbinds, shows a toast, ends polling, marks the
                    // job stopped and tells the Adapter.
                    mActivity.removeDialog(DialogUtils.DIALOG_RESIZE_PROGRESS);
                    releaseService();
                    Utils.showToast(mActivity, R.string.toast_fail_trim,
                            -1, 0, 0);
                    removeMessages(MSG_RESIZE_UPDATE);
                    setResizeState(STATE_RESIZE_STOPPED);
                    mProgress = 0;
                    mAdapter.onResizeFailed();
                    try {
                        mService.cancelNotification();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_RESIZE_COMPLETED:
                    // The scan is started first and reports to the Adapter on its own callback;
                    // the remaining steps close the dialog and end the job just as failure does.
                    runMediaScanner();
                    mActivity.removeDialog(DialogUtils.DIALOG_RESIZE_PROGRESS);
                    releaseService();
                    removeMessages(MSG_RESIZE_UPDATE);
                    setResizeState(STATE_RESIZE_STOPPED);
                    mProgress = 0;
                    try {
                        mService.cancelNotification();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Receives the progress dialog's events: the output file name when a job starts, the views to
     * update, and a cancel from the user.
     */
    class DialogListener extends DialogUtils.DialogListener {

        @Override
        public void startResize(String filename) {
            // Must be set before binding, since MSG_RESIZE_STARTED later opens this file name for
            // polling.
            mFileName = filename;
            initService();
        }

        @Override
        public void onResizeProgressCreated(ProgressBar prog, TextView progText) {
            // The poll in MSG_RESIZE_UPDATE writes to these views, so they must be set before the
            // first update is handled.
            mProgView = prog;
            mProgText = progText;
        }

        @Override
        public void onResizeProgressCancelled() {
            // The progress dialog is dismissed before the service is told to stop.
            mActivity.removeDialog(DialogUtils.DIALOG_RESIZE_PROGRESS);
            stopResize();
        }
    }

    /**
     * Connection callbacks for the bound ResizeService; the job only really begins in
     * onServiceConnected.
     */
    class ResizeServiceConnection implements ServiceConnection {

        /**
         * The order matters. initNotification reads the thread's file name, so startResize must
         * come first. MSG_RESIZE_STARTED follows 10 ms later, then the progress dialog is shown.
         */
        public void onServiceConnected(ComponentName name, IBinder boundService) {
            try {
                mService = IResizeService.Stub.asInterface(boundService);
                mService.startResize();
                setResizeState(STATE_RESIZE_STARTED);
                mService.initNotification();
                mHandler.sendEmptyMessageDelayed(MSG_RESIZE_STARTED, 10);
                mAdapter.onResizeStarted();
                mActivity.showDialog(DialogUtils.DIALOG_RESIZE_PROGRESS);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            // Dropping the interface makes isResizeRunning and getResizeState report the job as
            // stopped.
            mService = null;
        }
    }

}
