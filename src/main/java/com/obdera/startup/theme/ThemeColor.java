/*
 * Picks the app's main theme color from BaseVolleyApplication.extraData. getColorHex compares that
 * value against nine fixed domain suffix strings and returns the matching hex code. The static
 * block parses the result into themeColor once, when the class loads.
 */
package com.obdera.startup.theme;

import android.graphics.Color;

import com.obdera.framework.BaseVolleyApplication;

/**
 * 功能： APP中主体颜色
 */
public class ThemeColor {
    /**
     * Set only at class load, so it does not follow later changes to extraData; call getColorHex
     * again to get a current value.
     */
    public static int themeColor;
    static {
        // Color.parseColor turns the "#rrggbb" string into an opaque ARGB int, for example
        // "#0099ff" becomes 0xFF0099FF.
        themeColor = Color.parseColor(getColorHex());
    }

    public static String getColorHex() {
        //主色调
        final String accountingDomain = "@chinaacc.com";
        final String lawDomain = "@chinalawedu.com";
        final String selfStudyDomain = "@zikao365.com";
        final String constructionDomain = "@jianshe99.com";
        final String medicalDomain = "@med66.com";
        final String schoolDomain = "@g12e.com";
        final String languageDomain = "@for68.com";
        final String educationDomain = "@cnedu.cn";
        final String taxDomain = "@chinatat.com";
        // Used when no suffix matches; the first branch returns this same value.
        String colorHex = "#0099ff";
        if (BaseVolleyApplication.extraData == accountingDomain) {
            colorHex = "#0099ff";
        } else if (BaseVolleyApplication.extraData.equals(lawDomain)) {
            colorHex = "#ff3333";
        } else if (BaseVolleyApplication.extraData.equals(selfStudyDomain)) {
            colorHex = "#33cccc";
        } else if (BaseVolleyApplication.extraData.equals(constructionDomain)) {
            colorHex = "#ff962c";
        } else if (BaseVolleyApplication.extraData.equals(medicalDomain)) {
            colorHex = "#66cc33";
        } else if (BaseVolleyApplication.extraData.equals(schoolDomain)) {
            colorHex = "#58b530";
        } else if (BaseVolleyApplication.extraData.equals(languageDomain)) {
            colorHex = "#3399ff";
        } else if (BaseVolleyApplication.extraData.equals(educationDomain)) {
            colorHex = "#9966ff";
        } else if (BaseVolleyApplication.extraData.equals(taxDomain)){
            colorHex = "#21b5db";
        }
        return colorHex;
    }
}
