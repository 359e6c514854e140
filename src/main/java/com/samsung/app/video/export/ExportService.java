/*
 * A bound service that runs the export on an ExportThread and shows its progress in a status-bar
 * notification. Each binding gets a new binder, and its methods share the service's eThread,
 * notification and nManager fields. startExport creates the thread, and the control calls reach
 * the thread only once it exists. initNotification must follow startExport and come before
 * updateNotification: it reads the thread's file name and creates the notification and manager
 * that the later calls use.
 */
package com.samsung.app.video.export;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.widget.RemoteViews;

import com.samsung.app.video.R;
import com.samsung.app.video.trimactivity.TrimActivity;

public class ExportService extends Service {
    /**
     * Created by initNotification and reused by every update.
     */
    private Notification notification;

    private NotificationManager nManager;

    /**
     * One id serves every export notification, so notify replaces the previous progress and cancel
     * removes it.
     */
    protected int EXPORT_NOTFICATION_ID = 0;

    private PendingIntent pIntent;

    private ExportThread eThread = null;

    @Override
    public IExportService.Stub onBind(Intent intent) {
        return new IExportService.Stub() {

            @Override
            public void startExport() throws RemoteException {
                // Each call starts a new thread and replaces the reference, so the control and
                // liveness calls act on the newest thread.
                eThread = new ExportThread();
                eThread.start();
            }

            @Override
            public void stopExport() throws RemoteException {
                if (eThread != null) {
                    eThread.stopExport();
                }
            }

            @Override
            public void pauseExport() throws RemoteException {
                if (eThread != null) {
                    eThread.pauseExport();
                }
            }

            @Override
            public void resumeExport() throws RemoteException {
                if (eThread != null) {
                    eThread.resumeExport();
                }
            }

            @Override
            public boolean isEThreadAlive() throws RemoteException {
                boolean isAlive = false;

                // False both before any start and after the thread's run has ended.
                if ((eThread != null) && (eThread.isAlive())) {
                    isAlive = true;
                }

                return isAlive;
            }

            @Override
            public void initNotification() throws RemoteException {
                nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                notification = new Notification(R.drawable.videomaker_header_icon_video_press,
                        getString(R.string.trimming), System.currentTimeMillis());

                // Tapping the notification opens TrimActivity with "fromNotification" set to true.
                // FLAG_UPDATE_CURRENT refreshes the extras of a matching pending intent instead of
                // creating a new one.
                Intent notificationIntent = new Intent(ExportService.this,
                        TrimActivity.class);
                notificationIntent.putExtra("fromNotification", true);
                pIntent = PendingIntent.getActivity(ExportService.this, 0,
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                RemoteViews contentView = new RemoteViews(getPackageName(),
                        R.layout.notification_layout);

                contentView.setImageViewResource(R.id.status_icon,
                        R.drawable.videomaker_header_icon_video_press);
                contentView.setTextViewText(R.id.status_text, getString(R.string.trimming));
                contentView.setTextViewText(R.id.export_filename, eThread.getFileName());
                // The bar starts at 0 of 100 and is not indeterminate.
                contentView.setProgressBar(R.id.status_progress, 100, 0, false);

                notification.contentView = contentView;
                notification.contentIntent = pIntent;
                // FLAG_NO_CLEAR keeps the notification in place when the user clears all
                // notifications.
                notification.flags |= Notification.FLAG_NO_CLEAR;
            }

            @Override
            public void updateNotification(int progress, int state)
                    throws RemoteException {
                // The text and the bar show the same progress.
                if (state == Export.STATE_EXPORT_STARTED) {
                    // For example, progress 40 shows the trimming text, two spaces and "40%", and
                    // sets the bar to 40 of 100.
                    notification.contentView.setTextViewText(R.id.status_text,
                            getString(R.string.trimming) + "  " + progress + "%");
                } else if (state == Export.STATE_EXPORT_STOPPED) {
                    // A stopped state removes the notification and skips the redraw; any other
                    // state only moves the bar.
                    nManager.cancel(EXPORT_NOTFICATION_ID);
                    return;
                }

                notification.contentView.setProgressBar(R.id.status_progress,
                        100, progress, false);
                nManager.notify(EXPORT_NOTFICATION_ID, notification);
            }

            @Override
            public void cancelNotification() throws RemoteException {
                nManager.cancel(EXPORT_NOTFICATION_ID);
            }

        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any remaining notification when the service ends, if one was ever set up.
        if (nManager != null) {
            nManager.cancel(EXPORT_NOTFICATION_ID);
        }
    }
}
