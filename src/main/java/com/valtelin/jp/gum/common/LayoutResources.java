/*
 * Holds a fixed table of int constants used as layout resource IDs, each keyed by a layout name;
 * callers read them statically, and nothing here changes at run time.
 */
package com.valtelin.jp.gum.common;

/**
 * リソースID用のクラス.
 */
public final class LayoutResources {

	/**
	 * Each value is a compile-time constant, so Java copies it into every class that reads it. A
	 * changed number takes effect in those classes only after they are recompiled. Values rise by
	 * one from here.
	 */
	public static final int abc_action_bar_title_item = 2130968576;
	public static final int abc_action_bar_up_container = 2130968577;
	public static final int abc_action_bar_view_list_nav_layout = 2130968578;
	public static final int abc_action_menu_item_layout = 2130968579;
	public static final int abc_action_menu_layout = 2130968580;
	public static final int abc_action_mode_bar = 2130968581;
	public static final int abc_action_mode_close_item_material = 2130968582;
	public static final int abc_activity_chooser_view = 2130968583;
	public static final int abc_activity_chooser_view_list_item = 2130968584;
	public static final int abc_expanded_menu_layout = 2130968585;
	public static final int abc_list_menu_item_checkbox = 2130968586;
	public static final int abc_list_menu_item_icon = 2130968587;
	public static final int abc_list_menu_item_layout = 2130968588;
	public static final int abc_list_menu_item_radio = 2130968589;
	public static final int abc_popup_menu_item_layout = 2130968590;
	public static final int abc_screen_content_include = 2130968591;
	public static final int abc_screen_simple = 2130968592;
	public static final int abc_screen_simple_overlay_action_mode = 2130968593;
	public static final int abc_screen_toolbar = 2130968594;
	public static final int abc_search_dropdown_item_icons_2line = 2130968595;
	public static final int abc_search_view = 2130968596;
	public static final int abc_simple_dropdown_hint = 2130968597;
	public static final int activity_acountlistview = 2130968598;
	public static final int activity_check = 2130968599;
	public static final int activity_devicelistview = 2130968600;
	/**
	 * The sequence jumps from 2130968600 to 2130968602 here, so the IDs are not contiguous and one
	 * ID cannot be found by adding an offset to another.
	 */
	public static final int activity_iconchenge = 2130968602;
	public static final int activity_main = 2130968603;
	/**
	 * The sequence skips 2130968604 between activity_main and activity_top.
	 */
	public static final int activity_top = 2130968605;
	public static final int activity_webview = 2130968606;
	public static final int dialog_gum_progress = 2130968607;
	public static final int dialog_info = 2130968608;
	public static final int dialog_not_connect = 2130968609;
	/**
	 * The sequence skips 2130968610 after the dialog entries.
	 */
	public static final int fragment_mouth_check = 2130968611;
	public static final int fragment_mouth_log = 2130968612;
	public static final int fragment_news_info = 2130968613;
	public static final int fragment_settings = 2130968614;
	public static final int fragment_settings_account = 2130968615;
	public static final int fragment_settings_stop_too_hard = 2130968616;
	public static final int fragment_settings_terms = 2130968617;
	public static final int fragment_settings_version = 2130968618;
	/**
	 * The sequence skips 2130968619 here.
	 */
	public static final int include_brushing_restriction = 2130968620;
	/**
	 * The sequence skips 2130968621 here, so the row entries start two above the previous value.
	 */
	public static final int row_accpunt = 2130968622;
	public static final int row_device = 2130968623;
	public static final int rowdata = 2130968624;
	public static final int support_simple_spinner_dropdown_item = 2130968625;
	/**
	 * This is the last and highest value. Every constant in the table is distinct, so an ID maps
	 * back to exactly one name.
	 */
	public static final int view_elrebex = 2130968626;
}
