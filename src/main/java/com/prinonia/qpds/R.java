package com.prinonia.qpds;

public final class R {
    private R() {}
    public static final class array {
        public static final int country_codes = 2130771968;
        public static final int preferences_front_light_options = 2130771969;
        public static final int preferences_front_light_values = 2130771970;
        private array() {}
    }
    public static final class color {
        public static final int transparent = 2130837512;
        public static final int viewfinder_mask = 2130837514;
        public static final int result_view = 2130837510;
        public static final int viewfinder_laser = 2130837513;
        public static final int possible_result_points = 2130837506;
        public static final int encode_view = 2130837505;
        public static final int result_minor_text = 2130837507;
        public static final int status_text = 2130837511;
        public static final int result_points = 2130837508;
        public static final int result_text = 2130837509;
        public static final int contents_text = 2130837504;
        private color() {}
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2130903040;
        public static final int activity_vertical_margin = 2130903041;
        private dimen() {}
    }
    public static final class drawable {
        public static final int icon = 2130968583;
        public static final int androidload_bar = 2130968576;
        public static final int selector_capture_back = 2130968585;
        public static final int scan_light = 2130968584;
        public static final int ic_launcher = 2130968582;
        public static final int btn_back_press = 2130968581;
        public static final int anstload_bg = 2130968579;
        public static final int btn_back_normal = 2130968580;
        public static final int androidloadicon = 2130968578;
        public static final int androidloadbg = 2130968577;
        private drawable() {}
    }
    public static final class id {
        public static final int imageView = 2131034125;
        public static final int img = 2131034128;
        public static final int btn1 = 2131034113;
        public static final int capture_imageview_back = 2131034120;
        public static final int tiptext = 2131034137;
        public static final int btn2 = 2131034114;
        public static final int preview_view = 2131034130;
        public static final int returnBT = 2131034133;
        public static final int restart_preview = 2131034132;
        public static final int action_settings = 2131034112;
        public static final int btn_layout = 2131034115;
        public static final int decode_failed = 2131034122;
        public static final int decode_succeeded = 2131034123;
        public static final int dialog = 2131034124;
        public static final int submitBT = 2131034135;
        public static final int tip_text = 2131034136;
        public static final int launch_product_query = 2131034129;
        public static final int imageView2 = 2131034126;
        public static final int viewfinder_view = 2131034138;
        public static final int return_scan_result = 2131034134;
        public static final int decode = 2131034121;
        public static final int camera_camera = 2131034117;
        public static final int quit = 2131034131;
        public static final int camera_cancel = 2131034118;
        public static final int imageView4 = 2131034127;
        public static final int btn_layout1 = 2131034116;
        public static final int camera_phone = 2131034119;
        private id() {}
    }
    public static final class layout {
        public static final int activity_launch = 2131099648;
        public static final int activity_picture_main = 2131099650;
        public static final int capture = 2131099651;
        public static final int activity_main = 2131099649;
        public static final int savepic = 2131099654;
        public static final int loadres = 2131099653;
        public static final int dialog = 2131099652;
        public static final int welcome = 2131099655;
        private layout() {}
    }
    public static final class menu {
        public static final int main = 2131165184;
        private menu() {}
    }
    public static final class raw {
        public static final int beep = 2131230720;
        private raw() {}
    }
    public static final class string {
        public static final int action_settings = 2131296256;
        public static final int app_name = 2131296257;
        public static final int app_picker_name = 2131296258;
        public static final int bookmark_picker_name = 2131296259;
        public static final int button_add_calendar = 2131296260;
        public static final int button_add_contact = 2131296261;
        public static final int button_book_search = 2131296262;
        public static final int button_cancel = 2131296263;
        public static final int button_custom_product_search = 2131296264;
        public static final int button_dial = 2131296265;
        public static final int button_email = 2131296266;
        public static final int button_get_directions = 2131296267;
        public static final int button_mms = 2131296268;
        public static final int button_ok = 2131296269;
        public static final int button_open_browser = 2131296270;
        public static final int button_product_search = 2131296271;
        public static final int button_search_book_contents = 2131296272;
        public static final int button_share_app = 2131296273;
        public static final int button_share_bookmark = 2131296274;
        public static final int button_share_by_email = 2131296275;
        public static final int button_share_by_sms = 2131296276;
        public static final int button_share_clipboard = 2131296277;
        public static final int button_share_contact = 2131296278;
        public static final int button_show_map = 2131296279;
        public static final int button_sms = 2131296280;
        public static final int button_web_search = 2131296281;
        public static final int button_wifi = 2131296282;
        public static final int contents_contact = 2131296283;
        public static final int contents_email = 2131296284;
        public static final int contents_location = 2131296285;
        public static final int contents_phone = 2131296286;
        public static final int contents_sms = 2131296287;
        public static final int contents_text = 2131296288;
        public static final int hello_world = 2131296289;
        public static final int history_clear_one_history_text = 2131296290;
        public static final int history_clear_text = 2131296291;
        public static final int history_email_title = 2131296292;
        public static final int history_empty = 2131296293;
        public static final int history_empty_detail = 2131296294;
        public static final int history_send = 2131296295;
        public static final int history_title = 2131296296;
        public static final int menu_encode_mecard = 2131296297;
        public static final int menu_encode_vcard = 2131296298;
        public static final int menu_help = 2131296299;
        public static final int menu_history = 2131296300;
        public static final int menu_settings = 2131296301;
        public static final int menu_share = 2131296302;
        public static final int msg_bulk_mode_scanned = 2131296303;
        public static final int msg_camera_framework_bug = 2131296304;
        public static final int msg_default_format = 2131296305;
        public static final int msg_default_meta = 2131296306;
        public static final int msg_default_mms_subject = 2131296307;
        public static final int msg_default_status = 2131296308;
        public static final int msg_default_time = 2131296309;
        public static final int msg_default_type = 2131296310;
        public static final int msg_encode_contents_failed = 2131296311;
        public static final int msg_error = 2131296312;
        public static final int msg_google_books = 2131296313;
        public static final int msg_google_product = 2131296314;
        public static final int msg_intent_failed = 2131296315;
        public static final int msg_invalid_value = 2131296316;
        public static final int msg_redirect = 2131296317;
        public static final int msg_sbc_book_not_searchable = 2131296318;
        public static final int msg_sbc_failed = 2131296319;
        public static final int msg_sbc_no_page_returned = 2131296320;
        public static final int msg_sbc_page = 2131296321;
        public static final int msg_sbc_results = 2131296322;
        public static final int msg_sbc_searching_book = 2131296323;
        public static final int msg_sbc_snippet_unavailable = 2131296324;
        public static final int msg_share_explanation = 2131296325;
        public static final int msg_share_text = 2131296326;
        public static final int msg_sure = 2131296327;
        public static final int msg_unmount_usb = 2131296328;
        public static final int preferences_actions_title = 2131296329;
        public static final int preferences_auto_focus_title = 2131296330;
        public static final int preferences_auto_open_web_title = 2131296331;
        public static final int preferences_bulk_mode_summary = 2131296332;
        public static final int preferences_bulk_mode_title = 2131296333;
        public static final int preferences_copy_to_clipboard_title = 2131296334;
        public static final int preferences_custom_product_search_summary = 2131296335;
        public static final int preferences_custom_product_search_title = 2131296336;
        public static final int preferences_decode_1D_industrial_title = 2131296337;
        public static final int preferences_decode_1D_product_title = 2131296338;
        public static final int preferences_decode_Aztec_title = 2131296339;
        public static final int preferences_decode_Data_Matrix_title = 2131296340;
        public static final int preferences_decode_PDF417_title = 2131296341;
        public static final int preferences_decode_QR_title = 2131296342;
        public static final int preferences_device_bug_workarounds_title = 2131296343;
        public static final int preferences_disable_barcode_scene_mode_title = 2131296344;
        public static final int preferences_disable_continuous_focus_summary = 2131296345;
        public static final int preferences_disable_continuous_focus_title = 2131296346;
        public static final int preferences_disable_exposure_title = 2131296347;
        public static final int preferences_disable_metering_title = 2131296348;
        public static final int preferences_front_light_auto = 2131296349;
        public static final int preferences_front_light_off = 2131296350;
        public static final int preferences_front_light_on = 2131296351;
        public static final int preferences_front_light_summary = 2131296352;
        public static final int preferences_front_light_title = 2131296353;
        public static final int preferences_general_title = 2131296354;
        public static final int preferences_invert_scan_summary = 2131296355;
        public static final int preferences_invert_scan_title = 2131296356;
        public static final int preferences_name = 2131296357;
        public static final int preferences_orientation_title = 2131296358;
        public static final int preferences_play_beep_title = 2131296359;
        public static final int preferences_remember_duplicates_summary = 2131296360;
        public static final int preferences_remember_duplicates_title = 2131296361;
        public static final int preferences_result_title = 2131296362;
        public static final int preferences_scanning_title = 2131296363;
        public static final int preferences_search_country = 2131296364;
        public static final int preferences_supplemental_summary = 2131296365;
        public static final int preferences_supplemental_title = 2131296366;
        public static final int preferences_vibrate_title = 2131296367;
        public static final int result_address_book = 2131296368;
        public static final int result_calendar = 2131296369;
        public static final int result_email_address = 2131296370;
        public static final int result_geo = 2131296371;
        public static final int result_isbn = 2131296372;
        public static final int result_product = 2131296373;
        public static final int result_sms = 2131296374;
        public static final int result_tel = 2131296375;
        public static final int result_text = 2131296376;
        public static final int result_uri = 2131296377;
        public static final int result_wifi = 2131296378;
        public static final int sbc_name = 2131296379;
        public static final int updataurl = 2131296380;
        public static final int viewfinderview_status_text1 = 2131296381;
        public static final int viewfinderview_status_text2 = 2131296382;
        public static final int wifi_changing_network = 2131296383;
        private string() {}
    }
    public static final class style {
        public static final int AppTheme = 2131361793;
        public static final int AppBaseTheme = 2131361792;
        private style() {}
    }
    public static final class xml {
        public static final int provider_paths = 2131427328;
        private xml() {}
    }
}
