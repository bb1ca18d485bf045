package com.obdera.chinaacc.pad.faqNew.callback;

/**
 * Source tags for a question: asked while doing exam questions, or asked on the board.
 */
public class FaqConstants {
    /**
     * 做题提问
     */
    public static String examType = "exam";
    /**
     * 答疑板提问
     */
    public static String boardType = "board";
}
