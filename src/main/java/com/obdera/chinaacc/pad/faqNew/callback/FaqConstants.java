/*
 * String tags shared by the answer features: two question-type values and source values for the
 * detail page, where FROM_BOARD reuses FROM_SINGLE so the two compare equal.
 */
package com.obdera.chinaacc.pad.faqNew.callback;

public class FaqConstants {
    /**
     * 做题提问
     */
    public static String examType = "exam";
    /**
     * 答疑板提问
     */
    public static String boardType = "board";
    /**
     * 详情页来源：单条答疑（答疑板点开）
     */
    public static final String FROM_SINGLE = "single";
    /**
     * 答疑板打开详情，与单条答疑相同
     */
    public static final String FROM_BOARD = FROM_SINGLE;
    /**
     * 详情页来源：某道试题的答疑列表
     */
    public static final String FROM_LIST = "list";
    /**
     * 详情页来源：不显示题头
     */
    public static final String FROM_SOURCE = "source";
}
