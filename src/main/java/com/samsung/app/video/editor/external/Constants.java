/*
 * Defines the integer codes and string keys that the video editor's classes share, and a few
 * lookups over them. The codes cover editor screens, preview modes, media and image types, themes,
 * edit operations and their sub-types, transcoder results, and audio tracks. getTransPosition and
 * getTransType convert between eight transition sub-type codes and list positions 1–8.
 * getTransitionSubType picks a transition for a theme sub-type code, and getVideoBitRate maps an
 * ImageSize code to a bit rate. Several static fields are not final, including the thumbnail
 * sizes, clipLengths, AUDIO_TRACKS and KENBURN_EFFECTS_COUNT, so a change made by one caller is
 * seen by every other caller.
 */
package com.samsung.app.video.editor.external;

public class Constants {
	
    public enum ActionBarState {
        AddMedia,
        MainScreen,
        TextEdit,
        EditScreen,
        SoundEditScreen,
        AfterAutoEdit
    }

    public static final int MODE_NORMAL = 0;
    public static final int MODE_TRIM = 1;
	
    public static class PreviewType {
        public static final int PREVIEW_DETAILED_FRAME = 0;
        public static final int PREVIEW_ONLY_IFRAME = 1;
        public static final int PREVIEW_TYPE_NONE = 2;
    }
	
    /**
     * ELM_TYPE_NONE is 0, which is also the default of an int field that was never assigned, so an
     * unset element type reads as none.
     */
    public static class ElementType {
        public static final int ELM_TYPE_NONE = 0;
        public static final int ELM_TYPE_MOVIE = 1;
        public static final int ELM_TYPE_IMG = 2;
    }
	
    public static class ImageFormat {
        public static final int IC_FORMAT_NONE = 0;
        public static final int IC_FORMAT_RGB565 = 1;
        public static final int IC_FORMAT_RGB888 = 2;
        public static final int IC_FORMAT_YCbCr420_lp = 3;
        public static final int IC_FORMAT_YCbCr = 4;
        public static final int IC_FORMAT_YCbCr420_FRAME_PK = 5;
        /**
         * IC_FORMAT_MAX is one above the last real format (5), so valid formats run from 1 to
         * IC_FORMAT_MAX - 1 and 0 means none.
         */
        public static final int IC_FORMAT_MAX = 6;
    }
	
    /**
     * These are the only values getVideoBitRate recognises; any other value gives a bit rate of 0.
     */
    public static class ImageSize {
        public static final int VE_VGA = 0;
        public static final int VE_D1 = 1;
        public static final int VE_HD = 2;
    }
	
    public static class Priority {
        public static final int ET_PRIORITY_NONE = 0;
        public static final int ET_PRIORITY_1 = 1;
        public static final int ET_PRIORITY_2 = 2;
    }
	
    public static class SplitReplace {
        public static final int VT_SPLIT_REPLACE = 1;
        public static final int VT_REPLACE_SPLIT = 2;
    }
	
    /**
     * Ids 1–6 follow the same order as the entries of mThemeNamePath, so
     * mThemeNamePath[Theme.TRAVEL] is "/travel_theme.jpg".
     */
    public static class Theme {
        public static final int HOME_VIDEO = 1;
        public static final int PARTY = 2;
        public static final int TRAVEL = 3;
        public static final int CONFERENCE = 4;
        public static final int MOVIE = 5;
        public static final int STAGE = 6;
        /**
         * ROMANCE and ACTION reuse 1 and 2, the same values as HOME_VIDEO and PARTY, so the int
         * value alone cannot tell these pairs apart, and a switch cannot list both members of a
         * pair as cases.
         */
        public static final int ROMANCE = 1;
        public static final int ACTION = 2;
        /**
         * Text names for the themes, kept separate from the ints, with an extra name for having no
         * theme.
         */
        public static final String HOME_VIDEO_STR = "HomeVideo";
        public static final String PARTY_STR = "Party";
        public static final String TRAVEL_STR = "Travel";
        public static final String CONFERENCE_STR = "Conference";
        public static final String MOVIE_STR = "Movie";
        public static final String STAGE_STR = "Stage";
        public static final String NOTHEME_STR = "NoTheme";
    }
	
    public static class OperationMaintype {
        public static final int VT_NONE = 0;
        public static final int VT_VOLUME_ADJUST = 1;
        public static final int VT_INSERT_TEXT = 2;
        public static final int VT_INSERT_MOVIE_WIZARD = 3;
        public static final int VT_ADD_EFFECTS = 4;
        public static final int VT_CHANGE_FILE_PROP = 5;
        public static final int VT_VIDEO_TRANSITION = 6;
        public static final int VT_AUDIO_TRANSITION = 7;
        public static final int VT_TEMPLETE = 8;
        public static final int VT_VIDEO_FADE = 9;
        public static final int VT_AUDIO_EFFECTS = 10;
    }
	
    public static class AutoEdit {
        public static final int MIN_TIME_NOT_MET = 1;
        public static final int RECORDING_EXCEED_80_PERCENT = 2;
        public static final int MIN_CONDITION_MET = 3;
    }
	
    /**
     * Success is 0x01, not 0, so a caller must compare against TRANCODER_SUCCESS rather than
     * treating 0 as success.
     */
    public static class VTError {
        public static final int TRANCODER_SUCCESS = 0x01;
        public static final int TRANCODER_INVALID_ARGUMENT = 0x02;
        public static final int TRANCODER_NULL_POINTER_ERR = 0x03;
        public static final int TRANCODER_ERROR_INVALID_FILE = 0x04;
        public static final int TRANCODER_ERROR_INVALID_FORMAT = 0x05;
        public static final int TRANCODER_ERROR_INVALID_USER_TIME = 0x06;
        public static final int TRANCODER_FILE_WRITE_ERROR = 0x07;
        public static final int TRANCODER_ERROR_TRACKS = 0x08;
        public static final int TRANCODER_ERROR_AUDIO_ONLY = 0x09;
        public static final int TRANCODER_FILE_OPEN_ERR = 0x0a;
        public static final int TRANCODER_FILE_READ_ERROR = 0x0b;
        public static final int TRANCODER_NO_AUDIO_TRACK = 0x0c;
        public static final int TRANCODER_NO_VIDEO_TRACK = 0x0d;
        public static final int TRANCODER_ERROR_INVALID_RESOLUTION = 0x0e;
        public static final int TRANCODER_ERROR_MULTI_TRAK_VIDEO = 0x0f;
        public static final int TRANCODER_ERROR_MULTI_TRAK_AUDIO = 0x10;
        public static final int TRANCODER_ERROR_LOW_MEMORY = 0x11;
        public static final int TRANCODER_DECODE_ERROR = 0x12;
        public static final int TRANCODER_ENCODE_ERROR = 0x13;
        public static final int TRANSCODER_READ_FAIL = 0x14;
        public static final int TRANSCODER_WRITE_FAIL = 0x15;
        public static final int TRANSCODER_INIT_READER_FAIL = 0x16;
        public static final int TRANSCODER_INIT_WRITER_FAIL = 0x17;
        public static final int TRANSCODER_INIT_CODEC_FAIL = 0x18;
        public static final int TRANSCODER_DINIT_CODEC_FAIL = 0x19;
        public static final int TRANSCODER_READFILE_DONE = 0x1a;
        public static final int TRANSCODER_SEEK_FAIL = 0x1b;
        public static final int TRANCODER_OPERATION_CANCELLED = 0x1c;
        public static final int TRANCODER_VTRANSITION_FAILED = 0x1d;
        /**
         * Declaration order has no effect here; 0x1f appears before 0x1e, and every code in this
         * class is still a distinct value from 0x01 to 0x2b.
         */
        public static final int TRANSCODER_VT_LIB_ERROR = 0x1f;
        public static final int TRANSCODER_AUD_NOMORE_FRAMES = 0x1e;
        public static final int TRANSCODER_DINIT_WRITER_FAIL = 0x20;
        public static final int TRANSCODER_DINIT_READER_FAIL = 0x21;
        public static final int TRANSCODER_MERGE_FAILED = 0x22;
        public static final int TRANSCODER_CREATEDIR_FAILED = 0x23;
        public static final int TRANSCODER_REMOVEDIR_FAILED = 0x24;
        public static final int TRANSCODER_INSERT_TEXT_FAILED = 0x25;
        public static final int TRANSCODER_ADD_EFFECT_FAILED = 0x26;
        public static final int TRANSCODER_AUD_POSTPROCRESS_FAIL = 0x27;
        public static final int TRANSCODER_AUD_APPLYEFFECT_FAIL = 0x28;
        public static final int TRANSCODER_VID_SETFILEPROPERTY_FAIL = 0x29;
        public static final int TRANSCODER_AUD_REPEATFILE_FAIL = 0x2a;
        public static final int TRANSCODER_FORMAT_CONVERSION_FAILED = 0x2b;
	}
	
    public static class AudioVideoStrip {
        public static final int STRIP_NONE = 0;
        public static final int AUDIO_STRIP = 1;
        public static final int VIDEO_STRIP = 2;
    }
	
    /**
     * The values are distinct powers of two, so several icons can be held in one int with | and
     * each can be tested with &.
     */
    public static class ThumbnailIcons {
        public static final int TEXT_ICON = 1;
        public static final int EFFECT_ICON = 2;
        public static final int AUTOEDIT_ICON = 4;		
    }
	
    /**
     * Two flag values for whether the engine supports a feature; 0 means it does not.
     */
    public static final int NOT_SUPPORTED_BY_ENGINE = 0;
    public static final int SUPPORTED_BY_ENGINE = 1;
	
    // Key constants
    public static final String START_POS = "start_pos";
    public static final String END_POS = "end_pos";
    public static final String DURATION = "duration";
    public static final String FILE_PATH = "file_path";
    public static final String VOLUME = "volume";
    public static final String KENBURN_ALERT_REQD = "KENBURN_ALERT_REQD";
	
    public static final int AUTO_MAKING_LIMIT = 180;
	
    public static final int EDIT_MODE_THUMB_COUNT = 6;

    /**
     * These fields are static but not final, so any code can reassign a track id for the whole
     * process.
     */
    public static class AUDIO_TRACKS {
        public static int BGM = 250;
        public static int SOUNDEFFECT = 251;
        public static int RECORD = 252;		
    }
	
    /**
     * One numbering covers video transitions, audio fades, picture effects, theme transitions,
     * video fades and DJ audio effects. The numbers are not contiguous: 47–50 are unused and the
     * DJ codes jump from 59 to 66.
     */
    public static class OperationSubType {
        public static final int EDIT_SUB_TYPE_NONE = 0;
        public static final int EDIT_SUB_TYPE_VID_TR_FADE = 1;
        public static final int EDIT_SUB_TYPE_VID_TR_DISSOLVE = 2;
        public static final int EDIT_SUB_TYPE_VID_TR_BARS = 3;
        public static final int EDIT_SUB_TYPE_VID_TR_CHECKER_BOARD = 4;
        public static final int EDIT_SUB_TYPE_VID_TR_WHEEL = 5;
        public static final int EDIT_SUB_TYPE_VID_TR_REVEAL_DOWN = 6;
        public static final int EDIT_SUB_TYPE_VID_TR_REVEAL_RIGHT = 7;
        public static final int EDIT_SUB_TYPE_VID_TR_WIPE_DOWN = 8;
        public static final int EDIT_SUB_TYPE_VID_TR_WIPE_RIGHT = 9;
        public static final int EDIT_SUB_TYPE_VID_TR_RECTANGLE = 10;
        public static final int EDIT_SUB_TYPE_VID_TR_CIRCLE = 11;
        public static final int EDIT_SUB_TYPE_VID_TR_HEART = 12;
        public static final int EDIT_SUB_TYPE_VID_TR_INSERT_DOWN_LEFT = 13;
        public static final int EDIT_SUB_TYPE_VID_TR_INSERT_DOWN_RIGHT = 14;
        public static final int EDIT_SUB_TYPE_VID_TR_INSERT_UP_LEFT = 15;
        public static final int EDIT_SUB_TYPE_VID_TR_INSERT_UP_RIGHT = 16;
        public static final int EDIT_SUB_TYPE_VID_TR_SPLIT_VERTICAL = 17;
        public static final int EDIT_SUB_TYPE_VID_TR_SPLIT_HORIZONTAL = 18;
        public static final int EDIT_SUB_TYPE_AUD_TR_FADE_OUT = 19;
        public static final int EDIT_SUB_TYPE_AUD_TR_FADE_IN = 20;
        public static final int EDIT_SUB_TYPE_AUD_TR_FADE_IN_OUT_BOTH = 21;
        public static final int EDIT_SUB_TYPE_EFFECT_NO_EFFECT = 22;
        public static final int EDIT_SUB_TYPE_EFFECT_BLACK_AND_WHITE = 23;
        public static final int EDIT_SUB_TYPE_EFFECT_SEPIA = 24;
        public static final int EDIT_SUB_TYPE_EFFECT_POSTERISE = 25;
        public static final int EDIT_SUB_TYPE_EFFECT_SOLARISE = 26;
        public static final int EDIT_SUB_TYPE_EFFECT_BLUR = 27;
        public static final int EDIT_SUB_TYPE_EFFECT_SHARPEN = 28;
        public static final int EDIT_SUB_TYPE_EFFECT_NOISE = 29;
        public static final int EDIT_SUB_TYPE_EFFECT_EMBOSS = 30;
        public static final int EDIT_SUB_TYPE_EFFECT_NEGATIVE = 31;
        public static final int EDIT_SUB_TYPE_EFFECT_BACKLIGHT = 32;
        public static final int EDIT_SUB_TYPE_TR_HOMEVIDEO = 33;
        /**
         * EFFECT_KENBURN and VID_TR_MOVIE on the next line are both 34. A switch on 34 treats them
         * as the same code: getTransitionSubType returns FADE when passed either one.
         */
        public static final int EDIT_SUB_TYPE_EFFECT_KENBURN = 34;
        public static final int EDIT_SUB_TYPE_VID_TR_MOVIE = 34;
        public static final int EDIT_SUB_TYPE_VID_TR_PARTY = 35;
        public static final int EDIT_SUB_TYPE_VID_TR_TRAVEL = 36;
        public static final int EDIT_SUB_TYPE_VID_TR_STAGE = 37;
        public static final int EDIT_SUB_TYPE_VID_TR_CONFERENCE = 38;
        public static final int EDIT_SUB_TYPE_EFFECT_ZOOM = 39;		
        public static final int EDIT_SUB_TYPE_VID_TR_SWAP = 40;
        public static final int EDIT_SUB_TYPE_VID_TR_BLOCK = 41;
        public static final int EDIT_SUB_TYPE_VID_TR_ORIGAMI = 42;
        public static final int EDIT_SUB_TYPE_EFFECT_VINTAGE = 43;		
        public static final int EDIT_SUB_TYPE_EFFECT_CARTOON = 44;		
        public static final int EDIT_SUB_TYPE_VID_TR_WEAVE = 45;		
        public static final int EDIT_SUB_TYPE_VID_TR_DECLUTTER = 46;
        public static final int EDIT_SUB_TYPE_FADE_IN_BLACK = 51;
        public static final int EDIT_SUB_TYPE_FADE_IN_WHITE = 52;
        public static final int EDIT_SUB_TYPE_FADE_OUT_BLACK = 53;
        public static final int EDIT_SUB_TYPE_FADE_OUT_WHITE = 54;
        public static final int EDIT_SUB_TYPE_FADE_IN_OUT_BOTH_BLACK = 55;
        public static final int EDIT_SUB_TYPE_FADE_IN_OUT_BOTH_WHITE = 56;
        public static final int EDIT_SUB_TYPE_VID_TR_ROTATION_AROUND_Y = 57;
        public static final int EDIT_SUB_TYPE_AUD_DJ_ECHO = 59;
        public static final int EDIT_SUB_TYPE_AUD_DJ_MONSTER = 66;
        public static final int EDIT_SUB_TYPE_AUD_DJ_ALIEN = 67;
        public static final int EDIT_SUB_TYPE_VID_TR_ROTATION_270RIGHT_Y = 68;
        public static final int EDIT_SUB_TYPE_VID_TR_ROTATION_270LEFT_Y = 69;
        public static final int EDIT_SUB_TYPE_MAX = 60;
        
	}
	
	public static final boolean isOnlySingleBGM = true; //restricting one audio BGM at one time.

	/**
	 * Consecutive ordinals from 0 to 4, ordered by the bound in each name.
	 */
	public static final int LESS_THAN_15 = 0;
	public static final int LESS_THAN_60 = 1;
	public static final int LESS_THAN_180 = 2;
	public static final int LESS_THAN_900 = 3;
	public static final int GREATER_THAN_900 = 4;
	
	/**
	 * The array is public and not final, so any caller can replace its five entries, or the whole
	 * array, for every other user.
	 */
	public static float[] clipLengths = {1.0f, 1.5f, 2.0f, 3.0f, 4.0f};
	
    public static int KENBURN_EFFECTS_COUNT = 10;
	
    /**
     * Maps a transition sub-type code to its 1-based position among the eight listed transitions.
     * Any other code, including NONE, falls through to 0. For example, WIPE_RIGHT (9) gives 5, and
     * HEART (12) gives 0.
     */
    public static int getTransPosition(int type){
    	int pos =0;
    	switch(type){
    		case OperationSubType.EDIT_SUB_TYPE_VID_TR_BARS:
    			pos=1;
    			break;
			case OperationSubType.EDIT_SUB_TYPE_VID_TR_DISSOLVE:
				pos=2;
				break;
			case OperationSubType.EDIT_SUB_TYPE_VID_TR_FADE:
				pos=3;
				break;
			case OperationSubType.EDIT_SUB_TYPE_VID_TR_WHEEL:
				pos=4;
				break;
			case OperationSubType.EDIT_SUB_TYPE_VID_TR_WIPE_RIGHT:
				pos=5;
				break;
			case OperationSubType.EDIT_SUB_TYPE_VID_TR_SWAP:
				pos=6;
				break;
			case OperationSubType.EDIT_SUB_TYPE_VID_TR_BLOCK:
				pos=7;
				break;
			case OperationSubType.EDIT_SUB_TYPE_VID_TR_ORIGAMI:
				pos=8;
				break;
    	}
    	return pos;
    }
	
    /**
     * Inverse of getTransPosition for positions 0–8: position 5 gives WIPE_RIGHT (9), and position
     * 0 gives EDIT_SUB_TYPE_NONE. Any position outside 0–8 returns -1, so callers must handle -1
     * separately from NONE (0).
     */
    public static int getTransType(int position){
    	int type = -1;
    	switch(position){
			case 0:
				type = OperationSubType.EDIT_SUB_TYPE_NONE;
				break;
    		case 1:
    			type = OperationSubType.EDIT_SUB_TYPE_VID_TR_BARS;
    			break;
			case 2:
				type = OperationSubType.EDIT_SUB_TYPE_VID_TR_DISSOLVE;
				break;
			case 3:
				type = OperationSubType.EDIT_SUB_TYPE_VID_TR_FADE;
				break;
			case 4:
				type = OperationSubType.EDIT_SUB_TYPE_VID_TR_WHEEL;
				break;
			case 5:
				type = OperationSubType.EDIT_SUB_TYPE_VID_TR_WIPE_RIGHT;
				break;
			case 6:
				type = OperationSubType.EDIT_SUB_TYPE_VID_TR_SWAP;
				break;
			case 7:
				type = OperationSubType.EDIT_SUB_TYPE_VID_TR_BLOCK;
				break;
			case 8:
				type = OperationSubType.EDIT_SUB_TYPE_VID_TR_ORIGAMI;
				break;
    	}
    	return type;
    }
	
    public static int THUMBNAIL_IMAGE_SIZE = 176;
    public static int THUMBNAIL_IMAGE_INTERNAL_PADDING = 2;
    public static int THUMBNAIL_IMAGE_HEIGHT = 99;
    
    /**
     * Evaluated once when the class is initialised, giving 176 / 2 = 88. Reassigning
     * THUMBNAIL_IMAGE_SIZE later does not update this value.
     */
    public static int THUMBNAIL_HALF_IMAGE_SIZE = Constants.THUMBNAIL_IMAGE_SIZE/2;
    
    /**
     * The final modifier fixes only the array reference; a caller can still overwrite its
     * elements.
     */
    public static final String mThemeNamePath[] = {"" ,"/homevideo_theme.jpg","/party_theme.jpg","/travel_theme.jpg", "/conference_theme.jpg", "/movie_theme.jpg", "/stageperformance_theme.jpg"};
	
    /**
     * Expects the OperationSubType theme codes 33–38, not the Theme ids 1–6. Home video, movie,
     * conference, travel and party give FADE (1). STAGE (37) and any other value keep the default
     * DISSOLVE (2), so Theme.HOME_VIDEO (1) would also give DISSOLVE.
     */
    public static int getTransitionSubType(int themeid){
    	
    	int subtype = OperationSubType.EDIT_SUB_TYPE_VID_TR_DISSOLVE;
    	
    	switch(themeid){
    		case OperationSubType.EDIT_SUB_TYPE_TR_HOMEVIDEO:
	        	subtype = OperationSubType.EDIT_SUB_TYPE_VID_TR_FADE;
	        	break;
    		case OperationSubType.EDIT_SUB_TYPE_VID_TR_MOVIE:
	        	subtype = OperationSubType.EDIT_SUB_TYPE_VID_TR_FADE;
	        	break;
    		case OperationSubType.EDIT_SUB_TYPE_VID_TR_CONFERENCE:
    			subtype = OperationSubType.EDIT_SUB_TYPE_VID_TR_FADE;
    			break;
    		case OperationSubType.EDIT_SUB_TYPE_VID_TR_TRAVEL:
    			 subtype = OperationSubType.EDIT_SUB_TYPE_VID_TR_FADE;
			break;
    		case OperationSubType.EDIT_SUB_TYPE_VID_TR_PARTY:
    			 subtype = OperationSubType.EDIT_SUB_TYPE_VID_TR_FADE;
    			 break;
    	}
    	
    	return subtype;
    }
    
	/**
	 * Any value other than the three ImageSize codes leaves bitRate at 0, so a caller can use 0 to
	 * detect an unknown resolution.
	 */
	public static int getVideoBitRate(int enumVideoResolution) {
		int bitRate = 0;
		switch (enumVideoResolution) {
		case ImageSize.VE_VGA:
			bitRate = 1200;
			break;
			
		case ImageSize.VE_D1:
			bitRate = 1500;
			break;
			
		case ImageSize.VE_HD:
			bitRate = 3000;
			break;
		}

		return bitRate;
	}
}
