/*
 * Holds int constants in three nested groups, named as drawables, layouts and views, so other code
 * can use each value by name. Every field is public static final and set from an int literal,
 * which makes it a constant variable: javac copies the value into each class that reads it, so a
 * changed value only reaches callers once they are recompiled. No two names in a group share a
 * value, and the three groups use separate ranges, so a value alone tells which group it belongs
 * to.
 */
package com.obdera.basemodule;

/**
 * Declared final and holds only nested classes, so it carries no state of its own and needs no
 * instance.
 */
public final class ResourceIds {
    /**
     * Values run from 2130837524 to 2130838200; names are listed alphabetically and, in this
     * group, the values rise in the same order, so an inserted name can be checked against its
     * neighbours.
     */
    public static final class DrawableIds {
        public static final int blue_btn_background = 2130837524;
        public static final int common_load = 2130837649;
        public static final int dialog_loading = 2130837671;
        public static final int drop_down_list_arrow = 2130837676;
        public static final int exit_dialog_background = 2130837757;
        public static final int ic_friend_normal = 2130837786;
        public static final int ic_launcher = 2130837787;
        public static final int ic_qq_normal = 2130837789;
        public static final int ic_qqzone_normal = 2130837790;
        /**
         * ic_wechat_high and ic_wechat_normal differ by one (2130837791, 2130837792), as do other
         * paired names below such as public_btn_normal and public_btn_pressed (2130838029,
         * 2130838030) or title_btn_share_normal and title_btn_share_pressed.
         */
        public static final int ic_wechat_high = 2130837791;
        public static final int ic_wechat_normal = 2130837792;
        public static final int icon_arrow = 2130837793;
        public static final int icon_jpush_category_hot = 2130837806;
        public static final int icon_new = 2130837810;
        public static final int image = 2130837814;
        public static final int image_dote_blue = 2130837815;
        public static final int image_dote_white = 2130837816;
        public static final int image_loading = 2130837817;
        public static final int image_pager_loading = 2130837818;
        public static final int jpush_icon_clock = 2130837833;
        public static final int jpush_icon_new = 2130837834;
        public static final int jpush_icon_none_data = 2130837835;
        public static final int load_err = 2130837858;
        public static final int loading_background = 2130837866;
        public static final int navigationbar_back_selector = 2130837928;
        public static final int navigationbar_share_selector = 2130837929;
        public static final int progress_blue = 2130838011;
        public static final int progress_xlistview = 2130838016;
        public static final int progressbar_bg = 2130838018;
        public static final int pubic_btn_back_highlight = 2130838027;
        public static final int pubic_btn_back_normal = 2130838028;
        public static final int public_btn_normal = 2130838029;
        public static final int public_btn_pressed = 2130838030;
        public static final int qr_scan_line = 2130838033;
        public static final int retry_background_selector = 2130838060;
        public static final int scan_icon_help = 2130838061;
        public static final int scan_icon_light = 2130838062;
        public static final int shenji_bg_bottom = 2130838087;
        public static final int shenji_bg_top = 2130838088;
        public static final int shenji_btn_closed = 2130838089;
        public static final int title_btn_share_normal = 2130838126;
        public static final int title_btn_share_pressed = 2130838127;
        public static final int title_new_message = 2130838131;
        public static final int titleright_textcolor_selector = 2130838136;
        public static final int update_btn_bg = 2130838145;
        public static final int update_version_bg = 2130838146;
        public static final int xlistview_arrow = 2130838199;
        public static final int yellow_btn_background = 2130838200;
    }

    /**
     * 布局
     */
    public static final class LayoutIds {
        /**
         * Values run from 2130903043 to 2130903283 and, as with the drawables, rise in the
         * alphabetical order of the names.
         */
        public static final int activity_base = 2130903043;
        public static final int activity_baseweb_layout = 2130903044;
        public static final int activity_camera = 2130903045;
        public static final int activity_capture = 2130903046;
        public static final int base_activity_layout = 2130903055;
        public static final int exitdialog_view = 2130903112;
        public static final int fragment_baseweb_layout = 2130903135;
        public static final int image_pager_layout = 2130903144;
        public static final int navigation_bar = 2130903173;
        public static final int update_layout = 2130903253;
        public static final int xlistview_footer = 2130903282;
        public static final int xlistview_header = 2130903283;


    }

    /**
     * Values run from 2131427328 to 2131428394 but do not follow the order of the names: auto is
     * 2131427381 while the next name, auto_focus, is 2131427332, so position in this list says
     * nothing about the value.
     */
    public static final class ViewIds {
        public static final int about_app_content = 2131427328;
        public static final int about_app_icon = 2131427329;
        public static final int about_app_name = 2131427330;
        public static final int about_app_version = 2131427331;
        public static final int auto = 2131427381;
        public static final int auto_focus = 2131427332;
        public static final int backButton = 2131427333;
        public static final int bar_left = 2131427463;
        /**
         * bar_right (2131427929) lies far from bar_title (2131427462) and bar_left (2131427463),
         * so similar names give no hint of nearby values.
         */
        public static final int bar_right = 2131427929;
        public static final int bar_title = 2131427462;
        public static final int base_content = 2131427394;
        public static final int base_title = 2131427393;
        public static final int base_web_title_view = 2131427395;
        public static final int base_web_wenView = 2131427404;
        public static final int decode = 2131427337;
        public static final int decode_failed = 2131427338;
        public static final int decode_succeeded = 2131427339;
        /**
         * The dialog_ and dilog_ names form one unbroken run from 2131427719 to 2131427725:
         * dialog_lin, dialog_title, dialog_msg, dialog_line, dialog_buttom, dilog_left,
         * dilog_right.
         */
        public static final int dialog_buttom = 2131427723;
        public static final int dialog_lin = 2131427719;
        public static final int dialog_line = 2131427722;
        public static final int dialog_msg = 2131427721;
        public static final int dialog_title = 2131427720;
        public static final int dilog_left = 2131427724;
        public static final int dilog_right = 2131427725;
        public static final int encode_failed = 2131427341;
        public static final int encode_succeeded = 2131427342;
        public static final int feedback_btn_commit = 2131427344;
        public static final int feedback_contact = 2131427345;
        public static final int feedback_content = 2131427346;
        public static final int image_doteroot = 2131427844;
        public static final int image_viewpager = 2131427843;
        public static final int item_touch_helper_previous_elevation = 2131427347;
        public static final int iv_right = 2131427399;
        public static final int launch_product_query = 2131427348;
        public static final int leftButton = 2131427349;
        public static final int navigation_bar = 2131427405;
        public static final int nextButton = 2131427352;
        public static final int playButton = 2131427353;
        public static final int player_txt_biger = 2131427355;
        public static final int player_txt_smaller = 2131427356;
        public static final int previousButton = 2131427359;
        public static final int progressTextView = 2131427360;
        public static final int quit = 2131427361;
        public static final int restart_preview = 2131427362;
        public static final int return_scan_result = 2131427363;
        public static final int rightButton = 2131427364;
        public static final int scan_help_txt = 2131427409;
        public static final int search_book_contents_failed = 2131427365;
        public static final int search_book_contents_succeeded = 2131427366;
        public static final int showToolButton = 2131427368;
        public static final int speedButton = 2131427369;
        public static final int surfaceview = 2131427406;
        public static final int titleTextView = 2131427371;
        public static final int titlebarTextView = 2131427372;
        /**
         * top_layout (2131428292) is followed in value by update_close, update_version,
         * update_message and update_btn (2131428293 to 2131428296), forming one run.
         */
        public static final int top_layout = 2131428292;
        public static final int trackSeekbar = 2131427373;
        public static final int tv_open_light = 2131427408;
        public static final int update_btn = 2131428296;
        public static final int update_close = 2131428293;
        public static final int update_message = 2131428295;
        public static final int update_version = 2131428294;
        public static final int viewfinderview = 2131427407;
        /**
         * The web_ names, base_web_title_view, base_web_wenView and iv_right (2131427399) together
         * fill 2131427395 to 2131427404 with no gap.
         */
        public static final int web_bar_left = 2131427397;
        public static final int web_bar_right = 2131427398;
        public static final int web_bar_title = 2131427396;
        public static final int web_error_layout = 2131427400;
        public static final int web_error_msg = 2131427401;
        public static final int web_error_retry = 2131427402;
        public static final int web_progressBar = 2131427403;
        public static final int webview = 2131427375;
        /**
         * The three xlistview_footer_ names take 2131428385 to 2131428387 and the seven
         * xlistview_header_ names 2131428388 to 2131428394, so these ten values are contiguous.
         */
        public static final int xlistview_footer_content = 2131428385;
        public static final int xlistview_footer_hint_textview = 2131428387;
        public static final int xlistview_footer_progressbar = 2131428386;
        public static final int xlistview_header_arrow = 2131428393;
        public static final int xlistview_header_content = 2131428389;
        public static final int xlistview_header_hint_textview = 2131428391;
        public static final int xlistview_header_progressbar = 2131428394;
        public static final int xlistview_header_text = 2131428390;
        public static final int xlistview_header_time = 2131428392;
        public static final int xlistview_header_userinfo = 2131428388;
    }
}
