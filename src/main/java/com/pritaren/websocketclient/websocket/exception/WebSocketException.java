/*
 * Checked exception that start and login throw when the handler or login request is null.
 */
package com.pritaren.websocketclient.websocket.exception;

public class WebSocketException extends Exception {
	private static final long serialVersionUID = 6860574748514383273L;

	/**
	 * 创建WebSocket异常
	 * @param message 出错消息
	 */
	public WebSocketException(String message) {
		super(message);
	}
}
