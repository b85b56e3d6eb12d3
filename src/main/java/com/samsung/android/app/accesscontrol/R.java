package com.samsung.android.app.accesscontrol;

public final class R {
    public static final class attr {
        public static final int accessControlGuide = 0x7f010000;
        public static final int accessControlPanelLeft = 0x7f010001;
        public static final int accessControlPanelRight = 0x7f010002;
        public static final int imageCaptureView = 0x7f010003;
        public static final int selectAllCheckBox = 0x7f010004;
    }
    public static final class array {
        public static final int accessControl_setting_item = 0x7f080000;
        public static final int setting_hardware_key_item = 0x7f080001;
    }
    public static final class bool {
        public static final int accessibility_settings_light_theme = 0x7f090000;
        public static final int follows_zero_ux = 0x7f090001;
    }
    public static final class color {
        public static final int actionbar_background_color = 0x7f0a0000;
        public static final int actionbar_button_text_color = 0x7f0a0001;
        public static final int checkbox_text_color = 0x7f0a0002;
        public static final int description_text_color = 0x7f0a0003;
        public static final int imageoutstrokecolor = 0x7f0a0004;
        public static final int panelcolor = 0x7f0a0005;
        public static final int rect_handler_color = 0x7f0a0006;
        public static final int shadow_color = 0x7f0a0007;
    }
    public static final class dimen {
        public static final int access_control_captureview_layout_height = 0x7f050034;
        public static final int access_control_captureview_layout_height_double = 0x7f050035;
        public static final int access_control_captureview_layout_height_half = 0x7f050036;
        public static final int access_control_captureview_layout_height_triple = 0x7f050037;
        public static final int access_control_captureview_layout_margintop = 0x7f050000;
        public static final int access_control_captureview_layout_margintop_double = 0x7f05001d;
        public static final int access_control_captureview_layout_margintop_half = 0x7f050023;
        public static final int access_control_captureview_layout_margintop_triple = 0x7f05000b;
        public static final int access_control_captureview_layout_width = 0x7f050038;
        public static final int access_control_captureview_layout_width_double = 0x7f050039;
        public static final int access_control_captureview_layout_width_half = 0x7f05003a;
        public static final int access_control_captureview_layout_width_triple = 0x7f05003b;
        public static final int access_control_captureview_padding = 0x7f050031;
        public static final int access_control_captureview_padding_double = 0x7f05003c;
        public static final int access_control_captureview_padding_half = 0x7f050024;
        public static final int access_control_captureview_padding_triple = 0x7f05000c;
        public static final int access_control_guide_layout_marginleft = 0x7f050001;
        public static final int access_control_guide_layout_marginleft_double = 0x7f05001e;
        public static final int access_control_guide_layout_marginleft_half = 0x7f050025;
        public static final int access_control_guide_layout_marginleft_triple = 0x7f05000d;
        public static final int access_control_guide_layout_marginright = 0x7f050002;
        public static final int access_control_guide_layout_marginright_double = 0x7f05001f;
        public static final int access_control_guide_layout_marginright_half = 0x7f050026;
        public static final int access_control_guide_layout_marginright_triple = 0x7f05000e;
        public static final int access_control_guide_layout_margintop = 0x7f050003;
        public static final int access_control_guide_layout_margintop_double = 0x7f050020;
        public static final int access_control_guide_layout_margintop_half = 0x7f050027;
        public static final int access_control_guide_layout_margintop_triple = 0x7f05000f;
        public static final int access_control_panel_layout_width = 0x7f050032;
        public static final int access_control_panel_layout_width_double = 0x7f05003d;
        public static final int access_control_panel_layout_width_half = 0x7f050028;
        public static final int access_control_panel_layout_width_triple = 0x7f050010;
        public static final int access_control_selectall_layout_marginleft = 0x7f05000a;
        public static final int access_control_selectall_layout_marginleft_double = 0x7f050021;
        public static final int access_control_selectall_layout_marginleft_half = 0x7f050029;
        public static final int access_control_selectall_layout_marginleft_triple = 0x7f050011;
        public static final int access_control_selectall_layout_margintop = 0x7f050033;
        public static final int access_control_selectall_layout_margintop_double = 0x7f05003e;
        public static final int access_control_selectall_layout_margintop_half = 0x7f05002a;
        public static final int access_control_selectall_layout_margintop_triple = 0x7f050012;
        public static final int access_control_selectall_layout_paddingleft = 0x7f050004;
        public static final int access_control_selectall_layout_paddingleft_double = 0x7f050022;
        public static final int access_control_selectall_layout_paddingleft_half = 0x7f05002b;
        public static final int access_control_selectall_layout_paddingleft_triple = 0x7f050013;
        public static final int actionbutton_text_size = 0x7f050005;
        public static final int actionbutton_text_size_double = 0x7f050019;
        public static final int actionbutton_text_size_half = 0x7f05002c;
        public static final int actionbutton_text_size_triple = 0x7f050014;
        public static final int checkbox_text_size = 0x7f050006;
        public static final int checkbox_text_size_double = 0x7f05001a;
        public static final int checkbox_text_size_half = 0x7f05002d;
        public static final int checkbox_text_size_triple = 0x7f050015;
        public static final int description_text_size = 0x7f050007;
        public static final int description_text_size_double = 0x7f05001b;
        public static final int description_text_size_half = 0x7f05002e;
        public static final int description_text_size_triple = 0x7f050016;
        public static final int land_statusbar_height = 0x7f05003f;
        public static final int land_statusbar_height_double = 0x7f050040;
        public static final int land_statusbar_height_half = 0x7f050041;
        public static final int land_statusbar_height_triple = 0x7f050042;
        public static final int line_space_size = 0x7f050008;
        public static final int line_space_size_double = 0x7f05001c;
        public static final int line_space_size_half = 0x7f05002f;
        public static final int line_space_size_triple = 0x7f050017;
        public static final int notification_closebar_height = 0x7f050043;
        public static final int notification_closebar_height_double = 0x7f050044;
        public static final int notification_closebar_height_half = 0x7f050045;
        public static final int notification_closebar_height_triple = 0x7f050046;
        public static final int notification_drag_distance = 0x7f050047;
        public static final int notification_drag_distance_double = 0x7f050048;
        public static final int notification_drag_distance_half = 0x7f050049;
        public static final int notification_drag_distance_triple = 0x7f05004a;
        public static final int notification_drag_section_height = 0x7f05004b;
        public static final int notification_drag_section_height_double = 0x7f05004c;
        public static final int notification_drag_section_height_half = 0x7f05004d;
        public static final int notification_drag_section_height_triple = 0x7f05004e;
        public static final int notification_height = 0x7f05004f;
        public static final int notification_height_double = 0x7f050050;
        public static final int notification_height_half = 0x7f050051;
        public static final int notification_height_triple = 0x7f050052;
        public static final int notification_panel_width = 0x7f050053;
        public static final int notification_panel_width_double = 0x7f050054;
        public static final int notification_panel_width_half = 0x7f050055;
        public static final int notification_panel_width_triple = 0x7f050056;
        public static final int notification_quick_item_width = 0x7f050057;
        public static final int notification_quick_item_width_double = 0x7f050058;
        public static final int notification_quick_item_width_half = 0x7f050059;
        public static final int notification_quick_item_width_triple = 0x7f05005a;
        public static final int one_dp = 0x7f05005b;
        public static final int port_statusbar_height = 0x7f05005c;
        public static final int port_statusbar_height_double = 0x7f05005d;
        public static final int port_statusbar_height_half = 0x7f05005e;
        public static final int port_statusbar_height_triple = 0x7f05005f;
        public static final int stroke_width = 0x7f050009;
        public static final int stroke_width_double = 0x7f050060;
        public static final int stroke_width_half = 0x7f050030;
        public static final int stroke_width_triple = 0x7f050018;
    }
    public static final class drawable {
        public static final int btn_delete = 0x7f020000;
        public static final int button_background_drawable = 0x7f020001;
        public static final int button_background_ripple = 0x7f020002;
        public static final int button_background_shape = 0x7f020003;
        public static final int handler = 0x7f020004;
        public static final int ic_launcher_settings = 0x7f020005;
        public static final int stat_notify_access_control = 0x7f020006;
        public static final int unselected_area_line = 0x7f020007;
    }
    public static final class fraction {
        public static final int landscape_scale = 0x7f060001;
        public static final int landscape_scale_tb = 0x7f060002;
        public static final int original_scale = 0x7f060003;
        public static final int portrait_scale = 0x7f060000;
    }
    public static final class id {
        public static final int AccessControlText = 0x7f0b0000;
        public static final int ImageCaptureView = 0x7f0b0001;
        public static final int MainLayout = 0x7f0b0002;
        public static final int SelectAll = 0x7f0b0003;
        public static final int DrawLayout = 0x7f0b0004;
        public static final int custom_cancel_button = 0x7f0b0005;
        public static final int custom_done_button = 0x7f0b0006;
        public static final int menu_cancel = 0x7f0b0007;
        public static final int menu_next = 0x7f0b0008;
        public static final int menu_done = 0x7f0b0009;
    }
    public static final class layout {
        public static final int access_control = 0x7f030000;
        public static final int custom_cancel_done = 0x7f030001;
    }
    public static final class menu {
        public static final int actionbar_menu = 0x7f0c0000;
    }

    /*
     *  String resources.
     */
    public static final class string {
        public static final int access_control = 0x7f040000;
        public static final int access_control_guide = 0x7f040001;

        public static final int allscreen = 0x7f040002;
        public static final int auto_rotate = 0x7f040003;
        public static final int back_key = 0x7f040004;
        public static final int cancel = 0x7f040005;
        public static final int done = 0x7f040006;
        public static final int easy_mute_title = 0x7f040007;
        public static final int hold_key = 0x7f040008;
        public static final int home_key = 0x7f040009;
        public static final int menu_key = 0x7f04000a;
        public static final int mute_pause_title = 0x7f04000b;
        public static final int mute_title = 0x7f04000c;
        public static final int next = 0x7f04000d;
        public static final int palm_swipe_title = 0x7f04000e;
        public static final int pick_up_title = 0x7f04000f;
        public static final int pick_up_to_call_out_title = 0x7f040010;
        public static final int pin_windows = 0x7f040011;
        public static final int start_service = 0x7f040012;
        public static final int stms_version = 0x7f040013;
        public static final int stop_service = 0x7f040014;
        public static final int toast_accesscontrol_disabled = 0x7f040015;
        public static final int toast_accesscontrol_enabled = 0x7f040016;
        public static final int toast_auto_rotate = 0x7f040017;
        public static final int toast_auto_rotate_magnification = 0x7f040018;
        public static final int toast_capture_unable_message = 0x7f040019;
        public static final int toast_kids_mode = 0x7f04001a;
        public static final int toast_lockscreen = 0x7f04001b;
        public static final int toast_magnification = 0x7f04001c;
        public static final int toast_multiwindow = 0x7f04001d;
        public static final int toast_not_available_on_this_screen = 0x7f04001e;
        public static final int toast_not_available_with_at_same_time = 0x7f04001f;
        public static final int toast_not_available_with_mobile_keyboard = 0x7f040020;
        public static final int toast_quickpanel = 0x7f040021;
        public static final int toast_quickpanel_0 = 0x7f040022;
        public static final int toast_unable_with_useful_features = 0x7f040023;
        public static final int use_hw_key = 0x7f040024;
        public static final int use_hw_key_summary = 0x7f040025;
        public static final int use_motions = 0x7f040026;
        public static final int use_motions_summary = 0x7f040027;
        public static final int use_screen = 0x7f040028;
        public static final int use_screen_summary = 0x7f040029;
        public static final int volume_key = 0x7f04002a;
        public static final int save_setting = 0x7f04002d;
        public static final int save_setting_summary = 0x7f04002e;
        public static final int toast_launcher = 0x7f04002f;
        public static final int notification_summary = 0x7f04002c;
        public static final int application_capture_image = 0x7f04002b;
        public static final int dialog_not_available_with_mobile_keyboard_title = 0x7f040031;
        public static final int dialog_not_available_with_mobile_keyboard_message = 0x7f040030;
    }

    public static final class style {
        public static final int MainTheme = 0x7f070013;
        public static final int DialogTheme= 0x7f070012;
        public static final int MainTheme_double = 0x7f070014;

        public static final int MainTheme_half = 0x7f070015;

        public static final int MainTheme_triple = 0x7f070016;
        public static final int access_control_captureview_style = 0x7f070000;
        public static final int access_control_captureview_style_double = 0x7f070008;
        public static final int access_control_captureview_style_half = 0x7f07000b;
        public static final int access_control_captureview_style_triple = 0x7f070003;
        public static final int access_control_left_panel_style = 0x7f070010;
        public static final int access_control_left_panel_style_double = 0x7f070017;
        public static final int access_control_left_panel_style_half = 0x7f07000c;
        public static final int access_control_left_panel_style_triple = 0x7f070004;
        public static final int access_control_right_panel_style = 0x7f070011;
        public static final int access_control_right_panel_style_double = 0x7f070018;
        public static final int access_control_right_panel_style_half = 0x7f07000d;
        public static final int access_control_right_panel_style_triple = 0x7f070005;
        public static final int access_control_selectall_style = 0x7f070001;
        public static final int access_control_selectall_style_double = 0x7f070009;
        public static final int access_control_selectall_style_half = 0x7f07000e;
        public static final int access_control_selectall_style_triple = 0x7f070006;
        public static final int acess_control_guide_style = 0x7f070002;
        public static final int acess_control_guide_style_double = 0x7f07000a;
        public static final int acess_control_guide_style_half = 0x7f07000f;
        public static final int acess_control_guide_style_triple = 0x7f070007;
        public static final int base_access_control_captureview_style = 0x7f070019;
        public static final int base_access_control_guide_style = 0x7f07001a;
        public static final int base_access_control_panel_style = 0x7f07001b;
        public static final int base_access_control_selectall_style = 0x7f07001c;
        public static final int custom_action_bar_button_style = 0x7f07001d;
        public static final int custom_action_bar_button_style_double = 0x7f07001e;
        public static final int custom_action_bar_button_style_half = 0x7f07001f;
        public static final int custom_action_bar_button_style_triple = 0x7f070020;
    }
}
