package com.obdera.agent.model;

/**
 * 复习记录
 */
public class ReviewRecord extends BaseRecord {
}
