/*
 * Holds the base module's resource IDs as int constants, grouped into nested classes by kind:
 * strings, layouts, views, drawables, styles and styleable attribute arrays. Callers pass these
 * values straight to Android APIs, as BaseWebActivity does with setContentView and findViewById.
 * Each int field is static final with a literal value, so Java inlines it into every class that
 * reads it, and a changed value only reaches those classes once they are recompiled. Nothing here
 * is computed; a value that does not match the resource it names resolves to a different resource
 * or to none.
 */
package com.obdera.baseui;

/**
 * 类描述: base module 中的资源ID（string,layoutid,viewid,style 以及自定义控件属性等）
 * 
 * 整个类里面储存的都是静态常量
 * 
 */
public final class AppResources {
	/**
	 * 字符串常量
	 */
	public static final class StringIds {
		/** Device has no sdcard. */
		public static final int global_please_insert_sdcard = 2131230842;
		/**
		 * Grouping inside StringIds follows name prefixes only; declaration order has no effect,
		 * since each constant is read by its name.
		 */
		public static final int global_uploading = 2131230845;
		public static final int global_please_use_wifi = 2131230844;
		/** Text to display whena generic error has occurred */
		public static final int generic_error = 2131230835;
		/** Text to display when the remote server does not respond */
		public static final int generic_server_down = 2131230836;
		/** Text to display when there is no external storage available */
		public static final int download_no_space = 2131230812;
		public static final int global_no_space = 2131230839;
		public static final int global_error_params = 2131230837;

		/** 取消 */
		public static final int cancel = 2131230779;

		/** 更新 */
		public static final int update = 2131231033;
		/**
		 * update_force has its own ID beside update, so a caller chooses between the two texts by
		 * which constant it passes.
		 */
		public static final int update_force = 2131231034;
		public static final int read_error = 2131230989;

		/**
		 * These feedback_* strings share a prefix with the feedback_* IDs in ViewIds, but they are
		 * different kinds of resource and cannot be swapped even where the names look alike.
		 */
		public static final int feedback_error = 2131230830;
		public static final int feedback_title = 2131230832;
		public static final int feedback_success = 2131230831;

		public static final int global_play_use_wifi = 2131230841;
		/** Text to display whenthere is no internet */
		public static final int no_internet = 2131230892;

		/** 关于app */
		public static final int about_error_not_found_file = 2131230767;
		// 关于
		public static final int about_title = 2131230771;
		/** 推荐 */
		public static final int recommand_title = 2131230991;

		// /////////////////////////下载相关的错误提示///////////////////////////
		// 文件不存在
		public static final int file_notexists = 2131230833;
		/**
		 * mp4file_notexists is a separate string from file_notexists, so the caller picks the
		 * message by constant rather than by formatting one text.
		 */
		public static final int mp4file_notexists = 2131230888;

		// ////////////////////////xlistview的字符串文件///////////////////////
		public static final int xlistview_header_hint_normal = 2131231045;
		/**
		 * Declaration order here does not follow the numeric values: xlistview_header_hint_loading
		 * is lower than xlistview_header_hint_normal above it, which is harmless because only the
		 * names are read.
		 */
		public static final int xlistview_header_hint_loading = 2131231044;
		public static final int xlistview_header_hint_ready = 2131231046;
		public static final int xlistview_header_last_time = 2131231047;
		public static final int xlistview_footer_hint_ready = 2131231043;
		public static final int xlistview_footer_hint_normal = 2131231042;
		public static final int xlistview_updated_just_now = 2131231051;
		public static final int xlistview_updated_at = 2131231050;
		public static final int xlistview_not_updated_yet = 2131231048;
		public static final int xlistview_time_error = 2131231049;

		public static final int app_name = 2131230776;
	}

	/**
	 * 类描述: 关于布局文件
	 * 
	 */
	public static final class LayoutIds {
		/**
		 * Layout IDs go to setContentView or inflation; BaseWebActivity passes
		 * activity_baseweb_layout to setContentView, so that layout must contain every view ID it
		 * then looks up with findViewById.
		 */
		public static final int activity_base = 2130903043;
		public static final int base_activity_layout = 2130903055;

		public static final int exitdialog_view = 2130903112;
		public static final int update_layout = 2130903253;

		// 网页view相关的布局
		public static final int activity_baseweb_layout = 2130903044;
		public static final int fragment_baseweb_layout = 2130903135;

		// xlistview相关的布局
		public static final int xlistview_footer = 2130903282;
		public static final int xlistview_header = 2130903283;

		public static final int image_pager_layout = 2130903144;
	}

	/**
	 * 类描述: 关于控件ID
	 * 
	 */
	public static final class ViewIds {
		/** Menu about application icon */
		public static final int about_app_icon = 2131427329;
		/** Menu about application's name */
		public static final int about_app_name = 2131427330;
		/** Menu about application's version */
		public static final int about_app_version = 2131427331;
		/** Menu about application's content */
		public static final int about_app_content = 2131427328;


		/**
		 * ViewIds values are what findViewById receives, and findViewById returns null for an ID
		 * the inflated layout does not contain.
		 */
		public static final int quit = 2131427361;
		public static final int decode = 2131427337;
		public static final int decode_succeeded = 2131427339;
		public static final int decode_failed = 2131427338;
		public static final int restart_preview = 2131427362;
		public static final int return_scan_result = 2131427363;
		public static final int launch_product_query = 2131427348;

		public static final int feedback_contact = 2131427345;
		public static final int feedback_content = 2131427346;
		public static final int feedback_btn_commit = 2131427344;

		/**
		 * Callers refer to these by the exact names declared here, including the dilog_ prefix on
		 * the left and right entries.
		 */
		public static final int dialog_lin = 2131427719;
		public static final int dialog_title = 2131427720;
		public static final int dialog_msg = 2131427721;
		public static final int dialog_buttom = 2131427723;
		public static final int dialog_line = 2131427722;
		public static final int dilog_left = 2131427724;
		public static final int dilog_right = 2131427725;

		public static final int auto_focus = 2131427332;

		public static final int encode_succeeded = 2131427342;

		public static final int encode_failed = 2131427341;

		public static final int search_book_contents_succeeded = 2131427366;

		public static final int search_book_contents_failed = 2131427365;

		public static final int item_touch_helper_previous_elevation = 2131427347;

		public static final int auto = 2131427381;

		/**
		 * webview and base_web_wenView are two different IDs; BaseWebActivity finds its WebView
		 * through base_web_wenView, not through webview.
		 */
		public static final int webview = 2131427375;

		/**
		 * base_title and base_content are distinct from base_web_title_view, the one
		 * BaseWebActivity uses for its title bar.
		 */
		public static final int base_title = 2131427393;

		public static final int base_content = 2131427394;

		/**
		 * BaseWebActivity casts what it finds: base_web_title_view to RelativeLayout,
		 * web_bar_left, web_bar_title, web_bar_right, web_error_msg and web_error_retry to
		 * TextView, iv_right to ImageView, web_error_layout to LinearLayout, web_progressBar to
		 * ProgressBar and base_web_wenView to WebView; the layout must declare views of those
		 * types or the cast throws ClassCastException.
		 */
		public static final int base_web_title_view = 2131427395;

		public static final int web_bar_left = 2131427397;

		public static final int web_bar_title = 2131427396;

		public static final int web_bar_right = 2131427398;

		public static final int iv_right = 2131427399;

		public static final int web_error_layout = 2131427400;

		public static final int web_error_msg = 2131427401;

		public static final int web_error_retry = 2131427402;

		public static final int web_progressBar = 2131427403;

		public static final int base_web_wenView = 2131427404;

		/**
		 * Order again differs from value: xlistview_header_content is 2131428389 while
		 * xlistview_header_userinfo below it is 2131428388; only the names matter.
		 */
		public static final int xlistview_header_content = 2131428389;

		public static final int xlistview_header_userinfo = 2131428388;

		public static final int xlistview_header_text = 2131428390;

		public static final int xlistview_footer_content = 2131428385;

		public static final int xlistview_header_arrow = 2131428393;

		public static final int xlistview_header_hint_textview = 2131428391;

		public static final int xlistview_header_time = 2131428392;

		public static final int xlistview_footer_progressbar = 2131428386;

		public static final int xlistview_footer_hint_textview = 2131428387;

		public static final int xlistview_header_progressbar = 2131428394;

		/**
		 * These two use final static while their neighbours use static final; Java treats both
		 * modifier orders the same.
		 */
		public final static int image_viewpager = 2131427843;

		public final static int image_doteroot = 2131427844;

		public static final int update_version = 2131428294;

		public static final int update_close = 2131428293;

		public static final int update_message = 2131428295;

		public static final int update_btn = 2131428296;

		public static final int top_layout = 2131428292;

		public static final int player_txt_smaller = 2131427356;
		public static final int player_txt_biger = 2131427355;

		/** 播放器控制 指定控件*/
		public static final int leftButton = 2131427349;
		/**
		 * The player control IDs share one nested class with the web and dialog IDs above, so each
		 * name must be unique across all of ViewIds.
		 */
		public static final int rightButton = 2131427364;
		public static final int titlebarTextView = 2131427372;
		public static final int playButton = 2131427353;
		public static final int nextButton = 2131427352;
		public static final int previousButton = 2131427359;
		public static final int speedButton = 2131427369;
		public static final int showToolButton = 2131427368;
		public static final int backButton = 2131427333;
		public static final int titleTextView = 2131427371;
		public static final int progressTextView = 2131427360;
		public static final int trackSeekbar = 2131427373;
	}

	/***
	 * 图片资源
	 * */
	public static final class DrawableIds {

		/**
		 * Drawable and view IDs are both plain ints, so the compiler does not stop a DrawableIds
		 * constant being passed where a view ID is expected; the nested class name is the only
		 * guard.
		 */
		public static final int icon_new = 2130837810;
		public static final int image = 2130837814;
		public static final int blue_btn_background = 2130837524;
		public static final int yellow_btn_background = 2130838200;
		public static final int public_btn_normal = 2130838029;
		public static final int public_btn_pressed = 2130838030;
		public static final int shenji_bg_top = 2130838088;
		public static final int shenji_bg_bottom = 2130838087;
		public static final int shenji_btn_closed = 2130838089;
		public static final int qr_scan_line = 2130838033;

		public static final int ic_friend_normal = 2130837786;

		public static final int ic_wechat_normal = 2130837792;

		public static final int ic_qq_normal = 2130837789;

		public static final int ic_qqzone_normal = 2130837790;
		public static final int load_err = 2130837858;
		public static final int ic_wechat_high = 2130837791;
		public static final int ic_launcher = 2130837787;

		// 读取error 的时候页面的恢复图片
		public static final int retry_background_selector = 2130838060;

		public static final int common_load = 2130837649;

		public static final int progressbar_bg = 2130838018;

		public static final int loading_background = 2130837866;

		public static final int progress_blue = 2130838011;

		public static final int drop_down_list_arrow = 2130837676;

		public static final int progress_xlistview = 2130838016;

		public static final int xlistview_arrow = 2130838199;

		public static final int image_loading = 2130837817;

		public static final int update_btn_bg = 2130838145;

		public static final int update_version_bg = 2130838146;

		public static final int dialog_loading = 2130837671;

		public static final int exit_dialog_background = 2130837757;

		public static final int icon_arrow = 2130837793;

		public static final int pubic_btn_back_highlight = 2130838027;

		public static final int pubic_btn_back_normal = 2130838028;

		public static final int title_btn_share_pressed = 2130838127;

		public static final int title_btn_share_normal = 2130838126;

		public static final int navigationbar_back_selector = 2130837928;

		public static final int navigationbar_share_selector = 2130837929;

		public static final int icon_jpush_category_hot = 2130837806;
		public static final int jpush_icon_clock = 2130837833;
		public static final int jpush_icon_new = 2130837834;
		public static final int jpush_icon_none_data = 2130837835;

		public static final int image_dote_white = 2130837816;
		public static final int image_dote_blue = 2130837815;
		public static final int image_pager_loading = 2130837818;
	}

	/**
	 * 类描述: 关于style
	 * 
	 */
	public static final class StyleIds {
		/**
		 * Style names mix cases as they stand, such as mProgress_circle and MyDialogStyle; Java
		 * names are case-sensitive, so callers must match each one exactly.
		 */
		public static final int mProgress_circle = 2131165277;
		public static final int MyDialogStyle = 2131165256;
		public static final int LoadingDialogStyle = 2131165252;
		public static final int titlebar_button_text = 2131165281;
		public static final int AppTheme = 2131165237;
		public static final int AppBaseTheme = 2131165243;
		public static final int titlebar_text = 2131165234;
	}

	/**
	 * Each int[] lists attribute IDs for one custom view, and the int constants after it are
	 * positions in that array, not attribute IDs: CircleImageView_border_color = 1 selects the
	 * second entry, 2130771978. An index constant is valid only for the array whose name it starts
	 * with.
	 */
	public static final class StyleableIds {
		public final static int[] CircleImageView = { 2130771977, 
        	2130771978};
		/* Attributes that canbe used with a CircleImageView.
		 * @see #CircleImageView_border_width
		 * @see #CircleImageView_border_color
		*/
		public final static  int CircleImageView_border_width=0;
    	public final static  int CircleImageView_border_color=1;

    	/**
    	 * FancyCoverFlow has six entries, and its index constants run from 0 to 5 in array order;
    	 * inserting an entry without renumbering would make every later index read the wrong
    	 * attribute.
    	 */
    	public final static  int[] FancyCoverFlow={2130771989, 
        	2130771990, 
        	2130771991, 
        	2130771992, 
        	2130771993, 
        	2130771994};
    	public final static  int FancyCoverFlow_unselectedAlpha=0;
    	public final static  int FancyCoverFlow_unselectedSaturation=1;
    	public final static  int FancyCoverFlow_unselectedScale=2;
    	public final static  int FancyCoverFlow_maxRotation=3;
    	public final static  int FancyCoverFlow_scaleDownGravity=4;
    	public final static  int FancyCoverFlow_actionDistance=5;
    	
    	/**
    	 * The two entries are addressed by GifView_scale = 0 and GifView_gif = 1.
    	 */
    	public final static  int[] GifView = { 2130771995, 2130771996 };
		/* Attributes that canbe used with a GifView.
		 * @see #GifView_scale
		 * @see #GifView_gif
		*/
		public final static  int GifView_scale=0;
		public final static  int GifView_gif=1;
		
        /**
         * The first entry is numbered unlike the other four, yet it is still reached by position:
         * RecyclerView_android_orientation = 0 reads it, and indices 1 to 4 follow array order.
         */
        public static final int[] RecyclerView = {
            16842948,
            2130771998,
            2130771999,
            2130772000,
            2130772001
        };
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_stackFromEnd = 4;
	}
}
