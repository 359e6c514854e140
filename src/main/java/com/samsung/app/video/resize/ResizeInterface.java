/*
 * Declares the contract for a resize job: an implementation starts work for a ShareviaObj, reports
 * progress through its Handler using the MSG_ codes, and informs an Adapter that supplies the
 * progress dialog.
 */
package com.samsung.app.video.resize;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Handler;

import com.samsung.app.share.via.external.ShareviaObj;
import com.samsung.app.video.common.DialogUtils;

public abstract class ResizeInterface {
	
	/**
	 * Message codes posted to getHandler(); the worker thread sends only COMPLETED or FAILED.
	 */
	public static final int	MSG_RESIZE_FAILED      = 0;
	public static final int MSG_RESIZE_COMPLETED   = 1;
	public static final int MSG_RESIZE_STARTED     = 3;
	public static final int MSG_RESIZE_UPDATE      = 4;
	public static final int STATE_RESIZE_STOPPED   = 0;
	public static final int STATE_RESIZE_STARTED   = 1;
	
	public abstract boolean startResize(Activity activity, ShareviaObj resObj, Adapter adapter);
	public abstract void stopResize();
	public abstract ShareviaObj getResizeObject();
	public abstract String getFileName();
	public abstract Handler getHandler();
	public abstract boolean isResizeRunning();
	public abstract DialogUtils.DialogListener getDialogListener();
	public abstract void onNotificationClick();
	
	/**
	 * Only getProgressDialog must be implemented; the callbacks default to doing nothing.
	 */
	public static abstract class Adapter {
		public abstract AlertDialog getProgressDialog();
		public void onResizeCompleted(Uri fileUri){}
		public void onResizeStarted(){}
		public void onResizeFailed(){}
	}
}
