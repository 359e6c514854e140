/*
 * Holds one bitmap animation's settings as a serializable value: a start and end frame inside the
 * owning element, the frame shift already applied to that range, and a PNG template file with a
 * start and end index into it. Fields are public, and the accessors read and write those same
 * fields, so either route sees the same state.
 */
package com.samsung.app.video.editor.external;

import java.io.Serializable;

public class BitmapAnimationData implements Serializable {

    /**
     * Keeping this constant fixed lets Java serialization read objects written earlier, as long as
     * the field layout stays compatible.
     */
    private static final long serialVersionUID = -8274898564769998436L;
    public int                bitmap_animation_start_frame;
    public int                bitmap_animation_end_frame;
    /** The frames that the owning element's start time has already moved this range by. */
    public int                bitmap_animation_frame_shift;
    public String             pngTemplateFileName;
    public int                startIndexInTemplate;
    public int                endIndexInTemplate;
    /**
     * No method here sets or reads this index, so it stays 0 unless a caller writes the field
     * directly.
     */
    public int                currentIndexInTemplate;

    public BitmapAnimationData() {

    }

    /**
     * Copies the frame range and its shift, template name and template index range from the
     * source, which must not be null.
     */
    public BitmapAnimationData(BitmapAnimationData bitmapAnimationsData) {
        // currentIndexInTemplate is not copied, so the copy starts with it at 0.
        bitmap_animation_start_frame = bitmapAnimationsData.bitmap_animation_start_frame;
        bitmap_animation_end_frame = bitmapAnimationsData.bitmap_animation_end_frame;
        bitmap_animation_frame_shift = bitmapAnimationsData.bitmap_animation_frame_shift;
        pngTemplateFileName = bitmapAnimationsData.pngTemplateFileName;
        startIndexInTemplate = bitmapAnimationsData.startIndexInTemplate;
        endIndexInTemplate = bitmapAnimationsData.endIndexInTemplate;
    }

    /**
     * These setter and getter pairs are plain field access with no range checks, so an end frame
     * below the start frame is accepted as given.
     */
    public void setStartFrameWithinElement(int startFrame) {
        bitmap_animation_start_frame = startFrame;
    }

    public int getStartFrameWithinElement() {
        return bitmap_animation_start_frame;
    }

    public void setEndFrameWithinElement(int endFrame) {
        bitmap_animation_end_frame = endFrame;
    }

    public int getEndFrameWithinElement() {
        return bitmap_animation_end_frame;
    }

    public void setPNGTemplate(String template) {
        pngTemplateFileName = template;
    }

    public void setStartIndexInTemplate(int startFrame) {
        startIndexInTemplate = startFrame;
    }

    public void setEndIndexInTemplate(int endFrame) {
        endIndexInTemplate = endFrame;
    }

    public String toString() {
        String prefix = new String();
        // The dump leaves out the frame shift and the current template index.
        String value = new StringBuilder(prefix) //
                .append("----------------\n") //
                .append(" bitmap_animation_start_frame = ").append(bitmap_animation_start_frame).append("\n") //
                .append("bitmap_animation_end_frame = ").append(bitmap_animation_end_frame).append("\n") //
                .append("pngTemplateFileName = ").append(pngTemplateFileName).append("\n") //
                .append("startIndexInTemplate = ").append(startIndexInTemplate).append("\n") //
                .append("endIndexInTemplate = ").append(endIndexInTemplate).append("\n") //
                .append("----------------\n") //
                .toString();
        return value;
    }

}
