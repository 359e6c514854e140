/*
 * Draws a video trim timeline and turns touches on it into trim-handle positions and callback
 * events. The timeline is a strip of thumbnails painted on an offscreen background bitmap, with
 * left and right trim handles and a seek marker drawn over it. The owner calls init to set the
 * duration, the mode and the callback, and gets back a TrimBarManager for pushing thumbnails, seek
 * time and pause state and for reading handle times. The first onDraw runs prepareUI, which
 * measures the view, sizes the slots, creates the background canvas and attaches the touch
 * listener. Handle and seek positions are pixels from mStartPos, converted to milliseconds in
 * proportion to mLength and mVideoDuration. A long press on a handle, timed by a Timer and posted
 * to the UI thread, asks the callback for a mMinDuration window, and the next release restores the
 * saved range.
 */
package com.samsung.app.video.videoPreview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.app.video.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PreviewTimelineView extends View {

    /**
     * Minimum handle gap in pixels, read from threshold_trim_diff in create. It is static, so
     * every instance shares the value the latest create loaded. On release, and on moves outside a
     * long press, the gap used is the larger of this and one second of timeline.
     */
    private static int DISTANCE = -1;

    /**
     * The one Manager instance, returned by every init call.
     */
    private final TrimBarManager mBarManager = new Manager();

    /**
     * Offscreen strip, timelineWidth wide and trim_bg_height tall, created in prepareUI.
     * Placeholders and thumbnails are drawn into it through mBaseCanvas, and drawBase scales it
     * into mBackgoundRect.
     */
    private Bitmap mBitmapBackground = null;

    /**
     * Normal left-handle image. mBitmapLeftP is drawn while the handle is pressed and mBitmapLeftR
     * while it is pressed at the minimum gap. The three Right bitmaps follow the same pattern.
     */
    private Bitmap mBitmapLeft = null;

    private Bitmap mBitmapLeftP = null;

    private Bitmap mBitmapLeftR = null;

    private Bitmap mBitmapRight = null;

    private Bitmap mBitmapRightP = null;

    private Bitmap mBitmapRightR = null;

    private Bitmap mBitmapSeek = null;

    /**
     * Canvas over mBitmapBackground, created in prepareUI. It is null until the first onDraw, so
     * setThumb cannot run before then.
     */
    private Canvas mBaseCanvas = null;

    private Context mContext = null;

    private EventCallback mEventCallback = null;

    /**
     * Centre-cropped copies of the thumbnails, kept in arrival order with one entry per non-null
     * setThumbAt. drawBitmapWithGrey reads this list and runs only when its size equals the slot
     * count. It is cleared when a long press starts and when one ends, so that a new set of
     * thumbnails can refill it.
     */
    private ArrayList<Bitmap> mBitmapList = new ArrayList<Bitmap>();

    private Rect mBackgoundRect = null;

    /**
     * Scratch rect reused for every partial-thumbnail draw. Its top and bottom stay at 0 and the
     * thumbnail height, and only left and right are rewritten.
     */
    private Rect mGreyBitmapRect;

    private Rect mLeftThumbRect = null;

    private Rect mRightThumbRect = null;

    private Rect mSeekBarRect = null;

    /**
     * Set through setPaused. While paused, a touch down picks and moves a handle; while playing,
     * it reports a seek touch instead.
     */
    private boolean mIsPaused = false;

    /**
     * False until prepareUI runs on the first onDraw. It is exposed as isThumbViewReady.
     */
    private boolean mIsReady = false;

    private boolean mLeftPressed = false;

    private boolean mRightPressed = false;

    /**
     * True when the last move clamped a handle to its gap threshold. It selects the R handle
     * images.
     */
    private boolean mMinReached = false;

    private boolean mSeekVisible = false;

    /**
     * True from the long-press trigger until the following release. While it is set, move
     * callbacks report times offset by the saved range.
     */
    private boolean mPressed = false;

    /**
     * These two flags record which handle ended a long press. The release code uses them to report
     * the saved start or end time.
     */
    private boolean mLeftReleased = false;

    private boolean mRightReleased = false;

    private int mEndPos = -1;

    /**
     * Left handle as a pixel offset from mStartPos, kept within 0..mRightThumbPos.
     */
    private int mLeftThumbPos = -1;

    /**
     * Pixel length of the timeline (mEndPos - mStartPos). It is the scale for every time/pixel
     * conversion.
     */
    private int mLength = -1;

    /**
     * Right handle as a pixel offset from mStartPos, kept within mLeftThumbPos..mLength.
     */
    private int mRightThumbPos = -1;

    /**
     * Seek marker as a pixel offset from mStartPos.
     */
    private int mSeekBarPos = -1;

    /**
     * X position of the coloured selection window in share mode. The grey pass uses it as the
     * start of the colour span.
     */
    private int mSelectBarPos = -1;

    private int mSeekBarWidth = -1;

    private int mStartPos = -1;

    private int mThumbBarWidth = -1;

    /**
     * Number of thumbnail slots: timelineWidth divided by the thumbnail width, rounded up.
     */
    private int mThumbCount = -1;

    private int mThumbnailHeight = -1;

    private int mThumbnailWidth = -1;

    private int mVideoDuration = -1;

    /**
     * Handle times saved when a long press starts. The release that ends the long press restores
     * both handles from them.
     */
    private int startTime = -1;

    private int endTime = -1;

    /**
     * Length in ms of the window requested on a long press. The video must be longer than this for
     * a long press to act.
     */
    private int mMinDuration = 2000;

    /**
     * Width of the coloured selection in share mode: the selectBarWidth passed to init plus
     * trim_offset.
     */
    private int mSelectBarWidth = -1;

    private boolean mShareViaEntry = false;

    /**
     * Replaced on every ACTION_DOWN. It carries the pending long-press task.
     */
    private Timer timer;

    /**
     * Paint whose colour matrix has saturation 0, so bitmaps drawn with it come out grey.
     */
    private Paint mPaintGrayscale;

    /**
     * Resource loading is skipped in the layout editor preview, where isInEditMode is true; onDraw
     * skips its work there as well.
     */
    public PreviewTimelineView(Context context) {
        super(context);

        if (!isInEditMode()) {
            create(context);
        }
    }

    public PreviewTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            create(context);
        }
    }

    public PreviewTimelineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            create(context);
        }
    }

    /**
     * This must run before the first draw, because prepareUI reads mShareViaEntry and
     * mSelectBarWidth. For example, trim_offset 10 and selectBarWidth 200 give a selection width
     * of 210.
     */
    public TrimBarManager init(int duration, boolean isShareViaEntry,
            int selectBarWidth, EventCallback callback) {
        mShareViaEntry = isShareViaEntry;
        mSelectBarWidth = getSizeInPixels(R.dimen.trim_offset) + selectBarWidth;

        mVideoDuration = duration;
        mEventCallback = callback;
        return mBarManager;
    }

    /**
     * prepareUI runs once, on the first draw. Each later draw paints the background and the
     * handles onto canvas. The grey pass paints into the background bitmap through mBaseCanvas,
     * not into canvas, and runs only once every slot has a cached bitmap.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!isInEditMode()) {
            if (this.mIsReady == false) {
                prepareUI(getWidth(), getHeight());
            }

            update(canvas);

            if (mBitmapList.size() == getThumbCount()) {
                drawBitmapWithGrey();
            }
        }
    }

    /**
     * Walks the slots left to right, drawing one thumbnail and then translating mBaseCanvas one
     * thumbnail width. Slots before the selection are grey, slots inside it are in colour and
     * slots after it are grey. For example, with thumbnail width 100, handles at 250 and 520,
     * plain_width_offset 10 and bar 40, edgeWidth is 250 and plainWidth is 260. Slots 0 and 1 are
     * grey, slot 2 is grey up to 50, slots 3 and 4 are in colour, slot 5 is in colour up to 10,
     * and the rest are grey.
     */
    private void drawBitmapWithGrey() {
        // Every draw translates the canvas, so save and restore return it to x 0 for the next
        // call.
        mBaseCanvas.save();

        int count = getThumbCount();
        int edgeWidth = 0;
        int plainWidth = 0;
        if (!mShareViaEntry) {
            edgeWidth = mLeftThumbPos;
            plainWidth = mRightThumbPos - mLeftThumbPos
                    + getSizeInPixels(R.dimen.plain_width_offset);
        } else {
            edgeWidth = mSelectBarPos;
            plainWidth = mSelectBarWidth;
        }
        // Half a handle width is taken off the colour span, so the span ends under the right
        // handle's image.
        plainWidth -= mThumbBarWidth / 2;

        int bitmapIndex = 0;

        // EDGE 1
        while (edgeWidth > mThumbnailWidth) {
            if (bitmapIndex >= mBitmapList.size())
                bitmapIndex = mBitmapList.size() - 1;
            Bitmap bitmap = mBitmapList.get(bitmapIndex);
            if (bitmap != null) {
                mBaseCanvas.drawBitmap(bitmap, 0, 0, mPaintGrayscale);
                mBaseCanvas.translate(mThumbnailWidth, 0);
                bitmapIndex++;
                edgeWidth -= mThumbnailWidth;
            }
        }

        // EDGE 2
        int edgeGap = mThumbnailWidth - edgeWidth;
        // The selection starts inside this thumbnail and covers the rest of it. The left part up
        // to edgeWidth is drawn grey, the right part in colour, and that coloured part is taken
        // off plainWidth.
        if (edgeWidth > 0 && plainWidth >= edgeGap) {
            if (bitmapIndex >= mBitmapList.size())
                bitmapIndex = mBitmapList.size() - 1;
            Bitmap bitmap = mBitmapList.get(bitmapIndex);
            if (bitmap != null) {
                mGreyBitmapRect.left = 0;
                mGreyBitmapRect.right = edgeWidth;
                mBaseCanvas.drawBitmap(bitmap, mGreyBitmapRect, mGreyBitmapRect,
                        mPaintGrayscale);

                mGreyBitmapRect.left = edgeWidth;
                mGreyBitmapRect.right = mThumbnailWidth;

                mBaseCanvas.drawBitmap(bitmap, mGreyBitmapRect, mGreyBitmapRect,
                        null);
                plainWidth -= edgeGap;
                mBaseCanvas.translate(mThumbnailWidth, 0);
                bitmapIndex++;
            }
        } else if (edgeWidth > 0 && plainWidth < edgeGap) {
            if (bitmapIndex >= mBitmapList.size())
                bitmapIndex = mBitmapList.size() - 1;
            Bitmap bitmap = mBitmapList.get(bitmapIndex);
            if (bitmap != null) {
                mBaseCanvas.drawBitmap(bitmap, 0, 0, null);
                mGreyBitmapRect.left = 0;
                mGreyBitmapRect.right = edgeWidth;
                mBaseCanvas.drawBitmap(bitmap, mGreyBitmapRect, mGreyBitmapRect,
                        mPaintGrayscale);

                mGreyBitmapRect.left = edgeWidth + plainWidth;
                mGreyBitmapRect.right = mThumbnailWidth;
                mBaseCanvas.drawBitmap(bitmap, mGreyBitmapRect, mGreyBitmapRect,
                        mPaintGrayscale);
                plainWidth = 0;
                bitmapIndex++;
                mBaseCanvas.translate(mThumbnailWidth, 0);
            }
        }

        // PLAIN WIDTH (COLORED BITMAPS)

        while (plainWidth > mThumbnailWidth) {
            if (bitmapIndex >= mBitmapList.size())
                bitmapIndex = mBitmapList.size() - 1;
            Bitmap bitmap = mBitmapList.get(bitmapIndex);
            if (bitmap != null) {
                mBaseCanvas.drawBitmap(bitmap, 0, 0, null);
                mBaseCanvas.translate(mThumbnailWidth, 0);
                bitmapIndex++;
                plainWidth -= mThumbnailWidth;
            }
        }

        // The selection ends inside this thumbnail: colour up to plainWidth, grey for the rest.
        if (plainWidth > 0) {
            if (bitmapIndex >= mBitmapList.size())
                bitmapIndex = mBitmapList.size() - 1;
            Bitmap bitmap = mBitmapList.get(bitmapIndex);
            if (bitmap != null) {
                mGreyBitmapRect.left = 0;
                mGreyBitmapRect.right = plainWidth;
                mBaseCanvas.drawBitmap(bitmap, mGreyBitmapRect, mGreyBitmapRect,
                        null);

                mGreyBitmapRect.left = plainWidth;
                mGreyBitmapRect.right = mThumbnailWidth;
                mBaseCanvas.drawBitmap(bitmap, mGreyBitmapRect, mGreyBitmapRect,
                        mPaintGrayscale);
                bitmapIndex++;
                mBaseCanvas.translate(mThumbnailWidth, 0);
            }
        }

        // The remaining slots, up to the slot count, are grey.
        while (bitmapIndex < count) {
            if (bitmapIndex >= mBitmapList.size())
                bitmapIndex = mBitmapList.size() - 1;
            Bitmap bitmap = mBitmapList.get(bitmapIndex);
            if (bitmap != null) {
                mBaseCanvas.drawBitmap(bitmap, 0, 0, mPaintGrayscale);
                mBaseCanvas.translate(mThumbnailWidth, 0);
                bitmapIndex++;
            }
        }

        mBaseCanvas.restore();
    }

    /**
     * Returns the largest centred square in the bitmap. For example, 160x90 gives left 35, right
     * 125, top 0 and bottom 90.
     */
    private Rect getCenterSquare(Bitmap bmp) {
        Rect res = new Rect();

        int wid = bmp.getWidth();
        int hei = bmp.getHeight();

        if (wid >= hei) {
            res.top = 0;
            res.bottom = hei;
            res.left = (wid - hei) / 2;
            res.right = res.left + hei;
        } else {
            res.left = 0;
            res.right = wid;
            res.top = (hei - wid) / 2;
            res.bottom = res.top + wid;
        }

        return res;
    }

    /**
     * Slot pos sits at pos thumbnail widths from the left, centred vertically in the background.
     * For example, a background height of 60 with a thumbnail height of 50 gives top 5.
     */
    private Rect getNthThumbRect(int pos) {
        Rect res = new Rect();
        res.left = mThumbnailWidth * pos;
        res.right = res.left + mThumbnailWidth;
        res.top = (mBitmapBackground.getHeight() - mThumbnailHeight) / 2;
        res.bottom = res.top + mThumbnailHeight;

        return res;
    }

    /**
     * Converts a time into a pixel offset from the timeline start, returning 0 when the duration
     * is 0. For example, mLength 600 with duration 60000 maps time 1000 to 10 px. Widened to long
     * so mLength*time cannot overflow int.
     */
    private int getPosFromTime(int time) {
        return mVideoDuration == 0 ? 0 : (int) ((long) mLength * time / mVideoDuration);
    }

    /**
     * Needs mContext, which create sets.
     */
    private int getSizeInPixels(int resId) {
        return mContext.getResources().getDimensionPixelSize(resId);
    }

    /**
     * Draws the centre square into slot pos of the background and also appends a cropped copy to
     * mBitmapList. The list follows arrival order, not pos, so the grey pass draws the i-th
     * arrival in slot i.
     */
    private void setThumb(int pos, Bitmap bmp) {
        mBaseCanvas.drawBitmap(bmp, getCenterSquare(bmp), getNthThumbRect(pos),
                null);
        resizeAndAddToList(bmp);
        invalidate();
    }

    private void resizeAndAddToList(Bitmap bitmap) {
        if (bitmap != null) {
            mBitmapList.add(getCenterCropBitmap(bitmap, mThumbnailWidth,
                    mThumbnailHeight));
        }
    }

    /**
     * Picks the smaller of the two source-to-output ratios, so a rectangle with the output's
     * aspect ratio fits inside the source, then centres it. For example, 1920x1080 into 100x50
     * gives ratio 19.2 and the source rect (0,60)-(1920,1020). The result is an RGB_565 bitmap
     * filled black under the scaled crop. A null input returns null.
     */
    public Bitmap getCenterCropBitmap(Bitmap bitmap, int outWidth, int outHeight) {

        Bitmap finalBMP = null;
        if (bitmap == null)
            return finalBMP;
        float ratio;
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();

        if (w / outWidth < h / outHeight) {
            ratio = w / outWidth;
        } else {
            ratio = h / outHeight;
        }

        int x = (int) (w - ratio * outWidth) / 2;
        int y = (int) (h - ratio * outHeight) / 2;

        int x2 = x + (int) (outWidth * ratio);
        int y2 = y + (int) (outHeight * ratio);
        Rect src = new Rect(x, y, x2, y2);
        Rect dst = new Rect(0, 0, outWidth, outHeight);

        finalBMP = Bitmap.createBitmap(outWidth, outHeight,
                Bitmap.Config.RGB_565);
        Paint pt = new Paint();
        pt.setAntiAlias(true);

        Canvas cnvs = new Canvas(finalBMP);
        cnvs.drawColor(0xFF000000);
        cnvs.drawBitmap(bitmap, src, dst, pt);

        return finalBMP;
    }

    private int getThumbCount() {
        return mThumbCount;
    }

    /**
     * Inverse of getPosFromTime, widened to long so the product cannot overflow. For example, with
     * mLength 600 and duration 60000, pos 300 maps to 30000. The result is meaningful only after
     * prepareUI has set mLength.
     */
    private int getTimeFromPos(int pos) {
        return (int) ((long) mVideoDuration * pos / mLength);
    }

    /**
     * Builds the grayscale paint, stores the context, reads the size dimensions, decodes every
     * handle and seek image as RGB_565 and sets DISTANCE. getSizeInPixels depends on mContext, so
     * the context is stored before any dimension lookup.
     */
    private void create(Context context) {
        mPaintGrayscale = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        mPaintGrayscale.setColorFilter(f);

        mContext = context;

        mThumbBarWidth = getSizeInPixels(R.dimen.trim_thumb_width);
        mSeekBarWidth = getSizeInPixels(R.dimen.seek_thumb_width);
        mThumbnailWidth = getSizeInPixels(R.dimen.timeline_thumb_width);
        mThumbnailHeight = getSizeInPixels(R.dimen.timeline_thumb_height);

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        mBitmapLeft = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.video_player_trim_left_normal, opt);
        mBitmapLeftP = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.video_player_trim_left_select, opt);
        mBitmapLeftR = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.video_player_trim_left_focus, opt);

        mBitmapRight = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.video_player_trim_right_normal, opt);
        mBitmapRightP = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.video_player_trim_right_select, opt);
        mBitmapRightR = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.video_player_trim_right_focus, opt);

        mBitmapSeek = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.video_player_trim_handle, opt);

        DISTANCE = mContext.getResources().getDimensionPixelSize(
                R.dimen.threshold_trim_diff);
    }

    private void drawBase(Canvas canvas) {
        canvas.drawBitmap(mBitmapBackground, null, mBackgoundRect, null);
    }

    /**
     * The image's left edge sits trim_offset left of the handle's timeline position. The
     * pressed-at-minimum image takes priority over the plain pressed image.
     */
    private void drawLeftThumb(Canvas canvas) {
        mLeftThumbRect.left = mLeftThumbPos + mStartPos
                - getSizeInPixels(R.dimen.trim_offset);
        mLeftThumbRect.right = mLeftThumbRect.left + mThumbBarWidth;
        if (mMinReached && mLeftPressed) {
            canvas.drawBitmap(mBitmapLeftR, null, mLeftThumbRect, null);
        } else if (mLeftPressed) {
            canvas.drawBitmap(mBitmapLeftP, null, mLeftThumbRect, null);
        } else {
            canvas.drawBitmap(mBitmapLeft, null, mLeftThumbRect, null);
        }
    }

    /**
     * The image's right edge sits trim_offset right of the handle's timeline position, and the
     * image extends leftward from there.
     */
    private void drawRightThumb(Canvas canvas) {
        mRightThumbRect.left = mRightThumbPos + mStartPos - mThumbBarWidth
                + getSizeInPixels(R.dimen.trim_offset);
        mRightThumbRect.right = mRightThumbRect.left + mThumbBarWidth;
        if (mMinReached && mRightPressed) {
            canvas.drawBitmap(mBitmapRightR, null, mRightThumbRect, null);
        } else if (mRightPressed) {
            canvas.drawBitmap(mBitmapRightP, null, mRightThumbRect, null);
        } else {
            canvas.drawBitmap(mBitmapRight, null, mRightThumbRect, null);
        }
    }

    /**
     * The marker is drawn only while mSeekVisible is set, with its left edge at the seek position.
     */
    private void drawSeekBar(Canvas canvas) {
        if (mSeekVisible) {
            mSeekBarRect.left = mSeekBarPos + mStartPos;
            mSeekBarRect.right = mSeekBarRect.left + mSeekBarWidth;
            canvas.drawBitmap(mBitmapSeek, null, mSeekBarRect, null);
        }
    }

    /**
     * The timeline runs from thumbnail_offset to width minus thumbnail_offset. For example, width
     * 720 with offset 40 gives timelineWidth 680, mLength 640 and, with 100 px thumbnails, 7
     * slots. The background bitmap is timelineWidth wide and is scaled into the mLength-wide
     * mBackgoundRect. The handles start at the two ends of the timeline.
     */
    private void prepareUI(int width, int height) {
        final int thumnailOffset = getSizeInPixels(R.dimen.thumbnail_offset);

        int timelineWidth = width - thumnailOffset;
        mStartPos = getSizeInPixels(R.dimen.thumbnail_offset);
        mEndPos = timelineWidth;
        mLength = mEndPos - mStartPos;

        if (mShareViaEntry == false) {
            mSeekBarPos = 0;
        } else {
            // In share mode the seek marker and the selection window are centred: (width -
            // selectWidth) / 2.
            mSeekBarPos = (getWidth() - mSelectBarWidth) / 2;
        }
        mSelectBarPos = (getWidth() - mSelectBarWidth) / 2;

        mLeftThumbPos = 0;
        mRightThumbPos = mLength;

        mThumbCount = timelineWidth / mThumbnailWidth;
        if (timelineWidth % mThumbnailWidth != 0) {
            mThumbCount = mThumbCount + 1;
        }

        final int thumbHeight = getSizeInPixels(R.dimen.trim_thumb_height);
        final int bgHeight = getSizeInPixels(R.dimen.trim_bg_height);

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        mBackgoundRect = new Rect();
        mBackgoundRect.left = mStartPos;
        mBackgoundRect.right = mEndPos;
        mBackgoundRect.top = getSizeInPixels(R.dimen.seek_thumb_offset_top);
        mBackgoundRect.bottom = mBackgoundRect.top + bgHeight;

        mLeftThumbRect = new Rect();
        mLeftThumbRect.top = getSizeInPixels(R.dimen.trim_thumb_offset_top);
        mLeftThumbRect.bottom = mLeftThumbRect.top + thumbHeight;

        mRightThumbRect = new Rect();
        mRightThumbRect.top = getSizeInPixels(R.dimen.trim_thumb_offset_top);
        mRightThumbRect.bottom = mRightThumbRect.top + thumbHeight;

        mSeekBarRect = new Rect();
        mSeekBarRect.top = getSizeInPixels(R.dimen.seekbar_top);
        mSeekBarRect.bottom = mSeekBarRect.top + getSizeInPixels(R.dimen.seek_thumb_height);

        mBitmapBackground = Bitmap.createBitmap(timelineWidth, bgHeight,
                Bitmap.Config.RGB_565);

        mBaseCanvas = new Canvas(mBitmapBackground);

        Bitmap loading = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.loading_100, opt);
        // Every slot gets the loading placeholder. The decoded image is recycled afterwards,
        // because only its pixels copied into the background are needed.
        if (loading != null) {
            for (int i = 0; i < mThumbCount; i++) {
                mBaseCanvas
                        .drawBitmap(loading, getCenterSquare(loading),
                                getNthThumbRect(i), null);
            }

            loading.recycle();
        }
        mGreyBitmapRect = new Rect(0, 0, mThumbnailWidth, mThumbnailHeight);
        // The touch listener is attached only here, so touches before the first draw are not
        // handled.
        this.setOnTouchListener(new TouchManager());
        mIsReady = true;
        mSeekVisible = false;
    }

    /**
     * The handles and the seek marker are drawn only outside share mode; in share mode only the
     * background is shown.
     */
    private void update(Canvas canvas) {

        canvas.drawColor(0x00000000);
        drawBase(canvas);

        if (!mShareViaEntry) {
            drawSeekBar(canvas);
            drawLeftThumb(canvas);
            drawRightThumb(canvas);
        }
    }

    /**
     * Runs 1500 ms after ACTION_DOWN unless a move or up cancels it, and only when the video is
     * longer than mMinDuration and a handle is pressed. It saves the current trim range, clears
     * the thumbnail cache and asks the callback for a mMinDuration window. That window starts at
     * the left handle's time, or ends at the right handle's time, and the handles are spread over
     * the full width.
     */
    private void recievedOnLongClick() {

        if (mVideoDuration > mMinDuration && (mLeftPressed || mRightPressed)) {
            startTime = getTimeFromPos(mLeftThumbPos);
            endTime = getTimeFromPos(mRightThumbPos);
            mBitmapList.clear();
            if (mLeftPressed) {
                mPressed = true;
                mRightThumbPos = mLength;
                mEventCallback.initAfterLongPress(startTime, startTime
                        + mMinDuration, mPressed);
            } else if (mRightPressed) {
                mPressed = true;
                mLeftThumbPos = 0;
                mEventCallback.initAfterLongPress(endTime - mMinDuration,
                        endTime, mPressed);
            }
            invalidate();
        }
    }

    /**
     * Exposes the view to its owner. Positions come in and go out as milliseconds and are
     * converted to pixels and back.
     */
    private class Manager implements TrimBarManager {
        @Override
        public int getLeftThumbPosition() {
            return getTimeFromPos(mLeftThumbPos);
        }

        @Override
        public void setPaused(boolean paused) {
            mIsPaused = paused;
            mSeekVisible = !paused;
            if (mIsPaused == true) {
                mLeftPressed = false;
                mRightPressed = false;
            }
            invalidate();
        }

        @Override
        public void setStopped() {
            mSeekVisible = false;
            invalidate();
        }

        @Override
        public int getRightThumbPosition() {
            return getTimeFromPos(mRightThumbPos);
        }

        @Override
        public void setSeekBarPosition(int time) {
            mSeekBarPos = getPosFromTime(time);
            invalidate();
        }

        @Override
        public int getSeekBarPosition() {
            return getTimeFromPos(mSeekBarPos);
        }

        /**
         * The drag x is shifted left by trim_offset to get the window's left edge.
         */
        @Override
        public void setSelectBarPosition(int dragXpos) {
            mSelectBarPos = dragXpos - getSizeInPixels(R.dimen.trim_offset);
            invalidate();
        }

        /**
         * Null bitmaps are ignored. This draws into mBaseCanvas, so isThumbViewReady must be true
         * first.
         */
        @Override
        public void setThumbAt(int pos, Bitmap bmp) {
            if (bmp != null) {
                setThumb(pos, bmp);
            }
        }

        @Override
        public boolean isThumbViewReady() {
            return mIsReady;
        }

        @Override
        public int getThumbnailCount() {
            return getThumbCount();
        }
    }

    /**
     * Per-gesture state: downBtn records which handle the down picked, and prevMotion holds the x
     * of the last handled move.
     */
    private class TouchManager implements OnTouchListener {
        private static final int LEFT_THUMB_BTN = 1;

        private static final float MINMUM_MOVEMENT = 50;

        private static final int RIGHT_THUMB_BTN = 2;

        private int downBtn = -1;

        /**
         * -9999 marks that no move has been seen in this gesture. It is reset on up and cancel.
         */
        int prevMotion = -9999;

        /**
         * Returns true except for a null event and for moves too small to handle. In share mode
         * touches are consumed but change nothing.
         */
        public boolean onTouch(View v, MotionEvent event) {
            boolean ret = true;

            if (event == null) {
                ret = false;
            } else {
                if (!mShareViaEntry) {
                    final int action = event.getAction();
                    float pos = event.getX();
                    final int maskedAction = action & MotionEvent.ACTION_MASK;

                    switch (maskedAction) {
                    // Each down arms the long-press timer. While paused, the touch picks the left
                    // or right handle by which side of the span's midpoint it falls on, and that
                    // handle jumps to the touch. While playing, only onTouchDown is reported.
                    case MotionEvent.ACTION_DOWN:
                        startTimer();
                        mLeftPressed = false;
                        mRightPressed = false;
                        if (mIsPaused) {
                            mSeekVisible = false;
                            // The span's midpoint in view coordinates. For example, handles at 100
                            // and 500 with mStartPos 40 give 340.
                            int centerPos = mStartPos
                                    + (mLeftThumbPos + mRightThumbPos) / 2;
                            if (pos < centerPos) {
                                // prepareUI sets mStartPos to thumbnail_offset, so these two steps
                                // net to x minus half a handle. For example, x 200 with bar 40
                                // gives 180, which is then clamped to 0..mRightThumbPos.
                                pos += getSizeInPixels(R.dimen.thumbnail_offset);
                                pos = pos - mThumbBarWidth / 2 - mStartPos;
                                if (pos < 0) {
                                    pos = 0;
                                }
                                if (pos > mRightThumbPos) {
                                    pos = mRightThumbPos;
                                }

                                mLeftThumbPos = (int) pos;
                                mEventCallback.onLeftThumbDown(
                                        PreviewTimelineView.this,
                                        getTimeFromPos((int) pos));
                                mLeftPressed = true;
                                downBtn = LEFT_THUMB_BTN;
                            } else {
                                // As on lift and move, this is x + bar/2 - mStartPos. For
                                // example, x 400, bar 40 and offset 50 give 370.
                                pos = pos + mThumbBarWidth / 2 - mStartPos;
                                if (pos < mLeftThumbPos) {
                                    pos = mLeftThumbPos;
                                }
                                if (pos > mLength) {
                                    pos = mLength;
                                }

                                mRightThumbPos = (int) pos;
                                mEventCallback.onRightThumbDown(
                                        PreviewTimelineView.this,
                                        getTimeFromPos((int) pos));
                                mRightPressed = true;
                                downBtn = RIGHT_THUMB_BTN;
                            }
                        } else {
                            mEventCallback.onTouchDown(
                                    PreviewTimelineView.this,
                                    getTimeFromPos((int) pos));

                            mSeekVisible = true;
                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:

                        // Any pending long press is dropped.
                        cancelTimer();

                        prevMotion = -9999;
                        mLeftPressed = false;
                        mRightPressed = false;

                        if (mIsPaused) {
                            mSeekVisible = false;
                        } else {
                            mSeekVisible = true;
                        }

                        final int minGap;
                        final int threshold;

                        switch (downBtn) {
                        case LEFT_THUMB_BTN:
                            if (mPressed) {
                                mLeftReleased = true;
                                mRightReleased = false;
                            }
                            // The gap is the larger of DISTANCE and one second in pixels. For
                            // example, mLength 600 and duration 60000 make one second 10 px, so a
                            // DISTANCE of 24 wins.
                            if (DISTANCE < getPosFromTime(1000)) {
                                minGap = getPosFromTime(1000);
                            } else {
                                minGap = DISTANCE;
                            }
                            // The left handle may come no closer to the right handle than minGap.
                            threshold = mRightThumbPos - minGap;
                            pos = pos - mThumbBarWidth / 2 - mStartPos;
                            if (pos < 0) {
                                pos = 0;
                            }
                            if (pos > threshold) {
                                pos = threshold;
                            }

                            mLeftThumbPos = (int) pos;
                            // The seek marker moves to the left handle's release position.
                            mSeekBarPos = (int) pos;
                            mEventCallback.onLeftThumbUp(
                                    PreviewTimelineView.this,
                                    getTimeFromPos((int) pos));
                            break;
                        case RIGHT_THUMB_BTN:
                            if (mPressed) {
                                mLeftReleased = false;
                                mRightReleased = true;
                            }
                            if (DISTANCE < getPosFromTime(1000))
                                minGap = getPosFromTime(1000);
                            else
                                minGap = DISTANCE;
                            // The right handle must stay at least minGap past the left handle.
                            threshold = mLeftThumbPos + minGap;
                            pos = pos + mThumbBarWidth / 2 - mStartPos;
                            if (pos < threshold) {
                                pos = threshold;
                            }
                            if (pos > mLength) {
                                pos = mLength;
                            }

                            mRightThumbPos = (int) pos;
                            mEventCallback.onRightThumbUp(
                                    PreviewTimelineView.this,
                                    getTimeFromPos((int) pos));
                            break;
                        }
                        // Cleared so that a later up with no handle down skips both cases.
                        downBtn = -1;
                        // A release after a long press restores the saved range. The callback is
                        // asked for the original start and end times with pressed false, both
                        // handles are recomputed from the saved times, and the up event carries
                        // the saved time instead of the handle position.
                        if (mPressed) {
                            if (mLeftReleased) {
                                mPressed = false;
                                mBitmapList.clear();
                                mEventCallback.initAfterLongPress(startTime,
                                        endTime, false);
                                mLeftThumbPos = getPosFromTime(startTime);
                                mRightThumbPos = getPosFromTime(endTime);
                                mEventCallback.onLeftThumbUp(
                                        PreviewTimelineView.this, startTime);
                            } else if (mRightReleased) {
                                mPressed = false;
                                mBitmapList.clear();
                                mEventCallback.initAfterLongPress(startTime,
                                        endTime, false);
                                mLeftThumbPos = getPosFromTime(startTime);
                                mRightThumbPos = getPosFromTime(endTime);

                                mEventCallback.onRightThumbUp(
                                        PreviewTimelineView.this, endTime);
                            }
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // After the first move records a reference x, only a move more than
                        // MINMUM_MOVEMENT (50 px) from that reference is handled. Such a move
                        // cancels the long-press timer and becomes the new reference. Smaller
                        // moves return false and skip the redraw.
                        if (prevMotion == -9999) {
                            // first move only records the reference position
                            prevMotion = (int) Math.abs(pos);
                            return ret;
                        } else if (Math.abs(prevMotion - Math.abs(pos)) > MINMUM_MOVEMENT) {
                            cancelTimer();
                            prevMotion = (int) Math.abs(pos);
                        } else {
                            return false;
                        }
                        switch (downBtn) {
                        case LEFT_THUMB_BTN:
                            // During a long press the gap is one second only; DISTANCE does not
                            // apply.
                            if (mPressed) {
                                minGap = getPosFromTime(1000);
                            } else {
                                minGap = DISTANCE < getPosFromTime(1000) ? getPosFromTime(1000)
                                        : DISTANCE;
                            }
                            threshold = mRightThumbPos - minGap;
                            pos = pos - mThumbBarWidth / 2 - mStartPos;
                            if (pos < 0) {
                                pos = 0;
                            }
                            if (pos > threshold) {
                                pos = threshold;
                            }

                            // Set only when the clamp stopped the handle exactly at the threshold.
                            mMinReached = (pos == threshold);

                            mLeftThumbPos = (int) pos;
                            // During a long press the reported time is startTime plus the handle's
                            // time.
                            if (mPressed == false)
                                mEventCallback.onLeftThumbMove(
                                        PreviewTimelineView.this,
                                        getTimeFromPos((int) pos), false);
                            else
                                mEventCallback.onLeftThumbMove(
                                        PreviewTimelineView.this, startTime
                                                + getTimeFromPos((int) pos),
                                        false);
                            break;

                        case RIGHT_THUMB_BTN:
                            if (mPressed)
                                minGap = getPosFromTime(1000);
                            else
                                minGap = DISTANCE < getPosFromTime(1000) ? getPosFromTime(1000)
                                        : DISTANCE;
                            threshold = mLeftThumbPos + minGap;
                            pos = pos + mThumbBarWidth / 2 - mStartPos;
                            if (pos < threshold) {
                                pos = threshold;
                            }
                            if (pos > mLength) {
                                pos = mLength;
                            }

                            mMinReached = (pos == threshold);

                            mRightThumbPos = (int) pos;
                            if (mPressed == false)
                                mEventCallback.onRightThumbMove(
                                        PreviewTimelineView.this,
                                        getTimeFromPos((int) pos), false);
                            else {
                                // During a long press the reported time is endTime minus
                                // mMinDuration plus the handle's time.
                                mEventCallback.onRightThumbMove(
                                        PreviewTimelineView.this, endTime
                                                - mMinDuration
                                                + getTimeFromPos((int) pos),
                                        false);
                            }
                            break;
                        }
                        break;
                    }
                    // Any handled action redraws.
                    invalidate();
                }
            }
            return ret;
        }
    }

    /**
     * Runs on the Timer's thread, so the long-press work is posted to the view's UI thread, where
     * it touches view state and calls invalidate.
     */
    class notifyUIThread extends TimerTask {
        @Override
        public void run() {
            post(new Runnable() {
                public void run() {
                    recievedOnLongClick();
                }
            });
        }
    }

    /**
     * A new Timer is created for each down, with the long press firing 1500 ms later.
     */
    private synchronized void startTimer() {
        timer = new Timer();
        timer.schedule(new notifyUIThread(), 1500);
    }

    /**
     * Cancelling the whole Timer discards its pending long-press task. With no Timer yet, it does
     * nothing.
     */
    private void cancelTimer() {
        if (timer != null)
            timer.cancel();
    }

    /**
     * Every time argument is in milliseconds.
     */
    public interface EventCallback {
        public void onTouchDown(PreviewTimelineView seekBar, int time);

        public void onLeftThumbDown(PreviewTimelineView seekBar, int time);

        public void onRightThumbDown(PreviewTimelineView seekBar, int time);

        public void onLeftThumbUp(PreviewTimelineView seekBar, int time);

        public void onRightThumbUp(PreviewTimelineView seekBar, int time);

        public void onSeekBarDown(PreviewTimelineView seekBar, int time);

        public void onSeekBarMove(PreviewTimelineView seekBar, int time);

        void onLeftThumbMove(PreviewTimelineView previewTimelineView,
                int timeFromPos, boolean longPressed);

        void onRightThumbMove(PreviewTimelineView previewTimelineView,
                int timeFromPos, boolean longPressed);

        public void onSeekBarUp(PreviewTimelineView seekBar, int time);

        void initAfterLongPress(int startTime, int endTime, boolean pressed);

    }

    /**
     * Positions are returned and accepted as milliseconds, except setSelectBarPosition and
     * setThumbAt, which take a pixel x and a slot index.
     */
    public interface TrimBarManager {
        public int getLeftThumbPosition();

        public int getRightThumbPosition();

        public int getSeekBarPosition();

        public void setPaused(boolean bool);

        public void setSeekBarPosition(int time);

        public void setSelectBarPosition(int dragXpos);

        public void setStopped();

        public void setThumbAt(int pos, Bitmap bmp);

        public boolean isThumbViewReady();

        public int getThumbnailCount();
    }
}
