package com.samsung.app.share.via.external;

public class NativeAccess {

    public static interface resizeStateListener {
        public void onResizeStarted();
    }

    private static NativeAccess nativeAccess = null;
        
    /**
     * Static, so one listener serves every instance; each set replaces the previous one and null
     * removes it. The setter and the native callback both hold the class lock.
     */
    private static resizeStateListener mResizeStateListener;
    
    public NativeAccess() {
        // Both libraries load before any native method can be reached; if loading throws, no
        // instance is created.
        System.loadLibrary("mediaConverter");
        System.loadLibrary("mediaConverter_jni");
    }

    public static NativeAccess getInstance() {
        if (nativeAccess == null) {
            nativeAccess = new NativeAccess();
        }
        return nativeAccess;        
    }

    public native int getOutputFileSize(ShareviaObj o);
    public native int startProcessing(ShareviaObj o);
    public native int stopProcessing();
    public native int getInputParamerterAnalysis(String fileName, int TransMode, int OutputFileSize, int InputParamterSelection);
    public native int getInputParamerterAnalysis(String fileName, int TransMode, int OutputFileSize, int InputParamterSelection, int Resolution);
    
    // Invoked from the native layer when resizing begins
    private static synchronized void onResizeStarted() {
        // With no listener registered, the native notification is dropped.
        if (mResizeStateListener != null)
            mResizeStateListener.onResizeStarted();
    }
    
    public static synchronized void setResizeStateListener(resizeStateListener listener) {
        mResizeStateListener = listener;
    }
}
