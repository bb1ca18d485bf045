/*
 * WebSocket client that speaks LZString-compressed JSON and passes every connection event and
 * parsed message to a single WebSocketHandler. start checks that a handler is set and opens the
 * connection, and onOpen reports it through onConnected; login and the send methods need that open
 * connection. Every outgoing text frame is compressed in send(String). Each incoming frame is
 * decompressed and parsed as a JSON array, and each element is routed by its "cmd" field to
 * onLogin, onLogout or onMsg after Gson-style conversion through BeanUtil. Failures while parsing
 * or dispatching go to onError together with the message text.
 */
package com.pritaren.websocketclient.websocket;

import com.pritaren.websocketclient.util.BeanUtil;
import com.pritaren.websocketclient.util.LZString;
import com.pritaren.websocketclient.util.ObjUtil;
import com.pritaren.websocketclient.websocket.domain.GroupMsg;
import com.pritaren.websocketclient.websocket.domain.LoginReq;
import com.pritaren.websocketclient.websocket.domain.LoginResp;
import com.pritaren.websocketclient.websocket.domain.LogoutNotice;
import com.pritaren.websocketclient.websocket.exception.WebSocketException;
import com.pritaren.websocketclient.websocket.interfaces.WebSocketHandler;
import com.pritaren.websocketclient.websocket.keys.CMDKey;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.channels.NotYetConnectedException;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CDELWebSocketClient extends WebSocketClient {
    public final static String LOGIN = "login";//登录后服务端返回
    public final static String LOGOUT = "logout";//群踢人上报

    private GroupMsg groupMsg = new GroupMsg();
    private LoginReq loginReq;

    private WebSocketHandler handler;

    public CDELWebSocketClient(WebSocketHandler handler, String ip, int port, boolean useTls) throws URISyntaxException {
        super(getURI(ip, port, useTls));
        this.handler = handler;
    }

    public CDELWebSocketClient(URI uri, WebSocketHandler handler) {
        super(uri);
        this.handler = handler;
    }

    private static URI getURI(String ip, int port, boolean useTls) throws URISyntaxException {
        StringBuffer sb = new StringBuffer();
        if (useTls) {
            sb.append("wss://");
        } else {
            sb.append("ws://");
        }
        sb.append(ip).append(":").append(port);

        return new URI(sb.toString());
    }

    /**
     * 请直接调用{@link CDELWebSocketClient#start()}, 不要调用此方法
     */
    @Override
    @Deprecated
    public void connect() {
        // start does this same connect, but first checks that a handler is set.
        super.connect();
    }

    /**
     * 带上户信息进行登录
     */
    public void login(LoginReq req) throws WebSocketException {
        if (req == null) {
            throw new WebSocketException("LoginReq is null!");
        }
        if (handler == null) {
            throw new WebSocketException("WebSocketHandler is null!");
        }
        // The request is kept on the instance and goes out through the overridden send(String), so
        // it is LZString-compressed like every text frame.
        this.loginReq = req;
        send(loginReq.toString());
    }

    /**
     * 开始建立webSocket
     */
    public void start() throws WebSocketException {
        if (handler == null) {
            throw new WebSocketException("WebSocketHandler is null!");
        }
        super.connect();
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        handler.onClose(code, reason, remote);
    }

    @Override
    public void onError(Exception e) {
        // Connection-level errors have no message text, so null is passed where onMessage passes
        // the frame.
        handler.onError(e, null);
    }

    @Override
    public void onMessage(String message) {
        try {
            JSONArray arr;
            // From here on message holds the decompressed text, so that is what onError receives;
            // if decompression itself throws, it still holds the raw frame.
            message = LZString.decompressFromUTF16(message);
            System.out.println(message);
            // The payload must be a JSON array of command objects; a bare object makes this
            // constructor throw, and nothing is dispatched.
            arr = new JSONArray(message);
            int length = arr.length();
            for (int i = 0; i < length; i++) {
                JSONObject msg = arr.getJSONObject(i);
                // getString throws when "cmd" is missing, which abandons the rest of the array;
                // elements already dispatched are not undone.
                String cmd = msg.getString("cmd");
                if (ObjUtil.isStrBlank(cmd)) {
                    continue;
                }
                switch (cmd) {
                    case LOGIN: {
                        LoginResp loginResp = BeanUtil.fromJson(msg.toString(), LoginResp.class);
                        //如果需要监听到了多对一的关系，可以在这里实现
                        handler.onLogin(loginResp);
                        break;
                    }
                    case LOGOUT: {
                        LogoutNotice logoutNotice = BeanUtil.fromJson(msg.toString(), LogoutNotice.class);
                        handler.onLogout(logoutNotice);
                        break;
                    }
                    // Any other cmd, for example CMDKey.CHAT, is parsed as a GroupMsg.
                    default:
                        GroupMsg chatMsg = BeanUtil.fromJson(msg.toString(), GroupMsg.class);
                        handler.onMsg(chatMsg);
                }

            }
        } catch (StringIndexOutOfBoundsException e) {
            //出现了bug
            handler.onError(e, message);
        } catch (Exception e) {
            handler.onError(e, message);
        }
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        handler.onConnected();
    }

    @Override
    public void send(byte[] data) throws NotYetConnectedException {
        // Binary frames are sent as they are; only the String overload compresses.
        super.send(data);
    }

    /**
     * 发送普通文本消息
     *
     * @param text
     * @throws NotYetConnectedException
     */
    @Override
    public void send(String text) throws NotYetConnectedException {
        text = LZString.compressToUTF16(text);
        super.send(text);
    }

    /**
     * 发送群聊消息
     *
     * @param msg
     * @throws NotYetConnectedException
     */
    public void sendGroupMsg(JSONObject msg) throws NotYetConnectedException {
        if (msg == null)
            return;
        sendMsg(CMDKey.CHAT, msg);
    }

    /**
     * 发送各类消息，如投票或者答题
     *
     * @param cmd
     * @param text
     * @throws NotYetConnectedException
     */
    public void sendMsg(String cmd, JSONObject text) throws NotYetConnectedException {
        if (text == null)
            return;
        try {
            // The payload goes in as a string under "content", so the server gets {"cmd": ...,
            // "content": "<escaped JSON>"} rather than a nested object. If a JSONException is
            // thrown, it is swallowed and nothing is sent.
            JSONObject jo = new JSONObject();
            jo.put("cmd", cmd);
            jo.put("content", text.toString());
            send(jo.toString());
        } catch (JSONException e) {
        }
    }

    public WebSocketHandler getHandler() {
        return handler;
    }
}
