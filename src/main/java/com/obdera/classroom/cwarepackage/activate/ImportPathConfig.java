/*
 * Keeps the courseware import directory in the preferences inherited from AppPrefs under the
 * "importpath" key, with a caller-supplied fallback, behind a lazily created shared instance.
 */
package com.obdera.classroom.cwarepackage.activate;

import com.obdera.startup.prefs.AppPrefs;

/**
 * 导入课件包的路径
 * 
 */
public class ImportPathConfig extends AppPrefs {

	private final String pathKey = "importpath";
	private static ImportPathConfig instance;

	public ImportPathConfig() {
	}

	public static ImportPathConfig getInstance() {
		if (instance == null) {
			instance = new ImportPathConfig();
		}
		return instance;
	}

	public String getImportPath(String defaultPath) {
		return this.getPrefs().getString(pathKey, defaultPath);
	}
}
