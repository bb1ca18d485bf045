package com.obdera.classroom;

/**
 * 课件模块用到的资源ID
 */
public final class AppResource {

	public static final class string {
		public static final int no_internet = R.string.no_internet;
		public static final int global_please_insert_sdcard = R.string.global_please_insert_sdcard;
	}
}
