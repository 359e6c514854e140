/*
 * Mutable holder for a video's size, resolution label and codec types. The constructor zeroes the
 * numbers and leaves resolution null.
 */
package com.samsung.app.video.common;

public class ResolutionData {

	public int height;
	public int width;
	public String resolution;
	public int resolutionType;
	public int videoCodecType;
	public int audioCodecType;
	public ResolutionData(){
		height=0;
		width=0;
		resolution= null;
		resolutionType=0;
		videoCodecType=0;
		audioCodecType=0;
	}

}
