/*
 * Drives one video export from the UI side. startExport checks storage, resets state, records the
 * request and calls onExportSettingsEntered on VPTrimApp.gExport's dialog listener, which builds
 * the output name and binds ExportService. When the binding arrives, the service thread is
 * started, the state becomes STARTED, and the adapter and progress dialog are set up.
 * ThreadHandler then handles the start message, the self-repeating updates and the terminal
 * messages, and draws progress from the size of the growing output file against an estimate.
 * exportState, mService, mFileName and the progress views are shared by these steps, so
 * startExport has to run before any handler message or dialog callback uses them.
 */
package com.samsung.app.video.export;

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

import com.samsung.app.video.R;
import com.samsung.app.video.common.DialogUtils;
import com.samsung.app.video.common.Utils;
import com.samsung.app.video.editor.external.NativeInterface;
import com.samsung.app.video.editor.external.TranscodeElement;
import com.samsung.app.video.trimactivity.TrimActivity;
import com.sec.android.app.video.VPTrimApp;

import java.io.File;

public class Export extends ExportInterface implements AudioManager.OnAudioFocusChangeListener {

    /* Activities who can use this API */
    public static final int ACTIVITY_PROJECT_LIST = 0;

    public static final int ACTIVITY_PROJECT_EDIT = 1;

    /* Callback methods and other communication stuff */
    private final DialogListener mDlgLstnr = new DialogListener();

    private final ExportServiceConnection mConnection = new ExportServiceConnection();

    /**
     * Created with no Looper argument, so it handles messages on the thread that constructed this
     * Export.
     */
    private final ThreadHandler mHandler = new ThreadHandler();

    /* Receiver of Callback from this class */
    private Adapter mAdapter = null;

    /* Miscellaneous */
    private TranscodeElement mTrans = null;

    private Activity mActivity = null;

    private String mFileName = null;

    private boolean mStblzReqd = false;

    /**
     * Stays null until onServiceConnected stores the binder, and goes back to null on disconnect
     * or reset.
     */
    private IExportService mService = null;

    private AlertDialog mProgDlg = null;

    private ProgressBar mProgView = null;

    private TextView mProgText = null;

    /* Export state variable */
    private int exportState = STATE_EXPORT_STOPPED;

    /* Progress calculation data */
    private float estimatedSize;

    private File expFile;

    /**
     * The engine's start callback posts the first MSG_EXPORT_UPDATE, and that update then keeps
     * posting itself.
     */
    private NativeInterface.exportStateListener mEngineListener = new NativeInterface.exportStateListener() {

        @Override
        public void onExportStarted() {
            mHandler.sendEmptyMessage(MSG_EXPORT_UPDATE);
        }
    };

    @Override
    public boolean startExport(Activity activity, TranscodeElement trans, Adapter adapter) {
        boolean res = false;

        // Returns false when the service thread is still alive or when Utils.checkStorage reports
        // low storage.
        if (!isExportRunning()) {
            if (Utils.checkStorage()) {
                VPTrimApp.showToast(R.string.storage_low, -1, 0, 0);
            } else {
                // Clears the previous request before storing the new one, and creates the output
                // directory if needed.
                reset();
                mTrans = trans;
                mAdapter = adapter;
                mActivity = activity;

                // The listener builds the output file name and binds the service; the export
                // thread reads that name when it is created.
                VPTrimApp.gExport.getDialogListener().onExportSettingsEntered(
                        trans.getProjectName(activity));
                // Registers the engine start callback, then requests audio focus for this object
                // so that losing focus can stop a running export.
                NativeInterface.getInstance().setExportStateListener(mEngineListener);
                ((AudioManager) VPTrimApp.gContext.getSystemService(Context.AUDIO_SERVICE))
                        .requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                res = true;
            }
        }

        return res;
    }

    @Override
    public void stopExport() {
        try {
            // Asks the engine to stop through the service; the terminal message comes later from
            // the thread. The state is set to STOPPED at once, which ends the update loop.
            mService.stopExport();
            setExportState(STATE_EXPORT_STOPPED);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void setExportState(int state) {
        this.exportState = state;
    }

    @Override
    public TranscodeElement getTranscodeElement() {
        return mTrans;
    }

    @Override
    public String getFileName() {
        return mFileName;
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public boolean isExportRunning() {
        // Starts as true, so a RemoteException from the liveness query reports the export as still
        // running.
        boolean res = true;

        try {
            if ((mService == null) || (!mService.isEThreadAlive())) {
                res = false;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return res;
    }

    private int getExportState() {
        try {
            // Whenever the service is unbound or its thread has ended, the cached state is forced
            // to STOPPED before it is returned.
            if ((mService == null) || (!mService.isEThreadAlive())) {
                setExportState(STATE_EXPORT_STOPPED);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return exportState;
    }

    @Override
    public void onNotificationClick() {
    }

    @Override
    public DialogListener getDialogListener() {
        return mDlgLstnr;
    }

    private void initService() {
        Intent intent = new Intent();

        // Binds to an explicit component; BIND_AUTO_CREATE creates the service if needed, and
        // onServiceConnected then starts the export.
        intent.setClassName("com.samsung.app.video", "com.samsung.app.video.export.ExportService");
        VPTrimApp.gContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    private void releaseService() {
        // Unbinds only while a binder is held.
        if (mService != null) {
            VPTrimApp.gContext.unbindService(mConnection);
        }
    }

    private void reset() {
        mTrans = null;
        mAdapter = null;
        mFileName = null;
        mService = null;
        mActivity = null;
        NativeInterface.getInstance().setStackStateListener(null);
        // Creates the output directory, including any missing parents, when it is absent or is not
        // a directory.
        String filepath = TrimActivity.OUTPUT_PATH;
        File veDir = new File(filepath);
        if (!veDir.exists() || !veDir.isDirectory()) {
            veDir.mkdirs();
        }
    }

    private void runMediaScanner() {
        final String[] exPath = {
                getFileName()
        };

        // Scans the finished file; the adapter receives onExportCompleted with the scanned Uri
        // only when the scan reports completion.
        MediaScannerConnection.scanFile(mActivity, exPath, null,
                new MediaScannerConnection.OnScanCompletedListener() {

                    public void onScanCompleted(String path, Uri uri) {
                        mAdapter.onExportCompleted(uri);
                    }
                });
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Any kind of focus loss stops the export, but only while it is in the STARTED
                // state.
                if (getExportState() == STATE_EXPORT_STARTED) {
                    stopExport();
                }
                break;
        }
    }

    public int getExportProgress() {
        long currentSize;
        int progress = 0;

        // expFile is normally set by initExportProgress; otherwise it falls back to mFileName.
        if (expFile == null) {
            expFile = new File(mFileName);
        }

        // An estimate below 1 byte counts as zero and gives progress 0, which avoids dividing by
        // zero. For example, an estimate of 10,000,000 bytes with 2,500,000 bytes written gives
        // 25. The result is not capped, so a file larger than the estimate gives more than 100.
        if (((int) estimatedSize != 0) && (expFile != null)
                && (expFile.exists()) && (expFile.isFile())) {
            currentSize = expFile.length();
            progress = (int) ((100 * currentSize) / estimatedSize);
        }

        return progress;
    }

    public void initExportProgress(String filename) {
        float ratio;
        long newTime;
        File inputFile;

        expFile = new File(filename);

        // Estimates the output size from the first element only, as its trimmed length times the
        // source file's bytes per unit of duration. For example, a 60,000,000-byte file of
        // duration 60,000 gives a ratio of 1,000, and trimming from 20,000 to 30,000 gives an
        // estimate of 10,000,000.
        newTime = mTrans.getElement(0).getEndTime() - mTrans.getElement(0).getStartTime();
        inputFile = new File(mTrans.getElement(0).getFilePath());
        ratio = (float) inputFile.length() / (float) mTrans.getElement(0).getDuration();
        estimatedSize = newTime * ratio;
    }

    /**
     * Order: start the thread, mark STARTED, schedule MSG_EXPORT_STARTED, let the adapter prepare,
     * then show the progress dialog.
     */
    class ExportServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName className, IBinder boundService) {
            try {
                mService = IExportService.Stub.asInterface(boundService);

                /* Request Service to Start the Thread */
                mService.startExport();

                // If startExport throws, the state change, the start message, the adapter call and
                // the dialog are all skipped.
                setExportState(STATE_EXPORT_STARTED);

                /* Request Handler to start Progress Updating */
                mHandler.sendEmptyMessageDelayed(MSG_EXPORT_STARTED, 10);

                /* Request Activity to do its work before display Dialog */
                mAdapter.onExportStarted();

                /* Request Activity to put up a Dialog (Progress) */
                mActivity.showDialog(DialogUtils.DIALOG_EXPORT_PROGRESS);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // With mService null, isExportRunning and getExportState both report stopped.
            mService = null;
        }
    };

    /**
     * Every terminal message removes the progress dialog, unbinds, drops pending updates, and
     * resets the state and progress.
     */
    class ThreadHandler extends Handler {
        /**
         * Holds the last computed percentage; every terminal message resets it to 0.
         */
        int mProgress = 0;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_EXPORT_FAILED:
                    /* Request Activity to Remove the Dialog */
                    mActivity.removeDialog(DialogUtils.DIALOG_EXPORT_PROGRESS);

                    releaseService();

                    Utils.showToast(mActivity, R.string.toast_fail_trim, -1, 0, 0);

                    removeMessages(MSG_EXPORT_UPDATE);

                    setExportState(STATE_EXPORT_STOPPED);

                    mProgress = 0;

                    mAdapter.onExportFailed();
                    break;

                case MSG_EXPORT_COMPLETED:
                    // Completion shows no toast and calls no adapter method here; the adapter
                    // hears of it from the scan callback.
                    runMediaScanner();
                    mActivity.removeDialog(DialogUtils.DIALOG_EXPORT_PROGRESS);

                    releaseService();

                    removeMessages(MSG_EXPORT_UPDATE);

                    setExportState(STATE_EXPORT_STOPPED);

                    mProgress = 0;
                    break;

                case MSG_EXPORT_CANCELLED:
                    mActivity.removeDialog(DialogUtils.DIALOG_EXPORT_PROGRESS);

                    releaseService();

                    Utils.showToast(mActivity, R.string.toast_cancel_trim, -1, 0, 0);

                    removeMessages(MSG_EXPORT_UPDATE);

                    setExportState(STATE_EXPORT_STOPPED);

                    mProgress = 0;

                    mAdapter.onExportStopped();
                    break;

                // Takes the adapter's progress dialog; if it is null, updates are never drawn and
                // the loop ends on its first pass.
                case MSG_EXPORT_STARTED:
                    /* Get a Dialog Handle */
                    mProgDlg = mAdapter.getProgressDialog();

                    // Sets expFile and the size estimate from mFileName and the first transcode
                    // element.
                    initExportProgress(mFileName);
                    mProgress = 0;

                    break;

                // Drops any queued update first so that only one is pending at a time.
                case MSG_EXPORT_UPDATE:
                    /* Update the Progress */
                    removeMessages(MSG_EXPORT_UPDATE);
                    mProgress = getExportProgress();
                    // Posts itself again with no delay while progress is at most 98 and the export
                    // is not stopped. Past 98 the polling ends and the bar keeps its last value:
                    // 98 is drawn and polled again, but 99 is not drawn.
                    if ((mProgDlg != null) && (mProgress <= 98)
                            && (getExportState() != STATE_EXPORT_STOPPED)) {
                        sendEmptyMessage(MSG_EXPORT_UPDATE);
                        mProgView.setProgress(mProgress);
                        mProgText.setText(mProgress + "%");
                    }
                    break;
            }
        }
    };

    class DialogListener extends DialogUtils.DialogListener {

        @Override
        public void onExportSettingsEntered(String fileName) {
            // Every export started here uses resolution value 0 and stabilization.
            mTrans.setResolutionEnumValue(0);
            mStblzReqd = true;

            // For the name "clip" the output is OUTPUT_PATH + "clip.mp4". OUTPUT_PATH is joined
            // directly, so it has to end with a separator for the file to land inside that
            // directory.
            mFileName = TrimActivity.OUTPUT_PATH + fileName + ".mp4";

            initService();
        }

        @Override
        public void onExportProgressCreated(ProgressBar prog, TextView progText) {
            // Stored for MSG_EXPORT_UPDATE, which writes both the bar and the percent text.
            mProgView = prog;
            mProgText = progText;
        }

        @Override
        public void onExportProgressCancelled() {
            // Removes the dialog before stopping; the thread's terminal message arrives
            // afterwards.
            mActivity.removeDialog(DialogUtils.DIALOG_EXPORT_PROGRESS);
            stopExport();
        }
    };

    @Override
    public boolean stabilizationRequired() {
        return mStblzReqd;
    };
}
