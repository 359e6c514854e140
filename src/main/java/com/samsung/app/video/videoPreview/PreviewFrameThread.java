/*
 * Single worker thread that renders preview frames through NativeInterface for the newest
 * requested element and time. Callers put one Job into mPendingJob and notify; a later request
 * before pickup replaces it, so only the newest is drawn. run takes the job and draws it when a
 * surface is available and the element belongs to the current TranscodeElement. It keeps one
 * decoder handle open for the last file and reuses it while the path matches. When nothing is
 * pending it closes the decoder, calls onFrameThreadCleared and waits until addOperation,
 * setSurfaceAvailable, clearPendingOperation or terminate notifies it.
 */
package com.samsung.app.video.videoPreview;

import com.samsung.app.video.common.Utils;
import com.samsung.app.video.editor.external.ClipartParams;
import com.samsung.app.video.editor.external.Constants;
import com.samsung.app.video.editor.external.Element;
import com.samsung.app.video.editor.external.NativeInterface;
import com.samsung.app.video.editor.external.TranscodeElement;

import java.util.List;

public class PreviewFrameThread extends Thread {
    /**
     * Single slot for the next request; it is written by callers and cleared by run when taken.
     */
    private Job                            mPendingJob;

    private boolean                        mTerminate        = false;

    /**
     * Native decoder handle for mInitFile, or -1 when no decoder is open.
     */
    private int                            mInitFileHandle;

    private String                         mInitFile;

    private ProjectPreview                 mPreview;

    private boolean                        mSurfaceAvailable = false;

    /**
     * Starts the thread at most once, at maximum priority; later calls while it is alive return it
     * unchanged without touching the preview.
     */
    public PreviewFrameThread init(ProjectPreview preview) {
        if (!isAlive()) {
            this.setPriority(Thread.MAX_PRIORITY);
            mInitFile = null;
            mInitFileHandle = -1;
            mPreview = preview;
            this.start();
        }
        return this;
    }

    /**
     * Closes the decoder only when both a file and a valid handle are held, and always resets
     * both.
     */
    private boolean deInitCurrentFile() {
        if ((mInitFile != null) && (mInitFileHandle != -1)) {
            NativeInterface.getInstance().deInitDecoderForFile(mInitFileHandle, mInitFile);
        }
        mInitFile = null;
        mInitFileHandle = -1;
        return true;
    }

    // Queues a preview request; other preview types fall back to an I-frame only preview
    public void addOperation(Element fromElement, Element toElement, long time, int width,
            int height, int previewtype, float storyBoardTime, List<ClipartParams> clipartParamsList) {

        // For example a previewtype of anything besides DETAILED_FRAME or ONLY_IFRAME becomes
        // ONLY_IFRAME.
        int type = previewtype;
        
        if ((previewtype != Constants.PreviewType.PREVIEW_DETAILED_FRAME)
                && (previewtype != Constants.PreviewType.PREVIEW_ONLY_IFRAME)) {
            type = Constants.PreviewType.PREVIEW_ONLY_IFRAME;
        }
        
        mPendingJob = new Job(fromElement, toElement, time, width, height, type, storyBoardTime, clipartParamsList);

        synchronized (this) {
            this.notify();
        }
    }

    public void setSurfaceAvailable(boolean available) {
        mSurfaceAvailable = available;
        // Waking the thread lets a job held back by a missing surface be tried again.
        synchronized (this) {
            this.notify();
        }
    }

    public boolean isSurfaceAvailable() {
        return mSurfaceAvailable;
    }

    public void clearPendingOperation() {
        // Clearing the slot and waking the thread lets it go idle, which closes the open decoder.
        mPendingJob = null;
        synchronized (this) {
            this.notify();
        }
    }

    public void terminate() {
        // Setting the flag before the wake lets run leave its loop instead of waiting again.
        mTerminate = true;
        clearPendingOperation();
    }

    @Override
    public void run() {

        Job onGoingJob;

        while (!mTerminate) {

            // Takes the job and empties the slot, so a request that arrives while this one is
            // drawn waits for the next pass.
            onGoingJob = mPendingJob;
            mPendingJob = null;

            TranscodeElement trans = null;
            if (mPreview != null && mPreview.mAdapter != null) {
                trans = mPreview.mAdapter.getCurrentTranscodeElement();
            }
            // A job is dropped without drawing when there is no transcode element, no first
            // element or no surface.
            if ((trans != null) && (onGoingJob != null) &&
                    (onGoingJob.firstElement != null) &&
                    (mSurfaceAvailable)) {
                try {
                    if (trans.getElementList().contains(onGoingJob.firstElement)) {

                        int time = onGoingJob.time;
                        onGoingJob.firstElement.isStartElement(trans);
                        onGoingJob.firstElement.isEndElement(trans);
                        // previewFrame is given deep copies of the elements, not the objects held
                        // by the job.
                        Element ele1 = (Element) Utils.deepCopy(onGoingJob.firstElement);
                        Element ele2 = null;
                        if (onGoingJob.secondElement != null) {
                            ele2 = (Element) Utils.deepCopy(onGoingJob.secondElement);
                        }

                        if (ele1 != null && ele1.getFilePath() != null) {
                            // The engine surface is set before any decoder is opened or frame
                            // drawn.
                            mPreview.setEngineSurface();
                            if (mInitFile != null) {
                                // A different file path closes the current decoder, so that a new
                                // one is opened just below.
                                if (mInitFile.compareTo(ele1.getFilePath()) != 0) {
                                    deInitCurrentFile();
                                }
                            }
                            if (mInitFile == null) {
                                // The handle is kept only when it is not -1; otherwise mInitFile
                                // stays null and the black frame is drawn.
                                mInitFileHandle = NativeInterface.getInstance()
                                        .initDecoderForFile(trans.getAssetManager(),
                                                ele1.getFilePath());
                                if (mInitFileHandle != -1) {
                                    mInitFile = ele1.getFilePath();
                                }
                            }

                            if ((mInitFile != null) && (mInitFileHandle != -1)) {
                                NativeInterface.getInstance().previewFrame(ele1, ele2,
                                        mInitFileHandle, time,
                                        onGoingJob.width, onGoingJob.height, onGoingJob.previewType,
                                        onGoingJob.clipartList, onGoingJob.storyBoardTime);
                            } else {
                                //The decoder could not be initialised for the file, show a black frame
                                displayBlackFrame(trans);
                            }
                        }
                    } else {
                        //The element is not part of the current transcode element, show a black frame
                        displayBlackFrame(trans);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Runs only when no job arrived while drawing; otherwise the loop goes straight on to
            // the new job.
            if (mPendingJob == null) {
                synchronized (this) {
                    try {
                        // Going idle always closes the decoder, so the next job opens it again.
                        deInitCurrentFile();

                        if (mPreview != null) {
                            mPreview.onFrameThreadCleared();
                        }
                        // Skips waiting once terminated, so run() returns, and when a job came
                        // in after the check above, so its notify is not lost.
                        if (!mTerminate && mPendingJob == null) {
                            this.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Draws a black frame using a decoder opened with a null path, at time 0 as an I-frame only
     * preview, then closes it at once.
     */
    private void displayBlackFrame(TranscodeElement trans) {
        int tempFileHandle = NativeInterface.getInstance().initDecoderForFile(trans.getAssetManager(), null);
        NativeInterface.getInstance().previewFrame(null, null,
                tempFileHandle, 0,
                0, 0, Constants.PreviewType.PREVIEW_ONLY_IFRAME, null, 0f);
        NativeInterface.getInstance().deInitDecoderForFile(tempFileHandle, null);
    }

    /**
     * One preview request: the element or elements to draw, the time, the output size, the preview
     * type, the storyboard time and the clipart list.
     */
    private class Job {
        public Element firstElement;

        public Element secondElement;

        public int     width;

        public int     height;

        public int     time;

        public int     previewType;
        
        public float   storyBoardTime;

        public List<ClipartParams> clipartList;

        public Job(Element firstElement, Element secondElement, long time, int width, int height,
                int type, float storyBoardTime, List<ClipartParams> clipartParamsList) {

            this.firstElement = firstElement;
            this.secondElement = secondElement;
            this.width = width;
            this.height = height;
            // The long time is narrowed to int here, so values beyond the int range wrap.
            this.time = (int) time;
            this.previewType = type;
            this.storyBoardTime = storyBoardTime;
            this.clipartList =clipartParamsList;
        }

        /**
         * Null elements print as null, for example "null   null Time:0".
         */
        public String toString() {
            return (((firstElement == null) ? null : firstElement.getFilePath()) + "   " + ((secondElement == null) ? null
                    : secondElement.getFilePath()))
                    + " Time:" + time;

        }
    }
}
