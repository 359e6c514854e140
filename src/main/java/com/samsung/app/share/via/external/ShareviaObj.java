/*
 * Holds one transcode job's settings and results as plain fields: a caller fills it through the
 * setters, then passes it to NativeAccess's native methods getOutputFileSize and startProcessing.
 * The input settings are unchecked ints and strings. The two results, outputSize and
 * outputDuration, are the only private fields and the only longs.
 */
package com.samsung.app.share.via.external;

import android.content.res.AssetManager;

public  class ShareviaObj 
{
	
	String inputFileName;
	String iconFileName;
	String outputFileName;
	int OutFileResolution;
	int videoCodecType;
	int audioCodecType;
	int maxOutFileSize;
	int maxOutFileDuration;
	int startTime;
	int endTime;
	int transcodeMode;
	/**
	 * version has no setter, so every instance reports 1 from getResizeVersion; the constructor
	 * assigns the same value again.
	 */
	int version = 1; //default version =1
	int outputWidth;
	int outputHeight;
	int audioOffset;
	int audioLength;
	private long outputSize;
	private long outputDuration;
	/**
	 * Written by setResizeAssetmngr; this class has no getter for it.
	 */
	AssetManager assetmngr;				
	/**
	 * Codes meant for OutFileResolution; an unset int field reads 0, which matches SV_ORIGINAL.
	 */
	static public class videoResType {
		public static final int SV_ORIGINAL	= 0;
		public static final int SV_QCIF		= 1;
		public static final int SV_QVGA		= 2;
		public static final int SV_VGA		= 3;
		public static final int SV_D1		= 4;
		public static final int SV_HD		= 5;
		public static final int SV_FHD		= 6;
	}
	
	/**
	 * Codes meant for transcodeMode; an unset field reads 0, which matches SV_SIZECONTROL, and
	 * SV_MAXMODE at 3 comes right after the other three modes.
	 */
	static public class TranscodeMode {
		public static final int SV_SIZECONTROL	= 0;
		public static final int SV_SOUNDSHOT	= 1;
		public static final int SV_GOLFSHOT		= 2;
		public static final int SV_MAXMODE		= 3;
	}
	
	/**
	 * Video and audio codecs share one numbering: the video codes run from 0 to 3 and the audio
	 * codes are 4 and 5.
	 */
	static public class codecType {
		public static final int VT_VIDEO_CODEC_NONE	= 0;
		public static final int VT_VIDEO_CODEC_MP4	= 1;
		public static final int VT_VIDEO_CODEC_H263	= 2;
		public static final int VT_VIDEO_CODEC_H264	= 3;
		public static final int VT_AUDIO_CODEC_MP4	= 4;
		public static final int VT_AUDIO_CODEC_AMR	= 5;
	}
	public ShareviaObj()
	{
		version = 1; 
	}
	
	public int getResizeVersion() {
		return version;
	}
	
	public int getResizeWidth() {
		return outputWidth;
	}
	public void setResizeWidth(int mWidth) {
		this.outputWidth = mWidth;
	}
	public int getResizeHeight() {
		return outputHeight;
	}
	public void setResizeHeight(int mHeight) {
		this.outputHeight = mHeight;
	}
	public void setResizeAssetmngr(AssetManager assetmngr) {
		this.assetmngr = assetmngr;
	}
	public int getResizeAudioOffset() {
		return audioOffset;
	}
	public void setResizeAudioOffset(int audioOffset) {
		this.audioOffset = audioOffset;
	}
	public int getResizeAudioLength() {
		return audioLength;
	}
	public void setResizeAudioLength(int audioLength) {
		this.audioLength = audioLength;
	}

	public int getResizeTranscodeMode() {
		return transcodeMode;
	}
	public void setResizeTranscodeMode(int transcodeMode) {
		this.transcodeMode = transcodeMode;
	}
	
	/**
	 * Stores into iconFileName, not outputFileName, whatever the parameter name says; this class
	 * has no getter for it.
	 */
	public void setResizeIconFileName(String outfilename) {
		this.iconFileName = outfilename;
	}
	
	public int getResizeStartTime() {
		return startTime;
	}
	
	public void setResizeStartTime(int starttime) {
		this.startTime = starttime;
	}
	
	public int getResizeEndTime() {
		return endTime;
	}
	
	public void setResizeEndTime(int endtime) {
		this.endTime = endtime;
	}
	
	/**
	 * Sets the maxOutFileDuration limit, which has no getter here; it is separate from
	 * outputDuration, which setResizeDuration writes.
	 */
	public void setResizemaxDuration(int maxduration) {
		this.maxOutFileDuration = maxduration;
	}
	
	public int getResizemaxSize() {
		return maxOutFileSize;
	}
	
	public void setResizemaxSize(int maxsize) {
		this.maxOutFileSize = maxsize;
	}
	
	public int getResizeVideoCodec() {
		return videoCodecType;
	}
	
	public void setResizeVideoCodec(int vtVideoCodec) {
		this.videoCodecType = vtVideoCodec;
	}
	
	public int getResizeAudioCodec() {
		return audioCodecType;
	}
	
	public void setResizeAudioCodec(int audiocodec) {
		this.audioCodecType = audiocodec;
	}
	
	public String getResizeInputFilename()	{
		return inputFileName;
	} 
	
	public void setResizeInputFilename(String inputfilename)	{
		this.inputFileName = inputfilename;
	}	
	
	public String getResizeOutputFilename()	 {
		return outputFileName;
	}	
	
	public void setResizeOutputFilename(String outfilename) {
		this.outputFileName = outfilename;
	}
	
	
	public int getResizeOutputFileResolution() {
		return OutFileResolution;
	}
	
	public void setResizeOutputFileResolution(int OutfileResolution) {
		this.OutFileResolution = OutfileResolution;
	}
	
	public long getResizeDuration() {
		return outputDuration;
	}
	
	/**
	 * Whatever the parameter name says, this writes outputDuration, the result that
	 * getResizeDuration reads back, not the maxOutFileDuration limit.
	 */
	public void setResizeDuration(long maxoutput) {
		outputDuration = maxoutput;
	}
	
	public long getOutputFileSize() {
		return outputSize;
}


	/**
	 * Stores the result size as a long; NativeAccess.getOutputFileSize is a separate native call
	 * that returns an int.
	 */
	public void setOutputFileSize(long output) {
		this.outputSize = output;
	}
	

	
}
