package com.dorrobex.UIAlbumBrowser;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int font = 2130837511;
        public static final int fontProviderAuthority = 2130837512;
        public static final int fontProviderCerts = 2130837513;
        public static final int fontProviderFetchStrategy = 2130837514;
        public static final int fontProviderFetchTimeout = 2130837515;
        public static final int fontProviderPackage = 2130837516;
        public static final int fontProviderQuery = 2130837517;
        public static final int fontStyle = 2130837518;
        public static final int fontWeight = 2130837519;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130903040;

        private bool() {
        }
    }

    public static final class color {
        public static final int mis_actionbar_color = 2130968588;
        public static final int mis_default_text_color = 2130968589;
        public static final int mis_folder_text_color = 2130968590;
        public static final int notification_action_color_filter = 2130968591;
        public static final int notification_icon_bg_color = 2130968592;
        public static final int notification_material_background_media_default_color = 2130968593;
        public static final int primary_text_default_material_dark = 2130968595;
        public static final int ripple_material_light = 2130968596;
        public static final int secondary_text_default_material_dark = 2130968597;
        public static final int secondary_text_default_material_light = 2130968598;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131034114;
        public static final int compat_button_inset_vertical_material = 2131034115;
        public static final int compat_button_padding_horizontal_material = 2131034116;
        public static final int compat_button_padding_vertical_material = 2131034117;
        public static final int compat_control_corner_material = 2131034118;
        public static final int mis_folder_cover_size = 2131034119;
        public static final int mis_image_size = 2131034120;
        public static final int mis_space_size = 2131034121;
        public static final int notification_action_icon_size = 2131034122;
        public static final int notification_action_text_size = 2131034123;
        public static final int notification_big_circle_margin = 2131034124;
        public static final int notification_content_margin_start = 2131034125;
        public static final int notification_large_icon_height = 2131034126;
        public static final int notification_large_icon_width = 2131034127;
        public static final int notification_main_column_padding_top = 2131034128;
        public static final int notification_media_narrow_margin = 2131034129;
        public static final int notification_right_icon_size = 2131034130;
        public static final int notification_right_side_padding_top = 2131034131;
        public static final int notification_small_icon_background_padding = 2131034132;
        public static final int notification_small_icon_size_as_large = 2131034133;
        public static final int notification_subtext_size = 2131034134;
        public static final int notification_top_pad = 2131034135;
        public static final int notification_top_pad_large_text = 2131034136;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int mis_action_btn = 2131099720;
        public static final int mis_asv = 2131099721;
        public static final int mis_asy = 2131099722;
        public static final int mis_btn_back = 2131099723;
        public static final int mis_btn_selected = 2131099724;
        public static final int mis_btn_unselected = 2131099725;
        public static final int mis_default_check = 2131099726;
        public static final int mis_default_check_s = 2131099727;
        public static final int mis_default_error = 2131099728;
        public static final int mis_group_camera_icon = 2131099729;
        public static final int mis_group_selected_icon = 2131099730;
        public static final int mis_ic_menu_back = 2131099731;
        public static final int mis_preview_image_selected = 2131099732;
        public static final int mis_preview_image_unselected = 2131099733;
        public static final int mis_selector_indicator = 2131099734;
        public static final int mis_text_indicator = 2131099735;
        public static final int mo_cus_refresh_default = 2131099745;
        public static final int mo_scrollpicture_img_switcher_bg = 2131099757;
        public static final int mo_scrollpicture_img_switcher_bg0 = 2131099758;
        public static final int mo_scrollpicture_img_switcher_bg1 = 2131099759;
        public static final int mo_scrollpicture_img_switcher_bg2 = 2131099760;
        public static final int mo_scrollpicture_img_switcher_bg3 = 2131099761;
        public static final int mo_seleter_normal = 2131099762;
        public static final int mo_seleter_press = 2131099763;
        public static final int mo_video = 2131099764;
        public static final int module_arrow_back = 2131099765;
        public static final int notification_action_background = 2131099766;
        public static final int notification_bg = 2131099767;
        public static final int notification_bg_low = 2131099768;
        public static final int notification_bg_low_normal = 2131099769;
        public static final int notification_bg_low_pressed = 2131099770;
        public static final int notification_bg_normal = 2131099771;
        public static final int notification_bg_normal_pressed = 2131099772;
        public static final int notification_icon_background = 2131099773;
        public static final int notification_template_icon_bg = 2131099774;
        public static final int notification_template_icon_low_bg = 2131099775;
        public static final int notification_tile_bg = 2131099776;
        public static final int notify_panel_notification_icon_bg = 2131099777;
        public static final int uz_icon = 2131099787;
        public static final int uz_splash_bg = 2131099789;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 2131165184;
        public static final int action_container = 2131165185;
        public static final int action_divider = 2131165186;
        public static final int action_image = 2131165187;
        public static final int action_text = 2131165189;
        public static final int actions = 2131165190;
        public static final int async = 2131165194;
        public static final int backImg = 2131165196;
        public static final int blocking = 2131165197;
        public static final int btn = 2131165207;
        public static final int btn_back = 2131165212;
        public static final int cancelText = 2131165215;
        public static final int cancel_action = 2131165216;
        public static final int category_btn = 2131165217;
        public static final int checkmark = 2131165220;
        public static final int chronometer = 2131165221;
        public static final int commit = 2131165222;
        public static final int cover = 2131165226;
        public static final int coverImage = 2131165227;
        public static final int coverImage1 = 2131165228;
        public static final int coverimagebg = 2131165229;
        public static final int end_padder = 2131165239;
        public static final int footer = 2131165250;
        public static final int forever = 2131165251;
        public static final int grid = 2131165254;
        public static final int icon = 2131165256;
        public static final int icon_group = 2131165258;
        public static final int image = 2131165259;
        public static final int image1 = 2131165260;
        public static final int image_grid = 2131165262;
        public static final int indicator = 2131165265;
        public static final int info = 2131165266;
        public static final int italic = 2131165269;
        public static final int iv_back = 2131165274;
        public static final int largeImage = 2131165276;
        public static final int line1 = 2131165280;
        public static final int line3 = 2131165281;
        public static final int ll_preview = 2131165287;
        public static final int mask = 2131165292;
        public static final int media_actions = 2131165294;
        public static final int media_player = 2131165295;
        public static final int mo_video = 2131165304;
        public static final int name = 2131165306;
        public static final int navTitle = 2131165307;
        public static final int nextStepText = 2131165308;
        public static final int normal = 2131165310;
        public static final int notification_background = 2131165311;
        public static final int notification_main_column = 2131165312;
        public static final int notification_main_column_container = 2131165313;
        public static final int pageIndicator = 2131165318;
        public static final int path = 2131165321;
        public static final int previewPager = 2131165323;
        public static final int right_icon = 2131165328;
        public static final int right_side = 2131165329;
        public static final int rl_activity = 2131165331;
        public static final int rl_title_layout = 2131165333;
        public static final int selectedIndicatorImg = 2131165344;
        public static final int size = 2131165347;
        public static final int statusBar = 2131165349;
        public static final int status_bar_latest_event_content = 2131165350;
        public static final int takePhoto = 2131165355;
        public static final int text = 2131165357;
        public static final int text2 = 2131165358;
        public static final int time = 2131165359;
        public static final int timeLabel = 2131165360;
        public static final int title = 2131165361;
        public static final int toolbar = 2131165366;
        public static final int tv_complie = 2131165373;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131230720;
        public static final int status_bar_notification_info_maxnum = 2131230722;

        private integer() {
        }
    }

    public static final class layout {
        public static final int mis_activity_default = 2131296289;
        public static final int mis_album_image_layout = 2131296290;
        public static final int mis_cmp_customer_actionbar = 2131296291;
        public static final int mis_fragment_multi_image = 2131296292;
        public static final int mis_group_image_layout = 2131296293;
        public static final int mis_list_item_camera = 2131296294;
        public static final int mis_list_item_folder = 2131296295;
        public static final int mis_list_item_image = 2131296296;
        public static final int mis_preview_layout = 2131296297;
        public static final int mis_preview_pager_layout = 2131296298;
        public static final int mo_activity_video = 2131296300;
        public static final int mo_demo_main_activity = 2131296307;
        public static final int notification_action = 2131296310;
        public static final int notification_action_tombstone = 2131296311;
        public static final int notification_media_action = 2131296312;
        public static final int notification_media_cancel_action = 2131296313;
        public static final int notification_template_big_media = 2131296314;
        public static final int notification_template_big_media_custom = 2131296315;
        public static final int notification_template_big_media_narrow = 2131296316;
        public static final int notification_template_big_media_narrow_custom = 2131296317;
        public static final int notification_template_custom_big = 2131296318;
        public static final int notification_template_icon_group = 2131296319;
        public static final int notification_template_lines_media = 2131296320;
        public static final int notification_template_media = 2131296321;
        public static final int notification_template_media_custom = 2131296322;
        public static final int notification_template_part_chronometer = 2131296323;
        public static final int notification_template_part_time = 2131296324;

        private layout() {
        }
    }

    public static final class string {
        public static final int mis_action_button_string = 2131427373;
        public static final int mis_action_done = 2131427374;
        public static final int mis_error_image_not_exist = 2131427375;
        public static final int mis_error_no_permission = 2131427376;
        public static final int mis_folder_all = 2131427377;
        public static final int mis_msg_amount_limit = 2131427378;
        public static final int mis_msg_no_camera = 2131427379;
        public static final int mis_permission_dialog_cancel = 2131427380;
        public static final int mis_permission_dialog_ok = 2131427381;
        public static final int mis_permission_dialog_title = 2131427382;
        public static final int mis_permission_rationale = 2131427383;
        public static final int mis_permission_rationale_write_storage = 2131427384;
        public static final int mis_photo_unit = 2131427385;
        public static final int mis_preview = 2131427386;
        public static final int mis_tip_take_photo = 2131427387;
        public static final int mis_uialbumbrowser_cancel = 2131427388;
        public static final int mis_uialbumbrowser_submit = 2131427389;
        public static final int mis_uialbumbrowser_title = 2131427390;
        public static final int status_bar_notification_info_overflow = 2131427406;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2131492864;
        public static final int MultiImageSelectorActivityTheme = 2131492865;
        public static final int TextAppearance_Compat_Notification = 2131492866;
        public static final int TextAppearance_Compat_Notification_Info = 2131492867;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131492868;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131492869;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131492870;
        public static final int TextAppearance_Compat_Notification_Media = 2131492871;
        public static final int TextAppearance_Compat_Notification_Time = 2131492872;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131492873;
        public static final int TextAppearance_Compat_Notification_Title = 2131492874;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131492875;
        public static final int Widget_Compat_NotificationActionContainer = 2131492877;
        public static final int Widget_Compat_NotificationActionText = 2131492878;

        private style() {
        }
    }

    public static final class styleable {
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamily = {2130837512, 2130837513, 2130837514, 2130837515, 2130837516, 2130837517};
        public static final int[] FontFamilyFont = {2130837511, 2130837518, 2130837519};

        private styleable() {
        }
    }

    public static final class xml {
        public static final int file_paths_private = 2131623936;
        public static final int file_paths_public = 2131623937;

        private xml() {
        }
    }
}
