/*
 * Maps each drawable resource name to the int id that Android resource lookups take. It is a flat
 * table of public static final constants with no methods and no state. Callers pass a field such
 * as R$drawable.bg_main to a Resources or Context call that loads the drawable; nothing in this
 * class loads anything itself. The values follow the standard Android resource id layout: every id
 * here shares the high bytes 0x7f08, and only the low 16-bit entry index changes. The fields sit
 * in ascending name order, and their ids rise by exactly one per line, so position and value stay
 * in step.
 */
package com.garveria.cziaudio;

/**
 * The class holds only static constants, so it carries no instance state and no call order
 * matters. Being final, it cannot be subclassed to add or shadow ids. Each field is a static final
 * int set from a constant, so Java inlines the value into any class that reads it. Code compiled
 * against one set of values therefore keeps those exact numbers until it is recompiled.
 */
public final class R$drawable {
    /**
     * This is the lowest id in the table. 0x7f080007 splits into the byte 0x7f, the type byte 0x08
     * and the entry index 0x0007, which is 7. As a signed int it is 2131230727, positive because
     * the top byte 0x7f is below 0x80. Each later field adds one to that entry index.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;
    public static final int abc_action_bar_item_background_material = 0x7f080008;
    public static final int abc_btn_borderless_material = 0x7f080009;
    public static final int abc_btn_check_material = 0x7f08000a;
    public static final int abc_btn_check_material_anim = 0x7f08000b;
    /**
     * Numeric name suffixes sort as text, not as numbers. _000 comes before _015 because the
     * characters are compared one at a time, which gives the consecutive ids 0x7f08000c and
     * 0x7f08000d. Each suffixed variant is its own resource; this table links them in no way.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000c;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000d;
    public static final int abc_btn_colored_material = 0x7f08000e;
    public static final int abc_btn_default_mtrl_shape = 0x7f08000f;
    public static final int abc_btn_radio_material = 0x7f080010;
    public static final int abc_btn_radio_material_anim = 0x7f080011;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080012;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080013;
    /**
     * The suffixes _00001 and _00012 differ only as text, yet the two ids are still adjacent, at
     * entries 0x14 and 0x15 (20 and 21). The step of one per field holds whatever the names spell.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080014;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080015;
    public static final int abc_cab_background_internal_bg = 0x7f080016;
    public static final int abc_cab_background_top_material = 0x7f080017;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080018;
    public static final int abc_control_background_material = 0x7f080019;
    public static final int abc_dialog_material_background = 0x7f08001a;
    public static final int abc_edit_text_material = 0x7f08001b;
    public static final int abc_ic_ab_back_material = 0x7f08001c;
    /**
     * The id 0x7f08001d is 22 entries past the first field: 0x1d minus 0x07 is 0x16, or 22. That
     * matches this being the 23rd constant in the list. The same rule, position minus one plus
     * seven, gives the entry index of any field in this class.
     */
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001d;
    public static final int abc_ic_clear_material = 0x7f08001e;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001f;
    public static final int abc_ic_go_search_api_material = 0x7f080020;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080021;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080022;
    public static final int abc_ic_menu_overflow_material = 0x7f080023;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080024;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080025;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080026;
    public static final int abc_ic_search_api_material = 0x7f080027;
    public static final int abc_ic_voice_search_api_material = 0x7f080028;
    public static final int abc_item_background_holo_dark = 0x7f080029;
    public static final int abc_item_background_holo_light = 0x7f08002a;
    public static final int abc_list_divider_material = 0x7f08002b;
    public static final int abc_list_divider_mtrl_alpha = 0x7f08002c;
    public static final int abc_list_focused_holo = 0x7f08002d;
    public static final int abc_list_longpressed_holo = 0x7f08002e;
    public static final int abc_list_pressed_holo_dark = 0x7f08002f;
    public static final int abc_list_pressed_holo_light = 0x7f080030;
    /**
     * Light and dark variants are separate ids, one apart here (0x31 and 0x32). Choosing between
     * them is up to the caller, because this table only names ids and holds no theme logic.
     */
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080031;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f080032;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080033;
    public static final int abc_list_selector_disabled_holo_light = 0x7f080034;
    public static final int abc_list_selector_holo_dark = 0x7f080035;
    public static final int abc_list_selector_holo_light = 0x7f080036;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080037;
    public static final int abc_popup_background_mtrl_mult = 0x7f080038;
    public static final int abc_ratingbar_indicator_material = 0x7f080039;
    public static final int abc_ratingbar_material = 0x7f08003a;
    public static final int abc_ratingbar_small_material = 0x7f08003b;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08003c;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08003d;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08003e;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08003f;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080040;
    public static final int abc_seekbar_thumb_material = 0x7f080041;
    public static final int abc_seekbar_tick_mark_material = 0x7f080042;
    public static final int abc_seekbar_track_material = 0x7f080043;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f080044;
    public static final int abc_spinner_textfield_background_material = 0x7f080045;
    public static final int abc_star_black_48dp = 0x7f080046;
    public static final int abc_star_half_black_48dp = 0x7f080047;
    public static final int abc_switch_thumb_material = 0x7f080048;
    public static final int abc_switch_track_mtrl_alpha = 0x7f080049;
    public static final int abc_tab_indicator_material = 0x7f08004a;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004b;
    public static final int abc_text_cursor_material = 0x7f08004c;
    public static final int abc_text_select_handle_left_mtrl = 0x7f08004d;
    public static final int abc_text_select_handle_middle_mtrl = 0x7f08004e;
    public static final int abc_text_select_handle_right_mtrl = 0x7f08004f;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080050;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f080051;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080052;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080053;
    public static final int abc_textfield_search_material = 0x7f080054;
    /**
     * This name ends the abc_ group. The next field starts a new prefix, but its id simply
     * continues from 0x7f080055 to 0x7f080056. Prefixes therefore get no id ranges of their own,
     * and a numeric range tells nothing about which group a name belongs to.
     */
    public static final int abc_vector_test = 0x7f080055;
    public static final int activate_no = 0x7f080056;
    public static final int activate_yes = 0x7f080057;
    public static final int avd_hide_password = 0x7f080058;
    public static final int avd_show_password = 0x7f080059;
    public static final int back_bg = 0x7f08005a;
    /**
     * The value is only a key. Passing it to a drawable-loading call on Resources or Context
     * returns the drawable. Arithmetic on it, or using it as a size or colour, yields meaningless
     * numbers.
     */
    public static final int bg_dialog_loading = 0x7f08005b;
    public static final int bg_login = 0x7f08005c;
    public static final int bg_main = 0x7f08005d;
    public static final int bg_press = 0x7f08005e;
    public static final int bg_search = 0x7f08005f;
    public static final int bg_spinner = 0x7f080060;
    public static final int bg_top = 0x7f080061;
    public static final int bg_tts = 0x7f080062;
    public static final int bg_volume_view = 0x7f080063;
    public static final int blue_button_bg = 0x7f080064;
    public static final int blue_button_square_bg = 0x7f080065;
    public static final int blue_button_submit = 0x7f080066;
    public static final int bottom_sheet_bg = 0x7f080067;
    public static final int btn_bg = 0x7f080068;
    public static final int btn_blue_bg = 0x7f080069;
    public static final int btn_blue_both = 0x7f08006a;
    public static final int btn_blue_gradient = 0x7f08006b;
    public static final int btn_check = 0x7f08006c;
    public static final int btn_check_after = 0x7f08006d;
    public static final int btn_check_before = 0x7f08006e;
    /**
     * btn_check_before sorts ahead of btn_checkbox_checked_mtrl because the underscore after
     * btn_check (0x5f) is lower than the letter b (0x62). Ordering is by character code, so names
     * with a shared stem can land apart from where a plain alphabetic reading would put them.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f08006f;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080070;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f080071;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080072;
    public static final int btn_code = 0x7f080073;
    public static final int btn_connect = 0x7f080074;
    public static final int btn_gray_bg = 0x7f080075;
    public static final int btn_login = 0x7f080076;
    public static final int btn_normal = 0x7f080077;
    public static final int btn_radio_off_mtrl = 0x7f080078;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080079;
    public static final int btn_radio_on_mtrl = 0x7f08007a;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f08007b;
    public static final int btn_read = 0x7f08007c;
    public static final int btn_red_bg = 0x7f08007d;
    public static final int btn_scan = 0x7f08007e;
    public static final int btn_white = 0x7f08007f;
    public static final int btn_white_gray = 0x7f080080;
    public static final int btn_white_press = 0x7f080081;
    /**
     * Every btn_ name comes before every button_ name. The two prefixes first differ at the third
     * character, and t is lower than u.
     */
    public static final int button_bg = 0x7f080082;
    public static final int button_library = 0x7f080083;
    public static final int button_library_normal = 0x7f080084;
    public static final int button_library_press = 0x7f080085;
    public static final int button_pause = 0x7f080086;
    public static final int button_pause_press = 0x7f080087;
    public static final int button_play = 0x7f080088;
    public static final int button_play_press = 0x7f080089;
    public static final int button_record = 0x7f08008a;
    public static final int button_record_press = 0x7f08008b;
    public static final int button_save = 0x7f08008c;
    public static final int button_save_press = 0x7f08008d;
    public static final int button_tts_pause = 0x7f08008e;
    public static final int button_tts_play = 0x7f08008f;
    public static final int button_tts_save = 0x7f080090;
    public static final int code_btn_normal = 0x7f080091;
    public static final int code_btn_select = 0x7f080092;
    public static final int common_bg = 0x7f080093;
    public static final int czi = 0x7f080094;
    public static final int design_fab_background = 0x7f080095;
    public static final int design_ic_visibility = 0x7f080096;
    public static final int design_ic_visibility_off = 0x7f080097;
    public static final int design_password_eye = 0x7f080098;
    public static final int design_snackbar_background = 0x7f080099;
    /**
     * No two fields share a value, since each id is one above the previous. A switch over these
     * compile-time constants therefore has no duplicate case labels.
     */
    public static final int dialog_bg = 0x7f08009a;
    public static final int dialog_loading = 0x7f08009b;
    public static final int dialog_loading_img = 0x7f08009c;
    public static final int edittext_collect = 0x7f08009d;
    public static final int edittext_suggest = 0x7f08009e;
    public static final int funtion_bg = 0x7f08009f;
    public static final int gl10 = 0x7f0800a0;
    public static final int gray_button_bg = 0x7f0800a1;
    public static final int home_edit = 0x7f0800a2;
    public static final int home_icon_edit_normal = 0x7f0800a3;
    public static final int home_icon_edit_press = 0x7f0800a4;
    public static final int home_icon_local_normal = 0x7f0800a5;
    public static final int home_icon_local_press = 0x7f0800a6;
    public static final int home_icon_menu = 0x7f0800a7;
    public static final int home_icon_offline = 0x7f0800a8;
    public static final int home_icon_online = 0x7f0800a9;
    public static final int home_icon_record_normal = 0x7f0800aa;
    public static final int home_icon_record_press = 0x7f0800ab;
    public static final int home_icon_tts_normal = 0x7f0800ac;
    public static final int home_icon_tts_press = 0x7f0800ad;
    public static final int home_local = 0x7f0800ae;
    public static final int home_pic_banner = 0x7f0800af;
    public static final int home_pic_product = 0x7f0800b0;
    public static final int home_record = 0x7f0800b1;
    public static final int home_tts = 0x7f0800b2;
    public static final int ic_arrow_drop_down_blue_24dp = 0x7f0800b3;
    public static final int ic_back = 0x7f0800b4;
    public static final int ic_back_right = 0x7f0800b5;
    public static final int ic_clock_black_24dp = 0x7f0800b6;
    public static final int ic_close_dialog = 0x7f0800b7;
    public static final int ic_keyboard_black_24dp = 0x7f0800b8;
    public static final int ic_launcher_background = 0x7f0800b9;
    public static final int ic_launcher_foreground = 0x7f0800ba;
    public static final int ic_light = 0x7f0800bb;
    public static final int ic_logo = 0x7f0800bc;
    public static final int ic_mic = 0x7f0800bd;
    public static final int ic_mp10e = 0x7f0800be;
    public static final int ic_mtrl_checked_circle = 0x7f0800bf;
    public static final int ic_mtrl_chip_checked_black = 0x7f0800c0;
    public static final int ic_mtrl_chip_checked_circle = 0x7f0800c1;
    public static final int ic_mtrl_chip_close_circle = 0x7f0800c2;
    public static final int ic_product = 0x7f0800c3;
    public static final int ic_refresh_bg = 0x7f0800c4;
    public static final int ic_refresh_normal = 0x7f0800c5;
    public static final int ic_refresh_press = 0x7f0800c6;
    public static final int ic_seek_bar_point = 0x7f0800c7;
    public static final int ic_start = 0x7f0800c8;
    public static final int ic_unbind = 0x7f0800c9;
    public static final int ic_update_bg = 0x7f0800ca;
    public static final int ic_update_close = 0x7f0800cb;
    public static final int icon_choose = 0x7f0800cc;
    public static final int icon_empty = 0x7f0800cd;
    public static final int icon_logo = 0x7f0800ce;
    public static final int icon_new_version = 0x7f0800cf;
    public static final int icon_no = 0x7f0800d0;
    public static final int icon_ok = 0x7f0800d1;
    public static final int icon_policy = 0x7f0800d2;
    public static final int icon_return = 0x7f0800d3;
    public static final int icon_unknown = 0x7f0800d4;
    /**
     * img, img_1, img_2 and img_3 are four distinct resources with ids 0xd5 to 0xd8. The bare name
     * sorts first because a string that is a prefix of another comes before it.
     */
    public static final int img = 0x7f0800d5;
    public static final int img_1 = 0x7f0800d6;
    public static final int img_2 = 0x7f0800d7;
    public static final int img_3 = 0x7f0800d8;
    public static final int item_bg_selector = 0x7f0800d9;
    public static final int lfile_back_bg = 0x7f0800da;
    public static final int lfile_btn_bg = 0x7f0800db;
    public static final int library_icon_bluetooth = 0x7f0800dc;
    public static final int library_icon_tts = 0x7f0800dd;
    public static final int library_icon_upload = 0x7f0800de;
    public static final int library_icon_voice = 0x7f0800df;
    public static final int link_icon_normal = 0x7f0800e0;
    public static final int link_icon_operate = 0x7f0800e1;
    public static final int link_icon_pause = 0x7f0800e2;
    public static final int link_icon_play = 0x7f0800e3;
    public static final int link_icon_voice = 0x7f0800e4;
    public static final int link_icon_voice_high = 0x7f0800e5;
    public static final int link_icon_voice_low = 0x7f0800e6;
    public static final int link_icon_voice_midle = 0x7f0800e7;
    public static final int link_icon_voice_silence = 0x7f0800e8;
    /**
     * Zero-padded suffixes such as _01, _02 and _03 keep text order equal to numeric order.
     * Unpadded ones do not, as the battery levels near the end of the class show.
     */
    public static final int link_voice_01 = 0x7f0800e9;
    public static final int link_voice_02 = 0x7f0800ea;
    public static final int link_voice_03 = 0x7f0800eb;
    public static final int list_icon_file = 0x7f0800ec;
    public static final int list_icon_refresh = 0x7f0800ed;
    public static final int local_icon_music = 0x7f0800ee;
    public static final int local_icon_pause = 0x7f0800ef;
    public static final int local_icon_play = 0x7f0800f0;
    public static final int local_icon_search = 0x7f0800f1;
    public static final int local_play = 0x7f0800f2;
    public static final int login_icon_eye_no = 0x7f0800f3;
    public static final int login_icon_eye_yes = 0x7f0800f4;
    public static final int login_icon_password = 0x7f0800f5;
    public static final int login_icon_user = 0x7f0800f6;
    public static final int login_icon_yzm = 0x7f0800f7;
    public static final int main_bg = 0x7f0800f8;
    /**
     * None of these ids is 0, the value Android uses to mean no resource. A field stored in an int
     * can therefore always be told apart from an unset 0.
     */
    public static final int material_cursor_drawable = 0x7f0800f9;
    public static final int material_ic_calendar_black_24dp = 0x7f0800fa;
    public static final int material_ic_clear_black_24dp = 0x7f0800fb;
    public static final int material_ic_edit_black_24dp = 0x7f0800fc;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0800fd;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f0800fe;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0800ff;
    /**
     * Here the entry index passes 0xff into 0x100, which is 256. The index is the low 16 bits, so
     * the id simply becomes 0x7f080100 with no carry into the type byte 0x08. The type byte would
     * only be reached past 0xffff entries, far above the 0x18d at the end of this class.
     */
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f080100;
    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f080101;
    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f080102;
    public static final int mtrl_dialog_background = 0x7f080103;
    public static final int mtrl_dropdown_arrow = 0x7f080104;
    public static final int mtrl_ic_arrow_drop_down = 0x7f080105;
    public static final int mtrl_ic_arrow_drop_up = 0x7f080106;
    public static final int mtrl_ic_cancel = 0x7f080107;
    public static final int mtrl_ic_error = 0x7f080108;
    public static final int mtrl_navigation_bar_item_background = 0x7f080109;
    public static final int mtrl_popupmenu_background = 0x7f08010a;
    public static final int mtrl_popupmenu_background_dark = 0x7f08010b;
    public static final int mtrl_tabs_default_indicator = 0x7f08010c;
    public static final int nav_bg = 0x7f08010d;
    public static final int navigation_empty_icon = 0x7f08010e;
    public static final int notification_action_background = 0x7f08010f;
    public static final int notification_bg = 0x7f080110;
    public static final int notification_bg_low = 0x7f080111;
    public static final int notification_bg_low_normal = 0x7f080112;
    public static final int notification_bg_low_pressed = 0x7f080113;
    public static final int notification_bg_normal = 0x7f080114;
    public static final int notification_bg_normal_pressed = 0x7f080115;
    public static final int notification_icon_background = 0x7f080116;
    public static final int notification_template_icon_bg = 0x7f080117;
    public static final int notification_template_icon_low_bg = 0x7f080118;
    public static final int notification_tile_bg = 0x7f080119;
    public static final int notify_panel_notification_icon_bg = 0x7f08011a;
    public static final int pic_mp10 = 0x7f08011b;
    public static final int pic_test = 0x7f08011c;
    public static final int pic_test2 = 0x7f08011d;
    public static final int pic_test3 = 0x7f08011e;
    public static final int progress_bg = 0x7f08011f;
    /**
     * Pairs such as qmui_s_switch_thumb and qmui_switch_thumb, or qmui_switch_thumb and
     * qmui_switch_thumb_checked, are separate ids. Java matches a field name exactly, so similar
     * names never resolve to one another.
     */
    public static final int qmui_divider = 0x7f080120;
    public static final int qmui_divider_bottom_bitmap = 0x7f080121;
    public static final int qmui_divider_top_bitmap = 0x7f080122;
    public static final int qmui_icon_checkbox_checked = 0x7f080123;
    public static final int qmui_icon_checkbox_normal = 0x7f080124;
    public static final int qmui_icon_checkmark = 0x7f080125;
    public static final int qmui_icon_chevron = 0x7f080126;
    public static final int qmui_icon_notify_done = 0x7f080127;
    public static final int qmui_icon_notify_error = 0x7f080128;
    public static final int qmui_icon_notify_info = 0x7f080129;
    public static final int qmui_icon_popup_close = 0x7f08012a;
    public static final int qmui_icon_popup_close_with_bg = 0x7f08012b;
    public static final int qmui_icon_pull_down = 0x7f08012c;
    public static final int qmui_icon_quick_action_more_arrow_left = 0x7f08012d;
    public static final int qmui_icon_quick_action_more_arrow_right = 0x7f08012e;
    public static final int qmui_icon_scroll_bar = 0x7f08012f;
    public static final int qmui_icon_switch_checked = 0x7f080130;
    public static final int qmui_icon_switch_normal = 0x7f080131;
    public static final int qmui_icon_tip_new = 0x7f080132;
    public static final int qmui_icon_topbar_back = 0x7f080133;
    public static final int qmui_popup_arrow_down = 0x7f080134;
    public static final int qmui_popup_bg = 0x7f080135;
    public static final int qmui_s_checkbox = 0x7f080136;
    public static final int qmui_s_icon_switch = 0x7f080137;
    public static final int qmui_s_list_item_bg_1 = 0x7f080138;
    public static final int qmui_s_list_item_bg_2 = 0x7f080139;
    public static final int qmui_s_switch_thumb = 0x7f08013a;
    public static final int qmui_s_switch_track = 0x7f08013b;
    public static final int qmui_switch_thumb = 0x7f08013c;
    public static final int qmui_switch_thumb_checked = 0x7f08013d;
    public static final int qmui_switch_track = 0x7f08013e;
    public static final int qmui_switch_track_checked = 0x7f08013f;
    public static final int qmui_tips_point = 0x7f080140;
    public static final int save_clean = 0x7f080141;
    public static final int save_no = 0x7f080142;
    public static final int save_yes = 0x7f080143;
    public static final int scan_cover = 0x7f080144;
    public static final int seekbar_shape_normal = 0x7f080145;
    public static final int selector_bg = 0x7f080146;
    public static final int selector_bg_after = 0x7f080147;
    public static final int selector_pickerview_btn = 0x7f080148;
    public static final int selector_thumb = 0x7f080149;
    public static final int selector_track = 0x7f08014a;
    /**
     * The seven set_icon_ fields take the consecutive entries 0x14b to 0x151. A new name sorting
     * between set_icon_college and set_icon_equipment would push every id from set_icon_equipment
     * onward up by one. Any numeric id kept outside the running build cannot be assumed to name
     * the same drawable after such a change.
     */
    public static final int set_icon_appversion = 0x7f08014b;
    public static final int set_icon_college = 0x7f08014c;
    public static final int set_icon_equipment = 0x7f08014d;
    public static final int set_icon_feedback = 0x7f08014e;
    public static final int set_icon_general = 0x7f08014f;
    public static final int set_icon_library = 0x7f080150;
    public static final int set_icon_user = 0x7f080151;
    public static final int shape_nav_indicator = 0x7f080152;
    public static final int shape_seekbar_btn = 0x7f080153;
    public static final int splash_gradient_bg = 0x7f080154;
    public static final int test_custom_background = 0x7f080155;
    public static final int thumb_grey = 0x7f080156;
    public static final int tooltip_frame_dark = 0x7f080157;
    public static final int tooltip_frame_light = 0x7f080158;
    public static final int top_bg = 0x7f080159;
    public static final int tts_icon_delete = 0x7f08015a;
    public static final int tts_icon_insert = 0x7f08015b;
    public static final int tts_icon_speaker = 0x7f08015c;
    public static final int tts_icon_speed = 0x7f08015d;
    public static final int tts_icon_tone = 0x7f08015e;
    public static final int user_bg = 0x7f08015f;
    public static final int zq_add_volume = 0x7f080160;
    public static final int zq_back_normal = 0x7f080161;
    public static final int zq_back_pressed = 0x7f080162;
    public static final int zq_back_tiny_normal = 0x7f080163;
    public static final int zq_back_tiny_pressed = 0x7f080164;
    public static final int zq_backward_icon = 0x7f080165;
    /**
     * Text order breaks numeric order here: _10 is 0x166, _100 is 0x167 and _30 is 0x168. This
     * happens because 10 is a prefix of 100 and the character 1 is lower than 3. Code that picks
     * one of these by level has to map each level to its field by name, not step through
     * consecutive ids.
     */
    public static final int zq_battery_level_10 = 0x7f080166;
    public static final int zq_battery_level_100 = 0x7f080167;
    public static final int zq_battery_level_30 = 0x7f080168;
    public static final int zq_battery_level_50 = 0x7f080169;
    public static final int zq_battery_level_70 = 0x7f08016a;
    public static final int zq_battery_level_90 = 0x7f08016b;
    public static final int zq_bottom_bg = 0x7f08016c;
    public static final int zq_bottom_progress = 0x7f08016d;
    public static final int zq_bottom_seek_progress = 0x7f08016e;
    public static final int zq_bottom_seek_thumb = 0x7f08016f;
    public static final int zq_brightness_video = 0x7f080170;
    public static final int zq_clarity_popwindow_bg = 0x7f080171;
    public static final int zq_click_back_selector = 0x7f080172;
    public static final int zq_click_back_tiny_selector = 0x7f080173;
    public static final int zq_click_pause_selector = 0x7f080174;
    public static final int zq_click_play_selector = 0x7f080175;
    public static final int zq_click_replay_selector = 0x7f080176;
    public static final int zq_close_volume = 0x7f080177;
    public static final int zq_dialog_progress = 0x7f080178;
    public static final int zq_dialog_progress_bg = 0x7f080179;
    public static final int zq_enlarge = 0x7f08017a;
    public static final int zq_error_normal = 0x7f08017b;
    public static final int zq_error_pressed = 0x7f08017c;
    public static final int zq_forward_icon = 0x7f08017d;
    public static final int zq_loading = 0x7f08017e;
    public static final int zq_loading_bg = 0x7f08017f;
    public static final int zq_pause_normal = 0x7f080180;
    public static final int zq_pause_pressed = 0x7f080181;
    public static final int zq_play_normal = 0x7f080182;
    public static final int zq_play_pressed = 0x7f080183;
    public static final int zq_restart_normal = 0x7f080184;
    public static final int zq_restart_pressed = 0x7f080185;
    public static final int zq_retry_bg = 0x7f080186;
    public static final int zq_seek_thumb_normal = 0x7f080187;
    public static final int zq_seek_thumb_pressed = 0x7f080188;
    public static final int zq_share_normal = 0x7f080189;
    public static final int zq_share_pressed = 0x7f08018a;
    public static final int zq_shrink = 0x7f08018b;
    public static final int zq_title_bg = 0x7f08018c;
    /**
     * This is the highest id. Entry 0x18d is 397, and 397 minus 7 plus 1 gives 391, the number of
     * constants in this class. As a signed int, 0x7f08018d is 2131231117. Adding a resource whose
     * name sorts before this one shifts every following id by one.
     */
    public static final int zq_volume_progress_bg = 0x7f08018d;
}
