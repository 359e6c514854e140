/*
 * Static helpers for a video editor. They format millisecond times, read duration, size and frames
 * through MediaStore cursors and MediaMetadataRetriever, copy, crop, scale and filter bitmaps
 * (filters run through NativeInterface), compare two TranscodeElement projects field by field, and
 * build EditText input filters. Mutable static state is shared across calls: initDimensions must
 * run before getStartRect or getEndRect, because startRect and endRect stay null until it builds
 * them from the preview size. The transition cursor, the shared toasts, the debounce handlers and
 * the export bookkeeping also live in static fields. That state is process-wide and has no
 * synchronization.
 */
package com.samsung.app.video.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.Toast;

import com.samsung.app.video.R;
import com.samsung.app.video.editor.external.ClipartParams;
import com.samsung.app.video.editor.external.Constants;
import com.samsung.app.video.editor.external.Edit;
import com.samsung.app.video.editor.external.Element;
import com.samsung.app.video.editor.external.NativeInterface;
import com.samsung.app.video.editor.external.TranscodeElement;
import com.samsung.app.video.trimactivity.TrimActivity;
import com.sec.android.app.video.VEApp;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Utils {
	
	/**
	 * 15 * 1000 = 15000 milliseconds.
	 */
	public static final int  PROJECT_PREVIEW_MAX_TIME = 15 * 1000;
	public static final int  TRANSITION_DURATION = 1000;

	/**
	 * Set to null again by clearTempMMSFileName.
	 */
	public static String mTempMMSImage = null;
	
	/**
	 * These defaults apply only until initDimensions replaces them with the pixel sizes from the
	 * PreviewGroup dimension resources.
	 */
	public static int PREVIEW_WIDTH       = 497;
	public static int PREVIEW_HEIGHT      = 272;
	public static int KENBURN_WIDTH = 734;
	public static int KENBURN_HEIGHT = 426;
	public static final int DEFAULT_VOLUME = 100;
	public static boolean ENABLE_THUMBNAIL_CACHE = true;
	
	/**
	 * Built once, when the class loads. getNextAvailableName probes for existing files under this
	 * directory.
	 */
	public static final String EXPORT_PATH = Environment
			.getExternalStorageDirectory() + "/Video Player/";
	
	public static int ADDMEDIA_THUMBNAIL_WIDTH = 233;
	public static int ADDMEDIA_THUMBNAIL_HEIGHT = 148;
	
	/**
	 * Ten rectangles each, indexed by the same controller number as startMatrix and endMatrix.
	 * They stay null until initKenburnDimensions runs.
	 */
	private static ArrayList<RectF> startRect = null;
	private static ArrayList<RectF> endRect = null;
	
	private static Toast mToast = null;
	/**
	 * Seven transition subtypes that getNextTransitionForAutoEditGroup walks forward and then
	 * backward.
	 */
	private static final int[] transForAutoEditMedia = {
			Constants.OperationSubType.EDIT_SUB_TYPE_VID_TR_BLOCK,
			Constants.OperationSubType.EDIT_SUB_TYPE_VID_TR_ROTATION_270RIGHT_Y,
			Constants.OperationSubType.EDIT_SUB_TYPE_VID_TR_ROTATION_270LEFT_Y,
			Constants.OperationSubType.EDIT_SUB_TYPE_VID_TR_ORIGAMI,
			Constants.OperationSubType.EDIT_SUB_TYPE_VID_TR_SWAP,
			Constants.OperationSubType.EDIT_SUB_TYPE_VID_TR_ROTATION_AROUND_Y,
			Constants.OperationSubType.EDIT_SUB_TYPE_VID_TR_WHEEL };
	/**
	 * Cursor state for getNextTransitionForAutoEditGroup: index is the step (+1 or -1) and
	 * currentSelection is the current position in transForAutoEditMedia.
	 */
	private static int index = 1;
	private static int currentSelection = 0;
	/**
	 * Any input containing one of these characters is rejected whole by the second filter from
	 * getEditTextFilter.
	 */
	private static final String[] INVALID_CHAR = { "\\", "/", ":", "*", "?", "\"", "<", ">", "|", ";" };
	/**
	 * Ten 9-float matrices, paired by position with endMatrix. Valid controller values are
	 * therefore 0 to 9; anything else makes getStartMatrix throw IndexOutOfBoundsException.
	 */
	private static ArrayList<float[]> startMatrix = new ArrayList<float[]>(
			Arrays.asList(new float[][] {

			{ 1.15f, 0.00f, 0.00f, 0.00f,
					1.15f, -21, 0.00f, 0.00f, 1.00f },

			{ 1.15f, 0.00f, -42, 0.00f,
					1.15f, -21, 0.00f, 0.00f, 1.00f },

			{ 1.15f, 0.00f, -37, 0.00f, 1.15f, 0, 0.00f, 0.00f, 1.00f },

			{ 1.15f, 0.00f, -37, 0.00f,
					1.15f, -42, 0.00f, 0.00f, 1.00f },

			{ 1.0f, 0.00f, 0.00f, 0.00f, 1.0f, 0, 0.00f, 0.00f, 1.00f },

			{ 1.15f, 0.00f, -37, 0.00f,
					1.15f, -21, 0.00f, 0.00f, 1.00f },

			{ 1.15f, 0.00f, -37, 0.00f, 1.15f, 0, 0.00f, 0.00f, 1.00f },

			{ 1.15f, 0.00f, -37, 0.00f,
					1.15f, -42, 0.00f, 0.00f, 1.00f },

			{ 1.0f, 0.00f, 0.00f, 0.00f, 1.0f, 0, 0.00f, 0.00f, 1.00f },

			{ 1.15f, 0.00f, -37, 0.00f,
					1.15f, -21, 0.00f, 0.00f, 1.00f },

	}));

	/**
	 * End-state counterparts of startMatrix. For example, entries 0 and 1 swap the -42 horizontal
	 * offset between start and end.
	 */
	private static ArrayList<float[]> endMatrix = new ArrayList<float[]>(
			Arrays.asList(new float[][] {

			{ 1.15f, 0.00f, -42, 0.00f,
					1.15f, -21, 0.00f, 0.00f, 1.00f },

			{ 1.15f, 0.00f, 0.00f, 0.00f,
					1.15f, -21, 0.00f, 0.00f, 1.00f },

			{ 1.15f, 0.00f, -37, 0.00f,
					1.15f, -42, 0.00f, 0.00f, 1.00f },

			{ 1.15f, 0.00f, -37, 0.00f,
					1.15f, 0, 0.00f, 0.00f, 1.00f },

			{ 1.15f, 0.00f, -37, 0.00f,
					1.15f, -21, 0.00f, 0.00f, 1.00f },

			{ 1.0f, 0.00f, 0.00f, 0.00f, 1.0f, 0, 0.00f, 0.00f, 1.00f },

			{ 1.15f, 0.00f, -37, 0.00f,
					1.15f, -42, 0.00f, 0.00f, 1.00f },

			{ 1.15f, 0.00f, -37, 0.00f,
					1.15f, 0, 0.00f, 0.00f, 1.00f },

			{ 1.15f, 0.00f, -37, 0.00f,
					1.15f, -21, 0.00f, 0.00f, 1.00f },

			{ 1.0f, 0.00f, 0.00f, 0.00f, 1.0f, 0, 0.00f, 0.00f, 1.00f },

	}));

	/**
	 * Reads pixel dimensions from resources, rebuilds the Ken Burns rectangles for the new preview
	 * size, and fills the shared thumbnail sizes in Constants. Any exception is printed and
	 * swallowed. Fields assigned before the failure keep their new values, the rest keep their old
	 * ones, and startRect stays null if the failure comes before initKenburnDimensions.
	 */
	public static void initDimensions(Context context) {
		try {
			Resources res = context.getResources();
			if (res != null) {
				PREVIEW_WIDTH = res
						.getDimensionPixelSize(R.dimen.PreviewGroup_width);
				PREVIEW_HEIGHT = res
						.getDimensionPixelSize(R.dimen.PreviewGroup_height);
				
				// Must follow the two preview assignments above, because the rectangles are
				// computed from PREVIEW_WIDTH and PREVIEW_HEIGHT.
				initKenburnDimensions(PREVIEW_WIDTH, PREVIEW_HEIGHT);

				Constants.THUMBNAIL_IMAGE_SIZE = res
						.getDimensionPixelSize(R.dimen.videoclipviewgroup_thumb_image_size);
				// Integer division, so an odd size rounds down: 95 gives 47.
				Constants.THUMBNAIL_HALF_IMAGE_SIZE = Constants.THUMBNAIL_IMAGE_SIZE / 2;

				Constants.THUMBNAIL_IMAGE_HEIGHT = res
						.getDimensionPixelSize(R.dimen.videoclipviewgroup_thumb_image_height);

				Constants.THUMBNAIL_IMAGE_INTERNAL_PADDING = res
						.getDimensionPixelSize(R.dimen.videoclipviewgroup_thumb_internal_padding);

			}
		} catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Each rectangle is either the full frame or the frame grown by about 5% on one or both axes.
	 * The growth is anchored at the centre (half of it on each side) or at one edge. With the
	 * default 497x272, 5% is about 24.85 by 13.6, so entry 1 is roughly (-12.43, -6.8, 509.43,
	 * 278.8). Entry i of startRect is the starting view and entry i of endRect the final view.
	 */
	private static void initKenburnDimensions(int _Width, int _Height) {
		
		startRect = new ArrayList<RectF>(Arrays.asList(
				   new RectF(0, 0, _Width, _Height),
				   new RectF(-_Width * 0.0500001f / 2, 
						   -_Height * 0.0500001f / 2, 
						   _Width + _Width * 0.0500001f / 2, 
						   _Height + _Height * 0.0500001f / 2),
				   
				   new RectF(-_Width * 0.0500001f,
						   -_Height * 0.0500001f / 2, 
						   _Width, 
						   _Height + _Height * 0.0500001f / 2),
				   
				   new RectF(0, 
						   -_Height * 0.0500001f / 2, 
						   _Width + _Width * 0.0500001f, 
						   _Height + _Height * 0.0500001f / 2),
				   
				   new RectF(0, 
						   0, 
						   _Width, 
						   _Height),
				   
				   new RectF(-_Width * 0.0500001f, 
						   -_Height * 0.0500001f, 
						   _Width, 
						   _Height),
				   
				   new RectF(0, 
						   0, 
						   _Width, 
						   _Height),
				   
				   new RectF(0, 
						   -_Height * 0.0500001f, 
						   _Width + _Width * 0.0500001f, 
						   _Height),
				   
				   new RectF(-_Width * 0.0500001f / 2, 
						   -_Height * 0.0500001f, 
						   _Width + _Width * 0.0500001f / 2, 
						   _Height),
				   
				   new RectF(-_Width * 0.0500001f / 2, 
						   0, 
						   _Width + _Width * 0.0500001f / 2, 
						   _Height + _Height * 0.0500001f)

							));

		// Entry 0 runs from the full frame to the centred enlargement (a zoom in), and entry 1
		// runs the reverse way (a zoom out).
		endRect = new ArrayList<RectF>(Arrays.asList(
				   new RectF(-_Width * 0.0500001f / 2, 
						   -_Height * 0.0500001f / 2, 
						   _Width + _Width * 0.0500001f / 2, 
						   _Height + _Height * 0.0500001f / 2),
				   
				   new RectF(0, 
						   0, 
						   _Width, 
						   _Height),
				   
				   new RectF(0, 
						   -_Height * 0.0500001f / 2, 
						   _Width + _Width * 0.0500001f, 
						   _Height + _Height * 0.0500001f / 2),
				   
				   new RectF(-_Width * 0.0500001f, 
						   -_Height * 0.0500001f / 2, 
						   _Width, 
						   _Height + _Height * 0.0500001f / 2),
				   
				   new RectF(-_Width * 0.0500001f, 
						   -_Height * 0.0500001f, 
						   _Width, 
						   _Height),
				   
				   new RectF(0, 
						   0, 
						   _Width, 
						   _Height),
				   
				   new RectF(0, 
						   -_Height * 0.0500001f, 
						   _Width + _Width * 0.0500001f, 
						   _Height),
				   
				   new RectF(0, 
						   0, 
						   _Width, 
						   _Height),
				   
				   new RectF(-_Width * 0.0500001f / 2, 
						   0, 
						   _Width + _Width * 0.0500001f / 2, 
						   _Height + _Height * 0.0500001f),
				   
				   new RectF(-_Width * 0.0500001f / 2, 
						   -_Height * 0.0500001f, 
						   _Width + _Width * 0.0500001f / 2, 
						   _Height)

							));
		
	}

	/**
	 * Method to play the selected video in an external viewer.
	 * 
	 * @param path Path of selected video.
	 */
	public static void playVideo(Context context, String path) {
        Uri uri = Uri.parse(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because context may be a non-Activity context, and Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The MIME type is fixed as video/mp4 whatever the file actually is.
        intent.setDataAndType(uri, "video/mp4");
        context.startActivity(intent);
    } 
    
	/**
	 * Formats a time as hh:mm:ss, rounded to the nearest second.
	 * 
     * @param time time in milliseconds
     * @return formatted time
     */
	public static String getTimeInText(long time) {
		NumberFormat numForm = NumberFormat.getInstance();
		// A minimum of two integer digits gives zero-padded fields such as 05.
		numForm.setMinimumIntegerDigits(2);
		StringBuilder sb = new StringBuilder();
		// Adding 500 before dividing rounds to the nearest second: 61499 ms gives 61 s
		// ("00:01:01"), while 61500 ms gives 62 s ("00:01:02").
		long seconds = (time + 500L) / 1000;
		sb.append(numForm.format(seconds % 60));
		long minutes = seconds / 60;
		sb.insert(0, numForm.format(minutes % 60) + ":");
		long hours = minutes / 60;
		// Hours are not wrapped, so they keep counting past 24.
		sb.insert(0, numForm.format(hours) + ":");
		return sb.toString();
	}

    
	/**
	 * Formats the seconds part of a time followed by its fraction digits.
	 * 
     * @param time time in milliseconds
     * @return formatted time
     */
	public static String getTimeInSecsMillisecs(long time) {
		NumberFormat numForm = NumberFormat.getInstance();
		numForm.setMinimumIntegerDigits(2);
		StringBuilder sb = new StringBuilder();
		DecimalFormat formatter = new DecimalFormat("#.00");
		long seconds = 0;
		// Rounds to hundredths of a second: 1234 ms gives (1234 + 5) / 10 = 123.
		seconds = (time + 5L) / 10;
		// 123 % 100 = 23, formatted as ".23". The digits after the point are kept, so a whole
		// second gives ".00" and then "00".
		String timeStamp = formatter.format(seconds % 100 / 100.0);
		sb.append(timeStamp.substring(timeStamp.indexOf(".") + 1));
		// 123 / 100 = 1 second, so 1234 ms yields "01:23". Whole minutes are dropped by the % 60.
		seconds = seconds / 100 % 60;
		
		sb.insert(0, numForm.format(seconds) + ":");
		return sb.toString();
	}
	
	public static String getTimeInMinsSecs(long time) {
		NumberFormat numForm = NumberFormat.getInstance();
		numForm.setMinimumIntegerDigits(2);
		StringBuilder sb = new StringBuilder();
		long seconds = 0;
		// Same rounding as getTimeInText, but hours are dropped: 3725000 ms gives 3725 s, shown as
		// "02:05".
		seconds = (time + 500L) / 1000;
		sb.append(numForm.format(seconds % 60));

		long minutes = seconds / 60;
		sb.insert(0, numForm.format(minutes % 60) + ":");

		return sb.toString();
	}

	
	/**
	 * Method to check whether free external storage is below the low storage threshold
	 * @return true if storage is low
     */
	public static boolean checkStorage() {
        /* Initialize the sizes and free space left in the storage */
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.toString());
		long blockSize = stat.getBlockSize();
		long blocks = stat.getAvailableBlocks();
		// Both values are long before multiplying, so large cards do not overflow int.
		long available = blockSize * blocks;
		if (available < LOW_STORAGE_THRESHOLD) {
			return true;
		}
		return false;
	}

	/**
	 * Reads the DATA column of the first row. The URI must resolve to at least one row.
	 * managedQuery ties the cursor's lifecycle to the activity, so the caller does not close it.
	 */
	public static String getRealPathFromURI(Activity actvt, Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = actvt.managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
	
	/**
	 * Same pattern as getRealPathFromURI, returning the first row's DURATION column as an int.
	 */
	public static int getVideoDuration(Activity actvt, Uri contentUri) {
		String[] proj = { MediaStore.Video.Media.DURATION };
		Cursor cursor = actvt.managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
		cursor.moveToFirst();
		return cursor.getInt(column_index);
	}

	/**
	 * Takes a file path, not a URI. It opens its own descriptor for the retriever and fills width,
	 * height and a "WIDTHxHEIGHT" string such as "1920x1080". On any failure it returns whatever
	 * fields were set before that point, with the rest left at the defaults of ResolutionData.
	 */
	public static ResolutionData getVideoResolutionFromURI(String filePath) {
		ResolutionData res = new ResolutionData();
		if (filePath != null) {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(filePath);
				retriever.setDataSource(fis.getFD());
				String width = retriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
				String height = retriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
				res.width = Integer.parseInt(width);
				res.height = Integer.parseInt(height);
				res.resolution = width + "x" + height;
			} catch (Exception ex) {

			} finally {
				try {
					if (fis != null)
						fis.close();
					retriever.release();
				} catch (Exception ex) {

				}
			}
		}
		return res;
	}

	/**
	 * Returns the cursor with path, duration and resolution columns, or null if the query threw.
	 * The caller owns the cursor and must close it.
	 */
	public static Cursor getVideoFileInfoByUri(Uri uri, Context context) {

		String[] cols = new String[] {
				MediaStore.Images.ImageColumns.DATA,
				MediaStore.Video.VideoColumns.DURATION,
				MediaStore.Video.VideoColumns.RESOLUTION, };
		Cursor c = null;
		try {
			c = context.getContentResolver().query(uri, cols, null, null, null);
		} catch (SQLiteException ex) {
			// If the URI + possible SQL are invalid, safely return null.

		} catch (Exception ex) {
			// Ignore
		}

		return c;
	}

	/**
	 * Returns 0 for a null path, an unreadable file or a missing or non-numeric duration value.
	 */
	public static long getVideoDurationByPath(String filePath) {
		long durationMs = 0;
		if (filePath != null) {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(filePath);
				retriever.setDataSource(fis.getFD());
				String duration = retriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				durationMs = Integer.parseInt(duration);
			} catch (Exception ex) {

			} finally {
				try {
					if (fis != null)
						fis.close();
					retriever.release();
				} catch (Exception ex) {

				}
			}
		}
		return durationMs;
	}

	/**
	 * Returns a new RGB_565 bitmap of the same size with the native effect applied; the input
	 * bitmap is not modified. If the native call returns null, the new bitmap is still returned,
	 * blank.
	 */
	public static Bitmap applyEffect(int effect, Bitmap bitmap) {
		Bitmap bm = null;
		if (bitmap != null) {
			Bitmap bitmap1 = bitmap.copy(Bitmap.Config.RGB_565, true);

			if (bitmap1 != null) {
				// create bitmap
				bm = Bitmap.createBitmap(bitmap1.getWidth(),
						bitmap1.getHeight(), Bitmap.Config.RGB_565);
				if (bm != null) {

					// RGB_565 uses 2 bytes per pixel, so a 100x50 bitmap needs 10000 bytes. The
					// native output is copied back in the same layout.
					int size = bitmap1.getWidth() * bitmap1.getHeight() * 2;
					byte[] array = new byte[size];
					ByteBuffer bytebuffer = ByteBuffer.wrap(array);
					bitmap1.copyPixelsToBuffer(bytebuffer);

					byte[] out = NativeInterface.getInstance()
							.applyEffectToMediaThumbnail(bytebuffer.array(),
									bm.getWidth(), bm.getHeight(), effect, 1);
					if (out != null) {
						ByteBuffer buffer = ByteBuffer.wrap(out);
						bm.copyPixelsFromBuffer(buffer);
					}
				}
			}
		}
		return bm;
	}

	/**
	 * Clones an object graph through Java serialization. Every object reached must be
	 * Serializable; otherwise the exception is printed and null is returned. Callers cast the
	 * result.
	 */
	public static Object deepCopy(Object object) {
		Object obj = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(object);
			oos.flush();
			oos.close();
			byte[] byteData = bos.toByteArray();
			ByteArrayInputStream bis = new ByteArrayInputStream(byteData);
			ObjectInputStream ois = new ObjectInputStream(bis);
			obj = ois.readObject();
			ois.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}


	/**
	 * Renders one project frame at a fixed 768x432 in RGB_565, so the engine output fills 768 *
	 * 432 * 2 = 663552 bytes. Returns null when no element covers the time or the engine returns
	 * no data.
	 */
	public static Bitmap getBitmapFromEngine(TranscodeElement transcodeElement,
			long projectPreviewTime) {
		int width = 768;
		int height = 432;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		// A time past the end of the project falls back to 1 ms, so the first frame is shown.
		if (projectPreviewTime > transcodeElement.getTotalDuration())
			projectPreviewTime = 1L;
		Element ele = transcodeElement.getElementAt(projectPreviewTime);
		if (ele != null) {
			float eleStartTimeInList = transcodeElement
					.getStoryTimeTillElement(ele);
			// Converts project time into an offset inside the element. An offset past the
			// element's trimmed span is replaced by the element's end time.
			int time = (int) (projectPreviewTime - eleStartTimeInList);
			if (time > (ele.getEndTime() - ele.getStartTime()))
				time = (int) ele.getEndTime();
			byte[] bytes = NativeInterface
					.getInstance()
					._getProjectPreviewImage(transcodeElement.getAssetManager(),
							ele, time, width, height,
							1, 0, 0, 0);
			byte[] out = bytes;
			if (out != null) {
				ByteBuffer buffer = ByteBuffer.wrap(out);
				if (bitmap != null) {
					bitmap.copyPixelsFromBuffer(buffer);
				}
			} else {
				bitmap = null;
			}
		} else {
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Animation kinds as plain ints. ANIMATION_TYPE_MAX is one past the last kind, so it can serve
	 * as a count or a loop bound.
	 */
	public static class AnimationTypes {
		public static final int ANIMATION_TYPE_NONE = 0;
		public static final int ANIMATION_TYPE_FADE = 1;
		public static final int ANIMATION_TYPE_SCALE = 2;
		public static final int ANIMATION_TYPE_ROTATE = 3;
		public static final int ANIMATION_TYPE_TRANSLATE = 4;
		public static final int ANIMATION_TYPE_MAX = 5;
	}

	/**
	 * Compares the text clipart that trans holds for two elements: the counts must match, then
	 * each pair by position through isCaptionItemSame. Two empty lists count as the same.
	 */
	public static boolean isClipartParamsSame(TranscodeElement trans,
			Element original, Element clone) {
		boolean isSame = false;
		List<ClipartParams> origClips = trans.getTextClipartParamsListForElement(original);
		List<ClipartParams> newClips = trans.getTextClipartParamsListForElement(clone);
		if(origClips.size() == newClips.size()) {
			for(int i = 0; i<origClips.size(); i++) {
				isSame = isCaptionItemSame(origClips.get(i), newClips.get(i));
				if(!isSame) {
					return false;
				}
			}
		}
		else {
			return false;
		}
		return true;
	}

	/**
	 * Stops at the first difference it finds, in this order: file path ignoring case, trim times
	 * rounded to whole units, start and end rects (exact float equality), edits pair by pair,
	 * drawings by time only, and clipart by caption. Rounding makes 999.6 and 1000.4 equal,
	 * because both round to 1000.
	 */
	public static boolean isElementSame(Element original, Element clone) {
		boolean isSame = false;

		if (original.getFilePath().equalsIgnoreCase(clone.getFilePath())) {
			isSame = true;
		} else {
			isSame = false;
			return isSame;
		}
		if (Math.round(original.getEndTime()) == Math.round(clone.getEndTime()) && Math.round(original.getStartTime()) == Math.round(clone.getStartTime())) {
			isSame = true;
		} else {
			isSame = false;
			return isSame;
		}
		if (original.getStartRect().left == clone.getStartRect().left &&
				original.getStartRect().top == clone.getStartRect().top &&
				original.getStartRect().right == clone.getStartRect().right &&
				original.getStartRect().bottom == clone.getStartRect().bottom &&
				
				original.getEndRect().left == clone.getEndRect().left &&
				original.getEndRect().top == clone.getEndRect().top &&
				original.getEndRect().right == clone.getEndRect().right &&
				original.getEndRect().bottom == clone.getEndRect().bottom) {
			isSame = true;
		} else {
			isSame = false;
			return isSame;
		}
		if (original.getEditList().size() == clone.getEditList().size()) {
			for (int j = 0; j < original.getEditList().size(); j++) {
				isSame = isElementEditSame(original.getEditList().get(j), clone
						.getEditList().get(j));
				if (!isSame) {
					return isSame;
				}
			}
		} else {
			isSame = false;
			return isSame;
		}
		
		// Drawing and clipart items are compared by count, then one by one.
		if(original.getDrawingEleListCount() == clone.getDrawingEleListCount()) {
			for(int i = 0; i<original.getDrawingEleListCount(); i++) {
				isSame = isDrawingItemSame(original.getDrawingEleList().get(i), clone.getDrawingEleList().get(i));
				if(!isSame)
					return isSame;
			}
		} else {
			return false;
		}
		if(original.getClipartListCount() == clone.getClipartListCount()) {
			for(int i = 0; i<original.getClipartListCount(); i++) {
				isSame = isCaptionItemSame(original.getClipartList().get(i), clone.getClipartList().get(i));
				if(!isSame) 
					return isSame;
			}
		} else {
			return false;
		}

		// With empty edit, drawing and clipart lists, this still holds the true set by the rect
		// check.
		return isSame;

	}

	/**
	 * Two null edits match, and a single null edit does not. Otherwise type, subtype, transition
	 * duration and volume level must all be equal.
	 */
	public static boolean isElementEditSame(Edit original, Edit clone) {
		boolean isSame = true;
		if (original != null && clone != null) {
			if (original.getType() == clone.getType()) {
				isSame = true;
			} else {
				isSame = false;
				return isSame;
			}
			if (original.getSubType() == clone.getSubType()) {
				isSame = true;
			} else {
				isSame = false;
				return isSame;
			}
			if (original.getTrans_duration() == clone.getTrans_duration()) {
				isSame = true;
			} else {
				isSame = false;
				return isSame;
			}

			if (original.getVolumeLevel() == clone.getVolumeLevel()) {
				isSame = true;
			} else {
				isSame = false;
				return isSame;
			}
		} else {
			if (original == null && clone == null) {
				isSame = true;
			} else {
				isSame = false;
				return isSame;
			}
		}
		return isSame;
	}

	/**
	 * Drawings are compared only by storyboard start and end time, each rounded.
	 */
	private static boolean isDrawingItemSame(ClipartParams original, ClipartParams clone){
		boolean isSame = false;	
		if(Math.round(original.getStoryBoardStartTime()) == Math.round(clone.getStoryBoardStartTime()) &&
		 		Math.round(original.getStoryBoardEndTime()) == Math.round(clone.getStoryBoardEndTime())){
			isSame =  true;
		}else{
			isSame = false;
		}
		
		return isSame;
	}

	/**
	 * Captions must share rounded storyboard times and theme id, and their data text must match
	 * ignoring case.
	 */
	private static boolean isCaptionItemSame(ClipartParams original, ClipartParams clone) {
		boolean isSame = false;

		if (Math.round(original.getStoryBoardStartTime()) == Math.round(clone
				.getStoryBoardStartTime())
				&& Math.round(original.getStoryBoardEndTime()) == Math
						.round(clone.getStoryBoardEndTime())
				&& original.themeId == clone.themeId
				&& original.data.equalsIgnoreCase(clone.data)) {
			isSame = true;
		} else {
			isSame = false;
		}
		return isSame;
	}

	/**
	 * Used for the extra sound, recording and audio lists. Unlike isElementSame, it compares the
	 * file path case-sensitively and uses storyboard times, not trim times.
	 */
	private static boolean isElementItemSame(Element original, Element clone) {

		boolean isSame = false;

		if (Math.round(original.getStoryBoardStartTime()) == Math
				.round(clone.getStoryBoardStartTime())) {
			isSame = true;
		} else {
			isSame = false;
			return isSame;
		}
		if (Math.round(original.getStoryBoardEndTime()) == Math.round(clone
				.getStoryBoardEndTime())) {
			isSame = true;
		} else {
			isSame = false;
			return isSame;
		}
		if (original.getFilePath().equals(clone.getFilePath())) {
			isSame = true;
		} else {
			isSame = false;
			return isSame;
		}

		if (original.getEditList().size() == clone.getEditList().size()) {
			for (int j = 0; j < original.getEditList().size(); j++) {
				isSame = isElementEditSame(original.getEditList().get(j), clone
						.getEditList().get(j));
				if (!isSame) {
					return isSame;
				}
			}
		} else {
			isSame = false;
			return isSame;
		}

		return isSame;
	}

	/**
	 * Returns true, after showing a long toast, when external storage is not in the MEDIA_MOUNTED
	 * state.
	 */
	public static boolean isMediaNotMounted(Context context) {
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){				
            Toast storageToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);				
            storageToast.setDuration(Toast.LENGTH_LONG);				
            storageToast.show();
			return true;
		}
		return false;
		
	}
	
	/**
	 * The draw rect is set to the source's own size, so the aspect test compares width*height with
	 * height*width and always takes the else branch. The copy rect comes out as the full source,
	 * giving a same-size ARGB_8888 copy drawn with filtering.
	 */
	public static Bitmap copyBitmapLocally(Bitmap lBitmap) {
		try
		{			
			if(lBitmap != null)
			{
				int lBitmapWidth = lBitmap.getWidth();
				int lBitmapHeight = lBitmap.getHeight();
				
				int lXOfLefstTopOfLocalBitmap = 0;
				int lYOfLefstTopOfLocalBitmap = 0;
				int lWidthOfLocalCopyRect = 0;
				int lHeightOfLocalCopyRect = 0;
				
				int lXOfLefstTopOfDrawRect = 0;
				int lYOfLefstTopOfDrawRect = 0;
				int lWidthOfDrawRect = lBitmap.getWidth();
				int lHeightOfDrawRect = lBitmap.getHeight();
				
				int lBitmapMidPointWidth = lBitmapWidth / 2;
				int lBitmapMidPointHeight = lBitmapHeight / 2;
				
				// Crop the centre of the source to the aspect ratio of the drawn rect
				if (lWidthOfDrawRect * lBitmapHeight < lHeightOfDrawRect * lBitmapWidth) 
				{	
					lWidthOfLocalCopyRect = lWidthOfDrawRect * lBitmapHeight / lHeightOfDrawRect;
					lXOfLefstTopOfLocalBitmap = Math.max(0, Math.min(lBitmapMidPointWidth - lWidthOfLocalCopyRect / 2, lBitmapWidth - lWidthOfLocalCopyRect));
					lYOfLefstTopOfLocalBitmap = 0;
					lHeightOfLocalCopyRect = lBitmapHeight;
				} 
				else
				{			  	
					// With a draw height equal to the source height this gives H * W / W = H, and
					// the clamped top becomes 0.
					lHeightOfLocalCopyRect = lHeightOfDrawRect * lBitmapWidth / lWidthOfDrawRect;
					lYOfLefstTopOfLocalBitmap = Math.max(0, Math.min(lBitmapMidPointHeight - lHeightOfLocalCopyRect /2, lBitmapHeight - lHeightOfLocalCopyRect));
					lXOfLefstTopOfLocalBitmap  = 0;
					lWidthOfLocalCopyRect = lBitmapWidth;
				}
				
				Bitmap lCopyBitmap = Bitmap.createBitmap(lWidthOfDrawRect, lHeightOfDrawRect, Bitmap.Config.ARGB_8888);		 		
				Canvas canvas = new Canvas(lCopyBitmap);
				Paint paint=new Paint();
				paint.setFilterBitmap(true);
				canvas.drawColor(Color.TRANSPARENT);	
				int x = lXOfLefstTopOfLocalBitmap;
				int y = lYOfLefstTopOfLocalBitmap;
				int width = x+lWidthOfLocalCopyRect;
				int height = y+lHeightOfLocalCopyRect;
				canvas.drawBitmap(lBitmap,new Rect(x, y, width,height) , new Rect(lXOfLefstTopOfDrawRect, lYOfLefstTopOfDrawRect, lXOfLefstTopOfDrawRect+lWidthOfDrawRect,lYOfLefstTopOfDrawRect+lHeightOfDrawRect),paint);
				// The source is recycled here, so the caller owns only the returned copy and must
				// not draw the old bitmap again.
				lBitmap.recycle();		
				return lCopyBitmap;
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		// Reached for a null input, or when an exception happened before the recycle; the input is
		// then returned as it was.
		return lBitmap;
	}

	/**
	 * Returns the retriever even if setDataSource failed, in which case later metadata calls on it
	 * fail. The caller must free it with releaseRetriever.
	 */
	public static MediaMetadataRetriever getRetrieverForSource(String filePath) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(filePath);
			retriever.setDataSource(fis.getFD());
		} catch (Exception ex) {
               ex.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return retriever;
	}

	/**
	 * time is in milliseconds and is converted to microseconds for getFrameAtTime. Returns null if
	 * the duration cannot be read or decoding throws.
	 */
	public static Bitmap getVideoFrame(MediaMetadataRetriever retriever,
			float time) {
		Bitmap frameAtTime = null;

		try {
			int duration = Integer
					.parseInt(retriever
							.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

			// With a 5000 ms video, a request for 7000 becomes 4900, that is 4900000 microseconds.
			// A time exactly equal to the duration is not adjusted.
			if (time > duration) {
				time = duration - 100; // to read the frame 100 millis (.1
										// second) before the end
			}
			frameAtTime = retriever.getFrameAtTime((long) (time * 1000));
		} catch (Exception ex) {
              ex.printStackTrace();
		}
		return frameAtTime;
	}

	/**
	 * True only for widths strictly above 1280: 1920 gives true, 1280 gives false. Unreadable
	 * metadata also gives false.
	 */
	public static boolean isFullHD(MediaMetadataRetriever retriever) {
		boolean res = false;
		try {
			String width = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			int wid = Integer.parseInt(width);
			if (wid > 1280) {
				res = true;
			}
		} catch (Exception ex) {
            ex.printStackTrace();
		}
		return res;
	}

	/**
	 * Uses the caller's retriever when one is given and leaves it open. Otherwise it opens a local
	 * one from filePath and releases only that one. Returns 0 when the duration cannot be read.
	 */
	public static int getVideoDuration(MediaMetadataRetriever retriever,
			String filePath) {
		MediaMetadataRetriever localRetriever = null;
		if (retriever == null) {
			retriever = localRetriever = new MediaMetadataRetriever();
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(filePath);
				retriever.setDataSource(fis.getFD());
			} catch (Exception ex) {
                ex.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		int duration = 0;
		if (retriever != null) {
			try {
				duration = Integer
						.parseInt(retriever
								.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			} catch (Exception ex) {
                   ex.printStackTrace();
			}
		}
		// localRetriever is null when the caller supplied the retriever, so releaseRetriever does
		// nothing in that case.
		releaseRetriever(localRetriever);
		return duration;
	}

	public static void releaseRetriever(MediaMetadataRetriever retriever) {
		if (retriever != null) {
			try {
				retriever.release();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Scales each axis on its own, so aspect can change: 200x100 to 100x100 gives factors 0.5 and
	 * 1.0. Filtering is off, and the input bitmap is left as is.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, false);
		return resizeBitmap;
	}

	/**
	 * True when the path starts with none of three prefixes: the primary external storage root,
	 * /storage/extSdCard and /mnt/extSdCard. A null path gives false.
	 */
	public static boolean isFileFromVOS(String aFilePath) {
		boolean lIsFileFromVOS = false;
		if (aFilePath != null) {
			String lSDPath = Environment.getExternalStorageDirectory()
					.toString();			
			if (!aFilePath.startsWith(lSDPath) && !aFilePath.startsWith("/storage/extSdCard") && !aFilePath.startsWith("/mnt/extSdCard")) {
				lIsFileFromVOS = true;
			}
		}

		return lIsFileFromVOS;
	}

	/**
	 * A no-argument Handler binds to the Looper of the thread that loads this class, so that
	 * thread must have one.
	 */
	private static Handler mTooSoonEventHandler = new Handler();

	/**
	 * Debounce over a 500 ms window: a pending delayed message marks the window, and each call
	 * restarts it. Calls at 0, 300 and 900 ms return false, true and false. At 300 the window is
	 * pushed to 800, and it has expired by 900.
	 */
	public static boolean isUserEventTooSoonAfterPrev() {
		boolean res = false;
		int TOO_EVENT_EVENT_MSG = 2001;
		if (mTooSoonEventHandler.hasMessages(TOO_EVENT_EVENT_MSG)) {
			mTooSoonEventHandler.removeMessages(TOO_EVENT_EVENT_MSG);
			res = true;
		}
		mTooSoonEventHandler.sendEmptyMessageDelayed(TOO_EVENT_EVENT_MSG, 500);
		return res;
	}

	public static boolean isExportSupported(int bitRate,
			long totalMovieDuration) {
		boolean isExportSupported = false;
		// Duration is rounded to whole seconds. The 64-per-unit term below uses the raw
		// millisecond value.
		float totalMovieDurInSecs = Math.round(totalMovieDuration / 1000.0f);
		// Estimate in KB. For bitRate 128000 and 10000 ms: 128000 * 10 + 64 * 10000 = 1920000,
		// divided by 8 and by 1024, gives about 234 KB. That is under the 2048 KB limit, so it
		// returns true.
		float fileSizeInKB = (((bitRate * totalMovieDurInSecs) + (64 * totalMovieDuration)) / 8) / 1024.0f;
		if (fileSizeInKB > 2048.0f) {
			isExportSupported = false;
		} else {
			isExportSupported = true;
		}
		return isExportSupported;
	}

	/**
	 * Case-insensitive match against five fixed share labels.
	 */
	public static boolean isShareConstraint(String shareLabel) {

		if (shareLabel.equalsIgnoreCase("message") || 
			shareLabel.equalsIgnoreCase("gmail") ||
			shareLabel.equalsIgnoreCase("google+") ||
			shareLabel.equalsIgnoreCase("email") ||
			shareLabel.equalsIgnoreCase("messaging")) {
			return true;
		}

		return false;
	}

	/**
	 * Passes 0 to the native layer when videoeditor_log.txt exists at the external storage root,
	 * and 1 when it does not.
	 */
	public static void checkDebugOptions(Activity activity) {
		String FilePath = Environment.getExternalStorageDirectory().toString() +"/videoeditor_log.txt";
		File log = new File(FilePath);
		if(log.exists())
			NativeInterface.getInstance()._currentBinaryType(0);
		else
			NativeInterface.getInstance()._currentBinaryType(1);
	}
	
	 /**
	  * Valid controller values are 0 to 9. Calling this before initDimensions dereferences the
	  * null startRect.
	  */
	 public static RectF getStartRect(int controller){
	    return startRect.get(controller);
        }
    
        public static RectF getEndRect(int controller){
            return endRect.get(controller);
        }
        
        public static float[] getStartMatrix(int controller){
            return startMatrix.get(controller);
        }
        
        public static float[] getEndMatrix(int controller){
            return endMatrix.get(controller);
        }
        
        /**
         * One toast instance is shared, so rapid calls replace its text instead of stacking. It is
         * created with the first non-null context. A null context does nothing.
         */
        public static void showToast(Context context, int aId, int gravity, int xOff, int yOff) {
    		if (context != null) {
    			if (mToast == null && context != null) {
    				mToast = Toast.makeText(context, null,
    						Toast.LENGTH_SHORT);
    			}
    			mToast.setText(aId);
    			mToast.show();
    		}
    	
    }
        
    public static void clearTempMMSFileName()
     {
      mTempMMSImage = null;
     }
        
	public static void setLockForHDMoviePlay(Context context, boolean isAquire) {
	}
	
	public static boolean isHDMovieLockRequired = false;
	
    /**
     * Runs on the Looper of the class-loading thread and shows the max-characters toast on
     * TrimActivity's instance. showToast ignores a null instance.
     */
    private static Handler mMaxCharToastHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            showToast(TrimActivity.getInstance(), R.string.toast_max_characters, Gravity.CENTER, 0, 0);
        }
    };
        
        /**
         * Removing the pending message before posting again folds a burst of over-length
         * keystrokes into one toast, 500 ms after the last one.
         */
        private static void showToastMaxChars() {
            /* Just to consume multiple due to fast key touches */
            int nId = 2001;
            mMaxCharToastHandler.removeMessages(nId);
            mMaxCharToastHandler.sendEmptyMessageDelayed(nId, 500);
        }
        
        /**
         * Caps the field at length characters. Returning null accepts the edit unchanged, ""
         * rejects it, and a subsequence keeps only what fits.
         */
        private static InputFilter getLengthFilterWithToast(Context context, int length, final int stringResource) {
                return new InputFilter() {
                    
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        try {
                            // Room left after the replaced range is freed: with length 50, 48
                            // chars present and nothing replaced, keep is 2, so a 5-char paste
                            // keeps its first 2 chars.
                            int keep = length - (dest.length() - (dend - dstart));
                            CharSequence lRetVal = null;
                            if ( keep <= 0 ) {
                                lRetVal = "";
                                showToastMaxChars();
                            } else if (keep < end - start) {
                                lRetVal = source.subSequence(start,start+keep);
                                showToastMaxChars();
                            }
                            return lRetVal;
                        } catch(Exception ex){
                            ex.printStackTrace();
                        }
                        return null;
                    }
                };
                    }
                

        /**
         * Returns a length filter (limit at least 50: 30 becomes 50, 80 stays 80) followed by a
         * character filter. Both apply to every edit in that order.
         */
        public static InputFilter[] getEditTextFilter(final Context ctx, int length) {
            final InputFilter[] FilterArray = new InputFilter[2];
            FilterArray[0] = getLengthFilterWithToast(ctx, length > 50 ? length : 50, R.string.toast_max_characters);
            FilterArray[1] = new InputFilter() {
                
                // Each character filter reuses its own toast, separate from the shared mToast.
                private Toast mToastInvalidChar = null; 
                
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Any forbidden character anywhere in the inserted text rejects the whole
                    // insertion, not just that character.
                    for (int i = 0; i < INVALID_CHAR.length; i++) {
                        if (source.toString().indexOf(INVALID_CHAR[i]) >= 0) {
                            if (mToastInvalidChar == null) {
                                mToastInvalidChar = Toast.makeText(ctx,R.string.invalid_character, Toast.LENGTH_SHORT);
                            }
                            else {
                                mToastInvalidChar.setText(R.string.invalid_character);
                            }
                            mToastInvalidChar.show();
                            return "";
                        }
                    }
                    if(end != 0) {
                        for (int i = 0; i < end; i++) {
                            try {
                                // Each char index below end is checked. At a high surrogate,
                                // codePointAt returns the full supplementary code point, so the
                                // upper range can match.
                                int value = source.toString().codePointAt(i);
                                if((value >= 0x0FE000 && value < 0x0FF000) || (value >= 0x00E63E && value <= 0x00E757)) {						
                                    if (mToastInvalidChar == null) {
                                        mToastInvalidChar = Toast.makeText(ctx,R.string.invalid_character, Toast.LENGTH_SHORT);
                                    }
                                    else {
                                        mToastInvalidChar.setText(R.string.invalid_character);
                                    }
                                    mToastInvalidChar.show();
                                    return "";
                                }
                            } catch (Exception ex) {
                                       ex.printStackTrace();
                                       break;
                            }
                        }
                    }
                    return null;
                }
            };
            return FilterArray;
        }
        
    	/**
    	 * Decodes the whole stream as UTF-8 in 1024-char chunks. The input stream is closed in the
    	 * finally block even when reading throws. A null stream gives "".
    	 */
    	public static String convertStreamToString(InputStream is) throws IOException {
    		String str = "";
    		if (is != null) {
    			Writer writer = new StringWriter();

    			char[] buffer = new char[1024];
    			try {
    				Reader reader = new BufferedReader(new InputStreamReader(is,
    						"UTF-8"));
    				int n;
    				while ((n = reader.read(buffer)) != -1) {
    					writer.write(buffer, 0, n);
    				}
    			} finally {
    				is.close();
    			}
    			str = writer.toString();
    		}
    	    return str;
    	}
    	
		     /**
		      * Process-wide slot for the exported project, set and read through the two accessors
		      * below.
		      */
		     private static TranscodeElement mexportedtrans = null;
		     public static void settranscodeexported(TranscodeElement mexptranscode) {
					mexportedtrans = mexptranscode;
				}
			public static TranscodeElement gettranscodeexported() {
					return mexportedtrans;
				}
    
		/**
		 * Reads dimensions from EXIF, using 100 for each missing tag, so a file without them
		 * counts as 10000 pixels. The limit is inclusive: 4000x3000 (12000000) is not larger,
		 * 4160x3120 (12979200) is. Any exception counts as larger.
		 */
		public static boolean isImageLarger13MP(String aFilepath){
			
			boolean lIsLarge13MP = true;
			try{
				ExifInterface lExif = new ExifInterface(aFilepath);
				int lWidth = lExif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 100);
				int lHeight = lExif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 100);
				
				if(lWidth*lHeight <= MAX_IMAGE_SIZE_ALLOWED){
					lIsLarge13MP = false;
				}else {
					lIsLarge13MP = true;
				}
			}catch(Exception e){
				e.printStackTrace();
				lIsLarge13MP = true;
			}
			return lIsLarge13MP;
		}
		
		/**
		 * Picks one of the five entries of Constants.clipLengths by duration band: under 15 s,
		 * under 1 min, under 3 min, under 15 min, or longer. For example, 90000 ms selects index
		 * 2.
		 */
		public static float getThumCountFromDuration(int duration) {
			float count ;
			if(duration < 15000){
				count = Constants.clipLengths[0];
			}else if(duration < 1*60*1000){
				count = Constants.clipLengths[1];
			}else if(duration < 3*60*1000){
				count = Constants.clipLengths[2];
			}else if(duration < 15*60*1000){
				count = Constants.clipLengths[3];
			}else {
				count = Constants.clipLengths[4];
			}
			return count;
		}
		/**
		 * Uses the same bands as getThumCountFromDuration, applied to the rounded duration, and
		 * returns count * THUMBNAIL_IMAGE_SIZE / elementDur, a pixels-per-millisecond scale. A
		 * zero duration divides by float zero, which gives Infinity or NaN rather than an
		 * exception.
		 */
		public static float getScaleFromDuration(float elementDur) {
			int duration = Math.round(elementDur);
			float count ;
			float scale;
			if(duration < 15000){
				count = Constants.clipLengths[0];
				scale = count*Constants.THUMBNAIL_IMAGE_SIZE/(float)elementDur;
			}else if(duration < 1*60*1000){
				count = Constants.clipLengths[1];
				scale = count*Constants.THUMBNAIL_IMAGE_SIZE/(float)elementDur;
			}else if(duration < 3*60*1000){
				count = Constants.clipLengths[2];
				scale = count*Constants.THUMBNAIL_IMAGE_SIZE/(float)elementDur;
			}else if(duration < 15*60*1000){
				count = Constants.clipLengths[3];
				scale = count*Constants.THUMBNAIL_IMAGE_SIZE/(float)elementDur;
			}else {
				count = Constants.clipLengths[4];
				scale = count*Constants.THUMBNAIL_IMAGE_SIZE/(float)elementDur;
			}
			return scale;
		}
		 private static String mExportedfile = null;
		 /**
		  * Stays -10 until setexportedres is first called.
		  */
		 private static int mExportedRes = -10;
		 public static void setpreviousexpname(String mFileName) {
				mExportedfile = mFileName;
			}
			public static String getpreviousexpname() {
				return mExportedfile;
			}
			public static void setexportedres(int expres) {
				mExportedRes = expres;
			}
			public static int getexportedres() {
				return mExportedRes;
			}
			
	/**
	 * 10 * 1024 * 1024 = 10485760 bytes, the threshold used by checkStorage.
	 */
	private static final long LOW_STORAGE_THRESHOLD = (long)10*1024*1024;
			
	private static final int MAX_IMAGE_SIZE_ALLOWED = 12780288; // 12.78 megapixels
	
	/**
	 * Compares two projects in order: theme name, main elements through isElementSame, text
	 * captions, then the sound, recording and audio lists through isElementItemSame. Each list is
	 * compared by count first, then pair by pair, stopping at the first difference. Any exception
	 * yields false.
	 */
	public static boolean isTranscodeContentSame(Context activityContext, 
            TranscodeElement original,
            TranscodeElement clone) {
		boolean isSame = false;
		try {
			if (original.getThemeName() == clone
					.getThemeName()) {
				isSame = true;
			} else {
				isSame = false;
				return isSame;
			}
	
			if (original.getElementCount() == clone
					.getElementCount()) {
				for (int i = 0; i < original.getElementCount(); i++) {
					isSame = isElementSame(original.getElementList().get(i),
							clone.getElementList().get(i));
					if (!isSame) {
						return isSame;
					}
				}
			} else {
				isSame = false;
				return isSame;
			}
			if (original.getTextEleListCount() == clone
					.getTextEleListCount()) {
				for (int i = 0; i < original.getTextEleListCount(); i++) {
					isSame = isCaptionItemSame(original.getTextEleList()
							.get(i), clone.getTextEleList().get(i));
					if (!isSame) {
						return isSame;
					}
				}
			} else {
				isSame = false;
				return isSame;
			}
			if (original.getSoundListCount() == clone
					.getSoundListCount()) {
				for (int i = 0; i < original.getSoundListCount(); i++) {
					isSame = isElementItemSame(original
							.getAdditionlSoundEleList().get(i), clone
							.getAdditionlSoundEleList().get(i));
					if (!isSame) {
						return isSame;
					}
				}
			} else {
				isSame = false;
				return isSame;
			}
			if (original.getRecordListCount() == clone
					.getRecordListCount()) {
				for (int i = 0; i < original.getRecordListCount(); i++) {
					isSame = isElementItemSame(original
							.getAdditionlRecordEleList().get(i), clone
							.getAdditionlRecordEleList().get(i));
					if (!isSame) {
						return isSame;
					}
				}
			} else {
				isSame = false;
				return isSame;
			}
			if (original.getAudioListCount() == clone
					.getAudioListCount()) {
				for (int i = 0; i < original.getAudioListCount(); i++) {
					isSame = isElementItemSame(original
							.getAdditionlAudioEleList().get(i), clone
							.getAdditionlAudioEleList().get(i));
					if (!isSame) {
						return isSame;
					}
				}
			} else {
				isSame = false;
				return isSame;
			}
		} catch(Exception ex) {
			ex.printStackTrace();
			return false;
		}

		return isSame;
	}


	/**
	 * Walks transForAutoEditMedia back and forth from position 0. Successive calls return indices
	 * 1 to 6, then 5 down to 0, then 1 upward again, so the ends are not repeated in a row.
	 */
	public static int getNextTransitionForAutoEditGroup() {
		// Reaching position 0 turns the walk forward again.
		if (currentSelection == 0) {
			index = 1;
		}

		int value = 0;
		if (currentSelection < transForAutoEditMedia.length - 1) {
			value = transForAutoEditMedia[currentSelection += index];
		} else if (currentSelection == transForAutoEditMedia.length - 1) {
			index = -1;
			value = transForAutoEditMedia[currentSelection += index];
		} else {
			value = transForAutoEditMedia[0];
		}
		return value;
	}
	
	/**
	 * Uses the application-wide content resolver. Returns null when the query fails, has no rows
	 * or is unsupported. The cursor is always closed in the finally block.
	 */
	public static String getImageFilePathByUri(Uri uri) {

		String[] cols = new String[] { MediaStore.Images.ImageColumns.DATA };
		Cursor c = null;
		String lFilepath = null;
		try {
			c = VEApp.getContentResolver().query(uri, cols, null, null, null);
			if(c != null && c.getCount() > 0){
				c.moveToFirst();
				lFilepath = c.getString(c.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
			}
		} catch (SQLiteException ex) {
			// If the URI + possible SQL are invalid, safely return null.
		}catch (UnsupportedOperationException ex) {
		}finally {
			if(c != null)
				c.close();
		}
		return lFilepath;
	}
	
	public static boolean isSupportedResolution(ResolutionData mResolution) {
		return true;
	}

	/**
	 * True only when the value for metadata key 42 is exactly "SBS", compared case-sensitively.
	 */
	public static boolean is3DVideo(MediaMetadataRetriever retriever) {
		String value = retriever
	               .extractMetadata(42);
		return (value != null && "SBS".equals(value));
	}
	/**
	 * Method to get available file name.
	 * This method will be call if user want to save projects or video with same name
	 * and append numbers like _001 to name user have provided.
	 * 
	 * @param filePath which has same name present in device.
	 * @return return new name 
	 */
	public static String getNextAvailableName(String filePath){
    	// This local index is separate from the static transition step field.
    	int index = 1;
    	boolean mMatched = false;
    	String name = filePath.substring(filePath.lastIndexOf('/') + 1);
		// The file name must contain a '.', or substring throws. "/x/clip.mp4" becomes "clip_001".
		name = name.substring(0, name.lastIndexOf('.'))+"_"+String.format("%03d", index);
		File file;
		while (true) {
			// Probes EXPORT_PATH with ".mp4" whatever the directory and extension of filePath.
			file = new File(EXPORT_PATH + name + ".mp4");
			// At 999 the match check is skipped and the loop ends, so "_999" is returned even if
			// that file exists.
			if (file.exists() && index != 999) {
				mMatched = true;
				index++;
			}
			if (!mMatched) {
				break;
			}
			mMatched = false;
			// Cutting at the last '_' removes only the numeric suffix, so base names that contain
			// underscores survive the rename.
			name = name.substring(0, (name.lastIndexOf('_') + 1))+String.format("%03d", index);
		}
		
		return name;
	}

}
