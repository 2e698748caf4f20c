/*
 * Maps drawable resource names to int IDs so other code can refer to a drawable without a string
 * lookup. Every value shares the high half 0x7f08, and the values rise as the names go down the
 * list. Most fields are constant variables with literal initializers. A few are blank finals that
 * the static block at the end assigns. Nothing here holds mutable state or needs calls in any
 * order; reading a field is the only use.
 */
package com.google.android.material;

/**
 * Only static final ints are declared, so there is nothing to instantiate and code reads the
 * fields through the class name.
 */
public final class R$drawable {
    /**
     * Because this field has a literal initializer, it is a constant variable. Java copies its
     * value into each class that reads it, so changing the number here does not reach those
     * classes until they are rebuilt.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;
    public static final int abc_action_bar_item_background_material = 0x7f080008;
    public static final int abc_btn_borderless_material = 0x7f080009;
    public static final int abc_btn_check_material = 0x7f08000a;
    public static final int abc_btn_check_material_anim = 0x7f08000b;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000c;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000d;
    public static final int abc_btn_colored_material = 0x7f08000e;
    /**
     * Values rise one by one through this run, but nothing else here relies on that. Treat each
     * field as an opaque key rather than the result of arithmetic on its neighbour.
     */
    public static final int abc_btn_default_mtrl_shape = 0x7f08000f;
    public static final int abc_btn_radio_material = 0x7f080010;
    public static final int abc_btn_radio_material_anim = 0x7f080011;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080012;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080013;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080014;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080015;
    public static final int abc_cab_background_internal_bg = 0x7f080016;
    public static final int abc_cab_background_top_material = 0x7f080017;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080018;
    public static final int abc_control_background_material = 0x7f080019;
    public static final int abc_dialog_material_background = 0x7f08001a;
    public static final int abc_edit_text_material = 0x7f08001b;
    public static final int abc_ic_ab_back_material = 0x7f08001c;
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
    /**
     * The sequence jumps from 0x7f080045 to 0x7f080048 here. Adding 1 to
     * abc_spinner_textfield_background_material gives 0x7f080046, which no field in this class
     * holds, so stepping from one ID to the next is not a valid way to walk these drawables.
     */
    public static final int abc_switch_thumb_material = 0x7f080048;
    public static final int abc_switch_track_mtrl_alpha = 0x7f080049;
    public static final int abc_tab_indicator_material = 0x7f08004a;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004b;
    public static final int abc_text_cursor_material = 0x7f08004c;
    /**
     * A second jump comes here, from 0x7f08004c to 0x7f080050. The ordering still holds, but the
     * values are not contiguous.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080050;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f080051;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080052;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080053;
    public static final int abc_textfield_search_material = 0x7f080054;
    public static final int abc_vector_test = 0x7f080055;
    /**
     * The two avd_ entries sit next to each other with consecutive values 0x7f080058 and
     * 0x7f080059. They are still separate keys, and neither can be derived from the other.
     */
    public static final int avd_hide_password = 0x7f080058;
    public static final int avd_show_password = 0x7f080059;
    /**
     * The checkbox and radio entries come in groups of four, in name order: two still states and
     * two named as animations between them. Each has its own ID.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f08006f;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080070;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f080071;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080072;
    public static final int btn_radio_off_mtrl = 0x7f080078;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080079;
    public static final int btn_radio_on_mtrl = 0x7f08007a;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f08007b;
    /**
     * The value climbs past 0x7f080090 here; only the ordering matters, and fields below keep
     * rising up to 0x7f080158.
     */
    public static final int design_fab_background = 0x7f080095;
    public static final int design_ic_visibility = 0x7f080096;
    public static final int design_ic_visibility_off = 0x7f080097;
    /**
     * This blank final has no initializer and gets its value from the static block. Because of
     * that it is not a constant variable, and Java reads it from this class at run time, which
     * initializes the class on first use. It also cannot serve as a switch case label or an
     * annotation value, since both need constant expressions.
     */
    public static final int design_password_eye;
    public static final int design_snackbar_background = 0x7f080099;
    public static final int ic_clock_black_24dp = 0x7f0800b6;
    public static final int ic_keyboard_black_24dp = 0x7f0800b8;
    public static final int ic_mtrl_checked_circle = 0x7f0800bf;
    public static final int ic_mtrl_chip_checked_black = 0x7f0800c0;
    public static final int ic_mtrl_chip_checked_circle = 0x7f0800c1;
    public static final int ic_mtrl_chip_close_circle = 0x7f0800c2;
    public static final int material_cursor_drawable = 0x7f0800f9;
    /**
     * This is another blank final filled in by the static block. Its value 0x7f0800fa fits between
     * the neighbours 0x7f0800f9 and 0x7f0800fb.
     */
    public static final int material_ic_calendar_black_24dp;
    public static final int material_ic_clear_black_24dp = 0x7f0800fb;
    public static final int material_ic_edit_black_24dp;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0800fd;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f0800fe;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0800ff;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f080100;
    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f080101;
    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f080102;
    public static final int mtrl_dialog_background = 0x7f080103;
    /**
     * This field and the next are both assigned in the static block, as are mtrl_ic_cancel,
     * mtrl_navigation_bar_item_background and navigation_empty_icon below.
     */
    public static final int mtrl_dropdown_arrow;
    public static final int mtrl_ic_arrow_drop_down;
    public static final int mtrl_ic_arrow_drop_up = 0x7f080106;
    public static final int mtrl_ic_cancel;
    public static final int mtrl_ic_error = 0x7f080108;
    public static final int mtrl_navigation_bar_item_background;
    public static final int mtrl_popupmenu_background = 0x7f08010a;
    public static final int mtrl_popupmenu_background_dark = 0x7f08010b;
    public static final int mtrl_tabs_default_indicator = 0x7f08010c;
    /**
     * Its value 0x7f08010e comes from the static block. It skips from 0x7f08010c, and no field
     * here holds 0x7f08010d.
     */
    public static final int navigation_empty_icon;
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
    /**
     * The value jumps from 0x7f08011a to 0x7f080155, the widest gap in the list; the order still
     * rises.
     */
    public static final int test_custom_background = 0x7f080155;
    public static final int tooltip_frame_dark = 0x7f080157;
    public static final int tooltip_frame_light = 0x7f080158;

    static {
        // Java requires each blank final to be definitely assigned exactly once before the
        // initializer ends. Removing any line here is a compile error, and assigning a field twice
        // is also rejected. The order of the lines does not affect the values.
        design_password_eye = 0x7f080098;
        material_ic_calendar_black_24dp = 0x7f0800fa;
        material_ic_edit_black_24dp = 0x7f0800fc;
        mtrl_dropdown_arrow = 0x7f080104;
        mtrl_ic_arrow_drop_down = 0x7f080105;
        mtrl_ic_cancel = 0x7f080107;
        mtrl_navigation_bar_item_background = 0x7f080109;
        // This is the last assignment. After the block runs, every field in the class holds a
        // distinct value, from 0x7f080007 at the top to 0x7f080158 at the bottom.
        navigation_empty_icon = 0x7f08010e;
    }
}
