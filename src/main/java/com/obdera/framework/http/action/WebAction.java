package com.obdera.framework.http.action;

/**
 * 网络请求动作：解析器据此区分接口
 */
public interface WebAction {
}
