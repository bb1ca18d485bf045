/*
 * Concrete preferences store for the app, taking all its behavior from BasePreferences.
 */
package com.obdera.startup.common;

import com.obdera.framework.prefs.BasePreferences;

public class AppPreferences extends BasePreferences {
}
