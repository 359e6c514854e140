/*
 * Builds bitmaps from image and video files for thumbnails, and resizes, rotates or crops bitmaps
 * already in memory. The thumbnail getters first ask ThumbnailUtils for a thumbnail. On
 * OutOfMemoryError they decode the file again with BitmapFactory subsampling, and for images
 * getImageSampleSize picks the sample rate from the EXIF pixel count. They can then pass the
 * result to scaleBitmapToFrame or rotate it, both using the EXIF orientation that getRotateDegree
 * reads. The methods are static and share only the size constants.
 */
package com.samsung.app.video.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Video.Thumbnails;

import java.io.IOException;

/**
 * Provides utility functions related to images and video files such as thumbnails.
 *
 */
public class MediaUtils {

    /**
     * 2048 × 1464 = 2,998,272 pixels, the lowest pixel count at which getImageSampleSize picks 4.
     */
    private static final int MAX_3MPIMAGE_SIZE_ALLOWED = 2048 * 1464;

    /**
     * Pixel count at or above which getImageSampleSize picks 8.
     */
    private static final int MAX_5MPIMAGE_SIZE_ALLOWED = 4989696;

    /**
     * isImageLarger13MP reports an image as large above this count, and getImageSampleSize picks
     * 12 at or above it.
     */
    private static final int MAX_IMAGE_SIZE_ALLOWED = 20300000;

    /**
     * This method checks whether the size of image exceeds its maximum allowed
     * limit to fetch its thumbnail
     */
    public static boolean isImageLarger13MP(String aFilepath) {
        // Starts true, so an image whose EXIF cannot be read is reported as large.
        boolean isLarge = true;
        try {
            ExifInterface lExif = new ExifInterface(aFilepath);
            // A missing width or length tag defaults to 100, so an image with neither tag counts
            // 100 × 100 = 10,000 pixels and is not large.
            int lWidth = lExif
                    .getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 100);
            int lHeight = lExif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH,
                    100);

            if ((lWidth * lHeight) <= MAX_IMAGE_SIZE_ALLOWED) {
                isLarge = false;
            }
        } catch (Exception e) {
            e.printStackTrace();     
        }
        return (isLarge);
    }

    /**
     * Returns the sample size to decode the image with, based on its pixel
     * count.
     */
    public static int getImageSampleSize(String aFilepath) {
        // Used when the pixel count is below the lowest threshold and when reading EXIF throws.
        int sampling = 2;
        try {
            ExifInterface lExif = new ExifInterface(aFilepath);
            int lWidth = lExif
                    .getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 100);
            int lHeight = lExif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH,
                    100);

            // Checked from the largest threshold down. For example, 4000 × 3000 = 12,000,000 falls
            // between 4,989,696 and 20,300,000 and gives 8, while 2048 × 1536 = 3,145,728 gives 4.
            if ((lWidth * lHeight) >= MAX_IMAGE_SIZE_ALLOWED) {
                sampling = 12;
            } else if ((lWidth * lHeight) >= MAX_5MPIMAGE_SIZE_ALLOWED) {
                sampling = 8;
            } else if ((lWidth * lHeight) >= MAX_3MPIMAGE_SIZE_ALLOWED) {
                sampling = 4;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (sampling);
    }

    /*
     * Gets the thumbnail of a video file, scaled by scaleBitmapToFrame when a
     * frame size is given.
     */
    public static Bitmap getVideoThumbnail(String filePath, int kind,
            float outWidth, float outHeight) {

        Bitmap bitmap = null;
        Bitmap lFinalBitmap = null;
        // Retrieve the thumbnail
        try {
            bitmap = ThumbnailUtils.createVideoThumbnail(filePath,
                    Thumbnails.MINI_KIND);

        } catch (OutOfMemoryError e) {
            // Fallback after the thumbnailer runs out of memory: a direct decode that keeps every
            // eighth pixel in each direction.
            BitmapFactory.Options mBitmapOptions = new BitmapFactory.Options();
            mBitmapOptions.inSampleSize = 8;
            try {
                bitmap = BitmapFactory.decodeFile(filePath, mBitmapOptions);
            } catch (OutOfMemoryError e1) {
                e.printStackTrace();
            }
        }

        // Scaling needs both frame sides to be positive; otherwise the unscaled thumbnail is
        // returned.
        if (bitmap != null && outWidth > 0 && outHeight > 0) {
            lFinalBitmap = scaleBitmapToFrame(filePath, bitmap, outWidth,
                    outHeight);

            // Frees the source once the scaled copy exists, so the caller owns only the returned
            // bitmap.
            bitmap.recycle();
            bitmap = lFinalBitmap;
        }

        return bitmap;
    }

    /*
     * Gets the thumbnail of an image file, scaled by scaleBitmapToFrame when a
     * frame size is given.
     */
    public static Bitmap getImageBitmap(String filePath, int kind,
            float outWidth, float outHeight) {

        Bitmap bitmap = null;
        Bitmap lFinalBitmap = null;
        // Retrieve the thumbnail
        try {
            try {
                bitmap = ThumbnailUtils.createImageThumbnail(filePath,
                        kind);
            } catch (OutOfMemoryError e) {
                BitmapFactory.Options mBitmapOptions = new BitmapFactory.Options();
                // Subsampling chosen from the EXIF pixel count, e.g. 12 for 20,300,000 pixels or
                // more.
                mBitmapOptions.inSampleSize = getImageSampleSize(filePath);

                try {
                    bitmap = BitmapFactory.decodeFile(filePath, mBitmapOptions);
                } catch (OutOfMemoryError e1) {

                    e.printStackTrace();
                }
            }

            if (bitmap != null && outWidth > 0 && outHeight > 0) {

                lFinalBitmap = scaleBitmapToFrame(filePath, bitmap, outWidth,
                        outHeight);
                bitmap.recycle();
                bitmap = lFinalBitmap;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }/**
     * Gets the thumbnail of an image, rotated according to the image's
     * orientation.
     */
    public static Bitmap getImageBitmap(String filePath, Context context,int kind) {


        // Unlike the other overload, any failure after decoding returns null here.
        Bitmap bitmap = null;

        // Retrieve the thumbnail
        try {
            try {
                bitmap = ThumbnailUtils.createImageThumbnail(filePath,
                        kind);
            } catch (OutOfMemoryError e) {
                BitmapFactory.Options mBitmapOptions = new BitmapFactory.Options();
                mBitmapOptions.inSampleSize = getImageSampleSize(filePath);

                try {
                    bitmap = BitmapFactory.decodeFile(filePath, mBitmapOptions);
                } catch (OutOfMemoryError e1) {

                    e.printStackTrace();
                }
            }

           // Both the thumbnailer and the fallback decode failed.
           if (bitmap == null) {
                return null;
            }

                if (getRotateDegree(filePath) != 0) {/*
                                                 * rotate this photo
                                                 * according to the
                                                 * photo's orientation
                                                 */
                Matrix mtx = new Matrix();
                // For 90 or 270 degrees, the result's width and height swap.
                mtx.postRotate(getRotateDegree(filePath));
                Bitmap finalBitmap = Bitmap.createBitmap(bitmap,
                        0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), mtx, true);
                // createBitmap may hand back the same instance, so the source is recycled only
                // when a new bitmap was made.
                if (!finalBitmap.equals(bitmap)) {
                    bitmap.recycle();
                }
                return finalBitmap;
            } else {/*
                     * do nothing since no need to rotate
                     */
                return bitmap;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Rotates by the EXIF angle when a path is given, then scales by the bitmap-to-frame ratio of
     * one side, so the result is resized by that ratio. For example, a 512 × 384 bitmap with no
     * rotation and a 200 × 100 frame: 1.33 is not above 2, so scale = 512 / 200 = 2.56, giving
     * about 1311 × 983. The input bitmap is not recycled here.
     */
    public static Bitmap scaleBitmapToFrame(String filePath, Bitmap bitmap,
            float outWidth, float outHeight) {
        if (null == bitmap) {
            return null;
        }
        Matrix mtx = new Matrix();
        float angle = 0;
        if (null != filePath) {
            angle = (float) MediaUtils.getRotateDegree(filePath);
        }
        float bWidth = bitmap.getWidth();
        float bHeight = bitmap.getHeight();
        float scale = 1;

        // rotate angles
        if (Math.round(angle) != 0) {
            // multiple of 90 degrees
            mtx.postRotate(angle);
            // A half turn keeps the scale at 1. Quarter turns compare ratios with the bitmap sides
            // swapped, because width and height trade places after rotation.
            if (Math.round(angle) == 180) {
                scale = 1;
            } else if ((bHeight / bWidth) > (outWidth / outHeight)) {
                scale = bWidth / outHeight;
            } else {
                scale = bHeight / outWidth;
            }
        } else {
            if ((bWidth / bHeight) > (outWidth / outHeight)) {
                scale = bHeight / outHeight;
            } else {
                scale = bWidth / outWidth;
            }
        }
        // Applied after the rotation, so it scales the already rotated image.
        mtx.postScale(scale, scale);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), mtx, true);
        return bitmap;
    }

    /**
     * Maps the source rectangle onto an outWidth × outHeight rectangle with the given ScaleToFit
     * rule. The source is recycled whenever a different bitmap replaces it. If either side is not
     * positive, the source comes back unchanged.
     */
    public static Bitmap createScaledBitmap(Bitmap srcBitmap,
            float outWidth, float outHeight, Matrix.ScaleToFit scaleType) {
        Bitmap lFinalBitmap = null;

        // Scale the bitmap to fit into the frame
        if (outWidth > 0 && outHeight > 0) {
                    try {
	                RectF dstRect = new RectF(0, 0, outWidth, outHeight);
	                RectF srcRect = new RectF(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
	
	                Matrix resizeMatrix = new Matrix();
	                resizeMatrix.setRectToRect(srcRect, dstRect, scaleType);
	
	                lFinalBitmap = Bitmap.createBitmap(srcBitmap, 0, 0,
	                        srcBitmap.getWidth(), srcBitmap.getHeight(), resizeMatrix, true);
	
	                // An identity matrix can make createBitmap return the source itself, which
	                // must not be recycled.
	                if (null != lFinalBitmap && !lFinalBitmap.equals(srcBitmap)) {
	                    srcBitmap.recycle();
	                    srcBitmap = lFinalBitmap;
	                }                   
	
	                // CENTER leaves a smaller image, which is then placed inside a full-size
	                // frame. For example, 400 × 200 into 100 × 100 scales by 0.25 to 100 × 50 with
	                // a vertical offset of 25, so it is drawn at (0, 25).
	                if (scaleType == Matrix.ScaleToFit.CENTER) {
	                    lFinalBitmap = Bitmap.createBitmap(Math.round(outWidth), Math.round(outHeight),
	                            Bitmap.Config.RGB_565);
	                    Canvas canvas = new Canvas(lFinalBitmap);
	                    canvas.save();

	                    // Entries 2 and 5 of the 3 × 3 matrix are its x and y translation, i.e.
	                    // the centring offsets.
	                    float[] values = new float[9];
	                    resizeMatrix.getValues(values);

	                    canvas.translate(values[2], values[5]);
	                    canvas.drawBitmap(srcBitmap, 0, 0, null);
	                    canvas.restore();
	                    srcBitmap.recycle();
	                    srcBitmap = lFinalBitmap;
	                }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
        }
        return srcBitmap;
    }

    /**
     * Takes the largest centred region of the frame's aspect ratio, scaling by the smaller of the
     * two side ratios, and draws it into a new outWidth × outHeight bitmap. The input is not
     * recycled.
     */
    public static Bitmap getCenterCropBitmap(Bitmap bitmap, int outWidth,
            int outHeight) {
        Bitmap finalBMP = null;
        if (null == bitmap) {
            return null;
        }
        float bWidth = bitmap.getWidth();
        float bHeight = bitmap.getHeight();

        // crop the centred region that has the frame's aspect ratio
        float scale;
        // For example, 400 × 300 into 100 × 100: 4 is not below 3, so scale = 3 and the crop is
        // 300 × 300.
        if ((bWidth / (float) outWidth) < (bHeight / (float) outHeight)) {
            scale = bWidth / (float) outWidth;
        } else {
            scale = bHeight / (float) outHeight;
        }
        int startX = (int) ((bWidth - (outWidth * scale)) / 2);
        int startY = (int) ((bHeight - (outHeight * scale)) / 2);
        // Moves the start to the right and bottom edges. Subtracting the crop size again below
        // gives the source rectangle; for the example that is (50, 0, 350, 300).
        startX += (int) (outWidth * scale);
        startY += (int) (outHeight * scale);
        Rect src = new Rect(startX - (int) (outWidth * scale), startY
                - (int) (outHeight * scale), startX, startY);
        Rect dst = new Rect(0, 0, outWidth, outHeight);
        finalBMP = Bitmap.createBitmap(outWidth, outHeight,
                Bitmap.Config.RGB_565);
        Paint pt = new Paint();
        pt.setAntiAlias(true);
        Canvas cnvs = new Canvas(finalBMP);
        // Black background painted before the crop is drawn over it.
        cnvs.drawColor(Color.BLACK);
        cnvs.drawBitmap(bitmap, src, dst, pt);
        return finalBMP;
    }

    /**
     * Maps the EXIF orientation to 90, 180 or 270 degrees. Any other value, including flips and a
     * missing tag, gives 0, and so does an IOException.
     */
    private static int getRotateDegree(String path) {
        int degree = 0;
        try {
            ExifInterface ei = new ExifInterface(path);
            int orientation = ei.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return degree;
    }
}
