/*
 * Holds the IDs of string resources as int fields of a final class, with no methods and no mutable
 * state. Most fields are compile-time constants with literal initializers. A smaller group are
 * blank finals that the static initializer assigns. Reading one of the blank finals triggers class
 * initialization, which runs that block first. Reading a literal-initialized field does not
 * trigger it, because the compiler copies the value into the reader.
 */
package com.valtelin.jp.gum.common;

/**
 * string.xmlを管理するResourceID。
 *
 */
public final class StringResourceIds {

	/**
	 * Because it has a literal initializer, the compiler inlines 2131230747 into each class that
	 * reads this field. Changing the number here only reaches those callers once they are
	 * recompiled.
	 */
	public static final int alert_dialog_network_title = 2131230747;
	public static final int alert_dialog_network_message = 2131230746;

	/**
	 * The server-error title (2131230749) and message (2131230748) are separate IDs. A caller that
	 * shows both must read both fields.
	 */
	public static final int alert_dialog_server_error_title = 2131230749;
	public static final int alert_dialog_server_error_message = 2131230748;

	public static final int alert_dialog_bluetooth_off_title = 2131230744;
	public static final int alert_dialog_bluetooth_off_message = 2131230743;
	/**
	 * This is a blank final, so its value is set in the static block below rather than here. It is
	 * not a constant expression, so it cannot serve as a switch case label, unlike the
	 * literal-initialized fields.
	 */
	public static final int alert_dialog_bluetooth_location_message;
	public static final int alert_dialog_bluetooth_location_ok;

	/**
	 * This ID (2131230745) differs from dialog_btn_ok (2131230773) further down. The two OK IDs
	 * are separate values and are not interchangeable.
	 */
	public static final int alert_dialog_button_ok = 2131230745;

	public static final int api_error_title = 2131230755;
	public static final int api_error_message = 2131230754;

	public static final int app_name = 2131230756;
	public static final int description_stop_too_hard = 2131230762;

	public static final int title_setting_stop_too_hard = 2131230885;
	public static final int check_brushing_level = 2131230760;
	public static final int check_brushing_pitch = 2131230761;

	public static final int title_mouth_check = 2131230877;
	public static final int title_mouth_log = 2131230878;

	public static final int title_news_info = 2131230879;
	public static final int title_fragment_settings = 2131230873;
	public static final int title_setting_account = 2131230882;
	public static final int title_setting_term = 2131230886;
	public static final int title_setting_version = 2131230887;
	public static final int title_account = 2131230871;
	public static final int title_setting_read_subject = 2131230884;
	public static final int title_fragment_settings_stop_too_hard = 2131230874;
	/**
	 * Callers read this through a field access at run time. A change to its assignment in the
	 * static block takes effect without recompiling those callers.
	 */
	public static final int stop_too_hard_time_format;
	public static final int title_stop_too_hard_distance = 2131230888;
	public static final int title_fragment_settings_version = 2131230875;
	public static final int setting_version_hard = 2131230868;
	public static final int setting_version_ferm = 2131230867;
	public static final int setting_version_app = 2131230866;
	public static final int title_setting_customize = 2131230883;
	public static final int title_select_account = 2131230880;
	public static final int title_chenge_account = 2131230872;
	public static final int title_image_splash = 2131230876;
	public static final int com_crashlytics_android_build_id = 2131230892;
	public static final int icon_choose = 2131230789;
	public static final int title_select_attachiment = 2131230881;
	public static final int logout_dialog_message = 2131230792;
	public static final int menu_device_dis_connect_message = 2131230798;
	/**
	 * This is a blank final assigned in the static block. Like every blank final here, it must be
	 * assigned exactly once there.
	 */
	public static final int menu_change_toothbrush;
	public static final int device_not_connect_title = 2131230766;
	public static final int device_not_connect_button_cancel = 2131230763;
	public static final int device_not_connect_button_re_connect = 2131230764;
	public static final int device_not_connect_message = 2131230765;
	public static final int dialog_info_title;
	public static final int dialog_info_normal_title;
	public static final int dialog_bluetooth_off_title = 2131230768;
	public static final int dialog_bluetooth_off_message = 2131230767;
	public static final int dialog_btn_cancel = 2131230772;
	public static final int dialog_btn_ok = 2131230773;
	public static final int dialog_brushing_attention1 = 2131230769;
	public static final int dialog_brushing_attention2 = 2131230770;
	public static final int dialog_brushing_next = 2131230771;
	/**
	 * This is a blank final assigned in the static block, so its value comes from that block and
	 * not from this line.
	 */
	public static final int dialog_no_image_path;
	public static final int api_error_login_title = 2131230751;
	public static final int api_error_login_message = 2131230750;
	public static final int api_error_logout_message = 2131230752;
	public static final int api_error_logout_title = 2131230753;
	/**
	 * Both progress-dialog IDs are blank finals assigned in the static block, to 2131230844 and
	 * 2131230845.
	 */
	public static final int progless_dialog_connect_device;
	public static final int progless_dialog_connect_webview;
	public static final int firmware_upload;
	public static final int firmware_download;
	public static final int error_code_to_string;
	public static final int error_code_not_difine;
	public static final int label_hour = 2131230790;
	public static final int label_minutes = 2131230791;
	/**
	 * The four selection IDs are blank finals, assigned in the static block to the values
	 * 2131230857 through 2131230860.
	 */
	public static final int select_camera;
	public static final int select_albam_title;
	public static final int select_albam;
	public static final int select_app;
	public static final int user_agent;
	public static final int start_application_class_name_common;
	public static final int start_application_package_name_monster;
	public static final int start_application_package_name_news;
	public static final int start_application_package_name_band;
	public static final int fragment_settings_version_noconnect;

	/**
	 * Like the other literal-initialized fields, this group holds compile-time constants that are
	 * inlined into readers at compile time.
	 */
	public static final int joda_time_android_date_time = 2131230736;
	public static final int joda_time_android_relative_time = 2131230739;
	public static final int joda_time_android_preposition_for_date = 2131230737;
	public static final int joda_time_android_preposition_for_time = 2131230738;

	public static final int abc_action_bar_home_description = 2131230720;
	public static final int abc_action_bar_home_description_format = 2131230721;
	public static final int abc_action_bar_home_subtitle_description_format = 2131230722;
	public static final int abc_action_bar_up_description = 2131230723;
	public static final int abc_action_menu_overflow_description = 2131230724;
	public static final int abc_action_mode_done = 2131230725;
	public static final int abc_activity_chooser_view_see_all = 2131230726;
	public static final int abc_activitychooserview_choose_application = 2131230727;
	public static final int abc_searchview_description_clear = 2131230728;
	public static final int abc_searchview_description_query = 2131230729;
	public static final int abc_searchview_description_search = 2131230730;
	public static final int abc_searchview_description_submit = 2131230731;
	public static final int abc_searchview_description_voice = 2131230732;
	public static final int abc_shareactionprovider_share_with = 2131230733;
	public static final int abc_shareactionprovider_share_with_application = 2131230734;
	public static final int abc_toolbar_collapse_description = 2131230735;

	// Assigned at class initialization, so these are not compile-time constants
	static {
		// The Java compiler requires each blank final declared above to be definitely assigned
		// exactly once in this block. Dropping a line, or adding a blank-final field without a
		// line here, fails to compile. Assigning the same field twice also fails.
		alert_dialog_bluetooth_location_message = 2131230741;
		alert_dialog_bluetooth_location_ok = 2131230742;
		dialog_info_normal_title = 2131230774;
		dialog_info_title = 2131230775;
		dialog_no_image_path = 2131230776;
		error_code_not_difine = 2131230777;
		error_code_to_string = 2131230778;
		firmware_download = 2131230779;
		firmware_upload = 2131230780;
		fragment_settings_version_noconnect = 2131230781;
		// The order of assignments in this block does not matter, since no assignment reads
		// another field.
		menu_change_toothbrush = 2131230797;
		progless_dialog_connect_device = 2131230844;
		progless_dialog_connect_webview = 2131230845;
		select_albam = 2131230857;
		select_albam_title = 2131230858;
		select_app = 2131230859;
		select_camera = 2131230860;
		start_application_class_name_common = 2131230869;
		start_application_package_name_band = 2131230896;
		start_application_package_name_monster = 2131230897;
		start_application_package_name_news = 2131230898;
		stop_too_hard_time_format = 2131230870;
		// After this last assignment, all 23 blank finals hold their values, and class
		// initialization of StringResourceIds is complete.
		user_agent = 2131230891;
	}

}
