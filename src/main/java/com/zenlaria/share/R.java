package com.zenlaria.share;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int retry_btn_default = 2131231360;
        public static final int retry_btn_press = 2131231361;
        public static final int retry_btn_selector = 2131231362;
        public static final int umeng_socialize_back_icon = 2131231436;
        public static final int umeng_socialize_btn_bg = 2131231437;
        public static final int umeng_socialize_copy = 2131231438;
        public static final int umeng_socialize_copyurl = 2131231439;
        public static final int umeng_socialize_delete = 2131231440;
        public static final int umeng_socialize_edit_bg = 2131231441;
        public static final int umeng_socialize_fav = 2131231442;
        public static final int umeng_socialize_menu_default = 2131231443;
        public static final int umeng_socialize_more = 2131231444;
        public static final int umeng_socialize_qq = 2131231445;
        public static final int umeng_socialize_qzone = 2131231446;
        public static final int umeng_socialize_share_music = 2131231447;
        public static final int umeng_socialize_share_video = 2131231448;
        public static final int umeng_socialize_share_web = 2131231449;
        public static final int umeng_socialize_sina = 2131231450;
        public static final int umeng_socialize_wechat = 2131231451;
        public static final int umeng_socialize_wxcircle = 2131231452;
        public static final int weibosdk_common_shadow_top = 2131231455;
        public static final int weibosdk_empty_failed = 2131231456;

        private drawable() {
        }
    }

    public static final class id {
        public static final int progress_bar_parent = 2131296755;
        public static final int root = 2131296874;
        public static final int socialize_image_view = 2131296928;
        public static final int socialize_text_view = 2131296929;
        public static final int umeng_back = 2131297155;
        public static final int umeng_del = 2131297156;
        public static final int umeng_image_edge = 2131297157;
        public static final int umeng_share_btn = 2131297158;
        public static final int umeng_share_icon = 2131297159;
        public static final int umeng_socialize_follow = 2131297160;
        public static final int umeng_socialize_follow_check = 2131297161;
        public static final int umeng_socialize_share_bottom_area = 2131297162;
        public static final int umeng_socialize_share_edittext = 2131297163;
        public static final int umeng_socialize_share_titlebar = 2131297164;
        public static final int umeng_socialize_share_word_num = 2131297165;
        public static final int umeng_socialize_titlebar = 2131297166;
        public static final int umeng_title = 2131297167;
        public static final int umeng_web_title = 2131297168;
        public static final int webView = 2131297200;

        private id() {
        }
    }

    public static final class layout {
        public static final int socialize_share_menu_item = 2131493117;
        public static final int umeng_socialize_oauth_dialog = 2131493134;
        public static final int umeng_socialize_share = 2131493135;

        private layout() {
        }
    }

    public static final class string {
        public static final int umeng_example_home_btn_plus = 2131755283;
        public static final int umeng_socialize_cancel_btn_str = 2131755284;
        public static final int umeng_socialize_content_hint = 2131755285;
        public static final int umeng_socialize_female = 2131755286;
        public static final int umeng_socialize_mail = 2131755287;
        public static final int umeng_socialize_male = 2131755288;
        public static final int umeng_socialize_send_btn_str = 2131755289;
        public static final int umeng_socialize_share = 2131755290;
        public static final int umeng_socialize_sharetodouban = 2131755291;
        public static final int umeng_socialize_sharetolinkin = 2131755292;
        public static final int umeng_socialize_sharetorenren = 2131755293;
        public static final int umeng_socialize_sharetosina = 2131755294;
        public static final int umeng_socialize_sharetotencent = 2131755295;
        public static final int umeng_socialize_sharetotwitter = 2131755296;
        public static final int umeng_socialize_sina = 2131755297;
        public static final int umeng_socialize_sms = 2131755298;
        public static final int umeng_socialize_text_add_custom_platform = 2131755299;
        public static final int umeng_socialize_text_alipay_key = 2131755300;
        public static final int umeng_socialize_text_dingding_key = 2131755301;
        public static final int umeng_socialize_text_douban_key = 2131755302;
        public static final int umeng_socialize_text_dropbox_key = 2131755303;
        public static final int umeng_socialize_text_evernote_key = 2131755304;
        public static final int umeng_socialize_text_facebook_key = 2131755305;
        public static final int umeng_socialize_text_facebookmessager_key = 2131755306;
        public static final int umeng_socialize_text_flickr_key = 2131755307;
        public static final int umeng_socialize_text_foursquare_key = 2131755308;
        public static final int umeng_socialize_text_googleplus_key = 2131755309;
        public static final int umeng_socialize_text_instagram_key = 2131755310;
        public static final int umeng_socialize_text_kakao_key = 2131755311;
        public static final int umeng_socialize_text_laiwangdynamic_key = 2131755312;
        public static final int umeng_socialize_text_line_key = 2131755313;
        public static final int umeng_socialize_text_linkedin_key = 2131755314;
        public static final int umeng_socialize_text_more_key = 2131755315;
        public static final int umeng_socialize_text_pinterest_key = 2131755316;
        public static final int umeng_socialize_text_pocket_key = 2131755317;
        public static final int umeng_socialize_text_qq_key = 2131755318;
        public static final int umeng_socialize_text_qq_zone_key = 2131755319;
        public static final int umeng_socialize_text_renren_key = 2131755320;
        public static final int umeng_socialize_text_sina_key = 2131755321;
        public static final int umeng_socialize_text_tencent_key = 2131755322;
        public static final int umeng_socialize_text_tumblr_key = 2131755323;
        public static final int umeng_socialize_text_twitter_key = 2131755324;
        public static final int umeng_socialize_text_vkontakte_key = 2131755325;
        public static final int umeng_socialize_text_waitting_share = 2131755326;
        public static final int umeng_socialize_text_weixin_circle_key = 2131755327;
        public static final int umeng_socialize_text_weixin_fav_key = 2131755328;
        public static final int umeng_socialize_text_weixin_key = 2131755329;
        public static final int umeng_socialize_text_wenxin_fav = 2131755330;
        public static final int umeng_socialize_text_whatsapp_key = 2131755331;
        public static final int umeng_socialize_text_ydnote_key = 2131755332;
        public static final int umeng_socialize_text_yixin_key = 2131755333;
        public static final int umeng_socialize_text_yixincircle_key = 2131755334;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_UMDefault = 2131820865;
        public static final int umeng_socialize_popup_dialog = 2131820994;

        private style() {
        }
    }

    public static final class dimen {
        public static final int alphabet_size = 2131165261;
        public static final int umeng_socialize_pad_window_height = 2131166770;
        public static final int umeng_socialize_pad_window_width = 2131166771;

        private dimen() {
        }
    }

    public static final class color {
        public static final int umeng_socialize_color_group = 2131099863;
        public static final int umeng_socialize_comments_bg = 2131099864;
        public static final int umeng_socialize_divider = 2131099865;
        public static final int umeng_socialize_edit_bg = 2131099866;
        public static final int umeng_socialize_grid_divider_line = 2131099867;
        public static final int umeng_socialize_list_item_bgcolor = 2131099868;
        public static final int umeng_socialize_list_item_textcolor = 2131099869;
        public static final int umeng_socialize_shareactivity = 2131099870;
        public static final int umeng_socialize_shareactivitydefault = 2131099871;
        public static final int umeng_socialize_text_friends_list = 2131099872;
        public static final int umeng_socialize_text_share_content = 2131099873;
        public static final int umeng_socialize_text_time = 2131099874;
        public static final int umeng_socialize_text_title = 2131099875;
        public static final int umeng_socialize_text_ucenter = 2131099876;
        public static final int umeng_socialize_ucenter_bg = 2131099877;
        public static final int umeng_socialize_web_bg = 2131099878;

        private color() {
        }
    }
}
