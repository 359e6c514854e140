/*
 * Holds one edit operation as a serializable value: its main type and sub-type codes, transition
 * duration, two volume levels, a caption flag and optional ClipartParams. The copy constructor
 * builds an independent instance, and toString prints the main fields for logging.
 */
package com.samsung.app.video.editor.external;

import java.io.Serializable;

public class Edit implements Serializable {

	/**
	 * Serialization matches stored instances to this class by this id, so keeping it fixed lets
	 * data written earlier still be read.
	 */
	private static final long serialVersionUID = 425333203122752509L;
	
	private int type;

	private int subType;
	
	private int trans_duration;
	
	/**
	 * Public and defaulting to 50, like addcaption below, so callers can bypass the setter.
	 */
	public int volumeLevel = 50;
	
	private int specVolume = 50;
	
	public int addcaption = 0;
	
	private ClipartParams editParams;
	
	public Edit()	{
	
	}
	
	/**
	 * copy constructor to deep copy the data.
	 */
	public Edit(Edit copy)	{
		subType = copy.subType;
		trans_duration = copy.trans_duration;
		type = copy.type;
		
		volumeLevel = copy.volumeLevel;
		specVolume = copy.specVolume;
		addcaption = copy.addcaption;
		
		// A null editParams stays null in the copy. Otherwise the copy gets its own ClipartParams
		// made by that class's copy constructor.
		if (null != copy.editParams) {
			editParams = new ClipartParams(copy.editParams);
		}
	}

	public int getAddcaption() {
		return addcaption;
	}

	public ClipartParams getEditParams() {
		return editParams;
	}

	public int getSpecificVolumeLevel() {
		return specVolume;
	}  

	public int getSubType() {
		return subType;
	}

	public int getTrans_duration() {
		return trans_duration;
	}

	public int getType() {
		return type;
	}

	public int getVolumeLevel() {
		return volumeLevel;
	}

	public void setAddcaption(int addcaption) {
		this.addcaption = addcaption;
	}

	/**
	 * Stores the caller's reference without copying it, so later changes the caller makes to that
	 * object show through this Edit.
	 */
	public void setEditParams(ClipartParams editParams) {
		this.editParams = editParams;
	}

	public void setSpecificVolumeLevel(int vol) {
		specVolume = vol;
	} 

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public void setTrans_duration(int trans_duration) {
		this.trans_duration = trans_duration;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setVolumeLevel(int volumeLevel) {
		this.volumeLevel = volumeLevel;
	}

	@Override
	public String toString() {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("\n\tEdit: ----->\n");
		strBuf.append("\ttype: " + type + "\n");
		strBuf.append("\tsubType: " + subType + "\n");
		strBuf.append("\teditParams: " + editParams + "\n");
		strBuf.append("\ttrans_duration: " + trans_duration + "\n");
		strBuf.append("\tvolumeLevel: " + volumeLevel + "\n");
		strBuf.append("\t\t<---------\n");
		return strBuf.toString();
	}
}
