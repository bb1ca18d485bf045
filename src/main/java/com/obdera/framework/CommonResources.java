/*
 * Collects integer ids in two nested holders: StringIds for text entries and StyleIds for a single
 * style. Each field copies the member of R.string or R.style that has the same name, so code
 * elsewhere can read the ids through this one class. The holders keep only values and contain no
 * logic.
 */
package com.obdera.framework;

/**
 * 程序资源id集中地
 */

public final class CommonResources {

    //string
    public final static class StringIds {
        /**
         * Each name on the right must exist in R.string exactly as written, or this class does not
         * compile. Renaming an entry there means changing the matching line here.
         */
        public static final int app_name = R.string.app_name;

        public static final int cancel = R.string.cancel;
        public static final int update = R.string.update;
        public static final int update_force = R.string.update_force;
        public static final int no_internet = R.string.no_internet;
        public static final int generic_error = R.string.generic_error;
        public static final int generic_server_down = R.string.generic_server_down;
        public static final int file_notexists = R.string.file_notexists;
        public static final int global_please_use_wifi = R.string.global_please_use_wifi;
        public static final int global_no_space = R.string.global_no_space;
        public static final int download_no_space = R.string.download_no_space;
        public static final int about_error_not_found_file = R.string.about_error_not_found_file;
        public static final int about_title = R.string.about_title;

        public static final int feedback_title = R.string.feedback_title;
        public static final int feedback_success = R.string.feedback_success;
        public static final int feedback_error = R.string.feedback_error;

        /**
         * recommand_title is read under exactly this name and must match the R.string entry as
         * written.
         */
        public static final int recommand_title = R.string.recommand_title;
        public static final int mp4file_notexists = R.string.mp4file_notexists;
        public static final int read_error = R.string.read_error;
        public static final int global_uploading = R.string.global_uploading;
        public static final int global_play_use_wifi = R.string.global_play_use_wifi;
        public static final int global_error_params = R.string.global_error_params;
        public static final int global_please_insert_sdcard = R.string.global_please_insert_sdcard;
    }

    //style
    public final static class StyleIds {
        /**
         * The only style kept here, read from R.style under the same name.
         */
        public static final int LoadingDialogStyle = R.style.LoadingDialogStyle;
    }
}
