package com.milera.common;

public final class R {

    private R() {
    }

    public static final class anim {
        public static final int common_anim_bottom_in = 2130772018;
        public static final int common_anim_bottom_input_in = 2130772019;
        public static final int common_anim_bottom_input_out = 2130772020;
        public static final int common_anim_bottom_out = 2130772021;
        public static final int common_anim_none = 2130772022;

        private anim() {
        }
    }

    public static final class attr {
        public static final int cool_back_res_top_priority = 2130903310;
        public static final int cool_childSpacingForLastRow = 2130903311;
        public static final int cool_child_horizontal_Spacing = 2130903312;
        public static final int cool_child_vertical_Spacing = 2130903313;
        public static final int cool_corner_back_color = 2130903314;
        public static final int cool_corner_radius = 2130903315;
        public static final int cool_flow = 2130903316;
        public static final int cool_limitHeightByWidth = 2130903317;
        public static final int cool_limitWidthByHeight = 2130903318;
        public static final int cool_loadActualImageScaleType = 2130903319;
        public static final int cool_loadBlurRadius = 2130903320;
        public static final int cool_loadFadeDuration = 2130903321;
        public static final int cool_loadFailureImage = 2130903322;
        public static final int cool_loadFailureImageScaleType = 2130903323;
        public static final int cool_loadPlaceholderImage = 2130903324;
        public static final int cool_loadPlaceholderImageScaleType = 2130903325;
        public static final int cool_loadRoundAsCircle = 2130903326;
        public static final int cool_loadRoundBottomLeft = 2130903327;
        public static final int cool_loadRoundBottomRight = 2130903328;
        public static final int cool_loadRoundTopLeft = 2130903329;
        public static final int cool_loadRoundTopRight = 2130903330;
        public static final int cool_loadRoundedCornerRadius = 2130903331;
        public static final int cool_loadRoundingBorderColor = 2130903332;
        public static final int cool_loadRoundingBorderWidth = 2130903333;
        public static final int cool_maxHeight = 2130903334;
        public static final int cool_maxRows = 2130903335;
        public static final int cool_round_circle_with_bottom = 2130903336;
        public static final int cool_round_circle_with_left = 2130903337;
        public static final int cool_round_circle_with_right = 2130903338;
        public static final int cool_round_circle_with_top = 2130903339;
        public static final int cool_rtl = 2130903340;
        public static final int cool_square_height_ratio = 2130903341;
        public static final int cool_widthHeightRatio = 2130903342;

        private attr() {
        }
    }

    public static final class color {
        public static final int color_000000 = 2131034171;
        public static final int color_000000_70_alpha = 2131034176;
        public static final int color_007aff = 2131034179;
        public static final int color_0088cc = 2131034180;
        public static final int color_080808 = 2131034181;
        public static final int color_1a1c20 = 2131034188;
        public static final int color_1b1c1f = 2131034189;
        public static final int color_262626 = 2131034192;
        public static final int color_282828 = 2131034194;
        public static final int color_555555 = 2131034211;
        public static final int color_797c7f = 2131034217;
        public static final int color_80ffffff = 2131034220;
        public static final int color_888888 = 2131034222;
        public static final int color_b7b7b9 = 2131034240;
        public static final int color_e6e6e7 = 2131034263;
        public static final int color_ff5e3b = 2131034287;
        public static final int color_ffffff = 2131034302;
        public static final int color_transparent = 2131034310;

        private color() {
        }
    }

    public static final class drawable {
        public static final int circular_progressbar_gradient = 2131165340;
        public static final int ic_svg_common_refresh = 2131165464;
        public static final int ic_svg_footer_loading = 2131165474;
        public static final int ic_svg_gray_logo = 2131165475;
        public static final int ic_svg_title_back = 2131165528;
        public static final int layer_web_progress = 2131165568;
        public static final int meitu_sonic_home_history_icon = 2131165588;
        public static final int selector_click_style_del = 2131165628;
        public static final int selector_click_style_go_to_x = 2131165629;
        public static final int selector_click_style_no_data = 2131165630;
        public static final int selector_click_style_retry = 2131165631;
        public static final int selector_list_dialog_cancel = 2131165634;
        public static final int shape_bg_ff5e3b_stroke_fff = 2131165662;
        public static final int shape_circle_back_222_radius_12 = 2131165670;
        public static final int shape_circle_back_ff5e3b = 2131165674;
        public static final int shape_circle_border_555_width_1 = 2131165676;
        public static final int shape_circle_radius_12 = 2131165679;
        public static final int shape_color_ffffff_radius_24 = 2131165685;
        public static final int shape_ic_placeholder = 2131165691;
        public static final int shape_top_circle_radius_16 = 2131165735;
        public static final int shape_transparent = 2131165736;

        private drawable() {
        }
    }

    public static final class id {
        public static final int align = 2131296361;
        public static final int auto = 2131296380;
        public static final int bt_dialog_agree = 2131296405;
        public static final int bt_dialog_cancel = 2131296406;
        public static final int center = 2131296455;
        public static final int centerCrop = 2131296456;
        public static final int centerInside = 2131296457;
        public static final int common_tag_id_view_clicked_current_time = 2131296492;
        public static final int dialogTitleTv = 2131296590;
        public static final int dialog_common_root = 2131296592;
        public static final int fitCenter = 2131296656;
        public static final int fitEnd = 2131296657;
        public static final int fitStart = 2131296658;
        public static final int fitXY = 2131296660;
        public static final int list_item_title_view = 2131296877;
        public static final int loading_root_view = 2131296902;
        public static final int mActContainer = 2131296912;
        public static final int mActLoading = 2131296913;
        public static final int mDefaultButtonLeftIconView = 2131296931;
        public static final int mDefaultButtonView = 2131296932;
        public static final int mDefaultClickView = 2131296933;
        public static final int mDefaultIconView = 2131296934;
        public static final int mDefaultTextView = 2131296935;
        public static final int mDefaultView = 2131296936;
        public static final int mFgLoading = 2131296967;
        public static final int mFragTitleView = 2131296990;
        public static final int mFrgContainer = 2131296991;
        public static final int mListDialogCancel = 2131297070;
        public static final int mProgressBar = 2131297110;
        public static final int mRefreshChildView = 2131297114;
        public static final int mRootView = 2131297153;
        public static final int mTitleView = 2131297215;
        public static final int mWebBackView = 2131297328;
        public static final int mWebTitleText = 2131297329;
        public static final int mWebTitleView = 2131297330;
        public static final int mWebView = 2131297331;
        public static final int pb_black_dialog_bar_view = 2131297493;
        public static final int refresh_icon_view = 2131297526;
        public static final int refresh_text_view = 2131297527;
        public static final int rightBtn = 2131297543;
        public static final int rl_dialog_content_view = 2131297556;
        public static final int tips_view = 2131297738;
        public static final int titleBack = 2131297740;
        public static final int titleText = 2131297743;
        public static final int tv_dialog_content_view = 2131297888;
        public static final int tv_title = 2131297989;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_base = 2131492914;
        public static final int activity_base_web = 2131492915;
        public static final int common_view_refresh_footer = 2131492953;
        public static final int common_view_refresh_header = 2131492954;
        public static final int dialog_common = 2131492972;
        public static final int dialog_list_bottom = 2131492982;
        public static final int dialog_permission_tips = 2131492985;
        public static final int dialog_upload_loading = 2131492992;
        public static final int fragment_base = 2131492996;
        public static final int holder_bottom_list_item = 2131493040;
        public static final int view_default = 2131493266;
        public static final int view_loading = 2131493272;
        public static final int view_title = 2131493283;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int commom_auditing = 2131623939;
        public static final int common_default_loading = 2131623940;
        public static final int common_no_data = 2131623941;
        public static final int common_no_login = 2131623942;
        public static final int common_no_net = 2131623943;
        public static final int common_no_person = 2131623944;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int common_text_apply_to_permission = 2131820703;
        public static final int common_text_camera_permission_desc = 2131820704;
        public static final int common_text_cancel = 2131820705;
        public static final int common_text_day = 2131820706;
        public static final int common_text_demanual_authorization = 2131820707;
        public static final int common_text_empty = 2131820708;
        public static final int common_text_error_view_retry = 2131820709;
        public static final int common_text_failed = 2131820710;
        public static final int common_text_go_not_allow = 2131820711;
        public static final int common_text_go_open = 2131820712;
        public static final int common_text_had_bottom = 2131820713;
        public static final int common_text_hour = 2131820714;
        public static final int common_text_loading_failed = 2131820715;
        public static final int common_text_loading_success = 2131820716;
        public static final int common_text_minute = 2131820717;
        public static final int common_text_net_error = 2131820718;
        public static final int common_text_no_net = 2131820719;
        public static final int common_text_picture_upload = 2131820720;
        public static final int common_text_read_sdcard_permission_desc = 2131820721;
        public static final int common_text_record_audio_permission_desc = 2131820722;
        public static final int common_text_refreshing = 2131820723;
        public static final int common_text_save_sdcard_permission_desc = 2131820724;
        public static final int common_text_up_pull_refresh = 2131820725;
        public static final int common_text_up_refresh = 2131820726;

        private string() {
        }
    }

    public static final class style {
        public static final int NoShadowDialogTheme = 2131886347;
        public static final int zCool_BottomDialog_inputAnimation = 2131886883;
        public static final int zcool_AppTheme = 2131886884;
        public static final int zcool_BottomDialogStyle_Animation = 2131886885;
        public static final int zcool_BottomInputDialogStyle = 2131886886;
        public static final int zcool_BottomSheetDialogStyle = 2131886887;
        public static final int zcool_BottomSheetInputDialogStyle = 2131886888;
        public static final int zcool_WebProgressStyle = 2131886889;
        public static final int zcool_dialog_at_the_bottom_of_the_move_style_Animation = 2131886890;
        public static final int zcool_dialog_no_move_style = 2131886891;
        public static final int zcool_dialog_no_move_style_Animation = 2131886892;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] Z_Cool_FlowLayout;
        public static final int Z_Cool_FlowLayout_cool_childSpacingForLastRow = 0;
        public static final int Z_Cool_FlowLayout_cool_child_horizontal_Spacing = 1;
        public static final int Z_Cool_FlowLayout_cool_child_vertical_Spacing = 2;
        public static final int Z_Cool_FlowLayout_cool_flow = 3;
        public static final int Z_Cool_FlowLayout_cool_maxRows = 4;
        public static final int Z_Cool_FlowLayout_cool_rtl = 5;
        public static final int[] Zcool_CornerBox;
        public static final int Zcool_CornerBox_cool_back_res_top_priority = 0;
        public static final int Zcool_CornerBox_cool_corner_back_color = 1;
        public static final int Zcool_CornerBox_cool_corner_radius = 2;
        public static final int Zcool_CornerBox_cool_round_circle_with_bottom = 3;
        public static final int Zcool_CornerBox_cool_round_circle_with_left = 4;
        public static final int Zcool_CornerBox_cool_round_circle_with_right = 5;
        public static final int Zcool_CornerBox_cool_round_circle_with_top = 6;
        public static final int[] Zcool_ImageLoaderView;
        public static final int Zcool_ImageLoaderView_cool_limitHeightByWidth = 0;
        public static final int Zcool_ImageLoaderView_cool_limitWidthByHeight = 1;
        public static final int Zcool_ImageLoaderView_cool_loadActualImageScaleType = 2;
        public static final int Zcool_ImageLoaderView_cool_loadBlurRadius = 3;
        public static final int Zcool_ImageLoaderView_cool_loadFadeDuration = 4;
        public static final int Zcool_ImageLoaderView_cool_loadFailureImage = 5;
        public static final int Zcool_ImageLoaderView_cool_loadFailureImageScaleType = 6;
        public static final int Zcool_ImageLoaderView_cool_loadPlaceholderImage = 7;
        public static final int Zcool_ImageLoaderView_cool_loadPlaceholderImageScaleType = 8;
        public static final int Zcool_ImageLoaderView_cool_loadRoundAsCircle = 9;
        public static final int Zcool_ImageLoaderView_cool_loadRoundBottomLeft = 10;
        public static final int Zcool_ImageLoaderView_cool_loadRoundBottomRight = 11;
        public static final int Zcool_ImageLoaderView_cool_loadRoundTopLeft = 12;
        public static final int Zcool_ImageLoaderView_cool_loadRoundTopRight = 13;
        public static final int Zcool_ImageLoaderView_cool_loadRoundedCornerRadius = 14;
        public static final int Zcool_ImageLoaderView_cool_loadRoundingBorderColor = 15;
        public static final int Zcool_ImageLoaderView_cool_loadRoundingBorderWidth = 16;
        public static final int Zcool_ImageLoaderView_cool_maxHeight = 17;
        public static final int Zcool_ImageLoaderView_cool_widthHeightRatio = 18;
        public static final int[] Zcool_SquareLayout;
        public static final int Zcool_SquareLayout_cool_square_height_ratio = 0;

        private styleable() {
        }

        static {
            Z_Cool_FlowLayout = new int[]{2130903311, 2130903312, 2130903313, 2130903316, 2130903335,
                    2130903340};
            Zcool_CornerBox = new int[]{2130903310, 2130903314, 2130903315, 2130903336, 2130903337,
                    2130903338, 2130903339};
            Zcool_ImageLoaderView = new int[]{2130903317, 2130903318, 2130903319, 2130903320, 2130903321,
                    2130903322, 2130903323, 2130903324, 2130903325, 2130903326, 2130903327, 2130903328,
                    2130903329, 2130903330, 2130903331, 2130903332, 2130903333, 2130903334, 2130903342};
            Zcool_SquareLayout = new int[]{2130903341};
        }
    }
}
