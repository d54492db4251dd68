package com.drabenex.xmediator.core;

/**
 * Resource class for accessing application resources.
 */
public final class R {

    /**
     * Private constructor to prevent instantiation.
     */
    private R() { }

    /**
     * Attribute class for defining custom attributes.
     */
    public static final class attr {
        public static int color = 2130968683;
        public static int showNavigationAsArrow = 2130968962;
        public static int title = 2130969029;

        private attr() { }
    }

    /**
     * Color class containing color resource IDs.
     */
    public static final class color {
        public static int com_weldedor_color_black = 2131099729;
        public static int com_weldedor_color_background = 2131099724;
        public static int com_weldedor_color_background_custom = 2131099725;
        public static int com_weldedor_color_on_background = 2131099741;
        public static int com_weldedor_color_on_background_highlight = 2131099742;
        public static int com_weldedor_color_background_inverse = 2131099728;
        public static int com_weldedor_color_primary = 2131099743;
        public static int com_weldedor_color_primary_dark = 2131099744;
        public static int com_weldedor_color_accent = 2131099723;
        public static int com_weldedor_color_x3m_red = 2131099748;
        public static int com_weldedor_color_extra_light_gray = 2131099734;
        public static int com_weldedor_color_light_gray = 2131099740;
        public static int com_weldedor_color_gray_100 = 2131099735;
        public static int com_weldedor_color_gray_300 = 2131099736;
        public static int com_weldedor_color_gray_500 = 2131099737;
        public static int com_weldedor_color_dark_gray = 2131099732;
        public static int com_weldedor_color_green_chip_text = 2131099739;
        public static int com_weldedor_color_green_chip_background = 2131099738;
        public static int com_weldedor_color_red_chip_background = 2131099745;
        public static int com_weldedor_color_red_chip_text = 2131099746;
        public static int com_weldedor_color_yellow_chip_background = 2131099749;
        public static int com_weldedor_color_yellow_chip_text = 2131099750;
        public static int com_weldedor_color_background_event_viewer = 2131099726;
        public static int com_weldedor_color_background_event_viewer_highlighted = 2131099727;
        public static int com_weldedor_color_container_selected_partner_background = 2131099730;
        public static int com_weldedor_color_container_selected_partner_stroke = 2131099731;
        public static int com_weldedor_color_white = 2131099747;
        public static int com_weldedor_color_divider = 2131099733;

        private color() { }
    }

    /**
     * Drawable class containing drawable resource IDs.
     */
    public static final class drawable {
        public static int com_weldedor_drawable_list_divider = 2131230897;
        public static int com_weldedor_drawable_list_divider_transparent = 2131230898;
        public static int com_weldedor_drawable_network_consent_list_divider = 2131230899;
        public static int com_weldedor_drawable_background_event_rounded_white = 2131230878;
        public static int com_weldedor_drawable_background_event_rounded_white_bottom = 2131230879;
        public static int com_weldedor_drawable_background_event_rounded_white_top = 2131230880;
        public static int com_weldedor_drawable_background_circle_gray_300 = 2131230877;
        public static int com_weldedor_drawable_background_event_white = 2131230881;
        public static int com_weldedor_drawable_background_rounded_white = 2131230882;
        public static int com_weldedor_drawable_baseline_arrow_back = 2131230883;
        public static int com_weldedor_drawable_baseline_image_not_supported = 2131230884;
        public static int com_weldedor_drawable_baseline_menu = 2131230885;
        public static int com_weldedor_drawable_button_open_debugging_suite = 2131230886;
        public static int com_weldedor_drawable_dashed_line = 2131230893;
        public static int com_weldedor_drawable_icon_ad_type_ban = 2131230894;
        public static int com_weldedor_drawable_icon_ad_type_itt = 2131230895;
        public static int com_weldedor_drawable_icon_ad_type_rew = 2131230896;
        public static int com_weldedor_drawable_text_underline = 2131230902;
        public static int com_weldedor_drawable_toolbar_ripple_effect = 2131230903;
        public static int com_weldedor_drawable_vector_close = 2131230904;
        public static int com_weldedor_drawable_x3m_logo = 2131230906;
        public static int com_weldedor_drawable_copy = 2131230892;
        public static int com_weldedor_drawable_share = 2131230901;
        public static int com_weldedor_drawable_chip_background_gray = 2131230887;
        public static int com_weldedor_drawable_chip_background_green = 2131230888;
        public static int com_weldedor_drawable_chip_background_red = 2131230889;
        public static int com_weldedor_drawable_chip_background_yellow = 2131230890;
        public static int com_weldedor_drawable_container_selected_partner = 2131230891;
        public static int com_weldedor_drawable_rounded_button = 2131230900;
        public static int com_weldedor_drawable_viewer_event_instance_divider = 2131230905;

        private drawable() { }
    }

    /**
     * ID class containing resource IDs.
     */
    public static final class id {
        public static int adNetwork = 2131361870;
        public static int adapter_missing_integrations = 2131361882;
        public static int app_key = 2131361891;
        public static int app_version = 2131361894;
        public static int bottomDivider = 2131361933;
        public static int btnLaunchDebuggerSuite = 2131361939;
        public static int bundle_id = 2131361941;
        public static int buttonEventViewer = 2131361946;
        public static int buttonFinishTest = 2131361947;
        public static int buttonInAppTesting = 2131361948;
        public static int buttonIntegrationReport = 2131361949;
        public static int buttonPrivacySettings = 2131361951;
        public static int buttonTestingTools = 2131361952;
        public static int button_copy_ac_string = 2131361953;
        public static int button_copy_tcstring = 2131361954;
        public static int button_share = 2131361955;
        public static int buttonsContainer = 2131361956;
        public static int cmpIntegrationTitle = 2131361968;
        public static int container = 2131361973;
        public static int containerSelectedPartner = 2131361974;
        public static int containerSelectedPartnerPartnerName = 2131361975;
        public static int content = 2131361977;
        public static int dashedLine = 2131361982;
        public static int date = 2131361983;
        public static int description = 2131361986;
        public static int ecpm = 2131361994;
        public static int eventName = 2131362000;
        public static int eventNumber = 2131362001;
        public static int eventsList = 2131362002;
        public static int iconToolbarClose = 2131362119;
        public static int ifa_id = 2131362124;
        public static int image = 2131362125;
        public static int instancesContainer = 2131362135;
        public static int iv_network_image = 2131362147;
        public static int labelActive = 2131362150;
        public static int latency = 2131362151;
        public static int mediationName = 2131362352;
        public static int name = 2131362362;
        public static int navigationButton = 2131362369;
        public static int networkImage = 2131362370;
        public static int networkName = 2131362371;
        public static int networksList = 2131362375;
        public static int networks_consent_list = 2131362376;
        public static int notGrantedVendors = 2131362380;
        public static int placementId = 2131362395;
        public static int sdk_integrations = 2131362441;
        public static int sdk_integrations_error_message = 2131362442;
        public static int sdk_version = 2131362443;
        public static int statusChip = 2131362478;
        public static int title = 2131362513;
        public static int title_app_key = 2131362515;
        public static int title_app_version = 2131362516;
        public static int title_bundle_id = 2131362517;
        public static int title_ifa_id = 2131362518;
        public static int title_sdk_version = 2131362519;
        public static int title_xifa_id = 2131362521;
        public static int toolbar = 2131362522;
        public static int toolsContainer = 2131362523;
        public static int topDivider = 2131362525;
        public static int tv_adapter_error = 2131362527;
        public static int tv_adapter_version = 2131362528;
        public static int tv_adapter_version_label = 2131362529;
        public static int tv_network_name = 2131362531;
        public static int tv_sdk_version = 2131362532;
        public static int tv_sdk_version_label = 2131362533;
        public static int unsupportedVendors = 2131362536;
        public static int vendorId = 2131362539;
        public static int vendorsListButton = 2131362540;
        public static int x3m_additional_consent = 2131362558;
        public static int x3m_child_directed_flag = 2131362559;
        public static int x3m_consent_information_container = 2131362560;
        public static int x3m_gdpr_applies = 2131362561;
        public static int x3m_has_user_consent_flag = 2131362562;
        public static int x3m_missing_integrations_view = 2131362563;
        public static int x3m_tcstring = 2131362564;
        public static int x3m_title_additional_consent_id = 2131362565;
        public static int x3m_title_child_directed_flag = 2131362566;
        public static int x3m_title_gdpr_applies_id = 2131362567;
        public static int x3m_title_has_user_consent_id = 2131362568;
        public static int x3m_title_tcstring_id = 2131362569;
        public static int x3m_title_us_privacy_flag = 2131362570;
        public static int x3m_title_us_privacy_id = 2131362571;
        public static int x3m_us_privacy = 2131362572;
        public static int x3m_us_privacy_flag = 2131362573;
        public static int xifa_id = 2131362574;

        private id() { }
    }

    /**
     * Layout class containing layout resource IDs.
     */
    public static final class layout {
        public static int com_weldedor_layout_activity_testing_tools = 2131558457;
        public static int com_weldedor_in_app_network_testing_list_item = 2131558449;
        public static int com_weldedor_layout_activity_cmp_vendors = 2131558450;
        public static int com_weldedor_layout_activity_debugging_suite = 2131558451;
        public static int com_weldedor_layout_activity_event_viewer = 2131558452;
        public static int com_weldedor_layout_activity_event_viewer_detail = 2131558453;
        public static int com_weldedor_layout_activity_in_app_network_testing = 2131558454;
        public static int com_weldedor_layout_activity_integration_report = 2131558455;
        public static int com_weldedor_layout_activity_privacy_settings = 2131558456;
        public static int com_weldedor_layout_button_debugger_launch = 2131558458;
        public static int com_weldedor_layout_debugging_suite_container_selected_partner = 2131558459;
        public static int com_weldedor_layout_debugging_suite_toolbar = 2131558460;
        public static int com_weldedor_layout_list_item_detail_header_view = 2131558461;
        public static int com_weldedor_layout_list_item_event_instance = 2131558462;
        public static int com_weldedor_layout_list_item_missing_partner = 2131558463;
        public static int com_weldedor_layout_list_item_success_partner = 2131558464;
        public static int com_weldedor_layout_list_item_viewer_event = 2131558465;
        public static int com_weldedor_layout_list_item_viewer_event_detail = 2131558466;
        public static int com_weldedor_layout_toolbar = 2131558467;
        public static int com_weldedor_layout_toolbar_button = 2131558468;
        public static int com_weldedor_layout_viewer_event_instance_view = 2131558469;
        public static int com_weldedor_list_item_ad_event = 2131558470;
        public static int com_weldedor_list_item_cmp_vendor = 2131558471;
        public static int com_weldedor_list_item_cpm_list_subtitle = 2131558472;
        public static int com_weldedor_list_item_detail_header = 2131558473;
        public static int com_weldedor_list_item_in_app_network = 2131558474;
        public static int com_weldedor_list_item_viewer_event_detail = 2131558475;

        private layout() { }
    }

    /**
     * Plurals class for defining plural strings.
     */
    public static final class plurals {
        public static int com_weldedor_string_time_plural_hours_ago = 2131689472;
        public static int com_weldedor_string_time_plural_minutes_ago = 2131689473;
        public static int com_weldedor_string_time_plural_seconds_ago = 2131689474;

        private plurals() { }
    }

    /**
     * String class containing string resource IDs.
     */
    public static final class string {
        public static int com_weldedor_string_ac_granted = 2131820606;
        public static int com_weldedor_string_ac_not_granted = 2131820607;
        public static int com_weldedor_string_active = 2131820608;
        public static int com_weldedor_string_adapter_missing = 2131820609;
        public static int com_weldedor_string_adapter_version_label = 2131820610;
        public static int com_weldedor_string_app_info_label = 2131820611;
        public static int com_weldedor_string_app_key_label = 2131820612;
        public static int com_weldedor_string_app_version_label = 2131820613;
        public static int com_weldedor_string_bundle_id_label = 2131820614;
        public static int com_weldedor_string_button_event_viewer = 2131820615;
        public static int com_weldedor_string_button_finish_test = 2131820616;
        public static int com_weldedor_string_button_in_app_testing = 2131820617;
        public static int com_weldedor_string_button_integration_report = 2131820618;
        public static int com_weldedor_string_button_privacy_settings = 2131820619;
        public static int com_weldedor_string_button_testing_tools = 2131820620;
        public static int com_weldedor_string_button_testing_tools_fairbid = 2131820621;
        public static int com_weldedor_string_button_testing_tools_google = 2131820622;
        public static int com_weldedor_string_button_testing_tools_levelplay = 2131820623;
        public static int com_weldedor_string_button_testing_tools_max = 2131820624;
        public static int com_weldedor_string_cancel = 2131820625;
        public static int com_weldedor_string_ccpa_flag = 2131820626;
        public static int com_weldedor_string_cd_navigate_back = 2131820627;
        public static int com_weldedor_string_cd_network_image = 2131820628;
        public static int com_weldedor_string_cd_x3m_logo = 2131820629;
        public static int com_weldedor_string_child_directed_flag = 2131820630;
        public static int com_weldedor_string_cmp_integration_label = 2131820631;
        public static int com_weldedor_string_consent_label = 2131820632;
        public static int com_weldedor_string_container_selected_partner_subtitle = 2131820633;
        public static int com_weldedor_string_count_not_granted_vendors = 2131820634;
        public static int com_weldedor_string_count_unsupported_vendors = 2131820635;
        public static int com_weldedor_string_do_not_sell = 2131820636;
        public static int com_weldedor_string_ecpm = 2131820637;
        public static int com_weldedor_string_event_type_clicked = 2131820638;
        public static int com_weldedor_string_event_type_closed = 2131820639;
        public static int com_weldedor_string_event_type_created = 2131820640;
        public static int com_weldedor_string_event_type_destroyed = 2131820641;
        public static int com_weldedor_string_event_type_earned_reward = 2131820642;
        public static int com_weldedor_string_event_type_failed_request = 2131820643;
        public static int com_weldedor_string_event_type_impression = 2131820644;
        public static int com_weldedor_string_event_type_impression_error = 2131820645;
        public static int com_weldedor_string_event_type_loading = 2131820646;
        public static int com_weldedor_string_event_type_matched_request = 2131820647;
        public static int com_weldedor_string_event_type_unmatched_request = 2131820648;
        public static int com_weldedor_string_event_viewer = 2131820649;
        public static int com_weldedor_string_event_viewer_description = 2131820650;
        public static int com_weldedor_string_has_user_consent = 2131820651;
        public static int com_weldedor_string_has_user_consent_flag = 2131820652;
        public static int com_weldedor_string_iab_additional_consent = 2131820653;
        public static int com_weldedor_string_iab_addtl_copied = 2131820654;
        public static int com_weldedor_string_iab_gdpr_applies = 2131820655;
        public static int com_weldedor_string_iab_gdpr_string = 2131820656;
        public static int com_weldedor_string_iab_tcstring_copied = 2131820657;
        public static int com_weldedor_string_iab_us_privacy = 2131820658;
        public static int com_weldedor_string_ifa = 2131820659;
        public static int com_weldedor_string_in_app_testing = 2131820660;
        public static int com_weldedor_string_in_app_testing_description = 2131820661;
        public static int com_weldedor_string_in_app_testing_dialog_start_message = 2131820662;
        public static int com_weldedor_string_in_app_testing_dialog_start_test = 2131820663;
        public static int com_weldedor_string_in_app_testing_dialog_stop_message = 2131820664;
        public static int com_weldedor_string_in_app_testing_dialog_stop_test = 2131820665;
        public static int com_weldedor_string_in_app_testing_dialog_title = 2131820666;
        public static int com_weldedor_string_info_label = 2131820667;
        public static int com_weldedor_string_missing_integrations_label = 2131820668;
        public static int com_weldedor_string_privacy_settings = 2131820669;
        public static int com_weldedor_string_sdk_integrations_empty = 2131820670;
        public static int com_weldedor_string_sdk_integrations_init_failed = 2131820671;
        public static int com_weldedor_string_sdk_integrations_label = 2131820672;
        public static int com_weldedor_string_sdk_integrations_missing_init = 2131820673;
        public static int com_weldedor_string_sdk_version_label = 2131820674;
        public static int com_weldedor_string_sdk_version_text = 2131820675;
        public static int com_weldedor_string_select_network = 2131820676;
        public static int com_weldedor_string_share = 2131820677;
        public static int com_weldedor_string_tcf_granted = 2131820678;
        public static int com_weldedor_string_tcf_not_granted = 2131820679;
        public static int com_weldedor_string_tcf_unavailable = 2131820680;
        public static int com_weldedor_string_testing_tools = 2131820681;
        public static int com_weldedor_string_testing_tools_description = 2131820682;
        public static int com_weldedor_string_time_few_seconds_ago = 2131820683;
        public static int com_weldedor_string_title_debugging_suite = 2131820684;
        public static int com_weldedor_string_unsupported = 2131820685;
        public static int com_weldedor_string_vendor_id = 2131820686;
        public static int com_weldedor_string_vendors_list = 2131820687;
        public static int com_weldedor_string_xifa = 2131820688;

        private string() { }
    }

    /**
     * Style class containing style resource IDs.
     */
    public static final class style {
        public static int DebuggingSuiteTheme = 2131886243;
        public static int DebuggingSuiteTheme_Text = 2131886245;
        public static int DebuggingSuiteTheme_Text_Body = 2131886246;
        public static int DebuggingSuiteTheme_Text_Chip_Gray = 2131886248;
        public static int DebuggingSuiteTheme_Text_Chip_Green = 2131886249;
        public static int DebuggingSuiteTheme_Text_Chip_Red = 2131886250;
        public static int DebuggingSuiteTheme_Text_Chip_Yellow = 2131886251;
        public static int DebuggingSuiteTheme_Text_h4 = 2131886252;
        public static int DebuggingSuiteTheme_Text_h5 = 2131886253;
        public static int DebuggingSuiteTheme_Button = 2131886244;
        public static int DebuggingSuiteTheme_Text_Chip = 2131886247;
        public static int DebuggingSuiteTheme_Text_h6 = 2131886254;

        private style() { }
    }

    /**
     * Styleable class containing styleable resource IDs.
     */
    public static final class styleable {
        public static int[] X3MToolbar = { 2130968683, 2130968962, 2130969029 };
        public static int X3MToolbar_color = 0;
        public static int X3MToolbar_showNavigationAsArrow = 1;
        public static int X3MToolbar_title = 2;

        private styleable() { }
    }
}
