/*
 * Bound service that owns the single resize worker thread and the progress notification for it.
 * Each bind returns a new IResizeService stub, but all stubs share eThread and the notification
 * fields. The client calls startResize and then initNotification, which reads the thread's file
 * name. It then calls updateNotification as progress changes, and cancelNotification when done.
 */
package com.samsung.app.video.resize;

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

public class ResizeService extends Service {
    /**
     * The current worker; it is replaced on each startResize and checked by isEThreadAlive.
     */
    private ResizeThread     eThread                = null;

    private NotificationManager nManager;

    private Notification     notification;

    private PendingIntent    pIntent;
    
    /**
     * All notify and cancel calls use this one ID, so only one resize notification exists at a
     * time.
     */
    protected int RESIZE_NOTFICATION_ID = 0;

    @Override
    public IResizeService.Stub onBind(Intent intent) {
        return new IResizeService.Stub() {

            public void startResize() throws RemoteException {
                // Creates and starts a new ResizeThread each time; an earlier thread is not
                // stopped here.
                eThread = new ResizeThread();
                eThread.start();
            }

            public void stopResize() throws RemoteException {
                if (eThread != null) {
                    eThread.stopResize();
                }
            }

            public boolean isEThreadAlive() throws RemoteException {
                // False before the first startResize and after the thread has finished.
                return eThread != null && eThread.isAlive();
            }

            public void initNotification() throws RemoteException {
                // Builds the notification but does not post it; it first appears on the first
                // updateNotification with a STARTED or other non-STOPPED state.
                nManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                notification = new Notification(R.drawable.videomaker_header_icon_video_press,
                        getString(R.string.trimming), System.currentTimeMillis());
                Intent notiIntent = new Intent(ResizeService.this, TrimActivity.class);
                // Tapping the notification opens TrimActivity with this extra set to true.
                notiIntent.putExtra("fromNotification", true);
                pIntent = PendingIntent.getActivity(ResizeService.this, 0, notiIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                RemoteViews contentView = new RemoteViews(getPackageName(),
                        R.layout.notification_layout);
                contentView.setImageViewResource(R.id.status_icon,
                        R.drawable.videomaker_header_icon_video_press);
                contentView.setTextViewText(R.id.status_text, getString(R.string.trimming));
                contentView.setTextViewText(R.id.export_filename, eThread.getFileName());
                // The bar is set to max 100 and starts at 0 with a fixed range.
                contentView.setProgressBar(R.id.status_progress, 100, 0, false);
                notification.contentView = contentView;
                notification.contentIntent = pIntent;
                // FLAG_NO_CLEAR keeps the user from swiping it away while the job runs.
                notification.flags |= Notification.FLAG_NO_CLEAR;
            }

            public void cancelNotification() throws RemoteException {
                // nManager is assigned only in initNotification, which must therefore have run
                // first.
                nManager.cancel(RESIZE_NOTFICATION_ID);
            }

            public void updateNotification(int progress, int state) throws RemoteException {
                // STARTED appends the percentage to the status text. STOPPED removes the
                // notification instead of posting it. Any other value reposts it unchanged.
                if (state == ResizeInterface.STATE_RESIZE_STARTED) {
                    notification.contentView.setTextViewText(R.id.status_text,
                            new StringBuilder(getString(R.string.trimming)).append("  ")
                                    .append(progress).append("%").toString());
                } else if(state == ResizeInterface.STATE_RESIZE_STOPPED) {
                    nManager.cancel(RESIZE_NOTFICATION_ID);
                    return;
                }
                nManager.notify(RESIZE_NOTFICATION_ID, notification);
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (nManager != null) {
            nManager.cancel(RESIZE_NOTFICATION_ID);
        }
    }

}
