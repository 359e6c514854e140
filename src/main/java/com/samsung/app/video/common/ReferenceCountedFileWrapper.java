package com.samsung.app.video.common;

import java.io.File;
import java.io.Serializable;

/**
 * This class counts references to filepaths and deletes the file when reference counts reaches 0.
 * Prevents deletion of the file once flag is set.
 *
 */
public class ReferenceCountedFileWrapper implements Serializable {
	private static final long serialVersionUID = 4304616220313234294L;
	private String mFilePath;
	/**
	 * The count is transient, so a deserialized instance starts at 0, not 1, and its first
	 * delete() already removes the file.
	 */
	private transient int mRefCount=1;
	private boolean mDeleteGaurd;

	public ReferenceCountedFileWrapper(String filepath) {
		mFilePath = new String(filepath);
		mRefCount=1;
	}

	public int addRef() {
		mRefCount++;
		return mRefCount;
	}

	/**
	 * The count drops even when guarded, and the guard blocks deletion even when forceDelete is
	 * true.
	 */
	public void delete(boolean forceDelete) {
		mRefCount--;
		if (!mDeleteGaurd && (mRefCount <= 0 || forceDelete)) {
			File file = new File(mFilePath);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	public void preventDeletionOfFile(boolean gaurd) {
		mDeleteGaurd = gaurd;
	}
}
