/*
 * Maps each integer resource name to its Android resource id. Every value shares the high bytes
 * 0x7f0a, and the low 16-bit entry index rises by one per field in name order.
 */
package com.garveria.cziaudio;

public final class R$integer {
    public static final int abc_config_activityDefaultDur = 0x7f0a0000;
    public static final int abc_config_activityShortDur = 0x7f0a0001;
    /**
     * The field holds an id, not a duration. 0x7f0a0002 names the resource, and the actual number
     * comes from Resources.getInteger called with this id. Reading the constant directly as
     * milliseconds would give 2131361794.
     */
    public static final int animation_default_duration = 0x7f0a0002;
    public static final int app_bar_elevation_anim_duration = 0x7f0a0003;
    public static final int bottom_sheet_slide_duration = 0x7f0a0004;
    public static final int cancel_button_image_alpha = 0x7f0a0005;
    public static final int config_tooltipAnimTime = 0x7f0a0006;
    public static final int design_snackbar_text_max_lines = 0x7f0a0007;
    public static final int design_tab_indicator_anim_duration_ms = 0x7f0a0008;
    public static final int hide_password_duration = 0x7f0a0009;
    public static final int material_motion_duration_long_1 = 0x7f0a000a;
    public static final int material_motion_duration_long_2 = 0x7f0a000b;
    public static final int material_motion_duration_medium_1 = 0x7f0a000c;
    public static final int material_motion_duration_medium_2 = 0x7f0a000d;
    public static final int material_motion_duration_short_1 = 0x7f0a000e;
    public static final int material_motion_duration_short_2 = 0x7f0a000f;
    public static final int material_motion_path = 0x7f0a0010;
    public static final int mtrl_badge_max_character_count = 0x7f0a0011;
    public static final int mtrl_btn_anim_delay_ms = 0x7f0a0012;
    public static final int mtrl_btn_anim_duration_ms = 0x7f0a0013;
    public static final int mtrl_calendar_header_orientation = 0x7f0a0014;
    public static final int mtrl_calendar_selection_text_lines = 0x7f0a0015;
    public static final int mtrl_calendar_year_selector_span = 0x7f0a0016;
    public static final int mtrl_card_anim_delay_ms = 0x7f0a0017;
    public static final int mtrl_card_anim_duration_ms = 0x7f0a0018;
    public static final int mtrl_chip_anim_duration = 0x7f0a0019;
    public static final int mtrl_tab_indicator_anim_duration_ms = 0x7f0a001a;
    public static final int show_password_duration = 0x7f0a001b;
    /**
     * This is the last entry, index 0x1c or 28, so entries 0 to 28 give 29 constants. The type
     * byte 0x0a differs from the drawable table's 0x08, so an integer id never equals a drawable
     * id.
     */
    public static final int status_bar_notification_info_maxnum = 0x7f0a001c;
}
