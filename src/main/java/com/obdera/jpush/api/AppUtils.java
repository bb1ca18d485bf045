/*
 * Static helpers that read the app's version code, start an installed package's launcher activity,
 * and classify the device as tablet or phone by physical screen size. MessageDetailRequest uses
 * the last of these to choose the platform value it sends.
 */
package com.obdera.jpush.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class AppUtils
{
  public static int getVersionCode(Context context)
  {
    PackageManager packageManager = context.getPackageManager();
    PackageInfo packageInfo = null;
    try
    {
      packageInfo = packageManager.getPackageInfo(context.getPackageName(), 16384);
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }
    return packageInfo.versionCode;
  }

  /**
   * Launches the calling app itself; a null context is ignored before any package lookup happens.
   */
  public static void launchApp(Context context)
  {
    if (context == null)
      return;
    launchPackage(context, context.getPackageName());
  }

  /**
   * Does nothing for a null context, a null or empty package name, or a package with no launch
   * intent. Otherwise it adds the launcher category and starts the intent through the application
   * context.
   */
  public static void launchPackage(Context context, String packageName)
  {
    if ((context == null) || (TextUtils.isEmpty(packageName)))
      return;
    PackageManager packageManager = context.getPackageManager();
    new Intent();
    Intent intent = packageManager.getLaunchIntentForPackage(packageName);
    if (intent != null)
    {
      intent.addCategory("android.intent.category.LAUNCHER");
      intent.setFlags(270532608);
      context.getApplicationContext().startActivity(intent);
    }
  }

  // Treats devices with a screen diagonal of at least 6 inches as tablets.
  public static boolean isTablet(Context context)
  {
    Display display = ((WindowManager)context.getSystemService("window")).getDefaultDisplay();
    float f1 = display.getWidth();
    float f2 = display.getHeight();
    DisplayMetrics metrics = new DisplayMetrics();
    display.getMetrics(metrics);
    // Example: 1080 x 1920 pixels at 480 dpi on both axes gives 2.25 and 4 inches. The squares are
    // 5.0625 and 16, so the diagonal is about 4.59 and the result is false.
    double d1 = Math.pow(metrics.widthPixels / metrics.xdpi, 2.0D);
    double d2 = Math.pow(metrics.heightPixels / metrics.ydpi, 2.0D);
    return Math.sqrt(d1 + d2) >= 6.0D;
  }
}
