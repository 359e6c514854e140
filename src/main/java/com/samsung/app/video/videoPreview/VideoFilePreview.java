/*
 * Preview player that plays one video file through a ScaleableVideoView inflated from
 * R.layout.videofile_preview. Playback calls go straight to the view and then report onPlayed or
 * onStopped to the Adapter. Completion and error events are passed on to the Adapter too. A
 * broadcast receiver can be registered to pause playback when audio becomes noisy, such as on a
 * headset unplug. Volume, activity, surface-rect and pending-request methods do nothing or return
 * 0, and update only seeks.
 */
package com.samsung.app.video.videoPreview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;

import com.samsung.app.video.R;
import com.samsung.app.video.editor.external.ClipartParams;
import com.samsung.app.video.editor.external.Element;

import java.util.List;

public class VideoFilePreview extends PreviewPlayerInterface {

    private Adapter                     mAdapter;

    private ScaleableVideoView               mVideoView;
    private Context                          mContext;
    private UnplugHeadsetReceiver receiver;

    private MediaPlayer.OnCompletionListener           mVideoCompletionListener = new MediaPlayer.OnCompletionListener() {

                                                @Override
                                                public void onCompletion(MediaPlayer mp) {
                                                    // With no Adapter set, completion is ignored.
                                                    if (mAdapter != null) {
                                                        mAdapter.onCompleted();
                                                    }
                                                }
                                            };

    private MediaPlayer.OnErrorListener                mVideoErrorListener      = new MediaPlayer.OnErrorListener() {

                                                @Override
                                                public boolean onError(MediaPlayer mp, int what,
                                                        int extra) {
                                                    // Returns true, marking the error handled, only when
                                                    // an Adapter got onError; false leaves the error to
                                                    // VideoView's own handling.
                                                    boolean ret = false;
                                                    if (mAdapter != null) {
                                                        mAdapter.onError();
                                                        ret = true;
                                                    }
                                                    return ret;
                                                }
                                            };


    public VideoFilePreview(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public VideoFilePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public VideoFilePreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * Each call makes a new receiver and replaces the field, so unRegisterForHeadSetUnplugged can
     * only reach the last one registered.
     */
    public void registerForHeadSetUnplugged() {
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        receiver = new UnplugHeadsetReceiver();
        mContext.registerReceiver(receiver, intentFilter);
    }

    public void unRegisterForHeadSetUnplugged() {
        try {
            // IllegalArgumentException, raised when the receiver is not registered, is caught and
            // printed.
            if (mContext != null && receiver != null) {
                mContext.unregisterReceiver(receiver);
            }
        } catch (IllegalArgumentException ig) {
            ig.printStackTrace();
        }
    }

    /**
     * Inflates the layout into this view and wires the listeners; setDataSource calls it again
     * after removing all child views.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.videofile_preview, this);
        mVideoView = findViewById(R.id.videoView);
        mVideoView.setOnCompletionListener(mVideoCompletionListener);
        mVideoView.setOnErrorListener(mVideoErrorListener);
    }

    @Override
    public void setDataSource(String path) {
        // Each new source rebuilds the child views, so mVideoView points at a fresh
        // ScaleableVideoView with the listeners attached again.
        removeAllViews();
        init();
        if (mVideoView != null) {
            mVideoView.setVideoPath(path);
        }
    }

    @Override
    public void setActivity(Activity activity) {
    }

    @Override
    public void play(long pos) {
        if (mVideoView != null) {
            // The position is narrowed from long to int milliseconds before the seek.
            mVideoView.seekTo((int) pos);
            mVideoView.start();
        }
        if (mAdapter != null) {
            mAdapter.onPlayed();
        }
    }

    @Override
    public void pause() {
        if (mVideoView != null) {
            mVideoView.pause();
        }
        if (mAdapter != null) {
            mAdapter.onStopped();
        }
    }

    @Override
    public void resume(long pos) {
        if (mVideoView != null) {
            mVideoView.seekTo((int) pos);
            mVideoView.start();
        }
        if (mAdapter != null) {
            mAdapter.onPlayed();
        }
    }

    @Override
    public void stop() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        if (mAdapter != null) {
            mAdapter.onStopped();
        }
    }

    @Override
    public void seekTo(long pos) {
        if (mVideoView != null) {
            mVideoView.seekTo((int) pos);
        }
    }

    @Override
    public void clearPendingPreviewRequest() {
    }

    @Override
    public void setAdapter(Adapter adap) {
        mAdapter = adap;
    }

    @Override
    public int getVolume() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        // Unlike the other calls there is no null check on mVideoView here.
        return mVideoView.getCurrentPosition();
    }

    @Override
    public int getMaxVolume() {
        return 0;
    }

    @Override
    public void setVolume(int volume) {
    }

    @Override
    public SurfaceView getSurfaceView() {
        return mVideoView;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops playback and reports onStopped before the view leaves the window.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    public void setFixedSurfaceRect(Rect rect) {
    }

    @Override
    public void update(Element ele1, Element ele2, long time, int previewType,
            float storyBoardTime, List<ClipartParams> clipartList) {
        // Only the time is used; the elements, preview type, storyboard time and clipart list are
        // ignored.
        seekTo(time);
        
    }

    @Override
    public boolean isPlaying() {
        return (mVideoView != null) ? mVideoView.isPlaying() : false;
    }

    class UnplugHeadsetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only ACTION_AUDIO_BECOMING_NOISY pauses, and pause also reports onStopped to the
            // Adapter.
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                pause();
            }
        }

    }

}
