package com.samsung.app.video.export;

/** Control of the export thread that ExportService runs. */
interface IExportService {
    void startExport();
    void stopExport();
    void pauseExport();
    void resumeExport();
    boolean isEThreadAlive();
    void initNotification();
    void updateNotification(int progress, int state);
    void cancelNotification();
}
