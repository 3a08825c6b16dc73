package com.obvevex.hearingaid;

public final class R {
    private R() {}
    public static final class attr {
        private attr() {}
        public static final int fullscreenBackgroundColor = 0x7f03019d;
        public static final int fullscreenTextColor = 0x7f03019e;
        public static final int metaButtonBarButtonStyle = 0x7f030279;
        public static final int metaButtonBarStyle = 0x7f03027a;
    }
    public static final class color {
        private color() {}
        public static final int black = 0x7f050021;
        public static final int black_overlay = 0x7f050022;
        public static final int blue = 0x7f050023;
        public static final int cream = 0x7f05003e;
        public static final int dark_blue = 0x7f05003f;
        public static final int gray = 0x7f05006e;
        public static final int green = 0x7f05006f;
        public static final int light_blue = 0x7f050072;
        public static final int light_blue_600 = 0x7f050073;
        public static final int light_blue_900 = 0x7f050074;
        public static final int light_blue_A200 = 0x7f050075;
        public static final int light_blue_A400 = 0x7f050076;
        public static final int purple_200 = 0x7f0500d2;
        public static final int purple_500 = 0x7f0500d3;
        public static final int purple_700 = 0x7f0500d4;
        public static final int teal_200 = 0x7f0500e2;
        public static final int teal_700 = 0x7f0500e3;
        public static final int theme_color = 0x7f0500e6;
        public static final int white = 0x7f0500f0;
    }
    public static final class drawable {
        private drawable() {}
        public static final int background = 0x7f070061;
        public static final int background_no_btn = 0x7f070062;
        public static final int background_yes_btn = 0x7f070063;
        public static final int bg_gellery_upload = 0x7f070064;
        public static final int bg_rounded_top_corners = 0x7f070065;
        public static final int both_connected = 0x7f070066;
        public static final int bottom_sheet_background_timer = 0x7f070067;
        public static final int bsd_btn_background = 0x7f070068;
        public static final int bte_l = 0x7f070069;
        public static final int bte_prime_icon = 0x7f07006a;
        public static final int bte_r = 0x7f07006b;
        public static final int bte_round_icon = 0x7f07006c;
        public static final int btn_back = 0x7f07006d;
        public static final int demo = 0x7f07008e;
        public static final int gradient = 0x7f070097;
        public static final int handoverphone2 = 0x7f070098;
        public static final int ic_launcher_background = 0x7f07009a;
        public static final int ic_launcher_foreground = 0x7f07009b;
        public static final int ic_launcher_icon1_background = 0x7f07009c;
        public static final int ic_none = 0x7f0700a1;
        public static final int ic_normal = 0x7f0700a2;
        public static final int ic_powerful = 0x7f0700a3;
        public static final int ic_profile = 0x7f0700a4;
        public static final int ic_ric_8_left = 0x7f0700a5;
        public static final int ic_ric_8_right = 0x7f0700a6;
        public static final int ic_sync = 0x7f0700a7;
        public static final int ic_warning = 0x7f0700a8;
        public static final int icon_back_btn = 0x7f0700aa;
        public static final int icon_name_header = 0x7f0700ac;
        public static final int img_back = 0x7f0700ad;
        public static final int img_gallery = 0x7f0700ae;
        public static final int img_permission_storage = 0x7f0700af;
        public static final int item_image = 0x7f0700b0;
        public static final int l_circle = 0x7f0700b1;
        public static final int logo_bte_prime = 0x7f0700b2;
        public static final int logo_hearnu = 0x7f0700b3;
        public static final int mode_background = 0x7f0700bb;
        public static final int plus_icon = 0x7f0700d2;
        public static final int r_circle = 0x7f0700d4;
        public static final int retry_icon = 0x7f0700d5;
        public static final int ric_l = 0x7f0700d6;
        public static final int ric_r = 0x7f0700d7;
        public static final int right_arrow = 0x7f0700d8;
        public static final int seekbar_layout_background = 0x7f0700d9;
        public static final int selected_ble_background = 0x7f0700da;
        public static final int selected_mode = 0x7f0700db;
        public static final int selected_noise_mode = 0x7f0700dc;
        public static final int small_ble_ha_l = 0x7f0700dd;
        public static final int small_ble_ha_r = 0x7f0700de;
        public static final int splash_background = 0x7f0700df;
        public static final int splash_img = 0x7f0700e0;
        public static final int thumb_ = 0x7f0700e2;
        public static final int title_text_background = 0x7f0700e3;
        public static final int track = 0x7f0700e6;
        public static final int unselected_ble_background = 0x7f0700e7;
        public static final int update = 0x7f0700e8;
    }
    public static final class font {
        private font() {}
        public static final int leaguespartanblack = 0x7f080000;
        public static final int leaguespartanbold = 0x7f080001;
        public static final int leaguespartanextrabold = 0x7f080002;
        public static final int leaguespartanextralight = 0x7f080003;
        public static final int leaguespartanlight = 0x7f080004;
        public static final int leaguespartanmedium = 0x7f080005;
        public static final int leaguespartanregular = 0x7f080006;
        public static final int leaguespartansemibold = 0x7f080007;
    }
    public static final class id {
        private id() {}
        public static final int Hearing_aid_profile_layout = 0x7f090009;
        public static final int add_ble_device = 0x7f090051;
        public static final int add_ble_device1 = 0x7f090052;
        public static final int age_layout = 0x7f090055;
        public static final int allow_manually_permission_btn = 0x7f09005c;
        public static final int allow_permission_btn = 0x7f09005d;
        public static final int available_device_text_view = 0x7f090069;
        public static final int backBtn = 0x7f09006a;
        public static final int back_btn_list_device = 0x7f09006b;
        public static final int back_from_scan_qr = 0x7f09006c;
        public static final int backb = 0x7f09006d;
        public static final int balanced_mode = 0x7f09006e;
        public static final int ble_both_connect = 0x7f090074;
        public static final int ble_connect_ha_l = 0x7f090075;
        public static final int ble_connect_ha_r = 0x7f090076;
        public static final int ble_deice_recyclerview = 0x7f090077;
        public static final int ble_ha_l = 0x7f090078;
        public static final int ble_ha_r = 0x7f090079;
        public static final int btnAllow = 0x7f090080;
        public static final int btnCancel = 0x7f090081;
        public static final int btnContinue = 0x7f090082;
        public static final int btnDeny = 0x7f090083;
        public static final int btnOk = 0x7f090084;
        public static final int btnQuit = 0x7f090085;
        public static final int btnRetry = 0x7f090086;
        public static final int btnScanQr = 0x7f090087;
        public static final int btnShowGraph = 0x7f090088;
        public static final int btnSync = 0x7f090089;
        public static final int cancel_button = 0x7f09008e;
        public static final int chart1 = 0x7f090096;
        public static final int cnsPersonalDetails = 0x7f0900a5;
        public static final int cns_bottom = 0x7f0900a6;
        public static final int common_mode = 0x7f0900a8;
        public static final int confirmation_text = 0x7f0900ab;
        public static final int constraintLayout = 0x7f0900ad;
        public static final int customize_btn = 0x7f0900b7;
        public static final int demoFittingHigh = 0x7f0900c1;
        public static final int demoFittingLow = 0x7f0900c2;
        public static final int email_layout = 0x7f0900de;
        public static final int gifHandShake = 0x7f0900fa;
        public static final int graph_activity_ble_connect_ha_l = 0x7f090101;
        public static final int graph_activity_ble_connect_ha_r = 0x7f090102;
        public static final int graph_activity_ble_ha_l = 0x7f090103;
        public static final int graph_activity_ble_ha_r = 0x7f090104;
        public static final int graph_activity_both_connect = 0x7f090105;
        public static final int graph_activity_both_connect_layout = 0x7f090106;
        public static final int graph_activity_l_circle_custom = 0x7f090107;
        public static final int graph_activity_r_circle_custom = 0x7f090108;
        public static final int graph_activity_right_layout = 0x7f090109;
        public static final int graph_activity_small_left_circle = 0x7f09010a;
        public static final int graph_activity_small_left_layout = 0x7f09010b;
        public static final int graph_activity_small_right_layout = 0x7f09010c;
        public static final int grapha_activity_left_layout = 0x7f09010e;
        public static final int header_layout_both_connect = 0x7f090113;
        public static final int header_layout_single_connect = 0x7f090114;
        public static final int header_layout_single_connect1 = 0x7f090115;
        public static final int hearingDetailsLayout = 0x7f090116;
        public static final int imageView = 0x7f090126;
        public static final int imageView2 = 0x7f090127;
        public static final int imgDeviceLeft = 0x7f090128;
        public static final int imgDeviceRight = 0x7f090129;
        public static final int item_ble_text_view = 0x7f09012f;
        public static final int ivImageProfile = 0x7f090132;
        public static final int ivWarn = 0x7f090133;
        public static final int l_circle_custom = 0x7f090136;
        public static final int left_circle = 0x7f09013e;
        public static final int left_layout = 0x7f09013f;
        public static final int left_text = 0x7f090140;
        public static final int linearLayout = 0x7f090148;
        public static final int linearLayout2 = 0x7f090149;
        public static final int linearLayout3 = 0x7f09014a;
        public static final int logo = 0x7f09014d;
        public static final int meeting_mode = 0x7f090152;
        public static final int mode_description = 0x7f090156;
        public static final int mode_layout = 0x7f090157;
        public static final int mode_main_layout = 0x7f090158;
        public static final int mode_textview = 0x7f090159;
        public static final int noise_mode_layout = 0x7f09017d;
        public static final int noise_mode_textview = 0x7f09017e;
        public static final int none_noise_img = 0x7f090180;
        public static final int normal_noise_img = 0x7f090182;
        public static final int ok_button = 0x7f090188;
        public static final int patient_profile_id = 0x7f090198;
        public static final int patient_uid = 0x7f090199;
        public static final int permission_description_text = 0x7f09019d;
        public static final int permission_related_image = 0x7f09019e;
        public static final int powerful_noise_img = 0x7f0901a3;
        public static final int previewView = 0x7f0901a4;
        public static final int progress = 0x7f0901a5;
        public static final int progressBar = 0x7f0901a6;
        public static final int progressTempView = 0x7f0901a7;
        public static final int r_circle_custom = 0x7f0901aa;
        public static final int request_fitting_button = 0x7f0901af;
        public static final int retry_btn = 0x7f0901b0;
        public static final int right_circle = 0x7f0901b4;
        public static final int right_layout = 0x7f0901b6;
        public static final int right_text = 0x7f0901b8;
        public static final int search = 0x7f0901c6;
        public static final int select_from_gallary_lv = 0x7f0901d4;
        public static final int selected_img = 0x7f0901d6;
        public static final int small_left_circle = 0x7f0901e2;
        public static final int small_left_layout = 0x7f0901e3;
        public static final int small_middle_layout = 0x7f0901e4;
        public static final int small_middle_text = 0x7f0901e5;
        public static final int small_right_circle = 0x7f0901e6;
        public static final int small_right_layout = 0x7f0901e7;
        public static final int submit = 0x7f090204;
        public static final int tempView = 0x7f090216;
        public static final int textView = 0x7f090221;
        public static final int textView1 = 0x7f090222;
        public static final int textView2 = 0x7f090223;
        public static final int textView3 = 0x7f090224;
        public static final int textView5 = 0x7f090225;
        public static final int textview865 = 0x7f09022f;
        public static final int titleImageView = 0x7f090234;
        public static final int toolbar = 0x7f090237;
        public static final int tvAddress = 0x7f090243;
        public static final int tvAddressLabel = 0x7f090244;
        public static final int tvAge = 0x7f090245;
        public static final int tvAgeLabel = 0x7f090246;
        public static final int tvContactNum = 0x7f090247;
        public static final int tvContactNumLabel = 0x7f090248;
        public static final int tvDOB = 0x7f090249;
        public static final int tvDOBLabel = 0x7f09024a;
        public static final int tvDeviceType = 0x7f09024b;
        public static final int tvEmail = 0x7f09024c;
        public static final int tvEmailLabel = 0x7f09024d;
        public static final int tvFeatureDescription = 0x7f09024e;
        public static final int tvFullName = 0x7f09024f;
        public static final int tvFullNameLabel = 0x7f090250;
        public static final int tvFunctionalDescription = 0x7f090251;
        public static final int tvGender = 0x7f090252;
        public static final int tvGenderLabel = 0x7f090253;
        public static final int tvHearingDetails = 0x7f090254;
        public static final int tvLossLevel = 0x7f090255;
        public static final int tvLossLevelLabel = 0x7f090256;
        public static final int tvLossType = 0x7f090257;
        public static final int tvLossTypeLabel = 0x7f090258;
        public static final int tvPersonalDetails = 0x7f09025b;
        public static final int tvScanAgain = 0x7f09025d;
        public static final int tvSubTitle = 0x7f09025f;
        public static final int tvTitle = 0x7f090260;
        public static final int tvWrongInfo = 0x7f090261;
        public static final int txtDescription = 0x7f090262;
        public static final int txtTitle = 0x7f090263;
        public static final int txtWelcome = 0x7f090264;
        public static final int userName = 0x7f09026a;
        public static final int view = 0x7f09026e;
        public static final int view3 = 0x7f09026f;
        public static final int view7 = 0x7f090270;
        public static final int viewfinderView = 0x7f090276;
        public static final int volume_main_layout = 0x7f090279;
        public static final int volume_per = 0x7f09027a;
        public static final int volume_seekbar = 0x7f09027b;
        public static final int volume_textview = 0x7f09027c;
        public static final int wind_mode = 0x7f09027f;
    }
    public static final class layout {
        private layout() {}
        public static final int activity_customize_ble = 0x7f0c001c;
        public static final int activity_customize_ric_8 = 0x7f0c001d;
        public static final int activity_customize_ric_ble = 0x7f0c001e;
        public static final int activity_graph = 0x7f0c001f;
        public static final int activity_list_bledevices = 0x7f0c0020;
        public static final int activity_main = 0x7f0c0021;
        public static final int activity_paired_screen = 0x7f0c0022;
        public static final int activity_pre_scan = 0x7f0c0023;
        public static final int activity_profile = 0x7f0c0024;
        public static final int activity_scan_qr = 0x7f0c0025;
        public static final int bsd_exit = 0x7f0c0026;
        public static final int confirmation_dialog_layout = 0x7f0c0028;
        public static final int conform_to_switch_mode_layout = 0x7f0c0029;
        public static final int custom_dialog = 0x7f0c002a;
        public static final int device_not_found = 0x7f0c003a;
        public static final int dialof_qr_result_layout = 0x7f0c003b;
        public static final int dialog_api_error = 0x7f0c003c;
        public static final int dialog_warning = 0x7f0c003e;
        public static final int fitting_dialog = 0x7f0c0041;
        public static final int item_ble_devices_list = 0x7f0c0043;
        public static final int remote_fitting_layout = 0x7f0c007f;
        public static final int snackbar_layout = 0x7f0c0084;
    }
    public static final class mipmap {
        private mipmap() {}
        public static final int ic_launcher = 0x7f0d0000;
        public static final int ic_launcher_icon = 0x7f0d0001;
        public static final int ic_launcher_icon1 = 0x7f0d0002;
        public static final int ic_launcher_icon1_foreground = 0x7f0d0003;
        public static final int ic_launcher_icon1_round = 0x7f0d0004;
        public static final int ic_launcher_icon_background = 0x7f0d0005;
        public static final int ic_launcher_icon_foreground = 0x7f0d0006;
        public static final int ic_launcher_icon_round = 0x7f0d0007;
        public static final int ic_launcher_round = 0x7f0d0008;
    }
    public static final class string {
        private string() {}
        public static final int app_name = 0x7f10001c;
        public static final int bteprime = 0x7f10001f;
        public static final int confirm_switch_mode_description = 0x7f100037;
        public static final int connect_text = 0x7f100038;
        public static final int connected_text = 0x7f100039;
        public static final int customize_your_device_string = 0x7f10003b;
        public static final int disconnected = 0x7f10003c;
        public static final int dummy_button = 0x7f10003d;
        public static final int dummy_content = 0x7f10003e;
        public static final int remote_fitting_description = 0x7f100073;
        public static final int scanning_failed = 0x7f100074;
        public static final int searching = 0x7f100076;
        public static final int splash_text = 0x7f100077;
        public static final int text_paired_device_title = 0x7f10007a;
        public static final int title_activity_splash = 0x7f10007b;
    }
    public static final class style {
        private style() {}
        public static final int MySnackbar = 0x7f1100f9;
        public static final int SplashTheme = 0x7f110155;
        public static final int Theme_HearingAid = 0x7f1101d5;
        public static final int Widget_Theme_HearingAid_ActionBar_Fullscreen = 0x7f1102f2;
    }
    public static final class styleable {
        private styleable() {}
        public static final int[] ButtonBarContainerTheme = { 0x7f030279, 0x7f03027a };
        public static final int ButtonBarContainerTheme_metaButtonBarButtonStyle = 0;
        public static final int ButtonBarContainerTheme_metaButtonBarStyle = 1;
        public static final int[] FullscreenAttrs = { 0x7f03019d, 0x7f03019e };
        public static final int FullscreenAttrs_fullscreenBackgroundColor = 0;
        public static final int FullscreenAttrs_fullscreenTextColor = 1;
    }
    public static final class xml {
        private xml() {}
        public static final int backup_rules = 0x7f130001;
        public static final int data_extraction_rules = 0x7f130002;
    }
}
