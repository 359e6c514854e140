package com.samsung.app.video.editor.external;

import android.os.Environment;

import com.samsung.app.video.common.ReferenceCountedFileWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicLong;

public class ClipartParams implements Serializable {

    /**
     * Evaluated once, when the class loads. The leading dot makes the directory hidden on the
     * device file system.
     */
    public final static String RAW_FILES_SD_PATH = new StringBuilder(Environment
                                                         .getExternalStorageDirectory().toString())
                                                         .append("/.vmdrawing")
                                                         .toString();
    /**
     * Together with the suffix, a millisecond timestamp and a count of saves, this builds names
     * like RAW_FILES_SD_PATH + "/draw_<millis>_<count>.raw".
     */
    private final static String RAW_FILE_PREFIX = "/draw_";
    private final static String RAW_FILE_SUFFIX = ".raw";
    private final static AtomicLong RAW_FILE_COUNT = new AtomicLong();

    public static class FontParams implements Serializable {

        private static final long serialVersionUID = -7036527117748435027L;
        public String             mFontFilePath;
        public int                mAlignFlag;
        public int                mFontSize;
        public int                mFontColor;
        public int                mShadowColor;
        public int                mShadowX;
        public int                mShadowY;
        public int                mShadowR;

        public FontParams(String fontFilePath, int alignFlag, int fontSize, int fontColor, int shadowColor, int shadowX, int shadowY, int shadowR) {
            super();
            this.mFontFilePath = fontFilePath;
            this.mAlignFlag = alignFlag;
            this.mFontSize = fontSize;
            this.mFontColor = fontColor;
            this.mShadowColor = shadowColor;
            this.mShadowX = shadowX;
            this.mShadowY = shadowY;
            this.mShadowR = shadowR;
        }

        /**
         * Used for cloning
         * 
         * @param fP
         */
        public FontParams(FontParams fP) {
            // A null source leaves every field at its default, with a null path and zero sizes and
            // colors, rather than failing.
            if (fP != null) {
                this.mFontFilePath = fP.mFontFilePath;
                this.mAlignFlag = fP.mAlignFlag;
                this.mFontSize = fP.mFontSize;
                this.mFontColor = fP.mFontColor;
                this.mShadowColor = fP.mShadowColor;
                this.mShadowX = fP.mShadowX;
                this.mShadowY = fP.mShadowY;
                this.mShadowR = fP.mShadowR;
            }
        }

    }

    /**
     * Keep this value fixed while the field layout stays compatible, so earlier serialized params
     * can still be read.
     */
    private static final long serialVersionUID = -209128838113126773L;
    public int                clipart_height;
    public int                clipart_width;
    public int                itext_end_time;
    public boolean            bigSize;
    public int                itext_start_time;
    public int                clipart_x_pos;
    public int                clipart_y_pos;
    public int                text_title_id;
    public String             data;
    public int                offsetY;
    public int                offsetX;
    public int                Style;
    public int                tf;
    public int                themeId;
    private int               elementID;
    private String            Filepath;
    public byte[]             pbBuf;
    private boolean           isThemeDefaultText;
    public FontParams         mFontparams;
    public float              mDefaultTranslateX;
    public float              mDefaultTranslateY;
    public float              mDefaultAlpha;
    public float              mDefaultScale;
    public float              mDefaultRotate;
    public boolean            mIsEditable;
    public List<TextAnimationData> mAnimationList;
    private int               mStoryboardStartFrame;
    private int               mStoryboardEndFrame;
    /**
     * One wrapper may be shared by clones, which is why remove() and the setters release it
     * instead of deleting the file outright.
     */
    private ReferenceCountedFileWrapper mRawFileWrapper;
    private int               storyboardStartTime;
    private int               storyboardEndTime;

    public ClipartParams() {
        /* Create the directory on the SD card if required */
        checkRAWFilesDir();
        isThemeDefaultText = false;
        text_title_id = 0;
        elementID = -1;
        // A Vector, so it can take animations from more than one thread.
        mAnimationList = new Vector<TextAnimationData>();
        mDefaultTranslateX = 0.0F;
        mDefaultTranslateY = 0.0F;
        mDefaultAlpha = 1.0F;
        mDefaultScale = 1.0F;
        mDefaultRotate = 0.0F;
        mIsEditable = true;
    }

    /**
     * Used for clone
     * 
     * @param cP
     */
    public ClipartParams(ClipartParams cP) {
        // Runs the default setup first. That creates the RAW directory and starts the copy with an
        // empty, non-null animation list, which stays in place when the source list is null.
        this();

        this.clipart_height = cP.clipart_height;
        this.clipart_width = cP.clipart_width;
        this.clipart_x_pos = cP.clipart_x_pos;
        this.clipart_y_pos = cP.clipart_y_pos;
        this.itext_end_time = cP.itext_end_time;
        this.itext_start_time = cP.itext_start_time;
        this.data = cP.data;
        this.storyboardStartTime = cP.storyboardStartTime;
        this.storyboardEndTime = cP.storyboardEndTime;
        this.tf = cP.tf;
        this.themeId = cP.themeId;
        this.Style = cP.Style;
        this.offsetX = cP.offsetX;
        this.offsetY = cP.offsetY;
        this.bigSize = cP.bigSize;
        this.text_title_id = cP.text_title_id;
        this.elementID = cP.elementID;
        this.isThemeDefaultText = cP.isThemeDefaultText;
        // Always yields a non-null FontParams, even when the source has none, because the
        // FontParams copy constructor accepts null.
        this.mFontparams = new FontParams(cP.mFontparams);
        this.mDefaultTranslateX = cP.mDefaultTranslateX;
        this.mDefaultTranslateY = cP.mDefaultTranslateY;
        this.mDefaultAlpha = cP.mDefaultAlpha;
        this.mDefaultScale = cP.mDefaultScale;
        this.mDefaultRotate = cP.mDefaultRotate;
        this.mIsEditable = cP.mIsEditable;
        this.mStoryboardStartFrame = cP.mStoryboardStartFrame;
        this.mStoryboardEndFrame = cP.mStoryboardEndFrame;

        // Deep copy: each animation is copied, so edits on the clone do not reach the source.
        if (cP.mAnimationList != null) {
            this.mAnimationList = new Vector<TextAnimationData>();
            for (int i = 0; i < cP.mAnimationList.size(); i++) {
                this.mAnimationList.add(new TextAnimationData(cP.mAnimationList.get(i)));
            }
        }

        // The buffer is copied too, so the two objects never share one array.
        if (cP.pbBuf != null) {
            this.pbBuf = new byte[cP.pbBuf.length];
            System.arraycopy(cP.pbBuf, 0, this.pbBuf, 0, this.pbBuf.length);
        }

        // The RAW file is shared rather than copied. addRef() records the extra user so that
        // remove(false) on one object does not take the file from the other.
        this.Filepath = cP.Filepath;
        if (cP.mRawFileWrapper != null) {
            this.mRawFileWrapper = cP.mRawFileWrapper;
            cP.mRawFileWrapper.addRef();
        }
    }

    /**
     * This method checks for the directory to store the text overlay RAW files on the SD card and
     * creates it if it doesn't exist.
     */
    private void checkRAWFilesDir() {
        File rawFilesDir = new File(RAW_FILES_SD_PATH);
        if (!rawFilesDir.exists()) {
            rawFilesDir.mkdirs();
        }
    }

    /**
     * Returns the End time of an Overlay element
     * 
     * @return End time
     */
    public long getEndTime() {
        // Widens the stored int, so the value never exceeds the int range.
        return itext_end_time;
    }

    /**
     * Returns the start time of an overlay element
     * 
     * @return Start time
     */
    public long getStartTime() {
        return itext_start_time;
    }

    /**
     * Return the storyboard time End
     * 
     * @return Storyboard time end
     */
    public long getStoryBoardEndTime() {
        return storyboardEndTime;
    }

    /**
     * Return the storyboard time start
     * 
     * @return Storyboard time start
     */
    public long getStoryBoardStartTime() {
        return storyboardStartTime;
    }

    public boolean isThemeDefaultText() {
        return isThemeDefaultText;
    }

    public void remove() {
        this.remove(false);
    }

    /**
     * This method remove the Clipart element. It will delete the RAW data related to this element if
     * required.
     * 
     * @param forceDelete : If false then the RAW data will not be deleted if a cloned element refs it. If
     *            true then the RAW data will be deleted whatever the number of clones referencing it.
     */
    public void remove(boolean forceDelete) {
        // Does nothing unless both a path and a wrapper are set.
        if ((Filepath != null) && (this.mRawFileWrapper != null)) {
            this.mRawFileWrapper.delete(forceDelete);
        }
    }

    /**
     * Set the end time
     * 
     * @param storyBoardEndTime : Time in milliseconds
     */
    public void setEndTime(long storyBoardEndTime) {
        // Narrowed to int. Values above Integer.MAX_VALUE ms (about 24.8 days) wrap to negative,
        // so callers must stay in that range. The same holds for the other time setters.
        itext_end_time = (int)storyBoardEndTime;
    }

    /**
     * Set the start time
     * 
     * @param storyBoardStartTime : Time in milliseconds
     */
    public void setStartTime(long storyBoardStartTime) {
        itext_start_time = (int)storyBoardStartTime;
    }

    /**
     * Set the storyboard end time
     * 
     * @param storyBoardEndTime : Time in milliseconds
     */
    public void setStoryBoardEndTime(long storyBoardEndTime) {
        storyboardEndTime = (int)storyBoardEndTime;
    }

    /**
     * Set the storyboard start time
     * 
     * @param storyBoardStartTime : Time in milliseconds
     */
    public void setStoryBoardStartTime(long storyBoardStartTime) {
        storyboardStartTime = (int)storyBoardStartTime;
    }

    public void setThemeDefaultText(boolean isThemeElement) {
        this.isThemeDefaultText = isThemeElement;
    }

    public String toString() {
        StringBuffer strBuf = new StringBuffer("ClipartParams: ----->\n");
        strBuf.append("clipart_width: " + clipart_width + "\n");
        strBuf.append("clipart_height: " + clipart_height + "\n");
        strBuf.append("itext_start_time: " + itext_start_time + "\n");
        strBuf.append("itext_end_time: " + itext_end_time + "\n");
        strBuf.append("storyboardStartTime: " + storyboardStartTime + "\n");
        strBuf.append("storyboardEndTime: " + storyboardEndTime + "\n");
        strBuf.append("Filepath: " + Filepath + "\n");
        strBuf.append("pbBuf: " + pbBuf + "\n");
        strBuf.append("<---------\n");
        return strBuf.toString();
    }

    /**
     * @return the mFontparams
     */
    public FontParams getFontParams() {
        return mFontparams;
    }

    public void setFontParams(String fontFilePath, int alignFlag, int fontSize, int fontColor, int shadowColor, int shadowX, int shadowY, int shadowR) {
        mFontparams = new FontParams(fontFilePath, alignFlag, fontSize, fontColor, shadowColor,
                shadowX, shadowY, shadowR);
    }

    public void setDefaultTransformations(float alpha, float scale, float translateXRatio, float translateYRatio, float rotate) {
        this.mDefaultAlpha = alpha;
        this.mDefaultRotate = rotate;
        this.mDefaultScale = scale;
        this.mDefaultTranslateX = translateXRatio;
        this.mDefaultTranslateY = translateYRatio;
    }

    /**
     * Sets the starting frame number of the storyboard element on which this overlay element is put.
     * 
     * @param startFrame A int representing the starting frame of the storyboard element on which this
     *            overlay element is put.
     */
    public void setStoryboardStartFrame(int startFrame) {
        mStoryboardStartFrame = startFrame;
    }

    /**
     * Returns the starting frame number of the storyboard element on which this overlay element is put.
     * The time is in frames unit.
     * 
     * @return A int representing the starting frame of the storyboard element on which this overlay element
     *         is put. The time is represented in frames units.
     */
    public int getStoryboardStartFrame() {
        return mStoryboardStartFrame;
    }

    /**
     * Sets the ending frame number of the storyboard element on which this overlay element is put.
     * 
     * @param endFrame A int representing the ending frame of the storyboard element on which this overlay
     *            element is put.
     */
    public void setStoryboardEndFrame(int endFrame) {
        mStoryboardEndFrame = endFrame;
    }

    /**
     * Returns the ending frame number of the storyboard element on which this overlay element is put. The
     * time is in frames unit.
     * 
     * @return A int representing the ending frame of the storyboard element on which this overlay element
     *         is put. The time is represented in frames units.
     */
    public int getStoryboardEndFrame() {
        return mStoryboardEndFrame;
    }

    public void addAnimationToList(TextAnimationData animationData) {
        // Re-creates the list if it is null, because mAnimationList is public and may have been
        // cleared by other code.
        if (mAnimationList == null) {
            mAnimationList = new Vector<TextAnimationData>();
        }
        mAnimationList.add(animationData);
    }

    public boolean isEditable() {
        return mIsEditable;
    }

    public void setEditable(boolean editable) {
        this.mIsEditable = editable;
    }

    /**
     * This method changes the ID of a clipart
     * 
     * @param id The element's ID, -1 otherwise.
     */
    public void setElementID(int id) {
        this.elementID = id;
    }

    /**
     * This methods returns the ID of a Clipart
     * 
     * @return The element's ID, -1 otherwise
     */
    public int getElementID() {
        return elementID;
    }

    /**
     * This method sets the RAW file path from which the RAW data will be loaded.
     * 
     * @param filePath The path of the RAW data file to load
     * @param preventRawFileFromDeletion Set to true if you want to prevent the RAW data file from being
     *            deleted
     */
    public void setRawFilePath(String filePath, boolean preventRawFileFromDeletion) {
        /* Force the creation of the directory on the sdcard if it doesnt exist */
        checkRAWFilesDir();
        // The previous file is released without forcing, so it stays on disk while another clone
        // still references it.
        if ((Filepath != null) && (this.mRawFileWrapper != null)) {
            this.mRawFileWrapper.delete(false);
        }
        // A null filePath throws NullPointerException here. This happens after the old wrapper has
        // already been released.
        this.Filepath = new String(filePath);
        this.mRawFileWrapper = new ReferenceCountedFileWrapper(Filepath);
        // Applies only to the new wrapper. The flag is not carried over from any earlier one.
        this.mRawFileWrapper.preventDeletionOfFile(preventRawFileFromDeletion);
    }

    /**
     * This method saves all the RAW overlay element data within an associated unique RAW data file. The
     * file path is kept.
     * 
     * @param rawData The byte array that contains all the RAW overlay element data
     */
    public void saveDataInRAWFile(byte[] rawData) {
        // A null array changes nothing: the current path and wrapper are kept.
        if (rawData != null) {
            // The count keeps two saves within the same millisecond apart.
            String newFilepath = new StringBuilder(RAW_FILES_SD_PATH).append(RAW_FILE_PREFIX)
                    .append(System.currentTimeMillis()).append('_')
                    .append(RAW_FILE_COUNT.incrementAndGet())
                    .append(RAW_FILE_SUFFIX)
                    .toString();
            File file = new File(newFilepath);
            FileOutputStream fosdata = null;
            try {
                fosdata = new FileOutputStream(file);
                (fosdata).write(rawData);
                (fosdata).flush();
                // Only a written file replaces the path and the wrapper, and releases the old file.
                if ((Filepath != null) && (this.mRawFileWrapper != null)) {
                    this.mRawFileWrapper.delete(false);
                }
                Filepath = newFilepath;
                this.mRawFileWrapper = new ReferenceCountedFileWrapper(Filepath);
            } catch (Exception e) {
                // Write errors are only printed, and callers are not told. The RAW directory is
                // not checked again here, so if it has been removed since construction, opening
                // the file fails at this point. This object keeps its old file, and the partial
                // new one is removed.
                e.printStackTrace();
                file.delete();
            } finally {
                if (fosdata != null) {
                    try {
                        (fosdata).close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
