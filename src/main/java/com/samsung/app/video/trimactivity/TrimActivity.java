/*
 * Lets the user trim the video named by the launching intent and export the result, or, when the
 * intent carries a positive output size (share-via entry), slide a fixed-length window over the
 * clip and resize that span to fit the size. onCreate and onNewIntent resolve the file path,
 * duration and mode, and reject bad input. onResume then builds a one-clip TranscodeElement, plus
 * a ShareviaObj in share-via mode, and init() lays out the timeline, loads the preview and fills
 * thumbnails. Trim-bar callbacks and the drag listener keep the element's start and end times and
 * the time labels in step with the user's touches. save() hands the final range to the app-wide
 * export or resize object. Its adapters set the result and finish the activity through handler
 * after a 500 ms delay.
 */
package com.samsung.app.video.trimactivity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.app.share.via.external.NativeAccess;
import com.samsung.app.share.via.external.ShareviaObj;
import com.samsung.app.video.R;
import com.samsung.app.video.common.DialogUtils;
import com.samsung.app.video.common.ResolutionData;
import com.samsung.app.video.common.Utils;
import com.samsung.app.video.editor.external.Constants;
import com.samsung.app.video.editor.external.Edit;
import com.samsung.app.video.editor.external.Element;
import com.samsung.app.video.editor.external.NativeInterface;
import com.samsung.app.video.editor.external.TranscodeElement;
import com.samsung.app.video.export.ExportInterface;
import com.samsung.app.video.resize.ResizeInterface;
import com.samsung.app.video.resize.ResizeThread;
import com.samsung.app.video.videoPreview.PreviewPlayerInterface;
import com.samsung.app.video.videoPreview.PreviewTimelineView;
import com.samsung.app.video.videoPreview.VideoFilePreview;
import com.sec.android.app.video.VPTrimApp;

import java.io.IOException;
import java.text.NumberFormat;

public class TrimActivity extends Activity {

    /**********************************************************************************************
     * CONSTANTS
     **********************************************************************************************
     */
    private static final int DUMMY_START_POS = 5;
    /**
     * Message codes handled by handler; the finish message is always sent with a 500 ms delay,
     * after cancel, up navigation or a completed export or resize.
     */
    private static final int MSG_HIDEACTION_BAR = 255;
    private static final int MSG_FINISH_ACTIVITY = 254;

    /**
     * Type code given to the single Element built in createTranscodeElementForVideo.
     */
    private static final int ELM_TYPE_MOVIE = 1;

    /**
     * Key of the intent extra holding the media Uri that validateVideoEditIntent(Intent) resolves
     * to a file path.
     */
    private static final String URI = "uri";
    /**
     * The folder that trimmed clips are saved in; the same folder as Utils.EXPORT_PATH.
     */
    public static final String OUTPUT_PATH = Utils.EXPORT_PATH;
    private static final String PROJECT_EXT = ".mp3";
    /**
     * Target display size set on every TranscodeElement built here; the on-screen preview size
     * goes separately into Utils.PREVIEW_WIDTH and PREVIEW_HEIGHT in onCreate.
     */
    private static final int PREVIEW_WIDTH = 1920;
    private static final int PREVIEW_HEIGHT = 1080;

    /**********************************************************************************************
     * DATA-MEMBERS
     **********************************************************************************************
     */
    private static TrimActivity _instance;

    /**
     * Attached to the preview in init; it forwards each touch to mVideoViewGestureListener, so a
     * confirmed single tap toggles playback.
     */
    private final TouchListener mVideoViewTouchListener = new TouchListener();
    private final ClickListener mClickListener = new ClickListener();
    private GestureDetector mVideoViewGestureListener = null;
    private ActionBar mActionBar = null;
    private TextView mLeftText = null;
    private TextView mRightText = null;
    private ImageButton mPlayBtn = null;
    private PreviewTimelineView mTrimBar;
    /**
     * Returned by trimBar.init in init() and replaced on each call; it holds the thumb, seek-bar
     * and paused state read by save, startSeekbarUpdate and initPausedScreen, and is null until
     * init first runs.
     */
    private PreviewTimelineView.TrimBarManager mTrimBarMgr = null;
    private VideoFilePreview mPreview = null;
    /**
     * The one-clip edit used for preview and export; null tells onResume to build it and run init,
     * otherwise the existing one is kept and only the paused screen is restored.
     */
    private TranscodeElement mTransElem = null;
    /**
     * Resize job for share-via entry, built once per intent in onResume; onNewIntent sets it back
     * to null so the next resume rebuilds it.
     */
    private ShareviaObj resizeElem = null;

    private String mVideoPath = null;
    /**
     * The screen opens paused, with the play button shown.
     */
    private boolean mIsPaused = true;
    /**
     * Clip length in ms, set while validating the intent; onResume finishes the screen when it is
     * under 1000.
     */
    private long mDuration = 0;
    /**
     * Timeline span in ms used by init when pressed is true, i.e. after a long press, both for the
     * bar and for the thumbnail spacing.
     */
    private int mMinDuration = 2000;

    private ImageView mYellowBox;
    private ImageView mDragHolder;
    /**
     * Chooses resize over export in save; set by initTrimWithResize and cleared by onNewIntent for
     * a plain trim intent.
     */
    private boolean mResizeNeeded;
    /**
     * In share-via mode, the fixed window length in ms (102), its start time in ms (103) and its
     * width in pixels (104); all stay -1 until initTrimWithResize sets them.
     */
    private long mSelectBarDuration = -1;
    private int mPosition = -1;
    private int mSelectBarWidth = -1;

    /**
     * Holds whichever progress dialog onCreateDialog built last, export or resize; both adapters
     * return it from getProgressDialog.
     */
    private AlertDialog mProgress;
    private ResolutionData mResolution;
    private ResizeThread resizeThread;
    private ResolutionData mResolutionForResize;
    /**
     * Size limit read from the intent; any positive value marks share-via entry and is passed,
     * cast to int, as the resize job's maximum size.
     */
    private long mOutputSize = -1;
    private boolean IS_SHAREVIA_ENTRY = false;

    /**
     * Returns the instance stored by the most recent onCreate, or null if none has run.
     */
    public static TrimActivity getInstance() {
        return _instance;
    }

    /**
     * Maps an x pixel to a time in ms in proportion to the display width; the product is taken in
     * long because mDuration is long. Example: duration 60000, width 1080, position 540 gives
     * 30000.
     */
    private int getTimeFromPos(int position) {
        int displayWidth = getResources().getDisplayMetrics().widthPixels;
        return (int) (mDuration * position / displayWidth);
    }

    /**
     * leftThumb is the gap between the holder's left edge and the centred window. A move is
     * applied only when the window's left edge is past drag_left_limit and the holder's right side
     * is before drag_right_limit; otherwise both views stay put. Example: holder 200 px, window
     * 100 px gives leftThumb 50, so position 300 puts the box at 350.
     */
    private void dragSelectWindow(int position) {
        int leftThumb = (mDragHolder.getWidth() - mSelectBarWidth) / 2;

        if ((position + leftThumb) > getResources().getDimensionPixelSize(
                R.dimen.drag_left_limit)) {
            if (((position + (mDragHolder.getWidth() + mSelectBarWidth) / 2) < getResources()
                    .getDimensionPixelSize(R.dimen.drag_right_limit))) {

                mDragHolder.setX(position);
                mYellowBox.setX(position + leftThumb);
                mTrimBarMgr.setSelectBarPosition(position + leftThumb);
            }
        }

    }

    /**
     * @param savedInstanceState
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored before any early finish, so getInstance returns this activity even if it ends at
        // once on a bad intent.
        _instance = this;
        Intent intent = getIntent();

        // Resolve the start resize intent from Share via
        mOutputSize = intent.getLongExtra("VIDEO_OUTPUT_SIZE", -1);
        // A positive size switches to resize mode; width and height default to 176x144 when
        // absent, and setResolutionDataForResize then picks the resolution type and codecs.
        if (mOutputSize > 0) {
            IS_SHAREVIA_ENTRY = true;
            mResolutionForResize = new ResolutionData();
            mResolutionForResize.width = intent.getIntExtra("VIDEO_OUTPUT_WIDTH", 176);
            mResolutionForResize.height = intent.getIntExtra("VIDEO_OUTPUT_HEIGHT", 144);
            setResolutionDataForResize();
        }

        setContentView(R.layout.activity_trim);

        mVideoViewGestureListener = new GestureDetector(getApplicationContext(),
                new GestureListener());

        // Detect the intent
        if (!checkVideoEditIntent(intent)) {
            finish();
            return;
        }

        // The three-argument check returns 1 only when the path resolves, the duration is over
        // 1000 ms and the resolution is either unknown or supported.
        if (validateVideoEditIntent(true, intent, false) != 1) {
            Toast.makeText(getApplicationContext(),
                    "Invalid media file",
                    Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Init the layout controls
        mPreview = findViewById(R.id.previewframe);
        mPlayBtn = findViewById(R.id.btnPreview);
        mTrimBar = findViewById(R.id.trimBarView);
        mYellowBox = findViewById(R.id.yellow_box);
        mDragHolder = findViewById(R.id.drag_holder);
        mLeftText = findViewById(R.id.leftTime);
        mRightText = findViewById(R.id.rightTime);
        // Global preview size taken from dimension resources; it is set only after the intent
        // checks pass.
        Utils.PREVIEW_WIDTH = getResources().getDimensionPixelSize(
                R.dimen.PreviewGroup_width);
        Utils.PREVIEW_HEIGHT = getResources().getDimensionPixelSize(
                R.dimen.PreviewGroup_height);
    }

    /**
     * The yellow window and its drag holder show only in share-via mode; the rest of the trim UI
     * always shows.
     */
    private void setVisibilty() {
        mPreview.setVisibility(View.VISIBLE);
        mPlayBtn.setVisibility(View.VISIBLE);
        mTrimBar.setVisibility(View.VISIBLE);
        mLeftText.setVisibility(View.VISIBLE);
        mRightText.setVisibility(View.VISIBLE);
        if (IS_SHAREVIA_ENTRY) {
            mYellowBox.setVisibility(View.VISIBLE);
            mDragHolder.setVisibility(View.VISIBLE);
        } else {
            mYellowBox.setVisibility(View.GONE);
            mDragHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Maps six exact sizes to a resolution type and codecs; only 176x144 uses H.263 with AMR
     * audio, the others H.264 with MP4 audio. Any other size leaves those fields at the values new
     * ResolutionData gave them. Example: 640x480 becomes SV_VGA.
     */
    private void setResolutionDataForResize() {
        if ((mResolutionForResize.width == 176)
                && (mResolutionForResize.height == 144)) {
            mResolutionForResize.resolutionType = ShareviaObj.videoResType.SV_QCIF;
            mResolutionForResize.videoCodecType = ShareviaObj.codecType.VT_VIDEO_CODEC_H263;
            mResolutionForResize.audioCodecType = ShareviaObj.codecType.VT_AUDIO_CODEC_AMR;
        } else if ((mResolutionForResize.width == 320)
                && (mResolutionForResize.height == 240)) {
            mResolutionForResize.resolutionType = ShareviaObj.videoResType.SV_QVGA;
            mResolutionForResize.videoCodecType = ShareviaObj.codecType.VT_VIDEO_CODEC_H264;
            mResolutionForResize.audioCodecType = ShareviaObj.codecType.VT_AUDIO_CODEC_MP4;
        } else if ((mResolutionForResize.width == 640)
                && (mResolutionForResize.height == 480)) {
            mResolutionForResize.resolutionType = ShareviaObj.videoResType.SV_VGA;
            mResolutionForResize.videoCodecType = ShareviaObj.codecType.VT_VIDEO_CODEC_H264;
            mResolutionForResize.audioCodecType = ShareviaObj.codecType.VT_AUDIO_CODEC_MP4;
        } else if ((mResolutionForResize.width == 720)
                && (mResolutionForResize.height == 480)) {
            mResolutionForResize.resolutionType = ShareviaObj.videoResType.SV_D1;
            mResolutionForResize.videoCodecType = ShareviaObj.codecType.VT_VIDEO_CODEC_H264;
            mResolutionForResize.audioCodecType = ShareviaObj.codecType.VT_AUDIO_CODEC_MP4;
        } else if ((mResolutionForResize.width == 1280)
                && (mResolutionForResize.height == 720)) {
            mResolutionForResize.resolutionType = ShareviaObj.videoResType.SV_HD;
            mResolutionForResize.videoCodecType = ShareviaObj.codecType.VT_VIDEO_CODEC_H264;
            mResolutionForResize.audioCodecType = ShareviaObj.codecType.VT_AUDIO_CODEC_MP4;
        } else if ((mResolutionForResize.width == 1920)
                && (mResolutionForResize.height == 1080)) {
            mResolutionForResize.resolutionType = ShareviaObj.videoResType.SV_FHD;
            mResolutionForResize.videoCodecType = ShareviaObj.codecType.VT_VIDEO_CODEC_H264;
            mResolutionForResize.audioCodecType = ShareviaObj.codecType.VT_AUDIO_CODEC_MP4;
        }
    }

    /**
     * The retriever reads the duration and 3D flag and is released at once. A single Element spans
     * the whole clip, 0 to duration, carrying a default volume edit and a fade in/out audio
     * transition. It is added at index 0, which every other method reads through getElement(0).
     */
    private TranscodeElement createTranscodeElementForVideo(String source) {

        TranscodeElement transElem = new TranscodeElement();
        Element element;

        MediaMetadataRetriever retriever = Utils.getRetrieverForSource(source);
        boolean is3DElement = Utils.is3DVideo(retriever);
        int lDuration = Utils.getVideoDuration(retriever, source);
        Utils.releaseRetriever(retriever);
        element = new Element();
        element.setFilePath(source);
        element.setType(ELM_TYPE_MOVIE);
        element.setStartTime(0);
        element.setEndTime(lDuration);
        element.setDuration(lDuration);
        element.set3DVideoFlag(is3DElement);

        Edit edit = new Edit();
        edit.setType(Constants.OperationMaintype.VT_VOLUME_ADJUST);
        edit.setSpecificVolumeLevel(Utils.DEFAULT_VOLUME);
        edit.setVolumeLevel(Utils.DEFAULT_VOLUME);
        element.addEdit(edit);
        Edit edit1 = new Edit();
        edit1.setType(Constants.OperationMaintype.VT_AUDIO_TRANSITION);
        edit1.setSubType(Constants.OperationSubType.EDIT_SUB_TYPE_AUD_TR_FADE_IN_OUT_BOTH);
        edit1.setSpecificVolumeLevel(Utils.DEFAULT_VOLUME);
        edit1.setVolumeLevel(Utils.DEFAULT_VOLUME);
        element.addEdit(edit1);
        transElem.setFullMovieDuration(lDuration);
        transElem.setTargetDispWidth(PREVIEW_WIDTH);
        transElem.setTargetDispHeight(PREVIEW_HEIGHT);
        transElem.addElement(element, 0);
        transElem.setThemeName(0);
        return transElem;
    }

    /**
     * Describes resizing the whole clip, 0 to duration, in size-control mode. The output name from
     * getNextAvailableName is replaced in save by the user's name, and save also narrows the range
     * to the chosen window.
     */
    private ShareviaObj createTranscodeElementForMMS(String source) {

        ShareviaObj resizeObj = new ShareviaObj();

        MediaMetadataRetriever retriever = Utils.getRetrieverForSource(source);
        int lDuration = Utils.getVideoDuration(retriever, source);
        Utils.releaseRetriever(retriever);

        resizeObj.setResizeWidth(mResolutionForResize.width);
        resizeObj.setResizeHeight(mResolutionForResize.height);
        resizeObj.setResizeInputFilename(source);
        resizeObj.setResizeOutputFilename(Utils.getNextAvailableName(source));
        resizeObj
                .setResizeOutputFileResolution(mResolutionForResize.resolutionType);
        resizeObj.setResizeStartTime(0);
        resizeObj.setResizeEndTime(lDuration);
        resizeObj.setResizemaxSize((int) mOutputSize);
        resizeObj.setResizeVideoCodec(mResolutionForResize.videoCodecType);
        resizeObj.setResizeAudioCodec(mResolutionForResize.audioCodecType);
        resizeObj.setResizeTranscodeMode(ShareviaObj.TranscodeMode.SV_SIZECONTROL);

        return resizeObj;
    }

    /**
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The action bar title and up button are set again on every resume.
        mActionBar = getActionBar();
        mActionBar.setTitle(R.string.title_activity_trim);
        mActionBar.setDisplayHomeAsUpEnabled(true);

        /** If invalid video */
        if (mDuration < 1000) {
            // A clip shorter than one second ends the screen here.
            Toast.makeText(
                    getApplicationContext(),
                    "Can not Trim. Output file duration is less than 1 sec.",
                    Toast.LENGTH_LONG).show();
            finish();
        } else {
            if (!IS_SHAREVIA_ENTRY) {
                /** If entry is from normal app */
                initTrimForNormalOperation();
            } else {
                /** If entry is from MMS */
                if (resizeElem == null) {
                    // Built only when missing, so a resume after a pause keeps the same job.
                    resizeElem = createTranscodeElementForMMS(mVideoPath);
                    resizeElem.setResizeDuration(mDuration);
                    resizeElem.setOutputFileSize(mOutputSize);
                }
                // The native analysis returns the longest span that fits mOutputSize at the target
                // resolution. It is compared with mDuration in ms and clamped to the clip length,
                // so the window never exceeds the clip.
                long outputFileTimePossible = NativeAccess.getInstance()
                        .getInputParamerterAnalysis(
                                mVideoPath,
                                (int) mOutputSize,
                                mResolutionForResize.width,
                                mResolutionForResize.height,
                                DUMMY_START_POS);
                if (outputFileTimePossible > mDuration) {
                    outputFileTimePossible = mDuration;
                }
                initTrimWithResize(outputFileTimePossible);
            }
        }
    }

    /**
     * The drag holder gets no listener in this mode, and the native engine is set up before any
     * element is built. The first resume builds the element and a full-clip timeline; later
     * resumes only restore the paused labels. The headset registration is undone in onPause.
     */
    private void initTrimForNormalOperation() {
        setVisibilty();
        mDragHolder.setOnTouchListener(null);
        mPreview.setAdapter(mPreviewListener);
        mPlayBtn.setOnClickListener(mClickListener);
        NativeInterface.getInstance()._native_initfimc();
        if (mTransElem == null) {
            mTransElem = createTranscodeElementForVideo(mVideoPath);
            init(DUMMY_START_POS, (int) mDuration, false);
        } else
            initPausedScreen();
        if (mPreview != null)
            mPreview.registerForHeadSetUnplugged();
    }

    /**
     * The window width in pixels is outputTime's share of the display width, and mPosition starts
     * at the time under a centred window. Example: width 1080, duration 60000, outputTime 20000
     * gives 360 px and a start of getTimeFromPos(360) = 20000 ms. Only the yellow box is widened
     * to min_selectBar_width; mSelectBarWidth keeps the computed value.
     */
    private void initTrimWithResize(long outputTime) {
        setVisibilty();
        mResizeNeeded = true;
        int displayWidth = getResources().getDisplayMetrics().widthPixels;
        mDragHolder.setOnTouchListener(dragListener);
        mPreview.setAdapter(mPreviewListener);
        mPlayBtn.setOnClickListener(mClickListener);
        mSelectBarDuration = outputTime;
        mSelectBarWidth = (int) ((displayWidth * outputTime) / mDuration);
        mPosition = getTimeFromPos((displayWidth - mSelectBarWidth) / 2);
        ViewGroup.LayoutParams params = mYellowBox.getLayoutParams();
        params.width = mSelectBarWidth;
        if (params.width < getResources().getDimensionPixelSize(
                R.dimen.min_selectBar_width)) {
            params.width = getResources().getDimensionPixelSize(
                    R.dimen.min_selectBar_width);
        }
        mYellowBox.setLayoutParams(params);
        if (mTransElem == null) {
            mTransElem = createTranscodeElementForVideo(mVideoPath);
            init(DUMMY_START_POS, (int) mDuration, false);
        } else
            initPausedScreen();
        if (mPreview != null)
            mPreview.registerForHeadSetUnplugged();

    }

    /**
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mPreview != null) {
            // A finishing activity stops the preview outright; otherwise it is only paused so a
            // later resume can continue.
            if (this.isFinishing())
                mPreview.stop();
            else
                onPreviewPause(false);
            mPreview.unRegisterForHeadSetUnplugged();
        }
        // Any running export or resize is stopped whenever the screen pauses, so leaving the
        // screen abandons the job.
        if (VPTrimApp.gExport.isExportRunning()) {
            VPTrimApp.gExport.stopExport();
        }
        if ((resizeThread != null) && (resizeThread.isAlive())) {
            resizeThread.stopResize();
        }
        // Only in normal mode is the native engine terminated, matching the _native_initfimc call
        // that only initTrimForNormalOperation makes on resume.
        if (!IS_SHAREVIA_ENTRY) {
            NativeInterface.getInstance()._native_terminate();
        }
    }

    /**
     * @see android.app.Activity#onCreateOptionsMenu(Menu menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_trim_menu, menu);
        return true;
    }

    /**
     * @see android.app.Activity#onPrepareOptionsMenu(Menu menu)
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Sets up the action bar if onResume has not yet done so; any exception is printed and
        // ignored so the menu still opens.
        try {
            if (mActionBar == null) {
                mActionBar = this.getActionBar();
                mActionBar.setTitle(R.string.title_activity_trim);
                mActionBar.setDisplayHomeAsUpEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * @see android.app.Activity#onOptionsItemSelected(MenuItem item)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
        // ActionBar Back button
        case android.R.id.home:
            // Up stops the preview and finishes after 500 ms without setting a result, unlike
            // cancel, which reports RESULT_CANCELED.
            releaseVideoResource();
            handler.sendEmptyMessageDelayed(MSG_FINISH_ACTIVITY, 500);
            break;
        case R.id.vpa_menu_cancel:
            releaseVideoResource();
            cancel();
            break;
        case R.id.vpa_menu_done:
            // Playback is paused before the save dialog opens so the thumb range cannot shift
            // under it.
            onPreviewPause(false);
            showDialog(DialogUtils.DIALOG_PROJECT_SAVE);
            break;
        default:
            break;
        }
        return true;
    }

    /**
     * @see android.app.Activity#onCreateDialog(int, Bundle)
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        // Unknown ids return null; both progress cases also overwrite mProgress.
        Dialog lDialog = null;
        switch (id) {
        case DialogUtils.DIALOG_PROJECT_SAVE:
            lDialog = DialogUtils.createTrimDialog(_instance, mVideoPath);
            break;
        case DialogUtils.DIALOG_EXPORT_PROGRESS:
            mProgress = DialogUtils.createExportProgressDialog(_instance,
                    VPTrimApp.gExport.getDialogListener());
            lDialog = mProgress;
            break;
        case DialogUtils.DIALOG_RESIZE_PROGRESS:
            mProgress = DialogUtils.createResizeProgressDialog(_instance,
                    VPTrimApp.gResize.getDialogListener());
            lDialog = mProgress;
            break;
        default:
            break;
        }
        return lDialog;
    }

    /**
     * @see android.app.Activity#onKeyDown(int keyCode, KeyEvent event)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back is handled: it stops the preview and cancels. Every other key reports
        // unhandled without calling the superclass.
        boolean ret = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            releaseVideoResource();
            cancel();
            ret = true;
            break;
        default:
            ret = false;
            break;
        }
        return ret;
    }

    /**
     * Acts only when the requested state differs from the current one.
     */
    public void showActionBar(boolean show) {
        if (mActionBar == null) {
            mActionBar = this.getActionBar();
        }
        if (!mActionBar.isShowing() && show) {
            mActionBar.show();
        } else if (mActionBar.isShowing() && !show) {
            mActionBar.hide();
        }
    }


    /**
     * Each event pauses playback and turns the raw x plus half the holder-to-window width
     * difference into a start time, clamped to [0, duration - window]. Example: duration 60000,
     * window 20000 caps the start at 40000. Down shows the labels, Move shifts the window and
     * writes the element's range, and Up only shifts the window. Every event redraws the preview
     * frame at mPosition.
     */
    private View.OnTouchListener dragListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (mPreview != null && mPreview.isPlaying()) {
                mPreview.pause();
            }
            int x_current = (int) event.getRawX();
            mPosition = getTimeFromPos(x_current
                    + ((mDragHolder.getWidth() - mSelectBarWidth) / 2));

            if (mPosition < 0) {
                mPosition = 0;
            }
            if (mPosition > (mDuration - mSelectBarDuration)) {
                mPosition = (int) (mDuration - mSelectBarDuration);
            }
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLeftText.setText(getTimeInText(mPosition));
                mRightText.setText(getTimeInText(mPosition + mSelectBarDuration));
                v.setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
                dragSelectWindow(x_current);
                v.setPressed(false);
                break;
            case MotionEvent.ACTION_MOVE:
                dragSelectWindow(x_current);
                mLeftText.setText(getTimeInText(mPosition));
                mRightText.setText(getTimeInText(mPosition + mSelectBarDuration));
                mTransElem.getElement(0).setStartTime(mPosition);
                mTransElem.getElement(0).setEndTime(
                        mPosition + mSelectBarDuration);
                break;
            }
            mPreview.update(mTransElem.getElement(0), null, mPosition,
                    Constants.PreviewType.PREVIEW_DETAILED_FRAME, mPosition,
                    mTransElem.getTextEleList());
            return true;
        }
    };

    /**
     * Rounds ms to the nearest second, then builds hh:mm:ss with at least two digits per field;
     * hours are not wrapped. Example: 3725499 ms gives 3725 s, seconds 05, minutes 62 % 60 = 02,
     * hours 01, so 01:02:05.
     */
    public static String getTimeInText(long time) {
        StringBuilder sb = new StringBuilder();
        NumberFormat numForm = NumberFormat.getInstance();
        numForm.setMinimumIntegerDigits(2);
        time = (time + 500) / 1000;

        sb.append(numForm.format(time % 60));
        time = time / 60;

        sb.insert(0, numForm.format(time % 60) + ":");
        time = time / 60;

        sb.insert(0, numForm.format(time) + ":");
        return sb.toString();
    }

    /**
     * With pressed false the bar spans the whole clip. With pressed true it spans mMinDuration,
     * and thumbnails start at startPos. The preview is loaded before it seeks.
     */
    private void init(final int startPos, final int endPos, final boolean pressed) {
        final PreviewTimelineView trimBar = findViewById(R.id.trimBarView);

        mTrimBarMgr = pressed ? trimBar.init(mMinDuration, IS_SHAREVIA_ENTRY,
                mSelectBarWidth, new BarEventHandler()) : trimBar.init(
                (int) mDuration, IS_SHAREVIA_ENTRY, mSelectBarWidth,
                new BarEventHandler());
        prepareVideo();
        if (IS_SHAREVIA_ENTRY) {
            // Share-via labels show the centred window, the span that initTrimWithResize gave
            // mPosition.
            mLeftText.setText(getTimeInText((mDuration - mSelectBarDuration) / 2));
            mRightText.setText(getTimeInText((mDuration + mSelectBarDuration) / 2));
            mPreview.seekTo(mPosition);
        } else {
            mLeftText.setText(getTimeInText(startPos));
            mRightText.setText(getTimeInText(endPos));
            mPreview.seekTo(startPos);
        }

        mPreview.setOnTouchListener(mVideoViewTouchListener);

        // Fill the thumbnails one frame per pass, waiting until the thumb view is ready
        trimBar.post(new Runnable() {
            // Index of the next thumbnail; it is reset to 0 while the view is not ready, so the
            // retriever opens on the first ready pass.
            private int mPos = 0;
            private MediaMetadataRetriever mRetriever = null;

            @Override
            public void run() {
                if (!mTrimBarMgr.isThumbViewReady()) {
                    mPos = 0;
                    trimBar.postDelayed(this, 100);
                    return;
                } else {
                    if (mPos == 0)
                        mRetriever = Utils.getRetrieverForSource(mVideoPath);
                    // The gap spreads count frames so the first falls at the span start and the
                    // last at its end. Example: duration 60000, 7 thumbnails gives a gap of 10000
                    // and frames at 0, 10000, …, 60000.
                    int count = mTrimBarMgr.getThumbnailCount();
                    int gap = (int) (pressed ? (mMinDuration / (count - 1))
                            : (mDuration / (count - 1)));

                    if (mPos < count) {
                        Bitmap frame;
                        if(pressed){
                            frame = Utils.getVideoFrame(mRetriever, mPos * gap + startPos);
                        } else {
                            frame = Utils.getVideoFrame(mRetriever, mPos * gap);
                        }
                        // A null frame leaves that slot empty but still advances to the next.
                        if (frame != null)
                            mTrimBarMgr.setThumbAt(mPos, frame);
                        ++mPos;
                        trimBar.post(this);
                    } else {
                        // Released after the last thumbnail; this is the retriever's only release.
                        Utils.releaseRetriever(mRetriever);
                    }
                }

            }
        });
    }

    /**
     * Every thumb event redraws the preview at the thumb's time. Moves update the label, and they
     * write the element's start or end only when bPressed is false. Seek-bar events do nothing. A
     * touch pauses playback, and a long press rebuilds the timeline through init.
     */
    private class BarEventHandler implements PreviewTimelineView.EventCallback {

        @Override
        public void onLeftThumbDown(PreviewTimelineView tbv, int position) {
            mPreview.update(mTransElem.getElement(0), null, position,
                    Constants.PreviewType.PREVIEW_DETAILED_FRAME, position,
                    mTransElem.getTextEleList());
            mLeftText.setText(getTimeInText(position));
        }

        @Override
        public void onLeftThumbMove(PreviewTimelineView tbv, int position,
                boolean bPressed) {
            mPreview.update(mTransElem.getElement(0), null, position,
                    Constants.PreviewType.PREVIEW_DETAILED_FRAME, position,
                    mTransElem.getTextEleList());
            mLeftText.setText(getTimeInText(position));
            if (!bPressed)
                mTransElem.getElement(0).setStartTime(position);
        }

        @Override
        public void onLeftThumbUp(PreviewTimelineView tbv, int position) {
            mPreview.update(mTransElem.getElement(0), null, position,
                    Constants.PreviewType.PREVIEW_DETAILED_FRAME, position,
                    mTransElem.getTextEleList());
        }

        @Override
        public void onRightThumbDown(PreviewTimelineView tbv, int position) {
            mPreview.update(mTransElem.getElement(0), null, position,
                    Constants.PreviewType.PREVIEW_DETAILED_FRAME, position,
                    mTransElem.getTextEleList());
            mRightText.setText(getTimeInText(position));
        }

        @Override
        public void onRightThumbMove(PreviewTimelineView tbv, int position,
                boolean bPressed) {
            mPreview.update(mTransElem.getElement(0), null, position,
                    Constants.PreviewType.PREVIEW_DETAILED_FRAME, position,
                    mTransElem.getTextEleList());
            mRightText.setText(getTimeInText(position));
            if (!bPressed)
                mTransElem.getElement(0).setEndTime(position);
        }

        @Override
        public void onRightThumbUp(PreviewTimelineView tbv, int position) {
            mPreview.update(mTransElem.getElement(0), null, position,
                    Constants.PreviewType.PREVIEW_DETAILED_FRAME, position,
                    mTransElem.getTextEleList());
        }

        @Override
        public void onSeekBarDown(PreviewTimelineView tbv, int position) {

        }

        @Override
        public void onSeekBarMove(PreviewTimelineView tbv, int position) {

        }

        @Override
        public void onSeekBarUp(PreviewTimelineView tbv, int position) {

        }

        @Override
        public void onTouchDown(PreviewTimelineView tbv, int position) {
            onPreviewPause(false);
        }

        @Override
        public void initAfterLongPress(int leftPos, int rightPos,
                boolean bPressed) {
            init(leftPos, rightPos, bPressed);
        }
    }

    /**
     * In share-via mode the left label shows the preview's current time and the right label the
     * full duration; in normal mode they show the thumb positions, which needs mTrimBarMgr to
     * exist.
     */
    private void initPausedScreen() {
        if (IS_SHAREVIA_ENTRY) {
            mLeftText.setText(getTimeInText(mPreview.getCurrentPosition()));
            mRightText.setText(getTimeInText(mDuration));
        } else {
            mLeftText.setText(getTimeInText(mTrimBarMgr.getLeftThumbPosition()));
            mRightText
                    .setText(getTimeInText(mTrimBarMgr.getRightThumbPosition()));
        }
        mPlayBtn.setVisibility(View.VISIBLE);
        showActionBar(true);
    }

    /**
     * true always starts playback, from the window start in share-via mode or from the seek bar
     * otherwise; false pauses only when playing. The trim bar's paused flag and the play button
     * then follow mIsPaused.
     */
    private void onPreviewPause(boolean bToggle) {
        if (mPreview != null) {
            if (bToggle) {
                mIsPaused = false;
                if (IS_SHAREVIA_ENTRY) {
                    mPreview.play(mPosition);
                } else {
                    mPreview.play(mTrimBarMgr.getSeekBarPosition());
                }
            } else if (!mIsPaused) {
                mPreview.pause();
                mIsPaused = true;
            }
            mTrimBarMgr.setPaused(mIsPaused);
            if (mIsPaused) {
                initPausedScreen();
            } else {
                mPlayBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Share-via mode writes the user's name under EXPORT_PATH as .mp4 and the window range. Normal
     * mode copies the thumb range into the element, sets the full duration to its length and
     * appends a volume edit at the preview's volume. Example: thumbs 5000 and 25000 give 20000.
     * Removing the dialog forces a fresh one next time, and any exception reloads the preview.
     */
    public void save(String filename) {
        releaseVideoResource();
        if (IS_SHAREVIA_ENTRY) {
            resizeElem.setResizeOutputFilename(Utils.EXPORT_PATH + filename
                    + ".mp4");
            resizeElem.setResizeStartTime(mPosition);
            resizeElem.setResizeEndTime((int) (mPosition + mSelectBarDuration));
        } else {
            mTransElem.setFullMovieDuration(mTrimBarMgr.getRightThumbPosition()
                    - mTrimBarMgr.getLeftThumbPosition());
            mTransElem.getElement(0).setStartTime(
                    mTrimBarMgr.getLeftThumbPosition());
            mTransElem.getElement(0).setEndTime(
                    mTrimBarMgr.getRightThumbPosition());
            Edit edit = new Edit();
            edit.setType(Constants.OperationMaintype.VT_VOLUME_ADJUST);
            edit.setVolumeLevel(mPreview.getVolume());
            mTransElem.getElement(0).addEdit(edit);
        }
        removeDialog(DialogUtils.DIALOG_PROJECT_SAVE);
        try {
            if (mResizeNeeded) {
                VPTrimApp.gResize.startResize(this, resizeElem,
                        new ResAdapter());
            } else {
                addProject(mTransElem, filename);
                VPTrimApp.gExport.startExport(this, mTransElem,
                        new ExpAdapter());
            }
        } catch (Exception e) {
            prepareVideo();
            e.printStackTrace();
        }
    }

    /**
     * Sets the project name, a file name under the app files directory and the creation time on
     * the given element, and returns it; no file is written here.
     */
    private TranscodeElement addProject(TranscodeElement transcodeElement,
            String aName) throws IOException {
        // Create a project
        String projectFileName = getApplicationContext().getFilesDir() + "/"
                + aName + PROJECT_EXT;
        transcodeElement.setProjCreationTime(System.currentTimeMillis());
        transcodeElement.setProjectName(aName);
        transcodeElement.setProjectFileName(projectFileName);
        return transcodeElement;
    }

    /**
     * Polls at most every min(duration/20, 100) ms; a 1500 ms clip polls every 75 ms. Each pass
     * waits the smaller of that and the time left to the range end. At the end it pauses and moves
     * the seek bar back to the left thumb; the loop stops once paused.
     */
    private void startSeekbarUpdate() {
        final int wait_time = (int) ((mDuration / 20) < 100 ? (mDuration / 20)
                : 100);

        mPreview.post(new Runnable() {
            public void run() {
                if (!mIsPaused) {
                    int currPos = mPreview.getCurrentPosition();
                    int delayTime;
                    if (IS_SHAREVIA_ENTRY) {
                        delayTime = (int) ((mPosition + mSelectBarDuration) - currPos);
                    } else {
                        mTrimBarMgr.setSeekBarPosition(currPos);
                        delayTime = mTrimBarMgr.getRightThumbPosition()
                                - currPos;
                    }
                    if (delayTime >= wait_time)
                        delayTime = wait_time;

                    if (delayTime > 0)
                        mPreview.postDelayed(this, delayTime);
                    else {
                        onPreviewPause(false);
                        mTrimBarMgr.setSeekBarPosition(mTrimBarMgr
                                .getLeftThumbPosition());
                    }

                    mLeftText.setText(getTimeInText(currPos));
                }
            }
        });
    }

    /**
     * Only the play button is handled, and it always starts playback.
     */
    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btnPreview:
                onPreviewPause(true);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Stops playback, returns the seek bar to the left thumb when a timeline exists, and shows the
     * paused UI.
     */
    private void stopVideo() {
        if (mPreview != null) {
            mPreview.stop();
            if (mTrimBarMgr != null)
                mTrimBarMgr.setSeekBarPosition(mTrimBarMgr
                        .getLeftThumbPosition());
            initPausedScreen();
        }
    }

    /**
     * Reloads the source only when not playing; init and the failure callbacks use it to restore
     * the preview.
     */
    private void prepareVideo() {
        if (mPreview != null && !mPreview.isPlaying()) {
            mPreview.setDataSource(mVideoPath);
            mPreview.setVisibility(View.VISIBLE);
        }
    }

    public void releaseVideoResource() {
        if (mPreview != null) {
            stopVideo();
        }
    }

    private boolean checkVideoEditIntent(final Intent aIntent) {
        return null != aIntent;
    }

    /**
     * Resolves the Uri extra to a path. In normal mode the native engine must report the codec
     * properties as 1; share-via mode skips that check. On success it stores the path, duration
     * and resolution and returns 1, otherwise 0.
     */
    private int validateVideoEditIntent(final Intent aIntent) {
        int ret = 0;

        if (null != aIntent) {
            Uri mediaUri = (Uri) aIntent.getExtra(URI);

            String filePath = getVEEditFilePath(mediaUri);

            if (null != filePath) {
                if (!IS_SHAREVIA_ENTRY) {

                    if (NativeInterface.getInstance()
                            .GetCodecFilePropertiesFromEngine(filePath) == 1) {
                        mVideoPath = filePath;
                        mDuration = (int) Utils
                                .getVideoDurationByPath(mVideoPath);
                        mResolution = Utils.getVideoResolutionFromURI(mVideoPath);
                        ret = 1;
                    }
                } else {
                    mVideoPath = filePath;
                    mDuration = (int) Utils.getVideoDurationByPath(mVideoPath);
                    mResolution = Utils.getVideoResolutionFromURI(mVideoPath);
                    ret = 1;
                }
            }
        }
        return ret;
    }

    private String getVEEditFilePath(Uri mediaUri) {
        String lEditPath = null;

        if (mediaUri != null && mediaUri.toString().length() > 0) {
            String lFileName = mediaUri.toString();

            if (lFileName
                    .startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            .toString())
                    || lFileName
                            .startsWith(MediaStore.Video.Media.INTERNAL_CONTENT_URI
                                    .toString())) {
                Cursor lCursor = Utils.getVideoFileInfoByUri(mediaUri, this);

                if (lCursor != null && lCursor.getCount() > 0) {
                    lCursor.moveToFirst();
                    lEditPath = lCursor.getString(lCursor
                            .getColumnIndex(MediaStore.Video.Media.DATA));
                }
                if (lCursor != null)
                    lCursor.close();
            } else if (lFileName
                    .startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            .toString())
                    || lFileName
                            .startsWith(MediaStore.Images.Media.INTERNAL_CONTENT_URI
                                    .toString())) {
                lEditPath = Utils.getImageFilePathByUri(mediaUri);
            } else if (lFileName.startsWith("file://")) {
                lEditPath = mediaUri.getPath();
            } else {
                lEditPath = lFileName;
            }
        }
        return lEditPath;
    }

    /**
     * Returns 0 when the path fails, the duration is not positive, the resolution is known but
     * unsupported or the clip is at most 1000 ms; any exception also gives 0. Example: 1000 ms is
     * rejected, 1001 ms accepted.
     */
    private int validateVideoEditIntent(final boolean aCreateNew,
            final Intent aIntent, final boolean aRefreshStory) {
        int ret = 1;

        try {
            if (0 == validateVideoEditIntent(aIntent)) {
                ret = 0;
            } else {
                if (mDuration <= 0) {
                    ret = 0;
                } else if (mResolution != null
                        && !Utils.isSupportedResolution(mResolution)) {
                    ret = 0;
                } else if (mDuration <= 1000) {
                    ret = 0;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = 0;
        }

        return ret;
    }

    @Override
    protected void onNewIntent(Intent aIntent) {
        super.onNewIntent(aIntent);
        // A click on the resize notification brings back this screen as it is.
        if (aIntent.getBooleanExtra("fromNotification", false)) {
            VPTrimApp.gResize.onNotificationClick();
            return;
        }

        // Resolve the start resize intent from Share via
        mOutputSize = aIntent.getLongExtra("VIDEO_OUTPUT_SIZE", -1);
        // The mode is re-decided from the new intent exactly as in onCreate, so a new share-via
        // intent replaces the earlier size and resolution.
        if (mOutputSize > 0) {
            IS_SHAREVIA_ENTRY = true;
            mResolutionForResize = new ResolutionData();
            mResolutionForResize.width = aIntent.getIntExtra(
                    "VIDEO_OUTPUT_WIDTH", 176);
            mResolutionForResize.height = aIntent.getIntExtra(
                    "VIDEO_OUTPUT_HEIGHT", 144);
            setResolutionDataForResize();
        } else {
            // A plain trim intent after a share-via one trims and exports again.
            IS_SHAREVIA_ENTRY = false;
            mResizeNeeded = false;
        }

        if (!checkVideoEditIntent(aIntent)) {
            finish();
            return;
        }

        if (validateVideoEditIntent(true, aIntent, false) != 1) {
            Toast.makeText(getApplicationContext(),
                    "Invalid media file",
                    Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Clearing the elements makes the next onResume rebuild them and the timeline for the
        // new file.
        mTransElem = null;
        resizeElem = null;
    }

    /**
     * Stop, drop and fail all reload the preview and clear the native stack listener. Completion
     * returns the new Uri under the trim action with RESULT_OK, then finishes after 500 ms.
     */
    private class ExpAdapter extends ExportInterface.Adapter {

        @Override
        public void onExportStopped() {
            prepareVideo();
            NativeInterface.getInstance().setStackStateListener(null);
        }

        @Override
        public void onExportDropped() {
            prepareVideo();
            NativeInterface.getInstance().setStackStateListener(null);
        }

        @Override
        public void onExportFailed() {
            prepareVideo();
            NativeInterface.getInstance().setStackStateListener(null);
        }

        @Override
        public void onExportCompleted(Uri uri) {
            NativeInterface.getInstance().setStackStateListener(null);
            Intent i = new Intent("android.intent.action.START_VIDEO_FROM_TRIM");
            i.setData(uri);
            setResult(RESULT_OK, i);
            handler.sendEmptyMessageDelayed(MSG_FINISH_ACTIVITY, 500);
        }

        @Override
        public AlertDialog getProgressDialog() {
            return mProgress;
        }

        @Override
        public boolean isShareViaCall() {
            return false;
        }

    }

    /**
     * Handles the delayed messages: it hides the action bar if shown, or finishes the activity.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
            case MSG_HIDEACTION_BAR:
                if (mActionBar == null) {
                    mActionBar = getActionBar();
                }
                if (mActionBar.isShowing()) {
                    mActionBar.hide();
                }
                break;
            case MSG_FINISH_ACTIVITY:
                TrimActivity.this.finish();
                break;
            default:
                break;
            }
        }

    };

    /**
     * Failure only reloads the preview so the user can retry. Completion returns the resized
     * file's Uri with RESULT_OK and finishes after 500 ms.
     */
    private class ResAdapter extends ResizeInterface.Adapter {

        @Override
        public void onResizeFailed() {
            prepareVideo();
        }

        @Override
        public void onResizeCompleted(Uri uri) {
            Intent resIntent = new Intent();
            resIntent.setData(uri);
            setResult(RESULT_OK, resIntent);
            handler.sendEmptyMessageDelayed(MSG_FINISH_ACTIVITY, 500);
        }

        @Override
        public AlertDialog getProgressDialog() {
            return mProgress;
        }

    }

    /**
     * Reports RESULT_CANCELED and finishes after the usual 500 ms delay.
     */
    private void cancel() {
        setResult(RESULT_CANCELED);
        handler.sendEmptyMessageDelayed(MSG_FINISH_ACTIVITY, 500);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event lets the detector see the later events it needs to confirm a
            // single tap.
            return true; // return true to continue tracking
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            // Passing mIsPaused makes the tap a toggle: paused starts play, playing pauses.
            onPreviewPause(mIsPaused);
            return true;
        }

    }

    private class TouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return mVideoViewGestureListener.onTouchEvent(event);
        }
    }

    /**
     * Preview events drive the UI. Play hides the action bar and starts seek polling, completion
     * resets the seek bar to the left thumb, and a loss of audio focus or an error pauses. The
     * player reads the current mTransElem through getCurrentTranscodeElement.
     */
    private PreviewPlayerInterface.Adapter mPreviewListener = new PreviewPlayerInterface.Adapter() {
        @Override
        public void onError() {
            onPreviewPause(false);
            Toast.makeText(getApplicationContext(), "Invalid media file", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onPlayed() {
            showActionBar(false);
            startSeekbarUpdate();
        }

        @Override
        public void onCompleted() {
            initPausedScreen();
            mTrimBarMgr.setStopped();
            mTrimBarMgr.setSeekBarPosition(mTrimBarMgr.getLeftThumbPosition());
        }

        @Override
        public void onStopped() {
            initPausedScreen();
        }

        @Override
        public void onAudioFocusLost() {
            onPreviewPause(false);
        }

        @Override
        public TranscodeElement getCurrentTranscodeElement() {
            return mTransElem;
        }
    };
}
