package com.samsung.app.video.resize;

/** Control of the resize thread that ResizeService runs. */
interface IResizeService {
    void startResize();
    void stopResize();
    boolean isEThreadAlive();
    void initNotification();
    void cancelNotification();
    void updateNotification(int progress, int state);
}
