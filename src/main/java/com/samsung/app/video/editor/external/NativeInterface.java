/*
 * Connects the Java side of the video editor to a native engine. A static block picks one pair of
 * native libraries and loads it, and a lazily created singleton wraps the engine's native methods
 * in logging wrappers. State shared between calls lives in static fields: whether the FIMC stage
 * is initialised, whether the GPU engine exists, and the current thumbnail decoder handle.
 * _native_initfimc must run before the surface, thumbnail and preview-image methods do any work.
 * The native side reports player events through postEventFromNative with an integer code, which is
 * mapped to playerState and passed to the registered listener.
 */
package com.samsung.app.video.editor.external;

import android.content.res.AssetManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.samsung.app.video.common.LogUtils;
import com.samsung.app.video.common.Utils;
import com.samsung.app.video.trimactivity.TrimActivity;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.List;

@SuppressWarnings("javadoc")
public class NativeInterface {

    /**
     * Receives every decoded player state. The field is static, so a single listener serves the
     * whole process. While it is null, incoming events are dropped after decoding.
     */
    private static previewPlayerStateListener mStackStateListener;

    /**
     * Notified only through onExportStarted. While it is null, that notification is dropped.
     */
    private static exportStateListener mExportStateListener;

    /**
     * Gate for the engine session. _native_initfimc sets it to true and _native_terminate clears
     * it. While it is false, the surface, thumbnail, preview-image and decoder-release methods
     * return early or do nothing.
     */
    private static boolean isInitFIMC = false;

    /**
     * Keeps CreateGPUEngine to one call per bound surface. It is cleared when the surface held in
     * mSurface is destroyed or the session ends, so the next setEngineSurface builds the engine
     * again.
     */
    private static boolean mGPUCreated = false;

    /**
     * Holds the open thumbnail decoder, or -1 (THUMBINIT_ERROR) when none is open. A native init
     * result of 0 is also stored as -1, so -1 is the only "no decoder" value the other methods
     * test for.
     */
    private static int thumbHandle = -1;

    /**
     * Holds the last surface handed to the engine. _surfaceDestroyed compares against it by
     * reference and ignores the destruction of any other surface.
     */
    private Surface mSurface;

    /**
     * The enum order is alphabetical and does not match the numeric codes below. Conversion must
     * therefore go through getMessageFromEngine, never through ordinal() or values()[code].
     */
    public enum playerState {
        VT_PREVIEW_PLAYER_AUDIO_DECODE_FAIL,
        VT_PREVIEW_PLAYER_CLOSED,
        VT_PREVIEW_PLAYER_CREATED,
        VT_PREVIEW_PLAYER_DAM_CONFIGURE,
        VT_PREVIEW_PLAYER_DAM_DISPLAY,
        VT_PREVIEW_PLAYER_DAM_UNREGISTER,
        VT_PREVIEW_PLAYER_FILE_OPEN_FAIL,
        VT_PREVIEW_PLAYER_PAUSED,
        VT_PREVIEW_PLAYER_PLAYBACK_COMPLETE,
        VT_PREVIEW_PLAYER_PLAYING,
        VT_PREVIEW_PLAYER_RESUMED,
        VT_PREVIEW_PLAYER_STOPED,
        VT_PREVIEW_PLAYER_STOPED_ON_ERROR,
        VT_PREVIEW_PLAYER_VIDEO_DECODE_FAIL
    }

    /**
     * Integer codes that the engine sends as the "what" argument of postEventFromNative. The
     * values 0 to 13 each map to one playerState constant.
     */
    private static final int VT_PREVIEW_PLAYER_CREATED = 0;

    private static final int VT_PREVIEW_PLAYER_PLAYING = 1;

    private static final int VT_PREVIEW_PLAYER_PLAYBACK_COMPLETE = 2;

    private static final int VT_PREVIEW_PLAYER_STOPED = 3;

    private static final int VT_PREVIEW_PLAYER_CLOSED = 4;

    private static final int VT_PREVIEW_PLAYER_PAUSED = 5;

    private static final int VT_PREVIEW_PLAYER_RESUMED = 6;

    private static final int VT_PREVIEW_PLAYER_STOPED_ON_ERROR = 7;

    private static final int VT_PREVIEW_PLAYER_VIDEO_DECODE_FAIL = 8;

    private static final int VT_PREVIEW_PLAYER_AUDIO_DECODE_FAIL = 9;

    private static final int VT_PREVIEW_PLAYER_FILE_OPEN_FAIL = 10;

    private static final int VT_PREVIEW_PLAYER_DAM_CONFIGURE = 11;

    private static final int VT_PREVIEW_PLAYER_DAM_DISPLAY = 12;

    private static final int VT_PREVIEW_PLAYER_DAM_UNREGISTER = 13;

    /**
     * Sentinel for "no open decoder" in thumbHandle. It is also what initDecoderForFile returns
     * when the native init fails.
     */
    private static final int THUMBINIT_ERROR = -1;

    /**
     * Returned by initDecoderForFile when the engine is not initialised. Also the raw native init
     * result that gets rewritten to THUMBINIT_ERROR.
     */
    private static final int THUMBINIT_NULL = 0;

    private static NativeInterface nativeInterface = null;

    /**
     * Creates the instance on first use without taking a lock. The constructor calls native
     * methods, so the static block must already have loaded a library by the time this runs.
     */
    public static NativeInterface getInstance() {
        if (nativeInterface == null) {
            nativeInterface = new NativeInterface();
        }
        return nativeInterface;
    }

    // Loads the native library set that matches the device hardware
    static {

        // Reads one metadata field of the first video in external storage. If it reads "SBS", the
        // trim library pair is loaded. Otherwise the choice depends on which hardware library file
        // is present on the system partition.
        MediaMetadataRetriever retrieverTemp = Utils.getRetrieverForSource(getFileUri());
        String dummy;
        if ((dummy = retrieverTemp.extractMetadata(42)) != null
                && dummy.equals("SBS")) {

            System.loadLibrary("videieditor_trim");
            System.loadLibrary("ve_jni_trim");

        } else {

            // The files are probed in order and the first match wins. The last two checks load the
            // same library pair. If none of them exists, only a log line is written, and any later
            // native call then throws UnsatisfiedLinkError.
            File fusionFile = new File("/system/lib/libC2D2.so");
            File fusionFile1 = new File("/system/vendor/lib/libC2D2.so");
            File adonisFile = new File("/system/lib/libexynosgscaler.so");
            File t0File = new File("/system/lib/libsecion.so");

            if ((fusionFile.exists()) || (fusionFile1.exists())) {
                System.loadLibrary("trim_jf");
                System.loadLibrary("trim_jni_jf");
            } else if (adonisFile.exists()) {
                System.loadLibrary("trim_ja");
                System.loadLibrary("trim_jni_ja");
            } else if (t0File.exists()) {
                System.loadLibrary("trim_ja");
                System.loadLibrary("trim_jni_ja");
            } else
                LogUtils.criticalLog("LIBRARY" ,"FATAL: videomaker doesnot support this model");

        }
        // Runs on every branch, so the retriever is released whichever library pair was chosen.
        Utils.releaseRetriever(retrieverTemp);

    }

    private synchronized native void setDisplayForPreviewPlayer(TranscodeElement transcodeElement);

    private synchronized native void updatePreviewDisplay(Element element , int time);

    private synchronized native long getEstimatedSize(TranscodeElement inputDefaultTranscodeElement , int videoTotalInputDuration , int estimatedVideoSize);

    /**
     * Private overload that takes the Surface itself. The public setPreviewDisplay(SurfaceHolder)
     * records the surface and then calls this one.
     */
    private final synchronized native void setPreviewDisplay(Surface surface);

    private synchronized native void stopPreviewPlayer();

    private synchronized native void pausePreviewPlayer();

    private synchronized native void resumePreviewPlayer();

    private synchronized native void seekPreviewPlayer(int seektime);

    private synchronized native void terminatePreviewPlayer();

    /**
     * Neither this method nor getCurrentPosition takes the instance lock. A position query
     * therefore does not wait behind a long synchronized engine call.
     */
    private native int getCurrentPositionOfPreviewPlayer();

    private synchronized native int getMetadataOfPreviewPlayer();

    private synchronized native void createPreviewPlayer();

    private synchronized native int release();

    private synchronized native void denit();

    private final synchronized native void native_initfimc();

    private final synchronized native void native_terminate();

    private final synchronized native void native_setup();

    private synchronized native int deleteSummaryInstance(int hande);

    private synchronized native int getSummaryInstance();

    private synchronized native void setAR(int width , int height);

    private native int getEditInEditListAt(Edit edit , int index , int editListPointer);

    private synchronized native void surfaceDestroyed();

    private native int getClipArtParamsAtParamsList(ClipartParams clipArtParams , int index);

    /**
     * Translates an engine code into its enum constant with an explicit switch. For example, code
     * 5 yields VT_PREVIEW_PLAYER_PAUSED and code 11 yields VT_PREVIEW_PLAYER_DAM_CONFIGURE. Any
     * other value, such as 14 or -1, yields null, and postEventFromNative still passes that null
     * to the listener.
     */
    private static playerState getMessageFromEngine(int msg) {

        playerState mPlayerstate = null;

        switch (msg)
        {
            case VT_PREVIEW_PLAYER_CREATED:
                mPlayerstate = playerState.VT_PREVIEW_PLAYER_CREATED;
                break;
            case VT_PREVIEW_PLAYER_PLAYING:
                mPlayerstate = playerState.VT_PREVIEW_PLAYER_PLAYING;
                break;
            case VT_PREVIEW_PLAYER_PLAYBACK_COMPLETE:
                mPlayerstate = playerState.VT_PREVIEW_PLAYER_PLAYBACK_COMPLETE;
                break;
            case VT_PREVIEW_PLAYER_STOPED:
                mPlayerstate = playerState.VT_PREVIEW_PLAYER_STOPED;
                break;
            case VT_PREVIEW_PLAYER_CLOSED:
                mPlayerstate = playerState.VT_PREVIEW_PLAYER_CLOSED;
                break;
            case VT_PREVIEW_PLAYER_PAUSED:
                mPlayerstate = playerState.VT_PREVIEW_PLAYER_PAUSED;
                break;
            case VT_PREVIEW_PLAYER_RESUMED:
                mPlayerstate = playerState.VT_PREVIEW_PLAYER_RESUMED;
                break;
            case VT_PREVIEW_PLAYER_STOPED_ON_ERROR:
                mPlayerstate = playerState.VT_PREVIEW_PLAYER_STOPED_ON_ERROR;
                break;
            case VT_PREVIEW_PLAYER_VIDEO_DECODE_FAIL:
                mPlayerstate = playerState.VT_PREVIEW_PLAYER_VIDEO_DECODE_FAIL;
                break;
            case VT_PREVIEW_PLAYER_AUDIO_DECODE_FAIL:
                mPlayerstate = playerState.VT_PREVIEW_PLAYER_AUDIO_DECODE_FAIL;
                break;
            case VT_PREVIEW_PLAYER_FILE_OPEN_FAIL:
                mPlayerstate = playerState.VT_PREVIEW_PLAYER_FILE_OPEN_FAIL;
                break;
            case VT_PREVIEW_PLAYER_DAM_CONFIGURE:
                mPlayerstate = playerState.VT_PREVIEW_PLAYER_DAM_CONFIGURE;
                break;
            case VT_PREVIEW_PLAYER_DAM_DISPLAY:
                mPlayerstate = playerState.VT_PREVIEW_PLAYER_DAM_DISPLAY;
                break;
            case VT_PREVIEW_PLAYER_DAM_UNREGISTER:
                mPlayerstate = playerState.VT_PREVIEW_PLAYER_DAM_UNREGISTER;
                break;
            default:
                mPlayerstate = null;
                break;
        }

        return mPlayerstate;
    }

    private final synchronized native void startPreviewPlayer();

    private synchronized native int getVideoType();

    private synchronized native void stopSummary();

    /**
     * Queries the _data column of external videos with no selection or sort order and returns the
     * first row's value. An empty result or a null cursor still reaches getString, which throws,
     * and the catch turns that into a null return. The cursor is closed in finally on every path.
     * The query goes through TrimActivity.getInstance(), so that activity must exist when this
     * class is first loaded.
     */
    private static String getFileUri() {

        Cursor mCursor = null;
        String fileUri = null;
        String[] projection = {"_data"};
        try {
            mCursor = TrimActivity.getInstance().getContentResolver()
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
            }
            fileUri = mCursor.getString(mCursor.getColumnIndex("_data"));
        } catch (Exception e) {
            return fileUri;
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return fileUri;
    }

    /**
     * Entry point for engine callbacks. Only "what" is used; arg1, arg2 and obj are ignored. A
     * null reference is logged and the event is dropped before decoding. The method is static
     * synchronized, so it locks the class, not the instance that the wrapper methods lock.
     */
    private static synchronized void postEventFromNative(Object vt_ref, int what, int arg1, int arg2, Object obj) {

        NativeInterface obj1 = (NativeInterface) vt_ref;
        if (obj1 == null)
        {
            LogUtils.criticalLog("LIBRARY" ,"Object reference is NULL");
            return;
        }

        playerState mPlayerstate = getMessageFromEngine(what);

        if (mStackStateListener != null)
            mStackStateListener.onStateChanged(mPlayerstate);

    }


    private static synchronized ByteBuffer postEventForExport(Object vt_ref, float progress) {

        return null;

    }

    /**
     * Implemented by the preview screen. It receives null for any engine code outside 0 to 13.
     */
    public interface previewPlayerStateListener {
        public void onStateChanged(playerState state);
    }

    public interface exportStateListener {
        public void onExportStarted();
    }

    /**
     * Forwards the export-start notification to the registered export listener, if there is one.
     */
    private static synchronized void onExportStarted() {

        if (mExportStateListener != null) mExportStateListener.onExportStarted();
    }

    /**
     * Sets the binary type to mode 1 before native_setup, so the engine is configured before it is
     * set up. exportProject passes the same mode value, 1, to VEEdit.
     */
    private NativeInterface() {

        currentBinaryType(1);
        native_setup();
    }

    /**
     * A logging wrapper around native_setup. The constructor calls native_setup directly rather
     * than through this method.
     */
    private final synchronized void _native_setup() {
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< native_setup >>>>>>>>>>  ");
        native_setup();
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< AFTER native_setup >>>>>>>>>>  ");
    }

    /**
     * Idempotent. Once it succeeds, later calls do nothing until _native_terminate resets the
     * flag.
     */
    public synchronized void _native_initfimc() {

        if (!(isInitFIMC)) {
            LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< INIT FIMC >>>>>>>>>>");
            native_initfimc();
            LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< AFTER INIT FIMC >>>>>>>>>>");
            isInitFIMC = true;
        }
    }

    /**
     * Releases the thumbnail decoder while isInitFIMC is still true. This order is required
     * because deInitDecoderForFile returns early once the flag is false. It also clears
     * mGPUCreated, so a new session creates the GPU engine again.
     */
    public synchronized void _native_terminate() {

        if (isInitFIMC) {
            deInitDecoderForFile(thumbHandle, null);
            LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< DE-INIT FIMC >>>>>>>>>>");
            native_terminate();
            LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< AFTER DE-INIT FIMC >>>>>>>>>>");
            isInitFIMC = false;
            mGPUCreated = false;

        }
    }

    /**
     * Does nothing unless the engine is initialised. The order is: reset the aspect ratio to the
     * preview size, bind the surface (which records it in mSurface), then create the GPU engine if
     * it does not exist yet.
     */
    public synchronized void setEngineSurface(SurfaceHolder mSurfaceHolder) {

        if (isInitFIMC) {

            // Reset the Engine Aspect ratio
            setDisplayAspectRatio(Utils.PREVIEW_WIDTH, Utils.PREVIEW_HEIGHT);

            setPreviewDisplay(mSurfaceHolder);

            _createGPUEngine();

        }
    }

    public final int getCurrentPosition() {

        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< getCurrentPositionOfPreviewPlayer >>>>>>>>>>  ");
        int result = getCurrentPositionOfPreviewPlayer();
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< AFTER getCurrentPositionOfPreviewPlayer >>>>>>>>>>  " + result);

        return result;

    }

    /**
     * The extension test runs first, so the native header check only happens for matching names.
     * It accepts only all-lowercase or all-uppercase endings: "a.jpg" and "a.JPEG" pass, "a.Jpg"
     * does not. The native check must then return 1, and finally the image must not exceed the
     * size limit.
     */
    public boolean isJPG(String path) {

        return ((path.endsWith("jpeg") || path.endsWith("jpg") || path.endsWith("JPEG") || path
                .endsWith("JPG")) && _FindIfJPEG(path) == 1 && !Utils.isImageLarger13MP(path));
    }

    public final synchronized void pause() {

        LogUtils.log("LIBRARY" ," <<<<<<<<<<<< pausePreviewPlayer >>>>>>>>>>  ");
        pausePreviewPlayer();
        LogUtils.log("LIBRARY" ," <<<<<<<<<<<< AFTER pausePreviewPlayer >>>>>>>>>>  ");

    }

    private final synchronized void resume() {

        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< resumePreviewPlayer >>>>>>>>>>  ");
        resumePreviewPlayer();
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< AFTER resumePreviewPlayer >>>>>>>>>>  ");
    }

    /**
     * The seek time is passed to the engine unchanged.
     */
    public final synchronized void seek(int seektime) {

        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< seekPreviewPlayer >>>>>>>>>>  " + seektime);
        seekPreviewPlayer(seektime);
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< AFTER seekPreviewPlayer >>>>>>>>>>  ");
    }

    /**
     * The surface is recorded before it is handed to the engine, so a later _surfaceDestroyed can
     * recognise it. The holder must be non-null because getSurface is called on it directly.
     */
    public final synchronized void setPreviewDisplay(SurfaceHolder holder) {

        Surface surface = holder.getSurface();
        mSurface = surface;
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< setPreviewDisplay >>>>>>>>>>  ");
        setPreviewDisplay(surface);
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< AFTER setPreviewDisplay >>>>>>>>>>  ");
    }

    /**
     * Replaces the one static listener. Passing null stops delivery of state events.
     */
    public synchronized void setStackStateListener(previewPlayerStateListener mListener) {

        LogUtils.criticalLog("LIBRARY" ,"Setting mStackStateListener");
        mStackStateListener = mListener;
    }

    /**
     * Replaces the one static export listener. Passing null silences onExportStarted.
     */
    public synchronized void setExportStateListener(exportStateListener mListener) {

        LogUtils.criticalLog("LIBRARY" ,"Setting mStackStateListener");
        mExportStateListener = mListener;
    }

    public final synchronized void terminate() {
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< terminatePreviewPlayer >>>>>>>>>>  ");
        terminatePreviewPlayer();
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< AFTER terminatePreviewPlayer >>>>>>>>>>  ");

    }

    /**
     * Closes any open thumbnail decoder before the export begins. This method is not synchronized,
     * so while VEEdit runs, stopExport, pauseExport and resumeExport can still take the instance
     * lock.
     */
    public final int exportProject(TranscodeElement transcodeElement , String outFileName , boolean stablize) {

        deInitDecoderForFile(thumbHandle, null);
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< VEEdit >>>>>>>>>>  ");
        int result = VEEdit(transcodeElement, outFileName, stablize, 1);
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< AFTER VEEdit >>>>>>>>>>  " + result);
        return result;
    }

    public final synchronized void EngineDeinitImage(String inputFilePath) {
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< PlayerDeinitImage >>>>>>>>>>  ");
        PlayerDeinitImage(inputFilePath);
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< AFTER PlayerDeinitImage >>>>>>>>>>  ");
    }

    public final synchronized void EngineInitImage(String inputFilePath) {
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< PlayerInitImage >>>>>>>>>>  ");
        PlayerInitImage(inputFilePath);
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< AFTER PlayerInitImage >>>>>>>>>>  ");
    }

    /**
     * The log records only whether the engine returned a buffer, not its contents or size.
     */
    public final synchronized byte[] applyEffectToMediaThumbnail(byte[] videoBuffer , int videoWidth , int videoHeight ,
            int effectType , int iseffect) {
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< applyEffectToVideoThumbnail >>>>>>>>>>  ");
        byte[] result = applyEffectToVideoThumbnail(videoBuffer, videoWidth, videoHeight, effectType, iseffect);
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< AFTER applyEffectToVideoThumbnail >>>>>>>>>>  " + (result != null));
        return result;
    }

    /**
     * Returns the engine's result for the given audio path unchanged.
     */
    public final synchronized int waveformEngineInit(String path) {
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< waveformInit >>>>>>>>>>  ");
        int result = waveformInit(path);
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< AFTER waveformInit >>>>>>>>>>  " + result);
        return result;
    }

    /**
     * These waveform wrappers pass their handle argument straight to the engine and return its int
     * result.
     */
    public final synchronized int waveformEngineSampleCount(int handle) {
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< waveformEngineSampleCount >>>>>>>>>>  ");
        int result = waveformSampleCount(handle);
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< AFTER waveformEngineSampleCount >>>>>>>>>>  " + result);
        return result;
    }

    public final synchronized int waveformEngineSetFrequency(int handle , int freq) {
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< waveformSetFrequency >>>>>>>>>>  ");
        int result = waveformSetFrequency(handle, freq);
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< AFTER waveformSetFrequency >>>>>>>>>>  " + result);
        return result;
    }

    public final synchronized int waveformEngineDeinit(int handle) {
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< waveformDeinit >>>>>>>>>>  ");
        int result = waveformDeinit(handle);
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< AFTER waveformDeinit >>>>>>>>>>  " + result);
        return result;
    }

    public final synchronized int waveformEngineProcess(int handle , int frameIndex) {
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< waveformProcess >>>>>>>>>>  ");
        int result = waveformProcess(handle, frameIndex);
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< AFTER waveformProcess >>>>>>>>>>  " + result);
        return result;
    }

    public final synchronized void stopEngineSummary() {
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< stopSummary >>>>>>>>>>  ");
        stopSummary();
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< AFTER stopSummary >>>>>>>>>>  ");
    }

    /**
     * Not synchronized, so stopEngineSummary can take the lock while a summary is being built. It
     * calls the four-argument createSummary overload, which takes no summaryMode.
     */
    public final int createSummaryFromEngine(TranscodeElement input , TranscodeElement output , double mSummaryDuration ,
            int mode) {
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< createSummary >>>>>>>>>>  ");
        int result = createSummary(input, output, mSummaryDuration, mode);
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< AFTER createSummary >>>>>>>>>>  " + result);
        return result;
    }

    /**
     * The log records only whether a frame buffer came back.
     */
    public final synchronized byte[] VEGetKenburnsFrameFromEngine(String filepath , Element firstElement ,
            Element element , int time , int width , int height , int effect) {
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< VEGetKenburnsFrame >>>>>>>>>>  ");
        byte[] result = VEGetKenburnsFrame(filepath, firstElement, element, time, width, height, effect);
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< VEGetKenburnsFrame >>>>>>>>>>  " + (result != null));
        return result;
    }

    public final synchronized void applicationEntryPoint() {
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< VideoEditorLaunch >>>>>>>>>>  ");
        VideoEditorLaunch();
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< AFTER VideoEditorLaunch >>>>>>>>>>  ");
    }

    public final synchronized void applicationExitPoint() {
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< VideoEditorTerminate >>>>>>>>>>  ");
        VideoEditorTerminate();
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< AFTER VideoEditorTerminate >>>>>>>>>>  ");
    }

    public final synchronized void EditActivityExit() {
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< ve_appexitfromJNI >>>>>>>>>>  ");
        ve_appexitfromJNI();
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< AFTER ve_appexitfromJNI >>>>>>>>>>  ");
    }

    public final synchronized void stopExport() {
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< StopVEEditExportFunction >>>>>>>>>>  ");
        StopVEEditExportFunction();
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< AFTER StopVEEditExportFunction >>>>>>>>>>  ");
    }

    public final synchronized void pauseExport() {
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< PauseVEEditExportFunction >>>>>>>>>>  ");
        PauseVEEditExportFunction();
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< AFTER PauseVEEditExportFunction >>>>>>>>>>  ");
    }

    public final synchronized void resumeExport() {
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< ResumeVEEditExportFunction >>>>>>>>>>  ");
        ResumeVEEditExportFunction();
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< AFTER ResumeVEEditExportFunction >>>>>>>>>>  ");
    }

    public final synchronized int GetCodecFilePropertiesFromEngine(String filename) {
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< GetCodecFileProperties >>>>>>>>>>  ");
        int result = GetCodecFileProperties(filename);
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< AFTER GetCodecFileProperties >>>>>>>>>>  " + result);
        return result;
    }

    /**
     * Hands the project description to the preview player. The native name suggests display setup,
     * but the value passed here is the transcode element.
     */
    public final synchronized void setTranscodeElementForEngine(TranscodeElement transcodeElement) {
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< setDisplayForPreviewPlayer >>>>>>>>>>  ");
        setDisplayForPreviewPlayer(transcodeElement);
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< AFTER setDisplayForPreviewPlayer >>>>>>>>>>  ");
    }

    public final synchronized void createMediaPlayer() {
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< createPreviewPlayer >>>>>>>>>>  ");
        createPreviewPlayer();
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< AFTER createPreviewPlayer >>>>>>>>>>  ");
    }

    /**
     * setEngineSurface calls this with Utils.PREVIEW_WIDTH and Utils.PREVIEW_HEIGHT each time a
     * surface is bound.
     */
    public final synchronized void setDisplayAspectRatio(int prevWidth , int prevHeight) {
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< setAR >>>>>>>>>>  ");
        setAR(prevWidth, prevHeight);
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< AFTER setAR >>>>>>>>>>  ");
    }

    public final synchronized void stop() {
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< stopPreviewPlayer >>>>>>>>>>  ");
        stopPreviewPlayer();
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< AFTER stopPreviewPlayer >>>>>>>>>>  ");
    }

    /**
     * Creates the GPU engine only when the engine is initialised and no GPU engine exists yet. The
     * flag is set before the native call. CreateGPUEngine's return value is discarded, so this
     * method returns 0 in every case.
     */
    private synchronized int _createGPUEngine() {
        // The GPU engine is created only once per surface
        if (isInitFIMC && !mGPUCreated) {
            mGPUCreated = true;
            LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< CreateGPUEngine >>>>>>>>>>  ");
            CreateGPUEngine();
            LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< AFTER CreateGPUEngine >>>>>>>>>>  ");
        }
        return 0;
    }

    private synchronized native int GetCodecFileProperties(String filename);

    private synchronized native void ResumeVEEditExportFunction();

    private synchronized native void StopVEEditExportFunction();

    private synchronized native void PauseVEEditExportFunction();

    private synchronized native void ve_appexitfromJNI();

    private native int VEEdit(TranscodeElement inputTranscodeElement , String outFileName , boolean isStabRequired , int EngineSpecialMode);

    private synchronized native int thumbnailInit(AssetManager assetManager , String inputFilePath);

    private synchronized native int thumbnailDeinit(int thumbnailHandle);

    private synchronized native void getThumbnail(Element element1 , Element element2 , int thumbHandle , int thumbnailPreviewTime , int width ,
            int height , int previewFactor , List<ClipartParams> mClipartParamslist , float storyBoardTime);

    private synchronized native void stopSummary(int mpointer);

    private synchronized native void previewFrame(Element element1 , Element element2 , int i , int time , int widthScaled);

    private synchronized native byte[] applyEffectToVideoThumbnail(byte[] videoBuffer , int width , int height , int ventryPoint ,
            int natEventState);

    private synchronized native void PlayerInitImage(String inputFilePath);

    private synchronized native void PlayerDeinitImage(String inputFilePath);

    private synchronized native void currentBinaryType(int specialMode);

    /**
     * Returns 0 without touching the handle when the engine is not initialised. Otherwise it
     * closes any open decoder first, so at most one stays open. For example, a native result of 7
     * is stored and returned as 7, while a native result of 0 is stored and returned as -1.
     * Callers therefore see 0 only for "not initialised" and -1 for a failed init.
     */
    public synchronized int initDecoderForFile(AssetManager mAssetManager , String inputFilePath) {
        if (!isInitFIMC) {
            return THUMBINIT_NULL;
        }
        if (thumbHandle != THUMBINIT_ERROR) {
            deInitDecoderForFile(thumbHandle, inputFilePath);
        }

        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< thumbnailInit >>>>>>>>>>  ");
        thumbHandle = thumbnailInit(mAssetManager, inputFilePath);
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< AFTER thumbnailInit >>>>>>>>>>  " + thumbHandle);
        if (thumbHandle == THUMBINIT_NULL)
            thumbHandle = THUMBINIT_ERROR;
        return thumbHandle;

    }

    /**
     * The two overloads differ only in the extra summaryMode argument. createSummaryFromEngine
     * uses this four-argument form.
     */
    private native int createSummary(TranscodeElement inputTranscodeElement , TranscodeElement summarrytranscodeElementresult ,
            double summaryTime , int summaryType);

    private native int createSummary(TranscodeElement inputTranscodeElement , TranscodeElement summarrytranscodeElementresult ,
            double summaryTime , int summaryType , int summaryMode);

    /**
     * Skipped silently when the engine is not initialised or no decoder is open. The native call
     * receives the handle argument; thumbHandle is used only as the gate.
     */
    public synchronized void previewFrame(Element mInputElement , Element mPrevElement , int handle , int time ,
            int widthScaled , int height , final int previewFactor , List<ClipartParams> mClipartParamslist , float storyBoardTime) {

        if (isInitFIMC && thumbHandle != THUMBINIT_ERROR) {
            LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< getThumbnail : time >>>>>>>>>>  " + time
                    + "StoryBoardTime = " + storyBoardTime);
            getThumbnail(mInputElement, mPrevElement, handle, time, widthScaled, height, previewFactor, mClipartParamslist,
                    storyBoardTime);
            LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< AFTER getThumbnail >>>>>>>>>>  ");
        }
    }

    /**
     * Whether to release is decided by the stored thumbHandle, but the native call receives the
     * handle argument; inputFilePath is not used. The field is reset to -1 afterwards, so a second
     * call does nothing. _native_terminate, exportProject and initDecoderForFile all pass
     * thumbHandle itself.
     */
    public synchronized void deInitDecoderForFile(int handle , String inputFilePath) {

        if (!isInitFIMC) {
            return;
        }

        if (thumbHandle != THUMBINIT_ERROR) {
            LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< thumbnailDeinit >>>>>>>>>>  ");
            thumbnailDeinit(handle);
            LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< AFTER thumbnailDeinit >>>>>>>>>>  ");
            thumbHandle = THUMBINIT_ERROR;
        }
    }

    /**
     * Returns null when the engine is not initialised. Otherwise it returns the engine's image
     * bytes, which may also be null.
     */
    public synchronized byte[] _getProjectPreviewImage(AssetManager assetManager , Element videoElement , int previewTime ,
            int width , int height , int background , int effectsPresent , int drawingPresent , int clipartPresent) {
        if (!isInitFIMC) {
            return null;
        }

        byte[] imgdata = null;
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< getProjectPreviewImage >>>>>>>>>>  ");
        imgdata = getProjectPreviewImage(assetManager, videoElement , previewTime , width , height , background , effectsPresent ,
                drawingPresent , clipartPresent);
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< AFTER getProjectPreviewImage >>>>>>>>>>  " + (imgdata != null));

        return imgdata;

    }

    /**
     * Acts only when the destroyed surface is the same object last bound through
     * setPreviewDisplay. In that case it clears mGPUCreated, so the next setEngineSurface creates
     * the GPU engine again. A null holder is ignored.
     */
    public synchronized void _surfaceDestroyed(SurfaceHolder holder) {

        if (holder != null) {

            Surface surface = holder.getSurface();

            if (mSurface == surface) {
                mGPUCreated = false;
                LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< surfaceDestroyed >>>>>>>>>>  ");
                surfaceDestroyed();
                LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< AFTER surfaceDestroyed >>>>>>>>>>  ");
            }
        }

    }

    /**
     * Lets callers change the binary type that the constructor set to mode 1.
     */
    public synchronized void _currentBinaryType(int specialMode) {

        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< currentBinaryType >>>>>>>>>>  ");
        currentBinaryType(specialMode);
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< AFTER currentBinaryType >>>>>>>>>>  ");
    }

    /**
     * Returns the native result unchanged. isJPG accepts only a result of exactly 1.
     */
    private synchronized int _FindIfJPEG(String filePath) {
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< FindIfJPEG >>>>>>>>>>  ");
        int result = FindIfJPEG(filePath);
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< AFTER FindIfJPEG >>>>>>>>>>  ");
        return result;
    }

    /**
     * Returns the engine's int result for the given summary pointer unchanged.
     */
    public synchronized int _freeSummaryOutput(int mpointer) {
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< freeSummaryOutput >>>>>>>>>>  ");
        int result = freeSummaryOutput(mpointer);
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< AFTER freeSummaryOutput >>>>>>>>>>  ");

        return result;
    }

    private synchronized native int FindIfJPEG(String result);

    private synchronized native int Width();

    private synchronized native int Height();

    private synchronized native int waveformInit(String mAudioFilePath);

    private synchronized native int waveformSetFrequency(int handle , int freq);

    private synchronized native int waveformSampleCount(int handle);

    private synchronized native int waveformProcess(int handle , int index);

    private synchronized native int waveformDeinit(int handle);

    private synchronized native int freeSummaryOutput(int mpointer);

    private native int getSummaryElementInElementListAt(Element summaryElement , int mpointer , int i);

    private synchronized native int ReadJpegHeader(String result);

    private synchronized native int ImageWidth();

    private synchronized native int ImageHeight();

    private synchronized native int PinchInit(String result);

    private synchronized native int GetEstimatedTime();

    private synchronized native byte[] PinchVEGetFrameRGB565Buffer(int time , int width , int height);

    private synchronized native void PinchDeInit(String result);

    private synchronized native void VideoEditorLaunch();

    private synchronized native void VideoEditorTerminate();

    private synchronized native int CreateGPUEngine();

    private synchronized native boolean getOverlapCondition(Element mElement_Starting , Element mElement_Current);

    private synchronized native byte[] getProjectPreviewImage(AssetManager assetManager , Element videoElement , int time ,
            int width , int height , int nBackground , int effectsPresent , int drawingPresent , int clipartPresent);

    private synchronized native byte[] JpegtoRGB565(String strSourceFile , int width , int height);

    private synchronized native byte[] VEGetFrameRGB565Buffer(String filepath , int time , int mode , int view);

    private synchronized native byte[] VEGetKenburnsFrame(String filepath , Element elem , Element prevElem , int imageTime , int width ,
            int height , int beforeTransition);

    /**
     * Passes the target element, the summary pointer and the index to the engine and returns its
     * int result.
     */
    public synchronized int _getSummaryElementInElementListAt(Element result , int mpointer , int i) {
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< getSummaryElementInElementListAt >>>>>>>>>>  ");
        int summaryElements = getSummaryElementInElementListAt(result, mpointer, i);
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< AFTER getSummaryElementInElementListAt >>>>>>>>>>  ");
        return summaryElements;

    }

    private final synchronized native void playbackCompleted();

    /**
     * The log records the boolean result, and the same value is returned.
     */
    public synchronized boolean isOverlapPossible(Element mElement_Starting , Element mElement_Current) {

        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< getOverlapCondition >>>>>>>>>>  ");
        boolean overlapCondition = getOverlapCondition(mElement_Starting, mElement_Current);
        LogUtils.criticalLog("LIBRARY" ," <<<<<<<<<<<< AFTER getOverlapCondition >>>>>>>>>>  " + overlapCondition);
        return overlapCondition;
    }

}
