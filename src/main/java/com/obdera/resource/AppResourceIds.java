/*
 * Collects integer ids in two nested holders: LayoutIds for layout entries and ViewIds for view
 * entries. Each field copies the member of R.layout or R.id that has the same name, so code
 * elsewhere can reach these ids through one class. The holders carry values only, and the order of
 * fields and the blank lines between them have no effect on the code.
 */
package com.obdera.resource;

/**
 * 程序资源id集中地
 */

public final class AppResourceIds {


    /*******************************************
     * layout-file
     *******************************************/
    public final static class LayoutIds {
        /**
         * Every name on the right must exist in R.layout exactly as spelled here, or this class
         * fails to compile. Renaming a layout means changing its line here too.
         */
        public static final int base_activity_layout = R.layout.base_activity_layout;
        public static final int base_x5web_layout = R.layout.base_x5web_layout;


        public static final int exitdialog_view = R.layout.exitdialog_view;
        public static final int image_pager_layout = R.layout.image_pager_layout;
        public static final int update_layout = R.layout.update_layout;
        //xlistview
        public static final int xlistview_footer = R.layout.xlistview_footer;
        /**
         * The footer and header layouts are listed under the xlistview note, and their names must
         * match R.layout as written.
         */
        public static final int xlistview_header = R.layout.xlistview_header;

        /**
         * activity_base and base_activity_layout are separate entries, and each one reads its own
         * name.
         */
        public static final int activity_base = R.layout.activity_base;
        public static final int activity_baseweb_layout = R.layout.activity_baseweb_layout;
        public static final int fragment_baseweb_layout = R.layout.fragment_baseweb_layout;


        /**
         * The x5web_ layouts are distinct from base_x5web_layout above, and each field reads the
         * entry with its own name.
         */
        public static final int x5web_js_layout = R.layout.x5web_js_layout;
        public static final int x5web_layout = R.layout.x5web_layout;
        public static final int x5web_refresh_layout = R.layout.x5web_refresh_layout;
    }

    /***************************************
     * view ids
     ****************************************/
    public final static class ViewIds {
        /**
         * Every name on the right must exist in R.id as spelled, or this class fails to compile.
         */
        public static final int item_touch_helper_previous_elevation = R.id.item_touch_helper_previous_elevation;

        /**
         * top_layout stands alone between groups; its place in the list has no effect.
         */
        public static final int top_layout = R.id.top_layout;

        /**
         * These update_ ids sit beside update_layout in LayoutIds by name only; nothing here links
         * a view id to a layout.
         */
        public static final int update_close = R.id.update_close;
        public static final int update_version = R.id.update_version;
        public static final int update_message = R.id.update_message;
        public static final int update_btn = R.id.update_btn;


        /**
         * dialog_buttom, dilog_left and dilog_right are read under exactly these names and must
         * equal the R.id entries as written.
         */
        public static final int dialog_lin = R.id.dialog_lin;
        public static final int dialog_title = R.id.dialog_title;
        public static final int dialog_msg = R.id.dialog_msg;
        public static final int dialog_line = R.id.dialog_line;
        public static final int dialog_buttom = R.id.dialog_buttom;
        public static final int dilog_left = R.id.dilog_left;
        public static final int dilog_right = R.id.dilog_right;
        //webview -start
        public static final int refreshText = R.id.refreshText;
        /**
         * refreshText and refreshPool are grouped by the webview note but are plain ids like the
         * rest.
         */
        public static final int refreshPool = R.id.refreshPool;
        //webview -end
        //image_pager -start
        public static final int image_doteroot = R.id.image_doteroot;
        public static final int image_viewpager = R.id.image_viewpager;
        public static final int backButton = R.id.backButton;
        //image_pager -end


        //xlistveiew
        public static final int xlistview_footer_content = R.id.xlistview_footer_content;
        /**
         * The footer ids sit before the header ids under the xlistview note, and each must still
         * equal its R.id name.
         */
        public static final int xlistview_footer_progressbar = R.id.xlistview_footer_progressbar;
        public static final int xlistview_footer_hint_textview = R.id.xlistview_footer_hint_textview;
        public static final int xlistview_header_content = R.id.xlistview_header_content;
        public static final int xlistview_header_userinfo = R.id.xlistview_header_userinfo;
        public static final int xlistview_header_text = R.id.xlistview_header_text;
        public static final int xlistview_header_hint_textview = R.id.xlistview_header_hint_textview;
        public static final int xlistview_header_time = R.id.xlistview_header_time;
        public static final int xlistview_header_arrow = R.id.xlistview_header_arrow;
        public static final int xlistview_header_progressbar = R.id.xlistview_header_progressbar;


        /**
         * From auto to webview the names run in alphabetical order, with logView1 placed after
         * them. The code does not rely on that order.
         */
        public static final int auto = R.id.auto;
        public static final int auto_focus = R.id.auto_focus;
        public static final int decode = R.id.decode;
        public static final int decode_failed = R.id.decode_failed;
        public static final int decode_succeeded = R.id.decode_succeeded;
        public static final int encode_failed = R.id.encode_failed;
        public static final int encode_succeeded = R.id.encode_succeeded;
        public static final int launch_product_query = R.id.launch_product_query;
        public static final int leftButton = R.id.leftButton;
        public static final int nextButton = R.id.nextButton;
        public static final int playButton = R.id.playButton;
        /**
         * player_txt_biger is read under exactly this name, as it appears in R.id.
         */
        public static final int player_txt_biger = R.id.player_txt_biger;
        public static final int player_txt_smaller = R.id.player_txt_smaller;
        public static final int previousButton = R.id.previousButton;
        public static final int progressTextView = R.id.progressTextView;
        public static final int quit = R.id.quit;
        public static final int restart_preview = R.id.restart_preview;
        public static final int return_scan_result = R.id.return_scan_result;
        public static final int rightButton = R.id.rightButton;
        public static final int search_book_contents_failed = R.id.search_book_contents_failed;
        public static final int search_book_contents_succeeded = R.id.search_book_contents_succeeded;
        public static final int showToolButton = R.id.showToolButton;
        public static final int speedButton = R.id.speedButton;
        public static final int titleTextView = R.id.titleTextView;
        public static final int titlebarTextView = R.id.titlebarTextView;
        public static final int trackSeekbar = R.id.trackSeekbar;
        public static final int webview = R.id.webview;
        public static final int logView1 = R.id.logView1;



        /**
         * The feedback_ and about_app_ ids follow, and each reads its own name from R.id.
         */
        public static final int feedback_btn_commit = R.id.feedback_btn_commit;
        public static final int feedback_contact = R.id.feedback_contact;
        public static final int feedback_content = R.id.feedback_content;
        public static final int about_app_icon = R.id.about_app_icon;
        public static final int about_app_name = R.id.about_app_name;
        public static final int about_app_version = R.id.about_app_version;
        public static final int about_app_content = R.id.about_app_content;


        /**
         * Both the base_web_ and basex5_ prefixes appear here, and each name is read as written.
         */
        public static final int base_web_progressBar = R.id.base_web_progressBar;
        public static final int basex5_layout = R.id.basex5_layout;
        public static final int basex5_web = R.id.basex5_web;
        public static final int base_web_title = R.id.base_web_title;

        public static final int x5web_view = R.id.x5web_view;
        public static final int web_filechooser = R.id.web_filechooser;
        /**
         * web_discription must be written exactly as the R.id entry is.
         */
        public static final int web_discription = R.id.web_discription;
        public static final int base_web_title_view = R.id.base_web_title_view;
        public static final int base_title = R.id.base_title;
        public static final int base_content = R.id.base_content;
        public static final int web_bar_title = R.id.web_bar_title;
        public static final int web_bar_left = R.id.web_bar_left;
        public static final int web_bar_right = R.id.web_bar_right;
        public static final int iv_right = R.id.iv_right;
        public static final int web_error_layout = R.id.web_error_layout;
        public static final int web_error_msg = R.id.web_error_msg;
        public static final int web_error_retry = R.id.web_error_retry;
        public static final int web_progressBar = R.id.web_progressBar;
        /**
         * base_web_wenView is read as written in R.id and is a different entry from webview and
         * x5web_view.
         */
        public static final int base_web_wenView = R.id.base_web_wenView;


    }

}
