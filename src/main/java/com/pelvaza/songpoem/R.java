package com.pelvaza.songpoem;

public final class R {
    public static final class attr {
        public static final int awesome_text=0x7f01000c;
        public static final int fromDeg=0x7f01000e;
        public static final int leftBackground=0x7f010000;
        public static final int matProg_barColor=0x7f010013;
        public static final int matProg_barSpinCycleTime=0x7f010017;
        public static final int matProg_barWidth=0x7f01001a;
        public static final int matProg_circleRadius=0x7f010018;
        public static final int matProg_fillRadius=0x7f010019;
        public static final int matProg_linearProgress=0x7f01001b;
        public static final int matProg_progressIndeterminate=0x7f010012;
        public static final int matProg_rimColor=0x7f010014;
        public static final int matProg_rimWidth=0x7f010015;
        public static final int matProg_spinSpeed=0x7f010016;
        public static final int metaButtonBarButtonStyle=0x7f010006;
        public static final int metaButtonBarStyle=0x7f010005;
        public static final int pivotX=0x7f010010;
        public static final int pivotY=0x7f010011;
        public static final int rightBackground=0x7f010001;
        public static final int rollType=0x7f01000d;
        public static final int sc_border_width=0x7f010008;
        public static final int sc_checked_text_color=0x7f01000a;
        public static final int sc_corner_radius=0x7f010007;
        public static final int sc_tint_color=0x7f010009;
        public static final int sc_unchecked_tint_color=0x7f01000b;
        public static final int titleText=0x7f010002;
        public static final int titleTextColor=0x7f010004;
        public static final int titleTextSize=0x7f010003;
        public static final int toDeg=0x7f01000f;
    }
    public static final class id {
        public static final int app_logo=0x7f090003;
        public static final int cancel_button=0x7f090014;
        public static final int confirm_button=0x7f090015;
        public static final int content_text=0x7f090013;
        public static final int custom_image=0x7f090008;
        public static final int error_frame=0x7f090009;
        public static final int error_x=0x7f09000a;
        public static final int loading=0x7f090007;
        public static final int mask_left=0x7f09000d;
        public static final int mask_right=0x7f09000c;
        public static final int music_play=0x7f090016;
        public static final int music_seek=0x7f090018;
        public static final int music_stop=0x7f090017;
        public static final int progressWheel=0x7f090011;
        public static final int progress_dialog=0x7f090010;
        public static final int skip_view=0x7f090005;
        public static final int splash_container=0x7f090004;
        public static final int splash_holder=0x7f090006;
        public static final int success_frame=0x7f09000b;
        public static final int success_tick=0x7f09000e;
        public static final int title_text=0x7f090012;
        public static final int warning_frame=0x7f09000f;
        public static final int x=0x7f090000;
        public static final int y=0x7f090001;
        public static final int z=0x7f090002;
    }
    public static final class anim {
        public static final int error_frame_in=0x7f040000;
        public static final int error_x_in=0x7f040001;
        public static final int modal_in=0x7f040002;
        public static final int modal_out=0x7f040003;
        public static final int pop_enter_anim=0x7f040004;
        public static final int pop_exit_anim=0x7f040005;
        public static final int success_bow_roate=0x7f040006;
        public static final int success_mask_layout=0x7f040007;
    }
    public static final class drawable {
        public static final int background_circle=0x7f020000;
        public static final int blue_button_background=0x7f020001;
        public static final int dialog_background=0x7f020002;
        public static final int error_center_x=0x7f020003;
        public static final int error_circle=0x7f020004;
        public static final int gray_button_background=0x7f020005;
        public static final int icon=0x7f020006;
        public static final int mpause=0x7f020007;
        public static final int mplay=0x7f020008;
        public static final int mstop=0x7f020009;
        public static final int poem=0x7f02000a;
        public static final int progress_holo_light=0x7f02000b;
        public static final int red_button_background=0x7f02000c;
        public static final int set=0x7f02000d;
        public static final int slider=0x7f02000e;
        public static final int splash_holder=0x7f02000f;
        public static final int splash_logo=0x7f020010;
        public static final int success_bow=0x7f020011;
        public static final int success_circle=0x7f020012;
        public static final int volumn_bg=0x7f020013;
        public static final int volumn_front=0x7f020014;
        public static final int volumn_primary=0x7f020015;
        public static final int warning_circle=0x7f020016;
        public static final int warning_sigh=0x7f020017;
    }
    public static final class styleable {
        public static final int[] AwesomeRadioButton={ 0x7f01000c };
        public static final int AwesomeRadioButton_awesome_text=0;
        public static final int[] ButtonBarContainerTheme={ 0x7f010005, 0x7f010006 };
        public static final int ButtonBarContainerTheme_metaButtonBarButtonStyle=1;
        public static final int ButtonBarContainerTheme_metaButtonBarStyle=0;
        public static final int[] ProgressWheel={ 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b };
        public static final int ProgressWheel_matProg_barColor=1;
        public static final int ProgressWheel_matProg_barSpinCycleTime=5;
        public static final int ProgressWheel_matProg_barWidth=8;
        public static final int ProgressWheel_matProg_circleRadius=6;
        public static final int ProgressWheel_matProg_fillRadius=7;
        public static final int ProgressWheel_matProg_linearProgress=9;
        public static final int ProgressWheel_matProg_progressIndeterminate=0;
        public static final int ProgressWheel_matProg_rimColor=2;
        public static final int ProgressWheel_matProg_rimWidth=3;
        public static final int ProgressWheel_matProg_spinSpeed=4;
        public static final int[] Rotate3dAnimation={ 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011 };
        public static final int Rotate3dAnimation_fromDeg=1;
        public static final int Rotate3dAnimation_pivotX=3;
        public static final int Rotate3dAnimation_pivotY=4;
        public static final int Rotate3dAnimation_rollType=0;
        public static final int Rotate3dAnimation_toDeg=2;
        public static final int[] SegmentedGroup={ 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b };
        public static final int SegmentedGroup_sc_border_width=1;
        public static final int SegmentedGroup_sc_checked_text_color=3;
        public static final int SegmentedGroup_sc_corner_radius=0;
        public static final int SegmentedGroup_sc_tint_color=2;
        public static final int SegmentedGroup_sc_unchecked_tint_color=4;
        public static final int[] TopBar={ 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004 };
        public static final int TopBar_leftBackground=0;
        public static final int TopBar_rightBackground=1;
        public static final int TopBar_titleText=2;
        public static final int TopBar_titleTextColor=4;
        public static final int TopBar_titleTextSize=3;
    }
    public static final class color {
        public static final int black_overlay=0x7f050000;
        public static final int blue_btn_bg_color=0x7f05000a;
        public static final int blue_btn_bg_pressed_color=0x7f05000b;
        public static final int button_text_color=0x7f050007;
        public static final int error_stroke_color=0x7f05000e;
        public static final int float_transparent=0x7f050005;
        public static final int gray_btn_bg_color=0x7f050008;
        public static final int gray_btn_bg_pressed_color=0x7f050009;
        public static final int material_blue_grey_80=0x7f050013;
        public static final int material_blue_grey_90=0x7f050014;
        public static final int material_blue_grey_95=0x7f050015;
        public static final int material_deep_teal_20=0x7f050016;
        public static final int material_deep_teal_50=0x7f050017;
        public static final int radio_button_selected_color=0x7f050001;
        public static final int radio_button_unselected_color=0x7f050002;
        public static final int red_btn_bg_color=0x7f05000c;
        public static final int red_btn_bg_pressed_color=0x7f05000d;
        public static final int success_stroke_color=0x7f05000f;
        public static final int sweet_dialog_bg_color=0x7f050006;
        public static final int switch_select=0x7f050003;
        public static final int text_color=0x7f050012;
        public static final int trans_success_stroke_color=0x7f050010;
        public static final int warning_stroke_color=0x7f050011;
        public static final int yellow_topbar=0x7f050004;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
        public static final int alert_width=0x7f060004;
        public static final int common_circle_width=0x7f060005;
        public static final int progress_circle_radius=0x7f060006;
        public static final int radio_button_conner_radius=0x7f060002;
        public static final int radio_button_stroke_border=0x7f060003;
    }
    public static final class layout {
        public static final int activity_splash=0x7f030000;
        public static final int alert_dialog=0x7f030001;
        public static final int layout_playbar=0x7f030002;
    }
    public static final class string {
        public static final int LOADING=0x7f070003;
        public static final int app_name=0x7f070000;
        public static final int dialog_cancel=0x7f070002;
        public static final int dialog_default_title=0x7f070004;
        public static final int dialog_ok=0x7f070001;
    }
    public static final class style {
        public static final int alert_dialog=0x7f080000;
        public static final int dialog_blue_button=0x7f080001;
    }
}
