package com.samsung.app.video;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f040001;
        public static final int blue=0x7f040004;
        public static final int notification_layout_textview_text_color=0x7f040005;
        public static final int progress_popup_textcolor=0x7f040000;
        public static final int selection=0x7f040006;
        public static final int transparent=0x7f040002;
        public static final int white=0x7f040003;
    }
    public static final class dimen {
        public static final int PreviewGroup_height=0x7f05002b;
        public static final int PreviewGroup_width=0x7f05002c;
        public static final int drag_handler_height=0x7f05001a;
        public static final int drag_handler_width=0x7f050019;
        public static final int drag_margin_top=0x7f05002d;
        public static final int drag_offset=0x7f05002f;
        public static final int min_selectBar_width=0x7f050030;
        public static final int notification_layout_filename_height=0x7f050007;
        public static final int notification_layout_filename_width=0x7f050006;
        public static final int notification_layout_imageview_layout_marginleft=0x7f050002;
        public static final int notification_layout_imageview_layout_width_height=0x7f050001;
        public static final int notification_layout_layout_marginleft=0x7f050003;
        public static final int notification_layout_layout_padding=0x7f050000;
        public static final int notification_layout_textview_exportfilname_textsize=0x7f050004;
        public static final int notification_layout_textview_statustext_textsize=0x7f050005;
        public static final int plain_width_offset=0x7f05000a;
        public static final int preview_timeline_margin_top=0x7f050025;
        public static final int progress_popup_layout_height=0x7f050008;
        public static final int progress_popup_layout_width=0x7f050009;
        public static final int progress_popup_textsize=0x7f05002a;
        public static final int project_name_change_marginleft_right=0x7f05001b;
        public static final int project_name_change_margintop=0x7f05001c;
        public static final int project_preview_margin_left_right=0x7f050028;
        public static final int project_preview_margin_top=0x7f050029;
        public static final int seek_thumb_height=0x7f050017;
        public static final int seek_thumb_offset_top=0x7f050014;
        public static final int seek_thumb_width=0x7f05000e;
        public static final int seekbar_top=0x7f050016;
        public static final int threshold_trim_diff=0x7f050011;
        public static final int thumbnail_offset=0x7f05000c;
        public static final int time_text_margin_bottom=0x7f050022;
        public static final int time_text_margin_right=0x7f050023;
        public static final int time_text_margin_top=0x7f050027;
        public static final int time_text_size=0x7f050024;
        public static final int timeline_thumb_height=0x7f050010;
        public static final int timeline_thumb_width=0x7f05000f;
        public static final int trim_bar_height=0x7f05001e;
        public static final int trim_bar_margin_bottom=0x7f05001f;
        public static final int trim_bar_margin_left=0x7f050020;
        public static final int trim_bar_margin_right=0x7f050021;
        public static final int trim_bg_height=0x7f050013;
        public static final int trim_offset=0x7f05000b;
        public static final int trim_thumb_height=0x7f050012;
        public static final int trim_thumb_offset_top=0x7f050015;
        public static final int trim_thumb_width=0x7f05000d;
        public static final int video_preview_play_margin_top=0x7f05001d;
        public static final int video_preview_play_width_height=0x7f050018;
        public static final int videoclipviewgroup_thumb_image_height=0x7f050031;
        public static final int videoclipviewgroup_thumb_image_size=0x7f050033;
        public static final int videoclipviewgroup_thumb_internal_padding=0x7f050032;
        public static final int yellow_box_height=0x7f05002e;
        public static final int yellow_box_margin_top=0x7f050026;
    }
    public static final class drawable {
        public static final int actionbar_player_icon=0x7f020000;
        public static final int btn_cancel_disable=0x7f020001;
        public static final int btn_cancel_normal=0x7f020002;
        public static final int btn_cancel_press=0x7f020003;
        public static final int btn_done_disable=0x7f020004;
        public static final int btn_done_normal=0x7f020005;
        public static final int btn_done_press=0x7f020006;
        public static final int btn_preview_play=0x7f020007;
        public static final int btn_preview_stop=0x7f020008;
        public static final int cancel_selector=0x7f020009;
        public static final int check_selector=0x7f02000a;
        public static final int ic_menu_menu=0x7f02000b;
        public static final int loading_100=0x7f02000c;
        public static final int style_txt_color=0x7f02000d;
        public static final int video_player_trim_1=0x7f02000e;
        public static final int video_player_trim_1_press=0x7f02000f;
        public static final int video_player_trim_2=0x7f020010;
        public static final int video_player_trim_2_press=0x7f020011;
        public static final int video_player_trim_box_bg=0x7f020012;
        public static final int video_player_trim_handle=0x7f020013;
        public static final int video_player_trim_left_focus=0x7f020014;
        public static final int video_player_trim_left_normal=0x7f020015;
        public static final int video_player_trim_left_select=0x7f020016;
        public static final int video_player_trim_right_focus=0x7f020017;
        public static final int video_player_trim_right_normal=0x7f020018;
        public static final int video_player_trim_right_select=0x7f020019;
        public static final int video_player_trim_share_via=0x7f02001a;
        public static final int video_player_trim_share_via_handler=0x7f02001b;
        public static final int videomaker_header_icon_video_press=0x7f02001c;
        public static final int transparent_bg=0x7f02001d;
    }
    public static final class id {
        public static final int VideoPreview=0x7f0a000d;
        public static final int btnPreview=0x7f0a0001;
        public static final int drag_holder=0x7f0a0004;
        public static final int exp_textView1=0x7f0a0007;
        public static final int export_filename=0x7f0a000a;
        public static final int filename=0x7f0a000e;
        public static final int leftTime=0x7f0a0005;
        public static final int previewframe=0x7f0a0000;
        public static final int progress=0x7f0a000f;
        public static final int progressBar=0x7f0a0010;
        public static final int rightTime=0x7f0a0006;
        public static final int save_edit=0x7f0a0008;
        public static final int status_icon=0x7f0a0009;
        public static final int status_progress=0x7f0a000c;
        public static final int status_text=0x7f0a000b;
        public static final int trimBarView=0x7f0a0002;
        public static final int videoView=0x7f0a0011;
        public static final int vpa_menu_cancel=0x7f0a0012;
        public static final int vpa_menu_done=0x7f0a0013;
        public static final int yellow_box=0x7f0a0003;
    }
    public static final class integer {
        public static final int project_name_change_username_edit_maxlength=0x7f070000;
    }
    public static final class layout {
        public static final int activity_trim=0x7f030000;
        public static final int file_name_change=0x7f030001;
        public static final int notification_layout=0x7f030002;
        public static final int preview=0x7f030003;
        public static final int progress_popup=0x7f030004;
        public static final int videofile_preview=0x7f030005;
    }
    public static final class menu {
        public static final int activity_trim_menu=0x7f090000;
    }
    public static final class string {
        public static final int accessibility_menu_cancel=0x7f060011;
        public static final int accessibility_menu_done=0x7f060012;
        public static final int app_name=0x7f060002;
        public static final int cancel=0x7f06000b;
        public static final int file_saved=0x7f060010;
        public static final int invalid=0x7f060013;
        public static final int invalid_character=0x7f060006;
        public static final int menu_cancel=0x7f060004;
        public static final int menu_done=0x7f060005;
        public static final int ok=0x7f06000a;
        public static final int resizing=0x7f060001;
        public static final int resizing_wait_msg=0x7f06000f;
        public static final int storage_low=0x7f06000e;
        public static final int title_activity_trim=0x7f060003;
        public static final int toast_cancel_trim=0x7f060008;
        public static final int toast_fail_trim=0x7f060009;
        public static final int toast_max_characters=0x7f060007;
        public static final int trim=0x7f06000c;
        public static final int trim_file_exists=0x7f06000d;
        public static final int trimming=0x7f060000;
    }
    public static final class style {
        public static final int CustomActionBarOverflow=0x7f080001;
        public static final int TrimBackgroundActionBarStyle=0x7f080002;
        public static final int VMTheme_default=0x7f080000;
    }
}
