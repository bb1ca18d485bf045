package com.obdera.agent.model;

/**
 * 学习进度记录
 */
public class ProgressRecord extends BaseRecord {
}
