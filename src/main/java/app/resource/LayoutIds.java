/*
 * Groups named int constants that callers read by name. Each is a compile-time constant, so Java
 * inlines its value into referencing classes, and a changed number reaches them only after they
 * are recompiled. Every value is distinct and lies between 2131427328 and 2131427457.
 */
package app.resource;

public final class LayoutIds {

    /**
     * Fields are not in numeric order: this first one is 2131427329, while the smallest value,
     * 2131427328, is declared later. Across both halves of the list, the span 2131427328 through
     * 2131427355 is filled without gaps.
     */
    public static final int abc_action_bar_up_container = 2131427329;

    public static final int abc_action_mode_bar = 2131427332;

    public static final int abc_activity_chooser_view = 2131427334;

    public static final int abc_activity_chooser_view_list_item = 2131427335;

    public static final int abc_alert_dialog_button_bar_material = 2131427336;

    public static final int abc_alert_dialog_material = 2131427337;

    public static final int abc_alert_dialog_title_material = 2131427338;

    public static final int abc_screen_content_include = 2131427348;

    public static final int abc_select_dialog_material = 2131427354;

    /**
     * After 2131427355 the values jump, to 2131427369 here and then to 2131427438 onward, so no
     * number can be computed from its neighbours.
     */
    public static final int custom_dialog = 2131427369;

    public static final int notification_action = 2131427438;

    public static final int notification_action_tombstone = 2131427439;

    public static final int notification_template_custom_big = 2131427446;

    public static final int notification_template_icon_group = 2131427447;

    public static final int notification_template_part_chronometer = 2131427451;

    public static final int notification_template_part_time = 2131427452;

    public static final int select_dialog_item_material = 2131427453;

    public static final int select_dialog_multichoice_material = 2131427454;

    public static final int select_dialog_singlechoice_material = 2131427455;

    public static final int abc_action_bar_title_item = 2131427328;

    public static final int abc_action_menu_item_layout = 2131427330;

    public static final int abc_action_menu_layout = 2131427331;

    public static final int abc_action_mode_close_item_material = 2131427333;

    public static final int abc_cascading_menu_item_layout = 2131427339;

    public static final int abc_dialog_title_material = 2131427340;

    public static final int abc_expanded_menu_layout = 2131427341;

    public static final int abc_list_menu_item_checkbox = 2131427342;

    public static final int abc_list_menu_item_icon = 2131427343;

    public static final int abc_list_menu_item_layout = 2131427344;

    public static final int abc_list_menu_item_radio = 2131427345;

    public static final int abc_popup_menu_header_item_layout = 2131427346;

    public static final int abc_popup_menu_item_layout = 2131427347;

    public static final int abc_screen_simple = 2131427349;

    public static final int abc_screen_simple_overlay_action_mode = 2131427350;

    public static final int abc_screen_toolbar = 2131427351;

    public static final int abc_search_dropdown_item_icons_2line = 2131427352;

    public static final int abc_search_view = 2131427353;

    public static final int abc_tooltip = 2131427355;

    /**
     * 2131427457 is the largest value; 2131427456 is used by no field here.
     */
    public static final int support_simple_spinner_dropdown_item = 2131427457;
}
