/*
 * Sorts integer question type codes into four fixed sets. Groups three and four split group two's
 * codes 5–8 into 5–6 and 7–8.
 */
package com.obdera.chinaacc.pad.exam.newexam.util;

/**
 * 试题类型分组
 */
public class QuestionTypes {

    public static boolean isGroupOne(int type){
        return type == 0 || type == 2 || type == 3 || type == 4;
    }

    public static boolean isGroupTwo(int type) {
        return type == 5 || type == 6 || type == 7 || type == 8;
    }

    public static boolean isGroupThree(int type){
        return type == 5 || type == 6;
    }

    public static boolean isGroupFour(int type){
        return type == 7 || type == 8;
    }
}
