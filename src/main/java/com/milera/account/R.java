package com.milera.account;

public final class R {
  private R() {
  }

  public static final class anim {
    public static final int account_alpha_in = 2130771980;

    public static final int account_no_animation = 2130771981;

    private anim() {
    }
  }

  public static final class attr {
    public static final int account_card_offset = 2130903042;

    public static final int account_card_show = 2130903043;

    public static final int account_crop_color = 2130903044;

    public static final int account_crop_padding = 2130903045;

    public static final int account_crop_radius = 2130903046;

    public static final int account_crop_rect_height = 2130903047;

    public static final int account_crop_rect_width = 2130903048;

    public static final int account_crop_width = 2130903049;

    public static final int brand = 2130903166;

    public static final int coverAnimDuration = 2130903361;

    public static final int coverBackgroundColor = 2130903362;

    public static final int coverColor = 2130903363;

    public static final int coverIcon = 2130903364;

    public static final int coverIconHeight = 2130903365;

    public static final int coverIconWidth = 2130903366;

    public static final int manufacturer = 2130903749;

    public static final int name = 2130903834;

    public static final int packageName = 2130903857;

    public static final int previewCoverAnimDuration = 2130903899;

    public static final int previewCoverAnimInterpolator = 2130903900;

    public static final int previewCoverColor = 2130903901;

    public static final int previewCoverIcon = 2130903902;

    public static final int previewCoverIconHeight = 2130903903;

    public static final int previewCoverIconWidth = 2130903904;

    public static final int surfaceCoverColor = 2130904117;

    public static final int type = 2130904269;

    public static final int value = 2130904292;

    private attr() {
    }
  }

  public static final class color {
    public static final int account_color_222222 = 2131034139;

    public static final int account_color_555555 = 2131034140;

    public static final int account_color_888888 = 2131034141;

    public static final int account_color_ffffff = 2131034142;

    public static final int account_sms_code_selector = 2131034143;

    public static final int account_text_crop_color_sel = 2131034144;

    private color() {
    }
  }

  public static final class dimen {
    public static final int account_camera_bottom_height = 2131099729;

    public static final int account_camera_card_view_margin_top = 2131099730;

    public static final int account_camera_torch_btn_height = 2131099731;

    public static final int account_camera_torch_btn_width = 2131099732;

    public static final int account_camera_torch_rl_margin_bottom = 2131099733;

    public static final int account_camera_torch_rl_margin_top = 2131099734;

    public static final int account_camera_torch_tv_margin_left = 2131099735;

    public static final int account_camera_torch_tv_size = 2131099736;

    public static final int account_search_mobile_code_edt_padding_left = 2131099737;

    public static final int account_search_mobile_code_edt_padding_right = 2131099738;

    private dimen() {
    }
  }

  public static final class drawable {
    public static final int account_arrow_down = 2131165286;

    public static final int account_back_icon = 2131165287;

    public static final int account_cancel_button = 2131165288;

    public static final int account_clear_icon = 2131165289;

    public static final int account_close = 2131165290;

    public static final int account_confirm_button = 2131165291;

    public static final int account_dialog_background = 2131165292;

    public static final int account_loading_ic = 2131165293;

    public static final int account_password_hide = 2131165294;

    public static final int account_password_open = 2131165295;

    public static final int account_password_selector = 2131165296;

    public static final int account_permission_tip_bg = 2131165297;

    public static final int account_quick_login_check_checked = 2131165298;

    public static final int account_quick_login_check_unchecked = 2131165299;

    public static final int account_quick_login_icon = 2131165300;

    public static final int account_quick_login_selected_style = 2131165301;

    public static final int accountsdk_camera_flash_ic_normal = 2131165302;

    public static final int accountsdk_camera_flash_ic_selected = 2131165303;

    public static final int accountsdk_camera_take_normal = 2131165304;

    public static final int accountsdk_camera_take_press = 2131165305;

    public static final int accountsdk_camera_take_sel = 2131165306;

    public static final int accountsdk_camera_torch_btn_bg_sel = 2131165307;

    public static final int accountsdk_card_back_ic = 2131165308;

    public static final int accountsdk_card_face_ic = 2131165309;

    public static final int accountsdk_loading_anim = 2131165310;

    public static final int accountsdk_loading_shape = 2131165311;

    public static final int accountsdk_login_agree_rule_sel = 2131165312;

    public static final int accountsdk_login_rule_agree_selected = 2131165313;

    public static final int accountsdk_login_rule_agree_unselected = 2131165314;

    public static final int common_no_net = 2131165343;

    public static final int ic_third_login_wechat = 2131165536;

    private drawable() {
    }
  }

  public static final class id {
    public static final int account_agreement = 2131296318;

    public static final int account_camera_bottom_rl = 2131296319;

    public static final int account_camera_card_v = 2131296320;

    public static final int account_camera_focus_view = 2131296321;

    public static final int account_camera_layout = 2131296322;

    public static final int account_camera_root_rl = 2131296323;

    public static final int account_camera_take_iv = 2131296324;

    public static final int account_camera_torch_btn = 2131296325;

    public static final int account_camera_torch_rl = 2131296326;

    public static final int account_camera_torch_tv = 2131296327;

    public static final int account_crop_cancel = 2131296328;

    public static final int account_crop_sure = 2131296329;

    public static final int account_third_login = 2131296332;

    public static final int bt_dialog_agree = 2131296405;

    public static final int bt_dialog_cancel = 2131296406;

    public static final int btn_account_settings = 2131296410;

    public static final int btn_bind = 2131296412;

    public static final int btn_bind_phone = 2131296413;

    public static final int btn_cancellation = 2131296414;

    public static final int btn_get_sms_code = 2131296418;

    public static final int btn_login = 2131296419;

    public static final int btn_logout = 2131296420;

    public static final int btn_next = 2131296422;

    public static final int btn_refresh = 2131296429;

    public static final int btn_user_info = 2131296433;

    public static final int chb_agree_rule = 2131296466;

    public static final int dialog_common_root = 2131296592;

    public static final int et_password = 2131296635;

    public static final int et_phone_number = 2131296636;

    public static final int et_sms_code = 2131296637;

    public static final int et_url = 2131296638;

    public static final int et_username = 2131296639;

    public static final int fly_content = 2131296670;

    public static final int id_click_to = 2131296720;

    public static final int iv_back = 2131296762;

    public static final int iv_logo = 2131296818;

    public static final int iv_password = 2131296823;

    public static final int lly_error = 2131296892;

    public static final int lly_login_agreement = 2131296893;

    public static final int lly_title_bar = 2131296894;

    public static final int loading = 2131296898;

    public static final int login_wechat = 2131296906;

    public static final int pcv_crop_photo = 2131297494;

    public static final int progress = 2131297514;

    public static final int recycler_view = 2131297524;

    public static final int tv_area_code = 2131297816;

    public static final int tv_close = 2131297864;

    public static final int tv_content = 2131297872;

    public static final int tv_desc = 2131297882;

    public static final int tv_dialog_content_view = 2131297888;

    public static final int tv_down_count = 2131297891;

    public static final int tv_error_hint = 2131297893;

    public static final int tv_feedback = 2131297894;

    public static final int tv_forget_password = 2131297903;

    public static final int tv_login_agreement = 2131297925;

    public static final int tv_login_btn = 2131297926;

    public static final int tv_login_tips = 2131297927;

    public static final int tv_mobile_code = 2131297928;

    public static final int tv_mobile_name = 2131297929;

    public static final int tv_password_login = 2131297934;

    public static final int tv_phone_number = 2131297937;

    public static final int tv_service_provider = 2131297981;

    public static final int tv_switch_account = 2131297986;

    public static final int tv_title = 2131297989;

    public static final int tv_user = 2131297996;

    public static final int webview = 2131298058;

    private id() {
    }
  }

  public static final class layout {
    public static final int account_activity_bind_phone = 2131492892;

    public static final int account_activity_camera = 2131492893;

    public static final int account_activity_crop = 2131492894;

    public static final int account_activity_login_password = 2131492895;

    public static final int account_activity_login_sms = 2131492896;

    public static final int account_activity_mobile_code = 2131492897;

    public static final int account_activity_quick_login = 2131492898;

    public static final int account_activity_test = 2131492899;

    public static final int account_activity_verify_phone = 2131492900;

    public static final int account_activity_webview = 2131492901;

    public static final int account_agreement = 2131492902;

    public static final int account_dialog_common = 2131492903;

    public static final int account_fragment_login_sms_code = 2131492904;

    public static final int account_frament_login_sms = 2131492905;

    public static final int account_loading_layout = 2131492906;

    public static final int account_mobile_code_child_item = 2131492907;

    public static final int account_request_permission_tips = 2131492908;

    public static final int account_third_login = 2131492909;

    public static final int accountsdk_camera_activity = 2131492910;

    public static final int accountsdk_camera_fragment = 2131492911;

    private layout() {
    }
  }

  public static final class string {
    public static final int account_agree_and_login = 2131820575;

    public static final int account_agreement_template = 2131820576;

    public static final int account_agreement_tips = 2131820577;

    public static final int account_bind = 2131820578;

    public static final int account_bind_account = 2131820579;

    public static final int account_bind_phone_content = 2131820580;

    public static final int account_bind_phone_title = 2131820581;

    public static final int account_camera_permission_desc = 2131820582;

    public static final int account_camera_permission_title = 2131820583;

    public static final int account_cancel = 2131820584;

    public static final int account_close = 2131820585;

    public static final int account_complete = 2131820586;

    public static final int account_confirm = 2131820587;

    public static final int account_country = 2131820588;

    public static final int account_default_area_code = 2131820589;

    public static final int account_enter_sms_code = 2131820590;

    public static final int account_get_sms_code = 2131820591;

    public static final int account_help_and_feedback = 2131820592;

    public static final int account_immediately_bind = 2131820593;

    public static final int account_login = 2131820594;

    public static final int account_login_failed = 2131820595;

    public static final int account_login_request_error = 2131820596;

    public static final int account_login_third_wechat_not_install = 2131820597;

    public static final int account_login_tips = 2131820598;

    public static final int account_modify_phone = 2131820599;

    public static final int account_next = 2131820600;

    public static final int account_password_login = 2131820601;

    public static final int account_please_input_sms_code = 2131820602;

    public static final int account_quick_login_self_phone_number = 2131820603;

    public static final int account_sms_code_count_down = 2131820604;

    public static final int account_sms_code_resend = 2131820605;

    public static final int account_sms_code_send_to_phone_number = 2131820606;

    public static final int account_sms_code_tips = 2131820607;

    public static final int account_user_agree_and_privacy = 2131820608;

    public static final int account_verify_or_password_login = 2131820609;

    public static final int account_wechat_app_id = 2131820610;

    public static final int account_wechat_app_secret = 2131820611;

    public static final int accountsdk_camera_album = 2131820612;

    public static final int accountsdk_camera_back_tips = 2131820613;

    public static final int accountsdk_camera_card = 2131820614;

    public static final int accountsdk_camera_face = 2131820615;

    public static final int accountsdk_camera_face_tips = 2131820616;

    public static final int accountsdk_camera_falsh_text = 2131820617;

    public static final int accountsdk_camera_hand_held_tips = 2131820618;

    public static final int accountsdk_camera_retake = 2131820619;

    public static final int accountsdk_login_cmcc_service = 2131820620;

    public static final int accountsdk_login_ctcc_service = 2131820621;

    public static final int accountsdk_login_cucc_service = 2131820622;

    public static final int accountsdk_set_permission = 2131820623;

    public static final int accountsdk_tip_permission_camera = 2131820624;

    public static final int please_enter_phone_number = 2131820978;

    public static final int please_enter_phone_number_tips = 2131820979;

    private string() {
    }
  }

  public static final class style {
    public static final int AccountDarkTheme = 2131886080;

    public static final int AccountLoginTheme = 2131886081;

    public static final int account_dialog = 2131886843;

    private style() {
    }
  }

  public static final class styleable {
    public static final int AccountSdkCardView_account_card_offset = 0;

    public static final int AccountSdkCardView_account_card_show = 1;

    public static final int AccountSdkMTCameraLayout_coverAnimDuration = 0;

    public static final int AccountSdkMTCameraLayout_coverBackgroundColor = 1;

    public static final int AccountSdkMTCameraLayout_coverColor = 2;

    public static final int AccountSdkMTCameraLayout_coverIcon = 3;

    public static final int AccountSdkMTCameraLayout_coverIconHeight = 4;

    public static final int AccountSdkMTCameraLayout_coverIconWidth = 5;

    public static final int AccountSdkMTCameraLayout_previewCoverAnimDuration = 6;

    public static final int AccountSdkMTCameraLayout_previewCoverAnimInterpolator = 7;

    public static final int AccountSdkMTCameraLayout_previewCoverColor = 8;

    public static final int AccountSdkMTCameraLayout_previewCoverIcon = 9;

    public static final int AccountSdkMTCameraLayout_previewCoverIconHeight = 10;

    public static final int AccountSdkMTCameraLayout_previewCoverIconWidth = 11;

    public static final int AccountSdkMTCameraLayout_surfaceCoverColor = 12;

    public static final int AccountSdkMTCameraSecurityProgram_brand = 0;

    public static final int AccountSdkMTCameraSecurityProgram_manufacturer = 1;

    public static final int AccountSdkMTCameraSecurityProgram_name = 2;

    public static final int AccountSdkMTCameraSecurityProgram_packageName = 3;

    public static final int AccountSdkMTCameraSecurityProgram_type = 4;

    public static final int AccountSdkMTCameraSecurityProgram_value = 5;

    public static final int AccountSdkPhotoCropView_account_crop_color = 0;

    public static final int AccountSdkPhotoCropView_account_crop_padding = 1;

    public static final int AccountSdkPhotoCropView_account_crop_radius = 2;

    public static final int AccountSdkPhotoCropView_account_crop_rect_height = 3;

    public static final int AccountSdkPhotoCropView_account_crop_rect_width = 4;

    public static final int AccountSdkPhotoCropView_account_crop_width = 5;

    public static final int[] AccountSdkCardView = { 2130903042, 2130903043 };

    public static final int[] AccountSdkMTCameraLayout = { 2130903361, 2130903362, 2130903363, 2130903364, 2130903365, 2130903366, 2130903899, 2130903900, 2130903901, 2130903902, 2130903903, 2130903904, 2130904117 };

    public static final int[] AccountSdkMTCameraSecurityProgram = { 2130903166, 2130903749, 2130903834, 2130903857, 2130904269, 2130904292 };

    public static final int[] AccountSdkPhotoCropView = { 2130903044, 2130903045, 2130903046, 2130903047, 2130903048, 2130903049 };

    private styleable() {
    }
  }
}
