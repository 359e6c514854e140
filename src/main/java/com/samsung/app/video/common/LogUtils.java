/*
 * Wraps android.util.Log so that debug messages are written only while a static flag is on, while
 * criticalLog always writes. The flag starts off, and checkDebugOptions sets it from whether a
 * marker file exists. That check also sets the native binary type: 0 when the file exists, 1 when
 * it does not.
 */
package com.samsung.app.video.common;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import com.samsung.app.video.editor.external.NativeInterface;

import java.io.File;

public class LogUtils {
	public static final String TAG = "VideoEditor_AutomationTest";

	private static boolean DEBUG = false;

	/**
	 * Messages logged before checkDebugOptions runs are dropped, because the flag starts false.
	 */
	public static void log(String logMessage){
		if(DEBUG)
			Log.d("VideoEditorAppTab", logMessage);
	}
	public static void log(String tag, String logMessage){
		if(DEBUG)
			Log.d(tag, logMessage);
	}

	public static void criticalLog(String tag, String logMessage){
		Log.d(tag, logMessage);
	}

	// Debug logging is enabled when a marker file exists on external storage
	public static void checkDebugOptions(Activity instance)
	{
		String FilePath = Environment.getExternalStorageDirectory().toString()
				+ "/videoeditor_log.txt";
		File log = new File(FilePath);
		if (log.exists()) {
			NativeInterface.getInstance()._currentBinaryType(0);
			DEBUG = true;
		} else {
			NativeInterface.getInstance()._currentBinaryType(1);
			DEBUG = false;
		}
	}



}
