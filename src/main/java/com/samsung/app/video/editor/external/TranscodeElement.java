/*
 * Holds one video-editing project: an ordered list of clip elements, separate timeline lists for
 * background music, a working copy of that music, narration, sound effects, captions and drawings,
 * and project settings such as theme, resolution, volumes and file names. Timeline positions of
 * clips are not stored but worked out on demand by summing trimmed clip lengths, subtracting the
 * overlap recorded at each cut and adding transition durations. Adding, inserting or removing a
 * clip reruns the overlap pass, so both sides of every cut carry the same overlap value. The
 * audio, caption and drawing lists are kept sorted by storyboard start time, and their add and
 * update methods then trim or shift neighbours so items do not run into each other. In summary
 * projects several elements share a group id and the group queries and duration totals treat them
 * as one unit; music edits go to the working list first and commitTempAudioFiles copies them into
 * the main list.
 */
package com.samsung.app.video.editor.external;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.samsung.app.video.common.Utils;

import java.io.File;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Serializable so a whole project can be written out; the transient asset manager and thumbnail
 * are skipped and come back null after the object is read back, so callers must set the asset
 * manager again and let getThumbnail rebuild the bitmap.
 */
public class TranscodeElement implements Serializable, Comparable<TranscodeElement> {
    private static final long              serialVersionUID      = -3316425420709800886L;
    /**
     * Clips in play order; list order alone decides timeline order. Created lazily, most readers
     * treat null the same as empty, and getElementList creates it on first call.
     */
    private          List<Element>         elementList           = null;
    /**
     * Stored and copied exactly as given; no method here derives it from the clips, unlike
     * getTotalDuration, so the two can differ.
     */
    private          int                   fullMovieDuration     = 0;
    private          boolean               isAPreview            = false;
    /**
     * Committed background music. addAdditionlAudioEleList keeps it to a single item, while
     * addMusicEleList appends, sorts and trims neighbours, so which adder is used decides how many
     * tracks it can hold.
     */
    private          List<Element>         additionlAudioEleList = null;
    /**
     * Working music list edited ahead of commitTempAudioFiles, which deep-copies it into
     * additionlAudioEleList; deleteTempAudioFiles discards it without touching the committed list.
     */
    private          List<Element>         tempAudioEleList      = null;
    /**
     * Copied by the copy constructor but not by copyVariablesFromTranscode.
     */
    private          int                   bgmVolumeLevel        = 100;
    /**
     * Narration items, kept sorted by storyboard start and trimmed by adjustMusicList like the
     * other audio lists.
     */
    private          List<Element>         additionlNarrationEleList = null;
    /**
     * Caption items, sorted by storyboard start; captions also carry frame numbers and an element
     * id that tie them to a clip's group id.
     */
    private          List<ClipartParams>   textEleList           = null;
    /**
     * Drawing items, sorted by storyboard start; adjustDrawingList leaves a 100 ms gap where
     * neighbours overlapped.
     */
    private          List<ClipartParams>   drawingEleList        = null;
    /**
     * Sound effect items, sorted by storyboard start and trimmed by adjustMusicList.
     */
    private          List<Element>         additionlSoundEleList = null;
    /**
     * setResolutionEnumValue keeps this in the range 0 to 4, mapping anything else to 0.
     */
    private          int                   resolutionEnumValue   = 0;
    private          int                   mThemeName            = 0;
    /**
     * Last text produced by getProjectModifiedDate; returned unchanged when formatting throws.
     */
    private          String                lastModified          = null;
    /**
     * Stays -1 until setProjCreationTime is called.
     */
    private          long                  projectCreationTime   = -1;
    private          String                projectFileName       = null;
    private          String                projectName      = null;
    private          long                  additionalAudioDuration = 0;
    /**
     * Both display size fields default to the Utils preview constants until the setters replace
     * them.
     */
    private          int                   TargetDispHeight        = Utils.PREVIEW_HEIGHT;
    private          int                   TargetDispWidth         = Utils.PREVIEW_WIDTH;
    /**
     * Switches grouping behaviour: with it set, group queries scan by group id and
     * getTotalDuration sums per group; with it clear, getElementWithID works and
     * getFirstElementInGroup treats its argument as a list index.
     */
    private          boolean               isSummaryProject        = false;
    private          boolean               isMissingFileProject    = false;
    /**
     * Scale applied by setMasterVolume to every clip's volume edit, as a percentage of that edit's
     * specific level.
     */
    private          int                   masterVolume            = 50;
    public           String                exportedVideoPath       = null;

    /**
     * Not serialized; shared by reference with copies built by the copy constructor.
     */
    private transient AssetManager mAssetManager = null;

    /**
     * Cached bitmap filled lazily by getThumbnail; not serialized.
     */
    private transient Bitmap mThumbnail        = null;

    /**
     * Callback contract for applying a theme to, or resetting it on, a given project; the two
     * flags are passed through to the implementer unchanged.
     */
    public static interface Listener {
        public void applyTheme(TranscodeElement transcodeElem, boolean themeChanged, boolean userClick);

        public void resetThemeToBasic(TranscodeElement transcodeElem, boolean userClick);
    }

    @Override
    public int compareTo(TranscodeElement another) {
        return 0;
    }

    /**
     * Copies only the scalar settings and strings from another project into this one; clip lists,
     * audio, caption and drawing lists, bgmVolumeLevel, the asset manager and the thumbnail are
     * left as they are.
     */
    public void copyVariablesFromTranscode(TranscodeElement tElement) {
        isAPreview            = tElement.isAPreview;
        fullMovieDuration     = tElement.fullMovieDuration;
        resolutionEnumValue   = tElement.resolutionEnumValue;
        mThemeName            = tElement.mThemeName;
        // A null string in the source keeps this project's current value rather than clearing it.
        if (tElement.lastModified != null) {
            lastModified          = new String(tElement.lastModified);
        }
        if (tElement.exportedVideoPath != null) {
            exportedVideoPath = new String(tElement.exportedVideoPath);
        }
        projectCreationTime   = tElement.projectCreationTime;
        if (tElement.projectFileName != null) {
            projectFileName   = new String(tElement.projectFileName);
        }
        if (tElement.projectName != null) {
            projectName   = new String(tElement.projectName);
        }
        additionalAudioDuration = tElement.additionalAudioDuration;
        TargetDispWidth         = tElement.TargetDispWidth;
        TargetDispHeight        = tElement.TargetDispHeight;
        isSummaryProject        = tElement.isSummaryProject;
        isMissingFileProject    = tElement.isMissingFileProject;
        masterVolume            = tElement.masterVolume;
    }

    /**
     * Copy constructor: scalar fields as in copyVariablesFromTranscode plus bgmVolumeLevel, then
     * each list rebuilt item by item through the Element and ClipartParams copy constructors so
     * edits to the copy do not reach the source items. A null source yields a project with default
     * values.
     */
    public TranscodeElement (TranscodeElement tElement) {
        if (tElement != null) {
            isAPreview = tElement.isAPreview;
            fullMovieDuration     = tElement.fullMovieDuration;
            resolutionEnumValue   = tElement.resolutionEnumValue;
            mThemeName            = tElement.mThemeName;
            if (tElement.lastModified != null) {
                lastModified          = new String(tElement.lastModified);
            }
            if (tElement.exportedVideoPath != null) {
                exportedVideoPath = new String(tElement.exportedVideoPath);
            }
            projectCreationTime   = tElement.projectCreationTime;
            if (tElement.projectFileName != null) {
                projectFileName   = new String(tElement.projectFileName);
            }
            if (tElement.projectName != null) {
                projectName   = new String(tElement.projectName);
            }
            additionalAudioDuration = tElement.additionalAudioDuration;
            TargetDispWidth         = tElement.TargetDispWidth;
            TargetDispHeight        = tElement.TargetDispHeight;
            isSummaryProject        = tElement.isSummaryProject;
            isMissingFileProject    = tElement.isMissingFileProject;
            masterVolume            = tElement.masterVolume;
            bgmVolumeLevel          = tElement.bgmVolumeLevel;
            // Shared, not copied: calling closeAssetManager on either project closes the one
            // instance both hold.
            mAssetManager           = tElement.mAssetManager;

            // The target list is only created inside the loop, so a source list that exists but is
            // empty becomes null in the copy; the same holds for every list below.
            for (int i = 0;tElement.elementList != null && i < tElement.elementList.size(); i++) {
                if (elementList == null) {
                    elementList = new Vector<Element>();
                }
                elementList.add(new Element(tElement.elementList.get(i)));
            }

            for (int i = 0; tElement.additionlAudioEleList != null && i < tElement.additionlAudioEleList.size(); i++) {
                if (additionlAudioEleList == null) {
                    additionlAudioEleList = new Vector<Element>();
                }
                additionlAudioEleList.add(new Element(tElement.additionlAudioEleList.get(i)));
            }

            for (int i = 0; tElement.tempAudioEleList != null && i < tElement.tempAudioEleList.size(); i++) {
                if (tempAudioEleList == null) {
                    tempAudioEleList = new Vector<Element>();
                }
                tempAudioEleList.add(new Element(tElement.tempAudioEleList.get(i)));
            }

            for (int i = 0; tElement.additionlSoundEleList != null && i < tElement.additionlSoundEleList.size(); i++) {
                if (additionlSoundEleList == null) {
                    additionlSoundEleList = new Vector<Element>();
                }
                additionlSoundEleList.add(new Element(tElement.additionlSoundEleList.get(i)));
            }

            for (int i = 0; tElement.additionlNarrationEleList != null && i < tElement.additionlNarrationEleList.size(); i++) {
                if (additionlNarrationEleList == null) {
                    additionlNarrationEleList = new Vector<Element>();
                }
                additionlNarrationEleList.add(new Element(tElement.additionlNarrationEleList.get(i)));
            }

            for (int i = 0; tElement.textEleList != null && i < tElement.textEleList.size(); i++) {
                if (textEleList == null) {
                    textEleList = new Vector<ClipartParams>();
                }
                textEleList.add(new ClipartParams(tElement.textEleList.get(i)));
            }

            for (int i = 0; tElement.drawingEleList != null && i < tElement.drawingEleList.size(); i++) {
                if (drawingEleList == null) {
                    drawingEleList = new Vector<ClipartParams>();
                }
                drawingEleList.add(new ClipartParams(tElement.drawingEleList.get(i)));
            }
        }
    }

    /**
     * Stores the given instance; this class never creates one itself.
     */
    public void setAssetManager(AssetManager assetManager) {
        mAssetManager = assetManager;
    }

    public AssetManager getAssetManager() {
        return mAssetManager;
    }

    /**
     * Closes the manager but keeps the reference, so getAssetManager still returns the closed
     * instance afterwards.
     */
    public void closeAssetManager() {
        if (mAssetManager != null) {
            mAssetManager.close();
        }
    }

    /**
     * Leaves every list null and every field at its declared default.
     */
    public TranscodeElement() {
    }

    /**
     * Stores the caller's list itself, so later changes through either reference are shared.
     */
    public void setAdditionlAudioEleList(List<Element> additionlAudioEleList) {
        this.additionlAudioEleList = additionlAudioEleList;
    }

    /**
     * Because the existing list object is cleared and reused, a caller holding the list from
     * getAdditionlAudioEleList sees the replacement immediately.
     */
    public void addAdditionlAudioEleList(Element ele) {
        if (additionlAudioEleList == null) {
            additionlAudioEleList = new Vector<Element>();
            additionlAudioEleList.add(ele);
        } else {
            // The bgm music files for one in a project. You can't add a
            // another BGM music for the project
            additionlAudioEleList.clear();
            additionlAudioEleList.add(ele);
        }
    }

    /**
     * Removal uses equals, and only the first match is removed; nothing is re-sorted or trimmed.
     */
    public void removeAdditionlAudioEleList(Element ele) {
        if (additionlAudioEleList != null) {
            additionlAudioEleList.remove(ele);
        }
    }

    /**
     * Empties the list but keeps it, so getAdditionlAudioEleList returns an empty list, whereas
     * removeBGMMusic leaves it null.
     */
    public void clearBGMMusic() {
        if (additionlAudioEleList != null) {
            additionlAudioEleList.clear();
        }
    }

    /**
     * Clearing before dropping the reference also empties the list for any caller still holding
     * it.
     */
    public void removeBGMMusic() {
        if (additionlAudioEleList != null) {
            additionlAudioEleList.clear();
        }
        additionlAudioEleList = null;
    }

    /**
     * Same replace-one behaviour as addAdditionlAudioEleList, applied to the working list.
     */
    public void addATempAudioEleList(Element ele) {
        if (tempAudioEleList == null) {
            tempAudioEleList = new Vector<Element>();
            tempAudioEleList.add(ele);
        } else {
            // The bgm music files for one in a project. You can't add a
            // another BGM music for the project
            tempAudioEleList.clear();
            tempAudioEleList.add(ele);
        }
    }

    /**
     * Rebuilds the committed music from the working list by deep copy, leaving the working list in
     * place. If the working list is null the committed list ends up null; if it is empty the
     * committed list becomes a new empty list.
     */
    public void commitTempAudioFiles() {
        if (additionlAudioEleList != null) {
            additionlAudioEleList.clear();
        }

        // The old list was cleared first, so anyone still holding it now sees it empty rather than
        // holding stale music.
        additionlAudioEleList = null;
        if (tempAudioEleList != null) {
            additionlAudioEleList = new Vector<Element>();
            for (int i = 0; i < tempAudioEleList.size(); i++) {
                additionlAudioEleList.add(new Element(tempAudioEleList.get(i)));
            }
        }
    }

    /**
     * Same as deleteAllClipArts(false).
     */
    public void deleteAllClipArts() {
        deleteAllClipArts(false);
    }

    /**
     * Removes clip art held by each clip, then calls remove with the given flag on every caption
     * and drawing. The caption and drawing lists themselves keep their items; the counts come from
     * methods that return 0 for a null list, so missing lists are skipped.
     */
    public void deleteAllClipArts(boolean forceRemoval) {
        for (int i = 0; i < getElementCount(); i++) {
            Element element = elementList.get(i);
            element.deleteAllClipArts();
        }
        for (int i = 0; i < getTextEleListCount(); i++) {
            textEleList.get(i).remove(forceRemoval);
        }
        for (int i = 0; i < getDrawingEleListCount(); i++) {
            drawingEleList.get(i).remove(forceRemoval);
        }
    }

    /**
     * Clears and drops the working list; the committed music list is not touched.
     */
    public void deleteTempAudioFiles() {
        if (tempAudioEleList != null) {
            tempAudioEleList.clear();
        }
        tempAudioEleList = null;
    }

    /**
     * Removes the first item equal to the argument; no sorting follows.
     */
    public void removeTempAudioEleList(Element ele) {
        if (tempAudioEleList != null) {
            tempAudioEleList.remove(ele);
        }
    }

    /**
     * Drops the reference without clearing, so a caller still holding the old list keeps its
     * items, unlike deleteTempAudioFiles.
     */
    public void removeTempBGMMusic() {
        tempAudioEleList = null;
    }

    /**
     * Appends, sorts by storyboard start, then shortens any earlier drawing that runs into the one
     * after it.
     */
    public void addDrawingEleList(ClipartParams ele) {
        if (drawingEleList == null) {
            drawingEleList = new Vector<ClipartParams>();
            drawingEleList.add(ele);
        } else {
            drawingEleList.add(ele);
        }
        // Sorting has to happen before adjustDrawingList, which only compares each item with the
        // one just before it in list order.
        Collections.sort(drawingEleList, mDrawingListComparator);
        adjustDrawingList();
    }

    /**
     * Calls remove on the item before taking it out of the list, then re-sorts; neighbours are not
     * re-trimmed, so gaps left by the removal stay.
     */
    public void removeDrawingEleList(ClipartParams ele) {

        if (drawingEleList != null) {
            ele.remove();
            drawingEleList.remove(ele);
        }
        if (mDrawingListComparator != null) {
            if (drawingEleList != null) {
                Collections.sort(drawingEleList, mDrawingListComparator);
            }
        }
    }

    /**
     * Drops the whole list without calling remove on its items, unlike removeDrawingEleList.
     */
    public void removeDrawingList() {
        drawingEleList = null;
    }

    /**
     * Appends a clip unless an equal one is already present, gives it a fresh group id and
     * recomputes overlaps. selTheme is accepted but not read here.
     */
    public void addElement(Element ele , int selTheme) {

        if (elementList == null) {
            elementList = new Vector<Element>();
        }

        // A newly added clip loses any transition edit it carried, so it never brings a transition
        // into its new place.
        if (!elementList.contains(ele)) {
            if (ele.getTransitionEdit() != null) {
                ele.removetransitionEdit();
            }
            elementList.add(ele);
        }

        // Runs on every call, even when the clip was already in the list, so an existing clip is
        // moved to a new group id. The id is computed after the add, so the clip's own old id
        // counts toward the maximum.
        setUniqueID(ele);

        // Overlap flags depend on each clip's neighbour, so they are recomputed across the whole
        // list after the change.
        overlapTransitionsHandling();
    }

    /**
     * New id is one above the largest id in the list; for ids 1, 2 and 3 the clip gets 4, and in
     * an empty list it gets 1.
     */
    private void setUniqueID(Element ele) {
        int id = getMaxGroupID() + 1;
        ele.setGroupID(id);
    }

    /**
     * Summary variant of addElement: no new group id is assigned, so the clip keeps the group it
     * came with, and the HD flag is read from the file before overlaps are recomputed.
     */
    public void addElementInSummary(Element ele , int selTheme) {
        if (elementList == null) {
            elementList = new Vector<Element>();
        }

        if (!elementList.contains(ele)) {
            if (ele.getTransitionEdit() != null) {
                ele.removetransitionEdit();
            }
            elementList.add(ele);
        }
        // The HD flag must be set before overlapTransitionsHandling, because
        // isOverLapTransitionEnabled only grants an overlap when the two clips at a cut are not
        // both HD.
        MediaMetadataRetriever retriever = Utils.getRetrieverForSource(ele.getFilePath());
        ele.setHDVideoFlag(Utils.isFullHD(retriever));
        Utils.releaseRetriever(retriever);
        overlapTransitionsHandling();
    }

    /**
     * With two or more clips, flags are set and then checked against clip lengths; a single clip
     * has both overlaps cleared; an empty list is left alone.
     */
    public void overlapTransitionsHandling() {
        if (getElementCount() > 1) {
            setOverLapTransitionFlag();
            verifyOverlapAreaDuration();
        } else if (getElementCount() == 1) {
            Element currElement = elementList.get(0);
            currElement.setOverLapAtStart(0);
            currElement.setOverLapAtEnd(0);
        }
    }

    /**
     * Clears the overlap at any cut where either clip is too short to hold it plus 1000 ms. For
     * example a 1800 ms first clip with a 1000 ms end overlap fails 1800 < 2000, so both sides of
     * that cut go to 0.
     */
    public void verifyOverlapAreaDuration() {
        int i = 0;
        if (getElementCount() < 2) {
            return;
        }

        Element currElement = elementList.get(i);
        Element nextElement = elementList.get(i + 1);
        // The first clip has no start overlap, so only its end overlap counts against its length.
        int overLapTime = currElement.getOverLapAtEnd();
        float currDuartion = (currElement.getEndTime() - currElement.getStartTime());
        float nextDuration = (nextElement.getEndTime() - nextElement.getStartTime());
        if (currDuartion < overLapTime + 1000 || nextDuration < overLapTime + 1000) {
            currElement.setOverLapAtEnd(0);
            nextElement.setOverLapAtStart(0);
        }

        // Later clips must fit both their overlaps plus 1000 ms; a 3000 ms clip with 1000 ms at
        // each end passes, because 3000 < 3000 is false.
        for (i = 1; i < elementList.size() - 1; i++) {
            currElement = elementList.get(i);
            nextElement = elementList.get(i + 1);
            overLapTime = currElement.getOverLapAtEnd()
                    + currElement.getOverLapAtStart();
            currDuartion = (currElement.getEndTime() - currElement.getStartTime());
            nextDuration = (nextElement.getEndTime() - nextElement.getStartTime());
            // The next clip is only checked against its own start overlap; zeroing clears just
            // this one cut, leaving the next clip's end overlap for the following pass.
            if (currDuartion < overLapTime + 1000 || nextDuration < nextElement.getOverLapAtStart() + 1000) {
                currElement.setOverLapAtEnd(0);
                nextElement.setOverLapAtStart(0);
            }
        }
    }

    /**
     * Expects at least two clips, which overlapTransitionsHandling guarantees. The value asked for
     * at the end of clip i is also written as the start of clip i+1, so both sides of each cut
     * agree; the first start and the last end are always 0.
     */
    private void setOverLapTransitionFlag() {
        int i = 0;
        Element currElement = elementList.get(i);
        currElement.setOverLapAtStart(0); // Starting element

        int overLap = isOverLapTransitionEnabled(currElement);
        currElement.setOverLapAtEnd(overLap);
        // With exactly two clips this loop does not run and i stays 1, so the code after it
        // handles the second clip as the last one.
        for (i = 1; i < elementList.size() - 1; i++) {
            Element nextElement = elementList.get(i);
            nextElement.setOverLapAtStart(overLap);
            overLap = isOverLapTransitionEnabled(nextElement);
            nextElement.setOverLapAtEnd(overLap);
        }
        Element nextElement = elementList.get(i);
        nextElement.setOverLapAtStart(overLap);
        nextElement.setOverLapAtEnd(0);
    }

    /**
     * Unlike addAdditionlAudioEleList this keeps existing tracks: it appends, sorts by start and
     * then trims any earlier track that runs into the next.
     */
    public void addMusicEleList(Element ele) {

        if (additionlAudioEleList == null) {
            additionlAudioEleList = new Vector<Element>();
            additionlAudioEleList.add(ele);
        } else {
            additionlAudioEleList.add(ele);
        }
        Collections.sort(additionlAudioEleList, mElementListComparator);
        adjustMusicList(additionlAudioEleList);
    }

    /**
     * Same append, sort and trim as addMusicEleList, applied to the working list.
     */
    public void addMusicTempEleList(Element ele) {

        if (tempAudioEleList == null) {
            tempAudioEleList = new Vector<Element>();
            tempAudioEleList.add(ele);
        } else {
            tempAudioEleList.add(ele);
        }
        Collections.sort(tempAudioEleList, mElementListComparator);
        adjustMusicList(tempAudioEleList);
    }

    /**
     * Append, sort and trim for narration items.
     */
    public void addRecordEleList(Element ele) {

        if (additionlNarrationEleList == null) {
            additionlNarrationEleList = new Vector<Element>();
            additionlNarrationEleList.add(ele);
        } else {
            additionlNarrationEleList.add(ele);
        }
        Collections.sort(additionlNarrationEleList, mElementListComparator);
        adjustMusicList(additionlNarrationEleList);
    }

    /**
     * Append, sort and trim for sound effect items.
     */
    public void addSoundEleList(Element ele) {

        if (additionlSoundEleList == null) {
            additionlSoundEleList = new Vector<Element>();
            additionlSoundEleList.add(ele);
        } else {
            additionlSoundEleList.add(ele);
        }
        Collections.sort(additionlSoundEleList, mElementListComparator);
        adjustMusicList(additionlSoundEleList);
    }

    /**
     * Captions are sorted but not trimmed here, so overlapping captions stay overlapping until
     * updateTextEleList runs.
     */
    public void addTextEleList(ClipartParams ele) {

        if (textEleList == null) {
            textEleList = new Vector<ClipartParams>();
            textEleList.add(ele);
        } else {
            textEleList.add(ele);
        }
        Collections.sort(textEleList, mTextListComparator);
    }

    /**
     * Takes the caption out without calling remove on it, unlike removeTextEleList, then re-sorts.
     */
    public void deleteTextEleList(ClipartParams ele) {

        if (textEleList != null) {
            if (textEleList.contains(ele)) {
                textEleList.remove(ele);
            }
            Collections.sort(textEleList, mTextListComparator);
        }
    }

    /**
     * Walks the sorted list and, where an item starts before the previous one ends, pulls the
     * previous end back by the overlap plus 100. For example a previous item spanning 0 to 5000
     * and a next item starting at 4000 give an overlap of 1000, so the previous end becomes 3900.
     */
    private void adjustDrawingList() {

        ClipartParams preclipParams = null;
        ClipartParams currentClipParams = null;
        long preendTime = 0;
        if (drawingEleList != null) {
            for (int i = 0; i < drawingEleList.size(); i++) {
                currentClipParams = drawingEleList.get(i);
                // preendTime holds the previous item's end as it was before any trimming in this
                // pass.
                if (preendTime > currentClipParams.getStoryBoardStartTime() ) {
                    long currentTimeDiffTime = preendTime - currentClipParams.getStoryBoardStartTime();
                    preclipParams = drawingEleList.get(i - 1);
                    preclipParams.setStoryBoardEndTime(preclipParams.getStoryBoardEndTime()
                            - currentTimeDiffTime - 100);
                }
                preendTime = currentClipParams.getStoryBoardEndTime();
            }
        }
    }

    /**
     * Resolves overlaps the other way round: the later item's start moves forward to the previous
     * end and its end is left alone. A previous end of 5000 and a start of 4000 give a new start
     * of 5000.
     */
    private void adjustDrawingListWithRightEdge() {

        ClipartParams currentClipParams = null;
        long preendTime = 0;
        if (drawingEleList != null) {
            for (int i = 0; i < drawingEleList.size(); i++) {
                currentClipParams = drawingEleList.get(i);
                if (preendTime > currentClipParams.getStoryBoardStartTime() ) {
                    long currentTimeDiffTime = preendTime - currentClipParams.getStoryBoardStartTime();
                    currentClipParams.setStoryBoardStartTime(currentClipParams.getStoryBoardStartTime() + currentTimeDiffTime);
                }
                preendTime = currentClipParams.getStoryBoardEndTime();
            }
        }
    }

    /**
     * Shared by every audio list: where a track starts before the previous one ends, the previous
     * track's end is pulled back to exactly the later start, with no gap. A previous track
     * spanning 0 to 6000 and a next one starting at 5000 leave the previous ending at 5000.
     */
    private void adjustMusicList(List<Element> musicList) {

        Element preclipParams = null;
        Element currentClipParams = null;
        long preendTime = 0;
        if (musicList != null) {
            for (int i = 0; i < musicList.size(); i++) {
                currentClipParams = musicList.get(i);
                if (preendTime > currentClipParams.getStoryBoardStartTime() ) {
                    preclipParams = musicList.get(i - 1);
                    long currentTimeDiffTime = preendTime - currentClipParams.getStoryBoardStartTime();
                    preclipParams.setStoryBoardEndTime(preclipParams.getStoryBoardEndTime()
                            - currentTimeDiffTime);
                }
                preendTime = currentClipParams.getStoryBoardEndTime();
            }
        }
    }

    /**
     * Same trimming as adjustMusicList for captions, except that the first caption is never
     * compared with anything.
     */
    private void adjustTextList() {

        ClipartParams preclipParams = null;
        ClipartParams currentClipParams = null;
        long preendTime = 0;
        if (textEleList != null) {
            for (int i = 0; i < textEleList.size(); i++) {
                currentClipParams = textEleList.get(i);
                if (preendTime > currentClipParams.getStoryBoardStartTime() && i > 0) {
                    preclipParams = textEleList.get(i - 1);
                    long currentTimeDiffTime = preendTime - currentClipParams.getStoryBoardStartTime();
                    preclipParams.setStoryBoardEndTime(preclipParams.getStoryBoardEndTime()
                            - currentTimeDiffTime);
                }
                preendTime = currentClipParams.getStoryBoardEndTime();
            }
        }
    }

    /**
     * Caption version of adjustDrawingListWithRightEdge: later captions start where the earlier
     * one ends.
     */
    private void adjustTextListWithRightEdge() {

        ClipartParams currentClipParams = null;
        long preendTime = 0;
        if (textEleList != null) {
            for (int i = 0; i < textEleList.size(); i++) {
                currentClipParams = textEleList.get(i);
                if (preendTime > currentClipParams.getStoryBoardStartTime() ) {
                    long currentTimeDiffTime = preendTime - currentClipParams.getStoryBoardStartTime();
                    currentClipParams.setStoryBoardStartTime(currentClipParams.getStoryBoardStartTime() + currentTimeDiffTime);
                }
                preendTime = currentClipParams.getStoryBoardEndTime();
            }
        }
    }

    /**
     * Collects the clip art stored on each clip, in clip order; the project's own caption and
     * drawing lists are not included.
     */
    public Vector<ClipartParams> getAllClipArtParams() {
        Vector<ClipartParams> clip_params_vect = new Vector<ClipartParams>();
        for (int i = 0; i < getElementCount(); i++) {
            List<ClipartParams> texts_list = getElementList().get(i).getClipartList();
            if (texts_list != null && texts_list.size() > 0) {
                for (int j = 0; j < texts_list.size(); j++) {
                    clip_params_vect.add(texts_list.get(j));
                }
            }
        }

        return clip_params_vect;
    }

    /**
     * Returns null when the project is not a summary project; otherwise a new list, possibly
     * empty, of every clip with the given group id in list order.
     */
    public List<Element> getAllElementsInGroup(int groupId) {
        List<Element> groupList = new Vector<Element>();
        if (isSummaryProject) {
            if (elementList != null) {
                for (int i = 0; i < elementList.size(); i++) {
                    Element lElement = elementList.get(i);
                    if (groupId == lElement.getGroupID()) {
                        groupList.add(lElement);
                    }
                }
            }
        } else {
            groupList = null;
        }
        return groupList;
    }

    public List<Element> getAdditionlAudioEleList() {
        return additionlAudioEleList;
    }

    public List<Element> getAdditionlRecordEleList() {
        return additionlNarrationEleList;
    }

    public List<Element> getAdditionlSoundEleList() {
        return additionlSoundEleList;
    }

    /**
     * Returns the same count as getMusicListCount.
     */
    public int getAudioListCount() {

        if (additionlAudioEleList != null) {
            return additionlAudioEleList.size();
        } else if (additionlAudioEleList == null) {
            return 0;
        }
        return 0;
    }

    public int getBgmVolumeLevel() {
        return bgmVolumeLevel;
    }

    public List<ClipartParams> getDrawEleList() {
        return drawingEleList;
    }

    /**
     * Returns the first drawing in list order whose span, ends included, contains the time, or
     * null.
     */
    public ClipartParams getDrawingAt(float storyBoardTime) {
        if (drawingEleList != null) {
            for (int i = 0; i < drawingEleList.size(); i++) {
                ClipartParams drawing = drawingEleList.get(i);

                float drawingStartBoardStartTime = drawing.getStoryBoardStartTime();
                float drawingStartBoardEndTime = drawing.getStoryBoardEndTime();

                if (storyBoardTime >= drawingStartBoardStartTime && storyBoardTime <= drawingStartBoardEndTime) {
                    return drawing;
                }
            }
        }

        return null;
    }

    /**
     * Keeps a drawing when the query start lies inside it, the query end lies inside it, or the
     * query range covers it, all inclusive. For a range of 1000 to 3000 a drawing spanning 2500 to
     * 5000 matches through the second test. Never returns null.
     */
    public Vector<ClipartParams> getDrawingBetween(float storyBoardStartTime, float storyBoardEndTime) {
        Vector<ClipartParams> drawings = new Vector<ClipartParams>();

        if (drawingEleList != null) {
            for (int i = 0; i < drawingEleList.size(); i++) {
                ClipartParams drawing = drawingEleList.get(i);

                float drawingStartBoardStartTime = drawing.getStoryBoardStartTime();
                float drawingStartBoardEndTime = drawing.getStoryBoardEndTime();

                if ((storyBoardStartTime >= drawingStartBoardStartTime && storyBoardStartTime <= drawingStartBoardEndTime)
                        || (storyBoardEndTime >= drawingStartBoardStartTime && storyBoardEndTime <= drawingStartBoardEndTime)
                        || (storyBoardStartTime <= drawingStartBoardStartTime && storyBoardEndTime >= drawingStartBoardEndTime)) {
                    drawings.add(drawing);
                }
            }

            return drawings;
        } else {
            return drawings;
        }
    }

    public int getDrawingEleListCount() {

        if (drawingEleList != null) {
            return drawingEleList.size();
        } else {
            return 0;
        }
    }

    /**
     * Bounds-checked lookup: null for a missing list or an index outside 0 to size-1, which
     * isOverLapTransitionEnabled relies on at the last clip.
     */
    public Element getElement(int position) {
        if (elementList != null && position < elementList.size() && position >= 0) {
            return elementList.get(position);
        }
        return null;
    }

    /**
     * Finds the clip playing at a timeline time by adding up trimmed lengths plus each clip's
     * transition, without subtracting overlaps. With clips of 3000 and 4000 ms and a 500 ms
     * transition on the first, times up to 3500 return the first clip, up to 7500 the second, and
     * later times null.
     */
    public Element getElementAt(long storyBoardTime) {
        if (elementList != null) {

            float time = 0;
            for (int i = 0; i < elementList.size(); i++) {
                Element element = elementList.get(i);

                time += element.getEndTime() - element.getStartTime();

                Edit edit = element.getTransitionEdit();
                if(edit != null) {
                    time += edit.getTrans_duration();
                }

                if (time >= storyBoardTime) {
                    return element;
                }
            }
        }

        return null;
    }

    public int getElementCount() {
        if (elementList != null) {
            return elementList.size();
        } else if (elementList == null) {
            return 0;
        }

        return 0;
    }

    /**
     * Counts runs of equal group ids, not distinct ids: ids 1, 1, 2, 2, 1 give 3.
     */
    public int getElementCountInSummary() {
        if (elementList != null) {
            int count = elementList.isEmpty() ? 0 : 1;
            for (int i = 0; i < elementList.size() - 1; i++) {
                int groupID = elementList.get(i).getGroupID();
                int nextGroupID = elementList.get(i + 1).getGroupID();
                if (groupID != nextGroupID) {
                    count++;
                }
            }
            return count;
        } else if (elementList == null) {
            return 0;
        }
        return 0;
    }

    /**
     * Never returns null; creates the list on first call, so a call on an empty project leaves an
     * empty list behind.
     */
    public List<Element> getElementList() {
        if (elementList == null) {
            elementList = new Vector<Element>();
        }

        return elementList;
    }

    /**
     * Starts scanning at index and keeps clips whose span contains the query end or lies inside
     * the query range; a clip that only contains the query start is not matched.
     */
    public Vector<Element> getElementsBetween(int index, List<Element> elementsList,
            float storyBoardStartTime, float storyBoardEndTime) {
        Vector<Element> recordings = new Vector<Element>();

        // A non-zero start is widened by 1, so a start of 2000 becomes 1999; a start below 1, such
        // as 0.5, truncates to 0 and is left as is.
        if ((int) storyBoardStartTime != 0) {
            storyBoardStartTime -= 1;
        }

        if (elementsList != null) {
            int listSize = elementsList.size();

            for (int i = index; i < listSize; i++) {
                Element childElement = elementsList.get(i);

                float childElementStartTime = childElement.getStoryBoardStartTime();
                float childElementEndTime = childElement.getStoryBoardEndTime();

                // Only two of the three overlap tests used by the other range queries are applied
                // here.
                if ((storyBoardEndTime >= childElementStartTime && storyBoardEndTime <= childElementEndTime)
                        || (storyBoardStartTime <= childElementStartTime && storyBoardEndTime >= childElementEndTime)) {
                    recordings.add(childElement);
                }
            }

            return recordings;
        } else {
            return recordings;
        }
    }

    /**
     * Full overlap test over the whole passed list: query start inside, query end inside, or query
     * range covering the item. Never returns null.
     */
    public Vector<Element> getElementsBetween(List<Element> elementsList,
            float storyBoardStartTime, float storyBoardEndTime) {
        Vector<Element> recordings = new Vector<Element>();

        if (elementsList != null) {
            int listSize = elementsList.size();

            for (int i = 0; i < listSize; i++) {
                Element childElement = elementsList.get(i);

                float childElementStartTime = childElement.getStoryBoardStartTime();
                float childElementEndTime = childElement.getStoryBoardEndTime();

                if ((storyBoardStartTime >= childElementStartTime && storyBoardStartTime <= childElementEndTime)
                        || (storyBoardEndTime >= childElementStartTime && storyBoardEndTime <= childElementEndTime)
                        || (storyBoardStartTime <= childElementStartTime && storyBoardEndTime >= childElementEndTime)) {
                    recordings.add(childElement);
                }
            }

            return recordings;
        } else {
            return recordings;
        }
    }

    /**
     * Only works for non-summary projects, where group ids are unique per clip; summary projects
     * always get null.
     */
    public Element getElementWithID(int groupID) {
        if (!isSummaryProject && elementList != null) {
            for (int i = 0; i < elementList.size(); i++) {
                Element element = elementList.get(i);
                if (element.getGroupID() == groupID) {
                    return element;
                }
            }
        }
        return null;
    }

    /**
     * Summary projects search by group id and return null when nothing matches. Other projects
     * read the argument as a list index, so it must be within 0 to size-1. The clip list must
     * exist in both cases.
     */
    public Element getFirstElementInGroup(int id) {
        Element e;
        if (isSummaryProject) {
            for (int i = 0; i < elementList.size(); i++) {
                e = elementList.get(i);
                if (id == e.getGroupID()) {
                    return e;
                }
            }
        } else {
            // Position lookup, not an id match; in a non-summary project group ids and positions
            // are different numbers.
            e = elementList.get(id);
            return e;
        }
        return null;
    }

    /**
     * Scans from the end and returns the last clip sharing e's group id; outside summary projects,
     * or with no match, e itself comes back, so the result is never null for a non-null e.
     */
    public Element getLastElementInGroup(Element e) {
        Element lElement = e;
        if (isSummaryProject) {
            int id = e.getGroupID();
            for (int i = elementList.size() - 1; i >= 0; i--) {
                lElement = elementList.get(i);
                if (id == lElement.getGroupID()) {
                    return lElement;
                }
            }
        }
        return e;
    }

    /**
     * Like the element version but returns null outside summary projects or when no clip has the
     * id.
     */
    public Element getLastElementInGroup(int groupId) {
        if (isSummaryProject) {
            int id = groupId;
            for (int i = elementList.size() - 1; i >= 0; i--) {
                Element lElement = elementList.get(i);
                if (id == lElement.getGroupID()) {
                    return lElement;
                }
            }
        }
        return null;
    }

    /**
     * Maps a horizontal pixel within a group's drawn width to the clip under it and the time
     * offset inside that clip. Each clip gets width times its ratio in the group, and its usable
     * time is its trimmed length minus both overlaps. The clip list must exist.
     */
    public GroupData getStartPostTillPixelInGroup(float pix, Element e, int width) {
        Element lElement = null;
        float currentPix = 0, elementWidth = 0;
        int j = 0;
        long time;
        GroupData inElementData = new GroupData();
        List<Element> groupList = new Vector<Element>();
        // Group members are gathered from the whole list, so clips sharing the id need not be
        // adjacent.
        for (; j < elementList.size(); j++) {
            lElement = elementList.get(j);
            if (e.getGroupID() == lElement.getGroupID()) {
                groupList.add(lElement);
            }
        }

        // The right edge maps to the last member at its full usable time; an empty group returns
        // GroupData with a null element.
        if (pix == width) {
            if (!groupList.isEmpty()) {
                lElement = groupList.get(groupList.size() - 1);
                time = lElement.getEndTime() - lElement.getStartTime();

                int overLapTime = lElement.getOverLapAtEnd()
                        + lElement.getOverLapAtStart();
                time = time - overLapTime;

                inElementData.element = groupList.get(groupList.size() - 1);
                inElementData.inEleTime = (int) time;
            }

            return inElementData;
        }

        for (j = 0; j < groupList.size(); j++) {
            lElement = groupList.get(j);
            // Pixel widths accumulate until the pixel falls inside a clip; a pixel past every clip
            // leaves element null and inEleTime 0.
            elementWidth = lElement.getElementRatioInGroup() * width;
            currentPix += elementWidth;
            if (pix <= currentPix) {
                float inEleTime;
                time = lElement.getEndTime() - lElement.getStartTime();

                int overLapTime = lElement.getOverLapAtEnd()
                        + lElement.getOverLapAtStart();
                time = time - overLapTime;

                // Offset inside the clip in pixels, scaled to time. With width 1000, ratios 0.4
                // and 0.6, pixel 700 and a usable time of 6000 for the second clip: inElePix = 600
                // - (1000 - 700) = 300, so the time is 6000 * 300 / 600 = 3000.
                float inElePix = elementWidth - (currentPix - pix);
                inEleTime = ((time * inElePix) / elementWidth);
                inElementData.element = lElement;
                inElementData.inEleTime = Math.round(inEleTime);
                break;
            }
        }

        return inElementData;
    }

    /**
     * Result of getStartPostTillPixelInGroup: the matched clip, or null, and the rounded time
     * inside it.
     */
    public static class GroupData {
        public Element element;
        public int inEleTime;
    }

    /**
     * Timeline end of the clip at index: trimmed lengths minus overlaps for every clip up to and
     * including it, plus transitions of earlier clips only. For clips of 5000 and 4000 ms sharing
     * a 1000 ms overlap, with a 1000 ms transition on the first, index 1 gives 4000 + 1000 + 3000
     * = 8000 and index 0 gives 4000. The index must be below the list size.
     */
    public long getEndTImeTillElement(int index) {
        long duration = 0;
        if (elementList != null) {
            for (int i = 0; i <= index; i++) {
                Element element = elementList.get(i);

                duration += element.getEndTime() - element.getStartTime();
                int overLapTime = element.getOverLapAtEnd()
                        + element.getOverLapAtStart();
                duration = duration - overLapTime;
                if (element.getTransitionEdit() != null && i != index) {
                    duration += element.getTransitionEdit().getTrans_duration();
                }
            }
        }
        return duration;
    }

    public String getExportedVideoPath() {
        return exportedVideoPath;
    }

    /**
     * Index of the first clip whose file exists on disk, or -1 for an empty list, no existing
     * file, or any exception while checking. The list must exist.
     */
    public int getFirstMediaFileIndex() {
        if (elementList.isEmpty()) {
            return -1;
        } else {
            File f = null;
            try {
                for (int i = 0; i < elementList.size(); i++) {
                    String path = elementList.get(i).getFilePath();
                    f = new File(path);
                    if (f.exists()) {
                        return i;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
            return -1;
        }
    }

    public int getFullMovieDuration() {
        return fullMovieDuration;
    }

    /**
     * Largest group id present; 0 for a null or empty list, and 0 as well when every id is 0 or
     * less.
     */
    public int getMaxGroupID() {
        if (elementList != null) {
            int groupID = 0;
            for (int i = 0; i < elementList.size(); i++) {
                Element ele = elementList.get(i);
                if (ele.getGroupID() > groupID) {
                    groupID = ele.getGroupID();
                }
            }
            return groupID;
        }
        return 0;
    }

    public int getMasterVolume() {
        return masterVolume;
    }

    /**
     * First committed music track whose inclusive span holds the time, or null.
     */
    public Element getMusicAt(float storyBoardTime) {
        if (additionlAudioEleList != null) {
            for (int i = 0; i < additionlAudioEleList.size(); i++) {
                Element music = additionlAudioEleList.get(i);

                float drawingStartBoardStartTime = music.getStoryBoardStartTime();
                float drawingStartBoardEndTime = music.getStoryBoardEndTime();

                if (storyBoardTime >= drawingStartBoardStartTime && storyBoardTime <= drawingStartBoardEndTime) {
                    return music;
                }
            }
        }

        return null;
    }

    /**
     * Position in the caption list by equals, or -1 when absent or the list is null; the overloads
     * below do the same for each other list.
     */
    public int getMyPosition(ClipartParams element) {
        if (textEleList != null) {
            for (int i = 0; i < textEleList.size(); i++) {
                if (textEleList.get(i).equals(element)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public int getMyPosition(Element ele) {
        if (elementList != null) {
            for (int i = 0; i < elementList.size(); i++) {
                if (elementList.get(i).equals(ele)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public int getMyPositionInDrawing(ClipartParams ele) {
        if (drawingEleList != null) {
            for (int i = 0; i < drawingEleList.size(); i++) {
                if (drawingEleList.get(i).equals(ele)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public int getMyPositionInMusicList(Element ele) {
        if (additionlAudioEleList != null) {
            for (int i = 0; i < additionlAudioEleList.size(); i++) {
                if (additionlAudioEleList.get(i).equals(ele)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public int getMyPositionInRecordList(Element ele) {
        if (additionlNarrationEleList != null) {
            for (int i = 0; i < additionlNarrationEleList.size(); i++) {
                if (additionlNarrationEleList.get(i).equals(ele)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public int getMyPositionInSoundList(Element ele) {
        if (additionlSoundEleList != null) {
            for (int i = 0; i < additionlSoundEleList.size(); i++) {
                if (additionlSoundEleList.get(i).equals(ele)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public int getMyPositionInTempMusicList(Element ele) {
        if (tempAudioEleList != null) {
            for (int i = 0; i < tempAudioEleList.size(); i++) {
                if (tempAudioEleList.get(i).equals(ele)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public long getProjCreationTime() {
        return projectCreationTime;
    }

    public String getProjectFileName() {
        return projectFileName;
    }

    public String getProjectName(Context context) {
        return projectName;
    }

    /**
     * Reads the project file's last-modified time and formats it by the device locale, caching the
     * text in lastModified. A file that does not exist reports 0 from File.lastModified, which is
     * formatted like any other value; if formatting throws, the previous cached text is returned.
     */
    public String getProjectModifiedDate(Context mContext) {
        File file = new File(getProjectFileName());

        try {
            long value = file.lastModified();// last
            // modified
            // date

            Date date = new Date(value);
            DateFormat dFormat;

            // Locales are matched by comparing display names, so the match depends on the name
            // text and not on locale equality.
            String lLocale = mContext.getResources().getConfiguration().locale.getDisplayName();

            if (lLocale.equals(Locale.SIMPLIFIED_CHINESE.getDisplayName())
                    || lLocale.equals(Locale.CHINESE.getDisplayName())
                    || lLocale.equals(Locale.TRADITIONAL_CHINESE.getDisplayName())
                    || lLocale.equals(Locale.TAIWAN.getDisplayName())
                    || lLocale.equals(Locale.CHINA.getDisplayName())) {
                dFormat = SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG, Locale.CHINESE);
            } else if (lLocale.equals(Locale.KOREA.getDisplayName())) {
                dFormat = SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG, Locale.KOREA);
            } else if (lLocale.equals(Locale.KOREAN.getDisplayName())) {
                dFormat = SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG, Locale.KOREAN);
            } else if (lLocale.equals(Locale.US.getDisplayName())) {
                // US gets a short numeric month/day/year pattern; other locales outside the listed
                // ones get day, abbreviated month and four-digit year in the default locale.
                dFormat = new SimpleDateFormat("MM/dd/yy");
            } else {
                dFormat = new SimpleDateFormat("dd MMM yyyy");
            }
            lastModified = dFormat.format(date).toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastModified;
    }

    /**
     * First narration item whose inclusive span holds the time, or null.
     */
    public Element getRecordAt(float storyBoardTime) {
        if (additionlNarrationEleList != null) {
            for (int i = 0; i < additionlNarrationEleList.size(); i++) {
                Element music = additionlNarrationEleList.get(i);

                float drawingStartBoardStartTime = music.getStoryBoardStartTime();
                float drawingStartBoardEndTime = music.getStoryBoardEndTime();

                if (storyBoardTime >= drawingStartBoardStartTime && storyBoardTime <= drawingStartBoardEndTime) {
                    return music;
                }
            }
        }

        return null;
    }

    /**
     * Matches on start time only: an item is kept when it starts inside the inclusive range,
     * however far it runs past the end.
     */
    public Vector<Element> getRecordingElementsBetween(List<Element> additionlNarrationEleListOne,
            float storyBoardStartTime, float storyBoardEndTime) {
        Vector<Element> recordings = new Vector<Element>();

        if (additionlNarrationEleListOne != null) {
            int listSize = additionlNarrationEleListOne.size();

            for (int i = 0; i < listSize; i++) {
                Element childElement = additionlNarrationEleListOne.get(i);

                float childElementStartTime = childElement.getStoryBoardStartTime();

                if ((childElementStartTime >= storyBoardStartTime && childElementStartTime <= storyBoardEndTime)) {
                    recordings.add(childElement);
                }
            }

            return recordings;
        } else {
            return recordings;
        }
    }

    public int getMusicListCount() {
        if (additionlAudioEleList != null) {
            return additionlAudioEleList.size();
        } else if (additionlAudioEleList == null) {
            return 0;
        }
        return 0;
    }

    public int getRecordListCount() {
        if (additionlNarrationEleList != null) {
            return additionlNarrationEleList.size();
        } else if (additionlNarrationEleList == null) {
            return 0;
        }
        return 0;
    }

    /**
     * Narration items overlapping the range by the full three-way test; never returns null.
     */
    public Vector<Element> getRecordsBetween(float storyBoardStartTime, float storyBoardEndTime) {
        Vector<Element> records = new Vector<Element>();

        if (additionlNarrationEleList != null) {
            for (int i = 0; i < additionlNarrationEleList.size(); i++) {
                Element record = additionlNarrationEleList.get(i);

                float recordStartBoardStartTime = record.getStoryBoardStartTime();
                float recordStartBoardEndTime = record.getStoryBoardEndTime();

                if ((storyBoardStartTime >= recordStartBoardStartTime && storyBoardStartTime <= recordStartBoardEndTime)
                        || (storyBoardEndTime >= recordStartBoardStartTime && storyBoardEndTime <= recordStartBoardEndTime)
                        || (storyBoardStartTime <= recordStartBoardStartTime && storyBoardEndTime >= recordStartBoardEndTime)) {
                    records.add(record);
                }
            }

            return records;
        } else {
            return records;
        }
    }

    /**
     * Starts at index and applies the same two tests as the indexed getElementsBetween, without
     * widening the start.
     */
    public Vector<Element> getRecordsBetween(int index, float storyBoardStartTime, float storyBoardEndTime) {
        Vector<Element> records = new Vector<Element>();

        if (additionlNarrationEleList != null) {
            for (int i = index; i < additionlNarrationEleList.size(); i++) {
                Element record = additionlNarrationEleList.get(i);

                float recordStartBoardStartTime = record.getStoryBoardStartTime();
                float recordStartBoardEndTime = record.getStoryBoardEndTime();

                if ((storyBoardEndTime >= recordStartBoardStartTime && storyBoardEndTime <= recordStartBoardEndTime)
                        || (storyBoardStartTime <= recordStartBoardStartTime && storyBoardEndTime >= recordStartBoardEndTime)) {
                    records.add(record);
                }
            }

            return records;
        } else {
            return records;
        }
    }

    public int getResolutionEnumValue() {
        return resolutionEnumValue;
    }

    public Element getSoundAt(float storyBoardTime) {
        if (additionlSoundEleList != null) {
            for (int i = 0; i < additionlSoundEleList.size(); i++) {
                Element music = additionlSoundEleList.get(i);

                float drawingStartBoardStartTime = music.getStoryBoardStartTime();
                float drawingStartBoardEndTime = music.getStoryBoardEndTime();

                if (storyBoardTime >= drawingStartBoardStartTime && storyBoardTime <= drawingStartBoardEndTime) {
                    return music;
                }
            }
        }

        return null;
    }

    public int getSoundListCount() {
        if (additionlSoundEleList != null) {
            return additionlSoundEleList.size();
        } else if (additionlSoundEleList == null) {
            return 0;
        }
        return 0;
    }

    /**
     * Timeline start of the given clip: trimmed lengths minus both overlaps plus transitions of
     * the clips before it. With the 5000 and 4000 ms example from getEndTImeTillElement the second
     * clip starts at 4000 + 1000 = 5000. A clip not in the list gets the total of all clips.
     */
    public long getStoryTimeTillElement(Element ele) {
        long time = 0;
        if (elementList != null) {
            for (int i = 0; i < elementList.size(); i++) {
                Element element = elementList.get(i);

                if (element.equals(ele)) {
                    return time;
                }
                int overLapTime = element.getOverLapAtEnd()
                        + element.getOverLapAtStart();
                time += (element.getEndTime() - element.getStartTime())
                        - overLapTime;
                Edit edit = element.getTransitionEdit();
                if(edit != null) {
                    time += edit.getTrans_duration();
                }
            }
            return time;
        }
        return time;
    }

    /**
     * Unlike the element overload this does not subtract overlaps, so the two can differ for the
     * same clip. The position must not exceed the list size.
     */
    public long getStoryTimeTillElement(int position) {
        long time = 0;
        if (elementList != null) {
            for (int i = 0; i < position; i++) {
                Element element = elementList.get(i);
                time += element.getEndTime() - element.getStartTime();

                Edit edit = element.getTransitionEdit();
                if(edit != null) {
                    time += edit.getTrans_duration();
                }
            }
            return time;
        }
        return time;
    }

    /**
     * Sum over one group of trimmed length minus overlaps plus transitions; 0 outside summary
     * projects because the group lookup returns null there.
     */
    public long getSummaryGroupTotalTime(int groupId) {
        long totalDuration = 0;
        if (elementList != null) {
            List<Element> groupList = getAllElementsInGroup(groupId);
            if (groupList != null) {
                for (int i = 0; i < groupList.size(); i++) {
                    Element element = groupList.get(i);

                    totalDuration += element.getEndTime() - element.getStartTime();

                    int overLapTime = element.getOverLapAtEnd()
                            + element.getOverLapAtStart();
                    totalDuration = totalDuration - overLapTime;

                    Edit edit = element.getTransitionEdit();
                    if(edit != null) {
                        totalDuration += edit.getTrans_duration();
                    }
                }
                return totalDuration;
            }
            return totalDuration;
        }
        return totalDuration;
    }

    public int getTargetDispHeight() {
        return TargetDispHeight;
    }

    public int getTargetDispWidth() {
        return TargetDispWidth;
    }

    public List<Element> getTempAudioEleList() {
        return tempAudioEleList;
    }

    public int getTempAudioListCount() {
        if (tempAudioEleList != null) {
            return tempAudioEleList.size();
        }
        return 0;
    }

    public Element getTempMusicAt(float storyBoardTime) {
        if (tempAudioEleList != null) {
            for (int i = 0; i < tempAudioEleList.size(); i++) {
                Element music = tempAudioEleList.get(i);

                float drawingStartBoardStartTime = music.getStoryBoardStartTime();
                float drawingStartBoardEndTime = music.getStoryBoardEndTime();

                if (storyBoardTime >= drawingStartBoardStartTime && storyBoardTime <= drawingStartBoardEndTime) {
                    return music;
                }
            }
        }

        return null;
    }

    public ClipartParams getTextAt(float storyBoardTime) {
        if (textEleList != null) {
            for (int i = 0; i < textEleList.size(); i++) {
                ClipartParams drawing = textEleList.get(i);

                float drawingStartBoardStartTime = drawing.getStoryBoardStartTime();
                float drawingStartBoardEndTime = drawing.getStoryBoardEndTime();

                if (storyBoardTime >= drawingStartBoardStartTime && storyBoardTime <= drawingStartBoardEndTime) {
                    return drawing;
                }
            }
        }

        return null;
    }

    public List<ClipartParams> getTextEleList() {
        return textEleList;
    }

    public int getTextEleListCount() {

        if (textEleList != null) {
            return textEleList.size();
        } else {
            return 0;
        }
    }

    public Vector<ClipartParams> getTextsBetween(float storyBoardStartTime, float storyBoardEndTime) {
        Vector<ClipartParams> texts = new Vector<ClipartParams>();

        if (textEleList != null) {
            for (int i = 0; i < textEleList.size(); i++) {
                ClipartParams text = textEleList.get(i);

                float drawingStartBoardStartTime = text.getStoryBoardStartTime();
                float drawingStartBoardEndTime = text.getStoryBoardEndTime();

                if ((storyBoardStartTime >= drawingStartBoardStartTime && storyBoardStartTime <= drawingStartBoardEndTime)
                        || (storyBoardEndTime >= drawingStartBoardStartTime && storyBoardEndTime <= drawingStartBoardEndTime)
                        || (storyBoardStartTime <= drawingStartBoardStartTime && storyBoardEndTime >= drawingStartBoardEndTime)) {
                    texts.add(text);
                }
            }

            return texts;
        } else {
            return texts;
        }
    }

    public int getThemeName() {
        return mThemeName;
    }

    public long getTotalDuration() {
        long totalDuration = 0;
        if (elementList != null) {
            // A summary project counts each group once, at the clip that getLastElementInGroup
            // reports as the group's last, adding that clip's group duration and its transition.
            if (isSummaryProject) {
                for (int i = 0; i < elementList.size(); i++) {
                    Element ele = elementList.get(i);
                    Element lastElement = getLastElementInGroup(ele);

                    if (lastElement.equals(ele)) {
                        totalDuration += lastElement.getGroupDuration();
                        Edit edit = lastElement.getTransitionEdit();
                        if(edit != null) {
                            totalDuration += edit.getTrans_duration();
                        }
                    }
                }
                return totalDuration;
            } else {
                // A normal project sums trimmed lengths minus overlaps, then adds video
                // transitions with a non-zero subtype on every element except the last. For
                // example, clips of 5000 and 4000 ms, a 1000 ms overlap on the shared cut and a
                // 1000 ms transition on the first give (5000-1000) + (4000-1000) + 1000 = 8000 ms.
                for (int i = 0; i < elementList.size(); i++) {
                    Element element = elementList.get(i);
                    totalDuration += element.getEndTime() - element.getStartTime();

                    int overLapTime = element.getOverLapAtEnd()
                            + element.getOverLapAtStart();
                    totalDuration = totalDuration - overLapTime;

                    if (element.getEditList() != null && element.getEditList().size() != 0) {
                        if (i != elementList.size() - 1) {
                            List<Edit> editList = element.getEditList();
                            for (int j = 0; j < editList.size(); j++) {
                                if(editList.get(j).getType() == Constants.OperationMaintype.VT_VIDEO_TRANSITION
                                        && editList.get(j).getSubType() != Constants.OperationSubType.EDIT_SUB_TYPE_NONE) {
                                    totalDuration += editList.get(j).getTrans_duration();
                                }
                            }
                        }
                    }
                }
                return totalDuration;
            }
        } else {
            return totalDuration;
        }
    }

    /**
     * Plain sum of trimmed lengths, with neither overlaps nor transitions applied.
     */
    public long getTotalDurationWithoutTransition() {
        long totalTime = 0;
        if (elementList != null) {
            for (int i = 0; i < elementList.size(); i++) {
                Element element = elementList.get(i);
                totalTime += element.getEndTime() - element.getStartTime();
            }
            return totalTime;
        } else {
            return totalTime;
        }
    }

    /**
     * Sums every clip's transition duration, including the last clip's, with no overlap
     * adjustment.
     */
    public float getTotalTransitionTime() {
        float totalDuration = 0;
        if (elementList != null) {
            for (int i = 0; i < elementList.size(); i++) {
                Element ele = elementList.get(i);
                if (ele.getTransitionEdit() != null) {
                    totalDuration += ele.getTransitionEdit().getTrans_duration();
                }
            }
            return totalDuration;
        } else {
            return totalDuration;
        }
    }

    /**
     * For each pair of neighbouring clips, adds the first clip's transition when narration is
     * found between the first clip's end time and the next clip's start time as passed to
     * getRecordsBetween.
     */
    public float getTranstionsTimeBetweenRecordings() {
        float time = 0;
        if (elementList != null) {
            for (int i = 0; i < elementList.size() - 1; i++) {
                Element element = elementList.get(i);
                Element nxtElement = elementList.get(i + 1);
                if (getRecordsBetween(element.getEndTime(), nxtElement.getStartTime()).size() > 0) {
                    if (element.getTransitionEdit() != null) {
                        time += element.getTransitionEdit().getTrans_duration();
                    }
                }
            }
            return time;
        } else {
            return time;
        }
    }

    /**
     * Inserts at the given position, which must be between 0 and the list size. Unlike addElement
     * the clip's transition edit is kept, overlaps are recomputed before the new group id is
     * assigned, and selTheme is not read.
     */
    public void insertElement(Element ele, int position, int selTheme) {

        if (elementList == null) {
            elementList = new Vector<Element>();
        }
        if (!elementList.contains(ele)) {
            elementList.add(position, ele);
        }

        overlapTransitionsHandling();
        setUniqueID(ele);
    }

    public boolean isAPreview() {
        return isAPreview;
    }

    public boolean isElementUsed(Element element) {
        if (elementList != null) {
            for (int i = 0; i < elementList.size(); i++) {
                Element mainElement = elementList.get(i);
                if (mainElement.equals(element)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when exactly one committed music track exists and its path lies under the app's
     * private files directory, which is how a bundled theme track is told apart from a user-chosen
     * file.
     */
    public boolean isItGotThemeMusicOnly(Context context) {
        if (context != null && getAudioListCount() == 1) {
            Element tempElement = null;
            if (getAdditionlAudioEleList() != null) {
                tempElement = getAdditionlAudioEleList().get(0);
            }
            if (tempElement != null && tempElement.getFilePath().startsWith(context.getFilesDir().getAbsolutePath())) {
                return true;
            }
            return false;
        }

        return false;
    }

    public boolean isMissingFileProject() {
        return isMissingFileProject;
    }

    public boolean isSummaryProject() {
        return isSummaryProject;
    }

    /**
     * Same check on the working music list.
     */
    public boolean isTempGotThemeMusicOnly(Context context) {
        if (context != null && getTempAudioListCount() == 1) {
            Element tempElement = getTempAudioEleList().get(0);
            if (tempElement.getFilePath().startsWith(context.getFilesDir().getAbsolutePath())) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * True as soon as one clip has the movie element type.
     */
    public boolean isVideoFilePresentInStory() {
        if (elementList != null) {
            for (int i = 0; i < elementList.size(); i++) {
                if (elementList.get(i).getType() == Constants.ElementType.ELM_TYPE_MOVIE) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes the clip by equals and recomputes overlaps; the returned list is null in every case.
     */
    public List<ClipartParams> removeElement(Element element, int selTheme) {

        List<ClipartParams> deletedTextAndDrawnList = null;
        if (elementList != null) {
            elementList.remove(element);
            overlapTransitionsHandling();
        }
        return deletedTextAndDrawnList;
    }

    /**
     * Removes every clip sharing the given clip's group id, then recomputes overlaps once; returns
     * null in every case.
     */
    public List<ClipartParams> removeElementInSummary(Element element) {
        if (elementList != null) {
            List<ClipartParams> deletedTextAndDrawnList = null;
            int groupId = element.getGroupID();
            for (int i = 0; i < elementList.size(); i++) {
                Element e = elementList.get(i);
                if (groupId == e.getGroupID()) {
                    elementList.remove(e);
                    // After a removal the scan restarts from index 0, since the loop increments i
                    // to 0, so shifted items are not skipped.
                    i = -1;
                }
            }
            overlapTransitionsHandling();
            return deletedTextAndDrawnList;
        } else {
            return null;
        }
    }

    /**
     * Removes by equals and re-sorts without trimming; sorting requires the list to exist.
     */
    public void removeMusicEleList(Element ele) {
        if (additionlAudioEleList != null) {
            additionlAudioEleList.remove(ele);
        }
        if (mElementListComparator != null) {
            Collections.sort(additionlAudioEleList, mElementListComparator);
        }
    }

    public void removeRecordEleList(Element ele) {
        if (additionlNarrationEleList != null) {
            additionlNarrationEleList.remove(ele);
        }
        if (mElementListComparator != null) {
            Collections.sort(additionlNarrationEleList, mElementListComparator);
        }
    }

    public void removeSoundEleList(Element ele) {
        if (additionlSoundEleList != null) {
            additionlSoundEleList.remove(ele);
        }
        if (mElementListComparator != null) {
            Collections.sort(additionlSoundEleList, mElementListComparator);
        }
    }

    /**
     * Clears then drops the sound list, so holders of the old list also see it empty.
     */
    public void removeSoundEleList() {
        if(additionlSoundEleList != null) {
            additionlSoundEleList.clear();
            additionlSoundEleList = null;
        }

    }

    /**
     * Calls remove on the caption before taking it out of the list, then re-sorts the remaining
     * captions.
     */
    public void removeTextEleList(ClipartParams ele) {
        if (textEleList != null) {
            ele.remove();
            textEleList.remove(ele);
        }
        if (mTextListComparator != null) {
            if (textEleList != null) {
                Collections.sort(textEleList, mTextListComparator);
            }
        }
    }

    public void removeTextList() {
        if(textEleList != null) {
            // walk backwards, removeTextEleList shrinks the list
            for(int i = textEleList.size() - 1;i >= 0;i--) {
                removeTextEleList(textEleList.get(i));
            }
        }
        textEleList = null;
    }

    public void setAPreview(boolean isAPreview) {
        this.isAPreview = isAPreview;
    }

    /**
     * Goes through getElementList, so an empty project ends up with an empty list rather than
     * null.
     */
    public void setAutoEditedToAllElements(boolean autoEdited) {
        List<Element> elementList = getElementList();
        for (int i = 0; i < elementList.size(); i++) {
            elementList.get(i).setAutoEdited(autoEdited);
        }
    }

    public void setBgmVolumeLevel(int bgmVolumeLevel) {
        this.bgmVolumeLevel = bgmVolumeLevel;
    }

    /**
     * A null path is ignored and the previous path kept.
     */
    public void setExportedVideoPath(String videopath) {
        if (videopath != null) {
            exportedVideoPath = new String(videopath);
        }
    }

    public void setFullMovieDuration(int fullMovieDuration) {
        this.fullMovieDuration = fullMovieDuration;
    }

    /**
     * Sets each clip's volume edit to its specific level scaled by the new master value with
     * integer division, so a specific level of 80 at master 50 gives 40. Clips without a volume
     * edit are skipped; the clip list must exist.
     */
    public void setMasterVolume(int volume) {

        for (int i = 0; i < elementList.size(); i++) {
            Element lElement = elementList.get(i);
            if (lElement.getVolumeEdit() != null) {
                int specVol = lElement.getVolumeEdit().getSpecificVolumeLevel();
                lElement.getVolumeEdit().setVolumeLevel(specVol
                        * volume / 100);
            }
        }
        masterVolume = volume;
    }

    public void setMissingFileProject(boolean value) {
        isMissingFileProject = value;
    }

    public void setProjCreationTime(long creationTime) {
        projectCreationTime = creationTime;
    }

    public void setProjectFileName(String projectFileName) {
        if (projectFileName != null) {
            this.projectFileName = new String(projectFileName);
        }
    }

    /**
     * Out-of-range values fall back to 0: 7 or -1 store 0, while 3 is kept.
     */
    public void setResolutionEnumValue(int resolutionEnumValue) {
        this.resolutionEnumValue = resolutionEnumValue < 0
                || resolutionEnumValue > 4 ? 0
                : resolutionEnumValue;
    }

    public void setSummaryProject(boolean value) {
        isSummaryProject = value;
    }

    public void setTargetDispHeight(int aHeight) {
        TargetDispHeight = aHeight;
    }

    public void setTargetDispWidth(int aWidth) {
        TargetDispWidth = aWidth;
    }

    /**
     * Replaces the working list with deep copies of the given items; the old list is cleared
     * first, and a null argument leaves the working list null.
     */
    public void setTempAudioEleList(List<Element> audioList) {
        if(tempAudioEleList != null) {
            tempAudioEleList.clear();
        }
        tempAudioEleList = null;
        if (audioList != null) {
            tempAudioEleList = new Vector<Element>();
            for (int i = 0; i < audioList.size(); i++) {
                tempAudioEleList.add(new Element(audioList.get(i)));
            }
        }
    }

    /**
     * Stores the caller's list itself rather than a copy, unlike setTempAudioEleList.
     */
    public void setTextList(List<ClipartParams> list) {
        textEleList = list;
    }

    public void setThemeName(int themeName) {
        mThemeName = themeName;
    }

    /**
     * Builds a multi-line debug dump of settings and every list; getElementList is used, so this
     * can create an empty clip list as a side effect.
     */
    @Override
    public String toString() {
        String string = "Project Name:::" + getProjectFileName() + "\n" +
                "No if Elements:::" + getElementCount() + "\n" +
                "Full Movie Duration::::" + getFullMovieDuration() + "\n" +
                "IS a Perview:::" + isAPreview() + "\n" +
                "Additional Audio Duration:::" + additionalAudioDuration + "\n";
        Element e;
        for (Iterator<Element> iterator = getElementList().iterator(); iterator
                .hasNext();) {
            e = iterator.next();
            string += e.toString();
        }

        string += "\n BGM Music :-->";
        if (getAdditionlAudioEleList() != null) {
            for (Iterator<Element> iterator = getAdditionlAudioEleList()
                    .iterator(); iterator.hasNext();) {
                e = iterator.next();
                string += e.toString() + "\n";
                string += (e.getEndTime() - e.getStartTime());
            }
        }
        string += "\n <--- BGM Music end";

        string += "\n Caption :-->";
        if (getTextEleList() != null) {
            ClipartParams param;
            for (Iterator<ClipartParams> iterator = getTextEleList().iterator(); iterator
                    .hasNext();) {
                param = iterator.next();
                string += param.toString();
            }
        } else {
            string += " NULL ";
        }
        string += "\n <--- Caption end";

        string += "\n exported VideoPath:" + exportedVideoPath;

        string += "\n Drawing :-->";
        if (getDrawEleList() != null) {
            ClipartParams param;
            for (Iterator<ClipartParams> iterator = getDrawEleList().iterator(); iterator
                    .hasNext();) {
                param = iterator.next();
                string += param.toString();
            }
        } else {
            string += " NULL ";
        }
        string += "\n <--- Drawing end";

        string += "\n Sound Effect :-->";
        if (additionlSoundEleList != null) {
            for (Iterator<Element> iterator = additionlSoundEleList.iterator(); iterator
                    .hasNext();) {
                e = iterator.next();
                string += e.toString();
            }
        } else {
            string += " NULL ";
        }
        string += "\n <--- Sound end";

        string += "\n Narration :-->";
        if (additionlNarrationEleList != null) {
            for (Iterator<Element> iterator = additionlNarrationEleList
                    .iterator(); iterator.hasNext();) {
                e = iterator.next();
                string += e.toString();
            }
        } else {
            string += " NULL ";
        }
        string += "\n <--- Sound end";

        return string;
    }

    /**
     * Re-sorts drawings and trims earlier ones that overlap; the drawing list must exist.
     */
    public void updateDrawingEleList() {
        Collections.sort(drawingEleList, mDrawingListComparator);
        adjustDrawingList();
    }

    /**
     * Re-sorts drawings and pushes later ones forward instead of trimming earlier ones.
     */
    public void updateDrawingEleListWithRightEdge() {
        Collections.sort(drawingEleList, mDrawingListComparator);
        adjustDrawingListWithRightEdge();
    }

    /**
     * The update methods from here on sort by storyboard start and then trim overlapping earlier
     * tracks; each expects its list to exist.
     */
    public void updateMusicEleList() {
        Collections.sort(additionlAudioEleList, mElementListComparator);
        adjustMusicList(additionlAudioEleList);
    }

    public void updateRecordEleList() {
        Collections.sort(additionlNarrationEleList, mElementListComparator);
        adjustMusicList(additionlNarrationEleList);
    }

    public void updateSoundEleList() {
        Collections.sort(additionlSoundEleList, mElementListComparator);
        adjustMusicList(additionlSoundEleList);
    }

    public void updateTempMusicEleList() {
        Collections.sort(tempAudioEleList, mElementListComparator);
        adjustMusicList(tempAudioEleList);
    }

    /**
     * Sorts captions and trims earlier captions that overlap the next.
     */
    public void updateTextEleList() {
        Collections.sort(textEleList, mTextListComparator);
        adjustTextList();
    }

    /**
     * Sorts captions and moves later captions' starts to the previous end.
     */
    public void updateTextEleListWithRightEdge() {
        Collections.sort(textEleList, mTextListComparator);
        adjustTextListWithRightEdge();
    }

    /**
     * Shifts every caption that starts strictly after the given one by diff, moving start and end
     * together. With diff 2000, a caption spanning 6000 to 8000 moves to 8000 to 10000; captions
     * starting at the same time or earlier stay put.
     */
    public void updateTextElementAfterSplit(ClipartParams currentClipart, int diff) {

        if (textEleList == null || currentClipart == null) {
            return;
        }
        for (int i = 0; i < textEleList.size(); i++) {

            if (currentClipart.getStoryBoardStartTime() < textEleList.get(i).getStoryBoardStartTime()) {
                textEleList.get(i).setStoryBoardStartTime(
                        textEleList.get(i).getStoryBoardStartTime() + diff);
                textEleList.get(i).setStoryBoardEndTime(
                        textEleList.get(i).getStoryBoardEndTime() + diff);
            }
        }
    }

    public void setProjectName(String name) {
        if (name != null) {
            this.projectName = new String(name);
        }
    }

    /**
     * Adds copies of the given captions tied to the clip's group id, with frames taken from the
     * clip's source trim times; nothing is added when the caption list is still null.
     */
    public void addTextClipartParamsForElement(Element element, List<ClipartParams> param) {
        if (textEleList != null) {
            for (int i = 0; i < param.size(); i++) {
                ClipartParams list = new ClipartParams(param.get(i));
                // Milliseconds are divided by 1000 and multiplied by 30, then truncated: a start
                // time of 2500 gives frame 75.
                list.setStoryboardStartFrame((int) ((element.getStartTime() / 1000F) * 30F));
                list.setStoryboardEndFrame((int) ((element.getEndTime() / 1000F) * 30f));
                list.setElementID(element.getGroupID());
                textEleList.add(list);
            }
        }
    }

    /**
     * Selects captions whose inclusive frame range holds the given time converted to a frame.
     */
    public List<ClipartParams> getCaptionsAtTimeFrame(float currentStoryboardTime) {
        // The time is multiplied by 30 with no division by 1000, so 2.5 rounds to frame 75.
        int frameNumber = Math.round((currentStoryboardTime) * 30);
        List<ClipartParams> currentClipartList = new ArrayList<ClipartParams>();

        if (textEleList != null) {
            for (int i = 0; i < textEleList.size(); i++) {
                ClipartParams caption = textEleList.get(i);
                if (frameNumber >= (caption.getStoryboardStartFrame())
                        && frameNumber <= (caption.getStoryboardEndFrame())) {
                    currentClipartList.add(caption);
                }
            }
            return currentClipartList;
        } else {
            return currentClipartList;
        }
    }

    /**
     * Same selection using storyboard times directly instead of frames; returns an empty list, not
     * null, when there are no captions.
     */
    public List<ClipartParams> getCaptionsAtTime(float currentStoryboardTime) {
        List<ClipartParams> currentClipartList = new ArrayList<ClipartParams>();

        if (textEleList != null) {
            for (int i = 0; i < textEleList.size(); i++) {
                ClipartParams caption = textEleList.get(i);
                if (currentStoryboardTime >= (caption.getStoryBoardStartTime())
                        && currentStoryboardTime <= (caption.getStoryBoardEndTime())) {
                    currentClipartList.add(caption);
                }
            }
            return currentClipartList;
        } else {
            return currentClipartList;
        }
    }

    /**
     * Captions whose element id equals the clip's group id, in caption list order.
     */
    public List<ClipartParams> getTextClipartParamsListForElement(Element element) {

        int id = element.getGroupID();
        List<ClipartParams> currentClipartList = new ArrayList<ClipartParams>();

        if (textEleList != null) {
            for (int i = 0; i < textEleList.size(); i++) {
                ClipartParams text = textEleList.get(i);
                if (text.getElementID() == id) {
                    currentClipartList.add(text);
                }
            }
            return currentClipartList;
        } else {
            return currentClipartList;
        }
    }

    /**
     * Builds a copy of origEle pointed at a new file, with a fresh volume edit at level 0 and a
     * fresh no-effect edit. The original element is untouched. The retriever is released once
     * duration and HD flag are read.
     */
    public Element resetElement(String filePath, long startTime, long endTime, int volume, Element origEle) {
        Element element = new Element(origEle);
        element.setFilePath(filePath);
        MediaMetadataRetriever retriever = Utils.getRetrieverForSource(filePath);
        long elementDur = Utils.getVideoDuration(retriever, filePath);
        element.setHDVideoFlag(Utils.isFullHD(retriever));
        element.setType(Constants.ElementType.ELM_TYPE_MOVIE);
        // The caller's start and end replace whatever trim window was copied from origEle.
        element.setStartTime(startTime);
        element.setEndTime(endTime);

        element.setDuration(elementDur);
        Utils.releaseRetriever(retriever);
        Edit edit = new Edit();
        edit.setType(Constants.OperationMaintype.VT_VOLUME_ADJUST);
        // The volume edit is always created at level 0 here; the volume argument is not used for
        // it.
        edit.setVolumeLevel(0);
        element.addEdit(edit);
        element.setAutoEdited(false);

        Edit none_effect = new Edit();
        none_effect.setType(Constants.OperationMaintype.VT_ADD_EFFECTS);
        none_effect.setSubType(Constants.OperationSubType.EDIT_SUB_TYPE_EFFECT_NO_EFFECT);
        element.addEdit(none_effect);
        return element;
    }

    /**
     * Copies origEle onto a new file, keeping its copied start time but setting the end to the
     * file's full duration, then adds a no-effect edit and a volume edit at level 0.
     */
    public Element resetElement(String filePath, int type, boolean kenburnRequired, Element origEle) {
        Element element = new Element(origEle);
        element.setFilePath(filePath);

        Edit none_effect = new Edit();
        none_effect.setType(Constants.OperationMaintype.VT_ADD_EFFECTS);
        none_effect.setSubType(Constants.OperationSubType.EDIT_SUB_TYPE_EFFECT_NO_EFFECT);
        element.addEdit(none_effect);
        MediaMetadataRetriever retriever = Utils.getRetrieverForSource(filePath);
        long elementDur = Utils.getVideoDuration(retriever, filePath);
        element.setHDVideoFlag(Utils.isFullHD(retriever));
        element.setEndTime(elementDur);
        element.setDuration(elementDur);
        Utils.releaseRetriever(retriever);
        element.setType(type);
        Edit edit = new Edit();
        edit.setType(Constants.OperationMaintype.VT_VOLUME_ADJUST);
        edit.setVolumeLevel(0);
        element.addEdit(edit);
        element.setAutoEdited(false);
        return element;
    }

    /**
     * Builds a new movie element with the given trim window and volume level. The retriever is
     * released after duration and HD flag are read.
     */
    public Element createElement(String filePath, long startTime, long endTime, int volume) {
        Element element = new Element();
        element.setFilePath(filePath);
        MediaMetadataRetriever retriever = Utils.getRetrieverForSource(filePath);
        long elementDur = Utils.getVideoDuration(retriever, filePath);
        element.setHDVideoFlag(Utils.isFullHD(retriever));
        element.setType(Constants.ElementType.ELM_TYPE_MOVIE);
        element.setStartTime(startTime);
        element.setEndTime(endTime);

        element.setDuration(elementDur);
        Utils.releaseRetriever(retriever);
        Edit edit = new Edit();
        edit.setType(Constants.OperationMaintype.VT_VOLUME_ADJUST);
        // Unlike resetElement, the caller's volume is used for the new volume edit.
        edit.setVolumeLevel(volume);
        element.addEdit(edit);
        element.setAutoEdited(false);

        Edit none_effect = new Edit();
        none_effect.setType(Constants.OperationMaintype.VT_ADD_EFFECTS);
        none_effect.setSubType(Constants.OperationSubType.EDIT_SUB_TYPE_EFFECT_NO_EFFECT);
        element.addEdit(none_effect);
        return element;
    }

    /**
     * New clip covering the file from its default start to its full duration, with a no-effect
     * edit and a volume edit at 70.
     */
    public Element createElement(String filePath, int type, boolean kenburnRequired) {
        Element element = new Element();
        element.setFilePath(filePath);

        Edit none_effect = new Edit();
        none_effect.setType(Constants.OperationMaintype.VT_ADD_EFFECTS);
        none_effect.setSubType(Constants.OperationSubType.EDIT_SUB_TYPE_EFFECT_NO_EFFECT);
        element.addEdit(none_effect);
        MediaMetadataRetriever retriever = Utils.getRetrieverForSource(filePath);
        long elementDur = Utils.getVideoDuration(retriever, filePath);
        element.setHDVideoFlag(Utils.isFullHD(retriever));
        element.setEndTime(elementDur);
        element.setDuration(elementDur);
        Utils.releaseRetriever(retriever);
        element.setType(type);
        Edit edit = new Edit();
        edit.setType(Constants.OperationMaintype.VT_VOLUME_ADJUST);
        edit.setVolumeLevel(70);
        element.addEdit(edit);
        element.setAutoEdited(false);
        return element;
    }

    /**
     * Returns 1000 when the clip has a transition whose subtype is not none, another clip follows
     * it, and the two are not both HD; otherwise 0. A transition into a following clip where only
     * one side is HD therefore overlaps, while two HD clips do not.
     */
    public int isOverLapTransitionEnabled(Element element) {
        if (element.getTransitionEdit() != null) {
            if (element.getTransitionEdit().getSubType() != Constants.OperationSubType.EDIT_SUB_TYPE_NONE) {
                Element next = getElement(getMyPosition(element) + 1);
                if (next != null) {
                    if (!(next.getHDVideoFlag() && element.getHDVideoFlag())) {
                        return 1000;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Orders captions by storyboard start; ties keep their list order because Collections.sort is
     * stable.
     */
    static class TextListComparator implements Comparator<ClipartParams>, Serializable {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(ClipartParams object1, ClipartParams object2) {
            return Float.compare(object1.getStoryBoardStartTime(),
                    object2.getStoryBoardStartTime());
        }
    }

    /**
     * Orders drawings by storyboard start, ties keeping their order.
     */
    static class DrawingListComparator implements Comparator<ClipartParams>, Serializable {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(ClipartParams object1, ClipartParams object2) {
            return Float.compare(object1.getStoryBoardStartTime(),
                    object2.getStoryBoardStartTime());
        }
    }

    /**
     * Orders audio elements by storyboard start, ties keeping their order.
     */
    static class ElementListComparator implements Comparator<Element>, Serializable {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(Element object1, Element object2) {
            return Float.compare(object1.getStoryBoardStartTime(),
                    object2.getStoryBoardStartTime());
        }
    }

    /**
     * Single shared instances used by every project for sorting.
     */
    private static ElementListComparator mElementListComparator = new ElementListComparator();
    private static TextListComparator mTextListComparator = new TextListComparator();
    private static DrawingListComparator mDrawingListComparator = new DrawingListComparator();

    /**
     * Re-times every clip's captions to the clip's current timeline position, for use after clips
     * move. The clip list must exist.
     */
    public void updateCaptionsTime() {
        for (int i = 0; i < elementList.size(); i++) {
            Element element = elementList.get(i);
            List<ClipartParams> textList = getTextClipartParamsListForElement(element);
            if (textList != null) {
                for (int j = 0; j < textList.size(); j++) {
                    ClipartParams text = textList.get(j);
                    // Start comes from the overlap-aware timeline start; a clip starting at 4000
                    // with a 3000 ms trimmed length gives frames 120 to 210.
                    long startTime = getStoryTimeTillElement(element);
                    long endTime = startTime + (element.getEndTime() - element.getStartTime());
                    text.setStoryboardStartFrame((int) ((startTime / 1000F) * 30F));
                    text.setStoryboardEndFrame((int) ((endTime / 1000F) * 30f));
                }
            }
        }
    }

    /**
     * Builds the bitmap only when none is cached and the flag allows it; later calls return the
     * cached bitmap until setThumbnail replaces it.
     */
    public Bitmap getThumbnail (boolean createIfRequired) {
        if (mThumbnail == null && createIfRequired) {
            mThumbnail = Utils.getBitmapFromEngine(this, (1000 * 15));
        }
        return mThumbnail;
    }

    public void setThumbnail(Bitmap bmp) {
        mThumbnail = bmp;
    }
}
