package com.zenromex.arbaeen;

public final class R {
    private R() {}

    public static final class color {
        public static final int black = 0x7f060021;
        public static final int colorAccent = 0x7f060033;
        public static final int colorArtist = 0x7f060034;
        public static final int colorBackground = 0x7f060035;
        public static final int colorBorder = 0x7f060036;
        public static final int colorCatTitle = 0x7f060037;
        public static final int colorNameSong = 0x7f060038;
        public static final int colorPrimary = 0x7f060039;
        public static final int colorPrimaryDark = 0x7f06003a;
        public static final int colorSpinner = 0x7f06003b;
        public static final int colorWhite = 0x7f06003c;
        public static final int gray_2 = 0x7f06007e;
        public static final int gray_3 = 0x7f06007f;
        public static final int gray_4 = 0x7f060080;
        public static final int red_active = 0x7f060268;
        public static final int white = 0x7f06027a;

        private color() {}
    }

    public static final class dimen {
        public static final int appbar_height = 0x7f070052;
        public static final int category_margin = 0x7f070059;
        public static final int category_width = 0x7f07005a;
        public static final int first_cat_height = 0x7f0700bd;
        public static final int list_row_cat_height = 0x7f0700c8;
        public static final int list_row_playlist = 0x7f0700c9;
        public static final int margin_bottom_list = 0x7f070169;
        public static final int round_icon_size = 0x7f070263;
        public static final int text_size_artist_of_song = 0x7f070271;
        public static final int text_size_category = 0x7f070272;
        public static final int text_size_category_name = 0x7f070273;
        public static final int text_size_category_title = 0x7f070274;
        public static final int text_size_duration = 0x7f070275;
        public static final int text_size_first_item = 0x7f070276;
        public static final int text_size_name_of_song = 0x7f070277;
        public static final int text_size_no_data = 0x7f070278;
        public static final int text_size_snack_bar = 0x7f070279;
        public static final int text_size_song_artist = 0x7f07027a;
        public static final int text_size_song_name = 0x7f07027b;
        public static final int text_size_spinner = 0x7f07027c;
        public static final int txtNoResultForRequest = 0x7f070285;
        public static final int visualizer_size = 0x7f070286;

        private dimen() {}
    }

    public static final class drawable {
        public static final int active_btn_shape = 0x7f080056;
        public static final int btn_ad = 0x7f08005b;
        public static final int btn_back = 0x7f08005c;
        public static final int btn_download_de = 0x7f080061;
        public static final int btn_next = 0x7f080062;
        public static final int btn_pause = 0x7f080063;
        public static final int btn_play = 0x7f080064;
        public static final int btn_playw = 0x7f080065;
        public static final int btn_previus = 0x7f080066;
        public static final int btn_repeat_ac = 0x7f08006b;
        public static final int btn_repeat_de = 0x7f08006c;
        public static final int btn_shuffle_ac = 0x7f08006d;
        public static final int btn_shuffle_de = 0x7f08006e;
        public static final int button_circle = 0x7f08006f;
        public static final int calendar = 0x7f080070;
        public static final int download_ac = 0x7f080089;
        public static final int download_btn_shape = 0x7f08008a;
        public static final int flag_en = 0x7f0800da;
        public static final int flag_fa = 0x7f0800db;
        public static final int gradient_black = 0x7f0800de;
        public static final int ic_download = 0x7f0800e0;
        public static final int ic_launcher = 0x7f0800e2;
        public static final int ic_launcher_background = 0x7f0800e3;
        public static final int ic_launcher_foreground = 0x7f0800e4;
        public static final int ico_ccash = 0x7f0800ec;
        public static final int ico_close = 0x7f0800ed;
        public static final int ico_policy = 0x7f0800ee;
        public static final int ico_rate = 0x7f0800ef;
        public static final int ico_share_de = 0x7f0800f0;
        public static final int menu = 0x7f080103;
        public static final int rectangle_1 = 0x7f08011b;
        public static final int splash = 0x7f08011c;
        public static final int splash_fa = 0x7f08011d;
        public static final int thumbnail = 0x7f080120;

        private drawable() {}
    }

    public static final class font {
        public static final int farhangbold = 0x7f090000;
        public static final int farhangregular = 0x7f090001;

        private font() {}
    }

    public static final class id {
        public static final int adContainer = 0x7f0a0047;
        public static final int adView_rate = 0x7f0a0048;
        public static final int album_recycler = 0x7f0a004c;
        public static final int artistName_player = 0x7f0a0057;
        public static final int artist_title = 0x7f0a0058;
        public static final int btn_back = 0x7f0a006f;
        public static final int btn_clear = 0x7f0a0070;
        public static final int btn_download = 0x7f0a0071;
        public static final int btn_menu = 0x7f0a0072;
        public static final int btn_ok = 0x7f0a0073;
        public static final int btn_play = 0x7f0a0074;
        public static final int btn_setting = 0x7f0a0075;
        public static final int card_img = 0x7f0a007b;
        public static final int card_player_img = 0x7f0a007c;
        public static final int card_save_language_dialog = 0x7f0a007d;
        public static final int cardviewRateDialog = 0x7f0a007e;
        public static final int categories_list = 0x7f0a0080;
        public static final int category_layout = 0x7f0a0081;
        public static final int desc = 0x7f0a00b0;
        public static final int desc_auto_update = 0x7f0a00b1;
        public static final int desc_custom_dialog = 0x7f0a00b2;
        public static final int download_recycler = 0x7f0a00c0;
        public static final int downloads_toolbar = 0x7f0a00c1;
        public static final int drawer_mLayout = 0x7f0a00ca;
        public static final int duration_player = 0x7f0a00ce;
        public static final int duration_txt = 0x7f0a00cf;
        public static final int exitDialogBannerProgress = 0x7f0a00dd;
        public static final int ic_download = 0x7f0a0135;
        public static final int image_card = 0x7f0a013d;
        public static final int imgLanguage_english = 0x7f0a013e;
        public static final int imgLanguage_persian = 0x7f0a013f;
        public static final int img_download = 0x7f0a0140;
        public static final int img_lang = 0x7f0a0141;
        public static final int img_player = 0x7f0a0142;
        public static final int lCancel = 0x7f0a014c;
        public static final int lCancel_custom_dialog = 0x7f0a014d;
        public static final int lCancel_force_update = 0x7f0a014e;
        public static final int lExit_warning = 0x7f0a014f;
        public static final int lOk = 0x7f0a0150;
        public static final int lOk_custom_dialog = 0x7f0a0151;
        public static final int lUpdate_force = 0x7f0a0152;
        public static final int lang_title = 0x7f0a0154;
        public static final int layout_english = 0x7f0a0156;
        public static final int layout_persian = 0x7f0a0157;
        public static final int layout_splash = 0x7f0a0158;
        public static final int list_container = 0x7f0a0161;
        public static final int loading_player = 0x7f0a0163;
        public static final int mAppBarLayout = 0x7f0a0164;
        public static final int mArtist_song = 0x7f0a0165;
        public static final int mBtn_download = 0x7f0a0166;
        public static final int mBtn_repeat = 0x7f0a0167;
        public static final int mBtn_share = 0x7f0a0168;
        public static final int mBtn_shuffle = 0x7f0a0169;
        public static final int mDrawer_layout = 0x7f0a016a;
        public static final int mEnd_time = 0x7f0a016b;
        public static final int mIcon_category = 0x7f0a016c;
        public static final int mIcon_song = 0x7f0a016d;
        public static final int mLayout_ad = 0x7f0a016e;
        public static final int mLayout_clear_cash = 0x7f0a016f;
        public static final int mLayout_close = 0x7f0a0170;
        public static final int mLayout_delete = 0x7f0a0171;
        public static final int mLayout_dl = 0x7f0a0172;
        public static final int mLayout_downloads = 0x7f0a0173;
        public static final int mLayout_home_act = 0x7f0a0174;
        public static final int mLayout_item = 0x7f0a0175;
        public static final int mLayout_next = 0x7f0a0176;
        public static final int mLayout_play = 0x7f0a0177;
        public static final int mLayout_previous = 0x7f0a0178;
        public static final int mLayout_privacy = 0x7f0a0179;
        public static final int mLayout_rate = 0x7f0a017a;
        public static final int mLayout_repeat = 0x7f0a017b;
        public static final int mLayout_select_lang = 0x7f0a017c;
        public static final int mLayout_share = 0x7f0a017d;
        public static final int mLayout_shuffle = 0x7f0a017e;
        public static final int mName_song = 0x7f0a017f;
        public static final int mNavigation_drawer_fragment = 0x7f0a0180;
        public static final int mNext = 0x7f0a0181;
        public static final int mPlay_icon = 0x7f0a0182;
        public static final int mPrevious = 0x7f0a0183;
        public static final int mProgress = 0x7f0a0184;
        public static final int mProgress_bar = 0x7f0a0185;
        public static final int mRating = 0x7f0a0186;
        public static final int mRecycler_artist = 0x7f0a0187;
        public static final int mScroll = 0x7f0a0188;
        public static final int mSeek_bar = 0x7f0a0189;
        public static final int mStart_time = 0x7f0a018a;
        public static final int mText_desc = 0x7f0a018b;
        public static final int mTitle = 0x7f0a018c;
        public static final int mTitle_category = 0x7f0a018d;
        public static final int mTitle_toolbar = 0x7f0a018e;
        public static final int mTitle_year = 0x7f0a018f;
        public static final int mToolbar = 0x7f0a0190;
        public static final int miniplayer_layout = 0x7f0a01ad;
        public static final int name_list = 0x7f0a01cd;
        public static final int play_player = 0x7f0a01f3;
        public static final int player_btn = 0x7f0a01f4;
        public static final int playlist_toolbar = 0x7f0a01f5;
        public static final int progress = 0x7f0a01f8;
        public static final int progress_circular = 0x7f0a01f9;
        public static final int rate_banner_layout = 0x7f0a01fc;
        public static final int rate_title = 0x7f0a01fd;
        public static final int ratingBar = 0x7f0a01fe;
        public static final int rdBtn_english = 0x7f0a0200;
        public static final int rdBtn_persian = 0x7f0a0201;
        public static final int songName_player = 0x7f0a022f;
        public static final int time_container = 0x7f0a026f;
        public static final int time_player = 0x7f0a0270;
        public static final int title_auto_update = 0x7f0a0273;
        public static final int title_btn_cancel = 0x7f0a0274;
        public static final int title_btn_cancel_auto_update = 0x7f0a0275;
        public static final int title_btn_cancel_custom_dialog = 0x7f0a0276;
        public static final int title_btn_ok = 0x7f0a0277;
        public static final int title_btn_ok_auto_update = 0x7f0a0278;
        public static final int title_btn_ok_custom_dialog = 0x7f0a0279;
        public static final int title_custom_dialog = 0x7f0a027a;
        public static final int toast_layout_root = 0x7f0a027c;
        public static final int txtCustomToast = 0x7f0a0289;
        public static final int txtLanguage_english = 0x7f0a028a;
        public static final int txtLanguage_persian = 0x7f0a028b;
        public static final int txt_download = 0x7f0a028c;
        public static final int txt_empty = 0x7f0a028d;
        public static final int txt_event_warning = 0x7f0a028e;
        public static final int txt_message = 0x7f0a028f;
        public static final int txt_save_language_dialog = 0x7f0a0290;
        public static final int txts = 0x7f0a0291;
        public static final int year_list = 0x7f0a02ab;
        public static final int year_txt = 0x7f0a02ac;

        private id() {}
    }

    public static final class layout {
        public static final int activity_base = 0x7f0d001c;
        public static final int activity_downloads = 0x7f0d001d;
        public static final int activity_home = 0x7f0d001e;
        public static final int activity_play = 0x7f0d001f;
        public static final int activity_play_list = 0x7f0d0020;
        public static final int activity_splash = 0x7f0d0021;
        public static final int check_net_dialog = 0x7f0d0025;
        public static final int clear_cach_dialog = 0x7f0d0026;
        public static final int dialog_exit = 0x7f0d0037;
        public static final int fragment_navigation_drawer = 0x7f0d0043;
        public static final int fragment_progress_dialog = 0x7f0d0044;
        public static final int layout_custom_dialog = 0x7f0d0045;
        public static final int layout_force_update_dialog = 0x7f0d0046;
        public static final int layout_language_dialog = 0x7f0d0047;
        public static final int layout_miniplayer = 0x7f0d0048;
        public static final int layout_progress_dialog = 0x7f0d0049;
        public static final int layout_rating_dialog = 0x7f0d004a;
        public static final int layout_warning_dialog = 0x7f0d004b;
        public static final int layout_year_category = 0x7f0d004c;
        public static final int list_item_artist = 0x7f0d004d;
        public static final int list_item_category = 0x7f0d004e;
        public static final int list_row_download = 0x7f0d004f;
        public static final int list_row_playlist = 0x7f0d0050;
        public static final int main_layout_play_activity = 0x7f0d0055;
        public static final int progress_dialog = 0x7f0d0091;
        public static final int setting_popup = 0x7f0d0095;
        public static final int spinner_text = 0x7f0d0096;
        public static final int toast_layout = 0x7f0d00a8;
        public static final int toolbar_playlist_activity = 0x7f0d00a9;

        private layout() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0e0000;
        public static final int ic_launcher_round = 0x7f0e0001;

        private mipmap() {}
    }

    public static final class string {
        public static final int aapt = 0x7f100000;
        public static final int abnt = 0x7f10001c;
        public static final int ain = 0x7f10001d;
        public static final int aoa = 0x7f10001f;
        public static final int app_link = 0x7f100020;
        public static final int app_name = 0x7f100021;
        public static final int app_name_ = 0x7f100022;
        public static final int apply = 0x7f100024;
        public static final int arbnt = 0x7f100025;
        public static final int artists = 0x7f100026;
        public static final int cancel = 0x7f100029;
        public static final int cash_clear = 0x7f10002a;
        public static final int cash_dialog_desc = 0x7f10002b;
        public static final int cat_download = 0x7f10002c;
        public static final int check_net = 0x7f100030;
        public static final int choose_language = 0x7f100032;
        public static final int connection_dialog_desc = 0x7f100046;
        public static final int db_name = 0x7f100048;
        public static final int delete = 0x7f100049;
        public static final int delete_completed = 0x7f10004a;
        public static final int delete_dialog_desc = 0x7f10004b;
        public static final int desc_warning_dialog = 0x7f10004c;
        public static final int dl_completed = 0x7f10004d;
        public static final int dl_permission = 0x7f10004e;
        public static final int download = 0x7f10004f;
        public static final int download_empty = 0x7f100050;
        public static final int downloaded = 0x7f100051;
        public static final int english_language = 0x7f100052;
        public static final int error_response = 0x7f100054;
        public static final int exit = 0x7f100055;
        public static final int exit_app = 0x7f100056;
        public static final int exit_dialog_desc = 0x7f100057;
        public static final int exit_title = 0x7f100058;
        public static final int force_update = 0x7f100092;
        public static final int getting_data = 0x7f100093;
        public static final int hint_desc = 0x7f100095;
        public static final int install = 0x7f100097;
        public static final int later = 0x7f10009a;
        public static final int loading_ads = 0x7f10009b;
        public static final int muharram = 0x7f1000e3;
        public static final int my_downloded = 0x7f1000e4;
        public static final int my_url = 0x7f1000e5;
        public static final int new_app_ready = 0x7f1000e9;
        public static final int no = 0x7f1000ea;
        public static final int no_data_text = 0x7f1000eb;
        public static final int ok = 0x7f1000f6;
        public static final int persian_language = 0x7f1000fc;
        public static final int ppm = 0x7f1000fd;
        public static final int random = 0x7f1000fe;
        public static final int random_ = 0x7f1000ff;
        public static final int rate = 0x7f100100;
        public static final int rate_app_title = 0x7f100101;
        public static final int rate_desc = 0x7f100102;
        public static final int rate_dialog_desc = 0x7f100103;
        public static final int rate_title = 0x7f100104;
        public static final int rating_bar = 0x7f100105;
        public static final int register_point = 0x7f100106;
        public static final int retry = 0x7f100107;
        public static final int ringtone = 0x7f100108;
        public static final int ringtone_completed = 0x7f100109;
        public static final int ringtone_dialog_desc = 0x7f10010a;
        public static final int ringtone_permission = 0x7f10010b;
        public static final int share = 0x7f100114;
        public static final int share_info = 0x7f100115;
        public static final int submit = 0x7f100117;
        public static final int timeout = 0x7f100118;
        public static final int toast_language = 0x7f100119;
        public static final int update = 0x7f10011a;
        public static final int update_done = 0x7f10011b;
        public static final int update_now = 0x7f10011c;
        public static final int yes = 0x7f10011e;

        private string() {}
    }

    public static final class style {
        public static final int AppTheme = 0x7f11000b;
        public static final int ProgressBarStyle = 0x7f110157;
        public static final int ProgressDownload = 0x7f110158;
        public static final int RatingBar = 0x7f110159;
        public static final int ThemeProg = 0x7f1102f2;
        public static final int Theme_MadahiMoharam = 0x7f110242;
        public static final int Theme_Transparent = 0x7f11028d;

        private style() {}
    }

    public static final class xml {
        public static final int backup_rules = 0x7f130000;
        public static final int data_extraction_rules = 0x7f130001;
        public static final int network_security_config = 0x7f130004;
        public static final int provider_paths = 0x7f130005;

        private xml() {}
    }
}
