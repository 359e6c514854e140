/*
 * Abstract layout that sets the playback and preview operations a preview player view must
 * provide. Callers pass an Adapter for events and for the current TranscodeElement. update asks
 * for a preview of one or two elements at a time.
 */
package com.samsung.app.video.videoPreview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.samsung.app.video.editor.external.ClipartParams;
import com.samsung.app.video.editor.external.Element;
import com.samsung.app.video.editor.external.TranscodeElement;

import java.util.List;

/**
 * The three constructors pass through to RelativeLayout so subclasses can be built from code or
 * from XML.
 */
public abstract class PreviewPlayerInterface extends RelativeLayout {
    public abstract void setActivity(Activity activity);

    public abstract void setAdapter(Adapter adap);

    public abstract void setDataSource(String path);

    public abstract void play(long pos);

    public abstract void stop();

    public abstract void pause();

    public abstract void resume(long pos);

    public abstract void seekTo(long pos);

    public abstract boolean isPlaying();

    public abstract void setVolume(int volume);

    public abstract int getVolume();

    public abstract int getCurrentPosition();

    public abstract int getMaxVolume();

    public abstract SurfaceView getSurfaceView();

    public abstract void setFixedSurfaceRect(Rect rect);

    /**
     * Shows a preview of ele1 and, if given, ele2 at time, with the given preview type, storyboard
     * time and clipart list.
     */
    public abstract void update(Element ele1, Element ele2, long time, int previewType,
            float storyBoardTime, List<ClipartParams> clipartList);

    public PreviewPlayerInterface(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PreviewPlayerInterface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewPlayerInterface(Context context) {
        super(context);
    }

    public abstract void clearPendingPreviewRequest();

    /**
     * Link back to the owner: getCurrentTranscodeElement must be provided, while the event
     * callbacks default to doing nothing, so subclasses override only the ones they need.
     */
    public static abstract class Adapter {
        public abstract TranscodeElement getCurrentTranscodeElement();

        public void onStopped() {
        };

        public void onPlayed() {
        };

        public void onCompleted() {
        };

        public void onAudioFocusLost() {
        };

        public void onError() {
        };

        public void onSurfaceCreated() {
        };
    }
}
