/*
 * Hosts a video preview that shows still frames through a frame thread while idle and plays the
 * project through a native engine player on a SurfaceView. play and resume funnel into _play,
 * which arms a 4-second timer, clears the frame thread's pending work and blocks on syncToken
 * until playWoken is set by onFrameThreadCleared, an engine state callback or the timer.
 * onFrameThreadCleared takes audio focus and a wake lock and creates the engine player; the engine
 * listener then moves mNextState and mCurrentState and wakes the waiter, and
 * handlePlayEventCompletion decides between reporting played, stopping or releasing. Stopping
 * calls the native stop and waits on the same token until the engine reports closed, after which
 * handleStopEventCompletion returns both states to idle and tells the adapter.
 */
package com.samsung.app.video.videoPreview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.samsung.app.video.R;
import com.samsung.app.video.common.LogUtils;
import com.samsung.app.video.common.Utils;
import com.samsung.app.video.editor.external.ClipartParams;
import com.samsung.app.video.editor.external.Constants;
import com.samsung.app.video.editor.external.Element;
import com.samsung.app.video.editor.external.NativeInterface;
import com.samsung.app.video.editor.external.TranscodeElement;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ProjectPreview extends PreviewPlayerInterface {

    /**
     * mNextState holds what the engine callbacks last reported and mCurrentState what this view
     * has adopted; the two differ while _play or _stop waits for the engine.
     */
    private static final int STATE_ERROR     = -1;
    private static final int STATE_IDLE      = 0;
    private static final int STATE_INIT      = 1;
    private static final int STATE_PLAYING   = 2;
    private static final int STATE_DEINIT    = 3;
    private static final int STATE_COMPLETED = 4;

    /**
     * Stops playback when audio output becomes noisy, such as a headset being unplugged; stop only
     * acts while the state is playing.
     */
    public class UnplugHeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                stop();
            }
        }

    }

    /**
     * Only handlePlayEventCompletion, handleStopEventCompletion and the created and stopped
     * callbacks change this; play, pause, resume, stop and update all gate on it.
     */
    private int                             mCurrentState         = STATE_IDLE;
    private int                             mNextState            = STATE_IDLE;

    private SurfaceHolder                   mSurfaceHolder;
    private SurfaceView                     mSurfaceView;

    /**
     * Created on attach and terminated on detach; it renders still frames while idle and its
     * surface flag decides whether play starts now or waits for surfaceCreated.
     */
    private PreviewFrameThread              mFrameThread;

    /**
     * Replaced with a new object by each _play, so every notify and _stop's wait use the token of
     * the latest play request; it stays null until the first _play.
     */
    private Object                          syncToken;

    /**
     * Set under syncToken by whatever wakes a blocked _play, so a wake-up that comes before the
     * wait is not lost.
     */
    private boolean                         playWoken;

    private AudioManager                    mAudioManager;
    private Context                         mContext;
    private Activity                        mActivity;
    /**
     * Start position remembered for a deferred play and used by the created callback to seek the
     * new engine player.
     */
    private long                            mPlayPos = 0;

    private Timer                           timer;
    /**
     * True only between _play and whichever of onFrameThreadCleared or the timer runs first; the
     * later one then finds it false and does not wake _play again.
     */
    private boolean                         waitForPreviewMsgClear = false;
    /**
     * Set by play when the surface is not ready, so surfaceCreated starts the deferred _play.
     */
    private boolean                         waitForSurfaceCreation = false;

    /**
     * Set when playback completes while playing, so handleStopEventCompletion reports completed
     * instead of stopped; it is cleared once reported.
     */
    private boolean                         isCompleted            = false;

    private PowerManager                    pm;
    private PowerManager.WakeLock           wakelock;

    private UnplugHeadsetReceiver           receiver;

    /**
     * Receives the played, stopped, completed, surface and focus events; every call on it checks
     * for null first.
     */
    public Adapter                          mAdapter;

    private SurfaceHolder.Callback          mSurfaceCallback  = new SurfaceHolder.Callback() {

                                                                  @Override
                                                                  public void surfaceDestroyed(SurfaceHolder holder) {
                                                                      LogUtils.criticalLog("PLAYER_STATE",
                                                                              "PVG::surface destroyed");
                                                                      // The engine is told first so it drops the surface
                                                                      // before the frame thread is marked unavailable.
                                                                      NativeInterface.getInstance()
                                                                              ._surfaceDestroyed(holder);
                                                                      if (null != mFrameThread) {
                                                                          mFrameThread
                                                                                  .setSurfaceAvailable(false);
                                                                      }

                                                                      // Only acts when playing. It blocks until the engine
                                                                      // reports it has closed, and then tells the adapter.
                                                                      _stop(false);
                                                                  }

                                                                  @Override
                                                                  public void surfaceCreated(SurfaceHolder holder) {
                                                                      // The holder is taken from the callback because it
                                                                      // is the one the engine surface must be set from.
                                                                      mSurfaceHolder = holder;
                                                                      mSurfaceHolder
                                                                              .addCallback(mSurfaceCallback);
                                                                      mSurfaceHolder
                                                                              .setFixedSize(
                                                                                      Utils.PREVIEW_WIDTH,
                                                                                      Utils.PREVIEW_HEIGHT);
                                                                      setEngineSurface();
                                                                      if (null != mFrameThread) {
                                                                          mFrameThread
                                                                                  .setSurfaceAvailable(true);
                                                                      }

                                                                      // A play that arrived before the surface existed
                                                                      // runs here, with the position play stored, after
                                                                      // the engine has been given the new surface.
                                                                      if (waitForSurfaceCreation) {
                                                                          waitForSurfaceCreation = false;
                                                                          _play(mPlayPos);
                                                                      }

                                                                      if (mAdapter != null) {
                                                                          mAdapter.onSurfaceCreated();
                                                                      }
                                                                  }

                                                                  @Override
                                                                  public void surfaceChanged(
                                                                          SurfaceHolder holder,
                                                                          int format, int width,
                                                                          int height) {
                                                                      // Only records the holder and reapplies the fixed
                                                                      // preview size; the engine surface is not reset
                                                                      // here.
                                                                      mSurfaceHolder = holder;
                                                                      mSurfaceHolder
                                                                              .addCallback(mSurfaceCallback);
                                                                      mSurfaceHolder
                                                                              .setFixedSize(
                                                                                      Utils.PREVIEW_WIDTH,
                                                                                      Utils.PREVIEW_HEIGHT);

                                                                  }
                                                              };

    private NativeInterface.previewPlayerStateListener mEngineListener = new NativeInterface.previewPlayerStateListener() {
        @Override
        public void onStateChanged(NativeInterface.playerState state) {
            // Each case updates mNextState, and sometimes mCurrentState, then wakes a waiter on
            // syncToken or posts follow-up work; duplicates of playing and stopped are ignored by
            // comparing with mNextState.
            switch (state) {

            case VT_PREVIEW_PLAYER_CREATED: {

                LogUtils.criticalLog(
                        "PLAYER_STATE",
                        "VT_PREVIEW_PLAYER_CREATED ==> NextState = " + mNextState + " CurrentState = "
                                + mCurrentState);
                // Both states become init here, so handlePlayEventCompletion can tell that the
                // player was created even if playing never arrives.
                mNextState = mCurrentState = STATE_INIT;
                LogUtils.criticalLog(
                        "PLAYER_STATE",
                        "VT_PREVIEW_PLAYER_CREATED ==> NextState = " + mNextState + " CurrentState = "
                                + mCurrentState);

                // Seeks the new player to the position given to play or resume, for example 1500
                // when play(1500) started the request.
                NativeInterface.getInstance().seek((int) mPlayPos);

                break;
            }
            case VT_PREVIEW_PLAYER_CLOSED: {
                LogUtils.criticalLog(
                        "PLAYER_STATE",
                        "VT_PREVIEW_PLAYER_CLOSED ==> NextState = " + mNextState + " CurrentState = "
                                + mCurrentState);
                // A closed event while mNextState is already idle wakes nothing; otherwise it
                // marks idle and wakes _stop's wait, which lets handleStopEventCompletion see
                // mNextState idle.
                if (mNextState != STATE_IDLE) {
                    mNextState = STATE_IDLE;
                    synchronized (syncToken) {
                        playWoken = true;
                        syncToken.notify();
                    }
                    LogUtils.criticalLog(
                            "PLAYER_STATE",
                            "VT_PREVIEW_PLAYER_CLOSED ==> NextState = " + mNextState + " CurrentState = "
                                    + mCurrentState);
                }

                break;
            }

            case VT_PREVIEW_PLAYER_PLAYBACK_COMPLETE: {
                LogUtils.criticalLog(
                        "PLAYER_STATE",
                        "VT_PREVIEW_PLAYER_PLAYBACK_COMPLETE ==> NextState = " + mNextState
                                + " CurrentState = " + mCurrentState);

                // While playing, completion is handled as a stop flagged as completed; before
                // playing it instead wakes _play with completed as the next state.
                if (mCurrentState == STATE_PLAYING) {
                    isCompleted = true;
                    handleCompletedEvent();
                } else {
                    mNextState = STATE_COMPLETED;
                    synchronized (syncToken) {
                        playWoken = true;
                        syncToken.notify();
                    }
                }
                LogUtils.criticalLog(
                        "PLAYER_STATE",
                        "VT_PREVIEW_PLAYER_PLAYBACK_COMPLETE ==> NextState = " + mNextState
                                + " CurrentState = " + mCurrentState);
                break;
            }

            case VT_PREVIEW_PLAYER_PLAYING: {
                LogUtils.criticalLog(
                        "PLAYER_STATE",
                        "VT_PREVIEW_PLAYER_PLAYING ==> NextState = " + mNextState + " CurrentState = "
                                + mCurrentState);
                // Only the first playing event wakes _play; later ones would otherwise notify a
                // token nobody waits on and log a second transition.
                if (mNextState == STATE_PLAYING) {
                    LogUtils.criticalLog("PLAYER_STATE",
                            "engine returns many PLAYING messages, discard those.");
                } else {
                    mNextState = STATE_PLAYING;
                    synchronized (syncToken) {
                        playWoken = true;
                        syncToken.notify();
                    }
                    LogUtils.criticalLog(
                            "PLAYER_STATE",
                            "VT_PREVIEW_PLAYER_PLAYING ==> NextState = " + mNextState + " CurrentState = "
                                    + mCurrentState);
                }
                break;
            }

            case VT_PREVIEW_PLAYER_STOPED: {

                LogUtils.criticalLog(
                        "PLAYER_STATE",
                        "VT_PREVIEW_PLAYER_STOPED ==> NextState = " + mNextState + " CurrentState = "
                                + mCurrentState);

                // The first stopped event moves both states to deinit and terminates the engine,
                // which is followed by the closed event that releases _stop's wait.
                if (mNextState == STATE_DEINIT) {
                    LogUtils.criticalLog("PLAYER_STATE",
                            "engine returns many STOPPED messages, discard those.");
                } else {
                    mNextState = mCurrentState = STATE_DEINIT;
                    NativeInterface.getInstance().terminate();
                    LogUtils.criticalLog(
                            "PLAYER_STATE",
                            "VT_PREVIEW_PLAYER_STOPED ==> NextState = " + mNextState
                                    + " CurrentState = " + mCurrentState);
                }
                break;
            }
            case VT_PREVIEW_PLAYER_STOPED_ON_ERROR:
            case VT_PREVIEW_PLAYER_AUDIO_DECODE_FAIL:
            case VT_PREVIEW_PLAYER_FILE_OPEN_FAIL:
            case VT_PREVIEW_PLAYER_VIDEO_DECODE_FAIL: {
                LogUtils.criticalLog(
                        "PLAYER_STATE",
                        "VT_PREVIEW_PLAYER_STOPED_ON_ERROR ==> NextState = " + mNextState
                                + " CurrentState = " + mCurrentState);
                // play interface is not already invoked at the point of error.
                if (mNextState == STATE_IDLE || mNextState == STATE_INIT) {
                    mNextState = STATE_ERROR;
                    synchronized (syncToken) {
                        playWoken = true;
                        syncToken.notify();
                    }
                } else if (mCurrentState == STATE_PLAYING) /* error at the time of playing */
                {
                    mNextState = STATE_ERROR;
                    handlePlayTimeError();
                }
                LogUtils.criticalLog(
                        "PLAYER_STATE",
                        "VT_PREVIEW_PLAYER_STOPED_ON_ERROR ==> NextState = " + mNextState
                                + " CurrentState = " + mCurrentState);
                break;
            }

            case VT_PREVIEW_PLAYER_DAM_CONFIGURE:
                LogUtils.criticalLog("PLAYER_STATE", "VT_PREVIEW_PLAYER_DAM_CONFIGURE");
                break;
            case VT_PREVIEW_PLAYER_DAM_DISPLAY:
                LogUtils.criticalLog("PLAYER_STATE", "VT_PREVIEW_PLAYER_DAM_DISPLAY");
                break;
            case VT_PREVIEW_PLAYER_DAM_UNREGISTER:
                LogUtils.criticalLog("PLAYER_STATE", "VT_PREVIEW_PLAYER_DAM_UNREGISTER");
                break;
            default:
                break;
            }

        }
    };

    private AudioManager.OnAudioFocusChangeListener mAudioChangeListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            LogUtils.criticalLog("PLAYER_STATE",
                    "This is inside onAudioFocusChange of PreviewView Group -->" + focusChange);
            // Only a permanent focus loss is forwarded; transient losses are ignored.
            switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                if (mAdapter != null) {
                    mAdapter.onAudioFocusLost();
                }
                break;
            }

        }
    };

    /**
     * Each constructor keeps the context, which later supplies the audio service and registers the
     * headset receiver.
     */
    public ProjectPreview(Context context) {
        super(context);
        mContext = context;
    }

    public ProjectPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ProjectPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    private void registerForHeadSetUnplugged() {
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        receiver = new UnplugHeadsetReceiver();
        // Paired with unRegisterForHeadSetUnplugged on detach; registration happens only from
        // initialize when an adapter is already set.
        mContext.registerReceiver(receiver, intentFilter);
    }

    private void unRegisterForHeadSetUnplugged() {
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }
    }

    private void initialize() {
        // Runs on attach; with an adapter that has a transcode element with at least one element,
        // the first one is queued as a detailed frame at position 0 with the text elements as
        // parameters.
        mFrameThread = new PreviewFrameThread().init(this);
        if (mAdapter != null) {
            Element elem;
            TranscodeElement trans = mAdapter.getCurrentTranscodeElement();
            if (null != trans) {

                List<Element> elemList = trans.getElementList();
                // An empty or null element list queues no frame but still lets the receiver be
                // registered below.
                if (null != elemList && elemList.size() != 0) {
                    elem = elemList.get(0);
                    mFrameThread.addOperation(elem, null, 0,
                            Utils.PREVIEW_WIDTH, Utils.PREVIEW_HEIGHT,
                            Constants.PreviewType.PREVIEW_DETAILED_FRAME, 0.0f,
                            trans.getTextEleList());
                }
            }
            registerForHeadSetUnplugged();
        }
    }

    private void terminatePreviewFrame() {
        if (mFrameThread != null) {
            mFrameThread.terminate();
        }
    }

    /**
     * Sets the activity which uses this preview.
     */
    @Override
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void setDataSource(String videoPath) {

    }

    @Override
    public void play(long pos) {
        LogUtils.criticalLog("PLAYER_STATE",
                "play ==> NextState = " + mNextState + " CurrentState = " + mCurrentState);
        // Requests outside the idle state are dropped, so a second play while playing or waiting
        // does nothing.
        if (mCurrentState == STATE_IDLE) {
            mPlayPos = pos;
            // With a ready surface the engine gets it again before _play; otherwise the position
            // is kept and surfaceCreated starts playback later.
            if (mFrameThread != null && mFrameThread.isSurfaceAvailable()) {
                setEngineSurface();
                waitForSurfaceCreation = false;
                _play(pos);
            } else {
                waitForSurfaceCreation = true;
            }
        }
    }

    @Override
    public void pause() {
        // Pausing is a full stop of the engine player; resume starts a new play from the given
        // position.
        if (mCurrentState == STATE_PLAYING) {
            _stop(false);
        }
    }

    @Override
    public void resume(long pos) {
        // Unlike play, resume does not check the surface and goes straight to _play.
        if (mCurrentState == STATE_IDLE) {
            mPlayPos = pos;
            _play(pos);
        }
    }

    @Override
    public void stop() {
        LogUtils.criticalLog("PLAYER_STATE",
                "stop ==> NextState = " + mNextState + " CurrentState = " + mCurrentState);
        if (mCurrentState == STATE_PLAYING) {
            _stop(false);
        }
    }

    @Override
    public void seekTo(long pos) {
        // Seeking does not change either state; the engine is paused before moving to the new
        // position.
        NativeInterface.getInstance().pause();
        NativeInterface.getInstance().seek((int) pos);
    }

    @Override
    public void update(Element firstElem, Element secondElem, long relPos,
            int type, float time, List<ClipartParams> paramsList) {
        // Still frames are queued only while idle and after attach, so updates during playback are
        // discarded.
        if (mCurrentState == STATE_IDLE && mFrameThread != null) {
            mFrameThread.addOperation(firstElem, secondElem, relPos,
                    Utils.PREVIEW_WIDTH, Utils.PREVIEW_HEIGHT, type, time,
                    paramsList);
        }
    }

    @Override
    public void clearPendingPreviewRequest() {
        if (mFrameThread != null) {
            mFrameThread.clearPendingOperation();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getVolume() {
        return Utils.DEFAULT_VOLUME;
    }

    @Override
    public int getMaxVolume() {
        // Returns 0 until onFinishInflate has fetched the audio manager.
        return mAudioManager != null ? mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                : 0;
    }

    @Override
    public void setVolume(int volume) {
        if (mAudioManager != null) {
            // A value of -1 leaves the stream volume unchanged.
            if (volume != -1) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            } else {
                mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
        }
    }

    @Override
    public SurfaceView getSurfaceView() {
        return null;
    }

    @Override
    public void onFinishInflate() {

        super.onFinishInflate();

        // The power manager is needed later by acquireWakeLock during playback start.
        pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);

        // Existing children are removed so the inflated layout is the only content of this view.
        removeAllViews();

        LayoutInflater li = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.preview, this, true);
        mSurfaceView = findViewById(R.id.VideoPreview);
        mSurfaceHolder = mSurfaceView.getHolder();
        // Registering here lets surfaceCreated hand the surface to the engine as soon as it
        // exists.
        mSurfaceHolder.addCallback(mSurfaceCallback);
        mSurfaceHolder.setFixedSize(Utils.PREVIEW_WIDTH, Utils.PREVIEW_HEIGHT);
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Called when the frame thread has cleared its pending operations; the timer is cancelled
     * first so it cannot wake _play a second time.
     */
    public void onFrameThreadCleared() {
        cancelTimer();
        /*
         * Start the engine player after getting the update preview message from
         * engine.
         */
        if (waitForPreviewMsgClear && mAdapter != null) {
            waitForPreviewMsgClear = false;
            int lAudioFocus = mAudioManager.requestAudioFocus(mAudioChangeListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            // On granted focus, nothing wakes _play here; the engine's created and playing events
            // do it later.
            if (lAudioFocus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                acquireWakeLock();
                NativeInterface.getInstance().setStackStateListener(mEngineListener);
                NativeInterface.getInstance().setTranscodeElementForEngine(
                        mAdapter.getCurrentTranscodeElement());
                NativeInterface.getInstance().createMediaPlayer();
                Utils.setLockForHDMoviePlay(mContext, true);
            } else {
                // Refused focus releases _play the same way, with both states still idle.
                synchronized (syncToken) {
                    playWoken = true;
                    syncToken.notify();
                }
            }
        } else if (waitForPreviewMsgClear) {
            waitForPreviewMsgClear = false;
            synchronized (syncToken) {
                playWoken = true;
                syncToken.notify();
            }
        }
    }

    private void acquireWakeLock() {
        // A new lock is created only when none is held, so repeated plays keep one lock instead of
        // stacking them.
        if (wakelock == null || !wakelock.isHeld()) {
            wakelock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                    "VideoEditor - Player");
            LogUtils.criticalLog("PLAYER_STATE", "acquiring");
            wakelock.acquire();
        }
    }

    private void releaseWakeLock() {
        if (wakelock != null && wakelock.isHeld()) {
            wakelock.release();
        }
        // Cleared even when not held, so the next acquire always builds a fresh lock.
        wakelock = null;
    }

    /**
     * Blocks the calling thread until onFrameThreadCleared, an engine event or the timer sets
     * playWoken; for example a play that never gets a cleared message is released after 4000 ms
     * with both states idle and does nothing.
     */
    private void _play(long pos) {
        // handle only when idle
        if (mCurrentState == STATE_IDLE) {
            // A new token and a false flag are set before the timer starts and the frame thread is
            // cleared, so any wake-up from those paths sets the flag on this token.
            syncToken = new Object();
            playWoken = false;
            waitForPreviewMsgClear = true;
            startTimer();
            if (mFrameThread != null) {
                mFrameThread.clearPendingOperation();
            }
            try {
                synchronized (syncToken) {
                    // Looping on the flag handles a notify that arrives before wait and any
                    // spurious wake-up.
                    while (!playWoken) {
                        syncToken.wait();
                    }
                }
                handlePlayEventCompletion();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void handlePlayTimeError() {
        // Posted because the engine callback may not run on the UI thread; the toast needs the
        // activity, and _stop runs since mCurrentState is still playing.
        this.post(new Runnable() {
            @Override
            public void run() {

                if (mActivity != null) {
                    Utils.showToast(mActivity, R.string.invalid, -1, 0, 0);
                }

                _stop(false);
            }
        });
    }

    private void handlePlayEventCompletion() {
        LogUtils.criticalLog(
                "PLAYER_STATE",
                "handlePlayEventCompletion ==> NextState = " + mNextState + " CurrentState = "
                        + mCurrentState);

        // Both idle means the engine never started: focus was refused, there was no adapter or the
        // timer fired.
        if (mCurrentState == STATE_IDLE && mNextState == STATE_IDLE) {
            LogUtils.criticalLog("PLAYER_STATE",
                    "handlePlayEventCompletion ==> The error happend on App side before start of playback");
            return;
        }

        // Example: the player was created (both init) but an error or completion came before
        // playing; the stop is forced because mCurrentState is not playing.
        if (mCurrentState == STATE_INIT && mNextState != STATE_PLAYING) {
            this.post(new Runnable() {
                @Override
                public void run() {
                    _stop(true);
                }
            });
            /* device is ready to play the video */
        } else if (mNextState == STATE_PLAYING) {
            mCurrentState = STATE_PLAYING;
            this.post(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter != null) {
                        mAdapter.onPlayed();
                    }
                }
            });
        } else if (mCurrentState == STATE_IDLE && mNextState != STATE_PLAYING) {
            mCurrentState = STATE_IDLE;
            // Nothing reached playing, so what onFrameThreadCleared took for it is given back.
            Utils.setLockForHDMoviePlay(mContext, false);
            releaseWakeLock();
            mAudioManager.abandonAudioFocus(mAudioChangeListener);
            NativeInterface.getInstance().setStackStateListener(null);
            mNextState = STATE_IDLE;
            this.post(new Runnable() {
                @Override
                public void run() {
                    // close the decoder.
                    NativeInterface.getInstance().terminate();
                }
            });
        }

        LogUtils.criticalLog(
                "PLAYER_STATE",
                "handlePlayEventCompletion ==> NextState = " + mNextState + " CurrentState = "
                        + mCurrentState);
    }

    /**
     * Releases the HD lock and wake lock in every case, but talks to the engine only when forced
     * or playing.
     */
    private void _stop(boolean force) {
        LogUtils.criticalLog("PLAYER_STATE", "_stop");
        Utils.setLockForHDMoviePlay(mContext, false);
        releaseWakeLock();
        if (force || STATE_PLAYING == mCurrentState) {
            try {
                LogUtils.criticalLog("PLAYER_STATE", "calling native _stop");

                // The native stop is issued while holding the token, so the engine's notify on
                // closed cannot slip in before wait starts.
                synchronized (syncToken) {
                    LogUtils.criticalLog("PLAYER_STATE", "calling wait");
                    NativeInterface.getInstance().stop();
                    syncToken.wait();
                    LogUtils.criticalLog("PLAYER_STATE", "calling wait done");
                }
                // Runs after the closed event set mNextState idle, so its check for completion
                // sees that value.
                handleStopEventCompletion();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void handleCompletedEvent() {
        // Posted to the UI thread because the completion event comes through the engine listener.
        this.post(new Runnable() {
            @Override
            public void run() {
                _stop(false);
            }
        });
    }

    private void handleStopEventCompletion() {
        LogUtils.criticalLog(
                "PLAYER_STATE",
                "handleStopEventCompletion ==> NextState = " + mNextState + " CurrentState = "
                        + mCurrentState);
        LogUtils.criticalLog("PLAYER_STATE", "handleStopEventCompletion ==> isCompleted = "
                + isCompleted);
        // Example: playback reaches its end while playing, isCompleted becomes true, the closed
        // event sets mNextState idle, and the adapter gets onCompleted; any other stop gets
        // onStopped.
        if (mNextState == STATE_IDLE && isCompleted) {
            isCompleted = false;
            this.post(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter != null) {
                        mAdapter.onCompleted();
                    }
                }
            });
        } else {
            this.post(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter != null) {
                        mAdapter.onStopped();
                    }
                }
            });
        }
        // Focus is abandoned 10 ms later, after the adapter callbacks posted above.
        this.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mAudioManager != null) {
                    mAudioManager.abandonAudioFocus(mAudioChangeListener);
                }
            }
        }, 10);

        // Both states return to idle so play, resume and update accept requests again; the
        // listener is removed so later engine events are not handled.
        mCurrentState = STATE_IDLE;
        mNextState = STATE_IDLE;
        NativeInterface.getInstance().setStackStateListener(null);
        LogUtils.criticalLog(
                "PLAYER_STATE",
                "handleStopEventCompletion ==> NextState = " + mNextState + " CurrentState = "
                        + mCurrentState);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initialize();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        terminatePreviewFrame();
        unRegisterForHeadSetUnplugged();
    }

    @Override
    public int getCurrentPosition() {
        return NativeInterface.getInstance().getCurrentPosition();
    }

    @Override
    public void setFixedSurfaceRect(Rect surfaceRect) {

    }

    @Override
    public boolean isPlaying() {
        // True only once handlePlayEventCompletion has adopted the playing state, not while _play
        // is still waiting.
        return (mCurrentState == STATE_PLAYING);
    }

    /**
     *Sets the GS surface to the engine.This is to play on preview.
     */
    public void setEngineSurface() {
        // Uses the holder last recorded by onFinishInflate or the surface callbacks.
        NativeInterface.getInstance().setEngineSurface(mSurfaceHolder);
    }

    private void startTimer() {
        timer = new Timer();
        // Each _play gets a new timer that fires once after 4000 ms unless onFrameThreadCleared
        // cancels it first.
        timer.schedule(new notifyUIThread(), 4000);
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Runs on the timer's thread; clearing the wait flag stops a late onFrameThreadCleared from
     * starting the engine, and the notify releases _play with both states idle.
     */
    class notifyUIThread extends TimerTask {

        @Override
        public void run() {

            waitForPreviewMsgClear = false;

            LogUtils.criticalLog("PLAYER_STATE", "Timer expired and run executed");
            try {
                synchronized (syncToken) {
                    playWoken = true;
                    syncToken.notify();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
