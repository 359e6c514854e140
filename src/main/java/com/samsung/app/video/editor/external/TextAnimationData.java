/*
 * Holds one text animation as a start and end frame, an animation type, and start/end pairs for
 * alpha, translation, scale and rotation, with one pivot shared by scale and rotation; it is
 * serializable so it can be stored or passed as a whole. The default constructor gives an
 * animation that leaves the text unchanged, the copy constructor duplicates every field, and each
 * setter fills one group of properties. The scale and rotation setters both write mPivotX and
 * mPivotY, so whichever is called last decides the pivot.
 */
package com.samsung.app.video.editor.external;

import java.io.Serializable;

public class TextAnimationData implements Serializable {

    /**
     * A fixed serial version keeps serialized instances readable across builds while the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = -2492246599724771034L;

    public int mStartFrame;

    public int mEndFrame;

    public int mAnimationType;

    public float mStartAlpha;

    public float mEndAlpha;

    public float mStartTranslateX;

    public float mEndTranslateX;

    public float mStartTranslateY;

    public float mEndTranslateY;

    public float mStartScaleX;

    public float mEndScaleX;

    public float mStartScaleY;

    public float mEndScaleY;

    public float mStartRotate;

    public float mEndRotate;

    public float mPivotX;

    public float mPivotY;

    @Override
    public String toString() {
        // Builds one "name = value" line per field, in declaration order, for logging.
        String logString = new String();
        logString = new StringBuilder(logString).append("mStartFrame = ").append(mStartFrame).append("\n")
                .append("mEndFrame = ").append(mEndFrame).append("\n").append("mAnimationType = ")
                .append(mAnimationType).append("\n").append("mStartAlpha = ").append(mStartAlpha).append("\n")
                .append("mEndAlpha = ").append(mEndAlpha).append("\n").append("mStartTranslateX = ")
                .append(mStartTranslateX).append("\n").append("mEndTranslateX = ").append(mEndTranslateX).append("\n")
                .append("mStartTranslateY = ").append(mStartTranslateY).append("\n").append("mEndTranslateY = ")
                .append(mEndTranslateY).append("\n").append("mStartScaleX = ").append(mStartScaleX).append("\n")
                .append("mEndScaleX = ").append(mEndScaleX).append("\n").append("mStartScaleY = ").append(mStartScaleY)
                .append("\n").append("mEndScaleY = ").append(mEndScaleY).append("\n").append("mStartRotate =")
                .append(mStartRotate).append("\n").append("mEndRotate = ").append(mEndRotate).append("\n")
                .append("mPivotX = ").append(mPivotX).append("\n").append("mPivotY = ").append(mPivotY).append("\n")
                .toString();
        return logString;
    }

    /**
     * Alpha and scale start at 1 so a fresh instance draws the text unchanged; frames,
     * translation, rotation and pivot keep the default 0.
     */
    public TextAnimationData() {
        mAnimationType = 0;
        mStartAlpha = 1;
        mEndAlpha = 1;
        mStartScaleX = 1;
        mEndScaleX = 1;
        mStartScaleY = 1;
        mEndScaleY = 1;
    }

    /**
     * Copies field by field; every field is a primitive, so the copy shares no state with the
     * source.
     */
    public TextAnimationData(TextAnimationData data) {
        mStartFrame = data.mStartFrame;
        mEndFrame = data.mEndFrame;
        mAnimationType = data.mAnimationType;
        mStartAlpha = data.mStartAlpha;
        mEndAlpha = data.mEndAlpha;
        mStartTranslateX = data.mStartTranslateX;
        mEndTranslateX = data.mEndTranslateX;
        mStartTranslateY = data.mStartTranslateY;
        mEndTranslateY = data.mEndTranslateY;
        mStartScaleX = data.mStartScaleX;
        mEndScaleX = data.mEndScaleX;
        mStartScaleY = data.mStartScaleY;
        mEndScaleY = data.mEndScaleY;
        mStartRotate = data.mStartRotate;
        mEndRotate = data.mEndRotate;
        mPivotX = data.mPivotX;
        mPivotY = data.mPivotY;
    }

    /**
     * Types outside 0..4 fall back to 0, so 7 or -1 both become 0. The frame numbers are stored
     * unchecked, so end may come before start.
     */
    public void setAnimationType(int start, int end, int animType) {
        if ((animType < 0) || (animType >= 5)) {
            animType = 0;
        }
        mStartFrame = start;
        mEndFrame = end;
        mAnimationType = animType;
    }

    /**
     * Only start is clamped from below and only end from above: (-0.5, 1.5) stores (0, 1), but (2,
     * -1) is kept as given.
     */
    public void setAlphaRange(final float start, final float end) {
        mStartAlpha = Math.max(start, 0);
        mEndAlpha = Math.min(end, 1);
    }

    public void setTranslateRange(final float startTranslateX, final float endTranslateX,
            final float startTranslateY, final float endTranslateY) {
        mStartTranslateX = startTranslateX;
        mEndTranslateX = endTranslateX;
        mStartTranslateY = startTranslateY;
        mEndTranslateY = endTranslateY;
    }

    /**
     * Also overwrites the pivot that setRotationRange uses.
     */
    public void setScaleRange(final float startScaleX, final float endScaleX,
            final float startScaleY, final float EndScaleY,
            final float pivotX, final float pivotY) {
        mStartScaleX = startScaleX;
        mEndScaleX = endScaleX;
        mStartScaleY = startScaleY;
        mEndScaleY = EndScaleY;
        mPivotX = pivotX;
        mPivotY = pivotY;
    }

    /**
     * Also overwrites the pivot that setScaleRange uses.
     */
    public void setRotationRange(final float start, final float end,
            final float pivotX, final float pivotY) {
        mStartRotate = start;
        mEndRotate = end;
        mPivotX = pivotX;
        mPivotY = pivotY;
    }
}
