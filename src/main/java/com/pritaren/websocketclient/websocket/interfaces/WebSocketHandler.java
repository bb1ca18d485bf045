package com.pritaren.websocketclient.websocket.interfaces;

import com.pritaren.websocketclient.websocket.domain.GroupMsg;
import com.pritaren.websocketclient.websocket.domain.LoginResp;
import com.pritaren.websocketclient.websocket.domain.LogoutNotice;

/**
 * WebSock事件处理器
 */
public interface WebSocketHandler {
	/**
	 * 已建立连接
	 */
	void onConnected();
	
	/**
	 * 登录响应
	 * @param loginResp
	 */
	void onLogin(LoginResp loginResp);
	
	/**
	 * 登出响应（被群踢）
	 * @param logoutNotice
	 */
	void onLogout(LogoutNotice logoutNotice);
	
	/**
	 * 收到如下类型消息时触发：<br/>
	 * 1.群聊消息
	 * 
	 * @param chatMsg
	 */
	void onMsg(GroupMsg chatMsg);
	
	/**
	 * WebSock连接关闭回调接口
	 * @param code 关闭状态码
	 * @param reason 关闭原因
	 * @param remote 是否是远程断开
	 */
	void onClose(int code, String reason, boolean remote);
	
	/**
	 * WebSocket连接异常回调接口
	 * @param e 异常对象
	 */
	void onError(Exception e, String limitMsg);
}
