/*
 * Holds one clip of an editing project: its source and audio paths, its timing values, the start,
 * end and reference rectangles with start and end matrices, and lists of edits, cliparts, drawings
 * and bitmap animations. The copy constructor rebuilds every list from new entries, while scalar
 * fields and the matrix arrays are copied over directly. Adding a clipart or drawing sorts that
 * list with one shared comparator, then shortens any entry whose end runs past the next entry's
 * start. Setting the start or end time re-shifts every bitmap animation's frames by the start
 * time, so those setters must run after the animations are added for the frames to line up.
 */
package com.samsung.app.video.editor.external;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.samsung.app.video.common.Utils;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class Element implements Serializable {
    /**
     * Fixed so that serialized elements stay readable as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = -5555112953761847475L;
    /**
     * Static and shared by all elements; as a static field it is not part of the serialized state.
     * Sort order is whatever this comparator defines, and every add and remove of cliparts or
     * drawings relies on it.
     */
    private static TranscodeElement.DrawingListComparator mDrawingListComparator = new TranscodeElement.DrawingListComparator();
    public String filePath;
    public int type;
    public int splitReplaceSeq;
    public String audFilePath1, audFilePath2;
    public int audVidStripConstant;
    public String templateFileName = "";
    public String alphaImageFileName = "";
    private int start_frame_x1 = 0;
    private int start_frame_y1 = 0;
    /**
     * Start, end and reference rectangles default to the full area from (0,0) to the Ken Burns
     * width and height.
     */
    private int start_frame_x2 = Utils.KENBURN_WIDTH;
    private int start_frame_y2 = Utils.KENBURN_HEIGHT;
    private int end_frame_x1 = 0;
    private int end_frame_y1 = 0;
    private int end_frame_x2 = Utils.KENBURN_WIDTH;
    private int end_frame_y2 = Utils.KENBURN_HEIGHT;
    public int ref_frame_x1 = 0;
    public int ref_frame_y1 = 0;
    public int ref_frame_x2 = Utils.KENBURN_WIDTH;
    public int ref_frame_y2 = Utils.KENBURN_HEIGHT;
    public int Video_Template;
    public List<Edit> editList;
    public String templateFileName_q = "";
    public String alphaImageFileName_q = "";
    public int subType;
    public boolean isMergeFullFile = false;
    /**
     * Not copied by the copy constructor, so a copy always starts with this default.
     */
    public float elementScale = 58.666668f;
    public int audVidType = 3;
    public boolean autoEdited = false;
    private String audioDisplayName;
    /**
     * Stored as float but filled from an int cast in setSplitTime, and read back truncated to
     * long.
     */
    private float splitTime;
    private int storyboardStartTime, storyboardEndTime, startTime;
    private long groupStartTime, groupEndTime, groupDuration, groupSplitTime;
    private List<ClipartParams> clipartList;
    private List<ClipartParams> clipartListDrawing; //list for fing draw
    private List<BitmapAnimationData> bitmapAnimationsDataList;
    private int groupID = 0;
    private float ratioInGroup = 1.0F;
    /**
     * Row-major 3x3 values in the order Matrix.setValues reads them; the defaults are almost, but
     * not exactly, identity.
     */
    private float[] end_values = new float[]{
            1.000001f, 0f, 0f,
            0f, 1.000001f, 0f,
            0f, 0f, 1.0f
    };
    private float[] start_values = new float[]{
            1.000001f, 0f, 0f,
            0f, 1.000001f, 0f,
            0f, 0f, 1.0f
    };
    /**
     * Duration and end time both default to 3000, the same units as the other time fields.
     */
    private float duration = 3000.0F;
    private int endTime = 3000;
    private boolean recordSuccess = false;
    private boolean isHDElement = false;
    //for 3D/3DPip
    private boolean is3DElement = false;
    /**
     * Stored as int flags rather than booleans; the getters and setters pass the value through
     * unchanged.
     */
    private int isOverLapPresentAtStart = 0;
    private int isOverLapPresentAtEnd = 0;

    public Element() {
    }

    /**
     * Copies scalar fields one by one; elementScale is not copied and keeps its default, and the
     * start and end value arrays are shared with the source rather than cloned. Sharing those
     * arrays does not link the two elements through setMatrix, because setMatrix always installs a
     * new array.
     */
    public Element(Element element) {
        isHDElement = element.isHDElement;
        is3DElement = element.is3DElement;
        isOverLapPresentAtStart = element.isOverLapPresentAtStart;
        isOverLapPresentAtEnd = element.isOverLapPresentAtEnd;
        audFilePath1 = element.audFilePath1;
        audFilePath2 = element.audFilePath2;
        audioDisplayName = element.audioDisplayName;
        audVidStripConstant = element.audVidStripConstant;
        duration = element.duration;
        endTime = element.endTime;
        filePath = element.filePath;
        isMergeFullFile = element.isMergeFullFile;
        splitReplaceSeq = element.splitReplaceSeq;
        startTime = element.startTime;
        type = element.type;
        splitTime = element.splitTime;
        audVidType = element.audVidType;
        templateFileName = element.templateFileName;
        alphaImageFileName = element.alphaImageFileName;
        Video_Template = element.Video_Template;
        alphaImageFileName_q = element.alphaImageFileName_q;
        templateFileName_q = element.templateFileName_q;

        start_frame_x1 = element.start_frame_x1;
        start_frame_y1 = element.start_frame_y1;
        start_frame_x2 = element.start_frame_x2;
        start_frame_y2 = element.start_frame_y2;
        end_frame_x1 = element.end_frame_x1;
        end_frame_y1 = element.end_frame_y1;
        end_frame_x2 = element.end_frame_x2;
        end_frame_y2 = element.end_frame_y2;
        ref_frame_x1 = element.ref_frame_x1;
        ref_frame_y1 = element.ref_frame_y1;
        ref_frame_x2 = element.ref_frame_x2;
        ref_frame_y2 = element.ref_frame_y2;

        start_values = element.start_values;
        end_values = element.end_values;

        storyboardStartTime = element.storyboardStartTime;
        storyboardEndTime = element.storyboardEndTime;

        // Always a fresh list, so a copy whose source has a null edit list gets an empty list
        // instead of null.
        editList = new Vector<Edit>();
        groupID = element.groupID;
        groupStartTime = element.groupStartTime;
        groupEndTime = element.groupEndTime;

        groupDuration = element.groupDuration;
        groupSplitTime = element.groupSplitTime;
        ratioInGroup = element.ratioInGroup;
        autoEdited = element.autoEdited;
        recordSuccess = element.recordSuccess;
        subType = element.subType;
        // The lock is on the new element, which no other thread can see yet, so it does not hold
        // off changes to the source while the loop reads it.
        synchronized (this) {
            for (int k = 0; element.getEditList() != null && k < element.getEditList().size(); k++) {
                editList.add(new Edit(element.getEditList().get(k)));
            }
        }

        clipartList = new Vector<ClipartParams>();
        synchronized (this) {
            // getClipartList, getBitmapAnimationsDataList and getDrawingEleList create empty lists
            // on the source when its lists are null, so copying can change a source's null lists
            // to empty ones; getEditList does not do this.
            for (int k = 0; element.getClipartList() != null && k < element.getClipartList().size(); k++) {
                clipartList.add(new ClipartParams(element.getClipartList().get(k)));
            }
        }

        //get list of BitmapAnimStickers
        bitmapAnimationsDataList = new Vector<BitmapAnimationData>();
        synchronized (this) {
            for (int k = 0; element.getBitmapAnimationsDataList() != null && k < element.getBitmapAnimationsDataList().size(); k++) {
                bitmapAnimationsDataList.add(new BitmapAnimationData(element.getBitmapAnimationsDataList().get(k)));
            }
        }
        clipartListDrawing = new Vector<ClipartParams>();
        synchronized (this) {
            for (int k = 0; element.getDrawingEleList() != null && k < element.getDrawingEleList().size(); k++) {
                clipartListDrawing.add(new ClipartParams(element.getDrawingEleList().get(k)));
            }
        }
    }

    /**
     * Appends, sorts with the shared comparator, then trims overlaps; the order matters because
     * the trim compares each entry only with the one before it in sorted order.
     */
    public void addDrawingEleList(ClipartParams clipParams) {
        if (clipartListDrawing == null) {
            clipartListDrawing = new Vector<ClipartParams>();
            clipartListDrawing.add(clipParams);
        } else {
            clipartListDrawing.add(clipParams);
        }
        Collections.sort(clipartListDrawing, mDrawingListComparator);
        adjustDrawingEleList();
    }

    /**
     * Same add, sort and trim sequence as addDrawingEleList, applied to the clipart list.
     */
    public void addClipartList(ClipartParams clipParams) {
        if (clipartList == null) {
            clipartList = new Vector<ClipartParams>();
            clipartList.add(clipParams);
        } else {
            clipartList.add(clipParams);
        }
        Collections.sort(clipartList, mDrawingListComparator);

        adjustClipartList();
    }

    /**
     * Null edits are ignored. Only the first edit of the same type is removed before the append,
     * so the new edit always lands at the end: with [A(type 1), B(type 2)], adding C(type 1) gives
     * [B, C].
     */
    public void addEdit(Edit edit) {
        if (edit == null) {
            return;
        }
        if (editList == null) editList = new Vector<Edit>();
        for (int i = 0; i < editList.size(); i++) {
            Edit cedit = editList.get(i);
            if (edit.getType() == cedit.getType()) {
                editList.remove(i);
                break;
            }
        }
        editList.add(edit);
    }

    /**
     * Walks the sorted list and, where the previous entry ends after the current one starts, cuts
     * the previous entry's end back by the overlap. Example: previous 0..5000 and current starting
     * at 3000 gives an overlap of 2000, so the previous end becomes 3000.
     */
    private void adjustClipartList() {
        if (clipartList == null) {
            return;
        }

        long preendTime = 0;
        ClipartParams clipParams;
        ClipartParams prevClipParams;
        for (int i = 0; i < clipartList.size(); i++) {
            clipParams = clipartList.get(i);

            // The i > 0 check keeps the first entry from reading index -1 when its start time is
            // below 0, since preendTime starts at 0.
            if ((preendTime > clipParams.getStartTime()) && (i > 0)) {
                prevClipParams = clipartList.get(i - 1);
                long currentTimeDiffTime = preendTime - clipParams.getStartTime();
                prevClipParams.setEndTime(prevClipParams.getEndTime() - currentTimeDiffTime);
            }
            // Records the end time of this entry as it stands before the next step trims it, which
            // is exactly the value that step compares against.
            preendTime = clipParams.getEndTime();
        }

    }

    /**
     * Same overlap trim as adjustClipartList, applied to the drawing list; only neighbouring pairs
     * are compared, so one long entry is cut back only against the entry right after it.
     */
    private void adjustDrawingEleList() {
        if (clipartListDrawing == null) {
            return;
        }

        long preendTime = 0;
        ClipartParams clipParams;
        ClipartParams prevClipParams;
        for (int i = 0; i < clipartListDrawing.size(); i++) {
            clipParams = clipartListDrawing.get(i);

            if ((preendTime > clipParams.getStartTime()) && (i > 0)) {
                prevClipParams = clipartListDrawing.get(i - 1);
                long currentTimeDiffTime = preendTime - clipParams.getStartTime();
                prevClipParams.setEndTime(prevClipParams.getEndTime() - currentTimeDiffTime);
            }
            preendTime = clipParams.getEndTime();
        }

    }

    /**
     * Calls remove on every clipart but leaves the entries in the list, so the count afterwards is
     * unchanged.
     */
    public void deleteAllClipArts() {
        for (int i = 0; i < getClipartListCount(); i++) {
            ClipartParams cliparts = clipartList.get(i);
            cliparts.remove();
        }
    }

    /**
     * Calls remove on every drawing while leaving the list itself as it was.
     */
    public void deleteAllDrawings() {
        for (int i = 0; i < getDrawingEleListCount(); i++) {
            ClipartParams cliparts = clipartListDrawing.get(i);
            cliparts.remove();
        }
    }

    public String getAudFilePath1() {
        return audFilePath1;
    }

    public String getAudFilePath2() {
        return audFilePath2;
    }

    public String getAudioDisplayName() {
        return audioDisplayName;
    }

    public int getAudVidStripConstant() {
        return audVidStripConstant;
    }

    /**
     * Creates the list on first access, so callers never get null; the Count methods below report
     * 0 without creating it.
     */
    public List<ClipartParams> getDrawingEleList() {
        if (clipartListDrawing == null) {
            clipartListDrawing = new Vector<ClipartParams>();
        }
        return clipartListDrawing;
    }

    public int getDrawingEleListCount() {
        return (clipartListDrawing != null) ? clipartListDrawing.size() : 0;
    }

    public List<ClipartParams> getClipartList() {
        if (clipartList == null) {
            clipartList = new Vector<ClipartParams>();
        }
        return clipartList;
    }

    public int getClipartListCount() {
        return (clipartList != null) ? clipartList.size() : 0;
    }

    /**
     * Truncates the float duration toward zero.
     */
    public long getDuration() {
        return (long) duration;
    }

    /**
     * Returns the first edit whose type matches, or null when none does or the list is null; the
     * typed getters below do the same search with a fixed type.
     */
    public Edit getEdit(int type) {
        if (editList != null) {
            for (int i = 0; i < editList.size(); i++) {
                Edit edit = editList.get(i);
                if (type == edit.getType()) {
                    return edit;
                }
            }
        }
        return null;
    }

    public List<Edit> getEditList() {
        return editList;
    }

    public float getElementRatioInGroup() {
        return ratioInGroup;
    }

    public RectF getEndRect() {
        return new RectF(end_frame_x1, end_frame_y1, end_frame_x2, end_frame_y2);
    }

    public long getEndTime() {
        return endTime;
    }

    public Edit getFadInFadOutEdit() {
        if (editList != null) {
            Edit edit;
            for (int i = 0; i < editList.size(); i++) {
                edit = editList.get(i);
                if (edit.getType() == Constants.OperationMaintype.VT_AUDIO_TRANSITION) {
                    return edit;
                }
            }
        }
        return null;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getGroupDuration() {
        return groupDuration;
    }

    public long getGroupEndTime() {
        return groupEndTime;
    }

    public int getGroupID() {
        return groupID;
    }

    public long getGroupSplitTime() {
        return groupSplitTime;
    }

    public long getGroupStartTime() {
        return groupStartTime;
    }

    /**
     * true selects the start matrix and false the end matrix; each call builds a new Matrix, so
     * changing the result does not change this element.
     */
    public Matrix getMatrix(boolean value) {
        if (value) {
            Matrix m = new Matrix();
            m.setValues(start_values);
            return m;
        } else {
            Matrix m = new Matrix();
            m.setValues(end_values);
            return m;
        }
    }

    public RectF getRefRect() {
        return new RectF(ref_frame_x1, ref_frame_y1, ref_frame_x2, ref_frame_y2);
    }

    /**
     * Returns any effect edit, whatever its subtype, unlike isKenburnsApplied, which also requires
     * the zoom subtype.
     */
    public Edit getRetouchEdit() {
        if (editList != null) {
            Edit edit;
            for (int i = 0; i < editList.size(); i++) {
                edit = editList.get(i);
                if (edit.getType() == Constants.OperationMaintype.VT_ADD_EFFECTS) {
                    return edit;
                }
            }
        }
        return null;
    }

    public long getSplitReplaceSeq() {
        return splitReplaceSeq;
    }

    public long getSplitTime() {
        return (long) splitTime;
    }

    public RectF getStartRect() {
        return new RectF(start_frame_x1, start_frame_y1, start_frame_x2, start_frame_y2);
    }

    public long getStartTime() {
        return startTime;
    }

    public long getStoryBoardEndTime() {
        return storyboardEndTime;
    }

    public long getStoryBoardStartTime() {
        return storyboardStartTime;
    }

    public Edit getTransitionEdit() {
        if (editList != null) {
            Edit edit;
            for (int i = 0; i < editList.size(); i++) {
                edit = editList.get(i);
                if (edit.getType() == Constants.OperationMaintype.VT_VIDEO_TRANSITION) {
                    return edit;
                }
            }
        }
        return null;
    }

    /**
     * Returns 0 when there is no transition edit.
     */
    public int getTransitionTime() {
        if (editList != null) {
            Edit edit;
            for (int i = 0; i < editList.size(); i++) {
                edit = editList.get(i);
                if (edit.getType() == Constants.OperationMaintype.VT_VIDEO_TRANSITION) {
                    return edit.getTrans_duration();
                }
            }
        }
        return 0;
    }

    public int getType() {
        return type;
    }

    public Edit getVolumeEdit() {
        if (editList != null) {
            Edit edit;
            for (int i = 0; i < editList.size(); i++) {
                edit = editList.get(i);
                if (edit.getType() == Constants.OperationMaintype.VT_VOLUME_ADJUST) {
                    return edit;
                }
            }
        }
        return null;
    }

    public boolean isAutoEdited() {
        return autoEdited;
    }

    /**
     * Returns the matching Edit, or null, rather than a boolean. It matches an effect edit only
     * when its subtype is zoom.
     */
    public Edit isKenburnsApplied() {
        if (editList != null) {
            Edit edit;
            for (int i = 0; i < editList.size(); i++) {
                edit = editList.get(i);
                if (edit.getType() == Constants.OperationMaintype.VT_ADD_EFFECTS
                        && edit.getSubType() == Constants.OperationSubType.EDIT_SUB_TYPE_EFFECT_ZOOM) {
                    return edit;
                }
            }
        }
        return null;
    }

    public boolean isMergeFullFile() {
        return isMergeFullFile;
    }

    public void removeDrawingEleList(ClipartParams clipParams) {
        if (clipartListDrawing != null) {
            clipParams.remove();
            clipartListDrawing.remove(clipParams);
        }
        if (mDrawingListComparator != null) {
            Collections.sort(clipartListDrawing, mDrawingListComparator);
        }
    }

    public void removeClipartList(ClipartParams clipParams) {
        if (clipartList != null) {
            clipParams.remove();
            clipartList.remove(clipParams);
        }
        if (mDrawingListComparator != null) {
            Collections.sort(clipartList, mDrawingListComparator);
        }
    }

    /**
     * The break after removal is required, since removing from the list while the enhanced for
     * loop keeps going would throw a ConcurrentModificationException.
     */
    public synchronized void removeEdit(int edittype) {
        for (Edit e : editList) {
            if (e.getType() == edittype) {
                editList.remove(e);
                break;
            }
        }
    }

    /**
     * Removes only the first effect edit found, by index lookup followed by removal of that
     * object.
     */
    public synchronized void removeRetouchEdit() {
        if (editList != null) {
            Edit edit;
            for (int i = 0; i < editList.size(); i++) {
                edit = editList.get(i);
                if (edit.getType() == Constants.OperationMaintype.VT_ADD_EFFECTS) {
                    editList.remove(editList.get(i));
                    break;
                }
            }
        }
    }

    public synchronized void removetransitionEdit() {
        if (editList != null) {
            Edit edit;
            for (int i = 0; i < editList.size(); i++) {
                edit = editList.get(i);
                if (edit.getType() == Constants.OperationMaintype.VT_VIDEO_TRANSITION) {
                    editList.remove(editList.get(i));
                    break;
                }
            }
        }
    }

    /**
     * Same lookup as getRetouchEdit: returns the first effect edit without removing it.
     */
    public Edit returnEffectEdit() {
        // Reads editList directly, so the list must already exist before this is called.
        Iterator<Edit> iterator = editList.iterator();
        Edit delEdit = null;
        while (iterator.hasNext()) {
            Edit e = iterator.next();
            if (e.getType() == Constants.OperationMaintype.VT_ADD_EFFECTS) {
                delEdit = e;
                break;
            }
        }
        return delEdit;
    }

    public void setAudFilePath1(String audFilePath1) {
        this.audFilePath1 = audFilePath1;
    }

    public void setAudFilePath2(String audFilePath2) {
        this.audFilePath2 = audFilePath2;
    }

    public void setAudioDisplayName(String audioDisplayName) {
        this.audioDisplayName = audioDisplayName;
    }

    public void setAudVidStripConstant(int audVidStripConstant) {
        this.audVidStripConstant = audVidStripConstant;
    }

    public void setAutoEdited(boolean autoEdited) {
        this.autoEdited = autoEdited;
    }

    /**
     * The long is narrowed to int before being stored as float, so values outside int range wrap
     * around.
     */
    public void setDuration(long duration) {
        this.duration = (int) duration;
    }

    public void setEditList(List<Edit> editList) {
        this.editList = editList;
    }

    /**
     * Setting ratio within Group
     *
     * @param ratio
     */
    public void setElementRatioInGroup(float ratio) {
        this.ratioInGroup = ratio;
    }

    /**
     * Each float edge is cast to int, which truncates toward zero: 10.7 becomes 10 and -0.5
     * becomes 0.
     */
    public void setEndRect(RectF end) {
        this.end_frame_x1 = (int) end.left;
        this.end_frame_y1 = (int) end.top;
        this.end_frame_x2 = (int) end.right;
        this.end_frame_y2 = (int) end.bottom;
    }

    /**
     * Narrowed to int like the other time setters. The animation update uses only the start time,
     * so when the start has not changed since the last update the frames stay where they are.
     */
    public void setEndTime(long endTime) {
        this.endTime = (int) endTime;

        //update animation frames in each bitmapDataAnim object
        updateBitmapAnimationData();
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setGroupDuration(long duration) {
        this.groupDuration = duration;
    }

    public void setGroupEndTime(long endTime) {
        this.groupEndTime = endTime;
    }

    public void setGroupID(int value) {
        this.groupID = value;
    }

    public void setGroupSplitTime(long duration) {
        this.groupSplitTime = duration;
    }

    public void setGroupStartTime(long startTime) {
        this.groupStartTime = startTime;
    }

    /**
     * A new nine-element array is allocated and filled by Matrix.getValues, so arrays shared with
     * a copied element are replaced rather than overwritten.
     */
    public void setMatrix(Matrix m, boolean value) {
        if (value) {
            start_values = new float[9];
            m.getValues(start_values);
        } else {
            end_values = new float[9];
            m.getValues(end_values);
        }
    }

    public void setMergeFullFile(boolean isMergeFullFile) {
        this.isMergeFullFile = isMergeFullFile;
    }

    public void setRefRect(RectF ref) {
        this.ref_frame_x1 = (int) ref.left;
        this.ref_frame_y1 = (int) ref.top;
        this.ref_frame_x2 = (int) ref.right;
        this.ref_frame_y2 = (int) ref.bottom;
    }

    public void setSplitReplaceSeq(int splitReplaceSeq) {
        this.splitReplaceSeq = splitReplaceSeq;
    }

    public void setSplitTime(long splitTime) {
        this.splitTime = (int) splitTime;
    }

    public void setStartRect(RectF start) {
        this.start_frame_x1 = (int) start.left;
        this.start_frame_y1 = (int) start.top;
        this.start_frame_x2 = (int) start.right;
        this.start_frame_y2 = (int) start.bottom;
    }

    /**
     * Changing the start time here moves every bitmap animation by the difference from its last
     * recorded shift.
     */
    public void setStartTime(long startTime) {
        this.startTime = (int) startTime;

        //update startpoint of animation duration in each bitmapDataAnim object
        updateBitmapAnimationData();

    }

    public void setStoryBoardEndTime(long storyBoardEndTime) {
        storyboardEndTime = (int) storyBoardEndTime;
    }

    public void setStoryBoardStartTime(long storyBoardStartTime) {
        storyboardStartTime = (int) storyBoardStartTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int type) {
        subType = type;
    }

    @Override
    public String toString() {
        // Includes the edit list through its own toString and appends each clipart; drawings and
        // bitmap animations are not printed.
        String string = "=====================" +
                "\nElement name:::" + getFilePath() +
                "\nElement start time:::" + getStartTime() +
                "\nElement End Time::::" + getEndTime() +
                "\nElement Split Time::::" + getSplitTime() +
                "\nElement storyboardStartTime::::" + storyboardStartTime +
                "\nElement storyboardEndTime::::" + storyboardEndTime +
                "\nElement AudioFile Path 1::" + getAudFilePath1() +
                "\nElement Audio File Path2::" + getAudFilePath2() +
                "\nElement Alpha PathName::" + alphaImageFileName +
                "\nElement TemplateFileName::" + templateFileName +
                "\nElement Video Template Value::" + Video_Template +
                "\nElement start rect::" + start_frame_x1 + "" + "  " + start_frame_y1 + "  " + start_frame_x2 + "  " + start_frame_y2 +
                "\nElement end rect::" + end_frame_x1 + "" + "  " + end_frame_y1 + "  " + end_frame_x2 + "  " + end_frame_y2 +
                "\nElement groupID::" + groupID + "\t" + " groupStartTime::" + groupStartTime + "\t" + " groupEndTime::" + groupEndTime +
                "\nElement groupDuration::" + groupDuration + "\t" + " groupSplitTime::" + groupSplitTime + "\t" + " ratioInGroup::" + ratioInGroup +
                "\nEdit info start " + "\n:-" + editList + "\n <<<<<<<<<<<< Edit info ends " + "\n =" +
                "=================\n";

        for (int i = 0; clipartList != null && i < clipartList.size(); i++) {
            string += clipartList.get(i).toString() + "\n";
        }
        return string;
    }

    /**
     * Stretches only the first clipart to span 0 through the element's duration, creating an empty
     * list first when none exists.
     */
    public void updateClipart() {
        if (getClipartList().size() > 0) {
            List<ClipartParams> list = getClipartList();
            list.get(0).setStartTime(0);
            list.get(0).setEndTime(getDuration());
        }
    }

    /**
     * Same as updateClipart for the first drawing entry.
     */
    public void updateDrawingElement() {
        if (getDrawingEleList().size() > 0) {
            List<ClipartParams> list = getDrawingEleList();
            list.get(0).setStartTime(0);
            list.get(0).setEndTime(getDuration());
        }
    }

    /**
     * The label uses the count before this entry is added, so with two drawings already present
     * the new one is labelled "drawing 2". The entry then goes through the usual sort and overlap
     * trim.
     */
    public ClipartParams insertDrawingElement() {
        ClipartParams clipParams = new ClipartParams();
        clipParams.setStoryBoardStartTime(0);
        clipParams.setStoryBoardEndTime(getDuration());
        clipParams.data = "drawing " + getDrawingEleListCount();
        addDrawingEleList(clipParams);
        return clipParams;
    }

    /**
     * Removes the entry at index 0 of the sorted list; the drawing list must be non-null and
     * non-empty.
     */
    public void deleteDrawingElement() {
        removeDrawingEleList(clipartListDrawing.get(0));
    }

    public List<BitmapAnimationData> getBitmapAnimationsDataList() {
        if (bitmapAnimationsDataList == null) {
            bitmapAnimationsDataList = new Vector<BitmapAnimationData>();
        }
        return bitmapAnimationsDataList;
    }

    public int getBitmapAnimationsDataListCount() {
        return (bitmapAnimationsDataList != null) ? bitmapAnimationsDataList.size() : 0;
    }

    /**
     * Does not re-shift the new animation; its frames are shifted only at the next start or end
     * time set or explicit update.
     */
    public void addBitmapAnimationsData(BitmapAnimationData bitmapAnimations) {
        if (bitmapAnimationsDataList == null) {
            bitmapAnimationsDataList = new Vector<BitmapAnimationData>();

        }
        bitmapAnimationsDataList.add(bitmapAnimations);
    }

    /**
     * Moves each animation's start and end frames forward by startTime at 30 fps, keeping its
     * length. For example, frames 10..40 with startTime 2000 ms become 70..100. Each animation
     * keeps the shift it already has, so a later call moves it only by the change in startTime.
     */
    public void updateBitmapAnimationData() {
        if (bitmapAnimationsDataList != null && !bitmapAnimationsDataList.isEmpty()) {
            for (int i = 0; i < bitmapAnimationsDataList.size(); i++) {
                BitmapAnimationData data = bitmapAnimationsDataList.get(i);
                int startframe = data.getStartFrameWithinElement();
                int endframe = data.getEndFrameWithinElement();
                int duration = (endframe - startframe);
                // shift by the element start time, converted to frames at 30 fps
                int shift = (int) ((getStartTime() / 1000.0f) * 30.0f);
                // Subtracts the shift already applied so earlier moves are not doubled: with a
                // stored shift of 60, a start frame of 70 and a new start time of 1000 giving
                // shift 30, the frame becomes 70 + 30 - 60 = 40.
                startframe = startframe + shift - data.bitmap_animation_frame_shift;
                data.bitmap_animation_frame_shift = shift;
                data.setStartFrameWithinElement(startframe);
                // End frame is rebuilt from the new start and the original length rather than
                // shifted on its own, which keeps the two frames the same distance apart.
                data.setEndFrameWithinElement(startframe + duration);
            }
        }
    }

    /**
     * True when this is the first element of the project.
     */
    public boolean isStartElement(TranscodeElement trans) {
        // indexOf matches by equals, which Element does not override here, so this is an identity
        // check; an element not in the list gets -1 and returns false.
        return trans.getElementList().indexOf(this) == 0;
    }

    /**
     * True when this is the last element of the project.
     */
    public boolean isEndElement(TranscodeElement trans) {
        // On an empty list both sides are -1, so this returns true.
        List<Element> elements = trans.getElementList();
        return elements.indexOf(this) == elements.size() - 1;
    }

    public boolean isRecordSuccess() {
        return recordSuccess;
    }

    public void setRecordSuccess(boolean recordSuccess) {
        this.recordSuccess = recordSuccess;
    }

    public int getOverLapAtStart() {
        return isOverLapPresentAtStart;
    }

    public void setOverLapAtStart(int flag) {
        this.isOverLapPresentAtStart = flag;
    }

    public int getOverLapAtEnd() {
        return isOverLapPresentAtEnd;
    }

    public void setOverLapAtEnd(int flag) {
        this.isOverLapPresentAtEnd = flag;
    }

    public boolean getHDVideoFlag() {
        return isHDElement;
    }

    /**
     * Stored and returned unchanged; nothing in this class reads the HD or 3D flags.
     */
    public void setHDVideoFlag(boolean flag) {
        this.isHDElement = flag;
    }

    public void set3DVideoFlag(boolean value) {
        this.is3DElement = value;
    }

    public boolean get3DVideoFlag() {
        return is3DElement;
    }
}
